// Stands in for the Allinpay hosts: the trade host (TLS socket, length-prefixed JSON + MAC) and its membership HTTP services, and the firmware file host.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import server.Backend.Answer;
import server.Backend.Fail;
import server.Backend.Req;

/**
 * Tables (seed.json): allinpay_terminals (psam_no, merchant_id, terminal_id, merchant_name, trace,
 * batch), allinpay_cards (pan, pin, balance in fen, bank_id, bank_name, expiry YYMM), allinpay_members (username,
 * merchant_id); allinpay_trades is filled by the trades. A terminal gets new keys at each sign-in
 * (trade 900); after it, its messages carry a MAC under the session key it was given (sesKeyC).
 */
public final class AllinpayApi {
    /** TCP ports of the trade host (trades, key management); StubServer hands their tunnels to {@link #serveTrade}. */
    public static final int[] TRADE_PORTS = {29100, 29110};
    private static final Charset GBK = Charset.forName("GBK");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Random RANDOM = new Random();

    private AllinpayApi() {
    }

    static void register(Backend b) {
        b.on("pos-gateway.example", "/mus/smart/smartPosition.service", AllinpayApi::position);
        b.on("payment-host.example", "/mus/smart/smartLogin.service", AllinpayApi::login);
        b.on("aipboss.allinpay.com", "/mus/smart/smartQuery.service", AllinpayApi::queryTrace);
        b.on("payments.example", "/mus/smart/lastQuery.service", AllinpayApi::lastTrace);
        b.on("pay-backend.example", "/mus/smart/lastQueryFull.service", AllinpayApi::lastTrace);
        b.on("123.138.28.20", "*", AllinpayApi::firmware);
    }

    // ---------------------------------------------------------------- HTTP services

    private static JsonObject parms(Req r) throws Fail {
        String p = r.param("parms");
        if (p == null) throw new Fail(400, "parms missing");
        return JsonParser.parseString(p).getAsJsonObject();
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }

    /** Position report of a terminal: kept; the service answers with an empty body. */
    static Object position(Req r) throws Fail {
        JsonObject p = parms(r);
        r.backend.table("allinpay_positions").add(p);
        return new Answer(200, "text/plain;charset=UTF-8", new byte[0]);
    }

