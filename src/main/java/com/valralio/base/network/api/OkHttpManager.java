/*
 * Sends GET and POST requests through one shared OkHttpClient and returns each result as a
 * JSONObject to a NetworkRawCallback on an OkHttp worker thread. Unless common parameters are
 * skipped, requests get auth headers, and POST bodies also get user and location fields from the
 * Contract. Every request is tagged with its Context's key, so cancelRequest can find it among
 * both queued and running calls. initClient must run before getInstance is used for requests,
 * because the first call fixes both the client and the Contract.
 */
package com.valralio.base.network.api;

import android.content.Context;
import android.text.TextUtils;

import com.valralio.base.bridge.Contract;
import com.dortemex.android.lib.util.CheckNull;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OkHttpManager {
	private OkHttpClient okHttpClient;
	/**
	 * Supplies the tokens, user data and location; it can be null when getInstance ran before
	 * initClient.
	 */
	private Contract contract;

	private OkHttpManager(OkHttpClient okHttpClient, Contract contract) {
		if (okHttpClient == null) {
			// The fallback client has OkHttp's defaults, with none of the timeouts or interceptors
			// set in HttpHelper.init.
			this.okHttpClient = new OkHttpClient();
		} else {
			this.okHttpClient = okHttpClient;
		}
		this.contract = contract;
	}

	private static volatile OkHttpManager instance;

	/**
	 * Double-checked locking on the volatile field. After the first call, both arguments are
	 * ignored and the existing instance is returned.
	 */
	public static OkHttpManager initClient(OkHttpClient okHttpClient, Contract contract) {
		if (instance == null) {
			synchronized (OkHttpManager.class) {
				if (instance == null) {
					instance = new OkHttpManager(okHttpClient, contract);
				}
			}
		}
		return instance;

	}

	public static OkHttpManager getInstance() {
		return initClient(null, null);
	}

	public void get(boolean isSkipCommon, String url, Map<String, String> headers, JSONObject params,
					Context context, NetworkRawCallback<JSONObject> callback) {

		// GET parameters go into the query string, not a body.
		String urlEncodeParamsWithCommonParams = encodeUrlWithData(url, params);
		Request.Builder builder = new Request.Builder()
				.url(urlEncodeParamsWithCommonParams)
				.tag(HttpHelper.getContextUniqueKey(context));
		if (!isSkipCommon) {
			addAuthHeader(builder);
		}
		if (headers != null && headers.size() > 0) {
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				builder.addHeader(entry.getKey(), entry.getValue());
			}
		}
		Request request = builder.build();
		if (context != null) {
			request.tag(context.getClass());
		}
		this.execute(request, callback);
	}

	/**
	 * 将参数组装到URL上,并进行 encode编码
	 */
	public static String encodeUrlWithData(String url, JSONObject params) {
		StringBuilder stringBuilder = new StringBuilder(url);
		// Each pair is added with a leading '&' and the "?&" left after the first one is removed
		// at the end. For example, "/p" with {a:"1"} becomes "/p?&a=1" and then "/p?a=1", while
		// "/p?x=1" gives "/p?x=1&a=1".
		if (stringBuilder.indexOf("?") < 0)
			stringBuilder.append('?');
		if (params != null) {
			Iterator<String> keys = params.keys();
			while (keys.hasNext()) {
				String k = String.valueOf(keys.next());
				String v = params.optString(k);
				// optString gives "" for missing values and "null" for JSONObject.NULL, so both
				// are left out of the query.
				if (v.equals("") || v.equals("null")) {
					continue;
				}
				stringBuilder.append('&');
				try {
					stringBuilder.append(URLEncoder.encode(k, "UTF-8"));
					stringBuilder.append('=');
					stringBuilder.append(URLEncoder.encode(v, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		return stringBuilder.toString().replace("?&", "?");
	}


	public void post(boolean isSkipCommon, String url, Map<String, String> headers, RequestBodyWrapper bodyWrapper,
					 Context context, NetworkRawCallback<JSONObject> callback) {

		// 如果是json的
		if (bodyWrapper != null && bodyWrapper.getData() != null && !(bodyWrapper.getData() instanceof Map)) {
			MediaType JSON = MediaType.get("application/json; charset=utf-8");
			JSONObject jsonObj = new JSONObject();
			JSONObject jsonBody = (JSONObject) bodyWrapper.getData();
			if (!isSkipCommon) {
				Map<String, String> commonParams = getCommonParams();
				for (Map.Entry<String, String> entry : commonParams.entrySet()) {
					try {
						jsonObj.put(entry.getKey(), entry.getValue());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (contract.getLocationInfo() != null) {
					try {
						jsonObj.put("headerLat", contract.getLocationInfo().getLatitude());
						jsonObj.put("headerLon", contract.getLocationInfo().getLongitude());

						// At this point jsonObj holds no lat or lon yet, so these defaults are
						// always written; they are only replaced if the caller's body brings its
						// own lat or lon in the merge below.
						if (jsonObj.isNull("lat") && jsonObj.isNull("lon")) {
							jsonObj.put("lat", contract.getLocationInfo().getLatitude());
							jsonObj.put("lon", contract.getLocationInfo().getLongitude());
						}

						jsonObj.put("headerProvince", contract.getLocationInfo().getProvinceId());
						jsonObj.put("headerCity", contract.getLocationInfo().getCityId());
						jsonObj.put("headerTown", contract.getLocationInfo().getTownId());
						jsonObj.put("headerStreet", contract.getLocationInfo().getStreetId());
						jsonObj.put("headerThProvinceId", contract.getLocationInfo().getThProvinceId());
						jsonObj.put("headerThCityId", contract.getLocationInfo().getThCityId());
						// Only the street id is checked before being added; the other ids are put
						// as they come.
						if (CheckNull.checkNotNull(contract.getLocationInfo().getThStreetId())) {
							jsonObj.put("headerThStreetId", contract.getLocationInfo().getThStreetId());
						}
						jsonObj.put("headerThTownId", contract.getLocationInfo().getThTownId());

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			if (jsonBody != null) {
				Iterator<String> keys = jsonBody.keys();
				while (keys.hasNext()) {
					String k = String.valueOf(keys.next());
					try {
						// The caller's keys are copied last, so any common or location field with
						// the same name is overwritten by the body's value.
						jsonObj.put(k, jsonBody.get(k));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			postExecute(isSkipCommon, url, headers, RequestBody.create(JSON, jsonObj.toString()), context, callback);
			return;
		}

		// Form branch: the caller's map is added after the common params, so its entries win on
		// duplicate keys.
		Map<String, String> map = new HashMap<String, String>();
		if (!isSkipCommon) {//如果不跳过 则设置公共参数
			map.putAll(getCommonParams());
		}
		if (null != bodyWrapper && null != bodyWrapper.getData()) {
			map.putAll((Map<String, String>) bodyWrapper.getData());
		}
		FormBody.Builder builder = new FormBody.Builder();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			// Entries with empty values are dropped, so the common "safeCode" of "" is never sent
			// as a form field.
			if (!TextUtils.isEmpty(entry.getValue()))
				builder.add(entry.getKey(), entry.getValue());
		}

		postExecute(isSkipCommon, url, headers, builder.build(), context, callback);
	}

	/**
	 * 获取post请求的公共参数
	 */
	public Map<String, String> getCommonParams() {
		Map<String, String> params = new HashMap<>();
		params.put("userId", contract.getUserId());
		// modelType, safeCode and version are fixed strings; the other values are read from the
		// contract each time.
		params.put("modelType", "0");
		params.put("safeCode", "");
		params.put("version", "6.41");
		params.put("mac", contract.getMac());
		params.put("uuid", contract.getUUID());
		params.put("ip", contract.getIP());
		return params;
	}

	public static final String ERROR_CODE = "error_code";
	/**
	 * Used as the error_code value when the body cannot be turned into a JSON object.
	 */
	public static final int CODE_SERVER_ERROR = 80006;
	/**
	 * Used as the error_code value when the call fails or its body cannot be read.
	 */
	public static final int CODE_NETWORK_ERROR = 80007;

	private void postExecute(boolean isSkipCommon, String url, Map<String, String> headers, RequestBody body, Context context, NetworkRawCallback<JSONObject> callback) {
		Request.Builder builder = new Request.Builder()
				.url(url)
				.tag(HttpHelper.getContextUniqueKey(context));
		if (!isSkipCommon) {
			addAuthHeader(builder);
		}
		// Custom headers are added after the auth headers with addHeader, so a repeated name ends
		// up with two values rather than replacing the first.
		if (headers != null && headers.size() > 0) {
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				builder.addHeader(entry.getKey(), entry.getValue());
			}
		}
		Request request = builder.post(body).build();
		if (context != null) {
			request.tag(context.getClass());
		}
		this.execute(request, callback);
	}

	public void addAuthHeader(Request.Builder builder) {
		// Without a Contract, requests go out with no auth headers.
		if (contract == null) {
			return;
		}
		// The mall token is sent under two header names.
		builder.addHeader("Authorization", contract.getMallToken())
				.addHeader("auth.token", contract.getMallToken())
				.addHeader("AuthorizationV2", contract.getTokenV2())
				.addHeader("qplUserId",contract.getUserId());
	}

	/**
	 * A successful result looks like {"header":{...},"body":{...}}; a failure is
	 * {"error_code":80007} for network errors and {"error_code":80006} when the body is not a JSON
	 * object.
	 */
	public void execute(Request request, final NetworkRawCallback<JSONObject> callback) {
		okHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				JSONObject res = new JSONObject();
				try {
					res.put(ERROR_CODE, CODE_NETWORK_ERROR);
					if (callback != null) {
						callback.onCallback(res);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				Headers headers = response.headers();
				JSONObject headerJson = new JSONObject();
				try {
					if (headers != null && headers.size() > 0) {
						int size = headers.size();
						for (int i = 0; i < size; i++) {
							// Repeated header names collapse here, because put keeps only the last
							// value.
							headerJson.put(headers.name(i), headers.value(i));
						}
					}
					String bodyJson = response.body().string();

					JSONObject resultJson = new JSONObject();
					resultJson.put("header", headerJson);
					// The body must be a JSON object; an array or plain text throws JSONException
					// and becomes CODE_SERVER_ERROR.
					resultJson.put("body", new JSONObject(bodyJson));

					if (callback != null) {
						callback.onCallback(resultJson);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					JSONObject res = new JSONObject();
					try {
						res.put(ERROR_CODE, CODE_SERVER_ERROR);
						if (callback != null) {
							callback.onCallback(res);
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				} catch (IOException e) {
					// An error while reading the body is treated the same as a failed call.
					onFailure(call, e);
				}
			}
		});
	}

	/**
	 * 取消与该context关联的网络请求
	 *
	 * @param context 发起请求时使用的context
	 */
	public void cancelRequest(Context context) {
		// Queued calls are checked before running ones, and matching is by tag string. A null
		// context gives "", which matches all requests that were sent with a null context.
		for (Call call : okHttpClient.dispatcher().queuedCalls()) {
			if (HttpHelper.getContextUniqueKey(context).equals(call.request().tag())) {
				call.cancel();
			}
		}
		for (Call call : okHttpClient.dispatcher().runningCalls()) {
			if (HttpHelper.getContextUniqueKey(context).equals(call.request().tag())) {
				call.cancel();
			}
		}
	}
}
