// Stands in for the Landi MISPOS terminal's trade application: answers MISPOS messages.
package com.landicorp.robert.comm.api;

public class MisposTerminal {
    /** Same random, path 00, return code 00, the request's TLV data back. */
    public static byte[] answer(byte[] req) {
        byte[] rsp = req.clone();
        rsp[4] = 0x00;
        rsp[5] = 0x00;
        return rsp;
    }
}
