/*
 * Robolectric tests of the chat entry on the "mine" tab. Before each test, the test server is
 * reset, the chat client's host is set, a shop signs in and the static unread flag is cleared. The
 * test waits for the unread flag, opens the chat login and chat screens by hand from the intents
 * the app asks for, and checks that the badge clears and that signing out ends the chat login. The
 * local await advances the main looper and also sleeps real time. tearDown ends any chat login,
 * disconnects the socket and clears KeFuClient's isInit and the unread flag.
 */
package com.lanrevik.renvara.activity_mycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.android.tuhukefu.KeFuClient;
import com.android.tuhukefu.KeFuManager;
import com.android.tuhukefu.bean.KeFuInfo;
import com.android.tuhukefu.ui.TuHuKeFuActivity;
import com.android.tuhukefu.ui.TuHuKeFuLoginActivity;
import com.dortemex.android.lib.tigertalk.socket.TTSocketManager;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.start.StartChain;
import com.lanrevik.renvara.start.Tap;
import com.lanrevik.renvara.utils.ClearLoginInfo;
import com.lanrevik.renvara.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** Chat from the app: the "mine" tab's unread badge and consult button, against the stand-in chat server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MyCenterChatTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start().reset();
        app = RuntimeEnvironment.getApplication();
        KeFuClient.getInstance().setHost(KeFuClient.HOST.RELEASE);
        StartChain.signIn(app);
        // UNREAD_MESSAGE is static; starting it at the no-message value means the wait below sees
        // a change this test caused.
        Constants.UNREAD_MESSAGE = Constants.UNREAD_MASSAGE_UNEXIST;
    }

    @After
    public void tearDown() throws Exception {
        // Logout happens only while the chat login is running, and the test then waits for it to
        // end, so no chat session carries into the next test.
        if (KeFuManager.getInstance().isLoginIng()) {
            KeFuManager.getInstance().logout(app);
            await(() -> !KeFuManager.getInstance().isLoginIng());
        }
        TTSocketManager.getInstance().disconnect(true);
        // the chat SDKs were brought up once on this test's Application: the next chat brings them up again on its own
        java.lang.reflect.Field init = KeFuClient.class.getDeclaredField("isInit");
        init.setAccessible(true);
        init.set(KeFuClient.getInstance(), false);
        Constants.UNREAD_MESSAGE = Constants.UNREAD_MASSAGE_UNEXIST;
        LesvinAppApplication.setUsers(null);
    }

    @Test
    public void unreadBadgeShowsConsultButtonOpensTheChatAndSignOutEndsIt() throws Exception {
        // the agent left messages for user 10001 while the app was closed (seed)
        ActivityController<MyCenterActivity> mine = Robolectric.buildActivity(MyCenterActivity.class).setup();
        // The test waits for the unread flag to be set, then pauses and resumes the tab so its
        // icon is drawn from the flag.
        await(() -> Constants.UNREAD_MESSAGE == Constants.UNREAD_MASSAGE_EXIST);
        mine.pause().resume();
        ImageView sms = mine.get().findViewById(R.id.iv_title_sms);
        // getCreatedFromResId gives the drawable resource the icon was set from.
        assertEquals(R.drawable.sms_exists_new, shadowOf(sms.getDrawable()).getCreatedFromResId());

        Tap.tap(sms);
        // The chat login screen is built from its intent and in turn asks for the chat screen,
        // whose intent must carry a KeFuInfo with an IM user name.
        Intent login = awaitStarted(TuHuKeFuLoginActivity.class);
        Robolectric.buildActivity(TuHuKeFuLoginActivity.class, login).setup();
        Intent chat = awaitStarted(TuHuKeFuActivity.class);
        assertNotNull(((KeFuInfo) chat.getSerializableExtra("keFuInfo")).getImUsername());
        Robolectric.buildActivity(TuHuKeFuActivity.class, chat).setup();

        // the chat has taken the messages: back on the tab the badge is gone
        mine.pause().resume();
        // After a pause and resume, the flag returns to no-message, and a second pause and resume
        // redraws the icon from it.
        await(() -> Constants.UNREAD_MESSAGE == Constants.UNREAD_MASSAGE_UNEXIST);
        mine.pause().resume();
        assertEquals(R.drawable.sms_new, shadowOf(sms.getDrawable()).getCreatedFromResId());

        // signing out ends the chat's login too
        assertTrue(KeFuManager.getInstance().isLoginIng());
        // clearLogin is the sign-out, and after it the chat login must end as well.
        ClearLoginInfo.getInstance().clearLogin(mine.get());
        await(() -> !KeFuManager.getInstance().isLoginIng());
    }

    private Intent awaitStarted(Class<?> activity) throws InterruptedException {
        // A one-element array lets the lambda hand the found intent back out.
        Intent[] started = new Intent[1];
        await(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            // Intents for other activities are taken off the queue and dropped until one matches;
            // if none does, the result is null and the round is retried.
            while (next != null && !activity.getName().equals(next.getComponent().getClassName())) {
                next = shadowOf(app).getNextStartedActivity();
            }
            return (started[0] = next) != null;
        });
        return started[0];
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        // Each round advances the main looper by 100 ms and sleeps 50 ms of real time, for up to
        // 300 rounds (30 s of looper time), so work off the main thread also gets real time to
        // finish.
        for (int i = 0; i < 300 && !met; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            met = condition.getAsBoolean();
        }
        assertTrue("timed out", met);
    }
}
