/*
 * Exposes native Android features to web pages through a JS bridge module: each @JSBridgeMethod
 * receives the page's parameter string and a JBCallback, checks the hosting context (mostly
 * EWActivity), parses the JSON with org.json, then acts on the host activity, opens a picker
 * screen for a result, asks for permissions, or hands off to a helper object or the payment SDK.
 * Replies go back later through HybridUtils.dataCallback/errorCallback, Gson-serialized maps or
 * sendData2JS. Several methods reply only on failure, and some never reply. Shared state lives
 * outside the module: the host activity, the application's user object, shared preferences and
 * static fields in Constants.
 */
package com.lanrevik.renvara.hybrid.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import cn.DorteMex.bridge.jsbridge.module.JBCallback;
import cn.DorteMex.bridge.jsbridge.module.JSBridgeMethod;
import cn.DorteMex.bridge.jsbridge.module.JsModule;
import cn.finalteam.rxgalleryfinal.RxGalleryFinalApi;
import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;
import cn.finalteam.rxgalleryfinal.utils.Logger;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.kernal.smartvision.ocr.CameraActivity;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.SdkConstants;
import com.lanrevik.renvara.activity_address.ShippingAddressListActivity;
import com.lanrevik.renvara.activity_address.model.AddressInfo;
import com.lanrevik.renvara.activity_car.FirstChosenCarActivity;
import com.lanrevik.renvara.activity_car.model.ChosenCarInfo;
import com.lanrevik.renvara.activity_mycenter.MyCouponsListActivity;
import com.lanrevik.renvara.activity_order_confirm.OrderConfirmActivity;
import com.lanrevik.renvara.activity_order_confirm.OrderConfirmFragment;
import com.lanrevik.renvara.activity_order_confirm.model.TraderParamsInfo;
import com.lanrevik.renvara.activity_search.CaptureActivityNew;
import com.lanrevik.renvara.activity_shopping_cart.ShoppingCartActivity;
import com.lanrevik.renvara.activity_shopping_cart.view.ShoppingCartCouponDialog;
import com.lanrevik.renvara.autotrack.AutoTrackMapping;
import com.lanrevik.renvara.autotrack.AutoTrackUtil;
import com.lanrevik.renvara.dialog.LoadingDialogKt;
import com.lanrevik.renvara.dialog.MergePayDialog;
import com.lanrevik.renvara.eventbus.LogoutEvent;
import com.lanrevik.renvara.fragment.FROM;
import com.lanrevik.renvara.fragment.OrderTypeListener;
import com.lanrevik.renvara.fragment.PayFragment;
import com.lanrevik.renvara.hybrid.EWActivity;
import com.lanrevik.renvara.hybrid.EWUtils;
import com.lanrevik.renvara.hybrid.HybridCallbackAdapter;
import com.lanrevik.renvara.hybrid.HybridUtils;
import com.lanrevik.renvara.hybrid.vo.CarInfoVo;
import com.lanrevik.renvara.hybrid.vo.ImageObj;
import com.lanrevik.renvara.model.LocationBean;
import com.lanrevik.renvara.model.ShareModel;
import com.lanrevik.renvara.service.LogoutService;
import com.lanrevik.renvara.tuhupaysdk.QplTuhuPaySdkActivity;
import com.lanrevik.renvara.utils.ActivityCallUtil;
import com.lanrevik.renvara.utils.Callback;
import com.lanrevik.renvara.utils.ClearLoginInfo;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.ImageFileUploadHelper;
import com.lanrevik.renvara.utils.LoginNavigation;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.PermissionUtil;
import com.lanrevik.renvara.utils.ShareUtil;
import com.lanrevik.renvara.utils.StringUtil;
import com.lanrevik.renvara.utils.UserInfoUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge module whose public annotated methods are the calls a page can make. Methods that touch
 * the screen check getContext() with instanceof before casting. If the module is attached to some
 * other context, they reply with an error object instead of throwing ClassCastException.
 */
public class CommonWebModule extends JsModule {
    /**
     * Request codes for the four screens launched through ActivityCallUtil.startActivityForResult:
     * QR scan, VIN scan, car picker and address picker. Each screen gets its own consecutive value
     * starting at 10000.
     */
    private static final int SCAN_REQUEST_CODE    = 10000;
    private static final int SCAN_WIN_REQUEST_CODE    = 10001;
    private static final int SELECT_CAR_REQUEST_CODE    = 10002;
    private static final int SELECT_ADDRESS_REQUEST_CODE    = 10003;

    @Override
    public String getModuleName() {
        // Module name reported to the bridge for the methods below.
        return "native";
    }

    /**
     * Accepts the call and does nothing; the callback is not invoked, so the page receives no
     * reply.
     */
    @JSBridgeMethod
    public void onBack(String params, JBCallback callback) {
    }

    @JSBridgeMethod
    public void htmlimage(String params, JBCallback callback) {
        // Default limit when the page sends no parameters at all.
        int count = 9;
        if (!TextUtils.isEmpty(params)) {
            try {
                JSONObject object = new JSONObject(params);
                // getInt throws JSONException when the key is missing or cannot be read as an int,
                // for example {"maxCount":"x"}; the catch below turns that into a param error.
                count = object.getInt("maxCount");
            } catch (Exception e) {
                HybridUtils.errorCallback(callback, HybridUtils.getParamError());
                return;
            }
        }
        if (!(getContext() instanceof EWActivity)) {
            HybridUtils.errorCallback(callback, HybridUtils.getSystemError());
            return;
        }
        // The anonymous listener can only capture effectively final locals, and count may have
        // been reassigned above, so it is copied here.
        final int finalCount = count;
        PermissionUtil.requestCameraAndFileStoragePermission((EWActivity) getContext(), new PermissionUtil.PermissionListener() {
            @Override
            public void onGrant() {
                RxGalleryFinalApi.getInstance((Activity) getContext()).setType(801, 2);
                RxGalleryFinalApi.openMultiSelectImage((Activity) getContext(), finalCount, new RxBusResultDisposable<ImageMultipleResultEvent>() {
                    @Override
                    protected void onEvent(ImageMultipleResultEvent imageMultipleResultEvent) throws Exception {
                        List<MediaBean> result = imageMultipleResultEvent.getResult();
                        // A null or empty selection is reported as a user cancel rather than as an
                        // empty list.
                        if (result == null || result.size() == 0) {
                            HybridUtils.errorCallback(callback, HybridUtils.getUserCancelError());
                        } else {
                            List<ImageObj> imgList = new ArrayList<>();
                            for (int i = 0; i < result.size(); i++) {
                                ImageObj imageObj = new ImageObj();
                                MediaBean mediaBean = result.get(i);
                                imageObj.url = "file://" + mediaBean.getOriginalPath();
                                imageObj.sizeLength = mediaBean.getLength();
                                imgList.add(imageObj);
                            }
                            // Wraps the list with no error; Gson serializes each ImageObj's url
                            // and sizeLength fields into the JSON reply.
                            Map<String, Object> callbackResult = HybridUtils.getCallbackResult(imgList, null);
                            callback.apply(new Gson().toJson(callbackResult));
                        }
                    }
                });
            }

            @Override
            public void onDenied() {
                // Denial ends the call with a permission error, and the gallery is never opened.
                HybridUtils.errorCallback(callback, HybridUtils.getNoPermissionError());
            }
        });
    }

