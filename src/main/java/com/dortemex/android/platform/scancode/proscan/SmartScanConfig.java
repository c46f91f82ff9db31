/*
 * Immutable set of scan-screen options, built through the nested Builder. Callers chain the
 * Builder setters, each of which returns the same Builder, and then call build(). build() copies
 * every Builder field into the final fields of a new config, so later Builder changes never reach
 * configs already built. createDefault() is build() with no setters applied.
 */
package com.dortemex.android.platform.scancode.proscan;

public class SmartScanConfig {
    // 基础配置
    private final boolean showManualInputButton;
    private final boolean enableMultiCode;
    private final long timeout;
    private final String title;

    // 音效和震动
    private final boolean enableVibration;
    private final boolean enableSound;

    private final boolean showFlashlightButton;
    private final boolean showAlbumButton;
    private final boolean autoReturnMultiCode;
    /**
     * Holds whatever value the Builder had at build(). Unless it was overridden, that is the
     * epoch-millisecond time at which the Builder was constructed.
     */
    private final long startScanTime;
    // 神策埋点配置
    private final boolean autoTrackSensorBury;

    // DT上报配置
    private final boolean autoReportDt;

    /**
     * Reachable only through Builder.build(). Adding an option therefore means adding a field
     * here, a Builder field with its setter, and a copy line in this constructor.
     */
    private SmartScanConfig(Builder builder) {
        this.showManualInputButton = builder.showManualInputButton;
        this.enableMultiCode = builder.enableMultiCode;
        this.timeout = builder.timeout;
        this.title = builder.title;
        this.enableVibration = builder.enableVibration;
        this.enableSound = builder.enableSound;
        this.showFlashlightButton = builder.showFlashlightButton;
        this.showAlbumButton = builder.showAlbumButton;
        this.autoReturnMultiCode = builder.autoReturnMultiCode;
        this.startScanTime = builder.startScanTime;
        this.autoTrackSensorBury = builder.autoTrackSensorBury;
        this.autoReportDt = builder.autoReportDt;
    }

    // Getter 方法
    public boolean isShowManualInputButton() { return showManualInputButton; }
    public boolean isEnableMultiCode() { return enableMultiCode; }
    public long getTimeout() { return timeout; }
    public String getTitle() { return title; }
    public boolean isEnableVibration() { return enableVibration; }
    public boolean isEnableSound() { return enableSound; }
    public boolean isShowFlashlightButton() { return showFlashlightButton; }
    public boolean isShowAlbumButton() { return showAlbumButton; }
    public boolean isAutoReturnMultiCode() { return autoReturnMultiCode; }
    public long getStartScanTime() { return startScanTime; }
    public boolean isAutoTrackSensorBury() { return autoTrackSensorBury; }
    public boolean isAutoReportDt() { return autoReportDt; }

    // Builder 模式
    public static class Builder {
        private boolean showManualInputButton = false;
        private boolean enableMultiCode = false;
        /**
         * Stored exactly as given. No unit is applied and no range is checked, so zero or negative
         * values pass through unchanged.
         */
        private long timeout = 30;
        private String title = "扫码";
        private boolean enableVibration = true;
        private boolean enableSound = true;
        private boolean showFlashlightButton = true;
        private boolean showAlbumButton = false;
        private boolean autoReturnMultiCode = true;
        /**
         * Evaluated when each Builder is constructed, not at build(). A Builder created at time t
         * and built 5000 ms later still carries t.
         */
        private long startScanTime =System.currentTimeMillis();
        // 控制是否自动埋点，默认true
        private boolean autoTrackSensorBury = true;
        // 控制是否自动上报dt，默认true
        private boolean autoReportDt = true;


        public Builder setShowManualInputButton(boolean show) {
            this.showManualInputButton = show;
            return this;
        }

        public Builder setEnableMultiCode(boolean enable) {
            this.enableMultiCode = enable;
            return this;
        }

        public Builder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        /**
         * Null is accepted without a check; toString then prints title='null'.
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setEnableVibration(boolean enable) {
            this.enableVibration = enable;
            return this;
        }

        public Builder setEnableSound(boolean enable) {
            this.enableSound = enable;
            return this;
        }

        public Builder setShowFlashlightButton(boolean show) {
            this.showFlashlightButton = show;
            return this;
        }

        public Builder setShowAlbumButton(boolean show) {
            this.showAlbumButton = show;
            return this;
        }

        public Builder setAutoReturnMultiCode(boolean auto) {
            this.autoReturnMultiCode = auto;
            return this;
        }

        /**
         * Returns void, so it cannot sit inside a setter chain. Call it as a separate statement
         * before build().
         */
        public void setStartScanTime(long startScanTime) {
            this.startScanTime = startScanTime;
        }

        public Builder setAutoTrackSensorBury(boolean autoTrack) {
            this.autoTrackSensorBury = autoTrack;
            return this;
        }

        public Builder setAutoReportDt(boolean autoReport) {
            this.autoReportDt = autoReport;
            return this;
        }

        /**
         * Can be called repeatedly. Each call returns an independent config holding the Builder's
         * current values.
         */
        public SmartScanConfig build() {
            return new SmartScanConfig(this);
        }
    }

    // 默认配置工厂
    public static SmartScanConfig createDefault() {
        // Yields manual input off, multi-code off, timeout 30, the default title, vibration and
        // sound on, flashlight button shown, album button hidden, auto return on, and both
        // tracking flags on.
        return new SmartScanConfig.Builder().build();
    }

    @Override
    public String toString() {
        // Lists every option except startScanTime, so two configs that differ only in start time
        // print the same text.
        return "SmartScanConfig{" +
                "showManualInputButton=" + showManualInputButton +
                ", enableMultiCode=" + enableMultiCode +
                ", timeout=" + timeout +
                ", title='" + title + '\'' +
                ", enableVibration=" + enableVibration +
                ", enableSound=" + enableSound +
                ", showFlashlightButton=" + showFlashlightButton +
                ", showAlbumButton=" + showAlbumButton +
                ", autoReturnMultiCode=" + autoReturnMultiCode +
                ", autoTrackSensorBury=" + autoTrackSensorBury +
                ", autoReportDt=" + autoReportDt +
                '}';
    }
}
