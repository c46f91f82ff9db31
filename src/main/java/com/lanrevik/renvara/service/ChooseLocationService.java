/*
 * Each piece of work starts a single-shot AMap location request and blocks the job's background
 * thread on a latch for up to 5 seconds. It then always broadcasts a "ChooseCity" intent limited
 * to this package. The extras are added only when a fix arrives with error code 0; on failure,
 * timeout or exception the intent goes out without them. The client is stopped and destroyed
 * whatever happened.
 */
package com.lanrevik.renvara.service;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.lanrevik.renvara.LesvinAppApplication;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * One location fix for the city chooser, sent back as the app-only broadcast "ChooseCity" (city,
 * poiname, province, adcode, latitude, longitude); an empty adcode means it failed.
 */
public class ChooseLocationService extends JobIntentService {
    /**
     * Taken once when the class loads, so every enqueue of this service reuses one job id, as
     * JobIntentService expects for a given class.
     */
    private static final int JOB_ID = JobServiceGenerateID.INSTANCE.getServiceID();

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, ChooseLocationService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent work) {
        Intent result = new Intent("ChooseCity");
        // With setPackage, only receivers inside this app get the broadcast.
        result.setPackage(getPackageName());
        CountDownLatch latch = new CountDownLatch(1);
        AMapLocationClient client = null;
        try {
            // The consent calls are made before the client is created, as the AMap SDK requires.
            // If anything here throws, the catch below logs it and the broadcast without extras
            // still goes out.
            AMapLocationClient.updatePrivacyShow(LesvinAppApplication.getApplication(), true, true);
            AMapLocationClient.updatePrivacyAgree(LesvinAppApplication.getApplication(), true);
            client = new AMapLocationClient(getApplicationContext());
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setOnceLocation(true);
            option.setNeedAddress(true);
            client.setLocationOption(option);
            client.setLocationListener(location -> {
                if (location != null && location.getErrorCode() == 0) {
                    result.putExtra("city", location.getCity());
                    result.putExtra("poiname", location.getPoiName());
                    result.putExtra("province", location.getProvince());
                    result.putExtra("adcode", location.getAdCode());
                    result.putExtra("latitude", location.getLatitude());
                    result.putExtra("longitude", location.getLongitude());
                }
                // Counts down whether or not the fix succeeded, so a failed fix ends the wait at
                // once instead of after 5 seconds.
                latch.countDown();
            });
            client.startLocation();
            // The result of await is ignored. If no answer comes within 5 seconds, the job moves
            // on and sends the intent as it stands.
            latch.await(5, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (client != null) {
                client.stopLocation();
                client.onDestroy();
            }
        }
        // Sits outside the try, so even after an exception the caller still gets a reply.
        sendBroadcast(result);
    }
}
