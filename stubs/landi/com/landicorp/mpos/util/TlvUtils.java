// Stands in for com.landicorp.mpos.util.TlvUtils of the Landi reader library (EMV BER-TLV parse/build).
package com.landicorp.mpos.util;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;
import java.util.List;

public class TlvUtils {
    /** Tag (upper-case hex) to item; a malformed tail is ignored. */
    public static Hashtable<String, BERTLV> parseTLV(byte[] data) {
        Hashtable<String, BERTLV> out = new Hashtable<String, BERTLV>();
        for (BERTLV tlv : parseList(data)) out.put(tlv.getTag(), tlv);
        return out;
    }

    public static java.util.ArrayList<BERTLV> parseList(byte[] data) {
        java.util.ArrayList<BERTLV> out = new java.util.ArrayList<BERTLV>();
        if (data == null) return out;
        int i = 0;
        while (i < data.length) {
            int start = i;
            if ((data[i] & 0xff) == 0x00) { i++; continue; }
            i++;
            if ((data[start] & 0x1f) == 0x1f) {
                while (i < data.length && (data[i] & 0x80) != 0) i++;
                i++;
            }
            if (i >= data.length) break;
            byte[] tag = java.util.Arrays.copyOfRange(data, start, i);
            int lenStart = i;
            int len = data[i++] & 0xff;
            if (len > 0x80) {
                int n = len & 0x7f;
                len = 0;
                for (int k = 0; k < n && i < data.length; k++) len = (len << 8) | (data[i++] & 0xff);
            }
            if (len < 0 || i + len > data.length) break;
            byte[] lenBytes = java.util.Arrays.copyOfRange(data, lenStart, i);
            out.add(new BERTLV(tag, lenBytes, java.util.Arrays.copyOfRange(data, i, i + len)));
            i += len;
        }
        return out;
    }

    public static byte[] encodeLength(int len) {
        if (len < 0x80) return new byte[]{(byte) len};
        if (len <= 0xff) return new byte[]{(byte) 0x81, (byte) len};
        return new byte[]{(byte) 0x82, (byte) (len >> 8), (byte) len};
    }

    /** The items one after another. */
    public static byte[] makeTlvHex(Hashtable<String, BERTLV> tlvs) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (BERTLV tlv : tlvs.values()) out.write(tlv.toBytes(), 0, tlv.toBytes().length);
        return out.toByteArray();
    }

    public static byte[] makeTlv(List<BERTLV> tlvs) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (BERTLV tlv : tlvs) out.write(tlv.toBytes(), 0, tlv.toBytes().length);
        return out.toByteArray();
    }
}
