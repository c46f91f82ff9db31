/*
 * Exercises the product list search against StubServer. A keyword passed in the intent is replaced
 * by its synonym before the products are listed. The brand filter popup and a row's add-to-cart
 * picker are also checked. Setup sets a user with UID 10001 and app status 2 and saves the city
 * id; teardown restores the status and city and clears the users. The row helper binds one adapter
 * position into a new holder, so a row can be read whether or not the list has laid it out.
 */
package com.lanrevik.renvara.activity_search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivomex.UserInfos;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.start.Tap;
import com.lanrevik.renvara.utils.AppStatusUtil;
import com.lanrevik.renvara.utils.AppUtil;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.view.ProductListBrandPopupWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/** The product list searches the stand-in server's products for a keyword, through its synonym; its brand filter and add to cart. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProductListActivityTest {
    private int appStatus;
    /**
     * Saved because brandFilterAndAddToCart overwrites the static city id; restore puts it back.
     */
    private String cityId;

    @Before
    public void signIn() throws Exception {
        StubServer.start().reset();
        appStatus = AppStatusUtil.getInstance().getAppStatus();
        cityId = Constants.locationBean.getCityId();
        UserInfos user = new UserInfos();
        user.setUID("10001");
        LesvinAppApplication.setUsers(user);
        AppStatusUtil.getInstance().setAppStatus(2);
    }

    @After
    public void restore() {
        AppStatusUtil.getInstance().setAppStatus(appStatus);
        Constants.locationBean.setCityId(cityId);
        LesvinAppApplication.setUsers(null);
    }

    /** A row as the list shows it: the adapter binds item position into a fresh holder. */
    static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void keywordSynonymSearchListsMatchingProducts() {
        // Only the keyword extra is passed in; the search box text checked below comes from the
        // server's synonym.
        ProductListActivity activity = Robolectric.buildActivity(ProductListActivity.class,
                new Intent().putExtra("keyword", "机滤")).setup().get();
        // This test settles the looper before looking up the list; the other test relies on await
        // alone.
        ProductDetailActivityTest.settle();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // the search follows the synonym's answer
        assertTrue(CatalogSearchTest.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0));

        assertEquals("机油滤清器", ((TextView) activity.findViewById(R.id.et_Search)).getText().toString());
        assertEquals(2, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals("曼牌机油滤清器 W811/80", ((TextView) first.findViewById(R.id.tv_ProductName)).getText().toString());
        // The first product has its tv_out_moment label hidden, while the second product has it
        // shown.
        assertEquals(View.GONE, first.findViewById(R.id.tv_out_moment).getVisibility());
        View second = row(list, 1);
        assertEquals("博世机油滤清器 0986AF0063", ((TextView) second.findViewById(R.id.tv_ProductName)).getText().toString());
        assertEquals(View.VISIBLE, second.findViewById(R.id.tv_out_moment).getVisibility());
    }

    /** The brand filter offers the found goods' brands and categories; a row's cart button adds the amount picked. */
    @Test
    public void brandFilterAndAddToCart() {
        // Only this test saves a token, because the add to cart below runs as the signed-in user.
        AppUtil.saveToken(RuntimeEnvironment.getApplication(), "token-501", "token-501");
        // City 310100 is set only here; it stays in place for the filter and cart requests that
        // follow.
        Constants.locationBean.setCityId("310100");
        ProductListActivity activity = Robolectric.buildActivity(ProductListActivity.class,
                new Intent().putExtra("keyword", "机滤")).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertTrue(CatalogSearchTest.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0));
        Tap.tap(activity.getWindow().getDecorView(), "品牌");
        // the filter opens once the brands and then the categories are answered
        assertTrue(CatalogSearchTest.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof ProductListBrandPopupWindow
                && ((ProductListBrandPopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()).getCataRecycleView().getAdapter().getItemCount() > 0));
        ProductListBrandPopupWindow filter = (ProductListBrandPopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The first brand row's label ends in a count of 1, and the category row's label ends in
        // (2), matching the two listed products.
        assertEquals("曼牌(1)", ((TextView) row(filter.getRecyclerView(), 0).findViewById(R.id.txt_category)).getText().toString());
        assertEquals(2, filter.getRecyclerView().getAdapter().getItemCount());
        assertEquals("机油滤清器(2)", ((TextView) row(filter.getCataRecycleView(), 0).findViewById(R.id.txt_category)).getText().toString());
        // Dismissed first, so the next latest popup can be told apart from the filter when the
        // picker opens.
        filter.dismiss();

        // Unlike row(), this uses the holder the list actually laid out, because the tap must land
        // on a view that is on screen.
        Tap.tap(((RecyclerView) activity.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_addcart));
        // the picker opens with the product's variants, a request of its own
        assertTrue(CatalogSearchTest.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != filter));
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) picker.getContentView().findViewById(R.id.et_num)).setText("2");
        Tap.tap(picker.getContentView().findViewById(R.id.tv_confirm));
        // The cart row for product 1003 starts with productCount 4. The wait ends when the count
        // changes, and the check then expects 4 + 2 = 6: the amount picked is added to the count,
        // not written over it.
        assertTrue(CatalogSearchTest.await(() -> StubServer.start().backend.find("carts", "userProductId", "1003").get("productCount").getAsInt() != 4));
        assertEquals(4 + 2, StubServer.start().backend.find("carts", "userProductId", "1003").get("productCount").getAsInt());
    }
}
