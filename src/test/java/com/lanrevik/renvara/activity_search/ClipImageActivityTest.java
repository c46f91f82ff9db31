/*
 * Drives the photo-crop activity under Robolectric against StubServer. Setup resets the server and
 * signs in through StartChain. The test writes a one-color PNG into the cache directory, starts
 * the activity with that file's path, taps the confirm button, then checks the row added to the
 * server's uploads table and the toast shown. Teardown clears the signed-in users and puts
 * UIUtils' static lastClickTime back to 0, so neither carries into the next test.
 */
package com.lanrevik.renvara.activity_search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.start.StartChain;
import com.lanrevik.renvara.utils.UIUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;
import java.util.List;

import server.StubServer;

/** The plate/VIN photo crop (route /ClipImageActivity, which nothing in the code opens) started directly with a picture. */
@RunWith(RobolectricTestRunner.class)
public class ClipImageActivityTest {
    private Application app;

    @Before
    public void signIn() throws Exception {
        // The reset runs before StartChain.signIn, so the sign-in happens against the freshly
        // reset server.
        StubServer.start().reset();
        app = RuntimeEnvironment.getApplication();
        StartChain.signIn(app);
    }

    @After
    public void restore() {
        LesvinAppApplication.setUsers(null);
        // lastClickTime is static and outlives the activity, so a value left by this test's tap
        // would otherwise remain for later tests.
        ReflectionHelpers.setStaticField(UIUtils.class, "lastClickTime", 0L);
    }

    /** The crop inside the frame is uploaded and kept; the stand-in's recognition finds no vehicle, so the screen tells so and stays. */
    @Test
    public void croppedPhotoIsUploadedAndTheFailedRecognitionIsShown() throws Exception {
        // A 640x400 bitmap filled with one opaque color; only the width of the crop taken from it
        // is checked, never its pixels.
        Bitmap photo = Bitmap.createBitmap(640, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF2060A0);
        File picture = new File(app.getCacheDir(), "plate.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // setup() carries the activity through create, start and resume; the "path" extra names
        // the PNG just written.
        ActivityController<ClipImageActivity> controller = Robolectric.buildActivity(ClipImageActivity.class,
                new Intent().putExtra("path", picture.getPath())).setup();
        ClipImageActivity clip = controller.get();
        StartChain.settle();
        // The focus change is delivered explicitly, and only after the activity has settled.
        controller.windowFocusChanged(true);

        // The permissions are granted after setup and before the tap, so they are already held
        // when the confirm handler runs.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<JsonObject> uploads = StubServer.start().backend.table("uploads");
        // The size is taken just before the tap, so the check below counts exactly one new row
        // whatever the table held already.
        int before = uploads.size();
        CatalogSearchTest.tap(clip.getWindow().getDecorView(), "确定");
        // Any toast appearing marks the end of the upload round trip; the checks below depend on
        // that wait.
        assertTrue(CatalogSearchTest.await(() -> ShadowToast.getLatestToast() != null));

        assertEquals(before + 1, uploads.size());
        // The row's content field is Base64 text of the image bytes, decoded here back into a
        // bitmap.
        byte[] kept = Base64.getDecoder().decode(uploads.get(before).get("content").getAsString());
        Bitmap crop = BitmapFactory.decodeByteArray(kept, 0, kept.length);
        // the frame's inside: 20dp in from each side, less the 5px border
        assertEquals(app.getResources().getDisplayMetrics().widthPixels - 40 - 10, crop.getWidth());
        // The toast uses a custom view, so its message is read from that view's tv_rotation text
        // view instead of the toast's plain text.
        TextView shown = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_rotation);
        // the upload's failure reaches the screen as the request layer's own message
        assertEquals("服务器请求异常！", shown.getText().toString());
        // After the failure the activity is still open, not finishing.
        assertFalse(clip.isFinishing());
    }
}
