// Stands in for the Landi terminal's firmware loader at the far end of the Bluetooth socket (the download of com.landicorp.tms.tms_for_noack).
package com.landicorp.robert.comm.api;

import com.landicorp.liu.comm.api.CRC16;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Frames: STX, type, number (2), length (2), data, LRC (XOR of type..data), ETX. Each data frame ('D') of the
 * app is acknowledged ('A', its number + 1). Commands in the data: 70 (start, CRC of the file), 'P' + type
 * (handshake: answered 'P', CRC 0000, next frame FFFF: nothing kept from before), 06 + CRC + length (file
 * information: answered 06), data packets (frame number 2, last flag, 0, bytes), 60 55 55 55 55 (end: the file is
 * taken and acknowledged when its length and CRC are those announced, else a message frame 'M' answers).
 */
public class NoAckLoader extends Thread {
    private static final byte[] END = {0x60, 0x55, 0x55, 0x55, 0x55};
    private final DataInputStream in;
    private final OutputStream out;
    private int number = 0x0100;
    private int crc, length;
    private final ByteArrayOutputStream file = new ByteArrayOutputStream();

    public NoAckLoader(InputStream fromApp, OutputStream toApp) {
        super("stub-noack-loader");
        setDaemon(true);
        in = new DataInputStream(fromApp);
        out = toApp;
    }

    @Override
    public void run() {
        try {
            while (true) {
                while (in.readUnsignedByte() != 0x02) {
                    // up to the next frame
                }
                int type = in.readUnsignedByte();
                int num = in.readUnsignedShort();
                byte[] data = new byte[in.readUnsignedShort()];
                in.readFully(data);
                in.readUnsignedByte();
                in.readUnsignedByte();
                if (type != 'D') continue;
                if (Arrays.equals(data, END)) {
                    // The end is acknowledged only when the file is the one announced.
                    byte[] got = file.toByteArray();
                    boolean ok = got.length == length && (new CRC16().getCrc(got) & 0xFFFF) == crc;
                    if (ok) TerminalDevice.installed.add(got);
                    send(ok ? 'A' : 'M', ok ? (num + 1) & 0xFFFF : next(), ok ? new byte[0] : "CRC".getBytes());
                    continue;
                }
                send('A', (num + 1) & 0xFFFF, new byte[0]);
                command(data);
            }
        } catch (IOException e) {
            // the app closed the socket
        }
    }

    private void command(byte[] d) throws IOException {
        int first = d[0] & 0xff;
        if (d.length == 3 && first == 0x70) {
            file.reset();
        } else if (d.length == 2 && first == 'P') {
            send('D', next(), new byte[]{'P', 0, 0, (byte) 0xFF, (byte) 0xFF});
        } else if (d.length == 7 && first == 6) {
            crc = (d[1] & 0xff) << 8 | (d[2] & 0xff);
            length = (d[3] & 0xff) << 24 | (d[4] & 0xff) << 16 | (d[5] & 0xff) << 8 | (d[6] & 0xff);
            file.reset();
            send('D', next(), new byte[]{6});
        } else if (d.length > 4) {
            file.write(d, 4, d.length - 4);
        }
    }

    private int next() {
        number = (number + 8) & 0xFFFF;
        return number;
    }

    private synchronized void send(int type, int num, byte[] data) throws IOException {
        byte[] f = new byte[data.length + 8];
        f[0] = 0x02;
        f[1] = (byte) type;
        f[2] = (byte) (num >> 8);
        f[3] = (byte) num;
        f[4] = (byte) (data.length >> 8);
        f[5] = (byte) data.length;
        System.arraycopy(data, 0, f, 6, data.length);
        byte lrc = 0;
        for (int i = 1; i < f.length - 2; i++) lrc ^= f[i];
        f[f.length - 2] = lrc;
        f[f.length - 1] = 0x03;
        out.write(f);
        out.flush();
    }
}
