/*
 * Central registry of the app's HTTP endpoint strings. Most fields join a service path onto a base
 * host, and the static methods at the bottom pick that host from Constants.environment: OFFICIALLY
 * for production, WORK for development, UT, and the test environment. Each field initializer calls
 * those methods while the class is being initialized, in textual order, so the field keeps the
 * host for whatever environment value was current then. Changing Constants.environment later
 * changes only what direct calls to the methods return. A few production/test pairs use fixed
 * hosts and ignore the environment entirely, so callers must choose between them.
 */
package com.lanrevik.renvara;

import com.lanrevik.renvara.utils.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static, so there is no instance state. The first access to any field initializes
 * the class, which runs all initializers below from top to bottom. Each base-host call inside them
 * reads Constants.environment again. As a result, a field holds the host for the environment at
 * initialization time, not at the time the field is read.
 */
public class URL {

	/**
	 * Fixed production H5 payment endpoint. It never consults Constants.environment, so switching
	 * environments does not switch it. The caller must choose between this field and the test
	 * variant on the next line, which uses plain http on a separate legacy host.
	 */
	public final static String HTTP_URL_Pay = "https://www.shop-main.example/Parties/UnionWeb/PayUnionTn";   //H5 支付
	public final static String HTTP_URL_Pay_TEST = "http://www.shop-legacy.example/Parties/UnionWeb/PayUnionTn";   //H5 支付

	/**
	 * Password payment and payment SMS come in production/test pairs with hard-coded hosts. The
	 * production entries use https and the test entries use http, and none of them follows
	 * Constants.environment.
	 */
	public final static String HTTP_URL_PassWordPay = "https://f.shop-main.example/Pay/PassWordPay";   //密码支付
	public final static String HTTP_URL_PassWordPayTest = "http://f.shop-legacy.example/Pay/PassWordPay";   //密码支付
	/**
	 * The path ends in an underscore rather than a slash. Anything a caller appends therefore
	 * extends the last path segment's name instead of starting a new segment. The test twin on the
	 * next line has the same ending.
	 */
	public final static String HTTP_URL_SendPaySms = "https://f.shop-main.example/Pay/SendPaySms_";   //支付短信
	public final static String HTTP_URL_SendPaySmsTest = "http://f.shop-legacy.example/Pay/SendPaySms_";   //支付短信

	/**
	 * Built by passing WORK explicitly to the one-argument getMobileURL, so this holds the
	 * development mobile host whichever environment is active. Because the field is non-final,
	 * other code may reassign it after initialization.
	 */
	public static String URL_TEST = getMobileURL(Constants.Environment.WORK);

	/**
	 * Bare production host with a trailing slash and no path. It is fixed regardless of
	 * environment, and callers append their own path.
	 */
	public final static String URL_Sales = "http://www.shop-main.example/";

	/**
	 * These four message and order-lookup endpoints are fixed to the production host over plain
	 * http. Unlike the endpoints built through getMobileURL further down, they do not change with
	 * Constants.environment.
	 */
	public final static String HTTP_URL_GetUserMsg = "http://www.shop-main.example/Parties/UserMsg/GetUserMsg"; //系统公告
	public final static String HTTP_URL_SetIsReadAll = "http://www.shop-main.example/Parties/UserMsg/SetIsReadAll"; //系统公告全部已读
	public final static String HTTP_URL_GetOrderRefundByUserId = "http://www.shop-main.example/Parties/CustomerOrderRefund/GetOrderRefundByUserId"; //获取用户返货单
	public final static String HTTP_URL_GetPayoutOrderByUserId = "http://www.shop-main.example/Parties/PayoutOrder/GetPayoutOrderByUserId"; //获取用户配货单

	/**
	 * Built from getShopWayURL, whose fallback is the production shop gateway. Even an unmatched
	 * or null environment therefore yields an absolute URL here rather than a bare path.
	 */
	public final static String HTTP_URL_FASTHU_upgrade = getShopWayURL() + "md-fasthu-service/patch-setting/latest-version";

	/**
	 * Non-final pair for the password-modify page. The part after the hash is a URL fragment,
	 * which browsers do not send to the server. Anything a caller appends ends up inside that
	 * fragment.
	 */
	public static String HTTP_FORGET_PASSWORD = "https://f.shop-main.example/m/#/modify";
	public static String HTTP_FORGET_PASSWORD_TEST = "http://f.shop-legacy.example/m/#/modify";

    /**
     * Although non-final, this is still evaluated once during class initialization. It keeps the
     * mobile host of that moment even if the environment changes afterwards.
     */
    public static String HTTP_URL_upgrade = getMobileURL()+"Version/GetNewVersion";
    /**
     * Payment server pair with both entries on https. The test host is a separate fixed subdomain,
     * not one chosen by Constants.environment, so the caller decides which to use.
     */
    public static String HTTP_URL_WEIXI = "https://pay.shop-main.example/AppPay/WxAppPay"; // 微信支付服务器
    public static String HTTP_URL_WEIXI_TEST = "https://paytest.shop-main.example/AppPay/WxAppPay"; // 微信支付服务器

    /**
     * The customer application, detail and index pages each have a production https entry and a
     * test http entry on a legacy host. None of them is routed through a base-host method.
     */
    public static String HTTP_APPLY_URL = "https://m.shop-main.example/Customer/customerApplication";        //客户申请

    public static String HTTP_APPLY_URL_TEST = "http://m.shop-legacy.example/Customer/customerApplication";        //客户申请

    public static String HTTP_CustomerDetail_URL = "https://m.shop-main.example/Customer/customerDetail";        //客户详情

    public static String HTTP_CustomerDetail_URL_TEST = "http://m.shop-legacy.example/Customer/customerDetail";        //客户详情

    public static String HTTP_CustomerIndex = "https://m.shop-main.example/Customer/customerIndex";        // 客户首页

    public static String HTTP_CustomerIndex_TEST = "http://m.shop-legacy.example/Customer/customerIndex";        // 客户首页

    /**
     * This production entry uses http, while the neighbouring customer, flash-sale and points
     * production entries use https. Its test twin sits on the legacy host.
     */
    public static String HTTP_APPLICANT_URL = "http://m.shop-main.example/FinancialIous/Index";              //申请赊账页面

    public static String HTTP_APPLICANT_URL_TEST = "http://m.shop-legacy.example/FinancialIous/Index";

    public static String HTTP_SHOW_BUY_URL = "https://m.shop-main.example/FlashSale/Index";                  //限时抢购

    public static String HTTP_SHOW_BUY_URL_TEST = "http://m.shop-legacy.example/FlashSale/Index";             //限时抢购

    public static String HTTP_BULID_URL = "https://m.shop-main.example/PointsShop/MyPoints";                //我的可兑换次数

    public static String HTTP_BULID_URL_TEST = "http://m.shop-legacy.example/PointsShop/MyPoints";           //我的可兑换次数

    /**
     * Ends with an id query key and an equals sign, so callers append the product id directly. For
     * example, appending 123 gives a link ending in detail?id=123. The test twin is on a different
     * host family and still uses https.
     */
    public static String HTTP_SHARE_PRODUCT_DETAIL_URL = "https://m.shop-main.example/wx/pages/product/detail?id=";           //分享产品链接

    public static String HTTP_SHARE_PRODUCT_DETAIL_URL_TEST = "https://m.group-test.example/wx/pages/product/detail?id=";           //分享产品链接

    /**
     * Both entries end in a hash route. Anything appended lands inside the fragment, which is not
     * part of the request the browser sends.
     */
    public static String HTTP_INQUERY_PAYOUT_LIST_URL = "https://shop.shop-main.example/h5/#/PayOutList";           //C端线下订单

    public static String HTTP_INQUERY_PAYOUT_LIST_URL_TEST = "https://shop.group-test.example/h5/#/PayOutList";           //C端线下订单

	/**
	 * Two upload-token endpoints coexist: the current one on the getMallURLJ gateway base and the
	 * older one on the getMobileURL base. In the same environment they can resolve to different
	 * hosts.
	 */
	public static final String URL_Token = getMallURLJ() + "qpl-shop-app/common/comServiceApi/getUploadToken";                                 //获取上传图片token
	public final static String URL_Token_OLD = getMobileURL()+"qiniu/MakeToken";                                   //获取上传图片token
	/**
	 * Like every getMallURLJ field, this concatenates the gateway base and a service path. With
	 * WORK active it becomes the development gateway host followed by the sms path. With an
	 * environment that matches no branch, getMallURLJ returns an empty string, and the field holds
	 * only the relative path starting at the service name.
	 */
	public final static String HTTP_URL_GetValidateCodeJ = getMallURLJ() + "qpl-user/sms/getValidateCode";                    //注册登录验证短信
	public final static String HTTP_URL_IsAccountExist = getMallURLJ() + "qpl-user/login/isAccountExist";                      //检查账户是否存在
	public final static String HTTP_URL_GetValidateCodeDmJ = getMallURLJ() + "qpl-user/sms/getValidateCodeDm";                    // 注册登录验证码
	/**
	 * Sits on the mobile base. getMobileURL never returns an empty string because its final branch
	 * falls back to a legacy host, so this stays absolute in every environment.
	 */
	public final static String HTTP_URL_GetValidateCode2 = getMobileURL()+"Sms/GetRegValidateCode";                            //注册验证短信2
	public final static String HTTP_URL_Register2J = getMallURLJ() + "qpl-trader/t_TraderInfoApi/register2QPL_Api";                 //注册接口2

	// 购物车
	public final static String HTTP_URL_GetCartProducts = getMallURLJ() + "qpl-cart/forShop/shoppingCartProductForShop/getShoppingCartProductForShop";            //查询购物车
	/**
	 * The cart query above uses a shop-specific route, while count changes, additions, deletions
	 * and item counts share the generic cart route. All of them sit on the gateway base.
	 */
	public final static String HTTP_URL_ChangeCartItemNum = getMallURLJ() + "qpl-cart/forAll/shoppingCartProduct/editShoppingCartProductCount";         // 修改购物车数量
	public final static String HTTP_URL_AddProductToCart = getMallURLJ() + "qpl-cart/forAll/shoppingCartProduct/addProductToShoppingCart";                           // 商品加入购物车
	public final static String HTTP_URL_DeleteCartItems = getMallURLJ() + "qpl-cart/forAll/shoppingCartProduct/deleteCartProductListById";			// 删除购物车商品
	public final static String HTTP_URL_GetCartProductsCount = getMallURLJ() + "qpl-cart/forAll/shoppingCartProduct/getShoppingCartProductCount";       //查询购物车商品数量

