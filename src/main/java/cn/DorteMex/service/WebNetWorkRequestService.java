package cn.DorteMex.service;

import java.util.Map;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * H5 经 JSBridge networkRequest 发起的接口请求
 */
public interface WebNetWorkRequestService {

    @GET
    Observable<Response<ResponseBody>> get(@Url String url);

    @GET
    Observable<Response<ResponseBody>> get(@Url String url, @QueryMap Map<String, Object> params);

    @GET
    Observable<Response<ResponseBody>> get(@HeaderMap Map<String, String> headers, @Url String url);

    @GET
    Observable<Response<ResponseBody>> get(@HeaderMap Map<String, String> headers, @Url String url,
                                           @QueryMap Map<String, Object> params);

    @POST
    Observable<Response<ResponseBody>> post(@Url String url);

    @POST
    Observable<Response<ResponseBody>> post(@HeaderMap Map<String, String> headers, @Url String url);

    @FormUrlEncoded
    @POST
    Observable<Response<ResponseBody>> post(@Url String url, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST
    Observable<Response<ResponseBody>> post(@HeaderMap Map<String, String> headers, @Url String url,
                                            @FieldMap Map<String, Object> params);

    @POST
    Observable<Response<ResponseBody>> postJson(@HeaderMap Map<String, String> headers, @Url String url,
                                                @Body RequestBody body);
}
