/*
 * Opens the quote centre's search screen by touching the centre's search box, then runs two
 * searches through the keyboard's search action. A number that matches nothing is detected through
 * the load state, which adds its empty view beside the screen's own children. A matching car name
 * is detected through the result count, after which the empty view must be gone. Tapping the
 * result opens the detail screen with the inquiry's uid and status.
 */
package com.lanrevik.renvara.activity_inquiry;

import static com.lanrevik.renvara.activity_inquiry.InquiryTesting.count;
import static com.lanrevik.renvara.activity_inquiry.InquiryTesting.row;
import static com.lanrevik.renvara.activity_inquiry.InquiryTesting.shown;
import static com.lanrevik.renvara.activity_inquiry.InquiryTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrevik.renvara.R;
import com.lanrevik.renvara.start.Tap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.Backend;

/** From the quote centre's search box, an unknown number finds nothing and a car finds its inquiry, which opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QuotePriceSearchActivityTest {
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
    public void findsInquiriesByNumberOrCar() {
        QuotePriceCenterActivity centre = Robolectric.buildActivity(QuotePriceCenterActivity.class).setup().get();
        // A single ACTION_UP at (1,1), with equal down and event times, stands for a finger
        // lifting off the box; the centre answers it by starting the search screen.
        long now = SystemClock.uptimeMillis();
        // Asserting that the box is shown first keeps the touch from going to a view that is not
        // laid out.
        Tap.assertShown(centre.findViewById(R.id.search_content_et));
        centre.findViewById(R.id.search_content_et).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        Intent open = shadowOf(centre).getNextStartedActivity();
        QuotePriceSearchActivity search = Robolectric.buildActivity(QuotePriceSearchActivity.class, open).setup().get();
        EditText box = search.findViewById(R.id.search_content_et);
        RecyclerView results = search.findViewById(R.id.recyclerView);
        ViewGroup content = search.findViewById(R.id.lay_cOntent);
        // lay_cOntent holds the screen's own column; the load state's empty view is added beside it
        int own = content.getChildCount();

        box.setText("XJ2025");
        // onEditorAction with IME_ACTION_SEARCH acts as the keyboard's search key.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // An empty result shows only as that extra child, so the wait is on the child count rather
        // than on the list.
        waitFor("nothing found", () -> content.getChildCount() > own);
        assertEquals(0, count(results));

        box.setText("帕萨特");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the car's inquiry", () -> count(results) == 1);
        // The matching search removes the empty view again, leaving only the screen's own
        // children.
        assertEquals(own, content.getChildCount());
        assertEquals("XJ2026121500002", ((TextView) row(results, 0).findViewById(R.id.tv_inquiry)).getText().toString());

        Tap.tap(shown(results, 0));
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(QuotePriceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("e1002", detail.getStringExtra("InquiryUid"));
        // The detail is sent the inquiry's status along with its uid; -1 is the default here, so a
        // missing extra would fail.
        assertEquals(1, detail.getIntExtra("iquiryStatus", -1));
        assertTrue(backend.unknown.toString(), backend.unknown.isEmpty());
    }
}