	/**
	 * Resolves to the same gateway path as HTTP_GetMVPOrderConfirmInfo, so both names reach one
	 * endpoint. That other name is non-final.
	 */
	public final static String HTTP_URL_GetOrderConfirmDetail = getMallURLJ() + "qpl-order/customerOrder/getOrderConfirmPageForApp";      //查询订单确定信息
	public final static String HTTP_URL_GetDefaultUserAddress = getMallURLJ() + "qpl-user/userAddress/getDefaultAddressByUserId";      //默认收货地址
	public final static String HTTP_URL_GetDefaultUserRegisterAddress = getMallURLJ() + "qpl-user/appUserAddress/getUserBusinessAddress";      //用户营业地址

    /**
     * Holds the same gateway path as HTTP_CONFIRM_RECEIVED further down, so both names produce
     * identical strings.
     */
    public final static String HTTP_URL_ConfirmReceived = getMallURLJ() + "qpl-trade-shop/order/receive";           //确认收货
    /**
     * After-sales consultation, delivery extension and this group's other mobile-base calls go to
     * getMobileURL. Order routing and shop info use the gateway, so one order flow can touch two
     * hosts.
     */
    public final static String HTTP_URL_OrderRefundApplayConsult = getMobileURL()+"Parties/CustomerOrderRefund/OrderRefundApplayConsult";  //申请售后服务
    public final static String HTTP_URL_GetDictionaryInfoByOrderJ = getMallURLJ() + "qpl-delivery/deliveryInfo/getRouteByOrderNo"; //   根据订单号获取物流路线
    public final static String HTTP_URL_Extended = getMobileURL()+"CustomerOrder/DelayConfirmReceived"; //延长收货
    public final static String HTTP_URL_TRADERJ = getMallURLJ() + "qpl-trader/t_TraderInfoApi/getTraderInfoByUidAndTidQPL_Api";    //   获取店铺信息

	//商品类API
	@Deprecated
	public final static String HTTP_URL_GetHotCatalog = getMallURL() + "catalog/gethotcatalogapp";   //品牌列表商品类型列表

	/**
	 * Deprecated only produces compiler warnings at use sites. The initializer still runs at class
	 * load and calls getMallURL, so this value exists and follows the same environment rules as
	 * the live fields.
	 */
	@Deprecated
	public final static String HTTP_URL_GetHotBrands = getMallURL() + "Brand/GetHotBrands";   //商品品牌列表

	@Deprecated
	public final static String HTTP_URL_GetHotVehicleBandList = getMallURL()+"newvehicle/gethotvehiclebandlist";			  //获取热门车辆品牌

	//汽车养护API
    public final static String HTTP_URL_GetMaintenanceCategoryJ = getMallURLJ() + "qpl-product/mallMaintenance/getMaintenanceCategory";  //获取保养项目
    public final static String HTTP_URL_GetMaintenanceProductListJ = getMallURLJ() + "qpl-product/mallMaintenance/getProductListNew";  //获取保养产品
    public final static String HTTP_URL_GetEachMaintenanceAdaptationResult = getMallURLJ() + "qpl-product/mallMaintenance/getEachMaintenanceAdaptationResult"; //获取适配保养信息
    public final static String HTTP_URL_GetMaintenanceProductBrandsJ = getMallURLJ() + "qpl-product/mallMaintenance/getProductBrands";                    //获取保养品牌信息


    /**
     * Vehicle lookup uses the mobile base, while the permission check on the next line uses the
     * gateway base. Per environment, the two may be served by different hosts.
     */
    public final static String HTTP_URL_GetUserVehicleByUserId = getMobileURL()+"Parties/UserVehicle/GetUserVehicleByUserId";					 //获取用户车辆信息
	public final static String HTTP_URL_IS_FUNCTION_ON = getMallURLJ()+"qpl-shop-app/shop-permission/is-functions-on-v2";                    //查询权限

	//商品类新的API
	@Deprecated
	public final static String HTTP_URL_GetCatalogs = getMallURL()+"catalog/getcatalogs";				  //获取商品类型列表Catalogs

	/**
	 * Still initialized at class load despite the annotation, from the mall base.
	 */
	@Deprecated
	public final static String HTTP_URL_GetBrands= getMallURL()+"brand/getbrands";		      //获取商品品牌brands列表


	/**
	 * These brand endpoints use getMallURL. Like getMallURLJ, it returns an empty string for an
	 * unmatched environment, which leaves only the relative path.
	 */
	public final static String HTTP_URL_GetAllBrands = getMallURL() + "Brand/GetAllBrands";  //获取商品品牌全部列表

	public final static String HTTP_URL_GetCarefullBrands = getMallURL() + "Brand/GetCarefullBrands";    //精选品牌


    public final static String HTTP_URL_GetProductDetailJ= getMallURLJ() + "qpl-product/product/getUserProductInfo";      //获取商品详情
	public final static String HTTP_URL_GetDeliveryTime = getMobileURL()+"Product/GetDeliverytime";					      //获取配送信息

	/**
	 * Banner lookup by keywords remains on the mall base.
	 */
	public final static  String HTTP_URL_GetProductsList_Branner = getMallURL()+"HPResourceMarke/GetBannerByKeWords";			  //获取商品列表信息(首页轮播图)

	/**
	 * Area data is fetched by parent id on the gateway base.
	 */
	public final static  String HTTP_URL_GetAreaByPUID = getMallURLJ() +  "qpl-shop-app/area/getThAreaByParentId"; 			  //获取三级联动地址信息

    /**
     * Address handling exists as an older mobile-base endpoint and as gateway endpoints suffixed
     * J. The J set covers list, add, update, set-default, delete and common-address lookups.
     */
    public final static  String HTTP_URL_GetUserAddress = getMobileURL()+"useraddress/getuseraddress";    //原版获取用户地址
    public final static  String HTTP_URL_GetUserAddressJ = getMallURLJ() + "qpl-user/userAddress/getUserAddressList";     //通过Json方式获取用户收货地址
    public final static  String HTTP_URL_AddAddressJ = getMallURLJ() + "qpl-user/userAddress/addUserAddress";           //通过Json方式添加用户地址
    public final static  String HTTP_URL_ChangeAddressJ = getMallURLJ() + "qpl-user/userAddress/updateUserAddress";     //修改用户地址
    public final static  String HTTP_URL_SET_DEFAULT_ADDRESS_J = getMallURLJ() + "qpl-user/userAddress/setDefaultUserAddress";    //设置默认地址
    public final static  String HTTP_URL_DeleteAddressJ = getMallURLJ() + "qpl-user/userAddress/deleteUserAddress";         // 删除用户地址
	public final static  String HTTP_URL_GetHPAddressJ = getMallURLJ() + "qpl-user/userAddress/getHPAddress";         //获取常用地址
	public final static  String HTTP_URL_CheckShowProductListJ = getMallURLJ() + "qpl-product/userProduct/checkShowProductList";     //判断商品是否显示
	public final static  String HTTP_URL_CheckShowUserAddressJ = getMallURLJ() + "qpl-user/userAddress/checkShowUserAddress";         // 判断用户地址是否显示

	//发票开具API
	public final static String HTTP_URL_AddUserInvoice = getMobileURL()+"UserInvoice/AddUserInvoice";                 //添加发票信息
	public final static String HTTP_URL_GetUserInvoiceByType = getMobileURL()+"UserInvoice/GetUserInvoiceByType";     //获取指定类型发票抬头
	public final static String HTTP_URL_DelUserInvoice = getMobileURL()+"UserInvoice/DelUserInvoice";                 //删除发票抬头
	public final static String HTTP_URL_ChangeUserInvoice = getMobileURL()+"UserInvoice/ChangeUserInvoice";           // 修改指定发票抬头
	public final static String HTTP_URL_QueryShopSuccessInvoiceEmailAddress = getMallURLJ()+"qpl-trade-shop/invoice/invoiceInfo/queryShopSuccessInvoiceEmailAddress"; // 查询成功的发票邮箱
	public final static String HTTP_URL_checkApplyInfo = getMallURLJ()+"qpl-trade-shop/invoice/apply/checkApplyInfo";          // 提交发票信息至审核
	public final static String HTTP_URL_RepeatSendInvoiceInfoToEmail = getMallURLJ()+"qpl-trade-shop/invoice/invoiceInfo/repeatSendInvoiceInfoToEmail"; //重发发票到邮箱

	/**
	 * The field name says user title, but the path checks the shop title and tax number on the
	 * gateway invoice service.
	 */
	public final static String HTTP_URL_CheckUserTitleAndTax = getMallURLJ()+"qpl-trade-shop/invoice/apply/checkShopTitleAndTax";     // 校验发票抬头

    public final static String HTTP_URL_ConfirmUserInfoJ = getMallURLJ() +"qpl-user/user/confirmUserInfoForApp";       //访问服务器获取用户信息

	/**
	 * The order list, detail and logistics lookups in this block sit on the mobile base. Only
	 * repurchase uses the gateway cart service.
	 */
	public final static String HTTP_URL_GetOrdersBySaleId2 = getMobileURL()+"ServiceOrder/GetOrdersBySaleId";		    //获取订单列表

