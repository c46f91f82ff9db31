/*
 * Checks that PayFragment reports a failed order check to its OrderTypeListener and opens no
 * screen. pay injects the fragment into a bare FragmentActivity and records each callback in told.
 * It then settles the main thread until something arrives, asserts that no activity was started,
 * and returns the first message.
 */
package com.lanrevik.renvara.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.FragmentActivity;

import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.start.StartChain;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/** When the order check fails, PayFragment's caller hears the host's message and no cashier opens. */
@RunWith(RobolectricTestRunner.class)
public class PayFragmentFailTest {
    /**
     * Shared by both pay calls; each call clears it first, so it only holds the current order's
     * callbacks.
     */
    private final List<String> told = new ArrayList<>();

    @After
    public void reset() {
        LesvinAppApplication.setUsers(null);
        // The listener is static on the companion, so it is cleared to stop later tests from
        // calling this test's listener.
        PayFragment.Companion.setOrderTypeListener(null);
    }

    private String pay(String orderNo) {
        told.clear();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PayFragment.injectIfNeededIn(host, 1, orderNo, new OrderTypeListener() {
            @Override
            public void onSuccess() {
                told.add("success");
            }

            @Override
            public void onFail(String errorMsg) {
                told.add(errorMsg);
            }

            @Override
            public void onMerge(String totalMoney) {
                told.add("merge " + totalMoney);
            }
        }, FROM.CUSTOM, "");
        // Up to 100 settles; if no callback arrives, told.get(0) below throws.
        for (int i = 0; i < 100 && told.isEmpty(); i++) StartChain.settle();
        assertNull(shadowOf(host).getNextStartedActivity());
        return told.get(0);
    }

    @Test
    public void aPaidOrAnotherShopsOrderFailsWithTheHostsMessage() throws Exception {
        StubServer.start().reset();
        StartChain.signIn(RuntimeEnvironment.getApplication());

        assertEquals("订单已支付: Q2026121404", pay("Q2026121404"));
        assertEquals("订单不存在: Q2026121605", pay("Q2026121605"));
    }
}
