/*
 * Turns a route string into navigation: start() parses it, rewrites it into a Router route plus
 * bundle extras, and opens it. Web links go to the fast-entry page. enhancedWebView links and two
 * product paths go to the enhanced web page. Scheme-and-Host links are dispatched by path, while
 * the HOST_ALIPAY scheme and the toast host are handled on the spot. Pages that return a result go
 * through BlankActivity, and camera pages ask for the camera permission first. The route and
 * bundle live in static fields that each start() call resets.
 */
package com.lanrevik.renvara.roter_serviceimpl;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanrarel.router.Router;
import com.brivomex.LoginInterceptor;
import com.valralio.base.permissions.PermissionListener;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.activity_car.FirstChosenCarActivity;
import com.lanrevik.renvara.activity_main.MainActivity;
import com.lanrevik.renvara.hybrid.EWUtils;
import com.lanrevik.renvara.utils.PermissionUtil;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.utils.amap.ToastUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RouterMapping {
    /**
     * host
     */
    public static final String Host = "www.valralio.cn";
    public static final String Scheme = "valralio";
    /**
     * Used only to build the OCR camera route through preSuffix2.
     */
    public static final String Scheme2 = "valralio2";
    public static final String HOST_SAAS = "saas";
    /**
     * Matched against a URI host: a URI that is not Scheme-and-Host but has this host shows its
     * "tip" query parameter as a toast and opens nothing.
     */
    public static final String HOST_TOAST = "toast";
    /**
     * Compared with the URI scheme, not its host. Such URIs are handed to the system as an
     * ACTION_VIEW intent.
     */
    public static final String HOST_ALIPAY = "alipays";

    /**
     * Path
     */

    public static final String MainActivity = "/MainActivity";//订购首页
    public static final String LoginActivity = "/LoginActivity";//登录页
    public static final String ProductListActivity = "/filterVc";//产品列表
    public static final String MessageCenterActivity = "/notiMessage";//消息中心
    public static final String ProductDetailActivity = "/goodsDetail";//产品详情
    public static final String OrderDetailActivity2 = "/orderDetail";// 订单详情
    public static final String OrderListActivity = "/myOrderList";//订单列表
    public static final String SearchVINSecondActivity = "/vehicleSearch";//vin查车型结果页
    public static final String AddressListActivity = "/myAddress";//配送地址列表
    public static final String FreeBackActivity = "/feedBack";//意见反馈
    public static final String SmsActivity = "/SmsActivity";//短信列表页
    public static final String ShoppingCarActivity = "/shopCartVc";//购物车
    public static final String InquiryActivity = "/inquiryVc";//询价单详情
    public static final String CollectShopNameActivity = "/favoritesShop";//收藏店铺
    public static final String PaymentAfterArrivalOrderActivity = "/PaymentAfterArrivalOrderActivity";//货到付款列表
    public static final String MyCouponsListActivity = "/coupon";//我的优惠券
    public static final String SalessettledActivity = "/businessesEntering";//商户入驻
    public static final String CustomQuestionActivity = "/CustomQuestionActivity";//在线答疑
    public static final String CarTypeFindNewActivity = "/carTypeConfigure";//找车型
    public static final String LineDirectActivity = "/offlineDelivery";//线下直购
    public static final String BrandListActivityV2 = "/searchBrand";//汽车品牌首页
    public static final String BusinessManagerListActivity = "/myManage";//商家经营项目
    public static final String QuotePriceCenterActivity = "/inquiryCenter";//商家报价
    public static final String SelectOrderFPActivity = "/selectOrder";//申请发票选择订单
    public static final String MaintainDeviceActivity = "/repairTools";//工具设备
    public static final String Saas = "/Saas";

     public static final String EmployeeListActivity = "/employeeList";//员工管理

    public static final String ShopCertificateActivity = "/ShopCertificateActivity";//店铺资质
    public static final String SearchKeywordDialogActivity = "/SearchKeywordDialogActivity";//选择具体车型
    public static final String CaptureActivityNew = "/qcode";//扫一扫
    public static final String SearchActivity = "/SearchActivity";//搜索页
    public static final String BlankActivity = "/BlankActivity";//空白页
    public static final String FastEntryActivity = "/FastEntryActivity";//快捷入口
    public static final String ToastTip = "/ToastTip";//toast页

    public static final String ShopProductdetailListActivity = "/productList";//店铺产品列表

    public static final String VoiceRecognizeActivity = "/speechManage";//语音识别页
    public static final String OCR_CameraActivity = "/ocrCamera";//扫码识别
    public static final String QplCenterRouterActivity = "/QplCenterRouterActivity";//路由中心
    public static final String ContractListActivity = "/contractList";//合同列表
    public static final String SearchOEGoodsActivity = "/userVehicle";//个人车型OE细分查询页码
    /**
     * Prefix of every route built here except the OCR camera one. preSuffix +
     * SearchVINSecondActivity parses back to scheme Scheme, host Host and path "/vehicleSearch",
     * which is how BlankActivity's results re-enter the path switch.
     */
    public static final String preSuffix = Scheme + "://" + Host;
    public static final String preSuffix2 = Scheme2 + "://" + Host;
    /**
     * preSuffixToast + "?tip=Saved" parses with host HOST_TOAST, so start() shows "Saved" and
     * routes nowhere.
     */
    static public final String preSuffixToast = Scheme + "://" + HOST_TOAST;
    public static final String preSuffixSaas = Scheme + "://" + HOST_SAAS;

    /**
     * Reset at the start of every start(). Permission callbacks use the values captured when
     * their start() call asked for the permission.
     */
    static String routeUrl = "";

    /**
     * Bundle of the current start() call. A bundle passed in is filled in place, so the caller's
     * object gains every added key; null gets a fresh Bundle.
     */
    static Bundle mBundle;

    /**
     * Same as the three-argument form with no extras.
     */
    public static void start(Context context, String routeUrl) {
        start(context, routeUrl, null);
    }

    /**
     * Permission groups a route can need. CAMERA is the only value, and the request step maps it
     * to the camera manifest permission.
     */
    enum Android6_0 {
        CAMERA
    }

    /**
     * Set only by the OCR camera and scan cases. Null after the reset means the route opens
     * without a permission request.
     */
    static Android6_0 permission;

    /**
     * Resolves path into routeUrl and mBundle, then opens the result, acts in place, or shows the
     * unsupported toast. Nothing is returned, and exceptions do not reach the caller.
     */
    public static void start(Context context, String path, Bundle bundle) {
        // The whole call is dropped when UIUtils.isClickValid() returns false, before any state is
        // reset.
        if (!UIUtils.isClickValid())
            return;
        try {
            Uri uri = Uri.parse(path);
            // Resetting permission and routeUrl here means a path that matches no branch ends in
            // the unsupported toast. Without it, the path would reopen the previous call's route
            // or trigger its permission request.
            mBundle = bundle == null ? new Bundle() : bundle;
            permission = null;
            routeUrl = "";
            if (uri != null) {
                // The scheme check is case-sensitive, so only lowercase http and https links are
                // wrapped. The full link travels as "url" to the fast-entry page.
                if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                    mBundle.putString("url", path);
                    routeUrl = preSuffix + FastEntryActivity;
                } else if (path.startsWith("valralio:///enhancedWebView")) {
                    routeUrl = preSuffix + EW_Saas;
                    String url = uri.getQueryParameter("url");
                    mBundle.putString("bizName", url);
                    for (String name : uri.getQueryParameterNames()) {
                        mBundle.putString(name, uri.getQueryParameter(name));
                    }
                } else {
                    // Only scheme "valralio" with exactly this host reaches the path switch. An
                    // empty path leaves `routeUrl` empty and ends in the "unsupported" toast.
                    if (Scheme.equals(uri.getScheme()) && Host.equals(uri.getHost())) {
                        if (!TextUtils.isEmpty(uri.getPath())) {
                            switch (uri.getPath()) {
                                case VoiceRecognizeActivity://语音识别
                                    // formType and tipsStr are stored only when non-empty.
                                    // Otherwise BlankActivity keeps its vin_formType default of
                                    // "1".
                                    String formType = uri.getQueryParameter("formType");
                                    String tipsStr = uri.getQueryParameter("tipsStr");
                                    String isSearchVin = uri.getQueryParameter("isSearchVin");
                                    if(!TextUtils.isEmpty(formType)) mBundle.putString("vin_formType", formType);
                                    if(!TextUtils.isEmpty(tipsStr)) mBundle.putString("content_vin", tipsStr);
                                    // Any isSearchVin other than "1", including a missing one,
                                    // removes the login interceptor for this path before routing.
                                    if(!"1".equals(isSearchVin)){
                                        //非VIN搜索时移除该页的登录拦截
                                        List list = new ArrayList<>();
                                        list.add(LoginInterceptor.class);
                                        Router.getInstance().removeInterceptor("valralio", VoiceRecognizeActivity, list);
                                    }
                                    // The requestCode makes the final step open BlankActivity
                                    // instead. routeUrl is stored in the bundle as well, because
                                    // BlankActivity reads it from its extras to open this page for
                                    // a result.
                                    mBundle.putInt("requestCode", PageCallback.VoiceRecognizeActivity_CODE);
                                    routeUrl = preSuffix + VoiceRecognizeActivity;
                                    mBundle.putString("routeUrl", routeUrl);
                                    break;
                                case OCR_CameraActivity://扫码识别VIN
                                    // Setting permission sends this route through the camera
                                    // request below before anything opens.
                                    permission = Android6_0.CAMERA;
                                    String formType2 = uri.getQueryParameter("formType");
                                    if ("1".equals(formType2)) {
                                        mBundle.putString("cartype", "allcar");
                                    } else {
                                        mBundle.putString("cartype", "baoyangjian");
                                    }
                                    mBundle.putInt("requestCode", PageCallback.OCR_CameraActivity_CODE);
                                    // The only route built on preSuffix2 and so on Scheme2.
                                    routeUrl = preSuffix2 + OCR_CameraActivity;
                                    mBundle.putString("routeUrl", routeUrl);
                                    break;
                                case SearchOEGoodsActivity://个人车型OE查询
                                    String formType3 = uri.getQueryParameter("formType");
                                    // formType "0" opens the keyword dialog directly, with no
                                    // requestCode. Any other value, or none, goes through
                                    // BlankActivity and returns to its OE search case.
                                    if ("0".equals(formType3)){
                                        mBundle.putString("productlist", "1");
                                        routeUrl = preSuffix + SearchKeywordDialogActivity;
                                    }else{
                                        mBundle.putInt("requestCode", PageCallback.SearchOEGoodsActivity_CODE);
                                        routeUrl = preSuffix + SearchOEGoodsActivity;
                                    }
                                    mBundle.putString("routeUrl", routeUrl);
                                    break;
                                case ContractListActivity://合同列表
                                    routeUrl = preSuffix + ContractListActivity;
                                    break;
                                case ShopProductdetailListActivity:
                                    // The trader id is wrapped as {"searchWord": id} and
                                    // URL-encoded into ewRouterQuery. composeEWPageParams decodes
                                    // it back into the bundle next to url "qpl" and ewRouter
                                    // "TraderDetail", and it sets the same routeUrl again.
                                    String traderId = uri.getQueryParameter("traderId");
                                    routeUrl = preSuffix + EW_Saas;
                                    JSONObject params = new JSONObject();
                                    try {
                                        params.put("searchWord", traderId);
                                    } catch (Exception e) {
                                    }
                                    composeEWPageParams("valralio:///enhancedWebView?url=qpl&ewRouter=TraderDetail&ewRouterQuery=" +
                                            URLEncoder.encode(params.toString()), mBundle);
                                    break;
                                case CaptureActivityNew://扫一扫
                                    permission = Android6_0.CAMERA;
                                    mBundle.putInt("requestCode", PageCallback.CaptureActivity_CODE);
                                    routeUrl = preSuffix + CaptureActivityNew;
                                    mBundle.putString("routeUrl", routeUrl);
                                    break;
                                case LoginActivity:
                                    routeUrl = preSuffix + LoginActivity;
                                    break;
                                case AddressListActivity://地址管理
                                    // Every link that reaches this case stores receive_address
                                    // "0".
                                    String recieveAddress = "0";
                                    mBundle.putString("receive_address",recieveAddress);
                                    routeUrl = preSuffix + AddressListActivity;
                                    break;
                                case FreeBackActivity:
                                    routeUrl = preSuffix + FreeBackActivity;
                                    break;
                                case PaymentAfterArrivalOrderActivity://货到付款列表
                                    routeUrl = preSuffix + PaymentAfterArrivalOrderActivity;
                                    break;
                                case SelectOrderFPActivity://选择发票订单
                                    routeUrl = preSuffix + SelectOrderFPActivity;
                                    break;
                                case ShopCertificateActivity://店铺资质
                                    routeUrl = preSuffix + ShopCertificateActivity;
                                    break;
                                case MessageCenterActivity://消息中心
                                    routeUrl = preSuffix + MessageCenterActivity;
                                    break;
                                case BrandListActivityV2://汽车品牌首页
                                    routeUrl = preSuffix + BrandListActivityV2;
                                    break;
                                case ProductDetailActivity://产品详情
                                    // Product detail opens through EWUtils and returns at once,
                                    // skipping the routing and permission steps below.
                                    String userProductID = uri.getQueryParameter("userProductID");
                                    EWUtils.toProductDetail((Activity) context, userProductID);
                                    return;
                                case ProductListActivity://产品列表
                                    // searchWord takes searchContent when that is non-empty, else
                                    // appoint_content. Then every query parameter is copied, with
                                    // catalogId in any letter case renamed to categoryId. Example:
                                    // searchContent=pads&catalogId=12 gives searchWord "pads",
                                    // searchContent "pads" and categoryId "12" inside
                                    // ewRouterQuery.
                                    String product_type = uri.getQueryParameter("searchContent");
                                    String search_key_words = uri.getQueryParameter("appoint_content");
                                    JSONObject productParams = new JSONObject();
                                    try {
                                        productParams.put("searchWord", TextUtils.isEmpty(product_type)?search_key_words:product_type);
                                        for (String name : uri.getQueryParameterNames()) {
                                            if ("catalogId".equalsIgnoreCase(name)){//catalogId 以 categoryId 传入
                                                productParams.put("categoryId", uri.getQueryParameter(name));
                                            }else {
                                                productParams.put(name, uri.getQueryParameter(name));
                                            }
                                        }
                                    } catch (Exception e) {
                                    }
                                    composeEWPageParams("valralio:///enhancedWebView?url=qpl&ewRouter=SearchGoods&ewRouterQuery=" +
                                            URLEncoder.encode(productParams.toString()), mBundle);
                                    break;
                                case InquiryActivity://询价单
                                    routeUrl = preSuffix + InquiryActivity;
                                    break;
                                case CollectShopNameActivity://收藏店铺
                                    routeUrl = preSuffix + CollectShopNameActivity;
                                    break;
                                case CustomQuestionActivity://在线答疑
                                    routeUrl = preSuffix + CustomQuestionActivity;
                                    break;
                                case MyCouponsListActivity://我的优惠券
                                    routeUrl = preSuffix + MyCouponsListActivity;
                                    break;
                                case SalessettledActivity://入驻
                                    // An empty or missing title falls back to a fixed default
                                    // title.
                                    String title = uri.getQueryParameter("title");
                                    if(TextUtils.isEmpty(title)){
                                        mBundle.putString("title","商家入驻");
                                    }else{
                                        mBundle.putString("title", title);
                                    }
                                    routeUrl = preSuffix + SalessettledActivity;
                                    break;
                                case SearchActivity://搜索页
                                    // Only when context is an Activity hosted inside MainActivity
                                    // and isGrayStrategy() is false does search switch to the main
                                    // page with contentkey "005". In every other case the
                                    // standalone search route opens.
                                    if (context instanceof Activity && ((Activity) context).getParent() instanceof MainActivity) {//主框页面，因为tab没有对应的页码
                                        if (!LesvinAppApplication.getApplication().isGrayStrategy()) {
                                            mBundle.putString("contentkey", "005");
                                            routeUrl = preSuffix + MainActivity;
                                        } else {
                                            routeUrl = preSuffix + SearchActivity;
                                        }
                                    } else {
                                        routeUrl = preSuffix + SearchActivity;
                                    }
                                    break;
                                case ShoppingCarActivity://购物车
                                    // Inside MainActivity the cart becomes the main page with
                                    // contentkey "002"; anywhere else the cart route opens
                                    // directly.
                                    if (context instanceof Activity && ((Activity) context).getParent() instanceof MainActivity) {//主框页面，因为tab没有对应的页码
                                        mBundle.putString("contentkey", "002");
                                        routeUrl = preSuffix + MainActivity;
                                    } else {
                                        routeUrl = preSuffix + ShoppingCarActivity;
                                    }
                                    break;
                                case SmsActivity://短信列表页
                                    routeUrl = preSuffix + SmsActivity;
                                    break;
                                case OrderListActivity://订单列表
                                    // The order list always starts with orderState 0.
                                    mBundle.putInt("orderState", 0);
                                    routeUrl = preSuffix + OrderListActivity;
                                    break;
                                case OrderDetailActivity2://订单详情
                                    // The uid query parameter becomes orderNo. A missing uid
                                    // stores null.
                                    String uid = uri.getQueryParameter("uid");
                                    mBundle.putString("orderNo", uid);
                                    routeUrl = preSuffix + OrderDetailActivity2;
                                    break;
                                case MaintainDeviceActivity://工具设备
                                    String modelDetailMarkId = uri.getQueryParameter("modelDetailMarkId");
                                    String title1 = uri.getQueryParameter("title");
                                    // Both values are stored even when null, and title is stored
                                    // under the name deviceTitle.
                                    mBundle.putString("modelDetailMarkId", modelDetailMarkId);
                                    mBundle.putString("deviceTitle", title1);
                                    routeUrl = preSuffix + MaintainDeviceActivity;
                                    break;
                                case QuotePriceCenterActivity://报价中心
                                    routeUrl = preSuffix + QuotePriceCenterActivity;
                                    break;
                                case LineDirectActivity://线下直购
                                    routeUrl = preSuffix + LineDirectActivity;
                                    break;
                                case BusinessManagerListActivity://主营信息编辑
                                    routeUrl = preSuffix + BusinessManagerListActivity;
                                    break;
                                case CarTypeFindNewActivity://找车型
                                    String formType4 = uri.getQueryParameter("formType");
                                    // formType "1" also sets
                                    // FirstChosenCarActivity.EXTRA_ADAPT_TYPE to true. Any other
                                    // value only sets cartype "baoyangjian".
                                    if ("1".equals(formType4)) {
                                        mBundle.putString("cartype", "allcar");
                                        mBundle.putBoolean(FirstChosenCarActivity.EXTRA_ADAPT_TYPE, true);
                                    } else {
                                        mBundle.putString("cartype", "baoyangjian");
                                    }
                                    routeUrl = preSuffix + CarTypeFindNewActivity;
                                    break;
                                case SearchVINSecondActivity://vin查车型结果页
                                    String formType5 = uri.getQueryParameter("formType");
                                    if ("1".equals(formType5)) {
                                        mBundle.putString("cartype", "allcar");
                                    } else {
                                        mBundle.putString("cartype", "baoyangjian");
                                    }
                                    routeUrl = preSuffix + SearchVINSecondActivity;
                                    break;
                                // A direct "/ew_page" path opens the enhanced web page and adds
                                // nothing to the bundle.
                                case EW_Saas:
                                    routeUrl = preSuffix + EW_Saas;
                                    break;
                                case EmployeeListActivity:
                                    routeUrl = preSuffix + EmployeeListActivity;
                                    break;
                                // Any other path leaves routeUrl empty, which leads to the
                                // unsupported toast.
                                default:
                                    routeUrl = "";
                                    break;
                            }
                        }
                    } else if (HOST_ALIPAY.equals(uri.getScheme())) {
                        try {
                            context.startActivity((new Intent(Intent.ACTION_VIEW, uri)));
                        } catch (Exception e) {
                            ToastUtil.show(context, "检测到您当前未安装支付宝应用,请安装后查看.");
                        }
                        return;
                    } else if (HOST_TOAST.equals(uri.getHost())) {
                        String tipTemp = uri.getQueryParameter("tip");
                        if(!TextUtils.isEmpty(tipTemp)){
                            Toast.makeText(context, tipTemp, Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }
                }
                // Each branch that did not return has left routeUrl either set or empty, and empty
                // means unsupported.
                if (!TextUtils.isEmpty(routeUrl)) {
                    if (permission != null) {
                        final Bundle grantBundle = mBundle;
                        final String grantRoute = routeUrl;
                        String[] permissions;
                        // Both branches give the same one-element camera array.
                        switch (permission) {
                            case CAMERA:
                                permissions = new String[]{Manifest.permission.CAMERA};
                                break;
                            default:
                                permissions = new String[]{Manifest.permission.CAMERA};
                                break;
                        }
                        // The BaseActivity check comes first, so a parent that is a BaseActivity
                        // uses PermissionUtil even if it is also a MainActivity. On this path the
                        // route opens only from the grant callback.
                        if (context instanceof Activity && ((Activity) context).getParent() instanceof BaseActivity) {
                            PermissionUtil.requestPermission((BaseActivity) ((Activity) context).getParent(), permissions, new PermissionUtil.PermissionGrantListener() {
                                @Override
                                public void onGrant() {
                                    // The bundle and route captured at call time are used here.
                                    if(grantBundle.containsKey("requestCode")){
                                        Router.getInstance().openUri(context, preSuffix + BlankActivity, grantBundle);
                                    }else{
                                        Router.getInstance().openUri(context, grantRoute, grantBundle);
                                    }
                                }

                            });
                        } else if (context instanceof Activity && ((Activity) context).getParent() instanceof MainActivity) {
                            ((MainActivity) ((Activity) context).getParent()).setPermissionListener(new PermissionListener() {
                                @Override
                                public void onGranted() {
                                    if (grantBundle.containsKey("requestCode")) {
                                        Router.getInstance().openUri(context, preSuffix + BlankActivity, grantBundle);
                                    } else {
                                        Router.getInstance().openUri(context, grantRoute, grantBundle);
                                    }
                                }

                                @Override
                                public void onDenied(List<String> deniedPermission) {
                                }
                            }, permissions);
                        } else {
                            if(mBundle.containsKey("requestCode")){
                                Router.getInstance().openUri(context, preSuffix + BlankActivity, mBundle);
                            }else{
                                Router.getInstance().openUri(context, routeUrl, mBundle);
                            }
                        }
                    } else {
                        // A bundle with a requestCode opens BlankActivity, which then opens
                        // routeUrl for a result. A bundle without one opens routeUrl directly.
                        if(mBundle.containsKey("requestCode")){
                            Router.getInstance().openUri(context, preSuffix + BlankActivity, mBundle);
                        }else{
                            Router.getInstance().openUri(context, routeUrl, mBundle);
                        }
                    }
                } else {
                    // Reached for any URI that no branch above recognised.
                    Toast.makeText(context, "暂不支持该功能，请更新APP后尝试", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            // Any exception while parsing, building the bundle or opening is printed and
            // swallowed, so the caller gets neither a toast nor an error.
            e.printStackTrace();
            return;
        }
    }

    /**
     * Points the static routeUrl at the enhanced web page and copies the query of ewUrl into
     * extra. The url parameter also goes in as bizName, then each parameter under its own name,
     * decoded by Uri. start() relies on the routeUrl side effect; routeUrl is reset again at the
     * start of the next start() call.
     */
    public static void composeEWPageParams(String ewUrl, Bundle extra) {
        Uri uri = Uri.parse(ewUrl);
        String url = uri.getQueryParameter("url");

        routeUrl = preSuffix + EW_Saas;
        extra.putString("bizName", url);
        for (String name : uri.getQueryParameterNames()) {
            extra.putString(name, uri.getQueryParameter(name));
        }
    }

    /**
     * Target of enhancedWebView links, the product list and shop product paths, and direct
     * "/ew_page" paths. It is a compile-time constant, so it works as a case label even though it
     * is declared after the switch.
     */
    public static final String EW_Saas = "/ew_page";//增强webview
}
