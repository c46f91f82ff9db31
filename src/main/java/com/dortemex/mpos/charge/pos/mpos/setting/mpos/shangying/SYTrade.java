/*
 * Runs one card-reader operation on a worker thread and turns its outcome into UI steps on the
 * thread that built the object. The constructor picks an operation code. start() hands the
 * instance to a new thread, whose run() posts 100 to show a progress dialog, then calls the
 * LandiTrans singleton, opens or closes the device, or downloads a firmware file itself. Library
 * results come back through lianditransresult, which copies them into the shared startdata buffer
 * and posts a message: what is the operation code, and arg1 is 201, 202 or 203 for success,
 * progress or failure. The handler either forwards these to a caller's result callback or runs
 * built-in steps. These include toasts, preference writes, opening the next screen and starting
 * follow-up SYTrade instances that chain terminal query, parameter setup, key download, sign-in
 * and firmware upgrade. Build instances on a thread with a Looper, normally the main thread,
 * because the handler binds to the constructing thread.
 */
package com.dortemex.mpos.charge.pos.mpos.setting.mpos.shangying;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.norvedex.core.model.AipSharedPreferences;
import com.landicorp.android.basetran.shangying.LandiTrans;
import com.landicorp.android.basetran.shangying.LandiTransData;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.dortemex.android.platform.util.GenericUtils;
import com.dortemex.mpos.R;
import com.dortemex.mpos.charge.pos.ProgressHUD;
import com.dortemex.mpos.charge.pos.dialog.CustomAlertDialog;
import com.dortemex.mpos.charge.pos.mpos.setting.mpos.SwipeActivity;
import com.dortemex.mpos.charge.pos.utils.CustomUtils;
import com.dortemex.mpos.charge.pos.utils.MposConfig;
import com.dortemex.mpos.charge.pos.utils.NetworkUtil;
import com.dortemex.mpos.charge.pos.utils.PreferenceUtil;
import com.dortemex.mpos.charge.pos.utils.WLDateUtil;
import com.dortemex.mpos.utils.WLToastUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.UUID;

/**
 * Implements Runnable so start() can pass the instance to a new Thread. Every field is per
 * instance, so each trade, including each chained follow-up, has its own dialog, result buffer and
 * order data.
 */
public class SYTrade implements Runnable {

    private Activity mactivity;
    private Toast mToast;
    /**
     * Created lazily by showDialog and reused for every later status message of this instance;
     * chained trades create their own dialog.
     */
    private ProgressHUD loadingdialog;
    /**
     * Operation code picked at construction. run() switches on it, and sendEmptyMsg/sendMessage
     * use it as msg.what, so the handler case with the same number handles the outcome.
     */
    private int tradeType;
    private double amount;
    private Bitmap signData;
    private String traceNo;
    /**
     * 进度显示消息
     */
    private String dialogmsg;
    /**
     * Passed to most LandiTrans calls. Most constructors fill it with a fresh UUID, two take it
     * from the caller, and the (Activity, int, String) form leaves it null.
     */
    private String sessionId;
    /**
     * Buffer shared by the library callbacks and the handler: callbacks write arg0, arg1 and data,
     * and the handler reads them when it processes the message, not when it was sent. The
     * single-argument constructor does not create it.
     */
    private SYResultData startdata;
    /**
     * Optional caller callback. When set, handler cases 103, 104, 105, 106, 112 and 113 forward
     * results to it instead of running the built-in flow, while 109 and 110 call it in addition to
     * their built-in steps.
     */
    private LandiTrans.LandiTransResult sytransresult;
    private SYTradeInterfaces.OnTradeCompleteListener ontradeCompleteListener;
    /**
     * Holds a remote URL for operation 109; for operation 110 the handler stores the downloaded
     * file's absolute path here instead.
     */
    private String downloadUrl;
    /**
     * Order fields from initPayInfo. Only the 103 branches of the handler read them, copying them
     * into the next screen's intent and keying a stored reference by orderNo.
     */
    private String orderNo;
    private String orderId;
    private String payer;
    private String orderType;

    /**
     * Call before starting a 103 consume trade without a result callback, so the sign or result
     * screen gets the order data. This also overwrites amount, which run() passes to consumeTran,
     * so the last value set wins.
     */
    public void initPayInfo(String orderNO, String orderId, String orderType, double amount, String payer) {
        this.orderId = orderId;
        this.orderNo = orderNO;
        this.orderType = orderType;
        this.amount = amount;
        this.payer = payer;
    }

    /**
     * tradeType stays 0, which matches no case in run(), and dialogmsg stays null, so the initial
     * 100 message shows no dialog; startdata is not created here.
     */
    public SYTrade(Activity activity) {
        super();
        this.mactivity = activity;
        sessionId = getUUID();

    }

