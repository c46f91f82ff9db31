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
 * A Runnable that drives one Shangying trade flow. The message handler reacts to
 * progress, success and failure messages; the transaction result callbacks feed it.
 */
public class SYTrade implements Runnable {
    private Activity mactivity;
    private int tradeType;
    long costtime;
    String dialogmsg;
    /**
     * Result callbacks overwrite this object and then post a message. The handler reads whatever
     * it holds when the message runs, not a copy taken when the message was sent.
     */
    SYResultData startdata;
    private OnTradeCompleteListener ontradeCompleteListener;
    private SYPayUtil sypayutil;
    public static List<ExecutorService> executorList = new LinkedList<ExecutorService>();
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    private SYTradeInterfaces.OnSignUploadListener signUploadListener;
    private Activity h5Act;
    /**
     * This Handler is bound to the Looper of the thread that builds the object. Construct it on
     * the UI thread, because the callbacks below touch views and dialogs.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // arg1 is 201 for success, 202 for progress and 203 for failure. It follows onSucc,
            // onProgress and onFail of the transaction callback.
            switch (msg.what) {
                case 100:
                    // 显示指定消息的Dialog
                    if (dialogmsg != null)
                        showDialog(dialogmsg);
                    break;
                case 101:
                    dismissDialog();
                    if (msg.arg1 == 201) {
                        if (ontradeCompleteListener != null) {
                            ontradeCompleteListener.onTradeComplete();
                        }
                    } else if (msg.arg1 == 203) {
                        // costtime holds a start timestamp until one of these subtractions. After
                        // that it holds elapsed milliseconds, so each path subtracts only once.
                        costtime = System.currentTimeMillis() - costtime;
                        if (sypayutil.loginlistener != null) {
                            sypayutil.loginlistener.openFail();
                        }
                        return true;
                    }
                    break;
                case 102:
                    if (msg.arg1 == 201) {
                        dismissDialog();
                        // Sign-in counts as done only when result data is present. The flag, date
                        // and time are saved before listeners are called, so listeners see the new
                        // state.
                        if (startdata.getData() != null) {
                            MposConfig.SY_HAS_LOGIN = true;
                            String logintime = WLDateUtil.getDateTime(new Date());
                            PreferenceUtil.getInstance().saveString("sypay_lastlogindate", WLDateUtil.getToadayDate());
                            PreferenceUtil.getInstance().saveString("shangying_login_time", logintime);
                            costtime = System.currentTimeMillis() - costtime;
                            if (sypayutil.loginlistener != null) {
                                sypayutil.loginlistener.onloginSuccess(logintime);
                            } else
                                showToast("签到成功");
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
                        // A "接收数据失败" sign-in failure also marks the payment channel as not OK.
                        if ("接收数据失败".equals(startdata.getArg1()))
                            MposConfig.isSYPayOK = false;
                        if ("01".equals(startdata.getArg0())) {
                            // A working-key update failure with code "01" clears the master-key
                            // flag and restarts the chain at key download (107). That step's
                            // success starts sign-in (102) again.
                            if ("更新工作密钥失败".equals(startdata.getArg1())) {
                                PreferenceUtil.setBoolean(mactivity, "symposmainkeyhasload", false, "TUHU_MERCHANT");
                                showToast("签到失败,正在重试");
                                // Returns at once, so the plain "sign-in failed" toast is not
                                // shown while the retry is running.
                                new SYTrade(mactivity, h5Act, 107, "正在下载主密钥……", sypayutil).start();
                                return true;
                            }
                        }
                        showToast("签到失败");
                    }
                    break;
                case 103:
                    if (sytransresult != null) {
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
                    } else {
                        if (msg.arg1 == 201) {
                            if (mactivity != null) {
                                // The pay button is disabled for 5 s after any sale message so it
                                // cannot be tapped again right away. The current layout must
                                // contain R.id.ll_pay.
                                mactivity.findViewById(R.id.ll_pay).setEnabled(false);
                                new CountDownTimer(5 * 1000, 1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                    }

                                    @Override
                                    public void onFinish() {
                                        mactivity.findViewById(R.id.ll_pay).setEnabled(true);
                                        // When the timer finishes it is cancelled explicitly. Only
                                        // the button re-enable has any effect.
                                        cancel();
                                    }
                                }.start();
                            }
                            WLToastUtil.showInBottom("消费成功,请签字确认", Toast.LENGTH_SHORT);
                            String ucinfo = startdata.getData().uionChannelInfo;
                            // Only a 35-character channel string is split. Characters 0–14 become
                            // the merchant number, 15–22 the terminal number, and the last 12 are
                            // ignored. Any other length leaves both numbers as the device reported
                            // them.
                            if (ucinfo != null && ucinfo.length() == 35) {
                                String mid = ucinfo.substring(0, 15);
                                String tid = ucinfo.substring(15, 23);
                                startdata.getData().setMerchantNO(mid);
                                startdata.getData().setTerminalNo(tid);
                            }
                            costtime = System.currentTimeMillis() - costtime;
                            // A successful sale is reported with code "0", payType "PAY", the
                            // amount, the order number and the elapsed time.
                            startdata.setAmount(amount + "");
                            startdata.setOrderNo((String) Constant.getOrderinfo().get("orderNo"));
                            startdata.setTotalTime(costtime);
                            startdata.setpSuccess(true);
                            startdata.setCode("0");
                            startdata.setPayType("PAY");
                            if (h5Act != null && h5Act instanceof H5ResponseActivity) {
                                try {
                                    ((H5ResponseActivity) h5Act).getPayPresenter().informSY(startdata, new SYActionImpl(103) {

                                        @Override
                                        public void signature() {
                                            super.signature();
                                            dismissDialog();
                                            SwipeActivity.isSign= true;
                                            // Opening the signature screen is followed by
                                            // finish(), which dismisses the dialog and closes the
                                            // payment activity.
                                            SYSignActivity.startSYSign(mactivity, h5Act, startdata.getData(), costtime, startdata);
                                            finish();
                                        }

                                        @Override
                                        public void finish() {
                                            super.finish();
                                            dismissDialog();
                                            mactivity.finish();
                                        }
                                    });
                                } catch (Exception e) {
                                    // Only CustomException is reported to monitoring; other
                                    // exceptions are just printed. A failure here is never
                                    // re-thrown, so the sale result already shown stays as it is.
                                    if (e instanceof CustomException) {
                                        AccountSender.exceptionAccount("0", ((CustomException) e).getMsg(), Thread.currentThread()
                                                .getStackTrace()[2].getFileName() + ":" + Thread.currentThread()
                                                .getStackTrace()[2].getLineNumber() + "行");
                                    }
                                    e.printStackTrace();
                                }
                            }
                        } else if (msg.arg1 == 202) {
                            if (mactivity != null) {
                                mactivity.findViewById(R.id.ll_pay).setEnabled(false);
                                new CountDownTimer(5 * 1000, 1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                    }

                                    @Override
                                    public void onFinish() {
                                        mactivity.findViewById(R.id.ll_pay).setEnabled(true);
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
                            if ("CEFF".equals(startdata.getArg0())) {
                                // Progress code "CEFF" restarts costtime. The duration reported
                                // with a sale is therefore counted from this point, not from when
                                // the trade object was built.
                                costtime = System.currentTimeMillis();
                            }
                            if (mactivity instanceof SwipeActivity) {
                                ((SwipeActivity) mactivity).getOntradeprogresslistener()
                                        .onTradeProgress(startdata.getArg0());

                            }
                        } else if (msg.arg1 == 203) {
                            if (mactivity != null) {
                                mactivity.findViewById(R.id.ll_pay).setEnabled(false);
                                new CountDownTimer(5 * 1000, 1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                    }

                                    @Override
                                    public void onFinish() {
                                        mactivity.findViewById(R.id.ll_pay).setEnabled(true);
                                        cancel();
                                    }
                                }.start();
                            }
                            // A Bluetooth disconnect is treated as a device open failure, not as a
                            // declined sale. No code is set and the presenter is not informed.
                            if (startdata.getArg1().equals("蓝牙连接已断开")) {
                                dismissDialog();
                                if (sypayutil.loginlistener != null) {
                                    sypayutil.loginlistener.openFail();
                                }
                                return true;
                            }
                            // A failed sale is reported with code "4". The order number is set
                            // only when the order info holds one.
                            startdata.setCode("4");
                            startdata.setAmount(amount + "");
                            startdata.setPayType("PAY");
                            if (Constant.getOrderinfo().containsKey("orderNo"))
                                startdata.setOrderNo((String) Constant.getOrderinfo().get("orderNo"));
                            dismissDialog();
                            costtime = System.currentTimeMillis() - costtime;
                            // Failure code "0F" lets the presenter choose between voiding and
                            // settling. It returns before the result code and description are
                            // copied into the data.
                            if ("0F".equals(startdata.getArg0())) {
                                PreferenceUtil.getInstance().getBoolean("SYPayNeedSettlement", true);
                                if (h5Act != null && h5Act instanceof H5ResponseActivity) {
                                    try {
                                        ((H5ResponseActivity) h5Act).getPayPresenter().informSY(startdata, new SYActionImpl(103) {
                                            @Override
                                            public void doVoid() {
                                                super.doVoid();
                                                AccountSender.doVoidEventAccount("REVERSE",startdata.getData().orderNo,"shangying", Thread
                                                        .currentThread().getStackTrace()[2].getFileName()+":"+Thread.currentThread()
                                                        .getStackTrace()[2].getLineNumber()+"行");
                                                // payType is changed before the void starts, so any
                                                // later informSY from the void callbacks reports
                                                // "REVERSE".
                                                startdata.setPayType("REVERSE");
                                                if (sypayutil != null)
                                                    sypayutil.doVoid(voidTransResult, startdata.getData().getSessionId());
                                            }

                                            @Override
                                            public void settle() {
                                                AccountSender.settleEventAccount("SETTLE",startdata.getData().orderNo,"sy_pos", Thread
                                                        .currentThread().getStackTrace()[2].getFileName()+":"+Thread.currentThread()
                                                        .getStackTrace()[2].getLineNumber()+"行");
                                                startdata.setPayType("SETTLE");
                                                if(ontradeCompleteListener != null)
                                                    ontradeCompleteListener.onTradeComplete();
                                            }
                                        });
                                    } catch (Exception e) {
                                        if (e instanceof CustomException) {
                                            AccountSender.exceptionAccount("0", ((CustomException) e).getMsg(), Thread.currentThread()
                                                    .getStackTrace()[2].getFileName() + ":" + Thread.currentThread()
                                                    .getStackTrace()[2].getLineNumber() + "行");
                                        }
                                        e.printStackTrace();
                                    }
                                }
                                return true;
                            }
                            // A "接收数据失败" failure marks the Shangying payment channel as not OK
                            // globally, the same as on sign-in failure.
                            if ("接收数据失败".equals(startdata.getArg1()))
                                MposConfig.isSYPayOK = false;
                            // The device's code and message are copied into the data so the
                            // presenter can show them and offer confirm or void.
                            startdata.getData().setResCode(startdata.getArg0());
                            startdata.getData().setTrans_result_desc(startdata.getArg1());

                            if (h5Act != null && h5Act instanceof H5ResponseActivity) {
                                try {
                                    ((H5ResponseActivity) h5Act).getPayPresenter().informSY(startdata, new SYActionImpl(103) {

                                        @Override
                                        public void doConsumeConfirm() {
                                            super.doConsumeConfirm();
                                            if (sypayutil != null)
                                                sypayutil.doResultConfirm(resultComfirmTransResult, startdata.getData().getSessionId());
                                        }

                                        @Override
                                        public void doVoid() {
                                            super.doVoid();
                                            AccountSender.doVoidEventAccount("REVERSE",startdata.getData().orderNo,"shangying", Thread
                                                    .currentThread().getStackTrace()[2].getFileName()+":"+Thread.currentThread()
                                                    .getStackTrace()[2].getLineNumber()+"行");
                                            startdata.setPayType("REVERSE");
                                            if (sypayutil != null)
                                                sypayutil.doVoid(voidTransResult, startdata.getData().getSessionId());
                                        }

                                        @Override
                                        public void finish() {
                                            mactivity.finish();
                                        }
                                    });
                                } catch (Exception e) {
                                    if (e instanceof CustomException) {
                                        AccountSender.exceptionAccount("0", ((CustomException) e).getMsg(), Thread.currentThread()
                                                .getStackTrace()[2].getFileName() + ":" + Thread.currentThread()
                                                .getStackTrace()[2].getLineNumber() + "行");
                                    }
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    break;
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
                case 105:
                    if (sytransresult != null) {
                        if (msg.arg1 == 201) {
                            sytransresult.onSucc(startdata.getData());
                        } else if (msg.arg1 == 202) {
                            sytransresult.onProgress(startdata.getArg0(), startdata.getArg1(), startdata.getData());
                        } else if (msg.arg1 == 203) {
                            sytransresult.onFail(startdata.getArg0(), startdata.getArg1(), startdata.getData());
                        }
                    } else {
                        if (msg.arg1 == 201) {
                            dismissDialog();
                        } else if (msg.arg1 == 203) {
                            dismissDialog();
                        }
                    }
                    break;
                case 106:
                    if (sytransresult != null) {
                        if (msg.arg1 == 201) {
                            dismissDialog();
                            // With an external callback, success is passed on and the trade is
                            // completed. The parameter and firmware checks below run only when
                            // there is no external callback.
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
                    } else {
                        if (msg.arg1 == 201) {
                            costtime = System.currentTimeMillis() - costtime;
                            dismissDialog();
                            int deviceNewVersion = PreferenceUtil.getInstance().getInt("SYPayDeviceNewVersionCode", 10125);
                            int terminalVersion;
                            try {
                                // Spaces and hyphens are stripped before parsing, so a reported
                                // version of "1-01-25" becomes 10125. An unparseable version falls
                                // back to 10108. With the default target of 10125, that device
                                // counts as older and gets a firmware download.
                                terminalVersion = Integer.parseInt(startdata.getData().getVersion().replace(" ", "").replace("-", ""));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                terminalVersion = 10108;
                            }
                            // An all-zero merchant number (15 digits) or terminal number (8
                            // digits) starts terminal parameter setup first. The firmware check
                            // only runs when both numbers are set.
                            if ("000000000000000".equals(startdata.getData().getMerchantNO()) || "00000000".equals(startdata.getData().getTerminalNo())) {
                                new SYTrade(mactivity, h5Act, 114, "正在设置终端参数……", sypayutil).start();
                            } else if (deviceNewVersion > terminalVersion) {
                                String downloadUrl = PreferenceUtil.getInstance().getString("SYPayDeviceNewVersionUrl", "");
                                new SYTrade(mactivity, h5Act, 109, "正在下载固件程序……", downloadUrl, sypayutil).start();
                            } else {
                                // Setup and firmware are both current, so the device check ends
                                // here.
                                if(ontradeCompleteListener != null)
                                    ontradeCompleteListener.onTradeComplete();
                            }
                        } else if (msg.arg1 == 202) {

                        } else if (msg.arg1 == 203) {
                            dismissDialog();
                        }
                    }
                    break;
                case 107:
                    if (msg.arg1 == 201) {
                        dismissDialog();
                        showToast("主密钥下载完成");
                        PreferenceUtil.setBoolean(mactivity, "symposmainkeyhasload", true, "TUHU_MERCHANT");
                        if (NetworkUtil.checkNet(mactivity))
                            new SYTrade(mactivity, h5Act, 102, "正在签到中……", sypayutil).start();
                        else
                            showToast("请检查你的网络");
                    } else if (msg.arg1 == 202) {
                        showDialog(startdata.getArg1());
                    } else if (msg.arg1 == 203) {
                        dismissDialog();
                        // "70交易失败" here means the key is already on the device. It is marked
                        // loaded, and sign-in runs anyway instead of reporting a failure.
                        if (startdata.getArg1().equals("70交易失败")){ //签到时已经下载了主密钥，再签一次
                            PreferenceUtil.setBoolean(mactivity, "symposmainkeyhasload", true, "TUHU_MERCHANT");
                            if (NetworkUtil.checkNet(mactivity))
                                new SYTrade(mactivity, h5Act, 102, "正在签到中……", sypayutil).start();
                            else
                                showToast("请检查你的网络");
                        } else {
                            // Any other key download failure marks the key not loaded, so the next
                            // setup downloads it again.
                            PreferenceUtil.setBoolean(mactivity, "symposmainkeyhasload", false, "TUHU_MERCHANT");
                            showToast("主密钥下载失败");
                        }
                    }
                    break;
                case 109:
                    if (msg.arg1 == 201) {
                        dismissDialog();
                        showToast("固件程序下载成功");
                        if (sytransresult != null)
                            sytransresult.onSucc(startdata.getData());
                        try {
                            // On success, msg.obj carries the downloaded file; on progress it
                            // carries the percentage. A null file skips the upgrade step.
                            File localFile = (File) msg.obj;
                            if (localFile != null) {
                                new SYTrade(mactivity, h5Act, 110, "正在升级终端程序……", localFile.getAbsolutePath(), sypayutil).start();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (msg.arg1 == 202) {
                        // msg.obj is the download percentage.
                        showDialog("已下载" + msg.obj + "%");
                        if (ontradeCompleteListener != null)
                            sytransresult.onProgress(startdata.getArg0(), startdata.getArg1(), startdata.getData());
                    } else if (msg.arg1 == 203) {
                        dismissDialog();
                        // Download failures count up in the static SYPayUtil.times. Failures 1–3
                        // show the running count. On the fourth, firmware update is switched off
                        // and the counter returns to 0.
                        if (SYPayUtil.times < 3) {
                            SYPayUtil.times++;
                            WLToastUtil.showInBottom("固件下载失败 " + SYPayUtil.times + " 次", Toast.LENGTH_LONG);
                        } else {
                            SYPayUtil.updateFirmware = false;
                            SYPayUtil.times = 0;
                            WLToastUtil.showInBottom("固件无法下载,请稍后重试,请继续交易", Toast.LENGTH_LONG);
                        }
                        if (sytransresult != null)
                            sytransresult.onFail(startdata.getArg0(), startdata.getArg1(), startdata.getData());
                    }
                    break;
                case 110:
                    if (msg.arg1 == 201) {
                        dismissDialog();
                        showToast("固件升级成功");
                        AipSharedPreferences.getInstance(mactivity).getDeviceInfo();
                        // The configured target version becomes the local version once the upgrade
                        // succeeds.
                        int i = PreferenceUtil.getInstance().getInt("SYPayDeviceNewVersionCode", 10108);
                        PreferenceUtil.getInstance().saveInt("SYPayDeviceLocalVersionCode", i);
                        if (sytransresult != null)
                            sytransresult.onSucc(startdata.getData());
                    } else if (msg.arg1 == 202) {
                        showDialog(startdata.getArg1());
                        // The download finishing inside the upgrade progress is treated as the
                        // upgrade taking effect. The version is recorded and the device renamed
                        // before the final success arrives.
                        if (startdata.getArg1() != null && startdata.getArg1().contains("固件下载成功")) {
                            int i = PreferenceUtil.getInstance().getInt("SYPayDeviceNewVersionCode", 10108);
                            PreferenceUtil.getInstance().saveInt("SYPayDeviceLocalVersionCode", i);
                            AIPDeviceInfo localAIPDeviceInfo = AipSharedPreferences.getInstance(mactivity).getDeviceInfo();
                            // Reader names beginning "M35" are stored with an "S" prefix in both
                            // preference files.
                            if (localAIPDeviceInfo.getName().startsWith("M35")) {
                                PreferenceUtil.setString(mactivity, "devicename", "S" + localAIPDeviceInfo.getName(), "ALLINPAY_131011");
                                PreferenceUtil.setString(mactivity, "default_device", "S" + localAIPDeviceInfo.getName(), "TUHU_MERCHANT");
                            }
                            // After an upgrade the master key is marked not loaded. The next setup
                            // run then downloads it again before signing in.
                            PreferenceUtil.setBoolean(mactivity, "symposmainkeyhasload", false, "TUHU_MERCHANT");
                            // Message 2000 is posted 4 s later to show the "press confirm on the
                            // MPOS, then sign in" prompt. This gives the reader time to restart
                            // after the upgrade.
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
                        if (sytransresult != null)
                            sytransresult.onFail(startdata.getArg0(), startdata.getArg1(), startdata.getData());
                    }
                    break;
                case 111:
                    if (msg.arg1 == 201) {
                        dismissDialog();
                        showToast("结算成功");
                        AccountSender.settleEventResultAccount("SETTLE",startdata.orderNo,"shangying","settle success", Thread
                                .currentThread().getStackTrace()[2].getFileName()+":"+Thread.currentThread()
                                .getStackTrace()[2].getLineNumber()+"行");
                        // The trade count is reset only on successful settlement. Success and
                        // failure both inform the presenter (codes 6 and 5) and close the screen.
                        PreferenceUtil.getInstance().saveInt("SYPayTradeCount", 0);
                        startdata.setCode("6");
                        startdata.setPayType("SETTLE");
                        if (h5Act != null && h5Act instanceof H5ResponseActivity) {
                            try {
                                ((H5ResponseActivity) h5Act).getPayPresenter().informSY(startdata);
                            } catch (Exception e) {
                                if (e instanceof CustomException) {
                                    AccountSender.exceptionAccount("0", ((CustomException) e).getMsg(), Thread.currentThread()
                                            .getStackTrace()[2].getFileName() + ":" + Thread.currentThread()
                                            .getStackTrace()[2].getLineNumber() + "行");
                                }
                                e.printStackTrace();
                            }
                        }
                        mactivity.finish();


                    } else if (msg.arg1 == 202) {
                        showDialog(startdata.getArg1());
                    } else if (msg.arg1 == 203) {
                        AccountSender.settleEventResultAccount("SETTLE",startdata.orderNo,"shangying","settle fail", Thread
                                .currentThread().getStackTrace()[2].getFileName()+":"+Thread.currentThread()
                                .getStackTrace()[2].getLineNumber()+"行");
                        // Settlement failure still finishes the activity after informing the
                        // presenter.
                        startdata.setCode("5");
                        startdata.setPayType("SETTLE");
                        if (h5Act != null && h5Act instanceof H5ResponseActivity) {
                            try {
                                ((H5ResponseActivity) h5Act).getPayPresenter().informSY(startdata);
                            } catch (Exception e) {
                                if (e instanceof CustomException) {
                                    AccountSender.exceptionAccount("0", ((CustomException) e).getMsg(), Thread.currentThread()
                                            .getStackTrace()[2].getFileName() + ":" + Thread.currentThread()
                                            .getStackTrace()[2].getLineNumber() + "行");
                                }
                                e.printStackTrace();
                            }
                        }
                        dismissDialog();
                        showToast("结算失败");
                        mactivity.finish();
                    }
                    break;
                case 112:
                    if (sytransresult != null) {
                        if (msg.arg1 == 201) {
                            dismissDialog();
                            sytransresult.onSucc(startdata.getData());
                        } else if (msg.arg1 == 202) {
                            sytransresult.onProgress(startdata.getArg0(), startdata.getArg1(), startdata.getData());
                        } else if (msg.arg1 == 203) {
                            dismissDialog();
                            sytransresult.onFail(startdata.getArg0(), startdata.getArg1(), startdata.getData());
                        }
                    } else {
                        if (msg.arg1 == 201) {
                            dismissDialog();
                        } else if (msg.arg1 == 203) {
                            dismissDialog();
                        }
                    }
                    break;
                case 113:
                    if (sytransresult != null) {
                        if (msg.arg1 == 201) {
                            dismissDialog();
                            sytransresult.onSucc(startdata.getData());
                        } else if (msg.arg1 == 202) {
                            sytransresult.onProgress(startdata.getArg0(), startdata.getArg1(), startdata.getData());
                        } else if (msg.arg1 == 203) {
                            dismissDialog();
                            sytransresult.onFail(startdata.getArg0(), startdata.getArg1(), startdata.getData());
                        }
                    } else {
                        // Without an external callback, both outcomes close the activity.
                        if (msg.arg1 == 201) {
                            dismissDialog();
                            mactivity.finish();
                        } else if (msg.arg1 == 203) {
                            dismissDialog();
                            mactivity.finish();
                        }
                    }
                    break;
                case 114:
                    if (msg.arg1 == 201) {
                        dismissDialog();
                        showToast("终端参数设置完成");
                        if (NetworkUtil.checkNet(mactivity))
                            new SYTrade(mactivity, h5Act, 107, "正在下载主密钥……", sypayutil).start();
                        else
                            showToast("请检查你的网络");
                    } else if (msg.arg1 == 202) {
                        showDialog(startdata.getArg1());
                    } else if (msg.arg1 == 203) {
                        dismissDialog();
                        showToast("终端参数设置失败");
                    }
                    break;
                case 2000:
                    dismissDialog();
                    // This runs 4 s after it was posted, so the activity may already be closing.
                    // The toast is skipped in that case.
                    if (!mactivity.isFinishing())
                        Toast.makeText(mactivity, "蓝牙刷卡器升级成功,请在MPOS上按确认键,再在APP上点签到", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    public SYTrade(Activity mactivity,Activity h5act, String dialogmsg, String sessionId, int tradeType, LandiTrans.LandiTransResult sytransresult, SYPayUtil sypayutil) {
        super();
        // Every instance adds its single-thread executor to the shared static list so it can be
        // reached outside this object.
        executorList.add(executorService);
        this.h5Act = h5act;
        this.mactivity = mactivity;
        this.tradeType = tradeType;
        this.dialogmsg = dialogmsg;
        startdata = new SYResultData();
        this.sessionId = sessionId;
        this.sytransresult = sytransresult;
        this.sypayutil = sypayutil;
    }

    private LandiTrans.LandiTransResult lianditransresult = new LandiTrans.LandiTransResult() {

        @Override
        public void onSucc(LandiTransData data) {
            // Old progress text is cleared so handlers reading arg0 and arg1 after a success do
            // not see stale messages. A null result sends no message at all.
            startdata.setArg0(null);
            startdata.setArg1(null);
            startdata.setData(data);
            if (data != null) {
                sendEmptyMsg(201);
            }
        }

        @Override
        public void onProgress(String arg0, String arg1, LandiTransData data) {
            startdata.setArg0(arg0);
            startdata.setArg1(arg1);
            startdata.setData(data);
            // Trade type 104 (signature upload) posts progress and failure through sendMessage.
            // Every other type uses sendEmptyMsg.
            if (tradeType == 104) {
                sendMessage(202);
            } else {
                sendEmptyMsg(202);
            }
        }

        @Override
        public void onFail(String arg0, String arg1, LandiTransData data) {
            startdata.setArg0(arg0);
            startdata.setArg1(arg1);
            startdata.setData(data);
            if (tradeType == 104) {
                sendMessage(203);
            } else {
                sendEmptyMsg(203);
            }
        }
    };
    LandiTrans.LandiTransResult sytransresult;
    double amount;
    private String sessionId;
    private int voidtimes;
    private long voidtime;
    LandiTrans.LandiTransResult voidTransResult = new LandiTrans.LandiTransResult() {

        @Override
        public void onSucc(LandiTransData data) {
            AccountSender.doVoidResultEventAccount("REVERSE",startdata.orderNo,"shangying",data.getResCode(), Thread
                    .currentThread().getStackTrace()[2].getFileName()+":"+Thread.currentThread()
                    .getStackTrace()[2].getLineNumber()+"行");
            if (data != null) {
                // The void duration is computed only when the device returns "00".
                if ("00".equals(data.getResCode())) {// 交易成功
                    voidtime = System.currentTimeMillis() - voidtime;
                }
            }
            // A successful void is reported with code 7. The void time uses the device's
            // transaction date and time when present, otherwise the current time.
            startdata.setData(data);
            startdata.setPayType("REVERSE");
            startdata.setCode("7");

            if (WLStrUtil.isNotBlank(startdata.getData().getTransDate())) {
                if (sypayutil != null) {
                    sypayutil.getLoginlistener().voidInfo(true, WLDateUtil.formatSYPayDate(startdata.getData().getTransDate() + startdata.getData().getTransTime()));
                }
            } else {
                if (sypayutil != null)
                    sypayutil.getLoginlistener().voidInfo(true, WLDateUtil.getNowSystemTime());
            }
            if (h5Act != null && h5Act instanceof H5ResponseActivity) {
                // Presenter failures are logged and swallowed, so a successful void is never
                // rolled back by a reporting error.
                try {
                    ((H5ResponseActivity) h5Act).getPayPresenter().informSY(startdata);
                } catch (Exception e) {
                    if (e instanceof CustomException) {
                        AccountSender.exceptionAccount("0", ((CustomException) e).getMsg(), Thread.currentThread()
                                .getStackTrace()[2].getFileName() + ":" + Thread.currentThread()
                                .getStackTrace()[2].getLineNumber() + "行");
                    }
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onProgress(String arg0, String arg1, LandiTransData data) {

        }

        @Override
        public void onFail(String arg0, String arg1, LandiTransData data) {
            // The first two void failures retry the void. The third asks for the result of the
            // original sale instead. That makes three void attempts in total before confirmation.
            if (voidtimes < 2) {
                voidtimes++;
                voidtime = System.currentTimeMillis() - voidtime;
                // voidtime is reset to now, so the next attempt is timed from its own start.
                voidtime = System.currentTimeMillis();
                if (sypayutil != null)
                    sypayutil.doVoid(voidTransResult, startdata.getData().getSessionId());
            } else {
                voidtime = System.currentTimeMillis() - voidtime;
                if (sypayutil != null)
                    sypayutil.doResultConfirm(resultComfirmTransResult, startdata.getData().getSessionId());
            }

        }
    };
    LandiTrans.LandiTransResult resultComfirmTransResult = new LandiTrans.LandiTransResult() {

        @Override
        public void onSucc(LandiTransData data) {
            // With no session data, the confirmation decides the outcome. isNeededVoid "1" starts
            // another void using the order's stored sessionId. Anything else is reported as void
            // failure (code 8) and closes the screen.
            if (data.sessionTransData == null) {
                if ("1".equals(data.isNeededVoid)) {
                    if (sypayutil != null) {
                        voidtime = System.currentTimeMillis();
                        sypayutil.doVoid(voidTransResult, (String) Constant.getOrderinfo().get("sessionId"));
                    }
                } else {
                    AccountSender.doVoidResultEventAccount("REVERSE",startdata.orderNo,"shangying","void fail",Thread
                            .currentThread().getStackTrace()[2].getFileName()+":"+Thread.currentThread()
                            .getStackTrace()[2].getLineNumber()+"行");
                    startdata.setData(data);
                    startdata.setPayType("REVERSE");
                    startdata.setCode("8");
                    if (h5Act != null && h5Act instanceof H5ResponseActivity) {
                        try {
                            ((H5ResponseActivity) h5Act).getPayPresenter().informSY(startdata);
                        } catch (Exception e) {
                            if (e instanceof CustomException) {
                                AccountSender.exceptionAccount("0", ((CustomException) e).getMsg(), Thread.currentThread()
                                        .getStackTrace()[2].getFileName() + ":" + Thread.currentThread()
                                        .getStackTrace()[2].getLineNumber() + "行");
                            }
                            e.printStackTrace();
                        }
                    }
                    mactivity.finish();
                }
            } else {
                startdata.setData((LandiTransData) data.sessionTransData);
                // The void counts as done only when the inner result is "00" and its description
                // is exactly "00交易成功". Any other inner result sends nothing to the presenter and
                // leaves the screen open.
                if (startdata.getData().getResCode().equals("00") && "00交易成功".equals(startdata.getData().getTrans_result_desc())) {
                    // The outer confirmation data, not the inner session data, is what gets
                    // reported with code 7.
                    startdata.setData(data);
                    startdata.setPayType("REVERSE");
                    startdata.setCode("7");


                    if (h5Act != null && h5Act instanceof H5ResponseActivity) {
                        try {
                            ((H5ResponseActivity) h5Act).getPayPresenter().informSY(startdata);
                        } catch (Exception e) {
                            if (e instanceof CustomException) {
                                AccountSender.exceptionAccount("0", ((CustomException) e).getMsg(), Thread.currentThread()
                                        .getStackTrace()[2].getFileName() + ":" + Thread.currentThread()
                                        .getStackTrace()[2].getLineNumber() + "行");
                            }
                            e.printStackTrace();
                        }
                    }
                }
            }

        }

        @Override
        public void onProgress(String arg0, String arg1, LandiTransData data) {

        }

        @Override
        public void onFail(String arg0, String arg1, LandiTransData data) {
            // A failed confirmation is reported as void failure (code 8) and closes the payment
            // screen.
            voidtime = System.currentTimeMillis() - voidtime;
            startdata.setData(data);
            startdata.setPayType("REVERSE");
            startdata.setCode("8");
            if (h5Act != null && h5Act instanceof H5ResponseActivity) {
                try {
                    ((H5ResponseActivity) h5Act).getPayPresenter().informSY(startdata);
                } catch (Exception e) {
                    if (e instanceof CustomException) {
                        AccountSender.exceptionAccount("0", ((CustomException) e).getMsg(), Thread.currentThread()
                                .getStackTrace()[2].getFileName() + ":" + Thread.currentThread()
                                .getStackTrace()[2].getLineNumber() + "行");
                    }
                    e.printStackTrace();
                }
            }
            mactivity.finish();
        }
    };

}
