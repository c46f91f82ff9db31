/*
 * Runs one card-reader step on a background executor and turns its results into UI work on the
 * Handler's thread. Each instance is built for one trade type. start queues run(), which posts
 * message 100 to show the progress dialog and then calls the matching LandiTrans operation (or,
 * for 109, an HTTP download). The LandiTrans callback funnels success, progress and failure
 * through postResult into the switch built in initCallbacks. Branches of that switch share the
 * mutable startdata record, update stored preferences and static flags, report to the H5 page's
 * presenter and often start a new SYTrade, chaining terminal setup, key download, login and
 * firmware update. Void and result-confirm callbacks hand work back and forth until a final
 * reverse outcome is reported.
 */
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
import com.dortemex.mpos.ui.progresshud.WLProgressHUD;
import com.dortemex.mpos.utils.WLStrUtil;
import com.dortemex.mpos.utils.WLToastUtil;
import java.io.File;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import android.os.Environment;
import android.view.Gravity;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.LinkedBlockingQueue;
import com.dortemex.android.platform.util.GenericUtils;

// Runs one Shangying MPOS trade step and dispatches its results on the main thread.
public class SYTrade implements Runnable {

    /**
     * Set only by the signature-upload constructor; told the outcome when a 104 trade succeeds or
     * fails, and left alone on progress.
     */
    private SYTradeInterfaces.OnSignUploadListener signUploadListener;

    /**
     * Attached after construction through the chaining setter; only some branches call it, such as
     * open success, login success, terminal info needing no setup, and the settle action after a
     * failed consume.
     */
    private OnTradeCompleteListener ontradeCompleteListener;
    private Activity mactivity;
    /**
     * The callback handed to most LandiTrans calls in run; all three of its methods feed
     * postResult, so reader results reach the handler switch under what = tradeType.
     */
    private LandiTrans.LandiTransResult lianditransresult;
    /**
     * Each instance owns one single-thread executor, whose thread ends when it is idle, and the
     * constructor adds it to the static executorList, so that list holds one executor for every
     * SYTrade constructed since clearTreads last ran.
     */
    private ExecutorService executorService = new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    /**
     * Static and shared by every instance, appended to by each constructor and emptied by
     * clearTreads; it is a plain LinkedList, so constructing instances and clearing must stay on
     * one thread.
     */
    public static List<ExecutorService> executorList = new LinkedList<ExecutorService>();

    /**
     * For trade 109 this is the firmware URL to fetch; for trade 110 the same field carries the
     * local path of the downloaded file, which run passes to updateFirmware.
     */
    private String downloadUrl;
    private String sessionId;
    private WLProgressHUD loadingdialog;
    /**
     * Callback for the trade-result confirmation. The consume-confirm action starts it, and so
     * does the void callback once its retries are used up.
     */
    LandiTrans.LandiTransResult resultComfirmTransResult;
    /**
     * Callback for void (reverse) requests started from the consume-failure actions or from the
     * result-confirm path; it reports to the H5 page and, on failure, retries or falls back to
     * confirmation.
     */
    LandiTrans.LandiTransResult voidTransResult;
    /**
     * Holds a start timestamp while a trade runs and is overwritten with the elapsed milliseconds
     * by the branch that ends it. Example: run sets 1000; a failure at 4000 leaves 3000.
     */
    long costtime;
    /**
     * Counts void retries for this instance only; it starts at 0 and is never reset here.
     */
    private int voidtimes;
    String dialogmsg;
    /**
     * Like costtime, this alternates between a start timestamp and an elapsed duration for void
     * attempts.
     */
    private long voidtime;
    private int tradeType;
    /**
     * Shared result record: postResult writes code, message and data into it on the handler thread
     * just before the branch runs. Branches then add amount, order number, code and pay type
     * before passing it to the H5 presenter.
     */
    SYResultData startdata;
    /**
     * Created in initCallbacks; all UI work and all branches of the trade switch run on its
     * Looper.
     */
    Handler handler;
    private Toast mToast;
    double amount;

    Bitmap signData;

    /**
     * The H5 page that receives results through its pay presenter; every report first checks that
     * it is an H5ResponseActivity, so a null or other activity just skips reporting.
     */
    private Activity h5Act;
    /**
     * Optional outer callback. Where it is set, branches such as 103, 105, 106, 112 and 113
     * forward the outcome to it instead of doing their own UI handling.
     */
    LandiTrans.LandiTransResult sytransresult;
    String traceNo;
    private SYPayUtil sypayutil;

    /**
     * Used to re-run a step with a caller-supplied session id and callback. h5Act stays null here,
     * so branches that report to the H5 page do nothing for instances built this way.
     */
    public SYTrade(Activity mactivity, int tradeType, String dialogmsg, String sessionId, LandiTrans.LandiTransResult sytransresult, SYPayUtil sypayutil) {
        executorList.add(executorService);
        initCallbacks();

        this.mactivity = mactivity;
        this.tradeType = tradeType;
        this.dialogmsg = dialogmsg;
        this.startdata = new SYResultData();
        this.sytransresult = sytransresult;
        this.sessionId = sessionId;
        this.sypayutil = sypayutil;
    }

    /**
     * Consume constructor: the only one that sets amount, and it generates a fresh 32-character
     * session id for the trade.
     */
    public SYTrade(Activity mactivity, Activity h5Act, int tradeType, String dialogmsg, double amount, SYPayUtil sypayutil) {
        executorList.add(executorService);
        initCallbacks();
        this.h5Act=h5Act;
        this.mactivity = mactivity;
        this.tradeType = tradeType;
        this.dialogmsg = dialogmsg;
        startdata = new SYResultData();
        this.amount=amount;
        this.sessionId = getUUID();
        this.sypayutil=sypayutil;
    }

