/*
 * Callback for the last-trade query: the request result with its parsed answer, a failure to open,
 * or an error code with its message.
 */
package com.norvedex.listener;

import com.norvedex.core.model.LastQuertTraceReponse;
import com.norvedex.membership.dao.MemberShip.RequestResult;

/**
 * Answer of the last-trade query (MemberShip.qursyLastTrace).
 */
public interface LastFlowingListener {
    void onLastFlowingResult(RequestResult result, LastQuertTraceReponse response);

    void onOpenFail();

    void onError(int errorCode, String errorMsg);
}
