/*
 * Callback pair reporting that a trade completed or failed with an error code.
 */
package com.dortemex.mpos.charge.pos;

public interface OnTradeCompleteListener {
    public void onTradeComplete();
    public void onTradeFaile(String errorCode);
}
