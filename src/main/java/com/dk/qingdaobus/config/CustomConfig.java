/*
 * Fixed deployment settings read through instance methods: feature switches, counts, contact and
 * company strings, a default map position, third-party keys and the web addresses of the bus
 * server. Each method returns a constant except baseUrl, which reads a system property on every
 * call, and the three page addresses built on it, which follow any change to that property.
 */
package com.dk.qingdaobus.config;

import com.amap.api.maps.model.LatLng;

/**
 * 天长的配置
 */
public class CustomConfig {

    /**
     * Like the other switches, this returns a literal, so turning a feature on or off means
     * editing the method body.
     */
    public boolean isDemo() {
        return true;
    }

    public boolean adTop() {
        return true;
    }

    public boolean arroundShow() {
        return true;
    }

    public boolean bikeShow() {
        return true;
    }

    public boolean BusPicShow() {
        return true;
    }

    public boolean BusVideoShow() {
        return false;
    }

    public boolean densityShow() {
        return true;
    }

    public boolean estimateDistanceShow() {
        return true;
    }

    public boolean estimateTimeShow() {
        return true;
    }

    public boolean findLostShow() {
        return true;
    }

    public boolean hasSubRoute() {
        return true;
    }

    public boolean loginShow() {
        return true;
    }

    public boolean iconShow() {
        return true;
    }

    public boolean loginToSubmitFeedbackOrLost() {
        return false;
    }

    public boolean moreFunctionsShow() {
        return true;
    }

    public int nearbyStationDistance() {
        return 1000;
    }

    public boolean newsFragmentShow() {
        return false;
    }

    public boolean newsShow() {
        return true;
    }

    public boolean positionShareShow() {
        return true;
    }

    public boolean rentCarShow() {
        return true;
    }

    public boolean busInquiryShow() {
        return true;
    }

    public int routeCount() {
        return 3;
    }

    public String routeNameRemoveWord() {
        return "路";
    }

    public boolean scheduleShow() {
        return true;
    }

    public boolean stationDescShow() {
        return true;
    }

    public boolean nextBusTianchangStyle() {
        return true;
    }

    public boolean tempreatureShow() {
        return true;
    }

    public boolean timeTableShow() {
        return true;
    }

    public boolean moreBus() {
        return true;
    }

    public boolean moreBusClick() {
        return true;
    }

    public int moreBusNum() {
        return 5;
    }

    public boolean busDetail() {
        return true;
    }

    public boolean mapArroundPOIShow() {
        return true;
    }

    public boolean union() {
        return true;
    }

    public boolean IsBuleNum() {
        return false;
    }

    public boolean IsFeedbackType() {
        return true;
    }

    public boolean IsHideLost() {
        return false;
    }

    public boolean onlyNews() {
        return false;
    }

    /**
     * A new LatLng is built on each call, so callers never share an instance.
     */
    public LatLng defaultLatlng() {
        return new LatLng(32.689, 119.005);
    }

    public String companyName() {
        return "天长市公共交通有限公司";
    }

    /**
     * Each call returns a fresh array, so a caller that edits its copy does not change what later
     * callers get.
     */
    public String[] phoneNo() {
        return new String[]{"0550-7000000", "0550-7000001"};
    }

    /**
     * 公交服务器地址：系统属性 busserver.url，默认本机，以 "/" 结尾
     */
    public String baseUrl() {
        // Read on every call rather than cached, so setting busserver.url at runtime changes every
        // URL derived after that.
        String url = System.getProperty("busserver.url", "http://127.0.0.1:8801/");
        // Ensures the trailing slash the page paths below rely on: a value ending in :8801 becomes
        // :8801/, so appending page/share.html gives :8801/page/share.html rather than
        // :8801page/share.html.
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * Page paths are relative, with no leading slash, and are joined straight onto baseUrl.
     */
    public String shareUrl() {
        return baseUrl() + "page/share.html";
    }

    public String satisfactionUrl() {
        return "";
    }

    public String suggestionUrl() {
        return "";
    }

    public String privacyPolicyUrl() {
        return baseUrl() + "page/privacy.html";
    }

    public String serviceAgreement() {
        return baseUrl() + "page/service.html";
    }

    public String cityName() {
        return "天长";
    }

    public String weixinKey() {
        return "";
    }

    public String weixinSecret() {
        return "";
    }

    public String qqKey() {
        return "";
    }

    public String qqSecret() {
        return "";
    }

    public String smsKey() {
        return "";
    }

    public String smsSecret() {
        return "";
    }

    public String buglyKey() {
        return "";
    }

    public int highTemperature() {
        return 30;
    }

    public boolean useHttps() {
        return false;
    }

    public boolean isShowSuggest() {
        return true;
    }

    public boolean isShowPOISearchBar() {
        return true;
    }

    public boolean isFindLostAdd() {
        return true;
    }
}
