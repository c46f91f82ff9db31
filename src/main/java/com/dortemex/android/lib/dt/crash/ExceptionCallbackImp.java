/*
 * Crash callback that parses the crash log, appends extra JSON from the host callback to the log
 * file, starts the upload through Report, hands the parsed fields to the host, and for java and
 * native crashes waits before returning.
 */
package com.dortemex.android.lib.dt.crash;

import android.util.Log;

import com.dortemex.android.lib.dt.core.callback.ThDtHandleCallBack;
import com.dortemex.android.lib.dt.core.log.ThDtLog;

import java.util.Map;

import org.json.JSONObject;

import xcrash.FileManager;
import xcrash.TombstoneParser;

public class ExceptionCallbackImp implements IExceptionCallback {

    /**
     * May be null; the extra-info and result steps are then skipped.
     */
    private ThDtHandleCallBack mCallBack;

    public ExceptionCallbackImp(ThDtHandleCallBack callBack) {
        this.mCallBack = callBack;
    }

    @Override
    public void onCrash(final String log, String emergency) throws Exception {
        ThDtLog.i("logPath = " + log);

        //解析异常日志信息
        Map<String, String> parsedMap = TombstoneParser.parse(log, emergency);

        //添加自定义扩展日志
        if (mCallBack != null) {
            JSONObject jsonObject = mCallBack.onExtraMessageInfo();
            if (jsonObject != null) {
                try {
                    // Appended before reportException, so the zip uploaded later is made from a
                    // file that already holds it; a write failure is only printed.
                    FileManager.getInstance().appendTextByFw(log, "\nextraMessageInfo:\n" + jsonObject.toString() + "\n\n");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        //上传异常日志
        Report.getInstance().reportException(log, emergency);

        //处理结果回调
        if (mCallBack != null) {
            mCallBack.onCrash(parsedMap);
        }

        //wait before returning for java and native crashes
        String crashType = parsedMap.get("Crash type");
        // The upload runs on another thread; this three-second wait gives it time before the
        // callback returns, while anr, flutter and other types return at once.
        if (CrashTypeEnum.JAVA.getValue().equals(crashType)
                || CrashTypeEnum.NATIVE.getValue().equals(crashType)) {
            Log.e("ExceptionCallbackImp","sleep");
            Thread.sleep(3 * 1000L);
        }

    }
}
