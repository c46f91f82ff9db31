package cn.DorteMex.service;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 离线包配置接口
 */
public interface EWService {

    @POST
    Observable<ResponseBody> post(@Url String url);

    @POST
    Observable<ResponseBody> postWithBody(@Url String url, @Body RequestBody body);
}
