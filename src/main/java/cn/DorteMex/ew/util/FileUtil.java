/*
 * File helpers. One asks a server for a resource's size with an HTTP HEAD request on a new
 * background thread and reports the size through a callback. The other reads a local file and
 * returns its MD5 digest as a lowercase hexadecimal string.
 */
package cn.DorteMex.ew.util;

import cn.DorteMex.ew.util.calback.GetFileSizeListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtil {
    /**
     * Returns immediately. The listener runs on the worker thread, not the caller's thread, and
     * its onSuccess receives either the Content-Length or -1 when the request throws.
     * getContentLength itself also returns -1 when the header is absent.
     */
    public static void getFileSize(final String fileURL, final GetFileSizeListener getFileSizeListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(fileURL);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("HEAD");
                    // getInputStream actually sends the request, and it throws for error statuses
                    // such as 404, which leads to the -1 report.
                    conn.getInputStream();
                    getFileSizeListener.onSuccess(conn.getContentLength());
                } catch (Exception e) {
                    e.printStackTrace();
                    getFileSizeListener.onSuccess(-1);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Errors surface as unchecked RuntimeExceptions rather than a sentinel value. The result is
     * always 32 characters long because the digest has 16 bytes, each printed as two hex digits.
     */
    public static String getFileMD5(File file) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5"); // 指定使用MD5算法
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("MD5 algorithm not found", e);
        }

        try (FileInputStream fis = new FileInputStream(file)) {
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = fis.read(buffer)) != -1) {
                md.update(buffer, 0, bytesRead); // 更新MD5消息摘要
            }
        } catch (IOException e) {
            throw new RuntimeException("Failed to read file", e);
        }

        byte[] digest = md.digest(); // 获取MD5校验和的字节数组
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // %02x pads single-digit bytes, so 0x0a becomes "0a". A negative byte such as -1 is
            // printed as its unsigned value, "ff".
            sb.append(String.format("%02x", b)); // 转换为十六进制字符串
        }
        return sb.toString();
    }
}
