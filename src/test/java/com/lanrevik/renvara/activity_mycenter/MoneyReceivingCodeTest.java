/*
 * Robolectric tests of the shop's payment-code records, with the server reset and a shop signed in
 * before each test. The record screen's first fragment lists the valid codes. From one code row,
 * the test opens its QR dialog and then its bill detail screen, which it builds from the intent
 * the records screen asked for. Last, it searches the records screen for an unknown bill and
 * checks that fragment's empty view.
 */
package com.lanrevik.renvara.activity_mycenter;

import static com.lanrevik.renvara.activity_shopping_cart.ShoppingCartTest.until;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_shopping_cart.ShoppingCartTest;
import com.lanrevik.renvara.fragment.MoneyReceivingCodeRecordFragment;
import com.lanrevik.renvara.start.StartChain;
import com.lanrevik.renvara.start.Tap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StubServer;

/** The shop's payment codes by state, one's QR image, and the bills it collects; a search for an unknown bill finds none. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MoneyReceivingCodeTest {
    @Before
    public void signIn() throws Exception {
        StubServer.start().reset();
        StartChain.signIn(RuntimeEnvironment.getApplication());
    }

    @After
    public void restore() {
        LesvinAppApplication.setUsers(null);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void codesAreListedByStateAndOneShowsItsBills() throws Exception {
        // The first fragment holds the valid codes; rows are read from the list inside its
        // pull-to-refresh wrapper.
        FragmentActivity records = Robolectric.buildActivity(MoneyReceivingCodeRecordActivity.class).setup().get();
        Fragment valid = records.getSupportFragmentManager().getFragments().get(0);
        ListView list = ((PullToRefreshListView) valid.getView().findViewById(R.id.xListView)).getRefreshableView();
        until(() -> MyCouponsTest.count(list) == 1);
        View code = OrderScreensTest.row(list, 0);
        assertEquals("725.00元", text(code, R.id.tv_total_amount));
        assertEquals("生效", text(code, R.id.tv_effective));

        // its QR image
        ShoppingCartTest.waitOutTheClickGuard();
        Tap.tap(code.findViewById(R.id.tv_code));
        // A MoneyRecevingCodeDialog must be showing on the records screen after the code is
        // tapped.
        ShoppingCartTest.shown(records, com.lanrevik.renvara.dialog.MoneyRecevingCodeDialog.class);

        // its bills
        ShoppingCartTest.waitOutTheClickGuard();
        // Offsetting the position by the header count taps the first data row, the same code row
        // read above.
        Tap.tapItem(list, list.getHeaderViewsCount());
        // started gives back the intent the records screen asked for, and the detail screen is
        // then built from it by hand.
        Intent detail = ShoppingCartTest.started(records, MoneyReceivingCodeDetailActivity.class);
        FragmentActivity bills = Robolectric.buildActivity(MoneyReceivingCodeDetailActivity.class, detail).setup().get();
        // Once the total shows 725.00元, the same as on the code row, the detail request has
        // answered.
        until(() -> text(bills.getWindow().getDecorView(), R.id.tv_total_amount).equals("725.00元"));
        assertEquals("2", text(bills.getWindow().getDecorView(), R.id.tv_order_total));
        assertEquals("未付款", text(bills.getWindow().getDecorView(), R.id.tv_pay_status));

        // an unknown bill number
        EditText search = records.findViewById(R.id.edtTxt);
        search.setText("B1999");
        // IME_ACTION_SEARCH runs the search the way the keyboard's search key would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // No bill matches B1999, so the valid-codes fragment's empty view becomes visible.
        until(() -> valid.getView().findViewById(R.id.no_linear_lay).getVisibility() == View.VISIBLE);
    }
}
