/*
 * Reads the "urls" extra, hands the list to GlideDownloadImpl with a callback, and blocks the job
 * thread until that callback reports onDownComplete. Success or failure of each file is ignored;
 * only completion matters, because the job ends as soon as onHandleWork returns.
 */
package com.lanrevik.renvara.service;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.lanrevik.renvara.download.image.GlideDownLoadModel;
import com.lanrevik.renvara.download.image.GlideDownloadImpl;
import com.lanrevik.renvara.download.image.ImageDownLoadCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Fetches the bottom tab icons (extra "urls": a list of GlideDownLoadModel) into the image cache,
 * so the tabs can show them at once.
 */
public class DownLoadImageService extends JobIntentService {
    private static final int JOB_ID = JobServiceGenerateID.INSTANCE.getServiceID();

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, DownLoadImageService.class, JOB_ID, work);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onHandleWork(@NonNull Intent intent) {
        Object urls = intent.getSerializableExtra("urls");
        // A missing extra, or one that is not a List, becomes an empty list instead of null. The
        // elements are not checked, so a list of other objects only fails where they are read.
        List<GlideDownLoadModel> models = urls instanceof List ? (List<GlideDownLoadModel>) urls : new ArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        new GlideDownloadImpl(this, new ImageDownLoadCallBack() {
            @Override
            public void onDownLoadSuccess(File file) {
            }

            @Override
            public void onDownLoadFailed() {
            }

            @Override
            public void onDownComplete() {
                done.countDown();
            }
        }, models).downLoad();
        try {
            // Waits with no timeout, so the job lasts until onDownComplete fires. An interrupt
            // ends the wait early.
            done.await();
        } catch (InterruptedException ignored) {
        }
    }
}
