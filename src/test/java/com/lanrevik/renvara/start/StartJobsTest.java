package com.lanrevik.renvara.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_address.ShippingAddressTest;
import com.lanrevik.renvara.activity_main.MainActivity;
import com.lanrevik.renvara.activity_main.PushTranslateActivity;
import com.lanrevik.renvara.activity_main.StartMainActivity;
import com.lanrevik.renvara.activity_mycenter.LoginActivity;
import com.lanrevik.renvara.activity_search.CaptureActivityNew;
import com.lanrevik.renvara.activity_setting.SettingActivity;
import com.lanrevik.renvara.db.BottomNavigationInfoDBUtils;
import com.lanrevik.renvara.db.room.AppDatabase;
import com.lanrevik.renvara.model.LaunchAdvertiseModel;
import com.lanrevik.renvara.roter_serviceimpl.BlankActivity;
import com.lanrevik.renvara.utils.AppStatusUtil;
import com.lanrevik.renvara.utils.LoginNavigation;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.UIUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.List;

import io.reactivex.schedulers.Schedulers;

/** Jobs of the start: splash to login, the launch ad, a push tap, the main tab shell and its start-up work. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /** A fresh run accepts the privacy policy, keeps the back end's tabs and ends on the root login. */
    @Test
    public void splashLeadsLoggedOutUserToLogin() {
        StartChain.startServer();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());

        StartChain chain = new StartChain().run(launch);

        assertTrue(chain.current.getClass().getName(), chain.current instanceof LoginActivity);
        assertTrue(LoginNavigation.isRootLogin(chain.current));
        // the start ran once: the guide has its three pages
        assertEquals(3, ((androidx.viewpager.widget.ViewPager) chain.started.get(0).findViewById(com.lanrevik.renvara.R.id.viewpager)).getAdapter().getCount());
        assertEquals(4, BottomNavigationInfoDBUtils.getInstance().findByType(BottomNavigationInfoDBUtils.NAV_TYPE_CLASSIC).size());
    }

    /**
     * The shell's start-up work keeps the running launch ad (its image as files/advertise.jpg, its row in the
     * Room table); the next start shows it, and a tap on it opens the ad's page: the scanner (route /qcode).
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void launchAdTapOpensItsPage() {
        // a new process: no tap yet for the route's tap guard (an earlier test in this JVM may have left one ahead of this clock)
        ReflectionHelpers.setStaticField(UIUtils.class, "lastClickTime", 0L);
        StartChain.startServer();
        Application app = RuntimeEnvironment.getApplication();
        StartChain.signIn(app);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());

        // the first start: the guide, then the shell, whose start-up work downloads the ad
        assertTrue(new StartChain().run(launch).current instanceof MainActivity);
        File image = new File(app.getFilesDir(), "advertise.jpg");
        for (int i = 0; i < 200 && (image.length() == 0 || cachedAds(app).isEmpty()); i++) StartChain.settle();
        assertEquals("valralio://www.valralio.cn/qcode", cachedAds(app).get(0).getContentKey());

        // the second start shows the ad with its countdown (3 s; StartChain.run, which waits it out, would
        // follow it to the shell), and the user taps the ad while it counts
        ActivityController<StartMainActivity> splash = Robolectric.buildActivity(StartMainActivity.class, launch).setup();
        View ad = splash.get().findViewById(R.id.iv_advertise);
        for (int i = 0; i < 200 && !ad.hasOnClickListeners() && !splash.get().isFinishing(); i++) StartChain.settle();
        assertEquals(View.VISIBLE, splash.get().findViewById(R.id.circledownTimeView).getVisibility());
        Tap.tap(ad);
        assertTrue(splash.get().isFinishing());
        splash.pause().stop().destroy();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("valralio://www.valralio.cn/qcode", main.getStringExtra("nextPage"));

        // the shell routes its nextPage half a second after it is up (the route asks no camera permission from the
        // shell, which has no parent): the blank page opens the scanner for its result
        Robolectric.buildActivity(MainActivity.class, main).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        StartChain.settle();
        Intent blank = ShippingAddressTest.started(BlankActivity.class);
        ShadowActivity.IntentForResult scanner = shadowOf(Robolectric.buildActivity(BlankActivity.class, blank).setup().get())
                .getNextStartedActivityForResult();
        assertEquals(CaptureActivityNew.class.getName(), scanner.intent.getComponent().getClassName());
        assertFalse(ShadowToast.showedToast("暂不支持该功能，请更新APP后尝试"));
    }

    /** A signed-in start whose shop's tab layout has no tabs on the back end still leaves the splash for the shell. */
    @Test
    public void layoutWithoutTabsStillReachesTheShell() throws Exception {
        server.StubServer.start().reset().table("navigation").removeIf(t -> "CLASSICAL".equals(t.get("layout").getAsString()));
        try {
            Application app = RuntimeEnvironment.getApplication();
            StartChain.signIn(app);
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());

            StartChain chain = new StartChain().run(launch);

            assertTrue(chain.current.getClass().getName(), chain.current instanceof MainActivity);
        } finally {
            server.StubServer.start().reset();
        }
    }

    /** The launch ads the app keeps in its Room table. */
    private static List<LaunchAdvertiseModel> cachedAds(Application app) {
        return AppDatabase.Companion.getInstance(app).launchAdvertiseDao().getLaunchAdvertise()
                .subscribeOn(Schedulers.io()).blockingFirst();
    }

    /** A push tap before the app has started goes through the splash and keeps its target page. */
    @Test
    public void pushTapOnColdAppGoesThroughSplash() {
        AppStatusUtil.getInstance().setAppStatus(-1);
        Activity push = Robolectric.buildActivity(PushTranslateActivity.class,
                new Intent().putExtra("nextPage", "valralio://www.valralio.cn/notiMessage")).setup().get();

        Intent next = shadowOf(push).getNextStartedActivity();
        assertEquals(StartMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("valralio://www.valralio.cn/notiMessage", next.getStringExtra("nextPage"));
        assertTrue(push.isFinishing());
    }

    /** A signed-in user gets the shell with the four fixed tabs and can switch between them. */
    @Test
    public void mainShellShowsFourTabsForSignedInUser() {
        StartChain.startServer();
        StartChain.signIn(RuntimeEnvironment.getApplication());
        AppStatusUtil.getInstance().setAppStatus(2);
        // no tabs kept from an earlier start: the shell falls back to its own four
        BottomNavigationInfoDBUtils.getInstance().deleteAll();

        Robolectric.buildActivity(MainActivity.class).setup();
        StartChain.settle();

        // home, category, cart, mine
        for (String tag : new String[]{"shouye", "search", "shoppingcar", "my"}) {
            assertNotNull(tag, shadowOf(MainActivity.tabHost).getSpecByTag(tag));
        }
        MainActivity.tabHost.setCurrentTab(2);
        assertEquals("shoppingcar", MainActivity.tabHost.getCurrentTabTag());

        // the shell's start-up work keeps the shop's service line, which the settings then show
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 100 && MassageUtils.getFromSP(app, "CUSTOMER_PHONE", "CUSTOMER_PHONE").isEmpty(); i++) StartChain.settle();
        assertEquals("400-000-0001", MassageUtils.getFromSP(app, "CUSTOMER_PHONE", "CUSTOMER_PHONE"));
        TextView phone = Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.tv_customer_phone);
        assertEquals("400-000-0001", phone.getText().toString());
    }
}
