package com.lanrevik.renvara.activity_shoppingcar;

import static com.lanrevik.renvara.activity_shopping_cart.ShoppingCartTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_mycenter.WriteOrderNewActivity;
import com.lanrevik.renvara.activity_shopping_cart.ShoppingCartTest;
import com.lanrevik.renvara.model.LocationBean;
import com.lanrevik.renvara.start.StartChain;
import com.lanrevik.renvara.utils.AppUtil;
import com.lanrevik.renvara.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.StubServer;

/** D2: the legacy cart (as the parts screens open it) lists the goods by seller, totals the chosen ones with the freight tip, changes a count and goes to the legacy order form. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCarActivityTest {
    private LocationBean location;

    @Before
    public void signIn() throws Exception {
        StubServer.start().reset();
        location = Constants.locationBean;
        StartChain.signIn(RuntimeEnvironment.getApplication());
        AppUtil.resetLocationBeanByUserAddress(RuntimeEnvironment.getApplication(), ShoppingCartTest.shopAddress());
    }

    @After
    public void restore() {
        Constants.locationBean = location;
        LesvinAppApplication.setUsers(null);
    }

    /** A product row as the list shows it. */
    static View child(ExpandableListView list, int group, int child) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        return adapter.getChildView(group, child, child == adapter.getChildrenCount(group) - 1, null, list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void chosenGoodsAreTotalledWithTheFreightTipAndGoToTheOrderForm() {
        ShoppingCarActivity cart = Robolectric.buildActivity(ShoppingCarActivity.class, new Intent().putExtra("isMain", false)).setup().get();
        ExpandableListView list = ((PullToRefreshExpandableListView) cart.findViewById(R.id.expandableListView_shoppingcar)).getRefreshableView();
        until(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 3);
        // the two Shanghai sellers, then the Beijing-only seller's goods as invalid
        assertEquals(3, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals("曼牌机油滤清器 W811/80", text(child(list, 0, 1), R.id.childText));
        assertEquals("已售罄", text(child(list, 0, 2), R.id.tv_disable_comment));

        // the filters, 4 x 35: 159 more for free freight
        child(list, 0, 1).findViewById(R.id.childCheckBox).performClick();
        until(() -> text(child(list, 0, 2), R.id.tv_delivery_fee).contains("再买159.00元免运费"));
        assertEquals("合计：¥140.00", text(child(list, 0, 2), R.id.tv_price));
        // one more
        child(list, 0, 1).findViewById(R.id.iv_jia).performClick();
        until(() -> text(child(list, 0, 2), R.id.tv_delivery_fee).contains("再买124.00元免运费"));
        assertEquals("合计：¥175.00", text(child(list, 0, 2), R.id.tv_price));

        // nothing chosen at the battery seller
        child(list, 1, 0).findViewById(R.id.btn_jiesuan).performClick();
        assertEquals("您还没有选择商品", ShadowToast.getTextOfLatestToast());

        child(list, 0, 2).findViewById(R.id.btn_jiesuan).performClick();
        Intent order = ShoppingCartTest.started(cart, WriteOrderNewActivity.class);
        assertEquals("20001", order.getStringExtra("trader_id"));
        assertEquals(List.of(2L), order.getSerializableExtra("cart_ids"));
        assertTrue(order.getBooleanExtra("is_from_shoppingcart", false));
    }
}
