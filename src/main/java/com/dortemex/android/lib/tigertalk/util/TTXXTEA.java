/*
 * Encrypts text with XXTEA and returns unwrapped Base64. The bytes are packed into little-endian
 * 32-bit words plus one word holding the byte count, and the key is fitted to 16 bytes. All words
 * are mixed in place, and every word, the length word included, is written back as bytes.
 */
package com.dortemex.android.lib.tigertalk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * XXTEA block cipher, used to sign requests: the sorted query is encrypted with the sign key and sent as Base64.
 */
public final class TTXXTEA {
    private static final int DELTA = 0x9E3779B9;

    private TTXXTEA() {
    }

    public static String encryptToBase64String(String data, String key) {
        if (data == null || key == null) {
            return null;
        }
        // Text and key are both UTF-8, so the key's byte length, not its character count, is what
        // gets fitted.
        byte[] encrypted = encrypt(data.getBytes(StandardCharsets.UTF_8), key.getBytes(StandardCharsets.UTF_8));
        return encrypted == null ? null : Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public static byte[] encrypt(byte[] data, byte[] key) {
        // Empty input is returned as it is, which gives an empty Base64 string.
        if (data.length == 0) {
            return data;
        }
        return toByteArray(encrypt(toIntArray(data, true), toIntArray(fixKey(key), false)), false);
    }

    private static int mx(int sum, int y, int z, int p, int e, int[] k) {
        return (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
    }

    private static int[] encrypt(int[] v, int[] k) {
        int n = v.length - 1;
        if (n < 1) {
            return v;
        }
        // The round count falls as the data grows: 2 data words plus the length word give n = 2,
        // so 6 + 52 / 3 = 23 rounds.
        int p, q = 6 + 52 / (n + 1);
        int z = v[n], y, sum = 0, e;
        while (q-- > 0) {
            sum = sum + DELTA;
            e = sum >>> 2 & 3;
            for (p = 0; p < n; p++) {
                y = v[p + 1];
                z = v[p] += mx(sum, y, z, p, e, k);
            }
            y = v[0];
            z = v[n] += mx(sum, y, z, p, e, k);
        }
        return v;
    }

    private static byte[] fixKey(byte[] key) {
        // Shorter keys are padded with zero bytes, and longer ones are cut to their first 16
        // bytes.
        if (key.length == 16) {
            return key;
        }
        byte[] fixed = new byte[16];
        System.arraycopy(key, 0, fixed, 0, Math.min(key.length, 16));
        return fixed;
    }

    private static int[] toIntArray(byte[] data, boolean includeLength) {
        // Words needed, rounding up: 5 bytes give 2 words, or 3 with the length word, so the
        // output is 12 bytes.
        int n = (data.length & 3) == 0 ? data.length >>> 2 : (data.length >>> 2) + 1;
        int[] result;
        if (includeLength) {
            result = new int[n + 1];
            result[n] = data.length;
        } else {
            result = new int[n];
        }
        for (int i = 0; i < data.length; i++) {
            result[i >>> 2] |= (0x000000ff & data[i]) << ((i & 3) << 3);
        }
        return result;
    }

    private static byte[] toByteArray(int[] data, boolean includeLength) {
        int n = data.length << 2;
        if (includeLength) {
            int m = data[data.length - 1];
            n -= 4;
            // The stored count must be at most the remaining bytes and at most 3 below them, else
            // the words are rejected with null.
            if (m < n - 3 || m > n) {
                return null;
            }
            n = m;
        }
        byte[] result = new byte[n];
        for (int i = 0; i < n; i++) {
            result[i] = (byte) (data[i >>> 2] >>> ((i & 3) << 3));
        }
        return result;
    }
}
