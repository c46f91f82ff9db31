package com.android.tuhukefu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.tuhukefu.bean.KeFuInfo;
import com.android.tuhukefu.bean.KeFuMessage;
import com.android.tuhukefu.bean.KeFuParams;
import com.android.tuhukefu.ui.TuHuKeFuActivity;
import com.android.tuhukefu.ui.TuHuKeFuLoginActivity;
import com.dortemex.kefu.R;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import server.StubServer;

/** The chat jobs from where the app starts them, against the stand-in chat server and IM service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ChatJobsTest {
    private static final String SDK_KEY = "YOUR_KEFU_SDK_KEY";
    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start().reset();
        app = RuntimeEnvironment.getApplication();
        KeFuClient.getInstance().setHost(KeFuClient.HOST.RELEASE);
        KeFuClient.getInstance().initSDKOptions(app, "qpl_android");
    }

    private static KeFuParams params() {
        KeFuParams params = new KeFuParams();
        params.setUserId("10001");
        params.setUserName("wangshifu");
        params.setPhoneNo("13800000001");
        params.setChannel("android");
        params.setSkillsGroupId("qpl_android");
        return params;
    }

    /** Runs the main looper until the condition holds (the network answers on other threads). */
    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    private Intent awaitStarted(Class<?> activity) throws InterruptedException {
        Intent[] started = new Intent[1];
        await(activity.getSimpleName() + " to start", () -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            while (next != null && !activity.getName().equals(next.getComponent().getClassName())) {
                next = shadowOf(app).getNextStartedActivity();
            }
            started[0] = next;
            return next != null;
        });
        return started[0];
    }

    /** Consult button: chat type from the server, login, an agent, then the chat screen with the agent's info. */
    private ActivityController<TuHuKeFuActivity> openChat() throws InterruptedException {
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        KeFuManager.getInstance().startChatBySdkKey(screen, SDK_KEY, params());
        Intent login = awaitStarted(TuHuKeFuLoginActivity.class);
        Robolectric.buildActivity(TuHuKeFuLoginActivity.class, login).setup();
        Intent chat = awaitStarted(TuHuKeFuActivity.class);
        KeFuInfo agent = (KeFuInfo) chat.getSerializableExtra("keFuInfo");
        assertNotNull(agent);
        assertEquals("kefu_agent_1", agent.getImUsername());
        return Robolectric.buildActivity(TuHuKeFuActivity.class, chat).setup();
    }

    private static int countContent(ListView list, String text) {
        int n = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof KeFuMessage && text.equals(((KeFuMessage) item).getContent())) n++;
        }
        return n;
    }

    @Test
    public void consultButtonOpensTheChatWithAnAgentWhoWelcomesAndAnswers() throws Exception {
        TuHuKeFuActivity chat = openChat().get();
        ListView list = chat.findViewById(R.id.list);
        await("the welcome", () -> countContent(list, "您好，我是配件商城客服小美，请问有什么可以帮您？") == 1);

        EditText input = chat.findViewById(R.id.et_chat_input);
        input.setText("订单什么时候发货");
        chat.findViewById(R.id.tv_chat_send).performClick();
        await("the agent's answer", () -> countContent(list, "已收到：订单什么时候发货") == 1);
        assertEquals(1, countContent(list, "订单什么时候发货"));
    }

    @Test
    public void unreadCountCountsOfflineMessagesUntilTheChatOpens() throws Exception {
        AtomicInteger count = new AtomicInteger(-1);
        KeFuSessionManager.getInstance().getUnreadCountSum("10001", count::set);
        await("the unread count", () -> count.get() >= 0);
        assertEquals(2, count.get());

        openChat();
        count.set(-1);
        KeFuSessionManager.getInstance().getUnreadCountSum("10001", count::set);
        await("the unread count after the chat", () -> count.get() >= 0);
        assertEquals(0, count.get());
    }

    @Test
    public void logoutEndsTheImLogin() throws Exception {
        openChat();
        assertTrue(KeFuManager.getInstance().isLoginIng());
        KeFuManager.getInstance().logout(app);
        await("logout", () -> !KeFuManager.getInstance().isLoginIng());
    }
}