	public final static String HTTP_URL_Again_buy = getMallURLJ() + "qpl-cart/forAll/shoppingCartProduct/buyAgain";			        //再次购买
	public final static String HTTP_URL_UserDelivery = getMobileURL() + "PayoutOrder/UserDelivery";				    //物流填写
	public final static String HTTP_URL_GetDetailsById = getMobileURL()+"ServiceOrder/GetDetailsById";				//订单详情
	public final static String HTTP_URL_Logistics_fillout = getMobileURL()+"PayoutOrder/GetPayoutOrderById";		 //获取配货单(换货使用)
	public final static String HTTP_URL_Logistics_fillout2 = getMobileURL()+"CustomerOrderRefund/GetOrderRefundById";	 //返货单
	/**
	 * Differs from HTTP_URL_OrderRefundApplayConsult only by lacking the Parties segment. The two
	 * are separate paths on the same mobile base.
	 */
	public final static String HTTP_URL_OrderRefundApplayConsultApply = getMobileURL()+"CustomerOrderRefund/OrderRefundApplayConsult"; //增发商品
	public final static String HTTP_URL_OrderRefundClose = getMobileURL()+"CustomerOrderRefund/OrderRefundClose";			 //撤销申请
	public final static String HTTP_URL_OrderDetailStatus = getMobileURL()+"CustomerOrder/GetAfterSalesListByOrderID";    // 订单详情中 查询订单售后状态

    //用户信息
    public final static String URL_SaveShopHeadimageJ = getMallURLJ() + "qpl-user/user/saveShopHeadImage"; //修改用户头像

    public final static String URL_RecallUserInfo = getMobileURL()+"User/RecallUserInfo";                        // 获取用户信息

    /**
     * User token retrieval is on the gateway user service. The image-code and profile recall calls
     * around it stay on the mobile base.
     */
    public final static String URL_GETToekenJ = getMallURLJ() + "qpl-user/user/getUserToken";         //获取用户token

    public final static String URL_GetCodeImg = getMobileURL()+"Common/GetImgCodeLoad";  //获取校验码

    public final static String HTTP_URL_GetMyCrashCoupons = getMobileURL()+"UserCrashCoupon/GetMyUserCrashCoupon";		//获取我的提现券
    public final static String HTTP_URL_Evaluate = getMobileURL()+"CustomerOrder/Evaluate"; //评论


   //特权相关接口
    public final static String HTTP_URL_GetUserManager = getMallURLJ() + "qpl-shop-app/shop/getUserManager";        //获取经理王号信息
    public final static String HTTP_URL_AddUserManager = getMobileURL()+"UserManager/AddUserManager";                //添加王号
    /**
     * Same gateway path as HTTP_SHOP_DETAIL, so both names yield one string. HTTP_LoginUserInfoJ
     * differs only by its V2 suffix.
     */
    public final static String HTTP_URL_GetUserInfoByIdJ = getMallURLJ() + "qpl-shop-app/shop/getByIdV3";                //获取用户信息

    /**
     * Adding and removing favourite shops use sibling paths under one trader service prefix.
     */
    public final static String HTTP_URL_AddFavoriteShopJ = getMallURLJ() + "qpl-trader/t_Favorite_ShopApi/addFavoriteShopQPL_Api";       //添加收藏店铺
    public final static String HTTP_URL_DelFavoriteShopByUidJ = getMallURLJ() + "qpl-trader/t_Favorite_ShopApi/delFavoriteShopByUidQPL_Api";       //取消收藏店铺

	//首页信息接口
	public final static String HTTP_URL_Index_InfoJ = getMallURLJ() + "qpl-resource-biz/forall/resource/getHomePageJXTJInfo";  //获取首页信息
	/**
	 * The home page has the gateway endpoint on the line above and this deprecated mall-base
	 * endpoint. Both are built at class load.
	 */
	@Deprecated
	public final static String HTTP_URL_GetHomeResourceInfo = getMallURL() + "HPResourceMarke/GetHomeMarkResourceInfo";  //获取首页信息

	public final static String HTTP_URL_GetHomeFixedAdsResourceInfo = getMallURLJ() + "qpl-shop-app/netOffLine/hPResourceMarke/getHomeFixedAdsResourceInfo";  //获取首页固定广告信息

	public final static String HTTP_URL_GetHomePopAdsResourceInfo = getMallURLJ() + "qpl-shop-app/netOffLine/hPResourceMarke/getHomePopAdsResourceInfo";  //获取弹窗广告信息


	/**
	 * Same gateway path as HTTP_URL_GetInvoiceApplyByOrderno, so invoice records and invoice
	 * detail by order number share one endpoint string.
	 */
	public final static String HTTP_URL_RecoedList = getMallURLJ() +"qpl-trade-shop/invoice/invoiceInfo/queryInvoiceList";     //获取发票记录

	public final static String HTTP_URL_GET_INVOICE_ORDER_LIST = getMallURLJ() +"qpl-trade-shop/invoice/invoiceOrder/queryInvoiceOrder";     //获取发票订单列表
	public final static String HTTP_URL_AFTER_SALE_SUMMARY_INFO = getMallURLJ() +"qpl-trade-shop/invoice/apply/queryAfterSalesDeductSummaryInfo";     //获取汇总
	public final static String HTTP_URL_GET_AFTER_SALES_LIST = getMallURLJ() +"qpl-trade-shop/invoice/apply/queryAfterSalesDeductInfo";     //获取售后列表

	/**
	 * Invoice tip text comes from the mall base, while its neighbours use the gateway invoice
	 * service.
	 */
	public final static String HTTP_URL_GetInvoiceApplyTip = getMallURL() +"InvoiceApply/GetInvoiceApplyTip";  //获取发票开票说明信息
	public final static String HTTP_URL_GetInvoiceApplyByOrderno = getMallURLJ() +"qpl-trade-shop/invoice/invoiceInfo/queryInvoiceList";  //查询开票详情

	public final static String HTTP_URL_LimitPay = getMobileURL()+"CustomerOrder/CheckOrderIsQplPay";

	/**
	 * Returns manager and payment info for a user on the mobile base. Per its note, the sync to
	 * the privilege side depends on an offline flash-sale activity.
	 */
	public final static String HTTP_URL_GetUserManagerAndQplPayInfoByUserId = getMobileURL()+"OfflineActivityPage/GetUserManagerAndQplPayInfoByUserId"; //检查用户信息，如果有线下限时抢购活动就有 同步支付到特权，没有就没有

	public final static String HTTP_URL_GetCustomerOrderByUserId = getMobileURL()+"CustomerOrder/GetCustomerOrderByUserId"; //获取存在要客户审核的订单


	/**
	 * The three offline flash-sale lookups go from tab list to brands to products by tab id, all
	 * on the mobile base.
	 */
	public final static String HTTP_URL_GetTabListByGroupId = getMobileURL()+"OfflineActivityPage/GetTabListByGroupId";		 //获取线下限时抢购商品类目信息

	public final static String HTTP_URL_GetBrandListByTabId = getMobileURL()+"OfflineActivityPage/GetBrandListByTabId";		 //获取线下限时抢购商品品牌信息

	public final static String HTTP_URL_GetProductListByTabId = getMobileURL()+"OfflineActivityPage/GetProductListByTabId";      //获取线下限时抢购商品信息

	public final static String HTTP_URL_CollectShopJ = getMallURLJ()+"qpl-trader/t_Favorite_ShopApi/getFavoriteShopQPL_Api";   //收藏店铺

	/**
	 * Two VIN searches exist: the older one on the mall base and the newer one on the gateway's
	 * EPC service.
	 */
	public final static String HTTP_URL_SearchNewVehicle =  getMallURL()+"NewVehicle/GetTidsByVIN";      //搜索vin码  车辆车型信息
	public final static String HTTP_URL_SearchVinJ =  getMallURLJ()+"qpl-epc/epc/vinSearchForWxapp";      //搜索vin码  车辆车型信息

	/**
	 * Enquiry history save, read and clear are sibling paths on the gateway.
	 */
	public final static String HTTP_URL_SaveHistoryJ = getMallURLJ() + "qpl-enquiry/saveHistory";        //保存历史记录
	public final static String HTTP_URL_ReadHistoryJ = getMallURLJ() + "qpl-enquiry/enquiryHistory";     //读取历史记录
	public final static String HTTP_URL_ClearHistoryJ = getMallURLJ() + "qpl-enquiry/clearHistoryRecord"; //清空历史记录

	/**
	 * From here on, fields ending in _OLD keep the mall-base path, and the unsuffixed twin points
	 * to a gateway path. Moving a caller to the new service means switching field names, not
	 * editing strings.
	 */
	public final static String HTTP_URL_LoadCommentDimension_OLD = getMallURL() + "Comment/LoadCommentDimension"; //评论页面维度
	public final static String HTTP_URL_LoadCommentDimension = getMallURLJ() + "qpl-shop-app/netOffLine/comment/loadCommentDimension"; //评论页面维度
	public final static String HTTP_URL_GetCommentsList = getMallURL()+"Comment/SearchComment";	       //获取评论列表
	/**
	 * Ends with a question mark so callers append query parameters directly without adding a
	 * separator. Appending a=1, for example, gives UploadFile?a=1.
	 */
	public final static String HTTP_URL_UploadFile = getMallURL()+"Common/UploadFile?";	               //获取图片服务起

	public final static String HTTP_URL_QueryTraderScoreJ = getMallURLJ() + "qpl-trader/t_Trader_ScoreDAOApi/queryTraderScoreQPL_Api"; //查询店铺评分
	public final static String HTTP_URL_QueryTraderScoreForListJ = getMallURLJ() + "qpl-trader/t_Trader_ScoreDAOApi/queryTraderScoreForListQPL_Api"; //查询店铺列表评分

	public final static String HTTP_URL_GetTwoLevelAreaList = getMobileURL()+"Area/GetTwoLevelAreaList"; //获取两级地址列表
	public final static String HTTP_URL_GetUserProductDeliveryDetail = getMobileURL()+"Product/GetUserProductDeliveryDetail";

	/**
	 * HotKeyModel lookup exists in _OLD mall form and gateway form.
	 */
	public final static String HTTP_URL_GetHotKeyModelListBySearchType_OLD = getMallURL() + "HPResourceMarke/GetHotKeyModelListBySearchType"; //获取HotKeyModel列表
    public final static String HTTP_URL_GetHotKeyModelListBySearchType = getMallURLJ() + "qpl-shop-app/netOffLine/hPResourceMarke/getHotKeyModelListBySearchType"; //获取HotKeyModel列表

	/**
	 * Also ends with a question mark, so the caller's query parameters follow immediately.
	 */
	public final static String HTTP_URL_LicensePlateImg = getMallURL()+"Vehicle/LicensePlateImg?";			//根据车辆图片获取车辆信息

