/*
 * Tests the no-ack transfer protocol used to load firmware onto the terminal. It covers the CRC,
 * building and parsing of data frames with their LRC, and reading two frames from one stream. It
 * checks that cancelling mid-download is reported as a suspend, and it runs a whole .uns download
 * over a shadowed Bluetooth socket. L_FrameUtil.init is called before packing in each frame test,
 * since the frame layout depends on it.
 */
package com.landicorp.tms.tms_for_noack;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import com.landicorp.liu.comm.api.DownloadCallback;
import com.landicorp.robert.comm.api.CommunicationCallBack;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.NoAckLoader;
import com.landicorp.robert.comm.api.TerminalDevice;
import com.landicorp.tms.download.download;
import com.norvedex.utils.BasicHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NoAckFrameTest {
    /**
     * The frame classes take data as a list of boxed bytes, so strings are converted byte by byte.
     */
    private static List<Byte> bytes(String s) {
        List<Byte> out = new ArrayList<>();
        for (byte b : s.getBytes()) out.add(b);
        return out;
    }

    @Test
    public void firmwareCrcIsCcittFalse() {
        // 0x29B1 is the standard CRC-16/CCITT-FALSE check value for the ASCII digits 1 through 9;
        // the mask drops sign extension from the result.
        assertEquals(0x29B1, new L_CRC16().getCrc("123456789".getBytes()) & 0xFFFF);
    }

    @Test
    public void dataFrameIsBuiltWithItsLrcAndReadBack() throws Exception {
        L_FrameUtil.init(2048, (short) 0x10, (short) 0x00, (byte) 0x01);
        byte[] frame = L_FrameUtil.PackBluetoothFrame(new L_CommData((byte) 68, bytes("USER-FW"))).toByteArray();
        // STX, type, number (2), length (2), data, LRC (XOR of type..data), ETX
        assertEquals(0x02, frame[0]);
        assertEquals(68, frame[1]);
        // Index 5 is the low byte of the length field, which is 7 for the seven bytes of USER-FW.
        assertEquals(7, frame[5]);
        assertEquals(0x03, frame[frame.length - 1]);
        byte lrc = 0;
        // The LRC is the XOR of everything between STX and the LRC itself, that is index 1 up to
        // length minus 3.
        for (int i = 1; i < frame.length - 2; i++) lrc ^= frame[i];
        assertEquals(lrc, frame[frame.length - 2]);

        L_CommData read = L_FrameUtil.UnPackBluetoothFrame(new ByteArrayInputStream(frame), 1000);
        assertEquals(68, read.getType());
        assertArrayEquals("USER-FW".getBytes(), toArray(read.getData()));

        // Flipping bits of the LRC byte makes the frame fail its check, so parsing must throw.
        frame[frame.length - 2] ^= 0x5A;
        try {
            L_FrameUtil.UnPackBluetoothFrame(new ByteArrayInputStream(frame), 1000);
            fail("a frame with a wrong LRC was taken");
        } catch (L_FrameParseException expected) {
        }
    }

    @Test
    public void aSecondFrameInTheSameReadIsReadNext() throws Exception {
        L_FrameUtil.init(2048, (short) 0x10, (short) 0x00, (byte) 0x01);
        byte[] first = L_FrameUtil.PackBluetoothFrame(new L_CommData((byte) 68, bytes("ONE"))).toByteArray();
        byte[] second = L_FrameUtil.PackBluetoothFrame(new L_CommData((byte) 68, bytes("TWO"))).toByteArray();
        byte[] both = new byte[first.length + second.length];
        System.arraycopy(first, 0, both, 0, first.length);
        System.arraycopy(second, 0, both, first.length, second.length);
        ByteArrayInputStream in = new ByteArrayInputStream(both);

        // The same stream is read twice: the first parse must stop at the first frame's ETX, so
        // the second parse starts at the second frame.
        assertArrayEquals("ONE".getBytes(), toArray(L_FrameUtil.UnPackBluetoothFrame(in, 300).getData()));
        assertArrayEquals("TWO".getBytes(), toArray(L_FrameUtil.UnPackBluetoothFrame(in, 300).getData()));
    }

    @Test
    public void cancelDuringADownloadSuspendsIt() throws Exception {
        final download dl = new download();
        final List<String> events = new CopyOnWriteArrayList<>();
        // The reader answers the handshakes, takes the bulks and acknowledges a suspend (06 'S').
        CommunicationManagerBase reader = new CommunicationManagerBase() {
            @Override public boolean isConnected() { return true; }
            @Override public int exchangeData(List<Byte> data, int timeout, final CommunicationCallBack cb) {
                byte first = data.get(0);
                // A message starting with 'P' gets a five-byte handshake answer, an 0x06 gets a
                // bare 0x06, and an 0xFF gets 0x06 'S', the suspend acknowledgement; anything else
                // gets only onSendOK.
                final byte[] rsp = first == 'P' ? new byte[]{'P', 0, 0, (byte) 0xFF, (byte) 0xFF}
                        : first == 0x06 ? new byte[]{0x06} : first == (byte) 0xFF ? new byte[]{0x06, 'S'} : null;
                // Only a bulk of the file is longer than 1000 bytes, so the cancel happens in the
                // middle of the transfer, not during the handshakes.
                if (data.size() > 1000) dl.cancelDownload();
                // Answers come from another thread after 20 ms, as a real reader would answer, and
                // exchangeData returns 0 at once.
                new Thread(() -> {
                    try { Thread.sleep(20); } catch (InterruptedException e) { }
                    cb.onSendOK();
                    if (rsp != null) cb.onReceive(rsp);
                }).start();
                return 0;
            }
        };
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "USER-FW.bin");
        byte[] content = new byte[10000];
        System.arraycopy("USER-FW".getBytes(), 0, content, 0, 7);
        Files.write(file.toPath(), content);

        dl.downLoad(reader, file.getPath(), false, new DownloadCallback() {
            public void onDownloadComplete() { events.add("complete"); }
            public void onDownloadProgress(int part, int total) { }
            public void onDownloadError(int errorCode) { events.add("error " + errorCode); }
        });
        // Gives the threaded answers time to finish; the list must then hold the suspend error
        // alone, with no complete.
        Thread.sleep(200);
        assertEquals(List.of("error " + download.DOWNLOAD_ERROR_SUSPEND_OK), events);
    }

    /**
     * Unboxes the parsed data so it can be compared with assertArrayEquals.
     */
    private static byte[] toArray(List<Byte> list) {
        byte[] out = new byte[list.size()];
        for (int i = 0; i < out.length; i++) out[i] = list.get(i);
        return out;
    }

    @Test
    public void unsFileOfTheFolderIsDownloadedToTheTerminalOverBluetooth() throws Exception {
        StubServer.start();
        TerminalDevice.installed.clear();
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tms");
        dir.mkdirs();
        File uns = BasicHttpClient.httpDownLoad("http://123.138.28.20:29800/mpos_app_files/011101010703/M35.uns",
                dir.getAbsolutePath(), "M35.uns", null);
        // The UUID is the standard serial port profile UUID used for RFCOMM links.
        BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(TerminalDevice.identifier)
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        // The loader plays the terminal: it reads what the test writes to the socket and feeds its
        // answers back into the socket's input.
        new NoAckLoader(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder()).start();

        L_tmsSend send = new L_tmsSend(socket, dir.getAbsolutePath());
        // The constructor runs the whole transfer of the folder, so the error code is already set
        // when it returns.
        assertEquals(send.errMsg, 0, send.errCode);
        assertEquals(1, TerminalDevice.installed.size());
        assertArrayEquals(Files.readAllBytes(uns.toPath()), TerminalDevice.installed.get(0));
    }
}
