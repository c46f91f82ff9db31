// Stand-in for HMS ScanKit's HmsScanResult: a state code and the codes found.
package com.huawei.hms.ml.scan;

public class HmsScanResult {
    public final int state;
    public final HmsScan[] hmsScans;

    public HmsScanResult(int state, HmsScan[] hmsScans) {
        this.state = state;
        this.hmsScans = hmsScans;
    }

    public HmsScan[] getHmsScans() {
        return hmsScans;
    }
}
