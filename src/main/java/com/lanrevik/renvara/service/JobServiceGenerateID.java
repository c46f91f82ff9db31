package com.lanrevik.renvara.service;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands each JobIntentService of the app its own job id.
 */
public final class JobServiceGenerateID {
    public static final JobServiceGenerateID INSTANCE = new JobServiceGenerateID();
    private final AtomicInteger nextId = new AtomicInteger(1000);

    private JobServiceGenerateID() {
    }

    public int getServiceID() {
        return nextId.incrementAndGet();
    }
}
