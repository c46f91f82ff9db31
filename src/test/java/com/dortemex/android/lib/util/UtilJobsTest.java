/*
 * Checks three utility jobs under Robolectric. PreferenceUtil moves values out of its old
 * SharedPreferences file and reads them back through both instance and static methods.
 * NotifyMsgHelper posts a toast, or a snackbar when notifications are off, on the main looper.
 * PicCompressUtil reports a failure for a missing file. The preference test resets
 * PreferenceUtil's static singleton by reflection, so getInstance runs its move of old values
 * again in this run.
 */
package com.dortemex.android.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.dortemex.android.lib.picture.compress.PicCompressUtil;
import com.dortemex.android.lib.toast.NotifyMsgHelper;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.lang.reflect.Field;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Preferences (moved over from the old SharedPreferences file, kept across instances), the message toast and the picture compressor. */
@RunWith(RobolectricTestRunner.class)
public class UtilJobsTest {

    @Test
    public void preferencesMoveOverFromTheOldFileAndAreReadBack() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // This run's application, not one an earlier test class in the sandbox left behind.
        MMKV.initialize(app);
        // Clearing the cached singleton makes getInstance build a new one, which is the point
        // where old values are moved. A singleton left over from an earlier test would skip that.
        Field instance = PreferenceUtil.class.getDeclaredField("preferenceUtil");
        instance.setAccessible(true);
        instance.set(null, null);
        SharedPreferences old = app.getSharedPreferences(PreferenceUtil.pf_key, Context.MODE_PRIVATE);
        // commit writes synchronously, unlike apply, so the values are in place before getInstance
        // reads the old file.
        old.edit().putString("shopId", "10002").putBoolean("isLogin", true).commit();

        PreferenceUtil preferences = PreferenceUtil.getInstance(app);
        assertEquals("10002", preferences.getString("shopId", ""));
        assertEquals(true, preferences.getBoolean("isLogin", false));
        // The key is gone from the old file, which shows the values were moved rather than copied.
        assertFalse(old.contains("shopId"));

        preferences.saveString("token", "abc");
        // A list stored under one key comes back equal and in the same order.
        preferences.setDataList("history", List.of("brake", "tyre"));
        // The static API reads the same store.
        assertEquals("abc", PreferenceUtil.getString(app, "token", ""));
        assertEquals(List.of("brake", "tyre"), preferences.getDataList("history"));
        // A removal made through the static API is seen by the instance, since both use the same
        // store.
        PreferenceUtil.remove(app, "token");
        assertEquals("", preferences.getString("token", ""));
    }

    @Test
    public void aMessageIsShownAsAToastOnTheMainThread() {
        Context app = RuntimeEnvironment.getApplication();
        // An empty message is sent first. Only one toast is counted at the end, so empty text
        // shows no toast.
        NotifyMsgHelper.showInfo(app, "");
        NotifyMsgHelper.showInfo(app, "已加入购物车");
        // Nothing is shown until the main looper runs, because the toast is posted rather than
        // shown inside the call.
        assertNull(ShadowToast.getTextOfLatestToast());
        // Running the queued main-thread work shows the posted toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void withNotificationsOffAMessageOnAViewInACoordinatorLayoutIsShownAsASnackbar() {
        Context app = RuntimeEnvironment.getApplication();
        // Notifications are turned off so the helper takes its snackbar path instead of showing a
        // toast.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Material components such as Snackbar require an AppCompat theme, so the theme is set
        // before any view is created.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        CoordinatorLayout coordinator = new CoordinatorLayout(activity);
        View anchor = new View(activity);
        coordinator.addView(anchor);
        activity.setContentView(coordinator);

        // The anchor is inside a CoordinatorLayout, so the snackbar is added to it as a second
        // child.
        NotifyMsgHelper.showInfo(activity, "已加入购物车", false, anchor);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, coordinator.getChildCount());
        // The snackbar's CoordinatorLayout params must carry centre gravity.
        assertEquals(Gravity.CENTER, ((CoordinatorLayout.LayoutParams) coordinator.getChildAt(1).getLayoutParams()).gravity);
    }

    @Test
    public void compressingAPictureThatIsNotThereReportsAFailure() {
        // The file is never created. The callback is read right after compress returns, so it must
        // have run by then with false and the path.
        File missing = new File(RuntimeEnvironment.getApplication().getCacheDir(), "scan_frame.jpg");
        Object[] got = new Object[2];
        PicCompressUtil.compress(missing.getPath(), missing.getPath(), (ok, path) -> {
            got[0] = ok;
            got[1] = path;
        });
        assertEquals(false, got[0]);
        assertEquals(missing.getAbsolutePath(), got[1]);
    }
}
