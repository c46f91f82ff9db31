// Stand-in for the UnionPay control SDK's UPQuerySEPayInfoCallback (vendor jar, not on Maven Central).
package com.unionpay;

import android.os.Bundle;

public interface UPQuerySEPayInfoCallback {
    void onResult(String seName, String seType, int cardNum, Bundle reserved);

    void onError(String seName, String seType, String errorCode, String errorDesc);
}
