/*
 * Chooses the Bluetooth card reader for a payment screen and starts a card payment with it. The
 * reader's name lives in the "default_device" preference and its full info in
 * AipSharedPreferences. MposConfig name patterns sort readers into tonglian, shangying and yipos
 * families, with yipos spanning two patterns. The picker callback in showBlueToothDialog releases
 * or closes the previous reader, resets login state so that initDevice logs the new reader in,
 * reports the family through BoolthInterface, and keeps one lazily built helper, AllinPayUtil or
 * SYPayUtil. doMposConsume reads the stored name and the order's saved value to pick the next
 * activity, and setLoginlistener must come before a helper is built.
 */
package com.dortemex.mpos.charge.pos.mpos.setting;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.dortemex.mpos.R;
import com.dortemex.mpos.charge.pos.mpos.setting.mpos.BluetoothDialog;
import com.dortemex.mpos.charge.pos.mpos.setting.mpos.DeviceLoginListener;
import com.dortemex.mpos.charge.pos.mpos.setting.mpos.MposPayReInstallActivity;
import com.dortemex.mpos.charge.pos.mpos.setting.mpos.SwipeActivity;
import com.dortemex.mpos.charge.pos.mpos.setting.mpos.allinpay.AllinPayUtil;
import com.dortemex.mpos.charge.pos.mpos.setting.mpos.shangying.SYPayUtil;
import com.dortemex.mpos.charge.pos.utils.CustomUtils;
import com.dortemex.mpos.charge.pos.utils.MposConfig;
import com.dortemex.mpos.charge.pos.utils.PreferenceUtil;
import com.dortemex.mpos.utils.WLAppData;
import com.dortemex.mpos.utils.WLToastUtil;

public class PayUtil {

    private BluetoothDialog blueDialog;
    private Activity activity;
    private BoolthInterface boolthInterface;
    /**
     * Built for tonglian readers and set to null when another family takes over; getAllinpayutil
     * rebuilds it on demand.
     */
    public AllinPayUtil allinpayutil;
    /**
     * Built for shangying readers and set to null when a tonglian reader is picked; getSypay
     * rebuilds it on demand.
     */
    public SYPayUtil sypay;
    private DeviceLoginListener deviceLoginListener;

    /**
     * Without a BoolthInterface the family callbacks are skipped until setBoolthInterface supplies
     * one.
     */
    public PayUtil(Activity activity) {
        this.activity = activity;
    }

    public PayUtil(Activity activity, BoolthInterface boolthInterface) {
        this.activity = activity;
        this.boolthInterface = boolthInterface;
    }

