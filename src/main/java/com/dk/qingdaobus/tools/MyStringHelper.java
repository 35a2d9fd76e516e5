/*
 * Cleans search input and tests for digits-only strings with regular expressions.
 */
package com.dk.qingdaobus.tools;

/**
 * 字符串帮助类
 */
public class MyStringHelper {

    /**
     * 过滤搜索关键字中的特殊字符，只保留汉字、字母、数字和空格
     */
    public static String StringFilter(String str) {
        if (str == null) return "";
        // Characters are removed before trimming: " 青岛#站-1 " loses "#" and "-" and becomes "青岛站1".
        return str.replaceAll("[^a-zA-Z0-9\\u4e00-\\u9fa5 ]", "").trim();
    }

    /**
     * 是否全为数字；null 或空串返回 false
     */
    public static boolean isDigit(String str) {
        // Without the UNICODE_CHARACTER_CLASS flag, \d means only ASCII 0-9, and "+" makes the
        // empty string fail.
        return str != null && str.matches("\\d+");
    }
}
