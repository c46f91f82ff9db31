// Stands in for com.landicorp.mpos.allinpay.reader.model.MPosAIPGetPANParameter of the Landi reader library (called members only).
package com.landicorp.mpos.allinpay.reader.model;

import java.util.*;

public class MPosAIPGetPANParameter {
    private Boolean forceSwipe;

    public Boolean getForceSwipe() { return forceSwipe; }
    public void setForceSwipe(Boolean forceSwipe) { this.forceSwipe = forceSwipe; }
}
