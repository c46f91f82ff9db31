/*
 * Reads bundled Android asset files as text and copies single assets or whole asset directory
 * trees onto the device's file system. getFromAssets opens one asset through the given
 * AssetManager and joins its lines into one string, falling back to an empty string. copyFiles
 * treats an asset path as a directory when AssetManager.list returns entries, and as a file
 * otherwise. It recurses into each child with paths built from the parent paths and replaces
 * target files that already exist.
 */
package cn.DorteMex.ew.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetsUtil {
    /**
     * Line terminators are dropped, because readLine strips them and lines are appended with
     * nothing between, so an asset holding "a\nb" yields "ab". The bytes are decoded with the
     * platform default charset.
     */
    public static String getFromAssets(String fileName, AssetManager mAssets) {
        if (mAssets == null) {
            return "";
        }
        InputStream inputStream = null;
        try {
            inputStream = mAssets.open(fileName);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuffer stringBuffer = new StringBuffer();
            String str = null;
            while ((str = bufferedReader.readLine()) != null) {
                stringBuffer.append(str);
            }
            str = stringBuffer.toString();
            return str;
        } catch (IOException e) {
            e.printStackTrace();
            // A null manager and a read error both give "", so callers cannot tell an empty asset
            // from a failure.
            return "";
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns false when listing fails, when the target directory cannot be created, or when a
     * single file copy throws. The results of the recursive calls are ignored, so a directory copy
     * reports true even if a child failed.
     */
    public static boolean copyFiles(Context context, String assetPath, String newPath) {
        Log.i("AssetsUtil", "copyFiles() inPath:" + assetPath + ", outPath:" + newPath);
        String[] fileNames;
        try {
            fileNames = context.getAssets().list(assetPath);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // An empty listing is taken to mean a file, so an empty asset directory also takes the
        // file branch.
        if (fileNames.length > 0) {// 如果是目录
            File file = new File(newPath);
            // A plain file sitting at the target path is removed first so that a directory can be
            // created there. Failure is only logged.
            if (file.isFile() && !file.delete()) {
                Log.i("AssetsUtil", "delete() FAIL:" + file.getAbsolutePath());
            }
            if (!file.exists() && !file.mkdirs()) { // 如果文件夹不存在，则递归
                Log.i("AssetsUtil", "mkdirs() FAIL:" + file.getAbsolutePath());
                return false;
            }
            for (String fileName : fileNames) {
                // An empty assetPath means the asset root, so children get no leading separator:
                // "" plus "fonts" gives "fonts", while "web" gives "web/fonts".
                String subAssetPath = assetPath.equals("") ? "" : assetPath + File.separator;
                String subNewPath = newPath + File.separator;
                copyFiles(context, subAssetPath + fileName, subNewPath + fileName);
            }
            return true;
        } else {// 如果是文件
            try {
                File file = new File(newPath);
                // Failures to delete or create the target are only logged. The copy still
                // proceeds, and a real problem surfaces as an exception from FileOutputStream.
                if (file.exists() && !file.delete()) {
                    Log.i("AssetsUtil", "delete() FAIL:" + file.getAbsolutePath());
                }
                if (!file.createNewFile()) {
                    Log.i("AssetsUtil", "createNewFile() FAIL:" + file.getAbsolutePath());
                }
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    InputStream is = context.getAssets().open(assetPath);
                    try {
                        int size = -1;
                        byte[] buffer = new byte[1024];
                        // Copies in 1 KB chunks until read returns -1 at end of stream. The nested
                        // finally blocks close the input stream and then the output stream even
                        // when a write throws.
                        while ((size = is.read(buffer)) > 0)
                            fos.write(buffer, 0, size);
                        fos.flush();
                    } finally {
                        is.close();
                    }
                } finally {
                    fos.close();
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }
}
