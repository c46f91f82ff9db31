/*
 * Holds the string names that screens share (SharedPreferences keys, broadcast actions, intent
 * extras, web bridge actions, error codes with their texts) together with public static fields
 * that any code reads and writes directly. Because those fields are plain statics, a value set by
 * one screen is seen by every other until something overwrites it, and nothing here saves them or
 * restores them after the process restarts. The location fields start empty or zero.
 * setToDefaultShangHaiLocation is the single method, and it fills only the bean it is given, not
 * the static lat, lon or location fields.
 */
package com.lanrevik.renvara.utils;

import com.lanrevik.renvara.model.LocationBean;

/**
 * App-wide names (SharedPreferences files and keys, broadcast actions, extras) and the global state
 * that screens share (environment, tokens, current location, unread flag).
 */
public class Constants {

    /**
     * The four back ends that the environment field can name; the field starts at OFFICIALLY.
     */
    public enum Environment {
        OFFICIALLY, WORK, UT, TUHUTEST
    }

    /** The back end the URL hosts are taken from. */
    public static Environment environment = Environment.OFFICIALLY;

    // ---------------------------------------------------------------- tokens and user
    public static String MALL_Token = "";
    /**
     * Tokens start as empty strings and stay empty until code elsewhere assigns them, so callers
     * should treat an empty value as having no token.
     */
    public static String TOKEN_V2 = "";
    /**
     * Not final, so code can replace the default service number at runtime; the call helper takes
     * its number from its caller.
     */
    public static String CUSTOMER_PHONE = "400-111-8868";
    public static String contact = "";
    public static String shopName = "";
    public static String phone = "";
    public static String ed_address = "";

    // ---------------------------------------------------------------- location
    public static LocationBean locationBean = new LocationBean();
    /**
     * The coordinates are kept both as strings and as doubles, and as fields separate from
     * locationBean; nothing here keeps these copies in step.
     */
    public static String lat = "";
    public static String lon = "";
    public static double locationLat;
    public static double locationLon;
    public static final String LocationNormal = "定位失败";
    public static final String LocationInit = "定位中...";
    public static final String DEFAULT_LOCATION_SHANGHAI_PROVINCE = "上海市";
    public static final String DEFAULT_LOCATION_SHANGHAI_CITY = "上海市";
    /**
     * Coordinates in decimal degrees, written into a bean together with the province and city
     * names by setToDefaultShangHaiLocation.
     */
    public static final double DEFAULT_LOCATION_SHANGHAI_LATITUDE = 31.230416;
    public static final double DEFAULT_LOCATION_SHANGHAI_LONGITUDE = 121.473701;

    /** Puts Shanghai's centre into the bean, the location used when none is known. */
    public static void setToDefaultShangHaiLocation(LocationBean bean) {
        // A null bean is ignored rather than raising an exception, so callers may pass a bean that
        // was never created.
        if (bean == null) {
            return;
        }
        // Sets all four fields, so a bean that held a partial location is fully overwritten.
        bean.setLocationProvince(DEFAULT_LOCATION_SHANGHAI_PROVINCE);
        bean.setLocationCity(DEFAULT_LOCATION_SHANGHAI_CITY);
        bean.setLatitude(DEFAULT_LOCATION_SHANGHAI_LATITUDE);
        bean.setLongitude(DEFAULT_LOCATION_SHANGHAI_LONGITUDE);
    }

    // ---------------------------------------------------------------- SharedPreferences files and keys
    public static final String city_info = "city_info";
    public static final String thProvinceId = "thProvinceId";
    public static final String thProvinceName = "thProvinceName";
    public static final String thCityId = "thCityId";
    public static final String thCityName = "thCityName";
    public static final String thTownId = "thTownId";
    public static final String thTownName = "thTownName";
    public static final String thStreetId = "thStreetId";
    public static final String thStreetName = "thStreetName";
    // the region names the region picker stores (AddressChooseCity_4Activity) under the th*Name keys
    public static final String name_provinceId = thProvinceName;
    public static final String name_cityId = thCityName;
    public static final String name_townId = thTownName;
    public static final String name_streetId = thStreetName;
    public static final String chooseInfo = "chooseInfo";
    public static final String certification = "certification";
    public static final String information = "information";
    public static final String choose_vehicleName = "choose_vehicleName";
    public static final String choose_vehicleId = "choose_vehicleId";
    public static final String choose_molderName = "choose_molderName";
    public static final String choose_molderBandName = "choose_molderBandName";
    public static final String ID_info = "ID_info";
    public static final String Token = "Token";
    public static final String Location_info = "Location_info";
    public static final String Location_info_cityname = "Location_info_cityname";
    public static final String MESSAGE_FILE = "MESSAGE_FILE";

