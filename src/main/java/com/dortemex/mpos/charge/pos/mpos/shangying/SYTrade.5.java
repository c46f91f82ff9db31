package com.dortemex.mpos.charge.pos.mpos.shangying;

import android.app.Activity;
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

public class SYTrade implements Runnable {

    /**
     * Shared by all instances. Every constructor appends its executor, and the LinkedList is not
     * synchronized.
     */
    public static List<ExecutorService> executorList = new LinkedList<ExecutorService>();
    Handler handler;
    /**
     * Single result slot shared by every callback of this trade. Callbacks overwrite arg0, arg1
     * and data and then post a message, and the handler reads whatever is stored when the message
     * is dispatched, not what was stored when it was sent.
     */
    SYResultData startdata;
    /**
     * 商盈交易异步线程池
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    private Activity mactivity;
    private Activity h5Act;
    private LandiTrans.LandiTransResult lianditransresult;
    LandiTrans.LandiTransResult sytransresult;
    LandiTrans.LandiTransResult voidTransResult;
    LandiTrans.LandiTransResult resultComfirmTransResult;
    private int tradeType;
    String dialogmsg;
    double amount;
    private String downloadUrl;
    private String sessionId;
    private SYTradeInterfaces.OnSignUploadListener signUploadListener;
    private OnTradeCompleteListener ontradeCompleteListener;
    private SYPayUtil sypayutil;
    private int voidtimes;
    private long voidtime;
    long costtime;

    /**
     * The first activity hosts the dialogs and finishes on terminal outcomes. h5Act receives
     * results only when it is an H5ResponseActivity.
     */
    public SYTrade(final Activity mactivity, Activity h5Act, final int tradeType, String dialogmsg, String downloadUrl, SYPayUtil sypayutil) {
        executorList.add(executorService);
        // The handler is bound to the looper of the thread that runs this constructor, so a
        // SYTrade must be created on a thread with a Looper. All UI work below runs on that
        // thread.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // arg1 carries the trade state: 201 success, 202 progress, 203 failure
                switch (msg.what) {
                    // Shows this trade's dialog text. A null message shows nothing.
                    case 100:
                        if (SYTrade.this.dialogmsg != null) {
                            showDialog(SYTrade.this.dialogmsg);
                        }
                        break;
                    case 101:
                        dismissDialog();
                        if (msg.arg1 == 201) {
                            if (ontradeCompleteListener != null) {
                                ontradeCompleteListener.onTradeComplete();
                            }
                        } else if (msg.arg1 == 203) {
                            costtime = System.currentTimeMillis() - costtime;
                            // sypayutil must be non-null here, because it is dereferenced without
                            // a check.
                            if (SYTrade.this.sypayutil.loginlistener != null) {
                                SYTrade.this.sypayutil.loginlistener.openFail();
                            }
                        }
                        break;
                    case 102:
                        if (msg.arg1 == 201) {
                            dismissDialog();
                            // Sign-in counts only when a result is present. It records today's
                            // date and the sign-in time, and calls loginlistener, or shows a toast
                            // when there is no listener.
                            if (startdata.getData() != null) {
                                MposConfig.SY_HAS_LOGIN = true;
                                Date date = new Date();
                                String signDate = WLDateUtil.getDateTime(date);
                                PreferenceUtil.getInstance().saveString("sypay_lastlogindate", WLDateUtil.getToadayDate());
                                PreferenceUtil.getInstance().saveString("shangying_login_time", signDate);
                                costtime = System.currentTimeMillis() - costtime;
                                if (SYTrade.this.sypayutil.loginlistener != null) {
                                    SYTrade.this.sypayutil.loginlistener.onloginSuccess(signDate);
                                }else{
                                    showToast("签到成功");
                                }
                                if (ontradeCompleteListener != null) {
                                    ontradeCompleteListener.onTradeComplete();
                                }
                            }
                        } else if (msg.arg1 == 202) {
                            showDialog(startdata.arg1);
                        } else if (msg.arg1 == 203) {
                            dismissDialog();
                            MposConfig.SY_HAS_LOGIN = false;
                            costtime = System.currentTimeMillis() - costtime;
                            // A receive-data failure marks the payment channel as not OK in
                            // MposConfig.
                            if ("接收数据失败".equals(startdata.getArg1())) {
                                MposConfig.isSYPayOK = false;
                            }
                            // A failure with code "01" and a work-key update message clears the
                            // key-loaded flag and restarts from master-key download. The break
                            // skips the generic failure toast.
                            if ("01".equals(startdata.getArg0()) && "更新工作密钥失败".equals(startdata.getArg1())) {
                                PreferenceUtil.setBoolean(SYTrade.this.mactivity, "symposmainkeyhasload", false, "TUHU_MERCHANT");
                                showToast("签到失败,正在重试");
                                new SYTrade(SYTrade.this.mactivity, SYTrade.this.h5Act, 107, "正在下载主密钥……", SYTrade.this.sypayutil).start();
                                break;
                            }
                            showToast("签到失败");
                        }
                        break;
                    case 103:
                        // With no external result callback the consume result drives the UI and
                        // the H5 page. Otherwise every state is only forwarded to sytransresult.
                        if (sytransresult == null) {
                            if (msg.arg1 == 201) {
                                if(SYTrade.this.mactivity!=null){
                                    // The pay button is disabled for 5 seconds (5000 ms, ticking
                                    // every 1000 ms) to block repeat taps while the result is
                                    // shown. The activity layout must contain R.id.ll_pay.
                                    SYTrade.this.mactivity.findViewById(R.id.ll_pay).setEnabled(false);
                                    CountDownTimer clickdowntimer= new CountDownTimer(5000,1000) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                        }
                                        @Override
                                        public void onFinish() {
                                            SYTrade.this.mactivity.findViewById(R.id.ll_pay).setEnabled(true);
                                            cancel();
                                        }
                                    };
                                    clickdowntimer.start();
                                }
                                String signitureinfo=  "消费成功,请签字确认";

                                WLToastUtil.showInBottom(signitureinfo,0);
                                LandiTransData data = startdata.getData();
                                String uionChannelInfo = data.uionChannelInfo;
                                // A 35-character union channel string is split by position.
                                // Characters 0–14 become the merchant number and 15–22 the
                                // terminal number; the last 12 are not used. Any other length
                                // keeps the values the reader already set.
                                if (uionChannelInfo != null && uionChannelInfo.length() == 35) {
                                    startdata.getData().setMerchantNO(uionChannelInfo.substring(0, 15));
                                    startdata.getData().setTerminalNo(uionChannelInfo.substring(15, 23));
                                }
                                costtime = System.currentTimeMillis() - costtime;
                                // The amount is sent as the double's string form. For example,
                                // 12.5 becomes "12.5" and 100 becomes "100.0".
                                startdata.setAmount("" + amount);
                                startdata.setOrderNo((String) Constant.getOrderinfo().get("orderNo"));
                                startdata.setTotalTime(costtime);
                                startdata.setpSuccess(true);
                                startdata.setCode("0");
                                startdata.setPayType("PAY");
                                if (SYTrade.this.h5Act != null && SYTrade.this.h5Act instanceof H5ResponseActivity) {
                                    try {
                                        ((H5ResponseActivity) SYTrade.this.h5Act).getPayPresenter().informSY(startdata, new SYActionImpl(103) {
                                            @Override
                                            public void signature() {
                                                super.signature();
                                                dismissDialog();
                                                SwipeActivity.isSign = true;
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
                                    } catch (Exception e) {
                                        if (e instanceof CustomException) {
                                            // The location text is the file name, a colon, the
                                            // line number and the suffix 行, for example
                                            // "X.java:178行". The frame chosen by index 2 depends
                                            // on the runtime's stack layout.
                                            AccountSender.exceptionAccount("0", ((CustomException) e).getMsg(), Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                                        }
                                        e.printStackTrace();
                                    }
                                }

                            } else if (msg.arg1 == 202) {
                                if(SYTrade.this.mactivity!=null){
                                    SYTrade.this.mactivity.findViewById(R.id.ll_pay).setEnabled(false);
                                    CountDownTimer clickdowntimer= new CountDownTimer(5000,1000) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                        }

                                        @Override
                                        public void onFinish() {
                                            SYTrade.this.mactivity.findViewById(R.id.ll_pay).setEnabled(true);
                                            cancel();
                                        }
                                    };
                                    clickdowntimer.start();
                                }
                                if (startdata.getArg1() != null) {
                                    // The reader's PIN prompt is replaced with an instruction to
                                    // enter the PIN on the card reader. Other progress texts are
                                    // shown as sent.
                                    if (startdata.getArg1().contains("等待用户输入密码")) {
                                        showDialog("请在刷卡器上输入密码后确认");
                                    } else {
                                        showDialog(startdata.getArg1());
                                    }
                                }
                                // Progress code "CEFF" stores the current time in costtime. The
                                // next end event replaces it with the elapsed span. For example, a
                                // start at 1 000 000 ms and success at 1 004 500 ms gives 4500.
                                if ("CEFF".equals(startdata.getArg0())) {
                                    costtime = System.currentTimeMillis();
                                }
                                // The progress code is passed on only when the host is a
                                // SwipeActivity. Its progress listener must then be non-null.
                                if (SYTrade.this.mactivity instanceof SwipeActivity) {
                                    ((SwipeActivity) SYTrade.this.mactivity).getOntradeprogresslistener().onTradeProgress(startdata.getArg0());
                                }
                            } else if (msg.arg1 == 203) {
                                if(SYTrade.this.mactivity!=null){
                                    SYTrade.this.mactivity.findViewById(R.id.ll_pay).setEnabled(false);
                                    CountDownTimer clickdowntimer= new CountDownTimer(5000,1000) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                        }

                                        @Override
                                        public void onFinish() {
                                            SYTrade.this.mactivity.findViewById(R.id.ll_pay).setEnabled(true);
                                            cancel();
                                        }
                                    };
                                    clickdowntimer.start();
                                }
                                // arg1 must be non-null on a consume failure. A Bluetooth
                                // disconnect only closes the dialog and reports openFail; nothing
                                // is sent to the H5 page.
                                if(startdata.getArg1().equals("蓝牙连接已断开")){
                                    dismissDialog();
                                    if (SYTrade.this.sypayutil.loginlistener != null) {
                                        SYTrade.this.sypayutil.loginlistener.openFail();
                                    }
                                    break;
                                }
                                startdata.setCode("4");
                                startdata.setAmount("" + amount);
                                startdata.setPayType("PAY");
                                // The order number is filled only when the order info has one.
                                // Otherwise the previous value stays.
                                if(Constant.getOrderinfo().containsKey("orderNo"))
                                    startdata.setOrderNo((String) Constant.getOrderinfo().get("orderNo"));
                                dismissDialog();
                                costtime = System.currentTimeMillis() - costtime;
                                // A failure with code "0F" lets the H5 page choose between
                                // settlement and a void. Every other failure also offers void and
                                // result confirm.
                                if ("0F".equals(startdata.getArg0())) {
                                    boolean settle = PreferenceUtil.getInstance().getBoolean("SYPayNeedSettlement", true);
                                        if (SYTrade.this.h5Act != null && SYTrade.this.h5Act instanceof H5ResponseActivity) {
                                            try {
                                                ((H5ResponseActivity) SYTrade.this.h5Act).getPayPresenter().informSY(startdata, new SYActionImpl(103) {
                                                    @Override
                                                    public void settle() {
                                                        AccountSender.settleEventAccount("SETTLE", startdata.getData().orderNo, "sy_pos",
                                                                Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                                                        startdata.setPayType("SETTLE");
                                                        if (ontradeCompleteListener != null) {
                                                            ontradeCompleteListener.onTradeComplete();
                                                        }
                                                    }

                                                    @Override
                                                    public void doVoid() {
                                                        super.doVoid();
                                                        AccountSender.doVoidEventAccount("REVERSE", startdata.getData().orderNo, "shangying",
                                                                Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                                                        startdata.setPayType("REVERSE");
                                                        if (SYTrade.this.sypayutil != null) {
                                                            // The void result arrives in voidTransResult, which
                                                            // retries failed voids and then falls back to result
                                                            // confirm.
                                                            SYTrade.this.sypayutil.doVoid(voidTransResult, startdata.getData().getSessionId());
                                                        }
                                                    }
                                                });
                                            } catch (Exception e) {
                                                if (e instanceof CustomException) {
                                                    AccountSender.exceptionAccount("0", ((CustomException) e).getMsg(), Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                                                }
                                                e.printStackTrace();
                                            }
                                        }
                                } else {
                                    if ("接收数据失败".equals(startdata.getArg1())) {
                                        MposConfig.isSYPayOK = false;
                                    }
                                    // The reader's code and message are copied into data so the H5
                                    // page receives them with the result. This requires getData()
                                    // to be non-null on the failure.
                                    startdata.getData().setResCode(startdata.getArg0());
                                    startdata.getData().setTrans_result_desc(startdata.getArg1());
                                    if (SYTrade.this.h5Act != null && SYTrade.this.h5Act instanceof H5ResponseActivity) {
                                        try {
                                            ((H5ResponseActivity) SYTrade.this.h5Act).getPayPresenter().informSY(startdata, new SYActionImpl(103) {
                                                @Override
                                                public void finish() {
                                                    SYTrade.this.mactivity.finish();
                                                }

                                                @Override
                                                public void doVoid() {
                                                    super.doVoid();
                                                    AccountSender.doVoidEventAccount("REVERSE", startdata.getData().orderNo, "shangying",
                                                            Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                                                    startdata.setPayType("REVERSE");
                                                    if (SYTrade.this.sypayutil != null) {
                                                        SYTrade.this.sypayutil.doVoid(voidTransResult, startdata.getData().getSessionId());
                                                    }
                                                }

                                                @Override
                                                public void doConsumeConfirm() {
                                                    super.doConsumeConfirm();
                                                    if (SYTrade.this.sypayutil != null) {
                                                        SYTrade.this.sypayutil.doResultConfirm(resultComfirmTransResult, startdata.getData().getSessionId());
                                                    }
                                                }
                                            });
                                        } catch (Exception e) {
                                            if (e instanceof CustomException) {
                                                AccountSender.exceptionAccount("0", ((CustomException) e).getMsg(), Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                                            }
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                            break;
                        } else {
                            if (msg.arg1 == 201) {
                                dismissDialog();
                                sytransresult.onSucc(startdata.getData());
                            } else if (msg.arg1 == 202) {
                                showDialog(startdata.getArg1());
                                sytransresult.onProgress(startdata.getArg0(), startdata.getArg1(),
                                        startdata.getData());
                            } else if (msg.arg1 == 203) {
                                dismissDialog();

                                sytransresult.onFail(startdata.getArg0(), startdata.getArg1(), startdata.getData());
                            }
                            break;
                        }
                    // Signature upload. The outcome goes to signUploadListener when one is set.
                    case 104:
                        if (msg.arg1 == 201) {
                            dismissDialog();
                            if (signUploadListener != null) {
                                signUploadListener.onSignUploadSuccess();
                            }
                        } else if (msg.arg1 == 202) {
                            showDialog(startdata.getArg1());
                        } else if (msg.arg1 == 203) {
                            dismissDialog();
                            if (signUploadListener != null) {
                                signUploadListener.onSignUploadFailed(startdata.getArg0(), startdata.getArg1(), startdata.getData());
                            }
                        }
                        break;
                    // Cases 105, 112 and 113 only close the dialog when there is no external
                    // callback; progress is ignored then. Case 113 also closes the activity on
                    // both outcomes.
                    case 105:

                        if (sytransresult == null) {

                            if (msg.arg1 == 201) {
                                dismissDialog();
                            } else if (msg.arg1 == 203) {
                                dismissDialog();
                            }
                        }else {
                            if (msg.arg1 == 201) {
                                sytransresult.onSucc(startdata.getData());

                            } else if (msg.arg1 == 202) {
                                sytransresult.onProgress(startdata.getArg0(), startdata.getArg1(),
                                        startdata.getData());

                            } else if (msg.arg1 == 203) {
                                sytransresult.onFail(startdata.getArg0(), startdata.getArg1(), startdata.getData());
                            }
                        }

                        break;
                    // Outcome of the device-info read. With no external callback it decides
                    // between terminal setup, firmware upgrade and finishing.
                    case 106:

                        if (sytransresult == null) {

                            if (msg.arg1 == 201) {
                                costtime = System.currentTimeMillis() - costtime;
                                dismissDialog();
                                int deviceVersionCode = PreferenceUtil.getInstance().getInt("SYPayDeviceNewVersionCode", 10125);
                                int to;
                                try{
                                    // The version text is reduced to digits by dropping spaces and
                                    // hyphens. For example, "1-01 25" becomes 10125. An unparsable
                                    // value falls back to 10108. A null version is not caught
                                    // here.
                                    to = Integer.parseInt(startdata.getData().getVersion().replace(" ", "").replace("-", ""));
                                }catch (NumberFormatException e){
                                    e.printStackTrace();
                                    to = 10108 ;
                                }
                                // An all-zero merchant number or an all-zero terminal number means
                                // the terminal is not configured, so terminal parameters are set
                                // first. Both must be non-zero to reach the version check.
                                if (!"000000000000000".equals(startdata.getData().getMerchantNO()) && !"00000000".equals(startdata.getData().getTerminalNo())) {
                                    // The upgrade runs only when the configured new version
                                    // (default 10125) is strictly greater than the device's
                                    // version. For example, 10125 against 10108 upgrades, and
                                    // 10125 against 10125 does not.
                                    if(deviceVersionCode>to){
                                        // This local shadows the downloadUrl field. An empty
                                        // string is passed when no URL was stored.
                                        String  downloadUrl = PreferenceUtil.getInstance().getString("SYPayDeviceNewVersionUrl","");
                                        new SYTrade(SYTrade.this.mactivity, SYTrade.this.h5Act, 109, "正在下载固件程序……", downloadUrl,SYTrade.this.sypayutil).start();
                                    }else{
                                        if (ontradeCompleteListener != null) {
                                            ontradeCompleteListener.onTradeComplete();
                                        }
                                    }
                                } else {
                                    new SYTrade(SYTrade.this.mactivity, SYTrade.this.h5Act, 114, "正在设置终端参数……", SYTrade.this.sypayutil).start();
                                }

                            } else if (msg.arg1 == 203) {
                                dismissDialog();
                            }
                        } else {

                            if (msg.arg1 == 201) {
                                dismissDialog();
                                sytransresult.onSucc(startdata.getData());
                                if (ontradeCompleteListener != null) {
                                    ontradeCompleteListener.onTradeComplete();
                                }
                            } else if (msg.arg1 == 202) {
                                sytransresult.onProgress(startdata.getArg0(), startdata.getArg1(),
                                        startdata.getData());
                            } else if (msg.arg1 == 203) {
                                dismissDialog();
                                sytransresult.onFail(startdata.getArg0(), startdata.getArg1(), startdata.getData());
                            }
                        }
                        break;
                    // Master-key download. On success the key-loaded flag is set, and sign-in
                    // starts only when the network is available.
                    case 107:
                        if (msg.arg1 == 201) {
                            dismissDialog();
                            showToast("主密钥下载完成");
                            PreferenceUtil.setBoolean(SYTrade.this.mactivity, "symposmainkeyhasload", true, "TUHU_MERCHANT");
                            if (NetworkUtil.checkNet(SYTrade.this.mactivity)) {
                                new SYTrade(SYTrade.this.mactivity, SYTrade.this.h5Act, 102, "正在签到中……", SYTrade.this.sypayutil).start();
                            } else {
                                showToast("请检查你的网络");
                            }
                        } else if (msg.arg1 == 202) {
                            showDialog(startdata.getArg1());
                        } else if (msg.arg1 == 203) {
                            dismissDialog();
                            // This exact failure text is treated as the key already being present:
                            // the flag is set and sign-in proceeds. Any other failure clears the
                            // flag. arg1 must be non-null here.
                            if (startdata.getArg1().equals("70交易失败")) {
                                PreferenceUtil.setBoolean(SYTrade.this.mactivity, "symposmainkeyhasload", true, "TUHU_MERCHANT");
                                if (NetworkUtil.checkNet(SYTrade.this.mactivity)) {
                                    new SYTrade(SYTrade.this.mactivity, SYTrade.this.h5Act, 102, "正在签到中……", SYTrade.this.sypayutil).start();
                                } else {
                                    showToast("请检查你的网络");
                                }
                            } else {
                                PreferenceUtil.setBoolean(SYTrade.this.mactivity, "symposmainkeyhasload", false, "TUHU_MERCHANT");
                                showToast("主密钥下载失败");
                            }
                        }
                        break;
                    case 109:

                        if (msg.arg1 == 201) {
                            dismissDialog();
                            showToast("固件程序下载成功");
                            if (sytransresult != null) {
                                sytransresult.onSucc(startdata.getData());
                            }
                            try {
                                // On success msg.obj is expected to be the downloaded File. A
                                // wrong type is caught below, and a null file starts no upgrade.
                                File file = (File) msg.obj;
                                if (file != null) {

                                    new SYTrade(SYTrade.this.mactivity, SYTrade.this.h5Act, 110, "正在升级终端程序……", file.getAbsolutePath(), SYTrade.this.sypayutil).start();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if (msg.arg1 == 202) {
                            // During download msg.obj carries the percentage shown in the dialog.
                            // For example, 40 shows "已下载40%".
                            showDialog("已下载" + msg.obj + "%");
                            if(sytransresult!=null){
                                sytransresult.onProgress(startdata.getArg0(), startdata.getArg1(),
                                        startdata.getData());
                            }
                        } else if (msg.arg1 == 203) {
                            dismissDialog();
                            // Download failures are counted in the static SYPayUtil.times. The
                            // first three failures show counts 1 to 3. The fourth turns
                            // updateFirmware off and resets the count to 0.
                            if(SYPayUtil.times<3){
                                SYPayUtil.times++;
                                WLToastUtil.showInBottom("固件下载失败 "+SYPayUtil.times+" 次",1);
                            }else{
                                SYPayUtil.updateFirmware=false;
                                SYPayUtil.times=0;
                                WLToastUtil.showInBottom("固件无法下载,请稍后重试,请继续交易",1);
                            }
                            if (sytransresult != null) {
                                sytransresult.onFail(startdata.getArg0(), startdata.getArg1(), startdata.getData());
                            }
                        }

                        break;
                    case 110:
                        if (msg.arg1 == 201) {
                            dismissDialog();
                            showToast("固件升级成功");
                            AIPDeviceInfo deviceinfo = AipSharedPreferences.getInstance(SYTrade.this.mactivity).getDeviceInfo();
                            // After a successful upgrade the configured new version code (default
                            // 10108) becomes the stored local version.
                            int localversion = PreferenceUtil.getInstance().getInt("SYPayDeviceNewVersionCode", 10108);
                            PreferenceUtil.getInstance().saveInt("SYPayDeviceLocalVersionCode", localversion);
                            if (sytransresult != null) {
                                sytransresult.onSucc(startdata.getData());
                            }
                        } else if (msg.arg1 == 202) {
                            showDialog(startdata.getArg1());
                            // This progress text marks the firmware as written. The new version
                            // code becomes the local one, and M35 readers are renamed with an "S"
                            // prefix in both preference stores (for example, "M35A" becomes
                            // "SM35A").
                            if (startdata.getArg1() != null && startdata.getArg1().contains("固件下载成功")) {
                                int localversion = PreferenceUtil.getInstance().getInt("SYPayDeviceNewVersionCode", 10108);
                                PreferenceUtil.getInstance().saveInt("SYPayDeviceLocalVersionCode", localversion);
                                AIPDeviceInfo deviceinfo = AipSharedPreferences.getInstance(SYTrade.this.mactivity).getDeviceInfo();
                                if (deviceinfo.getName().startsWith("M35")) {
                                    PreferenceUtil.setString(SYTrade.this.mactivity, "devicename", "S" + deviceinfo.getName(), "ALLINPAY_131011");
                                    PreferenceUtil.setString(SYTrade.this.mactivity, "default_device", "S" + deviceinfo.getName(), "TUHU_MERCHANT");
                                }
                                // The key-loaded flag is cleared so the master key is downloaded
                                // again after the upgrade.
                                PreferenceUtil.setBoolean(SYTrade.this.mactivity, "symposmainkeyhasload", false, "TUHU_MERCHANT");
                                // Message 2000 fires 4 seconds later to tell the user to confirm
                                // on the reader and then sign in.
                                handler.sendEmptyMessageDelayed(2000, 4000L);
                                if (sytransresult != null) {
                                    sytransresult.onSucc(startdata.getData());
                                }
                            }
                            if (sytransresult != null) {
                                sytransresult.onProgress(startdata.getArg0(), startdata.getArg1(),
                                        startdata.getData());
                            }
                        } else if (msg.arg1 == 203) {
                            dismissDialog();
                            showToast("固件升级失败");
                            PreferenceUtil.getInstance().getInt("SYPayDeviceLocalVersionCode", 10105);
                            if (sytransresult != null) {
                                sytransresult.onFail(startdata.getArg0(), startdata.getArg1(), startdata.getData());
                            }
                        }
                        break;
                    case 111:

                        if (msg.arg1 == 201) {


                            dismissDialog();
                            showToast("结算成功");
                            AccountSender.settleEventResultAccount("SETTLE", startdata.orderNo, "shangying", "settle success",
                                    Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));

                            // A successful settlement resets the stored trade count to 0 and
                            // reports code "6". Both outcomes close the payment screen.
                            PreferenceUtil.getInstance().saveInt("SYPayTradeCount", 0);
                            startdata.setCode("6");
                            startdata.setPayType("SETTLE");
                            if (SYTrade.this.h5Act != null && SYTrade.this.h5Act instanceof H5ResponseActivity) {
                                try {
                                    ((H5ResponseActivity) SYTrade.this.h5Act).getPayPresenter().informSY(startdata);
                                } catch (Exception e) {
                                    if (e instanceof CustomException) {
                                        AccountSender.exceptionAccount("0", ((CustomException) e).getMsg(), Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                                    }
                                    e.printStackTrace();
                                }
                            }
                            SYTrade.this.mactivity.finish();
                        } else if (msg.arg1 == 202) {
                            showDialog(startdata.getArg1());
                        } else if (msg.arg1 == 203) {
                            AccountSender.settleEventResultAccount("SETTLE", startdata.orderNo, "shangying", "settle fail",
                                    Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                            // A failed settlement reports code "5" to the H5 page before closing
                            // the payment screen.
                            startdata.setCode("5");
                            startdata.setPayType("SETTLE");
                            if (SYTrade.this.h5Act != null && SYTrade.this.h5Act instanceof H5ResponseActivity) {
                                try {
                                    ((H5ResponseActivity) SYTrade.this.h5Act).getPayPresenter().informSY(startdata);
                                } catch (Exception e) {
                                    if (e instanceof CustomException) {
                                        AccountSender.exceptionAccount("0", ((CustomException) e).getMsg(), Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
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
                                sytransresult.onProgress(startdata.getArg0(), startdata.getArg1(),
                                        startdata.getData());
                            } else if (msg.arg1 == 203) {
                                dismissDialog();
                                sytransresult.onFail(startdata.getArg0(), startdata.getArg1(), startdata.getData());
                            }
                        }
                        break;
                    case 113:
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
                                sytransresult.onProgress(startdata.getArg0(), startdata.getArg1(),
                                        startdata.getData());
                            } else if (msg.arg1 == 203) {
                                dismissDialog();
                                sytransresult.onFail(startdata.getArg0(), startdata.getArg1(), startdata.getData());
                            }
                        }
                        break;
                    // Terminal-parameter setup. On success it chains to master-key download, which
                    // in turn chains to sign-in.
                    case 114:
                        if (msg.arg1 == 201) {
                            dismissDialog();
                            showToast("终端参数设置完成");
                            if (NetworkUtil.checkNet(SYTrade.this.mactivity)) {
                                new SYTrade(SYTrade.this.mactivity, SYTrade.this.h5Act, 107, "正在下载主密钥……", SYTrade.this.sypayutil).start();
                            } else {
                                showToast("请检查你的网络");
                            }
                        } else if (msg.arg1 == 202) {
                            showDialog(startdata.getArg1());
                        } else if (msg.arg1 == 203) {
                            dismissDialog();
                            showToast("终端参数设置失败");
                        }
                        break;
                    case 2000:
                        // sent with a delay after the reader reports that the firmware was written
                        dismissDialog();
                        // The toast is skipped when the activity is already finishing.
                        if (!SYTrade.this.mactivity.isFinishing()) {
                            Toast.makeText(SYTrade.this.mactivity, "蓝牙刷卡器升级成功,请在MPOS上按确认键,再在APP上点签到",
                                    Toast.LENGTH_LONG).show();
                        }
                        break;
                    default:
                        break;
                }
                // Every message is reported as handled, including unknown codes.
                return true;
            }
        });
        // Main reader callback. Each method fills startdata first and only then posts the state
        // code, so the handler always finds the matching arg0, arg1 and data.
        lianditransresult = new LandiTrans.LandiTransResult() {
            @Override
            public void onSucc(LandiTransData data) {
                // A success clears the progress texts so a later reader of arg0 or arg1 does not
                // see an earlier step's message.
                startdata.setArg0(null);
                startdata.setArg1(null);
                startdata.setData(data);
                // A success with null data posts nothing, so no success branch in the handler ever
                // sees a null result from this path.
                if (data != null) {
                    sendEmptyMsg(201);
                }
            }

            @Override
            public void onProgress(String result0, String result1, LandiTransData data) {
                startdata.setArg0(result0);
                startdata.setArg1(result1);
                startdata.setData(data);
                // Trade type 104 posts progress and failure through sendMessage, while every other
                // type uses sendEmptyMsg.
                if (SYTrade.this.tradeType == 104) {
                    sendMessage(202);
                } else {
                    sendEmptyMsg(202);
                }

            }

            @Override
            public void onFail(String result0, String result1, LandiTransData data) {
                startdata.setArg0(result0);
                startdata.setArg1(result1);
                startdata.setData(data);
                if (SYTrade.this.tradeType == 104) {
                    sendMessage(203);
                } else {
                    sendEmptyMsg(203);
                }
            }

        };
        // Callback for a void (reversal) request. onSucc reads data.getResCode() before the null
        // check, so the reader must always pass a non-null data here.
        voidTransResult = new LandiTrans.LandiTransResult() {
            @Override
            public void onSucc(LandiTransData data) {
                AccountSender.doVoidResultEventAccount("REVERSE", startdata.orderNo, "shangying", data.getResCode(),
                        Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                if (data != null) {
                    if ("00".equals(data.getResCode())) {
                        voidtime = System.currentTimeMillis() - voidtime;
                    } else if ("12".equals(data.getResCode())) {
                    } else if ("25".equals(data.getResCode())) {
                    }
                }
                startdata.setData(data);
                startdata.setPayType("REVERSE");
                // Every void onSucc reports code "7" with pay type REVERSE, whatever resCode came
                // back.
                startdata.setCode("7");
                // The void time sent to the login listener is transDate followed by transTime.
                // When transDate is blank the current system time is used instead.
                // getLoginlistener() must be non-null when sypayutil is set.
                if(WLStrUtil.isNotBlank(startdata.getData().getTransDate())){
                    if(SYTrade.this.sypayutil!=null){
                       SYTrade.this.sypayutil.getLoginlistener().voidInfo(true, WLDateUtil.formatSYPayDate(startdata.getData().getTransDate()+startdata.getData().getTransTime()));
                    }
                }else{
                    if(SYTrade.this.sypayutil!=null){
                        SYTrade.this.sypayutil.getLoginlistener().voidInfo(true, WLDateUtil.getNowSystemTime());
                    }
                }

                if (SYTrade.this.h5Act != null && SYTrade.this.h5Act instanceof H5ResponseActivity) {
                    try {
                        ((H5ResponseActivity) SYTrade.this.h5Act).getPayPresenter().informSY(startdata);
                    } catch (Exception e) {
                        if (e instanceof CustomException) {
                            AccountSender.exceptionAccount("0", ((CustomException) e).getMsg(), Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                        }
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFail(String result0, String result1, LandiTransData data) {
                // A failed void is retried while voidtimes is below 2, so there are at most three
                // void attempts (the first plus two retries). After that the outcome is checked
                // with a result-confirm request.
                if (voidtimes < 2) {
                    voidtimes++;
                    // The first assignment is immediately replaced. The net effect restarts the
                    // void timer for the retry.
                    voidtime = System.currentTimeMillis() - voidtime;
                    voidtime = System.currentTimeMillis();
                    if (SYTrade.this.sypayutil != null) {
                        SYTrade.this.sypayutil.doVoid(voidTransResult, startdata.getData().getSessionId());
                    }
                } else {
                    voidtime = System.currentTimeMillis() - voidtime;
                    if (SYTrade.this.sypayutil != null) {
                        SYTrade.this.sypayutil.doResultConfirm(resultComfirmTransResult, startdata.getData().getSessionId());
                    }
                }

            }

            @Override
            public void onProgress(String arg0, String arg1, LandiTransData data) {

            }

        };
        // Callback for the result-confirm request. It decides whether another void is needed, or
        // reports the final void outcome.
        resultComfirmTransResult = new LandiTrans.LandiTransResult() {
            @Override
            public void onSucc(LandiTransData data) {
                if (data.sessionTransData == null) {
                    // With no stored session result and isNeededVoid "1", another void is sent. It
                    // uses the sessionId kept in the order info, not the one in startdata.
                    if ("1".equals(data.isNeededVoid)) {
                        if (SYTrade.this.sypayutil != null) {
                            //更新冲正时间
                            voidtime = System.currentTimeMillis();
                            SYTrade.this.sypayutil.doVoid(voidTransResult, (String) Constant.getOrderinfo().get("sessionId"));
                        }
                    } else {
                        AccountSender.doVoidResultEventAccount("REVERSE", startdata.orderNo, "shangying", "void fail",
                                Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                        //更新冲正数据
                        startdata.setData(data);
                        startdata.setPayType("REVERSE");
                        // Code "8" with pay type REVERSE reports the void as failed, after which
                        // the payment screen is closed.
                        startdata.setCode("8");
                        if (SYTrade.this.h5Act != null && SYTrade.this.h5Act instanceof H5ResponseActivity) {
                            try {
                                ((H5ResponseActivity) SYTrade.this.h5Act).getPayPresenter().informSY(startdata);
                            } catch (Exception e) {
                                if (e instanceof CustomException) {
                                    AccountSender.exceptionAccount("0", ((CustomException) e).getMsg(), Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                                }
                                e.printStackTrace();
                            }
                        }
                        SYTrade.this.mactivity.finish();
                    }


                } else {
                    // The stored session result is checked first. It is only used for the test,
                    // because startdata is set back to the confirm response before reporting.
                    startdata.setData((LandiTransData) data.sessionTransData);
                    // Only a stored result with resCode "00" and that exact description reports
                    // code "7". Any other stored result sends nothing and leaves the activity
                    // open.
                    if (startdata.getData().getResCode().equals("00") && "00交易成功".equals(startdata.getData().getTrans_result_desc())) {
                        //更新冲正数据
                        startdata.setData(data);
                        startdata.setPayType("REVERSE");
                        startdata.setCode("7");
                        if (SYTrade.this.h5Act != null && SYTrade.this.h5Act instanceof H5ResponseActivity) {
                            try {
                                ((H5ResponseActivity) SYTrade.this.h5Act).getPayPresenter().informSY(startdata);
                            } catch (Exception e) {
                                if (e instanceof CustomException) {
                                    AccountSender.exceptionAccount("0", ((CustomException) e).getMsg(), Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                                }
                                e.printStackTrace();
                            }
                        }
                    }
                }

            }

            @Override
            public void onFail(String result0, String result1, LandiTransData data) {
                // A failed result confirm is reported as code "8" and closes the payment screen,
                // with no further retries.
                voidtime = System.currentTimeMillis() - voidtime;
                startdata.setData(data);
                startdata.setPayType("REVERSE");
                startdata.setCode("8");
                if (SYTrade.this.h5Act != null && SYTrade.this.h5Act instanceof H5ResponseActivity) {
                    try {
                        ((H5ResponseActivity) SYTrade.this.h5Act).getPayPresenter().informSY(startdata);
                    } catch (Exception e) {
                        if (e instanceof CustomException) {
                            AccountSender.exceptionAccount("0", ((CustomException) e).getMsg(), Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                        }
                        e.printStackTrace();
                    }
                }
                SYTrade.this.mactivity.finish();
            }

            @Override
            public void onProgress(String arg0, String arg1, LandiTransData data) {

            }

        };

        // Fields are assigned only after the handler and the three callbacks are built. No
        // callback may fire before the constructor returns, because startdata is null until the
        // next lines run.
        this.h5Act = h5Act;
        this.mactivity = mactivity;
        this.tradeType = tradeType;
        this.dialogmsg = dialogmsg;
        this.downloadUrl = downloadUrl;
        this.startdata = new SYResultData();
        this.sessionId = SYTrade.getUUID();
        this.sypayutil = sypayutil;
    }


}
