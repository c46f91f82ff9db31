// Stands in for com.landicorp.mpos.reader.AbstractPacket of the Landi reader library.
package com.landicorp.mpos.reader;

public abstract class AbstractPacket {
    public AbstractPacket fromBytes(byte[] data) {
        return this;
    }

    public abstract byte[] toBytes() throws Exception;
}
