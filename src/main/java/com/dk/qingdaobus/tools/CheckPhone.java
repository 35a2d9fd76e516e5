/*
 * Validates an 11-digit mainland mobile number with a single regular expression.
 */
package com.dk.qingdaobus.tools;

import java.util.regex.Pattern;

/**
 * 手机号校验
 */
public class CheckPhone {
    /**
     * An 11-digit string starting with 15 passes; one starting with 12, or one with only 10
     * digits, fails.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 是否为大陆手机号：1 开头，第二位 3-9，共 11 位数字
     */
    public static boolean isMobileNum(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
