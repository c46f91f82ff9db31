/*
 * Collects and reports crashes through static state. init checks the InitParameter and stores the
 * app id, channel, build code and callback in static fields. It then sets up CrashOuter so one
 * ExceptionCallbackImp serves Java, native and ANR capture, sends an app start report, and queues
 * every stored tombstone for reporting on HttpTaskManager. The initialized flag gates the filter
 * setters and the three report methods, which only log until init has finished. Custom, React
 * Native and explicit crash reports are checked on the caller's thread, then passed to
 * CustomHandler.catchException on HttpTaskManager; they differ only in how they fill its seven
 * arguments.
 */
package com.dortemex.android.lib.dt.crash;

import android.content.Context;
import android.text.TextUtils;

import com.dortemex.android.lib.dt.core.InitParameter;
import com.dortemex.android.lib.dt.core.callback.ThDtHandleCallBack;
import com.dortemex.android.lib.dt.core.log.DefaultLogger;
import com.dortemex.android.lib.dt.core.log.ThDtLog;
import com.dortemex.android.lib.dt.core.network.HttpTaskManager;
import com.dortemex.android.lib.dt.core.util.ContextUtils;
import com.dortemex.android.lib.dt.core.util.DTConstant;

import java.io.File;
import java.util.List;

import xcrash.CrashOuter;
import xcrash.CustomHandler;
import xcrash.InitParameters;
import xcrash.TombstoneManager;

/**
 * Crash 信息收集管理类
 */
public class ThCrash {

    /**
     * Set by init from InitParameter and never cleared; getAppId returns it.
     */
    public static String mAppId;
    /**
     * Becomes true only as the last step of a successful init, so a rejected init leaves it false
     * and a later call can try again.
     */
    private static boolean initialized;
    private static String channel;
    private static String buildCode;
    private static ThDtHandleCallBack dTHandleCallBack;

    /**
     * Created in init before initXCrash reads it. The same instance is passed as the Java, native
     * and ANR callback.
     */
    private static ExceptionCallbackImp mCallback;

    /**
     * All members are static, so instances are never needed.
     */
    private ThCrash() {

    }


    /**
     * Runs at most once successfully. A repeat call, a null parameter or an empty app id only logs
     * and returns. The fields must be assigned before initXCrash, because it reads buildCode and
     * mCallback.
     */
    public static void init(Context context, InitParameter initParameter) {

        if (initialized) {
            ThDtLog.e("ThCrash", " app is has initialized");
            return;
        }
        if (initParameter == null || TextUtils.isEmpty(initParameter.getAppId())) {
            ThDtLog.e("ThCrash", " app is null");
            return;
        }
        mAppId = initParameter.getAppId();
        channel = initParameter.getChannel();
        buildCode = initParameter.getBuildCode();
        dTHandleCallBack = initParameter.getdTHandleCallBack();
        mCallback = new ExceptionCallbackImp(initParameter.getdTHandleCallBack());
        initXCrash(context);
        reportAppStart(context);
        reportException();
        initialized = true;
    }


    /**
     * initialize Xcrash
     *
     * @param context current context
     */
    private static void initXCrash(Context context) {

        // The rethrow flag is set for Java, native and ANR capture. Each kind keeps at most 10 log
        // files and at most 10 extra thread dumps, chosen by thread name regex: for Java that is
        // the main thread, any "Binder:" thread and any Finalizer thread. Three placeholder files
        // of 512 KB each are requested, and log file maintenance is delayed by 1000 ms.
        CrashOuter.init(context, new InitParameters()
                .setAppVersion(ContextUtils.getAppVersion(context))
                .setBuildCode(buildCode)
                .setJavaRethrow(true)
                .setJavaLogCountMax(10)
                .setJavaDumpAllThreadsWhiteList(new String[]{"^main$", "^Binder:.*", ".*Finalizer.*"})
                .setJavaDumpAllThreadsCountMax(10)
                .setJavaCallback(mCallback)
                .setJavaDumpAllThreads(true)
                .setJavaDumpFds(true)//收集 Java 崩溃时的所有 fd 及其完整状态信息。
                .setNativeRethrow(true)
                .setNativeLogCountMax(10)
                .setNativeDumpAllThreadsWhiteList(
                        new String[]{"^Signal Catcher$", "^Jit thread pool$", ".*(R|r)ender.*", ".*Chrome.*"})
                .setNativeDumpAllThreadsCountMax(10)
                .setNativeCallback(mCallback)
                .setAnrRethrow(true)
                .setAnrLogCountMax(10)
                .setAnrCallback(mCallback)
                .setPlaceholderCountMax(3)
                .setPlaceholderSizeKb(512)
                .setLogFileMaintainDelayMs(1000)
                .setLogger(new DefaultLogger()));
    }


