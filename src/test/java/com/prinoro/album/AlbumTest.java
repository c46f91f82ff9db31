/*
 * Tests photo picking against a media-store provider registered under the MediaStore authority and
 * a camera activity faked in the package manager. setUp builds an activity, hands it to
 * ContextHolder, registers the provider and marks external storage as mounted. The gallery test
 * subscribes to the picker's observables and idles the main looper so they emit. The camera test
 * checks that the capture intent's output URI and the one photoIntent builds point at the same
 * file-provider file.
 */
package com.prinoro.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.dortemex.android.lib.util.android.ContextHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** Picking photos: from the gallery (newest images of the media store) and from the camera (a file handed out by the file provider). */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    /** The device's media store with three images, newest first. */
    public static class Media extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor takes the caller's projection as its columns, and every row has four
            // values, so a projection with any other number of columns makes addRow throw.
            MatrixCursor cursor = new MatrixCursor(projection);
            // The URI, selection and sort order are ignored: every query gets these three rows,
            // with the highest id first.
            cursor.addRow(new Object[]{3, "/sdcard/DCIM/c.jpg", 300, "image/jpeg"});
            cursor.addRow(new Object[]{2, "/sdcard/DCIM/b.jpg", 200, "image/jpeg"});
            cursor.addRow(new Object[]{1, "/sdcard/DCIM/a.jpg", 100, "image/jpeg"});
            return cursor;
        }

        /**
         * The provider is only read from, so the writing methods do nothing.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The activity is handed to ContextHolder before any picker code runs.
        ContextHolder.init(activity);
        // Registering under MediaStore's authority routes the picker's media queries to Media.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void theGalleryHandsBackTheChosenPhotos() {
        // A selection size of 2 makes the multiple pick hand back two photos.
        OpenAlbumUtil album = new OpenAlbumUtil().setSelectedSize(2);
        List<PhotoInfo> single = new ArrayList<>();
        album.openSingle(activity).subscribe(single::add);
        List<List<PhotoInfo>> multiple = new ArrayList<>();
        album.open(activity, new ArrayList<>()).subscribe(multiple::add);
        // The subscriptions emit only once the main looper is idled; before this, both lists are
        // empty.
        shadowOf(Looper.getMainLooper()).idle();

        // The single pick takes the first row, the image with id 3.
        assertEquals(List.of(new PhotoInfo("/sdcard/DCIM/c.jpg")), single);
        // The multiple pick takes the first two rows in the provider's order.
        assertEquals(List.of(new PhotoInfo("/sdcard/DCIM/c.jpg"), new PhotoInfo("/sdcard/DCIM/b.jpg")), multiple.get(0));
        // The chosen photos are offered as selected the next time.
        assertEquals(2, album.getMediaBeans(multiple.get(0)).size());
    }

    @Test
    public void theCameraWritesToAFileOfTheFileProvider() {
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        // Without a resolving activity, the capture intent would find no camera to start.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(capture, camera);

        // The pictures folder is marked as mounted on its own so that a file can be created in it.
        ShadowEnvironment.setExternalStorageState(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), Environment.MEDIA_MOUNTED);
        // 7 is the request code the capture is started with.
        PhotoUtilKt.dispatchTakePictureIntent(activity, 7);
        File file = PhotoUtilKt.getCurrentFile();
        assertNotNull(file);
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri output = started.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertEquals(activity.getPackageName() + ".fileprovider", output.getAuthority());
        // The content URI must end with the name of the file that getCurrentFile reports.
        assertTrue(output.getPath(), output.getPath().endsWith(file.getName()));

        Intent intent = PhotoUtilKt.photoIntent(file.getAbsolutePath(), activity);
        // photoIntent, given the file's path, must build the same output URI the capture was
        // started with.
        assertEquals(output, intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
    }
}
