/*
 * Runs a firmware update on a connected terminal, and can first build a trimmed UNS package for
 * one. Each updateFirmware overload checks the link and sends a fixed 12-byte command with
 * exchangeData. Only when the reply begins 0x90 0x00 does it start the file transfer, whose
 * progress, error and completion events are forwarded to the caller's UpdateCallback. The
 * overloads differ in the link they use (the DeviceManager communication manager or the
 * BluetoothManager singleton) and in whether the transfer runs through the link's own downLoad or
 * through the download helper with an unpack flag. The static end flag is shared by all of them
 * and decides which final event reaches the caller; updateFirmwareSelect first calls selectUns,
 * which filters sub-files out of a UNS file, writes the result to external storage and passes that
 * path to a Bluetooth overload.
 */
package com.landicorp.android.mispos;

import android.os.Environment;

import com.landicorp.android.util.DebugHelper;
import com.landicorp.android.util.MisposUtils;
import com.landicorp.liu.comm.api.BluetoothManager;
import com.landicorp.liu.comm.api.DownloadCallback;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.tms.download.download;
import com.landicorp.uns.M3X_FILE_VersionInfo;
import com.landicorp.uns.unsUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备固件更新
 */
public class UpdateTerminal {
    /**
     * Each updateFirmware run resets this to false. The first error, timeout or completion handler
     * to fire sets it, and every later one of those handlers sees it and returns, so the callbacks
     * deliver one final onError or onSucc. Because it is static, one flag serves all overloads and
     * all runs.
     */
    private static boolean end = false;
    /**
     * Implemented by the caller. onProgress is passed on unchanged from the transfer's progress
     * events, while onError or onSucc ends a run.
     */
    public interface UpdateCallback {
        /**
         * 固件下载出错
         * @param errorCode
         * @param errorMsg
         */
        void onError(String errorCode,String errorMsg);

        /**
         * 固件下载成功
         */
        void onSucc();

        /**
         * 回传当前下载了多少字节,总共多少字节
         */
        void onProgress(int offset,int size);

    }


