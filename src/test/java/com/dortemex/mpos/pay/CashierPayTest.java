/*
 * Drives each pay way against Cashier, a subclass of H5ResponseActivity that records what reaches
 * onResp and what comes through doRequest. setUp runs PayInit's builder, checks that isCanRun is
 * false, and builds the cashier. Each pay test starts a pay way, then runs the screen it launched
 * and hands that screen's result to the cashier, either through answer or through the way's own
 * helper. The resulting PayType's name, code and stateCode are checked: 1 means paid, and negative
 * codes mean cancelled or failed. The last two tests feed queued JS bridge messages through
 * WLWebView's client.
 */
package com.dortemex.mpos.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.dortemex.mpos.app.PayInit;
import com.dortemex.mpos.bridge.CallBackFunction;
import com.dortemex.mpos.bridge.H5CallHelper;
import com.dortemex.mpos.bridge.WLWebView;
import com.dortemex.mpos.model.OrderInfo;
import com.dortemex.mpos.model.PayInfo;
import com.dortemex.mpos.charge.scanner.utils.ScanUtil;
import com.dortemex.mpos.pay.alipay.Alipay;
import com.dortemex.mpos.pay.h5.H5ResponseActivity;
import com.dortemex.mpos.scan.activity.ScannerActivity;
import com.dortemex.mpos.pay.unionpay.UnionPay;
import com.dortemex.mpos.pay.unionpay.UnionPay2;
import com.dortemex.mpos.pay.wx.MSEPay;
import com.dortemex.mpos.pay.wx.WxPay;
import com.dortemex.mpos.pay.wx.WxPayHelper;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.msepay.sdk.activity.WebViewActivity;
import com.unionpay.UPPayStandInActivity;
import com.valbedor.mobilepayment.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * The cashier behind PayInit's licence check, which refuses this build: the page's pay ways are
 * driven as the cashier's thp_pay handler would drive them, and their answers go back through the
 * cashier to onResp (setPayResultListener in the app).
 */
@RunWith(RobolectricTestRunner.class)
public class CashierPayTest {

    /** The app's cashier screen (QplTuhuPaySdkActivity) in short: it keeps what reaches onResp. */
    public static class Cashier extends H5ResponseActivity {
        /**
         * Holds the last PayType handed to onResp. It stays null until a pay way reports, and the
         * Alipay loop polls on it.
         */
        PayType resp;

        @Override
        protected void onResp(PayType payType, Bundle data) {
            resp = payType;
        }

        /**
         * Records each doRequest call as the method, a space and the params, in the order they
         * arrive.
         */
        final List<String> requests = new ArrayList<>();

        @Override
        public H5CallHelper.Result doRequest(String method, String params, CallBackFunction function) {
            // The call is recorded before it goes to the parent, so it is kept even when the
            // parent does nothing with it.
            requests.add(method + " " + params);
            return super.doRequest(method, params, function);
        }

        /** The page's web view, which the cashier gets injected once the licence check passes. */
        void withWebView(WLWebView view) {
            // Sets the inherited field first, then calls registerEvent, which the bridge tests
            // need before a page message can reach doRequest.
            webView = view;
            registerEvent();
        }

        /** What the page's thp_pay sets before it starts a pay way. */
        void payWith(PayType payType) {
            // UnionPay and UnionPay2 are not given a PayType, so the name that reaches onResp in
            // their tests comes from this field.
            currentPayType = payType;
        }
    }

