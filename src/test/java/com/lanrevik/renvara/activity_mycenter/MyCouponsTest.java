/*
 * Robolectric tests that drive the shop's coupon list and the platform coupon list against
 * StubServer's seed data, signed in through StartChain. Each test resets the server and signs in
 * before it runs, and clears the users after. The first test moves the shop coupons' RecyclerView
 * through its tabs, then checks that applying an unused coupon starts EWActivity with router
 * extras. The second reads the platform coupons' ListView through count and value, and builds the
 * expected dates from the seed table with validity.
 */
package com.lanrevik.renvara.activity_mycenter;

import static com.lanrevik.renvara.activity_shopping_cart.ShoppingCartTest.until;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_shopping_cart.ShoppingCartTest;
import com.lanrevik.renvara.hybrid.EWActivity;
import com.lanrevik.renvara.start.StartChain;
import com.lanrevik.renvara.start.Tap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** The shop's coupons by tab, one used to shop with; the platform coupons by tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MyCouponsTest {
    @Before
    public void signIn() throws Exception {
        // Resetting before sign-in gives each test the seed tables again, whatever an earlier test
        // changed on the shared server.
        StubServer.start().reset();
        StartChain.signIn(RuntimeEnvironment.getApplication());
    }

    @After
    public void restore() {
        // Clearing the signed-in users leaves the next test to sign in from no user at all.
        LesvinAppApplication.setUsers(null);
    }

    /**
     * Reads the coupon-name text of the row that ShoppingCartTest.row returns for that position.
     */
    static String name(RecyclerView list, int position) {
        return ((TextView) ShoppingCartTest.row(list, position).findViewById(R.id.tv_couponName)).getText().toString();
    }

    @Test
    public void couponsAreListedByTabAndOneIsUsedToShop() {
        MyCouponsListActivity coupons = Robolectric.buildActivity(MyCouponsListActivity.class).setup().get();
        RecyclerView list = coupons.findViewById(R.id.recyclerView);
        // The list loads asynchronously, so until polls; the tab that opens first has one coupon
        // in the seed.
        until(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("龙华店满100减10", name(list, 0));

        Tap.tap(coupons.findViewById(R.id.tv_used));
        until(() -> name(list, 0).equals("龙华店满1000减80"));
        Tap.tap(coupons.findViewById(R.id.tv_expired));
        until(() -> name(list, 0).equals("电瓶店满400减30"));
        // On the expired tab the row's apply button is GONE, so the shop test can only apply an
        // unused coupon.
        assertEquals(View.GONE, ShoppingCartTest.row(list, 0).findViewById(R.id.tv_apply).getVisibility());

        Tap.tap(coupons.findViewById(R.id.tv_unused));
        until(() -> name(list, 0).equals("龙华店满100减10"));
        // Tapping apply on the one unused coupon should start EWActivity; started waits for that
        // intent and returns it.
        Tap.tap(ShoppingCartTest.shownRow(list, 0).findViewById(R.id.tv_apply));
        Intent goods = ShoppingCartTest.started(coupons, EWActivity.class);
        assertEquals("SearchGoods", goods.getStringExtra("ewRouter"));
        // The router query is a JSON object that carries only the applied coupon's id.
        assertEquals("{\"couponId\":\"C103\"}", goods.getStringExtra("ewRouterQuery"));
    }

    static int count(ListView list) {
        // Only data rows are counted: header and footer views are subtracted, so an adapter of 3
        // with one header and one footer gives 1. A null adapter counts as 0, so until can poll
        // before the list has loaded.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static String value(ListView list, int position) {
        // The position is shifted past the header views; a null convertView makes the adapter
        // inflate a fresh row, which works for rows off screen too.
        View row = list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
        return ((TextView) row.findViewById(R.id.tv_CouponValue)).getText() + " " + ((TextView) row.findViewById(R.id.tv_data)).getText();
    }

    /** The dates of the seed's platform coupon i (moved to now), as its row shows them. */
    static String validity(int i) {
        // Reads row i of the server's platformCoupons table, so the expected text follows whatever
        // dates the seed holds.
        JsonObject coupon = StubServer.start().backend.table("platformCoupons").get(i);
        return coupon.get("startDate").getAsString() + "至" + coupon.get("endDate").getAsString();
    }

    @Test
    public void platformCouponsAreListedByTab() {
        MyCouponsMoneyListActivity coupons = Robolectric.buildActivity(MyCouponsMoneyListActivity.class).setup().get();
        ListView list = coupons.findViewById(R.id.xListView);
        until(() -> count(list) == 1);
        assertEquals("50 " + validity(0), value(list, 0));

        // none used yet
        Tap.tap(coupons.findViewById(R.id.tv_price));
        // With nothing used, the screen shows a toast instead of rows, and the list then counts no
        // data rows.
        until(() -> "没有平台券".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, count(list));

        Tap.tap(coupons.findViewById(R.id.tv_guoqi));
        until(() -> count(list) == 1);
        // The expired tab shows the seed's second platform coupon, with value 15.
        assertEquals("15 " + validity(1), value(list, 0));
    }
}
