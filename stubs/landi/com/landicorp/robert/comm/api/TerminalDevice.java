// Stands in for the Landi MISPOS terminal (Shangying reader) at the other end of the comm channel.
package com.landicorp.robert.comm.api;

import com.landicorp.uns.result;
import com.landicorp.uns.unsUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TerminalDevice {
    public static String name = "SY-M35-0001";
    public static String identifier = "00:11:22:33:44:55";
    /** Firmware files taken by the terminal, and print jobs it got. */
    public static final List<byte[]> installed = new ArrayList<byte[]>();
    public static final List<byte[]> printed = new ArrayList<byte[]>();

    public static List<DeviceInfo> devices() {
        DeviceInfo d = new DeviceInfo();
        d.setName(name);
        d.setIdentifier(identifier);
        d.setDevChannel(CommunicationManagerBase.DeviceCommunicationChannel.BLUETOOTH);
        return Collections.singletonList(d);
    }

    public static boolean inRange(String id) {
        return id == null || id.equals(identifier) || id.equals(name);
    }

    /** A UNS firmware file is taken when it checks out. */
    public static boolean install(byte[] file) {
        if (!updateMode) return false;
        updateMode = false;
        if (new unsUtil().unsUtil_CheckValid(file, file.length) != result.SUCCESS_UNS_FILE) return false;
        installed.add(file);
        return true;
    }

    /** Command that switches the terminal to firmware update mode (F6 00 07 "SD" ... CA 03). */
    private static final byte[] UPDATE_MODE = {(byte) 0xF6, 0x00, 0x07, 0x53, 0x44};
    public static boolean updateMode;

    /**
     * Answer to a command. A MISPOS message (random 4, path 1, return code 1, length 2, data) goes
     * to the trade application; the update-mode switch is answered 90 00; anything else 6D 00.
     */
    public static byte[] exchange(byte[] req) {
        if (req.length >= 8 && req.length == 8 + ((req[6] & 0xff) << 8 | (req[7] & 0xff))) {
            return MisposTerminal.answer(req);
        }
        if (req.length >= UPDATE_MODE.length && java.util.Arrays.equals(java.util.Arrays.copyOf(req, UPDATE_MODE.length), UPDATE_MODE)) {
            updateMode = true;
            return new byte[]{(byte) 0x90, 0x00};
        }
        return new byte[]{0x6D, 0x00};
    }
}
