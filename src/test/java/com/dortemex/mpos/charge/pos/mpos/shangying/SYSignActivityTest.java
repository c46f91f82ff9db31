/*
 * Drives the Shangying signature screen through startSYSign from a bare cashier activity, after
 * PayInit's builder has run. The first test checks that the screen shows the amount and the masked
 * card. It then checks that confirm only raises a toast until the pad has a stroke, and that the
 * button afterwards moves to the shop's step. The second test opens the stub terminal and server,
 * signs, and confirms twice. It then waits for SYTrade's executor list to grow by one, checks that
 * the button is no longer clickable, and waits for the screen to finish.
 */
package com.dortemex.mpos.charge.pos.mpos.shangying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.TextView;

import com.dortemex.mpos.R;
import com.dortemex.mpos.app.PayInit;
import com.dortemex.mpos.charge.pos.view.PaintView;
import com.landicorp.android.basetran.shangying.LandiTrans;
import com.landicorp.android.basetran.shangying.LandiTransData;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.robert.comm.api.MisposTerminal;
import com.landicorp.robert.comm.api.TerminalDevice;
import com.norvedex.core.model.AipSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/**
 * The signature screen after a Shangying card payment, behind PayInit's licence check (which
 * refuses this build): the customer signs on the pad and confirms, then the shop confirms.
 */
@RunWith(RobolectricTestRunner.class)
public class SYSignActivityTest {

    /**
     * Draws one short stroke by dispatching down, move and up events 10 ms apart, so the pad holds
     * a signature.
     */
    private static void stroke(PaintView pad) {
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 30, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 90, 40, 0));
    }

    @Test
    public void theCustomerSignsAndConfirmsThenTheShopIsAsked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new PayInit.Builder().setContext(app).setPackageName(app.getPackageName()).setAppVersion("1.0").Build();
        Activity cashier = Robolectric.buildActivity(Activity.class).setup().get();
        LandiTransData paid = new LandiTransData();
        paid.setAmount("12.50");
        paid.setCardNo("622202******0128");
        SYResultData result = new SYResultData();
        result.setOrderNo("ORD-1");
        // The screen is started with the paid data and the result holder. The tests check only
        // what it shows from paid.
        SYSignActivity.startSYSign(cashier, cashier, paid, 800, result);
        Intent intent = shadowOf(cashier).getNextStartedActivity();

        SYSignActivity sign = Robolectric.buildActivity(SYSignActivity.class, intent).setup().get();
        assertEquals("12.50元", ((TextView) sign.findViewById(R.id.tv_amount)).getText().toString());
        assertEquals("622202******0128", ((TextView) sign.findViewById(R.id.tv_paycard)).getText().toString());
        Button next = sign.findViewById(R.id.next_btn);

        // Tapping confirm before any stroke must raise the sign-first toast instead of moving on.
        next.performClick();
        assertEquals("请先签名!", ShadowToast.getTextOfLatestToast());

        // Drains whatever the first click posted before the pad is drawn on.
        ShadowLooper.idleMainLooper();
        stroke((PaintView) sign.findViewById(R.id.paintView));
        Thread.sleep(2100); // the buttons take one click per 2 s
        next.performClick();
        // After the customer's confirm, the same button becomes the shop's confirm, which shows in
        // its new label.
        assertEquals("商家确认", next.getText().toString());
    }

    @Test
    public void theShopsConfirmTakesNoSecondTapWhileTheSignatureUploads() throws Exception {
        // Resets the stub server and the terminal so that state left by another test does not
        // carry over.
        StubServer.start().reset();
        MisposTerminal.reset();
        Application app = RuntimeEnvironment.getApplication();
        new PayInit.Builder().setContext(app).setPackageName(app.getPackageName()).setAppVersion("1.0").Build();
        AIPDeviceInfo reader = new AIPDeviceInfo();
        reader.setName("SY-M36");
        // The saved reader and the device opened below share TerminalDevice's identifier.
        reader.setIdentifier(TerminalDevice.identifier);
        AipSharedPreferences.getInstance(app).setDeviceInfo(reader);
        LandiTrans.getInstance().init(app);
        // The test stops here if the stub terminal cannot be opened.
        assertTrue(LandiTrans.getInstance().openDevice(TerminalDevice.identifier));
        Activity cashier = Robolectric.buildActivity(Activity.class).setup().get();
        LandiTransData paid = new LandiTransData();
        paid.setAmount("12.50");
        paid.setCardNo("622202******0128");
        // Unlike the first test, the paid data here also carries a trace number and a response
        // code.
        paid.setTraceNo("000001");
        paid.setResCode("00");
        SYSignActivity.startSYSign(cashier, cashier, paid, 800, new SYResultData());
        SYSignActivity sign = Robolectric.buildActivity(SYSignActivity.class, shadowOf(cashier).getNextStartedActivity()).setup().get();
        Button next = sign.findViewById(R.id.next_btn);
        ShadowLooper.idleMainLooper();
        stroke((PaintView) sign.findViewById(R.id.paintView));
        next.performClick();
        assertEquals("商家确认", next.getText().toString());
        Thread.sleep(2100); // the buttons take one click per 2 s
        // The list size is taken before the shop's tap, so growth of exactly one marks a single
        // started upload.
        int trades = SYTrade.executorList.size();
        next.performClick();

        // the signature is drawn on a thread of its own; the upload starts when the screen gets it
        long end = System.currentTimeMillis() + 20000;
        // While the list is unchanged, main-looper tasks run one at a time, with a 5 ms sleep
        // whenever the looper is idle, for up to 20 s. This gives the drawing thread time to post
        // its result back.
        while (SYTrade.executorList.size() == trades && System.currentTimeMillis() < end) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(5);
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(trades + 1, SYTrade.executorList.size());
        // The button must be disabled while the upload is under way, so a second shop tap cannot
        // start another one.
        assertFalse(next.isClickable());

        // Waits up to 2000 rounds of idling plus 5 ms for the upload to end and finish the screen.
        for (int i = 0; i < 2000 && !sign.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        assertTrue(sign.isFinishing());
    }
}
