package com.lanrevik.renvara.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.brivomex.UserInfos;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_main.StartMainActivity;
import com.lanrevik.renvara.utils.AppUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/**
 * Follows the app's start the way a device would: launches StartMainActivity, lets the main looper
 * and the stand-in server's replies run, accepts the privacy dialog, and starts every activity the
 * current one asks for, until nothing more happens.
 */
public final class StartChain {
    final List<Activity> started = new ArrayList<>();
    public Activity current;

    public static void startServer() {
        StubServer.start();
    }

    /** The seed's shop owner 501 of shop 10001, signed in as a previous run would have left it. */
    public static void signIn(Application app) {
        UserInfos user = new UserInfos();
        user.setUID("10001");
        user.setUserName("wangshifu");
        user.setShopName("东城汽修店");
        user.setMobile("13800000001");
        LesvinAppApplication.setUsers(user);
        AppUtil.saveToken(app, "token-501", "token-501");
        AppUtil.savePrivacyStatus(app);
        // a returning user agreed before: the Application's start then brings up the libraries at once
        LesvinAppApplication.getApplication().isAgreeWithPrivacy = true;
        LesvinAppApplication.getApplication().initThirdPartLibs();
    }

    public StartChain run(Intent launch) {
        current = Robolectric.buildActivity(StartMainActivity.class, launch).setup().get();
        started.add(current);
        int quiet = 0;
        for (int step = 0; step < 400 && quiet < 20; step++) {
            settle();
            acceptPrivacy();
            leaveGuide();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                quiet = 0;
                current = launch(next);
                continue;
            }
            quiet++;
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    private Activity launch(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            started.add(activity);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper, giving network threads time to post their replies. */
    public static void settle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps "accept" on the privacy dialog when the splash shows it. */
    private void acceptPrivacy() {
        if (!(current instanceof FragmentActivity) || current.isFinishing()) {
            return;
        }
        Fragment dialog = ((FragmentActivity) current).getSupportFragmentManager().findFragmentByTag("privateprotocol");
        if (dialog != null && dialog.getView() != null) {
            View accept = dialog.getView().findViewById(R.id.btn_accept);
            if (accept != null) {
                accept.performClick();
                settle();
            }
        }
    }

    /** On a first run the splash shows the guide: swipe to its last page and tap it, as a user would. */
    private void leaveGuide() {
        if (!(current instanceof StartMainActivity) || current.isFinishing()) {
            return;
        }
        ViewPager pager = current.findViewById(R.id.viewpager);
        if (pager == null || pager.getAdapter() == null || pager.getVisibility() != View.VISIBLE) {
            return;
        }
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        settle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.hasOnClickListeners()) {
                page.performClick();
                settle();
                return;
            }
        }
    }

    /** Draws the current screen into target/screenshots/name.png. */
    File screenshot(String name) throws Exception {
        View root = current.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 720;
        int h = root.getHeight() > 0 ? root.getHeight() : 1280;
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("screenshot.dir", "target/screenshots"), name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }
}
