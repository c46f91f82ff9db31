/*
 * Times each OkHttp call through the EventListener callbacks, storing nanosecond stamps and
 * millisecond stage durations in a Performance object kept per Call in a concurrent map. callStart
 * must run first for a call because it creates the entry; every other callback returns silently
 * when no entry exists. When the call ends or fails, performanceTrack fills in URL, host and total
 * duration and passes the object to the request-stats listener. It then filters out cancels,
 * redirects, zero-status results, out-of-range durations and unsampled calls before building a
 * JSON report for the track listener.
 */
package com.dortemex.netperformance;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自动处理事件监听
 */

public final class PerformanceEventListener extends EventListener {
    /**
     * Shared by all callbacks of the calls this listener sees. performanceTrack removes an entry
     * on cancel, on out-of-range duration, when tracking is off, or after emitting; on a 301/302
     * code, on a zero code with no error, or on a JSONException it returns with the entry still
     * present.
     */
    private Map<Call, Performance> mCallPerformanceMap = new ConcurrentHashMap<>();
    private PerformanceEventListenerFactory.TrackListener mTrackListener;
    private PerformanceEventListenerFactory.RequestStatsListener mRequestStatsListener;
    /**
     * Decided once by the factory when the listener is created; when false, stats are still
     * reported but no JSON is built.
     */
    private boolean mIsTrack;

    public Map<Call, Performance> getCallMap() {
        return mCallPerformanceMap;
    }

    public boolean isTrack() {
        return mIsTrack;
    }

    /**
     * Only copied into the report as currentSampleRatio; the sampling itself happens in the
     * factory.
     */
    private float mNetworkMonitorRate;

    PerformanceEventListener(boolean isTrack, float networkMonitorRate,
                             PerformanceEventListenerFactory.TrackListener trackListener,PerformanceEventListenerFactory.RequestStatsListener requestStatsListener) {
        this.mIsTrack = isTrack;
        this.mNetworkMonitorRate = networkMonitorRate;
        this.mTrackListener = trackListener;
        this.mRequestStatsListener = requestStatsListener;
    }


    @Override
    public void callStart(Call call) {
        Performance performance = new Performance();
        // System.nanoTime is monotonic, and callStart is the base for every offset written to
        // detailInfo.
        performance.callStart = System.nanoTime();
        mCallPerformanceMap.put(call, performance);
    }


    @Override
    public void dnsStart(Call call, String domainName) {
        Performance performance = mCallPerformanceMap.get(call);
        if (performance == null) {
            return;
        }
        performance.dnsStart = System.nanoTime();
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        Performance performance = mCallPerformanceMap.get(call);
        if (performance == null) {
            return;
        }
        // The duration is taken before dnsEnd is stamped, and each reads nanoTime separately, so
        // dnsEnd lands slightly after dnsStart plus dnsDuration.
        performance.dnsDuration = getDuration(performance.dnsStart);
        performance.dnsEnd = System.nanoTime();
    }

    @Override
    public void secureConnectStart(Call call) {
        Performance performance = mCallPerformanceMap.get(call);
        if (performance == null) {
            return;
        }
        performance.secureConnectStart = System.nanoTime();
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        Performance performance = mCallPerformanceMap.get(call);
        if (performance == null) {
            return;
        }
        performance.secureConnectionDuration = getDuration(performance.secureConnectStart);
        performance.secureConnectEnd = System.nanoTime();
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        Performance performance = mCallPerformanceMap.get(call);
        if (performance == null) {
            return;
        }
        performance.connectStart = System.nanoTime();
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        Performance performance = mCallPerformanceMap.get(call);
        if (performance == null) {
            return;
        }
        // httpCode is set only in responseHeadersEnd, so this logs whenever a connection completes
        // before any response code has been stored.
        if (performance.httpCode == 0) {
            Log.d("ResApiTrack", " connect code 0 " + call.request().url());
        }
        performance.connectDuration = getDuration(performance.connectStart);
        performance.connectEnd = System.nanoTime();
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        Performance performance = mCallPerformanceMap.get(call);
        if (performance == null) {
            return;
        }
        if (performance.httpCode == 0) {
            Log.d("ResApiTrack", " connect fail 0 " + call.request().url());
        }
        // Kept so that a later callEnd, which passes an empty message, still reports this failure
        // through the fallback in performanceTrack.
        performance.requestErrorMessage = ioe != null ? ioe.getMessage() : "connectFailed IOException为空";
        // connectEnd is not stamped here, so unless an earlier attempt succeeded, beforeReqGap
        // falls back to measuring from callStart.
        performance.connectDuration = getDuration(performance.connectStart);
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        Performance performance = mCallPerformanceMap.get(call);
        if (performance == null) {
            return;
        }
        performance.connectionAcquired = System.nanoTime();
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        Performance performance = mCallPerformanceMap.get(call);
        if (performance == null) {
            return;
        }
        performance.connectionReleased = System.nanoTime();
    }

