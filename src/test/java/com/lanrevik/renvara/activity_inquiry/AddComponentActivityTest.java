package com.lanrevik.renvara.activity_inquiry;

import static com.lanrevik.renvara.activity_inquiry.InquiryTesting.count;
import static com.lanrevik.renvara.activity_inquiry.InquiryTesting.row;
import static com.lanrevik.renvara.activity_inquiry.InquiryTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.manager.CarPartProductManager;
import com.lanrevik.renvara.widgets.CarComponentNameItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** H5: a closed inquiry is asked again from the quote centre: its car (by its VIN), parts and address come back, the remark is changed and the new inquiry is sent. */
@RunWith(RobolectricTestRunner.class)
public class AddComponentActivityTest {
    private Backend backend;

    @Before
    public void signIn() throws Exception {
        backend = InquiryTesting.signIn();
    }

    @After
    public void restore() {
        InquiryTesting.restore();
        CarPartProductManager.mBatchPickParts.clear();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void asksAClosedInquiryAgainWithAChangedRemark() {
        QuotePriceCenterActivity centre = Robolectric.buildActivity(QuotePriceCenterActivity.class).setup().get();
        ViewPager pager = centre.findViewById(R.id.viewpager);
        pager.setCurrentItem(2);
        RecyclerView closed = ((QuotePriceCenterActivity.MyPagerAdapter) pager.getAdapter()).getItem(2).getView().findViewById(R.id.recyclerview);
        waitFor("the closed inquiries", () -> count(closed) > 0);
        row(closed, 0).findViewById(R.id.tv_reinquiry).performClick();

        AddComponentActivity add = Robolectric.buildActivity(AddComponentActivity.class, shadowOf(centre).getNextStartedActivity()).setup().get();
        View screen = add.getWindow().getDecorView();
        waitFor("the inquiry to ask again", () -> text(screen, R.id.vin).equals("LFMA2E2C0M0000003"));
        assertEquals("卡罗拉 2021款 1.2T S-CVT 先锋版", text(screen, R.id.type_name));
        assertEquals("上海市上海市浦东新区世纪大道100号", text(screen, R.id.address));
        ViewGroup component = (ViewGroup) ((ViewGroup) add.findViewById(R.id.component_layout)).getChildAt(0);
        ViewGroup names = component.findViewById(R.id.component_name_layout);
        assertEquals("火花塞", ((CarComponentNameItem) names.getChildAt(0)).getName());
        EditText remark = component.findViewById(R.id.remark_et);
        assertEquals("换一套火花塞", remark.getText().toString());

        remark.setText("火花塞和点火线圈一起换");
        add.findViewById(R.id.requirement_yuanchan_rb).performClick();
        add.findViewById(R.id.confirm_btn).performClick();
        waitFor("the inquiry to be sent", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        JsonObject sent = backend.table("inquiries").get(backend.table("inquiries").size() - 1);
        assertEquals(0, sent.get("inquiryStatus").getAsInt());
        assertEquals("10001", sent.get("UID").getAsString());
        assertEquals("LFMA2E2C0M0000003", sent.get("vinCode").getAsString());
        assertEquals("原厂", sent.get("productSourceRequirement").getAsString());
        assertEquals("小张", sent.getAsJsonObject("address").get("contacts").getAsString());
        JsonArray items = sent.getAsJsonArray("itemsList");
        assertEquals("火花塞和点火线圈一起换", items.get(0).getAsJsonObject().get("description").getAsString());
        assertEquals("火花塞", items.get(1).getAsJsonObject().get("partName").getAsString());

        Dialog done = ShadowDialog.getLatestDialog();
        TextView toQuotes = find(done.getWindow().getDecorView(), "查看报价");
        toQuotes.performClick();
        Intent detail = shadowOf(add).getNextStartedActivity();
        assertEquals(QuotePriceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(sent.get("uid").getAsString(), detail.getStringExtra("InquiryUid"));
        assertTrue(add.isFinishing());
        assertTrue(backend.unknown.toString(), backend.unknown.isEmpty());
    }

    /** Signed out with no address on file, the form asks for one before anything is sent. */
    @Test
    public void aSignedOutInquiryWithoutAnAddressIsNotSent() {
        InquiryTesting.signOut();
        AddComponentActivity add = Robolectric.buildActivity(AddComponentActivity.class, new Intent().putExtra("vin", "LSVNV2182L2000001")).setup().get();
        assertEquals(View.VISIBLE, add.findViewById(R.id.login_layout).getVisibility());
        assertEquals(View.VISIBLE, add.findViewById(R.id.address_hint).getVisibility());
        ViewGroup component = (ViewGroup) ((ViewGroup) add.findViewById(R.id.component_layout)).getChildAt(0);
        ((EditText) component.findViewById(R.id.remark_et)).setText("左前大灯");
        add.findViewById(R.id.confirm_btn).performClick();
        assertEquals("请先添加一条收货地址", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(4, backend.table("inquiries").size());
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