    // ---------------------------------------------------------------- broadcasts and extras
    public static final String ADDRESS_UPDATE_ACTION = "com.lanrevik.renvara.ADDRESS_UPDATE_ACTION";
    public static final String ADDRESS_UPDATE_IS_DEFAUL_ACTION = "com.lanrevik.renvara.ADDRESS_UPDATE_IS_DEFAUL_ACTION";
    public static final String DELETE_ZSFP_INFO_ACTION = "com.lanrevik.renvara.DELETE_ZSFP_INFO_ACTION";
    public static final String ZSFP_UPDATE_ACTION = "com.lanrevik.renvara.ZSFP_UPDATE_ACTION";
    public static final String DELETE_ZSFP_ADDRESS = "com.lanrevik.renvara.DELETE_ZSFP_ADDRESS";
    public static final String ZSFP_SELECT_ADDRESS = "com.lanrevik.renvara.ZSFP_SELECT_ADDRESS";
    public static final String REVICE_ADDRESS = "revice_address";
    public static final String from_type = "from_type";
    public static final String Action_Cart = "Action_Cart";

    /**
     * Key names for intent extras used by the address screens.
     */
    public static class Address {
        public static final String UPDATEADDRESS = "updateAddress";
        public static final String ZSFP_ADDRESS_ID = "zsfpAddressId";
    }

    // ---------------------------------------------------------------- flags
    public static final int UNREAD_MASSAGE_EXIST = 1;
    public static final int UNREAD_MASSAGE_UNEXIST = 0;
    /**
     * Holds one of the two constants above and starts at UNREAD_MASSAGE_UNEXIST (0). The same
     * pattern is used for the scroll and main-show flags below.
     */
    public static int UNREAD_MESSAGE = UNREAD_MASSAGE_UNEXIST;

    public static final int RenvaRaScroll = 1;
    public static final int RenvaRaNoScroll = 0;
    public static int RenvaRaScrollStatus = RenvaRaNoScroll;

    public static final int MAIN_SHOW = 1;
    public static final int NO_MAIN_SHOW = 0;
    public static int IS_MAIN_SHOW = NO_MAIN_SHOW;

    /**
     * Both versions are 0 until code assigns them, so a comparison made before both are set
     * compares against 0.
     */
    public static int localVersion;
    public static int serverVersion;

    /**
     * Defaults to false and 0 until set.
     */
    public static boolean mHomeNeedTTI;
    public static long mAppStartupTimeForTTI;

    // ---------------------------------------------------------------- web bridge
    public static class AndroidToJS {
        public static final String Action_htmlpop = "htmlpop";
        public static final String Action_htmlgetinfo = "htmlgetinfo";
        public static final String Action_html2app = "html2app";
        public static final String Action_htmlDownload = "htmlDownload";
        public static final String Action_h5CallAppPay = "h5CallAppPay";
        public static final String Action_Title = "htmlTitle";
        public static final String Action_SHARE_DATA = "shareData";
        public static final String Action_HeadShop = "htmlHeadShop";
        public static final String Action_HeadBack = "htmlHeadBack";
        public static final String Action_ApiJ = "htmlApiJ";
        public static final String Action_Api = "htmlApi";
        public static final String ACTION_SHOW_HEADER = "htmlheadershow";
        public static final String ACTION_SCREEN_SHOT = "screenShot";
        public static final String ACTION_NATIVE_PAY = "nativePay";
        public static final String ACTION_HTML2PAY = "html2pay";
        public static final String ACTION_DOWNLOAD_IMAGE = "downloadImage";
    }

    /**
     * Error codes run from 1001 to 1010 in steps of one, each paired with the TEXT_ constant that
     * follows it.
     */
    public static final int CODE_PARAMS_ERROR = 1001;
    public static final String TEXT_PARAMS_ERROR = "参数错误";
    public static final int CODE_SYSTEM_ERROR = 1002;
    public static final String TEXT_SYSTEM_ERROR = "系统错误";
    public static final int CODE_USER_CANCEL = 1003;
    public static final String TEXT_USER_CANCEL = "用户取消";
    public static final int CODE_NO_PERMISSION = 1004;
    public static final String TEXT_NO_PERMISSION = "没有权限";
    public static final int CODE_UN_LOGIN = 1005;
    public static final String TEXT_UN_LOGIN = "未登录";
    public static final int CODE_SERVER_ERROR = 1006;
    public static final String TEXT_SERVER_ERROR = "服务器错误";
    public static final int CODE_NETWORK_ERROR = 1007;
    public static final String TEXT_NETWORK_ERROR = "网络错误";
    public static final int CODE_GET_TOKEN_ERROR = 1008;
    public static final String TEXT_GET_TOKEN_ERROR = "获取token失败";
    public static final int CODE_UPLOAD_PIC_ERROR = 1009;
    public static final String TEXT_UPLOAD_PIC_ERROR = "图片上传失败";
    public static final int CODE_RECOGNIZE_ERROR = 1010;
    public static final String TEXT_RECOGNIZE_ERROR = "识别失败";
}
