/*
 * Reads the contract from the shared ContractInfoManager on every request, so a contract set after
 * the client is built is still used; with no contract or no version the request goes on unchanged.
 */
package com.valralio.base.network;

import android.content.Context;

import com.valralio.base.bridge.Contract;
import com.valralio.base.bridge.ContractInfoManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the app's version header, from the host's Contract, to each request of the raw client.
 */
public class CommonHeaderInterceptor implements Interceptor {
    private final Context context;

    public CommonHeaderInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Contract contract = ContractInfoManager.getInstance().getContract();
        if (contract != null && contract.getAppVersion() != null) {
            // header replaces any version header already on the request instead of adding a second
            // one.
            request = request.newBuilder().header("version", contract.getAppVersion()).build();
        }
        return chain.proceed(request);
    }
}
