/*
 * Holds five text fields describing an edition: a number, an explanation, a URL, a name and a
 * force-update level. Each comes with a plain getter and setter. Every value, including
 * ForceUpdateLevel, is stored as a string, so comparing numbers or levels requires the caller to
 * parse them first. Each getter returns null until its setter runs.
 */
package com.dk.qingdaobus.bean;

public class UpdateInfoBean
{
    private String EditionNum;
    private String EditionExp;
    private String UrlStr;
    private String EditionName;
    private String ForceUpdateLevel;
    public String getEditionNum()
    {
        return EditionNum;
    }
    public void setEditionNum(String value)
    {
        EditionNum = value;
    }
    public String getEditionExp()
    {
        return EditionExp;
    }
    public void setEditionExp(String value)
    {
        EditionExp = value;
    }
    public String getUrlStr()
    {
        return UrlStr;
    }
    public void setUrlStr(String value)
    {
        UrlStr = value;
    }
    public String getEditionName()
    {
        return EditionName;
    }
    public void setEditionName(String value)
    {
        EditionName = value;
    }
    public String getForceUpdateLevel()
    {
        return ForceUpdateLevel;
    }
    public void setForceUpdateLevel(String value)
    {
        ForceUpdateLevel = value;
    }

}
