/*
 * Computes MD5 digests and renders them as 32 lowercase hex digits. The input can be a byte array,
 * a string's UTF-8 bytes, or a file streamed in 8192-byte chunks. Each static method builds its
 * own MessageDigest, so calls share no state. The three differ in how they fail: returning null,
 * throwing, or printing the trace and returning null.
 */
package com.dortemex.android.lib.util.algorithm;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    private MD5() {
    }

    /**
     * Any exception yields null rather than a thrown error; a 16-byte digest gives a 32-char
     * string.
     */
    public static String getMessageDigest(byte[] buffer) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(buffer);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (byte byte0 : md) {
                // The byte is sign-extended to an int, but >>> 4 & 0xf still keeps only the high
                // nibble, so 0xA7 gives 'a' here and '7' on the next line.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            return null;
        }
    }

    public static final String Md5forString(String input) {

        byte[] bytesOfMessage = new byte[0];
        try {
            // The digest of the input's UTF-8 bytes, written out below as 32 lowercase hex digits.
            bytesOfMessage = MessageDigest.getInstance("MD5").digest(input.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        }
        // Signum 1 reads the bytes as a positive number, and %032x restores leading zeros, so a
        // digest whose first byte is 0x0f still prints as 0f... rather than 31 digits.
        return String.format("%032x", new BigInteger(1, bytesOfMessage));
    }

    /**
     * 对文件全文生成MD5摘要
     *
     * @param filePath 要加密的文件路径
     * @return MD5摘要码
     */
    public static String fileToMd5(String filePath) {


        MessageDigest digest = null;
        BigInteger bi = null;
        try {
            byte[] buffer = new byte[8192];
            int len;
            digest = MessageDigest.getInstance("MD5");
            File f = new File(filePath);
            FileInputStream fis = new FileInputStream(f);
            try {
                while ((len = fis.read(buffer)) != -1) {
                    digest.update(buffer, 0, len);
                }
            } finally {
                fis.close();
            }

            byte[] b = digest.digest();
            bi = new BigInteger(1, b);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // bi stays null when the algorithm is missing or the file cannot be opened or read, so the
        // caller gets null.
        if (bi == null) {
            return null;
        }
        // toString(16) drops leading zeros, so a digest starting with byte 0x00 gives 30 digits,
        // which the loop pads back to 32.
        String md5 = bi.toString(16);
        while (md5.length() < 32) {
            md5 = "0" + md5;
        }
        return md5;

    }
}
