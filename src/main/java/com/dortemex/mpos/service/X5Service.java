/*
 * A JobIntentService that initialises the Tencent X5 web kernel through QbSdk for each work item
 * it receives. The work intent's extras are not read. Each run registers a download and install
 * listener and an init callback, both of which only log through WLLog, then calls
 * initX5Environment on a separate thread. X5JobSchedulerProxy queues this service on Lollipop and
 * later.
 */
package com.dortemex.mpos.service;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.SafeJobIntentService;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.dortemex.mpos.utils.WLLog;

import java.lang.ref.WeakReference;

public class X5Service extends SafeJobIntentService {


    /**
     * Registers the global TbsListener before starting initialisation so download and install
     * events from this run are logged; nothing is returned to the caller.
     */
    private void initTbs() {

        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean arg0) {
                // x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。

                WLLog.e("X5service", "View是否初始化完成:" + arg0);

            }

            @Override
            public void onCoreInitFinished() {
                WLLog.e("X5service", "X5内核初始化完成");
            }

        };
        //x5内核下载与安装监听
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int i) {
                //下载结束
                WLLog.e("X5service", "腾讯X5内核 下载结束");
            }

            @Override
            public void onInstallFinish(int i) {
                //安装完成
                WLLog.e("X5service", "腾讯X5内核 安装完成");
            }

            @Override
            public void onDownloadProgress(int i) {
                //下载进度监听
                WLLog.e("X5service", "腾讯X5内核 下载进度:%" + i);
            }
        });
        // get() cannot be null here because the service is still strongly referenced, so the
        // context is always this service.
        WeakReference<X5Service> weakReference = new WeakReference<>(this);
        Context context = weakReference.get();
        QbSdk.initX5Environment(context, cb);

    }


    /**
     * 在新线程中初始化x5内核
     */
    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // onHandleWork waits for the new thread, so the work counts as finished only after
        // X5 init on that thread has returned.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                initTbs();
            }
        });
        thread.start();
        try {
            // If interrupted, the interrupt flag is restored and onHandleWork returns without
            // waiting further, so the work may finish before init does.
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

}
