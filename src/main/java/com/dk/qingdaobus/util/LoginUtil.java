/*
 * Treats the user as logged in when the local database holds any UserInfo row, and stores the
 * first one in MyApplication.User.
 */
package com.dk.qingdaobus.util;

import com.dk.qingdaobus.bean.UserInfo;
import com.dk.qingdaobus.global.MyApplication;

/**
 * 判断是否登录
 *
 */

public class LoginUtil {
    public static boolean checkLogin() {
        try {
            UserInfo userInfo = DbUtil.getInstance().getDbManager().findFirst(UserInfo.class);
            if (userInfo != null) {
                MyApplication.User = userInfo;
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