    /**
     * Leaves sessionId null. The handler uses this form for its chained 102, 107 and 114
     * follow-ups, so those trades pass a null session id to the library.
     */
    public SYTrade(Activity activity, int tradeType, String dialogmsg) {
        super();
        this.mactivity = activity;
        this.tradeType = tradeType;
        this.dialogmsg = dialogmsg;
        startdata = new SYResultData();
    }

    /**
     * Same fields as the previous constructor with the message and type arguments in the other
     * order, but this one generates a session id.
     */
    public SYTrade(Activity activity, String dialogmsg, int tradeType) {
        super();
        this.mactivity = activity;
        this.tradeType = tradeType;
        this.dialogmsg = dialogmsg;
        startdata = new SYResultData();
        sessionId = getUUID();
    }

    public SYTrade(Activity activity, int tradeType, String dialogmsg, LandiTrans.LandiTransResult sytransresult) {
        super();
        this.mactivity = activity;
        this.tradeType = tradeType;
        this.dialogmsg = dialogmsg;
        startdata = new SYResultData();
        this.sytransresult = sytransresult;
        sessionId = getUUID();
    }

    /**
     * Uses the caller's session id instead of generating one; the constructor taking dialogmsg
     * before sessionId does the same with its parameters reordered.
     */
    public SYTrade(Activity activity, int tradeType, String dialogmsg, String sessionId, LandiTrans.LandiTransResult sytransresult) {
        super();
        this.mactivity = activity;
        this.tradeType = tradeType;
        this.dialogmsg = dialogmsg;
        startdata = new SYResultData();
        this.sytransresult = sytransresult;
        this.sessionId = sessionId;
    }

    /**
     * Amount form for a 103 consume; amount can still be replaced later by initPayInfo or
     * setAmount.
     */
    public SYTrade(Activity activity, int tradeType, String dialogmsg, double amount) {
        super();
        this.mactivity = activity;
        this.tradeType = tradeType;
        this.dialogmsg = dialogmsg;
        startdata = new SYResultData();
        this.amount = amount;
        sessionId = getUUID();
    }

    public SYTrade(Activity activity, int tradeType, String dialogmsg,
                   double amount, LandiTrans.LandiTransResult sytransresult) {
        super();
        this.mactivity = activity;
        this.tradeType = tradeType;
        this.dialogmsg = dialogmsg;
        startdata = new SYResultData();
        this.amount = amount;
        this.sytransresult = sytransresult;
        sessionId = getUUID();
    }

    /**
     * Signature form for 104: the bitmap and trace number go to signUpTran in run().
     */
    public SYTrade(Activity activity, int tradeType, String dialogmsg, Bitmap signData, String traceNo) {
        super();
        this.mactivity = activity;
        this.tradeType = tradeType;
        this.dialogmsg = dialogmsg;
        startdata = new SYResultData();
        this.signData = signData;
        this.traceNo = traceNo;
        sessionId = getUUID();
    }

    public SYTrade(Activity activity, String dialogmsg, String sessionId, int tradeType, LandiTrans.LandiTransResult sytransresult) {
        super();
        this.mactivity = activity;
        this.tradeType = tradeType;
        this.dialogmsg = dialogmsg;
        startdata = new SYResultData();
        this.sessionId = sessionId;
        this.sytransresult = sytransresult;
    }

    /**
     * URL form: a download address for 109, or a local file path when the handler starts a 110
     * upgrade.
     */
    public SYTrade(Activity activity, int tradeType, String dialogmsg, String downloadUrl) {
        super();
        this.mactivity = activity;
        this.tradeType = tradeType;
        this.dialogmsg = dialogmsg;
        startdata = new SYResultData();
        sessionId = getUUID();
        this.downloadUrl = downloadUrl;
    }

