/*
 * Checks that the pay page bridge still sends a share when the image URL answers with HTML instead
 * of a picture. A MockWebServer serves the image URL, and a dynamic proxy of IWXAPI records every
 * request passed to sendReq. The test then asserts that the image was fetched once and that one
 * share request was sent.
 */
package com.tencent.msepay.sdk.bridge;

import static org.junit.Assert.assertEquals;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.msepay.sdk.activity.WebViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** The MSEPay pay page's "share to WeChat". */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PayPageShareTest {

    @Test
    public void aShareWhoseImageIsNoPictureIsStillSent() throws Exception {
        MockWebServer server = new MockWebServer();
        // The only queued answer is an HTML page, so the image fetch gets text with an HTML
        // content type.
        server.enqueue(new MockResponse().setBody("<html>moved</html>").setHeader("Content-Type", "text/html"));
        server.start();
        try {
            List<BaseReq> sent = new ArrayList<>();
            // The proxy records each sendReq argument and returns the boolean from the list's add;
            // any other method returns null.
            IWXAPI wxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                    (proxy, method, args) -> "sendReq".equals(method.getName()) ? sent.add((BaseReq) args[0]) : null);
            WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class).setup().get();
            // "onShared" is the name the bridge is given for the callback.
            new MicroPayJsBridge(page, wxApi).shareToWechat(new JSONObject()
                    .put("shareUrl", "https://entpay.example/share?o=1")
                    .put("imageUrl", server.url("/logo.png").toString()), "onShared");

            // takeRequest blocks until a request arrives, so this also confirms that the image URL
            // was fetched.
            assertEquals("/logo.png", server.takeRequest().getPath());
            assertEquals(1, sent.size());
        } finally {
            // The server is shut down in finally so its port is freed even when an assertion
            // fails.
            server.shutdown();
        }
    }
}