    @Override
    public void requestHeadersStart(Call call) {
        Performance performance = mCallPerformanceMap.get(call);
        if (performance == null) {
            return;
        }
        performance.requestStart = System.nanoTime();
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        Performance performance = mCallPerformanceMap.get(call);
        if (performance == null) {
            return;
        }
        // The header phase sets these first; requestBodyEnd overwrites requestSendDuration and
        // requestEnd and adds to tx, so with a body they span headers plus body, e.g. 200 header
        // bytes and 1000 body bytes give tx 1200.
        performance.requestSendDuration = getDuration(performance.requestStart);
        performance.tx = request.headers().byteCount();
        performance.requestEnd = System.nanoTime();
    }

    @Override
    public void requestBodyStart(Call call) {
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        Performance performance = mCallPerformanceMap.get(call);
        if (performance == null) {
            return;
        }
        performance.requestSendDuration = getDuration(performance.requestStart);
        performance.tx += byteCount;
        performance.requestEnd = System.nanoTime();
    }

    @Override
    public void responseHeadersStart(Call call) {
        Performance performance = mCallPerformanceMap.get(call);
        if (performance == null) {
            return;
        }
        performance.responseStart = System.nanoTime();
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        Performance performance = mCallPerformanceMap.get(call);
        if (performance == null) {
            return;
        }
        // rx starts as the header byte count and responseBodyEnd adds the body bytes to it.
        performance.httpCode = response.code();
        performance.rx = response.headers().byteCount();
        performance.contentType = response.headers().get("Content-Type");
        performance.contentLength = response.headers().get("Content-Length");
        // Only 301 and 302 are counted, and performanceTrack later skips reporting for these
        // codes.
        if (performance.httpCode == 301 || performance.httpCode == 302) {
            performance.redirectCount = performance.redirectCount + 1;
        }
    }

    @Override
    public void responseBodyStart(Call call) {
        Performance performance = mCallPerformanceMap.get(call);
        if (performance == null) {
            return;
        }
        // This overwrites the header-start stamp, so responseReceiveDuration covers only the body
        // and beforeResGap runs from requestEnd to the body start.
        performance.responseStart = System.nanoTime();
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        Performance performance = mCallPerformanceMap.get(call);
        if (performance == null) {
            return;
        }
        performance.responseReceiveDuration = getDuration(performance.responseStart);
        performance.rx += byteCount;
        performance.responseEnd = System.nanoTime();
    }

    @Override
    public void callEnd(Call call) {
        // An empty message means no new error, so performanceTrack keeps any message stored
        // earlier by connectFailed.
        performanceTrack(call, "");
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        performanceTrack(call, ioe != null ? ioe.getMessage() : "callFailed IOException 为空");
    }

