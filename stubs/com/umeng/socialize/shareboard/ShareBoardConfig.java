package com.umeng.socialize.shareboard;

/**
 * Stand-in for com.umeng.socialize.shareboard.ShareBoardConfig (Umeng share SDK, not served by a
 * registry): keeps the share board's item background shape.
 */
public class ShareBoardConfig {

    public static final int BG_SHAPE_CIRCULAR = 1;

    int menuItemBackgroundShape;

    public ShareBoardConfig setMenuItemBackgroundShape(int shape) {
        menuItemBackgroundShape = shape;
        return this;
    }
}
