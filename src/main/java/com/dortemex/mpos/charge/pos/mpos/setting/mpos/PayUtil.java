/*
 * Lets the user pick a Bluetooth card reader, switches the app between reader families, and sends
 * a card payment to the right screen. The chosen reader's name is kept in the "default_device"
 * preference, and its AIPDeviceInfo is kept in AipSharedPreferences. showBlueToothDialog updates
 * both, resets login state, tears down the old reader, swaps the AllinPayUtil or SYPayUtil helper,
 * and reports the new family through BoolthInterface. doMposConsume and initDevice then read
 * "default_device" to start a payment or a sign-in. The helpers are built lazily by their getters,
 * which attach the DeviceLoginListener only when they create the AllinPayUtil.
 */
package com.dortemex.mpos.charge.pos.mpos.setting.mpos;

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
import com.dortemex.mpos.charge.pos.mpos.setting.mpos.allinpay.AllinPayUtil;
import com.dortemex.mpos.charge.pos.mpos.setting.mpos.shangying.SYPayUtil;
import com.dortemex.mpos.charge.pos.utils.CustomUtils;
import com.dortemex.mpos.charge.pos.utils.MposConfig;
import com.dortemex.mpos.charge.pos.utils.PreferenceUtil;
import com.dortemex.mpos.utils.WLAppData;
import com.dortemex.mpos.utils.WLToastUtil;

import java.lang.ref.WeakReference;

public class PayUtil {
    private Activity activity;
    /**
     * Helpers for the tonglian and shangying families. A switch in the dialog usually nulls the
     * other family's helper, so the next getter call builds a fresh one.
     */
    public SYPayUtil sypay;
    public AllinPayUtil allinpayutil;
    /**
     * May be null; every call to it is guarded. Each handled selection fires at most one of its
     * callbacks, with the new reader's name.
     */
    private BoolthInterface boolthInterface;
    /**
     * Used only when an AllinPayUtil is created, so set it before the first getAllinpayutil call
     * or reader selection; an existing helper never receives a later listener.
     */
    private DeviceLoginListener deviceLoginListener;
    private BluetoothDialog blueDialog;

    /**
     * Which callback fires depends on which MposConfig pattern the selected name matches; a name
     * matching no pattern fires none.
     */
    public interface BoolthInterface{
        void onTongLianChecked(String string);
        void onShangYingChecked(String string);
        void onYiPosChecked(String string);
    }

    /**
     * A WeakReference is created here, but the activity is kept in a plain field.
     */
    public PayUtil(Activity activity,BoolthInterface boolthInterface){
        WeakReference<Activity> tempWeak=new WeakReference<Activity>(activity);
        this.activity=tempWeak.get();
        this.boolthInterface=boolthInterface;
    }

    /**
     * Leaves boolthInterface null; setBoolthInterface can supply one later.
     */
    public PayUtil(Activity activity){
        WeakReference<Activity> tempWeak=new WeakReference<Activity>(activity);
        this.activity=tempWeak.get();
    }

