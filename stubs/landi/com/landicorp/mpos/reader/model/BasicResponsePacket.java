// Stands in for com.landicorp.mpos.reader.model.BasicResponsePacket of the Landi reader library: data then SW1 SW2.
package com.landicorp.mpos.reader.model;

import com.landicorp.mpos.reader.AbstractPacket;

public class BasicResponsePacket extends AbstractPacket {
    private byte[] data = new byte[0];
    private byte sw1;
    private byte sw2;

    @Override
    public AbstractPacket fromBytes(byte[] bytes) {
        if (bytes == null || bytes.length < 2) return null;
        sw1 = bytes[bytes.length - 2];
        sw2 = bytes[bytes.length - 1];
        data = new byte[bytes.length - 2];
        System.arraycopy(bytes, 0, data, 0, data.length);
        return this;
    }

    @Override
    public byte[] toBytes() {
        byte[] out = new byte[data.length + 2];
        System.arraycopy(data, 0, out, 0, data.length);
        out[data.length] = sw1;
        out[data.length + 1] = sw2;
        return out;
    }

    public byte[] getData() { return data; }
    public void setData(byte[] data) { this.data = data; }
    public byte getSw1() { return sw1; }
    public void setSw1(byte sw1) { this.sw1 = sw1; }
    public byte getSw2() { return sw2; }
    public void setSw2(byte sw2) { this.sw2 = sw2; }
}
