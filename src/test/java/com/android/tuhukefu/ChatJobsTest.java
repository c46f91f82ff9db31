package com.android.tuhukefu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.android.tuhukefu.bean.KeFuInfo;
import com.android.tuhukefu.bean.KeFuMessage;
import com.android.tuhukefu.bean.KeFuParams;
import com.android.tuhukefu.ui.ChatFragment;
import com.android.tuhukefu.ui.TuHuKeFuActivity;
import com.dortemex.android.lib.picker.imagepicker.bean.ImageItem;
import com.android.tuhukefu.ui.TuHuKeFuLoginActivity;
import com.android.tuhukefu.widget.KeFuRatingBar;
import com.google.gson.JsonObject;
import com.dortemex.kefu.R;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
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
    private static final String WELCOME = "您好，我是配件商城客服小美，请问有什么可以帮您？";
    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start().reset();
        app = RuntimeEnvironment.getApplication();
        KeFuClient.getInstance().setHost(KeFuClient.HOST.RELEASE);
        KeFuClient.getInstance().initSDKOptions(app, "qpl_android");
    }

    /** The chat SDK's state is static and the sandbox is shared by this class's tests: each ends logged out. */
    @After
    public void tearDown() throws Exception {
        if (KeFuManager.getInstance().isLoginIng()) {
            KeFuManager.getInstance().logout(app);
            await("logout", () -> !KeFuManager.getInstance().isLoginIng());
        }
    }

    /** What the app's screens pass (AppUtil.getCommonKeFuParams): the user, no skill group. */
    private static KeFuParams params() {
        KeFuParams params = new KeFuParams();
        params.setUserId("10001");
        params.setUserName("wangshifu");
        params.setPhoneNo("13800000001");
        params.setChannel("android");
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
        ActivityController<TuHuKeFuActivity> controller = Robolectric.buildActivity(TuHuKeFuActivity.class, chat).setup();
        ListView list = controller.get().findViewById(R.id.list);
        await("the welcome", () -> countContent(list, WELCOME) >= 1);
        return controller;
    }

    private static int countContent(ListView list, String text) {
        int n = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof KeFuMessage && text.equals(((KeFuMessage) item).getContent())) n++;
        }
        return n;
    }

    private static void send(TuHuKeFuActivity chat, String text) {
        EditText input = chat.findViewById(R.id.et_chat_input);
        input.setText(text);
        chat.findViewById(R.id.tv_chat_send).performClick();
    }

    /** The shown view whose text is the given one, or null. */
    private static View viewWithText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void consultButtonOpensTheChatWithAnAgentWhoWelcomesAndAnswers() throws Exception {
        TuHuKeFuActivity chat = openChat().get();
        ListView list = chat.findViewById(R.id.list);
        assertEquals(1, countContent(list, WELCOME));

        send(chat, "订单什么时候发货");
        await("the agent's answer", () -> countContent(list, "已收到：订单什么时候发货") == 1);
        assertEquals(1, countContent(list, "订单什么时候发货"));
    }

    @Test
    public void robotMenuEntrySendsItsQuestion() throws Exception {
        TuHuKeFuActivity chat = openChat().get();
        send(chat, "菜单");
        View root = chat.getWindow().getDecorView();
        await("the robot menu", () -> viewWithText(root, "查询订单物流") != null);
        viewWithText(root, "查询订单物流").performClick();
        ListView list = chat.findViewById(R.id.list);
        await("the answer to the menu entry", () -> countContent(list, "已收到：查询订单物流") == 1);
    }

    @Test
    public void surveyTheAgentAsksForIsSubmittedWithItsScore() throws Exception {
        TuHuKeFuActivity chat = openChat().get();
        send(chat, "评价");
        DialogFragment[] survey = new DialogFragment[1];
        await("the survey", () -> (survey[0] = (DialogFragment) chat.getSupportFragmentManager()
                .findFragmentByTag("SatisfactionSurveyDialogFragment")) != null && survey[0].getView() != null);
        View dialog = survey[0].getView();
        KeFuRatingBar stars = dialog.findViewById(R.id.rb_satisfaction_survey);
        stars.getChildAt(4).performClick();
        dialog.findViewById(R.id.tv_resolved).performClick();
        dialog.findViewById(R.id.tv_comment).performClick();
        java.util.List<JsonObject> scores = StubServer.start().backend.table("kefuScores");
        await("the submitted survey", () -> !scores.isEmpty());
        assertEquals(5, scores.get(0).get("score").getAsInt());
        assertEquals("c_10001", scores.get(0).get("customerImUsername").getAsString());
    }

    @Test
    public void reopenedChatShowsTheHistory() throws Exception {
        TuHuKeFuActivity first = openChat().get();
        send(first, "发票怎么开");
        ListView firstList = first.findViewById(R.id.list);
        await("the answer", () -> countContent(firstList, "已收到：发票怎么开") == 1);

        TuHuKeFuActivity second = openChat().get();
        ListView list = second.findViewById(R.id.list);
        await("the history", () -> countContent(list, "发票怎么开") == 1 && countContent(list, "已收到：发票怎么开") == 1);
    }

    @Test
    public void pickedImageIsUploadedAndSent() throws Exception {
        TuHuKeFuActivity chat = openChat().get();
        java.io.File file = new java.io.File(app.getFilesDir(), "part.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageItem item = new ImageItem();
        item.path = file.getAbsolutePath();
        java.util.ArrayList<ImageItem> picked = new java.util.ArrayList<>();
        picked.add(item);
        ChatFragment fragment = (ChatFragment) chat.getSupportFragmentManager().getFragments().get(0);
        fragment.onActivityResult(2, 1004, new Intent().putExtra("extra_result_items", picked));
        ListView list = chat.findViewById(R.id.list);
        await("the agent's answer", () -> countContent(list, "已收到您的图片") == 1);
        JsonObject sent = StubServer.start().backend.find("kefuMessages", "type", "image");
        assertEquals(file.length(), java.util.Base64.getDecoder().decode(StubServer.start().backend
                .table("kefuFiles").get(0).get("data").getAsString()).length);
        assertTrue(sent.get("url").getAsString().startsWith("https://im.hyphenate.example/"));
    }

    @Test
    public void quickMenuButtonSendsItsText() throws Exception {
        TuHuKeFuActivity chat = openChat().get();
        View root = chat.getWindow().getDecorView();
        await("the quick menu", () -> viewWithText(root, "我的订单") != null);
        viewWithText(root, "我的订单").performClick();
        ListView list = chat.findViewById(R.id.list);
        await("the agent's answer", () -> countContent(list, "已收到：我的订单") == 1);
    }

    @Test
    public void typingShowsTheMatchingInputTips() throws Exception {
        TuHuKeFuActivity chat = openChat().get();
        ((EditText) chat.findViewById(R.id.et_chat_input)).setText("订单");
        await("the input tips", () -> {
            android.widget.PopupWindow popup = shadowOf(app).getLatestPopupWindow();
            ListView tips = popup == null || !popup.isShowing() ? null : (ListView) findList(popup.getContentView());
            return tips != null && tips.getAdapter() != null && tips.getAdapter().getCount() == 2;
        });
    }

    private static View findList(View root) {
        if (root instanceof ListView) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findList(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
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
