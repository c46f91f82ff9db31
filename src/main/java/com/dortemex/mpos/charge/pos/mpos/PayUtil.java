/*
 * Finds a previously used card reader over Bluetooth and lets the user pick a reader, routing the
 * choice by device-name pattern. doSearchDevices starts a scan through the shared Bluetooth client
 * and shows a progress dialog. The search ends either when a matching device name is seen or when
 * the six-second timer runs out; both paths go through SearchComplete, which sends 1 (found) or 0
 * (not found) to the caller's Handler. showBlueToothDialog stores the picked device and calls the
 * matching BoolthInterface method. One shared instance holds the current activities, listener and
 * search state, so each new screen must call getIntance again to swap in its own activities.
 */
package com.dortemex.mpos.charge.pos.mpos;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.dortemex.mpos.R;
import com.dortemex.mpos.app.PayInit;
import com.dortemex.mpos.charge.pos.dialog.BluetoothDialog;
import com.dortemex.mpos.charge.pos.dialog.BluetoothFailDialog;
import com.dortemex.mpos.charge.pos.mpos.allinpay.AllinPayUtil;
import com.dortemex.mpos.charge.pos.mpos.shangying.SYPayUtil;
import com.dortemex.mpos.charge.pos.utils.MposConfig;
import com.dortemex.mpos.charge.pos.utils.PreferenceUtil;
import com.dortemex.mpos.pay.h5.PayPresenter;
import com.dortemex.mpos.utils.WLLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.LinkedList;
import java.util.List;

public class PayUtil {

    /**
     * Entries found in the current search, each stored as name + "#" + address; cleared when a
     * search starts and read by SearchComplete.
     */
    List<String> devicesList = new LinkedList<>();
    Handler searchHandler;
    BluetoothAdapter mBluetoothAdapter;
    private BluetoothDialog blueDialog;
    ProgressDialog progressDialog;
    private static PayUtil instance;
    private Activity activity;
    private Activity h5Act;
    private DeviceLoginListener deviceLoginListener;
    private BluetoothFailDialog bluetoothFailDialog;
    private BoolthInterface boolthInterface;

    /**
     * Set true once the remembered device is seen; the timer's onFinish then does nothing, so a
     * timeout cannot report a second result.
     */
    boolean founded;//标志是否搜索到了已登过的设备

