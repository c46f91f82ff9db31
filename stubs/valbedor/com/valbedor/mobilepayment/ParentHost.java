// Stand-in for the Valbedor mobile-payment SDK's ParentHost (vendor, not served), called members only:
// runs the tasks' work on its handlers and keeps the items flushed to it.
package com.valbedor.mobilepayment;

import java.util.ArrayList;
import java.util.List;

class ParentHost {
    final List<Object> flushed = new ArrayList<>();

    static void access$10700(ParentHost host, TaskHandler handler) {
        handler.handle();
    }

    static void access$10900(ParentHost host, List list, int position, boolean force) {
        if (force || position >= 0 && position <= host.flushed.size()) {
            host.flushed.addAll(Math.max(0, Math.min(position, host.flushed.size())), list);
        }
    }

    static void access$11300(ParentHost host, List list, boolean force) {
        if (force) {
            host.flushed.clear();
        }
        host.flushed.removeAll(list);
    }
}
