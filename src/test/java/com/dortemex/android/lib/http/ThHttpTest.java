/*
 * Exercises the ThHttp request engine against StubServer endpoints: GET, POST, DELETE,
 * cancellation and a file download. Each request reports through a Recorder or a download
 * callback, and await pumps the Robolectric main looper until the callback shows an end. ThHttp is
 * one app-wide instance, so setUp saves its base URL, retry count and interceptors, then installs
 * a test base URL, zero retries and ConfigTypeInterceptor alone. tearDown puts the saved state
 * back. Interceptors are taken out both from ThHttp's list and from the OkHttp client builder, so
 * neither list keeps stale entries.
 */
package com.dortemex.android.lib.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dortemex.android.lib.http.callback.ThCallBack;
import com.dortemex.android.lib.http.callback.ThDownloadProgressCallBack;
import com.dortemex.android.lib.http.exception.ThApiException;
import com.dortemex.android.lib.http.interceptor.ThBaseDynamicInterceptor;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/** The HTTP engine against the stand-in back end: requests reach it and the answer or the error reaches the callback. */
@RunWith(RobolectricTestRunner.class)
public class ThHttpTest {

    /** The config endpoint needs configType: this interceptor adds it only to requests with dynamicParam(true). */
    static class ConfigTypeInterceptor extends ThBaseDynamicInterceptor<ConfigTypeInterceptor> {
        @Override
        public TreeMap<String, String> dynamic(TreeMap<String, String> map) {
            // isDynamicParam follows the request's dynamicParam flag. That is why the plain POST
            // in the first test goes out without configType and the server names the field as
            // missing.
            if (isDynamicParam()) {
                map.put("configType", "switch_path_net_or_java");
            }
            return map;
        }

        @Override
        public Request dynamicRequest(Request request) {
            // Only dynamic() adds anything; this override builds no replacement request.
            return null;
        }
    }

    /**
     * Field names match the JSON the config endpoint returns. The ConfigReply-typed callback
     * therefore gets code and data.config.isOn filled from the body.
     */
    public static class ConfigReply {
        int code;
        Data data;

        static class Data {
            Switch config;
        }

        static class Switch {
            boolean isOn;
        }
    }

    /**
     * Records the order of callback calls and what each one carried. Every use creates an
     * anonymous subclass, so the concrete type argument, String or ConfigReply, stays in the
     * class's generic signature at run time.
     */
    static class Recorder<T> extends ThCallBack<T> {
        final List<String> events = new ArrayList<>();
        T value;
        ThApiException error;
        Headers headers;

        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onCompleted() {
            events.add("completed");
        }

        @Override
        public void onError(ThApiException e) {
            events.add("error");
            error = e;
        }

        @Override
        public void onSuccess(T t) {
            events.add("success");
            value = t;
        }

        @Override
        public void onResponseHeader(Headers headers) {
            this.headers = headers;
        }

        /**
         * A request is over once either completed or error is recorded. Success alone is not
         * enough, because completed follows it.
         */
        boolean done() {
            return events.contains("completed") || events.contains("error");
        }
    }

    /**
     * Polls for up to 15 seconds, idling the main looper each round so callbacks posted to it can
     * run. The final idle and check give one last chance, then fail with "no answer in time".
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("no answer in time", done.getAsBoolean());
    }

    private final List<Interceptor> savedInterceptors = new ArrayList<>();
    private String savedBaseUrl;
    private int savedRetryCount;

    /** ThHttp is app-wide: a test class before this one in the sandbox may have set it up; that setup comes back after. */
    @Before
    public void setUp() {
        StubServer.start();
        ThHttp.init(RuntimeEnvironment.getApplication());
        savedBaseUrl = ThHttp.getBaseUrl();
        savedRetryCount = ThHttp.getRetryCount();
        savedInterceptors.addAll(ThHttp.getInstance().getInterceptors());
        // The saved interceptors are also taken off the OkHttp builder, so the only interceptor
        // left for these tests is the one added below.
        ThHttp.getOkHttpClientBuilder().interceptors().removeAll(savedInterceptors);
        ThHttp.getInstance().getInterceptors().clear();
        // The base URL is what the relative POST paths in the first test resolve against.
        ThHttp.getInstance().setBaseUrl("https://shop-gateway.shop-main.example/").setRetryCount(0)
                .addInterceptor(new ConfigTypeInterceptor());
    }

    @After
    public void tearDown() {
        // Removes everything added during the test, including lambda interceptors from a test
        // body, from both lists before the saved ones go back.
        ThHttp.getOkHttpClientBuilder().interceptors().removeAll(ThHttp.getInstance().getInterceptors());
        ThHttp.getInstance().getInterceptors().clear();
        ThHttp.getInstance().setBaseUrl(savedBaseUrl).setRetryCount(savedRetryCount);
        for (Interceptor interceptor : savedInterceptors) {
            ThHttp.getInstance().addInterceptor(interceptor);
        }
    }

