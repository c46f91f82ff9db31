// Stands in for the Landi MISPOS terminal's trade application: answers MISPOS messages; sign-in, key and parameter download, consume and its reversal go online through the app as ISO 8583; print jobs are kept.
package com.landicorp.robert.comm.api;

import com.landicorp.android.m35class.TLVField;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import server.Iso8583;

public class MisposTerminal {
    /** The terminal's settings and keys (hex), and the card on it. */
    public static String terminalId, merchantId, merchantName, kek, tmk, pik, mak, batch, version;
    public static int trace;
    public static String pan, pin, expiry;
    /** The trade waiting for the host's answer, and the message that went out for it. */
    private static TLVField pending;
    private static Iso8583 sent;
    /** The consume message of each session that the host approved (for its reversal). */
    private static final java.util.Map<String, Iso8583> consumes = new java.util.HashMap<>();

    static {
        reset();
    }

    public static void reset() {
        terminalId = "SY000001";
        merchantId = "898310048990001";
        merchantName = "";
        kek = "0123456789ABCDEFFEDCBA9876543210";
        tmk = pik = mak = null;
        batch = "000001";
        version = "1-01-25";
        trace = 1;
        pan = "6222021234567890128";
        pin = "123456";
        expiry = "3012";
        pending = null;
        sent = null;
        consumes.clear();
    }

