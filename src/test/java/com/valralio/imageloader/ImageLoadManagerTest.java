/*
 * Tests ImageLoadManager, through its Companion singleton, against a MockWebServer under
 * Robolectric. The cases are a rounded load with a listener, the error image after a 404 with and
 * without a listener, the cache size text and a download to a file. Each test gets a freshly
 * encoded PNG, a new activity and an ImageView sized to that PNG. tearDown resets Glide and stops
 * the server. Glide finishes loads off the main thread and delivers them through the main looper,
 * so tests wait with idleUntil.
 */
package com.valralio.imageloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class ImageLoadManagerTest {
    /**
     * JUnit makes a new instance for each test, so each test starts its own server.
     */
    private final MockWebServer server = new MockWebServer();
    private Activity activity;
    private ImageView imageView;
    private byte[] png;

    @Before
    public void setUp() throws Exception {
        // A 40×30 image with one pixel set, encoded to PNG in memory; these exact bytes are served
        // by the tests and compared in the download test.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        image.setRGB(5, 5, 0x3366cc);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        png = out.toByteArray();
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        imageView = new ImageView(activity);
        // Fixed layout params give the view a concrete size without a layout pass, which Glide can
        // read when sizing the request.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(40, 30));
    }

    @After
    public void tearDown() throws Exception {
        // Resets the Glide singleton so the next test does not reuse one built around an earlier
        // activity.
        Glide.tearDown();
        server.shutdown();
    }

    /**
     * Polls the condition for up to 15 seconds. Each round runs the tasks posted to Robolectric's
     * main looper, which do not run by themselves, then sleeps 10 ms so background threads can
     * progress. The final assert checks once more, so a result that lands just at the deadline
     * still passes.
     */
    private static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }

    @Test
    public void aRoundedImageFromTheServerReachesTheViewAndTheListener() throws Exception {
        server.enqueue(new MockResponse().setBody(new Buffer().write(png)).setHeader("Content-Type", "image/png"));
        final List<String> events = new ArrayList<>();
        ImageLoadOption option = new ImageLoadOption.Builder(imageView)
                .url(server.url("/goods/1.png").toString())
                .placeHolder(R.drawable.moren_icon)
                .corner(true).corner_radius(6).cornerType(ImageLoadOption.CornerType.TOP)
                .listener(new ImageLoadListener() {
                    @Override
                    public void success(Drawable resource, Transition<? super Drawable> transition) {
                        events.add("success");
                    }

                    @Override
                    public void fail() {
                        events.add("fail");
                    }
                })
                .build();
        ImageLoadManager.Companion.getInstance().loadImage(activity, option);
        // Waits for a listener event rather than a drawable, because the placeholder already sets
        // a drawable before the load ends.
        idleUntil(() -> !events.isEmpty());

        assertEquals("success", events.get(0));
        // Confirms the loader requested exactly this path from the server.
        assertEquals("/goods/1.png", server.takeRequest().getPath());
        assertNotNull(imageView.getDrawable());
    }

    @Test
    public void aFailedLoadShowsTheErrorImage() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));
        ImageLoadOption option = new ImageLoadOption.Builder(imageView)
                .url(server.url("/missing.png").toString())
                .placeHolder(android.R.drawable.ic_menu_gallery)
                .errorHolder(R.drawable.moren_icon)
                .build();
        ImageLoadManager.Companion.getInstance().loadImage(activity, option);
        // Checking the resource id tells the error image apart from the gallery placeholder; both
        // leave a non-null drawable.
        idleUntil(() -> imageView.getDrawable() != null
                && shadowOf(imageView.getDrawable()).getCreatedFromResId() == R.drawable.moren_icon);
    }

    @Test
    public void aFailedLoadWithAListenerShowsTheErrorImage() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));
        final List<String> events = new ArrayList<>();
        ImageLoadOption option = new ImageLoadOption.Builder(imageView)
                .url(server.url("/missing.png").toString())
                .placeHolder(android.R.drawable.ic_menu_gallery)
                .errorHolder(R.drawable.moren_icon)
                .listener(new ImageLoadListener() {
                    @Override
                    public void success(Drawable resource, Transition<? super Drawable> transition) {
                        events.add("success");
                    }

                    @Override
                    public void fail() {
                        events.add("fail");
                    }
                })
                .build();
        ImageLoadManager.Companion.getInstance().loadImage(activity, option);
        idleUntil(() -> !events.isEmpty());

        // With a listener attached, the failure is still reported, and the next lines show the
        // error image is still applied.
        assertEquals("fail", events.get(0));
        assertNotNull(imageView.getDrawable());
        assertEquals(R.drawable.moren_icon, shadowOf(imageView.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theCacheSizeKeepsItsDecimals() throws Exception {
        // 1536 bytes in Glide's photo cache directory; 1536 / 1024 = 1.5, expected as "1.50KB"
        // with two decimals.
        Files.write(new File(Glide.getPhotoCacheDir(activity), "entry").toPath(), new byte[1536]);

        assertEquals("1.50KB", ImageLoadManager.Companion.getInstance().getCacheSize(activity));
    }

    @Test
    public void downloadSavesTheImageToAFile() throws Exception {
        server.enqueue(new MockResponse().setBody(new Buffer().write(png)));
        final String url = server.url("/ad.png").toString();
        ExecutorService background = Executors.newSingleThreadExecutor();
        // download returns the file only when done, so it runs on its own thread while idleUntil
        // keeps draining the main looper.
        Future<File> file = background.submit(() -> ImageLoadManager.Companion.getInstance().download(activity, url));
        idleUntil(file::isDone);
        background.shutdown();

        // The saved file must equal the served PNG byte for byte.
        assertArrayEquals(png, Files.readAllBytes(file.get().toPath()));
    }
}
