/*
 * Robolectric tests of the shop's system message list, with the server reset and a shop signed in
 * before each test. Rows are read through the row helper. The server's userMessages table is read
 * after the screen acts, and it is changed before the screen loads. The second test edits message
 * M1 before building the activity, so the first load already sees it as read.
 */
package com.lanrevik.renvara.activity_mycenter;

import static com.lanrevik.renvara.activity_shopping_cart.ShoppingCartTest.until;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrevik.renvara.LesvinAppApplication;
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

import server.StubServer;

/** The shop's system messages, newest first, all marked read. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MessageListActivityTest {
    @Before
    public void signIn() throws Exception {
        // The tests later call StubServer.start() again to reach its backend, and they expect the
        // state reset here.
        StubServer.start().reset();
        StartChain.signIn(RuntimeEnvironment.getApplication());
    }

    @After
    public void restore() {
        LesvinAppApplication.setUsers(null);
    }

    static View row(ListView list, int position) {
        // Header views come first in the adapter, so the position is offset by the header count; a
        // null convertView builds a fresh row.
        return list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
    }

    @Test
    public void messagesAreListedAndAllMarkedRead() {
        MessageListActivity messages = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        ListView list = messages.findViewById(R.id.xListView);
        until(() -> MyCouponsTest.count(list) == 2);
        assertEquals("双十二机油满减活动开始啦", ((TextView) row(list, 0).findViewById(R.id.tv_Msg)).getText().toString());
        assertEquals("您的店铺认证已通过", ((TextView) row(list, 1).findViewById(R.id.tv_Msg)).getText().toString());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.iv_isRead).getVisibility());

        // The top-right button marks the messages as read; the test waits for the first row's dot
        // to go invisible before reading the server.
        Tap.tap(messages.findViewById(R.id.btn_top_right));
        until(() -> row(list, 0).findViewById(R.id.iv_isRead).getVisibility() == View.INVISIBLE);
        assertEquals(1, StubServer.start().backend.find("userMessages", "MsgId", "M1").get("IsRead").getAsInt());
        // M3 is not one of the two rows listed, and its IsRead stays 0.
        assertEquals(0, StubServer.start().backend.find("userMessages", "MsgId", "M3").get("IsRead").getAsInt());
    }

    /** A message the server has as read shows no unread dot; an unread one does. */
    @Test
    public void aReadMessageShowsNoUnreadDot() {
        StubServer.start().backend.find("userMessages", "MsgId", "M1").addProperty("IsRead", 1);
        MessageListActivity messages = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        ListView list = messages.findViewById(R.id.xListView);
        until(() -> MyCouponsTest.count(list) == 2);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.iv_isRead).getVisibility());
        // Only M1 was set to read, and row 1 is the one without a dot, so M1 is the second row,
        // the older message.
        assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.iv_isRead).getVisibility());
    }
}
