package com.dortemex.mpos.charge.pos.mpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dortemex.mpos.R;
import com.dortemex.mpos.app.PayInit;
import com.dortemex.mpos.charge.pos.mpos.allinpay.SignActivity;
import com.dortemex.mpos.charge.pos.utils.PreferenceUtil;
import com.dortemex.mpos.utils.WLSharedPreferencesMgr;
import com.google.gson.JsonObject;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.reader.ReaderDevice;
import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

import server.Backend;
import server.StubServer;

/**
 * Card payment on the Allinpay M35 reader from the swipe screen, behind PayInit's licence check (which refuses
 * this build): the member and the reader are set as the cashier's settings would leave them, then the cashier taps
 * pay, the customer signs on the app's signature screen, and the consume is booked and ends the swipe screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.norvedex.call.ShadowAMapLocationClient.class, qualifiers = "xxhdpi")
public class SwipeConsumeTest {
    private static void idle(int times) {
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void aSignedCardPaymentIsBookedAndEndsTheSwipeScreen() throws Exception {
        java.net.InetAddress.getByName("pay-gateway.example"); // the trade waits 1 s for its own lookup: cached first
        Backend backend = StubServer.start().reset();
        ReaderDevice.reset();
        Application app = RuntimeEnvironment.getApplication();
        new PayInit.Builder().setContext(app).setPackageName(app.getPackageName()).setAppVersion("1.0").Build();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // behind the check: the SDK's settings store as PayInit would open it, with the cashier's member
        WLSharedPreferencesMgr.init(app, "tuhu_pay_list");
        WLSharedPreferencesMgr.setString("mpos_member_no", "M0001");
        AIPDeviceInfo reader = new AIPDeviceInfo();
        reader.setName("M35-AIP");
        reader.setIdentifier("00:11:22:33:44:66");
        reader.setDevChannel(AIPDeviceInfo.DeviceCommunicationChannel.BLUETOOTH);
        AipSharedPreferences.getInstance(app).setDeviceInfo(reader);
        Activity cashier = Robolectric.buildActivity(Activity.class).setup().get();
        PreferenceUtil.setString(cashier, "default_device", "M35-AIP");
        long before = backend.find("allinpay_cards", "pan", ReaderDevice.pan).get("balance").getAsLong();

        SwipeActivity.goSwipe(cashier, "12.34", "SO20261216101");
        SwipeActivity swipe = Robolectric.buildActivity(SwipeActivity.class, shadowOf(cashier).getNextStartedActivity()).setup().get();
        swipe.findViewById(R.id.ll_pay).performClick();
        Intent signIntent = null;
        for (int i = 0; i < 1500 && signIntent == null; i++) {
            idle(1);
            signIntent = shadowOf(swipe).getNextStartedActivity();
        }
        SignActivity sign = Robolectric.buildActivity(SignActivity.class, signIntent).setup().get();
        assertEquals("12.34元", ((android.widget.TextView) sign.findViewById(R.id.tv_amount)).getText().toString());
        View pad = sign.findViewById(R.id.paintView);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 120, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200, 40, 0));
        // the customer confirms, then the cashier; the button takes one tap in two seconds
        android.widget.Button confirm = sign.findViewById(R.id.next_btn);
        confirm.performClick();
        assertEquals("商家确认", confirm.getText().toString());
        idle(110);
        confirm.performClick();
        for (int i = 0; i < 1500 && !swipe.isFinishing(); i++) idle(1);

        assertTrue(sign.isFinishing());
        assertTrue(swipe.isFinishing());
        List<JsonObject> trades = backend.table("allinpay_trades");
        assertEquals("SO20261216101", trades.get(trades.size() - 1).get("order_number").getAsString());
        assertEquals(before - 1234, backend.find("allinpay_cards", "pan", ReaderDevice.pan).get("balance").getAsLong());
        assertEquals(List.of(), backend.unknown);
    }

    /** The same order paid again after the reader has to sign in anew is looked up, not charged a second time. */
    @Test
    public void aPaidOrderIsNotChargedAgainAfterTheReaderSignsInAgain() throws Exception {
        aSignedCardPaymentIsBookedAndEndsTheSwipeScreen();
        Backend backend = StubServer.start().backend;
        long balance = backend.find("allinpay_cards", "pan", ReaderDevice.pan).get("balance").getAsLong();
        int trades = backend.table("allinpay_trades").size();
        AipGlobalParams.TERMLOGINFLAG = 0; // as after the reader is picked again

        // the swipe screen opened again for the order, as goSwipe opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SwipeActivity.class)
                .putExtra("amount", 12.34).putExtra("orderNo", "SO20261216101").putExtra("orderId", "SO20261216101").putExtra("payer", "");
        ActivityController<SwipeActivity> c = Robolectric.buildActivity(SwipeActivity.class, intent).setup();
        SwipeActivity swipe = c.get();
        swipe.findViewById(R.id.ll_pay).performClick();
        for (int i = 0; i < 1500 && !swipe.isFinishing(); i++) idle(1);
        c.pause().stop().destroy();
        AipGlobalParams.TERMLOGINFLAG = 0;

        assertTrue(swipe.isFinishing());
        assertEquals(trades, backend.table("allinpay_trades").size());
        assertEquals(balance, backend.find("allinpay_cards", "pan", ReaderDevice.pan).get("balance").getAsLong());
    }
}