	public final static String HTTP_URL_TurnAdcodeJ = getMallURLJ()+"qpl-crm/area/getAddressByAdCode";			//根据adcode获取地址

	public final static String HTTP_GetResourceMarkInfo = getMallURLJ()+"qpl-shop-app/netOffLine/hPResourceMarke/getResourceMarkInfo";

	public final static String HTTP_GetBannersListBannerType_OLD = getMallURL()+"HPResourceMarke/GetBannersListByBannerType";

	public final static String HTTP_GetBannersListBannerType = getMallURLJ()+"qpl-shop-app/netOffLine/hPResourceMarke/getBannersListByBannerType";

	/**
	 * Timed-buy listing by group id comes from the gateway resource service. The star-shop lookup
	 * below uses the shop-app service.
	 */
	public final static String HTTP_URL_ViewCurrentBuyLimitPromotionByGroupID = getMallURLJ()+"qpl-resource-biz/forall/timedbuy/viewTimedBuyListByGroupIdForNet";

	public final static String HTTP_URL_GetStarShopByGroupID = getMallURLJ()+"qpl-shop-app/netOffLine/hPResourceMarke/getStarShopByGroupID";

	/**
	 * These two navigation and category lookups have no gateway twin here and stay on the mall
	 * base.
	 */
	public final static String HTTP_URL_GetResourceMarkInfoByID = getMallURL()+"HPResourceMarke/GetResourceMarkInfoByID";      //获取连接参数为ResourceMarkInfo的导航栏内容

	public final static String HTTP_URL_GetDataByContentTypeAndKey = getMallURL()+"HPResourceMarke/GetDataByContentTypeAndKey";      //获取商品分类信息

	public final static String HTTP_URL_GET_GRID_RESOURCE_OLD = getMallURL()+"HPResourceMarke/GetResourceMarkInfoEx";      //获取宫格的ResourceMarkInfo

	/**
	 * Configuration by key lives on the gateway common service. Callers pass the key themselves.
	 */
	public final static String HTTP_URL_queryConfigByKey = getMallURLJ()+"qpl-shop-app/common/comServiceApi/queryConfigByKey";      //根据key查询配置

	public final static String HTTP_URL_getCreditQuotaUrl = getMallURLJ()+"qpl-shop-app/shop/getCreditQuotaUrl";      //H5授信链接

	/**
	 * Gateway counterpart of HTTP_URL_GET_GRID_RESOURCE_OLD for grid resources.
	 */
	public final static String HTTP_URL_GET_GRID_RESOURCE = getMallURLJ()+"qpl-shop-app/netOffLine/hPResourceMarke/getResourceMarkInfoEx";      //获取宫格的ResourceMarkInfo


	//登录
	public final static String HTTP_LoginBySmsJ = getMallURLJ() + "qpl-user/account/loginBySms";   //登录1
	public final static String HTTP_Register = getMallURLJ() + "qpl-user/forapp/register/member";   //会员注册
	public final static String HTTP_LoginBySmsNew = getMallURLJ() + "qpl-auth-center/forall/login/loginBySms";   //登录3
	public final static String HTTP_LoginByDmJ = getMallURLJ()+"qpl-user/account/loginByDm"; //自定义登录h5
	public final static String HTTP_GetTuhuDmListJ = getMallURLJ()+"qpl-user/account/getTuhuDmList"; //跟随登录
	public final static String HTTP_GetTuhuThreePSListJ = getMallURLJ()+"qpl-user/account/getTuhuThreePSList"; //跟随登录
	public final static String HTTP_LoginTuhuDmByPwdJ = getMallURLJ()+"qpl-auth-center/forall/login/loginByDmPwd"; //自定义登录样式2

	public final static String HTTP_LoginUserInfoJ = getMallURLJ() + "qpl-shop-app/shop/getByIdV2";

	/**
	 * These three are non-final but are still computed once during class initialization from the
	 * gateway base.
	 */
	public static String HTTP_GetAddOnFeeTipsJ = getMallURLJ() + "qpl-delivery/userDeliveryFee/getFaceShoppingCartDeliveryFeeTips";

	public static String HTTP_GetMVPOrderConfirmInfo = getMallURLJ() + "qpl-order/customerOrder/getOrderConfirmPageForApp";

	public static String HTTP_GetMakeFreeFreightProductsByPagingAsyncJ = getMallURLJ() + "qpl-product/product/GetMakeFreeFreightProductsByPagingAsync";


	//NEW - 获取汽车相关数据
	public final static String HTTP_GetHotBrands_OLD = getMallURL()+"Vehicle/GetHotBrands";				//统一获取品牌信息
    public final static String HTTP_GetHotBrands = getMallURLJ()+"qpl-shop-app/product/commonServiceApi/getVehicleHotBrand";				//统一获取品牌信息

	public final static String HTTP_GetVehicleBrands_OLD = getMallURL()+"Vehicle/GetVehicleBrands";	   //Vehicle车辆品牌
	public final static String HTTP_GetVehicleBrands = getMallURLJ()+"qpl-shop-app/netOffLine/vehicle/getVehicleBrands";	   //Vehicle车辆品牌

	public final static String HTTP_GetVehicles_OLD = getMallURL()+"Vehicle/GetVehicles";	               //车辆通用名称
	public final static String HTTP_GetVehicles = getMallURLJ()+"qpl-shop-app/netOffLine/vehicle/getVehicles";	               //车辆通用名称

	/**
	 * Displacement and sale-info lookups have only mall-base forms in this class, with no gateway
	 * twin.
	 */
	public final static String HTTP_GetVehicleDisplacements = getMallURL()+"Vehicle/GetVehicleDisplacements";	   //车辆排量
	public final static String HTTP_GetSaleInfos = getMallURL()+"Vehicle/GetSaleInfos";	   //车辆车型信息
	/**
	 * Each CarPAR lookup pairs a mall-base path with a gateway EPC path ending in J. The J paths
	 * sometimes carry a ForSingle suffix that the mall paths lack.
	 */
	public final static String HTTP_GetVehicleBrandsForCarPAR  = getMallURL()+"CarParts/GetCarPartsBrands";	   //CarPAR汽车品牌信息
	public final static String HTTP_GetVehicleBrandsForCarPARJ  = getMallURLJ()+"qpl-epc/CarParts/GetCarPartsBrandsForSingle";	   //CarPAR汽车品牌信息

	public final static String HTTP_GetVehiclesForCarPAR  = getMallURL()+"CarParts/GetCarPartsVehicles";	   //CarPAR车辆型号
	public final static String HTTP_GetVehiclesForCarPARJ   = getMallURLJ()+"qpl-epc/CarParts/GetCarPartsVehicles";	   //CarPAR车辆型号
	public final static String HTTP_GetVehicleDisplacementsForCarPAR = getMallURL()+"CarParts/GetCarPartsDisplacements";	   //CarPAR排量
	public final static String HTTP_GetVehicleDisplacementsForCarPARJ = getMallURLJ()+"qpl-epc/CarParts/GetCarPartsDisplacement";	   //CarPAR排量
	public final static String HTTP_GetSaleInfosForCarPAR   = getMallURL()+"CarParts/GetCarPartsTids";	   //CarPAR车辆信息
	public final static String HTTP_GetSaleInfosForCarPARJ    = getMallURLJ()+"qpl-epc/CarParts/GetCarPartsTidsForSingle";	   //CarPAR车辆信息
	public final static String HTTP_GetCarPartsCatalogByThTid   = getMallURL()+"CarParts/GetCarPartsCatalogByThTid";

	//提交订单
	public final static String HTTP_SubmitOrderForAndroid   = getMallURLJ()+"qpl-order/order/submitCustomerOrderForAndroid";     //提交订单


	public final static String HTTP_SearchUserProductJ  = getMallURLJ() +"qpl-product/product/SearchUserProduct";     //搜索商品信息
	public final static String HTTP_SearchUserProductCategoryJ  = getMallURLJ() +"qpl-product/product/SearchUserProductCategory";     //搜索商品分类
	/**
	 * The _OLD name and the current name hold the same gateway path, so both resolve to the same
	 * endpoint in every environment.
	 */
	public final static String HTTP_SearchUserProductBrandJ_OLD  = getMallURLJ() +"qpl-product/product/SearchUserProductBrand";     //搜索商品品牌
	public final static String HTTP_SearchUserProductBrandJ  = getMallURLJ() +"qpl-product/product/SearchUserProductBrand";     //搜索商品品牌
	public final static String HTTP_SearchAttrsJ  = getMallURLJ() +"qpl-product/product/SearchAttrs";     //搜索属性展示列表

	public final static String HTTP_GetDeliveryFeeDescriptionForProductDetailV1J = getMallURLJ() + "qpl-delivery/userDeliveryFee/getFaceProductDeliveryTimeDescInfo"; //获取商品配货时效描述信息

	/**
	 * Regional inventory check in _OLD mall form and gateway form.
	 */
	public final static  String HTTP_URL_CheckUserProductRegionInventory_OLD = getMallURL()+"UserProduct/CheckUserProductRegionInventory";   //检测地区城市下是否有此商品
	public final static  String HTTP_URL_CheckUserProductRegionInventory = getMallURLJ()+"qpl-shop-app/netOffLine/userProduct/checkUserProductRegionInventory";   //检测地区城市下是否有此商品

	/**
	 * Coupon lookup by product and coupon claiming remain on the mall base. The my-coupons list
	 * has a gateway twin.
	 */
	public final static  String HTTP_URL_GetBusinessCouponsByUserProductIDAndUserId = getMallURL()+"Coupon/GetBusinessCouponsAllByUserProductID";   //根据商品获取对应的优惠券

	public final static String HTTP_URL_GetMyCoupons_OLD = getMallURL()+ "Coupon/GetMyUserCouponsAll"; //获取我的优惠券

	public final static String HTTP_URL_GetMyCoupons = getMallURLJ()+"qpl-shop-app/coupon/couponServiceApi/getMyUserCouponsAll"; //获取我的优惠券


	public final static String HTTP_URL_GetNewCoupons  =  getMallURL()+"Coupon/LedBusinessCoupon";   //   增领优惠券

