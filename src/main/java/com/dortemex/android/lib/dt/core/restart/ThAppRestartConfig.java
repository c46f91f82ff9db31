package com.dortemex.android.lib.dt.core.restart;

/**
 * The stored "appRestart" section. Times are in seconds; 0 means no restart for that case.
 */
public class ThAppRestartConfig {
    public boolean isOn;
    public int backGroundTime;
    public int lowMenoryAndBackGroundTime;
}
