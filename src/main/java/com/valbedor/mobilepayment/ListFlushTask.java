/*
 * Runnable that passes its captured host, list, position and force flag to
 * ParentHost.access$10900.
 */
package com.valbedor.mobilepayment;

import java.util.List;

class ListFlushTask implements Runnable {
    final ParentHost host;
    final List pending;
    final int position;
    final boolean force;
    final boolean clearAfter;

    ListFlushTask(ParentHost parentHost, List list, int pos, boolean forceFlush, boolean clearOnSkip) {
        host = parentHost;
        pending = list;
        position = pos;
        force = forceFlush;
        clearAfter = clearOnSkip;
    }

    @Override
    public void run() {
        ParentHost.access$10900(host, pending, position, force);
        // The list is emptied only after the call, and only when clearAfter was set, so the callee
        // always receives the full list.
        if (clearAfter) {
            pending.clear();
        }
    }
}
