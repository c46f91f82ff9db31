// Stands in for com.landicorp.mpos.reader.model.MPosSelectApplicationResult of the Landi reader library (called members only).
package com.landicorp.mpos.reader.model;

import java.util.*;

public class MPosSelectApplicationResult {
    private List<MPosCandidateAID> aids;
    private SelectApplication result;

    public List<MPosCandidateAID> getAids() { return aids; }
    public void setAids(List<MPosCandidateAID> aids) { this.aids = aids; }
    public SelectApplication getResult() { return result; }
    public void setResult(SelectApplication result) { this.result = result; }

    public enum SelectApplication { SELECT_COMPLETE, SELECT_MANUAL, IC_CARD_FALLBACK }
}
