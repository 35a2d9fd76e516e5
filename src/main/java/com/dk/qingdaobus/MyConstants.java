/*
 * Exposes app-wide settings as static fields, most of them read once from a single CustomConfig
 * instance when the class is first initialised, alongside a few fixed values. Static initialisers
 * run top to bottom, so every field that calls sConfig depends on it being created above them.
 * Other classes read these fields directly. For example, UPDATE is the request code that links
 * AlertNewVersionFoundActivity to AppSettingActivity.onActivityResult. The emptiness of the
 * privacy and service URLs decides which settings rows become visible. sTipSelected is the only
 * field that is neither final nor constant.
 */
package com.dk.qingdaobus;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.help.Tip;
import com.dk.qingdaobus.config.CustomConfig;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class MyConstants {
    /**
     * The single config source, built during class initialisation before any of the fields below
     * read from it.
     */
    private static CustomConfig sConfig = new CustomConfig();

    /**
     * Fixed at compile time and not derived from BuildConfig.DEBUG, so it keeps this value in
     * every build type.
     */
    public static final boolean DEBUG = true;// 是否为开发模式


    public static final boolean IS_DEMO = sConfig.isDemo();//是否测试


    public static final String WXAppID = "YOUR_WX_APP_ID";//微信appid
    public static final boolean AD_TOP = sConfig.adTop();//主页是不是图片
    public static final boolean ARROUND_SHOW = sConfig.arroundShow();//附近
    public static final boolean BIKE_SHOW = sConfig.bikeShow();//公共自行车
    public static final boolean BUS_PIC_SHOW = sConfig.BusPicShow();//公交之眼
    public static final boolean BUS_VIDEO_SHOW = sConfig.BusVideoShow();
    public static final boolean DENSITY_SHOW = sConfig.densityShow();//展示拥挤程度
    public static final boolean ESTIMATE_DISTANCE_SHOW = sConfig.estimateDistanceShow();//显示到站距离
    public static final boolean ESTIMATE_TIME_SHOW = sConfig.estimateTimeShow();//显示到站时间
    public static final boolean FIND_LOST_SHOW = sConfig.findLostShow();//显示失物招领
    public static final boolean HAS_SUBROUTE = sConfig.hasSubRoute();//是否显示分段路线
    public static final boolean LOGIN_SHOW = sConfig.loginShow();//是否显示登录
    public static final boolean ICON_SHOW = sConfig.iconShow();
    public static final boolean LOGIN_TO_SUBMIT_FEEDBACK_OR_LOST = sConfig.loginToSubmitFeedbackOrLost();//是否登录才可以提交反馈或失物招领
    public static final boolean MORE_FUNCTIONS_SHOW = sConfig.moreFunctionsShow();//是否显示更多功能
    public static final int NEARBY_STATION_DISTANCE = sConfig.nearbyStationDistance();//附近站点的距离
    public static final boolean NEWS_FRAGMENT_SHOW = sConfig.newsFragmentShow();
    public static final boolean NEWS_SHOW = sConfig.newsShow();
    public static final boolean POSITION_SHARE_SHOW = sConfig.positionShareShow();//位置分享
    public static final boolean RENT_CAR_SHOW = sConfig.rentCarShow();//租车
    public static final boolean BUS_INQUIRY = sConfig.busInquiryShow();//车辆详细信息
    public static final int ROUTE_COUNT = sConfig.routeCount();
    public static final String ROUTE_NAME_REMOVE_WORD = sConfig.routeNameRemoveWord();//删除路线名的特定字符，保持简洁

    public static final boolean SCHEDULE_SHOW = sConfig.scheduleShow();//是否显示班次
    public static final boolean STAION_DESC_SHOW = sConfig.stationDescShow();//站点简介
    public static final boolean TIANCHANG_STYLE = sConfig.nextBusTianchangStyle();//天长的风格
    public static final boolean TEMPREATURE_SHOW = sConfig.tempreatureShow();//气温
    public static final boolean TIME_TABLE_SHOW = sConfig.timeTableShow();//时刻表
    public static final boolean MORE_BUS = sConfig.moreBus();
    public static final boolean MORE_BUS_CLICK = sConfig.moreBusClick();
    public static final int MORE_BUS_NUM = sConfig.moreBusNum();
    public static final boolean BUS_DETAIL = sConfig.busDetail();
    public static final boolean MAP_ARROUND_POI_SHOW = sConfig.mapArroundPOIShow();//周边信息
    public static final boolean UNION = sConfig.union();
    public static final boolean BULENUM = sConfig.IsBuleNum();
    public static final boolean FEEDBACKTYPE = sConfig.IsFeedbackType();
    public static final boolean HIDELOST = sConfig.IsHideLost();//是否隐藏失物招领


    public static final boolean ONLY_NEWS = sConfig.onlyNews();
    public static final boolean JPUSH_FORCE = false;
    /**
     * Fallback map coordinate from config, built once at class load as a LatLng.
     */
    public static final LatLng DEFAULT_LATLNG = sConfig.defaultLatlng();
    /**
     * The two literals are joined at compile time, so this is one constant string.
     */
    public static final String MOB_TECH_PRIVACY_POLICY_URL = "http://www" +
            ".mob.com/about/policy";
    /**
     * The pattern gives a full timestamp with a four-digit year and a 24-hour clock. The device
     * locale is captured once, at class load.
     */
    public static final SimpleDateFormat yyMMddHHmmss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /**
     * Hours and minutes on a 24-hour clock.
     */
    public static final SimpleDateFormat HHmm = new SimpleDateFormat("HH:mm", Locale.getDefault());
    /**
     * Density levels are kept as string codes, from low "1" to high "3".
     */
    public static final String DENSITY_LOW = "1";
    public static final String DENSITY_MIDDLE = "2";
    public static final String DENSITY_HIGH = "3";
    public static final String COMPANY_NAME = sConfig.companyName();
    public static final String[] PHONE_NO = sConfig.phoneNo();

    /**
     * BUSINQUIRY_URL appends a relative path to this value with no separator. The joined address
     * is only well formed when this value ends with a slash.
     */
    public static final String httpURL=sConfig.baseUrl();

    //应用分享链接
    public static final String AppShareUrl =sConfig.shareUrl();
    //满意度调查的网址
    public static final String SATISFACTION_URL = sConfig.satisfactionUrl();
    //提意见的网址
    public static final String SUGGESTTION_URL = sConfig.suggestionUrl();
    //车辆查询的URL
    public static final String BUSINQUIRY_URL=httpURL+"HisModules/Mobile/BusInfo/BusPosition_hd.html";

    //隐私政策的URL和服务协议URL
    public static final String PRIVACY_POLICY_URL = sConfig.privacyPolicyUrl();
    /**
     * If this value or PRIVACY_POLICY_URL is null or empty, AppSettingActivity leaves the matching
     * row in its layout-defined visibility.
     */
    public static final String SERVICE_AGREEMENT_URL = sConfig.serviceAgreement();
    
    public static final String CITY_NAME = sConfig.cityName();
    public static final String WX_KEY = sConfig.weixinKey();//微信相关的key
    public static final String WX_SECRET = sConfig.weixinSecret();
    public static final String QQ_KEY = sConfig.qqKey();
    public static final String QQ_SECRET = sConfig.qqSecret();
    public static final String SMS_KEY = sConfig.smsKey();
    public static final String SMS_SECRET = sConfig.smsSecret();
    public static final String BUGLY_KEY = sConfig.buglyKey();
    

    public static final int HIGHTEM = sConfig.highTemperature();//过高的气温

    /**
     * Request codes for startActivityForResult. UPDATE is the code
     * AlertNewVersionFoundActivity.start uses and AppSettingActivity checks, so these values must
     * stay distinct.
     */
    public static final int NEWS = 5;
    public static final int FAVORITE = 4;
    public static final int UPDATE = 3;
    /**
     * Starts as null. Because it is static and not final, any value assigned to it lasts for the
     * whole process rather than for one screen.
     */
    public static Tip sTipSelected = null;


    public static final boolean USE_HTTPS = sConfig.useHttps();
    public static final boolean SHOW_SUGGEST = sConfig.isShowSuggest();
    public static final boolean SHOW_POI_SEARCHBAR = sConfig.isShowPOISearchBar();

    public static final boolean FIND_LOST_ADD = sConfig.isFindLostAdd();
}
