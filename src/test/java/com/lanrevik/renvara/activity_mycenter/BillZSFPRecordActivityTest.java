/*
 * Covers BillZSFPRecordActivity, its BillInfoActivity detail, the courier DialogFragment,
 * SearchBillZSFPRecordActivity and the PDF viewer, against StubServer's seed data. Both tests read
 * rows from the PullToRefreshListView's inner ListView and open each next screen by building it
 * from the intent that started() returns for its class. The first test changes a waiting
 * application's courier, revokes it and checks the stored applyState. It then searches by order
 * number and opens an issued invoice's PDF. The second links an after-sale deduction to the same
 * application and checks the detail still has one footer after reloading.
 */
package com.lanrevik.renvara.activity_mycenter;

import static com.lanrevik.renvara.activity_address.ShippingAddressTest.await;
import static com.lanrevik.renvara.activity_address.ShippingAddressTest.awaitToast;
import static com.lanrevik.renvara.activity_address.ShippingAddressTest.started;
import static com.lanrevik.renvara.activity_address.ShippingAddressTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.contract.TAXCommonPdfViewActivity;
import com.lanrevik.renvara.start.StartChain;
import com.lanrevik.renvara.start.Tap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** The invoice application records from the invoice centre: a waiting one's courier changed and revoked; an issued one found by order number and its PDF shown. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BillZSFPRecordActivityTest {
    @Before
    public void setUp() throws Exception {
        StubServer.start().reset();
        StartChain.signIn(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        LesvinAppApplication.setUsers(null);
        assertEquals("[]", StubServer.start().backend.unknown.toString());
    }

    @Test
    public void changeCourierRevokeSearchAndViewPdf() {
        BillZSFPRecordActivity records = Robolectric.buildActivity(BillZSFPRecordActivity.class, new Intent()).setup().get();
        // Counts and positions are taken on the refreshable ListView inside the pull-to-refresh
        // wrapper.
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) records.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // A count of 2 is awaited and the waiting record is read at position 1; ListView.getCount
        // and its adapter also count any header rows.
        await(() -> list.getCount() == 2);
        View waiting = list.getAdapter().getView(1, null, list);
        assertEquals("待开票", text(waiting, R.id.tv_pending_invoice));
        assertEquals("¥450.00", text(waiting, R.id.tv_pending_price));
        // 申请发票 leads to the invoice centre
        Tap.tap(records.getWindow().getDecorView(), "申请发票");
        started(InvoiceCenterActivity.class);

        Tap.tapItem(list, 1);
        Activity info = Robolectric.buildActivity(BillInfoActivity.class, started(BillInfoActivity.class)).setup().get();
        await(() -> "顺丰速运".equals(text(info.getWindow().getDecorView(), R.id.tv_delivery_company)));
        Tap.tap(info.findViewById(R.id.tv_change_delivery));
        // The courier chooser is added under the tag "express" after the tap, and its view follows
        // later, so the test waits for each in turn.
        await(() -> ((androidx.fragment.app.FragmentActivity) info).getSupportFragmentManager().findFragmentByTag("express") != null);
        DialogFragment express = (DialogFragment) ((androidx.fragment.app.FragmentActivity) info).getSupportFragmentManager().findFragmentByTag("express");
        await(() -> express.getView() != null);
        ViewGroup couriers = express.getView().findViewById(R.id.ll_express_list);
        // Child 1 of ll_express_list is the second courier. Its rb is checked before tv_confirm,
        // after which the detail shows 中通快递.
        Tap.tap(couriers.getChildAt(1).findViewById(R.id.rb));
        Tap.tap(express.getView().findViewById(R.id.tv_confirm));
        awaitToast("更改成功");
        await(() -> "中通快递".equals(text(info.getWindow().getDecorView(), R.id.tv_delivery_company)));

        TextView revoke = info.findViewById(R.id.tv_number);
        assertEquals("撤销申请", revoke.getText().toString());
        Tap.tap(revoke);
        // The positive button of the androidx AlertDialog confirms the revoke. The detail then
        // finishes and the backend holds applyState 4 for FP20261102.
        Tap.tap(((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        await(info::isFinishing);
        assertEquals(4, StubServer.start().backend.find("invoiceApplies", "applyNo", "FP20261102").get("applyState").getAsInt());

        // the search finds the application that holds an order; the issued electronic invoice opens as PDF
        Tap.tap(records.findViewById(R.id.iv_search));
        Activity search = Robolectric.buildActivity(SearchBillZSFPRecordActivity.class, started(SearchBillZSFPRecordActivity.class)).setup().get();
        Tap.tap(search.findViewById(R.id.tv_search));
        // Searching with an empty field stops at this toast.
        assertEquals("请输入订单号", ShadowToast.getTextOfLatestToast());
        // The search screen has its own 申请发票, which also opens the invoice centre.
        Tap.tap(search.getWindow().getDecorView(), "申请发票");
        started(InvoiceCenterActivity.class);
        ((EditText) search.findViewById(R.id.et_search)).setText("Q2026100104");
        Tap.tap(search.findViewById(R.id.tv_search));
        ListView found = ((com.handmark.pulltorefresh.library.PullToRefreshListView) search.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        await(() -> found.getCount() == 2);
        assertEquals("已开票", text(found.getAdapter().getView(1, null, found), R.id.tv_pending_invoice));
        Tap.tapItem(found, 1);
        Activity issued = Robolectric.buildActivity(BillInfoActivity.class, started(BillInfoActivity.class)).setup().get();
        await(() -> "caiwu@dongcheng.example".equals(text(issued.getWindow().getDecorView(), R.id.textview_email_show)));
        Tap.tap(issued.findViewById(R.id.tv_internet_common_tax_preview));
        Activity pdf = Robolectric.buildActivity(TAXCommonPdfViewActivity.class, started(TAXCommonPdfViewActivity.class)).setup().get();
        // The page container is the first child of pdf_view's first child; this lookup depends on
        // that nesting.
        ViewGroup pages = (ViewGroup) ((ViewGroup) ((ViewGroup) pdf.findViewById(R.id.pdf_view)).getChildAt(0)).getChildAt(0);
        // On timeout the latest toast text is added to the failure, so a load message shown as a
        // toast appears in the report.
        try {
            await(() -> pages.getChildCount() == 1);
        } catch (AssertionError e) {
            throw new AssertionError("toast: " + ShadowToast.getTextOfLatestToast(), e);
        }
        assertTrue(pages.getChildAt(0) instanceof ImageView);
    }

    /** A waiting application with a deducted return: after the courier is changed and the detail reloads, its deduction shows once. */
    @Test
    public void deductionShownOnceAfterCourierChange() {
        // Setting applyNo on after-sale AS2026120701 links it to application FP20261102, so the
        // detail has a deduction to show.
        StubServer.start().backend.find("afterSales", "afterSalesNo", "AS2026120701").addProperty("applyNo", "FP20261102");
        BillZSFPRecordActivity records = Robolectric.buildActivity(BillZSFPRecordActivity.class, new Intent()).setup().get();
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) records.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        await(() -> list.getCount() == 2);
        Tap.tapItem(list, 1);
        Activity info = Robolectric.buildActivity(BillInfoActivity.class, started(BillInfoActivity.class)).setup().get();
        ListView detail = info.findViewById(R.id.pull_refresh_list);
        // The deduction appears as a list footer; one is awaited before the courier change.
        await(() -> detail.getFooterViewsCount() == 1);
        Tap.tap(info.findViewById(R.id.tv_change_delivery));
        await(() -> ((androidx.fragment.app.FragmentActivity) info).getSupportFragmentManager().findFragmentByTag("express") != null);
        DialogFragment express = (DialogFragment) ((androidx.fragment.app.FragmentActivity) info).getSupportFragmentManager().findFragmentByTag("express");
        await(() -> express.getView() != null);
        Tap.tap(((ViewGroup) express.getView().findViewById(R.id.ll_express_list)).getChildAt(1).findViewById(R.id.rb));
        Tap.tap(express.getView().findViewById(R.id.tv_confirm));
        await(() -> "中通快递".equals(text(info.getWindow().getDecorView(), R.id.tv_delivery_company)));
        // After the change reloads the detail, the footer count is still 1, so a reload must not
        // add the deduction a second time.
        assertEquals(1, detail.getFooterViewsCount());
    }
}
