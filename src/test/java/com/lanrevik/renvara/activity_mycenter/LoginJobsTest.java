/*
 * Robolectric tests that drive login by hand from the launcher intent against a reset test server,
 * going through the login screen, SMS-code or password login and the store chooser to the main
 * tabs or a store's screens. Taps go through Tap. Each activity the app asks to start is built by
 * follow(), which drains the app's started-activity queue, so a test only ever holds the last
 * screen reached. text, type, agreePrivacy, topLine, pause, await and follow are static and
 * package-visible. tearDown resets the user, the login flag, both tokens and the bitmap cache
 * list, all of them static, so one test's login does not leak into the next.
 */
package com.lanrevik.renvara.activity_mycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivomex.UserInfos;
import com.google.gson.JsonObject;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_search.CatalogSearchTest;
import com.lanrevik.renvara.activity_main.MainActivity;
import com.lanrevik.renvara.activity_search.FastEntryActivity;
import com.lanrevik.renvara.hybrid.EWUtils;
import com.lanrevik.renvara.hybrid.api.CommonH5JsApi;
import com.lanrevik.renvara.start.StartChain;
import com.lanrevik.renvara.start.Tap;
import com.lanrevik.renvara.utils.BitmapCacheHelp;
import com.lanrevik.renvara.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.Backend;
import server.StubServer;