    private Cashier cashier;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        new PayInit.Builder().setContext(app).setPackageName(app.getPackageName()).setAppVersion("1.0").Build();
        // Confirms the premise of every test: the licence check refused the build.
        assertFalse(PayInit.isCanRun());
        cashier = Robolectric.buildActivity(Cashier.class).setup().get();
    }

    /** Runs the stand-in screen the pay started and hands its answer to the cashier. */
    private void answer(Class<? extends Activity> screen) {
        // Takes the launch that the pay way made for a result, and fails unless it targets the
        // given screen.
        ShadowActivity.IntentForResult started = shadowOf(cashier).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        // The screen sets its result during setup without any input. That result is then delivered
        // to the cashier's onActivityResult, together with the original intent.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(screen, started.intent).setup();
        ShadowActivity s = shadowOf(c.get());
        shadowOf(cashier).receiveResult(started.intent, s.getResultCode(), s.getResultIntent());
    }

    @Test
    public void goPayOpensTheCashierByItsActionWithTheOrderAddress() {
        Bundle data = new Bundle();
        data.putString("color", "#ff0000");
        // goPay starts the screen from the application context, so the launch is read from the
        // application's shadow. The false argument is expected to arrive as the isH5 extra.
        H5ResponseActivity.goPay(cashier, false, data, "https://cashier.example/react/cashier/index?token=t1");

        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("tuhu.paysdk.h5act", intent.getAction());
        String url = intent.getStringExtra("baseurl");
        // The order address keeps its own query and gets terminalInfo and trackId appended with &.
        // terminalInfo is empty here, and trackId is only checked to be present.
        assertTrue(url, url.startsWith("https://cashier.example/react/cashier/index?token=t1&terminalInfo=&trackId="));
        assertEquals("#ff0000", intent.getBundleExtra("data").getString("color"));
        assertFalse(intent.getBooleanExtra("isH5", true));
    }

    @Test
    public void unionPayNotPaidReachesTheResultAsCancelled() {
        cashier.payWith(new PayType("UNION_APP"));
        // UnionPay takes a trade number string. The screen it opens answers as not paid, which the
        // cashier reports with code -2.
        new UnionPay().pay(cashier, new PayInfo("tn-0001"), false);
        answer(UPPayStandInActivity.class);

        assertNotNull(cashier.resp);
        assertEquals("UNION_APP", cashier.resp.name);
        assertEquals(-2, cashier.resp.code);
    }

    @Test
    public void valbedorPaidReachesTheResultAsSuccess() {
        cashier.payWith(new PayType("VALBEDOR_APP"));
        OrderInfo order = new OrderInfo();
        // The static respCode set before paying is what comes back as stateCode, together with
        // code 1.
        MainActivity.respCode = "0000";
        new UnionPay2().pay(cashier, new PayInfo(order), false);
        answer(MainActivity.class);

        assertEquals("VALBEDOR_APP", cashier.resp.name);
        assertEquals(1, cashier.resp.code);
        assertEquals("0000", cashier.resp.stateCode);
    }

    @Test
    public void weChatWithoutTheAppOffersItsDownloadAndItsAnswerComesBackThroughWxPayHelper() {
        WxPay pay = new WxPay(new PayType("WX_APP"), cashier);
        // With no WeChat app present, the pay opens a VIEW intent from the application, which is
        // taken as the download offer.
        pay.pay(new PayInfo(new PayReq()), false);
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());

        // A fresh WxPayHelper receives the answer. It must pass the answer on to the cashier and
        // finish itself.
        WxPayHelper helper = Robolectric.buildActivity(WxPayHelper.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        helper.onResp(resp);
        // Delivery to the cashier is only checked after idling the main looper.
        ShadowLooper.idleMainLooper();

        assertEquals("WX_APP", cashier.resp.name);
        assertEquals(1, cashier.resp.code);
        assertTrue(helper.isFinishing());
    }

    @Test
    public void entPayClosedWithoutPayingFails() {
        new MSEPay(new PayType("ENTPAY_APP"), cashier).pay(cashier, new PayInfo("https://entpay.example/pay?o=1"), false);
        Intent started = shadowOf(cashier).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        // Building the web screen and destroying it with no payment means the user closed it,
        // which must produce code -1.
        Robolectric.buildActivity(WebViewActivity.class, started).setup().destroy();

        assertEquals("ENTPAY_APP", cashier.resp.name);
        assertEquals(-1, cashier.resp.code);
    }

    @Test(timeout = 30000)
    public void alipayWithoutTheAlipayAppEndsUnpaid() throws Exception {
        new Alipay(new PayType("ALIPAY_APP"), cashier).pay(cashier, new PayInfo("app_id=2021000000000000&biz_content=%7B%22out_trade_no%22%3A%22ORD-1%22%7D&sign=x"), false);
        // The Alipay pay answers off the main thread. The loop therefore sleeps 50 ms and drains
        // the main looper, up to 200 times (about 10 s), until onResp sets resp.
        for (int i = 0; i < 200 && cashier.resp == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        assertEquals("ALIPAY_APP", cashier.resp.name);
        // Only a negative code is required, because the exact failure code is not fixed here.
        assertTrue(cashier.resp.code < 0);
    }

    /** SCANNER.scan: the scanning screen hands the decoded code back, which the cashier reads for the page. */
    @Test
    public void aScannedCodeComesBackToTheCashier() {
        ScannerActivity.startScan(cashier);
        ShadowActivity.IntentForResult started = shadowOf(cashier).getNextStartedActivityForResult();
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, started.intent).setup().get();
        // handleDecode is called with the code as if it had been scanned. The screen must then set
        // its result and finish.
        scanner.handleDecode("286543210987654321");

        ShadowActivity s = shadowOf(scanner);
        assertTrue(scanner.isFinishing());
        // ScanUtil.result takes the request code, the result code and the data, and returns the
        // code text for the cashier's own launch.
        assertEquals("286543210987654321", ScanUtil.result(started.requestCode, s.getResultCode(), s.getResultIntent()));
    }

    /** The page's thp_inform comes over the JS bridge to the cashier, which does nothing with it while the check refuses. */
    @Test
    public void thePagesEventsReachTheCashierButGoNoFurtherBehindTheRefusal() throws Exception {
        WLWebView page = new WLWebView(cashier);
        cashier.withWebView(page);
        // One queued message in the bridge's JSON form: the handler name, the data as an escaped
        // JSON string, and a callback id.
        String queue = "[{\"handlerName\":\"thp_inform\",\"data\":\"{\\\"payway\\\":\\\"WX_APP\\\",\\\"result\\\":\\\"0\\\"}\",\"callbackId\":\"cb_1\"}]";
        // The first URL tells the client that a queue is waiting. The second URL returns the
        // fetched queue, URL-encoded, after the return prefix.
        page.getWebViewClient().shouldOverrideUrlLoading(page, "yy://__QUEUE_MESSAGE__/");
        page.getWebViewClient().shouldOverrideUrlLoading(page, "yy://return/_fetchQueue/" + java.net.URLEncoder.encode(queue, "UTF-8"));

        assertEquals(List.of("thp_inform {\"payway\":\"WX_APP\",\"result\":\"0\"}"), cashier.requests);
        // resp stays null: the message reaches doRequest, but no pay result follows.
        assertEquals(null, cashier.resp);
    }

    /** The bridge script encodes the queue once (encodeURIComponent): a '%' or '+' in the data arrives as sent. */
    @Test
    public void aPageEventWhoseDataHoldsPercentAndPlusArrivesAsSent() throws Exception {
        WLWebView page = new WLWebView(cashier);
        cashier.withWebView(page);
        String queue = "[{\"handlerName\":\"thp_inform\",\"data\":\"{\\\"payway\\\":\\\"WX_APP\\\",\\\"remark\\\":\\\"10% off +1\\\"}\",\"callbackId\":\"cb_1\"}]";
        page.getWebViewClient().shouldOverrideUrlLoading(page, "yy://__QUEUE_MESSAGE__/");
        // URLEncoder writes a space as +, so each + is replaced with %20 to match
        // encodeURIComponent. The plus in the data was already encoded as %2B, so it is untouched
        // and decodes back to +.
        page.getWebViewClient().shouldOverrideUrlLoading(page, "yy://return/_fetchQueue/" + java.net.URLEncoder.encode(queue, "UTF-8").replace("+", "%20"));

        assertEquals(List.of("thp_inform {\"payway\":\"WX_APP\",\"remark\":\"10% off +1\"}"), cashier.requests);
    }
}
