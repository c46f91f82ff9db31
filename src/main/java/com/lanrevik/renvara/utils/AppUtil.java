/*
 * Static helpers that keep shared app state in step. Tokens and the current location live both in
 * Constants static fields and in shared preferences through MassageUtils: a save writes both
 * places, and a load copies prefs back into Constants. Other helpers build monitoring payloads and
 * send them as "app_monitor" events, turn back-end JSON into UserInfos, open order pages as
 * activities or as web pages in FastEntryActivity, and start the pay SDK. Where
 * LesvinAppApplication.getUsers() is read, a null user gives empty or null values instead of an
 * exception.
 */
package com.lanrevik.renvara.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.android.tuhukefu.KeFuManager;
import com.android.tuhukefu.bean.KeFuParams;
import com.brivomex.UserInfos;
import com.google.gson.Gson;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.BuildConfig;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_address.ShippingAddressListActivity;
import com.lanrevik.renvara.activity_address.model.AddressInfo;
import com.lanrevik.renvara.activity_mycenter.BusinessManagerListActivity;
import com.lanrevik.renvara.activity_mycenter.DeliveryInfoListActivity;
import com.lanrevik.renvara.activity_mycenter.OrderDetailActivity2;
import com.lanrevik.renvara.activity_search.FastEntryActivity;
import com.lanrevik.renvara.model.LocationBean;
import com.lanrevik.renvara.model.MVPToH5CarInfo;
import com.lanrevik.renvara.model.ShopDetailInfo;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;
import com.dortemex.mpos.app.PayInit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * App-wide actions: tokens and login state, the current address, monitoring events, customer
 * service parameters, the pay SDK's start and the order pages opened from several screens.
 */
public class AppUtil {

    /**
     * Prefs name and key for the current location. resetLocationBeanByUserAddress stores it there
     * as Gson JSON, getCachedAddress reads it back, and clearCacheAddress deletes it.
     */
    private static final String SP_LOCATION = "LocationTitle";
    private static final String SP_LOCATION_KEY = "LocationValue";
    /**
     * A key inside the SPConstants.CONFIG prefs. savePrivacyStatus writes "1" here, and no code
     * shown ever clears it.
     */
    private static final String SP_PRIVACY = "privacy";
    /**
     * The chosen car lives only in memory, shared through setCarInfo and getCarInfo, and is gone
     * when the process ends.
     */
    private static MVPToH5CarInfo carInfo;
    private static long timeEventStart = System.currentTimeMillis();

    // ---------------------------------------------------------------- tokens and login

    /** Keeps both tokens in memory and in the prefs; the web pages read the old one as "app_token". */
    public static void saveToken(Context context, String token, String tokenV2) {
        // A null token becomes "", so after this call Constants holds empty strings rather than
        // null.
        Constants.MALL_Token = token == null ? "" : token;
        Constants.TOKEN_V2 = tokenV2 == null ? "" : tokenV2;
        MassageUtils.saveToSP(context, SPConstants.TOKEN_CONFIG, SPConstants.TokenConfig.TOKEN, Constants.MALL_Token);
        MassageUtils.saveToSP(context, SPConstants.TOKEN_CONFIG, SPConstants.TokenConfig.TOKEN_V2, Constants.TOKEN_V2);
        // The old token is also written to the Constants.ID_info prefs under Constants.Token.
        // clearToken only deletes TOKEN_CONFIG, so this copy stays.
        MassageUtils.saveToSP(context, Constants.ID_info, Constants.Token, Constants.MALL_Token);
    }

    /** Reads the saved tokens back into Constants. */
    public static void loadToken(Context context) {
        // Unlike saveToken, there is no null-to-"" step here, so Constants receives whatever
        // getFromSP returns for a missing key.
        Constants.MALL_Token = MassageUtils.getFromSP(context, SPConstants.TOKEN_CONFIG, SPConstants.TokenConfig.TOKEN);
        Constants.TOKEN_V2 = MassageUtils.getFromSP(context, SPConstants.TOKEN_CONFIG, SPConstants.TokenConfig.TOKEN_V2);
    }

    public static void clearToken(Context context) {
        Constants.MALL_Token = "";
        Constants.TOKEN_V2 = "";
        // Calls deleteToSP on the whole TOKEN_CONFIG prefs name, not on the two keys one by one.
        MassageUtils.deleteToSP(context, SPConstants.TOKEN_CONFIG);
    }

