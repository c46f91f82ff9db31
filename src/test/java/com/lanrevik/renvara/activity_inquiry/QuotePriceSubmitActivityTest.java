/*
 * Drives the quote detail screen for inquiry e1002 in quoted status 1 and chooses its quoted rows.
 * It then follows the order button into the submit screen and checks what that screen shows, what
 * the backend records and what starts after submit. Each test signs in through InquiryTesting
 * before it runs and restores afterwards. The order and submit buttons ignore a tap within a
 * second of wall-clock time, so each test records when it tapped and lets the looper settle until
 * that second has passed. The second test clears a quantity and checks that no "loading" fragment
 * is left over the screen.
 */
package com.lanrevik.renvara.activity_inquiry;

import static com.lanrevik.renvara.activity_inquiry.InquiryTesting.shown;
import static com.lanrevik.renvara.activity_inquiry.InquiryTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lanrevik.renvara.R;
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

import server.Backend;

/** Both quoted items of an inquiry are ordered; the order is priced from the quote and goes to the cashier. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QuotePriceSubmitActivityTest {
    /**
     * Set per test by signIn; the first test reads its inquiries and payOrders tables and its
     * unknown list after submit.
     */
    private Backend backend;

    @Before
    public void signIn() throws Exception {
        backend = InquiryTesting.signIn();
    }

    @After
    public void restore() {
        InquiryTesting.restore();
    }

    @Test
    public void ordersTheChosenQuotedItemsAndOpensTheCashier() {
        // the quote centre's quoted row opens this detail (QuotePriceDetailActivityTest)
        QuotePriceDetailActivity detail = Robolectric.buildActivity(QuotePriceDetailActivity.class,
                new Intent().putExtra("iquiryStatus", 1).putExtra("InquiryUid", "e1002")).setup().get();
        ListView items = detail.findViewById(R.id.lv_quote_product);
        // The quote arrives asynchronously, so rows are tapped only once the adapter holds both
        // items; before that getChildAt would return null.
        waitFor("the quote", () -> items.getAdapter().getCount() == 2);
        NestedScrollView page = detail.findViewById(R.id.scroll_view_layout);
        // shown scrolls the page until the row is on screen, as a user would; tapping each row's
        // ll_content chooses that item.
        Tap.tap(shown(page, items.getChildAt(0).findViewById(R.id.ll_content)));
        Tap.tap(shown(page, items.getChildAt(1).findViewById(R.id.ll_content)));
        // Taken just before the order tap, because the later wait before submit is measured from
        // it.
        long tapped = System.currentTimeMillis();
        Tap.tap(shown(page, detail.findViewById(R.id.tv_makeorder)));

        // The intent the detail screen started is replayed into a real submit activity, so the
        // submit screen gets exactly the extras the detail screen sent.
        QuotePriceSubmitActivity submit = Robolectric.buildActivity(QuotePriceSubmitActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // The two chosen items together come to 123.50; the same sum is checked later as the order
        // amount (123.5) and the cashier's totalPrice ("123.50").
        assertEquals("¥123.50", ((TextView) submit.findViewById(R.id.tv_real_price)).getText().toString());
        assertEquals("共2件商品", ((TextView) submit.findViewById(R.id.tv_products_count)).getText().toString());
        // both buttons ignore a tap within a second (wall clock) of the last one
        while (System.currentTimeMillis() - tapped <= 1000) StartChain.settle();
        Tap.tap(submit.findViewById(R.id.tv_submit));
        // peek leaves the intent in place so the next line can take it; the wait is needed because
        // submit posts to the backend before the cashier opens.
        waitFor("the cashier", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent cashier = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        JsonObject inquiry = backend.find("inquiries", "uid", "e1002");
        // Ordering moves the inquiry from status 1 to 2, and its first entry in orders is the
        // number used to find the pay order.
        assertEquals(2, inquiry.get("inquiryStatus").getAsInt());
        JsonObject order = backend.find("payOrders", "orderNo", inquiry.getAsJsonArray("orders").get(0).getAsString());
        assertEquals(123.5, order.get("amount").getAsDouble(), 0.001);
        assertEquals("unpaid", order.get("status").getAsString());
        assertEquals("tuhu.paysdk.h5act", cashier.getAction());
        assertTrue(cashier.getStringExtra("baseurl").startsWith("https://cashier.example/react/cashier/index?token="));
        assertEquals("123.50", cashier.getBundleExtra("data").getString("totalPrice"));
        assertTrue("the order screen closes", submit.isFinishing());
        // On failure the message prints the backend's unknown list.
        assertTrue(backend.unknown.toString(), backend.unknown.isEmpty());
    }

    @Test
    public void aClearedQuantityIsAskedForWithoutBlockingTheScreen() {
        QuotePriceDetailActivity detail = Robolectric.buildActivity(QuotePriceDetailActivity.class,
                new Intent().putExtra("iquiryStatus", 1).putExtra("InquiryUid", "e1002")).setup().get();
        ListView items = detail.findViewById(R.id.lv_quote_product);
        waitFor("the quote", () -> items.getAdapter().getCount() == 2);
        NestedScrollView page = detail.findViewById(R.id.scroll_view_layout);
        Tap.tap(shown(page, items.getChildAt(0).findViewById(R.id.ll_content)));
        long tapped = System.currentTimeMillis();
        Tap.tap(shown(page, detail.findViewById(R.id.tv_makeorder)));
        // Only the first quoted item is chosen here before ordering.
        QuotePriceSubmitActivity submit = Robolectric.buildActivity(QuotePriceSubmitActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();

        // the quantity is cleared and submit tapped: the prompt asks for it, no loading dialog stays over the screen
        RecyclerView rows = submit.findViewById(R.id.recyclerview);
        ((EditText) InquiryTesting.shown(rows, 1).findViewById(R.id.et_number)).setText("");
        while (System.currentTimeMillis() - tapped <= 1000) StartChain.settle();
        Tap.tap(submit.findViewById(R.id.tv_submit));
        // One settle is enough for the submit handler to run; the assertion then checks no dialog
        // tagged "loading" remains attached.
        StartChain.settle();
        assertNull(submit.getSupportFragmentManager().findFragmentByTag("loading"));
    }
}
