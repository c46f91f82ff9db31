/*
 * Exercises the customer chat end to end under Robolectric with a paused main looper. Each test
 * opens the chat the way the consult button does, then types, taps or feeds messages and waits for
 * replies in the chat list or for records in StubServer's backend tables. setUp resets the backend
 * and sets the release host. tearDown logs out and disconnects the socket so no session carries
 * into the next test. openChat walks the sdk key, the login screen and the chat screen, and waits
 * for the welcome. await and awaitStarted turn the looper, and received, countContent, sent,
 * viewWithText and find read the list adapter, the backend or the view tree.
 */
package com.android.tuhukefu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.tuhukefu.bean.DynamicForm;
import com.android.tuhukefu.bean.KeFuInfo;
import com.android.tuhukefu.bean.KeFuMessage;
import com.android.tuhukefu.bean.KeFuParams;
import com.android.tuhukefu.ui.ChatFragment;
import com.android.tuhukefu.utils.KeFuMessageHelper;
import com.android.tuhukefu.utils.glide.GlideRoundTransform;
import com.android.tuhukefu.ui.TuHuKeFuActivity;
import com.dortemex.android.lib.picker.imagepicker.bean.ImageItem;
import com.android.tuhukefu.ui.TuHuKeFuLoginActivity;
import com.android.tuhukefu.widget.KeFuChatExtendMenu;
import com.android.tuhukefu.widget.KeFuRatingBar;
import com.android.tuhukefu.widget.VoiceRecorderView;
import com.android.tuhukefu.widget.dialogframent.KeFuOrderChooseDialogFragment;
import com.dortemex.android.lib.tigertalk.socket.TTSocketManager;
import com.dortemex.android.platform.video.recorder.VideoRecordActivity;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.dortemex.kefu.R;
import com.lanrevik.renvara.start.Tap;

import java.security.MessageDigest;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;