	/**
	 * Engine OE lookup by vehicle and vehicle lookup by OE id are both mall-base CarParts calls.
	 */
	public final static String HTTP_SearchCarPartProducts = getMallURL()+"CarParts/GetVehicleOeByThTid";   //根据车辆信息获取发动机OE

	public final static String HTTP_GetDefaultLocation = getMallURL()+"Home/GetDefaultLocation";   //获取默认位置地址

	public final static String HTTP_GetKeFuMaile_OLD = getMallURL()+"Home/GetKeFuMaile";   //获取用户上次联系记录

	public final static String HTTP_GetKeFuMaile = getMallURLJ()+ "qpl-shop-app/netOffLine/home/getKeFuMaile";   //获取用户上次联系记录

	public final static String HTTP_GetVehicleInfoListByPkid = getMallURL()+"CarParts/GetCarPartsTidsByOeId";   //根据获取发动机OE获取车辆信息

	/**
	 * Logout goes to the mall base, not the gateway or the auth-center service used for login.
	 */
	public final static String HTTP_Logout  = getMallURL() + "Account/Logout";    //登出


	/**
	 * Built from getPayURL, which returns an empty string for an unmatched environment and leaves
	 * only the relative path. In the test and development environments the pay base is plain http.
	 */
	public final static String HTTP_TuhuPay_AppToken   =   getPayURL() + "tuhupay/AppTokenWithUrl";

	/**
	 * Merge-pay creation for general and inquiry orders stays on the mall base.
	 */
	public final static String HTTP_CheckOrderInfoAndCreateMergePay_ForGeneralOrder      =  	getMallURL() + "MergePay/CheckOrderInfoAndCreateMergePay_ForGeneralOrder";   //提交普通订单

	public final static String HTTP_CheckOrderInfoAndCreateMergePay_ForInquiryOrder      =  	getMallURL() + "MergePay/CheckOrderInfoAndCreateMergePay_ForInquiryOrder";   //提交询价订单


	//new token.
	public final static String HTTP_apprepaytoken      =  	getPayURL() + "tuhupay/apprepaytoken";


	public final static String HTTP_RevokeInvoiceApply =  getMallURLJ() + "qpl-trade-shop/invoice/apply/revokeInvoice";  // 撤销已提交的发票申请接口

	//消息中心
	public final static String HTTP_GetMessagesListByPagize =  getMallURLJ() + "qpl-message-center/messagecenterfornet/getMessagesListByPageSize";        //  获取消息列表

	public final static String HTTP_UpdateMessagesStatus =  getMallURLJ() + "qpl-message-center/messagecenterfornet/updateMessagesStatus";        //  修改消息状态全部为已读

	public final static String HTTP_UpdateMessageStatusById =  getMallURLJ() + "qpl-message-center/messagecenterfornet/updateMessageStatusById";        //  修改消息状态为已读

	public final static String HTTP_IsExistNoRead =  getMallURLJ() + "qpl-message-center/messagecenterfornet/isExistNoRead";        //  查询是否存在未读消息



	//询价系列
	public final static String HTTP_QueryInquiryJ =  getMallURLJ() + "qpl-enquiry/enquiry/getAppEnquiryList";        //  获取询价列表
	public final static String HTTP_UpdateInquiryStatusByInquiryUid =  getMallURL()+"InquiryQo/UpdateInquiryStatusByInquiryUid";        // 关闭询价单
	public final static String HTTP_UpdateInquiryStatusByInquiryUidJ =  getMallURLJ() + "qpl-enquiry/enquiry/closedEnquiry";        // 关闭询价单
	public final static String HTTP_QueryInquiryDetailsById = getMallURL()+"InquiryQo/QueryInquiryDetailsById";                                 // 获取询价单详情展示页面
	public final static String HTTP_QueryInquiryQuotationDetailJ =  getMallURLJ() + "qpl-enquiry/enquiry/getEnquiryDetailInfo";        //     查看询价回复单详情
	public final static String HTTP_QueryQuoteUnreadCountJ =  getMallURLJ() + "qpl-enquiry/enquiry/unRead";        //   查询报价未读数量
	public final static String HTTP_SaveInquiryOrderJ =  getMallURLJ() + "qpl-enquiry/enquiry/createOrder";        //  创建询价订单
	public final static String HTTP_InquiryQoGetShoppingAddressJ =  getMallURLJ() + "qpl-enquiry/enquiry/getShoppingAddress";        //获取询报价地址
	public final static String HTTP_QuickAdditionJ =  getMallURLJ() + "qpl-enquiry/enquiry/quickAddition";        //  添加配件条目
	public final static String HTTP_QueryInquiryDetailsRestartByIdJ =  getMallURLJ() + "qpl-enquiry/enquiry/renewEnquiry";        // 重新询报价
	/**
	 * Hot EPC catalogs and the order URL lookup further down remain on the mall base amid the
	 * gateway enquiry calls.
	 */
	public final static String HTTP_GetHotEpcCatalogs = getMallURL()+"EpcQuery/GetHotEpcCatalogs";                                         //热门分类数据interface
	public final static String HTTP_SaveInquiryJ =  getMallURLJ() + "qpl-enquiry/enquiry/initiateEnquiry";        //新建询报价
	public final static String HTTP_GetOrderURL = getMallURL()+"InquiryQo/GetOrderURL";
	public final static String HTTP_GetDeliveryFeeDetail2J = getMallURLJ() + "qpl-delivery/userDeliveryFee/getFaceConfirmOrderDeliveryWay";  //获取配送费用信息
	/**
	 * Two delivery-fee endpoints coexist: the face-confirm route above and this batch
	 * trial-calculation route.
	 */
	public final static String HTTP_GetDeliveryFeeDetailNEW = getMallURLJ() + "qpl-delivery/delivery/fee/trialCalculateByBatchForApp";  //获取配送费用信息
	public final static String HTTP_JudgeTraderIsPauseJ = getMallURLJ() + "qpl-trader/t_TraderInfo/judgeTraderIsPauseQPL_Mall";  //判断店铺是否停业


	/**
	 * Order result check and available coupons come from separate gateway services.
	 */
	public final static String HTTP_GetMeOrderInfoByOrderNo = getMallURLJ() + "qpl-trade-shop/pay/check/checkMeOrder";      //查询我的订单结果
	public final static String HTTP_GetTempOrderCouponsForAPP = getMallURLJ() + "qpl-coupon/userCoupon/getUserAvailableCoupon";         //获取暂时的订单优惠券

	/**
	 * Grid catalog pages exist in _OLD mall form and gateway form.
	 */
	public final static String HTTP_GetViewCatalogPages_OLD = getMallURL() + "HPResourceMark/GetViewCatalogPages";         //获取宫格优惠券
    public final static String HTTP_GetViewCatalogPages = getMallURLJ() + "qpl-shop-app/netOffLine/hPResourceMark/getViewCatalogPages";         //获取宫格分享信息

    public final static String HTTP_URL_GetSimpleProductInfoByOrderId = getMallURL() + "Order/GetSimpleProductInfoByOrderId";   //查询订单中商品信息

    /**
     * The H5 URL lookup has an _OLD mall form and a gateway form.
     */
    public final static String HTTP_GetH5UrlForApp_OLD = getMallURL() + "Common/GetH5UrlForApp";
    public final static String HTTP_GetH5UrlForApp = getMallURLJ() + "qpl-shop-app/netOffLine/common/getH5UrlForApp";

    /**
     * Non-final page path on the mall base. Unlike most mall-base fields it names an H5 page
     * rather than an API.
     */
    public static String HTTP_QR_PAY = getMallURL() + "Wx/pages/order/qrPay";   //扫码支付付款中h5

    /**
     * Startup ads page lookup in _OLD mall form and gateway form.
     */
    public final static String GetAppStartupAdsPage_OLD = getMallURL() + "HPResourceMarke/GetAppStartupAdsPage";   //获取启动图
    public final static String GetAppStartupAdsPage = getMallURLJ() + "qpl-shop-app/netOffLine/hPResourceMarke/getAppStartupAdsPage";   //获取启动图

    /**
     * Car-key search, add and delete are sibling mall-base CarParts paths with no gateway twins
     * here.
     */
    public final static  String SearchCarKeyForApp = getMallURL() + "CarParts/SearchCarKeyForApp";   //查询钥匙信息

    public final static  String AddCarKeyForApp = getMallURL() + "CarParts/AddCarKeyForApp";   //更新钥匙信息

    public final static  String DeleteCarKeyForApp = getMallURL() + "CarParts/DeleteCarKeyForApp";   //删除钥匙信息


    /**
     * The maintenance-tool banner, catalog and brand come from the resource service, while
     * products come from the product service.
     */
    public final static String GetMaintenanceToolBannerAsyncJ = getMallURLJ() + "qpl-resource-biz/forall/product/getMaintenanceToolBanner";   //获取机油banner
    public final static String GetMaintenanceToolCatalogAsyncJ = getMallURLJ() + "qpl-resource-biz/forall/product/getMaintenanceToolCatalog";   //获取机油类型
    public final static String GetMaintenanceToolProductAsyncJ = getMallURLJ() + "qpl-product/product/getMaintenanceToolProductAsync";   //获取机油产品
    public final static String GetMaintenanceToolBrandAsyncJ = getMallURLJ() + "qpl-resource-biz/forall/product/getMaintenanceToolBrand";   //获取机油品牌


    /**
     * Question types and paged question search each have an _OLD mall form and a gateway form.
     */
    public final static String GetQuestionType_OLD =  getMallURL() + "Common/GetQuestionType";   //获取问题类型
    public final static String GetQuestionType = getMallURLJ() + "qpl-shop-app/netOffLine/common/getQuestionType";   //获取问题类型
    public final static String SelectQuestionByPage_OLD = getMallURL() + "Question/SelectQuestionByPage";   //分页查询问题
    public final static String SelectQuestionByPage = getMallURLJ() + "qpl-shop-app/netOffLine/hPResourceMarke/selectQuestionByPage";   //分页查询问题


