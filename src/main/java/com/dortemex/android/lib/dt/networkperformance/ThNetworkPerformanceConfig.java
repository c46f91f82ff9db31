package com.dortemex.android.lib.dt.networkperformance;

/**
 * The stored "networkPerformance" section.
 */
public class ThNetworkPerformanceConfig {
    public boolean isOn;
    public double networkMonitorRate;
}
