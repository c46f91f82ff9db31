/*
 * Adds an orion_swimlane header to every outgoing OkHttp request when
 * DoraemonKitHelper.OrionSwimLane holds a non-empty value, and otherwise rebuilds the request
 * unchanged; the parameter map hook passes its map through untouched.
 */
package com.lanrevik.renvara.debug;

import android.text.TextUtils;

import com.valralio.base.DoraemonKitHelper;
import com.dortemex.android.lib.http.interceptor.ThBaseDynamicInterceptor;

import java.util.TreeMap;

import okhttp3.Request;

public class OrionSwimInterceptor extends ThBaseDynamicInterceptor<OrionSwimInterceptor> {
    @Override
    public Request dynamicRequest(Request request) {
        Request.Builder builder = request.newBuilder();
        if (!TextUtils.isEmpty(DoraemonKitHelper.OrionSwimLane)) {
            // OkHttp's header() replaces any existing orion_swimlane value instead of adding a
            // second one.
            builder.header("orion_swimlane", DoraemonKitHelper.OrionSwimLane);
        }
        return builder.build();
    }

    @Override
    public TreeMap<String,String> dynamic(TreeMap<String,String> treeMap) {
        return treeMap;
    }
}
