/*
 * Turns a FastEntry into a route URL and then opens it. getRealUrl reads the numeric content type,
 * and for type 8 also the content key, to pick a route; it fills the Statistic object and builds
 * the URL through getUrl or getProductListParams. turn then sends the URL one of three ways:
 * routes containing "/SmsActivity" start chat, routes containing "/QplCenterRouterActivity" start
 * video playback, and any other route is passed with the shared bundle to RouterMapping.start. The
 * static params map and bundle are cleared at the start of every getRealUrl call, so each call to
 * turn begins from empty state.
 */
package com.lanrevik.renvara.roter_serviceimpl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.activity_center.QplCenterRouterActivity;
import com.lanrevik.renvara.model.FastEntry;
import com.lanrevik.renvara.model.ResourceInfo;
import com.lanrevik.renvara.model.Statistic;
import com.lanrevik.renvara.utils.CallPhoneUtilKt;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.MassageUtils;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据入口类型获取路由地址并跳转
 */
public class RouterNumberToRoute {

    //组建路由参数
    private static Map<String, String> params = new LinkedHashMap<>();
    /**
     * Holds extras for RouterMapping.start; only content type 7 puts anything in it (the "title"
     * key).
     */
    private static Bundle mBundle = new Bundle();

    /**
     * Returns "0" when no route is produced and "1" when a route was handed off. An empty route
     * comes from an unknown or non-numeric content type, an empty or unmatched type-8 key, a
     * type-7 entry with no URL, or key "028" after the phone call.
     */
    public static String turn(Context context, FastEntry fastEntry, Statistic statistic) {

        String tempUrl;
        // Must run before the checks below, because it also fills statistic and mBundle.
        tempUrl = getRealUrl(context, fastEntry, statistic);
        if (TextUtils.isEmpty(tempUrl)) {
            return "0";
        }
        // 在线客服直接打开聊天
        if (tempUrl.contains("/SmsActivity") && context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            // Returns before the statistic upload below, so chat entries never send "HomeClick".
            activity.startIM();
            return "1";
        }

        //处理直播跳入判断
        if (tempUrl.contains("/QplCenterRouterActivity") &&  context instanceof Activity) {
            Activity activity = (Activity) context;
            // The text between the first and second '=' is passed on, e.g. "x?a=b" gives "b";
            // without such text "" is passed.
            String[] urlParts = tempUrl.split("=");
            QplCenterRouterActivity.playBaijiayunVideo(activity, urlParts.length > 1 ? urlParts[1] : "");
            // Video entries also return here, before the statistic upload.
            return "1";
        }

        // 跳转前统计上传信息
        if (statistic != null && context instanceof BaseActivity) {
            BaseActivity _baseActivity = (BaseActivity) context;
            String pageView = "RenvaRaMainActivity";
            _baseActivity.statistic_fun("HomeClick", pageView, "", statistic);
        }
        //路由组建
        RouterMapping.start(context, tempUrl, mBundle);
        return "1";
    }

    //获取搜索商品列表参数
    public static String getProductListParams(String searchContent, String appoint_content, String categoryId, String brandId) {
        JSONObject searchParams = new JSONObject();
        try {
            searchParams.put("searchWord", TextUtils.isEmpty(searchContent) ? appoint_content : searchContent);
            if (!TextUtils.isEmpty(categoryId)) {
                searchParams.put("categoryId", categoryId);
            }
            if (!TextUtils.isEmpty(brandId)) {
                searchParams.put("brandId", brandId);
            }
        } catch (JSONException e) {
        }
        // The one-argument URLEncoder.encode uses the platform's default charset. The result is
        // ready to append as the value of ewRouterQuery.
        return URLEncoder.encode(searchParams.toString());
    }

