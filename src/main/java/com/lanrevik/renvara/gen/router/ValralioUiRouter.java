/*
 * Registers the UI module's screens with the component router under the schema "valralio". initMap
 * fills two inherited maps. routerMapper ties each path string to the activity class it opens, and
 * routerInterceptors ties some of those same paths to a list of UriInterceptor objects, here
 * always a single new LoginInterceptor. Paths such as /LoginActivity, /BlankActivity, /qcode,
 * /SearchActivity and /vehicleSearch get a mapping but no interceptor list. The base class owns
 * both maps and decides when initMap runs and how a path is looked up.
 */
package com.lanrevik.renvara.gen.router;

import com.lanrarel.interceptor.UriInterceptor;
import com.lanrarel.router.BaseCompRouter;
import com.brivomex.LoginInterceptor;
import com.lanrevik.renvara.activity_address.ShippingAddressListActivity;
import com.lanrevik.renvara.activity_car.FirstChosenCarActivity;
import com.lanrevik.renvara.activity_inquiry.InquiryActivity;
import com.lanrevik.renvara.activity_inquiry.QuotePriceCenterActivity;
import com.lanrevik.renvara.activity_main.MainActivity;
import com.lanrevik.renvara.activity_main.MaintainDeviceActivity;
import com.lanrevik.renvara.activity_main.MessageCenterActivity;
import com.lanrevik.renvara.activity_mycenter.BusinessManagerListActivity;
import com.lanrevik.renvara.activity_mycenter.CollectShopNameActivity;
import com.lanrevik.renvara.activity_mycenter.CustomQuestionActivity;
import com.lanrevik.renvara.activity_mycenter.EmployeeManagementActivity;
import com.lanrevik.renvara.activity_mycenter.InvoiceCenterActivity;
import com.lanrevik.renvara.activity_mycenter.LineDirectActivity;
import com.lanrevik.renvara.activity_mycenter.LoginActivity;
import com.lanrevik.renvara.activity_mycenter.MoneyReceivingCodeRecordActivity;
import com.lanrevik.renvara.activity_mycenter.MyCouponsListActivity;
import com.lanrevik.renvara.activity_mycenter.OrderDetailActivity2;
import com.lanrevik.renvara.activity_mycenter.OrderListActivity;
import com.lanrevik.renvara.activity_mycenter.PaymentAfterArrivalOrderActivity;
import com.lanrevik.renvara.activity_mycenter.ShopCertificateActivity;
import com.lanrevik.renvara.activity_mycenter.ShopProductdetailListActivity;
import com.lanrevik.renvara.activity_search.BrandListActivityV2;
import com.kernal.smartvision.ocr.CameraActivity;
import com.lanrevik.renvara.activity_search.CaptureActivityNew;
import com.lanrevik.renvara.activity_search.ClipImageActivity;
import com.lanrevik.renvara.activity_search.FastEntryActivity;
import com.lanrevik.renvara.activity_search.MVPSearchVINSecondActivity;
import com.lanrevik.renvara.activity_search.ProductDetailActivity;
import com.lanrevik.renvara.activity_search.ProductListActivity;
import com.lanrevik.renvara.activity_search.SalessettledActivity;
import com.lanrevik.renvara.activity_search.SearchActivity2;
import com.lanrevik.renvara.activity_search.SearchKeywordDialogActivity;
import com.lanrevik.renvara.activity_search.SearchOEGoodsActivity;
import com.lanrevik.renvara.activity_search.SearchVINSecondActivity;
import com.lanrevik.renvara.activity_setting.FreeBackActivity;
import com.lanrevik.renvara.activity_shopping_cart.ShoppingCartActivity;
import com.lanrevik.renvara.contract.ContractListActivity;
import com.lanrevik.renvara.hybrid.EWActivity;
import com.lanrevik.renvara.roter_serviceimpl.BlankActivity;

import java.util.ArrayList;

/*
  UI模块路由。
 */
public class ValralioUiRouter extends BaseCompRouter {

    /**
     * Returns a fixed name. The paths added in initMap are plain slash paths with no schema of
     * their own, so this string is the only schema this router reports.
     */
    @Override
    public String getSchema() {
        return "valralio";
    }

