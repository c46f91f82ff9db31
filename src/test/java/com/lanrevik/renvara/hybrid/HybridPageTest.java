/*
 * Robolectric tests that open hybrid pages and drive both their bridge and their native events.
 * startApp resets the stub backend, frees the EW locks, sets a signed-in user and starts the
 * libraries. It then waits until EWSDK's resource update has finished and the offline package's
 * index.html exists. open follows a link from a bare activity, builds the EWActivity it started
 * and waits for its WebView. call sends a bridge request through the chrome client's onJsPrompt,
 * the way the page's script does. lastJs reads the last JavaScript run in the WebView, which is
 * where callbacks and events show up. close restores the location, destroys the page, frees the
 * locks and handles late answers.
 */
package com.lanrevik.renvara.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import cn.DorteMex.bridge.container.CommonWebChromeClient;
import com.tencent.smtt.sdk.WebView;
import cn.DorteMex.ew.arch.EWSDK;
import cn.DorteMex.ew.manage.ResLockManager;

import com.brivomex.UserInfos;
import com.dortemex.android.lib.util.FileUtils;
import com.google.gson.JsonObject;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_address.model.AddressInfo;
import com.lanrevik.renvara.activity_shopping_cart.view.AddProductNumDialog;
import com.lanrevik.renvara.activity_search.FastEntryActivity;
import com.lanrevik.renvara.hybrid.api.CommonH5JsApi;
import com.lanrevik.renvara.model.AddToShoppingCartDialogModel;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.eventbus.AddressChangedEvent;
import com.lanrevik.renvara.start.StartChain;
import com.lanrevik.renvara.model.LocationBean;
import com.lanrevik.renvara.start.Tap;
import com.lanrevik.renvara.utils.Constants;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import server.Backend;
import server.StubServer;