    public void showBlueToothDialog(){
        blueDialog = new BluetoothDialog(activity, R.style.AlertDialogStyle,
                new BluetoothDialog.BooltoothChoseListener() {
                    @Override
                    public void onDeviceSelected(AIPDeviceInfo deviceInfo) {
                        // A null selection or an empty name is ignored and nothing is stored.
                        if(null!=deviceInfo&&!deviceInfo.getName().equals("")) {
                            // The new name is saved at once so that doMposConsume and initDevice
                            // see it; the tonglian teardown below briefly overwrites it.
                            PreferenceUtil.setString(activity,"default_device",deviceInfo.getName());
                            // The previously stored reader decides the path. With no stored
                            // reader, or the same name chosen again, control falls through to the
                            // plain handling below.
                            AIPDeviceInfo aDeviceInfo = AipSharedPreferences.getInstance(activity).getDeviceInfo();
                            if (null!=aDeviceInfo){
                                String deviceInfoName = aDeviceInfo.getName();
                                if (!deviceInfoName.equals(deviceInfo.getName())){
                                    // Clearing both login times forces a fresh sign-in after a
                                    // change of reader.
                                    PreferenceUtil.setString(activity,"tonglian_login_time","");
                                    PreferenceUtil.setString(activity,"shangying_login_time","");

                                    // The old reader's family picks the teardown: a tonglian
                                    // reader is released through realeaseDevice, a shangying
                                    // reader through sypay.closeDevice, and a yipos reader needs
                                    // none.
                                    if (MposConfig.pattern_tonglian.matcher(deviceInfoName).matches()) {
                                        // realeaseDevice reads default_device, so it holds the
                                        // previous reader's name while that reader is released.
                                        PreferenceUtil.setString(activity,"default_device",deviceInfoName);
                                        realeaseDevice(activity);
                                        PreferenceUtil.setString(activity,"default_device",deviceInfo.getName());
                                        if (MposConfig.pattern_tonglian.matcher(deviceInfo.getName()).matches()) {
                                            // Clearing the last login date and setting
                                            // TERMLOGINFLAG to 0 marks the terminal as not signed
                                            // in, so initDevice will call checkLogin.
                                            PreferenceUtil.getInstance().saveString("allinpaylastlogindate", "");
                                            AipGlobalParams.TERMLOGINFLAG = 0;
                                            if (boolthInterface != null) {
                                                boolthInterface.onTongLianChecked(deviceInfo.getName());
                                            }
                                            if (null == allinpayutil) {
                                                allinpayutil = new AllinPayUtil(activity);
                                                if (deviceLoginListener != null) {
                                                    allinpayutil.setDeviceLoginListener(deviceLoginListener);
                                                }
                                            }
                                            // Dropping the shangying helper means getSypay builds
                                            // a new one if that family is chosen again.
                                            sypay = null;
                                        }else if (MposConfig.pattern_shangying.matcher(deviceInfo.getName()).matches()) {
                                            // Resetting SY_HAS_LOGIN makes initDevice run
                                            // doDeviceLogin on the newly chosen shangying reader.
                                            MposConfig.SY_HAS_LOGIN = false;
                                            if (boolthInterface != null) {
                                                boolthInterface.onShangYingChecked(deviceInfo.getName());
                                            }
                                            allinpayutil = null;
                                            if (null == sypay) {
                                                sypay = new SYPayUtil(activity);
                                            }
                                        }else if (MposConfig.pattern_yipos.matcher(deviceInfo.getName()).matches()||MposConfig.pattern_yipos2.matcher(deviceInfo.getName()).matches()){
                                            if(boolthInterface!=null){
                                                boolthInterface.onYiPosChecked(deviceInfo.getName());
                                            }
                                            allinpayutil = null;
                                        }
                                    }else if (MposConfig.pattern_shangying.matcher(deviceInfoName).matches()){
                                        // sypay may never have been built, so it is closed only if
                                        // present.
                                        if (null!=sypay){
                                            sypay.closeDevice();
                                        }
                                        if (MposConfig.pattern_tonglian.matcher(deviceInfo.getName()).matches()) {
                                            AipGlobalParams.TERMLOGINFLAG = 0;
                                            PreferenceUtil.getInstance().saveString("allinpaylastlogindate", "");
                                            if (boolthInterface != null) {
                                                boolthInterface.onTongLianChecked(deviceInfo.getName());
                                            }
                                            if (null == allinpayutil) {
                                                allinpayutil = new AllinPayUtil(activity);
                                                if (deviceLoginListener != null) {
                                                    allinpayutil.setDeviceLoginListener(deviceLoginListener);
                                                }
                                            }
                                            sypay = null;
                                        }else if (MposConfig.pattern_shangying.matcher(deviceInfo.getName()).matches()) {
                                            if (boolthInterface != null) {
                                                boolthInterface.onShangYingChecked(deviceInfo.getName());
                                            }
                                            // Moving from one shangying reader to another with a
                                            // different name resets the stored SYPayLocalVersion
                                            // to a fixed value.
                                            if (!deviceInfo.getName().equals(deviceInfoName)) {
                                                PreferenceUtil.getInstance().saveString("SYPayLocalVersion", "01-01-05");
                                            }
                                            MposConfig.SY_HAS_LOGIN = false;
                                            if (null == sypay) {
                                                sypay = new SYPayUtil(activity);
                                            }
                                        }else if (MposConfig.pattern_yipos.matcher(deviceInfo.getName()).matches()||MposConfig.pattern_yipos2.matcher(deviceInfo.getName()).matches()){
                                            if(boolthInterface!=null){
                                                boolthInterface.onYiPosChecked(deviceInfo.getName());
                                            }
                                            sypay = null;
                                        }
                                    } else if (MposConfig.pattern_yipos.matcher(deviceInfoName).matches()||MposConfig.pattern_yipos2.matcher(deviceInfoName).matches()){
                                        if (MposConfig.pattern_tonglian.matcher(deviceInfo.getName()).matches()){
                                            AipGlobalParams.TERMLOGINFLAG = 0;
                                            if (boolthInterface != null) {
                                                boolthInterface.onTongLianChecked(deviceInfo.getName());
                                            }
                                            if (null == allinpayutil) {
                                                allinpayutil = new AllinPayUtil(activity);
                                                if (deviceLoginListener != null) {
                                                    allinpayutil.setDeviceLoginListener(deviceLoginListener);
                                                }
                                            }
                                        }else if (MposConfig.pattern_shangying.matcher(deviceInfo.getName()).matches()) {
                                            MposConfig.SY_HAS_LOGIN = false;
                                            if (boolthInterface != null) {
                                                boolthInterface.onShangYingChecked(deviceInfo.getName());
                                            }
                                            if (null == sypay) {
                                                sypay = new SYPayUtil(activity);
                                            }
                                        }else if (MposConfig.pattern_yipos.matcher(deviceInfo.getName()).matches()||MposConfig.pattern_yipos2.matcher(deviceInfo.getName()).matches()){
                                            if(boolthInterface!=null){
                                                boolthInterface.onYiPosChecked(deviceInfo.getName());
                                            }
                                        }
                                    }
                                    // The new device info is stored and the method returns, so the
                                    // fallback below runs only when there was no stored reader or
                                    // the same one was chosen.
                                    AipSharedPreferences.getInstance(activity).setDeviceInfo(deviceInfo);
                                    return;
                                }
                            }
                            // Fallback path: the login times and SY_HAS_LOGIN are left alone. Only
                            // a tonglian choice resets TERMLOGINFLAG, and a yipos choice touches
                            // no helper.
                            if (MposConfig.pattern_tonglian.matcher(deviceInfo.getName()).matches()) {
                                AipGlobalParams.TERMLOGINFLAG=0;
                                if(boolthInterface!=null){
                                    boolthInterface.onTongLianChecked(deviceInfo.getName());
                                }
                                if(null==allinpayutil){
                                    allinpayutil=new AllinPayUtil(activity);
                                    if(deviceLoginListener!=null){
                                        allinpayutil.setDeviceLoginListener(deviceLoginListener);
                                    }
                                }
                                sypay=null;
                            } else if (MposConfig.pattern_shangying.matcher(deviceInfo.getName()).matches()) {
                                if(boolthInterface!=null){
                                    boolthInterface.onShangYingChecked(deviceInfo.getName());
                                }
                                allinpayutil=null;
                                if(null==sypay){
                                    sypay=new SYPayUtil(activity);
                                }
                            }else if (MposConfig.pattern_yipos.matcher(deviceInfo.getName()).matches()||MposConfig.pattern_yipos2.matcher(deviceInfo.getName()).matches()){
                                if(boolthInterface!=null){
                                    boolthInterface.onYiPosChecked(deviceInfo.getName());
                                }
                            }
                            AipSharedPreferences.getInstance(activity).setDeviceInfo(deviceInfo);
                        }
                    }
                });
        // The dialog's selection arrives later through onDeviceSelected, not before show()
        // returns.
        blueDialog.show();
    }

