package com.lanrevik.renvara.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_main.MainActivity;
import com.lanrevik.renvara.activity_main.PushTranslateActivity;
import com.lanrevik.renvara.activity_main.StartMainActivity;
import com.lanrevik.renvara.activity_mycenter.LoginActivity;
import com.lanrevik.renvara.activity_setting.SettingActivity;
import com.lanrevik.renvara.db.BottomNavigationInfoDBUtils;
import com.lanrevik.renvara.utils.AppStatusUtil;
import com.lanrevik.renvara.utils.LoginNavigation;
import com.lanrevik.renvara.utils.MassageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs A1-A3 of the start: splash to login, a push tap, the main tab shell and its start-up work. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /** A1: a fresh run accepts the privacy policy, keeps the back end's tabs and ends on the root login. */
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

    /** A2: a push tap before the app has started goes through the splash and keeps its target page. */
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

    /** A3: a signed-in user gets the shell with the four fixed tabs and can switch between them. */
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