    /**
     * Uses the communication manager held by DeviceManager and that manager's own downLoad for the
     * transfer. The two precondition failures below report onError with an empty code and return
     * before end is touched or anything is sent.
     */
    public static void updateFirmware(String path,final UpdateCallback cb){
        //更新固件,需先向设备发送   F6 00 07 53 44 DD 5A A5 00 FF CA 03
        end = false;
        // Null when DeviceManager has no link yet, which is the uninitialized case reported below.
        final CommunicationManagerBase cmManager = DeviceManager.getInstance().mCommunicateManager;
        if(cmManager==null){
            cb.onError("",LG.get("设备未初始化","uninitialized device"));
            return;
        }
        if(!cmManager.isConnected()){
            cb.onError("",LG.get("设备未连接！","unconnected device"));
            return;
        }
        // Copied into a final local so the anonymous callbacks below can capture it, since path
        // itself is not declared final.
        final String filePath = path;
        // Values above 0x7F need the (byte) cast to fit a Java byte; for example 0xF6 is stored as
        // -10 and 0xFF as -1.
        List<Byte> list =new ArrayList<Byte>();
        list.add((byte) 0xf6);
        list.add((byte) 0x00);
        list.add((byte) 0x07);
        list.add((byte) 0x53);
        list.add((byte) 0x44);
        list.add((byte) 0xDD);
        list.add((byte) 0x5A);
        list.add((byte) 0xA5);
        list.add((byte) 0x00);
        list.add((byte) 0xFF);
        list.add((byte) 0xCA);
        list.add((byte) 0x03);

        // Stage two: receives the events of the file transfer that onReceive starts. Progress
        // passes straight through and is not gated by end.
        final DownloadCallback downloadCallback = new DownloadCallback() {
            @Override
            public void onDownloadProgress(int offset, int size) {
                cb.onProgress(offset,size);
            }
            @Override
            public void onDownloadError(int errorCode) {
                if(end){
                    return;
                }
                end = true;
                DebugHelper.fwh("DownloadCallback onDownloadError "+errorCode);
                cb.onError(errorCode+"",LG.get("更新失败","fail to update"));
            }
            @Override
            public void onDownloadComplete() {
                DebugHelper.fwh("onDownloadComplete()");
                if(end){
                    return;
                }
                end = true;
                // The link's resources are closed on success, before the caller is told. The error
                // paths in this method leave them open.
                cmManager.closeResource();
                cb.onSucc();
            }
        };
        // Stage one: handles the reply to the command. The transfer is started only from inside
        // onReceive, so nothing is downloaded unless the device answers with the expected bytes.
        TimeoutCallBack callback = new TimeoutCallBack(){
            @Override
            public void onReceive(byte[] data) {
                // A non-null reply of at least two bytes that starts 0x90 0x00 is accepted. A
                // reply of 90 00 starts the download, while 90 01 or a single byte takes the error
                // branch.
                if(data!=null&&
                        data.length>=2&&
                        data[0]==(byte) 0x90&&
                        data[1]==0x00){
                    // This branch neither checks nor sets end. From here on, downloadCallback
                    // decides the outcome.
                    cmManager.downLoad(filePath, downloadCallback);
                }else{
                    if(end){
                        return;
                    }
                    end = true;
                    DebugHelper.fwh("AIDLCommCallBack "+data);
                    // The reply bytes in hex become the error code, so the caller can see what the
                    // device sent instead of the expected status.
                    cb.onError(MisposUtils.bytes2HexString(data),LG.get("进入固件更新模式失败!","fail to enter update"));
                }
            }
            @Override
            public void onError(int errorCode, final String errorInfo) {
                // Logged before the end check, so it is written even when the run has already
                // ended.
                DebugHelper.fwh("AIDLCommCallBack onError "+errorCode+errorInfo);
                if(end){
                    return;
                }
                end = true;
                cb.onError("",LG.get("固件更新失败","fail to update"));
            }

            @Override
            public void onTimeout() {
                if(end){
                    return;
                }
                end = true;
                cb.onError("",LG.get("发送数据超时","timeout to send data"));
            }

            // Intermediate data and the send confirmation are ignored. Only the reply, errors and
            // timeout affect the run.
            @Override
            public void onProgress(byte[] data) {

            }
            @Override
            public void onSendOK() {

            }
        };
        // The callback's own wait timeout of 30 is set before the exchange starts. exchangeData
        // separately receives 60 * 1000 = 60000.
        callback.setWaitTimeout(30);
        cmManager.exchangeData(list,60 * 1000, callback);
    }

