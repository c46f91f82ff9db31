package com.dortemex.android.lib.dt.oom;

/**
 * OOM monitor thresholds, from InitParameter or the stored "memory" section.
 */
public class ThOOMConfig {
    public boolean isOn;
    public long interval;
    public int threadThreshold;
    public int FDThreshold;
    public int VSSThreshold;
    public double heapRatio;
}
