/*
 * Exercises the invoice centre against the stub server: the invoiceable-orders fragment, picking
 * and unpicking an order and the totals that follow, the confirm page with its VAT title and
 * receiving address, and the application stored in the backend. Screens started by the code under
 * test are caught as intents, rebuilt by hand from those intents, and results are fed back with
 * receiveResult, so the flow moves on as it would on a device. The second test edits a seeded
 * order before the centre opens, then switches the invoice kind to show the list is reloaded per
 * kind.
 */
package com.lanrevik.renvara.activity_mycenter;

import static com.lanrevik.renvara.activity_address.ShippingAddressTest.await;
import static com.lanrevik.renvara.activity_address.ShippingAddressTest.awaitToast;
import static com.lanrevik.renvara.activity_address.ShippingAddressTest.started;
import static com.lanrevik.renvara.activity_address.ShippingAddressTest.tap;
import static com.lanrevik.renvara.activity_address.ShippingAddressTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_address.ShippingAddressListActivity;
import com.lanrevik.renvara.start.StartChain;
import com.lanrevik.renvara.start.Tap;
import com.lanrevik.renvara.utils.UIUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;

/** The invoice centre (route /selectOrder): choose invoiceable orders, confirm title and address, apply. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class InvoiceCenterActivityTest {
    @Before
    public void setUp() throws Exception {
        // Reset runs before sign-in, so every test starts from the same seeded orders, titles and
        // addresses.
        StubServer.start().reset();
        StartChain.signIn(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        LesvinAppApplication.setUsers(null);
        assertEquals("[]", StubServer.start().backend.unknown.toString());
    }

    @Test
    public void chooseOrdersConfirmAndApply() {
        InvoiceCenterActivity center = Robolectric.buildActivity(InvoiceCenterActivity.class, new Intent()).setup().get();
        // The fragment is added after setup and is found by its tag, so the test waits for it to
        // appear.
        await(() -> center.getSupportFragmentManager().findFragmentByTag("InvoiceAbleListFragment") != null);
        Fragment able = center.getSupportFragmentManager().findFragmentByTag("InvoiceAbleListFragment");
        assertEquals("增值税专用发票", text(center.getWindow().getDecorView(), R.id.textview_invoice_type1));
        // 开票记录 above the tabs opens the records
        Tap.tap(center.getWindow().getDecorView(), "开票记录");
        // The records screen is only checked as launched; it is never built here.
        started(BillZSFPRecordActivity.class);
        // The rows come from a server reply, so the test waits until the fragment's view, the
        // adapter and at least four rows all exist before reading any of them.
        await(() -> able.getView() != null && orders(able).getAdapter() != null && orders(able).getCount() >= 4);
        ListView orders = orders(able);
        assertEquals("单号：Q2026110101", text(orders.getAdapter().getView(1, null, orders), R.id.tv_orderId));
        // the order not yet received and the one already applied for are not listed; the finished return (oil) shows
        // (its own request, the after-sale summary, fills the tip)
        await(() -> !text(able.getView(), R.id.tv_tip).isEmpty());
        // The tip comes from a separate after-sale request, which is why it is awaited apart from
        // the order rows.
        assertEquals("退款非油品总金额：¥0.00，退货总单数：1单 >", text(able.getView(), R.id.tv_tip));

        // Next with no order picked is refused with a toast and does not move on.
        Tap.tap(able.getView().findViewById(R.id.next_btn));
        assertEquals("请选择订单", ShadowToast.getTextOfLatestToast());
        // The checkbox is tapped on the row as shown, so its listener updates the fragment's
        // totals; one pick of this order gives ¥536.00.
        Tap.tap(AddressListActivityTest.shown(orders, 1).findViewById(R.id.cb_select));
        assertEquals("¥536.00", text(able.getView(), R.id.tv_apply_amount_total));
        // un-picked again, nothing picked: the shop's refunds total 0.00, shown without a sign
        Tap.tap(AddressListActivityTest.shown(orders, 1).findViewById(R.id.cb_select));
        assertEquals("¥0.00", text(able.getView(), R.id.tv_apply_amount_total));
        assertTrue(text(able.getView(), R.id.tv_selected_info), text(able.getView(), R.id.tv_selected_info).contains("非油品¥0.00"));
        // Picked again, so exactly this one order, worth 536.00, goes on to the confirm page.
        Tap.tap(AddressListActivityTest.shown(orders, 1).findViewById(R.id.cb_select));
        assertEquals("¥536.00", text(able.getView(), R.id.tv_apply_amount_total));
        Tap.tap(able.getView().findViewById(R.id.next_btn));

        // The confirm page is built from the intent the fragment started, so it receives the
        // picked order as the app passed it.
        Intent confirmIntent = started(ConfirmBillInfoActivity.class);
        ConfirmBillInfoActivity confirm = Robolectric.buildActivity(ConfirmBillInfoActivity.class, confirmIntent).setup().get();
        LinearLayout bills = confirm.findViewById(R.id.ll_bill_info_list);
        // One bill row is expected for the single picked order, and its real price equals the
        // 536.00 total.
        await(() -> bills.getChildCount() == 1);
        assertEquals("91310101MA1FP0001X", text(confirm.getWindow().getDecorView(), R.id.et_vat_no));
        assertEquals("上海博世汽配有限公司", text(bills.getChildAt(0), R.id.et_vat__header));
        assertEquals("536.00", text(bills.getChildAt(0), R.id.tv_vat_real_price));
        // the title row opens the change of the shop's VAT title
        Tap.tap(confirm.findViewById(R.id.ll_vat_header));
        org.robolectric.shadows.ShadowActivity.IntentForResult header = shadowOf(confirm).getNextStartedActivityForResult();
        // Request 1001 is the code the title editor answers to. Type 2 and the JSON carrying uid
        // T1 show that the VAT title itself is handed over for editing.
        assertEquals(1001, header.requestCode);
        assertEquals(2, header.intent.getIntExtra(UpdateInvoiceHeaderActivity.EXTRA_TYPE, 0));
        assertTrue(header.intent.getStringExtra(UpdateInvoiceHeaderActivity.EXTRA_INVOICE).contains("\"uid\":\"T1\""));

        // a paper invoice needs the address it is sent to: chosen from the shop's shipping addresses
        Tap.tap(confirm.findViewById(R.id.tv_submit));
        // Submitting before an address is chosen is refused, so the address picker has to be used
        // first.
        assertEquals("收票地址不能为空", ShadowToast.getTextOfLatestToast());
        Tap.tap(confirm.findViewById(R.id.cl_address));
        Intent pick = started(ShippingAddressListActivity.class);
        Activity list = Robolectric.buildActivity(ShippingAddressListActivity.class, pick).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_list);
        // The address list is filled from the server; the test waits for its two seeded addresses
        // before tapping "use" on the first.
        await(() -> rows.getAdapter().getItemCount() == 2);
        Tap.tap(rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_use));
        // The list's own result code and intent are fed back to the confirm page, as the system
        // would deliver them.
        shadowOf(confirm).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("王师傅", text(confirm.getWindow().getDecorView(), R.id.tv_username));

        Tap.tap(confirm.findViewById(R.id.tv_submit));
        // Submit opens a dialog; its button is found by the text 确认提交 and checked as visible
        // before it is tapped.
        View submit = AddressListActivityTest.button(ShadowDialog.getLatestDialog(), "确认提交");
        Tap.assertShown(submit);
        tap(submit);
        awaitToast("开票申请成功");
        started(BillZSFPRecordActivity.class);
        // The order's record gives the applyNo it was tied to, which leads to the stored
        // application with its amount and receiver.
        JsonObject apply = StubServer.start().backend.find("invoiceOrders", "orderNo", "Q2026110101");
        String applyNo = apply.get("applyNo").getAsString();
        JsonObject made = StubServer.start().backend.find("invoiceApplies", "applyNo", applyNo);
        assertEquals("536.00", made.get("invoiceAmount").getAsString());
        assertEquals("王师傅", made.get("contacts").getAsString());
        assertTrue(confirm.isFinishing());
    }

    /** Another invoice kind lists that kind's orders: an order for VAT invoices alone drops out of the plain ones. */
    @Test
    public void anotherInvoiceKindListsItsOwnOrders() {
        // Before the centre opens, the seeded order is limited to the VATInvoice kind, so the
        // first load, which is the VAT type, still lists it.
        JsonArray vatOnly = new JsonArray();
        vatOnly.add("VATInvoice");
        StubServer.start().backend.find("invoiceOrders", "orderNo", "Q2026110101").add("invoiceKinds", vatOnly);
        InvoiceCenterActivity center = Robolectric.buildActivity(InvoiceCenterActivity.class, new Intent()).setup().get();
        await(() -> center.getSupportFragmentManager().findFragmentByTag("InvoiceAbleListFragment") != null);
        Fragment able = center.getSupportFragmentManager().findFragmentByTag("InvoiceAbleListFragment");
        await(() -> able.getView() != null && orders(able).getAdapter() != null && orders(able).getCount() >= 4);
        ListView orders = orders(able);
        // Row count under the VAT type, compared after the switch.
        int listed = orders.getCount();
        assertEquals("单号：Q2026110101", text(orders.getAdapter().getView(1, null, orders), R.id.tv_orderId));

        // the labels' double-tap guard starts as a fresh process's, not at another test's last tap
        ReflectionHelpers.setStaticField(UIUtils.class, "lastClickTime", 0L);
        Tap.tap(center.findViewById(R.id.textview_invoice_type2));
        // Switching to the other kind drops only the VAT-only order, so the count falls by one and
        // the next order moves up into its place.
        await(() -> orders.getCount() == listed - 1);
        assertEquals("单号：Q2026110202", text(orders.getAdapter().getView(1, null, orders), R.id.tv_orderId));
    }

    /**
     * The fragment's list sits inside a PullToRefreshListView, so rows and counts are read from
     * its inner ListView; the fragment's view must already exist.
     */
    static ListView orders(Fragment able) {
        return ((com.handmark.pulltorefresh.library.PullToRefreshListView) able.getView().findViewById(R.id.xListView)).getRefreshableView();
    }

}
