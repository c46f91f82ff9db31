/*
 * Runs the card-trade flow under Robolectric against the local StubServer and its in-memory
 * backend tables. Each test starts the server, resets the static ReaderDevice state and hands a
 * Request to run, which builds a Trade and spins the main looper until the listener reports a
 * result or a failure. Tests that check a trade run a sign-in before it. Whatever a test changes
 * on the shared backend rows or on static fields (PIN, emvParaVer, AipGlobalParams,
 * collectWhileWaiting) is written back in a finally block, so later tests start from the same
 * data.
 */
package com.norvedex.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.reader.ReaderDevice;
import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.OrderInfo;
import com.norvedex.core.model.TradeResult;
import com.norvedex.trade.TradeInterfaces;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/**
 * The shadow in the config replaces AMapLocationClient, so a trade's position request is answered
 * by ShadowAMapLocationClient on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAMapLocationClient.class)
public class AllinpayTradeTest {
    /** Set by a test whose trade must also end when the memory is collected while it runs. */
    private static boolean collectWhileWaiting;

    /** Runs the trade of the request on the main thread until it ends. */
    private static TradeResult[] run(Request request) {
        // Slot 0 takes the result of a successful trade and slot 1 the result of a failed one; the
        // loop stops as soon as either is set.
        final TradeResult[] result = new TradeResult[2];
        final List<String> progress = new ArrayList<>();
        new Trade(request, new TradeInterfaces.TradeListener() {
            public void onTradeStart() { }
            public void onTradeProgress(String message) { progress.add(message); }
            public void onTradeResult(TradeResult r) { result[0] = r; }
            public void onTradeFailed(TradeResult r) { result[1] = r; }
        });
        // The deadline is 60 s, after which both slots may still be null; callers assert on the
        // slot they expect, so a hang fails the test rather than blocking it.
        long end = System.currentTimeMillis() + 60000;
        while (result[0] == null && result[1] == null && System.currentTimeMillis() < end) {
            // Listener calls and posted work, such as the location fix, reach the test only when
            // the paused main looper is idled, so each pass runs all tasks that are due.
            shadowOf(Looper.getMainLooper()).idle();
            // Forcing a collection on every pass gives the trade many chances to lose an object
            // that nothing but a pending callback still references.
            if (collectWhileWaiting) System.gc();
            try { Thread.sleep(5); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        return result;
    }

    /**
     * Builds a request for the given trade type from a Bluetooth device, the application context
     * and member "M0001"; callers add the fields each trade type needs.
     */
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

    /** The stand-in server for the hosts; the trade host's name resolves through stubs/server/hosts. */
    private static StubServer appStart() {
        try {
            // The trade waits only 1 s for its own name lookup: have the name in the JVM's cache first.
            java.net.InetAddress.getByName("pay-gateway.example");
        } catch (java.net.UnknownHostException e) {
            // The message names the JVM property that points name lookup at the test hosts file.
            throw new AssertionError("run with -Djdk.net.hosts.file=stubs/server/hosts", e);
        }
        return StubServer.start();
    }

    @Test
    public void signInLoadsTheHostKeysIntoTheReader() {
        appStart();
        // ReaderDevice's state lives in static fields (pinKey, pin, printed), so each test resets
        // it before its first trade.
        ReaderDevice.reset();
        TradeResult[] r = run(request(900));
        assertNotNull("sign-in failed: " + (r[1] == null ? "no answer" : r[1].getFailedDescription()), r[0]);
        assertEquals("00", r[0].getServerReturnCode());
        assertNotNull(ReaderDevice.pinKey);
        // After the sign-in, the global trace counter must have reached at least 100.
        assertTrue(AipGlobalParams.TRACE >= 100);
    }

    /** Nothing but its position request keeps the check-in trade: a collection meanwhile must not lose its answer. */
    @Test
    public void signInEndsWhenTheMemoryIsCollectedWhileItRuns() {
        appStart();
        ReaderDevice.reset();
        // The flag is static and read by every later run, so the finally below clears it even when
        // the assertion fails.
        collectWhileWaiting = true;
        try {
            TradeResult[] r = run(request(900));
            assertNotNull("sign-in failed: " + (r[1] == null ? "no answer" : r[1].getFailedDescription()), r[0]);
        } finally {
            collectWhileWaiting = false;
        }
    }

    @Test
    public void signInEndsWhenTheHostHasNoNewerEmvParameters() {
        StubServer server = appStart();
        ReaderDevice.reset();
        // The host reports a newer parameter version but sends no parameter with the update.
        com.google.gson.JsonObject terminal = server.backend.find("allinpay_terminals", "psam_no", "HW-M35-01");
        // The terminal row is a live object of the backend, so this edit is what the host reports
        // during this sign-in, and the finally writes "1" back.
        terminal.addProperty("emvParaVer", "2");
        try {
            TradeResult[] r = run(request(900));
            assertNotNull("sign-in failed: " + (r[1] == null ? "no answer" : r[1].getFailedDescription()), r[0]);
            assertEquals("00", r[0].getServerReturnCode());
        } finally {
            terminal.addProperty("emvParaVer", "1");
        }
    }

    @Test
    public void orderQueryReportsTheHostCodeOfAnAnswerWithoutOrder() {
        appStart();
        ReaderDevice.reset();
        // The sign-in must succeed first; its success slot is asserted directly.
        assertNotNull(run(request(900))[0]);
        Request request = request(928);
        request.setOrderId("SO20261216009");
        // The request carries an empty JSON object as its TNL data, and the host is expected to
        // answer with code "25".
        request.setTNLData("{}");
        TradeResult[] r = run(request);
        assertNotNull("query failed: " + (r[1] == null ? "no answer" : r[1].getFailedDescription()), r[0]);
        assertEquals("25", r[0].getServerReturnCode());
    }

    /** SendOrderTrade: a stored order whose JSON does not parse still ends with a result, not a crash. */
    @Test
    public void aStoredOrderThatDoesNotParseEndsWithAResult() {
        appStart();
        ReaderDevice.reset();
        assertNotNull(run(request(900))[0]);
        OrderInfo order = new OrderInfo();
        order.setJsonString("not json");
        order.setRetriRefNum("000000000001");
        Request request = request(9261);
        request.setOrderInfo(order);
        TradeResult[] r = run(request);
        // Either slot being set is enough: the check only asks that the trade reports an outcome.
        assertTrue("the order notice gave no result", r[0] != null || r[1] != null);
    }

    /** The app's part of a card trade: a signature from the pad, no phone for the receipt, paper in. */
    private static void appHandlers(Request request) {
        ReaderDevice.capability = (byte) 0xFF; // with every handler handed, the reader may sign and print
        request.setSignatureHandlerListener((listener, info) -> {
            // The pad is a 256 by 80 white bitmap with one black line at y 40 from x 20 to 199,
            // which is 180 pixels.
            android.graphics.Bitmap pad = android.graphics.Bitmap.createBitmap(256, 80, android.graphics.Bitmap.Config.ARGB_8888);
            pad.eraseColor(android.graphics.Color.WHITE);
            for (int x = 20; x < 200; x++) pad.setPixel(x, 40, android.graphics.Color.BLACK);
            byte[] header = com.landicorp.android.mposcomm.bitmap.JBigUtil.createBMPHeader(pad);
            byte[] body = com.landicorp.android.mposcomm.bitmap.JBigUtil.JBIGCompressVerticalReverse(pad);
            // copyOf grows the header array to header plus body length, and arraycopy fills the
            // tail with the compressed body, so the signature is header then image data in one
            // array.
            byte[] signature = java.util.Arrays.copyOf(header, header.length + body.length);
            System.arraycopy(body, 0, signature, header.length, body.length);
            listener.onSignatureComplete(signature);
        });
        // Completing with null means no phone number is given for the receipt.
        request.setReceiptHandlerListener(listener -> listener.onReceiptComplete(null));
        request.setRequestPaperListener(new TradeInterfaces.PrintHandler() {
            public void requestPrint() { }
            // Paper is reported as put in at once, so a print step never waits.
            public void requestPaper(TradeInterfaces.OnPutPaperListener listener) { listener.onPutPaperComplete(); }
        });
    }

    @Test
    public void orderConsumeIsApprovedBookedAndPrinted() {
        StubServer server = appStart();
        ReaderDevice.reset();
        // The balance is read before any trade; the card is looked up by the reader's card number.
        long before = server.backend.find("allinpay_cards", "pan", ReaderDevice.pan).get("balance").getAsLong();
        assertNotNull(run(request(900))[0]);
        Request request = request(9011);
        request.setAmount("12.34");
        request.setOrder_num("SO20261216001");
        appHandlers(request);
        TradeResult[] r = run(request);
        assertNotNull("consume failed: " + (r[1] == null ? "no answer" : r[1].getFailedDescription()), r[0]);
        assertEquals("00", r[0].getServerReturnCode());
        // The amount "12.34" is booked as 1234 in the balance's units, so a balance of 10000 must
        // end at 8766.
        assertEquals(before - 1234, server.backend.find("allinpay_cards", "pan", ReaderDevice.pan).get("balance").getAsLong());
        // The last row of the trades table is the trade just booked.
        com.google.gson.JsonObject booked = server.backend.table("allinpay_trades").get(server.backend.table("allinpay_trades").size() - 1);
        assertEquals("SO20261216001", booked.get("order_number").getAsString());
        assertTrue("TC uploaded after the trade", booked.has("tc"));
        // All three strings must be among the lines the reader printed: the store name, the masked
        // card number and the amount.
        assertTrue("receipt: " + ReaderDevice.printed, ReaderDevice.printed.containsAll(java.util.Arrays.asList("汽配门店", "622202*********0128", "RMB 12.34")));
    }

    /** A consume of 12.34 for the order after a sign-in; its result. */
    private static TradeResult consume(String order) {
        TradeResult[] signIn = run(request(900));
        assertNotNull("sign-in failed: " + (signIn[1] == null ? "no answer" : signIn[1].getFailedDescription()), signIn[0]);
        Request request = request(9011);
        request.setAmount("12.34");
        request.setOrder_num(order);
        appHandlers(request);
        // Only the success slot is returned, so a failed consume gives null.
        return run(request)[0];
    }

    @Test
    public void orderPaymentSendsTheOrderForThePaymentsTrace() {
        StubServer server = appStart();
        ReaderDevice.reset();
        assertNotNull(run(request(900))[0]);
        Request request = request(927);
        request.setAmount("12.34");
        request.setOrder_num("SO20261216010");
        appHandlers(request);
        // The outcome of the trade is not asserted; the test checks only what the backend booked.
        run(request);
        com.google.gson.JsonObject booked = server.backend.table("allinpay_trades").get(server.backend.table("allinpay_trades").size() - 1);
        assertEquals("SO20261216010", booked.get("order_number").getAsString());
        assertTrue("order platform found the payment of the order", booked.has("mall_order_json"));
    }

    @Test
    public void wrongPinIsRefusedWithTheHostCode() {
        StubServer server = appStart();
        ReaderDevice.reset();
        // A wrong PIN is entered for this consume; the finally puts the default back for later
        // tests.
        ReaderDevice.pin = "000000";
        long before = server.backend.find("allinpay_cards", "pan", ReaderDevice.pan).get("balance").getAsLong();
        try {
            TradeResult r = consume("SO20261216002");
            assertNotNull(r);
            assertEquals("55", r.getServerReturnCode());
            // A refused consume must leave the balance unchanged.
            assertEquals(before, server.backend.find("allinpay_cards", "pan", ReaderDevice.pan).get("balance").getAsLong());
        } finally {
            ReaderDevice.pin = "123456";
        }
    }

    @Test
    public void voidOfTheTraceGivesTheMoneyBackAndTheQueryShowsIt() {
        StubServer server = appStart();
        ReaderDevice.reset();
        TradeResult paid = consume("SO20261216003");
        assertEquals("00", paid.getServerReturnCode());
        // The balance is read after the consume, so the void must raise it by exactly the 1234
        // taken.
        long before = server.backend.find("allinpay_cards", "pan", ReaderDevice.pan).get("balance").getAsLong();

        Request request = request(902);
        request.setAmount("12.34");
        // The void names the paid trade by its trace number and retrieval reference number, both
        // taken from the consume's result.
        request.setOldTraceNum(paid.getTraceNumber());
        request.setRetriRefNum(paid.getRetriRefNumber());
        appHandlers(request);
        TradeResult[] r = run(request);
        assertNotNull("void failed: " + (r[1] == null ? "no answer" : r[1].getFailedDescription()), r[0]);
        assertEquals("00", r[0].getServerReturnCode());
        assertEquals(before + 1234, server.backend.find("allinpay_cards", "pan", ReaderDevice.pan).get("balance").getAsLong());

        com.norvedex.membership.model.QueryTraceRequest query = new com.norvedex.membership.model.QueryTraceRequest();
        query.setUsername("M0001");
        query.setStart(1);
        // The query asks for up to 5 rows from start 1 for member "M0001"; the first row is
        // expected to be the voided trade with state "10".
        query.setLimit("5");
        final com.norvedex.membership.model.QueryTraceResponse[] found = new com.norvedex.membership.model.QueryTraceResponse[1];
        new com.norvedex.membership.dao.MemberShip(RuntimeEnvironment.getApplication()).queryTrace(
                "https://aipboss.allinpay.com/mus/smart/smartQuery.service", query, (result, response) -> found[0] = response);
        // The membership callback also comes through the main looper, so the test idles it for up
        // to 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (found[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(5); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        assertNotNull(found[0]);
        assertEquals("10", found[0].getRows().get(0).getTransState());
    }

    /** An order payment whose call-in argument lacks the business code ends as a failed trade. */
    @Test
    public void orderConsumeWithoutTheBusinessCodeInItsArgumentFails() {
        appStart();
        // These globals make the trade take its order details from the call-in argument, whose
        // add_data is empty; the finally puts back the values the other tests run with.
        AipGlobalParams.isOther = false;
        AipGlobalParams.callInParameter = new com.norvedex.core.model.CallInParameter();
        AipGlobalParams.callInParameter.setArg("{\"add_data\":{}}");
        try {
            Request request = request(927);
            request.setArg("{\"add_data\":{}}");
            TradeResult[] result = run(request);
            assertNotNull(result[1]);
            // The failure must carry the type of the request that failed.
            assertEquals(927, result[1].getTransactionType());
        } finally {
            AipGlobalParams.isOther = true;
            AipGlobalParams.callInParameter = null;
        }
    }

    @Test
    public void memberLoginAtTheMembershipService() throws Exception {
        appStart();
        ReaderDevice.reset();
        // okhttp's HeldCertificate builds a fresh self-signed certificate, and getEncoded gives
        // its DER bytes, which the login is handed as the service certificate.
        byte[] serviceCert = new okhttp3.tls.HeldCertificate.Builder().commonName("membership").build().certificate().getEncoded();
        // Slot 0 takes the RequestResult, the text "open fail" or the error message, whichever
        // callback fires; slot 1 takes the login response.
        final Object[] answer = new Object[2];
        new com.norvedex.trade.LoginTrade(RuntimeEnvironment.getApplication(), "M0001", request(900).getDeviceInfo(), "pw")
                .login(serviceCert, new com.norvedex.membership.dao.MemberShip.RequestLoginListener() {
                    public void onRequestLogin(com.norvedex.membership.dao.MemberShip.RequestResult result,
                                               com.norvedex.membership.model.LoginResponse response) {
                        answer[0] = result;
                        answer[1] = response;
                    }
                    public void onOpenFail() { answer[0] = "open fail"; }
                    public void onError(int code, String message) { answer[0] = message; }
                });
        long end = System.currentTimeMillis() + 10000;
        while (answer[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(5); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        assertEquals(com.norvedex.membership.dao.MemberShip.RequestResult.REQUEST_SUCCESS, answer[0]);
        assertTrue(((com.norvedex.membership.model.LoginResponse) answer[1]).getSuccess());
        // A successful login must store the reader's serial number in the global POS serial.
        assertEquals(ReaderDevice.deviceSN, AipGlobalParams.POSSN);
    }

    /** A membership answer cut off by a dropped connection is an error, not a short answer. */
    @Test
    public void anAnswerCutOffMidBodyIsAnError() throws Exception {
        // Port 0 lets the system choose a free port, and binding to loopback keeps the socket
        // local to this machine.
        final java.net.ServerSocket server = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (java.net.Socket s = server.accept()) {
                // One read consumes the request, and the reply starts only after it.
                s.getInputStream().read(new byte[4096]);
                // The chunk header announces 0x400, or 1024 bytes, but only 11 bytes of body
                // follow before try-with-resources closes the socket, so the body ends mid-chunk.
                s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n400\r\n{\"success\":".getBytes());
            } catch (Exception ignored) {
            }
        }).start();
        try {
            com.norvedex.utils.BasicHttpClient.httpGet("http://127.0.0.1:" + server.getLocalPort() + "/login");
            org.junit.Assert.fail("a cut-off body was returned as the answer");
        } catch (java.io.IOException expected) {
        } finally {
            // Closing the server socket in finally frees the port even when httpGet returns
            // normally.
            server.close();
        }
    }
}
