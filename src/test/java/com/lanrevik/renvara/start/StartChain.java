package com.lanrevik.renvara.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.JobSchedulerImpl;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TabHost;

import androidx.core.app.JobIntentService;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.brivomex.UserInfos;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_main.MainActivity;
import com.lanrevik.renvara.activity_main.StartMainActivity;
import com.lanrevik.renvara.utils.AppUtil;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.UIUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.StubServer;

/**
 * Follows the app's start the way a device would: launches StartMainActivity, lets the main looper
 * and the stand-in server's replies run, accepts the privacy dialog, and starts every activity the
 * current one asks for, until nothing more happens. It also does MainActivity's TabHost part: the
 * shown tab's content activity is started and shown (tabActivity), and tapTab taps the bottom row;
 * and the JobScheduler's part: work enqueued for a JobIntentService runs.
 */
public final class StartChain {
    public final List<Activity> started = new ArrayList<>();
    public Activity current;

    public static void startServer() {
        StubServer.start();
    }

    /**
     * The seed's shop owner 501 of shop 10001, signed in as a password login leaves them (the user
     * that UserInfoUtils.resetUserInfo makes from the shop detail, which holds no user id), kept from
     * a previous run.
     */
    public static void signIn(Application app) {
        UserInfos user = new UserInfos();
        user.setUID("10001");
        user.setCustomerType("1");
        user.setUserName("wangshifu");
        user.setPhone("13800000001");
        user.setMobile("13800000001");
        user.setIsCheck("1");
        user.setIsActive("1");
        user.setIsRemove("0");
        user.setContact("王师傅");
        user.setAddress("上海市黄浦区中山东一路1号");
        user.setProvinceId("310000");
        user.setProvinceAreaName("上海市");
        user.setCityId("310100");
        user.setCityName("上海市");
        user.setTownId("310101");
        user.setTownName("黄浦区");
        user.setThProvinceId("310000");
        user.setThCityId("310100");
        user.setThTownId("310101");
        user.setLat(31.2304);
        user.setLon(121.4737);
        user.setShopName("东城汽修店");
        user.setPhotoAlbum(",,,,");
        LesvinAppApplication.setUsers(user);
        AppUtil.saveToken(app, "token-501", "token-501");
        AppUtil.saveNewLoginType(app, "THShop_pwd");
        UIUtils.loginOnNewVersion(app);
        MassageUtils.saveToSP(app, "LOGIN_TYPE", "type", "phone_password");
        MassageUtils.saveToSP(app, "LOGIN_TYPE", "phone", "13800000001");
        AppUtil.savePrivacyStatus(app);
        hostJobs();
        // a returning user agreed before: the Application's start then brings up the libraries at once
        LesvinAppApplication.getApplication().isAgreeWithPrivacy = true;
        LesvinAppApplication.getApplication().initThirdPartLibs();
    }

    public StartChain run(Intent launch) {
        hostJobs();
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

    /**
     * The phone's shared storage, where the app keeps the photos it takes, at a device's place (/storage/emulated/N):
     * the app uploads only files under a device's storage paths. The caller deletes it with {@link #dropStorage}.
     */
    public static java.nio.file.Path deviceStorage() throws java.io.IOException {
        java.nio.file.Path storage = java.nio.file.Files.createTempDirectory(
                java.nio.file.Files.createDirectories(java.nio.file.Paths.get("/storage/emulated")), "0-");
        org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        return storage;
    }

    /** Deletes a {@link #deviceStorage()} folder with what the test put into it. */
    public static void dropStorage(java.nio.file.Path storage) throws java.io.IOException {
        try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(storage)) {
            files.sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        }
    }

    /** Runs the main looper and the enqueued work, giving network threads time to post their replies. */
    public static void settle() {
        hostJobs();
        runJobs();
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (showTab()) {
            settle();
        }
    }

    // The TabHost's part that Robolectric's shadow leaves out: it records MainActivity's tabs but
    // starts no content activity. Here, as the host's LocalActivityManager does, the shown tab's
    // activity is started from its spec (once per tag, MainActivity as its parent) and its window
    // shown in the tab content; the tab left is paused and hidden.
    private static TabHost host;
    private static final Map<String, ActivityController<? extends Activity>> tabs = new HashMap<>();
    private static String shownTag;

