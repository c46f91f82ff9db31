// Stands in for com.landicorp.mpos.util.BERTLV of the Landi reader library (one EMV BER-TLV item).
package com.landicorp.mpos.util;

public class BERTLV {
    private final byte[] tagBytes;
    private final byte[] lengthBytes;
    private final byte[] valueBytes;

    public BERTLV(byte[] tagBytes, byte[] rawEncodedLengthBytes, byte[] valueBytes) {
        this.tagBytes = tagBytes;
        this.valueBytes = valueBytes == null ? new byte[0] : valueBytes;
        this.lengthBytes = rawEncodedLengthBytes != null ? rawEncodedLengthBytes : TlvUtils.encodeLength(this.valueBytes.length);
    }

    public BERTLV(byte[] tagBytes, byte[] valueBytes) {
        this(tagBytes, null, valueBytes);
    }

    public byte[] getTagBytes() { return tagBytes; }

    public byte[] getRawEncodedLengthBytes() { return lengthBytes; }

    public byte[] getValueBytes() { return valueBytes; }

    public int getLength() { return valueBytes.length; }

    public String getTag() { return StringUtil.bytesToHexString(tagBytes, tagBytes.length).toUpperCase(); }

    public byte[] toBytes() {
        byte[] out = new byte[tagBytes.length + lengthBytes.length + valueBytes.length];
        System.arraycopy(tagBytes, 0, out, 0, tagBytes.length);
        System.arraycopy(lengthBytes, 0, out, tagBytes.length, lengthBytes.length);
        System.arraycopy(valueBytes, 0, out, tagBytes.length + lengthBytes.length, valueBytes.length);
        return out;
    }
}