    /** Member login: known user name gives success with the member's settings. */
    static Object login(Req r) throws Fail {
        JsonObject p = parms(r);
        JsonObject member = r.backend.find("allinpay_members", "username", str(p, "username"));
        JsonObject answer = new JsonObject();
        answer.addProperty("success", member != null);
        answer.addProperty("code", member != null ? "0000" : "1001");
        answer.addProperty("msg", member != null ? "登录成功" : "用户不存在");
        if (member != null) {
            JsonObject obj = new JsonObject();
            obj.addProperty("appversion", str(p, "appver"));
            obj.addProperty("mkdate", new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()));
            obj.addProperty("transtype", "901,902,927");
            obj.addProperty("quota", member.has("quota") ? member.get("quota").getAsString() : "");
            answer.add("obj", obj);
        }
        return answer;
    }

    /** Trades of a member (or of one order) between startdate and enddate, newest first, paged by start/limit. */
    static Object queryTrace(Req r) throws Fail {
        JsonObject p = parms(r);
        String user = str(p, "username"), from = str(p, "startdate"), to = str(p, "enddate");
        String order = p.has("condition") ? str(p.getAsJsonObject("condition"), "orderno") : null;
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject t : r.backend.table("allinpay_trades")) {
            if (user != null && !user.equals(str(t, "member_no"))) continue;
            if (order != null && !order.equals(str(t, "order_number"))) continue;
            String when = str(t, "host_date") + str(t, "host_time");
            if (from != null && when.compareTo(from) < 0 || to != null && when.compareTo(to) > 0) continue;
            found.add(0, t);
        }
        int start = p.has("start") ? p.get("start").getAsInt() : 1;
        int limit = p.has("limit") ? Integer.parseInt(str(p, "limit")) : 5;
        JsonArray rows = new JsonArray();
        for (int i = (start - 1) * limit; i < Math.min(found.size(), start * limit); i++) rows.add(row(found.get(i)));
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("code", "0000");
        answer.add("rows", rows);
        answer.addProperty("total", found.size());
        return answer;
    }

    private static JsonObject row(JsonObject t) {
        JsonObject row = new JsonObject();
        row.addProperty("amount", Long.parseLong(str(t, "amount")) / 100.0 + "");
        row.addProperty("pan", str(t, "pan"));
        row.addProperty("transDate", str(t, "host_date"));
        row.addProperty("transTime", str(t, "host_time"));
        row.addProperty("sysTraceNum", str(t, "retriRefNum"));
        row.addProperty("transNo", String.format("%06d", t.get("trace").getAsInt()));
        row.addProperty("transType", "10".equals(str(t, "state")) ? "消费(已冲正)" : "商城订单交易");
        row.addProperty("transState", str(t, "state"));
        return row;
    }

    /** The last trade of the terminal named by devicecd. */
    static Object lastTrace(Req r) throws Fail {
        JsonObject p = parms(r);
        String device = str(p, "devicecd");
        JsonObject last = null;
        for (JsonObject t : r.backend.table("allinpay_trades")) if (device == null || device.equals(str(t, "pos_sn"))) last = t;
        JsonObject answer = new JsonObject();
        answer.addProperty("success", last != null);
        answer.addProperty("code", last != null ? "0000" : "1002");
        if (last != null) {
            JsonObject terminal = r.backend.find("allinpay_terminals", "psam_no", str(last, "psam_no"));
            JsonObject d = row(last);
            d.addProperty("mchtCd", str(terminal, "merchant_id"));
            d.addProperty("termCd", str(terminal, "terminal_id"));
            d.addProperty("acqInsIdCd", "48020000");
            d.addProperty("bankName", str(last, "bank_name"));
            d.addProperty("partno", str(last, "order_number"));
            d.addProperty("dateExpr", "3012");
            answer.add("details", d);
        }
        return answer;
    }

    /**
     * A firmware file: a UNS container (see com.landicorp.uns.unsUtil) named by the path, whose one
     * sub-file (type USER, platform M35) holds the version directory of the path.
     */
    static Object firmware(Req r) throws Fail {
        if (!r.path.endsWith(".uns")) throw new Fail(404, "no file " + r.path);
        String[] parts = r.path.split("/");
        String version = parts.length >= 2 ? parts[parts.length - 2] : "0";
        byte[] body = ("M35 USER " + version).getBytes(StandardCharsets.US_ASCII);
        byte[] file = new byte[160 + body.length];
        System.arraycopy("LANDI-UNS".getBytes(StandardCharsets.US_ASCII), 0, file, 0, 9);
        file[18] = 1;
        int off = 160;
        for (int k = 0; k < 4; k++) file[128 + k] = (byte) (off >> (8 * k));
        for (int k = 0; k < 4; k++) file[132 + k] = (byte) (body.length >> (8 * k));
        System.arraycopy("USER".getBytes(StandardCharsets.US_ASCII), 0, file, 136, 4);
        System.arraycopy("M35".getBytes(StandardCharsets.US_ASCII), 0, file, 144, 3);
        System.arraycopy(body, 0, file, off, body.length);
        int crc = crc16(file, 18, file.length - 18);
        file[16] = (byte) crc;
        file[17] = (byte) (crc >> 8);
        return new Answer(200, "application/octet-stream", file);
    }

    /** CRC-16, polynomial 0x1021, initial 0xFFFF. */
    static int crc16(byte[] d, int from, int len) {
        int crc = 0xFFFF;
        for (int i = from; i < from + len; i++) {
            crc ^= (d[i] & 0xff) << 8;
            for (int k = 0; k < 8; k++) crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
        }
        return crc & 0xFFFF;
    }

    // ---------------------------------------------------------------- trade host

    /** One connection: frames of 2-byte length + message, answered in the same framing, until the peer closes. */
    public static void serveTrade(Backend b, InputStream rawIn, OutputStream out) throws IOException {
        DataInputStream in = new DataInputStream(rawIn);
        while (true) {
            int len;
            try {
                len = in.readUnsignedShort();
            } catch (IOException eof) {
                return;
            }
            byte[] msg = new byte[len];
            in.readFully(msg);
            byte[] answer = answer(b, msg);
            out.write(new byte[]{(byte) (answer.length >> 8), (byte) answer.length});
            out.write(answer);
            out.flush();
        }
    }

    /** A message is JSON (GBK), followed by an 8-byte MAC once the terminal has keys; every answer ends with one. */
    static synchronized byte[] answer(Backend b, byte[] msg) {
        int end = msg.length >= 9 && msg[msg.length - 9] == '}' ? msg.length - 8 : msg.length;
        JsonObject req;
        try {
            req = JsonParser.parseString(new String(msg, 0, end, GBK)).getAsJsonObject();
        } catch (RuntimeException notThere) {
            end = msg.length;
            req = JsonParser.parseString(new String(msg, GBK)).getAsJsonObject();
        }
        byte[] json = java.util.Arrays.copyOf(msg, end);
        byte[] mac = end < msg.length ? java.util.Arrays.copyOfRange(msg, end, msg.length) : null;
        int type = req.has("trans_type") ? req.get("trans_type").getAsInt() : 0;
        JsonObject terminal = b.find("allinpay_terminals", "psam_no", str(req, "psam_no"));
        if (terminal == null) terminal = b.find("allinpay_terminals", "terminal_id", str(req, "terminal_id"));
        JsonObject rsp = new JsonObject();
        rsp.addProperty("trans_type", type);
        if (terminal == null) {
            rsp.addProperty("return_code", "03");
            return encode(rsp, new byte[16]);
        }
        byte[] key = terminal.has("sesKeyC") ? hex(str(terminal, "sesKeyC")) : null;
        if (type != 900 && (key == null || mac == null || !java.util.Arrays.equals(mac, mac(json, key)))) {
            rsp.addProperty("return_code", "A0");
            return encode(rsp, key);
        }
        common(req, terminal, rsp);
        switch (type) {
            case 900: signIn(terminal, rsp); key = hex(str(terminal, "sesKeyC")); break;
            case 927: consume(b, req, terminal, rsp); break;
            case 926: rsp.addProperty("return_code", orderNotice(b, req)); break;
            case 902: case 903: voidTrade(b, req, terminal, rsp); break;
            case 907: case 920: rsp.addProperty("return_code", tcUpload(b, req, terminal)); break;
            default: rsp.addProperty("return_code", "40");
        }
        return encode(rsp, key);
    }

    private static void common(JsonObject req, JsonObject terminal, JsonObject rsp) {
        Date now = new Date();
        rsp.addProperty("merchant_id", str(terminal, "merchant_id"));
        rsp.addProperty("terminal_id", str(terminal, "terminal_id"));
        rsp.addProperty("merchant_name", str(terminal, "merchant_name"));
        rsp.addProperty("host_date", new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(now));
        rsp.addProperty("host_time", new SimpleDateFormat("HHmmss", Locale.CHINA).format(now));
        for (String k : new String[]{"trace", "invoice", "amount", "pos_date", "pos_time", "order_number"})
            if (req.has(k)) rsp.add(k, req.get(k));
        rsp.addProperty("lBatchNo", terminal.get("batch").getAsInt());
    }

    /** New keys for the terminal; the trace and batch to go on with; EMV parameter versions. */
    private static void signIn(JsonObject terminal, JsonObject rsp) {
        for (String k : new String[]{"magKey", "pinKey", "macKey", "sesKeyC", "sesKeyP"}) {
            byte[] key = new byte[16];
            RANDOM.nextBytes(key);
            terminal.addProperty(k, hexOf(key));
            rsp.addProperty(k, hexOf(key));
        }
        rsp.addProperty("return_code", "00");
        rsp.addProperty("trace", terminal.get("trace").getAsInt());
        rsp.addProperty("eMVParaVer", terminal.has("emvParaVer") ? str(terminal, "emvParaVer") : "1");
        rsp.addProperty("eMVKeyVer", terminal.has("emvKeyVer") ? str(terminal, "emvKeyVer") : "1");
    }

    /** Card known, PIN right (PIN block under the terminal's PIN key), enough balance: approved and booked. */
    private static void consume(Backend b, JsonObject req, JsonObject terminal, JsonObject rsp) {
        String pan = str(req, "pan");
        JsonObject card = b.find("allinpay_cards", "pan", pan);
        long amount = Long.parseLong(str(req, "amount"));
        String code;
        if (card == null) code = "14";
        else if (!card.get("pin").getAsString().equals(pin(str(req, "passwd"), pan, hex(str(terminal, "pinKey"))))) code = "55";
        else if (card.get("balance").getAsLong() < amount) code = "51";
        else code = "00";
        rsp.addProperty("return_code", code);
        rsp.addProperty("pan", pan);
        if (card != null) {
            rsp.addProperty("bank_id", str(card, "bank_id"));
            rsp.addProperty("bank_name", latin(str(card, "bank_name"), GBK));
        }
        rsp.addProperty("acq_bank_id", "48020000");
        String expiry = expiry(str(req, "track2"));
        rsp.addProperty("expire_date", expiry.isEmpty() && card != null ? str(card, "expiry") : expiry);
        rsp.addProperty("trans_name", latin("消费", GBK));
        if (!"00".equals(code)) return;
        card.addProperty("balance", card.get("balance").getAsLong() - amount);
        String ref = String.format("%012d", Math.abs(RANDOM.nextLong()) % 1000000000000L);
        rsp.addProperty("retriRefNum", ref);
        rsp.addProperty("auth_no", String.format("%06d", RANDOM.nextInt(1000000)));
        // Issuer data for the card: 91 authentication data (8-byte MAC of the ARQC), 8A answer code.
        rsp.addProperty("eMVData", "910A" + hexOf(java.util.Arrays.copyOf(mac(hex(String.valueOf(str(req, "eMVData"))), new byte[16]), 8)) + "3030" + "8A023030");
        JsonObject trade = new JsonObject();
        for (String k : new String[]{"trace", "invoice", "amount", "pan", "order_number", "member_no", "pos_sn", "psam_no"})
            if (req.has(k)) trade.add(k, req.get(k));
        trade.addProperty("retriRefNum", ref);
        trade.addProperty("host_date", str(rsp, "host_date"));
        trade.addProperty("host_time", str(rsp, "host_time"));
        trade.addProperty("bank_name", str(card, "bank_name"));
        trade.addProperty("state", "00");
        trade.addProperty("trans_type", 927);
        b.table("allinpay_trades").add(trade);
        terminal.addProperty("trace", Math.max(terminal.get("trace").getAsInt(), req.get("trace").getAsInt()));
    }

    /** Order platform notice after an approved trade: the trade of that trace must be booked. */
    private static String orderNotice(Backend b, JsonObject req) {
        for (JsonObject t : b.table("allinpay_trades"))
            if (t.get("trace").getAsInt() == req.get("old_trace").getAsInt() && str(req, "pan").equals(str(t, "pan"))) {
                if (req.has("mall_order_json")) t.add("mall_order_json", req.get("mall_order_json"));
                return "00";
            }
        return "25";
    }

    /** Void of a booked trade of this terminal (old_trace): its amount goes back to the card. */
    private static void voidTrade(Backend b, JsonObject req, JsonObject terminal, JsonObject rsp) {
        int old = req.has("old_trace") ? req.get("old_trace").getAsInt() : -1;
        for (JsonObject t : b.table("allinpay_trades")) {
            if (t.get("trace").getAsInt() != old || !str(terminal, "psam_no").equals(str(t, "psam_no"))) continue;
            if (!"00".equals(str(t, "state"))) { rsp.addProperty("return_code", "12"); return; }
            t.addProperty("state", "10");
            JsonObject card = b.find("allinpay_cards", "pan", str(t, "pan"));
            if (card != null) card.addProperty("balance", card.get("balance").getAsLong() + Long.parseLong(str(t, "amount")));
            rsp.addProperty("return_code", "00");
            rsp.addProperty("amount", str(t, "amount"));
            rsp.addProperty("pan", str(t, "pan"));
            rsp.addProperty("trans_name", latin("消费撤销", GBK));
            rsp.addProperty("acq_bank_id", "48020000");
            if (card != null) {
                rsp.addProperty("bank_id", str(card, "bank_id"));
                rsp.addProperty("bank_name", latin(str(card, "bank_name"), GBK));
                rsp.addProperty("expire_date", str(card, "expiry"));
            }
            rsp.addProperty("old_trace", old);
            rsp.addProperty("retriRefNum", str(t, "retriRefNum"));
            return;
        }
        rsp.addProperty("return_code", "25");
    }

    /** TC of a booked trade: kept with it. */
    private static String tcUpload(Backend b, JsonObject req, JsonObject terminal) {
        String pan = str(req, "pan");
        for (int i = b.table("allinpay_trades").size() - 1; i >= 0; i--) {
            JsonObject t = b.table("allinpay_trades").get(i);
            if (pan != null && pan.equals(str(t, "pan")) && str(terminal, "psam_no").equals(str(t, "psam_no"))) {
                t.addProperty("tc", str(req, "eMVTC") != null ? str(req, "eMVTC") : str(req, "eMVData"));
                return "00";
            }
        }
        return "25";
    }

    // ---------------------------------------------------------------- helpers

    /** The answer JSON with text fields already in the charset the terminal decodes them with, then its MAC (always sent). */
    private static byte[] encode(JsonObject rsp, byte[] key) {
        if (rsp.has("merchant_name")) rsp.addProperty("merchant_name", latin(str(rsp, "merchant_name"), StandardCharsets.UTF_8));
        byte[] json = GSON.toJson(rsp).getBytes(StandardCharsets.ISO_8859_1);
        byte[] mac = mac(json, key != null ? key : new byte[16]);
        byte[] out = java.util.Arrays.copyOf(json, json.length + 8);
        System.arraycopy(mac, 0, out, json.length, 8);
        return out;
    }

    private static String latin(String s, Charset cs) {
        return s == null ? null : new String(s.getBytes(cs), StandardCharsets.ISO_8859_1);
    }

    /** The MAC both ends compute: MD5 of the message folded to 8 bytes, 3DES-CBC MAC under the key. */
    static byte[] mac(byte[] message, byte[] key) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(message);
            byte[] folded = new byte[8];
            for (int i = 0; i < 8; i++) folded[i] = (byte) (md5[i] ^ md5[8 + i]);
            byte[] k = new byte[24];
            System.arraycopy(key, 0, k, 0, 16);
            System.arraycopy(key, 0, k, 16, 8);
            Cipher c = Cipher.getInstance("DESede/CBC/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "DESede"), new IvParameterSpec(new byte[8]));
            return c.doFinal(folded);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** PIN from a PIN block (PIN field XOR the last 16 PAN digits) enciphered under the PIN key (3DES-ECB). */
    static String pin(String blockHex, String pan, byte[] pinKey) {
        try {
            if (blockHex == null) return null;
            byte[] k = new byte[24];
            System.arraycopy(pinKey, 0, k, 0, 16);
            System.arraycopy(pinKey, 0, k, 16, 8);
            Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "DESede"));
            byte[] block = c.doFinal(hex(blockHex));
            String last16 = pan.length() >= 16 ? pan.substring(pan.length() - 16) : String.format("%16s", pan).replace(' ', '0');
            byte[] panBlock = hex(last16);
            for (int i = 0; i < 8; i++) block[i] ^= panBlock[i];
            String clear = hexOf(block);
            int n = Integer.parseInt(clear.substring(0, 2));
            return clear.substring(2, 2 + n);
        } catch (Exception e) {
            return null;
        }
    }

    private static String expiry(String track2) {
        if (track2 == null) return "";
        int d = track2.indexOf('D') >= 0 ? track2.indexOf('D') : track2.indexOf('=');
        return d >= 0 && track2.length() >= d + 5 ? track2.substring(d + 1, d + 5) : "";
    }

    static byte[] hex(String s) {
        if (s == null) return new byte[0];
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) out[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return out;
    }

    static String hexOf(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02X", x & 0xff));
        return sb.toString();
    }
}
