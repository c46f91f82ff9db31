/*
 * Collects the shared HTTP settings on a builder: with wraps a client, the setters chain, and into
 * publishes the object through a volatile static field. getInstance throws until into has run.
 * Afterwards it returns that same object, so setters called on it later still change what
 * getInstance returns.
 */
package com.dortemex.android.lib.tigertalk.http;

import com.dortemex.android.lib.tigertalk.http.config.IRequestHandler;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * The shared request settings: client, server, global headers and the response handler; {@link #into()} makes them current.
 */
public final class EasyConfig {
    private static volatile EasyConfig sConfig;

    private final OkHttpClient mClient;
    private String mServer;
    private IRequestHandler mHandler;
    private final Map<String, String> mHeaders = new LinkedHashMap<>();
    /**
     * Logging is off by default, and the tag defaults to EasyHttp.
     */
    private boolean mLogEnabled;
    private String mLogTag = "EasyHttp";

    private EasyConfig(OkHttpClient client) {
        mClient = client;
    }

    public static EasyConfig with(OkHttpClient client) {
        return new EasyConfig(client);
    }

    public static EasyConfig getInstance() {
        if (sConfig == null) {
            throw new IllegalStateException("EasyConfig has not been initialized");
        }
        return sConfig;
    }

    public EasyConfig setLogEnabled(boolean enabled) {
        mLogEnabled = enabled;
        return this;
    }

    public EasyConfig setLogTag(String tag) {
        mLogTag = tag;
        return this;
    }

    public EasyConfig setServer(String server) {
        mServer = server;
        return this;
    }

    public EasyConfig setHandler(IRequestHandler handler) {
        mHandler = handler;
        return this;
    }

    /** A header sent with every request; a null value removes it. */
    public EasyConfig addHeader(String key, String value) {
        // A null value removes an earlier header with that key; putting an existing key replaces
        // its value but keeps its original position in the LinkedHashMap.
        if (value == null) {
            mHeaders.remove(key);
        } else {
            mHeaders.put(key, value);
        }
        return this;
    }

    public void into() {
        sConfig = this;
    }

    public OkHttpClient getClient() {
        return mClient;
    }

    public String getServer() {
        return mServer;
    }

    public IRequestHandler getHandler() {
        return mHandler;
    }

    /**
     * Returns the live map, not a copy, so changes made through it change this config's headers.
     */
    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public boolean isLogEnabled() {
        return mLogEnabled;
    }

    public String getLogTag() {
        return mLogTag;
    }
}
