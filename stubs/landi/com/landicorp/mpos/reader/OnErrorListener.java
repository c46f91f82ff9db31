// Stands in for com.landicorp.mpos.reader.OnErrorListener of the Landi reader library.
package com.landicorp.mpos.reader;

public interface OnErrorListener {
    void onError(int errorCode, String message);
}
