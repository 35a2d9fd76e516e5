/*
 * Holds a route identifier and name together with a checked flag. The flag starts false and
 * changes only through setChecked, independently of the two text fields.
 */
package com.dk.qingdaobus.bean;

public class SubRouteTitle
{
    private String RouteID;
    private String RouteName;
    private boolean isChecked;

    public String getRouteID()
    {
        return RouteID;
    }

    public void setRouteID(String value)
    {
        RouteID = value;
    }

    public String getRouteName()
    {
        return RouteName;
    }

    public void setRouteName(String value)
    {
        RouteName = value;
    }

    public boolean isChecked()
    {
        return isChecked;
    }

    public void setChecked(boolean isChecked)
    {
        this.isChecked = isChecked;
    }

}
