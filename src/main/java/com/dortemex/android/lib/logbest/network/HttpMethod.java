/*
 * Lists the two request methods a request may use: POST and GET.
 */
package com.dortemex.android.lib.logbest.network;

public enum HttpMethod{
    POST,
    GET;

}
