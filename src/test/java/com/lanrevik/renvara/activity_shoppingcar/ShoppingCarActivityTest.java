/*
 * Robolectric tests for the older cart screen and the add-on products screen, run against the stub
 * server. Setup resets the server, signs in and sets the location from the shop's default address;
 * teardown puts back the previous location and signs out. Two helpers read rows: child builds a
 * row straight from the adapter for reading state, and shown scrolls the real list and returns the
 * laid-out row for tapping. Polling for asynchronous answers uses ShoppingCartTest's until and
 * started, which run the main looper between checks.
 */
package com.lanrevik.renvara.activity_shoppingcar;

import static com.lanrevik.renvara.activity_shopping_cart.ShoppingCartTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_mycenter.WriteOrderNewActivity;
import com.lanrevik.renvara.activity_shopping_cart.ShoppingCartTest;
import com.lanrevik.renvara.fragment.AddOnProductListFragment;
import com.lanrevik.renvara.model.AddOnTips;
import com.lanrevik.renvara.model.ShoppingCarChildItem;
import com.lanrevik.renvara.model.LocationBean;
import com.lanrevik.renvara.start.StartChain;
import com.lanrevik.renvara.start.Tap;
import com.lanrevik.renvara.utils.AppUtil;
import com.lanrevik.renvara.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import server.StubServer;

