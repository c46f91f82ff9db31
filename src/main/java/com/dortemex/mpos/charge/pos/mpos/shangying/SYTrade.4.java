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

/**
 * One SYTrade drives a single terminal operation chosen by tradeType. Its handler turns callback
 * results into UI steps, and some results start a new SYTrade for the next step.
 */
public class SYTrade implements Runnable {
    /**
     * Each instance adds its executor here. The list is public and static, so every executor
     * created is reachable from other code.
     */
    public static List<ExecutorService> executorList = new LinkedList<>();
    private OnTradeCompleteListener ontradeCompleteListener;
    private SYPayUtil sypayutil;
    private Activity mactivity;
    private Activity h5Act;
    private int tradeType;
    String dialogmsg;
    Handler handler;
    private LandiTrans.LandiTransResult lianditransresult;
    LandiTrans.LandiTransResult voidTransResult;
    LandiTrans.LandiTransResult resultComfirmTransResult;
    SYResultData startdata;
    LandiTrans.LandiTransResult sytransresult;
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    private long voidtime;
    long costtime;
    double amount;
    private int voidtimes;
    private SYTradeInterfaces.OnSignUploadListener signUploadListener;

    public SYTrade(Activity mactivity, Activity h5Act,int tradeType, String dialogmsg, SYPayUtil sypayutil) {
        executorList.add(executorService);
        // A Handler built without a Looper binds to the constructing thread's Looper. The
        // constructor must therefore run on a thread that has one, and all cases run there.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // what selects the operation type. arg1 carries the status that the callbacks
                // below produce: 201 from onSucc, 202 from onProgress, 203 from onFail.
                switch (msg.what) {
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
                            // The same variable first holds a start time and is then overwritten
                            // with the elapsed time.
                            costtime = System.currentTimeMillis() - costtime;
                            if (SYTrade.this.sypayutil.loginlistener != null) {
                                SYTrade.this.sypayutil.loginlistener.openFail();
                            }
                        }
                        break;
                    case 102:
                        if (msg.arg1 == 201) {
                            dismissDialog();
                            if (startdata.getData() != null) {
                                // A successful sign-in sets the login flag and stores both today's
                                // date and the full login time.
                                MposConfig.SY_HAS_LOGIN = true;
                                String loginTime = WLDateUtil.getDateTime(new Date());
                                PreferenceUtil.getInstance().saveString("sypay_lastlogindate", WLDateUtil.getToadayDate());
                                PreferenceUtil.getInstance().saveString("shangying_login_time", loginTime);
                                costtime = System.currentTimeMillis() - costtime;
                                if (SYTrade.this.sypayutil.loginlistener != null) {
                                    SYTrade.this.sypayutil.loginlistener.onloginSuccess(loginTime);
                                } else {
                                    showToast("签到成功");
                                }
                                // On sign-in success, the complete-listener runs after the login
                                // listener or the toast.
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
                            // This exact receive-failure text marks the pay channel as not OK.
                            if ("接收数据失败".equals(startdata.getArg1())) {
                                MposConfig.isSYPayOK = false;
                            }
                            // A work-key update failure with state "01" clears the loaded-key flag
                            // and starts type 107 again. On success, 107 starts sign-in 102, so
                            // the chain is 102 → 107 → 102.
                            if ("01".equals(startdata.getArg0()) && "更新工作密钥失败".equals(startdata.getArg1())) {
                                PreferenceUtil.setBoolean(SYTrade.this.mactivity, "symposmainkeyhasload", false, "TUHU_MERCHANT");
                                showToast("签到失败,正在重试");
                                new SYTrade(SYTrade.this.mactivity, SYTrade.this.h5Act, 107, "正在下载主密钥……", SYTrade.this.sypayutil).start();
                            } else {
                                showToast("签到失败");
                            }
                        }
                        break;
                    case 103:

                        // When a caller supplied sytransresult, payment results are forwarded to
                        // it unchanged. All of the local UI handling below is skipped.
                        if (sytransresult == null) {
                            if (msg.arg1 == 201) {
                                if (SYTrade.this.mactivity != null) {
                                    SYTrade.this.mactivity.findViewById(R.id.ll_pay).setEnabled(false);
                                    // Each message starts its own 5-second timer, and the pay view
                                    // comes back when a timer finishes. The empty onTick ignores
                                    // the 1-second ticks.
                                    new CountDownTimer(5000, 1000) {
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
                                WLToastUtil.showInBottom("消费成功,请签字确认", Toast.LENGTH_SHORT);
                                String uionChannelInfo = startdata.getData().uionChannelInfo;
                                // This split only applies to a value of exactly 35 characters.
                                // Characters 0–14 (15) become the merchant number and 15–22 (8)
                                // become the terminal number, and the last 12 are not used.
                                if (uionChannelInfo != null && uionChannelInfo.length() == 35) {
                                    startdata.getData().setMerchantNO(uionChannelInfo.substring(0, 15));
                                    startdata.getData().setTerminalNo(uionChannelInfo.substring(15, 23));
                                }
                                costtime = System.currentTimeMillis() - costtime;
                                // Appending "" to a double always gives a decimal form, e.g. 100
                                // becomes "100.0" and 12.5 becomes "12.5".
                                startdata.setAmount(amount + "");
                                // The order number comes from the shared order info by key, with a
                                // cast to String.
                                startdata.setOrderNo((String) Constant.getOrderinfo().get("orderNo"));
                                startdata.setTotalTime(costtime);
                                startdata.setpSuccess(true);
                                startdata.setCode("0");
                                startdata.setPayType("PAY");
                                // The page is told the result only when h5Act is an
                                // H5ResponseActivity. Otherwise the result stays local.
                                if (SYTrade.this.h5Act != null && SYTrade.this.h5Act instanceof H5ResponseActivity) {
                                    try {
                                        ((H5ResponseActivity) SYTrade.this.h5Act).getPayPresenter().informSY(startdata, new SYActionImpl(103) {
                                            @Override
                                            public void signature() {
                                                // The signing screen is started before finish()
                                                // closes the current activity. SwipeActivity.isSign
                                                // is set first so the signing state is visible when
                                                // that screen opens.
                                                super.signature();
                                                SYTrade.this.dismissDialog();
                                                //打开签名
                                                SwipeActivity.isSign = true;
                                                SYSignActivity.startSYSign(SYTrade.this.mactivity, SYTrade.this.h5Act, startdata.getData(), costtime, startdata);
                                                finish();
                                            }

                                            @Override
                                            public void finish() {
                                                super.finish();
                                                SYTrade.this.dismissDialog();
                                                SYTrade.this.mactivity.finish();
                                            }
                                        });
                                    } catch (Exception e) {
                                        //上传异常信息
                                        if (e instanceof CustomException) {
                                            // The location tag is the file name and line of a
                                            // frame from the current stack, joined as name:line
                                            // and followed by "行".
                                            AccountSender.exceptionAccount("0", ((CustomException) e).getMsg(), Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                                        }
                                        e.printStackTrace();
                                    }
                                }
                            } else if (msg.arg1 == 202) {
                                if (SYTrade.this.mactivity != null) {
                                    SYTrade.this.mactivity.findViewById(R.id.ll_pay).setEnabled(false);
                                    new CountDownTimer(5000, 1000) {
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
                                // The "CEFF" progress state restarts the timing clock. The later
                                // "now - costtime" then measures from this point.
                                if ("CEFF".equals(startdata.getArg0())) {
                                    costtime = System.currentTimeMillis();
                                }
                                //监听所有页面的进度
                                if (SYTrade.this.mactivity instanceof SwipeActivity) {
                                    ((SwipeActivity) SYTrade.this.mactivity).getOntradeprogresslistener().onTradeProgress(startdata.getArg0());
                                }
                            } else if (msg.arg1 == 203) {
                                if (SYTrade.this.mactivity != null) {
                                    SYTrade.this.mactivity.findViewById(R.id.ll_pay).setEnabled(false);
                                    new CountDownTimer(5000, 1000) {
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
                                // A Bluetooth disconnect only reports openFail and leaves. No
                                // failure code or order number is sent to the page.
                                if (startdata.getArg1().equals("蓝牙连接已断开")) {
                                    dismissDialog();
                                    if (SYTrade.this.sypayutil.loginlistener != null) {
                                        SYTrade.this.sypayutil.loginlistener.openFail();
                                    }
                                    break;
                                }
                                // On the failure path startdata is marked code "4" with pay type
                                // "PAY". A success sets code "0".
                                startdata.setCode("4");
                                startdata.setAmount(amount + "");
                                startdata.setPayType("PAY");
                                // On failure the order number is only set when the order info
                                // holds it. On success it is read without this check.
                                if (Constant.getOrderinfo().containsKey("orderNo")) {
                                    startdata.setOrderNo((String) Constant.getOrderinfo().get("orderNo"));
                                }
                                dismissDialog();
                                costtime = System.currentTimeMillis() - costtime;
                                if ("0F".equals(startdata.getArg0())) {
                                    PreferenceUtil.getInstance().getBoolean("SYPayNeedSettlement", true);
                                    //成功了，接下来就要提示去结算
                                    //首先得把数据传回去
                                    if (SYTrade.this.h5Act != null && SYTrade.this.h5Act instanceof H5ResponseActivity) {
                                        try {
                                            ((H5ResponseActivity) SYTrade.this.h5Act).getPayPresenter().informSY(startdata, new SYActionImpl(103) {
                                                @Override
                                                public void settle() {
                                                    AccountSender.settleEventAccount("SETTLE", startdata.getData().orderNo, "sy_pos", Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                                                    startdata.setPayType("SETTLE");
                                                    if (ontradeCompleteListener != null) {
                                                        ontradeCompleteListener.onTradeComplete();
                                                    }
                                                }

                                                @Override
                                                public void doVoid() {
                                                    super.doVoid();
                                                    AccountSender.doVoidEventAccount("REVERSE", startdata.getData().orderNo, "shangying", Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                                                    startdata.setPayType("REVERSE");
                                                    //开始冲正
                                                    if (SYTrade.this.sypayutil != null) {
                                                        SYTrade.this.sypayutil.doVoid(voidTransResult, startdata.getData().getSessionId());
                                                    }
                                                }
                                            });
                                        } catch (Exception e) {
                                            //上传异常信息
                                            if (e instanceof CustomException) {
                                                AccountSender.exceptionAccount("0", ((CustomException) e).getMsg(), Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                                            }
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    //若是失败,则去冲正
                                    if ("接收数据失败".equals(startdata.getArg1())) {
                                        MposConfig.isSYPayOK = false;
                                    }
                                    // The failure state and message are copied into the data as
                                    // result code and description before the page is informed.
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
                                                    AccountSender.doVoidEventAccount("REVERSE", startdata.getData().orderNo, "shangying", Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                                                    startdata.setPayType("REVERSE");
                                                    //开始冲正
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
                                            //上传异常信息
                                            if (e instanceof CustomException) {
                                                AccountSender.exceptionAccount("0", ((CustomException) e).getMsg(), Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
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
                            } else if (msg.arg1 == 202) {
                                showDialog(startdata.getArg1());
                                sytransresult.onProgress(startdata.getArg0(), startdata.getArg1(), startdata.getData());
                            } else if (msg.arg1 == 203) {
                                dismissDialog();
                                sytransresult.onFail(startdata.getArg0(), startdata.getArg1(), startdata.getData());
                            }
                        }
                        break;
                    case 104: //签字上传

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
                    case 105:
                        if (sytransresult == null) {
                            if (msg.arg1 == 201) {
                                dismissDialog();
                            } else if (msg.arg1 == 202) {

                            } else if (msg.arg1 == 203) {
                                dismissDialog();
                            }
                        } else {
                            if (msg.arg1 == 201) {
                                sytransresult.onSucc(startdata.getData());
                            } else if (msg.arg1 == 202) {
                                sytransresult.onProgress(startdata.getArg0(), startdata.getArg1(), startdata.getData());
                            } else if (msg.arg1 == 203) {
                                sytransresult.onFail(startdata.getArg0(), startdata.getArg1(), startdata.getData());
                            }
                        }
                        break;
                    case 106: //检查固件版本信息
                        if (sytransresult == null) {
                            if (msg.arg1 == 201) {


                                costtime = System.currentTimeMillis() - costtime;
                                dismissDialog();
                                int deviceNewVersionCode = PreferenceUtil.getInstance().getInt("SYPayDeviceNewVersionCode", 10125);
                                int deviceLocalVersionCode = 0;
                                try {
                                    // Spaces and hyphens are removed before parsing. Any other
                                    // non-digit character makes parseInt throw, and only
                                    // NumberFormatException falls back here.
                                    deviceLocalVersionCode = Integer.parseInt(startdata.getData().getVersion().replace(" ", "").replace("-", ""));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    // When nothing is stored, the new version defaults to 10125,
                                    // which is above this fallback of 10108. So an unreadable
                                    // device version leads to the firmware download branch.
                                    deviceLocalVersionCode = 10108; //随便设置个，防止解析出错。
                                }
                                // These two strings are 15 and 8 zeros, the same widths as the
                                // merchant and terminal split of the channel info above. When
                                // parameters are missing, type 114 runs before any firmware check.
                                if ("000000000000000".equals(startdata.getData().getMerchantNO()) || "00000000".equals(startdata.getData().getTerminalNo())) {
                                    //说明未初始化参数
                                    new SYTrade(SYTrade.this.mactivity, SYTrade.this.h5Act, 114, "正在设置终端参数……", SYTrade.this.sypayutil).start();
                                } else {
                                    // The check only moves forward: a higher stored code starts
                                    // type 109 with the stored URL. An equal or lower code
                                    // finishes the trade.
                                    if (deviceNewVersionCode > deviceLocalVersionCode) {
                                        String url = PreferenceUtil.getInstance().getString("SYPayDeviceNewVersionUrl", "");
                                        new SYTrade(SYTrade.this.mactivity, SYTrade.this.h5Act, 109, "正在下载固件程序……", url, SYTrade.this.sypayutil).start();
                                    } else {
                                        if (ontradeCompleteListener != null) {
                                            ontradeCompleteListener.onTradeComplete();
                                        }
                                    }
                                }

                            } else if (msg.arg1 == 202) {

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
                                sytransresult.onProgress(startdata.getArg0(), startdata.getArg1(), startdata.getData());
                            } else if (msg.arg1 == 203) {
                                dismissDialog();
                                sytransresult.onFail(startdata.getArg0(), startdata.getArg1(), startdata.getData());
                            }
                        }
                        break;
                    case 107:
                        //下载密钥
                        if (msg.arg1 == 201) { //密钥下载成功
                            dismissDialog();
                            showToast("主密钥下载完成");
                            PreferenceUtil.setBoolean(SYTrade.this.mactivity, "symposmainkeyhasload", true, "TUHU_MERCHANT");
                            // Sign-in is only started when the network check passes. Otherwise the
                            // chain stops with a toast.
                            if (NetworkUtil.checkNet(SYTrade.this.mactivity)) {
                                new SYTrade(SYTrade.this.mactivity, SYTrade.this.h5Act, 102, "正在签到中……", SYTrade.this.sypayutil).start();
                            } else {
                                showToast("请检查你的网络");
                            }
                        } else if (msg.arg1 == 202) {
                            showDialog(startdata.getArg1());
                        } else if (msg.arg1 == 203) {
                            dismissDialog();
                            // Any failure other than this exact text clears the key flag, so the
                            // next run downloads the key again.
                            if (startdata.getArg1().equals("70交易失败")) {
                                //说明已经下载好了密钥，所以直接去签到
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
                        //下载固件
                        if (msg.arg1 == 201) {
                            dismissDialog();
                            showToast("固件程序下载成功");
                            if (sytransresult != null) {
                                sytransresult.onSucc(startdata.getData());
                            }
                            try {
                                // A null or non-File obj skips the upgrade. A wrong type throws
                                // ClassCastException, which the catch below absorbs.
                                File apkFile = (File) msg.obj;
                                //下载完成之后，进入升级
                                if (apkFile != null) {
                                    // The downloaded file path is handed to type 110, which
                                    // performs the upgrade.
                                    new SYTrade(SYTrade.this.mactivity, SYTrade.this.h5Act, 110, "正在升级终端程序……", apkFile.getAbsolutePath(), SYTrade.this.sypayutil).start();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (msg.arg1 == 202) {
                            showDialog("已下载" + msg.obj + "%");
                            if (sytransresult != null) {
                                sytransresult.onProgress(startdata.getArg0(), startdata.getArg1(), startdata.getData());
                            }
                        } else if (msg.arg1 == 203) {
                            dismissDialog();
                            // SYPayUtil.times is static, so the count is shared across instances.
                            // Failures 1–3 show the counts 1, 2 and 3. The fourth failure turns
                            // off updateFirmware and resets the count to 0.
                            if (SYPayUtil.times < 3) {
                                SYPayUtil.times++;
                                WLToastUtil.showInBottom("固件下载失败 " + SYPayUtil.times + " 次", Toast.LENGTH_LONG);
                            } else {
                                SYPayUtil.updateFirmware = false;
                                SYPayUtil.times = 0;
                                WLToastUtil.showInBottom("固件无法下载,请稍后重试,请继续交易", Toast.LENGTH_LONG);
                            }
                            if (sytransresult != null) {
                                sytransresult.onFail(startdata.getArg0(), startdata.getArg1(), startdata.getData());
                            }

                        }
                        break;
                    case 110:
                        //升级固件
                        if (msg.arg1 == 201) {
                            dismissDialog();
                            showToast("固件升级成功");
                            AipSharedPreferences.getInstance(SYTrade.this.mactivity).getDeviceInfo();
                            // After a successful upgrade, the stored new version code, or 10108 if
                            // none is stored, is saved as the local version. The next check then
                            // compares it to itself.
                            int deviceLocalVersionCode = PreferenceUtil.getInstance().getInt("SYPayDeviceNewVersionCode", 10108);
                            PreferenceUtil.getInstance().saveInt("SYPayDeviceLocalVersionCode", deviceLocalVersionCode);
                            if (sytransresult != null) {
                                sytransresult.onSucc(startdata.getData());
                            }
                        } else if (msg.arg1 == 202) {
                            showDialog(startdata.getArg1());
                            if (startdata.getArg1() != null && startdata.getArg1().contains("固件下载成功")) {
                                int deviceLocalVersionCode = PreferenceUtil.getInstance().getInt("SYPayDeviceNewVersionCode", 10108);
                                //并将已更新的版本号存到
                                PreferenceUtil.getInstance().saveInt("SYPayDeviceLocalVersionCode", deviceLocalVersionCode);
                                AIPDeviceInfo aipdeviceinfo = AipSharedPreferences.getInstance(SYTrade.this.mactivity).getDeviceInfo();
                                // Device names starting with "M35" are saved with an "S" prefix,
                                // e.g. "M35" plus any suffix becomes "SM35" plus that suffix. The
                                // name goes into two preference files.
                                if (aipdeviceinfo.getName().startsWith("M35")) {
                                    PreferenceUtil.setString(SYTrade.this.mactivity, "devicename", "S" + aipdeviceinfo.getName(), "ALLINPAY_131011");
                                    PreferenceUtil.setString(SYTrade.this.mactivity, "default_device", "S" + aipdeviceinfo.getName(), "TUHU_MERCHANT");
                                }
                                // After the upgrade, the key flag is cleared so the next session
                                // downloads the main key again.
                                PreferenceUtil.setBoolean(SYTrade.this.mactivity, "symposmainkeyhasload", false, "TUHU_MERCHANT");
                                // Message 2000 shows the final upgrade toast 4000 ms later. It is
                                // posted to this same handler.
                                handler.sendEmptyMessageDelayed(2000, 4000);
                                if (sytransresult != null) {
                                    sytransresult.onSucc(startdata.getData());
                                }
                            }
                            if (sytransresult != null) {
                                sytransresult.onProgress(startdata.getArg0(), startdata.getArg1(), startdata.getData());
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
                        //收银员结算
                        if (msg.arg1 == 201) {
                            dismissDialog();
                            showToast("结算成功");
                            AccountSender.settleEventResultAccount("SETTLE", startdata.orderNo, "shangying", "settle success", Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                            // A successful settlement resets the stored trade count to 0.
                            PreferenceUtil.getInstance().saveInt("SYPayTradeCount", 0);
                            // Settlement reports code "6" on success and "5" on failure, with pay
                            // type "SETTLE" in both cases.
                            startdata.setCode("6");
                            startdata.setPayType("SETTLE");
                            if (SYTrade.this.h5Act != null && SYTrade.this.h5Act instanceof H5ResponseActivity) {
                                try {
                                    ((H5ResponseActivity) SYTrade.this.h5Act).getPayPresenter().informSY(startdata);
                                } catch (Exception e) {
                                    //上传异常信息
                                    if (e instanceof CustomException) {
                                        AccountSender.exceptionAccount("0", ((CustomException) e).getMsg(), Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                                    }
                                    e.printStackTrace();
                                }
                            }
                            // The screen closes whether or not informing the page threw.
                            SYTrade.this.mactivity.finish();
                        } else if (msg.arg1 == 202) {
                            showDialog(startdata.getArg1());
                        } else if (msg.arg1 == 203) {
                            AccountSender.settleEventResultAccount("SETTLE", startdata.orderNo, "shangying", "settle fail", Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                            startdata.setCode("5"); //标识结算
                            startdata.setPayType("SETTLE");
                            if (SYTrade.this.h5Act != null && SYTrade.this.h5Act instanceof H5ResponseActivity) {
                                try {
                                    ((H5ResponseActivity) SYTrade.this.h5Act).getPayPresenter().informSY(startdata);
                                } catch (Exception e) {
                                    //上传异常信息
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
                            } else if (msg.arg1 == 202) {

                            } else if (msg.arg1 == 203) {
                                dismissDialog();
                            }
                        } else {
                            if (msg.arg1 == 201) {
                                dismissDialog();
                                sytransresult.onSucc(startdata.getData());
                            } else if (msg.arg1 == 202) {
                                sytransresult.onProgress(startdata.getArg0(), startdata.getArg1(), startdata.getData());
                            } else if (msg.arg1 == 203) {
                                dismissDialog();
                                sytransresult.onFail(startdata.getArg0(), startdata.getArg1(), startdata.getData());
                            }
                        }
                        break;
                    // Without a result listener, type 113 closes the screen on both success and
                    // failure.
                    case 113:
                        if (sytransresult == null) {
                            if (msg.arg1 == 201) {
                                dismissDialog();
                                SYTrade.this.mactivity.finish();
                            } else if (msg.arg1 == 202) {

                            } else if (msg.arg1 == 203) {
                                dismissDialog();
                                SYTrade.this.mactivity.finish();
                            }
                        } else {
                            if (msg.arg1 == 201) {
                                dismissDialog();
                                sytransresult.onSucc(startdata.getData());
                            } else if (msg.arg1 == 202) {
                                sytransresult.onProgress(startdata.getArg0(), startdata.getArg1(), startdata.getData());
                            } else if (msg.arg1 == 203) {
                                dismissDialog();
                                sytransresult.onFail(startdata.getArg0(), startdata.getArg1(), startdata.getData());
                            }
                        }
                        break;
                    //终端参数设
                    case 114:
                        // Terminal setup success moves on to key download 107, which then leads to
                        // sign-in 102. Each step starts a new SYTrade instance.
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
                        dismissDialog();
                        // The delayed toast is skipped when the activity is already closing,
                        // because it may have finished during the 4-second wait.
                        if (!SYTrade.this.mactivity.isFinishing()) {
                            Toast.makeText(SYTrade.this.mactivity, "蓝牙刷卡器升级成功,请在MPOS上按确认键,再在APP上点签到", Toast.LENGTH_LONG).show();
                        }
                        break;
                }
                return true;
            }
        });
        lianditransresult = new LandiTrans.LandiTransResult() {
            @Override
            public void onSucc(LandiTransData landiTransData) {
                // Progress text is cleared on success so a stale arg0/arg1 from an earlier step is
                // not shown. A success with null data sends nothing, so the handler gets no
                // success status for it.
                startdata.setArg0(null);
                startdata.setArg1(null);
                startdata.setData(landiTransData);
                if (landiTransData != null) {
                    sendEmptyMsg(201);
                }
            }

            @Override
            public void onProgress(String state, String msg, LandiTransData landiTransData) {
                startdata.setArg0(state);
                startdata.setArg1(msg);
                startdata.setData(landiTransData);
                // Only signature upload (104) reports through sendMessage. Every other type uses
                // sendEmptyMsg.
                if (SYTrade.this.tradeType == 104) {
                    sendMessage(202);
                } else {
                    sendEmptyMsg(202);
                }

            }

            @Override
            public void onFail(String state, String msg, LandiTransData landiTransData) {
                startdata.setArg0(state);
                startdata.setArg1(msg);
                startdata.setData(landiTransData);
                if (SYTrade.this.tradeType == 104) {
                    sendMessage(203);
                } else {
                    sendEmptyMsg(203);
                }
            }
        };
        voidTransResult = new LandiTrans.LandiTransResult() {
            @Override
            public void onSucc(LandiTransData landiTransData) {
                AccountSender.doVoidResultEventAccount("REVERSE", startdata.orderNo, "shangying", landiTransData.getResCode(), Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                //冲正成功
                if (landiTransData != null) {
                    if ("00".equals(landiTransData.getResCode())) {
                        voidtime = System.currentTimeMillis() - voidtime;
                    } else if ("12".equals(landiTransData.getResCode())) {

                    } else if ("25".equals(landiTransData.getResCode())) {

                    }
                }
                // A void success always reports code "7" with pay type "REVERSE", whatever result
                // code came back.
                startdata.setData(landiTransData);
                startdata.setPayType("REVERSE");
                startdata.setCode("7");
                // When the void result has a transaction date, date and time are joined and
                // formatted. Otherwise the current system time is reported.
                if (WLStrUtil.isNotBlank(startdata.getData().getTransDate()) ) {
                    if (SYTrade.this.sypayutil != null) {
                        SYTrade.this.sypayutil.getLoginlistener().voidInfo(true, WLDateUtil.formatSYPayDate(startdata.getData().getTransDate() + startdata.getData().getTransTime()));
                    }
                } else {
                    if (SYTrade.this.sypayutil != null) {
                        SYTrade.this.sypayutil.getLoginlistener().voidInfo(true, WLDateUtil.getNowSystemTime());
                    }
                }
                if (SYTrade.this.h5Act != null && SYTrade.this.h5Act instanceof H5ResponseActivity) {
                    try {
                        ((H5ResponseActivity) SYTrade.this.h5Act).getPayPresenter().informSY(startdata);
                    } catch (Exception e) {
                        //上传异常信息
                        if (e instanceof CustomException) {
                            AccountSender.exceptionAccount("0", ((CustomException) e).getMsg(), Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                        }
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onProgress(String state, String msg, LandiTransData landiTransData) {

            }

            @Override
            public void onFail(String state, String msg, LandiTransData landiTransData) {
                //冲正失败,判断次数是否小于2,如果是,继续冲正
                if (voidtimes < 2) {
                    voidtimes++;

                    // A retry restarts the void clock from now.
                    voidtime = System.currentTimeMillis() - voidtime;
                    voidtime = System.currentTimeMillis();
                    if (SYTrade.this.sypayutil != null) {
                        SYTrade.this.sypayutil.doVoid(voidTransResult, startdata.getData().getSessionId());
                    }
                } else {
                    //如果大于2,那就直接执行确认冲正
                    voidtime = System.currentTimeMillis() - voidtime;
                    if (SYTrade.this.sypayutil != null) {
                        SYTrade.this.sypayutil.doResultConfirm(resultComfirmTransResult, startdata.getData().getSessionId());
                    }
                }
            }
        };
        resultComfirmTransResult = new LandiTrans.LandiTransResult() {
            @Override
            public void onSucc(LandiTransData landiTransData) {
                // A null sessionTransData means the confirmation carries no inner result.
                // isNeededVoid "1" sends it back into voiding, and anything else reports code "8"
                // and closes the screen.
                if (landiTransData.sessionTransData == null) {
                    if ("1".equals(landiTransData.isNeededVoid)) {
                        if (SYTrade.this.sypayutil != null) {
                            voidtime = System.currentTimeMillis();
                            // This retry takes the session id from the order info in Constant,
                            // while the other void calls take it from startdata's data.
                            SYTrade.this.sypayutil.doVoid(voidTransResult, (String) Constant.getOrderinfo().get("sessionId"));
                        }
                    } else {
                        AccountSender.doVoidResultEventAccount("REVERSE", startdata.orderNo, "shangying", "void fail", Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                        startdata.setData(landiTransData);
                        startdata.setPayType("REVERSE");
                        startdata.setCode("8");
                        if (SYTrade.this.h5Act != null && SYTrade.this.h5Act instanceof H5ResponseActivity) {
                            try {
                                ((H5ResponseActivity) SYTrade.this.h5Act).getPayPresenter().informSY(startdata);
                            } catch (Exception e) {
                                //上传异常信息
                                if (e instanceof CustomException) {
                                    AccountSender.exceptionAccount("0", ((CustomException) e).getMsg(), Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                                }
                                e.printStackTrace();
                            }

                        }
                        SYTrade.this.mactivity.finish();
                    }
                } else {
                    // The inner session result is checked first. Only a "00" code with the exact
                    // description "00交易成功" counts as voided.
                    startdata.setData((LandiTransData) landiTransData.sessionTransData);
                    if (startdata.getData().getResCode().equals("00") && "00交易成功".equals(startdata.getData().getTrans_result_desc())) {
                        // After the check, the outer confirmation data replaces the inner one, so
                        // the presenter gets the outer object with code "7".
                        startdata.setData(landiTransData);
                        startdata.setPayType("REVERSE");
                        startdata.setCode("7");
                        if (SYTrade.this.h5Act != null && SYTrade.this.h5Act instanceof H5ResponseActivity) {
                            try {
                                ((H5ResponseActivity) SYTrade.this.h5Act).getPayPresenter().informSY(startdata);
                            } catch (Exception e) {
                                //上传异常信息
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
            public void onProgress(String state, String msg, LandiTransData landiTransData) {

            }

            @Override
            public void onFail(String state, String msg, LandiTransData landiTransData) {
                //失败
                voidtime = System.currentTimeMillis() - voidtime;
                // A failed confirmation reports code "8" and closes the screen even if informing
                // the page threw.
                startdata.setData(landiTransData);
                startdata.setPayType("REVERSE");
                startdata.setCode("8");
                if (SYTrade.this.h5Act != null && SYTrade.this.h5Act instanceof H5ResponseActivity) {
                    try {
                        ((H5ResponseActivity) SYTrade.this.h5Act).getPayPresenter().informSY(startdata);
                    } catch (Exception e) {
                        //上传异常信息
                        if (e instanceof CustomException) {
                            AccountSender.exceptionAccount("0", ((CustomException) e).getMsg(), Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                        }
                        e.printStackTrace();
                    }
                }
                SYTrade.this.mactivity.finish();

            }
        };
        // These fields are assigned only after the callbacks above are built. The callbacks read
        // startdata, mactivity and sypayutil when they run, so no callback may fire before the
        // constructor returns.
        this.h5Act = h5Act;
        this.mactivity = mactivity;
        this.tradeType = tradeType;
        this.dialogmsg = dialogmsg;
        this.startdata = new SYResultData();
        this.sypayutil = sypayutil;
    }
}
