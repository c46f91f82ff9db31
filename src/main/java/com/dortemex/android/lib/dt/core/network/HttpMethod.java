/*
 * The two HTTP methods the DT network code can name.
 */
package com.dortemex.android.lib.dt.core.network;

public enum HttpMethod {
    POST,
    GET;
}
