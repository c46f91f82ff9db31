package com.lanrevik.renvara.activity_inquiry;

import static com.lanrevik.renvara.activity_inquiry.InquiryTesting.count;
import static com.lanrevik.renvara.activity_inquiry.InquiryTesting.row;
import static com.lanrevik.renvara.activity_inquiry.InquiryTesting.waitFor;
import static org.junit.Assert.assertEquals;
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
import com.lanrevik.renvara.activity_search.SearchOEGoodsActivity;
import com.lanrevik.renvara.manager.CarPartProductManager;
import com.lanrevik.renvara.roter_serviceimpl.BlankActivity;
import com.lanrevik.renvara.roter_serviceimpl.RouterMapping;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import server.Backend;

/** H7 by OE number: the OE entry (route /userVehicle) hands the number to the parts search, whose part shows its detail and the cars it fits. */
@RunWith(RobolectricTestRunner.class)
public class CarPartShopActivityTest {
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

    private static Intent next(Class<? extends Activity> expected) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null && !expected.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void anOeNumberFindsItsPartAndTheCarsItFits() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        RouterMapping.start(home, "valralio://www.valralio.cn/userVehicle?formType=1");
        BlankActivity blank = Robolectric.buildActivity(BlankActivity.class, next(BlankActivity.class)).setup().get();
        Intent open = shadowOf(blank).getNextStartedActivityForResult().intent;
        SearchOEGoodsActivity oe = Robolectric.buildActivity(SearchOEGoodsActivity.class, open).setup().get();
        EditText field = oe.findViewById(R.id.et_search);
        field.setText("03C 115 561H");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // the entry's number comes back to the route's page under the route's request code (4)
        ReflectionHelpers.callInstanceMethod(blank, "onActivityResult", ClassParameter.from(int.class, 4),
                ClassParameter.from(int.class, shadowOf(oe).getResultCode()), ClassParameter.from(Intent.class, shadowOf(oe).getResultIntent()));

        CarPartShopActivity shop = Robolectric.buildActivity(CarPartShopActivity.class, next(CarPartShopActivity.class)).setup().get();
        RecyclerView parts = shop.findViewById(R.id.recyclerView);
        // the list's footer is one more row
        waitFor("the part of the number", () -> count(parts) == 2);
        View part = row(parts, 0);
        assertEquals("机油滤清器", text(part, R.id.tv_productname));
        assertEquals("03C115561H", text(part, R.id.tv_OENo));
        assertEquals("¥45.00", text(part, R.id.tv_price));
        // an OE search adds nothing to an inquiry
        assertEquals(View.GONE, part.findViewById(R.id.rl_addInquiry).getVisibility());
        part.performClick();

        CarPartShopDetailActivity detail = Robolectric.buildActivity(CarPartShopDetailActivity.class, next(CarPartShopDetailActivity.class)).setup().get();
        View head = detail.getWindow().getDecorView();
        assertEquals("机油滤清器", text(head, R.id.tv_shopname));
        assertEquals(View.GONE, head.findViewById(R.id.tv_added).getVisibility());
        waitFor("the cars the part fits", () -> "1款".equals(text(head, R.id.tv_adapterCartype)));
        RecyclerView models = detail.findViewById(R.id.recyclerview);
        assertEquals("朗逸 2020款 1.5L 自动舒适版", text(row(models, 1), R.id.tv_car));

        // a number no part has finds nothing
        EditText search = shop.findViewById(R.id.search_content_et);
        search.setText("12345-00000");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the empty answer", () -> count(parts) == 1);
        assertTrue(backend.unknown.toString(), backend.unknown.isEmpty());
    }
}
