/*
 * Runs a skill-group chat over the shared socket connection under Robolectric, borrowing a
 * ChatJobsTest instance for setup, teardown and its static helper steps. Both tests open the chat
 * with the group id "qpl_tigertalk". The first checks that the socket singleton is connected,
 * sends a text, then waits for three things: the agent's echoed answer, the ack that marks the
 * text SUCCESS, and the delivered mark on the server's answer row. The second reads the socket
 * engine's connection query by reflection to check that an IM password arrives exactly as stored.
 */
package com.android.tuhukefu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ListView;

import com.android.tuhukefu.bean.KeFuMessage;
import com.android.tuhukefu.bean.KeFuParams;
import com.android.tuhukefu.ui.TuHuKeFuActivity;
import com.dortemex.android.lib.tigertalk.socket.TTSocketManager;
import com.dortemex.kefu.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import server.StubServer;

/** The chat of a skill group served over TigerTalk (its socket.io connection), with ChatJobsTest's steps. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
@LooperMode(LooperMode.Mode.PAUSED)
public class TigerTalkChatTest {
    /**
     * Held as a plain object, so JUnit runs only the methods this class calls on it, not the tests
     * declared in ChatJobsTest.
     */
    private final ChatJobsTest chat = new ChatJobsTest();

    @Before
    public void setUp() throws Exception {
        chat.setUp();
    }

    @After
    public void tearDown() throws Exception {
        chat.tearDown();
    }

    @Test
    public void textOverTheSocketIsAcknowledgedAndAnswered() throws Exception {
        KeFuParams params = ChatJobsTest.params();
        params.setSkillsGroupId("qpl_tigertalk");
        // openChat is given the agent and greeting the chat should show, and get() yields the
        // opened activity used by the later steps.
        TuHuKeFuActivity screen = chat.openChat(params, "kefu_agent_2", "您好，门店客服为您服务").get();
        // Shows that opening a chat of this group connected the shared socket singleton.
        assertTrue(TTSocketManager.getInstance().isConnected());
        ChatJobsTest.send(screen, "门店几点关门");
        ListView list = screen.findViewById(R.id.list);
        // The looper is paused and replies come back on other threads, so the check is polled.
        // Expecting exactly one copy of the answer also catches the answer being shown twice.
        ChatJobsTest.await("the agent's answer", () -> ChatJobsTest.countContent(list, "已收到：门店几点关门") == 1);
        // statusOf returns null until the text is in the adapter, so this stays false until the
        // row exists and the server's ack has set it to SUCCESS.
        ChatJobsTest.await("the ack of the text", () -> statusOf(list, "门店几点关门") == KeFuMessage.Status.SUCCESS);
        // The outgoing message as the server recorded it; its "to" must name the agent that opened
        // the chat.
        JsonObject sent = ChatJobsTest.sent("门店几点关门");
        assertEquals("kefu_agent_2", sent.get("to").getAsString());
        // The answer's server row gains "delivered" only after the client acknowledges it, so
        // incoming messages must be acked as well as outgoing ones.
        JsonObject answer = StubServer.start().backend.find("kefuMessages", "msg", "已收到：门店几点关门");
        ChatJobsTest.await("the ack of the answer", () -> answer.has("delivered"));
    }

    @Test
    public void passwordWithQueryCharactersReachesTheSocketAsItIs() throws Exception {
        // the chat server's IM account of user 10001 has a password with characters a query reserves
        JsonObject account = new JsonObject();
        account.addProperty("userId", "10001");
        account.addProperty("imUsername", "c_10001");
        // '&', '+', '=' and '%' would split or change the value if the query were parsed or
        // decoded, so the later check compares against this exact string.
        account.addProperty("imPassword", "a&b+c=50%");
        account.addProperty("imNickname", "wangshifu");
        // Added before openChat so that the chat's login finds this account for user 10001.
        StubServer.start().backend.table("kefuImUsers").add(account);
        KeFuParams params = ChatJobsTest.params();
        params.setSkillsGroupId("qpl_tigertalk");
        chat.openChat(params, "kefu_agent_2", "您好，门店客服为您服务");
        // engine and its query map are read by reflection; the map holds the values the connection
        // sends, including the password and the IM account.
        Object engine = ReflectionHelpers.getField(TTSocketManager.getInstance().getSocket().io(), "engine");
        Map<String, String> query = ReflectionHelpers.getField(engine, "query");
        assertEquals("a&b+c=50%", query.get("password"));
        assertEquals("c_10001", query.get("imAccNo"));
    }

    /** The status the chat shows for the message with that text, or null. */
    private static KeFuMessage.Status statusOf(ListView list, String text) {
        // Scans every adapter row and skips items that are not KeFuMessage. The first match wins,
        // so with duplicate texts the earliest message's status is returned.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof KeFuMessage && text.equals(((KeFuMessage) item).getContent())) return ((KeFuMessage) item).getStatus();
        }
        return null;
    }
}
