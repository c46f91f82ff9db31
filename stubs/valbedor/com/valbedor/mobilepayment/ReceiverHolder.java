// Stand-in for the Valbedor mobile-payment SDK's ReceiverHolder (vendor, not served): the handler push events go to.
package com.valbedor.mobilepayment;

import android.os.Handler;

class ReceiverHolder {
    Handler eventHandler;
}