    public static void saveNewLoginType(Context context, String type) {
        // Kept in the CONFIG prefs, which clearToken does not touch, so the login type outlives a
        // token clear.
        MassageUtils.saveToSP(context, SPConstants.CONFIG, SPConstants.Config.LOGIN_TYPE, type);
    }

    public static String getNewLoginType(Context context) {
        return MassageUtils.getFromSP(context, SPConstants.CONFIG, SPConstants.Config.LOGIN_TYPE);
    }

    /** Non-empty once the user agreed to the privacy policy. */
    public static String getPrivacyStatus(Context context) {
        return MassageUtils.getFromSP(context, SPConstants.CONFIG, SP_PRIVACY);
    }

    public static void savePrivacyStatus(Context context) {
        MassageUtils.saveToSP(context, SPConstants.CONFIG, SP_PRIVACY, "1");
    }

    /** Signs the user out, shows the reason if there is one, and opens the login screen. */
    public static void reLogin(Activity activity, String msg) {
        if (activity == null) {
            return;
        }
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
        // Login data is cleared before the login screen opens, so that screen starts signed out.
        ClearLoginInfo.getInstance().clearLogin(activity);
        LoginNavigation.openLogin(activity);
    }

    /** A reply with code 401 signs the user out; true means the caller has nothing more to do. */
    public static boolean handle401Error(Object code, Throwable error) {
        // String.valueOf lets the code be the Integer 401 or the String "401". For example, 401
        // gives "401" and a match, while "401 " or null returns false and leaves the reply to the
        // caller.
        if (code == null || !"401".equals(String.valueOf(code))) {
            return false;
        }
        // The user is signed out on whichever activity the application marks as current. With
        // none, nobody is signed out, yet true is still returned.
        BaseActivity activity = LesvinAppApplication.getApplication().getCurrentActivity();
        if (activity != null) {
            // Runs on the UI thread because reLogin shows a Toast and starts an activity, while
            // the error may arrive on another thread.
            activity.runOnUiThread(() -> reLogin(activity, null));
        }
        return true;
    }

    public static void logoutIM(FragmentActivity activity) {
        KeFuManager.getInstance().logout(activity);
    }

    /**
     * The user of the GetUserInfoById reply: the object under "Data" (or "data"), or its first
     * "UserInfos" entry; a shop detail (with "baseInfo") is read as the login reads it.
     */
    public static UserInfos parseUserInfo(JSONObject json) {
        if (json == null) {
            return null;
        }
        // Looks in "Data", then "data", then the reply itself, so a bare user object also parses.
        // Example: {"Data":{"UserInfos":[{"UID":"7"}]}} resolves to that first element.
        JSONObject data = json.optJSONObject("Data");
        if (data == null) {
            data = json.optJSONObject("data");
        }
        if (data == null) {
            data = json;
        }
        JSONArray list = data.optJSONArray("UserInfos");
        if (list != null && list.length() > 0) {
            data = list.optJSONObject(0);
        }
        // A "baseInfo" key marks the shop-detail shape, which fastjson reads into ShopDetailInfo
        // before it is mapped by hand. Any other object is bound straight to UserInfos by field
        // name.
        if (data.has("baseInfo")) {
            return shopDetailUser(JSON.parseObject(data.toString(), ShopDetailInfo.class));
        }
        return JSON.parseObject(data.toString(), UserInfos.class);
    }

