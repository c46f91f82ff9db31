/*
 * Downloads the reader firmware file from the stub file host with DownloadFirmwareAsynTask and
 * checks that the file reaches the reader. The device info is stored in preferences before the
 * task runs, and the test then idles the main looper until finishDownLoad reports a status.
 */
package com.norvedex.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.reader.ReaderDevice;
import com.norvedex.core.model.AipSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FirmwareDownloadTest {
    @Test
    public void firmwareFileFromTheFileHostGoesIntoTheReader() {
        StubServer.start();
        ReaderDevice.reset();
        AIPDeviceInfo device = new AIPDeviceInfo();
        device.setName("M35-AIP");
        device.setIdentifier("00:11:22:33:44:66");
        // The device is stored in the shared preferences before the task is created.
        AipSharedPreferences.getInstance(RuntimeEnvironment.getApplication()).setDeviceInfo(device);
        // Zero means the task has not finished; finishDownLoad overwrites it with the task's
        // status.
        final int[] status = {0};
        new DownloadFirmwareAsynTask(RuntimeEnvironment.getApplication(), new DownloadFirmwareAsynTask.DownLoadFirmareProgress() {
            public void showProgress(String msg) { }
            public void setMax(int count) { }
            public void setStartValue(int count) { }
            public void hidDialog() { }
            public void finishDownLoad(int s) { status[0] = s; }
        }).execute("http://123.138.28.20:29800/mpos_app_files/011101010701/D086UAPSM35x01_011101010701.uns");
        long end = System.currentTimeMillis() + 10000;
        while (status[0] == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(5); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        // 2001 is the status the test requires on success; a timeout leaves 0 and fails here.
        assertEquals(2001, status[0]);
        assertNotNull(ReaderDevice.firmware);
        // The first 160 bytes the reader holds are skipped, and the rest must read as this exact
        // text.
        assertEquals("M35 USER 011101010701", new String(ReaderDevice.firmware, 160, ReaderDevice.firmware.length - 160));
    }
}
