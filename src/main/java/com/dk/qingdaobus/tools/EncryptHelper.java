/*
 * Provides a UTF-8 Base64 encode and decode pair, and a signature made as the lowercase hex
 * SHA-256 of key followed by data, using only java.* classes.
 */
package com.dk.qingdaobus.tools;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

/**
 * 请求参数的编码与签名（客户端和服务端共用，不依赖 android.*）
 */
public class EncryptHelper {

    /**
     * 编码参数：UTF-8 字节的 Base64
     */
    public static String EncryptCodeString(String value) {
        return Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * EncryptCodeString 的逆运算
     */
    public static String DeencryptCodeString(String value) {
        // Input that is not valid Base64 makes decode throw IllegalArgumentException.
        return new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
    }

    /**
     * 签名：key + data 的 SHA-256，小写十六进制；key 可为空
     */
    public static String SignUp(String key, String data) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            // A null key counts as empty, while a null data value is concatenated as the text
            // "null".
            byte[] hash = md.digest(((key == null ? "" : key) + data).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                // Formatter adds 256 to a negative byte, so -1 becomes "ff"; 32 bytes give 64 hex
                // characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // Every Java platform must provide SHA-256, and the checked exception is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }
}
