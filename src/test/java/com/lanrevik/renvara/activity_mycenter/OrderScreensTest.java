package com.lanrevik.renvara.activity_mycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.start.StartChain;
import com.lanrevik.renvara.utils.AppStatusUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.Backend;
import server.StubServer;

/** The order screens against the stand-in server, signed in as the seed's shop owner (shop 10001). */
@RunWith(RobolectricTestRunner.class)
public class OrderScreensTest {
    private Application app;
    private Backend server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start().reset();
        app = RuntimeEnvironment.getApplication();
        StartChain.signIn(app);
        LesvinAppApplication.getUsers().setCustomerType("1");
        // the splash has run in this process, as on the way to the mine tab
        AppStatusUtil.getInstance().setAppStatus(2);
    }

    @After
    public void tearDown() {
        LesvinAppApplication.setUsers(null);
        AppStatusUtil.getInstance().setAppStatus(-1);
    }

    /** E1: the mine tab's "all orders" opens the list; tabs filter it; receive, cancel and pay act on a row. */
    @Test
    public void orderListFiltersByStatusAndActsOnARow() throws Exception {
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class,
                new Intent(app, OrderListActivity.class).putExtra("orderState", 0)).setup().get();
        ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView) list.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        await(() -> rows.getAdapter().getCount() == 1 + 5);
        assertEquals(List.of("待付款", "待付款", "待发货", "待收货", "已完成"), column(rows, R.id.tv_statues));
        assertEquals("龙华汽配城旗舰店", text(row(rows, 0), R.id.tv_shopname));

        // to receive: one order; confirming receipt moves it out of the tab
        list.findViewById(R.id.tv_tobetoken).performClick();
        await(() -> rows.getAdapter().getCount() == 1 + 1);
        assertEquals(List.of("查看物流", "确认收货"), buttons(row(rows, 0)));
        tap(row(rows, 0), "确认收货");
        await(() -> "订单完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, list.findViewById(R.id.no_linear_lay).getVisibility());
        assertEquals(8, server.find("orders", "orderNo", "Q2026120804").get("orderStatus").getAsInt());

        // to pay: the first order is short of stock, the second goes to the cashier, then is cancelled with a reason
        list.findViewById(R.id.tv_tobepayed).performClick();
        await(() -> rows.getAdapter().getCount() == 1 + 2);
        tap(row(rows, 1), "去支付");
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog shortOf = ShadowDialog.getLatestDialog();
        assertEquals("1、博世机油滤清器 0986AF0063", text(((RecyclerView) shortOf.findViewById(R.id.stock_lv)), R.id.name_tv));
        shortOf.findViewById(R.id.ok_btn).performClick();

        tap(row(rows, 0), "去支付");
        Intent[] cashier = new Intent[1];
        await(() -> (cashier[0] = shadowOf(list).getNextStartedActivity()) != null);
        assertEquals("tuhu.paysdk.h5act", cashier[0].getAction());
        assertEquals("320.00", cashier[0].getBundleExtra("data").getString("totalPrice"));

        tap(row(rows, 0), "取消订单");
        DialogFragment reasons = awaitDialog(list, "PickPart");
        RecyclerView reasonList = reasons.getView().findViewById(R.id.recycleview);
        assertEquals("不想买了", text(reasonList, R.id.tv_reason));
        assertEquals(View.VISIBLE, reasons.getView().findViewById(R.id.tv_link_order_notice).getVisibility());
        reasons.getView().findViewById(R.id.tv_sure_cancel).performClick();
        await(() -> "订单已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1 + 1, rows.getAdapter().getCount());
        assertEquals(7, server.find("orders", "orderNo", "Q2026121601").get("orderStatus").getAsInt());
        assertEquals("不想买了", server.find("orders", "orderNo", "Q2026121601").get("cancelDesc").getAsString());
    }

    // ---------------------------------------------------------------- helpers
    static void await(BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 300 && !met; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            met = condition.getAsBoolean();
        }
        assertTrue("timed out", met);
    }

    static DialogFragment awaitDialog(FragmentActivity activity, String tag) throws InterruptedException {
        DialogFragment[] dialog = new DialogFragment[1];
        await(() -> {
            dialog[0] = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
            return dialog[0] != null && dialog[0].getView() != null;
        });
        return dialog[0];
    }

    /** The on-screen view of data row i (the list's first row is the pull header). */
    static View row(ListView list, int i) {
        list.setSelection(i + 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View row = list.getChildAt(i + 1 - list.getFirstVisiblePosition());
        assertNotNull("row " + i, row);
        return row;
    }

    static List<String> column(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++) texts.add(text(row(list, i), id));
        return texts;
    }

    static String text(View parent, int id) {
        if (parent instanceof RecyclerView) {
            RecyclerView recycler = (RecyclerView) parent;
            recycler.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
            recycler.layout(0, 0, 720, 1280);
            parent = recycler.getChildAt(0);
        }
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The texts of the visible action buttons of an order row or page, left to right. */
    static List<String> buttons(View parent) {
        ViewGroup bar = parent.findViewById(R.id.linearlayout);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i).getVisibility() == View.VISIBLE) texts.add(((TextView) bar.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    static void tap(View parent, String button) {
        ViewGroup bar = parent.findViewById(R.id.linearlayout);
        for (int i = 0; i < bar.getChildCount(); i++) {
            TextView b = (TextView) bar.getChildAt(i);
            if (b.getVisibility() == View.VISIBLE && button.contentEquals(b.getText())) {
                b.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + button + " in " + buttons(parent));
    }

    static Activity started(Activity from, Class<?> screen) throws InterruptedException {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(screen.asSubclass(Activity.class), next[0]).setup().get();
    }
}