    /** Shows MainActivity's current tab; true when it started or switched one. */
    @SuppressWarnings({"unchecked", "deprecation"})
    private static boolean showTab() {
        TabHost th = MainActivity.tabHost;
        if (th == null || !(th.getContext() instanceof MainActivity)) {
            return false;
        }
        MainActivity main = (MainActivity) th.getContext();
        if (main.isFinishing() || main.isDestroyed()) {
            return false;
        }
        if (th != host) {
            host = th;
            tabs.clear();
            shownTag = null;
        }
        // TabHost.addTab puts each indicator into the TabWidget, whose tap selects its tab
        // (the shadow adds it to the TabHost itself)
        while (th.getChildCount() > 1) {
            View indicator = th.getChildAt(1);
            th.removeViewAt(1);
            final int index = MainActivity.tabWidget.getChildCount();
            MainActivity.tabWidget.addView(indicator);
            indicator.setOnClickListener(v -> th.setCurrentTab(index));
        }
        String tag = th.getCurrentTabTag();
        if (tag == null || tag.equals(shownTag)) {
            return false;
        }
        TabHost.TabSpec spec = shadowOf(th).getSpecByTag(tag);
        Intent intent = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(spec)).getContentAsIntent();
        if (intent == null || intent.getComponent() == null) {
            return false;
        }
        ActivityController<? extends Activity> left = shownTag == null ? null : tabs.get(shownTag);
        if (left != null) {
            left.pause();
            left.get().getWindow().getDecorView().setVisibility(View.GONE);
        }
        ActivityController<? extends Activity> shown = tabs.get(tag);
        if (shown == null) {
            try {
                shown = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            shadowOf(shown.get()).setParent(main);
            tabs.put(tag, shown);
            shown.create().start().postCreate(null).resume();
            FrameLayout content = th.findViewById(android.R.id.tabcontent);
            content.addView(shown.get().getWindow().getDecorView(),
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            shown.resume();
            shown.get().getWindow().getDecorView().setVisibility(View.VISIBLE);
        }
        ((ShadowActivityGroup) Shadow.extract(main)).setCurrentActivity(shown.get());
        shownTag = tag;
        return true;
    }

    // The JobScheduler's part that Robolectric's shadow leaves out: it keeps an enqueued job but drops
    // its work, so no JobIntentService runs. Here the application's scheduler also keeps the work, and
    // settle runs it as the system does: the service is created, its onHandleWork runs on a thread of
    // its own, and the service is destroyed when that returns.
    private static final class Jobs extends JobSchedulerImpl {
        final List<Map.Entry<ComponentName, Intent>> work = new ArrayList<>();

        Jobs(Context context) {
            super(context, null);
        }

        @Override
        public synchronized int enqueue(JobInfo job, JobWorkItem item) {
            work.add(new AbstractMap.SimpleEntry<>(job.getService(), item.getIntent()));
            return super.enqueue(job, item);
        }
    }

    private static void hostJobs() {
        Application app = RuntimeEnvironment.getApplication();
        if (app.getSystemService(Context.JOB_SCHEDULER_SERVICE) instanceof Jobs) {
            return;
        }
        ((ShadowContextImpl) Shadow.extract(app.getBaseContext())).setSystemService(Context.JOB_SCHEDULER_SERVICE, new Jobs(app));
        // each service's enqueuer keeps the scheduler it found first (an earlier application's)
        synchronized (ReflectionHelpers.getStaticField(JobIntentService.class, "sLock")) {
            ReflectionHelpers.<Map<?, ?>>getStaticField(JobIntentService.class, "sClassWorkEnqueuer").clear();
        }
    }

    @SuppressWarnings("unchecked")
    private static void runJobs() {
        Jobs jobs = (Jobs) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        List<Map.Entry<ComponentName, Intent>> work;
        synchronized (jobs) {
            work = new ArrayList<>(jobs.work);
            jobs.work.clear();
        }
        for (Map.Entry<ComponentName, Intent> job : work) {
            Intent intent = job.getValue();
            try {
                ServiceController<? extends JobIntentService> service = Robolectric.buildService(
                        (Class<? extends JobIntentService>) Class.forName(job.getKey().getClassName()), intent).create();
                Method handle = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
                handle.setAccessible(true);
                Handler main = new Handler(Looper.getMainLooper());
                new Thread(() -> {
                    try {
                        handle.invoke(service.get(), intent);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e.getCause());
                    } finally {
                        main.post(service::destroy);
                    }
                }, job.getKey().getShortClassName()).start();
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The activity of MainActivity's shown tab (null when none is shown). */
    public static Activity tabActivity() {
        settle();
        ActivityController<? extends Activity> shown = shownTag == null ? null : tabs.get(shownTag);
        return shown == null ? null : shown.get();
    }

    /** Taps the bottom row's tab at index (the server's tab row, else the fixed tabs' TabWidget), as a user does. */
    public static Activity tapTab(int index) {
        settle();
        ViewGroup row = ((Activity) MainActivity.tabHost.getContext()).findViewById(R.id.ll_bottom);
        View tab = row.getChildCount() > 0 ? row.getChildAt(index) : MainActivity.tabWidget.getChildTabViewAt(index);
        tab.performClick();
        return tabActivity();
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
    public File screenshot(String name) throws Exception {
        View root = current.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 720;
        int h = root.getHeight() > 0 ? root.getHeight() : 1280;
        // lays out what changed since the last frame (a tab's content added, replies shown)
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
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
