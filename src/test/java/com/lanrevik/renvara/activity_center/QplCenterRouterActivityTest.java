/*
 * Enters a live class from a home entry and checks the room screen that entering starts. enter
 * reaches QplCenterRouterActivity either through the entry's route or through the direct call,
 * stores it in center, and pumps the app until the room's intent or a LogUtil entry log appears.
 * Both tests read center after enter returns.
 */
package com.lanrevik.renvara.activity_center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.baijiayun.liveshow.ui.LiveShowRoomActivity;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.hybrid.EWActivity;
import com.lanrevik.renvara.model.FastEntry;
import com.lanrevik.renvara.roter_serviceimpl.RouterNumberToRoute;
import com.lanrevik.renvara.start.StartChain;
import com.lanrevik.renvara.start.Tap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import server.StubServer;

/** A home entry's route opens the live class of its join code; the room lists its products, a tap opens one, leaving closes the class. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QplCenterRouterActivityTest {
    /**
     * Set by each enter call; the tests later check whether this screen finishes.
     */
    private QplCenterRouterActivity center;

    @Before
    public void signIn() throws Exception {
        StubServer.start().reset();
        StartChain.signIn(RuntimeEnvironment.getApplication());
    }

    @After
    public void signOut() {
        LesvinAppApplication.setUsers(null);
    }

    /** Taps a home entry routed to the live class (or, with no route, opens the class as the settings button does); the room screen it opens, or null. */
    private Intent enter(String joinCode, boolean route) {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FastEntry entry = new FastEntry();
        entry.setContentType("7");
        entry.setUrl("valralio://www.valralio.cn/QplCenterRouterActivity?joinCode=" + joinCode);
        if (route) {
            assertEquals("1", RouterNumberToRoute.turn(home, entry, null));
        } else {
            QplCenterRouterActivity.playBaijiayunVideo(home, joinCode);
        }
        // The center screen is built from the intent that the route or the direct call started
        // from the host.
        center = Robolectric.buildActivity(QplCenterRouterActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Intent room = null;
        // Runs up to 100 rounds and stops early on a started room or a log containing 进入直播间. That
        // text also appears inside 进入直播间失败, so a failed entry ends the loop too.
        for (int i = 0; i < 100 && room == null && ShadowLog.getLogsForTag("LogUtil").stream().noneMatch(l -> l.msg.contains("进入直播间")); i++) {
            StartChain.settle();
            room = shadowOf(center).getNextStartedActivity();
        }
        // Null when no room was started within the rounds, for example after a failed entry.
        return room;
    }

    @Test
    public void theRoomListsItsProductsATapOpensOneAndLeavingClosesTheClass() {
        Intent room = enter("drnf35", true);
        LiveShowRoomActivity screen = Robolectric.buildActivity(LiveShowRoomActivity.class, room).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("机油保养选品直播", ((TextView) root.getChildAt(0)).getText().toString());
        // The room's root lays out title, leave button and product list as children 0, 1 and 2.
        ListView products = (ListView) root.getChildAt(2);
        assertEquals(2, products.getAdapter().getCount());
        assertEquals("壳牌超凡喜力 5W-30 4L  ¥268", products.getAdapter().getItem(0));

        Tap.tapItem(products, 1);
        // The product's detail is started from the center screen, not from the room.
        Intent detail = shadowOf(center).getNextStartedActivity();
        assertEquals(EWActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("GoodsDetail", detail.getStringExtra("ewRouter"));
        assertEquals("{\"uid\":\"1003\"}", detail.getStringExtra("ewRouterQuery"));

        // Leaving finishes both the room and the center screen.
        Tap.tap((Button) root.getChildAt(1));
        assertTrue(screen.isFinishing());
        assertTrue(center.isFinishing());
    }

    @Test
    public void anUnknownOrEmptyJoinCodeEntersNoRoom() {
        for (String code : new String[]{"nosuch", ""}) {
            ShadowLog.clear();
            // The empty code cannot be carried in a route, so it goes through the direct call
            // (route is false only for "").
            assertNull(enter(code, !code.isEmpty()));
            // The log was cleared at the start of this round, so this failure line comes from this
            // code and not from the earlier one.
            assertTrue(ShadowLog.getLogsForTag("LogUtil").stream().anyMatch(l -> l.msg.contains("进入直播间失败")));
            assertFalse(center.isFinishing());
        }
    }
}
