/*
 * An IntentService that runs the same X5 kernel initialisation as X5Service, started directly by
 * X5JobSchedulerProxy on pre-Lollipop devices. The extras put on its intent are not read. Each
 * intent registers logging listeners, then runs initX5Environment on an extra thread that the
 * worker thread waits for.
 */
package com.dortemex.mpos.service;

import android.app.IntentService;
import android.content.Intent;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.dortemex.mpos.utils.WLLog;

public class X5Service2 extends IntentService {

    public X5Service2() {
        // Names the IntentService worker thread.
        super("x5Service");
    }


    /**
     * Same listener and callback setup as X5Service.initTbs; all outcomes are only logged.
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
        // Passes the service itself as the context for initialisation.
        QbSdk.initX5Environment(this, cb);


    }


    /**
     * 在新线程中初始化x5内核
     *
     * @param intent
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // onHandleIntent already runs off the main thread. It waits for the extra thread so the
        // IntentService does not stop itself while X5 init is still running.
        Thread initThread = new Thread(new Runnable() {
            @Override
            public void run() {
                initTbs();
            }
        });
        initThread.start();
        try {
            initThread.join();
        } catch (InterruptedException e) {
            // Restores the interrupt flag and returns, which lets the IntentService stop before
            // initialisation completes.
            Thread.currentThread().interrupt();
        }
    }
}