    /**
     * Same two-stage flow over the BluetoothManager singleton, whose downLoad also receives
     * manufacturerType. The null check covers getInstance returning no manager.
     */
    public static void updateFirmware(String path,final UpdateCallback cb,BluetoothManager.ManufacturerType manufacturerType){
        //更新固件,需先向设备发送   F6 00 07 53 44 DD 5A A5 00 FF CA 03
        end = false;
        final BluetoothManager cmManager = BluetoothManager.getInstance();
        if(cmManager==null){
            cb.onError("",LG.get("设备未初始化","uninitialized device"));
            return;
        }
        if(!cmManager.isConnected()){
            cb.onError("",LG.get("设备未连接！","unconnected device"));
            return;
        }
        final String filePath = path;
        List<Byte> list =new ArrayList<Byte>();
        list.add((byte) 0xf6);
        list.add((byte) 0x00);
        list.add((byte) 0x07);
        list.add((byte) 0x53);
        list.add((byte) 0x44);
        list.add((byte) 0xDD);
        list.add((byte) 0x5A);
        list.add((byte) 0xA5);
        list.add((byte) 0x00);
        list.add((byte) 0xFF);
        list.add((byte) 0xCA);
        list.add((byte) 0x03);

        final DownloadCallback downloadCallback = new DownloadCallback() {
            @Override
            public void onDownloadProgress(int offset, int size) {
                cb.onProgress(offset,size);
            }
            @Override
            public void onDownloadError(int errorCode) {
                if(end){
                    return;
                }
                end = true;
                DebugHelper.fwh("DownloadCallback onDownloadError "+errorCode);
                cb.onError(errorCode+"",LG.get("更新失败","fail to update"));
            }
            @Override
            public void onDownloadComplete() {
                DebugHelper.fwh("onDownloadComplete()");
                if(end){
                    return;
                }
                end = true;
                // This closes the Bluetooth manager's resources, not those of the DeviceManager
                // link.
                cmManager.closeResource();
                cb.onSucc();
            }
        };
        TimeoutCallBack callback = new TimeoutCallBack(){
            @Override
            public void onReceive(byte[] data) {
                if(data!=null&&
                        data.length>=2&&
                        data[0]==(byte) 0x90&&
                        data[1]==0x00){
                    // manufacturerType is never reassigned, so the anonymous class can capture it
                    // without a final copy.
                    cmManager.downLoad(filePath, downloadCallback,manufacturerType);
                }else{
                    if(end){
                        return;
                    }
                    end = true;
                    DebugHelper.fwh("AIDLCommCallBack "+data);
                    // As in the other overloads, the error code is the hex form of the reply that
                    // was not accepted.
                    cb.onError(MisposUtils.bytes2HexString(data),LG.get("进入固件更新模式失败!","fail to enter update"));
                }
            }

            @Override
            public void onError(int errorCode, final String errorInfo) {
                DebugHelper.fwh("AIDLCommCallBack onError "+errorCode+errorInfo);
                if(end){
                    return;
                }
                end = true;
                cb.onError("",LG.get("固件更新失败","fail to update"));

            }

            @Override
            public void onTimeout() {
                if(end){
                    return;
                }
                end = true;
                cb.onError("",LG.get("发送数据超时","timeout to send data"));
            }

            @Override
            public void onProgress(byte[] data) {

            }
            @Override
            public void onSendOK() {

            }
        };
        // Same timing values as the other overloads: a wait timeout of 30 on the callback and
        // 60000 for the exchange.
        callback.setWaitTimeout(30);
        cmManager.exchangeData(list,60 * 1000, callback);
    }

    /**
     * Same flow over the DeviceManager link. Here a new download helper runs the transfer, taking
     * the manager, the path and the isUnPackging flag, instead of the manager's own downLoad.
     */
    public static void updateFirmware(String path,final UpdateCallback cb,boolean isUnPackging){
        //更新固件,需先向设备发送   F6 00 07 53 44 DD 5A A5 00 FF CA 03
        end = false;
        final CommunicationManagerBase cmManager = DeviceManager.getInstance().mCommunicateManager;
        if(cmManager==null){
            cb.onError("",LG.get("设备未初始化","uninitialized device"));
            return;
        }
        if(!cmManager.isConnected()){
            cb.onError("",LG.get("设备未连接！","unconnected device"));
            return;
        }
        final String filePath = path;
        // Final copy of the flag so onReceive can capture it.
        final boolean isUnPackUns = isUnPackging;
        List<Byte> list =new ArrayList<Byte>();
        list.add((byte) 0xf6);
        list.add((byte) 0x00);
        list.add((byte) 0x07);
        list.add((byte) 0x53);
        list.add((byte) 0x44);
        list.add((byte) 0xDD);
        list.add((byte) 0x5A);
        list.add((byte) 0xA5);
        list.add((byte) 0x00);
        list.add((byte) 0xFF);
        list.add((byte) 0xCA);
        list.add((byte) 0x03);

        final DownloadCallback downloadCallback = new DownloadCallback() {
            @Override
            public void onDownloadProgress(int offset, int size) {
                cb.onProgress(offset,size);
            }
            @Override
            public void onDownloadError(int errorCode) {
                if(end){
                    return;
                }
                end = true;
                DebugHelper.fwh("DownloadCallback onDownloadError "+errorCode);
                cb.onError(errorCode+"",LG.get("更新失败","fail to update"));
            }
            @Override
            public void onDownloadComplete() {
                DebugHelper.fwh("onDownloadComplete()");
                if(end){
                    return;
                }
                end = true;
                cmManager.closeResource();
                cb.onSucc();
            }
        };
        TimeoutCallBack callback = new TimeoutCallBack(){
            @Override
            public void onReceive(byte[] data) {
                if(data!=null&&
                        data.length>=2&&
                        data[0]==(byte) 0x90&&
                        data[1]==0x00){
                    // A fresh helper is created for each accepted reply. Its events still come
                    // back through downloadCallback, so end and closeResource behave as in the
                    // other overloads.
                    new download().downLoad(cmManager, filePath, isUnPackUns, downloadCallback);
                }else{
                    if(end){
                        return;
                    }
                    end = true;
                    DebugHelper.fwh("AIDLCommCallBack "+data);
                    cb.onError(MisposUtils.bytes2HexString(data),LG.get("进入固件更新模式失败!","fail to enter update"));
                }
            }
            @Override
            public void onError(int errorCode, final String errorInfo) {
                DebugHelper.fwh("AIDLCommCallBack onError "+errorCode+errorInfo);
                if(end){
                    return;
                }
                end = true;
                cb.onError("",LG.get("固件更新失败","fail to update"));
            }

            @Override
            public void onTimeout() {
                if(end){
                    return;
                }
                end = true;
                cb.onError("",LG.get("发送数据超时","timeout to send data"));
            }

            @Override
            public void onProgress(byte[] data) {

            }
            @Override
            public void onSendOK() {

            }
        };
        callback.setWaitTimeout(30);
        cmManager.exchangeData(list,60 * 1000, callback);
    }

