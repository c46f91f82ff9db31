package com.dortemex.mpos.charge.pos.mpos.shangying;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.norvedex.core.model.AipSharedPreferences;
import com.landicorp.android.basetran.shangying.LandiTrans;
import com.landicorp.android.basetran.shangying.LandiTransData;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.dortemex.mpos.R;
import com.dortemex.mpos.charge.correspond.message.msgaction.acImpl.SYActionImpl;
import com.dortemex.mpos.charge.pos.OnTradeCompleteListener;
import com.dortemex.mpos.charge.pos.mpos.SwipeActivity;
import com.dortemex.mpos.charge.pos.utils.Constant;
import com.dortemex.mpos.charge.pos.utils.MposConfig;
import com.dortemex.mpos.charge.pos.utils.NetworkUtil;
import com.dortemex.mpos.charge.pos.utils.PreferenceUtil;
import com.dortemex.mpos.charge.pos.utils.WLDateUtil;
import com.dortemex.mpos.exceptions.CustomException;
import com.dortemex.mpos.monitor.AccountSender;
import com.dortemex.mpos.pay.h5.H5ResponseActivity;
import com.dortemex.mpos.utils.WLStrUtil;
import com.dortemex.mpos.utils.WLToastUtil;
import java.io.File;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <br/>功能描述：上银支付交易类
 */

public class SYTrade implements Runnable{

    public static List<ExecutorService> executorList = new LinkedList<ExecutorService>();
    /**
     * Status codes written here and sent to the H5 presenter: "0" pay success, "4" pay failure,
     * "5" settle failure, "6" settle success, "7" void success, "8" void failure.
     */
    SYResultData startdata;
    /**
     * Single-thread executor, so anything submitted through it runs one task at a time, in
     * submission order.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    Handler handler;
    double amount;
    private Activity mactivity;
    private Activity h5Act;
    String dialogmsg;
    private int tradeType;
    Bitmap signData;
    String traceNo;
    long costtime;
    private long voidtime;
    private String sessionId;
    private int voidtimes;
    private OnTradeCompleteListener ontradeCompleteListener;
    private SYPayUtil sypayutil;
    private SYTradeInterfaces.OnSignUploadListener signUploadListener;

    LandiTrans.LandiTransResult sytransresult;
    /**
     * Device callbacks only store their arguments in the shared startdata and post a result code:
     * 201 for success, 202 for progress, 203 for failure. The handler reads startdata when it
     * processes the message, so it sees whatever the latest callback wrote, not a copy taken at
     * posting time.
     */
    private LandiTrans.LandiTransResult lianditransresult = new LandiTrans.LandiTransResult() {
        @Override
        public void onSucc(LandiTransData data) {
            // A success clears arg0 and arg1 so that handler branches reading them do not pick up
            // text left by an earlier progress or failure callback.
            startdata.setArg0(null);
            startdata.setArg1(null);
            startdata.setData(data);
            // With null data the fields are still cleared, but no message is posted, so a null
            // success never reaches the handler.
            if (data != null){
                sendEmptyMsg(201);
            }

        }
        @Override
        public void onProgress(String code, String desc, LandiTransData data) {
            startdata.setArg0(code);
            startdata.setArg1(desc);
            startdata.setData(data);
            // Trade type 104 posts through sendMessage while every other type uses sendEmptyMsg;
            // either way the handler takes the result from startdata.
            if (tradeType == 104){
                sendMessage(202);
            }else{
                sendEmptyMsg(202);
            }
        }

        @Override
        public void onFail(String code, String desc, LandiTransData data) {
            startdata.setArg0(code);
            startdata.setArg1(desc);
            startdata.setData(data);
            if (tradeType == 104){
                sendMessage(203);
            }else{
                sendEmptyMsg(203);
            }

        }

    };

