/*
 * Opens routing from a start point to a destination in an external map app that the user picks.
 * callNavi shows a three-item dialog, and the tapped index is matched against the MAP_ constants,
 * so the item order must stay aligned with them. Each branch turns naviType into that app's own
 * mode word and checks through isAvilible that the app's package is installed. It then either
 * shows a toast or fires an ACTION_VIEW intent with that app's URI scheme, carrying both
 * coordinates and both names.
 */
package com.dk.qingdaobus.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.amap.api.maps.model.LatLng;
import com.blankj.utilcode.util.AppUtils;
import com.dk.qingdaobus.R;

public class NavigateUtil {

    public static final int MAP_AMAP = 0;
    public static final int MAP_BAIDU = 1;
    public static final int MAP_TENCENT = 2;

    public static final int NAVI_TYPE_DRIVE = 1;
    public static final int NAVI_TYPE_WALK = 2;

    /**
     * sLatLng and dLatLng are read whenever an installed app is chosen, so both must be non-null
     * then. naviType should be NAVI_TYPE_DRIVE or NAVI_TYPE_WALK; any other value leaves each
     * branch's mode at "0".
     */
    public static void callNavi(Context context, LatLng sLatLng, String sName, LatLng dLatLng,
                                String dName, int naviType) {

        String[] items = new String[]{"高德地图","百度地图","腾讯地图"};

        // The lambda captures all the arguments, and which is the tapped row index, 0 to 2.
        new AlertDialog.Builder(context).setItems(items, (dialog, which) -> {

            String type;

            switch (which) {
                case MAP_AMAP:{

                    // In this scheme t is 0 for driving and 2 for walking; for example,
                    // NAVI_TYPE_WALK produces &t=2 at the end of the URI.
                    type = "0";

                    if (naviType == NAVI_TYPE_DRIVE) type = "0";
                    if (naviType == NAVI_TYPE_WALK) type = "2";

                    // A missing package only shows a toast and starts nothing, and the dialog
                    // still closes below.
                    if (!isAvilible(context, "com.autonavi.minimap")) {
                        ToastUtil.shortToast("您尚未安装高德地图或地图版本过低");
                    } else {
                        context.startActivity(new Intent("android.intent.action.VIEW",
                                Uri.parse("androidamap://route?sourceApplication="
                                        + context.getString(R.string.app_name)
                                        + "&slat="
                                        + sLatLng.latitude
                                        + "&slon="
                                        + sLatLng.longitude
                                        + "&sname="
                                        + sName
                                        + "&dlat="
                                        + dLatLng.latitude
                                        + "&dlon="
                                        + dLatLng.longitude
                                        + "&dname="
                                        + dName
                                        + "&dev=0" + "&t=" + type)));
                    }
                    break;
                }
                case MAP_BAIDU:{

                    type = "0";
                    // The mode takes the words driving or walking; for example, NAVI_TYPE_WALK
                    // yields &mode=walking.
                    if (naviType == NAVI_TYPE_DRIVE) type = "driving";
                    if (naviType == NAVI_TYPE_WALK) type = "walking";

                    if (!isAvilible(context, "com.baidu.BaiduMap")) {
                        ToastUtil.shortToast("您尚未安装百度地图或地图版本过低");
                    } else {
                        // Logs the exact URI that is built just below, so the two string
                        // expressions must be kept identical by hand.
                        LogUtil.show("baidumap://map/direction?&origin=latlng:"
                                + sLatLng.latitude + "," + sLatLng.longitude
                                + "|name:" + sName
                                + "&destination=latlng:"
                                + dLatLng.latitude + "," + dLatLng.longitude
                                + "|name:" + dName + "&mode=" + type);
                        context.startActivity(new Intent("android.intent.action.VIEW",
                                Uri.parse("baidumap://map/direction?&origin=latlng:"
                                        + sLatLng.latitude + "," + sLatLng.longitude
                                        + "|name:"
                                        + sName
                                        + "&destination=latlng:"
                                        + dLatLng.latitude + "," + dLatLng.longitude
                                        + "|name:" + dName + "&mode=" + type)));
                    }
                    break;
                }
                case MAP_TENCENT:{

                    type = "0";
                    // The type is drive or walk. policy=0 is passed as a fixed value, and referer
                    // carries the app name from resources.
                    if (naviType == NAVI_TYPE_DRIVE) type = "drive";
                    if (naviType == NAVI_TYPE_WALK) type = "walk";

                    if (!isAvilible(context, "com.tencent.map")) {
                        ToastUtil.shortToast("您尚未安装腾讯地图或地图版本过低");
                    } else {
                        LogUtil.show("qqmap://map/routeplan?" + "type=" + type + "&from="
                                + sName  + "&fromcoord=" + sLatLng.latitude
                                + "," + sLatLng.longitude + "&to=" + dName
                                + "&tocoord=" + dLatLng.latitude
                                + "," + dLatLng.longitude + "&policy=0&referer="
                                + context.getString(R.string.app_name));
                        context.startActivity(new Intent("android.intent.action.VIEW",
                                Uri.parse("qqmap://map/routeplan?" + "type=" + type + "&from="
                                        + sName  + "&fromcoord=" + sLatLng.latitude
                                        + "," + sLatLng.longitude + "&to=" + dName
                                        + "&tocoord=" + dLatLng.latitude
                                        + "," + dLatLng.longitude + "&policy=0&referer="
                                        + context.getString(R.string.app_name))));
                    }
                    break;
                }
            }

            // Runs for every row, whether the app is installed or not, so the dialog closes after
            // any tap.
            dialog.dismiss();

        }).create().show();

    }

    /**
     * The answer comes only from AppUtils.isAppInstalled with the given package name, for example
     * "com.tencent.map".
     */
    public static boolean isAvilible(Context context, String packageName)
    {
        return AppUtils.isAppInstalled(packageName);
    }
}
