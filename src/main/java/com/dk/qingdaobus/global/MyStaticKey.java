/*
 * Integer codes 11 to 14 that tell which of two points is being set, and whether it comes from my
 * location or a map tap.
 */
package com.dk.qingdaobus.global;

public class MyStaticKey {

    /**
     * 设置点1选择我的位置
     */
    public static final int SETLOC1MYLOC = 11;
    /**
     * 设置点2选择我的位置
     */
    public static final int SETLOC2MYLOC = 12;
    /**
     * 设置点1选择地图坐标
     */
    public static final int SETLOC1GETPOINT = 13;
    /**
     * 设置点2选择地图坐标
     */
    public static final int SETLOC2GETPOINT = 14;

}
