// Stands in for com.landicorp.mpos.network.SSLSocketOperator of the Landi reader library (called members only).
package com.landicorp.mpos.network;

import java.util.*;

public class SSLSocketOperator {
    private ReaderSocketBase socketOperatorListener;

    public ReaderSocketBase getSocketOperatorListener() { return socketOperatorListener; }
    public void setSocketOperatorListener(ReaderSocketBase socketOperatorListener) { this.socketOperatorListener = socketOperatorListener; }
}
