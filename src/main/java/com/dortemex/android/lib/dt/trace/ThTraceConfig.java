package com.dortemex.android.lib.dt.trace;

/**
 * The stored "fpsAndSlowFunction" section: slowFunction is the slow-method threshold in ms,
 * sampleRate the FPS sample rate.
 */
public class ThTraceConfig {
    public boolean isOn;
    public int slowFunction;
    public double sampleRate;
}
