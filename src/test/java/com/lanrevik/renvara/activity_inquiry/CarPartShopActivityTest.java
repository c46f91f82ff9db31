/*
 * Robolectric test of the OE-number route. RouterMapping starts BlankActivity, which opens
 * SearchOEGoodsActivity for a result. The typed number comes back to it, and the part list, the
 * part's detail and its fitting cars are checked. next and forResult skip recorded starts of other
 * classes, so the test can pick the screen it expects out of the starts. @Before sets a delivery
 * place for the route, and @After restores the global location, the click time and the static part
 * picks.
 */
package com.lanrevik.renvara.activity_inquiry;

import static com.lanrevik.renvara.activity_inquiry.InquiryTesting.count;
import static com.lanrevik.renvara.activity_inquiry.InquiryTesting.row;
import static com.lanrevik.renvara.activity_inquiry.InquiryTesting.shown;
import static com.lanrevik.renvara.activity_inquiry.InquiryTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrevik.renvara.R;
import com.lanrevik.renvara.start.Tap;
import com.lanrevik.renvara.activity_search.SearchOEGoodsActivity;
import com.lanrevik.renvara.manager.CarPartProductManager;
import com.lanrevik.renvara.model.LocationBean;
import com.lanrevik.renvara.roter_serviceimpl.BlankActivity;
import com.lanrevik.renvara.roter_serviceimpl.RouterMapping;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.UIUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import server.Backend;

/** By OE number: the OE entry (route /userVehicle) hands the number to the parts search, whose part shows its detail and the cars it fits. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CarPartShopActivityTest {
    private Backend backend;

    private LocationBean location;

    /** Signed in with a delivery place, as the start leaves a user (the route's login check asks for one). */
    @Before
    public void signIn() throws Exception {
        backend = InquiryTesting.signIn();
        // The global location is kept here so restore can put it back after the test replaces it.
        location = Constants.locationBean;
        Constants.locationBean = new LocationBean();
        Constants.locationBean.setUID("1");
    }

    @After
    public void restore() {
        InquiryTesting.restore();
        Constants.locationBean = location;
        ReflectionHelpers.setStaticField(UIUtils.class, "lastClickTime", 0L);
        CarPartProductManager.mBatchPickParts.clear();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Intent next(Class<? extends Activity> expected) {
        // Pops the application's recorded starts until one is for the expected class, dropping the
        // others. It returns null if none matches.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null && !expected.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return next;
    }

    /** The screen the page started for a result (other pages' starts are passed over). */
    private static Intent forResult(Activity page, Class<? extends Activity> expected) {
        // Unlike next, this reads one page's for-result starts, and the test fails at once if none
        // matches.
        ShadowActivity.IntentForResult next = shadowOf(page).getNextStartedActivityForResult();
        while (next != null && !expected.getName().equals(next.intent.getComponent().getClassName())) {
            next = shadowOf(page).getNextStartedActivityForResult();
        }
        assertNotNull("nothing started " + expected.getSimpleName(), next);
        return next.intent;
    }

    @Test
    public void anOeNumberFindsItsPartAndTheCarsItFits() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // formType=1 is passed on the route. The route opens BlankActivity, which starts the OE
        // entry for a result.
        RouterMapping.start(home, "valralio://www.valralio.cn/userVehicle?formType=1");
        BlankActivity blank = Robolectric.buildActivity(BlankActivity.class, next(BlankActivity.class)).setup().get();
        Intent open = forResult(blank, SearchOEGoodsActivity.class);
        SearchOEGoodsActivity oe = Robolectric.buildActivity(SearchOEGoodsActivity.class, open).setup().get();
        EditText field = oe.findViewById(R.id.et_search);
        // The number is typed with spaces, and the list shows its OE number as "03C115561H",
        // without them.
        field.setText("03C 115 561H");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // the entry's number comes back to the route's page
        assertTrue(oe.isFinishing());
        // The entry's code and data are passed to the same request Intent that BlankActivity
        // recorded.
        shadowOf(blank).receiveResult(open, shadowOf(oe).getResultCode(), shadowOf(oe).getResultIntent());

        CarPartShopActivity shop = Robolectric.buildActivity(CarPartShopActivity.class, next(CarPartShopActivity.class)).setup().get();
        RecyclerView parts = shop.findViewById(R.id.recyclerView);
        // the list's footer is one more row
        waitFor("the part of the number", () -> count(parts) == 2);
        // Row 0 is the only part, and the footer makes the count 2.
        View part = row(parts, 0);
        assertEquals("机油滤清器", text(part, R.id.tv_productname));
        assertEquals("03C115561H", text(part, R.id.tv_OENo));
        assertEquals("¥45.00", text(part, R.id.tv_price));
        // an OE search adds nothing to an inquiry
        assertEquals(View.GONE, part.findViewById(R.id.rl_addInquiry).getVisibility());
        // Tapping the part opens its detail through the application's starts, not through a
        // for-result request.
        Tap.tap(shown(parts, 0));

        CarPartShopDetailActivity detail = Robolectric.buildActivity(CarPartShopDetailActivity.class, next(CarPartShopDetailActivity.class)).setup().get();
        View head = detail.getWindow().getDecorView();
        assertEquals("机油滤清器", text(head, R.id.tv_shopname));
        // The added mark stays hidden, since nothing from an OE search is added to an inquiry.
        assertEquals(View.GONE, head.findViewById(R.id.tv_added).getVisibility());
        // The header's model count is the signal that the fitting cars have loaded.
        waitFor("the cars the part fits", () -> "1款".equals(text(head, R.id.tv_adapterCartype)));
        RecyclerView models = detail.findViewById(R.id.recyclerview);
        assertEquals("朗逸 2020款 1.5L 自动舒适版", text(row(models, 1), R.id.tv_car));

        // a number no part has finds nothing
        EditText search = shop.findViewById(R.id.search_content_et);
        // The search is run again in the shop list itself, and a count of 1 means only the footer
        // is left.
        search.setText("12345-00000");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the empty answer", () -> count(parts) == 1);
        assertTrue(backend.unknown.toString(), backend.unknown.isEmpty());
    }
}
