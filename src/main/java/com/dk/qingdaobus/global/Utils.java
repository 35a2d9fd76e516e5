/*
 * Named integer codes that identify messages for refreshing the favorite, nearby and history
 * screens, switching real-time channels, setting start, end, home and company locations, loading
 * banners and news, updating login and user state, and starting or stopping location.
 */
package com.dk.qingdaobus.global;

/**
 * Codes 101 to 132 are consecutive and all distinct, so any of them can be told apart in one
 * switch. The location codes 0, 1 and 2 form a separate range that overlaps none of them. A new
 * code should stay unique within the range its receiver checks.
 */
public class Utils {

    /** 刷新收藏站界面 */
    public static final int REFRESH_HOME_FAVORITE=101;

    /** 刷新收藏站的实时信息 */
    public static final int REFRESH_HOME_FAVORITE_REALTIME=102;

    /** 刷新附近站界面 */
    public static final int REFRESH_HOME_NEARBY=103;

    /** 刷新附近站的实时信息 */
    public static final int REFRESH_HOME_NEARBY_REALTIME=104;

    /** 刷新附近站的收藏标记 */
    public static final int REFRESH_HOME_NEARBY_FAVORITE=105;

    /** 当前站的实时信息（单频道） */
    public static final int CHANGE_CHANNEL_SINGLE=106;

    /** 当前站的实时信息（多频道） */
    public static final int CHANGE_CHANNEL_MULTI=107;

    /** 刷新历史 */
    public static final int REFRESH_HISTORY_SEARCH=108;

    /** 关闭父Activity */
    public static final int CLOSE_PARENT = 109;

    /** 刷新实时信息 */
    public static final int REFRESH_REALTIMEINFO = 110;

    /** 界面初始化完成 */
    public static final int LOADREADY = 111;

    /** 把当前位置设为起点站 */
    public static final int SET_LOCATION_MY_LOC_FROM = 112;

    /** 把当前位置设为终点站 */
    public static final int SET_LOCATION_MY_LOC_TO = 113;

    /** 地图选点设为起点站 */
    public static final int SET_LOCATION_FROM = 114;

    /** 地图选点设为终点站 */
    public static final int SET_LOCATION_TO = 115;

    /** 把当前位置设为家 */
    public static final int SET_LOCATION_MY_LOC_HOME = 116;

    /** 把当前位置设为公司 */
    public static final int SET_LOCATION_MY_LOC_COMPANY = 117;

    /** 设置家的位置 */
    public static final int SET_LOCATION_HOME = 118;

    /** 设置公司的位置 */
    public static final int SET_LOCATION_COMPANY = 119;

    /** 地图点击 */
    public static final int GET_MAP_POINT = 120;

    /** 刷新路段上运行的车辆 */
    public static final int REFRESH_RUN_BUS_ON_SEGMENT = 121;

    /** 改变附近实时信息界面的广告条显示状态 */
    public static final int CHANGE_ARROUND_BANNER = 122;

    /** 公交站信息获取完成 */
    public static final int GET_BUS_POI_COMPLETED = 123;

    /** Banner信息加载完成 */
    public static final int ON_BANNER_LOAD_COMPLETED = 124;

    /** 服务器消息加载完成 */
    public static final int ON_BUSNEWS_LOAD_COMPLETED = 125;

    /** 刷新服务器消息已读状态 */
    public static final int REFRESH_BUSNEWS_READ = 126;

    /** 刷新界面 */
    public static final int REFRESH_PARENT_ACTIVITY = 127;

    /** 刷新用户 登录状态 */
    public static final int REFRESH_USER_LOGIN_STATUS = 128;

    /** 更新用户信息 */
    public static final int USERINFO_UPDATED = 129;
    /** 短信验证结束 */
    public static final int SMS_VALID_COMPLETED = 130;
    /** 重新定位 */
    public static final int RELOCATION = 131;
    /** 关闭首页下拉刷新 */
    public static final int CLOSEHOMEPULLDOWNREFRESH = 132;


    /** 定位开始 */
    public static final int MSG_LOCATION_START = 0;
    /** 定位结束 */
    public static final int MSG_LOCATION_FINISH = 1;
    /** 停止定位 */
    public static final int MSG_LOCATION_STOP= 2;
}
