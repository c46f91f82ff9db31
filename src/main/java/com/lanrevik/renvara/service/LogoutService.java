/*
 * Runs a queued logout request on a background worker and holds that worker until the request
 * answers or 30 seconds pass. onHandleWork reads an optional "actName" extra, creates a one-count
 * latch and calls Logout. Both the success and the failure callback release the latch, and
 * failures are also reported as a monitor event.
 */
package com.lanrevik.renvara.service;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.utils.AppUtil;
import com.lanrevik.renvara.utils.LogUtils;
import com.lanrevik.renvara.utils.RequestParams;
import com.lanrevik.renvara.utils.RequestResultCallBack;
import com.lanrevik.renvara.utils.RequestUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

    /**
     * 退出登录服务
     */

    public class LogoutService extends JobIntentService {
        private static int JOB_ID = JobServiceGenerateID.INSTANCE.getServiceID();
        private CountDownLatch mCountDownLatch;

        private void Logout(String actName){
            //退出登录
            final CountDownLatch latch = mCountDownLatch;
            RequestUtil.getInstance().request("Logout", new RequestParams(), actName, URL.HTTP_Logout,new RequestResultCallBack() {
                @Override
                public void Success(String result) {
                    LogUtils.i("LogoutService:Success=" + result);
                    latch.countDown();
                }

                @Override
                public void Fail(String result) {
                    AppUtil.reportMonitorEvent("logout",result);
                    LogUtils.i("LogoutService:Fail="+result);
                    latch.countDown();
                }
            });
        }

        public static void enqueueWork(Context context, Intent work) {
            enqueueWork(context, LogoutService.class, JOB_ID, work);
        }

        @Override
        protected void onHandleWork(Intent intent) {
            // Stays empty when there is no intent or no extras. getStringExtra can still return
            // null when extras exist without this key.
            String actName="";
            if (null != intent && null != intent.getExtras()) {
                actName = intent.getStringExtra("actName");
            }
            mCountDownLatch = new CountDownLatch(1);
            Logout(actName);
            try {
                // A timeout only ends the wait. Nothing here cancels the request, and its callback
                // may still run later.
                mCountDownLatch.await(30, TimeUnit.SECONDS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            LogUtils.i("LogoutService:onDestroy");
        }

    }
