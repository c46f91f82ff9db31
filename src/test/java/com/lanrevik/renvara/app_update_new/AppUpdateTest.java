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

import androidx.core.content.FileProvider;

import com.google.gson.JsonObject;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_main.HomeJobsTest;
import com.lanrevik.renvara.app_update_new.ui.AppUpdateInfoDialog;
import com.lanrevik.renvara.start.Tap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import io.sigpipe.jbsdiff.Diff;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;

import server.Backend;

/** The app update from the signed-in start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppUpdateTest {

    /** As in a new process: no file provider's folders kept from an earlier test's files. */
    @Before
    public void forgetFileProviderRoots() {
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** A newer version is offered with its notes; "update now" downloads its APK and hands it to the installer. */
    @Test
    public void newerVersionIsDownloadedAndHandedToInstaller() throws Exception {
        // a new process: the update check has not run yet
        ReflectionHelpers.setStaticField(APPCheckUpdateUtil.class, "mAPPCheckUpdateUtil", null);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HomeJobsTest.signedInHome(b -> {
            JsonObject v = version644();
            v.addProperty("content", "首页改版；修复已知问题");
            b.table("appVersions").add(v);
        });

        Dialog info = updateInfoDialog();
        assertEquals("版本6.44", ((TextView) info.findViewById(R.id.tvVersion)).getText().toString());
        assertEquals("首页改版；修复已知问题", ((TextView) info.findViewById(R.id.tvUpdateInfo)).getText().toString());

        Tap.tap(info.findViewById(R.id.btUpdate));
        Intent install = installerStarted(app);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertTrue(install.getData().toString().endsWith(".apk"));
    }

    /** A version offered as a patch: the patch is downloaded, merged with the installed APK into the new one (its MD5 the server's) and that is installed. */
    @Test
    public void patchIsMergedWithTheInstalledApkAndHandedToInstaller() throws Exception {
        ReflectionHelpers.setStaticField(APPCheckUpdateUtil.class, "mAPPCheckUpdateUtil", null);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the new APK: the installed one with more bytes
        byte[] installed = Files.readAllBytes(new File(app.getApplicationInfo().sourceDir).toPath());
        byte[] newApk = Arrays.copyOf(installed, installed.length + 64);
        ByteArrayOutputStream patch = new ByteArrayOutputStream();
        Diff.diff(installed, newApk, patch);
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(newApk)));
        HomeJobsTest.signedInHome(b -> {
            JsonObject v = version644();
            v.addProperty("md5", md5);
            JsonObject patchInfo = new JsonObject();
            patchInfo.addProperty("patchUrl", "https://download.shop-main.example/apk/app-6.44.patch");
            v.add("patchInfo", patchInfo);
            b.table("appVersions").add(v);
            b.on("download", "/apk/app-6.44.patch", r -> new Backend.Answer(200, "application/octet-stream", patch.toByteArray()));
        });

        Dialog info = updateInfoDialog();
        Tap.tap(info.findViewById(R.id.btUpdate));
        Intent install = installerStarted(app);
        assertTrue(install.getData().toString().endsWith(".apk"));
    }

    /** The seed's row offering version 6.44 as a full APK. */
    private static JsonObject version644() {
        JsonObject v = new JsonObject();
        v.addProperty("platform", 1);
        v.addProperty("app", 2);
        v.addProperty("versionCode", 20261216);
        v.addProperty("versionNo", "6.44");
        v.addProperty("versionType", 1);
        v.addProperty("updateType", 1);
        v.addProperty("downloadUrl", "https://download.shop-main.example/apk/app-6.44.apk");
        return v;
    }

    private static Dialog updateInfoDialog() {
        Dialog info = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AppUpdateInfoDialog) info = d;
        }
        return info;
    }

    /** Waits for the intent that hands an APK to the installer. */
    private static Intent installerStarted(Application app) {
        Intent[] install = new Intent[1];
        HomeJobsTest.waitFor(() -> {
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if ("application/vnd.android.package-archive".equals(i.getType())) install[0] = i;
            }
            return install[0] != null;
        });
        return install[0];
    }
}
