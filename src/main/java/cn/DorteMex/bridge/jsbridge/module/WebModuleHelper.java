/*
 * Bridges web-page calls to native work and reports each outcome back as a JSON string. Network
 * requests go through a Retrofit service built for the gateway, and every result, success or
 * failure, passes through setNetworkRequestCallback, which fills a JSApiResEntity and hands it to
 * setCallback. Resource requests download a file through Glide and return its absolute path. When
 * setCallback gets an error entity, it first records a jsBridgeError tracking event and prefixes
 * the message with the function name, then serializes the entity with Gson. Beyond its lazily
 * created singleton, the helper keeps no state.
 */
package cn.DorteMex.bridge.jsbridge.module;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import cn.DorteMex.bridge.CallBackFunction;
import cn.DorteMex.bridge.JSActionCallback;
import cn.DorteMex.bridge.JSMakeUICallback;
import cn.DorteMex.bridge.jsbridge.entity.JSApiCommonResEntity;
import cn.DorteMex.bridge.jsbridge.entity.JSApiNetReqEntity;
import cn.DorteMex.bridge.jsbridge.entity.JSApiResEntity;
import cn.DorteMex.bridge.jsbridge.entity.JSBridgeErrorEntity;
import cn.DorteMex.bridge.util.ImageLoaderUtil;
import cn.DorteMex.ew.EwConfig;
import cn.DorteMex.ew.arch.EWSDK;
import cn.DorteMex.ew.http.RetrofitManager;
import cn.DorteMex.ew.track.Tracker;
import cn.DorteMex.ew.util.GsonUtil;
import cn.DorteMex.service.WebNetWorkRequestService;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;
import retrofit2.Response;

public class WebModuleHelper {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile WebModuleHelper instance;

    private WebModuleHelper() {
    }

