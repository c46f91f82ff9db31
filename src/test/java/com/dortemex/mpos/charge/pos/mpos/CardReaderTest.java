/*
 * Each test first runs PayInit's builder, grants the Bluetooth connect and scan permissions, and
 * builds a bare activity as the cashier. The payment helpers use that activity as both context and
 * activity. One test puts a bonded device in the shadow adapter and waits for the search handler's
 * message. Another saves the default reader in preferences and reads the swipe screen's state
 * text. The last compares how a cancelable and a non-cancelable ProgressHUD answer the back key.
 */
package com.dortemex.mpos.charge.pos.mpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.dortemex.mpos.R;
import com.dortemex.mpos.app.PayInit;
import com.dortemex.mpos.charge.pos.ProgressHUD;
import com.dortemex.mpos.charge.pos.utils.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Card payment on a Bluetooth reader, behind PayInit's licence check (which refuses this build):
 * finding the reader last used and opening the swipe screen for an order.
 */
@RunWith(RobolectricTestRunner.class)
public class CardReaderTest {
    /**
     * This name is given to the fake bonded device and is also saved as the default reader, so the
     * search and the swipe screen look for the same string.
     */
    private static final String READER = "SY-M35-0001";

    private Activity cashier;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        new PayInit.Builder().setContext(app).setPackageName(app.getPackageName()).setAppVersion("1.0").Build();
        // The reader search and the swipe screen below call Bluetooth APIs, so both runtime
        // permissions are granted before either runs.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        cashier = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The reader used last time is found among the phone's Bluetooth devices (BT.seekDevices). */
    @Test
    public void theSavedReaderIsFoundByName() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter must be enabled and must list the device as bonded. The search is given only
        // the name, so the address can be any valid one.
        adapter.enable();
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName(READER);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));

        final List<Integer> results = new ArrayList<>();
        // The callback records each message's what code and reports every message as handled. The
        // ternary only turns the result of add into true.
        Handler searchHandler = new Handler(Looper.getMainLooper(), msg -> results.add(msg.what) ? true : true);
        PayUtil.getIntance(cashier, cashier, null).doSearchDevices(READER, searchHandler);
        // The search may answer from another thread. The loop therefore sleeps 20 ms and drains
        // the main looper, up to 100 times (about 2 s), until a message arrives.
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        // Exactly one message with what 1 must arrive. A second message or a different code fails
        // the test.
        assertEquals(Collections.singletonList(1), results);
    }

    /** MPOS.swipe opens the swipe screen for the order, which shows the amount and the chosen reader. */
    @Test
    public void goSwipeOpensTheSwipeScreenWithTheChosenReader() {
        // The swipe screen takes the chosen reader from the default_device preference, and its
        // state text then names that reader.
        PreferenceUtil.setString(cashier, "default_device", READER);
        SwipeActivity.goSwipe(cashier, "12.5", "ORD-1");
        Intent intent = shadowOf(cashier).getNextStartedActivity();

        ActivityController<SwipeActivity> c = Robolectric.buildActivity(SwipeActivity.class, intent).setup();
        SwipeActivity swipe = c.get();
        String state = ((TextView) swipe.findViewById(R.id.tv_device_state)).getText().toString();
        // startsWith allows any text the screen appends after the reader name.
        assertTrue(state, state.startsWith("已匹配 商赢" + READER));
        // The remaining lifecycle steps run so the screen is destroyed before the test ends.
        c.pause().stop().destroy();
    }

    /** The loading dialog takes back as its caller asked: a cancelable one tells its listener, another stays. */
    @Test
    public void theLoadingDialogIsCancelledByBackOnlyWhenCancelable() {
        final List<String> cancelled = new ArrayList<>();
        // The fourth argument is the only one that differs between the two dialogs: false for the
        // paying dialog, true for the loading one. Each listener records its own dialog's name.
        ProgressHUD paying = new ProgressHUD(cashier, "交易进行中……", false, false, d -> cancelled.add("paying"), true);
        ProgressHUD loading = new ProgressHUD(cashier, "正在连接……", false, true, d -> cancelled.add("loading"), true);
        paying.show();
        paying.onBackPressed();
        loading.show();
        loading.onBackPressed();
        // Idling the main looper delivers any cancel callback posted by the back presses before
        // the asserts run.
        ShadowLooper.idleMainLooper();

        assertTrue(paying.isShowing());
        assertEquals(Collections.singletonList("loading"), cancelled);
    }
}
