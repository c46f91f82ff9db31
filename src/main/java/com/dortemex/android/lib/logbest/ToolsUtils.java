/*
 * Static helpers for the log library: zip packs a list of files into one ZIP archive, getRandom
 * returns a random integer as text, and checkHasPermission asks whichever ContextCompat class is
 * on the classpath whether a runtime permission is granted. No method here throws; zip prints and
 * swallows any I/O failure.
 */
package com.dortemex.android.lib.logbest;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ToolsUtils {
    /**
     * Each file becomes an entry named only by its file name, with no directory part, and the
     * archive at zipFilePath is created or overwritten. A second file with the same name makes
     * putNextEntry throw, so the loop ends there and the later files are left out.
     */
    public static void zip(String zipFilePath, List<File> fileList) {

        //创建ZIP
        ZipOutputStream zipOutputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        BufferedInputStream bufferedInputStream = null;
        try {
            zipOutputStream = new ZipOutputStream(new FileOutputStream(zipFilePath));
            bufferedOutputStream = new BufferedOutputStream(zipOutputStream);
            for (File commonFile : fileList) {
                //压缩条目不是具体独立的文件，而是压缩包文件列表中的列表项
                zipOutputStream.putNextEntry(new ZipEntry(commonFile.getName()));
                FileInputStream fileInputStream = new FileInputStream(commonFile);
                bufferedInputStream = new BufferedInputStream(fileInputStream);
                int len = 0;
                // Copies in 1024-byte chunks; len is the count actually read, so a short last
                // chunk writes only its valid bytes.
                byte data[] = new byte[1024];
                while ((len = bufferedInputStream.read(data)) != -1) {
                    bufferedOutputStream.write(data, 0, len);
                }
                //先把缓冲数据写入当前条目，再开始下一个条目
                bufferedOutputStream.flush();
                bufferedInputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Closing the buffer first pushes its remaining bytes into the last entry; it also
            // closes the wrapped ZIP stream, which finishes the archive.
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (zipOutputStream != null) {

                try {
                    zipOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String getRandom() {
        Random random = new Random();
        return random.nextInt() + "";
    }

    /**
     * Uses reflection so neither AndroidX nor the support library is a compile-time dependency. If
     * neither class is present, or the reflective call fails, the permission is reported as
     * granted; only a result other than PERMISSION_GRANTED returns false.
     */
    public static boolean checkHasPermission(Context context, String permission) {
        Class<?> cls = null;
        try {
            cls = Class.forName("androidx.core.content.ContextCompat");
        } catch (Exception e) {
        }
        if (cls == null) {
            try {
                cls = Class.forName("android.support.v4.content.ContextCompat");
            } catch (Exception e) {
            }
        }
        if (cls == null) {
            return true;
        }
        try {
            if (((Integer) cls.getMethod("checkSelfPermission", new Class[]{Context.class, String.class}).invoke(null, new Object[]{context, permission})).intValue() != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        } catch (Exception e) {

        }

        return true;
    }
}
