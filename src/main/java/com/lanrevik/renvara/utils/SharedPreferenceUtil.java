/*
 * Holds only public static final String constants used as SharedPreferences keys; nothing here
 * reads or writes preferences. The string value, not the constant name, is what gets stored.
 * Changing a value makes entries saved under the old string unreachable, while renaming a constant
 * is harmless.
 */
package com.lanrevik.renvara.utils;

/**
 * Description: 用来管理SharedPreference key
 */
public class SharedPreferenceUtil {

    /**
     * 车图列表页筛选栏保存的的车图过滤和排序方式的索引
     */
    public static final String SEARCHSORT_KEY = "searchsort_key";
    /**
     * 车图列表页筛选栏保存的车图排序的title的显示内容
     */
    public static final String SEARCHSORT_TITLE = "searchsort_title";
    /**
     * 欢迎页面的资源图
     */
    public static final String WELCOME_PAGE = "welcome_page";

    /**
     * 定位的key
     */
    public static final String LocationTitle = "LocationTitle";
    /**
     * 定位的value
     */
    public static final String LocationValue = "LocationValue";

    /**
     * 本地持久化保存客服电话
     */
    public static final String CUSTOMER_PHONE = "CUSTOMER_PHONE";

    public static final String CARPARTFIT_HISTORY = "carpartfit_history";
    public static final String MODE_SWITCH = "mode_switch";
    public static final String MODE_SWITCH_RenvaRaProductList = "automallproductlist";
    public static final String MODE_SWITCH_OldProductList = "oldproduct";
    /**
     * The stored key string differs from the constant's name; changing it would stop earlier VIN
     * history from being found.
     */
    public static final String VIN_SEARCH_HISTORY_KEY = "vin_history_hey";
    public static final String VIN_SEARCH_HISTORY_NEW_KEY = "vin_history_new_key";// 判断是否要从网络拉取VIN记录
    public static final String VIN_SEARCH_HISTORY_SP_KEY = "vin_history_sp_key";// 将从网络拉来的VIN列表存在该sp中

    /**
     * 专区页面入口，如果从VIN专区返回，就需要自动输入上次输入的参数
     */
    public static final String EW = "ew";

}