    /**
     * 刷卡
     * @param activity
     */
    public void doMposConsume(Activity activity, String oriderNo, String bizOrderNo, String orderNature, double amt, String appCode, String phoneNo){
        // The reader comes from "default_device", and any reference number already stored for the
        // order comes from a preference keyed by oriderNo.
        String currentDevice= PreferenceUtil.getString(activity, "default_device", "");
        String tranRefNum = PreferenceUtil.getString(activity, oriderNo, "");
        // With no reader chosen, the payment does not start: the user sees a toast and the picker,
        // and must try paying again after choosing.
        if(currentDevice.length()==0){
            WLToastUtil.showInCenter(activity.getApplicationContext(),"请先选择蓝牙刷卡器");
            showBlueToothDialog();
        }else {
            // A stored reference number of 12 or 18 characters means this order was already sent
            // to a reader, so the user is routed to MposPayReInstallActivity instead of being
            // charged again. An empty or other-length value falls through to the reader checks.
            if (tranRefNum.length() == 12 ||tranRefNum.length() == 18 ) {
                //该订单已存在参考号，请通过重新安装查询支付结果
                Intent intent = new Intent(activity, MposPayReInstallActivity.class);
                intent.putExtra("deviceName", currentDevice);
                intent.putExtra("orderNo", oriderNo);
                intent.putExtra("amount", amt);
                intent.putExtra("tranRefNum", tranRefNum);
                activity.startActivity(intent);
                CustomUtils.openTransparent(activity);
            }else if (MposConfig.pattern_tonglian.matcher(currentDevice).matches()) {
                AIPDeviceInfo aipDeviceInfo =  AipSharedPreferences.getInstance(activity).getDeviceInfo();
                // Missing device info or an empty identifier clears "default_device", but
                // SwipeActivity still opens for this call; the next call will ask for a reader.
                if(aipDeviceInfo==null||TextUtils.isEmpty(aipDeviceInfo.getIdentifier())){
                    PreferenceUtil.setString(activity,"default_device","");
                }
                // VOIDNUMBER is a global setting read elsewhere; its value here is left as is.
                AipGlobalParams.SOCKETTIMEOUT=30;//超时时间 30s
                AipGlobalParams.VOIDNUMBER=2;
                Intent intent=new Intent(activity, SwipeActivity.class);
                // Debug builds charge a fixed small amount (0.1 here, 0.01 for shangying) instead
                // of amt.
                if(WLAppData.DEBUG){
                    intent.putExtra("amount",0.1);
                }else {
                    intent.putExtra("amount",amt);
                }
                intent.putExtra("orderId",bizOrderNo);
                intent.putExtra("orderNo",oriderNo);
                intent.putExtra("orderType",orderNature);
                intent.putExtra("telephone",phoneNo);
                intent.putExtra("payer",appCode);
                activity.startActivity(intent);

                // Called right after startActivity for the new screen.
                CustomUtils.openTransparent(activity);

            }else if (MposConfig.pattern_shangying.matcher(currentDevice).matches()){
                AIPDeviceInfo aipDeviceInfo =  AipSharedPreferences.getInstance(activity).getDeviceInfo();
                if(aipDeviceInfo==null||TextUtils.isEmpty(aipDeviceInfo.getIdentifier())){
                    PreferenceUtil.setString(activity,"default_device","");
                }
                Intent intent2=new Intent(activity, SwipeActivity.class);
                if(WLAppData.DEBUG){
                    intent2.putExtra("amount",0.01);
                }else {
                    intent2.putExtra("amount",amt);
                }
                intent2.putExtra("orderId",bizOrderNo);
                intent2.putExtra("orderNo",oriderNo);
                intent2.putExtra("orderType",orderNature);
                intent2.putExtra("telephone",phoneNo);
                intent2.putExtra("payer",appCode);
                activity.startActivity(intent2);

                CustomUtils.openTransparent(activity);

            }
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
     * Only the name in "default_device" decides what is released, so callers switching readers
     * must write the old name there first. Only tonglian names lead to a close. The close runs
     * only when the reader reports a connection, and nothing waits for closeSucc.
     */
    public static void realeaseDevice(Activity activity){//需要释放设备
        try {
            String defaultDevice= PreferenceUtil.getString(activity,"default_device","");
            if(defaultDevice!=null&&MposConfig.pattern_tonglian.matcher(defaultDevice).matches()){
                //释放设备
                AIPReaderInterface aipReaderInterface= AIPReaderFactoryManager.getFactory("M35").getAIPReaderInstance();
                if(null!=aipReaderInterface&&aipReaderInterface.isConnected()){
                    aipReaderInterface.closeDevice(new AIPReaderListeners.CloseDeviceListener() {
                        @Override
                        public void closeSucc() {
                        }
                    });
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only the "2ShopReceivables" page with payType "刷卡" triggers anything. There, a tonglian
     * reader signs in unless TERMLOGINFLAG is 1, and a shangying reader signs in unless
     * SY_HAS_LOGIN is set.
     */
    public void initDevice(String page,String payType){
        if("2ShopReceivables".equals(page)){//收款页面
            String currentDevice=PreferenceUtil.getString(activity,"default_device","");
            if("刷卡".equals(payType)){
                if(MposConfig.pattern_tonglian.matcher(currentDevice).matches()){
                    //通联设备
                    if(AipGlobalParams.TERMLOGINFLAG!=1){//是否已签到
                        // The getter is used rather than the field so that a helper dropped by the
                        // dialog is rebuilt before checkLogin.
                        getAllinpayutil().checkLogin();
                    }
                }else if(MposConfig.pattern_shangying.matcher(currentDevice).matches()){
                    if(!MposConfig.SY_HAS_LOGIN){
                        getSypay().doDeviceLogin();
                    }
                }else if(MposConfig.pattern_yipos.matcher(currentDevice).matches()||MposConfig.pattern_yipos2.matcher(currentDevice).matches()){
                    //易pos设备
                }
            }
        }
    }

    /**
     * Builds the helper on first use and attaches the login listener only at that moment.
     */
    public AllinPayUtil getAllinpayutil() {
        if(null==allinpayutil){
            allinpayutil=new AllinPayUtil(activity);
            if(deviceLoginListener!=null){
                allinpayutil.setDeviceLoginListener(deviceLoginListener);
            }

        }
        return allinpayutil;
    }

    /**
     * Builds the helper on first use; SYPayUtil gets no login listener.
     */
    public SYPayUtil getSypay() {
        if(null==sypay){
            sypay=new SYPayUtil(activity);
        }
        return sypay;
    }

    /**
     * Passing null makes the next getAllinpayutil call build a new helper.
     */
    public void setAllinpayutil(AllinPayUtil allinpayutil) {
        this.allinpayutil = allinpayutil;
    }

    /**
     * Passing null makes the next getSypay call build a new helper.
     */
    public void setSypay(SYPayUtil sypay) {
        this.sypay = sypay;
    }
}
