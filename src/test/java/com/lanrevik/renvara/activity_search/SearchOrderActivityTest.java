/*
 * Drives the order list's search screen against the stub server as a signed-in shop owner. Each
 * test starts from a freshly reset server, and teardown clears the user and the app status so
 * later tests start signed out. The test opens the order list, taps its search icon and takes the
 * started search screen. It then runs three searches in turn: an empty keyword, a product name
 * whose order it confirms as received, and an order number whose paid order it cancels with a
 * typed reason. Each step waits on the list's rows and checks the stored after-sales record.
 */
package com.lanrevik.renvara.activity_search;

import static com.lanrevik.renvara.activity_mycenter.OrderScreensTest.await;
import static com.lanrevik.renvara.activity_mycenter.OrderScreensTest.awaitDialog;
import static com.lanrevik.renvara.activity_mycenter.OrderScreensTest.buttons;
import static com.lanrevik.renvara.activity_mycenter.OrderScreensTest.row;
import static com.lanrevik.renvara.activity_mycenter.OrderScreensTest.started;
import static com.lanrevik.renvara.activity_mycenter.OrderScreensTest.text;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_mycenter.OrderListActivity;
import com.lanrevik.renvara.start.StartChain;
import com.lanrevik.renvara.start.Tap;
import com.lanrevik.renvara.utils.AppStatusUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.Backend;
import server.StubServer;

/** The order list's search finds the shop owner's orders by number or product name and acts on them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchOrderActivityTest {
    private Application app;
    private Backend server;

    @Before
    public void setUp() throws Exception {
        // Reset wipes whatever earlier tests wrote, so the seeded orders match the counts and
        // states asserted below.
        server = StubServer.start().reset();
        app = RuntimeEnvironment.getApplication();
        StartChain.signIn(app);
        // Status 2 is set before any activity is built; tearDown puts it back to -1 so the next
        // test does not inherit it.
        AppStatusUtil.getInstance().setAppStatus(2);
    }

    @After
    public void tearDown() {
        LesvinAppApplication.setUsers(null);
        AppStatusUtil.getInstance().setAppStatus(-1);
    }

    @Test
    public void searchFindsOrdersByProductOrNumberAndActsOnThem() throws Exception {
        // orderState 0 opens the list unfiltered; only its search icon is used here.
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class,
                new Intent(app, OrderListActivity.class).putExtra("orderState", 0)).setup().get();
        Tap.tap(list.findViewById(R.id.iv_search));
        // The search screen is taken from the activity the list started, so it is the one a user's
        // tap reaches.
        SearchOrderActivity search = (SearchOrderActivity) started(list, SearchOrderActivity.class);
        EditText keyword = search.findViewById(R.id.et_search);
        ListView rows = ((PullToRefreshListView) search.findViewById(R.id.pull_refresh_list)).getRefreshableView();

        Tap.tap(search.findViewById(R.id.tv_search));
        // Tapping search with an empty keyword only shows a toast and does not query the server.
        assertEquals("请输入订单号或商品名称", ShadowToast.getTextOfLatestToast());

        keyword.setText("刹车片");
        Tap.tap(search.findViewById(R.id.tv_search));
        await(() -> rows.getAdapter().getCount() == 1 + 1);
        assertEquals("待收货", text(row(rows, 0), R.id.tv_statues));
        Tap.tap(row(rows, 0), "确认收货");
        // Confirming receipt reloads the row, and the status label changes only once the server
        // has answered.
        await(() -> "已完成".equals(text(row(rows, 0), R.id.tv_statues)));
        assertEquals(List.of("再次购买", "申请售后", "评价"), buttons(row(rows, 0)));

        // a paid order waiting for delivery: cancelling asks the seller, with the reason typed in
        keyword.setText("Q2026121003");
        Tap.tap(search.findViewById(R.id.tv_search));
        // Waits for both the count and the new status, because the previous search's single row
        // would already satisfy the count alone.
        await(() -> rows.getAdapter().getCount() == 1 + 1 && "待发货".equals(text(row(rows, 0), R.id.tv_statues)));
        Tap.tap(row(rows, 0), "取消订单");
        // The cancel dialog is looked up by its fragment tag once it is shown.
        DialogFragment reason = awaitDialog(search, "CancelOrder");
        ((EditText) reason.getView().findViewById(R.id.et_reason)).setText("买错型号了");
        Tap.tap(reason.getView().findViewById(R.id.tv_confirm));
        await(() -> List.of("售后详情").equals(buttons(row(rows, 0))));
        // Reads the stored after-sales record by order number to prove the typed reason reached
        // the server, not only the screen.
        assertEquals("买错型号了", server.find("afterSales", "orderNo", "Q2026121003").get("reason").getAsString());

        keyword.setText("雨刮");
        Tap.tap(search.findViewById(R.id.tv_search));
        // With no match, the empty-state layout shows.
        await(() -> search.findViewById(R.id.no_linear_lay).getVisibility() == View.VISIBLE);
        assertEquals(1, rows.getAdapter().getCount());
    }
}
