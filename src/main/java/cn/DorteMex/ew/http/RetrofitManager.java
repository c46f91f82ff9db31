package cn.DorteMex.ew.http;

import cn.DorteMex.ew.arch.EWSDK;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 按网关地址缓存的 Retrofit，使用 EWSDK 的 OkHttpClient
 */
public class RetrofitManager {

    private static final Map<String, RetrofitManager> INSTANCES = new ConcurrentHashMap<>();

    private final Retrofit retrofit;

    private RetrofitManager(String baseUrl) {
        OkHttpClient client = EWSDK.getInstance().getOkhttpClient();
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client != null ? client : new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static RetrofitManager getInstance(String baseUrl) {
        RetrofitManager manager = INSTANCES.get(baseUrl);
        if (manager == null) {
            manager = new RetrofitManager(baseUrl);
            INSTANCES.put(baseUrl, manager);
        }
        return manager;
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }
}
