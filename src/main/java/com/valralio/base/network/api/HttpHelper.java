/*
 * Static entry point for the network layer. init builds the shared OkHttpClient with 20-second
 * timeouts and two header interceptors, then hands it to the OkHttpManager singleton. get, post
 * and cancelRequest only forward to that singleton. getContextUniqueKey makes the tag that links
 * requests to a Context so they can be cancelled later.
 */
package com.valralio.base.network.api;

import android.content.Context;

import com.valralio.base.bridge.Contract;
import com.valralio.base.network.CommonHeaderInterceptor;
import com.valralio.base.network.TimeCalibrationInterceptor;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

public class HttpHelper {
	public static void init(Context context, Contract contract) {

		OkHttpClient defaultHttpClient = new OkHttpClient.Builder()
				.readTimeout(20, TimeUnit.SECONDS)
				.writeTimeout(20, TimeUnit.SECONDS)
				.connectTimeout(20, TimeUnit.SECONDS)
				.addInterceptor(new TimeCalibrationInterceptor())
				.addInterceptor(new CommonHeaderInterceptor(context))
				.build();

		// Only the first client given to initClient is kept, so init must run before any request;
		// otherwise this configured client is ignored.
		OkHttpManager.initClient(defaultHttpClient, contract);
	}

	public static void post(boolean skipCommonParams, String url, Map<String, String> headers, RequestBodyWrapper wrapper, Context context, NetworkRawCallback<JSONObject> callback) {
		OkHttpManager.getInstance().post(skipCommonParams, url, headers, wrapper, context, callback);
	}

	public static void get(boolean skipCommonParams, String url, Map<String, String> headers, JSONObject params, Context context, NetworkRawCallback<JSONObject> callback) {
		OkHttpManager.getInstance().get(skipCommonParams, url, headers, params, context, callback);
	}

	/**
	 * 取消与该context关联的网络请求
	 *
	 * @param context 发起请求时使用的context
	 */
	public static void cancelRequest(Context context) {
		OkHttpManager.getInstance().cancelRequest(context);
	}

	public static String getContextUniqueKey(Context context) {
		if (context == null) {
			return "";
		}
		// A key such as "com.example.MainActivity#12345" stays the same for one Context instance
		// and tells two instances of the same class apart; a null Context maps to "".
		return context.getClass().getName() + "#" + context.hashCode();
	}
}
