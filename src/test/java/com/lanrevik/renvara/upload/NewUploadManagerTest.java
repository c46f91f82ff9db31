/*
 * Tests the app's image upload against the stub back end: each test resets the stub, signs in,
 * writes a picture to a temp file and starts an upload. The listener adds either the result or an
 * "error" string to a list, and the test settles the main looper until that list fills. The first
 * test goes through NewUploadManager and reads the stored image back from its URL. The second test
 * calls ValralioUpload directly with a business type and checks only the folder in the returned
 * path.
 */
package com.lanrevik.renvara.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.dortemex.android.lib.http.ThHttp;
import com.dortemex.android.platform.upload.UploadConfig;
import com.dortemex.android.platform.upload.hepler.TuHuUpload;
import com.dortemex.android.platform.upload.model.UploadResultResponse;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.start.StartChain;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;
import server.Backend;
import server.StubServer;

/** The app's image upload (certification, door photo, rating and inquiry screens) on the production host. */
@RunWith(RobolectricTestRunner.class)
public class NewUploadManagerTest {
    @After
    public void signOut() {
        // Runs after each test and clears the app's user, so a later test in the same JVM does not
        // begin with this one's.
        LesvinAppApplication.setUsers(null);
    }

    @Test
    public void aShopPictureIsUploadedKeptAndServedBack() throws Exception {
        Backend backend = StubServer.start().reset();
        StartChain.signIn(RuntimeEnvironment.getApplication());
        File picture = File.createTempFile("door", ".jpg");
        // A solid 64x48 bitmap saved as a JPEG (quality 90) gives a real image file; the later
        // byte check compares against this file, not the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        List<Object> told = new ArrayList<>();
        NewUploadManager.getInstance().uploadImageWithPath(picture.getPath(), "10001", new NewUploadManager.ValraLioUploadListener() {
            @Override
            public void onProgress(long current, long total) {
            }

            @Override
            public void onSuccess(UploadResultResponse resultResponse) {
                told.add(resultResponse);
            }

            @Override
            public void onError(String msg) {
                told.add("error " + msg);
            }
        });
        // Polls for at most 250 settle rounds and stops at the first callback; if none arrives,
        // told.get(0) below throws instead of failing an assertion.
        for (int i = 0; i < 250 && told.isEmpty(); i++) StartChain.settle();

        // An onError string here makes this cast throw ClassCastException.
        UploadResultResponse result = (UploadResultResponse) told.get(0);
        // The folder carries the "10001" passed to the upload, e.g. storeauth/10001/....jpg.
        assertTrue(result.getPath(), result.getPath().startsWith("storeauth/10001/") && result.getPath().endsWith(".jpg"));
        // Downloads the returned URL with the app's OkHttp client; matching bytes show the file
        // was stored unchanged.
        try (Response served = ThHttp.getOkHttpClient().newCall(new Request.Builder().url(result.getUrl()).build()).execute()) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), served.body().bytes());
        }
        assertEquals(List.of(), backend.unknown);
    }

    @Test
    public void aReturnedOrderPictureGoesToItsOwnFolder() throws Exception {
        StubServer.start().reset();
        StartChain.signIn(RuntimeEnvironment.getApplication());
        File picture = File.createTempFile("back", ".jpg");
        // Three bytes are not a valid JPEG; this test checks only the folder, which follows the
        // business type passed below.
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        List<Object> told = new ArrayList<>();
        ValralioUpload.startNotRefreshToken(picture.getPath(), new TuHuUpload.TuHuUploadListener() {
            @Override
            public void Progress(long current, long total) {
            }

            @Override
            public void success(UploadResultResponse resultResponse) {
                told.add(resultResponse);
            }

            @Override
            public void failed(String msg) {
                told.add("error " + msg);
            }
        }, UploadConfig.Type.IMG, UploadConfig.UploadBizType.shoporderback, "");
        for (int i = 0; i < 250 && told.isEmpty(); i++) StartChain.settle();

        String path = ((UploadResultResponse) told.get(0)).getPath();
        assertTrue(path, path.startsWith("md/tuhu_shop/images/shoporderback/"));
    }
}
