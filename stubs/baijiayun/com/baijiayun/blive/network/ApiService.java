// Stand-in for the BaijiaYun BLive SDK's ApiService (not served): the Retrofit call ReportManager posts its reports with,
// to the report url itself.
package com.baijiayun.blive.network;

import com.baijiayun.blive.bean.ResponModel;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiService {

    @POST(".")
    Observable<ResponModel> getBLiveReportRes(@Body RequestBody body);
}
