/*
 * Gathers what one call needs and sends it asynchronously. request() copies the global headers,
 * adds the api object's non-null fields and the subclass's own parameters, and lets the
 * interceptor see the final sets before the subclass builds the OkHttp request. Both outcomes pass
 * through the optional global IRequestHandler and are then posted to the main thread, and delivery
 * is dropped once the lifecycle owner is destroyed. The type parameter is the concrete subclass,
 * so the chained setters return it.
 */
package com.dortemex.android.lib.tigertalk.http.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.dortemex.android.lib.tigertalk.http.EasyConfig;
import com.dortemex.android.lib.tigertalk.http.annotation.HttpHeader;
import com.dortemex.android.lib.tigertalk.http.config.IRequestApi;
import com.dortemex.android.lib.tigertalk.http.config.IRequestHandler;
import com.dortemex.android.lib.tigertalk.http.config.IRequestInterceptor;
import com.dortemex.android.lib.tigertalk.http.listener.OnHttpListener;
import com.dortemex.android.lib.tigertalk.http.model.HttpHeaders;
import com.dortemex.android.lib.tigertalk.http.model.HttpParams;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One request: server plus api path, the api object's fields as parameters (those marked {@link HttpHeader} as
 * headers), the global headers, an interceptor; sent on OkHttp's threads, answered on the main thread through the
 * configured {@link IRequestHandler}, which reads the response into the listener's type argument.
 */
public abstract class HttpRequest<T extends HttpRequest<?>> {
    /**
     * A single main-looper handler shared by all requests: results are always posted through it,
     * so a listener never runs on OkHttp's thread or inside request() itself.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final LifecycleOwner mLifecycleOwner;
    private String mServer;
    private String mApi = "";
    private IRequestApi mRequestApi;
    private IRequestInterceptor mInterceptor;

    protected HttpRequest(LifecycleOwner owner) {
        mLifecycleOwner = owner;
    }

    /**
     * The path is read once, here, while the object's fields are read only when request() runs.
     */
    @SuppressWarnings("unchecked")
    public T api(IRequestApi api) {
        mRequestApi = api;
        mApi = api.getApi();
        return (T) this;
    }

    /**
     * Clearing the api object means no fields are turned into parameters or headers for this
     * request.
     */
    @SuppressWarnings("unchecked")
    public T api(String api) {
        mRequestApi = null;
        mApi = api;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T server(String server) {
        mServer = server;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T interceptor(IRequestInterceptor interceptor) {
        mInterceptor = interceptor;
        return (T) this;
    }

    /**
     * A server set on this request wins over the global one. No separator is inserted, so server
     * "S" with api "login" gives "Slogin"; with no server at all the bare api path is returned.
     */
    public String getUrl() {
        String server = mServer != null ? mServer : EasyConfig.getInstance().getServer();
        return (server == null ? "" : server) + mApi;
    }

    /** Builds the OkHttp request from the address, headers and parameters. */
    protected abstract Request createRequest(String url, HttpHeaders headers, HttpParams params);

    public void request(final OnHttpListener<?> listener) {
        final EasyConfig config = EasyConfig.getInstance();
        HttpHeaders headers = new HttpHeaders();
        for (Map.Entry<String, String> entry : config.getHeaders().entrySet()) {
            headers.put(entry.getKey(), entry.getValue());
        }
        HttpParams params = new HttpParams();
        if (mRequestApi != null) {
            readFields(mRequestApi, headers, params);
        }
        addParams(params);
        // The interceptor runs last, on the complete parameter and header sets, so what it changes
        // is what createRequest receives.
        if (mInterceptor != null) {
            mInterceptor.interceptArguments(this, params, headers);
        }
        // Resolved on the calling thread before the call is enqueued, so the handler knows which
        // type to read the response into.
        final Type type = resultType(listener);
        final Request request = createRequest(getUrl(), headers, params);
        if (config.isLogEnabled()) {
            Log.i(config.getLogTag(), request.method() + " " + request.url());
        }
        config.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // With a handler configured, its requestFail decides which exception the listener
                // receives; without one, the IOException is passed on as it is.
                fail(listener, config.getHandler() != null ? config.getHandler().requestFail(HttpRequest.this, e) : e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // An exception from requestSucceed, such as a parse failure, is routed to the
                // failure path; without a handler the listener gets the raw Response.
                try {
                    Object result = config.getHandler() != null
                            ? config.getHandler().requestSucceed(HttpRequest.this, response, type) : response;
                    succeed(listener, result);
                } catch (Exception e) {
                    fail(listener, config.getHandler() != null ? config.getHandler().requestFail(HttpRequest.this, e) : e);
                }
            }
        });
    }

    /** Parameters the request type adds itself (a post's JSON map). */
    protected void addParams(HttpParams params) {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void succeed(final OnHttpListener listener, final Object result) {
        MAIN.post(() -> {
            // Checked when the posted task runs, not when the response arrives, so a page
            // destroyed in between gets no callback. A null listener just discards the result.
            if (listener != null && isAlive()) {
                listener.onSucceed(result);
            }
        });
    }

    private void fail(final OnHttpListener<?> listener, final Exception e) {
        MAIN.post(() -> {
            if (listener != null && isAlive()) {
                listener.onFail(e);
            }
        });
    }

    /**
     * A request made without an owner is always delivered.
     */
    private boolean isAlive() {
        return mLifecycleOwner == null || mLifecycleOwner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED;
    }

    private static void readFields(Object api, HttpHeaders headers, HttpParams params) {
        // Walks from the concrete class up through its superclasses, stopping before Object, so
        // inherited fields become parameters too; subclass fields are visited first.
        for (Class<?> c = api.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Static constants and synthetic fields, such as an inner class's hidden reference
                // to its enclosing instance, are not request data.
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                Object value;
                try {
                    value = field.get(api);
                } catch (IllegalAccessException e) {
                    continue;
                }
                if (value == null) {
                    continue;
                }
                if (field.isAnnotationPresent(HttpHeader.class)) {
                    headers.put(field.getName(), String.valueOf(value));
                } else {
                    params.put(field.getName(), value);
                }
            }
        }
    }

    /** The listener's type argument for OnHttpListener (Object when it has none). */
    private static Type resultType(Object listener) {
        if (listener == null) {
            return Object.class;
        }
        // Only interfaces named directly on each class in the chain are checked. A listener that
        // gets OnHttpListener through another interface, or implements it raw, resolves to Object.
        for (Class<?> c = listener.getClass(); c != null; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == OnHttpListener.class) {
                    return ((ParameterizedType) t).getActualTypeArguments()[0];
                }
            }
        }
        return Object.class;
    }
}
