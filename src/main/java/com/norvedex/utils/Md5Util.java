/*
 * Hashes text or bytes with MD5 and renders the 16-byte digest as uppercase hex through
 * byteArray2Hex. If the runtime has no MD5 provider, the stack trace is printed and null is
 * returned.
 */
package com.norvedex.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    private final static String HEXES = "0123456789ABCDEF";
    
    /**
     * @param value
     * @return Md5过的字符串
     */
    public static String toMd5(String value) {
        String md5str = null;
        byte[] inputData = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the same text hashes the same only
            // under the same default encoding.
            md.update(value.getBytes());
            inputData = md.digest();
            md5str = byteArray2Hex(inputData);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5str;
    }
    
    /**
     * @param value
     * @return Md5过的字符串
     */
    public static String toMd5(byte[] value) {
        String md5str = null;
        byte[] inputData = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(value);
            inputData = md.digest();
            md5str = byteArray2Hex(inputData);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5str;
    }
	
    public static String byteArray2Hex(byte[] raw) {
	    if (raw == null) {
	      return null;
	    }
	    // Each byte yields two hex characters, so a 16-byte digest gives 32 characters.
	    final StringBuilder hex = new StringBuilder(2 * raw.length);
	    for (final byte b : raw) {
	      // The masks take the high and low nibble without sign extension. For example, byte 0x3C
	      // gives "3C", and byte -1 (0xFF) gives 0xF0 >> 4 = 15, then 15, so "FF".
	      hex.append(HEXES.charAt((b & 0xF0) >> 4)).append(HEXES.charAt((b & 0x0F)));
	    }
	    return hex.toString();
	  }
}