    /**
     * Opens the reader picker. All state changes happen in the selection callback, after the user
     * chooses.
     */
    public void showBlueToothDialog() {
        // Callback from the device picker. Every non-empty selection is written to default_device
        // first, so later reads of that key see the new name, except while a previous tonglian
        // reader is being released.
        blueDialog = new BluetoothDialog(activity, R.style.AlertDialogStyle, new BluetoothDialog.BooltoothChoseListener() {
            @Override
            public void onDeviceSelected(AIPDeviceInfo info) {
                // A null or empty-named selection changes nothing, not even the stored name.
                if (info == null || info.getName().equals("")) {
                    return;
                } else {
                    PreferenceUtil.setString(activity, "default_device", info.getName());
                    AipSharedPreferences aipSharedPreferences = AipSharedPreferences.getInstance(activity);
                    AIPDeviceInfo prevDevice = aipSharedPreferences.getDeviceInfo();
                    // When no device is stored, or the same device is picked again, the switch
                    // handling is skipped and control drops to the plain setup below.
                    if (prevDevice != null) {
                        String prevName = prevDevice.getName();
                        if (!prevName.equals(info.getName())) {
                            // Switching readers clears the stored login times of both families,
                            // whichever family the new reader belongs to.
                            PreferenceUtil.setString(activity, "tonglian_login_time", "");
                            PreferenceUtil.setString(activity, "shangying_login_time", "");
                            // realeaseDevice closes a reader only when default_device matches the
                            // tonglian pattern, so the old name is put back for that call and the
                            // new name is restored right after.
                            if (MposConfig.pattern_tonglian.matcher(prevName).matches()) {
                                PreferenceUtil.setString(activity, "default_device", prevName);
                                realeaseDevice(activity);
                                PreferenceUtil.setString(activity, "default_device", info.getName());
                                if (MposConfig.pattern_tonglian.matcher(info.getName()).matches()) {
                                    // TERMLOGINFLAG 0 makes initDevice call checkLogin on the next
                                    // card payment, because that call is skipped only when the
                                    // flag is 1.
                                    PreferenceUtil.getInstance().saveString("allinpaylastlogindate", "");
                                    AipGlobalParams.TERMLOGINFLAG = 0;
                                    if (boolthInterface != null) {
                                        boolthInterface.onTongLianChecked(info.getName());
                                    }
                                    if (allinpayutil == null) {
                                        allinpayutil = new AllinPayUtil(activity);
                                        if (deviceLoginListener != null) {
                                            allinpayutil.setDeviceLoginListener(deviceLoginListener);
                                        }
                                    }
                                    // Only one family's helper is kept; getSypay rebuilds
                                    // SYPayUtil if a shangying reader is picked later.
                                    sypay = null;
                                } else if (MposConfig.pattern_shangying.matcher(info.getName()).matches()) {
                                    // False makes initDevice call doDeviceLogin for this reader on
                                    // the next card payment.
                                    MposConfig.SY_HAS_LOGIN = false;
                                    if (boolthInterface != null) {
                                        boolthInterface.onShangYingChecked(info.getName());
                                    }
                                    allinpayutil = null;
                                    if (sypay == null) {
                                        sypay = new SYPayUtil(activity);
                                    }
                                } else if (MposConfig.pattern_yipos.matcher(info.getName()).matches() || MposConfig.pattern_yipos2.matcher(info.getName()).matches()) {
                                    if (boolthInterface != null) {
                                        boolthInterface.onYiPosChecked(info.getName());
                                    }
                                    allinpayutil = null;
                                }
                            } else if (MposConfig.pattern_shangying.matcher(prevName).matches()) {
                                if (sypay != null) {
                                    // The old shangying reader is closed through its helper only
                                    // when a helper exists.
                                    sypay.closeDevice();
                                }
                                if (MposConfig.pattern_tonglian.matcher(info.getName()).matches()) {
                                    AipGlobalParams.TERMLOGINFLAG = 0;
                                    PreferenceUtil.getInstance().saveString("allinpaylastlogindate", "");
                                    if (boolthInterface != null) {
                                        boolthInterface.onTongLianChecked(info.getName());
                                    }
                                    if (allinpayutil == null) {
                                        allinpayutil = new AllinPayUtil(activity);
                                        if (deviceLoginListener != null) {
                                            allinpayutil.setDeviceLoginListener(deviceLoginListener);
                                        }
                                    }
                                    sypay = null;
                                } else if (MposConfig.pattern_shangying.matcher(info.getName()).matches()) {
                                    if (boolthInterface != null) {
                                        boolthInterface.onShangYingChecked(info.getName());
                                    }
                                    // The names already differ at this point, so the stored SY
                                    // version is reset to "01-01-05" on every switch between two
                                    // shangying readers.
                                    if (!info.getName().equals(prevName)) {
                                        PreferenceUtil.getInstance().saveString("SYPayLocalVersion", "01-01-05");
                                    }
                                    MposConfig.SY_HAS_LOGIN = false;
                                    if (sypay == null) {
                                        sypay = new SYPayUtil(activity);
                                    }
                                } else if (MposConfig.pattern_yipos.matcher(info.getName()).matches() || MposConfig.pattern_yipos2.matcher(info.getName()).matches()) {
                                    if (boolthInterface != null) {
                                        boolthInterface.onYiPosChecked(info.getName());
                                    }
                                    sypay = null;
                                }
                            } else if (MposConfig.pattern_yipos.matcher(prevName).matches() || MposConfig.pattern_yipos2.matcher(prevName).matches()) {
                                if (MposConfig.pattern_tonglian.matcher(info.getName()).matches()) {
                                    AipGlobalParams.TERMLOGINFLAG = 0;
                                    if (boolthInterface != null) {
                                        boolthInterface.onTongLianChecked(info.getName());
                                    }
                                    if (allinpayutil == null) {
                                        allinpayutil = new AllinPayUtil(activity);
                                        if (deviceLoginListener != null) {
                                            allinpayutil.setDeviceLoginListener(deviceLoginListener);
                                        }
                                    }
                                } else if (MposConfig.pattern_shangying.matcher(info.getName()).matches()) {
                                    MposConfig.SY_HAS_LOGIN = false;
                                    if (boolthInterface != null) {
                                        boolthInterface.onShangYingChecked(info.getName());
                                    }
                                    if (sypay == null) {
                                        sypay = new SYPayUtil(activity);
                                    }
                                } else if (MposConfig.pattern_yipos.matcher(info.getName()).matches() || MposConfig.pattern_yipos2.matcher(info.getName()).matches()) {
                                    if (boolthInterface != null) {
                                        boolthInterface.onYiPosChecked(info.getName());
                                    }
                                }
                            }
                            // The new info is stored only after the old info was read for
                            // comparison. Returning here keeps the plain setup below from
                            // repeating the family handling.
                            aipSharedPreferences.setDeviceInfo(info);
                            return;
                        }
                    }
                    // Runs on a first selection or when the stored device is picked again. Picking
                    // a tonglian reader again still zeroes TERMLOGINFLAG and forces a new login,
                    // while picking a shangying reader again leaves SY_HAS_LOGIN untouched.
                    if (MposConfig.pattern_tonglian.matcher(info.getName()).matches()) {
                        AipGlobalParams.TERMLOGINFLAG = 0;
                        if (boolthInterface != null) {
                            boolthInterface.onTongLianChecked(info.getName());
                        }
                        if (allinpayutil == null) {
                            allinpayutil = new AllinPayUtil(activity);
                            if (deviceLoginListener != null) {
                                allinpayutil.setDeviceLoginListener(deviceLoginListener);
                            }
                        }
                        sypay = null;
                    } else if (MposConfig.pattern_shangying.matcher(info.getName()).matches()) {
                        if (boolthInterface != null) {
                            boolthInterface.onShangYingChecked(info.getName());
                        }
                        allinpayutil = null;
                        if (sypay == null) {
                            sypay = new SYPayUtil(activity);
                        }
                    } else if (MposConfig.pattern_yipos.matcher(info.getName()).matches() || MposConfig.pattern_yipos2.matcher(info.getName()).matches()) {
                        if (boolthInterface != null) {
                            boolthInterface.onYiPosChecked(info.getName());
                        }
                    }
                    aipSharedPreferences.setDeviceInfo(info);
                }
            }
        });
        blueDialog.show();
    }


