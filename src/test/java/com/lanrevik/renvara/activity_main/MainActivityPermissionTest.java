/*
 * Builds the shell after signing in against a reset backend, with app status set to 2 and the
 * bottom navigation rows deleted first. It asks for the camera permission through
 * setPermissionListener, then plays the system's answers back through onRequestPermissionsResult.
 * A denial must reach onDenied with the camera permission and raise the permission tip dialog. A
 * grant must reach onGranted. Teardown clears the signed-in users so later tests start signed out.
 */
package com.lanrevik.renvara.activity_main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.db.BottomNavigationInfoDBUtils;
import com.lanrevik.renvara.start.StartChain;
import com.lanrevik.renvara.utils.AppStatusUtil;
import com.valralio.base.permissions.PermissionListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/** The shell's runtime permission request (the home scan, the manager call, the app update ask through it). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityPermissionTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start().reset();
        StartChain.signIn(RuntimeEnvironment.getApplication());
        AppStatusUtil.getInstance().setAppStatus(2);
        BottomNavigationInfoDBUtils.getInstance().deleteAll();
    }

    @After
    public void tearDown() {
        LesvinAppApplication.setUsers(null);
    }

    @Test
    public void deniedThenGrantedCameraReachTheListener() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartChain.settle();
        List<String> denied = new ArrayList<>();
        // A one-element array lets the anonymous listener count grants, since a local captured by
        // it must stay effectively final.
        int[] granted = {0};
        PermissionListener listener = new PermissionListener() {
            @Override
            public void onGranted() {
                granted[0]++;
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                denied.addAll(deniedPermissions);
            }
        };

        main.setPermissionListener(listener, Manifest.permission.CAMERA);
        // The shadow records the request; its own requestCode is handed back so the shell matches
        // the result to this call.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(List.of(Manifest.permission.CAMERA), denied);
        assertEquals(0, granted[0]);
        // the system won't ask again: the shell offers the settings page
        assertTrue(main.permissionTipDialog.isShowing());

        // The same listener is reused, so denied still holds the first denial; only the grant
        // counter is checked after this second request.
        main.setPermissionListener(listener, Manifest.permission.CAMERA);
        asked = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, granted[0]);
    }
}