/** The chat jobs from where the app starts them, against the stand-in chat server and IM service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
@LooperMode(LooperMode.Mode.PAUSED)
public class ChatJobsTest {
    /**
     * The key passed to startChatBySdkKey when the chat opens.
     */
    private static final String SDK_KEY = "YOUR_KEFU_SDK_KEY";
    /**
     * The agent's first text. openChat waits for it, and several tests count it.
     */
    private static final String WELCOME = "您好，我是配件商城客服小美，请问有什么可以帮您？";
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Resetting empties the backend tables, so reads such as scores.get(0) or kefuFiles get(0)
        // see only this test's records.
        StubServer.start().reset();
        app = RuntimeEnvironment.getApplication();
        KeFuClient.getInstance().setHost(KeFuClient.HOST.RELEASE);
        KeFuClient.getInstance().initSDKOptions(app, "qpl_android");
    }

    /** The chat SDK's state is static and the sandbox is shared by this class's tests: each ends logged out. */
    @After
    public void tearDown() throws Exception {
        // Logs out only while a login is in progress, then waits for the flag to drop.
        if (KeFuManager.getInstance().isLoginIng()) {
            KeFuManager.getInstance().logout(app);
            await("logout", () -> !KeFuManager.getInstance().isLoginIng());
        }
        // TigerTalk's logout leaves its socket open (as its SDK says): closed here.
        TTSocketManager.getInstance().disconnect(true);
    }

    /** What the app's screens pass (AppUtil.getCommonKeFuParams): the user, no skill group. */
    static KeFuParams params() {
        // With user id 10001, the tests expect the customer's IM name c_10001 in the backend's
        // records.
        KeFuParams params = new KeFuParams();
        params.setUserId("10001");
        params.setUserName("wangshifu");
        params.setPhoneNo("13800000001");
        params.setChannel("android");
        return params;
    }

    /** Runs the main looper until the condition holds (the network answers on other threads). */
    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // 300 rounds, each of 100 ms of looper time plus a 50 ms sleep. That allows up to 30 s on
        // the looper clock and at least 15 s of real time before the AssertionError names what was
        // awaited.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The condition is checked after each idle, so even a condition that is already true
            // gets one idle first.
            if (condition.getAsBoolean()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    private Intent awaitStarted(Class<?> activity) throws InterruptedException {
        // A one-element array, because the lambda cannot assign a local variable.
        Intent[] started = new Intent[1];
        await(activity.getSimpleName() + " to start", () -> {
            // Drains the started-activity queue. Intents for other classes are consumed and
            // skipped, so a later call cannot see them.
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
        return openChat(params());
    }

    private ActivityController<TuHuKeFuActivity> openChat(KeFuParams params) throws InterruptedException {
        return openChat(params, "kefu_agent_1", WELCOME);
    }

    ActivityController<TuHuKeFuActivity> openChat(KeFuParams params, String agentName, String welcome)
            throws InterruptedException {
        // A plain AppCompatActivity serves as the screen that starts the chat.
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        KeFuManager.getInstance().startChatBySdkKey(screen, SDK_KEY, params);
        // The sdk key first leads to the login screen. Building that screen runs its login, which
        // then starts the chat screen.
        Intent login = awaitStarted(TuHuKeFuLoginActivity.class);
        Robolectric.buildActivity(TuHuKeFuLoginActivity.class, login).setup();
        Intent chat = awaitStarted(TuHuKeFuActivity.class);
        // The chat intent carries the chosen agent as the serializable keFuInfo extra.
        KeFuInfo agent = (KeFuInfo) chat.getSerializableExtra("keFuInfo");
        assertNotNull(agent);
        assertEquals(agentName, agent.getImUsername());
        ActivityController<TuHuKeFuActivity> controller = Robolectric.buildActivity(TuHuKeFuActivity.class, chat).setup();
        ListView list = controller.get().findViewById(R.id.list);
        // The chat counts as open only once the welcome is listed, as received judges it.
        await("the welcome, brought by the IM client", () -> received(list, agentName, welcome));
        return controller;
    }

    /**
     * Whether the list shows the agent's text as the IM client brought it. The Hyphenate client hands the chat what
     * each poll brings at once; the welcome can be listed first from the history the chat asks for on resume, before
     * the client brings it. TigerTalk pushes each message alone.
     */
    static boolean received(ListView list, String agent, String text) {
        // With the last argument false, no conversation is created, so this can be null; that case
        // is handled below as an empty list.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(agent, EMConversation.EMConversationType.Chat, false);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (!(item instanceof KeFuMessage) || !text.equals(((KeFuMessage) item).getContent())) continue;
            // When isHuanXin is false, a listed row with the text is enough.
            if (!KeFuManager.getInstance().isHuanXin) return true;
            // Reads the conversation's private messages field. A row counts only if a received
            // message has the same id, so a welcome taken only from history does not count.
            for (EMMessage m : conversation == null ? List.<EMMessage>of() : ReflectionHelpers.<List<EMMessage>>getField(conversation, "messages")) {
                if (m.direct() == EMMessage.Direct.RECEIVE && m.getMsgId().equals(((KeFuMessage) item).getMsgId())) return true;
            }
        }
        return false;
    }

    /**
     * Counts exact content matches. The tests check for 1, so a duplicated row fails as surely as
     * a missing one.
     */
    static int countContent(ListView list, String text) {
        int n = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof KeFuMessage && text.equals(((KeFuMessage) item).getContent())) n++;
        }
        return n;
    }

    static void send(TuHuKeFuActivity chat, String text) {
        EditText input = chat.findViewById(R.id.et_chat_input);
        input.setText(text);
        // Tap goes through the send view, as a finger would, instead of calling the chat directly.
        Tap.tap(chat.findViewById(R.id.tv_chat_send));
    }

    /** The shown view whose text is the given one, or null. */
    private static View viewWithText(View root, String text) {
        // Depth-first, in child order, with root itself checked first; it returns the first match.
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
        // The welcome must be listed exactly once, with no duplicate from history plus live
        // delivery.
        assertEquals(1, countContent(list, WELCOME));

        send(chat, "订单什么时候发货");
        // The backend's answer is the question prefixed with 已收到：. Both the question and the
        // answer must appear exactly once.
        await("the agent's answer", () -> countContent(list, "已收到：订单什么时候发货") == 1);
        assertEquals(1, countContent(list, "订单什么时候发货"));
    }

    @Test
    public void robotMenuEntrySendsItsQuestion() throws Exception {
        TuHuKeFuActivity chat = openChat().get();
        // This text makes the agent reply with a menu, whose entry is then tapped like a button.
        send(chat, "菜单");
        View root = chat.getWindow().getDecorView();
        await("the robot menu", () -> viewWithText(root, "查询订单物流") != null);
        Tap.tap(viewWithText(root, "查询订单物流"));
        ListView list = chat.findViewById(R.id.list);
        await("the answer to the menu entry", () -> countContent(list, "已收到：查询订单物流") == 1);
    }

    @Test
    public void surveyTheAgentAsksForIsSubmittedWithItsScore() throws Exception {
        TuHuKeFuActivity chat = openChat().get();
        send(chat, "评价");
        DialogFragment[] survey = new DialogFragment[1];
        // The survey is looked up by its fragment tag and is used only once its view exists.
        await("the survey", () -> (survey[0] = (DialogFragment) chat.getSupportFragmentManager()
                .findFragmentByTag("SatisfactionSurveyDialogFragment")) != null && survey[0].getView() != null);
        View dialog = survey[0].getView();
        KeFuRatingBar stars = dialog.findViewById(R.id.rb_satisfaction_survey);
        // Child 4 is the fifth star, which gives the score of 5 asserted below.
        Tap.tap(stars.getChildAt(4));
        Tap.tap(dialog.findViewById(R.id.tv_resolved));
        Tap.tap(dialog.findViewById(R.id.tv_comment));
        // The await below re-reads this list, so it relies on table returning the backend's live
        // list.
        java.util.List<JsonObject> scores = StubServer.start().backend.table("kefuScores");
        await("the submitted survey", () -> !scores.isEmpty());
        // the screen hears the answer too: the survey closes (so no answer reaches the next test)
        await("the survey to close", () -> chat.getSupportFragmentManager().findFragmentByTag("SatisfactionSurveyDialogFragment") == null);
        assertEquals(5, scores.get(0).get("score").getAsInt());
        assertEquals("c_10001", scores.get(0).get("customerImUsername").getAsString());
    }

    @Test
    public void reopenedChatShowsTheHistory() throws Exception {
        TuHuKeFuActivity first = openChat().get();
        send(first, "发票怎么开");
        ListView firstList = first.findViewById(R.id.list);
        await("the answer", () -> countContent(firstList, "已收到：发票怎么开") == 1);

        // A second openChat builds a new launching screen and chat. Its list must show the earlier
        // question and answer once each.
        TuHuKeFuActivity second = openChat().get();
        ListView list = second.findViewById(R.id.list);
        await("the history", () -> countContent(list, "发票怎么开") == 1 && countContent(list, "已收到：发票怎么开") == 1);
    }

    @Test
    public void pickedImageIsUploadedAndSent() throws Exception {
        TuHuKeFuActivity chat = openChat().get();
        java.io.File file = new java.io.File(app.getFilesDir(), "part.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            // An 8 by 8 PNG, whose byte length is compared with the uploaded data.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageItem item = new ImageItem();
        item.path = file.getAbsolutePath();
        java.util.ArrayList<ImageItem> picked = new java.util.ArrayList<>();
        picked.add(item);
        ChatFragment fragment = (ChatFragment) chat.getSupportFragmentManager().getFragments().get(0);
        // Hands the picked item straight to the fragment's onActivityResult, skipping the picker
        // screen.
        fragment.onActivityResult(2, 1004, new Intent().putExtra("extra_result_items", picked));
        ListView list = chat.findViewById(R.id.list);
        await("the agent's answer", () -> countContent(list, "已收到您的图片") == 1);
        JsonObject sent = StubServer.start().backend.find("kefuMessages", "type", "image");
        // The backend stores uploads base64-encoded in kefuFiles; decoding must give back the
        // file's length.
        assertEquals(file.length(), java.util.Base64.getDecoder().decode(StubServer.start().backend
                .table("kefuFiles").get(0).get("data").getAsString()).length);
        assertTrue(sent.get("url").getAsString().startsWith("https://im.hyphenate.example/"));
    }

    @Test
    public void quickMenuButtonSendsItsText() throws Exception {
        TuHuKeFuActivity chat = openChat().get();
        View root = chat.getWindow().getDecorView();
        // The quick menu shows without any typing, so the test only waits for the entry to appear.
        await("the quick menu", () -> viewWithText(root, "我的订单") != null);
        Tap.tap(viewWithText(root, "我的订单"));
        ListView list = chat.findViewById(R.id.list);
        await("the agent's answer", () -> countContent(list, "已收到：我的订单") == 1);
    }

    @Test
    public void typingShowsTheMatchingInputTips() throws Exception {
        TuHuKeFuActivity chat = openChat().get();
        ((EditText) chat.findViewById(R.id.et_chat_input)).setText("订单");
        await("the input tips", () -> {
            android.widget.PopupWindow popup = shadowOf(app).getLatestPopupWindow();
            // Tips count only while the latest popup is showing. A list inside it must hold
            // exactly two entries.
            ListView tips = popup == null || !popup.isShowing() ? null : find(popup.getContentView(), ListView.class);
            return tips != null && tips.getAdapter() != null && tips.getAdapter().getCount() == 2;
        });
    }

    /** The customer's message with the given text, as the IM service keeps it. */
    static JsonObject sent(String text) {
        for (JsonObject m : StubServer.start().backend.table("kefuMessages")) {
            // Matches the customer's own messages on from and msg. It throws if none matches, so
            // callers need no null check.
            if ("c_10001".equals(m.get("from").getAsString()) && m.has("msg") && text.equals(m.get("msg").getAsString())) return m;
        }
        throw new AssertionError("not sent: " + text);
    }

    /** The first view of the given class under root, or null. */
    private static <T extends View> T find(View root, Class<T> type) {
        // Depth-first like viewWithText, but matching on class; root itself can be the result.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void agentRecallsItsLastMessage() throws Exception {
        TuHuKeFuActivity chat = openChat().get();
        send(chat, "你好");
        ListView list = chat.findViewById(R.id.list);
        await("the answer", () -> countContent(list, "已收到：你好") == 1);
        // This text makes the agent recall its last message, the answer to the earlier question.
        send(chat, "撤回");
        await("the recall", () -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // The cast assumes every row in the list is a KeFuMessage.
                KeFuMessage message = (KeFuMessage) list.getAdapter().getItem(i);
                if (Boolean.TRUE.equals(message.getAttribute("message_recall"))) return true;
            }
            return false;
        });
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            KeFuMessage message = (KeFuMessage) list.getAdapter().getItem(i);
            boolean recalled = Boolean.TRUE.equals(message.getAttribute("message_recall"));
            // Only the answer row may carry the recall flag; every other row must not.
            assertEquals("已收到：你好".equals(message.getContent()), recalled);
        }
    }

    @Test
    public void unreadCountCountsOfflineMessagesUntilTheChatOpens() throws Exception {
        // The count starts at -1 because 0 is a valid answer, so await can tell when the callback
        // has run.
        AtomicInteger count = new AtomicInteger(-1);
        KeFuSessionManager.getInstance().getUnreadCountSum("10001", count::set);
        await("the unread count", () -> count.get() >= 0);
        // Two offline messages are waiting before the chat has ever opened.
        assertEquals(2, count.get());

        openChat();
        count.set(-1);
        KeFuSessionManager.getInstance().getUnreadCountSum("10001", count::set);
        await("the unread count after the chat", () -> count.get() >= 0);
        // Opening the chat must bring the unread count down to 0.
        assertEquals(0, count.get());
    }

    @Test
    public void heldVoiceButtonRecordsAndSendsAVoiceMessage() throws Exception {
        TuHuKeFuActivity chat = openChat().get();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Storage reports as mounted, alongside the permissions granted above.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // Switches the input to voice mode, which shows the press-to-speak view.
        Tap.tap(chat.findViewById(R.id.iv_chat_mode));
        View speak = chat.findViewById(R.id.tv_press_to_speak);
        Tap.assertShown(speak);
        // The down event, at event time 0, starts recording.
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The microphone: Robolectric's MediaRecorder writes nothing, so the sound goes into the recorder's file here.
        VoiceRecorderView recorder = chat.findViewById(R.id.voice_recorder);
        java.nio.file.Files.write(new java.io.File(recorder.getVoiceFilePath()).toPath(), "#!AMR\n voice".getBytes());
        // Three seconds pass on the looper clock, and the up event carries time 3000 ms. The sent
        // voice length is then expected to be 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 3000, MotionEvent.ACTION_UP, 5, 5, 0));
        ListView list = chat.findViewById(R.id.list);
        await("the agent's answer", () -> countContent(list, "已收到您的语音") == 1);
        JsonObject sent = StubServer.start().backend.find("kefuMessages", "type", "voice");
        assertEquals(3, sent.get("length").getAsInt());
    }

    @Test
    public void recordedVideoIsUploadedAndSent() throws Exception {
        TuHuKeFuActivity chat = openChat().get();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Opens the extend menu; the idle lets it lay out before its video entry is looked up by
        // text.
        Tap.tap(chat.findViewById(R.id.iv_chat_add));
        shadowOf(Looper.getMainLooper()).idle();
        Tap.tap(viewWithText(find(chat.getWindow().getDecorView(), KeFuChatExtendMenu.class), chat.getString(R.string.kefu_attach_video)));
        // The chat must ask for the video recorder for a result.
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(VideoRecordActivity.class.getName(), asked.intent.getComponent().getClassName());
        ActivityController<VideoRecordActivity> recording = Robolectric.buildActivity(VideoRecordActivity.class, asked.intent).setup();
        // Pausing the recorder screen sets the result intent that is read next.
        recording.pause();
        Intent clip = shadowOf(recording.get()).getResultIntent();
        // The camera: Robolectric's MediaRecorder writes nothing, so the clip and its length are put in its place here.
        String path = clip.getStringExtra(VideoRecordActivity.EXTRA_PATH);
        // 2048 zero bytes, the upload size asserted below.
        java.nio.file.Files.write(new java.io.File(path).toPath(), new byte[2048]);
        // A duration of 6000 ms, sent as a length of 6.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "6000");
        // Delivers the clip to the chat as the result of its own request.
        shadowOf(chat).receiveResult(asked.intent, Activity.RESULT_OK, clip);
        ListView list = chat.findViewById(R.id.list);
        await("the agent's answer", () -> countContent(list, "已收到您的视频") == 1);
        JsonObject sent = StubServer.start().backend.find("kefuMessages", "type", "video");
        assertEquals(6, sent.get("length").getAsInt());
        assertEquals(2048, java.util.Base64.getDecoder().decode(StubServer.start().backend
                .table("kefuFiles").get(0).get("data").getAsString()).length);
    }

    @Test
    public void orderPickedInTheChooserIsSentToTheAgent() throws Exception {
        TuHuKeFuActivity chat = openChat().get();
        // This text makes the agent open the order chooser.
        send(chat, "选择订单");
        DialogFragment[] chooser = new DialogFragment[1];
        await("the order chooser", () -> {
            for (androidx.fragment.app.Fragment f : chat.getSupportFragmentManager().getFragments()) {
                // The chooser counts once it is attached with a view showing the first order.
                if (f instanceof KeFuOrderChooseDialogFragment && f.getView() != null) chooser[0] = (DialogFragment) f;
            }
            return chooser[0] != null && viewWithText(chooser[0].getView(), "订单号：R20240501001") != null;
        });
        // a finger scrolls the orders until the second one's button shows
        RecyclerView orders = chooser[0].getView().findViewById(R.id.recycler);
        View order = viewWithText(orders, "订单号：R20240502002");
        // Scrolls at most 20 times by 200 px until the second order's button is on screen. Tap
        // would act on a button a finger could not reach only if this loop ended without finding
        // it.
        for (int i = 0; i < 20 && !(order != null && Tap.isOnScreen(((View) order.getParent()).findViewById(R.id.tv_action_name))); i++) {
            orders.scrollBy(0, 200);
            shadowOf(Looper.getMainLooper()).idle();
            order = viewWithText(orders, "订单号：R20240502002");
        }
        Tap.tap(((View) order.getParent()).findViewById(R.id.tv_action_name));
        ListView list = chat.findViewById(R.id.list);
        await("the agent's answer", () -> countContent(list, "已收到：咨询订单 R20240502002") == 1);
        JsonObject sent = sent("咨询订单 R20240502002");
        // The order id travels in the message's ext as well as in its text.
        assertEquals("R20240502002", sent.getAsJsonObject("ext").get("orderId").getAsString());
    }

    /** A phone's height: the rows are sent as they are shown, and both cards must fit. */
    @Test
    public void goodsCardTheAgentSendsIsConsultedAsACommodityCard() throws Exception {
        TuHuKeFuActivity chat = openChat().get();
        send(chat, "有没有机油");
        View root = chat.getWindow().getDecorView();
        await("the goods card", () -> viewWithText(root, "嘉实多极护 5W-30 全合成机油 4L") != null);
        ListView list = chat.findViewById(R.id.list);
        // Selecting the last row brings the goods card into view before its send button is tapped.
        list.setSelection(list.getAdapter().getCount() - 1);
        Tap.tap(chat.findViewById(R.id.tv_sendgoods));
        await("the agent's answer", () -> countContent(list, "已收到：咨询此商品") == 1);
        // The card is found by its message text, the product URL, and its ext must name the same
        // item.
        JsonObject card = sent("https://item.shop.example/Products/OL-CASTROL-5W30.html");
        assertTrue(card.getAsJsonObject("ext").get("commodityCard").getAsString().contains("OL-CASTROL-5W30"));
    }

    @Test
    public void dynamicFormCardIsSentWithItsForm() throws Exception {
        DynamicForm form = DynamicForm.createDynamicForm("订单 R20240501001", "https://img.shop-main.example/goods/wiper.png",
                "博世雨刮片 24寸 x2", "共2件", "实付¥136", null, null, "R20240501001");
        KeFuParams params = params();
        params.setDynamicForm(form);
        // autoShow shows the form's card in the chat, where its send view is tapped.
        params.setAutoShow(true);
        TuHuKeFuActivity chat = openChat(params).get();
        Tap.tap(chat.findViewById(R.id.dynamicFromCardView).findViewById(R.id.tv_send));
        ListView list = chat.findViewById(R.id.list);
        await("the agent's answer", () -> countContent(list, "已收到：订单 R20240501001") == 1);
        JsonObject sent = sent("订单 R20240501001");
        // The form itself travels in ext.dynamicForm, and the goods title inside it is checked.
        assertTrue(sent.getAsJsonObject("ext").get("dynamicForm").getAsString().contains("博世雨刮片"));
    }

    @Test
    public void agentChangesTheSkillGroupAndTheNewAgentAnswers() throws Exception {
        TuHuKeFuActivity chat = openChat().get();
        // This text makes the agent move the chat to another skill group. Both the transfer notice
        // and the new group's welcome must appear once.
        send(chat, "转售后");
        ListView list = chat.findViewById(R.id.list);
        await("the new group's welcome", () -> countContent(list, "正在为您转接售后客服") == 1
                && countContent(list, "您好，售后客服为您服务") == 1);
        send(chat, "我要退货");
        await("the new agent's answer", () -> countContent(list, "已收到：我要退货") == 1);
        JsonObject answer = StubServer.start().backend.find("kefuMessages", "msg", "已收到：我要退货");
        // The answer after the change must come from kefu_agent_3.
        assertEquals("kefu_agent_3", answer.get("from").getAsString());
    }

    @Test
    public void receivedBatchWithAListedMessageListsTheRest() throws Exception {
        TuHuKeFuActivity chat = openChat().get();
        ListView list = chat.findViewById(R.id.list);
        KeFuMessage listed = null;
        // Picks the welcome row that is already listed, to resend it inside a batch.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            KeFuMessage item = (KeFuMessage) list.getAdapter().getItem(i);
            if (WELCOME.equals(item.getContent())) listed = item;
        }
        // A second received message from the same sender, with its own id and the current time.
        EMMessage next = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        next.addBody(new EMTextMessageBody("请问您要咨询哪个订单？"));
        next.setFrom(listed.getFrom());
        next.setMsgId("batch-next");
        next.setMsgTime(System.currentTimeMillis());
        ChatFragment fragment = null;
        for (androidx.fragment.app.Fragment f : chat.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChatFragment) fragment = (ChatFragment) f;
        }
        // A batch holding one message that is already listed and one new one.
        fragment.onMessageReceived(List.of(listed, KeFuMessageHelper.EMMessageTransformKeFuMessage(next)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The listed welcome must not be added again, and the new message must still be listed
        // once.
        assertEquals(1, countContent(list, WELCOME));
        assertEquals(1, countContent(list, "请问您要咨询哪个订单？"));
    }

    @Test
    public void linkInAnAgentsTextIsShownWithTheTextAfterIt() throws Exception {
        TuHuKeFuActivity chat = openChat().get();
        EMMessage text = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        text.addBody(new EMTextMessageBody("请点击查看订单后确认收货"));
        // The rich text holds a bracketed link label followed by a URL. The view must show the
        // label inline with the text after it, and without the URL.
        text.setAttribute("richText", "请点击[查看订单](https://m.shop.example/order/R20240501001)后确认收货");
        text.setFrom("kefu_agent_1");
        text.setMsgId("rich-1");
        text.setMsgTime(System.currentTimeMillis());
        for (androidx.fragment.app.Fragment f : chat.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChatFragment) ((ChatFragment) f).onMessageReceived(List.of(KeFuMessageHelper.EMMessageTransformKeFuMessage(text)));
        }
        View root = chat.getWindow().getDecorView();
        await("the agent's text", () -> viewWithText(root, "请点击查看订单后确认收货") != null);
    }

    @Test
    public void autoSendTextIsNotSentAgainAfterAGroupChange() throws Exception {
        KeFuParams params = params();
        // The auto-send text is sent once after the chat opens.
        params.setAutoSendMsg("我想开发票");
        TuHuKeFuActivity chat = openChat(params).get();
        ListView list = chat.findViewById(R.id.list);
        await("the answer to the auto-sent text", () -> countContent(list, "已收到：我想开发票") == 1);
        send(chat, "转售后");
        await("the new group's welcome", () -> countContent(list, "您好，售后客服为您服务") == 1);
        send(chat, "我要退货");
        await("the new agent's answer", () -> countContent(list, "已收到：我要退货") == 1);
        // After the group change and another exchange, the auto-sent text must still be listed
        // only once.
        assertEquals(1, countContent(list, "我想开发票"));
    }

    @Test
    public void logoutEndsTheImLogin() throws Exception {
        openChat();
        // After openChat the login flag is set; logout must clear it.
        assertTrue(KeFuManager.getInstance().isLoginIng());
        KeFuManager.getInstance().logout(app);
        await("logout", () -> !KeFuManager.getInstance().isLoginIng());
    }

    /** The images of the chat rows are rounded by radius: another radius or corner set is another cached image. */
    @Test
    public void roundTransformsOfOtherRadiiOrCornersAreOtherCacheKeys() throws Exception {
        GlideRoundTransform small = new GlideRoundTransform(app, 4, GlideRoundTransform.CornerType.ALL);
        GlideRoundTransform large = new GlideRoundTransform(app, 12, GlideRoundTransform.CornerType.ALL);
        GlideRoundTransform top = new GlideRoundTransform(app, 4, GlideRoundTransform.CornerType.TOP);
        // Equal radius and corner type must give equal transforms, while another radius or corner
        // type must not.
        assertEquals(small, new GlideRoundTransform(app, 4, GlideRoundTransform.CornerType.ALL));
        assertNotEquals(small, large);
        assertNotEquals(small, top);
        assertFalse(Arrays.equals(diskKey(small), diskKey(large)));
        assertFalse(Arrays.equals(diskKey(small), diskKey(top)));
    }

    private static byte[] diskKey(GlideRoundTransform transform) throws Exception {
        // Hashes with SHA-256 whatever updateDiskCacheKey writes, so transforms that write
        // different bytes give different keys.
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        transform.updateDiskCacheKey(digest);
        return digest.digest();
    }
}