    @Override
    public void run() {
        // Posted first, so the dialog appears on the handler's thread before this worker thread
        // blocks in the library. Operation codes start at 101, so 100 does not collide with any of
        // them.
        handler.sendEmptyMessage(100);
        // Start timestamp in milliseconds. Handler branches later replace it with elapsed time by
        // subtracting it from the current time.
        costtime = System.currentTimeMillis();
        try {
            switch (tradeType) {
                case 101:
                    AIPDeviceInfo deviceInfo = AipSharedPreferences.getInstance(mactivity).getDeviceInfo();
                    // Only a stored device with a non-empty identifier is opened; otherwise
                    // failure is reported without calling the library.
                    if (deviceInfo != null && deviceInfo.getIdentifier().length() > 0) {
                        if (LandiTrans.getInstance().openDevice(deviceInfo.getIdentifier())) {
                            sendEmptyMsg(201);
                        } else {
                            sendEmptyMsg(203);
                        }
                    } else {
                        sendEmptyMsg(203);
                    }
                    break;
                // For library-driven operations run() posts nothing itself: every status comes
                // through lianditransresult.
                case 102:
                    LandiTrans.getInstance().loginTran(lianditransresult, sessionId);
                    break;
                case 103:
                    LandiTrans.getInstance().consumeTran(lianditransresult, amount, sessionId);
                    break;
                case 104:
                    LandiTrans.getInstance().signUpTran(lianditransresult, signData, traceNo, sessionId);
                    break;
                case 105:
                    // Closing reports the library's boolean directly as 201 or 203.
                    if (LandiTrans.getInstance().closeDevice()) {
                        sendEmptyMsg(201);
                    } else {
                        sendEmptyMsg(203);
                    }
                    break;
                case 106:
                    LandiTrans.getInstance()
                            .getTerminalMsgTran(lianditransresult, sessionId);
                    break;
                case 107:
                    LandiTrans.getInstance().kEKDownloadTran(lianditransresult, sessionId);
                    break;
                case 109:
                    // 109 downloads in this class rather than the library; a null or empty URL
                    // fails at once.
                    if (downloadUrl != null && downloadUrl.length() > 0) {
                        downDeviceVersion(downloadUrl);
                    } else {
                        sendEmptyMsg(203);
                    }
                    break;
                case 110:
                    // Here downloadUrl is the local path of the file that the 109 download saved.
                    LandiTrans.getInstance().updateFirmware(downloadUrl, lianditransresult);
                    break;
                case 111:
                    LandiTrans.getInstance().settleTran(lianditransresult, sessionId);
                    break;
                case 112:
                    LandiTrans.getInstance().transResultEnsureTran(lianditransresult, sessionId);
                    break;
                case 113:
                    LandiTrans.getInstance().voidTran(lianditransresult, sessionId);
                    break;
                case 114:
                    // Reads the default device key, then a second value stored under that key. The
                    // call runs only if the key has more than 8 characters and the second value is
                    // non-empty. For example, a 9-character key with a stored value proceeds,
                    // while an 8-character key posts 203.
                    String defaultssid = PreferenceUtil.getInstance().getString("default_device", "");
                    String devicesectID = PreferenceUtil.getInstance().getString(defaultssid, "");
                    if (defaultssid != null && defaultssid.length() > 8 && !TextUtils.isEmpty(devicesectID)) {
                        LandiTrans.getInstance().setTermParaTran(lianditransresult, null, devicesectID, "985290054110002", null, "30", "3", sessionId);
                    } else {
                        sendEmptyMsg(203);
                    }
                    break;
            }
        } catch (Exception e) {
            // Any exception in the switch, for example a null identifier in case 101, becomes a
            // 203 for the current trade type, so the handler's normal failure branch dismisses the
            // dialog.
            e.printStackTrace();
            sendEmptyMsg(203);
        }
    }
    /**
     * Holds a start time until a handler branch converts it to elapsed milliseconds; the 103
     * progress branch can also restart it.
     */
    private long costtime;//计算交易耗时

