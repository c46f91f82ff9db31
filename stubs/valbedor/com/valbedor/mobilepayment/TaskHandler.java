// Stand-in for the Valbedor mobile-payment SDK's TaskHandler (vendor, not served).
package com.valbedor.mobilepayment;

interface TaskHandler {
    void handle();
}
