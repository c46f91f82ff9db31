// Stands in for com.landicorp.mpos.util.DESedeCoder of the Landi reader library (3DES key and MAC).
package com.landicorp.mpos.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class DESedeCoder {
    /** A 16-byte (hex 32) double-length key made 24-byte (K1 K2 K1); other lengths are kept. */
    public static String convertTDesKey(String keyHex) {
        if (keyHex != null && keyHex.length() == 32) return keyHex + keyHex.substring(0, 16);
        return keyHex;
    }

    /** ANSI X9.19-style MAC: 3DES-CBC over the zero-padded data with a zero IV, last block (8 bytes). */
    public static byte[] calculateMac(byte[] data, byte[] key) {
        try {
            byte[] k = key;
            if (k.length == 16) {
                k = new byte[24];
                System.arraycopy(key, 0, k, 0, 16);
                System.arraycopy(key, 0, k, 16, 8);
            }
            int n = data == null ? 0 : data.length;
            byte[] padded = new byte[((n + 7) / 8) * 8 == 0 ? 8 : ((n + 7) / 8) * 8];
            if (n > 0) System.arraycopy(data, 0, padded, 0, n);
            Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(k)),
                    new javax.crypto.spec.IvParameterSpec(new byte[8]));
            byte[] enc = cipher.doFinal(padded);
            byte[] mac = new byte[8];
            System.arraycopy(enc, enc.length - 8, mac, 0, 8);
            return mac;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
