package com.norvedex.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.reader.ReaderDevice;
import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.TradeResult;
import com.norvedex.trade.TradeInterfaces;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAMapLocationClient.class)
public class AllinpayTradeTest {
    static {
        // The trade host's names resolve to loopback; the connection itself goes through the stand-in server (proxy).
        try {
            File hosts = File.createTempFile("hosts", ".txt");
            Files.write(hosts.toPath(), "127.0.0.1 pay-gateway.example pos-gateway.example\n".getBytes());
            System.setProperty("jdk.net.hosts.file", hosts.getAbsolutePath());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the trade of the request on the main thread until it ends. */
    private static TradeResult[] run(Request request) {
        final TradeResult[] result = new TradeResult[2];
        final List<String> progress = new ArrayList<>();
        new Trade(request, new TradeInterfaces.TradeListener() {
            public void onTradeStart() { }
            public void onTradeProgress(String message) { progress.add(message); }
            public void onTradeResult(TradeResult r) { result[0] = r; }
            public void onTradeFailed(TradeResult r) { result[1] = r; }
        });
        long end = System.currentTimeMillis() + 20000;
        while (result[0] == null && result[1] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(5); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        System.out.println("trade progress: " + progress);
        return result;
    }

    private static Request request(int type) {
        AIPDeviceInfo device = new AIPDeviceInfo();
        device.setName("M35-AIP");
        device.setIdentifier("00:11:22:33:44:66");
        device.setDevChannel(AIPDeviceInfo.DeviceCommunicationChannel.BLUETOOTH);
        Request request = new Request();
        request.setTradeType(type);
        request.setDeviceInfo(device);
        request.setContext(RuntimeEnvironment.getApplication());
        request.setMember_no("M0001");
        return request;
    }

    /** The stand-in server for the hosts. */
    private static StubServer appStart() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        return StubServer.start();
    }

    @Test
    public void signInLoadsTheHostKeysIntoTheReader() {
        appStart();
        ReaderDevice.reset();
        TradeResult[] r = run(request(900));
        assertNotNull("sign-in failed: " + (r[1] == null ? "no answer" : r[1].getFailedDescription()), r[0]);
        assertEquals("00", r[0].getServerReturnCode());
        assertNotNull(ReaderDevice.pinKey);
        assertTrue(AipGlobalParams.TRACE >= 100);
    }

    /** The app's part of a card trade: a signature from the pad, no phone for the receipt, paper in. */
    private static void appHandlers(Request request) {
        request.setSignatureHandlerListener((listener, info) -> {
            android.graphics.Bitmap pad = android.graphics.Bitmap.createBitmap(256, 80, android.graphics.Bitmap.Config.ARGB_8888);
            pad.eraseColor(android.graphics.Color.WHITE);
            for (int x = 20; x < 200; x++) pad.setPixel(x, 40, android.graphics.Color.BLACK);
            byte[] header = com.landicorp.android.mposcomm.bitmap.JBigUtil.createBMPHeader(pad);
            byte[] body = com.landicorp.android.mposcomm.bitmap.JBigUtil.JBIGCompressVerticalReverse(pad);
            byte[] signature = java.util.Arrays.copyOf(header, header.length + body.length);
            System.arraycopy(body, 0, signature, header.length, body.length);
            listener.onSignatureComplete(signature);
        });
        request.setReceiptHandlerListener(listener -> listener.onReceiptComplete(null));
        request.setRequestPaperListener(new TradeInterfaces.PrintHandler() {
            public void requestPrint() { }
            public void requestPaper(TradeInterfaces.OnPutPaperListener listener) { listener.onPutPaperComplete(); }
        });
    }

    @Test
    public void orderConsumeIsApprovedBookedAndPrinted() {
        StubServer server = appStart();
        ReaderDevice.reset();
        assertNotNull(run(request(900))[0]);
        Request request = request(9011);
        request.setAmount("12.34");
        request.setOrder_num("SO20261216001");
        appHandlers(request);
        TradeResult[] r = run(request);
        assertNotNull("consume failed: " + (r[1] == null ? "no answer" : r[1].getFailedDescription()), r[0]);
        assertEquals("00", r[0].getServerReturnCode());
        assertEquals(500000 - 1234, server.backend.find("allinpay_cards", "pan", ReaderDevice.pan).get("balance").getAsLong());
        assertEquals("SO20261216001", server.backend.table("allinpay_trades").get(server.backend.table("allinpay_trades").size() - 1).get("order_number").getAsString());
    }
}
