/*
 * Routes URIs of one scheme to Activity classes. openUri builds a path key from the URI, runs any
 * interceptors registered for that key, then realStart starts the mapped Activity with the URI's
 * query parameters merged into the extras. A subclass supplies getSchema and fills routerMapper,
 * routerInterceptors and paramsMapper in initMap, which runs lazily on the first openUri,
 * verifyUri or removeInterceptor call. Unmatched paths are reported through reportDt.
 */
package com.lanrarel.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrarel.interceptor.ChainInterceptor;
import com.lanrarel.interceptor.UriCallback;
import com.lanrarel.interceptor.UriInterceptor;
import com.lanrarel.util.UriUtils;
import com.dortemex.android.lib.dt.crash.CustomLogInfo;
import com.dortemex.android.lib.dt.crash.ThCrash;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseCompRouter implements IComponentRouter {
    /**
     * 路由路径  Activity 映射进行相互关联
     */
    protected Map<String, Class> routerMapper = new HashMap<>();

    /**
     * 拦截器路由
     */
    protected Map<String, List<UriInterceptor>> routerInterceptors = new HashMap<>();

    /**
     * Activity 参数映射对象
     */
    protected Map<Class, Map<String, Integer>> paramsMapper = new HashMap<>();

    /**
     * Stays false until initMap runs, so an override that does not call super.initMap is re-run on
     * every routing call.
     */
    protected boolean hasInitMap = false;

    /**
     * Schema name
     *
     * @return schema
     */
    protected abstract String getSchema();

    protected void initMap() {
        hasInitMap = true;
    }

    @Override
    public boolean openUri(Context context, String uri, Bundle bundle) {
        if (TextUtils.isEmpty(uri) || context == null) {
            return true;
        }
        return openUri(context, Uri.parse(uri), bundle, 0);
    }

    @Override
    public boolean openUri(Context context, Uri uri, Bundle bundle) {
        return openUri(context, uri, bundle, 0);
    }

    @Override
    public boolean openUri(Context context, String uri, Bundle bundle, Integer requestCode) {
        if (TextUtils.isEmpty(uri) || context == null) {
            return true;
        }
        return openUri(context, Uri.parse(uri), bundle, requestCode);
    }

    @Override
    public boolean openUri(final Context context, final Uri uri, final Bundle bundle, final Integer requestCode) {
        // The maps are filled before the null checks, so even a call with a null uri triggers
        // initMap.
        if (!hasInitMap) {
            initMap();
        }
        if (uri == null || context == null) {
            return true;
        }
        String schema = uri.getScheme();
        // A missing scheme gives null, which never equals the schema, so the URI is rejected with
        // false.
        if (!getSchema().equals(schema)) {
            return false;
        }
        final String path = "/" + TextUtils.join("/", uri.getPathSegments());
        if (routerInterceptors.containsKey(path)) {
            List<UriInterceptor> uriInterceptors = routerInterceptors.get(path);
            ChainInterceptor chainInterceptor = new ChainInterceptor(uriInterceptors);
            // realStart runs only when the chain reaches onComplete, which may happen after
            // openUri has returned.
            chainInterceptor.intercept(context, new UriCallback() {
                @Override
                public void onNext() {

                }

                @Override
                public void onComplete() {
                    realStart(bundle, path, uri, context, requestCode);
                }
            });
        } else {
            realStart(bundle, path, uri, context, requestCode);
        }
        // The result is false both after dispatching and on a scheme mismatch, while empty or null
        // input gives true.
        return false;
    }

    private boolean realStart(final Bundle bundle, String path, Uri uri, Context context, Integer requestCode) {
        if (routerMapper.containsKey(path)) {
            Class clz = routerMapper.get(path);
            Bundle bnd = bundle != null ? bundle : new Bundle();
            // Query parameters from the URI are written into the bundle using paramsMapper's
            // name-to-Integer map for the target class.
            UriUtils.setBundleValue(bnd, UriUtils.parseParams(uri), paramsMapper.get(clz));
            Intent intent = new Intent(context, clz);
            intent.putExtras(bnd);
            // A null requestCode means a plain startActivity. A result is requested only
            // from an Activity context.
            if (requestCode != null && requestCode > 0 && context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                // This branch is also taken for a requestCode of 0 or less, or when the context is
                // not an Activity.
                context.startActivity(intent);
            }
            return true;
        } else {
            // 上报DT 路由不存在
            reportDt(path);
            return false;
        }
    }

    /**
     * 上报不存在的路由给信息
     *
     * @param router 路由
     */
    public static void reportDt(String router) {
        // The path is sent as {"router": path} under the tag "Android-404". Any exception is
        // printed and swallowed, so a failed report never stops routing.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("router", router);
            ThCrash.reportException(new CustomLogInfo("Android-404", jsonObject.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean verifyUri(Uri uri) {
        // Unlike openUri, uri is not null-checked here, and the scheme is tested before initMap.
        String schema = uri.getScheme();
        if (!getSchema().equals(schema)) {
            return false;
        }
        if (!hasInitMap) {
            initMap();
        }
        String path = "/" + TextUtils.join("/", uri.getPathSegments());
        // Only the Activity mapping is checked; interceptors play no part.
        return routerMapper.containsKey(path);
    }

    @Override
    public void removeInterceptor(String schema, String host, List<Class<? extends UriInterceptor>> interceptors) {
        if (!hasInitMap) {
            initMap();
        }
        // The host argument is used directly as the routerInterceptors key. The stored list is
        // edited in place, so later openUri calls see the shorter list.
        List<UriInterceptor> registerList = routerInterceptors.get(host);
        if (interceptors != null && interceptors.size() > 0) {
            // The loop stops early once the registered list is null or empty.
            for (int i = 0; i < interceptors.size() && registerList != null && registerList.size() > 0; i++) {
                Class interceptor = interceptors.get(i);
                for (int j = 0; j < registerList.size(); j++) {
                    // Matching is by exact class, so subclasses of a listed type stay registered.
                    if (registerList.get(j).getClass() == interceptor) {
                        registerList.remove(j);
                        // Stepping back re-checks the element that shifted into slot j. For [A, A,
                        // B] with A removed, this gives [A, B], then [B].
                        j--;
                    }
                }
            }
        }
    }
}
