package com.kernal.smartvision.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.dortemex.android.lib.util.android.ContextHolder;
import com.kernal.smartvisionocr.RecogService;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;

/** The VIN camera job: the photographed picture goes to MyRecogService and its answer comes back as "recogSult". */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VinCameraTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void resetStatics() throws Exception {
        // what the Application does at start; lib.util's FileUtils reads it
        ContextHolder.init(app);
        EventBus.getDefault().removeAllStickyEvents();
        // FileProvider keeps each authority's roots, which name the previous test's data folder
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        synchronized (roots.get(null)) {
            ((Map<?, ?>) roots.get(null)).clear();
        }
    }

    @Test
    public void photographedPictureReturnsTheEngineRefusal() throws Exception {
        Bitmap picture = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        Activity camera = photograph(picture);
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        // the engine stand-in refuses the licence code, so MyRecogService reports its failure with the engine's code
        assertEquals("识别失败，错误代码为:" + RecogService.ERROR_DEVCODE_REFUSED,
                shadowOf(camera).getResultIntent().getStringExtra("recogSult"));
    }

    @Test
    public void stickyRestartWithoutAnIntentEndsTheService() {
        // the system brings a killed sticky service back with a null intent
        MyRecogService restarted = Robolectric.buildService(MyRecogService.class).create().get();
        restarted.onStartCommand(null, 0, 2);
        assertTrue(shadowOf(restarted).isStoppedBySelf());
    }

    /** Opens the camera screen, plays the camera app that takes the picture, and runs the recognition service it starts. */
    private Activity photograph(Bitmap picture) throws Exception {
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class).setup();
        CameraActivity camera = controller.get();
        ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = new FileOutputStream(new File(new File(app.getCacheDir(), "ocr"), output.getLastPathSegment()))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);

        Intent recognize = shadowOf(app).getNextStartedService();
        assertNotNull(recognize);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RecogService.class),
                Robolectric.buildService(RecogService.class).create().get().onBind(null));
        Robolectric.buildService(MyRecogService.class, recognize).create().startCommand(0, 1);
        for (int i = 0; i < 300 && !camera.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(camera.isFinishing());
        return camera;
    }
}