    //首先获取参数，然后根据参数判断路由地址，并且增加参数
    private static String getRealUrl(final Context context, FastEntry fastEntry, Statistic statistic) {
        // Both containers are static, so clearing them keeps parameters and a title from the
        // previous entry out of this URL.
        params.clear();
        mBundle.clear();
        // A non-numeric content type stays 0, which no case handles, so the result is "".
        int contentType = 0;
        if (MassageUtils.isNumeric(fastEntry.getContentType())) {
            contentType = Integer.parseInt(fastEntry.getContentType());
        }
        String tempUrl = "";
        if (statistic != null) {
            // Stored as text; an unparsable type is recorded as "0".
            statistic.setContentType(contentType + "");
            statistic.setUID(fastEntry.getUID());
        }
        switch (contentType) {
            case 1:// 商品信息
            case 2:
                if (statistic != null) {
                    statistic.setContentParameter(fastEntry.getProductID());
                }
                params.put("userProductID", fastEntry.getUserProductID() != null ? fastEntry.getUserProductID() : "");
                tempUrl = getUrl("valralio://www.valralio.cn", "/goodsDetail", params);
                break;
            case 3: //品牌
                if (statistic != null) {
                    statistic.setContentParameter(fastEntry.getBrandID());
                }
                String brand = null;
                if (fastEntry.getBrandNmae() != null)
                    brand = fastEntry.getBrandNmae();
                // The brand name becomes the search word because the first argument is empty. If
                // the name is null, JSONObject.put drops searchWord.
                tempUrl = "valralio:///enhancedWebView?url=qpl&ewRouter=SearchGoods&ewRouterQuery=" + getProductListParams("", brand, fastEntry.getCategoryID() == null ? "" : fastEntry.getCategoryID(), fastEntry.getBrandID() == null ? "" : fastEntry.getBrandID());
                break;
            case 4: //分类
                if (statistic != null) {
                    statistic.setContentParameter(fastEntry.getBrandID());
                    // The category ID set second is the parameter value that remains.
                    statistic.setContentParameter(fastEntry.getCategoryID());
                }

                tempUrl = "valralio:///enhancedWebView?url=qpl&ewRouter=SearchGoods&ewRouterQuery=" + getProductListParams("", fastEntry.getContentKey(), fastEntry.getCategoryID() == null ? "" : fastEntry.getCategoryID(), "");
                break;
            case 5: //供应商
                // Searches by supplier name alone; category and brand are passed empty, so they
                // are left out of the JSON.
                tempUrl = "valralio:///enhancedWebView?url=qpl&ewRouter=SearchGoods&ewRouterQuery=" + getProductListParams("", fastEntry.getTraderIDName() != null ? fastEntry.getTraderIDName() : "", "", "");
                break;
            case 6:
                if (statistic != null) {
                    statistic.setContentParameter(fastEntry.getContentKey());
                }
                // Uses the content key as the search word itself, not as a fallback.
                tempUrl = "valralio:///enhancedWebView?url=qpl&ewRouter=SearchGoods&ewRouterQuery=" + getProductListParams(fastEntry.getContentKey() == null ? "" : fastEntry.getContentKey(), "", "", "");
                break;
            case 7: // 自定义地址的跳转方案
                String title;
                // ResourceInfo entries take their title from getMarkTitle; every other entry uses
                // getPositionMackTitle.
                if (fastEntry instanceof ResourceInfo) {
                    title = ((ResourceInfo) fastEntry).getMarkTitle();
                } else {
                    title = fastEntry.getPositionMackTitle();
                }
                if (statistic != null) {
                    statistic.setTitle(title);
                    statistic.setContentParameter("");
                }
                // The title goes into mBundle for RouterMapping; it is not added to the URL.
                if (title != null) {
                    mBundle.putString("title", title);
                }
                // The entry's own URL is used unchanged. A null or empty URL makes turn return
                // "0".
                tempUrl = fastEntry.getUrl();
                break;
            case 8:// app内部的分发
                if (statistic != null) {
                    statistic.setContentParameter(fastEntry.getContentKey());
                }
                String contentKey = fastEntry.getContentKey();
                // Returns at once, before the inner switch; a null key would otherwise throw when
                // switched on a String.
                if (TextUtils.isEmpty(contentKey)) {
                    return "";
                }
                // A key that matches no case leaves tempUrl as "", so turn returns "0".
                switch (contentKey) {
                    case "001": //"我的订单"
                        tempUrl = getUrl("valralio://www.valralio.cn", "/myOrderList", params);
                        break;
                    case "002": //"购物车"
                        tempUrl = getUrl("valralio://www.valralio.cn", "/shopCartVc", params);
                        break;
                    case "003": //代金券列表
                    case "004":
                        tempUrl = getUrl("valralio://www.valralio.cn", "/coupon", params);
                        break;
                    case "005": //搜索
                        tempUrl = getUrl("valralio://www.valralio.cn", "/SearchActivity", params);
                        break;
                    case "006": //搜索品牌
                        tempUrl = getUrl("valralio://www.valralio.cn", "/searchBrand", params);
                        break;
                    case "007": //商户入驻
                        // getUrl appends the value unencoded; a null title becomes the text
                        // "null".
                        params.put("title", fastEntry.getPositionMackTitle());
                        tempUrl = getUrl("valralio://www.valralio.cn", "/businessesEntering", params);
                        break;
                    case "008": //登陆注册
                        tempUrl = getUrl("valralio://www.valralio.cn", "/LoginActivity", params);
                        break;
                    case "009":
                        params.put("formType", "1");
                        tempUrl = getUrl("valralio://www.valralio.cn", "/carTypeConfigure", params);
                        break;
                    case "010":
                        tempUrl = getUrl("valralio://www.valralio.cn", "/SearchActivity", params);
                        break;
                    case "011": //我的地址
                        tempUrl = getUrl("valralio://www.valralio.cn", "/myAddress", params);
                        break;
                    case "012": //常用商家
                        tempUrl = getUrl("valralio://www.valralio.cn", "/favoritesShop", params);
                        break;
                    case "013": //意见反馈
                        tempUrl = getUrl("valralio://www.valralio.cn", "/feedBack", params);
                        break;
                    case "014": //"我的维修"
                        tempUrl = getUrl("valralio://www.valralio.cn", "/myManage", params);
                        break;

                    case "015": //"订单详情"
                        // A null UID is appended as "uid=null", because StringBuilder.append
                        // writes null as "null".
                        params.put("uid", fastEntry.getUID());
                        tempUrl = getUrl("valralio://www.valralio.cn", "/orderDetail", params);
                        break;
                    case "016": //选择快递
                        tempUrl = getUrl("valralio://www.valralio.cn", "/selectOrder", params);
                        break;
                    case "017": //二维码扫描
                        tempUrl = getUrl("valralio://www.valralio.cn", "/qcode", params);
                        break;
                    case "018": //车辆评估
                        params.put("formType", "0");
                        tempUrl = getUrl("valralio://www.valralio.cn", "/userVehicle", params);
                        break;
                    case "019": //车辆VIN搜索
                        tempUrl = getUrl("valralio://www.valralio.cn", "/vehicleSearch", params);
                        break;
                    case "020":
                        tempUrl = getUrl("valralio://www.valralio.cn", "/offlineDelivery", params);
                        break;
                    case "022": //OBD 选择车型
                        params.put("formType", "1");
                        tempUrl = getUrl("valralio://www.valralio.cn", "/carTypeConfigure", params);
                        break;
                    case "023": //OBD 拍照识图
                        params.put("formType", "1");
                        tempUrl = getUrl("valralio://www.valralio.cn", "/ocrCamera", params);
                        break;
                    case "024": //OBD 语音识别
                        params.put("formType", "1");
                        params.put("tipsStr", "按住说出您要查询的VIN码");
                        tempUrl = getUrl("valralio://www.valralio.cn", "/speechManage", params);
                        break;
                    case "025": //我的车
                        tempUrl = getUrl("valralio://www.valralio.cn", "/userVehicle", params);
                        break;
                    case "027": //易询价
                        tempUrl = getUrl("valralio://www.valralio.cn", "/inquiryCenter", params);
                        break;
                    case "028": //服务专线
                        // Only dials the number; tempUrl stays "", so turn returns "0" and nothing
                        // is routed.
                        CallPhoneUtilKt.call(context, Constants.CUSTOMER_PHONE);
                        break;
                    case "029": //在线客服
                        tempUrl = getUrl("valralio://www.valralio.cn", "/SmsActivity", params);
                        break;
                    case "030": //维修工具的部位拆分
                        params.put("modelDetailMarkId", fastEntry.getModelDetailMarkId());
                        params.put("title", fastEntry.getMarkTitle());
                        tempUrl = getUrl("valralio://www.valralio.cn", "/repairTools", params);
                        break;
                    case "031": // 问答Activity
                        tempUrl = getUrl("valralio://www.valralio.cn", "/CustomQuestionActivity", params);
                        break;
                    case "032": // saas
                        tempUrl = getUrl("valralio://saas", "/Saas", params);
                        break;
                    case "033": // ToastTip
                        tempUrl = getUrl("valralio://toast", "/ToastTip", params) + "tip=" + fastEntry.getModelDetailMarkName();
                        break;
                    case "034": //货到付款订单
                        tempUrl = getUrl("valralio://www.valralio.cn", "/PaymentAfterArrivalOrderActivity", params);
                        break;
                    case "035": //易代打
                        tempUrl = getUrl("valralio://www.valralio.cn", "/ew_page", params);
                        break;
                    case "036": //商品详情
                        params.put("userProductID", fastEntry.getModelDetailMarkId());
                        JSONObject routerQuery = new JSONObject();
                        try {
                            routerQuery.put("uid", fastEntry.getModelDetailMarkId());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The product ID goes in as the JSON "uid", URL-encoded like the search
                        // routes. The params entry above is not part of this URL.
                        tempUrl = "valralio:///enhancedWebView?url=qpl&ewRouter=GoodsDetail&ewRouterQuery=" + URLEncoder.encode(routerQuery.toString());
                        break;
                    case "038": //  参展商列表
                        tempUrl = getUrl("valralio://www.valralio.cn", "/contractList", params);
                        break;
                    case "039": // 员工列表
                        tempUrl = getUrl("valralio://www.valralio.cn", "/employeeList", params);
                        break;
                }
                break;
            case 9:// 供应商详情
                params.put("traderId", fastEntry.getTraderID());
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("traderId", fastEntry.getTraderID());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Builds the trader ID JSON the same way as key "036", under the TraderDetail
                // router.
                tempUrl = "valralio:///enhancedWebView?url=qpl&ewRouter=TraderDetail&ewRouterQuery=" + URLEncoder.encode(jsonObject.toString());
                break;
        }
        return tempUrl;
    }

    private static String getUrl(String preSuffix, String routeName, Map<String, String> params) {
        StringBuilder url = new StringBuilder(preSuffix + routeName);
        url.append("?");
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                url.append("&");
                url.append(entry.getKey())
                        .append("=")
                        .append(entry.getValue());
            }
        }
        return url.toString();
    }

    /**
     * Same building rule as the overload above, but h5Url is already the full base address.
     */
    private static String getUrl(String h5Url, Map<String, String> params) {
        StringBuilder url = new StringBuilder(h5Url);
        url.append("?");
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                url.append("&");
                url.append(entry.getKey())
                        .append("=")
                        .append(entry.getValue());
            }
        }
        return url.toString();
    }
}
