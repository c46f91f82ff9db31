/*
 * Routes the user into a login screen and back to the main screen, carrying along where the main
 * screen should open. openLogin starts a login activity flagged as root, with the destination
 * packed into a pending bundle by putPendingMainEntry. copyLoginContext hands that flag and bundle
 * on to any further login screen. completeLogin replays the bundle as MainActivity extras once the
 * application reports a logged-in user, and closeLogin drops the bundle and leaves. The root flag
 * and the pending bundle both live in the login activity's own intent extras.
 */
package com.lanrevik.renvara.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.activity_main.MainActivity;
import com.lanrevik.renvara.activity_mycenter.LoginActivity;
import com.lanrevik.renvara.model.FastEntry;

import java.io.Serializable;

public final class LoginNavigation {

    /**
     * Boolean extra marking a login screen as the start of a fresh task; it is read with a default
     * of false, so intents without it count as ordinary logins.
     */
    public static final String EXTRA_LOGIN_AS_ROOT = "login_as_root";
    /**
     * Extra holding a Bundle with at most one of "fastEntry" or "nextPage", later unpacked as
     * top-level extras of MainActivity.
     */
    private static final String EXTRA_PENDING_MAIN_ENTRY = "pending_main_entry";

    private LoginNavigation() {
    }

    public static void openLogin(Activity activity) {
        openLogin(activity, null);
    }

    public static void openLogin(Activity activity, Intent mainEntry) {
        // For an embedded child activity, its parent is the one that starts the login and
        // finishes.
        if (activity.getParent() != null) {
            activity = activity.getParent();
        }
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // Already inside a root login, only the pending destination is replaced, so a second call
        // never stacks another login screen.
        if (activity instanceof LoginActivity && isRootLogin(activity)) {
            putPendingMainEntry(activity.getIntent(), mainEntry);
            return;
        }

        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra(EXTRA_LOGIN_AS_ROOT, true);
        putPendingMainEntry(intent, mainEntry);
        // Clearing the task leaves the login screen alone in it, which is why closeLogin removes
        // the whole task for root logins.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    public static boolean isRootLogin(Activity activity) {
        return activity.getIntent().getBooleanExtra(EXTRA_LOGIN_AS_ROOT, false);
    }

    public static void copyLoginContext(Activity origin, Intent nextLogin) {
        boolean rootLogin = isRootLogin(origin);
        nextLogin.putExtra(EXTRA_LOGIN_AS_ROOT, rootLogin);
        // Removed first so that a destination already on nextLogin never survives; a copy is
        // attached only for root logins.
        nextLogin.removeExtra(EXTRA_PENDING_MAIN_ENTRY);
        Bundle pendingEntry = origin.getIntent().getBundleExtra(EXTRA_PENDING_MAIN_ENTRY);
        if (rootLogin && pendingEntry != null) {
            nextLogin.putExtra(EXTRA_PENDING_MAIN_ENTRY, new Bundle(pendingEntry));
        }
    }

    private static void putPendingMainEntry(Intent loginIntent, Intent mainEntry) {
        loginIntent.removeExtra(EXTRA_PENDING_MAIN_ENTRY);
        if (mainEntry == null) {
            return;
        }
        Bundle pendingEntry = new Bundle();
        // A FastEntry wins over "nextPage": an intent with both keeps only the FastEntry. An empty
        // nextPage leaves the bundle empty, so no extra is written.
        Serializable fastEntry = mainEntry.getSerializableExtra("fastEntry");
        if (fastEntry instanceof FastEntry) {
            pendingEntry.putSerializable("fastEntry", fastEntry);
        } else {
            String nextPage = mainEntry.getStringExtra("nextPage");
            if (!TextUtils.isEmpty(nextPage)) {
                pendingEntry.putString("nextPage", nextPage);
            }
        }
        if (!pendingEntry.isEmpty()) {
            loginIntent.putExtra(EXTRA_PENDING_MAIN_ENTRY, pendingEntry);
        }
    }

    public static boolean completeLogin(Activity activity) {
        // Returns false and starts nothing unless this is a root login, the user is logged in and
        // the activity is still alive.
        if (!isRootLogin(activity) || !LesvinAppApplication.isLogin()
                || activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }

        Constants.mHomeNeedTTI = true;
        Intent intent = new Intent(activity, MainActivity.class);
        Bundle pendingEntry = activity.getIntent().getBundleExtra(EXTRA_PENDING_MAIN_ENTRY);
        if (pendingEntry != null) {
            intent.putExtras(new Bundle(pendingEntry));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        // Removed after the start so a later call on the same intent cannot reopen the same
        // destination.
        activity.getIntent().removeExtra(EXTRA_PENDING_MAIN_ENTRY);
        activity.finish();
        return true;
    }

    public static void closeLogin(Activity activity) {
        activity.getIntent().removeExtra(EXTRA_PENDING_MAIN_ENTRY);
        // A root login was started into a cleared task, so the whole task goes; an ordinary login
        // just finishes and returns to the screen below it.
        if (isRootLogin(activity)) {
            activity.finishAndRemoveTask();
        } else {
            activity.finish();
        }
    }
}
