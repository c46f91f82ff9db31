/*
 * OkHttp interceptor that samples the shared Dispatcher before each request proceeds. It stores an
 * idle flag in a static field and logs the URL of every queued and running call. The request
 * itself passes through unchanged.
 */
package cn.DorteMex.ew.http;

import cn.DorteMex.ew.util.LogUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * des 判断请求队列是否空闲
 * 没有正在执行的请求或没有排队的请求时，视为空闲
 **/
public class HttpFreeInterceptor implements Interceptor {
    private List<Call> queuedCalls;
    private List<Call> runningCalls;
    private Dispatcher dispatcher;
    /**
     * Static, so it is shared by all instances and reflects whichever request passed through last.
     */
    public static boolean isHttpFree = false;

    public HttpFreeInterceptor(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        if (dispatcher != null) {
            //判断当前线程池是否空闲
            runningCalls = dispatcher.runningCalls();
            queuedCalls = dispatcher.queuedCalls();
            // Busy only when both counts are non-zero. For example, 2 running and 0 queued counts
            // as free.
            if (dispatcher.runningCallsCount() != 0 && dispatcher.queuedCallsCount() != 0) {
                isHttpFree = false;
            } else {
                isHttpFree = true;
            }
            LogUtil.d("  queuedCallSize  = " + dispatcher.queuedCallsCount());
            if (queuedCalls != null && !queuedCalls.isEmpty()) {
                for (Call queuedCall : queuedCalls) {
                    LogUtil.d("  queuedCall  = " + queuedCall.request().url());
                }
            }
            LogUtil.d("  runningCallSize  = " + dispatcher.runningCallsCount());
            if (runningCalls != null && !runningCalls.isEmpty()) {
                for (Call call : runningCalls) {
                    LogUtil.d("  runningCall  = " + call.request().url());
                }
            }
        }
        // The request proceeds unmodified, so the interceptor only observes and never alters what
        // the chain sends.
        return chain.proceed(chain.request());

    }
}