    /**
     * Signature-upload constructor: signData and traceNo are passed with a fresh session id to
     * signUpTran when trade type 104 runs.
     */
    public SYTrade(Activity mactivity, Activity h5Act, int tradeType, String dialogmsg, Bitmap signData, String traceNo, SYPayUtil sypayUtil, SYTradeInterfaces.OnSignUploadListener signUploadListener) {
        super();
        executorList.add(executorService);
        initCallbacks();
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

    /**
     * Used by the handler to chain steps 102, 107 and 114. It sets no sessionId, amount or outer
     * callback, so they stay at their defaults.
     */
    public SYTrade(Activity mactivity, Activity h5Act,int tradeType, String dialogmsg, SYPayUtil sypayutil) {
        executorList.add(executorService);
        initCallbacks();
        this.h5Act = h5Act;
        this.mactivity = mactivity;
        this.tradeType = tradeType;
        this.dialogmsg = dialogmsg;
        this.startdata = new SYResultData();
        this.sypayutil = sypayutil;
    }

    /**
     * Used for 109 with a URL and for 110 with a local file path; both reach run through
     * downloadUrl.
     */
    public SYTrade(final Activity mactivity, Activity h5Act, final int tradeType, String dialogmsg, String downloadUrl, SYPayUtil sypayutil) {
        executorList.add(executorService);
        initCallbacks();
        this.h5Act = h5Act;
        this.mactivity = mactivity;
        this.tradeType = tradeType;
        this.dialogmsg = dialogmsg;
        this.downloadUrl = downloadUrl;
        this.startdata = new SYResultData();
        this.sessionId = SYTrade.getUUID();
        this.sypayutil = sypayutil;
    }

    /**
     * Same inputs as the first constructor plus the H5 page, so results of this step can be
     * reported to it.
     */
    public SYTrade(Activity mactivity,Activity h5act, String dialogmsg, String sessionId, int tradeType, LandiTrans.LandiTransResult sytransresult, SYPayUtil sypayutil) {
        super();
        executorList.add(executorService);
        initCallbacks();
        this.h5Act = h5act;
        this.mactivity = mactivity;
        this.tradeType = tradeType;
        this.dialogmsg = dialogmsg;
        startdata = new SYResultData();
        this.sessionId = sessionId;
        this.sytransresult = sytransresult;
        this.sypayutil = sypayutil;
    }

    /**
     * Runs before each constructor assigns its fields. That works because the anonymous handler
     * and callbacks read SYTrade.this fields only when they are invoked, after construction has
     * finished.
     */
    private void initCallbacks() {
        // message.what is the trade type; arg1 is 201 (success), 202 (progress) or 203 (failure)
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                switch (message.what) {
                    // Posted first by run; because results are posted later to the same queue,
                    // this dialog is shown before any result branch runs.
                    case 100:
                        if (SYTrade.this.dialogmsg != null) {
                            showDialog(SYTrade.this.dialogmsg);
                        }
                        break;
                    // Open device. run reports through sendEmptyMsg, so no startdata is attached
                    // and only arg1 matters.
                    case 101:
                        dismissDialog();
                        if (message.arg1 == 201) {
                            if (ontradeCompleteListener != null) {
                                ontradeCompleteListener.onTradeComplete();
                            }
                        } else if (message.arg1 == 203) {

                            // Turns the start timestamp from run into elapsed milliseconds before
                            // telling the login listener the open failed.
                            costtime = System.currentTimeMillis() - costtime;

                            if (SYTrade.this.sypayutil.loginlistener != null) {
                                SYTrade.this.sypayutil.loginlistener.openFail();
                            }
                        }
                        break;
                    // Login result. Success records the login time and flag; failure may restart
                    // the flow from master-key download.
                    case 102:
                        if (message.arg1 == 201) {
                            dismissDialog();
                            if (SYTrade.this.startdata.getData() != null) {

                                // Static flag shared with the rest of the app; it is set true here
                                // and false on login failure.
                                MposConfig.SY_HAS_LOGIN = true;

                                // One timestamp feeds both the stored login time and the listener,
                                // so they agree; the date-only value is stored separately.
                                String signDate = WLDateUtil.getDateTime(new Date());
                                PreferenceUtil.getInstance().saveString("sypay_lastlogindate", WLDateUtil.getToadayDate());
                                PreferenceUtil.getInstance().saveString("shangying_login_time", signDate);
                                costtime = System.currentTimeMillis() - costtime;
                                if (SYTrade.this.sypayutil.loginlistener != null) {
                                    SYTrade.this.sypayutil.loginlistener.onloginSuccess(signDate);
                                } else {
                                    showToast("签到成功");
                                }

                                if (ontradeCompleteListener != null) {
                                    ontradeCompleteListener.onTradeComplete();
                                }

                            }
                        } else if (message.arg1 == 202) {

                            // Progress text from the reader replaces the dialog label; the dialog
                            // is created on first use.
                            showDialog(SYTrade.this.startdata.arg1);
                        } else if (message.arg1 == 203) {
                            dismissDialog();

                            // The login flag is cleared on any login failure, whatever the reason
                            // code.
                            MposConfig.SY_HAS_LOGIN = false;
                            costtime = System.currentTimeMillis() - costtime;

                            if ("接收数据失败".equals(startdata.getArg1())) {
                                MposConfig.isSYPayOK = false;
                            }

                            // Code "01" with that message causes a fallback: the stored key-loaded
                            // flag is cleared and a 107 key download starts, whose success in turn
                            // starts a new login.
                            if ("01".equals(startdata.getArg0()) && "更新工作密钥失败".equals(startdata.getArg1())) {
                                PreferenceUtil.setBoolean(SYTrade.this.mactivity, "symposmainkeyhasload", false, "TUHU_MERCHANT");
                                showToast("签到失败,正在重试");
                                new SYTrade(SYTrade.this.mactivity, h5Act, 107, "正在下载主密钥……", SYTrade.this.sypayutil).start();

                            } else {
                                showToast("签到失败");

                            }
                        }
                        break;
                    // Consume (sale). With an outer callback the result is forwarded; otherwise
                    // the branch drives the pay button, dialogs, H5 reporting and signature or
                    // void follow-ups itself.
                    case 103:
                        if (SYTrade.this.sytransresult != null) {
                            if (message.arg1 == 201) {
                                dismissDialog();
                                SYTrade.this.sytransresult.onSucc(startdata.getData());
                            } else if (message.arg1 == 202) {
                                showDialog(startdata.getArg1());
                                SYTrade.this.sytransresult.onProgress(startdata.getArg0(), startdata.getArg1(), startdata.getData());
                            } else if (message.arg1 == 203) {
                                dismissDialog();
                                SYTrade.this.sytransresult.onFail(startdata.getArg0(), startdata.getArg1(), startdata.getData());
                            }
                        } else {
                            if (message.arg1 == 201) {

                                if (SYTrade.this.mactivity != null) {
                                    // Each result message disables the pay view and starts its own
                                    // 5-second CountDownTimer whose onFinish enables it again;
                                    // onTick does nothing.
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
                                // Success text asks for a signature; the signature screen opens
                                // later, from the H5 presenter's signature action.
                                WLToastUtil.showInBottom("消费成功,请签字确认", Toast.LENGTH_SHORT);

                                String recSN = startdata.getData().uionChannelInfo;

                                // 15 characters merchant number followed by 8 characters terminal number
                                if (recSN != null && recSN.length() == 35) {
                                    // Chars 0-14 become the merchant number and 15-22 the terminal
                                    // number; chars 23-34 of the 35-char value are not used here.
                                    startdata.getData().setMerchantNO(recSN.substring(0, 15));
                                    startdata.getData().setTerminalNo(recSN.substring(15, 23));

                                }

                                // Elapsed time is measured from the last "CEFF" progress if one
                                // arrived, else from run. Example: run at 1000, CEFF at 5000,
                                // success at 8000 gives 3000.
                                costtime = System.currentTimeMillis() - costtime;

                                // Amount is stored as Java's double text, so 100 becomes "100.0".
                                startdata.setAmount(amount + "");
                                // Order number comes from the shared order map in Constant; code
                                // "0" and pay type PAY mark a successful sale.
                                startdata.setOrderNo(Constant.getOrderinfo().get("orderNo"));
                                startdata.setTotalTime(costtime);
                                startdata.setpSuccess(true);
                                startdata.setCode("0");
                                startdata.setPayType("PAY");

                                if (h5Act != null && h5Act instanceof H5ResponseActivity) {

                                    try {
                                        ((H5ResponseActivity) h5Act).getPayPresenter().informSY(startdata, new SYActionImpl(103) {
                                            @Override
                                            public void signature() {
                                                // Opens the signature screen with the trade data,
                                                // elapsed time and startdata, then calls this
                                                // action's finish, which closes the dialog and
                                                // finishes mactivity.
                                                super.signature();
                                                SYTrade.this.dismissDialog();

                                                SwipeActivity.isSign = true;
                                                SYSignActivity.startSYSign(SYTrade.this.mactivity, h5Act,
                                                        startdata.getData(), costtime, startdata);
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
                                        // Only CustomException is reported, with its message and
                                        // the first stack frame as file:line; other exceptions are
                                        // just printed.
                                        if (e instanceof CustomException) {
                                            AccountSender.exceptionAccount("0", ((CustomException) e).getMsg(), e.getStackTrace()[0].getFileName().concat(":").concat(e.getStackTrace()[0].getLineNumber() + "行"));
                                        }
                                        e.printStackTrace();
                                    }

                                }
                            } else if (message.arg1 == 202) {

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
                                    // The reader's PIN-wait text is replaced with an instruction
                                    // to enter the PIN on the reader; any other text is shown as
                                    // is.
                                    if (startdata.getArg1().contains("等待用户输入密码")) {
                                        showDialog("请在刷卡器上输入密码后确认");
                                    } else {
                                        showDialog(startdata.getArg1());
                                    }
                                }
                                // "CEFF" progress restarts the clock, so the success branch's
                                // elapsed time counts from this point.
                                if ("CEFF".equals(startdata.getArg0())) {
                                    costtime = System.currentTimeMillis();
                                }
                                // The progress code is also passed on to the swipe screen's
                                // progress listener when mactivity is that screen.
                                if (SYTrade.this.mactivity instanceof SwipeActivity) {
                                    ((SwipeActivity) SYTrade.this.mactivity).getOntradeprogresslistener().onTradeProgress(startdata.getArg0());
                                }
                            } else if (message.arg1 == 203) {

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

                                // A Bluetooth-disconnect failure is treated as a device problem:
                                // only the open-fail listener is told, and nothing is sent to the
                                // H5 page.
                                if (startdata.getArg1().equals("蓝牙连接已断开")) {
                                    dismissDialog();
                                    if (SYTrade.this.sypayutil.loginlistener != null) {
                                        SYTrade.this.sypayutil.loginlistener.openFail();
                                    }

                                } else {

                                    // Code "4" with pay type PAY marks a failed sale; the order
                                    // number is copied only when the shared map holds one.
                                    startdata.setCode("4");
                                    startdata.setAmount(amount + "");
                                    startdata.setPayType("PAY");
                                    if (Constant.getOrderinfo().containsKey("orderNo")) {
                                        startdata.setOrderNo(Constant.getOrderinfo().get("orderNo"));
                                    }
                                    dismissDialog();
                                    costtime = System.currentTimeMillis() - costtime;
                                    // Result "0F" leads the H5 page to choose between settling and
                                    // voiding; any other code goes to the finish, void or
                                    // consume-confirm choice below.
                                    if ("0F".equals(startdata.getArg0())) {
                                        PreferenceUtil.getInstance().getBoolean("SYPayNeedSettlement", true);
                                        if (h5Act != null && h5Act instanceof H5ResponseActivity) {

                                            try {
                                                ((H5ResponseActivity) h5Act).getPayPresenter().informSY(startdata, new SYActionImpl(103) {
                                                    @Override
                                                    public void settle() {
                                                        // Settle only logs the event, switches the pay type
                                                        // to SETTLE and calls the complete listener; it
                                                        // starts no settle trade itself.
                                                        AccountSender.settleEventAccount("SETTLE", startdata.getData().orderNo, "sy_pos", Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                                                        startdata.setPayType("SETTLE");
                                                        if (ontradeCompleteListener != null) {
                                                            ontradeCompleteListener.onTradeComplete();
                                                        }

                                                    }

                                                    @Override
                                                    public void doVoid() {
                                                        // Starts a void of the trade's session with
                                                        // voidTransResult, which reports the reverse outcome
                                                        // and retries on failure.
                                                        super.doVoid();

                                                        AccountSender.doVoidEventAccount("REVERSE", startdata.getData().orderNo, "shangying", Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                                                        startdata.setPayType("REVERSE");

                                                        if (SYTrade.this.sypayutil != null) {
                                                            SYTrade.this.sypayutil.doVoid(voidTransResult, startdata.getData().getSessionId());
                                                        }
                                                    }
                                                });
                                            } catch (Exception e) {
                                                if (e instanceof CustomException) {
                                                    AccountSender.exceptionAccount("0", ((CustomException) e).getMsg(), e.getStackTrace()[0].getFileName().concat(":").concat(e.getStackTrace()[0].getLineNumber() + "行"));
                                                }
                                                e.printStackTrace();
                                            }

                                        }
                                    } else {
                                        // The receive-failure message also clears the static OK
                                        // flag here, as in the login branch.
                                        if ("接收数据失败".equals(startdata.getArg1())) {
                                            MposConfig.isSYPayOK = false;
                                        }


                                        // The reader's code and message are copied into the trade
                                        // data so the H5 page sees why the sale failed.
                                        startdata.getData().setResCode(startdata.getArg0());
                                        startdata.getData().setTrans_result_desc(startdata.getArg1());


                                        if (h5Act != null && h5Act instanceof H5ResponseActivity) {
                                            try {
                                                ((H5ResponseActivity) h5Act).getPayPresenter().informSY(startdata, new SYActionImpl(103) {

                                                    @Override
                                                    public void finish() {
                                                        // This finish does not call the base method or
                                                        // dismiss the dialog; it only finishes mactivity.
                                                        SYTrade.this.mactivity.finish();
                                                    }

                                                    @Override
                                                    public void doVoid() {
                                                        super.doVoid();


                                                        AccountSender.doVoidEventAccount("REVERSE", startdata.getData().orderNo, "shangying", Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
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
                                                    AccountSender.exceptionAccount("0", ((CustomException) e).getMsg(), e.getStackTrace()[0].getFileName().concat(":").concat(e.getStackTrace()[0].getLineNumber() + "行"));
                                                }
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }

                        }


                        break;
                    case 104:
                        // Signature upload. Its progress and failure messages carry startdata
                        // as obj.
                        if (message.arg1 == 201) {
                            // Signature upload succeeded; the dialog closes before the listener is
                            // told.
                            dismissDialog();

                            if (signUploadListener != null) {
                                signUploadListener.onSignUploadSuccess();
                            }


                        } else if (message.arg1 == 202) {
                            showDialog(startdata.getArg1());

                        } else if (message.arg1 == 203) {

                            dismissDialog();

                            if (signUploadListener != null) {
                                signUploadListener.onSignUploadFailed(startdata.getArg0(), startdata.getArg1(), startdata.getData());
                            }
                        }
                        break;
                    case 105:
                        // Close device. run reports it without startdata, so a forwarded result
                        // carries whatever data startdata already held.
                        if (SYTrade.this.sytransresult != null) {
                            if (message.arg1 == 201) {

                                SYTrade.this.sytransresult.onSucc(startdata.getData());

                            } else if (message.arg1 == 202) {
                                SYTrade.this.sytransresult.onProgress(startdata.getArg0(), startdata.getArg1(), startdata.getData());

                            } else if (message.arg1 == 203) {
                                SYTrade.this.sytransresult.onFail(startdata.getArg0(), startdata.getArg1(), startdata.getData());

                            }
                        } else {
                            if (message.arg1 == 201) {
                                dismissDialog();
                            } else if (message.arg1 == 203) {
                                dismissDialog();
                            }
                        }
                        break;
                    // Master key download. Success marks the key as loaded and, if the network is
                    // up, continues to login.
                    case 107:
                        if (message.arg1 == 201) {
                            dismissDialog();
                            showToast("主密钥下载完成");

                            PreferenceUtil.setBoolean(SYTrade.this.mactivity, "symposmainkeyhasload", true, "TUHU_MERCHANT");

                            if (NetworkUtil.checkNet(SYTrade.this.mactivity)) {
                                new SYTrade(SYTrade.this.mactivity, h5Act, 102, "正在签到中……", SYTrade.this.sypayutil).start();
                            } else {
                                showToast("请检查你的网络");
                            }

                        } else if (message.arg1 == 202) {

                            showDialog(startdata.getArg1());
                        } else if (message.arg1 == 203) {
                            dismissDialog();

                            // This failure text is still treated as a loaded key, so the flow goes
                            // on to login instead of stopping.
                            if (startdata.getArg1().equals("70交易失败")) {
                                PreferenceUtil.setBoolean(SYTrade.this.mactivity, "symposmainkeyhasload", true, "TUHU_MERCHANT");
                                if (NetworkUtil.checkNet(SYTrade.this.mactivity)) {
                                    new SYTrade(SYTrade.this.mactivity, h5Act, 102, "正在签到中……", SYTrade.this.sypayutil).start();
                                } else {
                                    showToast("请检查你的网络");
                                }
                            } else {
                                // Any other failure marks the key as not loaded, so a later login
                                // failure with code "01" starts the download again.
                                PreferenceUtil.setBoolean(SYTrade.this.mactivity, "symposmainkeyhasload", false, "TUHU_MERCHANT");
                                showToast("主密钥下载失败");
                            }
                        }
                        break;
                    // Terminal parameter setup. Success continues to master-key download, and that
                    // continues to login.
                    case 114:
                        if (message.arg1 == 201) {
                            dismissDialog();
                            showToast("终端参数设置完成");

                            if (NetworkUtil.checkNet(SYTrade.this.mactivity)) {
                                new SYTrade(SYTrade.this.mactivity, h5Act, 107, "正在下载主密钥……", SYTrade.this.sypayutil).start();
                            } else {
                                showToast("请检查你的网络");
                            }

                        } else if (message.arg1 == 202) {
                            showDialog(startdata.getArg1());
                        } else if (message.arg1 == 203) {
                            dismissDialog();
                            showToast("终端参数设置失败");
                        }
                        break;
                    // Terminal info. Without an outer callback it decides the next step: parameter
                    // setup, firmware download, or completion.
                    case 106:
                        if (SYTrade.this.sytransresult == null) {
                            if (message.arg1 == 201) {

                                dismissDialog();

                                costtime = System.currentTimeMillis() - costtime;

                                // Newest firmware code known to the app; 10125 applies when none
                                // has been stored.
                                int deviceNewVersion = PreferenceUtil.getInstance().getInt(
                                        "SYPayDeviceNewVersionCode", 10125);
                                // Used when the device's version text cannot be parsed, so an
                                // unreadable version compares as old.
                                int deviceVersionin = 10108;
                                try {
                                    // Spaces and hyphens are removed before parsing: "101-25"
                                    // becomes 10125. Text with other characters, such as dots,
                                    // throws and keeps 10108.
                                    deviceVersionin = Integer.parseInt(startdata.getData().getVersion().replace(" ", "").replace("-", ""));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }

                                // A merchant or terminal number made entirely of zeros means the
                                // reader is not set up, which takes priority over any firmware
                                // update.
                                if ("000000000000000".equals(startdata.getData().getMerchantNO()) ||
                                        "00000000".equals(startdata.getData().getTerminalNo())) {
                                    new SYTrade(SYTrade.this.mactivity, h5Act, 114, "正在设置终端参数……", SYTrade.this.sypayutil).start();
                                } else if (deviceNewVersion > deviceVersionin) {

                                    // Reached when the stored newest code is greater, e.g. 10125
                                    // against 10108 after a failed parse; an empty stored URL
                                    // makes the 109 run report failure at once.
                                    String url = PreferenceUtil.getInstance().getString("SYPayDeviceNewVersionUrl", "");
                                    new SYTrade(SYTrade.this.mactivity, h5Act, 109, "正在下载固件程序……", url, SYTrade.this.sypayutil)
                                            .start();
                                } else {
                                    if (ontradeCompleteListener != null) {
                                        ontradeCompleteListener.onTradeComplete();
                                    }
                                }

                            } else if (message.arg1 == 203) {
                                dismissDialog();


                            }
                        } else {

                            // With an outer callback, the result is forwarded and no setup chain
                            // starts; the complete listener still runs on success.
                            if (message.arg1 == 201) {

                                dismissDialog();
                                SYTrade.this.sytransresult.onSucc(startdata.getData());
                                if (ontradeCompleteListener != null) {
                                    ontradeCompleteListener.onTradeComplete();
                                }
                            } else if (message.arg1 == 202) {
                                SYTrade.this.sytransresult.onProgress(startdata.getArg0(), startdata.getArg1(), startdata.getData());
                            } else if (message.arg1 == 203) {
                                dismissDialog();
                                SYTrade.this.sytransresult.onFail(startdata.getArg0(), startdata.getArg1(), startdata.getData());
                            }
                        }


                        break;
                    // Firmware file download. Success hands the saved file to a 110 upgrade;
                    // progress shows a percent; failure counts attempts.
                    case 109:
                        if (message.arg1 == 201) {
                            dismissDialog();
                            showToast("固件程序下载成功");
                            if (SYTrade.this.sytransresult != null) {
                                SYTrade.this.sytransresult.onSucc(startdata.getData());
                            }
                            File file;
                            try {
                                // downDeviceVersion puts the saved File in obj for success; the
                                // cast sits inside try so an unexpected obj does not break the
                                // handler.
                                file = (File) message.obj;
                                if (file != null) {
                                    new SYTrade(SYTrade.this.mactivity, h5Act, 110, "正在升级终端程序……", file.getAbsolutePath(), SYTrade.this.sypayutil).start();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if (message.arg1 == 202) {
                            // obj is the integer percent computed in downDeviceVersion.
                            showDialog("已下载" + message.obj + "%");
                            if (ontradeCompleteListener != null) {
                                SYTrade.this.sytransresult.onProgress(startdata.getArg0(), startdata.getArg1(), startdata.getData());
                            }


                        } else if (message.arg1 == 203) {
                            dismissDialog();
                            // times is static in SYPayUtil, so failures count across instances:
                            // with times 0, 1 and 2 the toast shows 1, 2 and 3; a failure with
                            // times already 3 turns updateFirmware off and resets times to 0.
                            if (SYPayUtil.times < 3) {
                                SYPayUtil.times++;
                                WLToastUtil.showInBottom("固件下载失败 " + SYPayUtil.times + " 次", Toast.LENGTH_LONG);
                            } else {
                                SYPayUtil.updateFirmware = false;
                                SYPayUtil.times = 0;
                                WLToastUtil.showInBottom("固件无法下载,请稍后重试,请继续交易", Toast.LENGTH_LONG);
                            }

                            if (SYTrade.this.sytransresult != null) {
                                SYTrade.this.sytransresult.onFail(startdata.getArg0(), startdata.getArg1(), startdata.getData());
                            }
                        }
                        break;
                    // Settlement. Both outcomes report to the H5 page with pay type SETTLE (code
                    // "6" on success, "5" on failure) and finish mactivity.
                    case 111:
                        if (message.arg1 == 201) {
                            dismissDialog();
                            showToast("结算成功");
                            AccountSender.settleEventResultAccount("SETTLE", startdata.orderNo, "shangying", "settle success", Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                            // A successful settlement resets the stored trade counter to zero.
                            PreferenceUtil.getInstance().saveInt("SYPayTradeCount", 0);
                            startdata.setCode("6");
                            startdata.setPayType("SETTLE");
                            if (h5Act != null && h5Act instanceof H5ResponseActivity) {
                                try {
                                    ((H5ResponseActivity) h5Act).getPayPresenter().informSY(startdata);
                                } catch (Exception e) {
                                    if (e instanceof CustomException) {
                                        AccountSender.exceptionAccount("0", ((CustomException) e).getMsg(), e.getStackTrace()[0].getFileName().concat(":").concat(e.getStackTrace()[0].getLineNumber() + "行"));
                                    }
                                    e.printStackTrace();
                                }
                            }
                            SYTrade.this.mactivity.finish();
                        } else if (message.arg1 == 202) {
                            showDialog(startdata.getArg1());
                        } else if (message.arg1 == 203) {
                            AccountSender.settleEventResultAccount("SETTLE", startdata.orderNo, "shangying", "settle fail", Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                            startdata.setCode("5");
                            startdata.setPayType("SETTLE");
                            if (h5Act != null && h5Act instanceof H5ResponseActivity) {
                                try {
                                    ((H5ResponseActivity) h5Act).getPayPresenter().informSY(startdata);
                                } catch (Exception e) {
                                    if (e instanceof CustomException) {
                                        AccountSender.exceptionAccount("0", ((CustomException) e).getMsg(), e.getStackTrace()[0].getFileName().concat(":").concat(e.getStackTrace()[0].getLineNumber() + "行"));
                                    }
                                    e.printStackTrace();
                                }
                            }
                            dismissDialog();
                            showToast("结算失败");
                            SYTrade.this.mactivity.finish();
                        }
                        break;
                    // Result confirmation run as its own trade. Without an outer callback it only
                    // closes the dialog.
                    case 112:
                        if (SYTrade.this.sytransresult != null) {
                            if (message.arg1 == 201) {
                                dismissDialog();
                                SYTrade.this.sytransresult.onSucc(startdata.getData());
                            } else if (message.arg1 == 202) {
                                SYTrade.this.sytransresult.onProgress(startdata.getArg0(), startdata.getArg1(), startdata.getData());
                            } else if (message.arg1 == 203) {
                                dismissDialog();
                                SYTrade.this.sytransresult.onFail(startdata.getArg0(), startdata.getArg1(), startdata.getData());
                            }
                        } else {
                            if (message.arg1 == 201) {
                                dismissDialog();
                            } else if (message.arg1 == 203) {
                                dismissDialog();
                            }
                        }
                        break;
                    // Void run as its own trade. Without an outer callback it closes the dialog
                    // and finishes mactivity on both outcomes.
                    case 113:


                        if (SYTrade.this.sytransresult != null) {
                            if (message.arg1 == 201) {

                                dismissDialog();
                                SYTrade.this.sytransresult.onSucc(startdata.getData());
                            } else if (message.arg1 == 202) {
                                SYTrade.this.sytransresult.onProgress(startdata.getArg0(), startdata.getArg1(), startdata.getData());
                            } else if (message.arg1 == 203) {
                                dismissDialog();
                                SYTrade.this.sytransresult.onFail(startdata.getArg0(), startdata.getArg1(), startdata.getData());

                            }
                        } else {
                            if (message.arg1 == 201) {
                                dismissDialog();
                                SYTrade.this.mactivity.finish();
                            } else if (message.arg1 == 203) {
                                dismissDialog();
                                SYTrade.this.mactivity.finish();
                            }

                        }

                        break;
                    // Firmware upgrade. Progress text reporting a finished download is treated as
                    // the point the new version takes effect.
                    case 110:
                        if (message.arg1 == 201) {

                            dismissDialog();
                            showToast("固件升级成功");

                            AipSharedPreferences.getInstance(SYTrade.this.mactivity).getDeviceInfo();
                            // The device is assumed to be on the newest known version: its code,
                            // or 10108 if none is stored, becomes the stored local version.
                            int newVersionCode = PreferenceUtil.getInstance().getInt("SYPayDeviceNewVersionCode", 10108);
                            PreferenceUtil.getInstance().saveInt("SYPayDeviceLocalVersionCode", newVersionCode);

                            if (SYTrade.this.sytransresult != null) {
                                SYTrade.this.sytransresult.onSucc(startdata.getData());
                            }

                        } else if (message.arg1 == 202) {

                            showDialog(startdata.getArg1());
                            // Besides recording the version, this step renames the device and
                            // clears the key flag, so the next login flow must download the master
                            // key again.
                            if (startdata.getArg1() != null && startdata.getArg1().contains("固件下载成功")) {

                                int newVersionCode = PreferenceUtil.getInstance().getInt("SYPayDeviceNewVersionCode", 10108);
                                PreferenceUtil.getInstance().saveInt("SYPayDeviceLocalVersionCode", newVersionCode);

                                AIPDeviceInfo info = AipSharedPreferences.getInstance(SYTrade.this.mactivity).getDeviceInfo();

                                // Names starting with M35 gain an "S" prefix in both stored device
                                // entries, e.g. "M35-01" becomes "SM35-01".
                                if (info.getName().startsWith("M35")) {
                                    PreferenceUtil.setString(SYTrade.this.mactivity, "devicename", "S" + info.getName(), "ALLINPAY_131011");
                                    PreferenceUtil.setString(SYTrade.this.mactivity, "default_device", "S" + info.getName(), "TUHU_MERCHANT");
                                }


                                PreferenceUtil.setBoolean(SYTrade.this.mactivity, "symposmainkeyhasload", false, "TUHU_MERCHANT");

                                // Message 2000 is not a trade type; after 4 seconds it closes the
                                // dialog and tells the user to confirm on the reader, then log in
                                // again.
                                handler.sendEmptyMessageDelayed(2000, 4 * 1000);

                                if (SYTrade.this.sytransresult != null) {
                                    SYTrade.this.sytransresult.onSucc(startdata.getData());
                                }
                            }
                            if (SYTrade.this.sytransresult != null) {
                                SYTrade.this.sytransresult.onProgress(startdata.getArg0(), startdata.getArg1(), startdata.getData());
                            }
                        } else if (message.arg1 == 203) {
                            dismissDialog();
                            showToast("固件升级失败");

                            PreferenceUtil.getInstance().getInt("SYPayDeviceLocalVersionCode", 10105);

                            if (SYTrade.this.sytransresult != null) {
                                SYTrade.this.sytransresult.onFail(startdata.getArg0(), startdata.getArg1(), startdata.getData());
                            }
                        }
                        break;
                    // Shown only if mactivity is still open, since the message arrives 4 seconds
                    // after the upgrade progress.
                    case 2000:
                        dismissDialog();
                        if (!SYTrade.this.mactivity.isFinishing()) {
                            Toast.makeText(SYTrade.this.mactivity, "蓝牙刷卡器升级成功,请在MPOS上按确认键,再在APP上点签到", Toast.LENGTH_LONG).show();
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        // onSucc, onProgress and onFail each hand their arguments to postResult with the matching
        // arg1 (201, 202, 203), so the result is applied on the handler thread.
        lianditransresult = new LandiTrans.LandiTransResult() {
            @Override
            public void onSucc(LandiTransData data) {
                // arg0 and arg1 are cleared so that handlers reading them after success do not see
                // stale progress text.
                // A success callback with null data dispatches nothing, so the dialog stays open
                // and no listener is told.
                postResult(201, null, null, data);
            }

            @Override
            public void onProgress(String errorcode, String errormsg, LandiTransData data) {
                // Only signature upload (104) attaches startdata to progress and failure messages.
                postResult(202, errorcode, errormsg, data);
            }

            @Override
            public void onFail(String errorcode, String errormsg, LandiTransData data) {
                postResult(203, errorcode, errormsg, data);
            }
        };

        // Reports the reverse outcome. Failures retry the void twice and then fall back to result
        // confirmation.
        voidTransResult = new LandiTrans.LandiTransResult() {
            @Override
            public void onSucc(LandiTransData data) {
                AccountSender.doVoidResultEventAccount("REVERSE", startdata.orderNo, "shangying", data.getResCode(), Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                if (data != null) {
                    if ("00".equals(data.getResCode())) { // 交易成功
                        // Only result "00" converts voidtime from a start timestamp to elapsed
                        // milliseconds; other codes leave it as it was.
                        voidtime = System.currentTimeMillis() - voidtime;
                    } else if ("12".equals(data.getResCode())) {

                    } else if ("25".equals(data.getResCode())) {

                    }

                }

                // Whatever the result code, the void counts as done here: code "7" with pay type
                // REVERSE is reported.
                startdata.setData(data);

                startdata.setPayType("REVERSE");
                startdata.setCode("7");

                // The listener gets the reader's date and time joined, e.g. date "0315" and time
                // "142530" become "0315142530" before formatting; with no trade date, the current
                // system time is used.
                if (WLStrUtil.isNotBlank(startdata.getData().getTransDate())) {
                    if (SYTrade.this.sypayutil != null) {
                        SYTrade.this.sypayutil.getLoginlistener().voidInfo(true, WLDateUtil.formatSYPayDate(startdata.getData().getTransDate() + startdata.getData().getTransTime()));
                    }
                } else {
                    if (SYTrade.this.sypayutil != null) {
                        SYTrade.this.sypayutil.getLoginlistener().voidInfo(true, WLDateUtil.getNowSystemTime());
                    }
                }


                if (h5Act != null && h5Act instanceof H5ResponseActivity) {
                    try {
                        ((H5ResponseActivity) h5Act).getPayPresenter().informSY(startdata);
                    } catch (Exception e) {
                        if (e instanceof CustomException) {
                            AccountSender.exceptionAccount("0", ((CustomException) e).getMsg(), e.getStackTrace()[0].getFileName().concat(":").concat(e.getStackTrace()[0].getLineNumber() + "行"));
                        }
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFail(String errorcode, String errormsg, LandiTransData data) {

                // voidtimes 0 and 1 lead to another void (voidtimes then 1 and 2); the third
                // failure, with voidtimes at 2, asks for result confirmation instead. That makes
                // three void attempts at most per instance.
                if (voidtimes < 2) {
                    voidtimes++;

                    voidtime = System.currentTimeMillis() - voidtime;
                    // The elapsed value computed just before is overwritten, so each retry
                    // restarts the void timer.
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
            public void onProgress(String errorcode, String errormsg, LandiTransData data) {

            }
        };


        // Decides what follows a result confirmation: report a completed reverse, start a void, or
        // report a failed reverse and close the screen.
        resultComfirmTransResult = new LandiTrans.LandiTransResult() {
            @Override
            public void onSucc(LandiTransData data) {
                // When the confirmation carries the original session's data, that data's code and
                // description decide whether the reverse already succeeded.
                if (data.sessionTransData != null) {

                    startdata.setData((LandiTransData) data.sessionTransData);

                    if (startdata.getData().getResCode().equals("00") && "00交易成功".equals(startdata.getData().getTrans_result_desc())) {

                        // After the check, the confirmation's own data is what the H5 page
                        // receives, with code "7".
                        startdata.setData(data);

                        startdata.setPayType("REVERSE");
                        startdata.setCode("7");


                        if (h5Act != null && h5Act instanceof H5ResponseActivity) {
                            try {
                                ((H5ResponseActivity) h5Act).getPayPresenter().informSY(startdata);
                            } catch (Exception e) {
                                if (e instanceof CustomException) {
                                    AccountSender.exceptionAccount("0", ((CustomException) e).getMsg(), e.getStackTrace()[0].getFileName().concat(":").concat(e.getStackTrace()[0].getLineNumber() + "行"));
                                }
                                e.printStackTrace();
                            }
                        }
                    }
                } else {

                    // "1" means the reader asks for a void; it uses the session id that the
                    // consume run stored in the shared order map.
                    if ("1".equals(data.isNeededVoid)) {
                        if (SYTrade.this.sypayutil != null) {
                            voidtime = System.currentTimeMillis();
                            SYTrade.this.sypayutil.doVoid(voidTransResult, Constant.getOrderinfo().get("sessionId"));
                        }
                    } else {

                        AccountSender.doVoidResultEventAccount("REVERSE", startdata.orderNo, "shangying", "void fail", Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                        startdata.setData(data);

                        startdata.setPayType("REVERSE");
                        // Code "8" with pay type REVERSE reports that the reverse did not go
                        // through; mactivity is then finished.
                        startdata.setCode("8");

                        if (h5Act != null && h5Act instanceof H5ResponseActivity) {
                            try {
                                ((H5ResponseActivity) h5Act).getPayPresenter().informSY(startdata);
                            } catch (Exception e) {
                                if (e instanceof CustomException) {
                                    AccountSender.exceptionAccount("0", ((CustomException) e).getMsg(), e.getStackTrace()[0].getFileName().concat(":").concat(e.getStackTrace()[0].getLineNumber() + "行"));
                                }
                                e.printStackTrace();
                            }
                        }

                        SYTrade.this.mactivity.finish();

                    }
                }


            }

            @Override
            public void onFail(String errorcode, String errormsg, LandiTransData data) {

                // A failed confirmation is final: code "8" is reported and mactivity is finished,
                // with no further void.
                voidtime = System.currentTimeMillis() - voidtime;

                startdata.setData(data);

                startdata.setPayType("REVERSE");
                startdata.setCode("8");

                if (h5Act != null && h5Act instanceof H5ResponseActivity) {
                    try {
                        ((H5ResponseActivity) h5Act).getPayPresenter().informSY(startdata);
                    } catch (Exception e) {
                        if (e instanceof CustomException) {
                            AccountSender.exceptionAccount("0", ((CustomException) e).getMsg(), e.getStackTrace()[0].getFileName().concat(":").concat(e.getStackTrace()[0].getLineNumber() + "行"));
                        }
                        e.printStackTrace();
                    }
                }


                SYTrade.this.mactivity.finish();
            }

            @Override
            public void onProgress(String errorcode, String errormsg, LandiTransData data) {
            }
        };
    }

    /**
     * Random UUID text without hyphens, so always 32 hex characters; it is used as a session id.
     */
    public static String getUUID() {
        String uuid = UUID.randomUUID().toString();
        //去掉"-"符号
        String temp = uuid.replace("-", "");
        return temp;
    }


    /**
     * Shuts down every executor recorded since the last call, waiting up to 5 seconds for each one
     * still running. It blocks the calling thread for that time, so it runs off the UI thread
     * where possible.
     */
    public static void clearTreads() {
        if (SYTrade.executorList != null && SYTrade.executorList.size() > 0) {
            for (ExecutorService service : SYTrade.executorList) {
                try {
                    service.shutdown();
                    // Executors that do not finish in 5 seconds are interrupted through
                    // shutdownNow.
                    if (!service.awaitTermination(5000, TimeUnit.MILLISECONDS)) {
                        service.shutdownNow();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // An interrupt ends the loop early; the list is cleared either way.
                    break;
                }

            }
            SYTrade.executorList.clear();
        }

    }


    @Override
    public void run() {

        // Queued before costtime is set; the dialog itself appears once the handler thread
        // processes the message.
        handler.sendEmptyMessage(100);
        // Start of the timing that the ending branch turns into elapsed milliseconds.
        costtime = System.currentTimeMillis();
        try {
            switch (tradeType) {
                case 101:
                    // Opens the reader stored as the default device; a missing record or empty
                    // identifier reports 203 without trying.
                    AIPDeviceInfo deviceinfo = AipSharedPreferences.getInstance(mactivity).getDeviceInfo();

                    // Any exception here, including from reading the identifier, falls to the
                    // catch at the end of run, which reports 203 through postResult.
                    if (deviceinfo != null && deviceinfo.getIdentifier().length() > 0) {

                        boolean co = LandiTrans.getInstance().openDevice(deviceinfo.getIdentifier());
                        if (co) {
                            sendEmptyMsg(201);
                        } else {
                            sendEmptyMsg(203);

                        }
                    } else {
                        sendEmptyMsg(203);

                    }

                    break;
                case 105:
                    // The device open and close results are reported by sendEmptyMsg, with no
                    // startdata attached.
                    boolean cc = LandiTrans.getInstance().closeDevice();
                    if (cc) {
                        sendEmptyMsg(201);
                    } else {
                        sendEmptyMsg(203);
                    }
                    break;
                case 102:

                    // Login result arrives asynchronously through lianditransresult and lands in
                    // the 102 branch.
                    LandiTrans.getInstance().loginTran(lianditransresult, sessionId);
                    break;
                case 103:
                    // Stored location values, with "未添加" as the default when missing, go to the
                    // reader before the sale and into the event log with the order number.
                    String longitude = PreferenceUtil.getString(mactivity, "longitude","未添加");
                    String latitude = PreferenceUtil.getString(mactivity, "latitude","未添加");
                    String coordinate = PreferenceUtil.getString(mactivity, "coordinate","未添加");

                    LandiTrans.getInstance().setPosition(longitude,latitude,coordinate);
                    StringBuffer message = new StringBuffer();
                    message.append("\n经度："+PreferenceUtil.getString(mactivity, "longitude","未添加"));
                    message.append("\n纬度："+PreferenceUtil.getString(mactivity, "latitude","未添加"));
                    message.append("\n坐标系："+PreferenceUtil.getString(mactivity, "coordinate","未添加"));
                    AccountSender.payEventAccount(Constant
                                    .getOrderinfo().get("orderNo") + message.toString(),
                            "shangying",
                            Thread.currentThread().getStackTrace()[2].getFileName()
                                    .concat(":")
                                    .concat(Thread.currentThread().getStackTrace()[2].getLineNumber() +
                                    "行"));
                    // Stored so the result-confirm callback can later void this session from the
                    // shared order map.
                    Constant.getOrderinfo().put("sessionId",sessionId);
                    // amount is 0.0 unless the consume constructor or setAmount supplied it before
                    // start.
                    LandiTrans.getInstance().consumeTran(lianditransresult, amount, sessionId);
                    break;
                case 104:
                    LandiTrans.getInstance().signUpTran(lianditransresult,signData,traceNo,sessionId);
                    break;
                case 106:
                    LandiTrans.getInstance().getTerminalMsgTran(lianditransresult,sessionId);
                    break;
                case 107:
                    LandiTrans.getInstance().kEKDownloadTran(lianditransresult, sessionId);
                    break;
                case 109:
                    // An empty or missing URL fails at once with 203, so the 109 branch counts it
                    // as a failed download.
                    if (downloadUrl != null && downloadUrl.length() > 0) {
                        downDeviceVersion(downloadUrl);
                    } else {
                        sendEmptyMsg(203);

                    }
                    break;
                case 110:
                    // downloadUrl here is the local file path that the 109 branch passed on.
                    LandiTrans.getInstance().updateFirmware(downloadUrl,lianditransresult);
                    break;
                case 111:
                    LandiTrans.getInstance().settleTran(lianditransresult,sessionId);
                    break;
                case 112:
                    LandiTrans.getInstance().transResultEnsureTran(lianditransresult,sessionId);
                    break;
                case 113:
                    LandiTrans.getInstance().voidTran(lianditransresult,sessionId);
                    break;
                case 114:
                    String nowDeviceinfo = PreferenceUtil.getInstance().getString("default_device", "");
                    PreferenceUtil.getInstance().getString(nowDeviceinfo, "");

                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions become a failure with a null code and the exception text as message, so
            // the current trade's branch handles them like reader failures.
            lianditransresult.onFail(null, e.toString(), startdata.getData());
        }
    }


    /**
     * Streams the firmware file to a "tuhu" folder on external storage. It reports progress and
     * the saved File as 109 messages, or 203 on any failure.
     */
    private void downDeviceVersion(String downurl) {
        try {
            // Without mounted external storage nothing is downloaded and 203 is reported.
            if (Environment.getExternalStorageState()
                    .equals(Environment.MEDIA_MOUNTED)) {
                File sdcardDir = Environment.getExternalStorageDirectory();
                String path = sdcardDir.getPath() + File.separator + "tuhu";
                File path1 = new File(path);
                if (!path1.exists()) {
                    //若不存在，创建目录
                    path1.mkdirs();
                }
                // Everything after the last '/' names the file: a URL ending in "/fw/update.bin"
                // saves as update.bin; with no '/', lastIndexOf gives -1 and the whole string is
                // used.
                String filename = downurl.substring(downurl.lastIndexOf("/") + 1);
                //下载后的文件名
                File file = new File(path1, filename);
                // Any earlier file of that name is removed so the download starts from an empty
                // file.
                if (file.exists()) {
                    file.delete();
                }
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    sendEmptyMsg(203);
                    e.printStackTrace();
                    return;
                }
                URL url = new URL(downurl);

                HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
                // Only the connect timeout is set, to 10 seconds.
                httpConnection.setConnectTimeout(10 * 1000);

                InputStream inputStream = null;
                BufferedOutputStream bos = null;
                BufferedInputStream bis = null;
                try {
                    inputStream = httpConnection.getInputStream();
                    bos = new BufferedOutputStream(
                            new FileOutputStream(file));
                    bis = new BufferedInputStream(inputStream);

                    int len = 0;
                    int cur = 0;
                    // getContentLength returns -1 when the length is unknown; then no progress
                    // messages are sent, only the final result.
                    int max = httpConnection.getContentLength();
                    byte[] buffer = new byte[1024];
                    while ((len = bis.read(buffer)) != -1) {
                        bos.write(buffer, 0, len);
                        cur += len;

                        // 下载进度（百分比）
                        if (max > 0) {
                            Message msg = Message.obtain();
                            msg.what = 109;
                            msg.arg1 = 202;
                            // Integer percent of bytes read: with max 4096 and cur 1024 after the
                            // first full buffer, obj is 25.
                            msg.obj = (cur * 100) / max;
                            handler.sendMessage(msg);
                        }

                    }
                    bos.close();
                    bis.close();
                    inputStream.close();
                } finally {
                    // finally also closes the streams and disconnects when reading throws; the
                    // exception then reaches the outer catch, which reports 203.
                    GenericUtils.close(bos);
                    GenericUtils.close(bis);
                    GenericUtils.close(inputStream);
                    httpConnection.disconnect();
                }

                //下载完成
                Message msg = Message.obtain();
                msg.what = 109;
                msg.arg1 = 201;
                // The saved file goes in obj; the 109 branch starts the 110 upgrade with its
                // absolute path.
                msg.obj = file;
                handler.sendMessage(msg);
            } else {
                sendEmptyMsg(203);
            }
        } catch (Exception e) {
            sendEmptyMsg(203);
            e.printStackTrace();

        }

    }



    /**
     * Queues a result for the current trade type with no payload, so the branch relies on what
     * startdata already holds.
     */
    public void sendEmptyMsg(int result) {
        Message message=Message.obtain();
        message.what=tradeType;
        message.arg1=result;
        handler.sendMessage(message);
    }

    /**
     * Same as sendEmptyMsg but attaches startdata as obj.
     */
    public void sendMessage(int result) {
        Message message=Message.obtain();
        message.what=tradeType;
        message.arg1=result;
        message.obj=startdata;
        handler.sendMessage(message);
    }

    /**
     * Called from reader callback threads; handler.post moves the update onto the handler thread,
     * so startdata is only written there.
     */
    private void postResult(final int result, final String code, final String msg, final LandiTransData data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Written before dispatch so the branch reads this result's code, message and
                // data, not those of an earlier progress step.
                startdata.setArg0(code);
                startdata.setArg1(msg);
                startdata.setData(data);
                if (result != 201 || data != null) {
                    Message message = Message.obtain();
                    message.what = tradeType;
                    message.arg1 = result;
                    if (tradeType == 104) {
                        message.obj = startdata;
                    }
                    // dispatchMessage runs the switch immediately inside this Runnable, instead of
                    // queueing a second message.
                    handler.dispatchMessage(message);
                }
            }
        });
    }


    public Activity getMactivity() {
        return mactivity;
    }

    public void setMactivity(Activity mactivity) {
        this.mactivity = mactivity;
    }


    /**
     * One non-cancellable dialog is created per instance and reused, with only its label changing;
     * it is shown only while mactivity is not finishing.
     */
    public final void showDialog(String msg) {
        if (loadingdialog == null) {
            loadingdialog = new WLProgressHUD(mactivity);
            loadingdialog.setCanceledOnTouchOutside(false);
            loadingdialog.setCancellable(false);
        }
        loadingdialog.setLabel(msg);
        if (!mactivity.isFinishing()) {
            loadingdialog.show();
        }

    }

    /**
     * Dismisses only a showing dialog on a live activity; any exception from the window is caught
     * and printed.
     */
    public final void dismissDialog() {
        try {
            if (loadingdialog != null && loadingdialog.isShowing() && !mactivity.isFinishing()) {
                loadingdialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One Toast per instance is reused so a new message replaces the old text; it is centred 10
     * pixels down and skipped once mactivity is finishing.
     */
    public final void showToast(String msg) {
        if (mToast == null) {
            mToast = Toast.makeText(mactivity, msg, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(msg);
        }
        mToast.setGravity(Gravity.CENTER, 0, 10);
        if (!mactivity.isFinishing()) {
            mToast.show();
        }

    }

    public final void start() {

        // Queues run on this instance's executor, whose single thread runs queued tasks one at a
        // time in order.
        executorService.execute(this);


    }

    /**
     * Shuts down only this instance's executor, waits up to 5 seconds, then interrupts it; the
     * executor stays in executorList.
     */
    public final void clearExecutor() {

        if (executorService != null) {
            executorService.shutdown();
            try {
                executorService.shutdown();
                if (!executorService.awaitTermination(5000, TimeUnit.MILLISECONDS)) {
                    executorService.shutdownNow();
                }
            } catch (InterruptedException e) {
                executorService.shutdownNow();
            }
        }
    }

    public OnTradeCompleteListener getOntradeCompleteListener() {
        return ontradeCompleteListener;
    }


    public WLProgressHUD getLoadingdialog() {
        return loadingdialog;
    }

    public Toast getmToast() {
        return mToast;
    }

    public void setLoadingdialog(WLProgressHUD loadingdialog) {
        this.loadingdialog = loadingdialog;
    }

    public void setmToast(Toast mToast) {
        this.mToast = mToast;
    }

    /**
     * Returns this so the listener can be set in the same expression that builds the trade, before
     * start.
     */
    public SYTrade setOntradeCompleteListener(OnTradeCompleteListener ontradeCompleteListener) {
        this.ontradeCompleteListener = ontradeCompleteListener;
        return this;
    }


    public String getDialogmsg() {
        return dialogmsg;
    }

    public void setDialogmsg(String dialogmsg) {
        this.dialogmsg = dialogmsg;
    }



    public int getTradeType() {
        return tradeType;
    }

    public void setTradeType(int tradeType) {
        this.tradeType = tradeType;
    }


    public double getAmount() {
        return amount;
    }

    /**
     * Returns this for chaining; it must be called before start because run reads amount when the
     * consume trade begins.
     */
    public SYTrade setAmount(double amount) {
        this.amount = amount;
        return this;
    }




    public LandiTrans.LandiTransResult getSytransresult() {
        return sytransresult;
    }

    /**
     * Setting this before start makes the forwarding branches hand the result to it instead of
     * handling it locally.
     */
    public void setSytransresult(LandiTrans.LandiTransResult sytransresult) {
        this.sytransresult = sytransresult;
    }






}
