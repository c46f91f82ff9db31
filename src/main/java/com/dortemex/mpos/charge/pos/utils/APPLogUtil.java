/*
 * Builds a JSON log record from the shop, employee and device fields held in Constant plus the
 * caller's log type, content, page, request and response, and posts it asynchronously to the
 * "LogRecordAll" endpoint under MposConfig's reception host. The query-string parameters are
 * copied into a POST body and into a lowercase-keyed map. When Constant.isLogin is set,
 * EncryptUtil.getSignature signs that map with Constant.sign and the result is sent as the "token"
 * field. Sending uses the shared log HttpUtils from Constant, and no outcome is reported back to
 * the caller.
 */
package com.dortemex.mpos.charge.pos.utils;

import android.os.Build;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class APPLogUtil {
    /**
     * 保存日志（埋点）
     *
     * @param logtype
     *            :日志类型(自定义)
     * @param operationcontent
     * @param TriggerPage
     *            :操作页面(固定)
     */
    public static void saveLog(String logtype, String operationcontent, String TriggerPage){
        // Delegates with empty request and response, so both keys are still present in the JSON,
        // holding empty strings.
        saveLog(logtype, operationcontent, TriggerPage, "", "");
    }

    public static void saveLog(String logtype, String operationcontent, String TriggerPage,String request,String response) {
        // Joins a fixed prefix, "_Android_", the app version, "_" and the device model; the same
        // string is set as user-agent on both RequestParams objects below.
        String mUserAgent = "TuHu_Shop" + "_Android_" + Constant.appversion + "_" + Build.MODEL ;
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("ShopId", Constant.ShopID);
            // The channel is "A", then the employee info only for an employee login, then "-" and
            // the app version; e.g. version 5.0 without an employee login gives "A-5.0". The same
            // value is sent again as the Channel query parameter.
            json.put("AppChannel", "A" + (Constant.isEmployeeLogin ? Constant.EmployeeInfo : "") + "-" + Constant.appversion);
            json.put("EquipmentType", Build.MODEL);
            // Operator is the shop ID alone, or the shop ID and employee info joined by an
            // underscore when an employee is logged in.
            if (Constant.isEmployeeLogin) {
                json.put("Operator", Constant.ShopID + "_" + Constant.EmployeeInfo);
            } else {
                json.put("Operator", Constant.ShopID);
            }
            json.put("LogType", logtype);// 日志类型
            json.put("OperationContent", operationcontent);// 操作内容
            json.put("TriggerPage", TriggerPage);// 页面名称
            json.put("request",request);
            json.put("response",response);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // This object only collects the query parameters; it is never sent itself, and its list is
        // read back below.
        RequestParams mQueryParams = new RequestParams();
        mQueryParams.addHeader("user-agent", mUserAgent);
        mQueryParams.addQueryStringParameter("apiVersion", "17");
        mQueryParams.addQueryStringParameter("umengChannel", MposConfig.APP_CHANNEL);
        // Request time in epoch milliseconds; it is one of the signed parameters, so the signed
        // set differs on each call.
        mQueryParams.addQueryStringParameter("requesttime", String.valueOf(System.currentTimeMillis()));
        mQueryParams.addQueryStringParameter("Channel", "A" + (Constant.isEmployeeLogin ? Constant.EmployeeInfo : "") + "-" + Constant.appversion);
        mQueryParams.addQueryStringParameter("jsondata", json.toString());

        List<NameValuePair> queryStringParams = mQueryParams.getQueryStringParams();

        RequestParams mHttps = new RequestParams();
        mHttps.addHeader("user-agent", mUserAgent);
        HashMap<String, String> param = new HashMap<>();
        String url = MposConfig.getReceptionHost() + "LogRecordAll";
        param.put("url", url.replace("https://", "http://"));
        // Each pair with a non-null name and value goes into the body under its original name and
        // into the signing map under a lowercase name; the "url" entry is signed but not sent in
        // the body.
        if (queryStringParams != null) {
            for (NameValuePair entry : queryStringParams) {
                if (entry.getName() != null && entry.getValue() != null) {
                    param.put(entry.getName().toLowerCase(), entry.getValue());
                    mHttps.addBodyParameter(entry.getName(), entry.getValue());
                }
            }
        }

        // The token is added only when logged in; if signing throws, the log is still sent without
        // it.
        if (Constant.isLogin) {
            try {
                mHttps.addBodyParameter("token", EncryptUtil.getSignature(param, Constant.sign));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        HttpUtils http = Constant.getLogHttpUtils();
        HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
        // Asynchronous, so this method returns before any reply; the reply only has its Code read,
        // parse errors are printed, and failures are ignored.
        http.send(method, url, mHttps, new RequestCallBack<Object>() {

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                try {
                    String result = responseInfo.result.toString();
                    JSONObject json = new JSONObject(result);
                    int issucess = json.optInt("Code");
                    if (issucess == 10000) {
                        json.optInt("Data");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

}