    /**
     * Reports the newly picked reader's family along with its name. At most one method fires per
     * selection, and a name that matches no pattern fires none.
     */
    public interface BoolthInterface {
        public void onYiPosChecked(String deviceName);

        public void onShangYingChecked(String deviceName);

        public void onTongLianChecked(String deviceName);

    }

    /**
     * Routes a payment in order. With no stored reader name, it shows a toast, opens the picker
     * and returns. If a value of length 12 or 18 is stored under the orderNo key, it opens
     * MposPayReInstallActivity with that value. Otherwise it starts SwipeActivity for a tonglian
     * or shangying reader. A yipos name, or a name matching no pattern, starts nothing. The
     * activity parameter is used here, while the picker uses the field.
     */
    public void doMposConsume(Activity activity, String orderNo, String orderId, String orderType, double amount, String payer, String phone) {
        String deviceName = PreferenceUtil.getString(activity, "default_device", "");
        // The preference key is the order number itself, so each order has its own saved value; an
        // order with nothing saved reads "" and goes to the swipe path.
        String tranRefNum = PreferenceUtil.getString(activity, orderNo, "");
        if (deviceName.length() == 0) {
            WLToastUtil.showInCenter(activity.getApplicationContext(), "请先选择蓝牙刷卡器");
            showBlueToothDialog();
            return;
        } else if (tranRefNum.length() == 12 || tranRefNum.length() == 18) {
            Intent confirm = new Intent(activity, MposPayReInstallActivity.class);
            confirm.putExtra("deviceName", deviceName);
            confirm.putExtra("orderNo", orderNo);
            confirm.putExtra("amount", amount);
            confirm.putExtra("tranRefNum", tranRefNum);
            activity.startActivity(confirm);
            CustomUtils.openTransparent(activity);
        } else {
            if (MposConfig.pattern_tonglian.matcher(deviceName).matches()) {
                AipSharedPreferences aipSharedPreferences = AipSharedPreferences.getInstance(activity);
                AIPDeviceInfo prevDevice = aipSharedPreferences.getDeviceInfo();
                // Without a stored identifier the name is cleared, so the next doMposConsume call
                // opens the picker; this call still starts the swipe.
                if (prevDevice == null || TextUtils.isEmpty(prevDevice.getIdentifier())) {
                    PreferenceUtil.setString(activity, "default_device", "");
                }
                // These global reader parameters are set only on the tonglian path, before
                // SwipeActivity starts.
                AipGlobalParams.SOCKETTIMEOUT = 30;
                AipGlobalParams.VOIDNUMBER = 2;
                Intent intent = new Intent(activity, SwipeActivity.class);
                // Debug builds charge a fixed 0.10 here and 0.01 on the shangying path, instead of
                // the order amount.
                if (WLAppData.DEBUG) {
                    intent.putExtra("amount", 0.10);
                } else {
                    intent.putExtra("amount", amount);
                }
                intent.putExtra("orderId", orderId);
                intent.putExtra("orderNo", orderNo);
                intent.putExtra("orderType", orderType);
                intent.putExtra("telephone", phone);
                intent.putExtra("payer", payer);
                activity.startActivity(intent);
                CustomUtils.openTransparent(activity);
            } else if (MposConfig.pattern_shangying.matcher(deviceName).matches()) {
                AipSharedPreferences aipSharedPreferences = AipSharedPreferences.getInstance(activity);
                AIPDeviceInfo prevDevice = aipSharedPreferences.getDeviceInfo();
                if (prevDevice == null || TextUtils.isEmpty(prevDevice.getIdentifier())) {
                    PreferenceUtil.setString(activity, "default_device", "");
                }
                Intent intent = new Intent(activity, SwipeActivity.class);
                if (WLAppData.DEBUG) {
                    intent.putExtra("amount", 0.01);
                } else {
                    intent.putExtra("amount", amount);
                }
                intent.putExtra("orderId", orderId);
                intent.putExtra("orderNo", orderNo);
                intent.putExtra("orderType", orderType);
                intent.putExtra("telephone", phone);
                intent.putExtra("payer", payer);
                activity.startActivity(intent);
                CustomUtils.openTransparent(activity);
            }
            return;
        }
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

    public void setLoginlistener(DeviceLoginListener deviceLoginListener) {
        this.deviceLoginListener = deviceLoginListener;
    }

    /**
     * Static, so the picker callback can call it with only an activity. It reads default_device
     * and returns unless that name matches tonglian. Otherwise it closes the "M35" reader from
     * AIPReaderFactoryManager when that reader is connected, and it does nothing with the close
     * callback. Exceptions are printed, not rethrown.
     */
    public static void realeaseDevice(Activity activity) {
        try {
            String deviceName = PreferenceUtil.getString(activity, "default_device", "");
            if (deviceName == null || !MposConfig.pattern_tonglian.matcher(deviceName).matches()) {
                return;
            }
            AIPReaderInterface aipReaderInterface = AIPReaderFactoryManager.getFactory("M35").getAIPReaderInstance();
            if (aipReaderInterface != null && aipReaderInterface.isConnected()) {
                aipReaderInterface.closeDevice(new AIPReaderListeners.CloseDeviceListener() {

                    @Override
                    public void closeSucc() {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 初始化设备
     */
    public void initDevice(String type, String payType) {
        // Acts only for type "2ShopReceivables" with payType "刷卡". A tonglian reader then logs in
        // unless TERMLOGINFLAG is 1, and a shangying reader logs in unless SY_HAS_LOGIN is set;
        // the getters build the helpers on demand.
        String deviceName = PreferenceUtil.getString(activity, "default_device", "");
        if ("2ShopReceivables".equals(type) && "刷卡".equals(payType)) {
            if (MposConfig.pattern_tonglian.matcher(deviceName).matches()) {
                if (AipGlobalParams.TERMLOGINFLAG != 1) {
                    getAllinpayutil().checkLogin();
                }
            } else if (MposConfig.pattern_shangying.matcher(deviceName).matches()) {
                if (!MposConfig.SY_HAS_LOGIN) {
                    getSypay().doDeviceLogin();
                }
            }
        }
    }

    /**
     * Builds the helper on first use and attaches the login listener only at creation, so a
     * listener set afterwards does not reach an existing helper.
     */
    public AllinPayUtil getAllinpayutil() {
        if (allinpayutil == null) {
            allinpayutil = new AllinPayUtil(activity);
            if (deviceLoginListener != null) {
                allinpayutil.setDeviceLoginListener(deviceLoginListener);
            }
        }
        return allinpayutil;
    }

    /**
     * Builds SYPayUtil on first use; this helper is never given the login listener.
     */
    public SYPayUtil getSypay() {
        if (sypay == null) {
            sypay = new SYPayUtil(activity);
        }
        return sypay;
    }

    /**
     * Replaces the helper directly; passing null lets the getter rebuild it on the next call.
     */
    public void setAllinpayutil(AllinPayUtil allinpayutil) {
        this.allinpayutil = allinpayutil;
    }

    public void setSypay(SYPayUtil sypay) {
        this.sypay = sypay;
    }

}