	//EPC接口
	public final static  String GetGroup = getMallURLJ() + "qpl-epc/epc/getGroup";         //获取分组信息
	public final static  String GetSubGroup = getMallURLJ() + "qpl-epc/epc/getSubgroup";         //获取子组信息
	public final static  String GetParts = getMallURLJ() + "qpl-epc/epc/getParts";        //获取零部件信息
	public final static  String findParts = getMallURLJ()+"qpl-epc/epc/findParts";          //获取零部件关联的数据
	public final static  String findPartsDetail = getMallURLJ()+"qpl-epc/epc/findPartsDetail";          //获取零部件详细信息
	public final static  String findApplicableModels = getMallURLJ()+"qpl-epc/epc/findApplicableModels";          //获取适用车辆信息
	public final static  String getDictionaryByTypeName = getMallURLJ()+"qpl-base-service/dictionary/getDictionaryByTypeName";          //获取API键值记录

	//推送服务系列
	public final static  String SaveDeviceToken = getMallURLJ()+"qpl-app-push/devicetoken/saveDeviceToken";          //保存Device和token信息

	//获取同义词关键字
	public final static  String getKeyWord = getMallURLJ()+"qpl-product/product/GetKeywordBySynonym";

	//支付前予校验
	public final static  String checkInventoryBeforePay = getMallURLJ()+"qpl-trade-shop/order/prePay/checkInventory";


	//获取token
	public final static  String getTokenByMergePayNo = getMallURLJ()+"qpl-trade-shop/pay/tokenQuery/queryTokenByOrderIds";


	//查询物流
	public final static String HTTP_URL_QueryDeliveryPackages = getMallURL()+"Order/QueryDeliveryPackages";   //  查询物流包裹基本信息

	/**
	 * The productPlus search and attribute endpoints run alongside the plain product search
	 * endpoints, under a different prefix in the same service.
	 */
	public final static String HTTP_SearchUserProductPlusJ  = getMallURLJ() +"qpl-product/productPlus/SearchUserProduct";     //搜索商品信息
	public final static String HTTP_getTireSizesJ  = getMallURLJ() +"qpl-product/productPlus/getTireSizes";     //轮胎规格列表
	public final static String HTTP_SearchAttrsPlusJ  = getMallURLJ() +"qpl-product/productPlus/SearchAttrsPlus";     //搜索属性展示列表
	public final static String HTTP_getSizeByUserProductIdBatch  = getMallURLJ() +"qpl-product/product/getSizeByUserProductIdBatch";     //获取轮胎规格

	/**
	 * Product replacement within the cart uses the generic cart route.
	 */
	public final static String HTTP_ReplaceUserProductForShoppingCartAsync  = getMallURLJ() +"qpl-cart/forAll/shoppingCartProduct/replaceShoppingCartProduct";     //批发站更换商品

    /**
     * Exchanges the login identity for a backend token via the gateway user service.
     */
    public final static String HTTP_URL_SAAS_TOKEN = getMallURLJ()+"qpl-user/user/getSaasLoginInfo";        // 登录id获取后台的Token

	// 新发票相关
	public final static String GET_INVOICE_DETAIL = getMallURLJ() +"qpl-finance/invoice/getInvoiceListNew"; 		// 获取开过的发票详情
	public final static String APPLY_INVOICE = getMallURLJ() +"qpl-trade-shop/invoice/apply/applyInvoice"; 			// 申请发票
	public final static String APPLY_INVOICE_NEW = getMallURLJ() + "qpl-trade-shop/invoice/apply/batchApplyInvoiceForApp"; // 批量申请发票
	public final static String GET_INVOICE_APPLY_DETAIL = getMallURLJ() + "qpl-trade-shop/invoice/invoiceInfo/queryInvoiceDetail"; // 获取发票申请的详情
	public final static String OCR_BIZ_LICENSE = getMallURLJ()+"qpl-trade-shop/invoice/invoiceTitle/ocrBizLicense"; // 识别营业执照
	public final static String GET_INVOICE_STORE_INFO = getMallURLJ()+"qpl-finance/applyInvoiceForAll/getUserInfoMsg"; // 查询店铺相关信息
	public final static String CHANGE_USER_INFO_TITAL = getMallURLJ()+"qpl-trade-shop/invoice/invoiceTitle/modifyShopInvoiceTitle"; // 修改发票
	/**
	 * Ends with a question mark, so upload parameters are appended straight after it.
	 */
	public final static String UPLOAD_CERTIFICATE_IMG = getMallURLJ() + "qpl-wh-wholesale/common/uploadImage?"; // 上传图例
	public final static String CHECK_USER_EDIT = getMallURLJ()+"qpl-trade-shop/invoice/invoiceTitle/checkShopEdit"; //检查用户是否可以编辑

	public final static String CANCEL_ORDER = getMallURLJ() + "qpl-trade-shop/aftersales/process/cancelOrder";
	// 到账付款
	public final static String QUERY_PAYMENT_AFTER_ARRIVAL_ORDER = getMallURLJ() +"qpl-trade-shop/bill/cashOnDeliveryBill/getShopBillOrderList";					// 查询到账付订单
	public final static String QUERY_SHOP_BILL_TRADER = getMallURLJ() +"qpl-trade-shop/bill/cashOnDeliveryBill/getShopBillTraderList";					// 查询店铺账单
	public final static String PAYMENT_AFTER_ARRIVAL_PAY = getMallURLJ() +"qpl-trade-shop/pay/tokenQuery/getNewTokenByOrderIds"; 						// 到账付支付还款
	public final static String PAYMENT_REMINDER = getMallURLJ() +"qpl-trade-shop/bill/cashOnDeliveryBill/repaymentReminder"; 				// 提醒还款
	public final static String QUERY_MONEY_RECEVING_CODE_LIST = getMallURLJ()+"qpl-trade-shop/bill/cashOnDeliveryBill/getCollectionCodeList";	// 查询收款码列表
	public final static String GET_PAY_IMG = getMallURLJ()+"qpl-trade-shop/bill/cashOnDeliveryBill/getPayImage"; // 查询还账的详情
	public final static String GET_QR_CODE_LIST = getMallURLJ()+"qpl-trade-shop/bill/cashOnDeliveryBill/getQrCodeList";	// 获取支付宝二维码
	// 订单系统
	public final static String GET_ORDER_LIST = getMallURLJ() + "qpl-order/orderSearchForBuyerAPP/searchOrderByPageForChainApp";
	public final static String QUERY_ORDER_DETAIL = getMallURLJ() + "qpl-order/orderSearchForBuyerAPP/getOrderDetailChainApp"; // 订单详情

	/**
	 * Common vehicle list lookup on the gateway base service.
	 */
	public final static String QUERY_PRODUCT_LIST_CAR_BRAND = getMallURLJ() + "qpl-base-service/vehicle/selectVehicleList";  // 获取通用车型

	/**
	 * The newer search, suggestion, category and brand endpoints run under a forapp or forall
	 * search route, separate from the older product search paths above.
	 */
	public final static String NEW_QUERY_PRODUCT_LIST = getMallURLJ() + "qpl-product/forapp/search/searchUserProduct";   // 搜索商品
	public final static String QUERY_PRODUCT_LIST_SUGGEST = getMallURLJ() + "qpl-product/forall/suggest/search";   // 搜索建议
	public final static String NEW_QUERY_PRODUCT_CATEGORY_LIST = getMallURLJ() + "qpl-product/forapp/search/searchUserProductCategory";   // 搜索分类
	public final static String NEW_QUERY_PRODUCT_BRAND_LIST = getMallURLJ() + "qpl-product/forapp/search/searchUserProductBrand";   // 搜索品牌

	/**
	 * Discount breakdown for the order confirmation page.
	 */
	public final static String ORDER_CONFIRM_PAGE_CONCESSIONAL_INFO = getMallURLJ() + "qpl-order/customerOrder/orderConfirmPageConcessionalInfo";     // 订单确定页面优惠明细
	public final static String HTTP_CLOSE_ACCOUNT = getMallURLJ() + "qpl-user/account/closeAccount";

	/**
	 * Verifies the company name and unified social credit code through the user service.
	 */
	public final static String CHECK_COMPANY_AND_BUSINESS_ID = getMallURLJ() + "qpl-user/company/userVerifyCompany";	// 校验企业、社会统一信用代码
	// 物流
	public final static String HTTP_QUERY_DELIVERY = getMallURLJ() + "qpl-trade-shop/delivery/logisticsDelivery/queryDeliveryPackageInfoByOrderNo";	// 获取物流包裹
	public final static String HTTP_QUERY_LOGISTICS = getMallURLJ() + "qpl-trade-shop/delivery/logisticsDelivery/queryLogisticsInfoByPackageIdAndPackageCompany";	// 获取物流信息
	public final static String HTTP_EXPRESS_LIST = getMallURLJ() +"qpl-trade-shop/invoice/invoiceInfo/queryExpressCompanyInfo";	// 获取物流公司信息
	public final static String HTTP_CHANGE_EXPRESS = getMallURLJ() + "qpl-finance/applyInvoiceForAll/editExpressCompanyInfo";	// 修改物流公司信息

	// MVP
	public final static String HTTP_GET_MVP_NAV_BOTTOM_INFO = getMallURLJ() + "qpl-resource-biz/forApp/grayscale/getBottomNavigation"; // 获取底部导航

	/**
	 * VIN recognition by text. HTTP_REG_VIN_IMAGE recognises it from a photo via the EPC service.
	 */
	public final static String getCarVehicleByVin = getMallURLJ() + "qpl-base-service/vehicle/getVehicleByVin";	// 通过VIN码识别车辆

	// 电子合同
	public final static String HTTP_CONTRACT_LIST = getMallURLJ() +"qpl-user/forapp/contract/getContractList";		// 获取电子合同
	public final static String HTTP_CONTRACT_DETAIL = getMallURLJ() +"qpl-user/forapp/contract/getContractDetails";	// 获取电子合同详情
	public final static String HTTP_CONTRACT_VERIFY_CODE = getMallURLJ()+"qpl-user/forapp/contract/sendVerificationCode"; // 获取电子合同验证码
	public final static String HTTP_CONTRACT_SIGN = getMallURLJ()+"qpl-user/forapp/contract/signContract";			// 电子合同签署