    /**
     * Bluetooth link combined with the download helper and the unpack flag. The preconditions,
     * command bytes and end handling match the other three overloads.
     */
    public static void updateFirmware(String path,final UpdateCallback cb,BluetoothManager.ManufacturerType manufacturerType,boolean isUnPackging){
        //更新固件,需先向设备发送   F6 00 07 53 44 DD 5A A5 00 FF CA 03
        end = false;
        final BluetoothManager cmManager = BluetoothManager.getInstance();
        if(cmManager==null){
            cb.onError("",LG.get("设备未初始化","uninitialized device"));
            return;
        }
        if(!cmManager.isConnected()){
            cb.onError("",LG.get("设备未连接！","unconnected device"));
            return;
        }
        final String filePath = path;
        final boolean isUnPackUns = isUnPackging;
        List<Byte> list =new ArrayList<Byte>();
        list.add((byte) 0xf6);
        list.add((byte) 0x00);
        list.add((byte) 0x07);
        list.add((byte) 0x53);
        list.add((byte) 0x44);
        list.add((byte) 0xDD);
        list.add((byte) 0x5A);
        list.add((byte) 0xA5);
        list.add((byte) 0x00);
        list.add((byte) 0xFF);
        list.add((byte) 0xCA);
        list.add((byte) 0x03);

        final DownloadCallback downloadCallback = new DownloadCallback() {
            @Override
            public void onDownloadProgress(int offset, int size) {
                cb.onProgress(offset,size);
            }
            @Override
            public void onDownloadError(int errorCode) {
                if(end){
                    return;
                }
                end = true;
                DebugHelper.fwh("DownloadCallback onDownloadError "+errorCode);
                cb.onError(errorCode+"",LG.get("更新失败","fail to update"));
            }
            @Override
            public void onDownloadComplete() {
                DebugHelper.fwh("onDownloadComplete()");
                if(end){
                    return;
                }
                end = true;
                // The Bluetooth manager is closed only after a completion that arrives while end
                // is still false.
                cmManager.closeResource();
                cb.onSucc();
            }
        };
        TimeoutCallBack callback = new TimeoutCallBack(){
            @Override
            public void onReceive(byte[] data) {
                if(data!=null&&
                        data.length>=2&&
                        data[0]==(byte) 0x90&&
                        data[1]==0x00){
                    // The helper receives the Bluetooth manager as its link, the same path, the
                    // unpack flag and this run's downloadCallback.
                    new download().downLoad(cmManager, filePath, isUnPackUns, downloadCallback);
                }else{
                    if(end){
                        return;
                    }
                    end = true;
                    DebugHelper.fwh("AIDLCommCallBack "+data);
                    cb.onError(MisposUtils.bytes2HexString(data),LG.get("进入固件更新模式失败!","fail to enter update"));
                }
            }
            @Override
            public void onError(int errorCode, final String errorInfo) {
                DebugHelper.fwh("AIDLCommCallBack onError "+errorCode+errorInfo);
                if(end){
                    return;
                }
                end = true;
                cb.onError("",LG.get("固件更新失败","fail to update"));

            }

            @Override
            public void onTimeout() {
                if(end){
                    return;
                }
                end = true;
                cb.onError("",LG.get("发送数据超时","timeout to send data"));
            }

            @Override
            public void onProgress(byte[] data) {

            }
            @Override
            public void onSendOK() {

            }
        };
        callback.setWaitTimeout(30);
        cmManager.exchangeData(list,60 * 1000, callback);
    }

