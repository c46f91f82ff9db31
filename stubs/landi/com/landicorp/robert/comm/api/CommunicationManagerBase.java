// Stands in for com.landicorp.robert.comm.api.CommunicationManagerBase of the Landi comm library: the channel to the reader, answered by TerminalDevice.
package com.landicorp.robert.comm.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.landicorp.liu.comm.api.DownloadCallback;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class CommunicationManagerBase {
    public enum DeviceCommunicationChannel { AUDIOJACK, BLUETOOTH }

    public enum CommunicationMode { MODE_MASTERSLAVE, MODE_DUPLEX }

    public interface DeviceSearchListener {
        void discoverOneDevice(DeviceInfo deviceInfo);

        void discoverComplete();
    }

    private static CommunicationManagerBase instance;
    private static final Handler main = new Handler(Looper.getMainLooper());
    private DeviceCommunicationChannel channel = DeviceCommunicationChannel.BLUETOOTH;
    private CommunicationMode mode = CommunicationMode.MODE_DUPLEX;
    private boolean connected;
    private boolean searching;

    /** The Bluetooth channel is the one BluetoothManager object; the audio jack has its own. */
    public static synchronized CommunicationManagerBase getInstance(DeviceCommunicationChannel channel, Context context) {
        if (channel == DeviceCommunicationChannel.BLUETOOTH) return com.landicorp.liu.comm.api.BluetoothManager.getInstance();
        if (instance == null) instance = new CommunicationManagerBase();
        instance.channel = channel;
        return instance;
    }

    /** Reports the readers in range (TerminalDevice.devices), then completes. */
    public static void searchDevices(final DeviceSearchListener listener, boolean classic, boolean ble, long timeout, Context context) {
        main.post(new Runnable() {
            public void run() {
                for (DeviceInfo d : TerminalDevice.devices()) listener.discoverOneDevice(d);
                listener.discoverComplete();
            }
        });
    }

    public static void stopSearchDevices() {
    }

    public int openDevice(String identifier, CommunicationCallBack callback) {
        if (!TerminalDevice.inRange(identifier)) return -1;
        connected = true;
        return 0;
    }

    public int openDeviceWithSetpin(String identifier, String pin, CommunicationCallBack callback, CommunicationMode mode) {
        this.mode = mode;
        return openDevice(identifier, callback);
    }

    public boolean isConnected() { return connected; }

    public DeviceCommunicationChannel getDeviceCommunicationChannel() { return channel; }

    /** 0 master-slave, 1 duplex. */
    public int getCommunicationMode() { return mode.ordinal(); }

    public void closeResource() { connected = false; }

    public void breakOpenProcess() { }

    public int cancelExchange() { return 0; }

    /** Sends the bytes to the reader; its answer comes to the callback on the main thread. */
    public int exchangeData(List<Byte> data, int timeout, final CommunicationCallBack callback) {
        if (!connected) return -1;
        byte[] req = new byte[data.size()];
        for (int i = 0; i < req.length; i++) req[i] = data.get(i);
        final byte[] rsp = TerminalDevice.exchange(req);
        main.post(new Runnable() {
            public void run() {
                callback.onSendOK();
                if (rsp == null) callback.onTimeout();
                else callback.onReceive(rsp);
            }
        });
        return 0;
    }

    /** Downloads a firmware file to the reader, reporting progress by 4 KB blocks. */
    public int downLoad(String path, final DownloadCallback callback) {
        final byte[] file;
        try {
            file = Files.readAllBytes(new File(path).toPath());
        } catch (Exception e) {
            main.post(new Runnable() { public void run() { callback.onDownloadError(-4); } });
            return -4;
        }
        main.post(new Runnable() {
            public void run() {
                int total = (file.length + 4095) / 4096;
                for (int i = 1; i <= total; i++) callback.onDownloadProgress(i, total);
                if (TerminalDevice.install(file)) callback.onDownloadComplete();
                else callback.onDownloadError(-13);
            }
        });
        return 0;
    }

    public int printer(String device, byte[] data) {
        TerminalDevice.printed.add(data);
        return 0;
    }
}