/** The logins from the fresh start's login screen through the store chooser to the main tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginJobsTest {
    private Application app;
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // No sign-in here: each test logs in through the screens itself.
        backend = StubServer.start().reset();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        LesvinAppApplication.setUsers(null);
        LesvinAppApplication.login = false;
        Constants.MALL_Token = "";
        Constants.TOKEN_V2 = "";
        // The list belongs to a singleton, so without clearing it, bitmaps from this test would
        // still be there in the next one.
        BitmapCacheHelp.getInstance().getList().clear();
    }

    /**
     * SMS code login of the shop owner; an unknown number gets no code; the chosen store becomes the app's user,
     * and a web page's api call (htmlapi) is answered for it.
     */
    @Test
    public void smsCodeLoginChoosesStoreAndOpensMainTabs() {
        Activity codeLogin = codeLoginScreen();
        type(codeLogin, R.id.ed_name, "13900000009");
        Tap.tap(codeLogin.findViewById(R.id.btn_yanzm));
        // An unregistered number first: asking for a code shows the not-registered error in the
        // top strip.
        await(() -> "该手机号未注册".equals(topLine(codeLogin)));
        // Without this pause, the next tap on the code button would come too soon after the last
        // one and would not count.
        pause();

        // The registered number logs in as the shop owner whose two stores
        // assertStoreChosenAndMainOpened checks.
        Activity main = assertStoreChosenAndMainOpened(loginWithCode(codeLogin, "13800000001"));

        // handleEW with a web address makes the main screen ask for the web activity, which follow
        // then builds.
        EWUtils.handleEW(main, "https://m.shop-main.example/h5/help.html");
        Activity web = follow(main);
        assertTrue(String.valueOf(web), web instanceof FastEntryActivity);
        // The WebView is reached through its shadow, so the JavaScript interface registered as
        // "android" can be called directly, the way a page script would call it.
        ShadowWebView page = shadowOf((android.webkit.WebView) ((FastEntryActivity) web).getWebView().getView());
        ((CommonH5JsApi) page.getJavascriptInterface("android")).htmlapi("{\"callback\":\"onApi\",\"params\":{\"url\":\""
                + URL.HTTP_URL_GetUserManager + "\",\"method\":\"POST\",\"serializerType\":1,\"data\":{}}}");
        // htmlapi answers by loading a javascript: URL that calls the callback named in the
        // request, here onApi; once that URL shows up, the GetUserManager request has returned.
        await(() -> page.getLastLoadedUrl().startsWith("javascript:onApi("));
        // The answer's data travels inside that URL, so finding the manager's name in it shows the
        // call ran with the signed-in store's session.
        assertTrue(page.getLastLoadedUrl(), page.getLastLoadedUrl().contains("刘经理"));
    }

    /** Password login with the image captcha; a wrong captcha is refused and a new one is fetched. */
    @Test
    public void passwordLoginWithCaptchaOpensMainTabs() {
        Activity login = freshStartLogin();
        Activity pwdLogin = tap(login, R.id.btn_login_phone);
        assertTrue(pwdLogin instanceof TuHuPhoneLoginActivity);
        ImageView captcha = pwdLogin.findViewById(R.id.iv_yanzm);
        // The captcha image loads after the screen opens; a BitmapDrawable means it has arrived.
        await(() -> captcha.getDrawable() instanceof BitmapDrawable);
        agreePrivacy(pwdLogin);
        type(pwdLogin, R.id.et_name, "13800000001");
        type(pwdLogin, R.id.et_password, "pass501");

        // A one-letter captcha does not match, so the login is refused with the captcha error in
        // the top strip.
        type(pwdLogin, R.id.et_yanzm, "x");
        Tap.tap(pwdLogin.findViewById(R.id.btn_login));
        await(() -> "图形验证码错误".equals(topLine(pwdLogin)));

        pause();
        // Tapping the image asks for a new captcha; the test waits until the captchas table holds
        // exactly one row and types that row's code.
        Tap.tap(captcha);
        await(() -> backend.table("captchas").size() == 1);
        type(pwdLogin, R.id.et_yanzm, backend.table("captchas").get(0).get("code").getAsString());
        Activity chooser = tap(pwdLogin, R.id.btn_login);

        assertStoreChosenAndMainOpened(chooser);
    }

    /** My store's info and a new storefront photo; switching to my shop under review shows its review status, then its certification info. */
    @Test
    public void storeInfoSwitchesToShopUnderReview() throws Exception {
        // This test logs in by code and enters the first store without the asserting helper, since
        // only the later screens are under test.
        Activity chooser = loginWithCode(codeLoginScreen(), "13800000001");
        ListView stores = chooser.findViewById(R.id.lv_store);
        await(() -> stores.getAdapter().getCount() == 2);
        Tap.tapItem(stores, 0);
        Activity main = follow(chooser);

        // The information screen is built directly from the main activity rather than reached by a
        // tap.
        Activity info = Robolectric.buildActivity(Stores_InformationActivity.class,
                new Intent(main, Stores_InformationActivity.class).putExtra("isActivity", "1")).setup().get();
        assertEquals("东城汽修店", text(info, R.id.et_shopname));
        assertEquals("上海市上海市黄浦区", text(info, R.id.ed_city));
        // The coordinates have six decimals each, with two spaces between the longitude and
        // latitude parts.
        assertEquals("经度:121.473700  纬度:31.230400", text(info, R.id.tv_lat_lon));
        // From here a code login's account is closed elsewhere
        Tap.tap(info.getWindow().getDecorView(), "注销账户");
        // startsWith is used because the toast goes on past this fixed start.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("该账户无法注销"));
        // a new storefront photo from the camera goes to storage and becomes the shop's
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Tap.tap(info.findViewById(R.id.iv_head));
        // settle lets the picker dialog appear before the latest dialog is read.
        StartChain.settle();
        Tap.tapItem(ShadowAlertDialog.getLatestAlertDialog().getListView(), 0);
        // Row 0 of the dialog asks for the camera, and that intent is the next one in the app's
        // queue.
        Intent camera = shadowOf(app).getNextStartedActivity();
        // The picture is written to the screen's own path before the result comes back, the way a
        // camera fills the file it was handed.
        CertificationJobsTest.picture(new File(((Stores_InformationActivity) info).path));
        // The result carries null data, so the screen takes the photo from path, not from the
        // result intent.
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        await(() -> "编辑成功".equals(ShadowToast.getTextOfLatestToast()));
        // The expected photo address is built from the key in the uploads table; the server's shop
        // row and the in-memory user must both hold it.
        String photo = "https://upload.shop-main.example/" + backend.table("uploads").get(0).get("key").getAsString();
        assertEquals(photo, backend.find("shops", "UID", "10001").get("headImages").getAsString());
        assertEquals(photo, LesvinAppApplication.getUsers().getImages());
        Activity switcher = tap(info, R.id.choose_store_btn);
        ListView again = switcher.findViewById(R.id.lv_store);
        // The adapter stays null until the chooser's store list arrives, so it is checked before
        // its count.
        await(() -> again.getAdapter() != null && again.getAdapter().getCount() == 2);
        // Row 1 is the store under review.
        Tap.tapItem(again, 1);

        Activity review = follow(switcher);
        assertTrue(String.valueOf(review), review instanceof ShopCertificateActivity);
        await(() -> "认证审核中".equals(text(review, R.id.tv_status)));
        assertEquals("10003", LesvinAppApplication.getUsers().getUID());
        // sessions maps the v2 token to a session value: 504 after switching to store 10003, where
        // it was 501 for store 10001.
        assertEquals("504", backend.sessions.get(Constants.TOKEN_V2));
        Activity certified = tap(review, R.id.btn_changeInfo);
        assertTrue(String.valueOf(certified), certified instanceof UserInfoActivity);
        await(() -> "南站快修店".equals(text(certified, R.id.tv_shopname)));
        assertEquals("上海市徐汇区沪闵路9号", text(certified, R.id.tv_address));
        Tap.tap(certified.getWindow().getDecorView(), "重新认证");
        CatalogSearchTest.next(Stores_CertificationActivity.class);
    }

    /** At the end of a login: the person's two stores, the one under review marked; the first one entered. */
    private Activity assertStoreChosenAndMainOpened(Activity chooser) {
        assertTrue(String.valueOf(chooser), chooser instanceof StoreManagementActivity);
        ListView stores = chooser.findViewById(R.id.lv_store);
        await(() -> stores.getAdapter().getCount() == 2);
        assertEquals("东城汽修店", rowName(stores, 0));
        // The second row's name comes after two leading spaces; this is the row the under-review
        // store is shown in.
        assertEquals("  南站快修店", rowName(stores, 1));

        Tap.tapItem(stores, 0);
        Activity main = follow(chooser);

        assertTrue(String.valueOf(main), main instanceof MainActivity);
        UserInfos user = LesvinAppApplication.getUsers();
        assertEquals("10001", user.getUID());
        assertEquals("东城汽修店", user.getShopName());
        assertEquals("wangshifu", user.getUserName());
        // The v2 token's session value is 501 while store 10001 is chosen.
        assertEquals("501", backend.sessions.get(Constants.TOKEN_V2));
        return main;
    }

    // ---------------------------------------------------------------- a user's hands

    /** The fresh start's login screen, then its SMS-code login with the privacy terms agreed. */
    private Activity codeLoginScreen() {
        // The SMS-code login is reached from the fresh start's login screen by its auth-code
        // button.
        Activity codeLogin = tap(freshStartLogin(), R.id.btn_login_authcode);
        assertTrue(String.valueOf(codeLogin), codeLogin instanceof TuHuAuthCodeLoginActivity);
        agreePrivacy(codeLogin);
        return codeLogin;
    }

    /** Asks for a code for phone, types the code the phone got and logs in: the store chooser. */
    private Activity loginWithCode(Activity codeLogin, String phone) {
        type(codeLogin, R.id.ed_name, phone);
        Tap.tap(codeLogin.findViewById(R.id.btn_yanzm));
        await(() -> backend.find("smsCodes", "phone", phone) != null);
        type(codeLogin, R.id.ed_yanzm, backend.find("smsCodes", "phone", phone).get("code").getAsString());
        return tap(codeLogin, R.id.btn_login);
    }

    static String text(Activity on, int id) {
        return ((TextView) on.findViewById(id)).getText().toString();
    }

    private Activity freshStartLogin() {
        // A launcher intent for this package, run through StartChain, gives the screen a cold
        // start shows; with nobody signed in, that screen must be LoginActivity.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        Activity login = new StartChain().run(launch).current;
        assertTrue(String.valueOf(login), login instanceof LoginActivity);
        return login;
    }

    /** Taps the view and follows the activities it starts; the one reached. */
    private Activity tap(Activity on, int id) {
        Tap.tap(on.findViewById(id));
        return follow(on);
    }

    /** Waits for the app to ask for an activity (often after a request's answer), then starts each one it asks for, as the
     *  system would, until it asks for none; the last one started. */
    @SuppressWarnings("unchecked")
    static Activity follow(Activity from) {
        // The test waits before the loop because the start may be asked for only after a request
        // answers, and the loop alone could finish on an empty queue.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity current = from;
        // quiet counts settle rounds with no new start and goes back to 0 after each start; with
        // nothing started the loop runs 10 rounds, and after a start in some round it runs 9 more
        // before returning.
        for (int quiet = 0; quiet < 10; quiet++) {
            StartChain.settle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // An intent without a component, such as an implicit one, is taken off the queue but
            // counts as a quiet round.
            if (next == null || next.getComponent() == null) continue;
            try {
                // The class is loaded by the component's name and built through setup() with the
                // intent, the way the system would start it.
                current = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
            } catch (ClassNotFoundException e) {
                // A component class that cannot be found fails the test as an assertion.
                throw new AssertionError(e);
            }
            quiet = 0;
        }
        return current;
    }

    static void type(Activity on, int id, String text) {
        EditText field = on.findViewById(id);
        field.setText(text);
    }

    static void agreePrivacy(Activity on) {
        // The check box is the first child of privacyView's first child; if that layout changes,
        // these casts break.
        CheckBox box = (CheckBox) ((ViewGroup) ((ViewGroup) on.findViewById(R.id.privacyView)).getChildAt(0)).getChildAt(0);
        box.setChecked(true);
    }

    /** The error strip the screen shows at its top, or null. */
    static String topLine(Activity on) {
        TextView line = on.getWindow().getDecorView().findViewById(R.id.request_timeout);
        // A strip that exists but is not shown counts as no error.
        return line == null || !line.isShown() ? null : line.getText().toString();
    }

    private static String rowName(ListView list, int position) {
        // With a null convertView, the adapter builds a fresh row, so the name read does not
        // depend on which rows the list has drawn.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
    }

    /** A user's pause between two taps: the code's double-tap guard (SingleOnClickListener) lets one through a second. */
    static void pause() {
        try {
            // Both clocks move by 1100 ms: the real sleep for code that reads the system clock,
            // and idleFor for the main looper's clock, so a one-second guard has passed either
            // way.
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            // The interrupt flag is restored, not swallowed.
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    static void await(BooleanSupplier condition) {
        // There are up to 200 settle rounds; the condition is checked once more afterwards, so
        // running out of rounds fails the test with the message.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            StartChain.settle();
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }
}
