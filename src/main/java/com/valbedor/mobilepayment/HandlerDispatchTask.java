/*
 * Runnable that, when executed, passes its captured ParentHost and TaskHandler to
 * ParentHost.access$10700.
 */
package com.valbedor.mobilepayment;

class HandlerDispatchTask implements Runnable {
    final ParentHost host;
    final TaskHandler handler;

    HandlerDispatchTask(ParentHost parentHost, TaskHandler taskHandler) {
        host = parentHost;
        handler = taskHandler;
    }

    @Override
    public void run() {
        ParentHost.access$10700(host, handler);
    }
}
