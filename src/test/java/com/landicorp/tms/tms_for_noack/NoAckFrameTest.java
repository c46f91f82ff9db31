package com.landicorp.tms.tms_for_noack;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NoAckFrameTest {
    private static List<Byte> bytes(String s) {
        List<Byte> out = new ArrayList<>();
        for (byte b : s.getBytes()) out.add(b);
        return out;
    }

    @Test
    public void firmwareCrcIsCcittFalse() {
        assertEquals(0x29B1, new L_CRC16().getCrc("123456789".getBytes()) & 0xFFFF);
    }

    @Test
    public void dataFrameIsBuiltWithItsLrcAndReadBack() throws Exception {
        L_FrameUtil.init(2048, (short) 0x10, (short) 0x00, (byte) 0x01);
        byte[] frame = L_FrameUtil.PackBluetoothFrame(new L_CommData((byte) 68, bytes("USER-FW"))).toByteArray();
        // STX, type, number (2), length (2), data, LRC (XOR of type..data), ETX
        assertEquals(0x02, frame[0]);
        assertEquals(68, frame[1]);
        assertEquals(7, frame[5]);
        assertEquals(0x03, frame[frame.length - 1]);
        byte lrc = 0;
        for (int i = 1; i < frame.length - 2; i++) lrc ^= frame[i];
        assertEquals(lrc, frame[frame.length - 2]);

        L_CommData read = L_FrameUtil.UnPackBluetoothFrame(new ByteArrayInputStream(frame), 1000);
        assertEquals(68, read.getType());
        assertArrayEquals("USER-FW".getBytes(), toArray(read.getData()));

        frame[frame.length - 2] ^= 0x5A;
        try {
            L_FrameUtil.UnPackBluetoothFrame(new ByteArrayInputStream(frame), 1000);
            fail("a frame with a wrong LRC was taken");
        } catch (L_FrameParseException expected) {
        }
    }

    private static byte[] toArray(List<Byte> list) {
        byte[] out = new byte[list.size()];
        for (int i = 0; i < out.length; i++) out[i] = list.get(i);
        return out;
    }
}
