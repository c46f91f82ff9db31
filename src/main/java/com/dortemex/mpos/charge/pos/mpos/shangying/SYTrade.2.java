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
 * The message handler reacts to trade, login, settlement and firmware-update
 * results; the result callbacks handle the card reader transactions and void flows.
 * Message arg1: 201 success, 202 progress, 203 failure.
 */
public class SYTrade implements Runnable{

    /**
     * 金额
     */
    double amount;

    private int tradeType;
    private Activity h5Act;
    String dialogmsg;
    private Activity mactivity;
    SYResultData startdata;
    Handler handler;
    private String sessionId;
    private OnTradeCompleteListener ontradeCompleteListener;

    private SYTradeInterfaces.OnSignUploadListener signUploadListener;
    private long voidtime;
    private int voidtimes;
    private SYPayUtil sypayutil;
    long costtime;

    /**
     * Each instance owns one single-thread executor.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * Shared by all instances. Each constructor adds its executor and nothing here removes one.
     */
    public static List<ExecutorService> executorList = new LinkedList();

    /**
     * The handler and the three result callbacks are built before the fields are assigned. They
     * read the fields only when a message or callback arrives, which is after the constructor
     * returns.
     */
    public SYTrade(Activity mactivity, Activity h5Act, int tradeType, String dialogmsg, double amount, SYPayUtil sypayutil) {
        executorList.add(executorService);
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 2000: // 固件升级后提示重新签到
                        dismissDialog();
                        // The toast is skipped if the activity is already finishing.
                        if(!SYTrade.this.mactivity.isFinishing()){
                            Toast.makeText(SYTrade.this.mactivity, "蓝牙刷卡器升级成功,请在MPOS上按确认键,再在APP上点签到", Toast.LENGTH_LONG).show();
                        }

                        break;
                    case 100: // 弹出消息框
                        // A null dialog message means this trade shows no dialog at start.
                        if (SYTrade.this.dialogmsg != null)
                            showDialog(SYTrade.this.dialogmsg);
                        break;
                    case 101: // 取消消息框
                        dismissDialog();
                        if (msg.arg1 == 201) {
                            if (ontradeCompleteListener != null) {
                                ontradeCompleteListener.onTradeComplete();
                            }
                        }
                        else if(msg.arg1==203){
                            // costtime holds a start timestamp until a result arrives. Subtracting
                            // turns it into elapsed milliseconds, so it must happen only once per
                            // result.
                            costtime=System.currentTimeMillis()-costtime;
                            if (SYTrade.this.sypayutil.loginlistener != null) {
                                SYTrade.this.sypayutil.loginlistener.openFail();
                            }
                        }
                        break;
                    case 102: // 签到
                        if (msg.arg1 == 201) {
                            dismissDialog();
                            // Sign-in counts as successful only when the result carries data.
                            // Success without data closes the dialog and changes no state.
                            if (startdata.getData() != null) {
                                MposConfig.SY_HAS_LOGIN = true;
                                Date date = new Date();
                                String datestr = WLDateUtil.getDateTime(date);
                                // The date and the full time of the last sign-in are stored
                                // separately.
                                PreferenceUtil.getInstance().saveString("sypay_lastlogindate", WLDateUtil.getToadayDate());
                                PreferenceUtil.getInstance().saveString("shangying_login_time", datestr);
                                costtime=System.currentTimeMillis()-costtime;
                                // With a login listener the success goes to it; without one the
                                // user only sees a toast.
                                if (SYTrade.this.sypayutil.loginlistener != null) {
                                    SYTrade.this.sypayutil.loginlistener.onloginSuccess(datestr);

                                } else {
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
                            // A failed sign-in always clears the logged-in flag, even when a key
                            // reload is started below.
                            MposConfig.SY_HAS_LOGIN = false;
                            costtime=System.currentTimeMillis()-costtime;
                            // This message marks the payment channel as unavailable through
                            // MposConfig.isSYPayOK.
                            if("接收数据失败".equals(startdata.getArg1())) {
                                MposConfig.isSYPayOK =false;
                            }
                            // Only code "01" together with this message clears the main-key flag
                            // and starts a key download (type 107). A successful download then
                            // starts a new sign-in (102).
                            if("01".equals(startdata.getArg0())&&"更新工作密钥失败".equals(startdata.getArg1())){
                                PreferenceUtil.setBoolean(SYTrade.this.mactivity, "symposmainkeyhasload",false,"TUHU_MERCHANT");
                                showToast("签到失败,正在重试");
                                SYTrade syTrade=new SYTrade(SYTrade.this.mactivity,SYTrade.this.h5Act,107,"正在下载主密钥……",SYTrade.this.sypayutil);
                                syTrade.start();
                            }else{
                                showToast("签到失败");
                            }
                        }
                        break;
                    case 103: // 消费
                        // With no external result listener this trade drives the UI and reports to
                        // the H5 page itself. With one, the results are only passed on to it,
                        // further down.
                        if (sytransresult==null) {
                            if (msg.arg1 == 201) {
                                if (SYTrade.this.mactivity != null) {
                                    // 5秒内禁用支付按钮
                                    SYTrade.this.mactivity.findViewById(R.id.ll_pay).setEnabled(false);
                                    new CountDownTimer(5000, 1000) {
                                        @Override
                                        public void onFinish() {
                                            SYTrade.this.mactivity.findViewById(R.id.ll_pay).setEnabled(true);
                                            cancel();
                                        }

                                        @Override
                                        public void onTick(long millisUntilFinished) {}
                                    }.start();
                                }
                                WLToastUtil.showInBottom("消费成功,请签字确认", Toast.LENGTH_SHORT);
                                String uionChannelInfo = startdata.getData().uionChannelInfo;
                                // Only a value of exactly 35 characters is split. Characters 23 to
                                // 34 are not used, and any other length leaves the merchant and
                                // terminal numbers as the reader returned them.
                                if (uionChannelInfo != null && uionChannelInfo.length() == 35) {
                                    // 前15位为商户号,其后8位为终端号
                                    startdata.getData().setMerchantNO(uionChannelInfo.substring(0, 15));
                                    startdata.getData().setTerminalNo(uionChannelInfo.substring(15, 23));
                                }
                                costtime=System.currentTimeMillis()-costtime;
                                // The amount is stored as Java's text form of the double, so 100
                                // becomes "100.0" and 12.5 becomes "12.5".
                                startdata.setAmount("" + SYTrade.this.amount);
                                startdata.setOrderNo((String) Constant.getOrderinfo().get("orderNo"));
                                startdata.setTotalTime(costtime);
                                startdata.setpSuccess(true);
                                startdata.setCode("0");
                                startdata.setPayType("PAY");
                                // Only an H5ResponseActivity host receives the result. instanceof
                                // is also false for null.
                                if(SYTrade.this.h5Act != null && SYTrade.this.h5Act instanceof H5ResponseActivity){
                                    try {
                                        ((H5ResponseActivity) SYTrade.this.h5Act).getPayPresenter().informSY(startdata, new SYActionImpl(103) {
                                            @Override
                                            public void signature() {
                                                super.signature();
                                                SYTrade.this.dismissDialog();
                                                // Sign state is set before the sign screen starts,
                                                // and finish() then closes the payment activity.
                                                SwipeActivity.isSign = true;
                                                SYSignActivity.startSYSign(SYTrade.this.mactivity, SYTrade.this.h5Act,
                                                        SYTrade.this.startdata.getData(), SYTrade.this.costtime, SYTrade.this.startdata);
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
                                        if(e instanceof CustomException) {
                                            // Stack frame 2 is the caller two levels up. Its file
                                            // name and line, with "行" appended, go into the
                                            // exception report.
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
                                        public void onFinish() {
                                            SYTrade.this.mactivity.findViewById(R.id.ll_pay).setEnabled(true);
                                            cancel();
                                        }

                                        @Override
                                        public void onTick(long millisUntilFinished) {}
                                    }.start();
                                }
                                // The reader's PIN prompt is replaced with a local instruction.
                                // Other texts are shown unchanged, and a null text leaves the
                                // dialog as it is.
                                if (startdata.getArg1() != null) {
                                    if (startdata.getArg1().contains("等待用户输入密码")) {
                                        showDialog("请在刷卡器上输入密码后确认");
                                    } else {
                                        showDialog(startdata.getArg1());
                                    }
                                }
                                // A "CEFF" progress code restarts the clock, so the later success
                                // or failure measures time from that point. For example, CEFF at
                                // 1000 ms and success at 4500 ms gives a cost time of 3500.
                                if ("CEFF".equals(startdata.getArg0())) {
                                    costtime = System.currentTimeMillis();
                                }
                                // Progress codes reach SwipeActivity's listener only when the host
                                // is a SwipeActivity.
                                if (SYTrade.this.mactivity instanceof SwipeActivity) {
                                    ((SwipeActivity) SYTrade.this.mactivity).getOntradeprogresslistener().onTradeProgress(startdata.getArg0());
                                }
                            } else if (msg.arg1 == 203) {
                                if (SYTrade.this.mactivity != null) {
                                    SYTrade.this.mactivity.findViewById(R.id.ll_pay).setEnabled(false);
                                    new CountDownTimer(5000, 1000) {
                                        @Override
                                        public void onFinish() {
                                            SYTrade.this.mactivity.findViewById(R.id.ll_pay).setEnabled(true);
                                            cancel();
                                        }

                                        @Override
                                        public void onTick(long millisUntilFinished) {}
                                    }.start();
                                }
                                // A Bluetooth disconnect only closes the dialog and notifies
                                // openFail. Nothing is sent to the H5 page and no code is set.
                                if (startdata.getArg1().equals("蓝牙连接已断开")) {
                                    dismissDialog();
                                    if (SYTrade.this.sypayutil.loginlistener != null) {
                                        SYTrade.this.sypayutil.loginlistener.openFail();
                                    }
                                    break;
                                }
                                // The H5 page reads these codes as follows: "0" is payment
                                // success, "4" payment failure, "5" and "6" settlement failure and
                                // success, "7" void success, "8" void failure.
                                startdata.setCode("4");
                                startdata.setAmount("" + SYTrade.this.amount);
                                startdata.setPayType("PAY");
                                // The order number is copied only when the order info holds one,
                                // so a failure before an order exists leaves it unset.
                                if (Constant.getOrderinfo().containsKey("orderNo")) {
                                    startdata.setOrderNo((String) Constant.getOrderinfo().get("orderNo"));
                                }
                                dismissDialog();
                                costtime=System.currentTimeMillis()-costtime;
                                // For a "0F" result the H5 page is offered settle or void instead
                                // of the ordinary failure report. The break below keeps the
                                // generic failure path from running as well.
                                if ("0F".equals(startdata.getArg0())) {
                                    PreferenceUtil.getInstance().getBoolean("SYPayNeedSettlement", true);
                                    if(SYTrade.this.h5Act != null && SYTrade.this.h5Act instanceof H5ResponseActivity){
                                        try {
                                            ((H5ResponseActivity) SYTrade.this.h5Act).getPayPresenter().informSY(startdata, new SYActionImpl(103) {
                                                @Override
                                                public void settle() {
                                                    AccountSender.settleEventAccount("SETTLE", SYTrade.this.startdata.getData().orderNo, "sy_pos", Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                                                    SYTrade.this.startdata.setPayType("SETTLE");
                                                    if (SYTrade.this.ontradeCompleteListener != null) {
                                                        SYTrade.this.ontradeCompleteListener.onTradeComplete();
                                                    }
                                                }

                                                @Override
                                                public void doVoid() {
                                                    super.doVoid();
                                                    AccountSender.doVoidEventAccount("REVERSE", SYTrade.this.startdata.getData().orderNo, "shangying", Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                                                    SYTrade.this.startdata.setPayType("REVERSE");
                                                    if (SYTrade.this.sypayutil != null) {
                                                        SYTrade.this.sypayutil.doVoid(SYTrade.this.voidTransResult, SYTrade.this.startdata.getData().getSessionId());
                                                    }
                                                }
                                            });
                                        } catch (Exception e) {
                                            if(e instanceof CustomException) {
                                                AccountSender.exceptionAccount("0", ((CustomException) e).getMsg(), Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                                            }
                                            e.printStackTrace();
                                        }
                                    }
                                    break;
                                }
                                if("接收数据失败".equals(startdata.getArg1())) {
                                    MposConfig.isSYPayOK =false;
                                }
                                // The reader's code and text are copied into the transaction data
                                // so the H5 page sees the reason for the failure.
                                startdata.getData().setResCode(startdata.getArg0());
                                startdata.getData().setTrans_result_desc(startdata.getArg1());
                                if(SYTrade.this.h5Act != null && SYTrade.this.h5Act instanceof H5ResponseActivity){
                                    try {
                                        ((H5ResponseActivity) SYTrade.this.h5Act).getPayPresenter().informSY(startdata, new SYActionImpl(103) {
                                            @Override
                                            public void finish() {
                                                SYTrade.this.mactivity.finish();
                                            }

                                            @Override
                                            public void doVoid() {
                                                super.doVoid();
                                                AccountSender.doVoidEventAccount("REVERSE", SYTrade.this.startdata.getData().orderNo, "shangying", Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                                                SYTrade.this.startdata.setPayType("REVERSE");
                                                if (SYTrade.this.sypayutil != null) {
                                                    SYTrade.this.sypayutil.doVoid(SYTrade.this.voidTransResult, SYTrade.this.startdata.getData().getSessionId());
                                                }
                                            }

                                            @Override
                                            public void doConsumeConfirm() {
                                                super.doConsumeConfirm();
                                                if (SYTrade.this.sypayutil != null) {
                                                    SYTrade.this.sypayutil.doResultConfirm(SYTrade.this.resultComfirmTransResult, SYTrade.this.startdata.getData().getSessionId());
                                                }
                                            }
                                        });
                                    } catch (Exception e) {
                                        if(e instanceof CustomException) {
                                            AccountSender.exceptionAccount("0", ((CustomException) e).getMsg(), Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                                        }
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // This break keeps the built-in handling from also reaching the
                            // forwarding branch below.
                            break;
                        }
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
                        break;
                    case 104: // 上传签名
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
                        if (sytransresult==null) {
                            if (msg.arg1 == 201) {
                                dismissDialog();
                            } else if (msg.arg1 == 203) {
                                dismissDialog();
                            }
                            break;
                        }
                        if (msg.arg1 == 201) {
                            sytransresult.onSucc(startdata.getData());
                        } else if (msg.arg1 == 202) {
                            sytransresult.onProgress(startdata.getArg0(), startdata.getArg1(), startdata.getData());
                        } else if (msg.arg1 == 203) {
                            sytransresult.onFail(startdata.getArg0(), startdata.getArg1(), startdata.getData());
                        }
                        break;
                    case 106: // 获取终端信息
                        if (sytransresult==null) {
                            if (msg.arg1 == 201) {
                                costtime=System.currentTimeMillis()-costtime;
                                dismissDialog();
                                int version=0;
                                // With no stored target the target version is 10125. The device
                                // version has spaces and dashes removed before parsing, so "1
                                // 01-25" becomes 10125. If parsing fails it falls back to 10108,
                                // which is below the default target, so an unreadable version
                                // leads to a firmware download.
                                int dv = PreferenceUtil.getInstance().getInt("SYPayDeviceNewVersionCode", 10125);
                                try {
                                    version= Integer.parseInt(startdata.getData().getVersion().replace(" ","").replace("-",""));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    version=10108;
                                }
                                String mno=startdata.getData().getMerchantNO();
                                String tid=startdata.getData().getTerminalNo();
                                // 商户号或终端号未设置时先设置终端参数
                                if("000000000000000".equals(mno)||"00000000".equals(tid)){
                                    SYTrade syTrade=new SYTrade(SYTrade.this.mactivity,SYTrade.this.h5Act,114,"正在设置终端参数……",SYTrade.this.sypayutil);
                                    syTrade.start();
                                }else {
                                    // 固件需要升级
                                    if(dv >version){
                                        String  path = PreferenceUtil.getInstance().getString("SYPayDeviceNewVersionUrl", "");
                                        SYTrade syTrade=new SYTrade(SYTrade.this.mactivity,SYTrade.this.h5Act,109,"正在下载固件程序……",path,SYTrade.this.sypayutil);
                                        syTrade.start();
                                    }else{
                                        if (ontradeCompleteListener != null) {
                                            ontradeCompleteListener.onTradeComplete();
                                        }
                                    }
                                }
                            } else if (msg.arg1 == 202) {
                            } else if (msg.arg1 == 203) {
                                dismissDialog();

                            }
                            break;
                        }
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
                        break;
                    case 107: // 下载主密钥
                        if (msg.arg1 == 201) {
                            dismissDialog();
                            showToast("主密钥下载完成");
                                PreferenceUtil.setBoolean(SYTrade.this.mactivity, "symposmainkeyhasload",true,"TUHU_MERCHANT");
                            // Sign-in starts only when the network check passes. Otherwise the
                            // chain stops with a toast.
                            if(NetworkUtil.checkNet(SYTrade.this.mactivity)){
                                SYTrade syTrade=new SYTrade(SYTrade.this.mactivity,SYTrade.this.h5Act,102,"正在签到中……",SYTrade.this.sypayutil);
                                syTrade.start();
                            }else {
                                showToast("请检查你的网络");
                            }

                        } else if (msg.arg1 == 202) {
                            showDialog(startdata.getArg1());
                        } else if (msg.arg1 == 203) {
                            dismissDialog();
                            // "70交易失败" is treated as keys already present: the flag is set and
                            // sign-in goes ahead as on success. Any other failure clears the flag.
                            if(startdata.getArg1().equals("70交易失败")) {
                                PreferenceUtil.setBoolean(SYTrade.this.mactivity, "symposmainkeyhasload",true,"TUHU_MERCHANT");
                                if(NetworkUtil.checkNet(SYTrade.this.mactivity)){
                                    SYTrade syTrade=new SYTrade(SYTrade.this.mactivity,SYTrade.this.h5Act,102,"正在签到中……",SYTrade.this.sypayutil);
                                    syTrade.start();
                                }else {
                                    showToast("请检查你的网络");
                                }

                            }else{
                                PreferenceUtil.setBoolean(SYTrade.this.mactivity, "symposmainkeyhasload",false,"TUHU_MERCHANT");
                                showToast("主密钥下载失败");
                            }
                        }
                        break;
                    case 109: // 下载固件程序
                        if (msg.arg1 == 201) {
                            dismissDialog();
                            showToast("固件程序下载成功");
                            if(sytransresult!=null) {
                                sytransresult.onSucc(startdata.getData());
                            }
                            try {
                                // msg.obj is expected to be the downloaded File. A null ends the
                                // chain quietly, and a wrong type is caught below.
                                File paths=(File)msg.obj;
                                if(paths!=null){
                                    SYTrade syTrade=new SYTrade(SYTrade.this.mactivity,SYTrade.this.h5Act,110,"正在升级终端程序……",paths.getAbsolutePath(),SYTrade.this.sypayutil);
                                    syTrade.start();
                                }
                             } catch (Exception e) {
                               e.printStackTrace();
                            }
                        } else if (msg.arg1 == 202) {
                            // For this type msg.obj holds the download percentage.
                            showDialog("已下载" + msg.obj + "%");
                            if (sytransresult != null) {
                                sytransresult.onProgress(startdata.getArg0(), startdata.getArg1(), startdata.getData());
                            }
                        } else if (msg.arg1 == 203) {
                            dismissDialog();
                            // SYPayUtil.times counts failures across instances. The first three
                            // failures raise it to 1, 2 and 3 and show the count; a fourth failure
                            // finds it at 3, turns off SYPayUtil.updateFirmware and resets the
                            // count to 0.
                            if(SYPayUtil.times<3){
                            	SYPayUtil.times++;
                                WLToastUtil.showInBottom("固件下载失败 "+SYPayUtil.times +" 次",Toast.LENGTH_LONG);
                            }else{
                            	SYPayUtil.updateFirmware = false;
                                SYPayUtil.times = 0;
                                WLToastUtil.showInBottom("固件无法下载,请稍后重试,请继续交易", Toast.LENGTH_LONG);
                            }
                            if(sytransresult!=null) {
                                sytransresult.onFail(startdata.getArg0(), startdata.getArg1(), startdata.getData());
                            }
                        }
                        break;
                    case 110: // 固件升级
                        if (msg.arg1 == 201) {
                            dismissDialog();
                            showToast("固件升级成功");
                            AipSharedPreferences pre= AipSharedPreferences.getInstance(SYTrade.this.mactivity);
                            AIPDeviceInfo deviceInfo = pre.getDeviceInfo();
                            int firmwareVersionCode=PreferenceUtil.getInstance().getInt("SYPayDeviceNewVersionCode",10108);
                            PreferenceUtil.getInstance().saveInt("SYPayDeviceLocalVersionCode",firmwareVersionCode);
                            if(sytransresult!=null) {
                                sytransresult.onSucc(startdata.getData());
                            }

                        } else if (msg.arg1 == 202) {
                            showDialog(startdata.getArg1());
                            // The "固件下载成功" progress text is taken as a finished upgrade. The
                            // target version is saved as the local version and the main-key flag
                            // is cleared so keys are loaded again. A re-login prompt (what 2000)
                            // is posted four seconds later.
                            if(startdata.getArg1() !=null&& startdata.getArg1().contains("固件下载成功")){
                                int firmwareVersionCode=PreferenceUtil.getInstance().getInt("SYPayDeviceNewVersionCode",10108);
                                PreferenceUtil.getInstance().saveInt("SYPayDeviceLocalVersionCode",firmwareVersionCode);
                                AipSharedPreferences pre= AipSharedPreferences.getInstance(SYTrade.this.mactivity);
                                AIPDeviceInfo deviceInfo = pre.getDeviceInfo();
                                // M35 device names are stored again with an "S" prefix under two
                                // preference files, so "M35xx" becomes "SM35xx".
                                if (deviceInfo.getName().startsWith("M35")) {
                                    PreferenceUtil.setString(SYTrade.this.mactivity,"devicename",   "S"+deviceInfo.getName(), "ALLINPAY_131011");
                                    PreferenceUtil.setString(SYTrade.this.mactivity,"default_device" ,"S"+deviceInfo.getName(),"TUHU_MERCHANT");
                                }
                                PreferenceUtil.setBoolean(SYTrade.this.mactivity,"symposmainkeyhasload",false,"TUHU_MERCHANT");
                                // The delay lets the reader finish restarting before the user is
                                // asked to confirm on the device and sign in again.
                                handler.sendEmptyMessageDelayed(2000,4000);
                                if(sytransresult!=null) {
                                    sytransresult.onSucc(startdata.getData());
                                }
                            }
                            if(sytransresult!=null) {
                                sytransresult.onProgress(startdata.getArg0(), startdata.getArg1(), startdata.getData());
                            }

                        } else if (msg.arg1 == 203) {
                            dismissDialog();
                            showToast("固件升级失败");
                            int firmwareVersionCode=PreferenceUtil.getInstance().getInt("SYPayDeviceLocalVersionCode",10105);
                            if(sytransresult!=null) {
                                sytransresult.onFail(startdata.getArg0(), startdata.getArg1(), startdata.getData());
                            }
                        }
                        break;
                    case 111: // 结算
                        if (msg.arg1 == 201) {
                            dismissDialog();
                            showToast("结算成功");
                            AccountSender.settleEventResultAccount("SETTLE",startdata.orderNo,"shangying","settle success",Thread.currentThread().getStackTrace()[2].getFileName()
                                    .concat(":")
                                    .concat(Thread.currentThread().getStackTrace()[2].getLineNumber()
                                            + "行"));
                            // A successful settlement resets the stored trade counter to 0.
                            PreferenceUtil.getInstance().saveInt("SYPayTradeCount", 0);
                            startdata.setCode("6");
                            startdata.setPayType("SETTLE");
                            if(SYTrade.this.h5Act != null && SYTrade.this.h5Act instanceof H5ResponseActivity){
                                try {
                                    ((H5ResponseActivity) SYTrade.this.h5Act).getPayPresenter().informSY(startdata);
                                } catch (Exception e) {
                                    if(e instanceof CustomException) {
                                        AccountSender.exceptionAccount("0", ((CustomException) e).getMsg(), Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                                    }
                                    e.printStackTrace();
                                }
                            }
                            // The activity finishes whether or not the H5 page accepted the
                            // result.
                            SYTrade.this.mactivity.finish();

                        } else if (msg.arg1 == 202) {
                            showDialog(startdata.getArg1());
                        } else if (msg.arg1 == 203) {
                            AccountSender.settleEventResultAccount("SETTLE",startdata.orderNo,"shangying","settle fail",Thread.currentThread().getStackTrace()[2].getFileName()
                                    .concat(":")
                                    .concat(Thread.currentThread().getStackTrace()[2].getLineNumber()
                                            + "行"));
                            startdata.setCode("5");
                            startdata.setPayType("SETTLE");
                            if(SYTrade.this.h5Act != null && SYTrade.this.h5Act instanceof H5ResponseActivity){
                                try {
                                    ((H5ResponseActivity) SYTrade.this.h5Act).getPayPresenter().informSY(startdata);
                                } catch (Exception e) {
                                    if(e instanceof CustomException) {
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
                        if (sytransresult==null) {
                            if (msg.arg1 == 201) {
                                dismissDialog();
                            } else if (msg.arg1 == 203) {
                                dismissDialog();
                            }
                            break;
                        }
                        if (msg.arg1 == 201) {
                            dismissDialog();
                            sytransresult.onSucc(startdata.getData());
                        } else if (msg.arg1 == 202) {
                            sytransresult.onProgress(startdata.getArg0(), startdata.getArg1(), startdata.getData());
                        } else if (msg.arg1 == 203) {
                            dismissDialog();
                            sytransresult.onFail(startdata.getArg0(), startdata.getArg1(), startdata.getData());
                        }
                        break;
                    case 113:
                        if (sytransresult==null) {
                            // Without an external listener this type closes the activity on both
                            // success and failure.
                            if (msg.arg1 == 201) {
                                dismissDialog();
                                SYTrade.this.mactivity.finish();
                            } else if (msg.arg1 == 203) {
                                dismissDialog();
                                SYTrade.this.mactivity.finish();
                            }
                            break;
                        }
                        if (msg.arg1 == 201) {
                            dismissDialog();
                            sytransresult.onSucc(startdata.getData());
                        } else if (msg.arg1 == 202) {
                            sytransresult.onProgress(startdata.getArg0(), startdata.getArg1(), startdata.getData());
                        } else if (msg.arg1 == 203) {
                            dismissDialog();
                            sytransresult.onFail(startdata.getArg0(), startdata.getArg1(), startdata.getData());
                        }
                        break;
                    case 114: // 设置终端参数
                        if (msg.arg1 == 201) {
                            dismissDialog();
                            showToast("终端参数设置完成");
                            // After parameters are set the chain goes on to the main-key download,
                            // which leads to sign-in.
                            if(NetworkUtil.checkNet(SYTrade.this.mactivity)){
                                SYTrade syTrade=new SYTrade(SYTrade.this.mactivity,SYTrade.this.h5Act,107,"正在下载主密钥……",SYTrade.this.sypayutil);
                                syTrade.start();
                            }else {
                                showToast("请检查你的网络");
                            }
                        } else if (msg.arg1 == 202) {
                            showDialog(startdata.getArg1());
                        } else if (msg.arg1 == 203) {
                            dismissDialog();
                            showToast("终端参数设置失败");
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        lianditransresult = new LandiTrans.LandiTransResult() {
            @Override
            public void onSucc(LandiTransData landiTransData) {
                // arg0 and arg1 are cleared so stale progress text from earlier callbacks is not
                // reported with the success.
                startdata.setArg0(null);
                startdata.setArg1(null);
                startdata.setData(landiTransData);
                // A success without data sends no message, so the handler never runs and the
                // dialog stays open.
                if (landiTransData != null) {
                    SYTrade.this.sendEmptyMsg(201);
                }
            }

            @Override
            public void onProgress(String s, String s1, LandiTransData landiTransData) {
                startdata.setArg0(s);
                startdata.setArg1(s1);
                startdata.setData(landiTransData);
                // Sign upload (104) sends through sendMessage; every other type sends through
                // sendEmptyMsg.
                if(SYTrade.this.tradeType==104){
                    SYTrade.this.sendMessage(202);
                }else{
                    SYTrade.this.sendEmptyMsg(202);
                }
            }

            @Override
            public void onFail(String s, String s1, LandiTransData landiTransData) {
                startdata.setArg0(s);
                startdata.setArg1(s1);
                startdata.setData(landiTransData);
                if(SYTrade.this.tradeType==104){
                    SYTrade.this.sendMessage(203);
                }else{
                    SYTrade.this.sendEmptyMsg(203);
                }
            }
        };
        voidTransResult = new LandiTrans.LandiTransResult() {
            @Override
            public void onSucc(LandiTransData landiTransData) {
                AccountSender.doVoidResultEventAccount("REVERSE", startdata.orderNo, "shangying", landiTransData.getResCode(), Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                if (landiTransData != null) {
                    if ("00".equals(landiTransData.getResCode())) {
                        voidtime = System.currentTimeMillis() - voidtime;
                    } else if (!"12".equals(landiTransData.getResCode())) {
                        "25".equals(landiTransData.getResCode());
                    }
                }
                startdata.setData(landiTransData);
                startdata.setPayType("REVERSE");
                startdata.setCode("7");
                // If the void result has a transaction date, the reported void time is that date
                // plus the time. Otherwise the phone's current time is used.
                if (WLStrUtil.isNotBlank(startdata.getData().getTransDate())) {
                    if (SYTrade.this.sypayutil != null) {
                        SYTrade.this.sypayutil.getLoginlistener().voidInfo(true, WLDateUtil.formatSYPayDate(startdata.getData().getTransDate() + startdata.getData().getTransTime()));
                    }
                } else if (SYTrade.this.sypayutil != null) {
                    SYTrade.this.sypayutil.getLoginlistener().voidInfo(true, WLDateUtil.getNowSystemTime());
                }
                if(SYTrade.this.h5Act != null && SYTrade.this.h5Act instanceof H5ResponseActivity){
                    try {
                        ((H5ResponseActivity) SYTrade.this.h5Act).getPayPresenter().informSY(startdata);
                    } catch (Exception e) {
                        if(e instanceof CustomException) {
                            AccountSender.exceptionAccount("0", ((CustomException) e).getMsg(), Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                        }
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(String s, String s1, LandiTransData landiTransData) {
                // 撤销失败时重试两次,之后改为消费结果确认
                if (voidtimes < 2) {
                    // voidtimes is only ever incremented, so one instance makes at most three void
                    // attempts: the first plus two retries. Any later failure goes straight to
                    // result confirmation.
                    voidtimes++;
                    voidtime = System.currentTimeMillis() - voidtime;
                    // The timer restarts for the retry; the elapsed value computed just above is
                    // overwritten.
                    voidtime = System.currentTimeMillis();
                    if (SYTrade.this.sypayutil != null) {
                        SYTrade.this.sypayutil.doVoid(SYTrade.this.voidTransResult, startdata.getData().getSessionId());
                    }
                } else {
                    voidtime = System.currentTimeMillis() - voidtime;
                    if (SYTrade.this.sypayutil != null) {
                        SYTrade.this.sypayutil.doResultConfirm(SYTrade.this.resultComfirmTransResult, startdata.getData().getSessionId());
                    }
                }
            }

            @Override
            public void onProgress(String s, String s1, LandiTransData landiTransData) {}
        };
        resultComfirmTransResult = new LandiTrans.LandiTransResult() {
            @Override
            public void onSucc(LandiTransData landiTransData) {
                // If no session transaction comes back, the isNeededVoid flag decides between
                // another void attempt and reporting code "8".
                if (landiTransData.sessionTransData == null) {
                    if ("1".equals(landiTransData.isNeededVoid)) {
                        if (SYTrade.this.sypayutil != null) {
                            voidtime = System.currentTimeMillis();
                            // This retry takes the session id from the shared order info, not from
                            // startdata.
                            SYTrade.this.sypayutil.doVoid(SYTrade.this.voidTransResult, (String) Constant.getOrderinfo().get("sessionId"));
                        }
                    } else {
                        AccountSender.doVoidResultEventAccount("REVERSE", startdata.orderNo, "shangying", "void fail", Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                        startdata.setData(landiTransData);
                        startdata.setPayType("REVERSE");
                        startdata.setCode("8");
                        if(SYTrade.this.h5Act != null && SYTrade.this.h5Act instanceof H5ResponseActivity){
                            try {
                                ((H5ResponseActivity) SYTrade.this.h5Act).getPayPresenter().informSY(startdata);
                            } catch (Exception e) {
                                if(e instanceof CustomException) {
                                    AccountSender.exceptionAccount("0", ((CustomException) e).getMsg(), Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                                }
                                e.printStackTrace();
                            }
                        }
                        SYTrade.this.mactivity.finish();
                    }
                } else {
                    // The session transaction is unwrapped only to check it. When it shows "00"
                    // and "00交易成功", the outer data is stored back and reported as a void. Any
                    // other inner result reports nothing.
                    startdata.setData((LandiTransData) landiTransData.sessionTransData);
                    if (startdata.getData().getResCode().equals("00") && "00交易成功".equals(startdata.getData().getTrans_result_desc())) {
                        startdata.setData(landiTransData);
                        startdata.setPayType("REVERSE");
                        startdata.setCode("7");
                        if(SYTrade.this.h5Act != null && SYTrade.this.h5Act instanceof H5ResponseActivity){
                            try {
                                ((H5ResponseActivity) SYTrade.this.h5Act).getPayPresenter().informSY(startdata);
                            } catch (Exception e) {
                                if(e instanceof CustomException) {
                                    AccountSender.exceptionAccount("0", ((CustomException) e).getMsg(), Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                                }
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFail(String s, String s1, LandiTransData landiTransData) {
                voidtime = System.currentTimeMillis() - voidtime;
                startdata.setData(landiTransData);
                startdata.setPayType("REVERSE");
                startdata.setCode("8");
                if(SYTrade.this.h5Act != null && SYTrade.this.h5Act instanceof H5ResponseActivity){
                    try {
                        ((H5ResponseActivity) SYTrade.this.h5Act).getPayPresenter().informSY(startdata);
                    } catch (Exception e) {
                        if(e instanceof CustomException) {
                            AccountSender.exceptionAccount("0", ((CustomException) e).getMsg(), Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                        }
                        e.printStackTrace();
                    }
                }
                SYTrade.this.mactivity.finish();
            }

            @Override
            public void onProgress(String s, String s1, LandiTransData landiTransData) {}
        };
        this.h5Act=h5Act;
        this.mactivity = mactivity;
        this.tradeType = tradeType;
        this.dialogmsg = dialogmsg;
        // A fresh result holder for each trade. All callbacks write into it and the handler reads
        // from it.
        startdata = new SYResultData();
        this.amount=amount;
        this.sessionId = getUUID();
        this.sypayutil=sypayutil;
    }


    private LandiTrans.LandiTransResult lianditransresult;

    /**
     * Left null for the built-in UI flows. When set, messages for types 103, 105, 106, 109, 110,
     * 112 and 113 are passed to it.
     */
    LandiTrans.LandiTransResult sytransresult;

    LandiTrans.LandiTransResult voidTransResult;
    LandiTrans.LandiTransResult resultComfirmTransResult;
}
