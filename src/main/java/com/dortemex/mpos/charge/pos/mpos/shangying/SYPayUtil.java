/*
 * Drives a card-reader payment session as a singleton. Each public action starts one or more
 * SYTrade steps, and each later step is started from the previous step's completion callback, so
 * device connect, an optional parameter step, sign-in and the charge run in order. The device
 * library's network traffic goes through sendSoketData, which opens a new TCP connection for each
 * exchange and returns the length-prefixed reply. Connection state comes from LandiTrans, sign-in
 * state from MposConfig, and firmware version codes from PreferenceUtil. One progress dialog and
 * one toast are reused across calls.
 */
package com.dortemex.mpos.charge.pos.mpos.shangying;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.Toast;

import com.landicorp.android.basetran.BaseTrans;
import com.landicorp.android.basetran.shangying.LandiTrans;
import com.dortemex.mpos.charge.pos.OnTradeCompleteListener;
import com.dortemex.mpos.charge.pos.ProgressHUD;
import com.dortemex.mpos.charge.pos.mpos.DeviceLoginListener;
import com.dortemex.mpos.charge.pos.utils.MposConfig;
import com.dortemex.mpos.charge.pos.utils.NetworkUtil;
import com.dortemex.mpos.charge.pos.utils.PreferenceUtil;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class SYPayUtil
{

    /**
     * Shared instance. getInstance creates it once, and its later calls only swap the two
     * activities.
     */
    private static SYPayUtil instance;

    private Activity mactivity;
    private Activity h5Act;
    private Toast mToast;
    public static int times = 0;
    /**
     * When false, checkIsNeedUpdatebeforeConsume skips operation 106 even if the stored new
     * version code is higher.
     */
    public static boolean updateFirmware = true;
    private final String TAG = getClass().getSimpleName();
    /**
     * Created on the first showDialog with the activity current at that moment. Later calls reuse
     * it and only change its text.
     */
    private ProgressHUD loadingdialog;
    /**
     * Optional. After a successful sign-in it receives an empty string, before the charge begins.
     */
    DeviceLoginListener loginlistener;

    /**
     * getInstance runs this only once, so LandiTrans is initialised with the first activity
     * passed. Every data exchange the library asks for is then sent through sendSoketData.
     */
    private SYPayUtil(Activity act, Activity H5Act)
    {
        mactivity = act;
        this.h5Act = H5Act;
        LandiTrans.getInstance().init(act);
        LandiTrans.getInstance().setCommnucation(new BaseTrans.Commnunication()
        {
            @Override
            public byte[] exchangeDataWithService(byte[] bytes) throws Exception
            {
                return sendSoketData(bytes);
            }
        });
    }

    /**
     * Double-checked locking creates the instance on first use. Any later call replaces the stored
     * activities, so trades started afterwards use the caller's screens, while LandiTrans keeps
     * the activity from its init.
     */
    public static SYPayUtil getInstance(Activity act, Activity h5act)
    {
        if (instance == null)
        {
            synchronized (SYPayUtil.class)
            {
                if (instance == null)
                {
                    instance = new SYPayUtil(act, h5act);
                }
            }
        } else
        {
            synchronized (SYPayUtil.class)
            {
                if (instance != null)
                {
                    instance.h5Act = h5act;
                    instance.mactivity = act;
                }
            }
        }

        return instance;
    }

    public void openAndConnectDevice()
    {
        new SYTrade(mactivity, h5Act, 101, "蓝牙刷卡器连接中……", this).start();
    }

    public void closeDevice()
    {
        // Operation 105 starts only when the library reports a live connection; otherwise the call
        // does nothing.
        if (isDeviceConnected())
        {
            new SYTrade(mactivity, h5Act, 105, "蓝牙刷卡器断开中……", this).start();

        }

    }

    /**
     * Not connected: connect (101), then the version check. Connected with network and an earlier
     * sign-in: straight to the charge. Connected without sign-in: version check and sign-in first.
     * A failed connect ends the flow because its failure callback is empty.
     */
    public void doConsume(final double amount)
    {
        if (!isDeviceConnected())
        {
            // After a fresh connect, sign-in is always redone, whatever SY_HAS_LOGIN says.
            new SYTrade(mactivity, h5Act, 101, "蓝牙刷卡器连接中……", this).setAmount(amount).setOntradeCompleteListener(new OnTradeCompleteListener()
            {
                @Override
                public void onTradeComplete()
                {

                    checkIsNeedUpdatebeforeConsume(amount);
                }

                @Override
                public void onTradeFaile(String string)
                {

                }
            }).start();
        } else
        {
            // The network is checked here only on the already-connected route. The connect route
            // checks it later, in doLoginAndConsume.
            if (NetworkUtil.checkNet(mactivity))
            {
                if (MposConfig.SY_HAS_LOGIN)
                {
                    doConsumeAfterLogin(amount);
                } else
                {
                    checkIsNeedUpdatebeforeConsume(amount);
                }
            } else
            {
                showToast("请检查你的网络");
            }
        }
    }

    private void checkIsNeedUpdatebeforeConsume(final double amount)
    {
        // Both codes default to 10108, so with nothing stored they are equal and no update step
        // runs. For example, local 10108 and new 10110 with updateFirmware true start operation
        // 106 before sign-in.
        int localVsnCode = PreferenceUtil.getInstance().getInt("SYPayDeviceLocalVersionCode", 10108);
        int newVsnCode = PreferenceUtil.getInstance().getInt("SYPayDeviceNewVersionCode", 10108);
        if (localVsnCode < newVsnCode && updateFirmware)
        {
            new SYTrade(mactivity, h5Act, 106, "正在获取终端参数……", SYPayUtil.this)
                    .setOntradeCompleteListener(new OnTradeCompleteListener()
                    {
                        @Override
                        public void onTradeComplete()
                        {
                            doLoginAndConsume(amount);
                        }

                        @Override
                        public void onTradeFaile(String string)
                        {

                        }
                    }).start();

        } else
        {
            doLoginAndConsume(amount);
        }

    }

    private void doLoginAndConsume(final double amount)
    {
        if (NetworkUtil.checkNet(mactivity))
        {
            // Sign-in is operation 102, and only its success leads on to the charge.
            new SYTrade(mactivity, h5Act, 102, "正在签到中……", SYPayUtil.this).setOntradeCompleteListener(new OnTradeCompleteListener()
            {
                @Override
                public void onTradeComplete()
                {
                    if (loginlistener != null)
                    {
                        loginlistener.onloginSuccess("");
                    }
                    doConsumeAfterLogin(amount);
                }

                @Override
                public void onTradeFaile(String string)
                {

                }
            }).start();
        } else
        {
            showToast("请检查你的网络");
        }
    }

    /**
     * Runs operation 103 with the amount. When it completes, operation 111 runs, and when that
     * completes, 103 starts again with the same amount and no listener, which ends the chain.
     */
    private void doConsumeAfterLogin(final double amount)
    {
        new SYTrade(mactivity, h5Act, 103, "交易进行中……", amount, this).setOntradeCompleteListener(new OnTradeCompleteListener()
        {
            @Override
            public void onTradeComplete()
            {
                new SYTrade(mactivity, h5Act, 111, "正在进行结算……", SYPayUtil.this).setOntradeCompleteListener(new OnTradeCompleteListener()
                {
                    @Override
                    public void onTradeComplete()
                    {

                        new SYTrade(mactivity, h5Act, 103, "交易进行中……", amount, SYPayUtil.this).start();

                    }

                    @Override
                    public void onTradeFaile(String string)
                    {

                    }
                }).start();
            }

            @Override
            public void onTradeFaile(String string)
            {

            }
        }).start();

    }

    public void uploadSign(final Bitmap sign, final String uuid, final SYTradeInterfaces.OnSignUploadListener listener)
    {
        // When connected, the signature goes out at once with no network check. Otherwise
        // uploadSignCheck connects first and checks the network only after that.
        if (isDeviceConnected())
        {
            new SYTrade(mactivity, h5Act, 104, "正在上传签名……", sign, uuid, SYPayUtil.this, listener).start();
        } else
        {
            uploadSignCheck(sign, uuid, listener);
        }
    }

    public void doResultConfirm(final LandiTrans.LandiTransResult sytransresult, final String uuid)
    {
        if (isDeviceConnected())
        {
            // Operation 112 uses a constructor whose argument order differs from the others:
            // message, uuid, code, result.
            new SYTrade(mactivity, h5Act, "交易结果正在确认中……", uuid, 112, sytransresult, this).start();
        } else
        {
            new SYTrade(mactivity, h5Act, 101, "蓝牙刷卡器连接中……", this).setOntradeCompleteListener(new OnTradeCompleteListener()
            {
                @Override
                public void onTradeComplete()
                {
                    new SYTrade(mactivity, h5Act, "交易结果正在确认中……", uuid, 112, sytransresult, SYPayUtil.this).start();

                }

                @Override
                public void onTradeFaile(String string)
                {

                }
            }).start();
        }

    }

    public void doVoid(LandiTrans.LandiTransResult sytransresult, String uuid)
    {
        // No reconnect is attempted here. Without a connection, operation 113 is not started, and
        // this constructor takes no h5 activity.
        if (isDeviceConnected())
        {
            new SYTrade(mactivity, 113, "正在进行冲正……", uuid, sytransresult, this).start();
        }

    }

    private void uploadSignCheck(final Bitmap sign, final String uuid, final SYTradeInterfaces.OnSignUploadListener signUploadListener)
    {
        new SYTrade(mactivity, h5Act, 101, "蓝牙刷卡器连接中……", this).setOntradeCompleteListener(new OnTradeCompleteListener()
        {
            @Override
            public void onTradeComplete()
            {
                if (NetworkUtil.checkNet(mactivity))
                {

                    new SYTrade(mactivity, h5Act, 104, "正在上传签名中……", sign, uuid, SYPayUtil.this, signUploadListener).start();
                } else
                {
                    showToast("请检查你的网络");
                }
            }

            @Override
            public void onTradeFaile(String string)
            {

            }
        }).start();
    }

    private boolean isDeviceConnected()
    {
        return LandiTrans.getInstance().isConnected();
    }

    // Response: 2-byte big-endian length header followed by the body
    private byte[] sendSoketData(byte[] data) throws Exception
    {
        // Connect and each read wait at most 30 seconds each. A timeout throws out to the library.
        Socket socket = new Socket();
        try
        {
        socket.connect(new InetSocketAddress(MposConfig.SHANGYING_HOST, MposConfig.getSYPort()), 30 * 1000);
        socket.setSoTimeout(30 * 1000);
        InputStream in = socket.getInputStream();
        OutputStream out = socket.getOutputStream();
        out.write(data);
        out.flush();

        byte[] head = new byte[2];
        readFully(in, head, 2);

        // Example: header bytes 0x01 0x2C give 1*256 + 44 = 300 body bytes. A header of two zeros
        // leaves the body empty, so only the header is returned. Lengths range from 0 to 65535.
        int bodyLen = byteToInt(head);
        byte[] body = new byte[bodyLen];
        if (bodyLen > 0)
        {
            readFully(in, body, bodyLen);
        }

        // The returned array keeps the 2-byte header in front of the body, so the library receives
        // the reply framed as it came off the wire.
        byte[] sendData = mergeByte(head, body);
        in.close();
        out.close();
        socket.close();
        return sendData;
        } finally
        {
            // Also closes the socket when connect, write or read throws.
            socket.close();
        }
    }

    // Reads until len bytes arrived; a stream that ends first throws
    private void readFully(InputStream in, byte[] buffer, int len) throws IOException
    {
        int offset = 0;
        while (offset < len)
        {
            int count = in.read(buffer, offset, len - offset);
            // A negative count means the stream ended before len bytes arrived, which is an error.
            if (count < 0)
            {
                throw new EOFException("stream ended after " + offset + " of " + len + " bytes");
            }
            offset += count;
        }
    }

    /**
     * If either argument is null, the other array itself is returned, not a copy. Otherwise a new
     * array holds bt1 followed by bt2.
     */
    private byte[] mergeByte(byte[] bt1, byte[] bt2)
    {
        if (bt1 == null)
        {
            return bt2;
        } else if (bt2 == null)
        {
            return bt1;
        }
        byte[] bt3 = new byte[bt1.length + bt2.length];
        System.arraycopy(bt1, 0, bt3, 0, bt1.length);
        System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
        return bt3;
    }

    /**
     * Reads the bytes as an unsigned big-endian number. The & 0xFF stops sign extension, so a byte
     * 0x80 adds 128, not -128. Only two bytes are passed here, so the result fits in an int.
     */
    private int byteToInt(byte[] b)
    {
        int ret = 0;
        for (int i = 0; i < b.length; i++)
        {
            ret += (b[i] & 0xFF) << (8 * (b.length - i - 1));
        }
        return ret;
    }

    /**
     * The dialog stays tied to the activity it was first built with, even after getInstance swaps
     * activities. Only its message changes.
     */
    public void showDialog(String msg)
    {
        if (loadingdialog == null)
        {
            loadingdialog = new ProgressHUD(mactivity, msg, false, true, null, true);
        } else
        {
            loadingdialog.setMessage(msg);
        }
        loadingdialog.show();
    }

    public void dismissDialog()
    {
        // Exceptions from dismissing are printed and swallowed, so callers never see them.
        try
        {
            if (loadingdialog != null && loadingdialog.isShowing())
            {
                loadingdialog.dismiss();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    private void showToast(String msg)
    {

        // One toast is reused, so a new message replaces the text instead of stacking. It is
        // centred with a 10-pixel vertical offset.
        if (mToast == null)
        {
            mToast = Toast.makeText(mactivity, msg, Toast.LENGTH_SHORT);
        } else
        {
            mToast.setText(msg);
        }
        mToast.setGravity(Gravity.CENTER, 0, 10);
        mToast.show();
    }

    public DeviceLoginListener getLoginlistener()
    {
        return loginlistener;
    }

    public void setLoginlistener(DeviceLoginListener loginlistener)
    {
        this.loginlistener = loginlistener;
    }
}
