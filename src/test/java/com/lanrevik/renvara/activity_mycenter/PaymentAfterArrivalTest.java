package com.lanrevik.renvara.activity_mycenter;

import static com.lanrevik.renvara.activity_shopping_cart.ShoppingCartTest.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_shopping_cart.ShoppingCartTest;
import com.lanrevik.renvara.start.StartChain;
import com.lanrevik.renvara.tuhupaysdk.QplTuhuPaySdkActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

/** I2: the bills not yet due, narrowed to one seller, its bill ticked and handed to the cashier; paying nothing is refused. */
@RunWith(RobolectricTestRunner.class)
public class PaymentAfterArrivalTest {
    @Before
    public void signIn() throws Exception {
        StubServer.start().reset();
        StartChain.signIn(RuntimeEnvironment.getApplication());
    }

    @After
    public void restore() {
        LesvinAppApplication.setUsers(null);
        QplTuhuPaySdkActivity.setPayResultListener(null);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void billsOfASellerAreChosenAndPaidThroughTheCashier() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(PaymentAfterArrivalOrderActivity.class).setup().get();
        Fragment due = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("bill_status", -1) == 0) due = f;
        }
        View page = due.getView();
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.xListView)).getRefreshableView();
        until(() -> MyCouponsTest.count(list) == 2);

        // nothing chosen
        ShoppingCartTest.waitOutTheClickGuard();
        page.findViewById(R.id.tv_pay).performClick();
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals("账单剩余付款金额为0，无效付款", ((TextView) refused.findViewById(R.id.tv_content)).getText().toString());
        refused.dismiss();

        // the battery seller's bills
        page.findViewById(R.id.tv_trader_name).performClick();
        ListView traders = page.findViewById(R.id.lv_trader_list);
        until(() -> traders.getAdapter() != null && traders.getAdapter().getCount() == 2);
        traders.performItemClick(traders.getAdapter().getView(1, null, traders), 1, 0);
        until(() -> MyCouponsTest.count(list) == 1);
        assertEquals("浦东电瓶专营店", text(page, R.id.tv_trader_name));

        // the bill ticked on its row
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.cb_select).performClick();
        assertEquals("420.00", text(page, R.id.tv_total_amount));
        ShoppingCartTest.waitOutTheClickGuard();
        page.findViewById(R.id.tv_pay).performClick();
        Intent[] opened = new Intent[1];
        until(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && "tuhu.paysdk.h5act".equals(next.getAction())) opened[0] = next;
            return opened[0] != null;
        });
        assertEquals(true, opened[0].getStringExtra("baseurl").startsWith("https://cashier.example/react/cashier/index?token="));
    }
}
