/*
 * Runs full trades through LandiTrans against the stub server's backend, which holds the cards and
 * the booked trades. Before each test, the backend is reset, the terminal is reset and opened, and
 * the trade host transport is set to a plain socket exchange. The run helper starts one trade and
 * polls the main looper until a callback ends it. The tests then check the callback data against
 * the backend's tables.
 */
package com.landicorp.android.basetran.shangying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.landicorp.android.mispos.LG;
import com.landicorp.android.misposprinter.MPosPrintData;
import com.landicorp.robert.comm.api.MisposTerminal;
import com.landicorp.robert.comm.api.TerminalDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.function.Consumer;

import server.Backend;
import server.ShangyingApi;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ShangyingTradeTest {
    /**
     * Reset before each test; its card and trade tables are where balances and booked trades are
     * checked.
     */
    private Backend backend;

    /** What the app's SYPayUtil does with the terminal's message: a socket to the trade host, the answer with its length. */
    private static byte[] tradeHost(byte[] message) throws Exception {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(ShangyingApi.HOST, ShangyingApi.PORT), 30000);
            socket.setSoTimeout(30000);
            socket.getOutputStream().write(message);
            DataInputStream in = new DataInputStream(socket.getInputStream());
            // The host's answer starts with a two-byte big-endian length. For example, a length of
            // 0x0123 gives a 293-byte array, that is 291 bytes of body plus 2.
            byte[] answer = new byte[in.readUnsignedShort() + 2];
            // The length bytes already read are written back at the front, so the caller gets the
            // answer with its prefix. With 291 this gives answer[0] 0x01 and answer[1] 0x23.
            answer[0] = (byte) ((answer.length - 2) >> 8);
            answer[1] = (byte) (answer.length - 2);
            in.readFully(answer, 2, answer.length - 2);
            return answer;
        }
    }

    @Before
    public void openTheTerminal() throws Exception {
        // The stub server and terminal state are static, so both are reset to give every test the
        // same card and an empty trade table.
        backend = StubServer.start().reset();
        MisposTerminal.reset();
        LandiTrans trans = LandiTrans.getInstance();
        trans.init(RuntimeEnvironment.getApplication());
        // Every message the terminal sends goes through tradeHost; one test swaps this for a
        // transport that always throws.
        trans.setCommnucation(ShangyingTradeTest::tradeHost);
        assertTrue(trans.openDevice(TerminalDevice.identifier));
    }

    /** Runs one trade until it ends: "ok" or the fail code, the data, the message. */
    private static Object[] run(Consumer<LandiTrans.LandiTransResult> trade) {
        // Slot 0 is "ok" or the fail code and ends the wait; slot 1 is the trade data, and slot 2
        // is the fail message.
        final Object[] r = new Object[3];
        trade.accept(new LandiTrans.LandiTransResult() {
            public void onSucc(LandiTransData data) { r[1] = data; r[0] = "ok"; }
            public void onProgress(String code, String message, LandiTransData data) { }
            public void onFail(String code, String message, LandiTransData data) { r[1] = data; r[2] = message; r[0] = code; }
        });
        // Callbacks come through the main looper, so it is idled every 5 ms for up to 20 seconds;
        // a null slot 0 after that fails the test.
        long end = System.currentTimeMillis() + 20000;
        while (r[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(5); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        assertNotNull("the trade did not end", r[0]);
        return r;
    }

    private static void signIn() {
        // Sign-in is three trades in this order: key download, parameter download, then login;
        // each must end "ok" before the next starts.
        assertEquals("ok", run(l -> LandiTrans.getInstance().kEKDownloadTran(l, "S1"))[0]);
        assertEquals("ok", run(l -> LandiTrans.getInstance().paraDownloadTran(l, "S0"))[0]);
        Object[] r = run(l -> LandiTrans.getInstance().loginTran(l, "S2"));
        assertEquals("sign-in: " + r[2], "ok", r[0]);
    }

    @Test
    public void keyAndParameterDownloadSignInConsumeAndReceipt() {
        signIn();
        JsonObject card = backend.find("shangying_cards", "pan", MisposTerminal.pan);
        long before = card.get("balance").getAsLong();
        Object[] r = run(l -> LandiTrans.getInstance().consumeTran(l, 12.34, "S3"));
        assertEquals("consume: " + r[2], "ok", r[0]);
        LandiTransData data = (LandiTransData) r[1];
        assertEquals("00", data.resCode);
        assertEquals("12.34", data.amount);
        assertEquals("S3", data.sessionId);
        assertEquals(35, data.uionChannelInfo.length());
        // 12.34 is booked in hundredths, so the card balance drops by 1234.
        assertEquals(before - 1234, card.get("balance").getAsLong());
        JsonObject booked = backend.table("shangying_trades").get(0);
        assertEquals(data.traceNo, booked.get("trace").getAsString());
        assertEquals(data.refNo, booked.get("rrn").getAsString());

        MPosPrintData receipt = new MPosPrintData();
        receipt.lines.add(data.merchantName);
        receipt.lines.add(data.cardNo + " RMB " + data.amount);
        receipt.lines.add("REF " + data.refNo);
        TerminalDevice.printed.clear();
        assertEquals("ok", run(l -> LandiTrans.getInstance().m36PrintTran(l, receipt.toData(), "S4"))[0]);
        // The printed bytes are GBK text, with each receipt line ending in a newline; the card
        // number comes back with its middle digits masked.
        assertEquals("汽配门店\n622202******0128 RMB 12.34\nREF " + data.refNo + "\n",
                new String(TerminalDevice.printed.get(0), java.nio.charset.Charset.forName("GBK")));
    }

    @Test
    public void consumeOverTheBalanceIsDeclinedWithTheHostCode() {
        signIn();
        // Switches the terminal to another card and PIN; the test expects this card to hold a
        // balance of 1000, below the 1234 needed.
        MisposTerminal.pan = "6228480000000000011";
        MisposTerminal.pin = "888888";
        Object[] r = run(l -> LandiTrans.getInstance().consumeTran(l, 12.34, "S3"));
        assertEquals("01", r[0]);
        assertEquals("51", ((LandiTransData) r[1]).resCode);
        // A declined consume leaves the balance untouched and books no trade.
        assertEquals(1000, backend.find("shangying_cards", "pan", MisposTerminal.pan).get("balance").getAsLong());
        assertTrue(backend.table("shangying_trades").isEmpty());
    }

    @Test
    public void reversalOfTheSessionsConsumeGivesTheMoneyBackOnce() {
        signIn();
        JsonObject card = backend.find("shangying_cards", "pan", MisposTerminal.pan);
        long before = card.get("balance").getAsLong();
        assertEquals("ok", run(l -> LandiTrans.getInstance().consumeTran(l, 12.34, "S3"))[0]);
        Object[] r = run(l -> LandiTrans.getInstance().voidTran(l, "S3"));
        assertEquals("ok", r[0]);
        assertEquals("00", ((LandiTransData) r[1]).resCode);
        assertEquals(before, card.get("balance").getAsLong());
        // A second void of the same session is answered with code 25, and the balance stays where
        // the first void put it.
        assertEquals("25", ((LandiTransData) run(l -> LandiTrans.getInstance().voidTran(l, "S3"))[1]).resCode);
        assertEquals(before, card.get("balance").getAsLong());
    }

    @Test
    public void unreachableHostEndsTheTradeWithTheNetworkCode() {
        // Every send fails, so the login ends with fail code 03 and the communication error
        // message in the current language.
        LandiTrans.getInstance().setCommnucation(message -> { throw new IOException("connection refused"); });
        Object[] r = run(l -> LandiTrans.getInstance().loginTran(l, "S1"));
        assertEquals("03", r[0]);
        assertEquals(LG.get("网络通信收发数据失败", "communication error"), r[2]);
    }
}
