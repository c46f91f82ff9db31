package com.lanrevik.renvara.app_update_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_main.HomeJobsTest;
import com.lanrevik.renvara.app_update_new.ui.AppUpdateInfoDialog;
import com.lanrevik.renvara.start.Tap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The app update from the signed-in start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppUpdateTest {

    /** A newer version is offered with its notes; "update now" downloads its APK and hands it to the installer. */
    @Test
    public void newerVersionIsDownloadedAndHandedToInstaller() throws Exception {
        // a new process: the update check has not run yet
        ReflectionHelpers.setStaticField(APPCheckUpdateUtil.class, "mAPPCheckUpdateUtil", null);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HomeJobsTest.signedInHome(b -> {
            JsonObject v = new JsonObject();
            v.addProperty("platform", 1);
            v.addProperty("app", 2);
            v.addProperty("versionCode", 20261216);
            v.addProperty("versionNo", "6.44");
            v.addProperty("versionType", 1);
            v.addProperty("updateType", 1);
            v.addProperty("content", "首页改版；修复已知问题");
            v.addProperty("downloadUrl", "https://download.shop-main.example/apk/app-6.44.apk");
            b.table("appVersions").add(v);
        });

        Dialog info = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AppUpdateInfoDialog) info = d;
        }
        assertEquals("版本6.44", ((TextView) info.findViewById(R.id.tvVersion)).getText().toString());
        assertEquals("首页改版；修复已知问题", ((TextView) info.findViewById(R.id.tvUpdateInfo)).getText().toString());

        Tap.tap(info.findViewById(R.id.btUpdate));
        Intent[] install = new Intent[1];
        HomeJobsTest.waitFor(() -> {
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if ("application/vnd.android.package-archive".equals(i.getType())) install[0] = i;
            }
            return install[0] != null;
        });
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertTrue(install[0].getData().toString().endsWith(".apk"));
    }
}
