package com.norvedex.utils;

/**
 * Conversions between hex strings, BCD and integers.
 */
public class ByteArrayUtils {
    public static byte[] toByteArray(String hex) {
        return ByteUtils.hexString2ByteArray(hex);
    }

    /** Big-endian unsigned value. */
    public static int toInt(byte[] b) {
        return ByteUtils.byte2Int(b);
    }

    /** Value of BCD digits: {0x12, 0x34} is 1234. */
    public static int toIntFromBcd(byte[] b) {
        int v = 0;
        if (b != null) for (byte x : b) v = v * 100 + ((x >> 4) & 0x0f) * 10 + (x & 0x0f);
        return v;
    }

    /** The value as 8 BCD digits in 4 bytes. */
    public static byte[] toFourBCDBytes(int value) {
        byte[] out = new byte[4];
        for (int i = 3; i >= 0; i--) {
            int two = value % 100;
            value /= 100;
            out[i] = (byte) (((two / 10) << 4) | (two % 10));
        }
        return out;
    }
}