    @Test
    public void getAndPostReachTheServerAndHandTheParsedAnswerToTheCallback() throws Exception {
        Recorder<String> get = new Recorder<String>() {
        };
        ThHttp.get("https://mall.shop-main.example/Home/GetKeFuMaile").needResponseHeader(true).execute(get);
        await(get::done);
        // Order is start, success, completed. needResponseHeader(true) asked for the headers
        // checked just below.
        assertEquals(List.of("start", "success", "completed"), get.events);
        assertTrue(get.value, get.value.contains("\"Success\":true") && get.value.contains("\"Data\":\"400-000-000"));
        assertNotNull(get.headers);

        // Relative url on the base url; the JSON body gets configType from the dynamic interceptor, and the
        // answer is parsed into the callback's type.
        Recorder<ConfigReply> post = new Recorder<ConfigReply>() {
        };
        ThHttp.post("md-lanhu-app-service/app/config/get-config").dynamicParam(true).upJson("{}").execute(post);
        await(post::done);
        assertEquals(List.of("start", "success", "completed"), post.events);
        assertEquals(10000, post.value.code);
        assertEquals(false, post.value.data.config.isOn);

        // Without dynamicParam the interceptor leaves the body alone and the server names the missing field.
        Recorder<String> plain = new Recorder<String>() {
        };
        ThHttp.post("md-lanhu-app-service/app/config/get-config").upJson("{}").execute(plain);
        await(plain::done);
        assertTrue(plain.value, plain.value.contains("configType"));
    }

    @Test
    public void aRepeatedQueryParameterKeepsEveryValueThroughTheDynamicInterceptor() throws Exception {
        List<HttpUrl> sent = new CopyOnWriteArrayList<>();
        // Records each outgoing URL. ConfigTypeInterceptor works on a TreeMap, which holds one
        // value per key, so it is worth checking that both skuId values survive.
        ThHttp.getInstance().addInterceptor(chain -> {
            sent.add(chain.request().url());
            return chain.proceed(chain.request());
        });
        Recorder<String> get = new Recorder<String>() {
        };
        ThHttp.get("https://mall.shop-main.example/Home/GetKeFuMaile?skuId=1&skuId=2").execute(get);
        await(get::done);
        assertEquals(List.of("1", "2"), sent.get(0).queryParameterValues("skuId"));
    }

    @Test
    public void anHttpErrorReachesOnErrorWithItsStatus() throws Exception {
        Recorder<String> missing = new Recorder<String>() {
        };
        ThHttp.delete("https://gateway.shop-main.example/no/such/path").params("id", "1").execute(missing);
        await(missing::done);
        // An HTTP error ends with error and no completed call, and done() accepts that as
        // finished.
        assertEquals(List.of("start", "error"), missing.events);
        assertNull(missing.value);
        assertEquals(404, missing.error.getCode());
    }

    @Test
    public void aCancelledRequestCallsBackNoMore() throws Exception {
        Recorder<String> cancelled = new Recorder<String>() {
        };
        ThHttp.get("https://mall.shop-main.example/Home/GetKeFuMaile").execute(cancelled);
        // Cancels right after execute. The one-second sleep and looper idle give any late callback
        // time to arrive, and only start, which had already been recorded, is expected.
        cancelled.cancel();
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("start"), cancelled.events);
    }

    @Test
    public void aDownloadIsSavedAndReportsProgressAndThePath() throws Exception {
        File dir = Files.createTempDirectory("download").toFile();
        final String[] path = new String[1];
        final boolean[] finished = new boolean[1];
        ThHttp.downLoad("https://img.shop-main.example/banner/launch.png").savePath(dir.getAbsolutePath()).saveName("launch.png")
                .execute(new ThDownloadProgressCallBack<String>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onError(ThApiException e) {
                        // Any download error fails the test at once from inside the callback.
                        throw new AssertionError(e.getCode() + " " + e.getMessage());
                    }

                    @Override
                    public void update(long bytesRead, long contentLength, boolean done) {
                        // ORs done across every progress update, so the update that marks the end
                        // is remembered.
                        finished[0] |= done;
                    }

                    @Override
                    public void onComplete(String p) {
                        path[0] = p;
                    }
                });
        // Waits on the path rather than on finished, because onComplete is what hands over the
        // saved file's path.
        await(() -> path[0] != null);
        assertTrue(finished[0]);
        byte[] bytes = Files.readAllBytes(new File(path[0]).toPath());
        assertEquals(new File(dir, "launch.png").getAbsolutePath(), path[0]);
        // Checks the saved file's leading bytes, not just that some file exists at the returned
        // path.
        assertEquals((byte) 0x89, bytes[0]);
        assertEquals('P', bytes[1]);
    }
}