    public static WebModuleHelper getInstance() {
        // The outer check avoids locking once the instance exists. The inner check stops two
        // threads that both saw null from each constructing one.
        if (instance == null) {
            synchronized (WebModuleHelper.class) {
                if (instance == null) {
                    instance = new WebModuleHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Picks one of eight service calls from the method, headers and parameters, and fills
     * responseEntity in place. Any method other than exactly "POST", including null, is sent as a
     * GET. For example, "post" in lower case becomes a GET.
     */
    public void apiNetworkRequest(final String params, String webUrl, JSApiNetReqEntity entity, final JSApiResEntity responseEntity, final JBCallback callback) {
        WebNetWorkRequestService service = RetrofitManager.getInstance(EwConfig.GATE_WAY).create(WebNetWorkRequestService.class);

        Observable<Response<ResponseBody>> observable;
        if (TextUtils.equals(entity.method, "POST")) {
            // A null map and an empty map both count as absent, which selects the overload that
            // takes no parameter map.
            if (entity.requestParams == null || entity.requestParams.isEmpty()) {
                if (entity.headers == null || entity.headers.isEmpty()) {
                    observable = service.post(entity.url);
                } else {
                    observable = service.post(entity.headers, entity.url);
                }
            } else {
                if (entity.headers == null || entity.headers.isEmpty()) {
                    observable = service.post(entity.url, entity.requestParams);
                } else {
                    observable = service.post(entity.headers, entity.url, entity.requestParams);
                }
            }
        } else {
            if (entity.headers == null || entity.headers.isEmpty()) {
                if (entity.requestParams == null || entity.requestParams.isEmpty()) {
                    observable = service.get(entity.url);
                } else {
                    observable = service.get(entity.url, entity.requestParams);
                }
            } else {
                if (entity.requestParams == null || entity.requestParams.isEmpty()) {
                    observable = service.get(entity.headers, entity.url);
                } else {
                    observable = service.get(entity.headers, entity.url, entity.requestParams);
                }
            }
        }

        // The request runs on the io scheduler and the observer runs on the Android main thread,
        // so the callback reaches the page from the main thread.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<ResponseBody>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<ResponseBody> response) {
                        // With a Response wrapper, non-2xx replies still arrive here.
                        // setNetworkRequestCallback decides success from isSuccessful.
                        setNetworkRequestCallback(params, webUrl, response, responseEntity, callback);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The message is set before the null response is passed on, so the
                        // null-response branch keeps it. For an HttpException with code 401 the
                        // message is empty, so that branch substitutes its own default text.
                        responseEntity.errorMessage = getErrorMessage(e);
                        setNetworkRequestCallback(params, webUrl, null, responseEntity, callback);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends requestBody as a JSON POST. It does so only when the method is "POST" and the body is
     * non-empty; otherwise it reports a parameter error at once without making a request.
     */
    public void apiNetworkRequestFormJson(final String params, String webUrl, JSApiNetReqEntity entity, final JSApiResEntity responseEntity, final JBCallback callback) {
        WebNetWorkRequestService service = RetrofitManager.getInstance(EwConfig.GATE_WAY).create(WebNetWorkRequestService.class);

        if (TextUtils.equals(entity.method, "POST") && !TextUtils.isEmpty(entity.requestBody)) {
            // Mutates the caller's entity: headers are created when absent, and the two JSON
            // headers replace any values already given under those exact keys.
            if (entity.headers == null){
                entity.headers = new HashMap<>();
            }
            entity.headers.put("Content-Type", "application/json");
            entity.headers.put("Accept", "application/json");

            // The request body string is sent unchanged as UTF-8 JSON text.
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), entity.requestBody);
            // Unlike apiNetworkRequest, results here are observed on the io scheduler, so the
            // callback is invoked from a background thread.
            service.postJson(entity.headers,entity.url, body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new Observer<Response<ResponseBody>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Response<ResponseBody> response) {
                            setNetworkRequestCallback(params, webUrl,response,responseEntity,callback);
                        }

                        @Override
                        public void onError(Throwable e) {
                            responseEntity.errorMessage = getErrorMessage(e);
                            setNetworkRequestCallback(params, webUrl,null,responseEntity,callback);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

        } else {
            // Passing a null response sends this to the failure branch of
            // setNetworkRequestCallback. That branch keeps this message and tracks the error.
            responseEntity.errorMessage = "参数异常";
            setNetworkRequestCallback(params, webUrl, null, responseEntity, callback);
        }


    }

    /**
     * Downloads entity.url at full size with the SDK's context and reports the local file path as
     * result. Both listener methods return false, which lets Glide continue its normal target
     * handling.
     */
    public void resNetworkRequest(final String params, String webUrl, JSApiNetReqEntity entity, final JSApiResEntity responseEntity, final JBCallback callback) {
        ImageLoaderUtil.create(EWSDK.getInstance().getContext())
                .setFullSize(true)
                .downloadWithTarget(entity.url, new RequestListener<File>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                        responseEntity.success = false;
                        responseEntity.errorMessage = "图片加载失败";
                        setCallback(callback, responseEntity, new JSBridgeErrorEntity("networkRequest", params, webUrl));
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                        // A null or deleted file counts as a failure and is reported with an error
                        // entity, so it is tracked.
                        if (resource != null && resource.exists()) {
                            try {
                                responseEntity.success = true;
                                responseEntity.result = resource.getAbsolutePath();
                                setCallback(callback, responseEntity);
                            } catch (Exception e) {
                                e.printStackTrace();
                                responseEntity.success = false;
                                responseEntity.errorMessage = e.getMessage();
                                setCallback(callback, responseEntity, new JSBridgeErrorEntity("networkRequest", params, webUrl));
                            }
                        } else {
                            responseEntity.success = false;
                            responseEntity.errorMessage = "文件不存在";
                            setCallback(callback, responseEntity, new JSBridgeErrorEntity("networkRequest", params, webUrl));
                        }
                        return false;
                    }
                });
    }

    /**
     * The TypeToken gives Gson the concrete target type, and the result is cast to the request
     * entity.
     */
    public JSApiNetReqEntity parseData(String jsonStr) {
        Type type = new TypeToken<JSApiNetReqEntity>() {
        }.getType();
        return (JSApiNetReqEntity) GsonUtil.deserialize(jsonStr, type);
    }

    /**
     * A null throwable yields an empty string. An HttpException is replaced by the status-code
     * message, and any other exception keeps getMessage, which may be null.
     */
    private String getErrorMessage(Throwable e){
        if (e == null){
            return "";
        }
        String msg = e.getMessage();
        if (e instanceof HttpException){
            msg = getErrorMessageConfig(((HttpException) e).code());
        }
        return msg;
    }

    /**
     * Maps a response to one of three outcomes. A successful response with a body sets success, a
     * result and headers. A non-successful response gets a status-based message with no error
     * entity, so it is neither tracked nor prefixed. A null response fails with tracking. Any
     * exception thrown while reading also fails with tracking.
     */
    public void setNetworkRequestCallback(String params, String webUrl, Response<ResponseBody> response, JSApiResEntity resEntity, JBCallback callback) {
        // Replaced when null, so callers may pass no entity.
        if(resEntity == null){
            resEntity = new JSApiResEntity();
        }

        // Declared outside the try so the catch can return whatever was read. It stays empty if
        // string() threw.
        String body="";
        try {
            if(response != null){
                resEntity.status = response.code();
                Log.i("WebModuleHelper"," resEntity.status = "+resEntity.status);

                // A 2xx reply with no body falls to the failure branch. For example, a 204 has a
                // null body, so getErrorMessageConfig(204) supplies the default message.
                if (response.isSuccessful() && response.body() != null){
                    resEntity.success = true;
                    // string() reads the whole body, and an OkHttp body can be consumed only once,
                    // so the text is kept in body for reuse.
                    body = response.body().string();
                    // JSON text becomes a JsonObject so the page gets a nested object. Empty or
                    // non-JSON text passes through as a plain string.
                    if (!TextUtils.isEmpty(body) && GsonUtil.checkStrIsJson(body)){
                        resEntity.result = GsonUtil.GsonToBean(body, JsonObject.class);
                    }else {
                        resEntity.result = body;
                    }
                    if (response.headers() != null){
                        resEntity.headers = response.headers();
                    }
                    setCallback(callback, resEntity);
                }else {
                    resEntity.success = false;
                    // The message comes only from the status: 429 and 403 get their own texts,
                    // while 500 gets the default.
                    resEntity.errorMessage = getErrorMessageConfig(resEntity.status);

                    if (response.headers() != null){
                        resEntity.headers = response.headers();
                    }
                    setCallback(callback, resEntity);
                }

            }else {
                resEntity.success = false;
                // A message set earlier, by onError or the parameter check, is kept. An empty or
                // null one is replaced by the fixed null-response text.
                resEntity.errorMessage = TextUtils.isEmpty(resEntity.errorMessage) ? "接口返回的response 为空" : resEntity.errorMessage;
                setCallback(callback, resEntity, new JSBridgeErrorEntity("networkRequest", params, webUrl));
            }
        }catch (Exception e){
            // Failures while reading the body or building the result end here and are tracked like
            // a null response.
            e.printStackTrace();
            resEntity.success = false;
            resEntity.result = body;
            resEntity.errorMessage = e.getMessage();
            setCallback(callback, resEntity, new JSBridgeErrorEntity("networkRequest", params, webUrl));
        }
    }

    /**
     * Overloads without an error entity, so nothing is tracked or prefixed.
     */
    public void setCallback(TuHuJsCallback callback, JSApiResEntity responseEntity) {
        setCallback(callback, responseEntity, null);
    }

    public void setCallback(TuHuJsCallback callback, JSApiCommonResEntity responseEntity) {
        setCallback(callback, responseEntity, null);
    }

    /**
     * Returns silently when the callback or entity is null. It then dispatches the Gson string to
     * whichever of the two callback kinds the instance is; any other kind receives nothing.
     */
    public void setCallback(TuHuJsCallback callback, JSApiResEntity responseEntity, JSBridgeErrorEntity errorEntity) {
        if (callback == null || responseEntity == null) {
            return;
        }

        if (errorEntity != null) {
            // The raw message is copied before the prefix is added, so tracking records it
            // unprefixed.
            errorEntity.errorMessage = responseEntity.errorMessage;
            //JSBridge调用错误跟踪
            jsBridgeErrorTrack(errorEntity);

            //如果当前存在errorMessage，就在errorMessage到时候前面拼接方法名字
            if (!TextUtils.isEmpty(responseEntity.errorMessage) && !TextUtils.isEmpty(errorEntity.funcName)) {
                // For example, the message "timeout" with funcName "networkRequest" becomes the
                // fixed prefix text, then networkRequest, the fixed middle text, and then timeout.
                responseEntity.errorMessage = "方法：" + errorEntity.funcName + " 调用出现异常；异常信息：" + responseEntity.errorMessage;
            }
        }

        if (callback instanceof JBCallback) {
            ((JBCallback) callback).apply(GsonUtil.GsonString(responseEntity));
        } else if (callback instanceof CallBackFunction) {
            ((CallBackFunction) callback).onCallBack(GsonUtil.GsonString(responseEntity));
        }
    }

    /**
     * Same flow as the JSApiResEntity version, but reads and prefixes the message field.
     */
    public void setCallback(TuHuJsCallback callback, JSApiCommonResEntity responseEntity, JSBridgeErrorEntity errorEntity) {
        if (callback == null || responseEntity == null) {
            return;
        }
        if (errorEntity != null) {
            errorEntity.errorMessage = responseEntity.message;
            //JSBridge调用错误跟踪
            jsBridgeErrorTrack(errorEntity);

            //如果当前存在errorMessage，就在errorMessage到时候前面拼接方法名字
            if (!TextUtils.isEmpty(responseEntity.message) && !TextUtils.isEmpty(errorEntity.funcName)) {
                responseEntity.message = "方法：" + errorEntity.funcName + " 调用出现异常；异常信息：" + responseEntity.message;
            }
        }


        if (callback instanceof JBCallback) {
            ((JBCallback) callback).apply(GsonUtil.GsonString(responseEntity));
        } else if (callback instanceof CallBackFunction) {
            ((CallBackFunction) callback).onCallBack(GsonUtil.GsonString(responseEntity));
        }
    }

    /**
     * Serializes directly with no error tracking and no message prefix.
     */
    public void setCallback(CallBackFunction callback, JSApiResEntity responseEntity) {
        if (callback == null || responseEntity == null) {
            return;
        }

        callback.onCallBack(GsonUtil.GsonString(responseEntity));
    }

    /**
     * Sends the five fields as a "jsBridgeError" event. A JSONException is printed and swallowed,
     * so the callback still runs.
     */
    private void jsBridgeErrorTrack(JSBridgeErrorEntity entity) {
        if (entity == null) {
            return;
        }

        try {
            JSONObject paramsJsonObject = new JSONObject();
            // Android's JSONObject.put with a null value removes the key, so null fields are
            // simply left out of the event.
            paramsJsonObject.put("reason", entity.reason);
            paramsJsonObject.put("funcName", entity.funcName);
            paramsJsonObject.put("funcParam", entity.funcParam);
            paramsJsonObject.put("errorMessage", entity.errorMessage);
            paramsJsonObject.put("webUrl", entity.webUrl);
            Tracker.getInstance().track("jsBridgeError", paramsJsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void setUICallback(JSMakeUICallback uiCallback, JSMakeUICallback.Action action, String message, JSActionCallback callback) {
        // A null UI callback means the request is silently ignored.
        if (uiCallback != null) {
            uiCallback.updateUI(action, message, callback);
        }
    }

    /**
     * Returns true at the first listed key whose value is missing or empty, after sending a
     * failure naming that key to the callback. It returns false when every key is present or when
     * cons or jsonObject is null. For example, with keys "url" and "method" and a JSON without
     * "method", the page gets a failure naming method and the call returns true.
     */
    public boolean checkParamsIsEmpty(String reason, String webUrl, String params, TuHuJsCallback callback, JSONObject jsonObject, String... cons) {
        if (cons != null && jsonObject != null) {
            for (String cs : cons) {
                // optString returns an empty string for a missing key, so absent and empty values
                // are treated alike.
                if (TextUtils.isEmpty(jsonObject.optString(cs))) {
                    WebModuleHelper.getInstance().setCallback(callback, new JSApiResEntity(false, "参数：" + cs + " 不能为空"), new JSBridgeErrorEntity(reason, webUrl, params));
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns null for any context that is not a FragmentActivity, such as an application context.
     */
    public FragmentActivity getWebContext(Context context) {
        if (context instanceof FragmentActivity) {
            return ((FragmentActivity) context);
        }

        return null;
    }

    /**
     * Only 401, 429 and 403 get their own messages, and 401 maps to an empty one. Every other
     * code, including 2xx codes, gets the default text.
     */
    private String getErrorMessageConfig(int code){
        switch (code){
            case 401:
                return "";
            case 429:
                return "页面太火爆了，请稍后再试";
            case 403:
                return "您的操作太频繁了，请稍后再试";
            default:
                return "网络小故障，我们正在快速保养，请稍后再试";
        }
    }
}
