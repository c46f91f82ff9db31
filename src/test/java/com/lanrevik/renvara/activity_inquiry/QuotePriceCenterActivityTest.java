/*
 * Exercises the quote centre's tabbed inquiry lists against the seeded server. Tab 0 holds
 * inquiries waiting for a quote and tab 2 the closed ones; list() reaches each by switching the
 * pager and taking the RecyclerView from that tab's fragment. One test cancels the waiting inquiry
 * through the confirm dialog, checks the status the server stored, and then asks a closed inquiry
 * again. The other test changes the server's data behind the screen and re-sorts, which reloads
 * the list from a now-empty first page.
 */
package com.lanrevik.renvara.activity_inquiry;

import static com.lanrevik.renvara.activity_inquiry.InquiryTesting.count;
import static com.lanrevik.renvara.activity_inquiry.InquiryTesting.row;
import static com.lanrevik.renvara.activity_inquiry.InquiryTesting.shown;
import static com.lanrevik.renvara.activity_inquiry.InquiryTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lanrevik.renvara.R;
import com.lanrevik.renvara.start.Tap;
import com.lanrevik.renvara.widgets.CenterFlowLayout;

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

import server.Backend;

/** The quote centre lists the shop's inquiries by status; one waiting for its quote is cancelled and a closed one is asked again. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QuotePriceCenterActivityTest {
    private Backend backend;

    @Before
    public void signIn() throws Exception {
        backend = InquiryTesting.signIn();
    }

    @After
    public void restore() {
        InquiryTesting.restore();
    }

    /**
     * Switches without animation so the tab's page is set up at once, then takes the list from the
     * view of the fragment that the adapter returns for that tab.
     */
    private static RecyclerView list(QuotePriceCenterActivity centre, int tab) {
        ViewPager pager = centre.findViewById(R.id.viewpager);
        pager.setCurrentItem(tab, false);
        View page = ((QuotePriceCenterActivity.MyPagerAdapter) pager.getAdapter()).getItem(tab).getView();
        return page.findViewById(R.id.recyclerview);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void cancelsAWaitingInquiryAndAsksAClosedOneAgain() {
        QuotePriceCenterActivity centre = Robolectric.buildActivity(QuotePriceCenterActivity.class).setup().get();
        RecyclerView toQuote = list(centre, 0);
        waitFor("the inquiries waiting for a quote", () -> count(toQuote) > 0);

        // The seed has exactly one inquiry waiting for a quote, and its first part name is the
        // first child of the goods-name flow layout.
        assertEquals(1, count(toQuote));
        View waiting = row(toQuote, 0);
        assertEquals("XJ2026121500001", text(waiting, R.id.tv_inquiry));
        assertEquals("朗逸 2020款 1.5L 自动舒适版", text(waiting, R.id.tv_cartype));
        assertEquals("前刹车片", ((TextView) ((CenterFlowLayout) waiting.findViewById(R.id.tv_goodsname)).getChildAt(0)).getText().toString());
        // the unread quotes are a request of their own
        waitFor("an unread quote", () -> centre.findViewById(R.id.new_indicator).getVisibility() == View.VISIBLE);

        // The cancel link may sit below the visible part of the row, so the list is scrolled until
        // the link shows; the dialog's positive button then confirms.
        Tap.tap(shown(toQuote, 0, R.id.tv_cancelinquiry));
        Tap.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor("the cancelled row to go", () -> count(toQuote) == 0);
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        // The server's stored record now has status 3, the same value the second test writes by
        // hand to close an inquiry.
        assertEquals(3, backend.find("inquiries", "uid", "e1001").get("inquiryStatus").getAsInt());

        RecyclerView closed = list(centre, 2);
        waitFor("the closed inquiries", () -> count(closed) == 2);
        // The cancelled inquiry is now the first row of the closed tab, and the seeded closed
        // inquiry is the second.
        assertEquals("XJ2026121500001", text(row(closed, 0), R.id.tv_inquiry));
        View timedOut = row(closed, 1);
        assertEquals("XJ2026121400003", text(timedOut, R.id.tv_inquiry));
        assertEquals("已关闭", text(timedOut, R.id.tv_status));

        // Asking again opens the part form for the closed inquiry's uid, with ResetInquiry set.
        Tap.tap(shown(closed, 1, R.id.tv_reinquiry));
        Intent again = shadowOf(centre).getNextStartedActivity();
        assertEquals(AddComponentActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("e1003", again.getStringExtra("UID"));
        assertTrue(again.getBooleanExtra("ResetInquiry", false));
        assertTrue(backend.unknown.toString(), backend.unknown.isEmpty());
    }

    /** An inquiry closed meanwhile leaves the waiting list when it is sorted again and the first page comes back empty. */
    @Test
    public void aResortedEmptyListDropsTheOldRows() {
        QuotePriceCenterActivity centre = Robolectric.buildActivity(QuotePriceCenterActivity.class).setup().get();
        RecyclerView toQuote = list(centre, 0);
        waitFor("the inquiries waiting for a quote", () -> count(toQuote) == 1);
        // Closes the inquiry only on the server; the screen keeps showing it until it loads again.
        backend.find("inquiries", "uid", "e1001").addProperty("inquiryStatus", 3);

        Tap.tap(centre.findViewById(R.id.tv_sort));
        // Choosing the descending order in the sort popup reloads the first page, which now comes
        // back empty.
        Tap.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_desc));
        waitFor("the closed inquiry to go", () -> count(toQuote) == 0);
    }
}
