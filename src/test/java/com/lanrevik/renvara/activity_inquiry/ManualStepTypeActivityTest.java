/*
 * Walks the hand-picked car flow across several activities, each built from the intent the last
 * one started. The inquiry form's change-car control leads through the inquiry screen to the brand
 * list, then to ManualStepTypeActivity twice (series, then displacement with year), and last to a
 * popup of sale names. passBack then hands the results back up the chain until the brand screen
 * returns the car as JSON, and the inquiry screen opens the form again. A second test checks the
 * brand screen's search on an empty query and on an unmatched one. Both static double-tap guards
 * are zeroed around each test so that earlier taps cannot swallow this test's taps.
 */
package com.lanrevik.renvara.activity_inquiry;

import static com.lanrevik.renvara.activity_inquiry.InquiryTesting.count;
import static com.lanrevik.renvara.activity_inquiry.InquiryTesting.row;
import static com.lanrevik.renvara.activity_inquiry.InquiryTesting.shown;
import static com.lanrevik.renvara.activity_inquiry.InquiryTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.start.Tap;
import com.lanrevik.renvara.model.eventbus.CarTypeEvent;
import com.lanrevik.renvara.utils.ClickRuleUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.Backend;

/**
 * A car picked by hand, brand, series, displacement with year, then the sale name; the car goes back through each step.
 * The inquiry form's 更换车型 asks for it through the inquiry screen, which opens the form again with the new car.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ManualStepTypeActivityTest {
    private Backend backend;

    @Before
    public void signIn() throws Exception {
        backend = InquiryTesting.signIn();
        // ClickRuleUtil keeps a last-click time of its own, separate from the
        // SingleOnClickListener one that signIn zeroes, so it is zeroed here as well.
        ReflectionHelpers.setStaticField(ClickRuleUtil.class, "lastClickTime", 0L);
    }

    @After
    public void restore() {
        InquiryTesting.restore();
        EventBus.getDefault().removeStickyEvent(CarTypeEvent.class);
        // It is zeroed again afterwards, so this test's last tap cannot block the next test's
        // first tap.
        ReflectionHelpers.setStaticField(ClickRuleUtil.class, "lastClickTime", 0L);
    }

    /** Taps the title of the list's row that shows this text. */
    private static void tap(RecyclerView list, String title) {
        // Each row is checked through a freshly bound holder, so a title is found even if its row
        // is off the screen; the first match wins.
        for (int i = 0; i < count(list); i++) {
            TextView shown = row(list, i).findViewById(R.id.title);
            if (title.equals(shown.getText().toString())) {
                // the row's click reports its adapter position, so the row the list laid out is tapped
                Tap.tap(shown(list, i).findViewById(R.id.title));
                return;
            }
        }
        // The failure message names the title that no row showed.
        throw new AssertionError("no row " + title);
    }

    /**
     * Delivers a finished screen's result to the screen that started it for a result, as the
     * system would on return. It asserts that the child has finished, then consumes the parent's
     * next started-for-result intent and replays the child's result code and intent against it.
     * Calls must therefore go innermost first, or a result would be paired with the wrong request.
     */
    private static void passBack(Activity from, Activity to) {
        ShadowActivity shadow = shadowOf(from);
        assertTrue(from.isFinishing());
        Intent asked = shadowOf(to).getNextStartedActivityForResult().intent;
        shadowOf(to).receiveResult(asked, shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void aCarPickedStepByStepGoesBack() {
        // The form starts with a VIN and the inquiry type. A remark typed into the first part row
        // lets the test check later that the row survives the car change.
        ActivityController<AddComponentActivity> form = Robolectric.buildActivity(AddComponentActivity.class,
                new Intent().putExtra("vin", "LSVNV2182L2000001").putExtra(AddComponentActivity.TYPE, AddComponentActivity.TYPE_INQUIRY)).setup();
        ViewGroup part = (ViewGroup) ((ViewGroup) form.get().findViewById(R.id.component_layout)).getChildAt(0);
        ((EditText) part.findViewById(R.id.remark_et)).setText("左前大灯");
        // The change-car tap starts InquiryActivity. The form is destroyed before the inquiry
        // screen is built from that intent, and once set up the inquiry screen has already started
        // the brand list.
        Tap.tap(form.get().findViewById(R.id.change_car_layout));
        form.destroy();
        InquiryActivity inquiry = Robolectric.buildActivity(InquiryActivity.class, shadowOf(form.get()).getNextStartedActivity()).setup().get();
        Intent toBrands = shadowOf(inquiry).getNextStartedActivity();
        // Cleared so that the next intent read from the inquiry screen is not this brand-list
        // intent.
        shadowOf(inquiry).clearNextStartedActivities();
        GetBrandActivity brands = Robolectric.buildActivity(GetBrandActivity.class, toBrands).setup().get();
        ListView brandList = brands.findViewById(R.id.country_lvcountry);
        waitFor("the brands", () -> brandList.getAdapter() != null && brandList.getAdapter().getCount() == 3);
        int vw = -1;
        for (int i = 0; i < 3; i++) {
            if ("大众".equals(((TextView) brandList.getAdapter().getView(i, null, brandList).findViewById(R.id.title)).getText().toString())) vw = i;
        }
        brandList.setSelection(vw);
        Tap.tapItem(brandList, vw);
        // peek leaves the request queued on the brand screen, where passBack(series, brands) later
        // takes it as the request that the series screen answers.
        Intent toSeries = shadowOf(brands).peekNextStartedActivityForResult().intent;

        ManualStepTypeActivity series = Robolectric.buildActivity(ManualStepTypeActivity.class, toSeries).setup().get();
        RecyclerView seriesList = series.findViewById(R.id.data_list_view);
        // The series step shows two rows, and the first row's catalog label is the picked brand.
        waitFor("the series", () -> count(seriesList) == 2);
        assertEquals("大众", ((TextView) row(seriesList, 0).findViewById(R.id.catalog)).getText().toString());
        tap(seriesList, "帕萨特");
        // Peeked for the same reason as the series request: passBack(version, series) consumes it
        // later.
        Intent toVersion = shadowOf(series).peekNextStartedActivityForResult().intent;

        ManualStepTypeActivity version = Robolectric.buildActivity(ManualStepTypeActivity.class, toVersion).setup().get();
        RecyclerView versionList = version.findViewById(R.id.data_list_view);
        waitFor("the displacements", () -> count(versionList) == 1);
        // At this step the catalog label is the displacement and the titles are years. Tapping a
        // year starts no screen; a popup of sale names appears instead.
        assertEquals("2.0T", ((TextView) row(versionList, 0).findViewById(R.id.catalog)).getText().toString());
        tap(versionList, "2019");
        // The popup shows only after the sale names arrive from the server, so the test waits on
        // the application's latest popup window.
        waitFor("the sale names", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);

        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View models = popup.getContentView();
        // The popup title joins the values asserted here with dashes.
        assertEquals("大众-大众-帕萨特-2.0T-2019", ((TextView) models.findViewById(R.id.tv_title)).getText().toString());
        ListView modelList = models.findViewById(R.id.listview);
        assertEquals(1, modelList.getAdapter().getCount());
        View model = modelList.getAdapter().getView(0, null, modelList);
        assertEquals("帕萨特 2019款 330TSI 精英版", ((TextView) model.findViewById(R.id.textTitle)).getText().toString());
        // Tapping the only sale name finishes the version screen with the car as its result.
        Tap.tapItem(modelList, 0);

        // The version screen's result goes to the series screen first, then the series screen's
        // result goes to brands. Each receiver finishes in turn, and the next call asserts that.
        passBack(version, series);
        passBack(series, brands);
        assertTrue(brands.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(brands).getResultCode());
        // The car comes back as a JSON string under EXTRA_CAR_INFO, holding the id, sale name,
        // displacement and year picked along the way.
        JsonObject car = JsonParser.parseString(shadowOf(brands).getResultIntent().getStringExtra(ManualStepTypeActivity.EXTRA_CAR_INFO)).getAsJsonObject();
        assertEquals("2", car.get("tid").getAsString());
        assertEquals("帕萨特 2019款 330TSI 精英版", car.get("salesName").getAsString());
        assertEquals("2.0T", car.get("paiLiang").getAsString());
        assertEquals("2019", car.get("nian").getAsString());

        // Cleared again so that the intent read after the result is the one the inquiry screen
        // starts in answer to it.
        shadowOf(inquiry).clearNextStartedActivities();
        // The result is replayed against the original brand-list request. The inquiry screen
        // answers by starting the form with the new car and then finishing.
        shadowOf(inquiry).receiveResult(toBrands, shadowOf(brands).getResultCode(), shadowOf(brands).getResultIntent());
        AddComponentActivity changed = Robolectric.buildActivity(AddComponentActivity.class, shadowOf(inquiry).getNextStartedActivity()).setup().get();
        assertEquals("帕萨特 2019款 330TSI 精英版", ((TextView) changed.findViewById(R.id.type_name)).getText().toString());
        ViewGroup kept = (ViewGroup) ((ViewGroup) changed.findViewById(R.id.component_layout)).getChildAt(0);
        // The remark typed before the change is still in the reopened form's first part row.
        assertEquals("左前大灯", ((EditText) kept.findViewById(R.id.remark_et)).getText().toString());
        assertTrue(inquiry.isFinishing());
        assertTrue(backend.unknown.toString(), backend.unknown.isEmpty());
    }

    /** A brand the list does not have, searched for by name, leaves the list empty; an empty search says there is none. */
    @Test
    public void anUnknownBrandFindsNothing() {
        // Built from an empty intent, so no request type is set.
        GetBrandActivity brands = Robolectric.buildActivity(GetBrandActivity.class, new Intent()).setup().get();
        ListView brandList = brands.findViewById(R.id.country_lvcountry);
        waitFor("the brands", () -> brandList.getAdapter() != null && brandList.getAdapter().getCount() == 3);
        EditText search = brands.findViewById(R.id.search_content_et);
        // Enter is sent as a key-down event on the search box itself, which is where the screen
        // picks up a search.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("没有相关品牌", ShadowToast.getTextOfLatestToast());
        search.setText("宝马");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // A name that matches none of the three brands filters the adapter down to zero rows; the
        // full list is not shown again.
        assertEquals(0, brandList.getAdapter().getCount());
        assertTrue(backend.unknown.toString(), backend.unknown.isEmpty());
    }
}
