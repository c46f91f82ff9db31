package com.valralio.base.network;

import android.text.TextUtils;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 此类用于根据服务器response的Date头校准服务器时间
 */
public class TimeCalibrationInterceptor implements Interceptor {
    /**
     * 上一次校准时所用参考的请求耗时(纳秒)
     */
    long minResponseTime = Long.MAX_VALUE;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The elapsed time covers the whole chain.proceed call, network included, measured on the
        // monotonic nanosecond clock.
        long startTimeNs = System.nanoTime();
        Response response = chain.proceed(request);
        calibration(System.nanoTime() - startTimeNs, response.headers());
        return response;
    }

    private void calibration(long responseTimeNs, Headers headers) {
        if (headers == null) {
            return;
        }
        String dateStr = headers.get("Date");
        if (!TextUtils.isEmpty(dateStr)) {
            Date date = null;
            try {
                date = parse(dateStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (date != null && responseTimeNs < minResponseTime) {
                // A successful parse overwrites the server time only when this response was faster
                // than the one last used; the Date header has whole-second precision.
                TimeManager.getInstance().initServerTime(date.getTime());
                minResponseTime = responseTimeNs;
            }
        }
    }

    /**
     * 解析类似 Mon, 21 Nov 2016 06:45:01 GMT 的 HTTP 日期
     *
     * @param dateStr http格式的时间日期字符串
     */
    private Date parse(String dateStr) throws ParseException {
        // Locale.ENGLISH keeps day and month names parseable on non-English devices. A new
        // formatter is made per call because SimpleDateFormat is not thread-safe.
        SimpleDateFormat formart = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
        return formart.parse(dateStr);
    }
}
