// Stand-in for Tencent Matrix's TraceConfig: which traces run and where their thresholds come from.
package com.tencent.matrix.trace.config;

import com.tencent.mrs.plugin.IDynamicConfig;

public class TraceConfig {

    public IDynamicConfig dynamicConfig;
    public boolean defaultFpsEnable;
    public boolean defaultMethodTraceEnable;
    /**
     * No method in this stub reads the ANR, startup, idle-handler, thread-priority or signal-ANR
     * flags, unlike the library, whose TraceConfig has a getter for each.
     */
    public boolean defaultAnrEnable;
    public boolean defaultStartupEnable;
    public boolean defaultIdleHandlerTraceEnable;
    public boolean defaultMainThreadPriorityTraceEnable;
    public boolean defaultSignalAnrEnable;
    public boolean isDebug;
    public boolean isDevEnv;

    public boolean isFPSEnable() {
        return defaultFpsEnable;
    }

    public boolean isEvilMethodTraceEnable() {
        return defaultMethodTraceEnable;
    }

    public int getEvilThresholdMs() {
        return dynamicConfig == null ? 700 : dynamicConfig.get("clicfg_matrix_trace_evil_method_threshold", 700);
    }

    public float getFpsSampleRate() {
        return dynamicConfig == null ? 1f : dynamicConfig.get("clicfg_matrix_fps_sample_rate", 1f);
    }

    public static class Builder {
        private final TraceConfig config = new TraceConfig();

        public Builder dynamicConfig(IDynamicConfig dynamicConfig) {
            config.dynamicConfig = dynamicConfig;
            return this;
        }

        public Builder enableFPS(boolean enable) {
            config.defaultFpsEnable = enable;
            return this;
        }

        public Builder enableEvilMethodTrace(boolean enable) {
            config.defaultMethodTraceEnable = enable;
            return this;
        }

        public Builder enableAnrTrace(boolean enable) {
            config.defaultAnrEnable = enable;
            return this;
        }

        public Builder enableStartup(boolean enable) {
            config.defaultStartupEnable = enable;
            return this;
        }

        public Builder enableIdleHandlerTrace(boolean enable) {
            config.defaultIdleHandlerTraceEnable = enable;
            return this;
        }

        public Builder enableMainThreadPriorityTrace(boolean enable) {
            config.defaultMainThreadPriorityTraceEnable = enable;
            return this;
        }

        public Builder enableSignalAnrTrace(boolean enable) {
            config.defaultSignalAnrEnable = enable;
            return this;
        }

        public Builder isDebug(boolean isDebug) {
            config.isDebug = isDebug;
            return this;
        }

        public Builder isDevEnv(boolean isDevEnv) {
            config.isDevEnv = isDevEnv;
            return this;
        }

        public TraceConfig build() {
            return config;
        }
    }
}