    /** The user of a shop detail (getByIdV3, the shape the login reads): its shop, account, certification and photos; the signed-in identity's id stays. */
    private static UserInfos shopDetailUser(ShopDetailInfo detail) {
        // Fields the detail lacks keep the defaults of a new UserInfos. The status and company
        // blocks are optional and are skipped when null.
        UserInfos user = new UserInfos();
        ShopDetailInfo.BaseInfo base = detail.getBaseInfo();
        user.setUID(detail.getQplShopId());
        // The user id does not come from the detail; it is copied from the user signed in now, or
        // null when nobody is.
        user.setUserId(LesvinAppApplication.getUsers() == null ? null : LesvinAppApplication.getUsers().getUserId());
        user.setShopName(base.getShopName());
        user.setUserName(base.getUserName());
        user.setMobile(base.getMobile());
        // The mobile number fills both mobile and phone.
        user.setPhone(base.getMobile());
        user.setContact(base.getContact());
        user.setAddress(base.getAddress());
        user.setImages(base.getHeadImages());
        user.setProvinceId(base.getProvinceId());
        user.setProvinceAreaName(base.getProvinceName());
        user.setCityId(base.getCityId());
        user.setCityName(base.getCityName());
        user.setTownId(base.getTownId());
        user.setTownName(base.getTownName());
        user.setStreetId(base.getStreetId());
        user.setStreetName(base.getStreetName());
        // An empty lat or lon becomes 0.0. A non-numeric one throws NumberFormatException out of
        // parseUserInfo.
        user.setLat(TextUtils.isEmpty(base.getLat()) ? 0.0 : Double.parseDouble(base.getLat()));
        user.setLon(TextUtils.isEmpty(base.getLon()) ? 0.0 : Double.parseDouble(base.getLon()));
        if (detail.getStatusInfo() != null) {
            user.setIsCheck(detail.getStatusInfo().getIsCheck());
            user.setCustomerType(detail.getStatusInfo().getCustomerType());
        }
        if (detail.getCompanyInfo() != null) {
            user.setCompanyName(detail.getCompanyInfo().getCompanyName());
            user.setBusinessId(detail.getCompanyInfo().getCreditCode());
            user.setLegalName(detail.getCompanyInfo().getLegalName());
            user.setIdCard(detail.getCompanyInfo().getIdCard());
        }
        // the album the certification screens read: storefront, licence, ID front, ID back
        StringBuilder album = new StringBuilder(base.getHeadImages() == null ? "" : base.getHeadImages());
        if (detail.getCompanyInfo() != null) {
            ShopDetailInfo.CompanyInfo company = detail.getCompanyInfo();
            for (String image : new String[]{company.getCreditImg(), company.getLegalIDCardObverseImg(), company.getLegalIDCardReverseImg()}) {
                // Missing images still add a comma, keeping the slots aligned. With company info
                // the album always has four comma-separated slots, for example
                // "a.jpg,,c.jpg,d.jpg"; without it, only the head images remain.
                album.append(',').append(image == null ? "" : image);
            }
        }
        user.setPhotoAlbum(album.toString());
        return user;
    }

    // ---------------------------------------------------------------- address

    /** True when the current location comes from one of the user's addresses. */
    public static boolean hasAddress() {
        // A location with no UID counts as no address, including the empty bean that
        // clearCacheAddress leaves behind.
        return Constants.locationBean != null && !TextUtils.isEmpty(Constants.locationBean.getUID());
    }

    /** Makes the address the current location and keeps it for the next start. */
    public static void resetLocationBeanByUserAddress(Context context, AddressInfo info) {
        if (info == null) {
            return;
        }
        LocationBean bean = new LocationBean();
        bean.setUID(info.getUid());
        bean.setConsignee(info.getContacts());
        bean.setPhone(info.getPhone());
        bean.setContacts(info.getAddress());
        bean.setProvinceId(info.getProvinceId());
        bean.setCityId(info.getCityId());
        bean.setTownId(info.getTownId());
        bean.setStreetId(info.getStreetId());
        bean.setThProvinceId(info.getThProvinceId());
        bean.setThCityId(info.getThCityId());
        bean.setThTownId(info.getThTownId());
        bean.setThStreetId(info.getThStreetId());
        bean.setLocationProvince(info.getProvince());
        bean.setLocationCity(info.getCity());
        bean.setLocationTown(info.getTown());
        bean.setLocationStreet(info.getStreet());
        bean.setAddressRemark(info.getAddressRemark());
        bean.setIsDefault(String.valueOf(info.getIsDefault()));
        bean.setPoiName(info.getAddress());
        // A missing or malformed coordinate leaves the bean's default. If latitude parses and
        // longitude does not, only latitude is set.
        try {
            bean.setLatitude(Double.parseDouble(info.getLatitude()));
            bean.setLongitude(Double.parseDouble(info.getLongitude()));
        } catch (Exception ignored) {
        }
        // Memory and prefs get the same bean, so a later setSpAddressToGlobal restores exactly
        // this address.
        Constants.locationBean = bean;
        MassageUtils.saveToSP(context, SP_LOCATION, SP_LOCATION_KEY, new Gson().toJson(bean));
    }

    /** The location kept by the last run, or null. */
    public static LocationBean getCachedAddress(Context context) {
        return GsonParseUtil.parseObject(MassageUtils.getFromSP(context, SP_LOCATION, SP_LOCATION_KEY), LocationBean.class);
    }

