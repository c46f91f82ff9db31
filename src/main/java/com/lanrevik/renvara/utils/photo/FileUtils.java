package com.lanrevik.renvara.utils.photo;

import android.content.Context;
import android.graphics.Bitmap;

import com.lanrevik.renvara.LesvinAppApplication;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Where the app keeps the photos it takes and compresses: the app's own picture folder.
 */
public class FileUtils {

    /** The photo folder's path, ending in "/": the camera writes its pictures here. */
    public static final String SDPATH = photoDir().getPath() + "/";

    private static File photoDir() {
        Context context = LesvinAppApplication.getContext();
        File base = context.getExternalFilesDir(null);
        File dir = new File(base != null ? base : context.getFilesDir(), "photo");
        dir.mkdirs();
        return dir;
    }

    /** Saves the bitmap as name.jpg in the photo folder; returns its path ("" on failure). */
    public static String saveBitmap(Bitmap bitmap, String name) {
        File file = new File(photoDir(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static File createSDDir(String name) {
        File file = new File(photoDir(), name + ".jpg");
        file.getParentFile().mkdirs();
        return file;
    }

    public static void delFile(String name) {
        new File(photoDir(), name + ".jpg").delete();
    }

    public static boolean isFileExist(String name) {
        return new File(photoDir(), name + ".jpg").exists();
    }

    /** Copies within the app's own storage. */
    public static class InternalStorage {
        /** Copies the file at src to dst, replacing dst; false when it could not. */
        public static boolean copyFile(String src, String dst) {
            try (java.io.FileInputStream in = new java.io.FileInputStream(src);
                 FileOutputStream out = new FileOutputStream(dst)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /** A folder for the app's files under the given name. */
    public static String getStorageFolderBaseUrl(Context context, String name) {
        File base = context.getExternalFilesDir(null);
        File dir = new File(base != null ? base : context.getFilesDir(), name);
        dir.mkdirs();
        return dir.getPath();
    }
}
