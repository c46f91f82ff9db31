// Stands in for the Shangying POS trade host (MposConfig.SHANGYING_HOST:getSYPort()): ISO 8583 messages over TCP, each with a 2-byte length.
package server;

import com.google.gson.JsonObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import server.Backend.Answer;
import server.Backend.Req;

/**
 * Tables (seed.json): shangying_terminals (terminal_id, merchant_id, merchant_name, kek: the terminal's key
 * encryption key, hex), shangying_cards (pan, pin, balance in fen, expiry YYMM); shangying_trades is filled by the
 * consumes. Messages: 0800 with 60.3 = 350 gives a new terminal master key under the KEK, 001/003 (sign-in) gives
 * PIN and MAC keys under the master key, 360 the terminal's parameters (merchant name); 0200 consume checks the MAC,
 * the card, its PIN, expiry and balance; 0400 reverses a consume of the terminal's trace (once).
 *
 * The code's socket goes to the host name, which stubs/server/hosts maps to loopback, and to {@link #PORT}; the
 * listener there (one per JVM) hands each message to the stand-in server last started, as POST http://HOST/8583
 * through its proxy port, so that the backend of the running test answers it.
 */
public final class ShangyingApi {
    public static final String HOST = "sy-pos.example";
    public static final int PORT = 29400;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static ServerSocket listener;

    private ShangyingApi() {
    }

    static void register(Backend b) {
        b.on(HOST, "/8583", ShangyingApi::trade);
    }

