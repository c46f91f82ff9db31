// Stands in for com.landicorp.mpos.reader.model.MPosTusnInfo of the Landi reader library (called members only).
package com.landicorp.mpos.reader.model;

import java.util.*;

public class MPosTusnInfo {
    private boolean supportTusn;
    private String tusn;
    private String tusnEnc;

    public boolean isSupportTusn() { return supportTusn; }
    public void setSupportTusn(boolean supportTusn) { this.supportTusn = supportTusn; }
    public String getTusn() { return tusn; }
    public void setTusn(String tusn) { this.tusn = tusn; }
    public String getTusnEnc() { return tusnEnc; }
    public void setTusnEnc(String tusnEnc) { this.tusnEnc = tusnEnc; }
}
