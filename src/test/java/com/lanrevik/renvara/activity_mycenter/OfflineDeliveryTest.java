/*
 * A Robolectric test that opens LineDirectActivity after the server reset and sign-in, then checks
 * it with OrderScreensTest.await polling and OrderScreensTest.text reads. It checks the header
 * (manager and credit), the ViewPager of orders on their way, and the product tabs with their
 * price sort. Last, it finds the newest order's page and checks that tapping its distance label
 * starts OrderDetailActivity2 with that order number. setUp sets the app status to 2 and zeroes
 * UIUtils.lastClickTime; tearDown zeroes it again, sets the status to -1 and clears the users.
 */
package com.lanrevik.renvara.activity_mycenter;

import static com.lanrevik.renvara.activity_mycenter.OrderScreensTest.await;
import static com.lanrevik.renvara.activity_mycenter.OrderScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.start.StartChain;
import com.lanrevik.renvara.start.Tap;
import com.lanrevik.renvara.utils.AppStatusUtil;
import com.lanrevik.renvara.utils.UIUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/** The offline direct delivery page against the stand-in server, signed in as the seed's shop owner (shop 10001). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OfflineDeliveryTest {
    /**
     * The test Application that setUp signs in on.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start().reset();
        app = RuntimeEnvironment.getApplication();
        StartChain.signIn(app);
        // The status is set before the activity is built, so the screen sees it from onCreate
        // onward; tearDown puts back -1.
        AppStatusUtil.getInstance().setAppStatus(2);
        // lastClickTime is static, so it outlives each test; zeroing it keeps a tap time from an
        // earlier test out of this one.
        ReflectionHelpers.setStaticField(UIUtils.class, "lastClickTime", 0L);
    }

    @After
    public void tearDown() {
        // Zeroed again so the static value left by this test's taps does not reach the next test
        // class.
        ReflectionHelpers.setStaticField(UIUtils.class, "lastClickTime", 0L);
        LesvinAppApplication.setUsers(null);
        AppStatusUtil.getInstance().setAppStatus(-1);
    }

    /** The products of the current tab as the list shows them, in order. */
    static List<String> products(LineDirectActivity page) {
        // Rows come from the page's adapter with a null convertView, not from the ListView's
        // children, so products off screen are listed as well.
        ListView list = page.xpulltotefreshlistView.getRefreshableView();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < page.adapter.getCount(); i++) names.add(text(page.adapter.getView(i, null, list), R.id.tv_ProductName));
        return names;
    }

    /**
     * As the route /offlineDelivery opens it: the shop's manager and credit, its orders on their way (one opens
     * the order's detail), the group's product tabs by price, sorted the other way, another tab.
     */
    @Test
    public void offlineDeliveryShowsManagerOrdersAndProductTabs() throws Exception {
        LineDirectActivity page = Robolectric.buildActivity(LineDirectActivity.class).setup().get();

        await(() -> "刘经理".equals(text(page.getWindow().getDecorView(), R.id.tv_sale_name)));
        assertEquals("¥5000.0", text(page.getWindow().getDecorView(), R.id.tv_money));

        ViewPager orders = page.findViewById(R.id.view_page);
        // The seed has two orders on their way, and the pager's counter then reads "1/2" for the
        // first of two pages.
        await(() -> orders.getAdapter() != null && orders.getAdapter().getCount() == 2);
        assertEquals("1/2", text(page.getWindow().getDecorView(), R.id.tv_Sign));

        ViewGroup tabs = page.findViewById(R.id.linear_menu);
        // Waits for both tab views and for the first tab's three products, which load separately.
        await(() -> tabs.getChildCount() == 2 && products(page).size() == 3);
        assertEquals(List.of("美孚1号 0W-40 4L", "壳牌超凡喜力 5W-30 4L", "曼牌机油滤清器 W811/80"), products(page));
        // Tapping the price header sorts the other way, so the product listed last comes to the
        // top.
        Tap.tap(page.findViewById(R.id.tv_head_price));
        await(() -> products(page).get(0).equals("曼牌机油滤清器 W811/80"));
        Tap.tap(tabs.getChildAt(1));
        await(() -> products(page).equals(List.of("博世前刹车片 0986AB1234", "米其林 PRIMACY 4 205/55R16")));

        // the newest order on its way opens its detail
        View first = null;
        // The pager's children are searched by order number instead of being taken by position; if
        // several match, the last one is kept.
        for (int i = 0; i < orders.getChildCount(); i++) {
            if ("NO.Q2026121003".equals(text(orders.getChildAt(i), R.id.tv_status))) first = orders.getChildAt(i);
        }
        assertEquals("货物配送中", text(first, R.id.tv_distance));
        Tap.tap(first.findViewById(R.id.tv_distance));
        // Only the intent is checked here; no detail activity is built from it.
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(OrderDetailActivity2.class.getName(), detail.getComponent().getClassName());
        assertEquals("Q2026121003", detail.getStringExtra("orderNo"));
    }
}
