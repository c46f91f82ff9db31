package com.norvedex.utils;

/**
 * Reads a buffer of entries one after another. Each entry is a two-byte BCD tag (the entry's
 * version), a two-byte big-endian length and the value.
 */
public class TlvParser {
    private final byte[] data;
    private int offset;
    private byte[] tag;

    public TlvParser(byte[] data) {
        this.data = data == null ? new byte[0] : data;
    }

    /** The next entry's value, or null at the end (or on a short buffer). */
    public byte[] parseOneTlv() {
        if (offset + 4 > data.length) return null;
        tag = new byte[]{data[offset], data[offset + 1]};
        int len = ((data[offset + 2] & 0xff) << 8) | (data[offset + 3] & 0xff);
        if (offset + 4 + len > data.length) return null;
        byte[] value = new byte[len];
        System.arraycopy(data, offset + 4, value, 0, len);
        offset += 4 + len;
        return value;
    }

    /** Tag of the entry last returned. */
    public byte[] getTag() {
        return tag;
    }
}
