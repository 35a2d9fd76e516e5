/*
 * Immutable entry for one extra-service tile: an icon resource id, a display name and the class
 * the tile opens, all fixed at construction.
 */
package com.dk.qingdaobus.bean;

/**
 * “更多服务”中的一项：图标、名称、打开的页面
 */
public class MoreServiceModel {
    private int img;
    private String name;
    private Class<?> clsName;

    public MoreServiceModel(int img, String name, Class<?> clsName) {
        this.img = img;
        this.name = name;
        this.clsName = clsName;
    }

    public int getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public Class<?> getClsName() {
        return clsName;
    }
}
