/*
 * Declares one Retrofit POST call whose target URL, string body and header map are all supplied by
 * the caller on each call.
 */
package com.dortemex.android.platform.network;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

// 统一网络接口
public interface HttpService {
    @POST
    Call<String> postBody(@Url String url, @Body String body, @HeaderMap Map<String, String> headers);
}
