package com.lanrevik.renvara.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.DorteMex.bridge.container.CommonWebChromeClient;
import com.tencent.smtt.sdk.WebView;
import cn.DorteMex.ew.arch.EWSDK;
import cn.DorteMex.ew.manage.ResLockManager;

import com.brivomex.UserInfos;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_address.model.AddressInfo;
import com.lanrevik.renvara.activity_search.FastEntryActivity;
import com.lanrevik.renvara.hybrid.api.CommonH5JsApi;
import com.lanrevik.renvara.eventbus.AddressChangedEvent;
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

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * Hybrid pages opened from the app: EWUtils links → EWActivity/EWFragment on the offline package the app's start
 * downloaded, the page's bridge calls into the app's CommonWebModule, and native events to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class HybridPageTest {
    private Application app;
    private final LocationBean location = Constants.locationBean;
    private ActivityController<EWActivity> page;

    @Before
    public void startApp() throws Exception {
        StubServer.start().reset();
        releaseEwLocks();
        app = RuntimeEnvironment.getApplication();
        UserInfos user = new UserInfos();
        user.setUID("10001");
        user.setUserName("wangshifu");
        LesvinAppApplication.setUsers(user);
        // a returning user's start: the libraries, EWSDK among them, come up with the Application
        LesvinAppApplication.getApplication().initThirdPartLibs();
        File index = new File(app.getFilesDir(), "www/qpl/index.html");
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
    }

    /**
     * No page script runs here, so a page never finishes loading and never gives back the locks that hold the
     * public package's update (the static ResLockManager): pages of earlier tests are gone, their locks go too.
     */
    static void releaseEwLocks() throws Exception {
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
        ResLockManager.getInstance().setPubOnRename(false);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Follows a link from a screen of the app and opens the hybrid page it starts. */
    private EWActivity open(java.util.function.Consumer<Activity> link) throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        link.accept(from);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(EWActivity.class.getName(), intent.getComponent().getClassName());
        page = Robolectric.buildActivity(EWActivity.class, intent).setup();
        waitFor(() -> page.get().fragment != null && page.get().fragment.getWebView() != null);
        return page.get();
    }

    private WebView webView() {
        return page.get().fragment.getWebView();
    }

    private String lastJs() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((android.webkit.WebView) webView().getView()).getLastEvaluatedJavascript();
    }

    /** The page's bridge call, made as the page's script makes it: prompt("THBridge:" + request). */
    private String call(String request) {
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
        assertEquals("file://" + app.getFilesDir().getAbsolutePath() + "/www/qpl/index.html",
                shadowOf((android.webkit.WebView) webView().getView()).getLastLoadedUrl());

        webView().getWebChromeClient().onReceivedTitle(webView(), "商品详情");
        TextView title = activity.findViewById(R.id.tv_title);
        assertEquals("商品详情", title.getText().toString());

        call("{\"method\":\"native.navigationBarHidden\",\"params\":{\"hidden\":true},\"callbackId\":\"c1\"}");
        assertEquals(View.GONE, activity.findViewById(R.id.rl_title_bar).getVisibility());
        assertTrue(lastJs(), lastJs().contains("callback(\"c1\","));
    }

    @Test
    public void withoutTheCachedPackageThePageDownloadsItFirst() throws Exception {
        File dir = new File(app.getFilesDir(), "www/qpl");
        try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(dir.toPath())) {
            files.sorted(java.util.Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
        }
        assertTrue(!dir.exists());
        open(a -> EWUtils.handleEW(a, "valralio:///enhancedWebView?url=qpl"));
        assertTrue(new File(dir, "index.html").isFile());
        assertEquals("file://" + dir.getAbsolutePath() + "/index.html",
                shadowOf((android.webkit.WebView) webView().getView()).getLastLoadedUrl());
    }

    @Test
    public void traderDetailAndLinkOpenTheSameContainer() throws Exception {
        EWActivity activity = open(a -> EWUtils.handleEW(a, "valralio:///enhancedWebView?url=qpl&pageType=main&ewRouter=TraderDetail"));
        assertEquals("main", activity.getIntent().getStringExtra("pageType"));
        assertEquals("TraderDetail", activity.getEWRouter());
        page.pause().stop().destroy();

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        EWUtils.toTraderDetail(from, "T77");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("{\"traderId\":\"T77\"}", intent.getStringExtra("ewRouterQuery"));
        page = null;
    }

    @Test
    public void bridgeCallsReachTheAppsModuleAndBadCallsGetTheErrorAnswer() throws Exception {
        open(a -> EWUtils.toProductDetail(a, "P1001"));
        call("{\"method\":\"native.getIntentData\",\"params\":{},\"callbackId\":\"c2\"}");
        assertTrue(lastJs(), lastJs().contains("callback(\"c2\",") && lastJs().contains("\\\"url\\\":\\\"qpl\\\""));

        call("{\"method\":\"native.showCloseBtn\",\"params\":{\"status\":\"show\"},\"callbackId\":\"c3\"}");
        assertTrue(lastJs(), lastJs().contains("callback(\"c3\",") && lastJs().contains("\\\"code\\\":80001") && lastJs().contains("参数错误"));
        call("{\"method\":\"native.showCloseBtn\",\"params\":{\"action\":\"show\"},\"callbackId\":\"c4\"}");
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
        EWUtils.handleEW(from, "https://m.shop-main.example/h5/help.html");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(FastEntryActivity.class.getName(), intent.getComponent().getClassName());
        FastEntryActivity web = Robolectric.buildActivity(FastEntryActivity.class, intent).setup().get();
        ShadowWebView shadow = shadowOf((android.webkit.WebView) web.getWebView().getView());
        assertEquals("https://m.shop-main.example/h5/help.html", shadow.getLastLoadedUrl());
        CommonH5JsApi android = (CommonH5JsApi) shadow.getJavascriptInterface("android");

        android.htmlgetinfo("{\"callback\":\"onInfo\",\"params\":{\"type\":\"user\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().startsWith("javascript:onInfo({")
                && shadow.getLastLoadedUrl().contains("\"user_name\":\"wangshifu\""));

        android.htmltitle("{\"callback\":\"onTitle\",\"params\":{\"title\":\"\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().startsWith("javascript:onTitle(")
                && shadow.getLastLoadedUrl().contains("\"code\":80001"));
        android.htmltitle("{\"callback\":\"onTitle\",\"params\":{\"title\":\"帮助中心\"}}");
        assertEquals("帮助中心", web.getTitleText());
    }

    @Test
    public void lifecycleAndAddressChangesReachThePage() throws Exception {
        open(a -> EWUtils.toProductDetail(a, "P1001"));
        AddressInfo address = new AddressInfo();
        address.setUid("A9");
        address.setCity("北京");
        EventBus.getDefault().post(new AddressChangedEvent(address));
        assertTrue(lastJs(), lastJs().contains("receiveMessage(\"eventDeliveryAddressChange\",")
                && lastJs().contains("\\\"addressId\\\":\\\"A9\\\""));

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
        Constants.locationBean = address;
        EWActivity activity = open(a -> EWUtils.toProductDetail(a, "P1002"));
        call("{\"method\":\"native.showAddingToCartDialog\",\"params\":{\"userProductId\":\"1002\",\"action\":1,\"count\":2},\"callbackId\":\"c7\"}");
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("AddToShoppingCartDialog") != null);
        androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("AddToShoppingCartDialog");
        waitFor(() -> dialog.getView() != null && ((TextView) dialog.getView().findViewById(R.id.tv_inventory)).getText().toString().equals("库存: 有货"));
        assertEquals("自营 美孚1号 0W-40 4L", ((TextView) dialog.getView().findViewById(R.id.tv_product_name)).getText().toString());
        assertEquals("2", ((TextView) dialog.getView().findViewById(R.id.tv_count)).getText().toString());

        Tap.tap(dialog.getView(), "确定");
        waitFor(() -> lastJs().contains("callback(\"c7\","));
        com.google.gson.JsonObject row = StubServer.start().backend.find("carts", "userProductId", "1002");
        assertEquals("10001", row.get("UID").getAsString());
        assertEquals(2, row.get("productCount").getAsInt());
        assertTrue(lastJs(), lastJs().contains("1002") && lastJs().contains("\\\"count\\\":2"));
    }
}