    /**
     * A message from the app: random 4, path 1, return code 1, length 2, data. Path 00 starts a trade; an
     * online one is answered with path 01 and its ISO 8583 request (then TLV), which the app sends to the host;
     * the app's path 01 message carries the host's answer (or a denial code), which ends the trade.
     */
    public static byte[] answer(byte[] req) {
        byte[] syn = Arrays.copyOf(req, 4);
        byte[] data = Arrays.copyOfRange(req, 8, req.length);
        try {
            if (req[4] == 1 && pending != null) {
                TLVField trade = pending;
                pending = null;
                if (req[5] != 0) {
                    TLVField deny = new TLVField();
                    deny.resolveData(data);
                    return result(syn, req[5], trade, deny.TRANS_RESULT_DESC.getStringValue());
                }
                int len = (data[0] & 0xff) << 8 | (data[1] & 0xff);
                return finish(syn, trade, Iso8583.parse(Arrays.copyOf(data, len + 2)));
            }
            if (req[4] == 0) {
                TLVField trade = new TLVField();
                trade.resolveData(data);
                int type = trade.TRANS_TYPE.getValue()[0] & 0xff;
                if (type == 0x11 && (pik == null || mak == null)) return result(syn, 1, trade, "终端未签到");
                if (type == 0xFC) {
                    TLVField out = new TLVField();
                    out.SESSIONID.setValue(trade.SESSIONID.getValue());
                    out.VERSION.setValue(version);
                    out.MERCHANT_NO.setValue(merchantId);
                    out.TERMINAL_ID.setValue(terminalId);
                    out.SN.setValue(terminalId);
                    return frame(syn, 0, 0, out.toTLVByte());
                }
                if (type == 0xF1 && !consumes.containsKey(trade.SESSIONID.getStringValue())) {
                    TLVField out = new TLVField();
                    out.SESSIONID.setValue(trade.SESSIONID.getValue());
                    out.RESP_CODE.setValue("25");
                    out.TRANS_RESULT_DESC.setValue("无原交易");
                    return frame(syn, 0, 0, out.toTLVByte());
                }
                if (type == 0x32) {
                    TerminalDevice.printed.add(trade.PRINT_DATA.getValue());
                    TLVField out = new TLVField();
                    out.SESSIONID.setValue(trade.SESSIONID.getValue());
                    out.PRINT_RESULT.setValue(new byte[]{0});
                    return frame(syn, 0, 0, out.toTLVByte());
                }
                Iso8583 online = request(type, trade);
                if (online != null) {
                    pending = trade;
                    sent = online;
                    TLVField session = new TLVField();
                    session.SESSIONID.setValue(trade.SESSIONID.getValue());
                    return frame(syn, 1, 0, merge(online.pack(), session.toTLVByte()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return frame(syn, 0, 0x0E, new byte[0]);
        }
        // Any other trade: same random, path 00, return code 00, the request's TLV data back.
        byte[] rsp = req.clone();
        rsp[4] = 0x00;
        rsp[5] = 0x00;
        return rsp;
    }

    /** The ISO 8583 request of an online trade: 00 sign-in, F9 master key download, FB parameter download, 11 consume, F1 reversal. */
    private static Iso8583 request(int type, TLVField trade) {
        if (type == 0xF1) {
            Iso8583 c = consumes.get(trade.SESSIONID.getStringValue()), m = new Iso8583("0400");
            for (int f : new int[]{2, 3, 4, 11, 14, 22, 25, 41, 42, 49, 60}) m.set(f, c.get(f));
            m.set(39, "98").set(64, "0000000000000000");
            return m.set(64, Iso8583.mac(Iso8583.hex(mak), m.macData()));
        }
        if (type == 0x00 || type == 0xF9 || type == 0xFB) {
            return new Iso8583("0800").set(11, String.format("%06d", trace)).set(41, terminalId).set(42, merchantId)
                    .set(60, "00" + batch + (type == 0 ? "003" : type == 0xF9 ? "350" : "360")).set(63, "001");
        }
        if (type != 0x11) return null;
        String amount = Iso8583.hex(trade.AMOUNT.getValue(), 0, 6);
        Iso8583 m = new Iso8583("0200").set(2, pan).set(3, "000000").set(4, amount)
                .set(11, String.format("%06d", trace)).set(14, expiry).set(22, "021").set(25, "00").set(26, "06")
                .set(35, pan + "D" + expiry + "2010000000").set(41, terminalId).set(42, merchantId).set(49, "156")
                .set(52, Iso8583.hex(Iso8583.tdes(true, Iso8583.hex(pik), Iso8583.pinBlock(pin, pan)), 0, 8))
                .set(53, "2600000000000000").set(60, "22" + batch + "000").set(64, "0000000000000000");
        return m.set(64, Iso8583.mac(Iso8583.hex(mak), m.macData()));
    }

    /** The host's answer to the message sent: keys taken, the trade's result. */
    private static byte[] finish(byte[] syn, TLVField trade, Iso8583 rsp) {
        int type = trade.TRANS_TYPE.getValue()[0] & 0xff;
        trace++;
        String code = rsp.get(39);
        if (rsp.fields.containsKey(64) && mak != null) {
            String mac = rsp.get(64);
            rsp.set(64, "0000000000000000");
            if (!Iso8583.mac(Iso8583.hex(mak), rsp.macData()).equals(mac)) return result(syn, 1, trade, "MAC校验错");
        }
        TLVField out = new TLVField();
        out.SESSIONID.setValue(trade.SESSIONID.getValue());
        out.TRANS_TYPE.setValue(trade.TRANS_TYPE.getValue());
        out.RESP_CODE.setValue(code);
        out.TERMINAL_ID.setValue(terminalId);
        out.MERCHANT_NO.setValue(merchantId);
        out.BATCH_NO.setValue(batch);
        if (type == 0xF1) {
            // The reversal's result is the host's code either way.
            if ("00".equals(code)) consumes.remove(trade.SESSIONID.getStringValue());
            out.AMOUNT.setValue(Iso8583.hex(sent.get(4)));
            out.OLD_VOUCHER_NO.setValue(sent.get(11));
            out.TRANS_DATE.setValue(new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()));
            out.TRANS_TIME.setValue(rsp.get(12));
            out.TRANS_RESULT_DESC.setValue("00".equals(code) ? "冲正成功" : "冲正失败(" + code + ")");
            return frame(syn, 0, 0, out.toTLVByte());
        }
        if (!"00".equals(code)) {
            out.TRANS_RESULT_DESC.setValue("交易失败(" + code + ")");
            return frame(syn, 0, 1, out.toTLVByte());
        }
        if (type == 0xF9) {
            String key = rsp.get(62);
            byte[] k = Iso8583.tdes(false, Iso8583.hex(kek), Iso8583.hex(key.substring(0, 32)));
            if (!Iso8583.checkValue(k).equals(key.substring(32, 40))) return result(syn, 1, trade, "主密钥校验错");
            tmk = Iso8583.hex(k, 0, 16);
            out.TRANS_RESULT_DESC.setValue("主密钥下载成功");
        } else if (type == 0xFB) {
            String params = rsp.get(62);
            if (params != null && params.startsWith("MERCHANT_NAME=")) merchantName = params.substring(14);
            out.MERCHANT_NAME.setValue(merchantName);
            out.TRANS_RESULT_DESC.setValue("参数下载成功");
        } else if (type == 0x00) {
            String keys = rsp.get(62);
            if (tmk == null || keys == null || keys.length() < 80) return result(syn, 1, trade, "更新工作密钥失败");
            byte[] p = Iso8583.tdes(false, Iso8583.hex(tmk), Iso8583.hex(keys.substring(0, 32)));
            byte[] m = Iso8583.tdes(false, Iso8583.hex(tmk), Iso8583.hex(keys.substring(40, 72)));
            if (!Iso8583.checkValue(p).equals(keys.substring(32, 40)) || !Iso8583.checkValue(m).equals(keys.substring(72, 80))) {
                return result(syn, 1, trade, "更新工作密钥失败");
            }
            pik = Iso8583.hex(p, 0, 16);
            mak = Iso8583.hex(m, 0, 16);
            out.TRANS_DATE.setValue(new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()));
            out.TRANS_RESULT_DESC.setValue("签到成功");
        } else {
            out.AMOUNT.setValue(Iso8583.hex(sent.get(4)));
            out.CARD1_NO.setValue(pan.substring(0, 6) + "******" + pan.substring(pan.length() - 4));
            out.EXP_DATE.setValue(expiry);
            out.VOUCHER_NO.setValue(sent.get(11));
            out.REF_NO.setValue(rsp.get(37));
            out.AUTH_NO.setValue(rsp.get(38));
            out.TRANS_DATE.setValue(new SimpleDateFormat("yyyy", Locale.CHINA).format(new Date()) + rsp.get(13));
            out.TRANS_TIME.setValue(rsp.get(12));
            out.MERCHANT_NAME.setValue(merchantName);
            out.TRANS_NAME_CN.setValue("消费");
            // 银联渠道信息: merchant number (15), terminal number (8), then the channel's own 12 characters.
            out.getTlv(192).setValue(merchantId + terminalId + "CUP" + rsp.get(15) + "00000");
            out.TRANS_RESULT_DESC.setValue("交易成功");
            consumes.put(trade.SESSIONID.getStringValue(), sent);
        }
        return frame(syn, 0, 0, out.toTLVByte());
    }

    /** A trade that ends on the terminal with the return code and text. */
    private static byte[] result(byte[] syn, int code, TLVField trade, String desc) {
        TLVField out = new TLVField();
        out.SESSIONID.setValue(trade.SESSIONID.getValue());
        out.TRANS_RESULT_DESC.setValue(desc);
        return frame(syn, 0, code, out.toTLVByte());
    }

    private static byte[] frame(byte[] syn, int path, int code, byte[] data) {
        byte[] head = Arrays.copyOf(syn, 8);
        head[4] = (byte) path;
        head[5] = (byte) code;
        head[6] = (byte) (data.length >> 8);
        head[7] = (byte) data.length;
        return merge(head, data);
    }

    private static byte[] merge(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }
}
