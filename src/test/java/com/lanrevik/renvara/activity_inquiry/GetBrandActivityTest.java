/*
 * Drives the brand pick from the quote centre end to end under Robolectric. The centre's car
 * button starts the brand screen, a brand is tapped there, and the centre then starts its search
 * screen with that brand's name; the search results are checked against the server's seeded
 * inquiries. Each activity is built by hand from the intent the previous one started, because
 * Robolectric records started intents rather than launching them. Setup signs in through
 * InquiryTesting, and teardown removes the sticky CarTypeEvent so this test's pick cannot reach a
 * later test.
 */
package com.lanrevik.renvara.activity_inquiry;

import static com.lanrevik.renvara.activity_inquiry.InquiryTesting.count;
import static com.lanrevik.renvara.activity_inquiry.InquiryTesting.row;
import static com.lanrevik.renvara.activity_inquiry.InquiryTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrevik.renvara.R;
import com.lanrevik.renvara.start.Tap;
import com.lanrevik.renvara.model.eventbus.CarTypeEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.Backend;

/** The quote centre's car button picks a brand from the A-Z list; the centre then searches the inquiries of that brand. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GetBrandActivityTest {
    private Backend backend;

    @Before
    public void signIn() throws Exception {
        backend = InquiryTesting.signIn();
    }

    @After
    public void restore() {
        InquiryTesting.restore();
        // A sticky CarTypeEvent stays in the default bus after the test ends, so it is removed
        // here before the next test builds its screens.
        EventBus.getDefault().removeStickyEvent(CarTypeEvent.class);
    }

    @Test
    public void aPickedBrandSearchesItsInquiries() {
        QuotePriceCenterActivity centre = Robolectric.buildActivity(QuotePriceCenterActivity.class).setup().get();
        // the centre's own car button, in its search row (the list rows have views of that id too)
        Tap.tap(centre.findViewById(R.id.ll_search).findViewById(R.id.tv_cartype));
        Intent pick = shadowOf(centre).getNextStartedActivity();
        // The brand screen must be asked for with the GET_BRAND request type; 0 is the default for
        // a missing extra, so a missing extra fails here too.
        assertEquals(GetBrandActivity.GET_BRAND, pick.getIntExtra(GetBrandActivity.REQUEST_TYPE, 0));

        GetBrandActivity brands = Robolectric.buildActivity(GetBrandActivity.class, pick).setup().get();
        ListView list = brands.findViewById(R.id.country_lvcountry);
        // The brands load from the server, so the test waits until the adapter exists and holds
        // the seed's three brands.
        waitFor("the brands", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        int toyota = -1;
        // The seed's order is not relied on: each row is inflated through the adapter and its
        // title compared; if no title matches, the index stays at -1.
        for (int i = 0; i < 3; i++) {
            if ("丰田".equals(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title)).getText().toString())) toyota = i;
        }
        // Selecting the row first brings it into the list's laid-out children, so the tap lands on
        // a real view.
        list.setSelection(toyota);
        Tap.tapItem(list, toyota);
        // A pick finishes the brand screen, and the centre's next started activity is then the
        // search, with the brand name as its search extra.
        assertTrue(brands.isFinishing());

        Intent search = shadowOf(centre).getNextStartedActivity();
        assertEquals(QuotePriceSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("丰田", search.getStringExtra("search"));
        QuotePriceSearchActivity found = Robolectric.buildActivity(QuotePriceSearchActivity.class, search).setup().get();
        RecyclerView results = found.findViewById(R.id.recyclerView);
        // Results also come from the server, so the test waits for exactly one row and only then
        // reads that row's car name.
        waitFor("the brand's inquiries", () -> count(results) == 1);
        assertEquals("卡罗拉 2021款 1.2T S-CVT 先锋版", ((TextView) row(results, 0).findViewById(R.id.tv_cartype)).getText().toString());
        // The backend's unknown collection must stay empty, and its contents form the failure
        // message if it does not.
        assertTrue(backend.unknown.toString(), backend.unknown.isEmpty());
    }
}
