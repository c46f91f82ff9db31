/*
 * Collects the string identifiers the app uses for event tracking. It starts with a few property
 * keys (device ID, brand name, order number, shop ID, error) and continues with event names
 * grouped by checkout, cart, add-to-cart, car model picker, quick inquiry and home page. The
 * comment above each event name documents it. Every member is a compile-time String constant on
 * the companion object, so callers read them as AutoTrackEvent.NAME without an instance. Nothing
 * here sends data; the strings only take effect where other code passes them to tracking calls.
 */
package com.lanrevik.renvara.autotrack

/**
 *
 *埋点事件定义类
 *
 */
class AutoTrackEvent {

    /**
     * Because each entry is a const val, its string is copied into the code that uses it. Kotlin
     * exposes it as a static field on AutoTrackEvent, so Java reads it without going through
     * Companion. Changing a value changes what is reported everywhere it is used, while renaming
     * an identifier leaves the reported string alone. Identifiers and values do not always match:
     * MyCart_Edit_CheckAll_Click is reported as QPL_MyCart_EditCheckAll_Click, and
     * CheckOut_Address_Click as QPL_CheckOut_Address_Click. Search by value when matching reported
     * data to code. The group banners are only comments, so every name shares one flat namespace.
     * A duplicate identifier fails to compile, but a duplicate value would go unnoticed.
     */
    companion object {

        /**
         * Unlike all the event names below, none of these five values carries the QPL_ prefix,
         * even where the identifier does. QPL_DEVICE_ID, for example, is reported as plain
         * deviceId.
         */
        const val QPL_DEVICE_ID = "deviceId"
        /**
         * Unlike the lowerCamelCase values around it, this value is written with capitals and an
         * underscore, so it must be copied exactly wherever it is compared.
         */
        const val ANDROID_ERROR = "Android_Error"
        const val QPL_BRAND_NAME = "brandName"
        const val QPL_ORDER_NUM = "orderNum"
        const val QPL_SHOP_ID = "shopId"

        /**
         * 支付点击时间，点击支付按钮
         */
        const val QPL_OrderList_Pay_Click = "QPL_OrderList_Pay_Click"

        /**
         * 接口运行耗时事件
         */
        const val QPL_MethodCostTime = "QPL_MethodCostTime"

        /**
         * 耗时事件名
         */
        const val QPL_Time = "QPL_Time"

        //***********************购物车结算*********************************************

        /**
         * 用户修改收货地址按钮点击事件
         */
        const val CheckOut_Address_Click = "QPL_CheckOut_Address_Click"

        /**
         * 点击仅限现车
         */
        const val CheckOut_ShipNow_Click = "QPL_CheckOut_ShipNow_Click"

        /**
         * 点击统一发货
         */
        const val CheckOut_ShipBus_Click = "QPL_CheckOut_ShipBus_Click"

        /**
         * 点击正常配送
         */
        const val CheckOut_ShipNormal_Click = "QPL_CheckOut_ShipNormal_Click"

        /**
         * 点击买家留言
         */
        const val CheckOut_Comment_Click = "QPL_CheckOut_Comment_Click"

        /**
         * 点击赠品三个字
         */
        const val CheckOut_ViewGift_Click = "QPL_CheckOut_ViewGift_Click"

        /**
         * 点击促销详情
         */
        const val CheckOut_ViewGroup_Click = "QPL_CheckOut_ViewGroup_Click"

        /**
         * 点击店铺活动
         */
        const val CheckOut_ShopActivity_Click = "QPL_CheckOut_ShopActivity_Click"

        /**
         * 点击优惠券
         */
        const val CheckOut_Coupon_Click = "QPL_CheckOut_Coupon_Click"

        /**
         * 点击支付按钮
         */
        const val CheckOut_Pay_Click = "QPL_CheckOut_Pay_Click"

        //***********************购物车*************************************************

        /**
         * 点击去凑单
         */
        const val MyCart_ViewActivity_Click = "QPL_MyCart_ViewActivity_Click"

        /**
         * 用户点单个配件复选框选择事件
         */
        const val MyCart_CheckItem_Click = "QPL_MyCart_CheckItem_Click"

        /**
         * 用户点店铺全选复选框按钮事件
         */
        const val MyCart_ShopCheckAll_Click = "QPL_MyCart_ShopCheckAll_Click"

        /**
         * 点击配送方式的下拉箭头
         */
        const val MyCart_ShipType_Click = "QPL_MyCart_ShipType_Click"

        /**
         * 点击一口价后面的问号图标
         */
        const val MyCart_ViewPriceDetail_Click = "QPL_MyCart_ViewPriceDetail_Click"

        /**
         * 点击去结算按钮
         */
        const val MyCart_Confirm_Click = "QPL_MyCart_Confirm_Click"

        /**
         * 点击编辑按钮
         */
        const val MyCart_Edit_Click = "QPL_MyCart_Edit_Click"

        /**
         * 点击完成按钮
         */
        const val MyCart_Finish_Click = "QPL_MyCart_Finish_Click"

        /**
         * 点击编辑状态全选
         */
        const val MyCart_Edit_CheckAll_Click = "QPL_MyCart_EditCheckAll_Click"

        /**
         * 减按钮
         */
        const val MyCart_Decrease_Click = "QPL_MyCart_Decrease_Click"

        /**
         * 加按钮
         */
        const val MyCart_Increase_Click = "QPL_MyCart_Increase_Click"

        /**
         * 点击优惠券链接
         */
        const val MyCart_Coupon_Click = "QPL_MyCart_Coupon_Click"

        /**
         * 用户点击地址信息
         */
        const val MyCart_Address_Click = "QPL_MyCart_Address_Click"

        /**
         * 点击商品图片
         */
        const val MyCart_ProductImage_Click = "QPL_MyCart_ProductImage_Click"

        /**
         * 点击商品名称
         */
        const val MyCart_ProductName_Click = "QPL_MyCart_ProductName_Click"

        /**
         * 点击店铺名称
         */
        const val MyCart_ShopName_Click = "QPL_MyCart_ShopName_Click"

        //************************商品加入购物车**************************************************

        /**
         * 用户点选加入购物车确认
         */
        const val AddCart_Confirm_Click = "QPL_AddCart_Confirm_Click"

        /**
         * 用户修改收货地址操作
         */
        const val AddCart_Address_Click = "QPL_AddCart_Address_Click"

        /**
         * 二级联动大仓按钮
         */
        const val AddCart_BigHouse_Click = "QPL_AddCart_BigHouse_Click"

        /**
         * 二级联动预售按钮
         */
        const val AddCart_PreHouse_Click = "QPL_AddCart_PreHouse_Click"

        /**
         * 点减号
         */
        const val AddCart_Decrease_Click = "QPL_AddCart_Decrease_Click"

        /**
         * 点加号
         */
        const val AddCart_Increase_Click = "QPL_AddCart_Increase_Click"

        //*****************************车型选择器****************************************************

        /**
         * 点击通过品牌车系
         */
        const val CarPicker_Brand_Click = "QPL_CarPicker_Brand_Click"

        /**
         * 点击通过车架号
         */
        const val CarPicker_VIN_Click = "QPL_CarPicker_VIN_Click"

        /**
         * 点击立即输入
         */
        const val CarPicker_EnterVIN_Click = "QPL_CarPicker_EnterVIN_Click"

//**************************************** 极速询价  ********************************************************

        //点击跳转极速询价界面的次数
        const val QPL_app_super_speed_choose_car = "QPL_app_super_speed_choose_car"

//**************************************** 首页  ********************************************************

        //用户进入app时，点击搜索框的次数
        const val QPL_app_homepage = "QPL_app_homepage"

        //用户点击快速询价"去选配件"按钮跳转的次数
        const val QPL_app_homepage_click_easy = "QPL_app_homepage_click_easy"

        //用户点击极速询价，跳转至极速询价界面的次数
        const val QPL_app_homepage_click_speed = "QPL_app_homepage_click_speed"

        // 点击首页发布按钮
        const val QPL_entranceMain = "QPL_entranceMain"

        // 点击品类列表发布按钮
        const val QPL_entranceCategory = "QPL_entranceCategory"

        // 点击车型适配选择发布按钮
        const val QPL_carFitEntrance = "QPL_carFitEntrance"

        // 切换到车型适配
        const val QPL_switchToCarPartFit = "QPL_switchToCarPartFit"

        // 意向询价一键询价
        const val QPL_intentInquiry = "QPL_intentInquiry"

        // 新增询单列表一键添加
        const val QPL_newInquiryQuickAdd = "QPL_newInquiryQuickAdd"

        // 新增询单列表EPC添加
        const val QPL_newInquiryEpcAdd = "QPL_newInquiryEpcAdd"

        // 新增询单列表详情
        const val QPL_newInquiryDescriptionAction = "QPL_newInquiryDescriptionAction"

        // 新增询单列表描述拍照
        const val QPL_newInquiryPhotosAction = "QPL_newInquiryPhotosAction"

        // 提交询价
        const val QPL_commitInquiry = "QPL_commitInquiry"

        // 高级筛选
        //品牌进入次数
        const val QPL_app_car_brand_filter = "QPL_app_car_brand_filter"

        //车型进入次数
        const val QPL_app_car_type_filter = "QPL_app_car_type_filter"

        /**
         * 物理事件埋点id
         */
        //vin码查询次数
        const val QPL_app_vin_search = "QPL_app_vin_search"

        //点击车型按钮次数
        const val QPL_app_vin_search_choose_car = "QPL_app_vin_search_choose_car"

        //点击查找车型次数
        const val QPL_app_vin_search_car_click = "QPL_app_vin_search_car_click"

        //点击结算进入订单页面
        const val QPL_shoppingCarToOrder = "QPL_shoppingCarToOrder"

        //点击提交订单返回订单id成功请求+跳转
        const val QPL_submitOrder = "QPL_submitOrder"


        // 点添加询价单
        const val QPL_addInquiry = "QPL_addInquiry"

        //点击 查看询价单
        const val QPL_viewInquiryDetail = "QPL_viewInquiryDetail"

        /**
         * "VIN码车型查询弹框曝光"
         */
        const val QPL_app_vin_distinguish = "QPL_app_vin_distinguish"

        /**
         * "VIN查询返回"
         */
        const val QPL_app_vin_distinguish_back = "QPL_app_vin_distinguish_back"

        /**
         * "品牌查询返回事件"
         */
        const val QPL_app_car_brand_filter_back = "QPL_app_car_brand_filter_back"

        /**
         * "车型查询返回事件"
         */
        const val QPL_app_car_type_filter_back = "QPL_app_car_type_filter_back"

        /**
         * "首页-询价单"
         */
        const val QPL_app_mvp_add_list = "QPL_app_mvp_add_list"

        /**
         * "询价页-寻单广场-提交VIN码"
         */
        const val QPL_app_super_speed_input_vin = "QPL_app_super_speed_input_vin"

        /**
         * "发布询价单"
         */
        const val QPL_app_confirm_order_submit = "QPL_app_confirm_order_submit"

        /**
         * "商品详情页面打开的商品详情"
         */
        const val QPL_app_product_detail = "QPL_app_product_detail"

        /**
         * "寻单广场-拍照识别"
         */
        const val QPL_app_super_speed_vin_distinguish = "QPL_app_super_speed_vin_distinguish"

        /**
         * "网络性能监控"
         */
        const val QPL_netPerformance = "QPL_netPerformance"

        /**
         * "网络性能监控图片"
         */
        const val QPL_netPerformance_img = "QPL_netPerformance_img"
    }
}
