/*
 * Checks the terminal transport's firmware path and the HTTP client's handling of a truncated
 * body. The first test starts the stub server, opens the terminal and downloads a .uns file from
 * the stub file host. It then hands that file to updateFirmware and polls until a callback sets
 * the result. The second test runs a one-shot socket server that announces a chunked body and
 * closes before sending it all.
 */
package com.landicorp.android.basetran.shangying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.landicorp.android.util.MisposBasicHttpClient;
import com.landicorp.robert.comm.api.TerminalDevice;
import com.norvedex.utils.BasicHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ShangyingFirmwareTest {
    @Test
    public void unsFirmwareFromTheFileHostIsTakenByTheTerminal() throws Exception {
        StubServer.start();
        // The installed list is static, so it is cleared to keep earlier tests' installs out of
        // the count of one.
        TerminalDevice.installed.clear();
        LandiTrans trans = LandiTrans.getInstance();
        trans.init(RuntimeEnvironment.getApplication());
        assertTrue(trans.openDevice(TerminalDevice.identifier));
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File uns = BasicHttpClient.httpDownLoad("http://123.138.28.20:29800/mpos_app_files/011101010702/SY_M35.uns",
                dir.getAbsolutePath(), "sy.uns", null);

        final String[] result = new String[1];
        trans.updateFirmware(uns.getPath(), new LandiTrans.LandiTransResult() {
            public void onSucc(LandiTransData data) { result[0] = "ok"; }
            public void onProgress(String code, String message, LandiTransData data) { }
            public void onFail(String code, String message, LandiTransData data) { result[0] = "fail " + code + " " + message; }
        });
        // The result arrives through callbacks posted to the main looper, so the loop idles the
        // looper every 5 ms. It gives up after 20 seconds, and then the assertion fails on a null
        // result.
        long end = System.currentTimeMillis() + 20000;
        while (result[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals("ok", result[0]);
        assertEquals(1, TerminalDevice.installed.size());
    }

    /** A body cut off by a dropped connection is an error, not a short answer. */
    @Test
    public void aResponseCutOffMidBodyIsAnError() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 1 is enough for the single
        // request.
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (Socket s = server.accept()) {
                s.getInputStream().read(new byte[4096]);
                // The chunk size 400 is hex, 1024 bytes, but only the 4 bytes "part" follow before
                // the socket closes, so the body ends mid-chunk.
                s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n400\r\npart".getBytes());
            } catch (Exception ignored) {
            }
        }).start();
        try {
            MisposBasicHttpClient.httpGet("http://127.0.0.1:" + server.getLocalPort() + "/params");
            // Reached only if httpGet returned normally; an IOException is the expected outcome
            // and skips this line.
            fail("a cut-off body was returned as the answer");
        } catch (IOException expected) {
        } finally {
            server.close();
        }
    }
}
