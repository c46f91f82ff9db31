/*
 * Signs a UTF-8 string with HMAC-SHA256 under a UTF-8 key and returns the digest as 64 lowercase
 * hex characters. Any failure is printed and gives an empty string.
 */
package com.dortemex.android.lib.util.encrypt;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA256 签名，结果为小写十六进制
 */
public class HMACSHA256Encrypt {

    public static String HMACSHA256(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] digest = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking turns byte -1 into 255, which prints as "ff". Values below 16, such as
                // 10, give a single digit and are padded to "0a".
                String hex = Integer.toHexString(b & 0xFF);
                if (hex.length() == 1) {
                    sb.append('0');
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
