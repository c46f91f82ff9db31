/*
 * Computes a 16-bit CRC over a byte array, most significant bit first, with polynomial 0x1021 and
 * starting value 0xFFFF.
 */
package com.landicorp.tms.tms_for_noack;

public class L_CRC16 {
    private int gPloy = 0x1021;

    public short getCrc(byte[] abyBlock) {
        short dwCrc = (short)0xFFFF;
        for (int ii = 0; ii < abyBlock.length; ++ii) {
            // Each byte enters the high half, and the short cast drops sign-extended upper bits.
            // An empty array returns 0xFFFF, which is -1 as a short.
            dwCrc = (short)((dwCrc ^ (abyBlock[ii] << 8)));
            for (int jj = 0; jj < 8; ++jj) {
                if (0 != (dwCrc & 0x8000))
                    dwCrc = (short)((dwCrc << 1) ^ gPloy);
                else
                    dwCrc = (short)(dwCrc << 1);
            }
        }
        return dwCrc;
    }
}