    /**
     * Runs for 6000 ms with 1000 ms ticks and is started when scanning begins; only onFinish acts,
     * ending a search that has not found the remembered device.
     */
    private CountDownTimer timer = new CountDownTimer(6*1000, 1*1000) {
        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            if (founded == false){
                PayInit.getBluetToothClient().stopSearch();
                // With an empty devicesList this sends 0 to the handler, telling the caller the
                // remembered device was not found.
                SearchComplete(searchHandler);
                cancel();
            }

        }
    };

    public BluetoothDialog getBlueDialog() {
        return blueDialog;
    }

    //双重检查单例，已存在时更新传入的参数
    public static final PayUtil getIntance(Activity activity,Activity h5Act,BoolthInterface boolthInterface) {
        if (instance == null) {
            synchronized (PayUtil.class) {
                if (instance == null) {
                    instance = new PayUtil(activity,h5Act,boolthInterface);
                }
            }
        } else {
            synchronized (PayUtil.class) {
                if (instance != null) {
                    instance.activity = activity;
                    instance.h5Act = h5Act;
                    instance.setBoolthInterface(boolthInterface);
                }
            }
        }
        return instance;
    }

    private PayUtil(Activity activity,Activity h5Act,BoolthInterface boolthInterface) {
        this.h5Act = h5Act;
        this.activity = activity;
        this.boolthInterface = boolthInterface;
    }

    /**
     * Scans for a device whose name equals defaultDeviceName. The observable emits 0 when scanning
     * starts and 1 when the device is found; these values reach the main thread, where 0 opens the
     * progress dialog and 1 closes it and disposes the subscription. The search outcome itself
     * reaches the caller only through searchHandler, via SearchComplete.
     */
    public synchronized void doSearchDevices(final String defaultDeviceName, final Handler searchHandler) {
        // Kept in a field so the timer's onFinish can report to the same handler.
        this.searchHandler = searchHandler;
        this.founded = false;

        Observable.create(new ObservableOnSubscribe<Integer>() {


            @Override
            public void subscribe(final ObservableEmitter<Integer> emitter) throws Exception {
                // Scans three LE rounds of 3000 ms, one classic round of 5000 ms and one LE round
                // of 2000 ms, about 16000 ms in all, but the timer stops the scan after 6000 ms
                // unless the device turns up first.
                SearchRequest request = new SearchRequest.Builder().searchBluetoothLeDevice(3000, 3).searchBluetoothClassicDevice(5000).searchBluetoothLeDevice(2000).build();

                PayInit.getBluetToothClient().search(request, new SearchResponse() {
                    @Override
                    public void onSearchStarted() {
                        emitter.onNext(0);
                        // The timer starts here rather than when doSearchDevices is called, so the
                        // 6 seconds count from the real start of scanning.
                        timer.start();
                        devicesList.clear();

                    }

                    @Override
                    public void onDeviceFounded(SearchResult searchResult) {
                        // Only an exact, case-sensitive name match counts; devices without a name
                        // are skipped.
                        if (searchResult != null &&searchResult.getName()!=null && searchResult.getName().equals(defaultDeviceName)) {
                            founded = true;

                            // A device named N at address A is stored as "N#A", which
                            // SearchComplete splits back apart on '#'.
                            devicesList.add(searchResult.getName() + "#" + searchResult.getAddress());
                            // Success is reported to the handler before the UI values are emitted,
                            // so the caller learns of the device even if the dialog step is
                            // skipped.
                            SearchComplete(searchHandler);
                            emitter.onNext(1);
                            emitter.onComplete();
                            // 找到上次登陆的设备
                        }
                    }

                    @Override
                    public void onSearchStopped() {

                    }

                    @Override
                    public void onSearchCanceled() {

                    }
                });
            }
        }).doOnNext(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                WLLog.e("mpos", integer + "输出");
            }
        }).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<Integer>() {
                    Disposable d;

                    @Override
                    public void onSubscribe(Disposable d) {
                        this.d = d;
                    }

                    @Override
                    public void onNext(Integer integer)

                    {
                        WLLog.e("mpos", integer + "接收");
                        // Activity.isDestroyed needs API 17, so on older systems the progress
                        // dialog is never shown.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if(activity != null && !activity.isFinishing()&&!activity.isDestroyed()){
                                if (integer == 0) {
                                    // The dialog cannot be closed by the back key or an outside
                                    // touch; it stays until the device is found or SearchComplete
                                    // dismisses it.
                                    progressDialog =  ProgressDialog.show(activity,  "请稍等...","搜索上次登录的设备中...", true);
                                    progressDialog.setCancelable(false);
                                    progressDialog.setCanceledOnTouchOutside(false);
                                }else  if (1 == integer) {
                                    progressDialog.dismiss();
                                    d.dispose();
                                }
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    /**
     * Opens the device picker. When the user chooses a device with a non-empty name, that name is
     * saved as the default device. The name is then checked against the name patterns in order,
     * and the first match calls its BoolthInterface method. The device info is stored whether or
     * not any pattern matched.
     */
    public void showBlueToothDialog() {
        blueDialog = new BluetoothDialog(activity, R.style.AlertDialogStyle, new BluetoothDialog.BooltoothChoseListener() {
            @Override
            public void onDeviceSelected(AIPDeviceInfo deviceInfo) {
                if (deviceInfo != null && !deviceInfo.getName().equals("")) {
                    PreferenceUtil.setString(activity, "default_device", deviceInfo.getName());
                    if (MposConfig.pattern_tonglian.matcher(deviceInfo.getName()).matches()) {
                        // Resets the global terminal login flag to 0 before the Allinpay path is
                        // notified.
                        AipGlobalParams.TERMLOGINFLAG=0;
                        if (deviceLoginListener != null) {
                            // Passes the login listener on only when one has been set, so a null
                            // never replaces the Allinpay utility's listener.
                            AllinPayUtil.getInstance(activity,h5Act).setDeviceLoginListener(deviceLoginListener);
                        }
                        if (boolthInterface != null)
                            boolthInterface.onTongLianChecked(deviceInfo.getName());
                    } else if (MposConfig.pattern_shangying.matcher(deviceInfo.getName()).matches()) {
                        if (boolthInterface != null)
                            boolthInterface.onShangYingChecked(deviceInfo.getName());
                    } else if (MposConfig.pattern_yipos.matcher(deviceInfo.getName()).matches() || MposConfig.pattern_yipos2.matcher(deviceInfo.getName()).matches()) {
                        if (boolthInterface != null)
                            boolthInterface.onYiPosChecked(deviceInfo.getName());
                    }
                    AipSharedPreferences.getInstance(activity).setDeviceInfo(deviceInfo);
                }
            }
        });
        blueDialog.show();
    }

    public BoolthInterface getBoolthInterface() {
        return boolthInterface;
    }

    public void setBoolthInterface(BoolthInterface boolthInterface) {
        this.boolthInterface = boolthInterface;
    }

    public DeviceLoginListener getLoginlistener() {
        return deviceLoginListener;
    }

    /**
     * Returns this so the call can be chained after getIntance.
     */
    public PayUtil setLoginlistener(DeviceLoginListener loginlistener) {
        deviceLoginListener = loginlistener;
        return this;
    }

    /**
     * Called by showBlueToothDialog with the chosen device name, one method for each device family
     * recognised by name pattern.
     */
    public interface BoolthInterface {
        void onTongLianChecked(String deviceName);

        void onShangYingChecked(String deviceName);

        void onYiPosChecked(String deviceName);
    }


    /**
     * Closes the reader connection only when the saved default device name matches the Allinpay
     * pattern and the reader reports that it is connected. Other devices are left alone, and any
     * exception is printed and swallowed, so releasing never throws to the caller.
     */
    public static void realeaseDevice(Activity activity) {
        try {
            String deviceName = PreferenceUtil.getString(activity, "default_device", "");
            if (deviceName != null) {
                if (MposConfig.pattern_tonglian.matcher(deviceName).matches()) {
                    AIPReaderInterface reader = AIPReaderFactoryManager.getFactory("M35").getAIPReaderInstance();
                    if(reader!=null){
                        if (reader.isConnected()) {
                            reader.closeDevice(new AIPReaderListeners.CloseDeviceListener() {
                                @Override
                                public void closeSucc() {

                                }
                            });
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public AllinPayUtil getAllinpayutil() {
        return AllinPayUtil.getInstance(activity,h5Act);
    }


    public SYPayUtil getSypay() {
        return SYPayUtil.getInstance(activity,h5Act);
    }

    /**
     * Ends a search and reports the result: with at least one entry it sends message 1, otherwise
     * 0. If no device info is stored yet, the first entry is split on '#' into name and address
     * and handed to the Allinpay utility as a Bluetooth device. The scan is stopped and the
     * progress dialog closed even when searchHandler is null.
     */
    public void SearchComplete(Handler searchHandler) {
        if (searchHandler!=null){
            // Drops any pending messages and callbacks on the handler before posting the result.
            searchHandler.removeCallbacksAndMessages(null);
            if (devicesList.size()>0){
                if (AipSharedPreferences.getInstance(activity).getDeviceInfo()==null){
                    // Entries hold a name and an address joined by '#', so index 0 is the name and
                    // index 1 the address.
                    String[] device=devicesList.get(0).split("#");
                    AIPDeviceInfo deviceInfo=new AIPDeviceInfo();
                    deviceInfo.setIdentifier(device[1]);
                    deviceInfo.setName(device[0]);
                    deviceInfo.setDevChannel(AIPDeviceInfo.DeviceCommunicationChannel.BLUETOOTH);
                    getAllinpayutil().setDeviceInfo(deviceInfo);
                }
                searchHandler.sendEmptyMessage(1);
            }else{
                searchHandler.sendEmptyMessage(0);
            }
        }
        PayInit.getBluetToothClient().stopSearch();
        // 页面已关闭时进度框可能从未创建
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

    }


    /**
     * Shows the failure dialog only when both a presenter and an activity are available; otherwise
     * nothing happens.
     */
    public void showBlueToothSearchFailDialog(PayPresenter payPresenter) {
        if (payPresenter != null && activity!=null) {
            bluetoothFailDialog = new BluetoothFailDialog(activity, R.style.AlertDialogStyle, payPresenter);
            bluetoothFailDialog.show();
        }
    }
}
