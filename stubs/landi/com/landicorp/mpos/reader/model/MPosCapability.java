// Stands in for com.landicorp.mpos.reader.model.MPosCapability of the Landi reader library: capability bits of the reader.
package com.landicorp.mpos.reader.model;

public class MPosCapability {
    public boolean isSupportAudio, isSupportBlueTooth, isSupportUSB, isSupportMagCard, isSupportICCard,
            isSupportRFCard, isSupportPrint, isSupportElecSign;

    /** Bit 0..7 of the first byte: audio, Bluetooth, USB, magnetic, IC, RF, print, e-signature. */
    public MPosCapability(byte[] bits) {
        int b = bits == null || bits.length == 0 ? 0 : bits[0] & 0xff;
        isSupportAudio = (b & 0x01) != 0;
        isSupportBlueTooth = (b & 0x02) != 0;
        isSupportUSB = (b & 0x04) != 0;
        isSupportMagCard = (b & 0x08) != 0;
        isSupportICCard = (b & 0x10) != 0;
        isSupportRFCard = (b & 0x20) != 0;
        isSupportPrint = (b & 0x40) != 0;
        isSupportElecSign = (b & 0x80) != 0;
    }
}
