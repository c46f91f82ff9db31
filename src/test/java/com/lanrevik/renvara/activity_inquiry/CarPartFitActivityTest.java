/*
 * Robolectric tests for the EPC part lookup, CarPartFitActivity, and the screens it leads to: the
 * group's part list (CarPartShopActivity), the part's detail (CarPartShopDetailActivity) and back
 * into the inquiry form. Two tests reach the lookup through openEpc, which re-asks a closed
 * inquiry from the quote centre. The third comes in through the VIN route with a VIN on the
 * clipboard. Results travel back by passBack, innermost screen first, into the paused inquiry
 * form, which is then resumed. Each test starts from a fresh backend, and @After resets the static
 * picks, click position, location, chosen car and click time that these screens change.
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
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lanrevik.renvara.R;
import com.lanrevik.renvara.start.Tap;
import com.lanrevik.renvara.activity_car.model.ChosenCarInfo;
import com.lanrevik.renvara.activity_search.CatalogSearchTest;
import com.lanrevik.renvara.activity_search.SearchVINSecondActivity;
import com.lanrevik.renvara.manager.CarPartProductManager;
import com.lanrevik.renvara.model.InquiryInfoItem;
import com.lanrevik.renvara.model.LocationBean;
import com.lanrevik.renvara.roter_serviceimpl.RouterMapping;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.widgets.CarComponentNameItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import server.Backend;

/**
 * From an inquiry being asked again, the EPC lookup of its car (by its VIN): groups, a group's parts, the part's detail
 * with the cars it fits, and the part joins the inquiry.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CarPartFitActivityTest {
    private Backend backend;
    /**
     * Kept as a controller rather than an activity, so the test can pause the form while the
     * lookup runs and resume it after results come back.
     */
    private ActivityController<AddComponentActivity> inquiry;

    /**
     * Saved before each test and put back afterwards, because one test replaces the global
     * Constants.locationBean.
     */
    private LocationBean location;

    @Before
    public void signIn() throws Exception {
        backend = InquiryTesting.signIn();
        location = Constants.locationBean;
    }

    @After
    public void restore() {
        InquiryTesting.restore();
        CarPartProductManager.mBatchPickParts.clear();
        // The shop screens store the tapped row in this static. -1 puts it back to no row.
        CarPartProductManager.Variable.mClickItemPosition = -1;
        Constants.locationBean = location;
        ChosenCarInfo.clear();
        // Zeroed so a tap from this test cannot make the next test's first tap fall inside the
        // click window.
        ReflectionHelpers.setStaticField(UIUtils.class, "lastClickTime", 0L);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The quote centre's closed inquiry asked again; once its car is looked up by VIN, its part row's EPC button opens the lookup. */
    private CarPartFitActivity openEpc() {
        // Opens the first closed inquiry again, in the same way as the form's own re-inquiry test.
        QuotePriceCenterActivity centre = Robolectric.buildActivity(QuotePriceCenterActivity.class).setup().get();
        ViewPager pager = centre.findViewById(R.id.viewpager);
        pager.setCurrentItem(2, false);
        RecyclerView closed = ((QuotePriceCenterActivity.MyPagerAdapter) pager.getAdapter()).getItem(2).getView().findViewById(R.id.recyclerview);
        waitFor("the closed inquiries", () -> count(closed) > 0);
        Tap.tap(shown(closed, 0, R.id.tv_reinquiry));

        inquiry = Robolectric.buildActivity(AddComponentActivity.class, shadowOf(centre).getNextStartedActivity()).setup();
        // The form's private inquiryInfoItem is read by reflection, since the EPC keys are not
        // shown anywhere on the screen.
        InquiryInfoItem asked = ReflectionHelpers.getField(inquiry.get(), "inquiryInfoItem");
        // The EPC button is tapped only once the form has filled in the car's EPC id from the
        // backend.
        waitFor("the car's EPC keys", () -> asked.getEpc_id() != null);
        ViewGroup component = (ViewGroup) ((ViewGroup) inquiry.get().findViewById(R.id.component_layout)).getChildAt(0);
        Tap.tap(component.findViewById(R.id.add_epc_btn));
        // The form is paused as it would be when covered by the lookup, so the later resume plays
        // a return to it.
        inquiry.pause();
        return Robolectric.buildActivity(CarPartFitActivity.class, shadowOf(inquiry.get()).getNextStartedActivityForResult().intent).setup().get();
    }

    private static void passBack(Activity from, Activity to) {
        // Calls must run innermost screen first. Each call checks that from has finished, pops the
        // next for-result Intent that to recorded, and delivers from's code and data to that
        // request.
        assertTrue(from.isFinishing());
        Intent asked = shadowOf(to).getNextStartedActivityForResult().intent;
        shadowOf(to).receiveResult(asked, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    @Test
    public void aPartFoundByGroupJoinsTheInquiry() {
        CarPartFitActivity fit = openEpc();
        assertEquals("卡罗拉 2021款 1.2T S-CVT 先锋版", text(fit.getWindow().getDecorView(), R.id.tv_selectedName));
        assertEquals("LFMA2E2C0M0000003", text(fit.getWindow().getDecorView(), R.id.tv_vin_value));
        ViewPager pages = fit.findViewById(R.id.viewpager);
        // Page 1 of the lookup holds the groups, and page 0 holds the hot words.
        pages.setCurrentItem(1, false);
        View groupPage = ((androidx.fragment.app.FragmentStatePagerAdapter) pages.getAdapter()).getItem(1).getView();
        RecyclerView groups = groupPage.findViewById(R.id.recyclerview);
        waitFor("the car's groups", () -> count(groups) == 3);
        assertEquals("制动系统", text(row(groups, 1), R.id.tv_groupname));
        // Tapping a group reloads the same list with its sub-groups, here one row, and puts the
        // group's name in the page header.
        Tap.tap(shown(groups, 1));
        waitFor("the group's sub-groups", () -> count(groups) == 1);
        assertEquals("制动系统", text(groupPage, R.id.tv_groupname));
        assertEquals("前制动器", text(row(groups, 0), R.id.tv_groupname));
        Tap.tap(shown(groups, 0));

        // Peek, not get, leaves this start recorded, so passBack(shop, fit) can pop it later. The
        // detail screen below is opened the same way.
        CarPartShopActivity shop = Robolectric.buildActivity(CarPartShopActivity.class, shadowOf(fit).peekNextStartedActivityForResult().intent).setup().get();
        RecyclerView parts = shop.findViewById(R.id.recyclerView);
        // the list's footer is one more row
        waitFor("the group's parts", () -> count(parts) == 3);
        assertEquals("前刹车片", text(row(parts, 0), R.id.tv_productname));
        assertEquals("04465-02220", text(row(parts, 0), R.id.tv_OENo));
        assertEquals("¥320.00", text(row(parts, 0), R.id.tv_price));
        assertEquals("暂无", text(row(parts, 1), R.id.tv_price));
        // The add control on the first part puts it into the batch picks, next to the part carried
        // over from the re-asked inquiry.
        Tap.tap(shown(parts, 0, R.id.iv_addInquiry));
        // the part asked before is in the bag already
        assertEquals("已添加配件(2)", text(shop.getWindow().getDecorView(), R.id.tv_carpart_add_description));
        // Tapping the row itself, not its add control, opens the part's detail.
        Tap.tap(shown(parts, 0));

        CarPartShopDetailActivity detail = Robolectric.buildActivity(CarPartShopDetailActivity.class, shadowOf(shop).peekNextStartedActivityForResult().intent).setup().get();
        RecyclerView models = detail.findViewById(R.id.recyclerview);
        // the list's header, on the screen
        View head = detail.getWindow().getDecorView();
        assertEquals("前刹车片", text(head, R.id.tv_shopname));
        assertEquals("左/右", text(head, R.id.tv_LeftOrRight));
        // The count is awaited before the header's model count is read, so both refer to the
        // loaded list.
        waitFor("the cars the part fits", () -> count(models) == 3);
        assertEquals("2款", text(head, R.id.tv_adapterCartype));
        assertEquals("雅阁 2022款 260TURBO 精英版", text(row(models, 2), R.id.tv_car));
        // Adding from the detail finishes it with a result, and each screen below it then needs
        // that result passed down by hand.
        Tap.tap(detail.findViewById(R.id.tv_addInquiry));

        passBack(detail, shop);
        passBack(shop, fit);
        passBack(fit, inquiry.get());
        // Resuming lets the form show the part it got back. The new part is listed first, ahead of
        // the part asked before.
        inquiry.resume();
        ViewGroup names = inquiry.get().findViewById(R.id.component_name_layout);
        assertEquals(2, names.getChildCount());
        assertEquals("前刹车片", ((CarComponentNameItem) names.getChildAt(0)).getName());
        assertEquals("火花塞", ((CarComponentNameItem) names.getChildAt(1)).getName());
        assertTrue(backend.unknown.toString(), backend.unknown.isEmpty());
    }

    /**
     * The all-parts VIN route (/vehicleSearch, formType 1) looks up a copied VIN; its car opens the EPC lookup, and a
     * group's part, added, starts an inquiry of that car, with its year and displacement.
     */
    @Test
    public void aVinsCarOpensItsPartsAndAPartStartsAnInquiry() {
        // The route needs a delivery place, and a location with UID "1" supplies one.
        Constants.locationBean = new LocationBean();
        Constants.locationBean.setUID("1");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The VIN is put on the clipboard for the VIN screen.
        clipboard.setPrimaryClip(ClipData.newPlainText("vin", "LFMA2E2C0M0000003"));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        RouterMapping.start(home, "valralio://www.valralio.cn/vehicleSearch?formType=1");
        // CatalogSearchTest.next takes the next started Intent for the given class. In this test
        // no screen is started for a result, so there is nothing to pass back.
        SearchVINSecondActivity vin = Robolectric.buildActivity(SearchVINSecondActivity.class, CatalogSearchTest.next(SearchVINSecondActivity.class)).setup().get();
        waitFor("the VIN's cars", () -> CatalogSearchTest.shows(vin.findViewById(R.id.ll_vin_result), "卡罗拉 2021款 1.2T S-CVT 先锋版"));
        Tap.tap(vin.findViewById(R.id.ll_vin_result), "卡罗拉 2021款 1.2T S-CVT 先锋版");

        CarPartFitActivity fit = Robolectric.buildActivity(CarPartFitActivity.class, CatalogSearchTest.next(CarPartFitActivity.class)).setup().get();
        assertEquals("LFMA2E2C0M0000003", text(fit.getWindow().getDecorView(), R.id.tv_vin_value));
        ViewPager pages = fit.findViewById(R.id.viewpager);
        pages.setCurrentItem(1, false);
        RecyclerView groups = ((androidx.fragment.app.FragmentStatePagerAdapter) pages.getAdapter()).getItem(1).getView().findViewById(R.id.recyclerview);
        waitFor("the car's groups", () -> count(groups) == 3);
        Tap.tap(shown(groups, 1));
        waitFor("the group's sub-groups", () -> count(groups) == 1);
        Tap.tap(shown(groups, 0));

        CarPartShopActivity shop = Robolectric.buildActivity(CarPartShopActivity.class, CatalogSearchTest.next(CarPartShopActivity.class)).setup().get();
        RecyclerView parts = shop.findViewById(R.id.recyclerView);
        waitFor("the group's parts", () -> count(parts) == 3);
        Tap.tap(shown(parts, 0, R.id.iv_addInquiry));
        // The count is 1 here, because this inquiry starts empty and has no carried-over part.
        assertEquals("已添加配件(1)", text(shop.getWindow().getDecorView(), R.id.tv_carpart_add_description));
        // Adding from the list starts a new inquiry form for the car rather than returning to one.
        Tap.tap(shop.findViewById(R.id.tv_addInquiry));

        inquiry = Robolectric.buildActivity(AddComponentActivity.class, CatalogSearchTest.next(AddComponentActivity.class)).setup();
        assertEquals("卡罗拉 2021款 1.2T S-CVT 先锋版", text(inquiry.get().getWindow().getDecorView(), R.id.type_name));
        ViewGroup names = inquiry.get().findViewById(R.id.component_name_layout);
        assertEquals("前刹车片", ((CarComponentNameItem) names.getChildAt(0)).getName());
        // The year 2021 and displacement 1.2T are the ones in the car name shown on the form.
        InquiryInfoItem asked = ReflectionHelpers.getField(inquiry.get(), "inquiryInfoItem");
        assertEquals("2021", asked.getNian());
        assertEquals("1.2T", asked.getPaiLiang());
        assertTrue(backend.unknown.toString(), backend.unknown.isEmpty());
    }

    private String lastWord() {
        // The newest keyword row is the last one in epcKeywords, and its searchKeyword is the word
        // the shop sent.
        return backend.table("epcKeywords").get(backend.table("epcKeywords").size() - 1).get("searchKeyword").getAsString();
    }

    /** A hot word searches the car's parts and is kept in the shop's search words; a word no part has finds nothing. */
    @Test
    public void aHotWordFindsPartsAndAnUnknownWordNone() {
        // Page 0, the hot words, is the pager's first page, so no page switch is needed.
        CarPartFitActivity fit = openEpc();
        ViewPager pages = fit.findViewById(R.id.viewpager);
        View hotPage = ((androidx.fragment.app.FragmentStatePagerAdapter) pages.getAdapter()).getItem(0).getView();
        RecyclerView hot = hotPage.findViewById(R.id.recyclerview);
        ViewGroup history = hotPage.findViewById(R.id.flow_history);
        // Both the hot groups and the single saved search word load asynchronously and are awaited
        // together.
        waitFor("the hot words and the search words", () -> count(hot) == 2 && history.getChildCount() == 1);
        assertEquals("火花塞", text(history.getChildAt(0), R.id.tv_hot_content));
        View brakes = row(hot, 1);
        assertEquals("制动: ", text(brakes, R.id.tv_hotName));
        ViewGroup words = brakes.findViewById(R.id.fl_hot);
        assertEquals("刹车片", text(words.getChildAt(0), R.id.tv_hot_content));
        // Tapping the first word of the second hot group opens the shop list searched by that
        // word.
        Tap.tap(((ViewGroup) shown(hot, 1).findViewById(R.id.fl_hot)).getChildAt(0));

        CarPartShopActivity shop = Robolectric.buildActivity(CarPartShopActivity.class, shadowOf(fit).peekNextStartedActivityForResult().intent).setup().get();
        RecyclerView parts = shop.findViewById(R.id.recyclerView);
        waitFor("the parts found", () -> count(parts) == 2);
        assertEquals("前刹车片", text(row(parts, 0), R.id.tv_productname));
        assertEquals("04465-02220", text(row(parts, 0), R.id.tv_OENo));
        // The search is recorded as the latest keyword row.
        assertEquals("刹车片", lastWord());

        EditText search = shop.findViewById(R.id.search_content_et);
        search.setText("雨刮器");
        // Calling onEditorAction with IME_ACTION_SEARCH plays the keyboard's search key on the
        // field.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A count of 1 is the footer alone, so the list is empty. The word waited for ensures the
        // new search, not the old one, was recorded.
        waitFor("the empty answer", () -> count(parts) == 1 && "雨刮器".equals(lastWord()));
        assertTrue(backend.unknown.toString(), backend.unknown.isEmpty());
    }
}
