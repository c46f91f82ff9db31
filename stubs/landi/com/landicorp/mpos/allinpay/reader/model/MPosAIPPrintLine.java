// Stands in for com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine of the Landi reader library (called members only).
package com.landicorp.mpos.allinpay.reader.model;

public class MPosAIPPrintLine implements java.io.Serializable {

    public enum AlignPosition {
        LEFT((byte) 0x00), MID((byte) 0x01), RIGHT((byte) 0x02);
        private final byte value;
        AlignPosition(byte value) { this.value = value; }
        public byte toByte() { return value; }
    }

    public enum Font {
        NORMAL((byte) 0x00), ZOME2X2((byte) 0x01), ZOME3X3((byte) 0x02);
        private final byte value;
        Font(byte value) { this.value = value; }
        public byte toByte() { return value; }
    }

    public enum DataType {
        TEXT((byte) 0x00), QRCODE((byte) 0x01), ELEC_SIGN_CACHE((byte) 0x02);
        private final byte value;
        DataType(byte value) { this.value = value; }
        public byte toByte() { return value; }
    }

    protected DataType type;
    protected AlignPosition alignPos;
    protected Font font;
    protected byte page;
    protected byte[] content;

    public DataType getDataType() { return type; }
    public AlignPosition getAlignPos() { return alignPos; }
    public Font getFont() { return font; }
    public byte getPage() { return page; }
    public byte[] getContent() { return content; }
}
