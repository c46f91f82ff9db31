/*
 * Robolectric tests of the order screens against StubServer's seed. Each test gets a reset
 * Backend, a signed-in user with customer type 1, app status 2 and the release chat host. tearDown
 * undoes the chat SDK's init flag, the users, the app status and Constants.locationBean. The tests
 * cover the order list and its tab actions, the order detail (buy again, chat, an unknown order),
 * package tracking, the recreated tracking page, the after-sale summary, rating with an album
 * photo, the payment countdown and a new intent. They share the helpers at the end: await advances
 * the main looper until a condition holds, row and column reach ListView rows past the pull
 * header, text and buttons read views, and started turns the next started intent into a built
 * activity.
 */
package com.lanrevik.renvara.activity_mycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.tuhukefu.KeFuClient;
import com.android.tuhukefu.bean.KeFuParams;
import com.android.tuhukefu.ui.TuHuKeFuLoginActivity;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.fragment.DeliverOrderInfoWrapperFragment;
import com.lanrevik.renvara.model.deliver.DeliveryDataWrapper;
import com.lanrevik.renvara.model.deliver.DeliveryInfo;
import com.lanrevik.renvara.model.deliver.PackageInfo;
import com.lanrevik.renvara.activity_shopping_cart.ShoppingCartActivity;
import com.lanrevik.renvara.activity_shopping_cart.ShoppingCartTest;
import com.lanrevik.renvara.model.LocationBean;
import com.lanrevik.renvara.start.StartChain;
import com.lanrevik.renvara.start.Tap;
import com.lanrevik.renvara.utils.AppUtil;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.AppStatusUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.Backend;
import server.StubServer;