/**
 * Hybrid pages opened from the app: EWUtils links → EWActivity/EWFragment on the offline package the app's start
 * downloaded, the page's bridge calls into the app's CommonWebModule (and a plain page's into CommonH5JsApi), and native events to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class HybridPageTest {
    private Application app;
    /**
     * JUnit makes a new instance for each test, so this holds the location from before the test;
     * close puts it back after tests that replace Constants.locationBean.
     */
    private final LocationBean location = Constants.locationBean;
    /**
     * Set by open and destroyed in close; it is null when a test opened no page or destroyed its
     * own.
     */
    private ActivityController<EWActivity> page;

    @Before
    public void startApp() throws Exception {
        StubServer.start().reset();
        // Run before starting the libraries, so locks left by earlier tests' pages don't hold up
        // this test's package update.
        releaseEwLocks();
        app = RuntimeEnvironment.getApplication();
        UserInfos user = new UserInfos();
        // UID 10001 is the value later checks expect, for example the cart row's UID and the user
        // kept after the mine tab loads.
        user.setUID("10001");
        user.setUserName("wangshifu");
        LesvinAppApplication.setUsers(user);
        // a returning user's start: the libraries, EWSDK among them, come up with the Application
        LesvinAppApplication.getApplication().initThirdPartLibs();
        File index = new File(app.getFilesDir(), "www/qpl/index.html");
        // waitFor does not fail on timeout, so a package that never arrives shows up as a failure
        // in the test's own asserts.
        waitFor(() -> EWSDK.getInstance().isResUpdateFinished() && index.isFile());
    }

    @After
    public void close() throws Exception {
        Constants.locationBean = location;
        if (page != null) {
            page.pause().stop().destroy();
        }
        releaseEwLocks();
        LesvinAppApplication.setUsers(null);
        // the answers still on their way are handled now, not in the next test's start (a tab's late layout there ran
        // before that test's app was up)
        for (int i = 0; i < 20; i++) StartChain.settle();
    }

    /**
     * No page script runs here, so a page never finishes loading and never gives back the locks that hold the
     * public package's update (the static ResLockManager): pages of earlier tests are gone, their locks go too.
     */
    static void releaseEwLocks() throws Exception {
        // Each of the three fields must be a Map or a Set; any other type would fail the cast in
        // the else branch.
        for (String name : new String[]{"mResLockMap", "mWebViewLockSet", "mRenameJob"}) {
            Field field = ResLockManager.class.getDeclaredField(name);
            field.setAccessible(true);
            Object value = field.get(ResLockManager.getInstance());
            if (value instanceof Map) {
                ((Map<?, ?>) value).clear();
            } else {
                ((Set<?>) value).clear();
            }
        }
        // Also clears the rename flag of the public package, so a rename started by an earlier
        // test does not hold up the update.
        ResLockManager.getInstance().setPubOnRename(false);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 20 s, in rounds of 20 ms, so about 1000 rounds at most.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Runs the main looper's queued tasks, then sleeps so background threads such as
            // network calls can move on.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle, so work posted after the final check is handled before the caller
        // asserts; this runs even if the deadline passed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Follows a link from a screen of the app and opens the hybrid page it starts. */
    private EWActivity open(java.util.function.Consumer<Activity> link) throws Exception {
        // A bare activity is enough as the starting screen; the link only needs a Context to start
        // from.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        link.accept(from);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(EWActivity.class.getName(), intent.getComponent().getClassName());
        page = Robolectric.buildActivity(EWActivity.class, intent).setup();
        // The fragment and its WebView can appear after setup() returns, so open waits for both.
        waitFor(() -> page.get().fragment != null && page.get().fragment.getWebView() != null);
        return page.get();
    }

    private WebView webView() {
        return page.get().fragment.getWebView();
    }

    private String lastJs() {
        // Idling first runs any JavaScript calls that are still posted, so the value read is the
        // latest.
        shadowOf(Looper.getMainLooper()).idle();
        // getView() gives the platform WebView inside the wrapper, whose shadow records what was
        // evaluated.
        return shadowOf((android.webkit.WebView) webView().getView()).getLastEvaluatedJavascript();
    }

    /** The page's bridge call, made as the page's script makes it: prompt("THBridge:" + request). */
    private String call(String request) {
        // Only collects an answer given directly through confirm(String); most answers come back
        // as evaluated JavaScript, which tests read through lastJs.
        StringBuilder answer = new StringBuilder();
        ((CommonWebChromeClient) webView().getWebChromeClient()).onJsPrompt(webView(), webView().getUrl(),
                "THBridge:" + request, "", new JsPromptResult() {
                    @Override
                    public void confirm(String s) {
                        answer.append(s);
                    }

                    @Override
                    public void cancel() {
                    }

                    @Override
                    public void confirm() {
                    }
                });
        return answer.toString();
    }

    @Test
    public void productDetailOpensTheCachedPackageAndThePageSetsTheTitleBar() throws Exception {
        EWActivity activity = open(a -> EWUtils.toProductDetail(a, "P1001"));
        assertEquals("qpl", activity.getIntent().getStringExtra("bizName"));
        assertEquals("GoodsDetail", activity.getEWRouter());
        assertEquals("{\"uid\":\"P1001\"}", activity.getIntent().getStringExtra("ewRouterQuery"));
        // The page loads from the file the start downloaded into the files folder, not from the
        // network.
        assertEquals("file://" + app.getFilesDir().getAbsolutePath() + "/www/qpl/index.html",
                shadowOf((android.webkit.WebView) webView().getView()).getLastLoadedUrl());

        // Stands in for the page reporting its title; the native title bar is expected to copy it.
        webView().getWebChromeClient().onReceivedTitle(webView(), "商品详情");
        TextView title = activity.findViewById(R.id.tv_title);
        assertEquals("商品详情", title.getText().toString());

        call("{\"method\":\"native.navigationBarHidden\",\"params\":{\"hidden\":true},\"callbackId\":\"c1\"}");
        assertEquals(View.GONE, activity.findViewById(R.id.rl_title_bar).getVisibility());
        // Bridge answers come back as callback("<callbackId>", ...), so the id ties each answer to
        // its request.
        assertTrue(lastJs(), lastJs().contains("callback(\"c1\","));
    }

    @Test
    public void withoutTheCachedPackageThePageDownloadsItFirst() throws Exception {
        File dir = new File(app.getFilesDir(), "www/qpl");
        // Reverse order deletes the deepest paths first, so each folder is empty by the time it is
        // deleted.
        try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(dir.toPath())) {
            files.sorted(java.util.Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
        }
        assertTrue(!dir.exists());
        open(a -> EWUtils.handleEW(a, "valralio:///enhancedWebView?url=qpl"));
        // Opening the page without the package downloads it again before loading.
        assertTrue(new File(dir, "index.html").isFile());
        assertEquals("file://" + dir.getAbsolutePath() + "/index.html",
                shadowOf((android.webkit.WebView) webView().getView()).getLastLoadedUrl());
    }

    @Test
    public void traderDetailAndLinkOpenTheSameContainer() throws Exception {
        EWActivity activity = open(a -> EWUtils.handleEW(a, "valralio:///enhancedWebView?url=qpl&pageType=main&ewRouter=TraderDetail"));
        assertEquals("main", activity.getIntent().getStringExtra("pageType"));
        assertEquals("TraderDetail", activity.getEWRouter());
        // The page is destroyed here, and page is set to null below so close does not destroy it a
        // second time.
        page.pause().stop().destroy();

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        EWUtils.toTraderDetail(from, "T77");
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The second link's intent is only checked, never built, so it needs no cleanup.
        assertEquals("{\"traderId\":\"T77\"}", intent.getStringExtra("ewRouterQuery"));
        page = null;
    }

    @Test
    public void bridgeCallsReachTheAppsModuleAndBadCallsGetTheErrorAnswer() throws Exception {
        open(a -> EWUtils.toProductDetail(a, "P1001"));
        call("{\"method\":\"native.getIntentData\",\"params\":{},\"callbackId\":\"c2\"}");
        // The answer's JSON is embedded as a JavaScript string, which is why its quotes show up
        // escaped.
        assertTrue(lastJs(), lastJs().contains("callback(\"c2\",") && lastJs().contains("\\\"url\\\":\\\"qpl\\\""));

        call("{\"method\":\"native.showCloseBtn\",\"params\":{\"status\":\"show\"},\"callbackId\":\"c3\"}");
        // The wrong parameter name, status instead of action, gets error code 80001 with its
        // message, and the button is not changed.
        assertTrue(lastJs(), lastJs().contains("callback(\"c3\",") && lastJs().contains("\\\"code\\\":80001") && lastJs().contains("参数错误"));
        call("{\"method\":\"native.showCloseBtn\",\"params\":{\"action\":\"show\"},\"callbackId\":\"c4\"}");
        // With the right parameter name, the close button is shown.
        assertEquals(View.VISIBLE, page.get().findViewById(R.id.tv_close).getVisibility());

        // a method neither "native" module has goes to the library module's nativeUndefined
        call("{\"method\":\"native.flyAway\",\"params\":{},\"callbackId\":\"c5\"}");
        assertTrue(lastJs(), lastJs().contains("callback(\"c5\",") && lastJs().contains("原生没有定义该方法"));
        // closeWebView is in both: the app's module, registered first, answers and closes the page
        call("{\"method\":\"native.closeWebView\",\"params\":{},\"callbackId\":\"c6\"}");
        assertTrue(page.get().isFinishing());
    }

    @Test
    public void plainWebPagesReachTheAppThroughCommonH5JsApi() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // An https link opens FastEntryActivity, not the hybrid container.
        EWUtils.handleEW(from, "https://m.shop-main.example/h5/help.html");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(FastEntryActivity.class.getName(), intent.getComponent().getClassName());
        FastEntryActivity web = Robolectric.buildActivity(FastEntryActivity.class, intent).setup().get();
        ShadowWebView shadow = shadowOf((android.webkit.WebView) web.getWebView().getView());
        assertEquals("https://m.shop-main.example/h5/help.html", shadow.getLastLoadedUrl());
        // The page reaches the app through the JavaScript interface registered under the name
        // android.
        CommonH5JsApi android = (CommonH5JsApi) shadow.getJavascriptInterface("android");

        // These methods answer by loading a javascript: URL, so the answer is read from
        // getLastLoadedUrl rather than from the evaluated JavaScript.
        android.htmlgetinfo("{\"callback\":\"onInfo\",\"params\":{\"type\":\"user\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().startsWith("javascript:onInfo({")
                && shadow.getLastLoadedUrl().contains("\"user_name\":\"wangshifu\""));

        // An empty title is refused with code 80001.
        android.htmltitle("{\"callback\":\"onTitle\",\"params\":{\"title\":\"\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().startsWith("javascript:onTitle(")
                && shadow.getLastLoadedUrl().contains("\"code\":80001"));
        android.htmltitle("{\"callback\":\"onTitle\",\"params\":{\"title\":\"帮助中心\"}}");
        assertEquals("帮助中心", web.getTitleText());

        // a link on the page's host loads in it; one to another site opens in the browser, away from the bridge
        android.webkit.WebView view = (android.webkit.WebView) web.getWebView().getView();
        // A link on the same host loads in the WebView, so the last loaded URL changes.
        shadow.getWebViewClient().shouldOverrideUrlLoading(view, "https://m.shop-main.example/h5/faq.html");
        assertEquals("https://m.shop-main.example/h5/faq.html", shadow.getLastLoadedUrl());
        // A link to another host is not loaded here; the last URL stays the same and a view intent
        // carries the address instead.
        shadow.getWebViewClient().shouldOverrideUrlLoading(view, "https://elsewhere.example/page.html");
        assertEquals("https://m.shop-main.example/h5/faq.html", shadow.getLastLoadedUrl());
        assertEquals("https://elsewhere.example/page.html", shadowOf(app).getNextStartedActivity().getDataString());
    }

    /** On a fresh install (no picture folder yet) a page saves a picture: it is stored and the page gets its file. */
    @Test
    public void aPageSavesAPictureOnAFreshInstall() throws Exception {
        File folder = new File(app.getExternalCacheDir(), "tuhu_shop");
        try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(app.getExternalCacheDir().toPath())) {
            // Only paths under the picture folder are deleted, deepest first, so the rest of the
            // cache folder is kept.
            files.sorted(java.util.Comparator.reverseOrder()).map(java.nio.file.Path::toFile).filter(f -> f.getPath().startsWith(folder.getPath())).forEach(File::delete);
        }
        // Granted beforehand, so no permission prompt stops the save.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open(a -> EWUtils.toProductDetail(a, "P1001"));
        call("{\"method\":\"native.downloadImage\",\"params\":{\"url\":\"https://img.shop-main.example/goods/P1001.png\"},\"callbackId\":\"c7\"}");
        waitFor(() -> lastJs() != null && lastJs().contains("callback(\"c7\","));
        // Pictures go into a subfolder named after the package qpl; exactly one file is expected
        // there.
        String[] saved = new File(folder, "qpl").list();
        assertEquals(1, saved.length);
        // The page's answer must name the file that was actually saved.
        assertTrue(lastJs(), lastJs().contains("file:") && lastJs().contains(saved[0]));
    }

    /** The mine tab reads the shop detail into the user: the shop's id stays, and a plain page's api call is answered. */
    @Test
    public void aPageCallsTheBackEndAfterTheMineTabLoaded() throws Exception {
        // Signs in, launches the app and opens the mine tab, the start the method's test name
        // describes.
        StartChain.signIn(app);
        UserInfos signedIn = LesvinAppApplication.getUsers();
        new StartChain().run(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()));
        StartChain.tapTab(3);
        // Waits until the mine tab has replaced the user object with one read from the shop
        // detail.
        waitFor(() -> LesvinAppApplication.getUsers() != signedIn);
        assertEquals("10001", LesvinAppApplication.getUsers().getUID());

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        EWUtils.handleEW(from, "https://m.shop-main.example/h5/help.html");
        FastEntryActivity web = Robolectric.buildActivity(FastEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The page then makes a POST to the user-manager URL through htmlapi, and the backend's
        // answer must reach the page's onApi callback.
        ShadowWebView shadow = shadowOf((android.webkit.WebView) web.getWebView().getView());
        ((CommonH5JsApi) shadow.getJavascriptInterface("android")).htmlapi("{\"callback\":\"onApi\",\"params\":{\"url\":\""
                + com.lanrevik.renvara.URL.HTTP_URL_GetUserManager + "\",\"method\":\"POST\",\"serializerType\":1,\"data\":{}}}");
        waitFor(() -> shadow.getLastLoadedUrl().startsWith("javascript:onApi("));
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().contains("刘经理"));
    }

    /**
     * A page's SaaS calls: the SaaS sign-in of the signed-in shop gives the page the store's token; a plate photographed
     * with it is kept, and as no plate is recognised in it the page gets the error answer.
     */
    @Test
    public void aPageSignsInToTheShopsSaasStoreAndScansAPlate() throws Exception {
        // The login type saved here is read when the SaaS sign-in runs.
        MassageUtils.saveToSP(app, "LOGIN_TYPE", "phone", "13800000001");
        // The running server's backend is fetched without a reset, so the data startApp set up is
        // kept.
        Backend backend = StubServer.start().backend;
        EWActivity activity = open(a -> EWUtils.toProductDetail(a, "P1001"));
        call("{\"method\":\"native.getSaasInfo\",\"params\":{},\"callbackId\":\"c7\"}");
        waitFor(() -> String.valueOf(lastJs()).contains("callback(\"c7\","));
        // The token the backend issued for this sign-in; the page must receive this exact value.
        String token = backend.table("saasTokens").get(0).get("token").getAsString();
        assertTrue(lastJs(), lastJs().contains(token));

        // FileProvider keeps each authority's roots, which name the previous test's data folder
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        // Locks the map while clearing it, in case another thread is reading FileProvider's cache.
        synchronized (roots.get(null)) {
            ((Map<?, ?>) roots.get(null)).clear();
        }
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        // Registers a camera activity, so the capture intent resolves and the scan can start it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        call("{\"method\":\"native.scanPlateNum\",\"params\":{\"token\":\"" + token + "\"},\"callbackId\":\"c8\"}");
        Intent shot = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri output = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a 64×48 JPEG where the capture intent asked for its output, as a camera app
        // would.
        try (FileOutputStream out = new FileOutputStream(new File(FileUtils.getFolderBaseUrl(app), output.getLastPathSegment()))) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Returns RESULT_OK to the activity, as the camera does once the photo is taken.
        shadowOf(activity).receiveResult(shot, Activity.RESULT_OK, null);
        waitFor(() -> String.valueOf(lastJs()).contains("callback(\"c8\","));
        // Code 80006 is the answer expected when no plate is found in the photo.
        assertTrue(lastJs(), lastJs().contains("\\\"code\\\":80006"));
        // The photo is still uploaded, under a key that starts with licenseplate/.
        assertTrue(backend.table("uploads").get(0).get("key").getAsString().startsWith("licenseplate/"));
        // An empty unknown list means the stub backend matched every request the page made.
        assertEquals("[]", backend.unknown.toString());
    }

    /** A plain web page's credit repayment: the pay host's token for the shop's repayment plan opens the cashier on it, as an order's pay does. */
    @Test
    public void aPageRepaysTheShopsCreditThroughTheCashier() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        EWUtils.handleEW(from, "https://m.shop-main.example/h5/help.html");
        FastEntryActivity web = Robolectric.buildActivity(FastEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        CommonH5JsApi android = (CommonH5JsApi) shadowOf((android.webkit.WebView) web.getWebView().getView()).getJavascriptInterface("android");
        android.h5CallAppCreditRepayment("{\"callback\":\"onRepay\",\"params\":{\"repaymentPlanId\":\"RP2026120001\",\"repayAmount\":\"1200.00\"}}");
        Intent[] cashier = new Intent[1];
        // Other activity starts are skipped; only an intent with the cashier's action ends the
        // wait.
        waitFor(() -> {
            Intent next = shadowOf(web).getNextStartedActivity();
            if (next != null && "tuhu.paysdk.h5act".equals(next.getAction())) cashier[0] = next;
            return cashier[0] != null;
        });
        Backend backend = StubServer.start().backend;
        JsonObject token = backend.table("cashierTokens").get(0);
        // The cashier token must cover exactly one order: the repayment plan's id.
        assertEquals("[\"RP2026120001\"]", token.get("orders").toString());
        assertTrue(cashier[0].getStringExtra("baseurl"), cashier[0].getStringExtra("baseurl")
                .startsWith("https://cashier.example/react/cashier/index?token=" + token.get("token").getAsString()));
        assertEquals("[]", backend.unknown.toString());
    }

    @Test
    public void lifecycleAndAddressChangesReachThePage() throws Exception {
        open(a -> EWUtils.toProductDetail(a, "P1001"));
        AddressInfo address = new AddressInfo();
        address.setUid("A9");
        address.setCity("北京");
        // Posting on the default EventBus reaches the page because the page is subscribed there
        // while it is open.
        EventBus.getDefault().post(new AddressChangedEvent(address));
        assertTrue(lastJs(), lastJs().contains("receiveMessage(\"eventDeliveryAddressChange\",")
                && lastJs().contains("\\\"addressId\\\":\\\"A9\\\""));

        // Pausing the page sends thapphide to it, and resuming it sends thappshow.
        page.pause();
        assertTrue(lastJs(), lastJs().contains("receiveMessage(\"thapphide\""));
        page.resume();
        assertTrue(lastJs(), lastJs().contains("receiveMessage(\"thappshow\""));
    }

    /** The product page adds to the cart (bridge showAddingToCartDialog): the dialog shows the product's way, fee and stock, and its 确定 puts the count into the cart and answers the page. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void productPageAddsToTheCartThroughTheDialog() throws Exception {
        LocationBean address = new LocationBean();
        address.setUID("1");
        address.setLocationStreet("中山东一路1号");
        // A location with a street is set first; close restores the previous one after the test.
        Constants.locationBean = address;
        EWActivity activity = open(a -> EWUtils.toProductDetail(a, "P1002"));
        call("{\"method\":\"native.showAddingToCartDialog\",\"params\":{\"userProductId\":\"1002\",\"action\":1,\"count\":2},\"callbackId\":\"c7\"}");
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("AddToShoppingCartDialog") != null);
        androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("AddToShoppingCartDialog");
        // The stock line filling in shows that the product's data has loaded into the dialog.
        waitFor(() -> dialog.getView() != null && ((TextView) dialog.getView().findViewById(R.id.tv_inventory)).getText().toString().equals("库存: 有货"));
        assertEquals("自营 美孚1号 0W-40 4L", ((TextView) dialog.getView().findViewById(R.id.tv_product_name)).getText().toString());
        assertEquals("2", ((TextView) dialog.getView().findViewById(R.id.tv_count)).getText().toString());

        // Taps the dialog's confirm button, found by its text.
        Tap.tap(dialog.getView(), "确定");
        waitFor(() -> lastJs().contains("callback(\"c7\","));
        // The cart row is stored under the signed-in user's UID with the count from the bridge
        // call.
        com.google.gson.JsonObject row = StubServer.start().backend.find("carts", "userProductId", "1002");
        assertEquals("10001", row.get("UID").getAsString());
        assertEquals(2, row.get("productCount").getAsInt());
        // The page's answer repeats the product id and the count.
        assertTrue(lastJs(), lastJs().contains("1002") && lastJs().contains("\\\"count\\\":2"));
    }

    /** A product sold in packs: a count of whole packs typed in the dialog's count box stays as typed. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aCountOfWholePacksTypedInTheAddToCartDialogStays() throws Exception {
        LocationBean address = new LocationBean();
        address.setUID("1");
        Constants.locationBean = address;
        EWActivity activity = open(a -> EWUtils.toProductDetail(a, "P1002"));
        call("{\"method\":\"native.showAddingToCartDialog\",\"params\":{\"userProductId\":\"1002\",\"action\":1,\"count\":2},\"callbackId\":\"c8\"}");
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("AddToShoppingCartDialog") != null);
        androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("AddToShoppingCartDialog");
        waitFor(() -> dialog.getView() != null && ((TextView) dialog.getView().findViewById(R.id.tv_inventory)).getText().toString().equals("库存: 有货"));
        // the product sells in packs of 2 (the stand-in's products come without packs)
        AddToShoppingCartDialogModel.ProductPackage pack = new AddToShoppingCartDialogModel.ProductPackage();
        // The pack is set through reflection on the dialog's selected product, since the product
        // data comes without packs.
        pack.setPackageNum(2);
        ((AddToShoppingCartDialogModel.ProductInfo) ReflectionHelpers.getField(dialog, "selectedProductInfo")).setProductPackage(pack);

        // Tapping the count opens AddProductNumDialog for typing a number.
        Tap.tap(dialog.getView().findViewById(R.id.tv_count));
        androidx.fragment.app.Fragment[] box = new androidx.fragment.app.Fragment[1];
        // Polls until the number dialog exists and its view is built.
        waitFor(() -> (box[0] = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AddProductNumDialog && f.getView() != null).findFirst().orElse(null)) != null);
        ((TextView) box[0].getView().findViewById(R.id.et_num)).setText("4");
        // 4 is two whole packs of 2, so the count should stay 4 after confirming.
        Tap.tap(box[0].getView().findViewById(R.id.tv_confirm));
        assertEquals("4", ((TextView) dialog.getView().findViewById(R.id.tv_count)).getText().toString());
    }
}
