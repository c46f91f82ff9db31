/*
 * Fetches two pieces of start-up data in parallel on a background worker: the customer service
 * phone number and the launch advert. For both, ApiUpdateSwitch.isApiUpdated picks between a JSON
 * request whose payload sits under "data" and an older parameter request that reads "Data". The
 * phone is stored in Constants.CUSTOMER_PHONE and in shared preferences. The advert image is
 * downloaded and the stored advert rows are replaced, or all rows are deleted when no advert comes
 * back. onHandleWork waits up to 30 seconds on a two-count latch, and each Success or Fail handler
 * of the two requests counts it down by one.
 */
package com.lanrevik.renvara.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;

import com.lanrevik.renvara.ApiUpdateSwitch;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.db.room.AppDatabase;
import com.lanrevik.renvara.db.room.repository.LaunchAdvertiseRepository;
import com.lanrevik.renvara.download.image.GlideDownloadImpl;
import com.lanrevik.renvara.model.LaunchAdvertiseModel;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.GsonParseUtil;
import com.lanrevik.renvara.utils.LogUtils;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.RequestParams;
import com.lanrevik.renvara.utils.RequestResultCallBack;
import com.lanrevik.renvara.utils.RequestUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class StartUpInterfaceService extends JobIntentService {
    /**
     * Taken once when the class loads, and passed on every enqueue of this service class.
     */
    private static int JOB_ID = JobServiceGenerateID.INSTANCE.getServiceID();
    /**
     * Two counts, one per request. The request callbacks read it through this field when they run.
     */
    private CountDownLatch mCountDownLatch;

    /**
     * Holds the database subscription so that its own subscriber can dispose it after handling the
     * first list.
     */
    Disposable disposable;

    @Override
    public void onCreate() {
        super.onCreate();
        mCountDownLatch = new CountDownLatch(2);
    }

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, StartUpInterfaceService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        String actName = "";
        if (null != intent && null != intent.getExtras()) {
            // actName stays empty when there is no intent or no extras, and it is passed on to
            // both requests.
            actName = intent.getStringExtra("actName");
        }
        // Created before both requests start, so their callbacks find a latch to count down.
        mCountDownLatch = new CountDownLatch(2);
        GetKeFuMaile(actName);
        GetAppStartupAdsPage(actName);
        try {
            // Ends when both counts are released or after 30 seconds. On timeout the pending
            // requests keep running, since nothing cancels them.
            mCountDownLatch.await(30, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取客服手机号
     */
    private void GetKeFuMaile(String actName) {
        // Both branches store the phone the same way. They differ only in endpoint, request form
        // and the case of the payload key.
        if (ApiUpdateSwitch.isApiUpdated) {
            RequestUtil.getInstance().requestJ("GetKeFuMaile", new JSONObject(), actName, URL.HTTP_GetKeFuMaile, new RequestResultCallBack() {
                @Override
                public void Success(String result) {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        // optString yields the body's JSON text whether the body is a nested
                        // object or a JSON string, and that text is parsed again. A missing body
                        // gives an empty string, so the parse throws and only the stack trace is
                        // printed.
                        JSONObject bodyOBj = new JSONObject(jsonObj.optString("body"));
                        // getString throws when "data" is missing, which leaves the stored phone
                        // unchanged.
                        String phone = bodyOBj.getString("data");
                        Constants.CUSTOMER_PHONE = phone;
                        MassageUtils.saveToSP(StartUpInterfaceService.this.getApplicationContext(), "CUSTOMER_PHONE", "CUSTOMER_PHONE", phone);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Counts down even after a parse error, so the wait does not depend on the
                        // response shape.
                        mCountDownLatch.countDown();
                    }
                }

                @Override
                public void Fail(String result) {
                    mCountDownLatch.countDown();
                }
            });
        } else {
            RequestUtil.getInstance().request("GetKeFuMaile", new RequestParams(), actName, URL.HTTP_GetKeFuMaile_OLD, new RequestResultCallBack() {
                @Override
                public void Success(String result) {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        JSONObject bodyOBj = new JSONObject(jsonObj.optString("body"));
                        // The older endpoint uses the capitalised "Data" key.
                        String phone = bodyOBj.getString("Data");
                        Constants.CUSTOMER_PHONE = phone;
                        MassageUtils.saveToSP(StartUpInterfaceService.this.getApplicationContext(), "CUSTOMER_PHONE", "CUSTOMER_PHONE", phone);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        mCountDownLatch.countDown();
                    }
                }

                @Override
                public void Fail(String result) {
                    mCountDownLatch.countDown();
                }
            });
        }
    }

    /**
     * App广告图片
     */
    private void GetAppStartupAdsPage(String actName) {
        // Both branches handle the advert the same way, apart from endpoint, request form and the
        // "data"/"Data" key.
        if (ApiUpdateSwitch.isApiUpdated) {
            RequestUtil.getInstance().requestJ("GetAppStartupAdsPage", new JSONObject(), actName, URL.GetAppStartupAdsPage, new RequestResultCallBack() {
                @Override
                public void Success(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // optJSONObject returns null for a missing or non-object body. The next
                        // line then throws, the catch prints it, and finally still counts down.
                        JSONObject bodyOBj = jsonObject.optJSONObject("body");
                        LaunchAdvertiseModel data = GsonParseUtil.parseObject(bodyOBj.optString("data"), LaunchAdvertiseModel.class);
                        LaunchAdvertiseRepository mLaunchAdvertiseRepository = LaunchAdvertiseRepository.Companion.getInstance(AppDatabase.Companion.getInstance(StartUpInterfaceService.this.getApplicationContext()).launchAdvertiseDao());
                        if (data != null) {
                            if (!TextUtils.isEmpty(data.getAndroidUrl())) {
                                // The image download starts only for a non-empty Android URL. The
                                // record is stored either way.
                                new GlideDownloadImpl(StartUpInterfaceService.this.getApplicationContext()).download(data.getAndroidUrl());
                            }
                            // Reads the stored adverts on an io thread. Existing rows are deleted
                            // and the new advert inserted, or it is simply inserted when none are
                            // stored, and then the subscription is disposed so later emissions are
                            // not handled. The latch is counted down once this subscription is set
                            // up, not when the write finishes.
                            disposable = mLaunchAdvertiseRepository.getLaunchAdvertise()
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(Schedulers.io())
                                    .doOnError(throwable -> {
                                    })
                                    .subscribe(list -> {
                                        if (null != list && list.size() > 0) {
                                            mLaunchAdvertiseRepository.deleteLaunchAdvertise(list);
                                            mLaunchAdvertiseRepository.insertLaunchAdvertise(data);
                                        } else {
                                            mLaunchAdvertiseRepository.insertLaunchAdvertise(data);
                                        }
                                        if (null != disposable && !disposable.isDisposed()) {
                                            disposable.dispose();
                                        }
                                    });
                        } else {
                            // With no advert in the response, the table is cleared on a one-off
                            // single thread. shutdown lets the submitted delete finish and then
                            // ends that thread.
                            ExecutorService executor = Executors.newSingleThreadExecutor();
                            executor.submit(() -> {
                                mLaunchAdvertiseRepository.deleteAll();
                            });
                            executor.shutdown();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        mCountDownLatch.countDown();
                    }
                }

                @Override
                public void Fail(String result) {
                    mCountDownLatch.countDown();
                }
            });
        } else {
            // Older endpoint, with the same handling as above but reading the "Data" key.
            RequestUtil.getInstance().request("GetAppStartupAdsPage", new RequestParams(), actName, URL.GetAppStartupAdsPage_OLD, new RequestResultCallBack() {
                @Override
                public void Success(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject bodyOBj = jsonObject.optJSONObject("body");
                        LaunchAdvertiseModel data = GsonParseUtil.parseObject(bodyOBj.optString("Data"), LaunchAdvertiseModel.class);
                        LaunchAdvertiseRepository mLaunchAdvertiseRepository = LaunchAdvertiseRepository.Companion.getInstance(AppDatabase.Companion.getInstance(StartUpInterfaceService.this.getApplicationContext()).launchAdvertiseDao());
                        if (data != null) {
                            if (!TextUtils.isEmpty(data.getAndroidUrl())) {
                                new GlideDownloadImpl(StartUpInterfaceService.this.getApplicationContext()).download(data.getAndroidUrl());
                            }
                            // Same replace-or-insert as the new-endpoint branch, followed by
                            // disposal after the first list.
                            disposable = mLaunchAdvertiseRepository.getLaunchAdvertise()
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(Schedulers.io())
                                    .doOnError(throwable -> {
                                    })
                                    .subscribe(list -> {
                                        if (null != list && list.size() > 0) {
                                            mLaunchAdvertiseRepository.deleteLaunchAdvertise(list);
                                            mLaunchAdvertiseRepository.insertLaunchAdvertise(data);
                                        } else {
                                            mLaunchAdvertiseRepository.insertLaunchAdvertise(data);
                                        }
                                        if (null != disposable && !disposable.isDisposed()) {
                                            disposable.dispose();
                                        }
                                    });
                        } else {
                            ExecutorService executor = Executors.newSingleThreadExecutor();
                            executor.submit(() -> {
                                mLaunchAdvertiseRepository.deleteAll();
                            });
                            executor.shutdown();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        mCountDownLatch.countDown();
                    }
                }

                @Override
                public void Fail(String result) {
                    mCountDownLatch.countDown();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.i("StartUpInterfaceService:onDestroy");
    }
}
