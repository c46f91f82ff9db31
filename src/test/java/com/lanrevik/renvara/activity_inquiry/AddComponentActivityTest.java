/*
 * Robolectric tests drive the inquiry form, AddComponentActivity, against an in-process Backend,
 * and then read the backend's tables to see what the form sent. The first test enters from the
 * quote centre's closed-inquiries page. It waits for the earlier inquiry to load, edits its remark
 * and sends it. The other two tests open the form signed out with only a VIN extra. One checks
 * that it refuses to send without an address. The other adds an address through the address list
 * and new-address screens, logs in with an SMS code and sends. Screens are chained by hand: each
 * recorded Intent builds the next activity, and each result goes back through receiveResult.
 */
package com.lanrevik.renvara.activity_inquiry;

import static com.lanrevik.renvara.activity_inquiry.InquiryTesting.count;
import static com.lanrevik.renvara.activity_inquiry.InquiryTesting.row;
import static com.lanrevik.renvara.activity_inquiry.InquiryTesting.shown;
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

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.activity_mycenter.AddressListActivity;
import com.lanrevik.renvara.activity_mycenter.AddressNewActivity;
import com.lanrevik.renvara.utils.AppUtil;
import com.lanrevik.renvara.utils.ClickRuleUtil;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.MassageUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.manager.CarPartProductManager;
import com.lanrevik.renvara.start.StartChain;
import com.lanrevik.renvara.start.Tap;
import com.lanrevik.renvara.widgets.CarComponentNameItem;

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
import org.robolectric.util.ReflectionHelpers;

import server.Backend;

