// Stand-in for the Valbedor mobile-payment SDK's ReceiverEvent (vendor, not served): one received push, posted to the holder's handler.
package com.valbedor.mobilepayment;

class ReceiverEvent implements Runnable {
    final PushMessageReceiver receiver;

    ReceiverEvent(PushMessageReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
    }
}
