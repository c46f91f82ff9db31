package com.dortemex.android.lib.picture.compress;

import android.app.Application;
import android.graphics.Bitmap;

import com.dortemex.android.lib.log.BaseLogUtil;
import com.zxy.tiny.Tiny;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Static wrapper around the Tiny library. Results arrive only through CompressCallback; a source
 * file that can't be read is reported as a failure with its path, any other exception thrown while
 * setting up is printed and swallowed, so the callback may then never be called.
 */
public class PicCompressUtil {


    /**
     * Sets up the shared Tiny instance that every compress overload below goes through.
     */
    public static void init(Application application, boolean debug) {
        Tiny.getInstance()
                .debug(debug)
                .init(application);
    }

    /**
     * @param srcPath      原图片路径
     * @param destFilePath 指定图片路径
     * @param callback     压缩结果回调
     */
    public static void compress(String srcPath, String destFilePath, CompressCallback callback) {
        try {
            File src = new File(srcPath);
            // Always uses ARGB_8888 here; a missing source file throws while the stream is opened,
            // and that is caught inside the called overload.
            compress(Bitmap.Config.ARGB_8888, src, destFilePath, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * @param config      配置，null时使用 Bitmap.Config.ARGB_8888
     * @param bitmap      原图 Bitmap
     * @param width       指定宽度
     * @param height      指定高度
     * @param callback    压缩结果回调
     */

    public static void compress(Bitmap.Config config, Bitmap bitmap, int width, int height, CompressCallback callback) {

        try {
            BaseLogUtil.e("PicCompressUtil", "压缩图片：" + "开始压缩");

            Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();

            if (config == null) {
                config = Bitmap.Config.ARGB_8888;
            }

            options.width = width;
            options.height = height;
            // Unlike the file overload, no outfile is set, so Tiny picks the output path.
            options.quality = 100;
            options.config = config;
            Tiny.getInstance().source(bitmap).asFile()
                    .withOptions(options).compress((isSuccess, outfile) -> {
                if (callback != null) {

                    // There is no source file to fall back to, so a failure reports null.
                    if (isSuccess) {
                        callback.callback(true, outfile);
                    } else {
                        callback.callback(false, null);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * @param config      配置，null时使用 Bitmap.Config.ARGB_8888
     * @param srcFile     原图文件
     * @param destFilePath 指定图片路径
     * @param callback    压缩结果回调
     */

    public static void compress(Bitmap.Config config, File srcFile, String destFilePath, CompressCallback callback) {

        try {
            long availableSize;
            try (FileInputStream fis = new FileInputStream(srcFile)) {
                // On a FileInputStream, available() gives the remaining bytes, cut to whole KB:
                // 204,900 bytes gives 200, which still counts as small.
                availableSize = fis.available() / 1024L;
            }
            // Sources up to 200 KB are not compressed and are reported as success with the source
            // path, not destFilePath.
            if (availableSize <= 200) {
                callback.callback(true, srcFile.getAbsolutePath());
                BaseLogUtil.e("PicCompressUtil", "小于200K，使用原图");
                return;
            }

            BaseLogUtil.e("PicCompressUtil", "压缩图片：" + "开始压缩");

            Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();

            if (config == null) {
                config = Bitmap.Config.ARGB_8888;
            }

            options.quality = 90;
            options.config = config;
            options.outfile = destFilePath;

            Tiny.getInstance().source(srcFile).asFile()
                    .withOptions(options).compress((isSuccess, outfile) -> {
                if (callback != null) {
                    if (isSuccess) {
                        callback.callback(true, outfile);
                        //删除原图；压缩图写回原图路径时不删
                        if (!new File(outfile).getAbsolutePath().equals(srcFile.getAbsolutePath())) {
                            srcFile.delete();
                        }
                    } else {
                        callback.callback(false, srcFile.getAbsolutePath()); //失败了就使用原图
                    }
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.callback(false, srcFile.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public interface CompressCallback {
        void callback(boolean isSuccess, String destFilePath);
    }

}
