/*
 * Logs each HTTP exchange after it completes: the request line, headers and body, the requestid
 * response header, the response body and the elapsed time, all between Start and End markers. A
 * body is logged only when hasReadadbleText judges it to be text and it is within the size limit.
 * The static setters change that limit for every instance at once, and a negative limit turns it
 * off. The response body is buffered in full and only a clone of it is read, so later readers
 * still get the whole body.
 */
package com.dortemex.android.platform.network.interceptor;

import com.dortemex.android.lib.log.BaseLogUtil;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

/**
 * <pre>
 *     desc   : 记录 http 请求/响应日志的拦截器
 * </pre>
 */
public final class LogInterceptor implements Interceptor {

	/**
	 * request 的 body 长度日志输出限制
	 */
	private static volatile long requestBodyLogMax = 6*1024L;

	/**
	 * response 的 body 长度日志输出限制
	 */
	private static volatile long responseBodyLogMax = 10*1024L;

	/**
	 * Any negative value is stored as LOG_LIMITATION_NONE (-1). The size checks apply a limit only
	 * when it is zero or more, so -5 means no limit and 0 suppresses every non-empty body.
	 */
	public static void setRequestBodyLogMax(long requestBodyLogMax) {
		if (requestBodyLogMax < 0) {
			LogInterceptor.requestBodyLogMax = LOG_LIMITATION_NONE;
		} else {
			LogInterceptor.requestBodyLogMax = requestBodyLogMax;
		}
	}

	public static void setResponseBodyLogMax(long responseBodyLogMax) {
		if (responseBodyLogMax < 0) {
			LogInterceptor.responseBodyLogMax = LOG_LIMITATION_NONE;
		} else {
			LogInterceptor.responseBodyLogMax = responseBodyLogMax;
		}
	}

	/**
	 * 无限制
	 */
	public static long LOG_LIMITATION_NONE = -1L;

	private final static Charset UTF8 = StandardCharsets.UTF_8;

	public LogInterceptor() {}

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request request = chain.request();
		RequestBody requestBody = request.body();
		// Only chain.proceed is timed, so the logging work is not counted.
		long beforeTime = System.currentTimeMillis();
		Response response = chain.proceed(request);
		long afterTime = System.currentTimeMillis();
		long tookMs = afterTime - beforeTime;

		BaseLogUtil.d("th_platform_network","\n");
		BaseLogUtil.d("th_platform_network","----------Start----------------");

		String method = request.method();
		// A body of unknown length (-1) is not read; only the method, URL and headers are logged.
		if (request.body() == null || request.body().contentLength() == -1) {
			BaseLogUtil.d("th_platform_network","| Request:{ method = " + method + "\nurl = " + request.url() + "\nheaders = " + request.headers() + "}");
		} else {
			Buffer buffer = new Buffer();
			// Copies the request body into a separate buffer after the request has already gone
			// through proceed.
			requestBody.writeTo(buffer);
			Charset charset = UTF8;
			MediaType contentType = requestBody.contentType();
			if (contentType != null) {
				charset = contentType.charset(UTF8);
			}
			if (hasReadadbleText(buffer)) {
				if (buffer.size() > requestBodyLogMax && requestBodyLogMax >= 0) {
					BaseLogUtil.d("Too large to output logs. Current limitation is " + requestBodyLogMax);
				} else {
					String nullBodyString = buffer.readString(charset);
					BaseLogUtil.d("th_platform_network","| Request:{ method = " + method + "\nurl = " + request.url() + "\nheaders = " + request.headers()
							+ "\nbody = " + nullBodyString + "}");
				}
			}
		}

		ResponseBody responseBody = response.body();
		BufferedSource source = responseBody.source();
		// Pulls the whole response body into the source's buffer without consuming it.
		source.request(Long.MAX_VALUE);
		Buffer buffer = source.buffer();
		Charset charset = UTF8;
		MediaType contentType = responseBody.contentType();
		if (contentType != null) {
			charset = contentType.charset(UTF8);
		}

		BaseLogUtil.d("th_platform_network","| RequestID:" + response.headers().get("requestid"));
		// A binary response logs only its byte count and returns early.
		if (!hasReadadbleText(buffer)) {
			BaseLogUtil.d("");
			BaseLogUtil.d(request.method() + " (binary " + buffer.size() + " -byte body omitted)");
			BaseLogUtil.d("th_platform_network","----------End:" + tookMs + "毫秒----------");
			return response;
		}
		String header = request.header("DOWNLOAD");
		// A DOWNLOAD request header that is non-empty and not "null", or a declared length of 0,
		// skips the response body. An unknown length of -1 is still logged.
		if (checkNULL(header) && hasReadadbleText(buffer) && responseBody.contentLength() != 0) {
			if (buffer.size() > responseBodyLogMax && responseBodyLogMax >= 0) {
				BaseLogUtil.d("Too large to output logs. Current limitation is " + responseBodyLogMax);
			} else {
				// Reading from a clone leaves the buffered bytes for the code that consumes the
				// response.
				String bodyString = buffer.clone().readString(charset);
				BaseLogUtil.d("th_platform_network","| Response:" + bodyString + " url:" + request.url());
			}
		}

		BaseLogUtil.d("th_platform_network","----------End:" + tookMs + "毫秒----------");

		return response;
	}

	/**
	 * Examines up to 16 code points from the first 64 bytes. Any control character other than
	 * whitespace marks the data as binary. An empty buffer counts as text, and an EOFException
	 * while decoding counts as binary.
	 */
	private final boolean hasReadadbleText(Buffer buffer) {
		try {
			Buffer prefix = new Buffer();
			buffer.copyTo(prefix, 0L, buffer.size() < 64L ? buffer.size() : 64L);
			for (int i = 0; i < 16; ++i) {
				if (prefix.exhausted()) {
					break;
				}
				int codePoint = prefix.readUtf8CodePoint();
				if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
					return false;
				}
			}
			return true;
		} catch (EOFException e) {
			return false;
		}
	}

	/**
	 * The literal text "null" counts as absent, the same as null or an empty string.
	 */
	private final boolean checkNULL(String str) {
		return str == null || "null".equals(str) || str.length() == 0;
	}
}
