// Stands in for com.landicorp.liu.comm.api.CRC16 of the Landi binary SDK (CRC-16, poly 0x1021, init 0xFFFF).
package com.landicorp.liu.comm.api;

public class CRC16 {
    public short getCrc(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= (b & 0xff) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return (short) crc;
    }
}
