/*
 * Checks each JSON-typed response after the rest of the chain has run. A 2xx response has its body
 * read, parsed and reported to the IBizMonitor when no business-success marker is found, and a
 * fresh body is then put back so callers can still read it. A non-2xx JSON response is reported
 * with its status code and passed on unread. Responses of any other content type go through
 * untouched.
 */
package com.valralio.base.network.api;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务异常监控拦截器
 */
public class BizMonitorInterceptor implements Interceptor{

    public static final MediaType APPLICATION_JSON = MediaType.get("application/json; charset=utf-8");

    private IBizMonitor monitor;

    public BizMonitorInterceptor(IBizMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());

        // The header may be absent, in which case a null trace id is passed to the monitor.
        String requestId = response.headers().get("requestid");
        if(response.body().contentType() != null &&
                response.body().contentType().toString().contains("application/json")) {

            if(response.isSuccessful()) {
                ResponseBody responseBody = response.body();
                String result = responseBody.string();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing field counts as not successful, so {"code":0,"success":false} is
                    // reported while {"code":10000} or {"Success":true} is not.
                    if(!(10000 == jsonObject.optInt("code"))
                            && !(jsonObject.optBoolean("success"))
                            && !(jsonObject.optBoolean("Success"))){
                        monitor.reportHttpError(chain.request().url().toString(), requestId, null, result);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 原响应体已被读取，需要重新构建
                ResponseBody newResponseBody = ResponseBody.create(APPLICATION_JSON, result);
                if (responseBody != null) {
                    responseBody.close();
                }
                // The copy is always labelled APPLICATION_JSON, so downstream code decodes it as
                // UTF-8.
                return response.newBuilder().body(newResponseBody).build();
            } else {
                // Here the body is never read, so the original response is returned as is.
                monitor.reportHttpError(chain.request().url().toString(), requestId, String.valueOf(response.code()), "HttpProtocolError");
            }
        }
        return response;
    }
}