    /**
     * Each route is a put into routerMapper, followed for guarded routes by a put into
     * routerInterceptors with the identical path string. The two keys must match letter for
     * letter, or the interceptor list would sit under a path that has no screen.
     */
    @Override
    public void initMap() {
        // Runs the base class's own setup before any entry below is added.
        super.initMap();

        // Keys are spelled inconsistently: some copy the class name (/MainActivity) and some do
        // not (/shopCartVc). A route's key therefore cannot be guessed from its class, and callers
        // must use the exact string put here.
        routerMapper.put("/shopCartVc", ShoppingCartActivity.class);//购物车
        // The double-brace form builds an anonymous ArrayList subclass for each route and adds one
        // fresh LoginInterceptor in its initializer. Because it is created inside an instance
        // method, each such list also holds a reference to this router.
        routerInterceptors.put("/shopCartVc", new ArrayList<UriInterceptor>() {{
            add(new LoginInterceptor());
        }});


        // No interceptor list is put for this path, so none of the interceptors registered in this
        // file stand in front of it.
        routerMapper.put("/BlankActivity", BlankActivity.class);//空白页

        routerMapper.put("/contractList", ContractListActivity.class);//合同中心列表
        routerInterceptors.put("/contractList", new ArrayList<UriInterceptor>() {{
            add(new LoginInterceptor());
        }});


        routerMapper.put("/inquiryCenter", QuotePriceCenterActivity.class);//询价中心
        routerInterceptors.put("/inquiryCenter", new ArrayList<UriInterceptor>() {{
            add(new LoginInterceptor());
        }});


        routerMapper.put("/inquiryVc", InquiryActivity.class);//询价单
        routerInterceptors.put("/inquiryVc", new ArrayList<UriInterceptor>() {{
            add(new LoginInterceptor());
        }});



        routerMapper.put("/businessesEntering", SalessettledActivity.class);//商家入驻
        routerInterceptors.put("/businessesEntering", new ArrayList<UriInterceptor>() {{
            add(new LoginInterceptor());
        }});


        // Unlike /mvpCarTypeConfigure and /carTypeConfigure below, this vehicle path is registered
        // without a LoginInterceptor.
        routerMapper.put("/vehicleSearch", SearchVINSecondActivity.class);//车辆查询



        routerMapper.put("/searchBrand", BrandListActivityV2.class);//品牌列表
        routerInterceptors.put("/searchBrand", new ArrayList<UriInterceptor>() {{
            add(new LoginInterceptor());
        }});


        routerMapper.put("/FastEntryActivity", FastEntryActivity.class);//快速录入 FastEntryActivity
        routerInterceptors.put("/FastEntryActivity", new ArrayList<UriInterceptor>() {{
            add(new LoginInterceptor());
        }});


        routerMapper.put("/ClipImageActivity", ClipImageActivity.class);//图片剪切  ClipImageActivity


        // This path and /carTypeConfigure carry the same label but open different screens:
        // MVPSearchVINSecondActivity here and FirstChosenCarActivity there. The path chosen
        // decides which one appears.
        routerMapper.put("/mvpCarTypeConfigure", MVPSearchVINSecondActivity.class);//车型配置 MVPSearchVINSecondActivity
        routerInterceptors.put("/mvpCarTypeConfigure", new ArrayList<UriInterceptor>() {{
            add(new LoginInterceptor());
        }});


        // The key does not follow the class: /userVehicle opens SearchOEGoodsActivity.
        routerMapper.put("/userVehicle", SearchOEGoodsActivity.class);//用车卡
        routerInterceptors.put("/userVehicle", new ArrayList<UriInterceptor>() {{
            add(new LoginInterceptor());
        }});


        routerMapper.put("/SearchKeywordDialogActivity", SearchKeywordDialogActivity.class);//关键字搜索 SearchKeywordDialogActivity
        routerInterceptors.put("/SearchKeywordDialogActivity", new ArrayList<UriInterceptor>() {{
            add(new LoginInterceptor());
        }});


        routerMapper.put("/goodsDetail", ProductDetailActivity.class);//商品详情
        routerInterceptors.put("/goodsDetail", new ArrayList<UriInterceptor>() {{
            add(new LoginInterceptor());
        }});


        // CameraActivity comes from the com.kernal.smartvision.ocr package rather than this app's
        // packages. Like /ClipImageActivity, it is mapped with no interceptor.
        routerMapper.put("/photorecognition", CameraActivity.class);//拍照识别 CameraActivity

        routerMapper.put("/carTypeConfigure", FirstChosenCarActivity.class);//车型配置 FirstChosenCarActivity
        routerInterceptors.put("/carTypeConfigure", new ArrayList<UriInterceptor>() {{
            add(new LoginInterceptor());
        }});


        routerMapper.put("/myManage", BusinessManagerListActivity.class);//商家管理 BusinessManagerListActivity
        routerInterceptors.put("/myManage", new ArrayList<UriInterceptor>() {{
            add(new LoginInterceptor());
        }});


        routerMapper.put("/offlineDelivery", LineDirectActivity.class);//线下直营
        routerInterceptors.put("/offlineDelivery", new ArrayList<UriInterceptor>() {{
            add(new LoginInterceptor());
        }});


        routerMapper.put("/PaymentAfterArrivalOrderActivity", PaymentAfterArrivalOrderActivity.class);//货到付款订单 PaymentAfterArrivalOrderActivity
        routerInterceptors.put("/PaymentAfterArrivalOrderActivity", new ArrayList<UriInterceptor>() {{
            add(new LoginInterceptor());
        }});


        routerMapper.put("/myOrderList", OrderListActivity.class);//订单列表 OrderListActivity
        routerInterceptors.put("/myOrderList", new ArrayList<UriInterceptor>() {{
            add(new LoginInterceptor());
        }});


        // The login screen has no LoginInterceptor attached, so no interceptor from this file
        // stands in front of it.
        routerMapper.put("/LoginActivity", LoginActivity.class);//登录 LoginActivity


        routerMapper.put("/orderDetail", OrderDetailActivity2.class);//订单详情 OrderDetailActivity2
        routerInterceptors.put("/orderDetail", new ArrayList<UriInterceptor>() {{
            add(new LoginInterceptor());
        }});


        // Despite the path name, /productList opens ShopProductdetailListActivity, while
        // ProductListActivity is reached through /filterVc further down.
        routerMapper.put("/productList", ShopProductdetailListActivity.class);//产品列表 ShopProductdetailListActivity


        routerMapper.put("/favoritesShop", CollectShopNameActivity.class);//收藏的商家 CollectShopNameActivity
        routerInterceptors.put("/favoritesShop", new ArrayList<UriInterceptor>() {{
            add(new LoginInterceptor());
        }});


        routerMapper.put("/MoneyReceivingCodeRecordActivity", MoneyReceivingCodeRecordActivity.class);//收款码记录列表 MoneyReceivingCodeRecordActivity
        routerInterceptors.put("/MoneyReceivingCodeRecordActivity", new ArrayList<UriInterceptor>() {{
            add(new LoginInterceptor());
        }});


        routerMapper.put("/coupon", MyCouponsListActivity.class);//我的优惠券List MyCouponsListActivity
        routerInterceptors.put("/coupon", new ArrayList<UriInterceptor>() {{
            add(new LoginInterceptor());
        }});


        // Mapped without an interceptor, as is /CustomQuestionActivity below.
        routerMapper.put("/ShopCertificateActivity", ShopCertificateActivity.class);//商家认证 ShopCertificateActivity

        // /selectOrder opens InvoiceCenterActivity; here too the key does not follow the class
        // name.
        routerMapper.put("/selectOrder", InvoiceCenterActivity.class);//发票中心 InvoiceCenterActivity
        routerInterceptors.put("/selectOrder", new ArrayList<UriInterceptor>() {{
            add(new LoginInterceptor());
        }});


        routerMapper.put("/CustomQuestionActivity", CustomQuestionActivity.class);//自定义问题 CustomQuestionActivity


        routerMapper.put("/myAddress", ShippingAddressListActivity.class);//配送地址列表 ShippingAddressListActivity
        routerInterceptors.put("/myAddress", new ArrayList<UriInterceptor>() {{
            add(new LoginInterceptor());
        }});


        routerMapper.put("/repairTools", MaintainDeviceActivity.class);//工具报修 MaintainDeviceActivity
        routerInterceptors.put("/repairTools", new ArrayList<UriInterceptor>() {{
            add(new LoginInterceptor());
        }});


        // The main screen is guarded by the same LoginInterceptor as most routes, unlike
        // /LoginActivity above.
        routerMapper.put("/MainActivity", MainActivity.class);//主页 MainActivity
        routerInterceptors.put("/MainActivity", new ArrayList<UriInterceptor>() {{
            add(new LoginInterceptor());
        }});


        routerMapper.put("/notiMessage", MessageCenterActivity.class);//消息中心 MessageCenterActivity
        routerInterceptors.put("/notiMessage", new ArrayList<UriInterceptor>() {{
            add(new LoginInterceptor());
        }});


        // /feedBack opens FreeBackActivity, so search for the class by that spelling rather than
        // by the path.
        routerMapper.put("/feedBack", FreeBackActivity.class);//意见反馈 FreeBackActivity
        routerInterceptors.put("/feedBack", new ArrayList<UriInterceptor>() {{
            add(new LoginInterceptor());
        }});


        // The generic page route is guarded like the others. Which page it shows is left to
        // EWActivity and is not set here.
        routerMapper.put("/ew_page", EWActivity.class);//网页 EWActivity
        routerInterceptors.put("/ew_page", new ArrayList<UriInterceptor>() {{
            add(new LoginInterceptor());
        }});


        // /qcode and /SearchActivity (which opens SearchActivity2) both get a mapping only, with
        // no interceptor list.
        routerMapper.put("/qcode", CaptureActivityNew.class);//二维码 CaptureActivityNew


        routerMapper.put("/filterVc", ProductListActivity.class);//商品列表 ProductListActivity
        routerInterceptors.put("/filterVc", new ArrayList<UriInterceptor>() {{
            add(new LoginInterceptor());
        }});


        routerMapper.put("/SearchActivity", SearchActivity2.class);//通用搜索 SearchActivity2


        routerMapper.put("/employeeList", EmployeeManagementActivity.class);//员工管理 EmployeeManagementActivity
        // Last entry. New guarded routes follow the same pair of puts: the mapping first, then an
        // interceptor list under the same key.
        routerInterceptors.put("/employeeList", new ArrayList<UriInterceptor>() {{
            add(new LoginInterceptor());
        }});

    }
}