    /**
     * 下载设备新的软件版本
     *
     * @param strPath 下载地址
     */
    private void downDeviceVersion(String strPath) {
        HttpURLConnection connection = null;
        InputStream is = null;
        OutputStream os = null;
        BufferedInputStream bis = null;
        try {
            // Without mounted external storage it reports failure before opening any connection.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File tuhuDir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "tuhu");
                if (!tuhuDir.exists()) {
                    tuhuDir.mkdirs();
                }
                String strName = strPath.substring(strPath.lastIndexOf("/") + 1);
                File file = new File(tuhuDir, strName);
                // An existing file of the same name is deleted, so the download never appends to
                // an older copy.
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
                URL url = new URL(strPath);
                connection = (HttpURLConnection) url.openConnection();
                // Only the connect timeout is set; reads use the connection's default timeout.
                connection.setConnectTimeout(10000);
                is = connection.getInputStream();
                os = new BufferedOutputStream(new FileOutputStream(file));
                bis = new BufferedInputStream(is);

                int len = 0;
                int total = 0;
                byte[] bytes = new byte[1024];
                while ((len = bis.read(bytes)) != -1) {
                    os.write(bytes, 0, len);
                    //累计已下载的字节数
                    total += len;
                    //计算当前下载百分比，并经由Handler传出
                    Message message = Message.obtain();
                    // Built by hand rather than with sendEmptyMsg because the percentage has to
                    // travel in obj.
                    message.what = 109;
                    message.arg1 = 202;
                    // getContentLength returns -1 when the server gives no length, so progress
                    // then shows 0. Otherwise integer division applies: 512 of 2048 bytes gives
                    // 25.
                    message.obj = connection.getContentLength() > 0 ? total * 100 / connection.getContentLength() : 0;
                    handler.sendMessage(message);
                }
                // Closed before the File is posted, so the data is flushed when the handler starts
                // the upgrade. The finally block repeats the closes for error paths and
                // disconnects.
                os.close();
                bis.close();
                is.close();
                Message msg = Message.obtain();
                msg.what = 109;
                msg.arg1 = 201;
                // The handler's 109 success branch reads this File to start the 110 upgrade.
                msg.obj = file;
                handler.sendMessage(msg);
            } else {
                sendEmptyMsg(203);
            }
        } catch (Exception e) {
            sendEmptyMsg(203);
            e.printStackTrace();
        } finally {
            GenericUtils.close(os);
            GenericUtils.close(bis);
            GenericUtils.close(is);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs the SYTrade, and all UI work below runs there. what is the trade type, or 100 and
     * 2000 for the start and delayed-alert steps; arg1 is the 201/202/203 status.
     */
    Handler handler = new Handler() {

        // Reused by both 103 branches to build the next screen's intent.
        private Intent intent;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    if (dialogmsg != null && !mactivity.isFinishing()) {
                        showDialog(dialogmsg);
                    }
                    break;
                case 101:
                    try {
                        dismissDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 101 has its own paths: success goes to the completion listener, and failure
                    // goes to the static open-failure listener on SYPayUtil.
                    if (msg.arg1 == 201) {
                        if (ontradeCompleteListener != null) {
                            ontradeCompleteListener.onTradeComplete();
                        }
                    } else if (msg.arg1 == 203) {
                        costtime = System.currentTimeMillis() - costtime;
                        if (SYPayUtil.loginlistener != null) {
                            SYPayUtil.loginlistener.openFail();
                        }
                    }
                    break;
                case 102:
                    if (msg.arg1 == 201) {
                        dismissDialog();
                        // Login success is acted on only when the library returned data.
                        if (startdata.getData() != null) {
                            // Records the logged-in state and stores today's date and the full
                            // timestamp in preferences; a static login listener, if set, replaces
                            // the success toast.
                            MposConfig.SY_HAS_LOGIN = true;
                            String todaytime = WLDateUtil.getDateTime(new Date());
                            PreferenceUtil.getInstance().saveString("sypay_lastlogindate", WLDateUtil.getToadayDate());
                            PreferenceUtil.getInstance().saveString("shangying_login_time", todaytime);
                            costtime = System.currentTimeMillis() - costtime;
                            if (SYPayUtil.loginlistener != null) {
                                SYPayUtil.loginlistener.onloginSuccess(todaytime);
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
                        // Failure clears the login flag; the specific receive-failure text also
                        // clears isSYPayOK.
                        MposConfig.SY_HAS_LOGIN = false;
                        costtime = System.currentTimeMillis() - costtime;
                        if ("接收数据失败".equals(startdata.getArg1())) {
                            MposConfig.isSYPayOK = false;
                        }
                        // Only code "01" together with the work-key update failure text starts
                        // recovery. It marks the master key as not loaded and starts a 107
                        // download, whose success starts a new 102 sign-in, so the retry path is
                        // 102, 107, 102.
                        if ("01".equals(startdata.getArg0()) && "更新工作密钥失败".equals(startdata.getArg1())) {
                            PreferenceUtil.setBoolean(mactivity, "symposmainkeyhasload", false, "TUHU_MERCHANT");
                            showToast("签到失败,正在重试");
                            SYTrade manyou = new SYTrade(mactivity, 107, "正在下载主密钥……");
                            SYTrade.start(manyou);
                        } else {
                            showToast("签到失败");
                        }
                    }
                    break;
                case 107:
                    if (msg.arg1 == 201) {
                        dismissDialog();
                        showToast("主密钥下载完成");
                        // Success marks the key as loaded; sign-in starts only if the network
                        // check passes.
                        PreferenceUtil.setBoolean(mactivity, "symposmainkeyhasload", true, "TUHU_MERCHANT");
                        if (NetworkUtil.checkNet(mactivity)) {
                            SYTrade qiandao = new SYTrade(mactivity, 102, "正在签到中……");
                            SYTrade.start(qiandao);
                        } else {
                            showToast("请检查你的网络");
                        }
                    } else if (msg.arg1 == 202) {
                        showDialog(startdata.getArg1());
                    } else if (msg.arg1 == 203) {
                        dismissDialog();
                        // A failure whose text is exactly this code-70 message is handled like
                        // success: the flag is set true and sign-in starts. Any other failure sets
                        // the flag false.
                        if ("70交易失败".equals(startdata.getArg1())) {
                            PreferenceUtil.setBoolean(mactivity, "symposmainkeyhasload", true, "TUHU_MERCHANT");
                            if (NetworkUtil.checkNet(mactivity)) {
                                SYTrade qiandao = new SYTrade(mactivity, 102, "正在签到中……");
                                SYTrade.start(qiandao);
                            } else {
                                showToast("请检查你的网络");
                            }
                        } else {
                            PreferenceUtil.setBoolean(mactivity, "symposmainkeyhasload", false, "TUHU_MERCHANT");
                            showToast("主密钥下载失败");
                        }
                    }
                    break;
                case 105:
                    // Without a callback, closing only dismisses the dialog and ignores progress.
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
                            sytransresult.onProgress(startdata.getArg0(), startdata.getArg1(), startdata.getData());
                        } else if (msg.arg1 == 203) {
                            sytransresult.onFail(startdata.getArg0(), startdata.getArg1(), startdata.getData());
                        }
                    }
                    break;
                case 104:
                    if (sytransresult == null) {
                        if (msg.arg1 == 201) {
                            dismissDialog();
                            // Without a callback, upload results go to the static listener on
                            // SYSignActivity.
                            if (SYSignActivity.onsignuploadlistener != null) {
                                SYSignActivity.onsignuploadlistener.onSignUploadSuccess();
                            }
                        } else if (msg.arg1 == 202) {
                            showDialog(startdata.getArg1());
                        } else if (msg.arg1 == 203) {
                            dismissDialog();
                            if (SYSignActivity.onsignuploadlistener != null) {
                                SYSignActivity.onsignuploadlistener.onSignUploadFailed(startdata.getArg0(), startdata.getArg1(), startdata.getData());
                            }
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
                case 103:
                    if (sytransresult == null) {
                        if (msg.arg1 == 201) {
                            dismissDialog();
                            showToast("消费成功,请签字确认");

                            //交易处理
                            String landiTransUniqueNo = startdata.getData().uionChannelInfo;
                            if (landiTransUniqueNo != null && landiTransUniqueNo.length() == 35) {
                                startdata.getData().setMerchantNO(landiTransUniqueNo.substring(0, 15));//15
                                startdata.getData().setTerminalNo(landiTransUniqueNo.substring(15, 23));//8
                            }
                            String uiontransOrder = startdata.getData().getRefNo();
                            costtime = System.currentTimeMillis() - costtime;
                            // Stores refNo followed by traceNo under the order number, e.g.
                            // "000123" and "45" give "00012345". Empty order numbers and those
                            // with the test prefix are skipped.
                            if (!TextUtils.isEmpty(orderNo) && !orderNo.startsWith("TuhuTest")) {
                                PreferenceUtil.getInstance().saveString(orderNo, uiontransOrder + startdata.getData().getTraceNo());
                            }

                            intent = new Intent(mactivity, SYSignActivity.class);
                            intent.putExtra("landitransdata", startdata.getData());
                            // The sign screen gets costtime as a long; the failure branch below
                            // passes it to the result screen as a string with "ms" appended.
                            intent.putExtra("costtime",costtime);
                            intent.putExtra("orderNo",orderNo);
                            intent.putExtra("orderId",orderId);
                            intent.putExtra("orderType",orderType);
                            intent.putExtra("amount",amount);
                            intent.putExtra("payer",payer);
                            mactivity.startActivity(intent);
                            // The current activity finishes once the sign screen is launched;
                            // later dialog calls on this instance then skip because they check
                            // isFinishing.
                            mactivity.finish();
                            CustomUtils.openTransparent(mactivity);
                        } else if (msg.arg1 == 202) {
                            if (startdata.getArg1() != null) {
                                // The library's password-wait text is swapped for a prompt to
                                // enter the PIN on the reader; other texts are shown as given.
                                if(startdata.getArg1().contains("等待用户输入密码")){
                                    showDialog("请在刷卡器上输入密码后确认");
                                }else{
                                    showDialog(startdata.getArg1());
                                }
                            }
                            // Progress code "CEFF" restarts the timer, so the elapsed time
                            // reported at completion counts from that step rather than from run().
                            if ("CEFF".equals(startdata.getArg0())) {
                                costtime = System.currentTimeMillis();
                            }
                            // Every progress code is also passed to the static SwipeActivity
                            // listener.
                            if (SwipeActivity.ontradeprogresslistener != null) {
                                SwipeActivity.ontradeprogresslistener.onTradeProgress(startdata.getArg0());
                            }
                        } else if (msg.arg1 == 203) {
                            dismissDialog();
                            costtime = System.currentTimeMillis() - costtime;
                            // Code "0F" ends the trade through the completion listener alone,
                            // without opening the result screen.
                            if ("0F".equals(startdata.getArg0())) {
                                if (ontradeCompleteListener != null) {
                                    ontradeCompleteListener.onTradeComplete();
                                }
                            } else {
                                if ("接收数据失败".equals(startdata.getArg1())) {
                                    MposConfig.isSYPayOK = false;
                                }
                                intent = new Intent(mactivity, SYTradeResultActivity.class);
                                // The failure code and text are written into the data object
                                // before it goes to the result screen.
                                startdata.getData().setResCode(startdata.getArg0());
                                startdata.getData().setTrans_result_desc(startdata.getArg1());
                                intent.putExtra("landitransdata", startdata.getData());
                                intent.putExtra("costtime", costtime+"ms");
                                intent.putExtra("orderNo",orderNo);
                                intent.putExtra("orderId",orderId);
                                intent.putExtra("orderType",orderType);
                                intent.putExtra("amount",amount);
                                intent.putExtra("payer",payer);
                                mactivity.startActivity(intent);
                                CustomUtils.openTransparent(mactivity);
                            }
                        }
                    } else {
                        // With a callback, the consume trade still drives the dialog but leaves
                        // navigation to the caller.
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
                // 112 and 113 share one shape: without a callback they only dismiss the dialog,
                // and with one they forward each status.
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
                            sytransresult.onProgress(startdata.getArg0(), startdata.getArg1(), startdata.getData());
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
                case 109:
                    if (msg.arg1 == 201) {
                        dismissDialog();
                        File file = null;
                        showToast("固件程序下载成功");
                        if (sytransresult != null) {
                            sytransresult.onSucc(startdata.getData());
                        }
                        try {
                            // obj is the File posted by downDeviceVersion; a failed cast or
                            // upgrade start is only logged.
                            file = (File) msg.obj;
                            if (file != null) {
                                // Starts the 110 upgrade with the saved file's absolute path in
                                // the downloadUrl field.
                                SYTrade upgrade = new SYTrade(mactivity, 110, "正在升级终端程序……", file.getAbsolutePath());
                                SYTrade.start(upgrade);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (msg.arg1 == 202) {
                        // obj is the integer percentage, so 25 shows as a 25 percent message.
                        showDialog("已下载" + msg.obj + "%");
                        if (sytransresult != null) {
                            sytransresult.onProgress(startdata.getArg0(), startdata.getArg1(), startdata.getData());
                        }
                    } else if (msg.arg1 == 203) {
                        dismissDialog();
                        if (sytransresult != null) {
                            sytransresult.onFail(startdata.getArg0(), startdata.getArg1(), startdata.getData());
                        }
                    }
                    break;
                case 114:
                    if (msg.arg1 == 201) {
                        dismissDialog();
                        showToast("终端参数设置完成");
                        // Parameter setup success leads to the master-key download (107), whose
                        // success in turn starts sign-in (102).
                        if (NetworkUtil.checkNet(mactivity)) {
                            SYTrade mainkey = new SYTrade(mactivity, 107, "正在下载主密钥……");
                            SYTrade.start(mainkey);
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
                case 106:
                    if (sytransresult == null) {
                        if (msg.arg1 == 201) {
                            costtime = System.currentTimeMillis() - costtime;
                            dismissDialog();
                            // The stored newest version and the local fallback share the same
                            // default, so no upgrade starts when no newer code is stored or when
                            // the device version cannot be parsed.
                            int newversionCode = PreferenceUtil.getInstance().getInt("SYPayDeviceNewVersionCode", 10108);
                            int locaversionCode = 10108;
                            try {
                                // The device version is parsed after spaces and hyphens are
                                // removed, e.g. "10-1 09" gives 10109.
                                locaversionCode = Integer.parseInt(startdata.getData().getVersion().replace(" ", "").replace("-", ""));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            // An all-zero merchant or terminal number sends the terminal to
                            // parameter setup (114) first; the version check is skipped on this
                            // pass.
                            if ("000000000000000".equals(startdata.getData().getMerchantNO()) || "00000000".equals(startdata.getData().getTerminalNo())) {
                                SYTrade upgrade = new SYTrade(mactivity, 114, "正在设置终端参数……");
                                SYTrade.start(upgrade);
                            } else {
                                // A stored version above the device's starts the 109 download,
                                // from the stored URL or, if none is stored, the URL resource.
                                // Otherwise the trade ends through the completion listener.
                                if (newversionCode > locaversionCode) {
                                    String urlupgrade = PreferenceUtil.getInstance().getString("SYPayDeviceNewVersionUrl", mactivity.getResources().getString(R.string.SYPAY_UPDATE_URL));
                                    SYTrade upgrade = new SYTrade(mactivity, 109, "正在下载固件程序……", urlupgrade);
                                    SYTrade.start(upgrade);
                                } else {
                                    if (ontradeCompleteListener != null) {
                                        ontradeCompleteListener.onTradeComplete();
                                    }
                                }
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
                            sytransresult.onProgress(startdata.getArg0(), startdata.getArg1(), startdata.getData());
                        } else if (msg.arg1 == 203) {
                            dismissDialog();
                            sytransresult.onFail(startdata.getArg0(), startdata.getArg1(), startdata.getData());
                        }
                    }
                    break;

                case 111:
                    if (msg.arg1 == 201) {
                        dismissDialog();
                        showToast("结算成功");
                        // Settlement success resets the stored trade counter to 0.
                        PreferenceUtil.getInstance().saveInt("SYPayTradeCount", 0);

                    } else if (msg.arg1 == 202) {
                        showDialog(startdata.getArg1());

                    } else if (msg.arg1 == 203) {
                        dismissDialog();
                        showToast("结算失败");
                    }
                    break;
                case 110:
                    if (msg.arg1 == 201) {
                        dismissDialog();
                        showToast("固件升级成功");
                        AipSharedPreferences aipsharedpreference = AipSharedPreferences.getInstance(mactivity);
                        AIPDeviceInfo myDeviceInfo = aipsharedpreference.getDeviceInfo();
                        //1、根据自动升级机制升级成功后，即修改本地版本为新的版本
                        int newversionCode = PreferenceUtil.getInstance().getInt("SYPayDeviceNewVersionCode", 10108);
                        // On upgrade success the stored new version code becomes the local version
                        // code.
                        PreferenceUtil.getInstance().saveInt("SYPayDeviceLocalVersionCode", newversionCode);
                        if (sytransresult != null) {
                            sytransresult.onSucc(startdata.getData());
                        }
                    } else if (msg.arg1 == 202) {
                        showDialog(startdata.getArg1());
                        if (startdata.getArg1() != null) {
                            // Progress text containing the firmware-download-success phrase
                            // triggers most post-upgrade work. It records the version, stores an
                            // "S" prefix for device names starting with "M35" in two preference
                            // files (e.g. "M35ABC" becomes "SM35ABC"), resets the key flag and
                            // schedules the 2000 alert.
                            if (startdata.getArg1().contains("固件下载成功")) {
                                //1、设置软件本地版本为当前网络版本
                                int newversionCode = PreferenceUtil.getInstance().getInt("SYPayDeviceNewVersionCode", 10108);
                                PreferenceUtil.getInstance().saveInt("SYPayDeviceLocalVersionCode", newversionCode);
                                AipSharedPreferences aipsharedpreference = AipSharedPreferences.getInstance(mactivity);
                                AIPDeviceInfo myDeviceInfo = aipsharedpreference.getDeviceInfo();
                                if (myDeviceInfo.getName().startsWith("M35")) {
                                    PreferenceUtil.setString(mactivity, "devicename", "S" + myDeviceInfo.getName(), "ALLINPAY_131011");
                                    PreferenceUtil.setString(mactivity, "default_device", "S" + myDeviceInfo.getName(), "TUHU_MERCHANT");
                                }
                                //2、设置软件主密钥是否已经下载为false;
                                PreferenceUtil.setBoolean(mactivity, "symposmainkeyhasload", false, "TUHU_MERCHANT");
                                //3、延时弹出升级成功提示
                                handler.sendEmptyMessageDelayed(2000, 4000L);

                                // The callback gets onSucc here and then onProgress below for the
                                // same message.
                                if (sytransresult != null) {
                                    sytransresult.onSucc(startdata.getData());
                                }
                            }
                        }
                        if (sytransresult != null) {
                            sytransresult.onProgress(startdata.getArg0(), startdata.getArg1(), startdata.getData());
                        }
                    } else if (msg.arg1 == 203) {
                        dismissDialog();
                        showToast("固件升级失败");
                        int oldversionCode = PreferenceUtil.getInstance().getInt("SYPayDeviceLocalVersionCode", 10105);
                        if (sytransresult != null) {
                            sytransresult.onFail(startdata.getArg0(), startdata.getArg1(), startdata.getData());
                        }
                    }
                    break;
                case 2000:
                    dismissDialog();
                    // The one-button alert appears only if the activity is still alive.
                    if (!mactivity.isFinishing()) {
                        new CustomAlertDialog(mactivity).builder().setTitle("蓝牙刷卡器升级成功")
                                .setMsg("请先在MPOS上按确认键,再在APP上点签到").setPositiveButton("我知道了")
                                .show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 向handler发生消息，空消息
     *
     * @param msg
     */
    public void sendEmptyMsg(int msg) {
        // Status-only message: what is the current trade type so the matching case runs, and the
        // handler reads the details from startdata.
        Message message = Message.obtain();
        message.what = tradeType;
        message.arg1 = msg;
        handler.sendMessage(message);
    }

    /**
     * 向handler发生消息
     *
     * @param msg
     */
    public void sendMessage(int msg) {
        Message message = Message.obtain();
        message.what = tradeType;
        message.arg1 = msg;
        // Same as sendEmptyMsg but attaches startdata as obj; only trade 104 uses it, for progress
        // and failure.
        message.obj = startdata;
        handler.sendMessage(message);
    }

    /**
     * Library callback passed to every LandiTrans call in run(). It only stores values into
     * startdata and posts status messages, leaving all UI work to the handler.
     */
    private LandiTrans.LandiTransResult lianditransresult = new LandiTrans.LandiTransResult() {

        @Override
        public void onSucc(LandiTransData data) {
            // Clears the text arguments so success branches never see text left from an earlier
            // progress step.
            startdata.setArg0(null);
            startdata.setArg1(null);
            startdata.setData(data);
            // A success with null data posts nothing, so the dialog stays until some other message
            // arrives.
            if (data != null) {
                sendEmptyMsg(201);
            }
        }

        @Override
        public void onProgress(String arg0, String arg1, LandiTransData data) {
            startdata.setArg0(arg0);
            startdata.setArg1(arg1);
            startdata.setData(data);
            // For 104 the progress message also carries startdata in obj.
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

    public ProgressHUD getLoadingdialog() {
        return loadingdialog;
    }

    public Toast getmToast() {
        return mToast;
    }

    public Activity getMactivity() {
        return mactivity;
    }

    public void setLoadingdialog(ProgressHUD loadingdialog) {
        this.loadingdialog = loadingdialog;
    }

    public void setmToast(Toast mToast) {
        this.mToast = mToast;
    }

    public void setMactivity(Activity mactivity) {
        this.mactivity = mactivity;
    }

    /**
     * Creates the ProgressHUD on first use with the given text and afterwards only updates its
     * text. It shows the dialog only when the activity is not finishing and the dialog is not
     * already visible.
     */
    public void showDialog(String dialogmsg) {
        if (loadingdialog == null) {
            loadingdialog = new ProgressHUD(mactivity, dialogmsg, false, false, null, true);
        } else {
            loadingdialog.setMessage(dialogmsg);
        }
        if (!mactivity.isFinishing() && !loadingdialog.isShowing()) {
            loadingdialog.show();
        }
    }

    public void dismissDialog() {
        try {
            // Dismisses only a visible dialog of a live activity; exceptions are swallowed, so
            // every status branch can call it.
            if (loadingdialog != null && loadingdialog.isShowing() && !mactivity.isFinishing()) {
                loadingdialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showToast(String msg) {
        WLToastUtil.showInCenter(mactivity, msg);
    }

    /**
     * Starts a new thread for each call and ignores null; results still reach the constructing
     * thread because the handler was bound when the object was created.
     */
    public static void start(SYTrade landitrade) {
        if (landitrade != null) {
            new Thread(landitrade).start();
        }
    }

    public SYTradeInterfaces.OnTradeCompleteListener getOntradeCompleteListener() {
        return ontradeCompleteListener;
    }

    public void setOntradeCompleteListener(SYTradeInterfaces.OnTradeCompleteListener ontradeCompleteListener) {
        this.ontradeCompleteListener = ontradeCompleteListener;
    }

    public int getTradeType() {
        return tradeType;
    }

    public String getDialogmsg() {
        return dialogmsg;
    }

    public double getAmount() {
        return amount;
    }

    public LandiTrans.LandiTransResult getSytransresult() {
        return sytransresult;
    }

    public void setTradeType(int tradeType) {
        this.tradeType = tradeType;
    }

    public void setDialogmsg(String dialogmsg) {
        this.dialogmsg = dialogmsg;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setSytransresult(LandiTrans.LandiTransResult sytransresult) {
        this.sytransresult = sytransresult;
    }

    /**
     * A random UUID with the hyphens removed, giving 32 hex characters.
     */
    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayer() {
        return payer;
    }

    public String getOrderType() {
        return orderType;
    }
}
