/*
 * Handler that passes its callback to the superclass and also stores it so getCallback can return
 * it.
 */
package com.dortemex.mpos.charge.correspond;

import android.os.Handler;

public class MessageGrasp extends Handler {

    Handler.Callback callback;

    public MessageGrasp(Callback callback) {
        super(callback);

        this.callback = callback;
    }

    public Callback getCallback() {
        return callback;
    }

}
