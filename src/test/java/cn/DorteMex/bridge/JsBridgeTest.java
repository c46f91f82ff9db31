/*
 * Robolectric tests that drive the JS bridge as a page does: messages go in through the chrome
 * client's onJsPrompt with the THBridge: prefix or through CommonJsInterface, and answers come
 * back as JavaScript evaluated on the platform WebView. Each test starts the stub server and the
 * SDK, then takes a web view from the cache pool. lastJs runs the main looper's queued work before
 * reading the last script. The network tests poll it for up to ten seconds, because their answer
 * arrives later.
 */
package cn.DorteMex.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import cn.DorteMex.EwTestApp;
import cn.DorteMex.bridge.container.CommonWebChromeClient;
import cn.DorteMex.bridge.container.lifecycle.THWebview;
import cn.DorteMex.bridge.container.lifecycle.WebLifeCycleImpl;
import cn.DorteMex.bridge.jsbridge.module.CommonJsInterface;
import cn.DorteMex.bridge.preload.WebViewCachePool;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/** A page's bridge calls, made the way the page makes them (prompt and CommonJsInterface), and native events to the page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsBridgeTest {
    private THWebview webView;
    private CommonWebChromeClient chromeClient;
    /**
     * Holds what the bridge passes to confirm(String); prompt clears it before each call.
     */
    private final StringBuilder promptAnswer = new StringBuilder();

    @Before
    public void setUp() {
        StubServer.start();
        EwTestApp.init(RuntimeEnvironment.getApplication(), null);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        webView = WebViewCachePool.getInstance(activity).getWebView(activity);
        // The cast expects the pooled web view to carry a CommonWebChromeClient.
        chromeClient = (CommonWebChromeClient) webView.getWebChromeClient();
    }

    private boolean prompt(String message) {
        promptAnswer.setLength(0);
        // The URL and default value are fixed; the returned flag tells whether the bridge took the
        // prompt.
        return chromeClient.onJsPrompt(webView, "file:///index.html", message, "", new JsPromptResult() {
            @Override
            public void confirm(String s) {
                promptAnswer.append(s);
            }

            @Override
            public void cancel() {
            }

            @Override
            public void confirm() {
            }
        });
    }

    private String lastJs() {
        shadowOf(Looper.getMainLooper()).idle();
        // The platform view's shadow records scripts passed to it, so only the latest one can be
        // checked.
        return shadowOf((android.webkit.WebView) webView.getView()).getLastEvaluatedJavascript();
    }

    @Test
    public void callsReachTheNativeModuleAndTheCallbackReachesThePage() {
        // setAppData stores cart = 3, and the second call reads it back through CommonJsInterface,
        // which shows both entry points reach the same data.
        assertTrue(prompt("THBridge:{\"method\":\"native.setAppData\",\"params\":{\"key\":\"cart\",\"data\":\"3\"},\"callbackId\":\"cb1\"}"));
        // The answer is a guarded call to THBridge.callback with the callback id and the result as
        // a JSON string, so the quotes inside appear escaped.
        assertTrue(lastJs(), lastJs().startsWith("window.THBridge&&typeof window.THBridge.callback==='function'&&window.THBridge.callback(\"cb1\","));
        assertTrue(lastJs(), lastJs().contains("\\\"success\\\":true"));

        new CommonJsInterface(webView).commonJsInterfaceMethod("{\"method\":\"native.getAppData\",\"params\":{\"key\":\"cart\"},\"callbackId\":\"cb2\"}");
        assertTrue(lastJs(), lastJs().contains("callback(\"cb2\",") && lastJs().contains("\\\"result\\\":\\\"3\\\""));
    }

    @Test
    public void unknownMethodsAndBadParamsGetTheErrorAnswer() {
        prompt("THBridge:{\"method\":\"native.flyAway\",\"params\":{},\"callbackId\":\"cb3\"}");
        // An unknown method name is answered through the callback with the module's error text.
        assertTrue(lastJs(), lastJs().contains("callback(\"cb3\",") && lastJs().contains("原生没有定义该方法"));

        prompt("THBridge:{\"method\":\"native.getAppData\",\"params\":{},\"callbackId\":\"cb4\"}");
        // getAppData without key is answered through the callback with the module's
        // missing-parameter text.
        assertTrue(lastJs(), lastJs().contains("callback(\"cb4\",") && lastJs().contains("参数：key 不能为空"));

        // A body that is not JSON is still taken (true), but with no callbackId to call back, its
        // code 2 answer goes through confirm.
        assertTrue(prompt("THBridge:not json"));
        assertTrue(promptAnswer.toString(), promptAnswer.toString().contains("\"code\":2"));

        prompt("THBridge:{\"method\":\"other.getAppData\",\"params\":{\"key\":\"cart\"},\"callbackId\":\"cb5\"}");
        // A method outside the native prefix is answered with code 4.
        assertTrue(lastJs(), lastJs().contains("callback(\"cb5\",") && lastJs().contains("\\\"code\\\":4"));

        // Without the prefix the bridge returns false and leaves the prompt to default handling.
        assertFalse(prompt("a plain prompt"));
    }


    @Test
    public void networkRequestAnswersWithTheServersReply() throws Exception {
        prompt("THBridge:{\"method\":\"native.networkRequest\",\"callbackId\":\"cb6\",\"params\":{\"flag\":1,\"method\":\"GET\","
                + "\"url\":\"https://shop-gateway.shop-main.example/md-lanhu-app-service/app/config/get-config\",\"requestParams\":{\"configType\":\"all\"}}}");
        // String.valueOf keeps the loop going if no script has been evaluated yet and lastJs
        // returns null.
        long end = System.currentTimeMillis() + 10000;
        while (!String.valueOf(lastJs()).contains("callback(\"cb6\",") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Expects status 200 and code 10000 from the stub server's reply inside the answer.
        assertTrue(lastJs(), lastJs().contains("callback(\"cb6\",") && lastJs().contains("\\\"status\\\":200")
                && lastJs().contains("\\\"code\\\":10000"));
    }

    @Test
    public void postWithHeadersAndNoParamsSendsTheHeaders() throws Exception {
        // A POST with only headers and no requestParams must still reach the server and return
        // code 10000.
        prompt("THBridge:{\"method\":\"native.networkRequest\",\"callbackId\":\"cb7\",\"params\":{\"flag\":1,\"method\":\"POST\","
                + "\"url\":\"https://gateway.shop-main.example/qpl-trade-shop/cart/count\",\"headers\":{\"Authorization\":\"token-501\"}}}");
        long end = System.currentTimeMillis() + 10000;
        while (!String.valueOf(lastJs()).contains("callback(\"cb7\",") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(lastJs(), lastJs().contains("callback(\"cb7\",") && lastJs().contains("\\\"code\\\":10000"));
    }

    @Test
    public void lifecycleEventsReachThePage() {
        new WebLifeCycleImpl(webView).onResume();
        // onResume sends thappshow with an empty payload to receiveMessage, and onBack sends
        // thappback the same way; each call uses a new WebLifeCycleImpl on the same web view.
        assertEquals("window.THBridge&&typeof window.THBridge.receiveMessage==='function'&&window.THBridge.receiveMessage(\"thappshow\",\"\")", lastJs());
        new WebLifeCycleImpl(webView).onBack();
        assertTrue(lastJs().contains("receiveMessage(\"thappback\",\"\")"));
    }
}