    /**
     * Reports error code "1" when selectUns gives null or an empty string, and otherwise passes
     * the produced path to the Bluetooth overload. Each call to selectUns reads the source and
     * writes newUNS.uns again, and the path that is passed on comes from the last call.
     */
    public static void updateFirmwareSelect(String unspath,SelectInfo info,UpdateCallback callback,BluetoothManager.ManufacturerType manufacturerType){
        if(selectUns(unspath,info)==null||selectUns(unspath,info).isEmpty()){
            callback.onError("1","生成UNS包失败！");
        }else{
            updateFirmware(selectUns(unspath,info), callback,manufacturerType);
        }
    }
    /**
     * Returns the path of the written package, or null when the source cannot be opened or fully
     * read, fails the validity check, has no sub-files, or the new file cannot be written.
     */
    public static String selectUns(String unspath,SelectInfo info){
        String strSDCardPath = getSDPath();
        int nRet = 0;
        FileInputStream in = null;
        byte[] data = null;
        int availableLength = 0;// the length of file need update
        try {
            in = new FileInputStream(unspath);//the file need update
            try {
                // available() is taken as the whole file size. If it throws, the length stays 0;
                // reading into a zero-length buffer then returns 0, which passes the length check,
                // and the validity check decides.
                availableLength = in.available();
            } catch (IOException e) {
                e.printStackTrace();
            }

            data = new byte[availableLength];
            try {

                int avalilenth = 0;
                // One read must return the full length. A short read, for example 4096 of 10000
                // bytes, returns null rather than reading on.
                avalilenth = in.read(data);
                // Closed here on the normal path, and in the catch below when the read fails.
                in.close();
                if (avalilenth != availableLength) {
                    return null;
                }

            } catch (IOException e) {
                e.printStackTrace();
                try { in.close(); } catch (IOException ignored) { }
                return null;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        unsUtil util = new unsUtil();
        // Any non-zero result rejects the file and the method returns null.
        nRet = util.unsUtil_CheckValid(data,
                availableLength);
        if (nRet != 0) {
            return null;
        } else {
            int nCount = util.unsUtil_GetSubFileCount(data, availableLength);
            if (nCount == 0) {
                return null;
            } else {
                long ulRuleIndexSet = 0;// 规则列表指针地址

                // Each sub-file is tested against three independent rules, so one index can be
                // added by more than one of them.
                for (int i = 0; i < nCount; i++) {
                    M3X_FILE_VersionInfo m3xFileVersionInfo = util.unsUtil_GetSubM3XFileVersionInfo(data, availableLength, i);
                    // The type bytes are decoded with the platform default charset, and matching
                    // is a substring search, so any type text containing "USER", "CTRL" or "PAR"
                    // counts.
                    String strFileType = new String(m3xFileVersionInfo.ucFileType);
                    // USER sub-files are kept only when userInfo is set and appears in the
                    // sub-platform text. With userInfo null or empty, no USER file is kept.
                    if(info.userInfo!=null&&!info.userInfo.isEmpty()){
                        if (strFileType.indexOf("USER") != -1 && new String(m3xFileVersionInfo.ucSubPlatform).indexOf(info.userInfo) != -1) {
                            ulRuleIndexSet = util.unsUtil_UNSFileRuleIndexSetAdd(ulRuleIndexSet, i);
                        }
                    }
                    if(info.ctrlInfo!=null&&!info.ctrlInfo.isEmpty()){
                        // A CTRL sub-file needs ctrlInfo in its sub-platform text. When
                        // hardwareConfig is also set, its extend text must contain that too. For
                        // example, ctrlInfo "A" with an empty hardwareConfig keeps every CTRL file
                        // whose sub-platform contains "A".
                        if (strFileType.indexOf("CTRL") != -1 && new String(m3xFileVersionInfo.ucSubPlatform).indexOf(info.ctrlInfo) != -1) {
                            String strFileExtend = new String(m3xFileVersionInfo.ucExtend);
                            if(info.hardwareConfig!=null&&!info.hardwareConfig.isEmpty()){
                                if(strFileExtend.indexOf(info.hardwareConfig) != -1){
                                    ulRuleIndexSet = util.unsUtil_UNSFileRuleIndexSetAdd(ulRuleIndexSet, i);
                                }
                            }else{
                                ulRuleIndexSet = util.unsUtil_UNSFileRuleIndexSetAdd(ulRuleIndexSet, i);
                            }
                        }
                    }

                    // PAR sub-files are kept only when havePar is true, with no platform check.
                    if (strFileType.indexOf("PAR") != -1) {
                        if(info.havePar){
                            ulRuleIndexSet = util.unsUtil_UNSFileRuleIndexSetAdd(ulRuleIndexSet, i);
                        }
                    }

                }
                // The first call, with a null buffer and size 0, only returns the size needed. The
                // second call fills a buffer of exactly that size with the same index set.
                int new_file_size = util
                        .unsUtil_CreateNewUNSFileFromOtherOne(data,
                                availableLength, null, 0, ulRuleIndexSet);
                byte[] new_file_data = new byte[new_file_size];
                util.unsUtil_CreateNewUNSFileFromOtherOne(data,
                        availableLength, new_file_data, new_file_size,
                        ulRuleIndexSet);

                // Released once the new data is built, since only new_file_data is used after
                // this.
                util.unsUtil_UNSFileRuleIndexSetRelease(ulRuleIndexSet);
                // The file name is fixed, so each run replaces the previous package in the storage
                // root.
                String newPath = strSDCardPath + "/" + "newUNS.uns";
                File newFile = new File(newPath);
                try {
                    DebugHelper.d("UpdateTerminal","createfile");
                    // FileOutputStream below truncates any existing file, so the write starts from
                    // empty whether or not this call created it.
                    newFile.createNewFile();//创建文件
                    FileOutputStream outStream;
                    try {
                        outStream = new FileOutputStream(newFile);
                        //把指定的一个字节数组中的数据写入到这个文件中去
                        try {
                            outStream.write(new_file_data, 0, new_file_size);
                            outStream.close();


                            // Reached only after the full buffer has been written and the stream
                            // closed.
                            return newPath;
                        } catch (IOException e) {
                            e.printStackTrace();
                            try { outStream.close(); } catch (IOException ignored) { }
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Every failure to create or write the file falls through to here and returns
                // null.
                DebugHelper.d("UpdateTerminal","returnLast");
                return null;
            }
        }

    }

    public static String getSDPath(){
        File sdDir = null;
        // Only the MEDIA_MOUNTED state counts as available. Any other state, including read-only
        // media, returns null.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在
        if(sdCardExist)
        {
            sdDir = Environment.getExternalStorageDirectory();//获取跟目录
            return sdDir.toString();
        }
        else{
            return null;
        }


    }


}