    LandiTrans.LandiTransResult voidTransResult = new LandiTrans.LandiTransResult() {

        @Override
        public void onSucc(LandiTransData data) {
            // The location tag is built from stack frame 2, which on Android is the method making
            // the call, giving a string such as File.java:57行.
            AccountSender.doVoidResultEventAccount("REVERSE",startdata.orderNo,"shangying",data.getResCode(), Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
            if (data != null){
                if("00".equals(data.getResCode())){//冲正成功
                    // voidtime holds the start timestamp until this point and the elapsed
                    // milliseconds afterwards. For example, a void started at 10000 and answered
                    // at 12500 leaves 2500.
                    voidtime = System.currentTimeMillis() - voidtime;
                }else if("12".equals(data.getResCode())){

                }else if("25".equals(data.getResCode())){

                }
            }
            startdata.setData(data);

            startdata.setPayType("REVERSE");
            // Code "7" is set for every void success callback, whatever resCode the device
            // returned.
            startdata.setCode("7");
            // The device reports date and time as separate fields; they are joined before
            // formatting. A blank date falls back to the current time.
            if (WLStrUtil.isNotBlank(startdata.getData().getTransDate())){
                if (sypayutil!=null){
                    sypayutil.getLoginlistener().voidInfo(true, WLDateUtil.formatSYPayDate(startdata.getData().getTransDate()+startdata.getData().getTransTime()));
                }
            }else {//日期为空时以当前时间作为冲正时间
                if (sypayutil!=null){
                    sypayutil.getLoginlistener().voidInfo(true, WLDateUtil.getNowSystemTime());
                }
            }

            if (h5Act != null && h5Act instanceof H5ResponseActivity){
                try {
                    ((H5ResponseActivity)h5Act).getPayPresenter().informSY(startdata);
                } catch(Exception e){
                    // Only CustomException is reported to AccountSender; any other exception from
                    // the presenter is printed and the flow continues.
                    if (e instanceof CustomException) {
                        AccountSender.exceptionAccount("0",((CustomException) e).getMsg(), Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                    }
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFail(String code, String desc, LandiTransData data) {
            // A failed void is retried while voidtimes is below 2, so starting from 0 there are at
            // most three void attempts. After that the outcome is requested with a result-confirm
            // call instead.
            if (voidtimes < 2) {
                voidtimes++;
                voidtime = System.currentTimeMillis() - voidtime;
                // Restarts the void clock at the moment the retry is issued.
                voidtime = System.currentTimeMillis();
                if (sypayutil!=null){
                    sypayutil.doVoid(voidTransResult,startdata.getData().getSessionId());
                }
            }else {
                // After the last retry voidtime keeps the elapsed time of the final attempt.
                voidtime = System.currentTimeMillis() - voidtime;
                if (sypayutil!=null){
                    sypayutil.doResultConfirm(resultComfirmTransResult,startdata.getData().getSessionId());
                }
            }
        }

        @Override
        public void onProgress(String code, String desc, LandiTransData data) {
        }
    };

    LandiTrans.LandiTransResult resultComfirmTransResult = new LandiTrans.LandiTransResult() {

        @Override
        public void onSucc(LandiTransData data) {
            // Without session data the device decides. If isNeededVoid is "1", another void is
            // started using the session id from the shared order info. Anything else is reported
            // as a void failure (code "8") and the activity is closed.
            if (data.sessionTransData == null){
                if ("1".equals(data.isNeededVoid)){
                    if (sypayutil!=null){
                        voidtime = System.currentTimeMillis();
                        // The void timer restarts here because voidTransResult subtracts it again
                        // when this void returns.
                        sypayutil.doVoid(voidTransResult,(String)Constant.getOrderinfo().get("sessionId"));
                    }
                }else {//不需要冲正
                    //冲正失败
                    AccountSender.doVoidResultEventAccount("REVERSE",startdata.orderNo,"shangying","void fail",Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                    startdata.setData(data);
                    startdata.setPayType("REVERSE");
                    startdata.setCode("8");
                    if (h5Act != null && h5Act instanceof H5ResponseActivity){
                        try {
                            ((H5ResponseActivity)h5Act).getPayPresenter().informSY(startdata);
                        } catch(Exception e){
                            if (e instanceof CustomException) {
                                AccountSender.exceptionAccount("0",((CustomException) e).getMsg(), Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                            }
                            e.printStackTrace();
                        }
                    }
                    mactivity.finish();
                }
            }else{
                // The session data is installed only to test its result. When the test passes,
                // startdata is switched back to the outer confirm data before reporting. When it
                // fails, nothing is reported and the activity stays open.
                startdata.setData((LandiTransData)data.sessionTransData);
                // Both the "00" code and the exact description text must match for the void to be
                // reported as done.
                if (startdata.getData().getResCode().equals("00") && "00交易成功".equals(startdata.getData().getTrans_result_desc())){
                    startdata.setData(data);
                    startdata.setPayType("REVERSE");
                    startdata.setCode("7");
                    if (h5Act != null && h5Act instanceof H5ResponseActivity){
                        try {
                            ((H5ResponseActivity)h5Act).getPayPresenter().informSY(startdata);
                        } catch(Exception e){
                            if (e instanceof CustomException) {
                                AccountSender.exceptionAccount("0",((CustomException) e).getMsg(), Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                            }
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        @Override
        public void onFail(String code, String desc, LandiTransData data) {
            voidtime = System.currentTimeMillis() - voidtime;
            startdata.setData(data);
            startdata.setPayType("REVERSE");
            startdata.setCode("8");
            if (h5Act != null && h5Act instanceof H5ResponseActivity){
                try {
                    ((H5ResponseActivity)h5Act).getPayPresenter().informSY(startdata);
                } catch(Exception e){
                    if (e instanceof CustomException) {
                        AccountSender.exceptionAccount("0",((CustomException) e).getMsg(), Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                    }
                    e.printStackTrace();
                }
            }
            mactivity.finish();
        }

        @Override
        public void onProgress(String code, String desc, LandiTransData data) {

        }
    };

    public SYTrade(Activity mactivity, Activity h5Act, int tradeType, String dialogmsg, Bitmap signData, String traceNo, SYPayUtil sypayUtil, SYTradeInterfaces.OnSignUploadListener signUploadListener) {
        super();
        // Every instance adds its executor to the shared static list, so whoever holds the list
        // can reach the executors of all trades created so far.
        executorList.add(executorService);
        // Handler(Callback) without a Looper argument binds to the constructing thread's Looper
        // and throws if that thread has none. Most cases touch views, dialogs and toasts, so
        // construction belongs on the main thread. msg.what is matched against trade types and
        // msg.arg1 against 201/202/203.
        this.handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                switch (msg.what) {
                // Posted 4000 ms after a firmware flash in case 110. The toast is skipped if the
                // activity is already finishing.
                case 2000:
                    dismissDialog();
                    if (!SYTrade.this.mactivity.isFinishing()){
                        Toast.makeText(SYTrade.this.mactivity,"蓝牙刷卡器升级成功,请在MPOS上按确认键,再在APP上点签到",Toast.LENGTH_LONG).show();
                    }
                    break;
                case 100:
                    if (SYTrade.this.dialogmsg != null) {
                        showDialog(SYTrade.this.dialogmsg);
                    }
                    break;
                case 101:
                    dismissDialog();
                    // Case 101 reacts only to success and failure; progress messages are ignored.
                    if (msg.arg1 == 201) {
                        if (ontradeCompleteListener != null) {
                            ontradeCompleteListener.onTradeComplete();
                        }
                    } else if(msg.arg1 == 203){
                        costtime = System.currentTimeMillis() - costtime;
                        if (sypayutil.loginlistener != null ){
                            sypayutil.loginlistener.openFail();
                        }
                    }
                    break;
                case 102:
                    if (msg.arg1 == 201) {
                        dismissDialog();
                        // A success without device data only dismisses the dialog: no login flag
                        // is set and no listener is called.
                        if (startdata.getData() != null ) {
                            MposConfig.SY_HAS_LOGIN = true;
                            String time = WLDateUtil.getDateTime(new Date());
                            // The login day and the full timestamp are stored under separate keys;
                            // the same timestamp is passed to the login listener.
                            PreferenceUtil.getInstance().saveString("sypay_lastlogindate",WLDateUtil.getToadayDate());
                            PreferenceUtil.getInstance().saveString("shangying_login_time",time);
                            costtime = System.currentTimeMillis() - costtime;
                            if (sypayutil.loginlistener != null ){
                                sypayutil.loginlistener.onloginSuccess(time);
                            }else {
                                showToast("签到成功");
                            }
                            if (ontradeCompleteListener != null) {
                                ontradeCompleteListener.onTradeComplete();
                            }
                        }
                    } else if (msg.arg1==202){
                        showDialog(startdata.getArg1());
                    } else if(msg.arg1 == 203){
                        dismissDialog();
                        MposConfig.SY_HAS_LOGIN = false;
                        costtime = System.currentTimeMillis() - costtime;
                        if ("接收数据失败".equals(startdata.getArg1())) {
                            MposConfig.isSYPayOK = false;
                        }
                        // A work-key update failure clears the main-key flag and runs trade 107.
                        // Trade 107 starts a new 102 when it succeeds, so login is retried once
                        // the main key has been loaded again.
                        if ("01".equals(startdata.getArg0())&& "更新工作密钥失败".equals(startdata.getArg1())){
                            PreferenceUtil.setBoolean(SYTrade.this.mactivity, "symposmainkeyhasload", false,"TUHU_MERCHANT");
                            showToast("签到失败,正在重试");
                            new SYTrade(SYTrade.this.mactivity,SYTrade.this.h5Act,107,"正在下载主密钥……",sypayutil).start();
                        }else{
                            showToast("签到失败");
                        }
                    }

                    break;
                case 103:
                    // With an external sytransresult the handler only forwards results; the
                    // built-in payment flow below runs only when it is null.
                    if (sytransresult == null) {
                        if (msg.arg1 == 201) {
                            if (SYTrade.this.mactivity!= null){
                                SYTrade.this.mactivity.findViewById(R.id.ll_pay).setEnabled(false);
                                // The pay control is disabled for 5 s on every payment result and
                                // re-enabled in onFinish; the 1 s ticks do nothing.
                                new CountDownTimer(5000,1000) {

                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                    }

                                    @Override
                                    public void onFinish() {
                                        SYTrade.this.mactivity.findViewById(R.id.ll_pay).setEnabled(true);
                                        cancel();
                                    }
                                }.start();
                            }
                            WLToastUtil.showInBottom("消费成功,请签字确认",0);
                            String uinfo = startdata.getData().uionChannelInfo;
                            // Only a 35-character channel string is split. Characters 0–14 become
                            // the merchant number (15 characters) and 15–22 the terminal number (8
                            // characters); the last 12 are not used. Any other length keeps the
                            // values already in data.
                            if (uinfo != null && uinfo.length() == 35){
                                startdata.getData().setMerchantNO(uinfo.substring(0,15));
                                startdata.getData().setTerminalNo(uinfo.substring(15,23));
                            }
                            // costtime was set to a start timestamp when progress code CEFF
                            // arrived, so this turns it into elapsed milliseconds. For example,
                            // CEFF at 1000 and success at 4500 gives 3500.
                            costtime = System.currentTimeMillis() - costtime;
                            // amount is a double, so concatenation yields text such as "100.0" or
                            // "12.5".
                            startdata.setAmount(amount+"");
                            startdata.setOrderNo((String)Constant.getOrderinfo().get("orderNo"));
                            startdata.setTotalTime(costtime);
                            startdata.setpSuccess(true);
                            startdata.setCode("0");
                            startdata.setPayType("PAY");
                            if (SYTrade.this.h5Act != null && SYTrade.this.h5Act instanceof H5ResponseActivity){
                                try {
                                    ((H5ResponseActivity)SYTrade.this.h5Act).getPayPresenter().informSY(startdata,new SYActionImpl(103) {
                                        @Override
                                        public void signature() {
                                            super.signature();
                                            dismissDialog();
                                            SwipeActivity.isSign = true;
                                            // The signing screen is started before finish() closes
                                            // the current activity.
                                            SYSignActivity.startSYSign(SYTrade.this.mactivity, SYTrade.this.h5Act, startdata.getData(), costtime, startdata);
                                            finish();
                                        }

                                        @Override
                                        public void finish() {
                                            super.finish();
                                            dismissDialog();
                                            SYTrade.this.mactivity.finish();
                                        }

                                    });
                                } catch(Exception e){
                                    if (e instanceof CustomException) {
                                        AccountSender.exceptionAccount("0",((CustomException) e).getMsg(), Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                                    }
                                    e.printStackTrace();
                                }
                            }
                        }else if (msg.arg1 == 202) {
                            if (SYTrade.this.mactivity!= null){
                                SYTrade.this.mactivity.findViewById(R.id.ll_pay).setEnabled(false);
                                new CountDownTimer(5000,1000) {

                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                    }

                                    @Override
                                    public void onFinish() {
                                        SYTrade.this.mactivity.findViewById(R.id.ll_pay).setEnabled(true);
                                        cancel();
                                    }
                                }.start();
                            }
                            if (startdata.getArg1() != null) {
                                if (startdata.getArg1().contains("等待用户输入密码")) {
                                    showDialog("请在刷卡器上输入密码后确认");
                                } else {
                                    showDialog(startdata.getArg1());
                                }
                            }
                            // Each CEFF progress code restarts the payment timer; other progress
                            // codes leave it unchanged.
                            if ("CEFF".equals(startdata.getArg0())){
                                costtime = System.currentTimeMillis();
                            }
                            if (SYTrade.this.mactivity instanceof SwipeActivity){
                                ((SwipeActivity)SYTrade.this.mactivity).getOntradeprogresslistener().onTradeProgress(startdata.getArg0());
                            }
                        }else if (msg.arg1 == 203) {
                            if (SYTrade.this.mactivity!= null){
                                SYTrade.this.mactivity.findViewById(R.id.ll_pay).setEnabled(false);
                                new CountDownTimer(5000,1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) { }

                                    @Override
                                    public void onFinish() {
                                        SYTrade.this.mactivity.findViewById(R.id.ll_pay).setEnabled(true);
                                        cancel();
                                    }
                                }.start();
                            }
                            // A dropped Bluetooth link only notifies openFail and leaves the
                            // switch early. No status code is set and the H5 page is not informed,
                            // although the pay control has already been disabled.
                            if (startdata.getArg1().equals("蓝牙连接已断开")) {
                                dismissDialog();
                                if (sypayutil.loginlistener!=null){
                                    sypayutil.loginlistener.openFail();
                                }
                                break;
                            } else{
                                startdata.setCode("4");
                                startdata.setAmount(amount+"");
                                startdata.setPayType("PAY");
                                if (Constant.getOrderinfo().containsKey("orderNo")){
                                    startdata.setOrderNo((String)Constant.getOrderinfo().get("orderNo"));
                                }
                            }
                            dismissDialog();
                            costtime = System.currentTimeMillis() - costtime;
                            // Failure code 0F passes the choice to the H5 presenter, which may
                            // call back settle or doVoid.
                            if ("0F".equals(startdata.getArg0())){
                                PreferenceUtil.getInstance().getBoolean("SYPayNeedSettlement", true);
                                if (SYTrade.this.h5Act != null && SYTrade.this.h5Act instanceof H5ResponseActivity){
                                    try {
                                        ((H5ResponseActivity)SYTrade.this.h5Act).getPayPresenter().informSY(startdata, new SYActionImpl(103) {
                                            @Override
                                            public void settle() {
                                                AccountSender.settleEventAccount("SETTLE",startdata.getData().orderNo,"sy_pos",Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                                                startdata.setPayType("SETTLE");
                                                if (ontradeCompleteListener != null){
                                                    ontradeCompleteListener.onTradeComplete();
                                                }
                                            }

                                            @Override
                                            public void doVoid() {
                                                super.doVoid();
                                                AccountSender.doVoidEventAccount("REVERSE",startdata.getData().orderNo,"shangying",Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                                                startdata.setPayType("REVERSE");
                                                if (sypayutil != null){
                                                    sypayutil.doVoid(voidTransResult,startdata.getData().getSessionId());
                                                }
                                            }

                                        });
                                    } catch(Exception e){
                                        if (e instanceof CustomException) {
                                            AccountSender.exceptionAccount("0",((CustomException) e).getMsg(), Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                                        }
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                // This failure text also marks SY pay as unavailable in
                                // MposConfig, as the login failure path does.
                                if ("接收数据失败".equals(startdata.getArg1())){
                                    MposConfig.isSYPayOK = false;
                                }
                                // The failure code and text are copied into data so the presenter
                                // receives them with the result. It may then call finish, doVoid
                                // or doConsumeConfirm.
                                startdata.getData().setResCode(startdata.getArg0());
                                startdata.getData().setTrans_result_desc(startdata.getArg1());
                                if (SYTrade.this.h5Act != null && SYTrade.this.h5Act instanceof H5ResponseActivity){
                                    try {
                                        ((H5ResponseActivity)SYTrade.this.h5Act).getPayPresenter().informSY(startdata, new SYActionImpl(103) {

                                            @Override
                                            public void finish() {
                                                SYTrade.this.mactivity.finish();
                                            }

                                            @Override
                                            public void doVoid() {
                                                super.doVoid();
                                                AccountSender.doVoidEventAccount("REVERSE",startdata.getData().orderNo,"shangying",Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                                                startdata.setPayType("REVERSE");
                                                if (sypayutil != null){
                                                    sypayutil.doVoid(voidTransResult,startdata.getData().getSessionId());
                                                }
                                            }

                                            @Override
                                            public void doConsumeConfirm() {
                                                super.doConsumeConfirm();
                                                if (sypayutil != null){
                                                    sypayutil.doResultConfirm(resultComfirmTransResult,startdata.getData().getSessionId());
                                                }
                                            }
                                        });
                                    } catch(Exception e){
                                        if (e instanceof CustomException) {
                                            AccountSender.exceptionAccount("0",((CustomException) e).getMsg(), Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                                        }
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    } else {
                        if (msg.arg1 == 201) {
                            dismissDialog();
                            sytransresult.onSucc(startdata.getData());
                        } else if (msg.arg1 == 202){
                            showDialog(startdata.getArg1());
                            sytransresult.onProgress(startdata.getArg0(),
                                    startdata.getArg1(), startdata.getData());
                        } else if (msg.arg1 == 203) {
                            dismissDialog();
                            sytransresult.onFail(startdata.getArg0(),
                                    startdata.getArg1(), startdata.getData());
                        }
                    }
                    break;
                case 104:
                    if (msg.arg1 == 201) {
                        dismissDialog();
                        if (SYTrade.this.signUploadListener != null) {
                            SYTrade.this.signUploadListener.onSignUploadSuccess();
                        }
                    } else if (msg.arg1 == 202) {
                        showDialog(startdata.getArg1());
                    } else if (msg.arg1 == 203) {
                        dismissDialog();
                        if (SYTrade.this.signUploadListener != null) {
                            SYTrade.this.signUploadListener.onSignUploadFailed(startdata.getArg0(),
                                    startdata.getArg1(), startdata.getData());
                        }
                    }
                    break;
                case 105:
                    if (sytransresult == null) {
                        if (msg.arg1 == 201) {
                            dismissDialog();
                        } else if (msg.arg1 == 203) {
                            dismissDialog();
                        }
                    } else {
                        if (msg.arg1 == 201) {
                            sytransresult.onSucc(startdata.getData());
                        } else if (msg.arg1 == 202) {
                            sytransresult.onProgress(startdata.getArg0(),
                                    startdata.getArg1(), startdata.getData());
                        } else if (msg.arg1 == 203) {
                            sytransresult.onFail(startdata.getArg0(),
                                    startdata.getArg1(), startdata.getData());
                        }
                    }
                    break;
                case 106:
                    if (sytransresult == null) {
                        if (msg.arg1 == 201) {
                            costtime = System.currentTimeMillis() - costtime;
                            dismissDialog();
                            // Versions are compared as integers. An unset stored new version
                            // counts as 10125.
                            int nversion = PreferenceUtil.getInstance().getInt("SYPayDeviceNewVersionCode", 10125);
                            int lversion;
                            try{
                                String version = startdata.getData().getVersion();
                                // Spaces and hyphens are stripped before parsing, so "101-08"
                                // becomes 10108; a string that still fails to parse counts as
                                // 10108.
                                lversion = Integer.parseInt(version.replace(" ","").replace("-",""));
                            } catch(NumberFormatException e){
                                e.printStackTrace();
                                lversion = 10108;
                            }
                            //如果为默认商户号和终端号，则重新执行设置参数以及下载主密钥
                            if ("000000000000000".equals(startdata.getData().getMerchantNO()) || "00000000".equals(startdata.getData().getTerminalNo())){
                                // All-zero merchant or terminal numbers start the chain 114
                                // (terminal parameters), then 107 (main key), then 102 (login).
                                // The break leaves the switch, so no completion is reported here.
                                new SYTrade(SYTrade.this.mactivity,SYTrade.this.h5Act,114,"正在设置终端参数……",sypayutil).start();
                                break;
                            }else{
                                // If the configured version is newer than the device's, trade 109
                                // is started with the stored download URL instead of reporting
                                // completion.
                                if (nversion > lversion) {
                                    String nurl = PreferenceUtil.getInstance().getString("SYPayDeviceNewVersionUrl", "");
                                    new SYTrade(SYTrade.this.mactivity,SYTrade.this.h5Act,109,"正在下载固件程序……",nurl,sypayutil).start();
                                    break;
                                }else{
                                    if (ontradeCompleteListener != null) {
                                        ontradeCompleteListener.onTradeComplete();
                                    }
                                }
                            }
                        } else if (msg.arg1 == 203) {
                            dismissDialog();
                        }
                    } else {
                        if (msg.arg1 == 201){
                            dismissDialog();
                            sytransresult.onSucc(startdata.getData());
                            if (ontradeCompleteListener != null) {
                                ontradeCompleteListener.onTradeComplete();
                            }
                        } else if (msg.arg1 == 202){
                            sytransresult.onProgress(startdata.getArg0(),
                                    startdata.getArg1(),startdata.getData());
                        } else if (msg.arg1 == 203) {
                            dismissDialog();
                            sytransresult.onFail(startdata.getArg0(),
                                    startdata.getArg1(),startdata.getData());
                        }

                    }
                    break;
                    case 114:
                        // Success chains to 107 only when the network check passes; otherwise the
                        // chain stops with a toast.
                        if (msg.arg1 == 201){
                            dismissDialog();
                            showToast("终端参数设置完成");
                            if (NetworkUtil.checkNet(SYTrade.this.mactivity)) {
                                new SYTrade(SYTrade.this.mactivity, SYTrade.this.h5Act, 107, "正在下载主密钥……", sypayutil).start();
                            }else{
                                showToast("请检查你的网络");
                            }
                        } else if (msg.arg1 == 202){
                            showDialog(startdata.getArg1());
                        } else if (msg.arg1 == 203){
                            dismissDialog();
                            showToast("终端参数设置失败");
                        }
                        break;
                    case 107:
                        // Main key loaded: the flag is set, then login (102) starts if the network
                        // is up.
                        if (msg.arg1 == 201){
                            dismissDialog();
                            showToast("主密钥下载完成");
                            PreferenceUtil.setBoolean(SYTrade.this.mactivity, "symposmainkeyhasload", true,"TUHU_MERCHANT");
                            if (NetworkUtil.checkNet(SYTrade.this.mactivity)) {
                                new SYTrade(SYTrade.this.mactivity, SYTrade.this.h5Act, 102, "正在签到中……", sypayutil).start();
                            }else{
                                showToast("请检查你的网络");
                            }
                        }else if(msg.arg1==202){
                            showDialog(startdata.getArg1());
                        }else if(msg.arg1 == 203){
                            dismissDialog();
                            // This failure text is handled like a success: the main key is marked
                            // as loaded and login is started anyway.
                            if (startdata.getArg1().equals("70交易失败")){
                                PreferenceUtil.setBoolean(SYTrade.this.mactivity, "symposmainkeyhasload", true,"TUHU_MERCHANT");
                                if (NetworkUtil.checkNet(SYTrade.this.mactivity)) {
                                    new SYTrade(SYTrade.this.mactivity, SYTrade.this.h5Act, 102, "正在签到中……", sypayutil).start();
                                }else{
                                    showToast("请检查你的网络");
                                }
                            }else{
                                PreferenceUtil.setBoolean(SYTrade.this.mactivity, "symposmainkeyhasload", false,"TUHU_MERCHANT");
                                showToast("主密钥下载失败");
                            }
                        }
                        break;
                case 109:
                    if (msg.arg1 == 201){
                        dismissDialog();
                        showToast("固件程序下载成功");
                        if (sytransresult != null){
                            sytransresult.onSucc(startdata.getData());
                        }
                        try{
                            // On success msg.obj carries the downloaded File; on progress it
                            // carries the percentage shown. A value of the wrong type is caught,
                            // and the flash is then not started.
                            Object tempFile = (File)msg.obj;
                            if (tempFile != null){
                                new SYTrade(SYTrade.this.mactivity,SYTrade.this.h5Act,110,"正在升级终端程序……",((File) tempFile).getAbsolutePath(),sypayutil).start();
                            }
                        } catch(Exception e){
                            e.printStackTrace();
                        }
                    } else if (msg.arg1 == 202) {
                        showDialog("已下载" + msg.obj + "%");
                        if (ontradeCompleteListener != null) {
                            sytransresult.onProgress(startdata.getArg0(), startdata.getArg1(), startdata.getData());
                        }
                    } else if(msg.arg1 == 203){
                        dismissDialog();
                        // Download failures are counted in the static SYPayUtil.times. The fourth
                        // consecutive failure, with times already at 3, turns updateFirmware off
                        // and resets the count to 0.
                        if (SYPayUtil.times < 3) {
                            SYPayUtil.times++;
                            WLToastUtil.showInBottom("固件下载失败 " + SYPayUtil.times + " 次",1);
                        } else {
                            SYPayUtil.updateFirmware = false;
                            SYPayUtil.times = 0;
                            WLToastUtil.showInBottom("固件无法下载,请稍后重试,请继续交易",1);
                        }
                        if (sytransresult != null) {
                            sytransresult.onFail(startdata.getArg0(), startdata.getArg1(), startdata.getData());
                        }
                    }
                    break;
                case 110:
                    if (msg.arg1 == 201){
                        dismissDialog();
                        showToast("固件升级成功");
                        AipSharedPreferences.getInstance(SYTrade.this.mactivity).getDeviceInfo();
                        // After a flash, the configured new version is recorded as the device's
                        // local version; if none is stored, 10108 is written.
                        int version = PreferenceUtil.getInstance().getInt("SYPayDeviceNewVersionCode", 10108);
                        PreferenceUtil.getInstance().saveInt("SYPayDeviceLocalVersionCode", version);
                        if (sytransresult != null){
                            sytransresult.onSucc(startdata.getData());
                        }
                    } else if (msg.arg1 == 202){
                        showDialog(startdata.getArg1());
                        // A progress message containing this text is handled as the finished
                        // upgrade: the version is recorded, the device name may be renamed, the
                        // main-key flag is cleared and a re-login prompt is scheduled.
                        if (startdata.getArg1()!=null&&startdata.getArg1().contains("固件下载成功")){
                            int version = PreferenceUtil.getInstance().getInt("SYPayDeviceNewVersionCode", 10108);
                            PreferenceUtil.getInstance().saveInt("SYPayDeviceLocalVersionCode", version);
                            AIPDeviceInfo deviceInfo = AipSharedPreferences.getInstance(SYTrade.this.mactivity).getDeviceInfo();
                            // Only names starting with M35 get the S prefix, and the new name is
                            // written to both preference files.
                            if (deviceInfo.getName().startsWith("M35")){//升级后设备名称加前缀S
                                PreferenceUtil.setString(SYTrade.this.mactivity,"devicename", ("S"+deviceInfo.getName()), "ALLINPAY_131011");
                                PreferenceUtil.setString(SYTrade.this.mactivity,"default_device", ("S"+deviceInfo.getName()), "TUHU_MERCHANT");
                            }
                            PreferenceUtil.setBoolean(SYTrade.this.mactivity, "symposmainkeyhasload", false,"TUHU_MERCHANT");//重置主密钥下载标记,并延时提示重新签到
                            // Message 2000 fires after 4000 ms on this same handler, so its toast
                            // runs on the handler's thread.
                            handler.sendEmptyMessageDelayed(2000,4000);
                            if (sytransresult != null) {
                                sytransresult.onSucc(startdata.getData());
                            }
                        }
                        if (sytransresult != null) {
                            sytransresult.onProgress(startdata.getArg0(), startdata.getArg1(), startdata.getData());
                        }
                    } else if (msg.arg1 == 203){
                        dismissDialog();
                        showToast("固件升级失败");
                        PreferenceUtil.getInstance().getInt("SYPayDeviceLocalVersionCode", 10105);
                        if (sytransresult != null){
                            sytransresult.onFail(startdata.getArg0(),startdata.getArg1(),startdata.getData());
                        }
                    }
                    break;
                case 111:
                    if (msg.arg1 == 201) {
                        dismissDialog();
                        showToast("结算成功");
                        AccountSender.settleEventResultAccount("SETTLE",startdata.orderNo,"shangying","settle success",Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                        // A successful settlement resets the stored trade counter to 0 before
                        // reporting code "6".
                        PreferenceUtil.getInstance().saveInt("SYPayTradeCount", 0);
                        startdata.setCode("6");
                        startdata.setPayType("SETTLE");
                        if (SYTrade.this.h5Act != null && SYTrade.this.h5Act instanceof H5ResponseActivity){
                            try {
                                ((H5ResponseActivity)SYTrade.this.h5Act).getPayPresenter().informSY(startdata);
                            } catch(Exception e){
                                if (e instanceof CustomException) {
                                    AccountSender.exceptionAccount("0",((CustomException) e).getMsg(), Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                                }
                                e.printStackTrace();
                            }
                        }
                        SYTrade.this.mactivity.finish();
                    }else if (msg.arg1 == 202) {
                        showDialog(startdata.getArg1());
                    }else if (msg.arg1 == 203) {
                        AccountSender.settleEventResultAccount("SETTLE",startdata.orderNo,"shangying","settle fail",Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                        startdata.setCode("5");
                        startdata.setPayType("SETTLE");
                        if (SYTrade.this.h5Act != null && SYTrade.this.h5Act instanceof H5ResponseActivity){
                            try {
                                ((H5ResponseActivity)SYTrade.this.h5Act).getPayPresenter().informSY(startdata);
                            } catch(Exception e){
                                if (e instanceof CustomException) {
                                    AccountSender.exceptionAccount("0",((CustomException) e).getMsg(), Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                                }
                                e.printStackTrace();
                            }
                        }
                        dismissDialog();
                        showToast("结算失败");
                        SYTrade.this.mactivity.finish();
                    }
                    break;
                case 112:
                    if (sytransresult == null) {
                        if (msg.arg1 == 201) {
                            dismissDialog();
                        } else if (msg.arg1 == 203) {
                            dismissDialog();
                        }
                    } else {
                        if (msg.arg1 == 201) {
                            dismissDialog();
                            sytransresult.onSucc(startdata.getData());
                        } else if (msg.arg1 == 202) {
                            sytransresult.onProgress(startdata.getArg0(),
                                    startdata.getArg1(), startdata.getData());
                        } else if (msg.arg1 == 203) {
                            dismissDialog();
                            sytransresult.onFail(startdata.getArg0(),
                                    startdata.getArg1(), startdata.getData());
                        }
                    }
                    break;
                case 113:
                    // Without an external callback, both success and failure of trade 113 close
                    // the activity.
                    if (sytransresult == null) {
                        if (msg.arg1 == 201) {
                            dismissDialog();
                            SYTrade.this.mactivity.finish();
                        } else if (msg.arg1 == 203) {
                            dismissDialog();
                            SYTrade.this.mactivity.finish();
                        }
                    } else {
                        if (msg.arg1 == 201) {
                            dismissDialog();
                            sytransresult.onSucc(startdata.getData());
                        } else if (msg.arg1 == 202) {
                            sytransresult.onProgress(startdata.getArg0(),
                                    startdata.getArg1(), startdata.getData());
                        } else if (msg.arg1 == 203) {
                            dismissDialog();
                            sytransresult.onFail(startdata.getArg0(),
                                    startdata.getArg1(), startdata.getData());
                        }
                    }
                    break;
                default:
                    break;

                }
                return true;
            };

        });
        this.h5Act = h5Act;
        this.mactivity = mactivity;
        this.tradeType = tradeType;
        this.dialogmsg = dialogmsg;
        this.startdata = new SYResultData();
        this.signData = signData;
        this.traceNo = traceNo;
        this.sessionId = getUUID();
        this.sypayutil = sypayUtil;
        this.signUploadListener = signUploadListener;
    }


}
