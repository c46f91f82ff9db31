/*
 * Uploads files through TuHuUpload.startNotRefreshToken to StubServer and checks what the server
 * stored in its uploads table. Each upload gathers progress strings of the form "sent/max", the
 * result object or a "failed" string into one list. idleUntil waits until the last entry is no
 * longer a progress string. setUp restarts the platform and resets the server before each test, so
 * the table starts empty.
 */
package com.dortemex.android.platform;

import static com.dortemex.android.platform.PlatformStart.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortemex.android.platform.upload.UploadConfig;
import com.dortemex.android.platform.upload.hepler.TuHuUpload;
import com.dortemex.android.platform.upload.model.UploadResultResponse;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    private StubServer server;

    @AfterClass
    public static void tearDownClass() throws Exception {
        PlatformStart.stop();
    }

    @Before
    public void setUp() throws Exception {
        server = PlatformStart.start(RuntimeEnvironment.getApplication());
    }

    /**
     * No business type is given, so the upload uses the default folder.
     */
    private List<Object> upload(String path) throws Exception {
        return upload(path, null);
    }

    private List<Object> upload(String path, UploadConfig.UploadBizType bizType) throws Exception {
        final List<Object> events = new ArrayList<>();
        TuHuUpload.startNotRefreshToken(path, new TuHuUpload.TuHuUploadListener() {
            @Override
            public void Progress(long progress, long max) {
                events.add(progress + "/" + max);
            }

            @Override
            public void success(UploadResultResponse result) {
                events.add(result);
            }

            @Override
            public void failed(String error) {
                events.add("failed " + error);
            }
        }, UploadConfig.Type.IMG, bizType);
        // Progress entries are strings containing "/", so the wait ends once the last entry is a
        // result object or a failure string.
        idleUntil(() -> !events.isEmpty() && !(events.get(events.size() - 1) instanceof String
                && ((String) events.get(events.size() - 1)).contains("/")));
        return events;
    }

    @Test
    public void aPictureGoesUpInThreeStepsAndItsAddressComesBack() throws Exception {
        File file = File.createTempFile("shop", ".jpg");
        byte[] content = new byte[20000];
        // The bytes vary (i * 31, cut down to a byte), so a stored copy that was reordered or
        // truncated would not match.
        for (int i = 0; i < content.length; i++) content[i] = (byte) (i * 31);
        Files.write(file.toPath(), content);

        List<Object> events = upload(file.getPath());

        UploadResultResponse result = (UploadResultResponse) events.get(events.size() - 1);
        // The entry just before the result is the last progress report, and it must show the full
        // length: 20000/20000 here.
        assertEquals(content.length + "/" + content.length, events.get(events.size() - 2));
        JsonObject kept = server.backend.table("uploads").get(0);
        assertEquals(result.getPath(), kept.get("key").getAsString());
        assertTrue(result.getUrl().endsWith("/" + kept.get("key").getAsString()));
        // The server keeps the uploaded bytes Base64-encoded, and decoding them must give back the
        // file exactly.
        assertArrayEquals(content, Base64.getDecoder().decode(kept.get("content").getAsString()));
    }

    @Test
    public void aReturnedOrderPictureGoesToItsOwnFolder() throws Exception {
        File file = File.createTempFile("back", ".jpg");
        Files.write(file.toPath(), new byte[]{1, 2, 3});

        // shoporderback chooses the folder. Only the key's prefix is checked, because the rest of
        // the key is chosen by the upload.
        upload(file.getPath(), UploadConfig.UploadBizType.shoporderback);

        String key = server.backend.table("uploads").get(0).get("key").getAsString();
        assertTrue(key, key.startsWith("md/tuhu_shop/images/shoporderback/"));
    }

    @Test
    public void anEmptyFileFailsBeforeAnyRequest() throws Exception {
        File file = File.createTempFile("empty", ".jpg");

        // createTempFile makes a zero-byte file. The failure arrives as the first event, with no
        // progress before it.
        assertEquals("failed 上传失败", upload(file.getPath()).get(0));
        // The uploads table stays empty, which shows the failure happens before anything reaches
        // the server.
        assertTrue(server.backend.table("uploads").isEmpty());
    }
}
