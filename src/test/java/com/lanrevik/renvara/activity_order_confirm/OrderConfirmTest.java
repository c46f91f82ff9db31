/*
 * Drives one order end to end on Robolectric against StubServer. Two goods ticked in the shopping
 * cart are carried by its pay button into the confirm page. There the total, the address link and
 * the coupon dialog are checked, and the order is submitted twice around a price change made in
 * the backend. The second submit's cashier intent is checked, then the backend tables it leaves,
 * then the unpaid order list and its detail page. signIn resets the server, saves
 * Constants.locationBean and replaces it with the shop's address; restore puts it back and signs
 * out, so this static state lasts only for one test.
 */
package com.lanrevik.renvara.activity_order_confirm;

import static com.lanrevik.renvara.activity_shopping_cart.ShoppingCartTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_address.ShippingAddressListActivity;
import com.lanrevik.renvara.activity_mycenter.OrderDetailActivity2;
import com.lanrevik.renvara.activity_mycenter.OrderListActivity;
import com.lanrevik.renvara.activity_mycenter.OrderScreensTest;
import com.lanrevik.renvara.activity_order_confirm.view.OrderConfirmCouponDialog;
import com.lanrevik.renvara.activity_shopping_cart.ShoppingCartActivity;
import com.lanrevik.renvara.activity_shopping_cart.ShoppingCartTest;
import com.lanrevik.renvara.model.LocationBean;
import com.lanrevik.renvara.start.StartChain;
import com.lanrevik.renvara.start.Tap;
import com.lanrevik.renvara.utils.AppUtil;
import com.lanrevik.renvara.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StubServer;

