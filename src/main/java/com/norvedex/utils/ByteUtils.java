/*
 * Converts between byte arrays and uppercase hex strings, builds a big-endian int from bytes, and
 * encodes a string as UTF-8. The two short names only forward to the long-named methods.
 */
package com.norvedex.utils;

import java.io.UnsupportedEncodingException;

/**
 * Hex and number conversions of byte arrays.
 */
public class ByteUtils {
    public static String byte2hex(byte[] b) {
        return byteArray2HexString(b);
    }

    public static String byteArray2HexString(byte[] b) {
        if (b == null) return null;
        StringBuilder sb = new StringBuilder();
        // Masking to 0..255 gives exactly two digits per byte, so {0x0A, (byte) 0xFF} becomes
        // "0AFF".
        for (byte x : b) sb.append(String.format("%02X", x & 0xff));
        return sb.toString();
    }

    public static byte[] hex2byte(String hex) {
        return hexString2ByteArray(hex);
    }

    public static byte[] hexString2ByteArray(String hex) {
        if (hex == null) return null;
        // An odd length gets a leading zero: "ABC" becomes "0ABC" and then {0x0A, (byte) 0xBC}.
        if (hex.length() % 2 != 0) hex = "0" + hex;
        byte[] out = new byte[hex.length() / 2];
        // A non-hex pair makes Integer.parseInt throw NumberFormatException.
        for (int i = 0; i < out.length; i++) out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return out;
    }

    /** Big-endian unsigned value of the bytes. */
    public static int byte2Int(byte[] b) {
        int v = 0;
        // Each byte shifts the value left by 8, so {0x01, 0x02} gives 258. Beyond four bytes the
        // earliest bits are shifted out, and a fourth byte of 0x80 or more makes the result
        // negative.
        if (b != null) for (byte x : b) v = (v << 8) | (x & 0xff);
        return v;
    }

    /** The string as UTF-8 bytes (the MD5 sign is made over these). */
    public static byte[] getUTF8BytesFromGBKString(String s) {
        try {
            // UTF-8 is always available on Java, so the fallback to the platform charset is not
            // reached in practice. A null string throws NullPointerException.
            return s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s.getBytes();
        }
    }
}
