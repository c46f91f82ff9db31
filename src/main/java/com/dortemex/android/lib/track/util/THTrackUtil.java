package com.dortemex.android.lib.track.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Random;

/**
 * Ids for sessions, events and page instances: MD5 of the parts, the time and a random number, so
 * each call gives a new id.
 */
public class THTrackUtil {

    private static final Random RANDOM = new Random();

    private THTrackUtil() {
    }

    public static String getMd5Id(String id, String name) {
        return md5(id + "_" + name + "_" + System.currentTimeMillis() + "_" + RANDOM.nextInt());
    }

    public static String getInstanceId(String url) {
        return md5(url + "_" + System.nanoTime() + "_" + RANDOM.nextInt());
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(text.hashCode());
        }
    }
}
