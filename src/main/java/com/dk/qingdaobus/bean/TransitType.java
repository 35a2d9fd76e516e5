/*
 * Holds a type value, its name and a checked flag, all set at once by the constructor. The false
 * initializer on Checked is overwritten there, so the constructor argument decides the starting
 * state, and setChecked changes it later.
 */
package com.dk.qingdaobus.bean;

public class TransitType
{
    private String TypeValue;
    private String TypeName;
    private boolean Checked = false;
    public TransitType(String TypeValue,String TypeName,boolean Checked){
        this.Checked=Checked;
        this.TypeValue=TypeValue;
        this.TypeName=TypeName;
    }
    public String getTypeValue()
    {
        return TypeValue;
    }
    public void setTypeValue(String value)
    {
        TypeValue = value;
    }
    public String getTypeName()
    {
        return TypeName;
    }
    public void setTypeName(String value)
    {
        TypeName = value;
    }
    public boolean isChecked()
    {
        return Checked;
    }
    public void setChecked(boolean value)
    {
        Checked = value;
    }

}
