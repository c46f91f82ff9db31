// Stands in for com.landicorp.mpos.allinpay.reader.model.MPosAIPSelectApplicationResult of the Landi reader library (called members only).
package com.landicorp.mpos.allinpay.reader.model;

import java.util.*;

public class MPosAIPSelectApplicationResult {
    private SelectApplication result;
    private List<MPosAIPCandidateAID> aids;

    public SelectApplication getResult() { return result; }
    public void setResult(SelectApplication result) { this.result = result; }
    public List<MPosAIPCandidateAID> getAids() { return aids; }
    public void setAids(List<MPosAIPCandidateAID> aids) { this.aids = aids; }

    public enum SelectApplication { SELECT_COMPLETE, SELECT_MANUAL, IC_CARD_FALLBACK }
}
