package com.lanrevik.renvara.tuhupaysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brivomex.UserInfos;
import com.dortemex.mpos.app.PayInit;
import com.dortemex.mpos.pay.PayType;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_mycenter.PayedSuccessActivity;
import com.lanrevik.renvara.fragment.FROM;
import com.lanrevik.renvara.fragment.OrderTypeListener;
import com.lanrevik.renvara.fragment.PayFragment;
import com.lanrevik.renvara.utils.AppUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/**
 * An order is paid through PayFragment and the app's cashier; the success page recommends goods. The cashier's H5 page sits behind
 * PayInit's licence check, which refuses this build: the cashier is handed the pay result as the SDK
 * hands it (onResp with the caller's data) without being created.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderPayTest {
    private final List<String> told = new ArrayList<>();
    private final List<Bundle> results = new ArrayList<>();

    @Before
    public void signIn() throws Exception {
        StubServer.start().reset();
        Application app = RuntimeEnvironment.getApplication();
        UserInfos user = new UserInfos();
        user.setUID("10001");
        user.setUserName("wangshifu");
        LesvinAppApplication.setUsers(user);
        AppUtil.saveToken(app, "token-501", "token-501");
        QplTuhuPaySdkActivity.setPayResultListener(results::add);
    }

    @After
    public void reset() {
        LesvinAppApplication.setUsers(null);
        QplTuhuPaySdkActivity.setPayResultListener(null);
        PayFragment.Companion.setOrderTypeListener(null);
        PayFragment.Companion.setFrom(FROM.CUSTOM);
        PayFragment.Companion.setCustomer(true);
        PayInit.setCashier_base_url(null);
    }

    private final OrderTypeListener listener = new OrderTypeListener() {
        @Override
        public void onSuccess() {
            told.add("success");
        }

        @Override
        public void onFail(String errorMsg) {
            told.add("fail " + errorMsg);
        }

        @Override
        public void onMerge(String totalMoney) {
            told.add("merge " + totalMoney);
        }
    };

    /** PayFragment checks the orders, gets the cashier address for them and opens the cashier by its action. */
    private Intent pay(String orderNos, FROM from) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PayFragment.injectIfNeededIn(host, 1, orderNos, listener, from, "");
        for (int i = 0; i < 100 && told.isEmpty(); i++) settle();
        return shadowOf(host).getNextStartedActivity();
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The cashier the intent resolves to, as the SDK holds it once the page answers. */
    private static QplTuhuPaySdkActivity cashier(Intent intent) {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(QplTuhuPaySdkActivity.class.getName(), info.activityInfo.name);
        return Robolectric.buildActivity(QplTuhuPaySdkActivity.class, intent).get();
    }

    @Test
    public void twoOrdersArePaidAndTheSuccessPageShowsTheirTotal() {
        Intent intent = pay("Q2026121601,Q2026121602", FROM.CUSTOM);
        assertEquals(List.of("success"), told);
        assertEquals("tuhu.paysdk.h5act", intent.getAction());
        assertTrue(intent.getStringExtra("baseurl"), intent.getStringExtra("baseurl").startsWith("https://cashier.example/react/cashier/index?token="));
        Bundle data = intent.getBundleExtra("data");
        assertEquals("478.50", data.getString("totalPrice"));

        QplTuhuPaySdkActivity cashier = cashier(intent);
        PayType paid = new PayType("WX_APP", PayType.CODE_SUCCESS);
        paid.payInstructionId = "PI-1";
        cashier.onResp(paid, data);

        assertEquals("0", results.get(0).getString(QplTuhuPaySdkActivity.EXTRA_RESULT_TYPE));
        assertEquals("PI-1", results.get(0).getString(QplTuhuPaySdkActivity.EXTRA_PAY_INSTRUCTION_ID));
        Intent success = shadowOf(cashier).getNextStartedActivity();
        assertEquals(PayedSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("478.50", success.getStringExtra("money"));
        assertEquals("微信支付", success.getStringExtra("payway"));
        assertEquals(1, success.getIntExtra("paycode", 0));
        assertTrue(cashier.isFinishing());

        // the success page recommends its position's goods, two a row
        PayedSuccessActivity page = Robolectric.buildActivity(PayedSuccessActivity.class, success).setup().get();
        ListView goods = ((PullToRefreshListView) page.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        for (int i = 0; i < 100 && goods.getAdapter().getCount() < goods.getHeaderViewsCount() + 2; i++) settle();
        View first = goods.getAdapter().getView(goods.getHeaderViewsCount(), null, goods);
        assertEquals("壳牌超凡喜力 5W-30 4L", ((TextView) first.findViewById(R.id.tv_left_product_name)).getText().toString());
        assertEquals("¥35.00", ((TextView) first.findViewById(R.id.tv_right_product_price)).getText().toString());
    }

    /** A failed pay keeps the page open for another try; an H5 caller then hears of the paid retry but gets no success page. */
    @Test
    public void aFailedPayStaysOnTheCashierForARetryWhoseSuccessAnH5CallerHears() {
        Intent intent = pay("Q2026121601", FROM.H5);
        QplTuhuPaySdkActivity cashier = cashier(intent);
        Bundle data = intent.getBundleExtra("data");
        cashier.onResp(new PayType("ALIPAY_APP", PayType.CODE_FAILURE), data);

        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(cashier.isFinishing());
        assertTrue(results.isEmpty());

        cashier.onResp(new PayType("ALIPAY_APP", PayType.CODE_SUCCESS), data);
        assertEquals("0", results.get(0).getString(QplTuhuPaySdkActivity.EXTRA_RESULT_TYPE));
        assertNull(shadowOf(cashier).getNextStartedActivity());
        assertTrue(cashier.isFinishing());
    }

    /** An order past its pay deadline opens no cashier: the caller is offered the payable rest and its total. */
    @Test
    public void anExpiredOrderAmongThemOffersToPayTheRest() {
        Intent intent = pay("Q2026121601,Q2026121503", FROM.CUSTOM);
        assertEquals(List.of("merge 320.00"), told);
        assertNull(intent);
    }

    /** A merge offer left unanswered (its dialog closed) does not stall the next pay on that screen: its own order goes to the cashier. */
    @Test
    public void theNextPayAfterAnUnansweredMergeOfferOpensTheCashier() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PayFragment.injectIfNeededIn(host, 1, "Q2026121601,Q2026121503", listener, FROM.CUSTOM, "");
        for (int i = 0; i < 100 && told.isEmpty(); i++) settle();
        assertEquals(List.of("merge 320.00"), told);

        told.clear();
        PayFragment.injectIfNeededIn(host, 1, "Q2026121602", listener, FROM.CUSTOM, "");
        for (int i = 0; i < 100 && told.isEmpty(); i++) settle();
        assertEquals(List.of("success"), told);
        assertEquals("158.50", shadowOf(host).getNextStartedActivity().getBundleExtra("data").getString("totalPrice"));
    }
}
