/*
 * Answers the Matrix trace plugin's config lookups from a ThTraceConfig: the slow-method threshold
 * and the FPS sample rate come from it, and every other key or value type returns the caller's
 * default.
 */
package com.dortemex.android.lib.dt.trace;

import android.util.Log;

import com.tencent.mrs.plugin.IDynamicConfig;

public class DynamicConfigImp implements IDynamicConfig {

    private ThTraceConfig mThTraceConfig;

    public DynamicConfigImp(ThTraceConfig mThTraceConfig) {
        this.mThTraceConfig = mThTraceConfig;
    }

    /**
     * 动态配置，比如卡顿方法耗时阈值
     */
    @Override
    public int get(String key, int defStr) {
        // Only the slow-method threshold key is answered here; with a null config the default is
        // returned instead.
        if (ExptEnum.clicfg_matrix_trace_evil_method_threshold.name().equals(key)) {
            if (mThTraceConfig != null) {
                return mThTraceConfig.slowFunction;
            }
        }
        return defStr;
    }

    @Override
    public float get(String key, float defStr) {
        if ("clicfg_matrix_fps_sample_rate".equals(key)) {
            if (mThTraceConfig != null) {
                Log.i("FrameTracer", (float) mThTraceConfig.sampleRate + "");
                // A configured rate of zero falls back to 0.2f; otherwise the double rate is
                // narrowed to float, e.g. 0.5 gives 0.5f.
                return mThTraceConfig.sampleRate == 0 || mThTraceConfig.sampleRate == Double.NaN ? 0.2f : (float) mThTraceConfig.sampleRate;
            }
        }
        return defStr;
    }

    @Override
    public long get(String key, long defStr) {
        return defStr;
    }

    @Override
    public boolean get(String key, boolean defStr) {
        return defStr;
    }

    @Override
    public String get(String key, String defStr) {
        return defStr;
    }

}
