/*
 * Opens a quoted inquiry's detail from the centre's second tab, checks it against the seeded
 * quote, and then drives the call and order actions. The detail screen sits in a NestedScrollView,
 * so each tap first scrolls its target into view through InquiryTesting.shown. Item rows are
 * chosen by tapping their content, and the order button's label counts the chosen rows. The order
 * button ignores quick repeat taps through SingleOnClickListener's static last-click time, which
 * is zeroed before the real order tap. Two more detail screens are built directly from intents:
 * one for a waiting inquiry, and one after the server's quote is moved to another trader.
 */
package com.lanrevik.renvara.activity_inquiry;

import static com.lanrevik.renvara.activity_inquiry.InquiryTesting.count;
import static com.lanrevik.renvara.activity_inquiry.InquiryTesting.row;
import static com.lanrevik.renvara.activity_inquiry.InquiryTesting.shown;
import static com.lanrevik.renvara.activity_inquiry.InquiryTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_search.CatalogSearchTest;
import com.lanrevik.renvara.dialog.QCustomDialog;
import com.lanrevik.renvara.model.QuoteItemsInfoResponseJ;
import com.lanrevik.renvara.start.Tap;
import com.lanrevik.renvara.utils.SingleOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import server.Backend;

/** A quoted inquiry opened from the quote centre shows the seller's quote; the seller is called and two quoted items go on to the order; one not yet quoted shows no phone; another seller's quote shows that seller's. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QuotePriceDetailActivityTest {
    private Backend backend;

    @Before
    public void signIn() throws Exception {
        backend = InquiryTesting.signIn();
    }

    @After
    public void restore() {
        InquiryTesting.restore();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void showsTheQuoteCallsTheSellerAndOrdersChosenItems() {
        QuotePriceCenterActivity centre = Robolectric.buildActivity(QuotePriceCenterActivity.class).setup().get();
        ViewPager pager = centre.findViewById(R.id.viewpager);
        // Tab 1 holds the quoted inquiries, and the first one passes its uid to the detail intent
        // as InquiryUid.
        pager.setCurrentItem(1, false);
        RecyclerView quoted = ((QuotePriceCenterActivity.MyPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.recyclerview);
        waitFor("the quoted inquiries", () -> count(quoted) > 0);
        Tap.tap(shown(quoted, 0));
        Intent open = shadowOf(centre).getNextStartedActivity();
        assertEquals("e1002", open.getStringExtra("InquiryUid"));

        QuotePriceDetailActivity detail = Robolectric.buildActivity(QuotePriceDetailActivity.class, open).setup().get();
        View screen = detail.getWindow().getDecorView();
        ListView items = detail.findViewById(R.id.lv_quote_product);
        NestedScrollView page = detail.findViewById(R.id.scroll_view_layout);
        // The header fields are read only after the server's two quoted items have reached the
        // adapter.
        waitFor("the quote", () -> items.getAdapter().getCount() == 2);
        assertEquals("XJ2026121500002", text(screen, R.id.tv_inquiryno));
        assertEquals("BJ2026121500002", text(screen, R.id.quote_no));
        assertEquals("¥10.00", text(screen, R.id.tv_deliver_price));
        assertEquals("上海市上海市黄浦区中山东一路1号", text(screen, R.id.tv_address));
        // Opening the detail clears the inquiry's unRead flag on the server.
        assertFalse("read now", backend.find("inquiries", "uid", "e1002").get("unRead").getAsBoolean());

        ListAdapter adapter = items.getAdapter();
        View first = adapter.getView(0, null, items);
        // Prices are formatted with the ¥ sign and two decimals.
        assertEquals("¥45.00", text(first, R.id.tv_money));
        assertEquals("12月10000公里", text(first, R.id.tv_quality));
        assertEquals("现货", text(first, R.id.tv_spot));
        View second = adapter.getView(1, null, items);
        assertEquals("调货2天", text(second, R.id.tv_spot));

        // no item chosen: nothing opens
        Tap.tap(shown(page, detail.findViewById(R.id.tv_makeorder)));
        Intent none = shadowOf(detail).getNextStartedActivity();
        // If an intent was started, the message shows it along with its extras.
        assertNull(none == null ? null : none.toString() + none.getExtras(), none);

        // The seller's phone shows as plain text. Tapping it opens a QCustomDialog under the tag
        // cancelOrder, and confirming that dialog dials.
        assertEquals("13800000003", text(screen, R.id.tv_shapphone));
        shown(page, detail.findViewById(R.id.tv_shapphone));
        // Taps whichever view under the window's root shows that phone text.
        Tap.tap(detail.getWindow().getDecorView(), "13800000003");
        QCustomDialog call = (QCustomDialog) detail.getSupportFragmentManager().findFragmentByTag("cancelOrder");
        Tap.tap(call.getTv_positive());
        Intent dial = shadowOf(detail).getNextStartedActivity();
        // Confirming starts a dial intent, not a call, with the number as a tel: URI.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000003", dial.getDataString());

        // Both rows are laid-out children of the list inside the scroll page. Tapping each row's
        // content chooses that item, and the order button's label shows the count.
        Tap.tap(shown(page, items.getChildAt(0).findViewById(R.id.ll_content)));
        Tap.tap(shown(page, items.getChildAt(1).findViewById(R.id.ll_content)));
        assertEquals("去下单（2）", text(screen, R.id.tv_makeorder));
        // the button ignores a tap within a second of the last one anywhere; the user waits before this one
        ReflectionHelpers.setStaticField(SingleOnClickListener.class, "lastClickTime", 0L);
        Tap.tap(shown(page, detail.findViewById(R.id.tv_makeorder)));
        Intent submit = shadowOf(detail).getNextStartedActivity();
        assertEquals(QuotePriceSubmitActivity.class.getName(), submit.getComponent().getClassName());
        // The chosen items travel as a serialized list in list order, so the second entry is the
        // second quoted item.
        List<QuoteItemsInfoResponseJ> chosen = (List<QuoteItemsInfoResponseJ>) submit.getSerializableExtra("quoteItems");
        assertEquals(2, chosen.size());
        assertEquals("qi2", chosen.get(1).getQuoteItemsUId());

        // an inquiry still waiting for its quote has no seller phone yet
        View waiting = Robolectric.buildActivity(QuotePriceDetailActivity.class, new Intent()
                .putExtra("iquiryStatus", -1).putExtra("InquiryUid", "e1001")).setup().get().getWindow().getDecorView();
        // The wait is on the inquiry number because the screen's fields fill in only after the
        // server answers.
        waitFor("the waiting inquiry", () -> "XJ2026121500001".equals(text(waiting, R.id.tv_inquiryno)));
        assertEquals("", text(waiting, R.id.tv_shapphone));

        // a quote from a seller kept only as a storefront (浦东电瓶专营店): its phone is that seller's
        backend.find("inquiries", "uid", "e1002").getAsJsonObject("quote").addProperty("traderId", "20012");
        // The same open intent builds a fresh screen, which loads the changed trader and shows
        // that trader's phone.
        View other = Robolectric.buildActivity(QuotePriceDetailActivity.class, open).setup().get().getWindow().getDecorView();
        waitFor("the other seller's phone", () -> "13700000012".equals(text(other, R.id.tv_shapphone)));
        assertTrue(backend.unknown.toString(), backend.unknown.isEmpty());
    }
}
