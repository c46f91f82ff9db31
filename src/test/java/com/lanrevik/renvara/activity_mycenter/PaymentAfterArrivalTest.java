/*
 * Drives the pay-after-arrival screen against the stub server, starting from a signed-in user. The
 * test picks the fragment for bills with status 0 and waits for its two bills to load. It checks
 * that paying with nothing ticked is refused and that ticking bills from two sellers is refused.
 * It then filters the list to one seller, ticks that seller's bill and pays. The test passes once
 * the cashier intent carries a token URL.
 */
package com.lanrevik.renvara.activity_mycenter;

import static com.lanrevik.renvara.activity_shopping_cart.ShoppingCartTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_shopping_cart.ShoppingCartTest;
import com.lanrevik.renvara.start.StartChain;
import com.lanrevik.renvara.start.Tap;
import com.lanrevik.renvara.tuhupaysdk.QplTuhuPaySdkActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** The bills not yet due with their goods and sellers, narrowed to one seller, its bill ticked and handed to the cashier; paying nothing or two sellers' bills at once is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PaymentAfterArrivalTest {
    @Before
    public void signIn() throws Exception {
        // The server is reset before sign-in so that sign-in and every screen see the same seeded
        // bills.
        StubServer.start().reset();
        StartChain.signIn(RuntimeEnvironment.getApplication());
    }

    @After
    public void restore() {
        // Clears the signed-in users and the pay result listener so that the next test starts
        // without them.
        LesvinAppApplication.setUsers(null);
        QplTuhuPaySdkActivity.setPayResultListener(null);
    }

    /**
     * The text of the view with that id inside the given row or page; throws if that view is not a
     * TextView.
     */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void billsOfASellerAreChosenAndPaidThroughTheCashier() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(PaymentAfterArrivalOrderActivity.class).setup().get();
        Fragment due = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Fragments without arguments are skipped; if no fragment has status 0, due stays null
            // and the next line throws.
            if (f.getArguments() != null && f.getArguments().getInt("bill_status", -1) == 0) due = f;
        }
        View page = due.getView();
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.xListView)).getRefreshableView();
        // The bills load asynchronously, so the test waits until both rows are in.
        until(() -> MyCouponsTest.count(list) == 2);

        // nothing chosen
        ShoppingCartTest.waitOutTheClickGuard();
        // With no bill ticked, the pay tap shows a refusal dialog instead of opening the cashier.
        Tap.tap(page.findViewById(R.id.tv_pay));
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals("账单剩余付款金额为0，无效付款", ((TextView) refused.findViewById(R.id.tv_content)).getText().toString());
        refused.dismiss();

        // each bill shows its goods and its seller; bills of two sellers go on no one code
        View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        // Indexes past the header rows, so this is the first bill.
        assertEquals("博世前刹车片 0986AB1234", text(first, R.id.tv_product_name));
        assertTrue(text(first, R.id.tv_desc), text(first, R.id.tv_desc).startsWith("共1件商品"));
        assertEquals("龙华汽配城旗舰店", text(first, R.id.tv_sale_main));
        // Ticking the first bill makes the total equal its amount, 189.00.
        Tap.tap(AddressListActivityTest.shown(list, list.getHeaderViewsCount()).findViewById(R.id.cb_select));
        assertEquals("189.00", text(page, R.id.tv_total_amount));
        CheckBox other = AddressListActivityTest.shown(list, list.getHeaderViewsCount() + 1).findViewById(R.id.cb_select);
        Tap.tap(other);
        // The second bill belongs to another seller, so its tick is undone, a toast explains why,
        // and the total stays 189.00.
        assertFalse(other.isChecked());
        assertEquals("必须选择同一个销售主体生成收款码，请重试", ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString());
        assertEquals("189.00", text(page, R.id.tv_total_amount));
        // Unticks the first bill so that the seller filter starts with nothing chosen.
        Tap.tap(AddressListActivityTest.shown(list, list.getHeaderViewsCount()).findViewById(R.id.cb_select));

        // the battery seller's bills
        Tap.tap(page.findViewById(R.id.tv_trader_name));
        ListView traders = page.findViewById(R.id.lv_trader_list);
        until(() -> traders.getAdapter() != null && traders.getAdapter().getCount() == 3);
        Tap.tapItem(traders, 2);
        // Filtered to that seller, the list shows only its single bill.
        until(() -> MyCouponsTest.count(list) == 1);
        assertEquals("浦东电瓶专营店", text(page, R.id.tv_trader_name));

        // the bill ticked on its row
        Tap.tap(AddressListActivityTest.shown(list, list.getHeaderViewsCount()).findViewById(R.id.cb_select));
        // Ticking that bill sets the total to its 420.00.
        assertEquals("420.00", text(page, R.id.tv_total_amount));
        ShoppingCartTest.waitOutTheClickGuard();
        Tap.tap(page.findViewById(R.id.tv_pay));
        Intent[] opened = new Intent[1];
        // Drains the started intents and keeps only the one with the cashier action, skipping any
        // others.
        until(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && "tuhu.paysdk.h5act".equals(next.getAction())) opened[0] = next;
            return opened[0] != null;
        });
        assertEquals(true, opened[0].getStringExtra("baseurl").startsWith("https://cashier.example/react/cashier/index?token="));
    }
}