    /**
     * Opens the OCR camera in VIN-only mode after camera and storage permission are granted. It
     * replies with the recognized text only when HybridUtils.matchVinCodeReg accepts it, and with
     * a recognize error otherwise. A click event is recorded each time the camera is launched.
     */
    @JSBridgeMethod
    public void scanVinCode(String params, JBCallback callback) {
        if (!(getContext() instanceof EWActivity)) {
            HybridUtils.errorCallback(callback, HybridUtils.getSystemError());
            return;
        }
        BaseActivity activity = (BaseActivity) getContext();
        PermissionUtil.requestCameraAndFileStoragePermission(activity, new PermissionUtil.PermissionListener() {
            @Override
            public void onGrant() {
                Intent intent = new Intent(activity, CameraActivity.class);
                // Flags read by CameraActivity to choose its mode; the first extra uses its own
                // key as its value.
                intent.putExtra("from_caradaptivefragment", "from_caradaptivefragment");
                intent.putExtra("only_vin_code", true);
                ActivityCallUtil.startActivityForResult(activity,
                        intent,
                        SCAN_WIN_REQUEST_CODE,
                        new ActivityCallUtil.ActivityCallback() {
                            @Override
                            public void call(int resultCode, Intent intent) {
                                // Only a null result intent counts as a cancel; resultCode is not
                                // consulted, so any returned intent goes on to the pattern check.
                                if (intent == null) {
                                    HybridUtils.errorCallback(callback, HybridUtils.getUserCancelError());
                                } else {
                                    String plat = intent.getStringExtra("recogSult");
                                    // Pattern validation means the page only ever receives strings
                                    // that look like a VIN; anything else, including a missing
                                    // "recogSult" extra, goes down the error branch if the matcher
                                    // rejects it.
                                    if (HybridUtils.matchVinCodeReg(plat)) {
                                        Map<String, Object> callbackResult = HybridUtils.getCallbackResult(plat, null);
                                        callback.apply(new Gson().toJson(callbackResult));
                                    } else {
                                        HybridUtils.errorCallback(callback, HybridUtils.getRecognizeError());
                                    }
                                }
                            }
                        });
                // Tracking runs right after the launch request and does not wait for the scan
                // result. Any exception it raises is only printed, so analytics problems cannot
                // break the scan flow.
                try {
                    JSONObject property = new JSONObject();
                    property.put(
                            AutoTrackMapping.EventKey.Companion.getClick_Action(),
                            AutoTrackMapping.INSTANCE.getEnquiry_VIN_Recognition_Click_GroupEvent().getEventValue()
                    );
                    AutoTrackUtil.INSTANCE.track_click(
                            AutoTrackMapping.INSTANCE.getEnquiry_VIN_Recognition_Click_GroupEvent().getGroupName(),
                            property
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDenied() {
                HybridUtils.errorCallback(callback, HybridUtils.getNoPermissionError());
            }
        });
    }

    /**
     * Opens the QR/barcode capture screen with the album button hidden and replies with whatever
     * string comes back in "result_string". Unlike scanVinCode, the content is not validated.
     */
    @JSBridgeMethod
    public void scanCode(String params, JBCallback callback) {
        if (!(getContext() instanceof EWActivity)) {
            HybridUtils.errorCallback(callback, HybridUtils.getSystemError());
            return;
        }
        EWActivity activity = (EWActivity) getContext();
        PermissionUtil.requestCameraAndFileStoragePermission(activity, new PermissionUtil.PermissionListener() {
            @Override
            public void onGrant() {
                Intent intent = new Intent(activity, CaptureActivityNew.class);
                intent.putExtra("HIDE_ALBUM", true);
                ActivityCallUtil.startActivityForResult(activity,
                        intent,
                        SCAN_REQUEST_CODE,
                        new ActivityCallUtil.ActivityCallback() {
                            @Override
                            public void call(int resultCode, Intent intent) {
                                // Same cancel rule as the VIN scan: a null intent means the user
                                // backed out.
                                if (intent == null) {
                                    HybridUtils.errorCallback(callback, HybridUtils.getUserCancelError());
                                } else {
                                    // May be null if the capture screen returns an intent without
                                    // this extra; the value is passed through unchanged.
                                    String plat = intent.getStringExtra("result_string");
                                    Map<String, Object> callbackResult = HybridUtils.getCallbackResult(plat, null);
                                    callback.apply(new Gson().toJson(callbackResult));
                                }
                            }
                        });
            }

            @Override
            public void onDenied() {
                HybridUtils.errorCallback(callback, HybridUtils.getNoPermissionError());
            }
        });
    }

    /**
     * Opens the car picker without any permission request and replies with the chosen car,
     * converted to a CarInfoVo.
     */
    @JSBridgeMethod
    public void selectCar(String params, JBCallback callback) {
        if (!(getContext() instanceof EWActivity)) {
            HybridUtils.errorCallback(callback, HybridUtils.getSystemError());
            return;
        }
        EWActivity activity = (EWActivity) getContext();
        Intent intent = new Intent(activity, FirstChosenCarActivity.class);
        ActivityCallUtil.startActivityForResult(activity,
                intent,
                SELECT_CAR_REQUEST_CODE,
                new ActivityCallUtil.ActivityCallback() {
                    @Override
                    public void call(int resultCode, Intent intent) {
                        if (intent != null) {
                            // The picker returns its choice as a serializable extra under
                            // "CarData".
                            ChosenCarInfo chosenCarInfo = (ChosenCarInfo) intent.getSerializableExtra("CarData");
                            // Copying into CarInfoVo fixes the JSON field names the page sees,
                            // independent of ChosenCarInfo's own getters and fields.
                            CarInfoVo carInfo = new CarInfoVo();
                            carInfo.paiLiang = chosenCarInfo.getPaiLiang();
                            carInfo.nian = chosenCarInfo.getNian();
                            carInfo.tid = chosenCarInfo.getTId();
                            carInfo.vehicleId = chosenCarInfo.getVehicleId();
                            carInfo.logoUrl = chosenCarInfo.getLogoUrl();
                            carInfo.salesName = chosenCarInfo.getSaleName();
                            carInfo.vehicleName = chosenCarInfo.getCarName();
                            carInfo.brandName = chosenCarInfo.getBrandName();
                            carInfo.vin = chosenCarInfo.getVin();
                            Map<String, Object> callbackResult = HybridUtils.getCallbackResult(carInfo, null);
                            callback.apply(new Gson().toJson(callbackResult));
                        } else {
                            HybridUtils.errorCallback(callback, HybridUtils.getUserCancelError());
                        }
                    }
                });
    }

    @JSBridgeMethod
    public void uploadImg(String params, JBCallback callback) {
        // Empty parameters are reported through getCallbackResult with the error in the second
        // slot, rather than through errorCallback as elsewhere in this method.
        if (TextUtils.isEmpty(params)) {
            Map<String, Object> callbackResult = HybridUtils.getCallbackResult(null, HybridUtils.getParamError());
            callback.apply(new Gson().toJson(callbackResult));
            return;
        }
        if (!(getContext() instanceof EWActivity)) {
            HybridUtils.errorCallback(callback, HybridUtils.getSystemError());
            return;
        }
        EWActivity activity = (EWActivity) getContext();
        PermissionUtil.requestFileStoragePermission(activity, new PermissionUtil.PermissionListener() {
            @Override
            public void onGrant() {
                try {
                    JSONObject jsonObject = new JSONObject(params);
                    // optJSONArray yields null both when "urls" is absent and when it is not an
                    // array; both cases are treated as a param error.
                    JSONArray urls = jsonObject.optJSONArray("urls");
                    if (urls == null) {
                        HybridUtils.errorCallback(callback, HybridUtils.getParamError());
                        return;
                    }
                    List<String> paths = new ArrayList<>();
                    String url;
                    for (int i = 0; i < urls.length(); i++) {
                        url = urls.getString(i);
                        if (url.startsWith("file://")) {
                            paths.add(url.replace("file://", ""));
                        } else {
                            paths.add(url);
                        }
                    }
                    ImageFileUploadHelper helper = new ImageFileUploadHelper(activity);
                    // The helper first obtains an upload token and then uploads all paths,
                    // reporting back once through the Callback.
                    helper.getTokenAndUpload(activity.getActivityKey(), paths, new Callback<Pair<Integer, Object>>() {
                        @Override
                        public void callback(Pair<Integer, Object> data) {
                            // A first value of 100 is treated as success, with the second value
                            // holding the result list. Any other code is returned as an error
                            // whose message is the second value cast to String. A null pair
                            // produces no reply.
                            if (data != null && data.first == 100) {
                                Map<String, Object> callbackResult = HybridUtils.getCallbackResult((List) data.second, null);
                                callback.apply(new Gson().toJson(callbackResult));
                            } else if (data != null) {
                                HybridUtils.Error error = new HybridUtils.Error(data.first, (String) data.second);
                                HybridUtils.errorCallback(callback, error);
                            }
                        }
                    });
                } catch (JSONException e) {
                    HybridUtils.errorCallback(callback, HybridUtils.getParamError());
                }
            }

            @Override
            public void onDenied() {
                HybridUtils.errorCallback(callback, HybridUtils.getNoPermissionError());
            }
        });
    }

    /**
     * Delegates plate-number scanning to ScanPlateNumHelper. HybridCallbackAdapter wraps the
     * bridge callback so the helper can reply. Outside an EWActivity, the call returns without any
     * reply.
     */
    @JSBridgeMethod
    public void scanPlateNum(String params, JBCallback callback) {
        if (!(getContext() instanceof EWActivity)) {
            return;
        }
        EWActivity activity = (EWActivity) getContext();
        ScanPlateNumHelper helper = new ScanPlateNumHelper(activity, new HybridCallbackAdapter(callback));
        helper.scanPlateNum(params);
    }

    /**
     * Forwards the page's "action" string to the activity's close-button handling. Only failures
     * are reported back; success sends no reply. A wrong host context yields a server error here,
     * whereas the other methods use a system error.
     */
    @JSBridgeMethod
    public void showCloseBtn(String params, JBCallback callback) {
        if (!(getContext() instanceof EWActivity)) {
            HybridUtils.errorCallback(callback, HybridUtils.getServerError());
            return;
        }
        EWActivity activity = (EWActivity) getContext();
        if (TextUtils.isEmpty(params)) {
            HybridUtils.errorCallback(callback, HybridUtils.getParamError());
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(params);
            String action = jsonObject.getString("action");
            activity.setCloseBtnStatus(action);
        } catch (JSONException e) {
            e.printStackTrace();
            HybridUtils.errorCallback(callback, HybridUtils.getParamError());
            return;
        }
    }

    @JSBridgeMethod
    public void getIntentData(String params, JBCallback callback) {
        // Logs the raw parameters for debugging before anything is parsed.
        Logger.d("WebModule JSBridgeMethod: getIntentData params:" + params);
        String webPageUrl = null;
        if (getWebView() != null) {
            webPageUrl = getWebView().getUrl();
        }
        // Only requires a BaseActivity, so this also works outside EWActivity hosts.
        if (getContext() instanceof BaseActivity) {
            // bizName comes from the extras of the intent that launched the host activity and is
            // null when that extra is absent.
            String bizName = ((BaseActivity) getContext()).getIntent().getStringExtra("bizName");
            Map<String, Object> result = new HashMap<>();
            Map<String, Object> ext = new HashMap<>();
            Map<String, Object> url = new HashMap<>();
            // Builds the nested reply {"result":{"ext":{"url":bizName}}} by hand instead of using
            // HybridUtils, so this shape differs from the other replies.
            url.put("url", bizName);
            ext.put("ext", url);
            result.put("result", ext);
            Gson gson = new Gson();
            callback.apply(gson.toJson(result));
        } else {
            HybridUtils.errorCallback(callback, HybridUtils.getSystemError());
        }
    }

    /**
     * Delegates SaaS login or authorization to AuthorizationHelper. The helper replies through the
     * adapted callback.
     */
    @JSBridgeMethod
    public void getSaasInfo(String params, JBCallback callback) {
        if (!(getContext() instanceof EWActivity)) {
            HybridUtils.errorCallback(callback, HybridUtils.getSystemError());
            return;
        }
        AuthorizationHelper authorizationHelper = new AuthorizationHelper(getContext(), new HybridCallbackAdapter(callback));
        authorizationHelper.loginSaas();
    }

    /**
     * 微信小程序
     */
    @JSBridgeMethod
    public void openMiniProgram(String params, JBCallback callback) {
        if (TextUtils.isEmpty(params)) {
            callback.apply(new Gson().toJson(HybridUtils.getParamError()));
            return;
        }
        if (!(getContext() instanceof BaseActivity)) {
            callback.apply(new Gson().toJson(HybridUtils.getSystemError()));
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(params);
            // getString throws when "userName" is missing, which lands in the JSONException branch
            // as a param error.
            String userName = jsonObject.getString("userName");
            String path = jsonObject.optString("path", "");
            int miniProgramType = jsonObject.optInt("miniProgramType", 0);
            String WEI_APP_ID = SdkConstants.WEI_APP_ID;
            //微信小程序调用
            IWXAPI api = WXAPIFactory.createWXAPI(getContext(), WEI_APP_ID);
            // Request fields are copied verbatim from the page; an empty path opens the mini
            // program's home page.
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = userName; // 填小程序原始id
            req.path = path;            //拉起小程序页面的可带参路径，不填默认拉起小程序首页
            req.miniprogramType = miniProgramType;// 可选打开 开发版，体验版和正式版
            api.sendReq(req);
        } catch (JSONException e) {
            callback.apply(new Gson().toJson(HybridUtils.getParamError()));
        } catch (Exception e2) {
            HybridUtils.errorCallback(callback, HybridUtils.getSystemError());
        }
    }

    /**
     * Delegates dialing to CallPhoneHelper. The helper parses the parameters itself and replies
     * through the adapted callback.
     */
    @JSBridgeMethod
    public void callPhone(String params, JBCallback callback) {
        if (!(getContext() instanceof EWActivity)) {
            HybridUtils.errorCallback(callback, HybridUtils.getSystemError());
            return;
        }
        CallPhoneHelper helper = new CallPhoneHelper(getContext(), new HybridCallbackAdapter(callback));
        helper.callPhone(params);
    }

    /**
     * Finishes the host activity, closing the web page. No success reply is sent.
     */
    @JSBridgeMethod
    public void closeWebView(String params, JBCallback callback) {
        if (!(getContext() instanceof EWActivity)) {
            callback.apply(new Gson().toJson(HybridUtils.getSystemError()));
            return;
        }
        EWActivity activity = (EWActivity) getContext();
        activity.finish();
    }

    /**
     * Saves an image described by the page's parameters. CommonApiHelper is created only after
     * storage permission is granted, so a denial never reaches it.
     */
    @JSBridgeMethod
    public void downloadImage(String params, JBCallback callback) {
        if (!(getContext() instanceof EWActivity)) {
            callback.apply(new Gson().toJson(HybridUtils.getSystemError()));
            return;
        }
        PermissionUtil.requestFileStoragePermission((EWActivity) getContext(), new PermissionUtil.PermissionListener() {
            @Override
            public void onGrant() {
                CommonApiHelper commonApiHelper = new CommonApiHelper(getContext(), new HybridCallbackAdapter(callback));
                commonApiHelper.downloadImage(params);
            }

            @Override
            public void onDenied() {
                HybridUtils.errorCallback(callback, HybridUtils.getNoPermissionError());
            }
        });
    }

    /**
     * Captures the current WebView through CommonApiHelper once storage permission is granted; the
     * helper replies through the adapted callback.
     */
    @JSBridgeMethod
    public void screenShot(String params, JBCallback callback) {
        if (!(getContext() instanceof EWActivity)) {
            callback.apply(new Gson().toJson(HybridUtils.getSystemError()));
            return;
        }
        PermissionUtil.requestFileStoragePermission(((EWActivity) getContext()), new PermissionUtil.PermissionListener() {
            @Override
            public void onGrant() {
                CommonApiHelper commonApiHelper = new CommonApiHelper(getContext(), new HybridCallbackAdapter(callback));
                commonApiHelper.screenShot(getWebView());
            }

            @Override
            public void onDenied() {
                HybridUtils.errorCallback(callback, HybridUtils.getNoPermissionError());
            }
        });
    }

    /**
     * Forwards a page-defined analytics event. "eventName" is required; "data", when it is a JSON
     * object, is sent as event properties. Only failures reply.
     */
    @JSBridgeMethod
    public void trackSA(String params, JBCallback callback) {
        if (!(getContext() instanceof EWActivity)) {
            HybridUtils.errorCallback(callback, HybridUtils.getSystemError());
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(params);
            String eventName = jsonObject.optString("eventName");
            // optString returns "" for a missing key, so an absent eventName is caught here as a
            // param error.
            if (TextUtils.isEmpty(eventName)) {
                HybridUtils.errorCallback(callback, HybridUtils.getParamError());
                return;
            }
            JSONObject data = jsonObject.optJSONObject("data");
            // The bare trackClick overload is used when the page sends no properties, or when
            // "data" is not an object.
            if (data == null) {
                AutoTrackUtil.INSTANCE.trackClick(eventName);
            } else {
                AutoTrackUtil.INSTANCE.track_click(eventName, data);
            }
        } catch (Exception e) {
            HybridUtils.errorCallback(callback, HybridUtils.getParamError());
        }
    }

    /**
     * Passes the page's colors and alpha to the activity's navigation bar. Missing color keys
     * arrive as "" via optString, and a missing alpha arrives as NaN, since optDouble returns NaN
     * for an absent key. Only parse errors reply.
     */
    @JSBridgeMethod
    public void setNavigationBarColor(String params, JBCallback callback) {
        if (!(getContext() instanceof EWActivity)) {
            callback.apply(new Gson().toJson(HybridUtils.getSystemError()));
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(params);
            String barColor = jsonObject.optString("barColor");
            String tintColor = jsonObject.optString("tintColor");
            double alpha = jsonObject.optDouble("alpha");
            ((EWActivity) getContext()).setNavigationBarColor(barColor, tintColor, alpha);
        } catch (JSONException e) {
            HybridUtils.errorCallback(callback, HybridUtils.getParamError());
        }
    }

    /**
     * Performs a network request on behalf of the page through NetworkRequestHelper. "url" and
     * "method" are required; serializerType defaults to 0; header and data are null when absent or
     * not objects. The helper sends the reply.
     */
    @JSBridgeMethod
    public void htmlApi(String params, JBCallback callback) {
        if (!(getContext() instanceof EWActivity)) {
            callback.apply(new Gson().toJson(HybridUtils.getSystemError()));
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(params);
            String url = jsonObject.optString("url");
            String method = jsonObject.optString("method");
            int serializerType = jsonObject.optInt("serializerType");
            JSONObject header = jsonObject.optJSONObject("header");
            JSONObject data = jsonObject.optJSONObject("data");
            // Validated after all fields are read, so a missing url or method is reported as a
            // param error instead of reaching the helper.
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(method)) {
                HybridUtils.errorCallback(callback, HybridUtils.getParamError());
                return;
            }
            NetworkRequestHelper helper = new NetworkRequestHelper(getContext(), new HybridCallbackAdapter(callback));
            helper.htmlApi(true, url, method, header, serializerType, data);
        } catch (JSONException e) {
            HybridUtils.errorCallback(callback, HybridUtils.getParamError());
        }
    }

    /**
     * Shows or hides the activity's title bar and replies with an empty data object. "hidden"
     * defaults to false, so {} shows the title.
     */
    @JSBridgeMethod
    public void navigationBarHidden(String params, JBCallback callback) {
        if (!(getContext() instanceof EWActivity)) {
            callback.apply(new Gson().toJson(HybridUtils.getSystemError()));
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(params);
            boolean hidden = jsonObject.optBoolean("hidden", false);
            EWActivity activity = (EWActivity) getContext();
            if (hidden) {
                activity.hideTitle();
            } else {
                activity.showTitle();
            }
            HybridUtils.dataCallback(callback, new JSONObject());
        } catch (JSONException e) {
            e.printStackTrace();
            HybridUtils.errorCallback(callback, HybridUtils.getParamError());
        }
    }

    /**
     * Replies with the session details the page needs, read from shared preferences, the
     * application's user object and Constants.MALL_Token.
     */
    @JSBridgeMethod
    public void htmlInfo(String params, JBCallback callback) {
        if (!(getContext() instanceof EWActivity)) {
            HybridUtils.errorCallback(callback, HybridUtils.getSystemError());
            return;
        }
        // The stored login type defaults to "phone" when nothing is saved, and is returned under
        // the key "phone".
        String type = MassageUtils.getFromSP(getContext(), "LOGIN_TYPE", "phone");
        Map<String, Object> result = new HashMap<>();
        result.put("phone", type);
        result.put("username", LesvinAppApplication.getUsers().getUserName());
        result.put("token", Constants.MALL_Token);
        result.put("storeId", LesvinAppApplication.getUsers().getUID());
        // Computed from the host activity via UserInfoUtils on every call, so it reflects the
        // current user's permissions.
        result.put("saasOnly", UserInfoUtils.onlySaasPermission((Activity) getContext()));
        HybridUtils.dataCallback(callback, result);
    }

    /**
     * Shares a link to WeChat using fields named by the page; missing string fields become null
     * through optString with a null fallback. Only parse errors reply.
     */
    @JSBridgeMethod
    public void share(String params, JBCallback callback) {
        if (!(getContext() instanceof EWActivity)) {
            HybridUtils.errorCallback(callback, HybridUtils.getSystemError());
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(params);
            int channel = jsonObject.optInt("channel", 1);
            String url = jsonObject.optString("url", null);
            String title = jsonObject.optString("title", null);
            String description = jsonObject.optString("subTitle", null);
            String imageUrl = jsonObject.optString("thumbnailUrl", null);
            ShareModel shareModel = new ShareModel();
            shareModel.setTitle(title);
            shareModel.setDesc(description);
            shareModel.setImageUrl(imageUrl);
            shareModel.setTargetUrl(url);
            // 0: chat session, 1: moments timeline
            int sceneType = channel == 1 ? 0 : 1;
            ShareUtil.shareToWeiXinOrPengyouQuan(getContext(), shareModel, sceneType);
        } catch (JSONException e) {
            HybridUtils.errorCallback(callback, HybridUtils.getParamError());
        }
    }

    /**
     * Logs the user out on the page's request. Steps run in order: drop the in-memory user, clear
     * stored login data, open the login screen, queue the background logout work tagged with this
     * activity's key, and post a LogoutEvent for subscribers. No reply is sent.
     */
    @JSBridgeMethod
    public void saasLogout(String params, JBCallback callback) {
        if (!(getContext() instanceof EWActivity)) {
            HybridUtils.errorCallback(callback, HybridUtils.getSystemError());
            return;
        }
        BaseActivity activity = (BaseActivity) getContext();
        LesvinAppApplication.setUsers(null);
        ClearLoginInfo.getInstance().clearLogin(activity);
        LoginNavigation.openLogin(activity);
        LogoutService.enqueueWork(activity, new Intent().putExtra("actName", activity.getActivityKey()));
        EventBus.getDefault().post(new LogoutEvent());
    }

    /**
     * Toggles the activity's back button; "hide" defaults to false. A parse failure is only
     * printed, and no reply is sent in either case.
     */
    @JSBridgeMethod
    public void hideNavigationBarBackButton(String params, JBCallback callback) {
        if (!(getContext() instanceof EWActivity)) {
            HybridUtils.errorCallback(callback, HybridUtils.getSystemError());
            return;
        }
        EWActivity activity = (EWActivity) getContext();
        try {
            JSONObject jsonObject = new JSONObject(params);
            boolean hide = jsonObject.optBoolean("hide", false);
            activity.toggleBackBtn(hide);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the payment SDK for a payment URL from the page and relays its result. "url" is
     * required. The bundle marks the call as coming from an enhanced web page.
     */
    @JSBridgeMethod
    public void nativePay(String params, JBCallback callback) {
        if (!(getContext() instanceof EWActivity)) {
            HybridUtils.errorCallback(callback, HybridUtils.getSystemError());
            return;
        }
        EWActivity loginActivity = (EWActivity) getContext();
        String url = null;
        try {
            JSONObject jsonObject = new JSONObject(params);
            // optString yields "" for a missing key, which the emptiness check below rejects.
            url = jsonObject.optString("url");
        } catch (JSONException e) {
            e.printStackTrace();
            HybridUtils.errorCallback(callback, HybridUtils.getParamError());
            return;
        }
        if (TextUtils.isEmpty(url)) {
            HybridUtils.errorCallback(callback, HybridUtils.getParamError());
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("from", "EW_PAGE");
        QplTuhuPaySdkActivity.goPay(loginActivity, false, bundle, url);
        // The listener is registered right after the launch call. Only results that carry
        // "resultType" are forwarded, together with "payInstructionId"; other results get no
        // reply.
        QplTuhuPaySdkActivity.setPayResultListener(result -> {
            if (result != null && result.containsKey("resultType")) {
                Map<String, Object> data = new HashMap<>();
                data.put("resultType", result.getString("resultType"));
                data.put("payInstructionId", result.getString("payInstructionId"));
                HybridUtils.dataCallback(callback, data);
            }
        });
    }

    /**
     * Shares openLanHuFunction with openCarUniversity and openLanHuPage, so all three take the
     * same parameters.
     */
    @JSBridgeMethod
    public void openCarCheck(String params, JBCallback callback) {
        openLanHuFunction(params, callback);
    }

    @JSBridgeMethod
    public void openCarUniversity(String params, JBCallback callback) {
        openLanHuFunction(params, callback);
    }

    /**
     * Asks the host activity to start the IM screen and replies immediately with an empty data
     * object, without waiting for that screen.
     */
    @JSBridgeMethod
    public void openIM(String params, JBCallback callback) {
        if (!(getContext() instanceof EWActivity)) {
            HybridUtils.errorCallback(callback, HybridUtils.getSystemError());
            return;
        }
        EWActivity activity = (EWActivity) getContext();
        activity.startIM();
        HybridUtils.dataCallback(callback, new JSONObject());
    }

    @JSBridgeMethod
    public void openLanHuPage(String params, JBCallback callback) {
        openLanHuFunction(params, callback);
    }

    /**
     * Common handler for the three page-opening calls above. It requires non-empty "url" and
     * "token" strings and replies with a param error otherwise; input that passes the check gets
     * no reply.
     */
    private void openLanHuFunction(String params, JBCallback callback) {
        if (!(getContext() instanceof EWActivity)) {
            HybridUtils.errorCallback(callback, HybridUtils.getSystemError());
            return;
        }
        EWActivity activity = (EWActivity) getContext();
        try {
            JSONObject jsonObject = new JSONObject(params);
            String url = jsonObject.optString("url");
            String jsonParams = jsonObject.optString("token");
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(jsonParams)) {
                HybridUtils.errorCallback(callback, HybridUtils.getParamError());
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            HybridUtils.errorCallback(callback, HybridUtils.getParamError());
        }
    }

    /**
     * Pays for existing orders from a page. "orderNos" is required and passed as a single string.
     * "orderType" defaults to 1; 1 stays 1 and any other value becomes 2, e.g. 3 → 2 and 0 → 2.
     * The pay flow sends the reply.
     */
    @JSBridgeMethod
    public void html2Pay(String params, JBCallback callback) {
        if (!(getContext() instanceof EWActivity)) {
            HybridUtils.errorCallback(callback, HybridUtils.getSystemError());
            return;
        }
        EWActivity activity = (EWActivity) getContext();
        try {
            JSONObject jsonObject = new JSONObject(params);
            String orderIds = jsonObject.optString("orderNos");
            if (StringUtil.isEmpty(orderIds)) {
                HybridUtils.errorCallback(callback,HybridUtils.getParamError());
                return;
            }
            int orderType = jsonObject.optInt("orderType", 1);
            int type = (orderType == 1) ? 1 : 2;
            payWithOrderId(activity, type, orderIds, callback);
        } catch (Exception e) {
            HybridUtils.errorCallback(callback, HybridUtils.getParamError());
        }
    }

    /**
     * Runs the order pay flow. It shows a loading dialog, then PayFragment inspects the order and
     * calls exactly one of three listener methods. onMerge asks the user to confirm paying related
     * orders together, onSuccess hooks the payment result back to the page, and onFail reports an
     * error.
     */
    private void payWithOrderId(EWActivity activity, int type, String orderId, JBCallback callback) {
        // Dialogs and fragment transactions must happen on the main thread, so the whole flow is
        // posted there.
        activity.runOnUiThread(() -> {
            // 加载loading
            LoadingDialogKt loadingFragment = LoadingDialogKt.newInstance();
            // Zero dim and no outside-tap cancel keep the loading dialog up, transparently, until
            // a listener branch dismisses it.
            loadingFragment.setD_FgTag("loading")
                    .setD_DimAmount(0.f)
                    .setD_OutCancel(false);
            loadingFragment.show(activity.getSupportFragmentManager());

            // The orderId string is passed through unchanged, together with the type from
            // html2Pay, FROM.H5 and an empty trailing argument.
            PayFragment.injectIfNeededIn(activity, type, orderId, new OrderTypeListener() {
                @Override
                public void onMerge(String totalMoney) {
                    // Shows the merged total with a currency prefix; for example, totalMoney
                    // "12.50" is displayed as "¥12.50".
                    new MergePayDialog.Builder(activity)
                            .setTitle("提示")
                            .setContent("此订单有关联订单，去支付时所关联的订单需要一起支付，支付金额为下单时的合计金额。")
                            .setPrice("¥" + totalMoney)
                            .setPositive("确定", view -> {
                                // On confirm, only the dialog closes; the loading dialog stays up
                                // while the activity's merge listener continues, if one is set.
                                view.dismiss();
                                if (activity.getOrderMergeListener() != null) {
                                    activity.getOrderMergeListener().onMerge();
                                }
                            })
                            .setNegative("考虑一下", view -> {
                                view.dismiss();
                                // On decline, the loading dialog is closed as well, and the
                                // activity's merge listener, if set, is told the user cancelled.
                                loadingFragment.dismiss();
                                if (activity.getOrderMergeListener() != null) {
                                    activity.getOrderMergeListener().onCancel();
                                }
                            })
                            .create()
                            .setD_FgTag("pay")
                            .show(activity.getSupportFragmentManager());
                }

                @Override
                public void onSuccess() {
                    loadingFragment.dismiss();
                    // The result listener is installed only once the order is ready for payment.
                    // It forwards results the same way as nativePay: only when "resultType" is
                    // present.
                    QplTuhuPaySdkActivity.setPayResultListener(new QplTuhuPaySdkActivity.IPayResultListener() {
                        @Override
                        public void payResult(Bundle result) {
                            if (result != null && result.containsKey("resultType")) {
                                Map<String, Object> data = new HashMap<>();
                                data.put("resultType", result.getString("resultType"));
                                data.put("payInstructionId", result.getString("payInstructionId"));
                                HybridUtils.dataCallback(callback, data);
                            }
                        }
                    });
                }

                @Override
                public void onFail(String message) {
                    loadingFragment.dismiss();
                    // Failure replies with the fixed code 80006 and PayFragment's message.
                    HybridUtils.errorCallback(callback, 80006, message);
                }
            }, FROM.H5, "");
        });
    }

    /**
     * Opens the activity's add-to-cart dialog for a product. action defaults to 0,
     * fulfillmentSendType to 0 and count to 1. The value the dialog hands back is passed to the
     * page as data.
     */
    @JSBridgeMethod
    public void showAddingToCartDialog(String params, JBCallback callback) {
        if (!(getContext() instanceof EWActivity)) {
            HybridUtils.errorCallback(callback, HybridUtils.getSystemError());
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(params);
            String userProductId = jsonObject.optString("userProductId");
            int action = jsonObject.optInt("action");
            int fulfillmentSendType = jsonObject.optInt("fulfillmentSendType", 0);
            int count = jsonObject.optInt("count", 1);
            EWActivity activity = (EWActivity) getContext();
            activity.showAddingToCartDialog(userProductId, action, fulfillmentSendType, count, (vo) ->
                    HybridUtils.dataCallback(callback, vo)
            );
        } catch (Exception e) {
            HybridUtils.errorCallback(callback, HybridUtils.getParamError());
        }
    }

    /**
     * Replies with tokens, the current delivery location and the device id, wrapped under "data"
     * by sendData2JS. When no user is logged in, or if a put fails, no reply is sent.
     */
    @JSBridgeMethod
    public void getAppInfo(String params, JBCallback callback) {
        if (!(getContext() instanceof EWActivity)) {
            HybridUtils.errorCallback(callback, HybridUtils.getSystemError());
            return;
        }
        boolean isLogin = LesvinAppApplication.isLogin();
        if(isLogin){
            JSONObject data = new JSONObject();
            try {
                data.put("tokenV1",Constants.MALL_Token);
                data.put("tokenV2",Constants.TOKEN_V2);
                // The location comes from the static Constants.locationBean, normalized by
                // getCurrendRecieveGooodsLocation.
                data.put("addressInfo",getCurrendRecieveGooodsLocation());
                data.put("deviceId",MassageUtils.getUUID(getContext()));
                sendData2JS(callback,data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 跳转到指定页面
     */
    @JSBridgeMethod
    public void route(String params, JBCallback callback) {
        if (!(getContext() instanceof EWActivity)) {
            HybridUtils.errorCallback(callback, HybridUtils.getSystemError());
            return;
        }
        EWActivity activity = (EWActivity) getContext();
        try {
            JSONObject jsonObject = new JSONObject(params);
            String url =  jsonObject.optString("url");
            if(TextUtils.isEmpty(url)){
                HybridUtils.errorCallback(callback,HybridUtils.getParamError());
                return;
            }
            if(url.equals("qpl://shoppingcart")){
                activity.startActivity(new Intent(activity, ShoppingCartActivity.class));
            }else if(url.equals("qpl://orderConfirm")){
                JSONObject param = jsonObject.optJSONObject("param");
                if (param == null) {
                    HybridUtils.errorCallback(callback, HybridUtils.getParamError());
                    return;
                }
                // "param" is converted with fastjson into TraderParamsInfo and handed to the
                // confirm screen as an extra under OrderConfirmFragment.EXT_TRADER.
                TraderParamsInfo info = JSON.parseObject(param.toString(),TraderParamsInfo.class);
                Intent intent = new Intent(activity, OrderConfirmActivity.class);
                intent.putExtra(OrderConfirmFragment.EXT_TRADER,info);
                activity.startActivity(intent);
            }else if(url.equals("qpl://coupon")){
                activity.startActivity(new Intent(activity, MyCouponsListActivity.class));
            }else if(url.contains("valralio:///enhancedWebView")){
                EWUtils.handleEW(activity,url);
            }
            // The success reply is sent even when the url matched no route.
            HybridUtils.dataCallback(callback,new JSONObject());
        } catch (JSONException e) {
            e.printStackTrace();
            HybridUtils.errorCallback(callback, HybridUtils.getParamError());
        }
    }

    /**
     * Opens the shipping address list and replies with the chosen address as JSON via sendData2JS.
     * A null result intent counts as a cancel.
     */
    @JSBridgeMethod
    public void selectAddress(String params, JBCallback callback) {
        if (!(getContext() instanceof EWActivity)) {
            HybridUtils.errorCallback(callback, HybridUtils.getSystemError());
            return;
        }
        EWActivity activity = (EWActivity) getContext();
        Intent intent = new Intent(activity, ShippingAddressListActivity.class);
        ActivityCallUtil.startActivityForResult(activity,
                intent,
                SELECT_ADDRESS_REQUEST_CODE,
                new ActivityCallUtil.ActivityCallback() {
                    @Override
                    public void call(int resultCode, Intent intent) {
                        if (intent != null) {
                            // The chosen address arrives as a serializable extra under
                            // ShippingAddressListActivity.EXT_ADDRESS.
                            AddressInfo chosenInfo = (AddressInfo) intent.getSerializableExtra(ShippingAddressListActivity.EXT_ADDRESS);
                            JSONObject object = new JSONObject();
                            try {
                                object.put("addressId",chosenInfo.getUid());
                                object.put("provinceId",chosenInfo.getProvinceId());
                                object.put("cityId",chosenInfo.getCityId());
                                object.put("townId",chosenInfo.getTownId());
                                object.put("streetId",chosenInfo.getStreetId());
                                // 添加途虎ID
                                object.put("thProvinceId",chosenInfo.getThProvinceId());
                                object.put("thCityId",chosenInfo.getThCityId());
                                object.put("thTownId",chosenInfo.getThTownId());
                                object.put("thStreetId",chosenInfo.getThStreetId());

                                object.put("provinceName",chosenInfo.getProvince());
                                object.put("cityName",chosenInfo.getCity());
                                object.put("townName",chosenInfo.getTown());
                                object.put("streetName",chosenInfo.getStreet());

                                object.put("lat",chosenInfo.getLongitude());
                                object.put("lon",chosenInfo.getLatitude());
                                // Values that StringUtil.isEmptyStrict rejects are written as "",
                                // so these keys are always present. With JSONObject.put, a null
                                // value removes the key instead of storing it.
                                if(StringUtil.isEmptyStrict(chosenInfo.getAddress())){
                                    object.put("contacts","");
                                }else{
                                    object.put("contacts",chosenInfo.getAddress());
                                }
                                if(StringUtil.isEmptyStrict(chosenInfo.getAddressRemark())){
                                    object.put("addressRemark","");
                                }else{
                                    object.put("addressRemark",chosenInfo.getAddressRemark());
                                }
                                sendData2JS(callback,object);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            HybridUtils.errorCallback(callback, HybridUtils.getUserCancelError());
                        }
                    }
                });
    }

    /**
     * Shows the coupon dialog for a product id from the page. The dialog loads its list from
     * getCouponList with a fixed first argument of 2. No reply is sent, and parse errors are only
     * printed.
     */
    @JSBridgeMethod
    public void selectCoupon(String params, JBCallback callback) {
        if (!(getContext() instanceof EWActivity)) {
            HybridUtils.errorCallback(callback, HybridUtils.getSystemError());
            return;
        }
        EWActivity activity = (EWActivity) getContext();
        try {
            JSONObject jsonObject = new JSONObject(params);
             String userProductId = jsonObject.optString("userProductId");
             ShoppingCartCouponDialog shoppingCartCouponDialog = ShoppingCartCouponDialog.newInstance();
             shoppingCartCouponDialog.getCouponList(2,userProductId);
             shoppingCartCouponDialog.show(activity.getSupportFragmentManager(), "coupon_dialog");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the payload under "data" before replying; for example, {"tokenV1":"t"} is sent as
     * {"data":{"tokenV1":"t"}}. A failed put is only printed, and no reply is sent.
     */
    public void sendData2JS(JBCallback callback,JSONObject data){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("data",data);
            callback.apply(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts the static Constants.locationBean into the same key set that selectAddress replies
     * with. Each string field that StringUtil.isEmptyStrict rejects becomes "", so the page always
     * finds every key.
     */
    private JSONObject getCurrendRecieveGooodsLocation(){
        LocationBean locationBean = Constants.locationBean;
        JSONObject object = new JSONObject();
        try {
            // addressId is written without normalization, unlike the fields after it.
            object.put("addressId",locationBean.getUID());
            if(StringUtil.isEmptyStrict(locationBean.getProvinceId())){
                object.put("provinceId","");
            }else{
                object.put("provinceId",locationBean.getProvinceId());
            }
            if(StringUtil.isEmptyStrict(locationBean.getCityId())){
                object.put("cityId","");
            }else{
                object.put("cityId",locationBean.getCityId());
            }
            if(StringUtil.isEmptyStrict(locationBean.getTownId())){
                object.put("townId","");
            }else{
                object.put("townId",locationBean.getTownId());
            }
            if(StringUtil.isEmptyStrict(locationBean.getStreetId())){
                object.put("streetId","");
            }else{
                object.put("streetId",locationBean.getStreetId());
            }
            if(StringUtil.isEmptyStrict(locationBean.getLocationProvince())){
                object.put("provinceName","");
            }else{
                object.put("provinceName",locationBean.getLocationProvince());
            }
            if(StringUtil.isEmptyStrict(locationBean.getLocationCity())){
                object.put("cityName","");
            }else{
                object.put("cityName",locationBean.getLocationCity());
            }
            if(StringUtil.isEmptyStrict(locationBean.getLocationTown())){
                object.put("townName","");
            }else{
                object.put("townName",locationBean.getLocationTown());
            }
            if(StringUtil.isEmptyStrict(locationBean.getLocationStreet())){
                object.put("streetName","");
            }else{
                object.put("streetName",locationBean.getLocationStreet());
            }
            object.put("lat",locationBean.getLongitude());
            object.put("lon",locationBean.getLatitude());
            if(StringUtil.isEmptyStrict(locationBean.getContacts())){
                object.put("contacts","");
            }else{
                object.put("contacts",locationBean.getContacts());
            }
            if(StringUtil.isEmptyStrict(locationBean.getAddressRemark())){
                object.put("addressRemark","");
            }else{
                object.put("addressRemark",locationBean.getAddressRemark());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a put throws partway through, the keys written so far are still returned.
        return object;

    }
}
