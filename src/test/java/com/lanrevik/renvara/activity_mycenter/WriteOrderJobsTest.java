package com.lanrevik.renvara.activity_mycenter;

import static com.lanrevik.renvara.activity_shopping_cart.ShoppingCartTest.started;
import static com.lanrevik.renvara.activity_shopping_cart.ShoppingCartTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_search.FastEntryActivity;
import com.lanrevik.renvara.activity_shopping_cart.ShoppingCartTest;
import com.lanrevik.renvara.hybrid.api.CommonH5JsApi;
import com.lanrevik.renvara.activity_shoppingcar.ShoppingCarActivity;
import com.lanrevik.renvara.model.LocationBean;
import com.lanrevik.renvara.start.StartChain;
import com.lanrevik.renvara.start.Tap;
import com.lanrevik.renvara.utils.AppUtil;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.SingleOnClickListener;
import com.lanrevik.renvara.utils.UIUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.Backend;
import server.StubServer;

/** The legacy order forms, as the legacy cart's settle and an H5 page's bridge open them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WriteOrderJobsTest {
    private LocationBean location;
    private Backend server;

    @Before
    public void signIn() throws Exception {
        server = StubServer.start().reset();
        location = Constants.locationBean;
        StartChain.signIn(RuntimeEnvironment.getApplication());
        AppUtil.resetLocationBeanByUserAddress(RuntimeEnvironment.getApplication(), ShoppingCartTest.shopAddress());
    }

    @After
    public void restore() {
        Constants.locationBean = location;
        LesvinAppApplication.setUsers(null);
        waitOutTheClickGuards();
    }

    /** Taps are taken again once a second has passed since the last one anywhere (two guards): the user waits. */
    static void waitOutTheClickGuards() {
        ReflectionHelpers.setStaticField(UIUtils.class, "lastClickTime", 0L);
        ReflectionHelpers.setStaticField(SingleOnClickListener.class, "lastClickTime", 0L);
    }

    static View child(ExpandableListView list, int group, int child) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        return adapter.getChildView(group, child, child == adapter.getChildrenCount(group) - 1, null, list);
    }

    /** The row (group, child) as the list shows it on the screen, scrolled to as a user does. */
    static View shown(ExpandableListView list, int group, int child) {
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.setSelection(flat);
        // the list shows again once the loading cover of the last tap is gone
        until(() -> Tap.isOnScreen(list));
        Tap.assertShown(list);
        return list.getChildAt(flat - list.getFirstVisiblePosition());
    }

    static String text(TextView view) {
        return view.getText().toString();
    }

    /** The screen a started intent names, created as the system would, and its result handed back to the caller. */
    static <T extends android.app.Activity> T open(Intent intent, Class<T> type) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void handBack(android.app.Activity caller, Intent request, android.app.Activity picker) {
        shadowOf(caller).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * The data of the monitor event of that name that the app has tracked, once the analytics SDK has sent it to its
     * server: the stand-in's saEvents holds it, waited for up to 20 s. The app's track and the SDK's flush are tasks on
     * the SDK's task queue (TrackTaskManager), one for the JVM, and every app the JVM has started so far (one a test)
     * has an SDK instance of its own whose thread takes tasks from that queue: the tasks run in no set order, and a
     * flush can come to the SDK's worker before the track has stored the event (a task queued after the flush tells
     * nothing). The worker sends what is stored from its looper's thread, on a flush's message or one delayed by its
     * flush interval (15 s on the looper's clock), and its send returns once the stand-in has kept the events. So until
     * the stand-in has the event, a flush is asked for and the worker's looper run until it is idle.
     * The app tracks through SensorsDataAPI.sharedInstance(), the first of the instances the JVM's apps started (a map
     * keyed by context): the class runs in a JVM of its own (pom.xml), so that it is this app's.
     */
    private String monitored(String event) throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET, android.Manifest.permission.ACCESS_NETWORK_STATE);
        Object worker = ReflectionHelpers.getField(SensorsDataAPI.sharedInstance().getSAContextManager().getAnalyticsMessages(), "mWorker");
        org.robolectric.shadows.ShadowLooper workerLooper = shadowOf(ReflectionHelpers.<Handler>getField(worker, "mHandler").getLooper());
        String data = sent(event);
        for (long end = System.currentTimeMillis() + 20000; data == null && System.currentTimeMillis() < end; data = sent(event)) {
            com.dortemex.android.lib.track.THTrackSDK.getInstance().flush();
            Thread.sleep(20);
            workerLooper.idle();
        }
        assertNotNull("no " + event + " event sent", data);
        return data;
    }

    /** The data of the last app_monitor event of that name the stand-in has kept, or null. */
    private String sent(String event) {
        String data = null;
        for (JsonObject e : server.table("saEvents")) {
            JsonObject p = e.getAsJsonObject("properties");
            if (e.has("event") && "app_monitor".equals(e.get("event").getAsString()) && p.has("data") && event.equals(p.get("eventName").getAsString())) data = p.get("data").getAsString();
        }
        return data;
    }

    /** From the legacy cart: the chosen goods with their promotion, no coupon and then the shop's coupon, the order submitted and its detail. */
    @Test
    public void legacyCartGoodsAreOrderedWithTheirPromotionAndTheCouponChosen() throws Exception {
        // the legacy cart as the parts screens open it: the oil (2 x 268) and the filters (4 x 35) of the Longhua seller
        ShoppingCarActivity cart = Robolectric.buildActivity(ShoppingCarActivity.class, new Intent().putExtra("isMain", false)).setup().get();
        ExpandableListView list = ((PullToRefreshExpandableListView) cart.findViewById(R.id.expandableListView_shoppingcar)).getRefreshableView();
        until(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 3);
        Tap.tap(shown(list, 0, 0).findViewById(R.id.childCheckBox));
        until(() -> ((TextView) child(list, 0, 2).findViewById(R.id.tv_price)).getText().toString().contains("536.00"));
        Tap.tap(shown(list, 0, 1).findViewById(R.id.childCheckBox));
        until(() -> ((TextView) child(list, 0, 2).findViewById(R.id.tv_price)).getText().toString().contains("676.00"));
        Tap.tap(shown(list, 0, 2).findViewById(R.id.btn_jiesuan));
        Intent form = started(cart, WriteOrderNewActivity.class);

        // the shop's default address has no location yet: the order can't go there
        ActivityController<WriteOrderNewActivity> first = Robolectric.buildActivity(WriteOrderNewActivity.class, form).setup();
        WriteOrderNewActivity unlocated = first.get();
        until(() -> "龙华汽配城旗舰店".equals(text(unlocated.tv_head_shopname)) && text(unlocated.tv_TotalFinalPrice).length() > 0);
        assertEquals(View.VISIBLE, unlocated.ll_no_complete_hint.getVisibility());
        Tap.tap(unlocated.tv_submit);
        assertEquals("地址定位信息不完善，请编辑完善", ShadowToast.getTextOfLatestToast());
        first.pause().stop().destroy();

        // once the address is located on the map
        server.find("addresses", "id", "1").addProperty("latitude", "31.2397");
        server.find("addresses", "id", "1").addProperty("longitude", "121.4998");
        waitOutTheClickGuards();
        WriteOrderNewActivity order = open(form, WriteOrderNewActivity.class);
        until(() -> "龙华店满100减10".equals(text(order.tv_coupons)));
        // the page's two discount answers (before and after its coupon came) are in
        long settled = System.currentTimeMillis() + 500;
        until(() -> System.currentTimeMillis() > settled);
        assertEquals(View.GONE, order.ll_no_complete_hint.getVisibility());
        assertEquals("王师傅", text(order.tv_addressNmae));
        assertEquals("¥676.00", text(order.tv_productmoney));

        // no coupon: 676 of goods less the oil promotion (30); free freight above 299
        // the coupon row is in the form's footer: scrolled to as a user does
        ExpandableListView page = order.findViewById(R.id.list_view);
        page.setSelection(page.getCount() - 1);
        Tap.tap(order.relative_coupons, "龙华店满100减10");
        Intent choose = started(order, WriteOrderCouponsActivity.class);
        WriteOrderCouponsActivity coupons = open(choose, WriteOrderCouponsActivity.class);
        Tap.tap(coupons.findViewById(R.id.rl_coupons_use));
        handBack(order, choose, coupons);
        until(() -> "646.00".equals(text(order.tv_TotalFinalPrice)));
        // then the shop's coupon for 100 (10)
        page.setSelection(page.getCount() - 1);
        Tap.tap(order.relative_coupons);
        choose = started(order, WriteOrderCouponsActivity.class);
        coupons = open(choose, WriteOrderCouponsActivity.class);
        RecyclerView couponRows = coupons.findViewById(R.id.recyclerView_coupons);
        assertEquals(1, couponRows.getAdapter().getItemCount());
        Tap.tap(couponRows.getLayoutManager().findViewByPosition(0));
        handBack(order, choose, coupons);
        until(() -> "636.00".equals(text(order.tv_TotalFinalPrice)));
        assertEquals("龙华店满100减10", text(order.tv_coupons));
        assertEquals("-¥40.00", text(order.tv_coupon));

        // submitted: handed to the cashier, kept unpaid in the order list, the goods leave the cart
        waitOutTheClickGuards();
        Tap.tap(order.tv_submit);
        Intent[] cashier = new Intent[1];
        until(() -> {
            Intent next = shadowOf(order).getNextStartedActivity();
            if (next != null && "tuhu.paysdk.h5act".equals(next.getAction())) cashier[0] = next;
            return cashier[0] != null;
        });
        assertEquals("636.00", cashier[0].getBundleExtra("data").getString("totalPrice"));
        JsonObject placed = server.find("payOrders", "amount", "636.0");
        assertEquals("unpaid", placed.get("status").getAsString());
        assertEquals(1, server.find("orders", "orderNo", placed.get("orderNo").getAsString()).get("orderStatus").getAsInt());
        assertEquals("used", server.find("userCoupons", "userCouponId", "UC1").get("status").getAsString());
        assertNull(server.find("carts", "cartId", "1"));
        assertNull(server.find("carts", "cartId", "2"));

        OrderListActivity unpaid = open(new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class).putExtra("orderState", 1), OrderListActivity.class);
        ListView orders = ((com.handmark.pulltorefresh.library.PullToRefreshListView) unpaid.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        OrderScreensTest.await(() -> orders.getAdapter().getCount() == 1 + 3);
        assertEquals("共6件商品，", OrderScreensTest.text(OrderScreensTest.row(orders, 0), R.id.tv_productCount));
        assertTrue(OrderScreensTest.text(OrderScreensTest.row(orders, 0), R.id.tv_TotalListPrice).contains("636"));

        // its detail: the promotion and the coupon it was priced with
        Tap.tapItem(orders, 1);
        OrderDetailActivity2 detail = (OrderDetailActivity2) OrderScreensTest.started(unpaid, OrderDetailActivity2.class);
        OrderScreensTest.await(() -> "-¥10.00".equals(OrderScreensTest.text(detail.getWindow().getDecorView(), R.id.tv_coupon)));
        assertTrue(OrderScreensTest.texts(detail.findViewById(R.id.activity_list)).contains("机油满500减30"));
    }

    /** Goods the shop's coupon pays for in full: the order is told to need no payment, and the submit's loading cover is gone. */
    @Test
    public void anOrderTheCouponPaysInFullNeedsNoPayment() throws Exception {
        server.find("addresses", "id", "1").addProperty("latitude", "31.2397");
        server.find("addresses", "id", "1").addProperty("longitude", "121.4998");
        server.find("coupons", "uid", "C103").addProperty("amount", 1000);
        ShoppingCarActivity cart = Robolectric.buildActivity(ShoppingCarActivity.class, new Intent().putExtra("isMain", false)).setup().get();
        ExpandableListView list = ((PullToRefreshExpandableListView) cart.findViewById(R.id.expandableListView_shoppingcar)).getRefreshableView();
        until(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 3);
        Tap.tap(shown(list, 0, 0).findViewById(R.id.childCheckBox));
        until(() -> ((TextView) child(list, 0, 2).findViewById(R.id.tv_price)).getText().toString().contains("536.00"));
        Tap.tap(shown(list, 0, 2).findViewById(R.id.btn_jiesuan));
        WriteOrderNewActivity order = open(started(cart, WriteOrderNewActivity.class), WriteOrderNewActivity.class);
        until(() -> "龙华店满100减10".equals(text(order.tv_coupons)));
        long settled = System.currentTimeMillis() + 500;
        until(() -> System.currentTimeMillis() > settled);
        waitOutTheClickGuards();
        Tap.tap(order.tv_submit);
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg) != null
                && "订单已提交，无需支付".equals(text((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg))));
        until(() -> order.getSupportFragmentManager().findFragmentByTag("loading") == null);
    }

    /** From an H5 page: its bridge opens the MVP order form for the shop's business address; the goods are ordered to the cashier. */
    @Test
    public void anH5PageOrdersItsGoodsToTheShopsBusinessAddress() throws Exception {
        FastEntryActivity web = open(new Intent(RuntimeEnvironment.getApplication(), FastEntryActivity.class)
                .putExtra("url", "https://m.shop-main.example/h5/mvp.html"), FastEntryActivity.class);
        CommonH5JsApi page = (CommonH5JsApi) shadowOf((android.webkit.WebView) web.getWebView().getView()).getJavascriptInterface("android");
        page.route("{\"callback\":\"onOrder\",\"params\":{\"url\":\"qpl://orderConfirm\",\"data\":{\"businessType\":\"MVP\",\"traderId\":\"20001\","
                + "\"warehouseId\":\"W20001\",\"products\":[{\"userProductId\":\"1003\",\"quantity\":2,\"price\":\"35.00\",\"vehicleName\":\"大众朗逸\","
                + "\"salesName\":\"2020款 1.5L\"}]}}}");
        Intent form = started(web, WriteOrderNewMVPActivity.class);
        WriteOrderNewMVPActivity order = open(form, WriteOrderNewMVPActivity.class);
        // 70 of goods, under the shop's coupon for 100, and the seller's freight of 10 below 299
        until(() -> "80.00".equals(text(order.tv_TotalFinalPrice)));
        View header = order.tv_head_shopname.getRootView();
        assertEquals("龙华汽配城旗舰店", text(order.tv_head_shopname));
        assertEquals("适配车型：大众朗逸 2020款 1.5L", text(header.findViewById(R.id.tv_car_type)));
        assertEquals("¥70.00", text(order.tv_productmoney));

        // the boss's name is needed
        EditText boss = header.findViewById(R.id.et_bossName);
        assertEquals("王师傅", boss.getText().toString());
        boss.setText("");
        Tap.tap(order.tv_submit);
        assertEquals("地址信息不完整，请编辑完善", ShadowToast.getTextOfLatestToast());
        boss.setText("王师傅");

        // an invoice without its own address: the business address has no id, so the invoice address is asked for
        ExpandableListView list = order.findViewById(R.id.list_view);
        list.setSelection(list.getCount() - 1);
        waitOutTheClickGuards();
        Tap.tap(order.relative_choosefapiao);
        Intent choose = started(order, ChooseInvoiceActivity.class);
        com.lanrevik.renvara.model.ZSFPBean invoice = new com.lanrevik.renvara.model.ZSFPBean();
        invoice.setInvoiceType("1");
        invoice.setTitle("龙华汽配城");
        shadowOf(order).receiveResult(choose, 1001, new Intent().putExtra("is_select", "2").putExtra("ZSFPBean", invoice));
        waitOutTheClickGuards();
        Tap.tap(order.tv_submit);
        assertEquals("请选择发票地址", ShadowToast.getTextOfLatestToast());
        shadowOf(order).receiveResult(choose, 1001, new Intent().putExtra("is_select", "1"));

        // the filters run short meanwhile: the submit is refused and the monitor event carries the server's message
        JsonObject filters = server.find("products", "id", "1003");
        com.google.gson.JsonElement stock = filters.get("stock");
        filters.addProperty("stock", 1);
        waitOutTheClickGuards();
        Tap.tap(order.tv_submit);
        until(() -> "库存不足: 曼牌机油滤清器 W811/80".equals(OrderScreensTest.topLine(order)));
        assertEquals("库存不足: 曼牌机油滤清器 W811/80", monitored("submit_order"));
        filters.add("stock", stock);

        waitOutTheClickGuards();
        Tap.tap(order.tv_submit);
        Intent[] cashier = new Intent[1];
        until(() -> {
            Intent next = shadowOf(order).getNextStartedActivity();
            if (next != null && "tuhu.paysdk.h5act".equals(next.getAction())) cashier[0] = next;
            return cashier[0] != null;
        });
        assertEquals("80.00", cashier[0].getBundleExtra("data").getString("totalPrice"));
        JsonObject placed = server.find("payOrders", "amount", "80.0");
        assertEquals(1, server.find("orders", "orderNo", placed.get("orderNo").getAsString()).get("orderStatus").getAsInt());
        // the page's callback learns that its order was placed
        handBack(web, form, order);
        assertEquals("javascript:onOrder({\"data\":{\"submitOrderSuccess\":true}})",
                shadowOf((android.webkit.WebView) web.getWebView().getView()).getLastLoadedUrl());
    }
}
