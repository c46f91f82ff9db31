// Stands in for the card reader device (Allinpay M35 / Landi): the card on it, its keys, what it printed.
package com.landicorp.mpos.reader;

import java.util.ArrayList;
import java.util.List;

public class ReaderDevice {
    /** The card presented: PAN, expiry (YYMM), PAN sequence number; the PIN typed on the keypad. */
    public static String pan = "6222021234567890128";
    public static String expiry = "3012";
    public static String panSerial = "001";
    public static String pin = "123456";
    /** Keys loaded by the trades (key download at sign-in). */
    public static byte[] pinKey, macKey, trackKey;
    /** Text of every print job, one entry per line. */
    public static final List<String> printed = new ArrayList<String>();
    public static boolean open;
    public static String deviceSN = "M35SN0001";
    /** EMV parameter and public key versions held (4 BCD bytes), raised by the parameter download. */
    public static byte[] emvParamVersion = {0, 0, 0, 1};
    public static byte[] publicKeyVersion = {0, 0, 0, 1};
    /**
     * Capability bits (FF2F, MPosCapability): audio, Bluetooth, USB, magnetic, IC, RF; no printer and no
     * e-signature pad, as the app's own swipe flow (AllinPayUtil.doConsume) hands no print or receipt handler
     * and takes the signature on its own screen. A caller that hands all handlers may set 0xFF until reset.
     */
    public static final byte CAPABILITY = 0x3F;
    public static byte capability = CAPABILITY;

    public static String track2() {
        return pan + "D" + expiry + "2201000000000";
    }

    /** Firmware taken by the reader (a valid UNS file), last one. */
    public static byte[] firmware;

    public static boolean install(byte[] file) {
        com.landicorp.uns.unsUtil uns = new com.landicorp.uns.unsUtil();
        if (uns.unsUtil_CheckValid(file, file.length) != com.landicorp.uns.result.SUCCESS_UNS_FILE) return false;
        firmware = file;
        return true;
    }

    public static void reset() {
        pinKey = macKey = trackKey = null;
        firmware = null;
        printed.clear();
        capability = CAPABILITY;
        open = false;
    }

    /** Answer to a plain command sent as bytes (only "get device info" travels that way). */
    public static byte[] exchange(byte[] command) {
        String cmd = new String(command, java.nio.charset.StandardCharsets.UTF_8);
        if (cmd.startsWith("packetGetDeviceInfo")) {
            byte[] tlv = com.landicorp.mpos.util.TlvUtils.makeTlv(java.util.Arrays.asList(
                    new com.landicorp.mpos.util.BERTLV(new byte[]{(byte) 0xFF, 0x21}, deviceSN.getBytes()),
                    new com.landicorp.mpos.util.BERTLV(new byte[]{(byte) 0xFF, 0x1F}, "M35".getBytes()),
                    new com.landicorp.mpos.util.BERTLV(new byte[]{(byte) 0xFF, 0x1E}, "HW-M35-01".getBytes()),
                    new com.landicorp.mpos.util.BERTLV(new byte[]{(byte) 0xFF, 0x26}, "011201".getBytes()),
                    new com.landicorp.mpos.util.BERTLV(new byte[]{(byte) 0xFF, 0x27}, "M35V1.".getBytes()),
                    new com.landicorp.mpos.util.BERTLV(new byte[]{(byte) 0xFF, 0x69}, emvParamVersion),
                    new com.landicorp.mpos.util.BERTLV(new byte[]{(byte) 0xFF, 0x6A}, publicKeyVersion),
                    new com.landicorp.mpos.util.BERTLV(new byte[]{(byte) 0xFF, 0x2F}, new byte[]{capability})));
            byte[] out = new byte[tlv.length + 2];
            System.arraycopy(tlv, 0, out, 0, tlv.length);
            out[tlv.length] = (byte) 0x90;
            return out;
        }
        return new byte[]{(byte) 0x6D, 0x00};
    }
}
