/*
 * Carries the settings the network layer reads: version and device strings, a debug flag and
 * OkHttp connection tuning. Values are gathered through the nested Builder's chained setters and
 * copied into a new instance by builder(). Outside this class the values are exposed only through
 * getters. Any setter that is never called leaves its field at the Java default: null for strings,
 * 0 for ints and false for booleans.
 */
package com.dortemex.android.platform.network;

public class NetworkParams {

    String apiVersion;// 接口版本
    String appVersion;// 版本号
    String umengChannel;
    String deviceId;
    String userAgent;
    String currentOperatorInfoWithVersion;//运营版本
    boolean isDebug;
    boolean isCanInterceptData;
    /**
     * OkHttp 最大空闲连接数
     */
    private int okHttpMaxIdleConnections;

    /**
     * OkHttp 保持活动连接的秒数
     */
    private int okHttpKeepAliveDurationSeconds;

    /**
     * Stored exactly as given with no range check, so a zero or negative value passes straight
     * through to getOkHttpRetryCount.
     */
    private int okHttpRetryCount;
    /**
     * Holds the builder's value unchanged, and is 0 when setOkHttpPingIntervalSeconds is never
     * called.
     */
    private int okHttpPingIntervalSeconds;
    private boolean firstUseIpv4;

    public String getApiVersion() {
        return apiVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getUmengChannel() {
        return umengChannel;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getCurrentOperatorInfoWithVersion() {
        return currentOperatorInfoWithVersion;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public boolean isCanInterceptData() {
        return isCanInterceptData;
    }

    public int getOkHttpMaxIdleConnections() {
        return okHttpMaxIdleConnections;
    }

    public int getOkHttpKeepAliveDurationSeconds() {
        return okHttpKeepAliveDurationSeconds;
    }

    public int getOkHttpPingIntervalSeconds() {
        return okHttpPingIntervalSeconds;
    }

    public int getOkHttpRetryCount() {
        return okHttpRetryCount;
    }

    public boolean isFirstUseIpv4() {
        return firstUseIpv4;
    }

    /**
     * Copies the builder's fields one by one, except isCanInterceptData, so later setter calls on
     * the same Builder do not change an instance that was already built.
     */
    public NetworkParams(Builder builder) {
        apiVersion = builder.apiVersion;
        appVersion = builder.appVersion;
        umengChannel = builder.umengChannel;
        deviceId = builder.deviceId;
        userAgent = builder.userAgent;
        currentOperatorInfoWithVersion = builder.currentOperatorInfoWithVersion;
        isDebug = builder.isDebug;
        okHttpMaxIdleConnections = builder.okHttpMaxIdleConnections;
        okHttpKeepAliveDurationSeconds = builder.okHttpKeepAliveDurationSeconds;
        okHttpPingIntervalSeconds = builder.okHttpPingIntervalSeconds;
        okHttpRetryCount = builder.okHttpRetryCount;
        firstUseIpv4 = builder.firstUseIpv4;
    }

    public static class Builder {
        public Builder() {
        }

        /**
         * Package-private, so only code in this package can seed a builder from existing params.
         * It copies the six string fields and the debug flag; the OkHttp settings and firstUseIpv4
         * start at 0 and false.
         */
        Builder(NetworkParams networkParams) {
            apiVersion = networkParams.apiVersion;
            appVersion = networkParams.appVersion;
            umengChannel = networkParams.umengChannel;
            deviceId = networkParams.deviceId;
            userAgent = networkParams.userAgent;
            currentOperatorInfoWithVersion = networkParams.currentOperatorInfoWithVersion;
            isDebug = networkParams.isDebug;

        }

        String apiVersion;// 接口版本
        String appVersion;// 版本号
        String umengChannel;
        String deviceId;
        String userAgent;
        String currentOperatorInfoWithVersion;
        boolean isDebug;

        /**
         * OkHttp 最大空闲连接数
         */
        private int okHttpMaxIdleConnections;

        /**
         * OkHttp 保持活动连接的秒数
         */
        private int okHttpKeepAliveDurationSeconds;

        private int okHttpRetryCount;
        private int okHttpPingIntervalSeconds;
        private boolean firstUseIpv4;

        /**
         * Each setter returns this same Builder so calls can be chained, and setting a field twice
         * keeps the last value.
         */
        public Builder setApiVersion(String apiVersion) {
            this.apiVersion = apiVersion;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder setUmengChannel(String umengChannel) {
            this.umengChannel = umengChannel;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public Builder setCurrentOperatorInfoWithVersion(String currentOperatorInfoWithVersion) {
            this.currentOperatorInfoWithVersion = currentOperatorInfoWithVersion;
            return this;
        }

        public Builder setDebug(boolean debug) {
            isDebug = debug;
            return this;
        }

        /**
         * No check is made against okHttpKeepAliveDurationSeconds or any other field; each value
         * is stored independently.
         */
        public Builder setOkHttpMaxIdleConnections(int okHttpMaxIdleConnections) {
            this.okHttpMaxIdleConnections = okHttpMaxIdleConnections;
            return this;
        }

        public Builder setOkHttpKeepAliveDurationSeconds(int okHttpKeepAliveDurationSeconds) {
            this.okHttpKeepAliveDurationSeconds = okHttpKeepAliveDurationSeconds;
            return this;
        }

        public Builder setOkHttpPingIntervalSeconds(int okHttpPingIntervalSeconds) {
            this.okHttpPingIntervalSeconds = okHttpPingIntervalSeconds;
            return this;
        }

        public Builder setOkHttpRetryCount(int okHttpRetryCount) {
            this.okHttpRetryCount = okHttpRetryCount;
            return this;
        }

        public Builder setFirstUseIpv4(boolean firstUseIpv4) {
            this.firstUseIpv4 = firstUseIpv4;
            return this;
        }

        /**
         * Performs the build step despite its name. Each call returns a fresh NetworkParams, so
         * one Builder can build, have its retry count changed, and build again to give two
         * independent instances.
         */
        public NetworkParams builder() {
            return new NetworkParams(this);
        }

    }
}
