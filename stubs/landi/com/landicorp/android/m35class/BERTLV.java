// Stands in for com.landicorp.android.m35class.BERTLV of the Landi MISPOS library: one TLV item.
package com.landicorp.android.m35class;

import java.io.ByteArrayOutputStream;

public class BERTLV {
    private final byte[] tag;
    private final byte[] lengthBytes;
    private final byte[] value;

    public BERTLV(byte[] tag, int length, byte[] lengthBytes, byte[] value) {
        this.tag = tag;
        this.lengthBytes = lengthBytes;
        this.value = value;
    }

    public BERTLV(byte[] tag, byte[] value) {
        this(tag, value == null ? 0 : value.length, TlvUtils.makeLength(value == null ? 0 : value.length), value == null ? new byte[0] : value);
    }

    public byte[] getTagBytes() { return tag; }

    public byte[] getValueBytes() { return value; }

    public byte[] toBERTLVByteArray() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag, 0, tag.length);
        out.write(lengthBytes, 0, lengthBytes.length);
        out.write(value, 0, value.length);
        return out.toByteArray();
    }
}