    public static void clearCacheAddress(Context context) {
        // Leaves an empty bean rather than null, so readers of Constants.locationBean can skip the
        // null check, and hasAddress then returns false.
        Constants.locationBean = new LocationBean();
        MassageUtils.deleteToSP(context, SP_LOCATION);
    }

    /** Puts the kept location back into Constants.locationBean. */
    public static void setSpAddressToGlobal(Context context) {
        LocationBean bean = getCachedAddress(context);
        // When nothing is kept, the current Constants.locationBean is left as it is.
        if (bean != null) {
            Constants.locationBean = bean;
        }
    }

    public static void showNoAddressDialog(Activity activity) {
        // The negative button only closes the dialog; the positive one opens
        // ShippingAddressListActivity on top of the calling activity.
        new AlertDialog.Builder(activity)
                .setMessage("您还没有收货地址，请先添加收货地址")
                .setNegativeButton("取消", null)
                .setPositiveButton("去添加", (dialog, which) ->
                        activity.startActivity(new Intent(activity, ShippingAddressListActivity.class)))
                .show();
    }

    // ---------------------------------------------------------------- car chosen for the web pages

    public static void setCarInfo(MVPToH5CarInfo info) {
        carInfo = info;
    }

    public static MVPToH5CarInfo getCarInfo() {
        return carInfo;
    }

    // ---------------------------------------------------------------- monitoring

