// Stands in for com.landicorp.mpos.util.ByteUtils of the Landi reader library (hex helpers).
package com.landicorp.mpos.util;

public class ByteUtils {
    public static String byte2hex(byte[] b) {
        return b == null ? null : StringUtil.bytesToHexString(b, b.length);
    }

    public static byte[] hex2byte(String hex) {
        return StringUtil.hexStringToBytes(hex);
    }
}
