/*
 * Runnable that passes its captured host, list and force flag to ParentHost.access$11300.
 */
package com.valbedor.mobilepayment;

import java.util.List;

class ListClearTask implements Runnable {
    final ParentHost host;
    final List pending;
    final boolean force;
    final boolean clearAfter;

    ListClearTask(ParentHost parentHost, List list, boolean forceClear, boolean clearOnSkip) {
        host = parentHost;
        pending = list;
        force = forceClear;
        clearAfter = clearOnSkip;
    }

    @Override
    public void run() {
        ParentHost.access$11300(host, pending, force);
        // The clear runs after the call, so the callee still sees every element, and the list is
        // emptied only when clearAfter was set.
        if (clearAfter) {
            pending.clear();
        }
    }
}
