/*
 * Holds the logging library's settings in one process-wide instance: plain fields for paths and
 * for size and age limits, set through Builder.build, and a remote JSON config that drives isOn
 * and the log-level queries. initConfig first loads the config last cached in preferences, or a
 * built-in default, and then asks Report for a fresh copy. On a reply it caches that copy and the
 * interval, and whatever the outcome it starts ZiyaCommanHandler. ThZiyaSharepeferenceManager.init
 * must run before initConfig or the interval methods, since they read through it. Until initConfig
 * runs the config is null, so isOn reports false.
 */
package com.dortemex.android.lib.logbest.config;

import android.text.TextUtils;

import com.dortemex.android.lib.logbest.ZiyaCommanHandler;
import com.dortemex.android.lib.logbest.ZiyaCommon;
import com.dortemex.android.lib.logbest.ZiyaLog;
import com.dortemex.android.lib.logbest.ZiyaLogLevel;
import com.dortemex.android.lib.logbest.callback.IGetConfigCallBack;
import com.dortemex.android.lib.logbest.network.Report;

import org.json.JSONException;
import org.json.JSONObject;

public class ZiyaConfig {

    /**
     * Set by build from the Builder's tag, which defaults to APP_MERCHANT.
     */
    public String TAG;
    /**
     * 日志引擎最大缓存大小
     */
    public long mMaxFile = 10 * 1024 * 1024L;
    /**
     * 单个日志文件默认大小限制
     */
    private static final long DEFAULT_FILE_SIZE = 10 * 1024 * 1024L;
    /**
     * 日志引擎内部保存的最大天数
     */
    public long mDay = 7 * 24 * 60 * 60 * 1000L;

    /**
     * 最大缓存队列大小
     */
    public long mMaxQueue = 500L;

    /**
     * 日志引擎加密密钥
     */
    public byte[] mEncryptKey16;
    /**
     * 日志引擎加密偏移
     */
    public byte[] mEncryptIv16;
    /**
     * 初始化是日志引擎本地缓存文件路径
     */
    public String mCachePath;
    /**
     * 日志文件保存路径
     */
    public String mPathPath;
    /**
     * 是否测试环境
     */
    public boolean isWork = false;
    /**
     * 最小的SD卡可用空间
     */
    public long mMinSDCard = 50 * 1024 * 1024L;
    /**
     * 单例
     */
    private static ZiyaConfig mThLoganConfig;
    /**
     * appId
     */
    public String appId;

    /**
     * Copied from the Builder by build with no check applied.
     */
    public String deviceId;
    /**
     * 默认缓存队列大小
     */
    private static final int DEFAULT_QUEUE = 500;
    /**
     * Set by build from Builder.setDebug, and false when that is never called.
     */
    public boolean debug = false;
    private static final long DEFAULT_MIN_SDCARD_SIZE = 50 * 1024 * 1024L;
    private static final long DEFAULT_DAY = 7 * 24 * 60 * 60 * 1000L;
    /**
     * M and DAYS are the units Builder multiplies by: one mebibyte in bytes (1048576) and one day
     * in milliseconds (86400000).
     */
    private static final long M = 1024 * 1024L;
    private static final long DAYS = 24 * 60 * 60 * 1000L;


    /**
     * Null until initConfig assigns it, and the isOn and level getters fall back to fixed values
     * while it is null.
     */
    private JSONObject configJSONObject;

    /**
     * Preference keys for the interval, stored as a decimal string, and for the cached config JSON
     * text.
     */
    private static final String TH_ZIYA_USER_COMMAND_TIMEUNIT = "th_ziya_user_command_timeunit";
    private static final String TH_ZIYA_CONFIG_KEY = "th_ziya_config_key";

    private ZiyaConfig() {
    }

    public static ZiyaConfig getInstance() {
        // The outer test skips the lock once the instance exists, and the inner test stops two
        // threads that both saw null from creating two instances.
        if (mThLoganConfig == null) {
            synchronized (ZiyaConfig.class) {
                if (mThLoganConfig == null) {
                    mThLoganConfig = new ZiyaConfig();
                }
            }
        }
        return mThLoganConfig;
    }

    public void initConfig() {
        try {
            // getData returns an empty string for a missing key, and parsing that throws
            // JSONException, so a first run lands in the default branch below; a corrupted cached
            // string does the same.
            configJSONObject = new JSONObject(ThZiyaSharepeferenceManager.getInstance().getData(TH_ZIYA_CONFIG_KEY));
        } catch (JSONException e) {
            try {
                // 使用默认配置
                configJSONObject = new JSONObject();
                // This default stays in force until the server answers, and its Debug level is
                // what both level getters read meanwhile.
                configJSONObject.put("isOn", true);
                configJSONObject.put("level", "Debug");
                configJSONObject.put("logExpireTime", 7);
                configJSONObject.put("max", 100);
                configJSONObject.put("noWifiUploadSize", 10);
                configJSONObject.put("singleFileMax", 10);
            } catch (Exception je) {
            }
        }
        // The reply arrives later through the callback, so the cached or default config stays in
        // effect until then.
        Report.getInstance().getZiyaConfig(ZiyaCommon.getContext(), new IGetConfigCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    // Expects the reply shaped as {data:{config:{...}}}. A missing key throws
                    // before the assignment and is caught below, which leaves the earlier config
                    // in place.
                    JSONObject config = object.getJSONObject("data").getJSONObject("config");
                    configJSONObject = config;

                    ThZiyaSharepeferenceManager.getInstance().apply(TH_ZIYA_CONFIG_KEY, config.toString());
                    // commit writes the interval synchronously before start is called, and a reply
                    // without timeInterval stores 3600.
                    ThZiyaSharepeferenceManager.getInstance().commit(TH_ZIYA_USER_COMMAND_TIMEUNIT, config.optString("timeInterval", "3600"));
                    ZiyaCommanHandler.getInstance().start();
                } catch (Exception e) {
                    // A malformed reply still starts the handler, using the config already held.
                    ZiyaCommanHandler.getInstance().start();
                }
            }

