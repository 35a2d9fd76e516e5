/*
 * Builds one set of request signing values per instance: a timestamp taken at construction, a
 * three-digit random number and a signature of those two joined, computed with the app key.
 * newInstance is the only way to obtain one, so each call yields fresh values.
 */
package com.dk.qingdaobus.util;

import com.dk.qingdaobus.global.MyApplication;
import com.dk.qingdaobus.tools.EncryptHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 加密信息
 */

public class EncryptInfoUtil {
    private final static SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());

    private String timeStamp;// 时间戳
    private String randomValue;// 随机值
    private String signKey;// 签名

    private EncryptInfoUtil() {
        timeStamp = sdf.format(new Date());
        // Math.random() is in [0, 1), so this gives 100 to 999, always three digits.
        randomValue = (int) (Math.random() * 900 + 100) + "";
        // The signed text is the timestamp followed directly by the random value, e.g.
        // "20240101120000" + "123".
        signKey = EncryptHelper.SignUp(MyApplication.getAppKey(), timeStamp + randomValue);
    }

    public static EncryptInfoUtil newInstance() {
        return new EncryptInfoUtil();
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getRandomValue() {
        return randomValue;
    }

    public String getSignKey() {
        return signKey;
    }
}