	/**
	 * Order status counts for the trade-shop service.
	 */
	public final static String HTTP_POST_ORDER_NUM = getMallURLJ()+"qpl-trade-shop/order/analysis/orderStatusCountMetric";			// 订单数量
	public final static String HTTP_INVOICE_DETAIL = getMallURLJ()+"qpl-trade-shop/invoice/invoiceTitle/queryShopInvoiceTitle";	// 发票详情
	public final static String HTTP_SAVE_COMMON_INVOICE = getMallURLJ()+"qpl-finance/forall/userInvoice/saveUserGeneralInvoice";	//保存普通发票
	public final static String HTTP_SAVE_VAT_INVOICE = getMallURLJ()+"qpl-finance//forall/userInvoice/saveUserVatInvoice";	//保存增值发票
	public final static String HTTP_INVOICE_TIPS = getMallURLJ()+"qpl-trade-shop/invoice/invoiceTitle/queryInvoiceTips";  // 查询发票详情提示
	public final static String HTTP_REG_VIN_IMAGE = getMallURLJ()+"qpl-epc/epcv2/picOcrToVin"; // 拍照识别VIN码
	public final static String HTTP_ACCOUNT_INFO = getMallURLJ() + "qpl-user/forapp/identity/getIdentityDetail"; // 获取身份详情
	public final static String HTTP_getParticipatedActivityList = getMallURLJ() + "qpl-shop-app/rebate/rebateServiceApi/getParticipatedActivityList"; // 获取参与的活动列表
	public final static String HTTP_getShopCanApplyInvoiceType = getMallURLJ() + "qpl-trade-shop/invoice/apply/queryShopCanApplyInvoiceType"; // 获取发票类型
	public final static String HTTP_getApplyInvoiceMaxSize = getMallURLJ() + "qpl-trade-shop/invoice/apply/queryApplyInvoiceMaxSize";  // 获取申明最大值
	/**
	 * The identity, role, employee, shop-choice and registration endpoints below use user-service
	 * forapp routes. The shop register, certify and detail endpoints use the shop-app service.
	 */
	public final static String HTTP_ACCOUNT_INFO_BY_ID = getMallURLJ() + "qpl-user/forapp/identity/getDetailById";
	public final static String HTTP_QUERY_ROLE_LIST = getMallURLJ() + "qpl-user/forapp/role/employRoleList";
	public final static String HTTP_GET_EMPLOYEE_LIST = getMallURLJ() + "qpl-user/forapp/employ/getEmployList";
	public final static String HTTP_GET_STORE_LIST = getMallURLJ() + "qpl-user/forall/loginShop/getQplShops";
	public final static String HTTP_CHOOSE_STORE = getMallURLJ() + "qpl-user/forall/loginShop/choiceShop";
	public final static String HTTP_ADD_EMPLOYEE = getMallURLJ() + "qpl-user/forapp/employ/addEmployInfo";
	public final static String HTTP_EDIT_EMPLOYEE = getMallURLJ() + "qpl-user/forapp/employ/editEmployInfo";
	public final static String HTTP_RESOURCES_ROLE = getMallURLJ() + "qpl-user/forapp/role/getEmployAllRole";
	public final static String HTTP_UPDATE_SHOP_LAT_LON = getMallURLJ() + "qpl-user/forapp/shop/updateShopLonLat";
	public final static String HTTP_USER_REGISTER = getMallURLJ() + "qpl-user/forapp/identity/register";
	public final static String HTTP_SHOP_REGISTER = getMallURLJ() + "qpl-shop-app/shop/registerV3";
	public final static String HTTP_SHOP_CERTIFIED = getMallURLJ() + "qpl-shop-app/shop/certifiedV3";
	public final static String HTTP_UPDATE_SHOP_IMAGE = getMallURLJ() + "qpl-user/forapp/shop/saveShopImage";
	/**
	 * Same gateway path as HTTP_URL_GetUserInfoByIdJ.
	 */
	public final static String HTTP_SHOP_DETAIL = getMallURLJ() + "qpl-shop-app/shop/getByIdV3";
	/**
	 * The refactored order list and detail use the trade-shop order query prefix, separate from
	 * GET_ORDER_LIST and QUERY_ORDER_DETAIL above.
	 */
	public final static String HTTP_ORDER_LIST = getMallURLJ() + "qpl-trade-shop/order/query/appOrderList";
	public final static String QUERY_REFACTOR_ORDER_DETAIL = getMallURLJ() + "qpl-trade-shop/order/query/appOrderDetail";
	public final static String HTTP_IS_HAVE_EX_ORDER_BY_ORDER_NO = getMallURLJ() + "qpl-trade-shop/order/query/isHaveExOrderByOrderNo";
	/**
	 * Same gateway path as HTTP_URL_ConfirmReceived.
	 */
	public final static String HTTP_CONFIRM_RECEIVED = getMallURLJ() + "qpl-trade-shop/order/receive";
	public final static String HTTP_ADD_COMMENT = getMallURLJ() + "qpl-order/comment/addComment";
	public final static String QUERY_ORDER_PRDUCT_LIST = getMallURLJ() +"qpl-trade-shop/order/query/appOrderProductList";
	public final static String QUERY_PRODUCT_BY_SKU_ID = getMallURLJ() + "qpl-shop-app/product/productServiceApi/getSameSpecificationBySkuId";

	/*************  MVP *****************/
    public static final String QUERY_SEND_TYPE = getMallURLJ() + "qpl-trade-shop/cart/fulfillment/sendtype";
	/**
	 * The MVP cart calls in this block, for delivery timing, adding items and changing the
	 * fulfilment send type, share the trade-shop cart prefix.
	 */
	public final static String QUERY_DELIVERY_INFO = getMallURLJ() + "qpl-trade-shop/cart/delivery/aging";	// 查询配送时效
	public final static String ADD_TO_SHOPPING_CART = getMallURLJ() + "qpl-trade-shop/cart/add";
	public final static String MODIFY_SHOPPING_CART_PRODUCT = getMallURLJ() + "qpl-trade-shop/cart/delivery/modifyDeliveryFulfillmentSendType";


	/**
     * 购物车相关的接口
     */
    public final static String HTTP_URL_AddComment = getMallURLJ() + "qpl-shop-app/netOffLine/comment/addComment"; // 评价商品
    /**
     * The newer cart list, price recalculation, update, delete and count endpoints use the
     * trade-shop cart prefix, separate from the older qpl-cart endpoints.
     */
    public final static String HTTP_URL_CART_LIST = getMallURLJ() + "qpl-trade-shop/cart/list"; // 查询购物车商品列表
    public final static String HTTP_URL_CALC_PRODUCT_PRICE = getMallURLJ() + "qpl-trade-shop/cart/calcProductPriceForApp"; // 重新计算商品价格
    public final static String HTTP_URL_SHOPPING_CART_UPDATE = getMallURLJ() + "qpl-trade-shop/cart/update"; // 修改商品数量
	public final static String HTTP_URL_SHOPPING_CART_DEL = getMallURLJ() + "qpl-trade-shop/cart/del"; // 删除购物车商品
	public final static String HTTP_URL_SHOPPING_CART_PRODUCT_NUM = getMallURLJ() + "qpl-trade-shop/cart/count"; // 购物车商品数量

	/**
	 * Cart and shop coupons come from the shop-app coupon service, while claiming a coupon uses
	 * the separate coupon service.
	 */
	public final static String HTTP_URL_SHOPPING_CART_COUPON_LIST = getMallURLJ() + "qpl-shop-app/coupon/couponServiceApi/getBusinessCouponsByTraderId"; // 获取购物车所有优惠券/获取门店门店优惠券
	public final static String HTTP_URL_COUPON_LIST_BY_PRODUCT_ID = getMallURLJ()+ "qpl-shop-app/coupon/couponServiceApi/getBusinessCouponsByProductId";  // 根据商品信息获取 商品的优惠券
	public final static String HTTP_URL_SHOPPING_CART_LED_COUPON = getMallURLJ() + "qpl-coupon/userCoupon/ledCoupon"; // 领取优惠券


	/**
	 * Order confirmation details and delivery timing come before submission, which posts to the
	 * app submit route.
	 */
	public final static String HTTP_URL_ORDER_CONFIRM = getMallURLJ() + "qpl-trade-shop/order/confirm/detailForApp"; // 订单确定详情页
	public final static String HTTP_URL_ORDER_CONFIRM_DELIVER_AGING = getMallURLJ() + "qpl-trade-shop/order/confirm/getDeliveryAging"; // 获取商品配货时效

	public final static String HTTP_URL_ORDER_YLB_rebate_info = getMallURLJ() + "qpl-trade-shop/order/confirm/rebate/info";// 获取返利信息

	public final static String HTTP_URL_ORDER_CONFIRM_SUBMIT = getMallURLJ() + "qpl-trade-shop/order/app/submit"; // 提交订单

	/**
	 * A third address family on the shop-app service, besides the user-service J endpoints and the
	 * mobile-base endpoint.
	 */
	public final static String HTTP_URL_GET_ADDRESS_LIST = getMallURLJ() + "qpl-shop-app/shop/address/getList"; // 获取地址列表
	public final static String HTTP_URL_DEL_ADDRESS = getMallURLJ() + "qpl-shop-app/shop/address/delete"; // 删除收货地址
	public final static String HTTP_URL_ADDRESS_DEFAULT = getMallURLJ() + "qpl-shop-app/shop/address/setDefault"; // 设置默认地址
	public final static String HTTP_URL_ADDRESS_UPDATE = getMallURLJ() + "qpl-shop-app/shop/address/update"; // 更新地址
	public final static String HTTP_URL_ADDRESS_ADD = getMallURLJ() + "qpl-shop-app/shop/address/addV1"; // 添加地址
	public final static String HTTP_URL_GET_ADDRESS = getMallURLJ() + "qpl-shop-app/shop/address/getAddressByUid"; // 获取地址
	public final static String HTTP_URL_GET_DEFAULT_ADDRESS = getMallURLJ() + "qpl-shop-app/shop/address/getShopDefaultAddress"; // 获取默认地址
	public final static String HTTP_URL_CHECK_ADDRESS_ACTIVE = getMallURLJ() + "qpl-shop-app/shop/address/checkActive"; // 地址是否Active
	/**
	 * Verification codes come from the auth service, and password login goes through the
	 * auth-center service.
	 */
	public final static String HTTP_URL_GET_VERIFY_CODE = getMallURLJ() + "qpl-auth/verifyCode/getVerifyCode"; // 获取验证码
	public final static String HTTP_URL_VERIFY_PASSWORD_LOGIN = getMallURLJ() + "qpl-auth-center/forall/login/loginByPwd"; // 密码登录

