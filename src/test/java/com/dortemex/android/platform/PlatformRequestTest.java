/*
 * Sends real platform requests to StubServer: RemoteService.post for a config call, and a
 * THHttpPlatFormRequest that needs a user token. setUp starts the platform through PlatformStart
 * and installs a Contract proxy that answers token, app version and location. Every call then
 * waits with idleUntil, which runs the main looper until a callback has added to a result list.
 * The token tests put an already expired token into TokenKeeper, so the request must go through
 * the refresh step first, and then read the server's session table to see what was issued.
 */
package com.dortemex.android.platform;

import static com.dortemex.android.platform.PlatformStart.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortemex.android.platform.network.token.TokenInfoModel;
import com.dortemex.android.platform.network.token.TokenKeeper;
import com.valralio.base.bridge.Contract;
import com.valralio.base.bridge.ContractInfoManager;
import com.valralio.base.bridge.LocationInfo;
import com.valralio.base.network.OutUseCallback;
import com.valralio.base.network.RemoteService;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PlatformRequestTest {
    /**
     * The config endpoint on the gateway host. The error test swaps its last path segment for one
     * the server does not know.
     */
    private static final String CONFIG = "https://shop-gateway.shop-main.example/md-lanhu-app-service/app/config/get-config";
    private StubServer server;

    @AfterClass
    public static void tearDownClass() throws Exception {
        // Runs once per class, so registered services, the token and the HTTP client set-up do not
        // carry over into other test classes.
        PlatformStart.stop();
    }

    @Before
    public void setUp() throws Exception {
        // Runs before each test. It resets the server and clears the temporary token and the
        // recorded refresh failures every time.
        server = PlatformStart.start(RuntimeEnvironment.getApplication());
        ContractInfoManager.getInstance().setContract(PlatformStart.service(Contract.class,
                "getTokenV2", "token-501", "getAppVersion", "6.41", "getLocationInfo", (LocationInfo) null));
    }

    /** RemoteService.post: the parsed answer, or the server's code and message, reach the caller. */
    private Object post(String url, String configType) throws Exception {
        final List<Object> result = new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        params.put("configType", configType);
        // The shop id, token and params go in with the callback. The callback adds either the data
        // or the error, so the first list entry is whichever one arrived.
        RemoteService.getInstance().post("10001", "token-501", url, params, new OutUseCallback() {
            @Override
            public void Success(JSONObject data, Map<String, Object> outHeader) {
                result.add(data);
            }

            @Override
            public void Fail(Throwable error, Map<String, Object> outHeader) {
                result.add(error);
            }
        }, "getConfig", "Test");
        // Blocks the test thread while idling the main looper, until the callback has run or the
        // timeout assert fails.
        idleUntil(() -> !result.isEmpty());
        return result.get(0);
    }

    @Test
    public void remoteServiceDeliversTheAnswerOrTheMappedError() throws Exception {
        JSONObject ok = (JSONObject) post(CONFIG, "all");
        assertEquals(10000, ok.getInt("code"));
        assertTrue(ok.getJSONObject("data").getJSONObject("config").length() > 0);

        // For an unknown config type, the server's own error message is passed through as the
        // Throwable's message.
        assertEquals("配置项不存在: nope", ((Throwable) post(CONFIG, "nope")).getMessage());
        // an HTTP 4xx becomes the platform's parameter error message
        assertEquals("参数出错", ((Throwable) post(CONFIG.replace("get-config", "no-such-path"), "all")).getMessage());
    }

    /** An expired token with the given refresh token, then a request that needs the user. */
    private String requestWithExpiredToken(String refreshToken) throws Exception {
        TokenInfoModel expired = new TokenInfoModel();
        expired.setAccessToken("stale");
        expired.setRefreshToken(refreshToken);
        expired.setRefreshUri("shop-user-auth/token/refresh");
        // An expires-in of zero makes the token already expired, so the next request that needs
        // the user must refresh it first.
        expired.setExpiresIn(0);
        TokenKeeper.getInstance().setToken(expired);

        final List<String> result = new ArrayList<>();
        THHttpPlatFormResponse<String> response = new THHttpPlatFormResponse<String>() {
            @Override
            public void success(String object) {
                result.add("success " + object);
            }

            @Override
            public void failed(int code, String msg, String hGCode) {
                result.add("failed " + code + " " + msg);
            }
        };
        // Built with a null first argument and posted with an empty JSON body. The response adds
        // one line, for either success or failure.
        THHttpPlatFormRequest.builder(null, "qpl-trade-shop/bill/cashOnDeliveryBill/repaymentReminder")
                .response(response).build().postBody("{}");
        idleUntil(() -> !result.isEmpty());
        return result.get(0);
    }

    @Test
    public void anExpiredTokenIsRefreshedBeforeTheRequestGoesOut() throws Exception {
        String result = requestWithExpiredToken("refresh-501");

        assertTrue(result, result.startsWith("success"));
        // The lock taken by getTokenValueWithLock is released right after the value is read.
        String access = TokenKeeper.getInstance().getTokenValueWithLock();
        TokenKeeper.getInstance().unLockToken();
        assertTrue(access.startsWith("access-"));
        // The session recorded for the new access token is "501", which matches the refresh token
        // the request started with.
        assertEquals("501", server.backend.sessions.get(access));
    }

    @Test
    public void aRefusedRefreshFailsTheRequestAndTellsTheAppToLogIn() throws Exception {
        String result = requestWithExpiredToken("refresh-unknown");

        assertTrue(result, result.startsWith("failed"));
        // The listener given to HttpPlatform.init records entries as "type msg", and the first
        // entry must carry type 10002.
        assertTrue(PlatformStart.refreshFailures.toString(), PlatformStart.refreshFailures.get(0).startsWith("10002 "));
        // No access token was issued, so the refused refresh left no session behind.
        assertTrue(server.backend.sessions.keySet().stream().noneMatch(t -> t.startsWith("access-")));
    }
}
