/*
 * Gathers, in one place, the string names used to label remote requests and events. As interface
 * fields they are implicitly public static final compile-time constants. Each use is therefore
 * inlined into the class that reads it, and a changed value takes effect there only after that
 * class is recompiled.
 */
package com.valralio.base.network;

public interface DTEvent {

    //RemoteServer
    String REQUEST_FAILURE = "request_failure";
    String CONFIRM_RECEIVED_PRODUCT = "confirm_get_product"; // 确认收货
    String SELECT_CAR = "select_car"; // 选择车
    String SEARCH_CAR_BY_VIN = "search_vin"; // 通过vin码搜车
    String SEARCH_PRODUCT = "search_product"; // 搜索产品
    String FIT_PRODUCTS = "search_car_product"; // 按车搜产品
    String SEARCH_ORDER = "search_order"; // 查询订单
    String WEB_H5 = "web_h5"; // WebView h5请求
    String CANCEL_ORDER = "cancel_order"; // 取消订单
    String CONFIRM_ORDER_INFO = "confirm_order_info"; // 确认订单信息
    String SUBMIT_ORDER = "submit_order"; // 提交订单
    /**
     * This is a separate value from SUBMIT_ORDER, so code that matches on one label does not match
     * requests labeled with the other.
     */
    String SUBMIT_ORDER_V2 = "submit_order_v2"; // 提交订单v2.0
    String ORDER_DETAIL = "order_detail"; // 订单详情
    String SAAS_CONFIG = "saas_config";        //SAAS配置
    String CHECK_DELIVERY_ADDRESS = "check_delivery_address";   //校验地址
    String GET_DEFAULT_DELIVERY_ADDRESS = "get_default_delivery_address";  //获取默认地址
    String GET_DELIVERY_ADDRESS_LIST = "get_delivery_address_list";    //地址列表
    String CHANGE_SHOP = "change_shop";        //切换门店
    String  SHOP_AUTHENTICATION = "shop_authentication";  //门店认证
    String  LOCATION = "location"; //上传位置
    String GET_SHOPPING_CART_INFO = "shopping_cart_info"; // 获取购物车信息
    String GET_CASHIER_URL = "cashier_url";        //获取收银台地址
    String INVOICE_LIST = "invoice_list";  //发票列表
    /**
     * The constant names here say Common and VAT while the values keep their own spelling, so
     * search by value when tracing where a label comes from.
     */
    String INVOICE_COMMON = "invoice_pupiao";  //录入普票申请
    String INVOICE_COMMON_TITLE = "invoice_pupiao_title";  //录入普票抬头
    String INVOICE_VAT = "invoice_zengpiao";   //录入增票申请
    String INVOICE_VAT_TITLE = "invoice_zengpiao_title";   //录入增票抬头
    String INVOICE_ORDER_LIST = "invoice_order_list";        //可开发票列表
    String HOME_RESOURCE = "home_resource";        //首页资源
    /**
     * Values are case-sensitive strings. This one and LOGIN contain capitals, so an equals check
     * against a lower-cased copy would not match them.
     */
    String QUERY_DELIVERY_FEE = "Query_Delivery_Fee";        //查询运费接口
    String ADD_PRODUCT = "add_product";
    String PUSH_ERROR = "push_error";
    String PERSON_CENTER_GRID_INFO = "my_entrance";        //个人中心表格信息
    String LOGIN = "Login_New";        //登录
    String GET_PRODUCT_INFO = "product_info";        //产品详情
    String LOGOUT = "logout";        //退出登录
    String CONTRACT_LIST = "contract_list";        //契约列表
    String CONTRACT_SIGN = "contract_sign";        //签约
    String SHOPPING_ADDRESS_LIST = "shopping_address_list";        //收货地址列表
    String SHOPPING_ADDRESS_EDIT = "shopping_address_edit";        //编辑收货地址
    String SHOPPING_ADDRESS_ADD = "shopping_address_add";        //新增收货地址
    String TAB_BAR_RESOURCE = "tabbar_resource";
    String ORDER_LIST = "order_list";
    String QINIU_TOKEN = "qiniu_token";
    String ADD_TO_SHOPPING_CART = "buy_shopping_cart";
    String SHOPPING_CART_COUNT_CHANGE = "shopping_cart_count_change";
    String SHOPPING_CART_CHANGE_DELIVERY = "shopping_cart_change_delivery";
    String SHOPPING_CART_TRY_CALCULATE = "shopping_cart_try_calculate";
    String GET_ADD_PRODUCT_DELIVERY_INFO = "get_add_product_delivery_info";
    String GET_SUBMIT_ORDER_DELIVERY_INFO = "get_submit_order_delivery_info";
    String APP_UPGRADE = "app_upgrade";     //版本更新
    /**
     * This value differs from GET_SHOPPING_CART_INFO even though both carry the same comment, so
     * the two labels are not interchangeable.
     */
    String GET_SHOPPING_CART_INFO_NEW = "get_shopping_cart_info"; // 获取购物车信息
    String GET_SHOPPING_CART_COUPON_LIST = "get_shopping_cart_coupon_list"; // 获取购物车优惠券列表
    String RECEIVE_SHOPPING_CART_COUPON = "receive_shopping_cart_coupon"; // 领取购物车优惠券
    String GET_SUBMIT_ORDER_INFO = "get_submit_order_info"; // 获取提交订单信息
    String PAY_AFTER_DELIVERY_PAY_CODE = "pay_after_delivery_pay_code";
    String PAY_AFTER_DELIVERY_LIST = "pay_after_delivery_list";
    String COUPON_LIST = "coupon_list";
    String GRAY_INFO = "gray_info";
}