	/**
	 * Shop search by keyword through the shop-app trader service.
	 */
	public final static String HTTP_URL_SearchTraderJ = getMallURLJ() +  "qpl-shop-app/trader/traderServiceApi/searchTraderInfoBySearchWord"; 			  // 搜索门店

	/**
	 * Reads Constants.environment on every call and compares it by reference against four enum
	 * constants. A match returns that environment's mall host with a trailing slash, so callers
	 * append paths without a leading slash.
	 */
	public static String getMallURL(){
		if (Constants.environment == Constants.Environment.OFFICIALLY) {
			//生产环境
			return "https://mall.shop-main.example/";
		} else if (Constants.environment == Constants.Environment.WORK) {
			//开发环境
			return "https://mall.group-dev.example/";
		} else if(Constants.environment == Constants.Environment.UT){
			//UT环境
			return "https://mallut.shop-main.example/";
		} else if(Constants.environment == Constants.Environment.TUHUTEST){
			//测试环境
			return "https://mall.group-test.example/";
		}
		// Reached when the environment matches none of the four, including null. Fields built from
		// this then hold only their relative path.
		return "";
	}

	/**
	 * Same branching as getMallURL, but returns the API gateway hosts that most endpoint fields
	 * are built on. Each host ends with a slash.
	 */
	public static String getMallURLJ(){
		if (Constants.environment == Constants.Environment.OFFICIALLY) {
			//生产环境
			return "https://gateway.shop-main.example/";
		} else if (Constants.environment == Constants.Environment.WORK) {
			//开发环境
			return "https://gateway.group-dev.example/";
		} else if(Constants.environment == Constants.Environment.UT){
			//UT环境
			return "https://gatewayut.group-main.example/";
		} else if(Constants.environment == Constants.Environment.TUHUTEST){
			//测试环境
			return "https://gateway.group-test.example/";
		}
		// Unmatched or null environment yields an empty base. For example, HTTP_Logout-style
		// concatenation would then produce only the bare service path.
		return "";
	}

	/**
	 * Builds a new list on each call, so a caller can modify its copy without affecting others.
	 * The contents are fixed three production H5 hosts, including both schemes for the same mobile
	 * host, regardless of environment.
	 */
	public static List<String> getH5Host() {
		List<String> list = new ArrayList<>();
		list.add("https://m.shop-main.example/");
		list.add("http://m.shop-main.example/");
		list.add("https://a.shop-main.example/");

		return list;
	}

	/**
	 * Picks the inquiry-detail H5 host per environment into a local variable, which the final else
	 * fills with the production host. The result is therefore never empty.
	 */
	public static String getInquiryOrderDetailH5Host() {
        String host = "";
		if (Constants.environment == Constants.Environment.OFFICIALLY) {
			//生产环境
			host = "https://a.shop-main.example/";
		} else if (Constants.environment == Constants.Environment.WORK) {
			//开发环境
			host = "https://a.group-dev.example/";
		} else if(Constants.environment == Constants.Environment.UT){
			//UT环境
			host = "https://a-ut.shop-main.example/";
		} else if(Constants.environment == Constants.Environment.TUHUTEST){
			//测试环境
			host = "https://a.group-test.example/";
		} else {
            // An unmatched or null environment falls back to production here, unlike getMallURL,
            // which yields an empty string.
            host = "https://a.shop-main.example/";
        }

        return host;
	}

	/**
	 * Payment base host per environment. The test and development branches return plain http,
	 * while production and UT use https.
	 */
	public static String getPayURL(){
		if (Constants.environment == Constants.Environment.OFFICIALLY) {
			//生产环境
			return "https://pay.shop-main.example/";
		} else if (Constants.environment == Constants.Environment.TUHUTEST) {
			//测试环境
			return "http://pay.group-test.example/";
		} else if (Constants.environment == Constants.Environment.WORK){
			//开发环境
			return "http://pay.group-dev.example/";
		} else if (Constants.environment == Constants.Environment.UT){
			//UT环境
			return "https://payut.shop-main.example/";
		}
		// Empty result for an unmatched or null environment, so fields built with getPayURL become
		// relative paths.
		return "";
	}

    /**
     * Chooses a mobile host from the environment passed in rather than from Constants.environment.
     * URL_TEST uses this to pin the development host.
     */
    public static String getMobileURL(Constants.Environment environment){
	    if(environment == Constants.Environment.OFFICIALLY){
            //生产环境
            return "https://mobileapi.shop-main.example/";
	    }else if(environment == Constants.Environment.TUHUTEST){
            //测试环境
	        return "https://mobileapi.group-test.example/";
        }else if(environment == Constants.Environment.UT){
            //UT环境
            return "https://mobileapiut.shop-main.example/";
        }else if(environment == Constants.Environment.WORK){
			//开发环境
			return "http://mobileapi.group-dev.example/";
		}else{
            // Any other value, including null, falls back to a legacy http host, so this method
            // never returns an empty string.
            return "http://mobileapi.shop-legacy.example/";
        }
	}

	/**
	 * Starts from the production shop gateway and overwrites it only for a recognised environment.
	 * An unmatched or null environment therefore gets production, never an empty string.
	 */
	public static String getShopWayURL(){
		String fasthu_test = "https://shop-gateway.group-main.example/";

		if (Constants.environment == Constants.Environment.OFFICIALLY) {
			//生产环境
			fasthu_test = "https://shop-gateway.group-main.example/";
		} else if (Constants.environment == Constants.Environment.TUHUTEST) {
			//测试环境
			fasthu_test = "https://shop-gateway.group-test.example/";
		} else if (Constants.environment == Constants.Environment.UT){
			//UT环境
			fasthu_test = "https://shop-gatewayut.group-main.example/";
		} else if (Constants.environment == Constants.Environment.WORK){
			//开发环境
			fasthu_test = "https://shop-gateway.group-dev.example/";
		}

		// Returned with a trailing slash so endpoint paths can be appended directly, as
		// HTTP_URL_FASTHU_upgrade does.
		return fasthu_test;
	}

	/**
	 * Same host selection and production default as getShopWayURL, but without the trailing slash,
	 * for callers that append a path starting with a slash themselves.
	 */
	public static String getShopWayURLWithoutLine() {
		String fasthu_test = "https://shop-gateway.group-main.example";

		if (Constants.environment == Constants.Environment.OFFICIALLY) {
			//生产环境
			fasthu_test = "https://shop-gateway.group-main.example";
		} else if (Constants.environment == Constants.Environment.TUHUTEST) {
			//测试环境
			fasthu_test = "https://shop-gateway.group-test.example";
		} else if (Constants.environment == Constants.Environment.UT){
			//UT环境
			fasthu_test = "https://shop-gatewayut.group-main.example";
		} else if (Constants.environment == Constants.Environment.WORK){
			//开发环境
			fasthu_test = "https://shop-gateway.group-dev.example";
		}

		return fasthu_test;
	}

    /**
     * Uses Constants.environment with exactly the same branches and hosts as the one-argument
     * overload. Calling this is equivalent to passing the current environment there.
     */
    public static String getMobileURL(){
        if(Constants.environment == Constants.Environment.OFFICIALLY){
            //生产环境
            return "https://mobileapi.shop-main.example/";
        }else if(Constants.environment == Constants.Environment.TUHUTEST){
            //测试环境
            return "https://mobileapi.group-test.example/";
        }else if(Constants.environment == Constants.Environment.UT){
            //UT环境
            return "https://mobileapiut.shop-main.example/";
        }else if(Constants.environment == Constants.Environment.WORK){
			//开发环境
			return "http://mobileapi.group-dev.example/";
		}else{
            // Unmatched or null environment falls back to the legacy http mobile host, so fields
            // on this base stay absolute.
            return "http://mobileapi.shop-legacy.example/";
        }
    }

	/**
	 * Returns the complete delivery H5 page URL, including its hash route, for the current
	 * environment. It is read on each call, not cached.
	 */
	public static String getSpeedDatingMVPUrl() {
		if (Constants.environment == Constants.Environment.OFFICIALLY) {
			//生产环境
			return "https://fed.shop-main.example/qpl-fed/delivery/index.html#/goodList";
		} else if (Constants.environment == Constants.Environment.WORK) {
			//开发环境
			return "https://fed.group-dev.example/qpl-fed/delivery/index.html#/goodList";
		} else if(Constants.environment == Constants.Environment.UT){
			//UT环境
			return "https://fedut.shop-main.example/qpl-fed/delivery/index.html#/goodList";
		} else if(Constants.environment == Constants.Environment.TUHUTEST){
			//测试环境
			return "https://fed.group-test.example/qpl-fed/delivery/index.html#/goodList";
		}
		// Unmatched or null environment falls back to the production page.
		return "https://fed.shop-main.example/qpl-fed/delivery/index.html#/goodList";
	}

	/**
	 * Returns the full map page URL, including its hash route, for the current environment on each
	 * call.
	 */
	public static String getTMSMapUrl() {
		if (Constants.environment == Constants.Environment.OFFICIALLY) {
			//生产环境
			return "https://tms.group-main.example/#/tmsmap";
		} else if (Constants.environment == Constants.Environment.WORK) {
			//开发环境
			return "https://tms.group-dev-cn.example/#/tmsmap";
		} else if(Constants.environment == Constants.Environment.UT){
			//UT环境
			return "https://tmsut.group-main.example/#/tmsmap";
		} else if(Constants.environment == Constants.Environment.TUHUTEST){
			//测试环境
			return "https://tms.group-test.example/#/tmsmap";
		}

		// Unmatched or null environment falls back to the production map page.
		return "https://tms.group-main.example/#/tmsmap";
	}

}