    private static void reportAppStart(Context context) {
        // Tagged "init" so this report can be told apart from the "onStartInit" and "onStart30S"
        // reports sent by ThDataActivityLifecycleCallbacks.
        Report.getInstance().reportAppStart(context, "init");
    }


    private static void reportException() {
        // Runs on HttpTaskManager, not the caller's thread, because it lists tombstone files and
        // reports each one. An exception ends the loop, skips the remaining files, and is only
        // printed.
        HttpTaskManager.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<File> list = TombstoneManager.getAllTombstones();

                    for (File tombstone : list) {
                        Report.getInstance().reportException(tombstone.getAbsolutePath(), null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 触发一个Native Crash
     *
     * @param async catch asynchronous
     */
    public static void testNativeCrash(boolean async) {
        CrashOuter.testNativeCrash(async);
    }

    /**
     * 触发一个Java Crash
     *
     * @param async catch asynchronous
     */
    public static void testJavaCrash(boolean async) throws RuntimeException {
        CrashOuter.testJavaCrash(async);
    }


    /**
     * @param exceptionFilter filter
     */
    public static void setExceptionFilter(String exceptionFilter) {
        // Passes false, so this overload also resets DTConstant.isChangeToCustom.
        setExceptionFilter(exceptionFilter, false);
    }


    /**
     * @param exceptionFilter      filter
     * @param isChangeTriggerLevel the  crashType whether change to custom
     */
    public static void setExceptionFilter(String exceptionFilter, boolean isChangeTriggerLevel) {
        // Before init the filter is dropped, not queued, so callers must set it after init.
        if (!initialized) {
            ThDtLog.i("ThCrashLog", "Can not set exception filter because dt is not initialized");

        } else {
            DTConstant.mExceptionFilter = exceptionFilter;
            // isChangeToCustom is shared with setExceptionRegularFilter, so whichever setter runs
            // last decides the flag for both filters.
            DTConstant.isChangeToCustom = isChangeTriggerLevel;
        }
    }

    /**
     * @param exceptionFilter filter
     */
    public static void setExceptionRegularFilter(String exceptionFilter) {
        // Passes false, which resets the shared isChangeToCustom flag in the same way as
        // setExceptionFilter.
        setExceptionRegularFilter(exceptionFilter, false);
    }


    /**
     * @param exceptionFilter      the exception filter
     * @param isChangeTriggerLevel the  crashType whether change to custom
     */
    public static void setExceptionRegularFilter(String exceptionFilter, boolean isChangeTriggerLevel) {
        if (!initialized) {
            ThDtLog.i("ThCrashLog", "Can not set exception filter because dt is not initialized");

        } else {
            DTConstant.mExceptionRegularFilter = exceptionFilter;
            DTConstant.isChangeToCustom = isChangeTriggerLevel;
        }
    }


    /**
     * @param customLogInfo custom exception info
     */
    public static void reportException(final CustomLogInfo customLogInfo) {
        if (!initialized) {
            ThDtLog.i("ThCrashLog", "Can not reportException because dt is not initialized");
            return;
        }

        // Type and content are both required. The description and JSON object may be missing.
        if (customLogInfo == null
                || TextUtils.isEmpty(customLogInfo.getExceptionType())
                || TextUtils.isEmpty(customLogInfo.getExceptionContent())) {
            ThDtLog.i("ThCrashLog", "Can not reportException because customLogInfo is null");
            return;
        }
        // A type that CrashTypeEnum.isIncluded accepts is rejected, which keeps custom reports
        // apart from the built-in crash types.
        if (CrashTypeEnum.isIncluded(customLogInfo.getExceptionType())) {
            ThDtLog.i("ThCrashLog", "custom exception type should not contain crash type");
            return;
        }
        // Custom reports pass empty strings in the third and fourth slots, which reportCrash fills
        // with description and name. They also pass null for the source map list and put the
        // description last.
        HttpTaskManager.execute(() ->
                CustomHandler.getInstance()
                        .catchException(
                                customLogInfo.getExceptionType()
                                , customLogInfo.getExceptionContent()
                                , ""
                                , ""
                                , null
                                , customLogInfo.getJsonObject()
                                , customLogInfo.getExceptionDes()));

    }

    /**
     * @param customLogInfo custom rn exception info
     * @param mapLists      source list
     */
    public static void reportRNException(final CustomLogInfo customLogInfo, final List<RNSourceMapList> mapLists) {
        if (!initialized) {
            ThDtLog.i("ThCrashLog", "Can not reportRNException because dt is not initialized");
            return;
        }

        if (customLogInfo == null
                || TextUtils.isEmpty(customLogInfo.getExceptionType())
                || TextUtils.isEmpty(customLogInfo.getExceptionContent())) {
            ThDtLog.i("ThCrashLog", "Can not reportRNException because customLogInfo is null");
            return;
        }

        if (CrashTypeEnum.isIncluded(customLogInfo.getExceptionType())) {
            ThDtLog.i("ThCrashLog", "custom exception type should not contain crash type");
            return;
        }

        // Same checks and call as reportException, except that mapLists is passed as the fifth
        // argument.
        HttpTaskManager.execute(() ->

                                        CustomHandler.getInstance().catchException(customLogInfo.getExceptionType()
                                                , customLogInfo.getExceptionContent()
                                                , ""
                                                , ""
                                                , mapLists
                                                , customLogInfo.getJsonObject()
                                                , customLogInfo.getExceptionDes())

        );
    }


    /**
     * @param crashInfoModel crash info
     */
    public static void reportCrash(CrashInfoModel crashInfoModel) {
        if (!initialized) {
            ThDtLog.i("ThCrashLog", "Can not reportCrash because dt is not initialized");
            return;
        }

        // Only type, name and description are required; the stack may be empty. No
        // CrashTypeEnum.isIncluded check is made here, because the type already comes from the
        // enum.
        if (crashInfoModel == null
                || crashInfoModel.getCrashType() == null
                || TextUtils.isEmpty(crashInfoModel.getCrashName())
                || TextUtils.isEmpty(crashInfoModel.getCrashDes())) {
            ThDtLog.i("ThCrashLog", "Can not reportException because crashInfo is null");
            return;
        }

        // The enum's getValue string becomes the type, the stack goes in the content slot, and the
        // description and name fill the third and fourth slots. The map list and trailing
        // description are null.
        HttpTaskManager.execute(() ->
                                        CustomHandler.getInstance().catchException(crashInfoModel.getCrashType().getValue()
                                                , crashInfoModel.getCrashStack()
                                                , crashInfoModel.getCrashDes()
                                                , crashInfoModel.getCrashName()
                                                , null
                                                , crashInfoModel.getJsonObject()
                                                , null)

        );

    }

    /**
     * @param subProcessFilterEnable filter flag
     * @param subProcessToCustomType change type to custom
     */
    public static void setSubProcessFilter(boolean subProcessFilterEnable, String subProcessToCustomType) {

        // Stored in ThCrashConstants only after init; before that the call only logs.
        if (!initialized) {
            ThDtLog.i("ThCrashLog", "Can not set exception filter because dt is not initialized");

        } else {
            ThCrashConstants.mSubProcessFilterEnable = subProcessFilterEnable;
            ThCrashConstants.mSubProcessToCustomType = subProcessToCustomType;
        }
    }


    public static String getUserId() {
        // Null until init runs, or if the InitParameter supplied no callback.
        return dTHandleCallBack != null ? dTHandleCallBack.getUserId() : null;
    }

    public static ThDtHandleCallBack getDtHandleCallBack() {
        return dTHandleCallBack;
    }

    public static String getAppId() {
        return mAppId;
    }

    public static String getChannel() {
        return channel;
    }

    public static String getBuildCode() {
        return buildCode;
    }

}
