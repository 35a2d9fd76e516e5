/*
 * Maps app-level values to drawable resource ids: numeric marker indexes to marker icons and
 * Chinese weather description strings to weather icons. Both are pure switch lookups with a fixed
 * fallback value when nothing matches, so callers must check for that value before using the
 * result as a resource.
 */
package com.dk.qingdaobus.tools;

import com.dk.qingdaobus.R;

/**
 * 本地资源帮助类
 *
 */

public class ResourceHelper {

    /**
     * 获取标记图标
     *
     * @param id id
     * @return 返回图片id
     */
    public static int getMarkersIcon(int id) {
        // Returns -1 for any id outside 1 to 10, which is not a valid resource id, so callers must
        // check it before setting an image.
        int res = -1;
        // Marker icons follow the id directly: id 3 gives mark3, id 10 gives mark10.
        switch (id) {
            case 1:
                res = R.drawable.mark1;
                break;
            case 2:
                res = R.drawable.mark2;
                break;
            case 3:
                res = R.drawable.mark3;
                break;
            case 4:
                res = R.drawable.mark4;
                break;
            case 5:
                res = R.drawable.mark5;
                break;
            case 6:
                res = R.drawable.mark6;
                break;
            case 7:
                res = R.drawable.mark7;
                break;
            case 8:
                res = R.drawable.mark8;
                break;
            case 9:
                res = R.drawable.mark9;
                break;
            case 10:
                res = R.drawable.mark10;
                break;
        }

        return res;
    }

    /**
     * 根据天气获取相应图片
     *
     * @param weather 天气
     * @return 返回图片id
     */
    public static int getWeatherImage(String weather) {
        // Stays 0 when the string matches no case, such as an unlisted weather term or one with
        // extra spaces; 0 is not a valid resource id.
        int resourceId = 0;
        // A switch on a String compares with equals, so matching is exact and case-sensitive; a
        // null weather throws NullPointerException before any case is checked.
        switch (weather) {
            // Example: "晴" gives weather_1 and "多云" gives weather_2; the icon numbers follow the
            // order of the cases, 1 to 37.
            case "晴":
                resourceId = R.drawable.weather_1;
                break;
            case "多云":
                resourceId = R.drawable.weather_2;
                break;
            case "阴":
                resourceId = R.drawable.weather_3;
                break;
            case "阵雨":
                resourceId = R.drawable.weather_4;
                break;
            case "雷阵雨":
                resourceId = R.drawable.weather_5;
                break;
            case "雷阵雨并伴有冰雹":
                resourceId = R.drawable.weather_6;
                break;
            case "雨夹雪":
                resourceId = R.drawable.weather_7;
                break;
            case "小雨":
                resourceId = R.drawable.weather_8;
                break;
            case "中雨":
                resourceId = R.drawable.weather_9;
                break;
            case "大雨":
                resourceId = R.drawable.weather_10;
                break;
            case "暴雨":
                resourceId = R.drawable.weather_11;
                break;
            case "大暴雨":
                resourceId = R.drawable.weather_12;
                break;
            case "特大暴雨":
                resourceId = R.drawable.weather_13;
                break;
            case "阵雪":
                resourceId = R.drawable.weather_14;
                break;
            case "小雪":
                resourceId = R.drawable.weather_15;
                break;
            case "中雪":
                resourceId = R.drawable.weather_16;
                break;
            case "大雪":
                resourceId = R.drawable.weather_17;
                break;
            case "暴雪":
                resourceId = R.drawable.weather_18;
                break;
            case "雾":
                resourceId = R.drawable.weather_19;
                break;
            case "冻雨":
                resourceId = R.drawable.weather_20;
                break;
            case "沙尘暴":
                resourceId = R.drawable.weather_21;
                break;
            // Ranges such as "小雨-中雨" are matched only in this exact hyphenated form and map to
            // their own icons (22 to 29), not to the icon of either end.
            case "小雨-中雨":
                resourceId = R.drawable.weather_22;
                break;
            case "中雨-大雨":
                resourceId = R.drawable.weather_23;
                break;
            case "大雨-暴雨":
                resourceId = R.drawable.weather_24;
                break;
            case "暴雨-大暴雨":
                resourceId = R.drawable.weather_25;
                break;
            case "大暴雨-特大暴雨":
                resourceId = R.drawable.weather_26;
                break;
            case "小雪-中雪":
                resourceId = R.drawable.weather_27;
                break;
            case "中雪-大雪":
                resourceId = R.drawable.weather_28;
                break;
            case "大雪-暴雪":
                resourceId = R.drawable.weather_29;
                break;
            // Dust, sand and haze terms get icons 30 to 37; "强沙尘暴" (32) is distinct from "沙尘暴"
            // (21), since matching is whole-string.
            case "浮尘":
                resourceId = R.drawable.weather_30;
                break;
            case "扬沙":
                resourceId = R.drawable.weather_31;
                break;
            case "强沙尘暴":
                resourceId = R.drawable.weather_32;
                break;
            case "飑":
                resourceId = R.drawable.weather_33;
                break;
            case "龙卷风":
                resourceId = R.drawable.weather_34;
                break;
            case "弱高吹雪":
                resourceId = R.drawable.weather_35;
                break;
            case "轻霾":
                resourceId = R.drawable.weather_36;
                break;
            case "霾":
                resourceId = R.drawable.weather_37;
                break;
        }
        return resourceId;
    }
}