/** The legacy cart (as the parts screens open it) lists the goods by seller, totals the chosen ones with the freight tip, changes a count and goes to the legacy order form. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShoppingCarActivityTest {
    /**
     * The global location as it was before the test, so restore can put it back whatever setup did
     * to it.
     */
    private LocationBean location;

    @Before
    public void signIn() throws Exception {
        StubServer.start().reset();
        location = Constants.locationBean;
        StartChain.signIn(RuntimeEnvironment.getApplication());
        // The shop's address is in Shanghai, which is why the Beijing-only seller's goods come out
        // as invalid in the cart.
        AppUtil.resetLocationBeanByUserAddress(RuntimeEnvironment.getApplication(), ShoppingCartTest.shopAddress());
    }

    @After
    public void restore() {
        Constants.locationBean = location;
        // Clears the signed-in user so the next test does not start signed in.
        LesvinAppApplication.setUsers(null);
    }

    /** A product row as the list shows it. */
    static View child(ExpandableListView list, int group, int child) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // The row is inflated fresh with no convertView and is not attached to the list, so use it
        // for reading and tap through shown. isLastChild is true only for the group's final row;
        // group 0 has 3 children, so child 2 is the last one, and that row carries the total, the
        // freight tip and the settle button.
        return adapter.getChildView(group, child, child == adapter.getChildrenCount(group) - 1, null, list);
    }

    /** The row (group, child) as the list shows it on the screen, scrolled to as a user does. */
    static View shown(ExpandableListView list, int group, int child) {
        // The flat position counts group headers and expanded children. setSelection scrolls to
        // it, and getChildAt is indexed from the first visible position, so the subtraction gives
        // the laid-out row.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.setSelection(flat);
        Tap.assertShown(list);
        return list.getChildAt(flat - list.getFirstVisiblePosition());
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void chosenGoodsAreTotalledWithTheFreightTipAndGoToTheOrderForm() {
        ShoppingCarActivity cart = Robolectric.buildActivity(ShoppingCarActivity.class, new Intent().putExtra("isMain", false)).setup().get();
        ExpandableListView list = ((PullToRefreshExpandableListView) cart.findViewById(R.id.expandableListView_shoppingcar)).getRefreshableView();
        // The adapter is set only after the server answers, so the null check comes before the
        // group count.
        until(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 3);
        // the two Shanghai sellers, then the Beijing-only seller's goods as invalid
        assertEquals(3, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals("曼牌机油滤清器 W811/80", text(child(list, 0, 1), R.id.childText));
        assertEquals("已售罄", text(child(list, 0, 2), R.id.tv_disable_comment));

        // the filters, 4 x 35: 159 more for free freight
        Tap.tap(shown(list, 0, 1).findViewById(R.id.childCheckBox));
        // 4 filters × 35 = 140 chosen, and 159 more reaches free freight, a threshold of 299.
        until(() -> text(child(list, 0, 2), R.id.tv_delivery_fee).contains("再买159.00元免运费"));
        assertEquals("合计：¥140.00", text(child(list, 0, 2), R.id.tv_price));
        // one more
        Tap.tap(shown(list, 0, 1).findViewById(R.id.iv_jia));
        // With a fifth filter, 5 × 35 = 175, and 299 − 175 = 124 left to buy.
        until(() -> text(child(list, 0, 2), R.id.tv_delivery_fee).contains("再买124.00元免运费"));
        assertEquals("合计：¥175.00", text(child(list, 0, 2), R.id.tv_price));

        // nothing chosen at the battery seller
        Tap.tap(shown(list, 1, 0).findViewById(R.id.btn_jiesuan));
        assertEquals("您还没有选择商品", ShadowToast.getTextOfLatestToast());

        Tap.tap(shown(list, 0, 2).findViewById(R.id.btn_jiesuan));
        Intent order = ShoppingCartTest.started(cart, WriteOrderNewActivity.class);
        assertEquals("20001", order.getStringExtra("trader_id"));
        assertEquals(List.of(2L), order.getSerializableExtra("cart_ids"));
        assertTrue(order.getBooleanExtra("is_from_shoppingcart", false));
    }

    /** Edit mode: unticking select-all unticks the goods again, so there is nothing to delete. */
    @Test
    public void untickingSelectAllLeavesNothingToDelete() {
        ShoppingCarActivity cart = Robolectric.buildActivity(ShoppingCarActivity.class, new Intent().putExtra("isMain", false)).setup().get();
        ExpandableListView list = ((PullToRefreshExpandableListView) cart.findViewById(R.id.expandableListView_shoppingcar)).getRefreshableView();
        until(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 3);
        Tap.tap(cart.findViewById(R.id.btn_top_right));
        Tap.tap(cart.findViewById(R.id.check_shoppingcar_all));
        // The child is built fresh from the adapter, so its box shows the model's state after
        // select-all.
        assertTrue(((CheckBox) child(list, 0, 1).findViewById(R.id.childCheckBox)).isChecked());
        Tap.tap(cart.findViewById(R.id.check_shoppingcar_all));
        assertFalse(((CheckBox) child(list, 0, 1).findViewById(R.id.childCheckBox)).isChecked());
        // After unticking, nothing is chosen, so delete gives the same toast as an empty checkout.
        Tap.tap(cart.findViewById(R.id.tv_delete_goods));
        assertEquals("您还没有选择商品", ShadowToast.getTextOfLatestToast());
    }

    /** The list's own rows, without the pull header and end footer. */
    static ListAdapter rowsOf(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // When header or footer views are added, the list wraps its adapter, and counts and
        // getView go to the wrapped adapter so that positions are data rows.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    static AddOnTips.AddOnTip pool(String name, String uids, String tip, int order) {
        // AddOnTip is an inner class, so it needs an AddOnTips instance to be created.
        AddOnTips.AddOnTip t = new AddOnTips().new AddOnTip();
        t.poolName = name;
        t.poolUIDs = uids;
        t.templateID = "T20001";
        t.tips = tip;
        t.displayOrder = order;
        return t;
    }

    /** Add-on goods (nothing opens the screen): the seller's pools as tabs; a product goes into the cart and the freight tip follows; an empty pool says so. */
    @Test
    public void addOnGoodsGoIntoTheCartAndTheFreightTipFollows() {
        // Two pools become two tabs in display order: the first carries a freight tip and the
        // second an empty one.
        ArrayList<AddOnTips.AddOnTip> tips = new ArrayList<>(List.of(pool("保养凑单", "P20001", "再买159.00元免运费，运费10.00元", 1), pool("滤清器凑单", "P20001F", "", 2)));
        ShoppingCarChildItem filters = new ShoppingCarChildItem();
        filters.setUID("1003");
        filters.setUserProductId("1003");
        filters.setProductCount(4);
        // The four filters already chosen under uid 1003 are passed in so the screen knows the
        // current cart.
        ArrayList<ShoppingCarChildItem> chosen = new ArrayList<>(List.of(filters));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddOnProductsActivity.class)
                .putExtra("traderId", "20001").putExtra("AddOnTipsList", tips).putExtra("shopCarItem", chosen);
        AddOnProductsActivity addOn = Robolectric.buildActivity(AddOnProductsActivity.class, intent).setup().get();
        assertTrue(((TextView) addOn.findViewById(R.id.add_on_tip)).getText().toString().startsWith("再买159.00元免运费"));

        // Each pool's fragment is tagged with its pool name.
        AddOnProductListFragment upkeep = (AddOnProductListFragment) addOn.getSupportFragmentManager().findFragmentByTag("保养凑单");
        ListView goods = ((com.handmark.pulltorefresh.library.PullToRefreshListView) upkeep.getView().findViewById(R.id.add_on_products_list_view)).getRefreshableView();
        until(() -> rowsOf(goods) != null && rowsOf(goods).getCount() == 2);
        // Position 1 is the second data row of the first pool.
        View row = rowsOf(goods).getView(1, null, goods);
        assertEquals("曼牌机油滤清器 W811/80", ((TextView) row.findViewById(R.id.product_sales_name)).getText().toString());
        row.findViewById(R.id.add_to_shopping_car_btn).performClick();
        until(() -> "已成功加入购物车".equals(ShadowToast.getTextOfLatestToast()));
        // five filters now: 124 more for free freight
        until(() -> ((TextView) addOn.findViewById(R.id.add_on_tip)).getText().toString().contains("再买124.00元免运费"));
        // The backend's cart row 2 went from 4 to 5, matching the recalculated tip.
        assertEquals(5, StubServer.start().backend.find("carts", "cartId", "2").get("productCount").getAsInt());

        // the sold-out filter's pool has nothing to offer
        RadioGroup tabs = addOn.findViewById(R.id.type_tab);
        // Clicking the second radio child switches to the second pool's tab.
        tabs.getChildAt(1).performClick();
        AddOnProductListFragment soldOut = (AddOnProductListFragment) addOn.getSupportFragmentManager().findFragmentByTag("滤清器凑单");
        // The message view appears only once that pool's empty answer is in.
        until(() -> soldOut.getView().findViewById(R.id.msg) != null);
        assertEquals("暂时没有凑单商品，请选购其他商品", ((TextView) soldOut.getView().findViewById(R.id.msg)).getText().toString());

        addOn.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(addOn).getResultCode());
        // On finish the screen returns RESULT_OK with the set of uids, here only the filters'
        // 1003.
        assertEquals(Set.of("1003"), shadowOf(addOn).getResultIntent().getSerializableExtra("uids"));
    }

    /** A freight tip whose red part opens it is shown whole. */
    @Test
    public void aTipOpeningWithItsRedPartIsShownWhole() {
        AddOnTips.AddOnTip tip = pool("保养凑单", "P20001", "再买159.00元免运费，运费10.00元", 1);
        // The red part is the tip's exact opening text.
        tip.redTips = "再买159.00元";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddOnProductsActivity.class)
                .putExtra("traderId", "20001").putExtra("AddOnTipsList", new ArrayList<>(List.of(tip)));
        AddOnProductsActivity addOn = Robolectric.buildActivity(AddOnProductsActivity.class, intent).setup().get();
        // The shown text equals the full tip, so the red opening is neither dropped nor repeated.
        assertEquals("再买159.00元免运费，运费10.00元", ((TextView) addOn.findViewById(R.id.add_on_tip)).getText().toString());
    }
}
