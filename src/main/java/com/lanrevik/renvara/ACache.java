/*
 * Stores strings, JSONObjects and JSONArrays as UTF-8 files under cacheDir/ACache, one file per
 * key. write puts the expiry time and a newline before the value. read splits at the first newline
 * and deletes the file once the expiry has passed; otherwise it returns the rest. The JSON getters
 * parse that text and return null on empty or malformed content.
 */
package com.lanrevik.renvara;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A small text cache in the app's cache folder: one file per key, optionally with a lifetime in
 * seconds (the first line of the file holds the expiry time in ms, 0 for none).
 */
public class ACache {
    /**
     * Created by the first getInstances call; later Contexts are ignored.
     */
    private static ACache instance;
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static synchronized ACache getInstances(Context context) {
        if (instance == null) {
            instance = new ACache(new File(context.getCacheDir(), "ACache"));
        }
        return instance;
    }

    public void put(String key, String value) {
        write(key, value, 0);
    }

    public void put(String key, JSONObject value) {
        write(key, value == null ? null : value.toString(), 0);
    }

    public void put(String key, JSONArray value) {
        write(key, value == null ? null : value.toString(), 0);
    }

    /** Kept for saveTime seconds. */
    public void put(String key, JSONObject value, int saveTime) {
        // saveTime is in seconds. For 60 the stored expiry is now + 60000 ms, and 1000L keeps the
        // product in long range.
        write(key, value == null ? null : value.toString(), System.currentTimeMillis() + saveTime * 1000L);
    }

    public String getAsString(String key) {
        return read(key);
    }

    public JSONObject getAsJSONObject(String key) {
        String text = read(key);
        try {
            return text == null || text.isEmpty() ? null : new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    public JSONArray getAsJSONArray(String key) {
        String text = read(key);
        try {
            return text == null || text.isEmpty() ? null : new JSONArray(text);
        } catch (Exception e) {
            return null;
        }
    }

    private File file(String key) {
        // The file name is the key's decimal hashCode, which may be negative. write and read
        // reject a null key before calling this.
        return new File(dir, String.valueOf(key.hashCode()));
    }

    private synchronized void write(String key, String value, long expiry) {
        if (key == null) {
            return;
        }
        // A null value removes the entry instead of storing anything.
        if (value == null) {
            file(key).delete();
            return;
        }
        try (FileOutputStream out = new FileOutputStream(file(key))) {
            // put("a", "x") writes "0\nx". With a 60 s lifetime it writes the absolute millisecond
            // expiry before the newline.
            out.write((expiry + "\n" + value).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private synchronized String read(String key) {
        if (key == null) {
            return null;
        }
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(f)) {
            // A single read may return fewer bytes than asked, so the loop repeats until the
            // buffer is full or the stream ends.
            byte[] bytes = new byte[(int) f.length()];
            int n = 0;
            while (n < bytes.length) {
                int r = in.read(bytes, n, bytes.length - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
            String text = new String(bytes, 0, n, StandardCharsets.UTF_8);
            int nl = text.indexOf('\n');
            // A file with no newline gives index -1, and a non-numeric prefix fails to parse. Both
            // throw, and the catch returns null.
            long expiry = Long.parseLong(text.substring(0, nl));
            // An expiry of 0 means the entry has no lifetime and never lapses.
            if (expiry != 0 && System.currentTimeMillis() > expiry) {
                f.delete();
                return null;
            }
            // Only the first newline splits, so a value may itself contain newlines.
            return text.substring(nl + 1);
        } catch (Exception e) {
            return null;
        }
    }
}
