package com.dortemex.android.lib.dt;

import com.google.gson.JsonObject;

import java.util.List;

import server.Backend;

/**
 * Waits for the stand-in server to hold what the code under test sends from its worker threads.
 */
public final class Await {

    private Await() {
    }

    /**
     * Row number index of the table once it exists, waiting up to the timeout; null when it never came.
     */
    public static JsonObject row(Backend backend, String table, int index, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        List<JsonObject> rows = backend.table(table);
        while (rows.size() <= index && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        return rows.size() > index ? rows.get(index) : null;
    }

    /**
     * Waits for a row to be changed by a later request: until it has the field.
     */
    public static boolean field(JsonObject row, String field, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!row.has(field) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        return row.has(field);
    }
}