            @Override
            public void onFailed(int code, String errMsg) {
                // The message includes the config still in force, whether cached or default.
                ZiyaLog.w("获取日志回捞配置失败,使用默认配置：" + configJSONObject.toString(), 3, "Error");
                ZiyaCommanHandler.getInstance().start();
            }
        });

    }

    public Long getTimeInterval() {
        // Returns the value stored by initConfig or setTimeInterval, or 3600 when absent. A stored
        // string that is not a decimal long makes Long.parseLong throw NumberFormatException.
        return Long.parseLong(ThZiyaSharepeferenceManager.getInstance().getData(TH_ZIYA_USER_COMMAND_TIMEUNIT, "3600"));
    }

    public void setTimeInterval(long time) {
        // A later successful initConfig reply replaces this value with the server's interval or
        // 3600.
        ThZiyaSharepeferenceManager.getInstance().commit(TH_ZIYA_USER_COMMAND_TIMEUNIT, time + "");
    }

    /**
     * build always sets the key and IV, so after it validity depends only on both paths having
     * been given to the Builder.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(mCachePath) && !TextUtils.isEmpty(mPathPath) && mEncryptKey16 != null && mEncryptIv16 != null;
    }

    /**
     * 是否开启日志记录
     *
     * @return boolean
     */
    public boolean isOn() {
        // A null config (before initConfig) means off; otherwise a missing isOn key means on.
        return configJSONObject != null ? configJSONObject.optBoolean("isOn", true) : false;
    }

    /**
     * 日志打印等级
     *
     * @return level
     */
    public int getMinPrintLogLevel() {
        // Reads the same level key as minLogLevel, so only the fallbacks differ: Warn when the key
        // is absent, and 3 when there is no config.
        return configJSONObject != null ? ZiyaLogLevel.valueOfLogLevel(configJSONObject.optString("level", "Warn")) : 3;
    }

    /**
     * 最小的可记录的日志
     *
     * @return level
     */
    public int minLogLevel() {
        // Falls back to Debug when the key is absent, or to 2 without a config.
        return configJSONObject != null ? ZiyaLogLevel.valueOfLogLevel(configJSONObject.optString("level", "Debug")) : 2;
    }

    private void setCachePath(String cachePath) {
        this.mCachePath = cachePath;
    }

    private void setPathPath(String pathPath) {
        this.mPathPath = pathPath;
    }

    private void setMaxFile(long maxFile) {
        this.mMaxFile = maxFile;
    }

    private void setDay(long day) {
        this.mDay = day;
    }

    private void setWork(boolean work) {
        isWork = work;
    }

    private void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * 辅助类
     */
    public static final class Builder {

        /**
         * The paths stay null unless set, which leaves isValid false after build.
         */
        String mPath;
        String mCachePath;

        String deviceId;

        boolean isWork;
        /**
         * These defaults equal the outer class's field defaults, so an option left unset keeps the
         * same value after build.
         */
        long mMaxFile = DEFAULT_FILE_SIZE;
        long mDay = DEFAULT_DAY;
        String appId;
        String tag;
        boolean debug = false;
        long mMinSDCard = DEFAULT_MIN_SDCARD_SIZE;


        public Builder() {
            tag = "APP_MERCHANT";
        }

        public Builder setCachePath(String path) {
            mCachePath = path;
            return this;
        }

        public Builder setPath(String path) {
            mPath = path;
            return this;
        }

        public Builder setMaxFile(long mMaxFile) {
            // Takes mebibytes: setMaxFile(10) stores 10 * 1048576 = 10485760 bytes.
            this.mMaxFile = mMaxFile * M;
            return this;
        }

        public Builder setDay(long day) {
            // Takes days: setDay(7) stores 7 * 86400000 = 604800000 milliseconds, which equals the
            // default.
            this.mDay = day * DAYS;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setWork(boolean work) {
            isWork = work;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setMinSDCard(long space) {
            // Unlike setMaxFile and setDay, the value is stored as given, with no unit scaling.
            this.mMinSDCard = space;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public ZiyaConfig build() {
            // Fills the shared singleton rather than a new object, so each call overwrites the
            // fields it sets for every holder of getInstance(); mMaxQueue and is86 are left
            // untouched.
            ZiyaConfig config = ZiyaConfig.getInstance();

            config.setCachePath(mCachePath);
            config.setPathPath(mPath);
            config.setMaxFile(mMaxFile);
            config.setMinSDCard(mMinSDCard);
            config.setDay(mDay);
            // The key and IV are set to the same fixed 16-byte value whatever the Builder holds.
            config.setEncryptKey16("0123456789012345".getBytes());
            config.setEncryptIV16("0123456789012345".getBytes());

            config.setWork(isWork);
            config.setAppId(appId);

            config.debug = debug;
            config.deviceId = deviceId;
            config.TAG = tag;

            return config;
        }
    }


    public boolean is86() {
        return is86;
    }

    /**
     * Defaults to true and changes only through setIs86; build does not touch it.
     */
    private boolean is86 = true;

    public void setIs86(boolean is86) {
        this.is86 = is86;
    }

    private void setEncryptKey16(byte[] encryptKey16) {
        this.mEncryptKey16 = encryptKey16;
    }

    private void setEncryptIV16(byte[] encryptIV16) {
        this.mEncryptIv16 = encryptIV16;
    }

    private void setMinSDCard(long minSDCard) {
        this.mMinSDCard = minSDCard;
    }
}
