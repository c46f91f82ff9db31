// Stands in for com.landicorp.android.m35class.ByteUtils of the Landi MISPOS library (hex helpers).
package com.landicorp.android.m35class;

public class ByteUtils {
    public static String byteArray2HexString(byte[] b) {
        return com.landicorp.android.util.MisposUtils.bytes2HexString(b);
    }

    public static byte[] hexString2ByteArray(String s) {
        return com.landicorp.android.util.MisposUtils.hexString2Bytes(s);
    }
}
