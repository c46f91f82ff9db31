/*
 * Robolectric test of the web container from package to page. It starts the stub server and the
 * SDK, waits until the resource update has finished and the qpl package's index.html is on disk,
 * then adds a minimal CommonWebViewFragment for that package. It checks that the platform WebView
 * loaded the index file's URL, then sends native.onH5Load through onJsPrompt and expects an
 * ewDataReceiver message evaluated on the page. PageFragment fills the abstract hooks with fixed
 * values or no-ops, so only loading and the bridge are exercised.
 */
package cn.DorteMex.bridge.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import cn.DorteMex.EwTestApp;
import cn.DorteMex.bridge.JSMakeUICallback;
import cn.DorteMex.bridge.container.lifecycle.THWebview;
import cn.DorteMex.bridge.preload.WebViewPlusConfigEntity;
import cn.DorteMex.ew.arch.EWSDK;
import cn.DorteMex.ew.manage.BusinessPackageHelper;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;

import java.io.File;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StubServer;

/** The web container: it loads the page from the offline package, and the page's onH5Load brings it the data event. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonWebViewFragmentTest {

    /** The smallest container, as the app's EWFragment fills it: the page is the business package's cached index. */
    public static class PageFragment extends CommonWebViewFragment {
        @Override
        protected int getLayoutResource() {
            return 0;
        }

        @Override
        protected String getUrl() {
            // Reads h5Url from the arguments, so they must be set before the fragment is added.
            return BusinessPackageHelper.buildCacheBusinessIndexUrl(getArguments().getString("h5Url"));
        }

        @Override
        protected String getPageUrl() {
            return "/ew_page";
        }

        @Override
        protected String getPageTrackUrl() {
            return "/ew_page";
        }

        @Override
        protected void loadUrl() {
            loadUrl(null);
        }

        @Override
        public boolean onKeyDown(KeyEvent event) {
            // Returning false means the fragment never consumes a key event.
            return false;
        }

        @Override
        public void onParentViewCreated() {
        }

        @Override
        protected JSMakeUICallback getUICallback() {
            // UI requests from the page are ignored.
            return (action, param, callback) -> {
            };
        }

        @Override
        public void pageCreated(long nanoTime) {
        }

        @Override
        public void pageLoadCompleted(long nanoTime) {
        }

        @Override
        public void pageLoadCanceled(long nanoTime) {
        }
    }

    @Test
    public void pageLoadsFromThePackageAndGetsItsDataWhenItReportsLoaded() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        EwTestApp.init(app, null);
        File index = new File(app.getFilesDir(), "www/qpl/index.html");
        long end = System.currentTimeMillis() + 20000;
        // Polls for up to 20 seconds, running the main looper each round so queued work can go on;
        // both the finished flag and the index file must be present before the page is loaded.
        while (!(EWSDK.getInstance().isResUpdateFinished() && index.isFile()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        WebViewPlusConfigEntity config = new WebViewPlusConfigEntity();
        config.setH5Url("qpl");
        // Copies the SDK's fetched config map into the page config, so the fragment works from the
        // same values as the SDK.
        config.setConfigureMap(new HashMap<>(EWSDK.getInstance().getEWConfig().getConfigureMap()));
        Bundle args = new Bundle();
        // The fragment reads WebViewPlusConfig, and getUrl above reads h5Url.
        args.putSerializable("WebViewPlusConfig", config);
        args.putString("h5Url", "qpl");
        PageFragment fragment = new PageFragment();
        fragment.setArguments(args);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow creates the fragment's views synchronously, so its web view exists when the
        // looper is drained next.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        THWebview webView = fragment.commonWebView.getWebView();
        android.webkit.WebView system = (android.webkit.WebView) webView.getView();
        // The page must come from the unpacked package, as a file URL of the index's absolute
        // path.
        assertEquals("file://" + index.getAbsolutePath(), shadowOf(system).getLastLoadedUrl());

        // The message has no callbackId, so the test looks for the ewDataReceiver event rather
        // than a callback.
        boolean handled = ((CommonWebChromeClient) webView.getWebChromeClient()).onJsPrompt(webView, index.toURI().toString(),
                "THBridge:{\"method\":\"native.onH5Load\",\"params\":{\"pageId\":\"qpl\"}}", "", new JsPromptResult() {
                    @Override
                    public void confirm(String s) {
                    }

                    @Override
                    public void cancel() {
                    }

                    @Override
                    public void confirm() {
                    }
                });
        // Drains the main looper so the data message is evaluated before the asserts read it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(handled);
        assertTrue(shadowOf(system).getLastEvaluatedJavascript(),
                shadowOf(system).getLastEvaluatedJavascript().contains("receiveMessage(\"ewDataReceiver\","));
    }
}
