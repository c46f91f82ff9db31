/*
 * Holds process-wide mutable state as public static fields: login and shop identity, employee
 * details, access and refresh token data, notice counters, customer tags and view-type codes.
 * HttpUtils instances for general and log requests are created lazily behind static getters, while
 * the BitmapUtils instances are injected through setters. A list of open activities is kept for
 * finishAll to close and empty, and an order-info map is created on first access. The plain fields
 * carry no synchronization; only optRefreshToken locks, on a class the caller passes.
 */
package com.dortemex.mpos.charge.pos.utils;

import android.app.Activity;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class Constant {
    public static final int SIGNED_NEXT = 1001; // 启动签名
    /**
     * Read by APPLogUtil to decide whether a log request gets a signature token.
     */
    public static  boolean isLogin = false; // 用户是否已经登录
    public static  boolean isPayment; // 是否支付 True为是 falst为否
    /**
     * Sent as ShopId and as part of Operator in every log record; starts as "38" until reassigned.
     */
    public static  String ShopID = "38"; // 门店ID
    public static  String ShopUserId = ""; // ALI的id
    /**
     * Secret appended by EncryptUtil.getSignature when APPLogUtil signs log requests; null until
     * assigned.
     */
    public static  String sign;
    public static  String providersName; // 金服里面的商家client id
    public static  String mobiletype; // 制造商（例如:OPPO）
    public static  String AliShopId = ""; // 阿里提供的ALi ID
    public final static String ALIFB_APPKEY = "YOUR_ALIFB_APPKEY"; // 阿里提供的key
    public static  String AddStr;
    public static  String moblietype;//机型
    public static  int TechID; // 美容师的id
    public static  int DetectOrderId; // 检测单的id
    public static  String ShopName; // 门店名
    public static  String netIp;
    public static  String appversion; // app版本
    public static  String city;
    public static  String sdkversion; // SDK版本
    public final static int Item_Photo_View = 0;
    public final static int Item_Flaw_View = 1;
    public final static int Item_Unnormal_View = 2;
    public final static int Item_Comment_View = 3;
    public final static String Item_Electromechanical = "003";
    public final static String Item_EngineCompartment = "005";
    public final static String Item_DriverTools = "008";
    public final static String Item_ModificationInstructions = "011";
    public final static String Item_OveralEvaluation = "013";

    public static  int isActive; // 是否激活了手机号码
    public static  int TotalMileage;
    public static  int EmployeeID;
    /**
     * Appended to the channel and operator strings of log records only when isEmployeeLogin is
     * true.
     */
    public static String EmployeeInfo;// 特约员工信息
    public static  String EmailAddress; // 工作邮箱
    public static  boolean IsSelfEmployed;//是否为自雇员工
    /**
     * Together with isHidePhone, decides whether CustomUtils.filterPhone masks numbers; it also
     * switches the employee parts of log records on.
     */
    public static  boolean isEmployeeLogin;//是否为特约员工登陆
    public static  int IsTuhuEmployee;
    public static  int ShopTypeDetail;
    public static  String AccessToken;
    public static String RefreshUri;
    public static  String RefreshToken;
    /**
     * Absolute expiry in epoch milliseconds, computed by optRefreshToken from a lifetime given in
     * seconds.
     */
    public static  long ExpiresIn; // token的过期时间(直接在当前时间上加过期时间毫秒数)
    public static  List<String> newTypeParams = new ArrayList<>();
    public static  List<String> firstSelectedTypeParams = new ArrayList<>();
    public static boolean isTestOrUnit = true;//是否为测试环境或者单元测试 true:测试环境或单元测试
    public static  boolean isHidePhone = false; // 客户隐私是否被特约员工隐藏了
    public static  int ShopTypeValue;
    public static  int unReadNoticeNum;// 未读推送消息数量
    public static  int unReadUrgentNoticeNum;// 未读紧急推送消息数量
    public static  int waitPeopleNum;
    /**
     * Filled by addActivity and emptied by finishAll; removeActivity drops a single entry.
     */
    public static  List<Activity> activities = new ArrayList<>();

    public static boolean IsHiddenCarOwner=true;//车主隐藏
    public static String CurrentRecId="-1";
    public static String commonCustomerTag="common";//普通客户的tag标签,与后台约定好固定值
    public static String bigCustomerTag="big";//大客户的tag标签,与后台约定好固定值
    public static boolean canAddTag=true;//是否可以添加标签

    private static BitmapUtils globalBitmapUtils;
    private static BitmapUtils globalBannerBitmapUtils;
    private static HttpUtils globalHttpUtils;
    private static HttpUtils LogHttpUtils;

    public static void setGlobalBitmapUtils(BitmapUtils globalBitmapUtils) {
        Constant.globalBitmapUtils = globalBitmapUtils;
    }

    public static void setGlobalBannerBitmapUtils(BitmapUtils globalBannerBitmapUtils) {
        Constant.globalBannerBitmapUtils = globalBannerBitmapUtils;
    }

    public static BitmapUtils getGlobalBitmapUtils() {
        return globalBitmapUtils;
    }

    public static BitmapUtils getGlobalBannerBitmapUtils() {

        return globalBannerBitmapUtils;
    }

    /**
     * Created on first call with 10 000 ms passed to the constructor, a 10-second default cache
     * expiry and a 30-second socket timeout; later calls return the same instance.
     */
    public static HttpUtils getGlobalHttpUtils() {
        if (globalHttpUtils == null) {
            globalHttpUtils = new HttpUtils(10 * 1000);
            globalHttpUtils.configCurrentHttpCacheExpiry(10 * 1000);//配置当前请求的默认缓存时间
            globalHttpUtils.configSoTimeout(30 * 1000);
        }
        return globalHttpUtils;
    }


    /**
     * A separate instance with the same settings as getGlobalHttpUtils, used by APPLogUtil so log
     * posts do not go through the general client.
     */
    public static HttpUtils getLogHttpUtils() {
        if (LogHttpUtils == null) {
            LogHttpUtils = new HttpUtils(10 * 1000);
            LogHttpUtils.configCurrentHttpCacheExpiry(10 * 1000);//配置当前请求的默认缓存时间
            LogHttpUtils.configSoTimeout(30 * 1000);
        }
        return LogHttpUtils;
    }

    /**
     * Flag for callers coordinating a token refresh; this class never reads or writes it.
     */
    public static AtomicBoolean isRefreshingToken = new AtomicBoolean(false);

    /**
     * Copies the token fields while holding the monitor of the given class, so callers exclude
     * each other only if they pass the same class. Missing keys become empty strings through
     * optString. ExpiresIn becomes now plus the seconds value times 1000, e.g. 7200 gives now + 7
     * 200 000 ms; a missing ExpiresIn reads as 0, so expiry equals the current time.
     */
    public static void optRefreshToken(Class lock, JSONObject data){
        synchronized (lock) {
            AccessToken = data.optString("AccessToken");
            RefreshUri = data.optString("RefreshUri");
            RefreshToken = data.optString("RefreshToken");
            ExpiresIn = System.currentTimeMillis() + data.optLong("ExpiresIn") * 1000;
        }
    }

    public static String EmployeeGoodAtBrands = "";
    public static String EmployeeSimpleBrandsName = "";

    private static HashMap<String, String> orderinfo;

    public static void setOrderinfo(HashMap<String, String> orderinfo) {
        Constant.orderinfo = orderinfo;
    }
    /**
     * Creates an empty map on first access, so callers get a map even before setOrderinfo;
     * setOrderinfo(null) makes the next call create a fresh one.
     */
    public static HashMap<String, String> getOrderinfo(){
        if(orderinfo==null){
            orderinfo = new HashMap<>();
        }
        return orderinfo;
    }


    public static void addActivity(Activity activity) {
        activities.add( activity );
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes each registered activity that is not already finishing and removes it through the
     * iterator, leaving the list empty. An exception stops the loop and is only printed, so later
     * entries stay in the list.
     */
    public static void finishAll(){
        try {
            Iterator<Activity> iterator = activities.iterator();
            while(iterator.hasNext()) {
                Activity activity = iterator.next();
                if (!activity.isFinishing()) {
                    activity.finish();
                }
                iterator.remove();
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }


    public static boolean jump2MaintenanceList = false;


}