    static synchronized void listen() {
        if (listener != null) return;
        try {
            listener = new ServerSocket();
            listener.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT));
        } catch (BindException e) {
            // The listener of an earlier sandbox's server forwards to the server started last too; without the
            // mark another process holds the port and gets the messages.
            if (System.getProperty("stubserver.shangying") == null) System.err.println("stub-server: port " + PORT + " is taken by another process");
            return;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("stubserver.shangying", String.valueOf(PORT));
        Thread t = new Thread(() -> {
            while (true) {
                try (Socket s = listener.accept()) {
                    DataInputStream in = new DataInputStream(s.getInputStream());
                    byte[] msg = new byte[in.readUnsignedShort() + 2];
                    msg[0] = (byte) ((msg.length - 2) >> 8);
                    msg[1] = (byte) (msg.length - 2);
                    in.readFully(msg, 2, msg.length - 2);
                    s.getOutputStream().write(forward(msg));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, "stub-shangying-host");
        t.setDaemon(true);
        t.start();
    }

    private static byte[] forward(byte[] msg) throws IOException {
        Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", Integer.parseInt(System.getProperty("http.proxyPort"))));
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + HOST + "/8583").openConnection(proxy);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/octet-stream");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(msg);
        }
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    static Object trade(Req r) {
        Iso8583 req = Iso8583.parse(r.rawBody);
        Iso8583 rsp = new Iso8583(req.type.substring(0, 2) + "1" + req.type.substring(3));
        rsp.tpdu = req.tpdu.substring(0, 2) + req.tpdu.substring(6) + req.tpdu.substring(2, 6);
        rsp.header = req.header;
        for (int f : new int[]{3, 4, 11, 25, 41, 42, 49, 60}) rsp.set(f, req.get(f));
        Date now = new Date();
        rsp.set(12, new SimpleDateFormat("HHmmss", Locale.CHINA).format(now));
        rsp.set(13, new SimpleDateFormat("MMdd", Locale.CHINA).format(now));
        JsonObject term = r.backend.find("shangying_terminals", "terminal_id", req.get(41));
        if (term == null || !term.get("merchant_id").getAsString().equals(req.get(42))) {
            rsp.set(39, "03"); // 无效商户
        } else if ("0800".equals(req.type)) {
            manage(term, req, rsp);
        } else if ("0200".equals(req.type) && "000000".equals(req.get(3))) {
            consume(r.backend, term, req, rsp);
        } else if ("0400".equals(req.type)) {
            reverse(r.backend, term, req, rsp);
        } else {
            rsp.set(39, "12"); // 无效交易
        }
        if (term != null && term.has("mak") && req.fields.containsKey(64)) {
            rsp.set(64, "0000000000000000");
            rsp.set(64, Iso8583.mac(Iso8583.hex(term.get("mak").getAsString()), rsp.macData()));
        }
        return new Answer(200, "application/octet-stream", rsp.pack());
    }

    /** Network management by 60.3: 350 master key download, 001/003 sign-in, 360 parameter download. */
    private static void manage(JsonObject term, Iso8583 req, Iso8583 rsp) {
        String code = req.get(60).substring(8, 11);
        if ("350".equals(code)) {
            byte[] tmk = key();
            term.addProperty("tmk", Iso8583.hex(tmk, 0, 16));
            byte[] kek = Iso8583.hex(term.get("kek").getAsString());
            rsp.set(62, Iso8583.hex(Iso8583.tdes(true, kek, tmk), 0, 16) + Iso8583.checkValue(tmk));
            rsp.set(39, "00");
        } else if ("001".equals(code) || "003".equals(code)) {
            if (!term.has("tmk")) {
                rsp.set(39, "A7"); // 主密钥未下载
                return;
            }
            byte[] tmk = Iso8583.hex(term.get("tmk").getAsString()), pik = key(), mak = key();
            term.addProperty("pik", Iso8583.hex(pik, 0, 16));
            term.addProperty("mak", Iso8583.hex(mak, 0, 16));
            rsp.set(62, Iso8583.hex(Iso8583.tdes(true, tmk, pik), 0, 16) + Iso8583.checkValue(pik)
                    + Iso8583.hex(Iso8583.tdes(true, tmk, mak), 0, 16) + Iso8583.checkValue(mak));
            rsp.set(39, "00");
        } else if ("360".equals(code)) {
            rsp.set(62, "MERCHANT_NAME=" + term.get("merchant_name").getAsString());
            rsp.set(39, "00");
        } else {
            rsp.set(39, "12");
        }
    }

    private static void consume(Backend backend, JsonObject term, Iso8583 req, Iso8583 rsp) {
        if (!term.has("mak") || !req.fields.containsKey(64)) {
            rsp.set(39, "A0"); // 未签到，MAC 无法校验
            return;
        }
        if (!Iso8583.mac(Iso8583.hex(term.get("mak").getAsString()), req.macData()).equals(req.get(64))) {
            rsp.set(39, "A0"); // MAC 校验错
            return;
        }
        JsonObject card = backend.find("shangying_cards", "pan", req.get(2));
        if (card == null) {
            rsp.set(39, "14"); // 无效卡号
            return;
        }
        byte[] block = Iso8583.tdes(false, Iso8583.hex(term.get("pik").getAsString()), Iso8583.hex(req.get(52)));
        if (!Iso8583.hex(Iso8583.pinBlock(card.get("pin").getAsString(), req.get(2)), 0, 8).equals(Iso8583.hex(block, 0, 8))) {
            rsp.set(39, "55"); // 密码错
            return;
        }
        if (card.get("expiry").getAsString().compareTo(new SimpleDateFormat("yyMM", Locale.CHINA).format(new Date())) < 0) {
            rsp.set(39, "54"); // 过期卡
            return;
        }
        long amount = Long.parseLong(req.get(4));
        synchronized (card) {
            long balance = card.get("balance").getAsLong();
            if (amount > balance) {
                rsp.set(39, "51"); // 余额不足
                return;
            }
            card.addProperty("balance", balance - amount);
        }
        String rrn = rsp.get(12) + req.get(11);
        String auth = String.format("%06d", RANDOM.nextInt(1000000));
        JsonObject trade = new JsonObject();
        trade.addProperty("terminal_id", req.get(41));
        trade.addProperty("batch", req.get(60).substring(2, 8));
        trade.addProperty("trace", req.get(11));
        trade.addProperty("pan", req.get(2));
        trade.addProperty("amount", amount);
        trade.addProperty("rrn", rrn);
        trade.addProperty("auth", auth);
        backend.table("shangying_trades").add(trade);
        rsp.set(15, rsp.get(13));
        rsp.set(37, rrn);
        rsp.set(38, auth);
        rsp.set(39, "00");
    }

    /** Reversal of a consume by the terminal's trace and batch: the money goes back to the card once. */
    private static void reverse(Backend backend, JsonObject term, Iso8583 req, Iso8583 rsp) {
        if (!term.has("mak") || !Iso8583.mac(Iso8583.hex(term.get("mak").getAsString()), req.macData()).equals(req.get(64))) {
            rsp.set(39, "A0");
            return;
        }
        for (JsonObject t : backend.table("shangying_trades")) {
            if (!t.get("terminal_id").getAsString().equals(req.get(41)) || !t.get("trace").getAsString().equals(req.get(11))
                    || !t.get("batch").getAsString().equals(req.get(60).substring(2, 8))) continue;
            synchronized (t) {
                if (t.has("reversed")) break;
                JsonObject card = backend.find("shangying_cards", "pan", t.get("pan").getAsString());
                synchronized (card) {
                    card.addProperty("balance", card.get("balance").getAsLong() + t.get("amount").getAsLong());
                }
                t.addProperty("reversed", true);
            }
            rsp.set(39, "00");
            return;
        }
        rsp.set(39, "25"); // 找不到原交易
    }

    private static byte[] key() {
        byte[] k = new byte[16];
        RANDOM.nextBytes(k);
        return k;
    }
}
