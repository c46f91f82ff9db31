package com.dortemex.mpos.charge.pos.mpos.shangying;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.norvedex.core.model.AipSharedPreferences;
import com.landicorp.android.basetran.shangying.LandiTrans;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.dortemex.mpos.charge.pos.OnTradeCompleteListener;
import com.dortemex.mpos.charge.pos.utils.Constant;
import com.dortemex.mpos.charge.pos.utils.PreferenceUtil;
import com.dortemex.mpos.monitor.AccountSender;
import com.dortemex.mpos.ui.progresshud.WLProgressHUD;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class SYTrade implements Runnable {

    long costtime;
    private Activity mactivity;
    private int tradeType;
    String dialogmsg;
    double amount;
    SYResultData startdata;
    private WLProgressHUD loadingdialog;
    LandiTrans.LandiTransResult sytransresult;
    private Toast mToast;
    private OnTradeCompleteListener ontradeCompleteListener;
    public static List<ExecutorService> executorList = new LinkedList<>();

    private LandiTrans.LandiTransResult lianditransresult;
    private String sessionId;
    String traceNo;
    Bitmap signData;
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    public static String getUUID() {
        String uuid = UUID.randomUUID().toString();
        //去掉"-"符号
        String temp = uuid.replace("-", "");
        return temp;
    }

    private String downloadUrl;

    public static void clearTreads() {
        if (SYTrade.executorList != null && SYTrade.executorList.size() > 0) {
            for (ExecutorService service : SYTrade.executorList) {
                try {
                    service.shutdown();
                    if (!service.awaitTermination(5000, TimeUnit.SECONDS)) {
                        service.shutdownNow();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }

            }
        }

    }

    Handler handler;

    @Override
    public void run() {

        handler.sendEmptyMessage(100);
        costtime = System.currentTimeMillis();
        try {
            switch (tradeType) {
                case 101:
                    AIPDeviceInfo deviceinfo = AipSharedPreferences.getInstance(mactivity).getDeviceInfo();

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
                    boolean cc = LandiTrans.getInstance().closeDevice();
                    if (cc) {
                        sendEmptyMsg(201);
                    } else {
                        sendEmptyMsg(203);
                    }
                    break;
                case 102:

                    LandiTrans.getInstance().loginTran(lianditransresult, sessionId);
                    break;
                case 103:
                    String longitude = PreferenceUtil.getString(mactivity, "longitude","未添加");
                    String latitude = PreferenceUtil.getString(mactivity, "latitude","未添加");
                    String coordinate = PreferenceUtil.getString(mactivity, "coordinate","未添加");

                    LandiTrans.getInstance().setPosition(longitude,latitude,coordinate);
                    StringBuffer message = new StringBuffer();
                    message.append("\n经度："+PreferenceUtil.getString(mactivity, "longitude","未添加"));
                    message.append("\n纬度："+PreferenceUtil.getString(mactivity, "latitude","未添加"));
                    message.append("\n坐标系："+PreferenceUtil.getString(mactivity, "coordinate","未添加"));
                    AccountSender.payEventAccount((String) Constant
                                    .getOrderinfo().get("orderNo") + message.toString(),
                            "shangying",
                            Thread.currentThread().getStackTrace()[2].getFileName()
                                    .concat(":")
                                    .concat(Thread.currentThread().getStackTrace()[2].getLineNumber() +
                                    "行"));
                    Constant.getOrderinfo().put("sessionId",sessionId);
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
                    if (downloadUrl != null && downloadUrl.length() > 0) {
                        downDeviceVersion(downloadUrl);
                    } else {
                        sendEmptyMsg(203);

                    }
                    break;
                case 110:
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
        }
    }


    private void downDeviceVersion(String downurl) {
        try {
            if (Environment.getExternalStorageState()
                    .equals(Environment.MEDIA_MOUNTED)) {
                File sdcardDir = Environment.getExternalStorageDirectory();
                String path = sdcardDir.getPath() + File.separator + "tuhu";
                File path1 = new File(path);
                if (!path1.exists()) {
                    //若不存在，创建目录
                    path1.mkdirs();
                }
                String filename = downurl.substring(downurl.lastIndexOf("/") + 1);
                //下载后的文件名
                File file = new File(path1, filename);
                if (file.exists()) {
                    file.delete();
                }
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    sendEmptyMsg(203);
                    e.printStackTrace();
                }
                URL url = new URL(downurl);

                HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
                httpConnection.setConnectTimeout(10 * 1000);

                InputStream inputStream = httpConnection.getInputStream();
                BufferedOutputStream bos = new BufferedOutputStream(
                        new FileOutputStream(file));
                BufferedInputStream bis = new BufferedInputStream(inputStream);

                int len = 0;
                int cur = 0;
                int max = httpConnection.getContentLength();
                byte[] buffer = new byte[1024];
                while ((len = bis.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                    cur += len;

                    // 下载进度（百分比）
                    Message msg = Message.obtain();
                    msg.what = 109;
                    msg.arg1 = 202;
                    msg.obj = (cur * 100) / max;
                    handler.sendMessage(msg);

                }
                bos.close();
                bis.close();
                inputStream.close();

                //下载完成
                Message msg = Message.obtain();
                msg.what = 109;
                msg.arg1 = 201;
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



    public void sendEmptyMsg(int result) {
        Message message=Message.obtain();
        message.what=tradeType;
        message.arg1=result;
        handler.sendMessage(message);
    }

    public void sendMessage(int result) {
        Message message=Message.obtain();
        message.what=tradeType;
        message.arg1=result;
        message.obj=startdata;
        handler.sendMessage(message);
    }


    public Activity getMactivity() {
        return mactivity;
    }

    public void setMactivity(Activity mactivity) {
        this.mactivity = mactivity;
    }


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

    public final void dismissDialog() {
        try {
            if (loadingdialog != null && loadingdialog.isShowing() && !mactivity.isFinishing()) {
                loadingdialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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

        executorService.execute(this);


    }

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

    public SYTrade setAmount(double amount) {
        this.amount = amount;
        return this;
    }




    public LandiTrans.LandiTransResult getSytransresult() {
        return sytransresult;
    }

    public void setSytransresult(LandiTrans.LandiTransResult sytransresult) {
        this.sytransresult = sytransresult;
    }






}