    /** Shop, user and app facts sent with every monitoring event. */
    public static JSONObject getDTCommonData() {
        JSONObject data = new JSONObject();
        try {
            UserInfos users = LesvinAppApplication.getUsers();
            // With no user, empty strings are sent, so these keys are present in every event.
            data.put("shopId", users == null ? "" : users.getUID());
            data.put("userName", users == null ? "" : users.getUserName());
            data.put("appVersion", BuildConfig.VERSION_NAME);
            data.put("environment", Constants.environment.name());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public static void reportMonitorEvent(String eventName) {
        reportMonitorEvent(eventName, null);
    }

    /** Sends the event with the common data and the given properties (a JSON text or a message). */
    public static void reportMonitorEvent(String eventName, String properties) {
        // Each event starts from a fresh common-data object, so properties never leak from one
        // event into the next.
        JSONObject json = getDTCommonData();
        try {
            json.put("eventName", eventName);
            // Empty or null properties are left out. Otherwise the text is stored as one string
            // value under "data", not as nested JSON. For example, the cart error's JSON arrives
            // as a single escaped string.
            if (!TextUtils.isEmpty(properties)) {
                json.put("data", properties);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every event goes out under the one name "app_monitor"; the eventName inside the payload
        // tells events apart.
        SensorBuryData.track("app_monitor", json);
    }

    public static void reportAddProductToCartError(String productId, boolean isPromotion, String msg) {
        try {
            // The three fields are serialised here and reach the event as the "data" string, under
            // the event name "add_cart_error".
            JSONObject json = new JSONObject();
            json.put("productId", productId);
            json.put("isPromotion", isPromotion);
            json.put("message", msg);
            reportMonitorEvent("add_cart_error", json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportRequestError(String url, String code, String message, String requestId) {
        try {
            // Collects url, code, message and requestId, so a failed request can be matched to the
            // back end's own logs by its requestId.
            JSONObject json = new JSONObject();
            json.put("url", url);
            json.put("code", code);
            json.put("message", message);
            json.put("requestId", requestId);
            reportMonitorEvent("request_error", json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The time from app start to the home resources arriving. */
    public static void trackTimeEvent() {
        try {
            JSONObject json = new JSONObject();
            // Milliseconds from Constants.mAppStartupTimeForTTI to this call. Example: a start at
            // 1000 and a call at 3500 report 2500.
            json.put("duration", System.currentTimeMillis() - Constants.mAppStartupTimeForTTI);
            reportMonitorEvent("home_resource_time", json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** "wifi", "mobile" or "none". */
    public static String getAPNType() {
        ConnectivityManager cm = (ConnectivityManager) LesvinAppApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected network other than Wi-Fi, Ethernet included, is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    // ---------------------------------------------------------------- business rules

    /** Products of quick-delivery traders (business type "1" among the comma-separated types). */
    public static boolean showQuickDeliveryIcon(String businessTypes) {
        if (TextUtils.isEmpty(businessTypes)) {
            return false;
        }
        // Each entry is trimmed, so "2, 1" matches, while "11" or "1a" do not.
        for (String type : businessTypes.split(",")) {
            if ("1".equals(type.trim())) {
                return true;
            }
        }
        return false;
    }

    /** The customer-service parameters every chat entry starts from. */
    public static KeFuParams getCommonKeFuParams(Activity activity) {
        // A null user leaves the id, name and phone unset; channel and source are always filled.
        KeFuParams params = new KeFuParams();
        UserInfos users = LesvinAppApplication.getUsers();
        if (users != null) {
            params.setUserId(users.getUID());
            params.setUserName(users.getUserName());
            params.setPhoneNo(users.getMobile());
        }
        params.setChannel("android");
        // The source is the calling activity's class name, or "" when there is none.
        params.setSourceUrl(activity == null ? "" : activity.getClass().getName());
        return params;
    }

    // ---------------------------------------------------------------- order pages

    public static void toOrderDetail(Activity activity, String orderId, String orderNo) {
        Intent intent = new Intent(activity, OrderDetailActivity2.class);
        Bundle bundle = new Bundle();
        // Both ids travel in the bundle as strings, and either may be null when the caller has
        // only one of them.
        bundle.putString("orderId", orderId);
        bundle.putString("orderNo", orderNo);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public static void toInquiryOrderDetail(Activity activity, String orderNo) {
        // Every web order page takes its host from URL.getInquiryOrderDetailH5Host() and opens
        // through openWeb. The order number is appended as given.
        openWeb(activity, URL.getInquiryOrderDetailH5Host() + "Wx/pages/inquiryOrder/detail?orderNo=" + orderNo);
    }

    public static void salesDetail(Activity activity, String refundId, String afterSalesNo) {
        openWeb(activity, URL.getInquiryOrderDetailH5Host() + "Wx/pages/afterSales/detail?refundId=" + refundId
                + "&afterSalesNo=" + afterSalesNo);
    }

    public static void LogisticsInformation(Activity activity, String orderNo) {
        // The order number is passed under the extra "uid".
        activity.startActivity(new Intent(activity, DeliveryInfoListActivity.class).putExtra("uid", orderNo));
    }

    public static void applyCustomer(Activity activity, String orderNo) {
        openWeb(activity, URL.getInquiryOrderDetailH5Host() + "Wx/pages/afterSales/apply?orderNo=" + orderNo);
    }

    public static void forwardComplainPage(Activity activity, String orderNo, String tradeName) {
        // tradeName is URL-encoded, with null turned into "", so names with spaces or & stay a
        // single parameter.
        openWeb(activity, URL.getInquiryOrderDetailH5Host() + "Wx/pages/complain/index?orderNo=" + orderNo
                + "&tradeName=" + Uri.encode(tradeName == null ? "" : tradeName));
    }

    public static void toCustomerList(Activity activity) {
        activity.startActivity(new Intent(activity, BusinessManagerListActivity.class));
    }

    private static void openWeb(Activity activity, String url) {
        Intent intent = new Intent(activity, FastEntryActivity.class);
        // The title is empty; FastEntryActivity receives the page address under "url".
        intent.putExtra("title", "");
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    // ---------------------------------------------------------------- pay SDK

    /** Starts the pay SDK against the cashier of the current environment. */
    public static void initPaySDK(boolean isOfficial) {
        Context context = LesvinAppApplication.getContext();
        // Debug and online modes are always set opposite to each other: isOfficial true means
        // online and not debug, and false means the reverse.
        new PayInit.Builder()
                .setContext(context)
                .setPackageName(context.getPackageName())
                .setAppName("renvara")
                .setAppVersion(BuildConfig.VERSION_NAME)
                .setDebug(!isOfficial)
                .setIsOnline(isOfficial)
                .Build();
        // The cashier base URL is set after Build, from URL.getPayURL().
        PayInit.setCashier_base_url(URL.getPayURL());
    }

    public static class Payment {
        /** Shows the repayment reminder the back end sent ("title"/"content", or plain text). */
        public static void showPaymentReminderDialog(Activity activity, String data) {
            String title = "还款提醒";
            String content = data;
            try {
                // Text that is not JSON falls to the catch and becomes the message under the
                // default title. JSON missing a key keeps the default. For example, {"title":"A"}
                // shows title A with the raw JSON as its content.
                JSONObject json = new JSONObject(data);
                title = json.optString("title", title);
                content = json.optString("content", data);
            } catch (Exception ignored) {
            }
            new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(content)
                    .setPositiveButton("知道了", null)
                    .show();
        }
    }
}
