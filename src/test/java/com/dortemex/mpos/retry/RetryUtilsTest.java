/*
 * Checks RetryUtils from the outside. Each test starts a retry run with a RetryAction that records
 * every doBiz call, with its retry count, and every doAfterFailBiz call in one shared list, and
 * then waits on that list. An unanswered run must end with two sends and a give-up. An answered
 * run must stop after its first send.
 */
package com.dortemex.mpos.retry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.dortemex.mpos.charge.correspond.message.msgaction.Iac.BAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A card result is sent to the cashier page again and again until the page answers it (RESP.getInfo).
 */
@RunWith(RobolectricTestRunner.class)
public class RetryUtilsTest {

    /**
     * The action appends while the test thread sleeps and reads the list, so the list is a
     * copy-on-write one that can be read while it is being written.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private final RetryAction<String> send = new RetryAction<String>() {
        public void doBiz(Activity activity, String orderNo, String amount, String data, BAction response, long retryTime) {
            calls.add("send " + retryTime);
        }

        public void doAfterFailBiz(Activity activity, String orderNo, String amount, String data) {
            calls.add("gave up");
        }
    };

    /**
     * Checks every 50 ms, for at most 100 rounds (about 5 s), until n entries are recorded. It
     * returns quietly on timeout, so the assertion that follows reports any shortfall.
     */
    private void await(int n) throws InterruptedException {
        for (int i = 0; i < 100 && calls.size() < n; i++) Thread.sleep(50);
    }

    @Test
    public void unansweredResultIsSentTimesThenGivenUp() throws Exception {
        // With these arguments the expected list is two sends, numbered 1 and 2, followed by one
        // give-up.
        new RetryUtils<String>("通联重试机制", 2, 1).start(null, "SO1", "12.34", "{}", send, null);
        await(3);

        assertEquals(List.of("send 1", "send 2", "gave up"), calls);
    }

    @Test
    public void thePagesAnswerEndsTheResending() throws Exception {
        RetryUtils<String> retry = new RetryUtils<>("商赢重试机制", 3, 1);
        retry.start(null, "SO2", "12.34", "{}", send, null);
        await(1);
        try {
            retry.end("{\"action\":\"UNKNOWN\"}");
            fail("an answer with an unknown action is refused");
        } catch (Exception expected) {
        }
        retry.end("{\"action\":\"SUCCESS\",\"posType\":\"tonglian\"}");
        // Waits 1.5 s, long enough for a further send. A list that still holds only "send 1" shows
        // that none came after the SUCCESS answer.
        Thread.sleep(1500);

        assertEquals(List.of("send 1"), calls);
        assertFalse(retry.isRetring());
    }
}