/** A closed inquiry is asked again from the quote centre: its car (by its VIN), parts and address come back, the remark is changed and the new inquiry is sent. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AddComponentActivityTest {
    /**
     * The fake server that signIn creates for each test. Assertions read its "inquiries",
     * "smsCodes" and "users" tables, and the first and third tests require its unknown collection
     * to be empty.
     */
    private Backend backend;

    @Before
    public void signIn() throws Exception {
        // Runs before every test, so each test starts signed in with a new backend. The signed-out
        // tests undo the sign-in themselves.
        backend = InquiryTesting.signIn();
    }

    @After
    public void restore() {
        // Undoes static state that would otherwise leak into the next test. The batch part picks
        // would carry parts over, the stored token would keep the next test logged in, and a
        // recent lastClickTime would make the click rule drop the next test's first tap.
        InquiryTesting.restore();
        CarPartProductManager.mBatchPickParts.clear();
        AppUtil.clearToken(RuntimeEnvironment.getApplication());
        ReflectionHelpers.setStaticField(ClickRuleUtil.class, "lastClickTime", 0L);
    }

    private static String text(View root, int id) {
        // Looks the id up under root and returns its text. It fails with a cast error if the view
        // is not a TextView, and with a NullPointerException if the id is absent.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void asksAClosedInquiryAgainWithAChangedRemark() {
        // Taken at the very start, because the wait before the confirm tap measures the click
        // rule's half second from here.
        long started = System.currentTimeMillis();
        QuotePriceCenterActivity centre = Robolectric.buildActivity(QuotePriceCenterActivity.class).setup().get();
        ViewPager pager = centre.findViewById(R.id.viewpager);
        // Page 2 of the centre holds the closed inquiries. Passing false turns off the smooth
        // scroll, so the page switch is immediate.
        pager.setCurrentItem(2, false);
        RecyclerView closed = ((QuotePriceCenterActivity.MyPagerAdapter) pager.getAdapter()).getItem(2).getView().findViewById(R.id.recyclerview);
        // The list fills asynchronously from the backend. waitFor keeps polling until the
        // condition holds and names the label if it never does.
        waitFor("the closed inquiries", () -> count(closed) > 0);
        // Taps the re-inquiry control in the first closed row. This only records an Intent and
        // does not start a real activity.
        Tap.tap(shown(closed, 0, R.id.tv_reinquiry));

        // The form is built from the exact Intent the centre recorded, so it receives whatever
        // extras identify the closed inquiry.
        AddComponentActivity add = Robolectric.buildActivity(AddComponentActivity.class, shadowOf(centre).getNextStartedActivity()).setup().get();
        View screen = add.getWindow().getDecorView();
        // The earlier inquiry arrives asynchronously. The VIN showing is the signal that the car,
        // address and part fields have been filled too.
        waitFor("the inquiry to ask again", () -> text(screen, R.id.vin).equals("LFMA2E2C0M0000003"));
        assertEquals("卡罗拉 2021款 1.2T S-CVT 先锋版", text(screen, R.id.type_name));
        assertEquals("上海市上海市浦东新区世纪大道100号", text(screen, R.id.address));
        // The first child of component_layout is the first component card. Its name list and
        // remark field are looked up inside that card, not on the whole screen.
        ViewGroup component = (ViewGroup) ((ViewGroup) add.findViewById(R.id.component_layout)).getChildAt(0);
        ViewGroup names = component.findViewById(R.id.component_name_layout);
        assertEquals("火花塞", ((CarComponentNameItem) names.getChildAt(0)).getName());
        EditText remark = component.findViewById(R.id.remark_et);
        assertEquals("换一套火花塞", remark.getText().toString());

        remark.setText("火花塞和点火线圈一起换");
        // Picks the source requirement. The sent row must then carry productSourceRequirement
        // "原厂".
        Tap.tap(add.findViewById(R.id.requirement_yuanchan_rb));
        // the button ignores a tap within half a second (wall clock) of any earlier one, such as another test's
        while (System.currentTimeMillis() - started <= 500) StartChain.settle();
        // By now at least 500 ms have passed since the test began, so this tap is not dropped by
        // the click rule.
        Tap.tap(add.findViewById(R.id.confirm_btn));
        // The success dialog showing is the point at which the request has completed. Only then is
        // the backend table read.
        waitFor("the inquiry to be sent", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        // The newest inquiry is taken as the last row of the table.
        JsonObject sent = backend.table("inquiries").get(backend.table("inquiries").size() - 1);
        // A re-asked inquiry is stored as a new row with status 0, under the signed-in user 10001.
        assertEquals(0, sent.get("inquiryStatus").getAsInt());
        assertEquals("10001", sent.get("UID").getAsString());
        assertEquals("LFMA2E2C0M0000003", sent.get("vinCode").getAsString());
        assertEquals("原厂", sent.get("productSourceRequirement").getAsString());
        assertEquals("小张", sent.getAsJsonObject("address").get("contacts").getAsString());
        // Index 0 of itemsList carries the edited remark as its description, and index 1 carries
        // the part name kept from the closed inquiry.
        JsonArray items = sent.getAsJsonArray("itemsList");
        assertEquals("火花塞和点火线圈一起换", items.get(0).getAsJsonObject().get("description").getAsString());
        assertEquals("火花塞", items.get(1).getAsJsonObject().get("partName").getAsString());

        Dialog done = ShadowDialog.getLatestDialog();
        // The dialog's button is found by its visible label through find, since no id is used for
        // it.
        TextView toQuotes = find(done.getWindow().getDecorView(), "查看报价");
        Tap.tap(toQuotes);
        Intent detail = shadowOf(add).getNextStartedActivity();
        // The detail screen is opened for the new row's own uid (lowercase), which is distinct
        // from the user UID checked above, and the form finishes itself.
        assertEquals(QuotePriceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(sent.get("uid").getAsString(), detail.getStringExtra("InquiryUid"));
        assertTrue(add.isFinishing());
        // The contents of unknown are the failure message, so a non-empty collection shows what it
        // holds.
        assertTrue(backend.unknown.toString(), backend.unknown.isEmpty());
    }

    /** Signed out with no address on file, the form asks for one before anything is sent. */
    @Test
    public void aSignedOutInquiryWithoutAnAddressIsNotSent() {
        // Signed out, the form is opened with only a VIN extra, so it has no address and no
        // component yet.
        InquiryTesting.signOut();
        AddComponentActivity add = Robolectric.buildActivity(AddComponentActivity.class, new Intent().putExtra("vin", "LSVNV2182L2000001")).setup().get();
        // When signed out, both the inline login card and the missing-address hint are visible.
        assertEquals(View.VISIBLE, add.findViewById(R.id.login_layout).getVisibility());
        assertEquals(View.VISIBLE, add.findViewById(R.id.address_hint).getVisibility());
        ViewGroup component = (ViewGroup) ((ViewGroup) add.findViewById(R.id.component_layout)).getChildAt(0);
        ((EditText) component.findViewById(R.id.remark_et)).setText("左前大灯");
        // No address means this tap must stop at a toast rather than open the success dialog.
        Tap.tap(add.findViewById(R.id.confirm_btn));
        assertEquals("请先添加一条收货地址", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        // The table still has four rows, so no inquiry was posted.
        assertEquals(4, backend.table("inquiries").size());
    }

    /**
     * Signed out, the form takes a new delivery address (the address form hands it back without a login), then the phone's
     * SMS code: the inline login opens the number's account and the inquiry is sent under it.
     */
    @Test
    public void aSignedOutInquiryLogsInBySmsAndIsSent() {
        InquiryTesting.signOut();
        // The stored token is cleared too, so the inline SMS login starts with no token at all.
        AppUtil.clearToken(RuntimeEnvironment.getApplication());
        AddComponentActivity add = Robolectric.buildActivity(AddComponentActivity.class, new Intent().putExtra("vin", "LSVNV2182L2000001")).setup().get();
        ViewGroup component = (ViewGroup) ((ViewGroup) add.findViewById(R.id.component_layout)).getChildAt(0);
        ((EditText) component.findViewById(R.id.remark_et)).setText("左前大灯");

        // The address picker is started for a result. Its Intent is kept in toList, because the
        // list's answer must be delivered to that request.
        Tap.tap(add.findViewById(R.id.select_address_btn));
        Intent toList = shadowOf(add).getNextStartedActivityForResult().intent;
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class, toList).setup().get();
        // With no address on file, the list's confirm button opens the new-address form, again for
        // a result.
        Tap.tap(list.findViewById(R.id.confirm_btn));
        Intent toForm = shadowOf(list).getNextStartedActivityForResult().intent;
        AddressNewActivity form = Robolectric.buildActivity(AddressNewActivity.class, toForm).setup().get();
        ((EditText) form.findViewById(R.id.ed_name)).setText("老周");
        ((EditText) form.findViewById(R.id.ed_phone)).setText("13900000077");
        ((EditText) form.findViewById(R.id.et_address_mark)).setText("2号楼");
        // Tapping the city field starts the region chooser. The test then plays both the chooser
        // and the map instead of running them.
        Tap.tap(form.findViewById(R.id.ed_city));
        // the region chooser leaves its picks in the city_info store, the map its place in the result
        Intent region = shadowOf(form).getNextStartedActivityForResult().intent;
        String[][] picked = {{Constants.thProvinceId, "320000"}, {Constants.thProvinceName, "江苏省"}, {Constants.thCityId, "320100"},
                {Constants.thCityName, "南京市"}, {Constants.thTownId, "320106"}, {Constants.thTownName, "鼓楼区"},
                {Constants.thStreetId, "320106001"}, {Constants.thStreetName, "华侨路街道"}};
        // The eight picks are written to the city_info store first, because the form reads them
        // from there when the region result arrives.
        for (String[] kv : picked) MassageUtils.saveToSP(form, Constants.city_info, kv[0], kv[1]);
        // The region result carries code 1 and null data, since the picks travel through the
        // store. Handling it makes the form start the map screen, which is popped next.
        shadowOf(form).receiveResult(region, 1, null);
        Intent map = shadowOf(form).getNextStartedActivityForResult().intent;
        PoiItem poi = new PoiItem("B002", new LatLonPoint(32.0603, 118.7969), "中央商场", "中山路79号");
        poi.setAdName("鼓楼区");
        // The map's answer is a PoiItem under the "poi" key, with its district name set.
        shadowOf(form).receiveResult(map, 1, new Intent().putExtra("poi", poi));
        // Saving finishes the form. Its result code and Intent are then passed to the list, and
        // the list's result is passed to the inquiry form, in that order.
        Tap.tap(form.findViewById(R.id.confirm_btn));
        assertTrue(form.isFinishing());
        shadowOf(list).receiveResult(toForm, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertTrue(list.isFinishing());
        shadowOf(add).receiveResult(toList, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // The hint disappearing shows that the form accepted the returned address.
        assertEquals(View.GONE, add.findViewById(R.id.address_hint).getVisibility());

        // The code button is tapped once before any number is entered, so the empty-number toast
        // can be checked.
        EditText phone = add.findViewById(R.id.phone_et);
        // the phone's login is the form's last card: the user scrolls down to it
        Tap.tap(shown((NestedScrollView) add.findViewById(R.id.sv_layout), add.findViewById(R.id.code_btn)));
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        phone.setText("13900000077");
        // With a number entered, the tap asks the backend for a code. The row appears in smsCodes
        // asynchronously, and the test then types that code into the code field.
        Tap.tap(add.findViewById(R.id.code_btn));
        waitFor("the SMS code", () -> backend.find("smsCodes", "phone", "13900000077") != null);
        ((EditText) add.findViewById(R.id.code_et)).setText(backend.find("smsCodes", "phone", "13900000077").get("code").getAsString());
        // The code tap just happened, so the click rule's time is zeroed to stop it from dropping
        // the confirm tap.
        ReflectionHelpers.setStaticField(ClickRuleUtil.class, "lastClickTime", 0L);
        Tap.tap(add.findViewById(R.id.confirm_btn));
        waitFor("the inquiry to be sent", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        // The account found by the phone number must become the app's current user and the UID the
        // inquiry is sent under.
        String shop = backend.find("users", "Mobile", "13900000077").get("UID").getAsString();
        assertEquals(shop, LesvinAppApplication.getUsers().getUID());
        JsonObject sent = backend.table("inquiries").get(backend.table("inquiries").size() - 1);
        assertEquals(shop, sent.get("UID").getAsString());
        assertEquals("LSVNV2182L2000001", sent.get("vinCode").getAsString());
        assertEquals("老周", sent.getAsJsonObject("address").get("contacts").getAsString());
        // The province id is the region pick saved to city_info earlier, which shows the store's
        // values reached the sent address.
        assertEquals("320000", sent.getAsJsonObject("address").get("provinceId").getAsString());
        assertEquals("左前大灯", sent.getAsJsonArray("itemsList").get(0).getAsJsonObject().get("description").getAsString());
        assertTrue(backend.unknown.toString(), backend.unknown.isEmpty());
    }

    private static TextView find(View view, String text) {
        // Depth-first, parent before children. It returns the first TextView whose whole text
        // equals text exactly, and null when none matches.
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