    public void performanceTrack(Call call, String errorMessage) {
        try {
            Performance performance = mCallPerformanceMap.get(call);
            // The request is read before the null check so that URL and host are available for the
            // entry.
            Request request = call.request();
            if (performance == null) {
                return;
            }
            performance.duration = getDuration(performance.callStart);
            performance.requestUrl = request.url().toString();
            performance.requestHost = request.url().host();
            performance.requestErrorMessage = TextUtils.isEmpty(errorMessage) ? performance.requestErrorMessage : errorMessage;
            // The stats listener receives every call that has an entry, before any filtering, so
            // cancelled and redirected calls reach it as well.
            requestStatsCount(performance);

            // Only an error message exactly equal to "Canceled" is treated as a cancel; the entry
            // is dropped without a report.
            if (TextUtils.equals("Canceled", errorMessage)) {
                Log.d("ResApiTrack", " cancel resp " + errorMessage + " call " + call.hashCode());
                mCallPerformanceMap.remove(call);
                return;
            }

            if (performance.httpCode == 301 || performance.httpCode == 302) {
                return;
            }

            // A call that ends with no status code and no error message is logged and skipped, and
            // its entry stays in the map.
            if (performance.httpCode == 0 && TextUtils.isEmpty(errorMessage)) {
                Log.d("ResApiTrack", " response = 0 " + request.url() + " " + errorMessage + " call " + call.hashCode() + " listener " + this.hashCode());
                return;
            }

            Log.d("ResApiTrack", " in track rsp = " + performance.httpCode + " " + errorMessage + " " + call.hashCode());

            // Durations are in milliseconds, so any call longer than one minute (60000 ms) is
            // discarded.
            if (performance.duration < 0.0 || performance.duration > 60000.0) {
                mCallPerformanceMap.remove(call);
                return;
            }

            //是否埋点统计
            if (!this.mIsTrack) {
                mCallPerformanceMap.remove(call);
                return;
            }
            JSONObject perFormanceJson = new JSONObject();
            perFormanceJson.put(NetPerformanceConstants.category, "网络请求");
            perFormanceJson.put(NetPerformanceConstants.duration, performance.duration);
            perFormanceJson.put(NetPerformanceConstants.requestUrl, performance.requestUrl);
            if (!TextUtils.isEmpty(performance.requestUrl) && performance.requestUrl.contains("?")) {
                perFormanceJson.put(NetPerformanceConstants.requestUrlPath, performance.requestUrl.substring(0, performance.requestUrl.indexOf("?")));
            } else {
                perFormanceJson.put(NetPerformanceConstants.requestUrlPath, performance.requestUrl);
            }
            perFormanceJson.put(NetPerformanceConstants.requestHost, performance.requestHost);
            perFormanceJson.put(NetPerformanceConstants.tx, performance.tx);
            perFormanceJson.put(NetPerformanceConstants.rx, performance.rx);
            perFormanceJson.put(NetPerformanceConstants.contentType, !TextUtils.isEmpty(performance.contentType) ? performance.contentType : "");
            // The header is parsed through stringToInt, so a missing or non-numeric Content-Length
            // is reported as 0.
            perFormanceJson.put(NetPerformanceConstants.contentLength, !TextUtils.isEmpty(performance.contentLength) ? stringToInt(performance.contentLength) : 0);
            perFormanceJson.put(NetPerformanceConstants.httpCode, performance.httpCode);
            perFormanceJson.put(NetPerformanceConstants.requestErrorMessage, performance.requestErrorMessage);
            // Going through the float's string form gives the short decimal, e.g. 0.1f becomes 0.1
            // instead of 0.10000000149011612.
            perFormanceJson.put(NetPerformanceConstants.currentSampleRatio, Double.valueOf(String.valueOf(mNetworkMonitorRate)));
            perFormanceJson.put(NetPerformanceConstants.dnsDuration, performance.dnsDuration);
            perFormanceJson.put(NetPerformanceConstants.connectDuration, performance.connectDuration);
            perFormanceJson.put(NetPerformanceConstants.secureConnectionDuration, performance.secureConnectionDuration);
            perFormanceJson.put(NetPerformanceConstants.requestSendDuration, performance.requestSendDuration);
            perFormanceJson.put(NetPerformanceConstants.responseReceiveDuration, performance.responseReceiveDuration);
            // Each gap is getDuration(later, earlier), which clamps non-positive results to 0, so
            // an unset stamp of 0 yields 0 instead of a large negative number.
            perFormanceJson.put(NetPerformanceConstants.beforeDnsGap, getDuration(performance.dnsStart, performance.callStart));
            // When DNS never ran, as with a pooled connection, the gap is measured from callStart
            // instead of from dnsEnd.
            perFormanceJson.put(NetPerformanceConstants.beforeConnectGap, getDuration(performance.connectStart, (performance.dnsEnd != 0) ? performance.dnsEnd : performance.callStart));
            perFormanceJson.put(NetPerformanceConstants.beforeReqGap, getDuration(performance.requestStart, (performance.connectEnd != 0) ? performance.connectEnd : performance.callStart));
            perFormanceJson.put(NetPerformanceConstants.beforeResGap, getDuration(performance.responseStart, performance.requestEnd));
            perFormanceJson.put(NetPerformanceConstants.redirectCount, performance.redirectCount);

            JSONObject detailJson = new JSONObject();
            // Every detail value is a millisecond offset from callStart; phases that never
            // happened stay 0 because their negative offset is clamped.
            detailJson.put("dnsStart", getDuration(performance.dnsStart, performance.callStart));
            detailJson.put("dnsEnd", getDuration(performance.dnsEnd, performance.callStart));
            detailJson.put("connectStart", getDuration(performance.connectStart, performance.callStart));
            detailJson.put("secureConnectStart", getDuration(performance.secureConnectStart, performance.callStart));
            detailJson.put("secureConnectEnd", getDuration(performance.secureConnectEnd, performance.callStart));
            detailJson.put("connectEnd", getDuration(performance.connectEnd, performance.callStart));
            detailJson.put("connectionAcquired", getDuration(performance.connectionAcquired, performance.callStart));
            detailJson.put("requestStart", getDuration(performance.requestStart, performance.callStart));
            detailJson.put("requestEnd", getDuration(performance.requestEnd, performance.callStart));
            detailJson.put("responseStart", getDuration(performance.responseStart, performance.callStart));
            detailJson.put("responseEnd", getDuration(performance.responseEnd, performance.callStart));
            detailJson.put("connectionReleased", getDuration(performance.connectionReleased, performance.callStart));

            // The detail object is stored as a JSON string, not as a nested object.
            perFormanceJson.put(NetPerformanceConstants.detailInfo, detailJson.toString());

            if (mTrackListener != null) {
                mTrackListener.track(perFormanceJson);
            }
            mCallPerformanceMap.remove(call);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将每次请求的统计数据回调给监听者
     */
    private void requestStatsCount(Performance performance) {
        // The stats listener is optional; without it nothing is reported here.
        if (mRequestStatsListener != null) {
            mRequestStatsListener.setStats(performance);
        }
    }

    /**
     * 获取从start到现在的耗时（毫秒）
     */
    private double getDuration(long start) {
        // Elapsed milliseconds from start until now, rounded and clamped like the two-argument
        // form.
        return getDuration(System.nanoTime(), start);
    }

    /**
     * 获取preSize相差current的耗时（毫秒），不大于0时返回0
     */
    private double getDuration(long current, long preSize) {
        //保留3位小数
        double result = (current - preSize) * 1.0 / 1000000;
        // For example, 1234567 ns becomes 1.234567 ms and then 1.235 after half-up rounding; a
        // difference of zero or less returns 0.0.
        if (result > 0) {
            BigDecimal bg = new BigDecimal(result);
            result = bg.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
        } else {
            result = 0.0;
        }
        return result;
    }

    private int stringToInt(String length) {
        try {
            if (TextUtils.isEmpty(length)) {
                return 0;
            }
            // Non-numeric text or a value beyond int range throws and falls through to 0.
            return Integer.valueOf(length);
        } catch (Exception e) {
            return 0;
        }
    }
}
