/*
 * Runs the after-sale list, its detail, the return shipping form and the older after-sale list,
 * checking rows, statuses, toasts and what StubServer's backend stored. setUp resets the server
 * and keeps it in the server field for later lookups, signs in and sets AppStatusUtil's status to
 * 2. tearDown clears the users and sets the status back to -1, so it does not carry into other
 * tests. Screens opened from another screen come from the two-argument started(parent, class),
 * whose return is cast to the screen's class.
 */
package com.lanrevik.renvara.activity_mycenter;

import static com.lanrevik.renvara.activity_mycenter.OrderScreensTest.await;
import static com.lanrevik.renvara.activity_mycenter.OrderScreensTest.row;
import static com.lanrevik.renvara.activity_mycenter.OrderScreensTest.started;
import static com.lanrevik.renvara.activity_mycenter.OrderScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.start.StartChain;
import com.lanrevik.renvara.start.Tap;
import com.lanrevik.renvara.utils.AppStatusUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.Backend;
import server.StubServer;

/** The legacy after-sale screens against the stand-in server, signed in as the seed's shop owner (shop 10001). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AfterSaleJobsTest {
    private Application app;
    private Backend server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start().reset();
        app = RuntimeEnvironment.getApplication();
        StartChain.signIn(app);
        // The status is set before any screen is built; tearDown puts -1 back.
        AppStatusUtil.getInstance().setAppStatus(2);
    }

    @After
    public void tearDown() {
        LesvinAppApplication.setUsers(null);
        AppStatusUtil.getInstance().setAppStatus(-1);
    }

    /**
     * Nothing opens the two lists, so they start directly: the shop's applications; a refused refund is closed; an
     * approved return's detail leads to the return shipping form (empty fields told), which is kept; the deprecated
     * list shows both in their new states.
     */
    @Test
    public void afterSaleListDetailCloseAndReturnShipping() throws Exception {
        AfterSaleOrderListActivity2 list = Robolectric.buildActivity(AfterSaleOrderListActivity2.class).setup().get();
        ListView rows = list.findViewById(R.id.xListView);
        // The wait keeps rows from being read before the server's answer fills the adapter.
        await(() -> rows.getAdapter().getCount() == 2 + 2);
        // Row 0 is the refused application, whose btn_logistics reads 关闭申请, while row 1's reads
        // 填写物流: the same button's label follows the status.
        View refused = row(rows, 0);
        assertEquals("订单编号：Q2026121003", text(refused, R.id.tv_order_num));
        assertEquals("卖家已拒绝", text(refused, R.id.tv_status));
        assertEquals("关闭申请", text(refused, R.id.btn_logistics));
        assertEquals("填写物流", text(row(rows, 1), R.id.btn_logistics));
        // Closing is checked three ways: the toast, the reloaded status text, and the button now
        // gone.
        Tap.tap(refused.findViewById(R.id.btn_logistics));
        await(() -> "申请已关闭".equals(ShadowToast.getTextOfLatestToast()));
        await(() -> "申请已关闭".equals(text(row(rows, 0), R.id.tv_status)));
        assertEquals(View.GONE, row(rows, 0).findViewById(R.id.btn_logistics).getVisibility());

        // The approved return is tapped by list position, which opens Customerdetails.
        Tap.tapItem(rows, rows.getPositionForView(row(rows, 1)));
        Customerdetails detail = (Customerdetails) started(list, Customerdetails.class);
        ListView steps = detail.findViewById(R.id.listView1);
        // The detail's steps load from the server; three are expected once the adapter is set.
        await(() -> steps.getAdapter() != null && steps.getAdapter().getCount() == 3);
        assertEquals("审核通过，请寄回商品", text(detail.getWindow().getDecorView(), R.id.tv_statusName));
        Tap.tap(detail.findViewById(R.id.btn_logistics));
        AfterSaleOrderSubmitActivity shipping = (AfterSaleOrderSubmitActivity) started(detail, AfterSaleOrderSubmitActivity.class);
        await(() -> "退货收货人：李店长".equals(text(shipping.getWindow().getDecorView(), R.id.tv_address_name)));
        assertEquals("退货地址：上海市上海市浦东新区张江镇科苑路88号 龙华汽配城东仓", text(shipping.getWindow().getDecorView(), R.id.tv_address_detail));
        assertEquals("卖家留言：请用顺丰寄回，勿寄到付", text(shipping.getWindow().getDecorView(), R.id.tv_returnRemark));
        Tap.tap(shipping.getWindow().getDecorView(), "提交");
        // Submitting with the courier and tracking number empty stops at 请完善信息.
        assertEquals("请完善信息", ShadowToast.getTextOfLatestToast());
        ((EditText) shipping.findViewById(R.id.et_company)).setText("顺丰速运");
        ((EditText) shipping.findViewById(R.id.et_orderno)).setText("SF1399990001");
        Tap.tap(shipping.getWindow().getDecorView(), "提交");
        await(() -> "物流信息已提交".equals(ShadowToast.getTextOfLatestToast()));
        // On success the form sets result code 1000, and the backend's serviceOrders entry
        // SO2026120901 stores the tracking number as returnCode.
        assertEquals(1000, shadowOf(shipping).getResultCode());
        assertEquals("SF1399990001", server.find("serviceOrders", "UID", "SO2026120901").get("returnCode").getAsString());

        // the deprecated list: the return now waits for the seller, the closed application offers no intervention
        AfterSaleOrderListActivity old = Robolectric.buildActivity(AfterSaleOrderListActivity.class).setup().get();
        ListView oldRows = old.findViewById(R.id.xListView);
        await(() -> oldRows.getAdapter().getCount() == 2 + 1);
        assertEquals("等待卖家确认", text(row(oldRows, 0), R.id.tv_statues));
        assertEquals("龙华汽配城旗舰店", text(row(oldRows, 0), R.id.tv_shopname));
        // The old adapter is kept so that, after tapping the fourth menu entry (index 3), the wait
        // can tell that a new adapter replaced it rather than match the old one's count.
        android.widget.ListAdapter payouts = oldRows.getAdapter();
        Tap.tap(((ViewGroup) old.findViewById(R.id.linear_menu)).getChildAt(3));
        await(() -> oldRows.getAdapter() != payouts && oldRows.getAdapter().getCount() == 2 + 1);
        // Position 1 of the new adapter is the closed application; its btn_apply is hidden.
        View application = oldRows.getAdapter().getView(1, null, oldRows);
        assertEquals("Q2026121003", text(application, R.id.tv_order_number));
        assertEquals(View.GONE, application.findViewById(R.id.btn_apply).getVisibility());

        // The first list has entries, so its empty-state text stays hidden.
        assertTrue(list.findViewById(R.id.tv_no_aftersale).getVisibility() != View.VISIBLE);
    }
}