/** The order screens against the stand-in server, signed in as the seed's shop owner (shop 10001). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OrderScreensTest {
    /**
     * The test Application that setUp signs in on; intents started from the application context
     * are read back from it.
     */
    private Application app;
    /**
     * The Backend that reset returns; tests query it with find and table to check what the screens
     * wrote to the server.
     */
    private Backend server;
    /**
     * Saved before any test runs, because the buy-again test replaces Constants.locationBean
     * through AppUtil.resetLocationBeanByUserAddress; tearDown puts it back.
     */
    private LocationBean location;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start().reset();
        location = Constants.locationBean;
        app = RuntimeEnvironment.getApplication();
        StartChain.signIn(app);
        // Set on the signed-in user before any screen is built, so every screen sees customer type
        // "1".
        LesvinAppApplication.getUsers().setCustomerType("1");
        // the splash has run in this process, as on the way to the mine tab
        AppStatusUtil.getInstance().setAppStatus(2);
        // Sets the chat client's host before the chat test starts the chat SDK.
        KeFuClient.getInstance().setHost(KeFuClient.HOST.RELEASE);
    }

    @After
    public void tearDown() throws Exception {
        // a chat brought the chat SDKs up on this test's Application: the next one brings them up again
        java.lang.reflect.Field init = KeFuClient.class.getDeclaredField("isInit");
        // isInit is private, so it must be made accessible; it is reset after every test, whether
        // or not a chat ran.
        init.setAccessible(true);
        init.set(KeFuClient.getInstance(), false);
        LesvinAppApplication.setUsers(null);
        AppStatusUtil.getInstance().setAppStatus(-1);
        // Restores the location saved in setUp.
        Constants.locationBean = location;
    }

    /** The mine tab's "all orders" opens the list; tabs filter it; receive, cancel and pay act on a row. */
    @Test
    public void orderListFiltersByStatusAndActsOnARow() throws Exception {
        // orderState 0 opens the list on the tab with every order.
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class,
                new Intent(app, OrderListActivity.class).putExtra("orderState", 0)).setup().get();
        ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView) list.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // The adapter counts the pull header plus the five seed orders of this user.
        await(() -> rows.getAdapter().getCount() == 1 + 5);
        assertEquals(List.of("待付款", "待付款", "待发货", "待收货", "已完成"), column(rows, R.id.tv_statues));
        assertEquals("龙华汽配城旗舰店", text(row(rows, 0), R.id.tv_shopname));

        // to receive: one order; confirming receipt moves it out of the tab
        Tap.tap(list.findViewById(R.id.tv_tobetoken));
        // The tab with orders to receive holds one order, plus the header.
        await(() -> rows.getAdapter().getCount() == 1 + 1);
        assertEquals(List.of("查看物流", "确认收货"), buttons(row(rows, 0)));
        Tap.tap(button(row(rows, 0), "查看物流"));
        // started builds the logistics screen from the intent, and its uid extra must be that
        // order's number.
        assertEquals("Q2026120804", started(list, DeliveryInfoListActivity.class).getIntent().getStringExtra("uid"));
        Tap.tap(button(row(rows, 0), "确认收货"));
        await(() -> "订单完成".equals(ShadowToast.getTextOfLatestToast()));
        // After receipt is confirmed, the tab has no rows left, so the empty view shows; on the
        // server the order's status becomes 8.
        assertEquals(View.VISIBLE, list.findViewById(R.id.no_linear_lay).getVisibility());
        assertEquals(8, server.find("orders", "orderNo", "Q2026120804").get("orderStatus").getAsInt());

        // to pay: the first order is short of stock, the second goes to the cashier, then is cancelled with a reason
        Tap.tap(list.findViewById(R.id.tv_tobepayed));
        // The tab with orders to pay holds two orders.
        await(() -> rows.getAdapter().getCount() == 1 + 2);
        // Row 1 is taken first: paying it opens a dialog that lists the product short of stock,
        // and OK closes it.
        Tap.tap(button(row(rows, 1), "去支付"));
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog shortOf = ShadowDialog.getLatestDialog();
        // text on a RecyclerView lays it out and reads its first child, so this is the first
        // product short of stock.
        assertEquals("1、博世机油滤清器 0986AF0063", text(((RecyclerView) shortOf.findViewById(R.id.stock_lv)), R.id.name_tv));
        Tap.tap(shortOf.findViewById(R.id.ok_btn));

        Tap.tap(button(row(rows, 0), "去支付"));
        Intent[] cashier = new Intent[1];
        // The one-element array lets the lambda keep the intent it takes from the queue, because
        // each getNextStartedActivity call removes that intent.
        await(() -> (cashier[0] = shadowOf(list).getNextStartedActivity()) != null);
        assertEquals("tuhu.paysdk.h5act", cashier[0].getAction());
        // The cashier gets its amount as a string in the "data" bundle.
        assertEquals("320.00", cashier[0].getBundleExtra("data").getString("totalPrice"));

        Tap.tap(button(row(rows, 0), "取消订单"));
        // Waits until the fragment tagged "PickPart" exists and has a view, since the reasons are
        // read from that view.
        DialogFragment reasons = awaitDialog(list, "PickPart");
        RecyclerView reasonList = reasons.getView().findViewById(R.id.recycleview);
        assertEquals("不想买了", text(reasonList, R.id.tv_reason));
        assertEquals(View.VISIBLE, reasons.getView().findViewById(R.id.tv_link_order_notice).getVisibility());
        // The third reason (index 2) is picked, and the server's cancelDesc must then match it.
        Tap.tap(reasonList.getChildAt(2));
        Tap.tap(reasons.getView().findViewById(R.id.tv_sure_cancel));
        await(() -> "订单已取消".equals(ShadowToast.getTextOfLatestToast()));
        // One order is left to pay, plus the header.
        assertEquals(1 + 1, rows.getAdapter().getCount());
        // Cancelling sets the order's status on the server to 7, and cancelDesc keeps the reason
        // picked.
        assertEquals(7, server.find("orders", "orderNo", "Q2026121601").get("orderStatus").getAsInt());
        assertEquals("重复下单", server.find("orders", "orderNo", "Q2026121601").get("cancelDesc").getAsString());
    }

    /** A row of the list opens the order's detail; buy again, chat with the seller; an unknown number is told. */
    @Test
    public void orderDetailShowsTheOrderBuysAgainAndChatsWithTheSeller() throws Exception {
        // orderState 4 opens the tab of finished orders, which holds one in the seed.
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class,
                new Intent(app, OrderListActivity.class).putExtra("orderState", 4)).setup().get();
        ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView) list.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        await(() -> rows.getAdapter().getCount() == 1 + 1);
        // Position 1 is the first order, because position 0 is the pull header.
        Tap.tapItem(rows, 1);
        OrderDetailActivity2 detail = (OrderDetailActivity2) started(list, OrderDetailActivity2.class);
        // contentEquals compares the view's CharSequence with the string without turning it into a
        // String first.
        await(() -> "已完成".contentEquals(((TextView) detail.findViewById(R.id.tv_order_status)).getText()));
        assertEquals("订单号：Q2026120505", text(detail.getWindow().getDecorView(), R.id.tv_order_num));
        assertEquals("王师傅", text(detail.getWindow().getDecorView(), R.id.tv_addressNmae));
        assertEquals("上海市 上海市 黄浦区 中山东一路1号", text(detail.getWindow().getDecorView(), R.id.tv_address));
        assertEquals("美孚1号 0W-40 4L", text(detail.findViewById(R.id.linear_product_list), R.id.tv_ProductName));
        assertEquals("￥398.00", text(detail.getWindow().getDecorView(), R.id.tv_actual_price));
        assertEquals("顺丰速运", text(detail.getWindow().getDecorView(), R.id.tv_logistics_company));
        // buttons lists only visible buttons, so hidden actions are not compared.
        assertEquals(List.of("再次购买", "申请售后", "评价"), buttons(detail.getWindow().getDecorView()));

        Tap.tap(button(detail.getWindow().getDecorView(), "再次购买"));
        // After the toast, the detail sends the user home with content key "002".
        await(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        Intent home = shadowOf(detail).getNextStartedActivity();
        assertEquals("002", home.getStringExtra("contentkey"));
        // Buy again wrote the product into the server's carts table with a count of 1.
        assertEquals(1, server.find("carts", "userProductId", "1002").get("productCount").getAsInt());
        // the cart shows it, in the seller's oil promotion
        AppUtil.resetLocationBeanByUserAddress(app, ShoppingCartTest.shopAddress());
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        RecyclerView cartRows = cart.findViewById(R.id.rv_list);
        // The cart holds ten rows, and row 5 ends with the product just added.
        await(() -> cartRows.getAdapter() != null && cartRows.getAdapter().getItemCount() == 10);
        assertTrue(((TextView) ShoppingCartTest.row(cartRows, 5).findViewById(R.id.tv_product)).getText().toString().endsWith("美孚1号 0W-40 4L"));

        Tap.tap(detail.findViewById(R.id.online_customer));
        Intent[] chat = new Intent[1];
        // The chat is started from the application context, so the app's queue is read. Each poll
        // removes one intent, and any intent for another class is passed over until the chat login
        // screen's intent comes.
        await(() -> (chat[0] = shadowOf(app).getNextStartedActivity()) != null && TuHuKeFuLoginActivity.class.getName().equals(chat[0].getComponent().getClassName()));
        assertTrue(((KeFuParams) chat[0].getSerializableExtra("params")).getChatinfoId().contains("Q2026120505"));

        // a link to an order (app entry key 015) opens its detail
        com.lanrevik.renvara.model.FastEntry link = new com.lanrevik.renvara.model.FastEntry();
        link.setContentType("8");
        link.setContentKey("015");
        link.setUID("Q0000000000");
        // Routed from the list with a null third argument; the detail then shows the error in its
        // top strip.
        com.lanrevik.renvara.roter_serviceimpl.RouterNumberToRoute.turn(list, link, null);
        Activity unknown = started(list, OrderDetailActivity2.class);
        await(() -> "订单不存在: Q0000000000".equals(topLine(unknown)));
    }

    /** A shipped order's packages with their products and routes; an order not shipped yet has none. */
    @Test
    public void trackingShowsEachPackageAndItsRoute() throws Exception {
        // a self-run seller's order, as the list's logistics() opens it
        DeliverListInfoV2 packages = Robolectric.buildActivity(DeliverListInfoV2.class, new Intent(app, DeliverListInfoV2.class)
                .putExtra("ThOrderNo", "F2026120804").putExtra("orderNo", "Q2026120804")).setup().get();
        ListView rows = packages.findViewById(R.id.lv);
        // The order has two packages, and the first package's row is read before it is expanded.
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        View first = rows.getChildAt(0);
        assertEquals("SF1300000001", text(first, R.id.tv_track_num));
        assertEquals("博世前刹车片 0986AB1234", text(first, R.id.tv_product_name));
        assertEquals("x1", text(first, R.id.tv_product_num));
        // Tapping the arrow expands the route; afterwards the row is read again from the list
        // rather than from first.
        Tap.tap(first.findViewById(R.id.ll_arrow_container));
        await(() -> rows.getChildAt(0).findViewById(R.id.ll_detail).getVisibility() == View.VISIBLE);
        ViewGroup route = rows.getChildAt(0).findViewById(R.id.ll_detail);
        // The step of the courier delivering comes before the step of the parcel being collected,
        // so the newest step is on top.
        assertTrue(texts(route).indexOf("快件派送中，派件员 张三 13900000000") < texts(route).indexOf("顺丰速运 已收取快件"));
        Tap.tap(rows.getChildAt(0).findViewById(R.id.tv_track));
        // The track button opens a page whose url ends with the order number given to the screen,
        // prefixed "TH".
        assertTrue(shadowOf(packages).getNextStartedActivity().getStringExtra("url").endsWith("?tuhuOrderNo=THF2026120804"));

        // An empty ThOrderNo and an order not yet shipped give no packages, so the no-data view
        // shows.
        DeliverListInfoV2 none = Robolectric.buildActivity(DeliverListInfoV2.class, new Intent(app, DeliverListInfoV2.class)
                .putExtra("ThOrderNo", "").putExtra("orderNo", "Q2026121003")).setup().get();
        await(() -> none.findViewById(R.id.no_data_view).getVisibility() == View.VISIBLE);

        // another seller's order, by order number: its packages, then one package's route
        DeliveryInfoListActivity list = Robolectric.buildActivity(DeliveryInfoListActivity.class,
                new Intent(app, DeliveryInfoListActivity.class).putExtra("uid", "Q2026120505")).setup().get();
        ListView packageRows = list.findViewById(R.id.lv_delivery);
        // The other seller's order has one package row in the list.
        await(() -> packageRows.getAdapter() != null && packageRows.getChildCount() == 1);
        assertEquals("物流公司:顺丰速运", text(packageRows.getChildAt(0), R.id.tv_DeliveryComp));
        Tap.tapItem(packageRows, 0);
        // Tapping the package opens the step list, built by started from the intent.
        DeliverListInfo steps = (DeliverListInfo) started(list, DeliverListInfo.class);
        ListView stepRows = steps.findViewById(R.id.list);
        await(() -> stepRows.getChildCount() == 2);
        assertEquals("已签收，签收人 王师傅", text(stepRows.getChildAt(0), R.id.txt_date_content));
        // Row 1 shows the time of the first stored route; with two steps, the list shows them in
        // the reverse of their stored order.
        assertEquals(server.find("orders", "orderNo", "Q2026120505").getAsJsonArray("deliveries").get(0).getAsJsonObject()
                .getAsJsonArray("routes").get(0).getAsJsonObject().get("time").getAsString(), text(stepRows.getChildAt(1), R.id.txt_date_time));

        DeliveryInfoListActivity unknown = Robolectric.buildActivity(DeliveryInfoListActivity.class,
                new Intent(app, DeliveryInfoListActivity.class).putExtra("uid", "Q0000000000")).setup().get();
        // An unknown order number shows the logistics message view instead of packages.
        await(() -> unknown.findViewById(R.id.tv_logistics).getVisibility() == View.VISIBLE);
    }

    /**
     * The tracking screen's page by order (its wrapper fragment, shown as the screen's own method shows it, with the
     * screen's order list): a package's items take the height they need; recreated, the page shows the order once.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void packagesByOrderFitTheirItemsAndShowOnceWhenRecreated() throws Exception {
        // The order data is built by hand: one order with one parcel, whose package list is a list
        // of lists holding one item.
        PackageInfo item = new PackageInfo();
        item.setName("博世前刹车片 0986AB1234");
        item.setNum("1");
        DeliveryInfo parcel = new DeliveryInfo();
        parcel.setDeliverCompanyName("顺丰速运");
        parcel.setDeliveryCode("SF1300000001");
        parcel.setPackageInfoList(List.of(List.of(item)));
        DeliveryDataWrapper order = new DeliveryDataWrapper();
        order.setThOrderNo("THF2026120804");
        order.setDeliveryInfoList(List.of(parcel));
        Intent intent = new Intent(app, DeliverListInfoV2.class).putExtra("ThOrderNo", "F2026120804").putExtra("orderNo", "Q2026120804");
        ActivityController<DeliverListInfoV2> screen = Robolectric.buildActivity(DeliverListInfoV2.class, intent).setup();
        // The fields and method are private, so reflection sets the orders and a new wrapper
        // fragment, then shows it as the screen would.
        ReflectionHelpers.setField(screen.get(), "deliveryDataWrapperList", List.of(order));
        ReflectionHelpers.setField(screen.get(), "deliverInfoByOrderFragment", DeliverOrderInfoWrapperFragment.newInstance());
        ReflectionHelpers.callInstanceMethod(screen.get(), "showDeliverInfoByOrderFragment");
        await(() -> screen.get().findViewById(R.id.fl_order_content) != null);
        ViewGroup content = screen.get().findViewById(R.id.fl_order_content);
        // The content holds one fragment view, and its list holds two children; the items view
        // sits in child 1.
        await(() -> content.getChildCount() == 1 && ((ListView) content.findViewById(R.id.lv)).getChildCount() == 1 + 1);
        View items = ((ListView) content.findViewById(R.id.lv)).getChildAt(1).findViewById(R.id.items_view);
        int shown = items.getHeight();
        // Measuring at the current width with an unspecified height gives the height the items
        // need; equal heights mean they are shown in full.
        items.measure(View.MeasureSpec.makeMeasureSpec(items.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(items.getMeasuredHeight(), shown);

        // recreated (a system setting changed) with the same orders
        Bundle saved = new Bundle();
        // State is saved before the old screen is torn down, in the order the platform uses when
        // an activity is recreated.
        screen.saveInstanceState(saved).pause().stop().destroy();
        ActivityController<DeliverListInfoV2> again = Robolectric.buildActivity(DeliverListInfoV2.class, intent).create(saved);
        // The orders are set after create and before start, so the restored screen has data when
        // it shows it.
        ReflectionHelpers.setField(again.get(), "deliveryDataWrapperList", List.of(order));
        again.start().restoreInstanceState(saved).postCreate(saved).resume().visible();
        // Runs the work posted on the main looper, so any fragment added twice would already be
        // attached.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one child means the restored fragment and a newly shown one were not both added.
        assertEquals(1, ((ViewGroup) again.get().findViewById(R.id.fl_order_content)).getChildCount());
    }

    /** The invoicing page's after-sale summary lists the shop's finished returns with their oil and non-oil refunds. */
    @Test
    public void afterSaleSummaryListsTheShopsFinishedReturns() throws Exception {
        // The summary gets its amount and count from the extras; the count shows as "1单".
        AfterSaleDetailActivity summary = Robolectric.buildActivity(AfterSaleDetailActivity.class, new Intent(app, AfterSaleDetailActivity.class)
                .putExtra("ORDER_AMOUNT", "0.00").putExtra("ORDER_COUNT", 1)).setup().get();
        ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView) summary.findViewById(R.id.xListView)).getRefreshableView();
        // The adapter reaches three entries, the pull header among them; row 0 is the shop's one
        // finished return.
        await(() -> rows.getAdapter().getCount() == 1 + 1 + 1);
        View row = row(rows, 0);
        assertEquals("Q2026120505", text(row, R.id.tv_order_no));
        assertEquals("AS2026120701", text(row, R.id.tv_after_sale_no));
        assertEquals("龙华汽配城旗舰店", text(row, R.id.tv_trader));
        assertEquals("398.00", text(row, R.id.tv_after_sale_amount));
        // The whole refund counts as oil, so the non-oil amount is zero.
        assertEquals("¥398.00", text(row, R.id.tv_oil_amount));
        assertEquals("¥0.00", text(row, R.id.tv_not_oil_amount));
        assertEquals("1单", text(summary.getWindow().getDecorView(), R.id.tv_count));
    }

    /** A finished order's "rate" opens the rating page; stars, a tag, a text and a photo from the album are submitted; an unfinished order is told. */
    @Test
    public void ratingAFinishedOrder() throws Exception {
        OrderDetailActivity2 detail = Robolectric.buildActivity(OrderDetailActivity2.class,
                new Intent(app, OrderDetailActivity2.class).putExtra("orderNo", "Q2026120505")).setup().get();
        // The detail's buttons load with the order, so the rate button is awaited before it is
        // tapped.
        await(() -> buttons(detail.getWindow().getDecorView()).contains("评价"));
        Tap.tap(button(detail.getWindow().getDecorView(), "评价"));
        OrderCommentActivity rate = (OrderCommentActivity) started(detail, OrderCommentActivity.class);
        RecyclerView rows = rate.findViewById(R.id.rlv_writeorder_comment);
        // Two rows: the product with the goods-quality rating first, then the logistics rating.
        await(() -> rows.getChildCount() == 2 && "商品质量".equals(text(rows.getChildAt(0), R.id.tv_dimensionName)));
        View product = rows.getChildAt(0);
        assertEquals("美孚1号 0W-40 4L", text(product, R.id.tv_goodsname));
        assertEquals("物流服务", text(rows.getChildAt(1), R.id.tv_bottom_dimensio));
        // Tapping child 2 of the rating bar, the third star, sets the rating text and shows the
        // tags.
        Tap.tap(((ViewGroup) product.findViewById(R.id.rating_order)).getChildAt(2));
        assertEquals("一般", text(product, R.id.textView));
        ViewGroup tags = product.findViewById(R.id.ll_order_description);
        assertEquals(View.VISIBLE, tags.getVisibility());
        assertEquals(List.of("正品", "包装破损"), texts(tags));
        ((android.widget.EditText) product.findViewById(R.id.et_commentcontent)).setText("外包装有破损");
        // a photo from the album (the device's newest image) goes up with the rating
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The photo file is created in the app's files directory; Album's cursor reports its path
        // and size.
        Album.photo = new java.io.File(app.getFilesDir(), "DCIM/damaged.jpg");
        Album.photo.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(Album.photo)) {
            // A real 64 by 48 JPEG is written, so the file the upload reads is a decodable image.
            android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Registers Album under the media store's authority, so the screen's image query is
        // answered by it.
        Robolectric.setupContentProvider(Album.class, android.provider.MediaStore.AUTHORITY);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        android.widget.GridView photos = product.findViewById(R.id.gridview);
        // Tapping the first grid cell opens a chooser; idling the looper shows it before its
        // button is looked up by text.
        Tap.tap(photos.getChildAt(0).findViewById(R.id.iv_comment));
        shadowOf(Looper.getMainLooper()).idle();
        View albumButton = byText(rate.getWindow().getDecorView(), "打开相册");
        Tap.tap(albumButton);
        // After the photo is picked, the grid counts two cells, the photo and one more.
        await(() -> photos.getAdapter().getCount() == 2);
        Tap.tap(rate.findViewById(R.id.btn_submitcomment));
        await(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(rate.isFinishing());
        // The server keeps one uploaded image, and its url ends in .jpg.
        assertEquals(1, server.table("uploadedImages").size());
        assertTrue(server.table("uploadedImages").get(0).get("url").getAsString().endsWith(".jpg"));
        // the rating is kept: the product's comment with its photo, and the order counts as rated
        com.google.gson.JsonObject kept = server.find("productComments", "DimensionUID", "D-GOODS");
        assertEquals("1002", kept.get("UserProductId").getAsString());
        assertEquals(1, kept.getAsJsonArray("Images").size());
        assertTrue(server.find("orders", "orderNo", "Q2026120505").has("commented"));

        // An order that is not finished cannot be rated, and the screen says so in its top strip.
        OrderCommentActivity early = Robolectric.buildActivity(OrderCommentActivity.class, new Intent(app, OrderCommentActivity.class)
                .putExtra("OrderNo", "Q2026121003").putExtra("TraderUID", "20001").putExtra("ShopName", "龙华汽配城旗舰店")).setup().get();
        await(() -> "订单完成后才能评价".equals(topLine(early)));
    }

    /** An unpaid order's detail counts down to its payment deadline; coming back to it keeps one countdown, the earlier one stopped. */
    @Test
    public void anUnpaidOrdersCountdownRunsOnceAfterComingBack() throws Exception {
        org.robolectric.android.controller.ActivityController<OrderDetailActivity2> screen = Robolectric.buildActivity(OrderDetailActivity2.class,
                new Intent(app, OrderDetailActivity2.class).putExtra("orderNo", "Q2026121601")).setup();
        OrderDetailActivity2 detail = screen.get();
        // Waits until the countdown has started and the deadline text is shown.
        await(() -> detail.disposable != null && text(detail.getWindow().getDecorView(), R.id.tv_validateTime).endsWith("后支付将关闭"));
        io.reactivex.disposables.Disposable first = detail.disposable;
        // Pausing and resuming makes the screen start a new countdown.
        screen.pause().resume();
        // The check compares references, so it passes only once a different Disposable is stored.
        await(() -> detail.disposable != first);
        assertTrue(first.isDisposed());
        assertFalse(detail.disposable.isDisposed());
    }

    /** The detail brought back with another order's number shows that order. */
    @Test
    public void aNewIntentShowsItsOrder() throws Exception {
        ActivityController<OrderDetailActivity2> screen = Robolectric.buildActivity(OrderDetailActivity2.class,
                new Intent(app, OrderDetailActivity2.class).putExtra("orderNo", "Q2026120505")).setup();
        await(() -> "订单号：Q2026120505".equals(text(screen.get().getWindow().getDecorView(), R.id.tv_order_num)));
        // newIntent delivers a second order number to the same activity, and the page must switch
        // to that order.
        screen.newIntent(new Intent(app, OrderDetailActivity2.class).putExtra("orderNo", "Q2026121601"));
        await(() -> "订单号：Q2026121601".equals(text(screen.get().getWindow().getDecorView(), R.id.tv_order_num)));
    }

    // ---------------------------------------------------------------- helpers

    /** The device's media store holding one image, the file given. */
    public static class Album extends android.content.ContentProvider {
        /**
         * Static, so the test can set the file the provider reports; Robolectric creates the
         * provider instance itself.
         */
        static java.io.File photo;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor takes the caller's projection, and MatrixCursor.addRow throws unless the
            // projection has exactly four columns; the row gives id, path, size and MIME type in
            // that order.
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(projection);
            cursor.addRow(new Object[]{1, photo.getAbsolutePath(), photo.length(), "image/jpeg"});
            return cursor;
        }

        /**
         * The provider serves queries only; the other operations change nothing.
         */
        @Override public String getType(android.net.Uri uri) { return null; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(android.net.Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
    }

    /** The first view under parent showing that text. */
    static View byText(View parent, String text) {
        // Depth-first and in child order, so the first match in layout order wins; a view whose
        // text differs but has no children ends the branch.
        if (parent instanceof TextView && text.contentEquals(((TextView) parent).getText())) return parent;
        if (parent instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) parent).getChildCount(); i++) {
                View found = byText(((ViewGroup) parent).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        // Null when no view under parent shows the text.
        return null;
    }

    /** Every text under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A TextView adds its own text first, then a ViewGroup adds its children's texts, so the
        // list follows a depth-first walk.
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked once first, so a condition already met costs no looper time.
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 300 && !met; i++) {
            // Each round moves the main looper's clock on by 100 ms and runs what falls due; the
            // 20 ms real sleep lets background threads answer. After 300 rounds, 30 s of looper
            // time, the test fails.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            met = condition.getAsBoolean();
        }
        assertTrue("timed out", met);
    }

    /** The message strip a screen shows at its top, or null. */
    public static String topLine(Activity activity) {
        // Null when the screen has no such strip.
        TextView line = activity.getWindow().getDecorView().findViewById(R.id.request_timeout);
        return line == null ? null : line.getText().toString();
    }

    public static DialogFragment awaitDialog(FragmentActivity activity, String tag) throws InterruptedException {
        // The one-element array lets the lambda keep the fragment it finds.
        DialogFragment[] dialog = new DialogFragment[1];
        await(() -> {
            dialog[0] = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
            // The view is required too, because callers read the dialog's content from getView.
            return dialog[0] != null && dialog[0].getView() != null;
        });
        return dialog[0];
    }

    /** The on-screen view of data row i (the list's first row is the pull header). */
    public static View row(ListView list, int i) {
        // The list is scrolled to index i + 1 to skip the pull header, and the looper is idled so
        // it lays out.
        list.setSelection(i + 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Child indexes count from the first visible position: for i = 4 with first visible 3, the
        // row is child 2.
        View row = list.getChildAt(i + 1 - list.getFirstVisiblePosition());
        assertNotNull("row " + i, row);
        return row;
    }

    public static List<String> column(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        // The loop runs to count - 1 because the count includes the pull header; each row is
        // scrolled into view by row.
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++) texts.add(text(row(list, i), id));
        return texts;
    }

    public static String text(View parent, int id) {
        if (parent instanceof RecyclerView) {
            RecyclerView recycler = (RecyclerView) parent;
            // The RecyclerView is measured and laid out at 720 by 1280, so it has created its
            // children; only child 0 is read.
            recycler.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
            recycler.layout(0, 0, 720, 1280);
            parent = recycler.getChildAt(0);
        }
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The texts of the visible action buttons of an order row or page, left to right. */
    public static List<String> buttons(View parent) {
        // The action bar is the child with id linearlayout; hidden buttons are left out.
        ViewGroup bar = parent.findViewById(R.id.linearlayout);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i).getVisibility() == View.VISIBLE) texts.add(((TextView) bar.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    public static void tap(View parent, String button) {
        // Finds the visible button by its text and clicks it directly, without going through Tap.
        button(parent, button).performClick();
    }

    /** The visible action button of an order row or page that reads the given word. */
    static TextView button(View parent, String button) {
        ViewGroup bar = parent.findViewById(R.id.linearlayout);
        for (int i = 0; i < bar.getChildCount(); i++) {
            TextView b = (TextView) bar.getChildAt(i);
            if (b.getVisibility() == View.VISIBLE && button.contentEquals(b.getText())) return b;
        }
        // The failure lists the visible buttons, so a missing action shows what was there instead.
        throw new AssertionError("no button " + button + " in " + buttons(parent));
    }

    public static Activity started(Activity from, Class<?> screen) throws InterruptedException {
        Intent[] next = new Intent[1];
        // The intent queue is polled until one appears; it must be for the given screen.
        await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        // The screen is built from the very intent that was started, so it sees the same extras.
        return Robolectric.buildActivity(screen.asSubclass(Activity.class), next[0]).setup().get();
    }
}
