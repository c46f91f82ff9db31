/*
 * Helpers for replying to JS-bridge callbacks with a uniform JSON shape built from a map with
 * "data" and "error" keys. Errors are Error objects built from paired codes and texts in
 * Constants. Gson serialises the map before it is handed to either callback type. The class also
 * builds a user and location JSON snapshot from shared static state, assembles a payment order
 * string, parses JSON parameters and checks VIN codes.
 */
package com.lanrevik.renvara.hybrid;

import android.text.TextUtils;

import cn.DorteMex.bridge.jsbridge.module.JBCallback;

import com.google.gson.Gson;
import com.lanrevik.renvara.LesvinAppApplication;
import com.dortemex.mpos.bridge.CallBackFunction;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class HybridUtils {

    /**
     * Link constants for the product detail and order confirm pages.
     */
    public interface URL {
        String PRODUCT_DETAIL = "qpl://productDetail";
        String ORDER_CONFIRM = "qpl://orderConfirm";
    }

    /**
     * Error codes 80001–80007 are general errors and 80101–80103 are operation-specific ones. Each
     * code pairs with the TEXT_ constant of the same suffix through the factory methods below.
     */
    public interface Constants {
        String TEXT_PARAMS_ERROR = "参数错误";
        String TEXT_SYSTEM_ERROR = "系统出错";
        String TEXT_USER_CANCEL = "用户取消";
        String TEXT_NO_PERMISSION = "无权限访问";
        String TEXT_UN_LOGIN = "用户未登录";
        String TEXT_SERVER_ERROR = "服务器出错";
        String TEXT_NETWORK_ERROR = "网络连接出错";
        String TEXT_GET_TOKEN_ERROR = "获取token出错";
        String TEXT_UPLOAD_PIC_ERROR = "上传图片出错";
        String TEXT_RECOGNIZE_ERROR = "扫描失败";

        int CODE_PARAMS_ERROR = 80001;
        int CODE_SYSTEM_ERROR = 80002;
        int CODE_USER_CANCEL = 80003;
        int CODE_NO_PERMISSION = 80004;
        int CODE_UN_LOGIN = 80005;
        int CODE_SERVER_ERROR = 80006;
        int CODE_NETWORK_ERROR = 80007;
        int CODE_GET_TOKEN_ERROR = 80101;
        int CODE_UPLOAD_PIC_ERROR = 80102;
        int CODE_RECOGNIZE_ERROR = 80103;
    }

    /**
     * Gson serialises the two fields by reflection, so an error appears in a reply as {"code":
     * 80001, "message": ...}.
     */
    public static class Error {
        int code;
        String message;

        public Error(int errorCode, String errorMessage) {
            this.code = errorCode;
            this.message = errorMessage;
        }
    }

    /**
     * Both keys are always put, one of them normally null. Data replies pass error null and error
     * replies pass data null.
     */
    public static Map<String, Object> getCallbackResult(Object data, Object error) {
        Map<String, Object> callbackResult = new HashMap<>();
        callbackResult.put("data", data);
        callbackResult.put("error", error);
        return callbackResult;
    }

    /**
     * Each factory returns a new Error pairing one Constants code with its text, so callers never
     * mix codes and messages.
     */
    public static Error getParamError() {
        return new Error(Constants.CODE_PARAMS_ERROR, Constants.TEXT_PARAMS_ERROR);
    }

    public static Error getSystemError() {
        return new Error(Constants.CODE_SYSTEM_ERROR, Constants.TEXT_SYSTEM_ERROR);
    }

    public static Error getUserCancelError() {
        return new Error(Constants.CODE_USER_CANCEL, Constants.TEXT_USER_CANCEL);
    }

    public static Error getNoPermissionError() {
        return new Error(Constants.CODE_NO_PERMISSION, Constants.TEXT_NO_PERMISSION);
    }

    public static Error getUnLoginError() {
        return new Error(Constants.CODE_UN_LOGIN, Constants.TEXT_UN_LOGIN);
    }

    public static Error getServerError() {
        return new Error(Constants.CODE_SERVER_ERROR, Constants.TEXT_SERVER_ERROR);
    }

    public static Error getNetworkError() {
        return new Error(Constants.CODE_NETWORK_ERROR, Constants.TEXT_NETWORK_ERROR);
    }

    public static Error getTokenError() {
        return new Error(Constants.CODE_GET_TOKEN_ERROR, Constants.TEXT_GET_TOKEN_ERROR);
    }

    public static Error getUploadPictureError() {
        return new Error(Constants.CODE_UPLOAD_PIC_ERROR, Constants.TEXT_UPLOAD_PIC_ERROR);
    }

    public static Error getRecognizeError() {
        return new Error(Constants.CODE_RECOGNIZE_ERROR, Constants.TEXT_RECOGNIZE_ERROR);
    }

    /**
     * The errorCallback overloads differ only in callback type (apply vs onCallBack) and in how
     * the error is supplied. All of them produce Gson JSON of a map with data null.
     */
    public static void errorCallback(JBCallback jsCallback, Error error) {
        Map<String, Object> callbackResult = getCallbackResult(null, error);
        jsCallback.apply(new Gson().toJson(callbackResult));
    }

    public static void errorCallback(JBCallback jsCallback, int code, String message) {
        Map<String, Object> callbackResult = getCallbackResult(null, new Error(code, message));
        jsCallback.apply(new Gson().toJson(callbackResult));
    }

    public static void errorCallback(CallBackFunction jsCallback, int code, String message) {
        Map<String, Object> callbackResult = getCallbackResult(null, new Error(code, message));
        jsCallback.onCallBack(new Gson().toJson(callbackResult));
    }

    /**
     * Accepts any error object. Passing an Error resolves to the more specific Error overload at
     * compile time, which produces the same JSON.
     */
    public static void errorCallback(JBCallback jsCallback, Object error) {
        Map<String, Object> callbackResult = getCallbackResult(null, error);
        jsCallback.apply(new Gson().toJson(callbackResult));
    }

    public static void errorCallback(CallBackFunction jsCallback, Object error) {
        Map<String, Object> callbackResult = getCallbackResult(null, error);
        jsCallback.onCallBack(new Gson().toJson(callbackResult));
    }

    public static void errorCallback(CallBackFunction jsCallback, Error error) {
        Map<String, Object> callbackResult = getCallbackResult(null, error);
        jsCallback.onCallBack(new Gson().toJson(callbackResult));
    }

    /**
     * Data replies use the same map with error null. HybridCallbackAdapter routes JSONObject data
     * elsewhere and never calls these with one.
     */
    public static void dataCallback(CallBackFunction jsCallback, Object data) {
        Map<String, Object> callbackResult = getCallbackResult(data, null);
        jsCallback.onCallBack(new Gson().toJson(callbackResult));
    }

    public static void dataCallback(JBCallback jsCallback, Object data) {
        Map<String, Object> callbackResult = getCallbackResult(data, null);
        jsCallback.apply(new Gson().toJson(callbackResult));
    }

    /**
     * Location keys come from Constants.locationBean and are always attempted. The user, token and
     * area keys are added only when a user is logged in.
     */
    public static JSONObject getUserInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("location_provinceId", com.lanrevik.renvara.utils.Constants.locationBean.getProvinceId());
            json.put("location_provinceName", com.lanrevik.renvara.utils.Constants.locationBean.getLocationProvince());
            json.put("location_cityId", com.lanrevik.renvara.utils.Constants.locationBean.getCityId());
            json.put("location_cityName", com.lanrevik.renvara.utils.Constants.locationBean.getLocationCity());
            json.put("location_townId", com.lanrevik.renvara.utils.Constants.locationBean.getTownId());
            json.put("location_townName", com.lanrevik.renvara.utils.Constants.locationBean.getLocationTown());
            json.put("location_streetId", com.lanrevik.renvara.utils.Constants.locationBean.getStreetId());
            json.put("location_streetName", com.lanrevik.renvara.utils.Constants.locationBean.getLocationStreet());
            json.put("location_latitude", com.lanrevik.renvara.utils.Constants.locationBean.getLatitude());
            json.put("location_longitude", com.lanrevik.renvara.utils.Constants.locationBean.getLongitude());
            // getUsers() is re-read for every field rather than kept in a local variable.
            if (LesvinAppApplication.getUsers() != null) {
                json.put("user_phone", LesvinAppApplication.getUsers().getPhone());
                json.put("user_name", LesvinAppApplication.getUsers().getUserName());
                json.put("user_ischeck", LesvinAppApplication.getUsers().getIsCheck());
                json.put("user_userid", LesvinAppApplication.getUsers().getUID());
                json.put("user_token", com.lanrevik.renvara.utils.Constants.MALL_Token);
                json.put("AuthorizationV2", com.lanrevik.renvara.utils.Constants.TOKEN_V2);
                json.put("ProvinceId", LesvinAppApplication.getUsers().getProvinceId());
                json.put("CityId", LesvinAppApplication.getUsers().getCityId());
                json.put("TownId", LesvinAppApplication.getUsers().getTownId());
                json.put("StreetId", LesvinAppApplication.getUsers().getStreetId());
                json.put("thProvinceId", LesvinAppApplication.getUsers().getThProvinceId());
                json.put("thCityId", LesvinAppApplication.getUsers().getThCityId());
                json.put("thTownId", LesvinAppApplication.getUsers().getThTownId());
                json.put("thStreetId", LesvinAppApplication.getUsers().getThStreetId());
                json.put("ProvinceName", LesvinAppApplication.getUsers().getProvinceAreaName());
                json.put("CityName", LesvinAppApplication.getUsers().getCityName());
                json.put("TownName", LesvinAppApplication.getUsers().getTownName());
                json.put("StreetName", LesvinAppApplication.getUsers().getStreetName());
                json.put("NickName", LesvinAppApplication.getUsers().getShopName());
                json.put("lat", LesvinAppApplication.getUsers().getLat());
                json.put("lon", LesvinAppApplication.getUsers().getLon());
            }
        } catch (Exception e) {
        }
        // Any exception is swallowed, so the result holds whatever keys were put before it. For
        // example, a null locationBean fails on the first put and yields an empty object.
        return json;
    }

    /**
     * Builds the order as key="value" pairs joined by &. The caller's values are inserted
     * verbatim, and PAYLINETIME gets "m" appended, so "30" becomes it_b_pay="30m". The rest are
     * fixed values.
     */
    public static String getAliPayOrderInfo(String title, String content, String payPriceD, String orderPayId, String notifyUrl, String PAYLINETIME) {
        // 订单
        String orderInfo = "partner=\"PARTNER_ID_PLACEHOLDER\"";

        // 签约支付宝账号或卖家支付宝账号
        orderInfo += "&seller_id=\"seller@shop.example\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=\"" + orderPayId + "\"";

        // 商品名称
        orderInfo += "&subject=\"" + title + "\"";

        // 商品详情
        orderInfo += "&body=\"" + content + "\"";

        // 商品金额
        orderInfo += "&total_fee=\"" + payPriceD + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=\"" + notifyUrl + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间，单位为分钟
        orderInfo += "&it_b_pay=\"" + PAYLINETIME + "m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo += "&return_url=\"m.alipay.com\"";

        // The sign type is not part of this string; getAliPaySignType supplies that fragment
        // separately.
        return orderInfo;
    }

    /**
     * Returns only the sign_type pair, for the caller to join with the order string.
     */
    public static String getAliPaySignType() {
        return "sign_type=\"RSA\"";
    }

    /**
     * Returns null both for null or empty input and for text that is not a JSON object. For
     * example, "{\"a\":1}" parses, while "abc" returns null.
     */
    public static JSONObject getParamObject(String param) {
        if (TextUtils.isEmpty(param)) {
            return null;
        }
        try {
            return new JSONObject(param);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * find() searches for 17 consecutive letters or digits anywhere in the string, not a
     * whole-string match. "ABCDEFGHJ12345678" passes, "ABC123" fails, and an 18-character string
     * holding such a run also passes.
     */
    public static boolean matchVinCodeReg(String vinCode) {
        Matcher mat = Pattern.compile("[a-zA-Z0-9]{17}").matcher(vinCode);
        return mat.find() && vinCode.length() >= 17;
    }
}
