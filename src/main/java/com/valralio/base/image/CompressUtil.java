/*
 * Compresses one image file with the Luban library and passes the result to a CompressCallback:
 * compressWithFile starts the job, and the listener forwards either the compressed file or the
 * error.
 */
package com.valralio.base.image;

import android.content.Context;

import java.io.File;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 压缩图片
 */
public class CompressUtil {
    /**
     * 根据文件进行压缩
     *
     * @param file 需要压缩的文件
     */

    public static void compressWithFile(final File file, final CompressCallback callback, Context context) {
        // launch() starts the job, and onStart is ignored. A null callback is only reached when a
        // result arrives, where calling it throws a NullPointerException.
        Luban.with(context)
                .load(file)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File compressFile) {
                        callback.onSuccess(compressFile);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e);
                    }
                }).launch();
    }
}