/** The goods chosen in the cart are confirmed with their promotion, coupon and delivery fee, and the order is submitted (again, when a price changed meanwhile) and handed to the cashier; it waits among the orders to pay. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OrderConfirmTest {
    /**
     * The delivery place found before the test, kept so restore can put the static
     * Constants.locationBean back.
     */
    private LocationBean location;

    @Before
    public void signIn() throws Exception {
        // Resets the backend tables first, so the cart rows, coupons and orders this test changes
        // start from the seed on every run.
        StubServer.start().reset();
        location = Constants.locationBean;
        StartChain.signIn(RuntimeEnvironment.getApplication());
        // Makes the shop's address the current delivery place for the cart and confirm pages built
        // below.
        AppUtil.resetLocationBeanByUserAddress(RuntimeEnvironment.getApplication(), ShoppingCartTest.shopAddress());
    }

    @After
    public void restore() {
        Constants.locationBean = location;
        LesvinAppApplication.setUsers(null);
    }

    @Test
    public void chosenGoodsAreConfirmedWithTheirDiscountsAndTheOrderGoesToTheCashier() throws Exception {
        FragmentActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        RecyclerView list = cart.findViewById(R.id.rv_list);
        // Waits until the cart adapter reports 9 items, so the rows tapped next exist.
        until(() -> list.getAdapter().getItemCount() == 9);
        Tap.tap(ShoppingCartTest.shownRow(list, 1).findViewById(R.id.cb_child));
        // Each tick is followed by a wait for the cart total: 140 after the first shown row, then
        // 646 once the fourth is ticked too, so each tick has reached the total before the next
        // one.
        until(() -> ShoppingCartTest.total(cart).contains("140"));
        Tap.tap(ShoppingCartTest.shownRow(list, 4).findViewById(R.id.cb_child));
        until(() -> ShoppingCartTest.total(cart).contains("646"));
        Tap.tap(cart.findViewById(R.id.ll_pay));

        // The confirm page is built from the intent that the cart's pay tap started, so it carries
        // the cart's chosen goods.
        FragmentActivity confirm = Robolectric.buildActivity(OrderConfirmActivity.class, ShoppingCartTest.started(cart, OrderConfirmActivity.class)).setup().get();
        TextView total = confirm.findViewById(R.id.tv_pay_total);
        // 676 of goods, less the oil promotion (30) and the shop's coupon for 100 (10); free freight above 299
        until(() -> total.getText().toString().contains("636"));
        assertEquals("龙华汽配城旗舰店", ((TextView) confirm.findViewById(R.id.tv_shop_name)).getText().toString());
        assertEquals("共6件 合计：", ((TextView) confirm.findViewById(R.id.tv_total_num)).getText().toString());
        // the address leads to choosing another one
        ShoppingCartTest.waitOutTheClickGuard();
        // Taps whichever view shows the address text, then expects the address list to be the
        // activity started.
        Tap.tap(confirm.getWindow().getDecorView(), ((TextView) confirm.findViewById(R.id.tv_address)).getText().toString());
        ShoppingCartTest.started(confirm, ShippingAddressListActivity.class);
        // the coupon row (below the goods, the page scrolled to it as a finger does) opens the shop's coupons: the chosen one unticked and ticked again
        View discounts = confirm.findViewById(R.id.ll_discount);
        ((ScrollView) confirm.findViewById(R.id.ll_container).getParent()).scrollTo(0, discounts.getTop());
        // Tapping the coupon text opens OrderConfirmCouponDialog, and its first row is the coupon
        // already chosen.
        Tap.tap(discounts, "龙华店满100减10");
        RecyclerView coupons = ShoppingCartTest.shown(confirm, OrderConfirmCouponDialog.class).getView().findViewById(R.id.rv_list);
        // Unticking the coupon drops its 10 off, so the total goes from 636 to 646; ticking it
        // again brings it back to 636.
        Tap.tap(ShoppingCartTest.shownRow(coupons, 0).findViewById(R.id.ll_cb_status));
        until(() -> total.getText().toString().contains("646"));
        Tap.tap(ShoppingCartTest.shownRow(coupons, 0).findViewById(R.id.ll_cb_status));
        until(() -> total.getText().toString().contains("636"));

        // the filters' price goes up meanwhile: the submit is refused and the page shows the new total
        StubServer.start().backend.find("products", "id", "1003").addProperty("price", 36.0);
        // Waits out the click guard before each submit, so a tap soon after the previous one is
        // not dropped.
        ShoppingCartTest.waitOutTheClickGuard();
        // This submit is refused because product 1003 now costs 36, and the wait passes once the
        // page shows the repriced total, 640 instead of 636.
        Tap.tap(confirm.findViewById(R.id.tv_submit));
        until(() -> total.getText().toString().contains("640"));

        ShoppingCartTest.waitOutTheClickGuard();
        Tap.tap(confirm.findViewById(R.id.tv_submit));
        // A one-slot array lets the lambda hand the matching intent out, since a lambda cannot
        // assign a local variable.
        Intent[] opened = new Intent[1];
        until(() -> {
            // Each call takes one started intent off the queue. Intents without the cashier action
            // are dropped, and once a match is found the slot stays set.
            Intent next = shadowOf(confirm).getNextStartedActivity();
            if (next != null && "tuhu.paysdk.h5act".equals(next.getAction())) opened[0] = next;
            return opened[0] != null;
        });
        Intent cashier = opened[0];
        // The cashier receives the total as a two-decimal string in the data bundle: 640.00.
        assertEquals("640.00", cashier.getBundleExtra("data").getString("totalPrice"));

        // the order waits for its pay, the coupon is used and the goods have left the cart
        JsonObject order = null;
        // Keeps the last payOrders row that has a traderId, which is the order checked below; if
        // there is none, order stays null and the next line fails.
        for (JsonObject row : StubServer.start().backend.table("payOrders")) if (row.has("traderId")) order = row;
        assertEquals(640.0, order.get("amount").getAsDouble(), 0.001);
        assertEquals("unpaid", order.get("status").getAsString());
        assertEquals("used", StubServer.start().backend.find("userCoupons", "userCouponId", "UC1").get("status").getAsString());
        // Cart row 1 is gone after the order while cart row 4 is still present.
        assertNull(StubServer.start().backend.find("carts", "cartId", "1"));
        assertTrue(StubServer.start().backend.find("carts", "cartId", "4") != null);

        // listed first among the orders to pay; its detail shows the promotion and the coupon it was priced with
        OrderListActivity unpaid = Robolectric.buildActivity(OrderListActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class).putExtra("orderState", 1)).setup().get();
        ListView orders = ((PullToRefreshListView) unpaid.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Waits until the list adapter holds four entries; the new order is then expected as row
        // 0.
        OrderScreensTest.await(() -> orders.getAdapter().getCount() == 1 + 3);
        assertEquals("共6件商品，", OrderScreensTest.text(OrderScreensTest.row(orders, 0), R.id.tv_productCount));
        assertTrue(OrderScreensTest.text(OrderScreensTest.row(orders, 0), R.id.tv_TotalListPrice).contains("640"));
        // Taps row 0 by its position in the ListView, which starts OrderDetailActivity2.
        Tap.tapItem(orders, orders.getPositionForView(OrderScreensTest.row(orders, 0)));
        OrderDetailActivity2 detail = (OrderDetailActivity2) OrderScreensTest.started(unpaid, OrderDetailActivity2.class);
        // The detail's coupon line shows the 10 taken off as -¥10.00.
        OrderScreensTest.await(() -> "-¥10.00".equals(OrderScreensTest.text(detail.getWindow().getDecorView(), R.id.tv_coupon)));
        assertTrue(OrderScreensTest.texts(detail.findViewById(R.id.activity_list)).contains("机油满500减30"));
    }
}
