/*
 * Exercises the product detail screen against StubServer with a user built directly: UID 10001, a
 * saved token and app status 2. Setup saves the province id and app status that the tests
 * overwrite, and teardown restores them and clears the users. The static helpers open, settle and
 * text are shared, and ProductListActivityTest calls settle too. open sets the province before
 * building the activity so it is in place when the activity starts. settle pumps the main looper,
 * and text reads a TextView's string.
 */
package com.lanrevik.renvara.activity_search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivomex.UserInfos;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.model.ProductDetailBean;
import com.lanrevik.renvara.start.Tap;
import com.lanrevik.renvara.utils.AppStatusUtil;
import com.lanrevik.renvara.utils.AppUtil;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.view.PromotionDetailView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.StubServer;

/** The product detail screen shows a product of the stand-in server with its seller, delivery time and comments. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProductDetailActivityTest {
    /**
     * Saved before each test so restore can put these static values back after the tests change
     * them.
     */
    private String provinceId;
    private int appStatus;

    @Before
    public void signIn() throws Exception {
        StubServer.start().reset();
        provinceId = Constants.locationBean.getProvinceId();
        appStatus = AppStatusUtil.getInstance().getAppStatus();
        Application app = RuntimeEnvironment.getApplication();
        UserInfos user = new UserInfos();
        user.setUID("10001");
        user.setUserName("wangshifu");
        LesvinAppApplication.setUsers(user);
        AppUtil.saveToken(app, "token-501", "token-501");
        // Forced to 2 for the duration of each test; restore writes back the value saved above.
        AppStatusUtil.getInstance().setAppStatus(2);
    }

    @After
    public void restore() {
        Constants.locationBean.setProvinceId(provinceId);
        AppStatusUtil.getInstance().setAppStatus(appStatus);
        LesvinAppApplication.setUsers(null);
    }

    /**
     * Sets the province, builds the activity with the product id in the "ProductBeanId" extra,
     * then settles before returning it.
     */
    static ProductDetailActivity open(String productId, String provinceId) {
        Constants.locationBean.setProvinceId(provinceId);
        ProductDetailActivity activity = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent().putExtra("ProductBeanId", productId)).setup().get();
        settle();
        return activity;
    }

    static void settle() {
        // Fifty rounds of idling the main looper and sleeping 20 ms each give background work
        // about 50 × 20 = 1000 ms of real time to post its results; the final idle runs whatever
        // the last sleep let through.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is set again rather than swallowed, and the loop keeps going.
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(ProductDetailActivity activity, int id) {
        // Throws if the id is not in the layout or is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void opensProductWithSellerAndComments() {
        ProductDetailActivity activity = open("1001", "310000");
        // the detail, its comments and its delivery time are three requests
        assertTrue(CatalogSearchTest.await(() -> !text(activity, R.id.tv_shop).isEmpty()
                && !text(activity, R.id.tv_goodscomment).isEmpty() && !text(activity, R.id.tv_delivery_desc).isEmpty()));

        // No toast at all was shown while the three requests completed.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // Only the start of the name is compared; the message argument prints the whole name when
        // the check fails.
        assertTrue(text(activity, R.id.tv_ProductName), text(activity, R.id.tv_ProductName).startsWith("壳牌超凡喜力 5W-30 4L"));
        assertEquals("268.00", text(activity, R.id.tv_price));
        assertEquals("龙华汽配城旗舰店", text(activity, R.id.tv_shop));
        assertEquals("6", text(activity, R.id.tv_shopnames));
        assertEquals("2", text(activity, R.id.tv_man));
        assertEquals("已收藏", text(activity, R.id.contact_sale));
        assertEquals("商品评价   (2)", text(activity, R.id.tv_goodscomment));
        assertEquals("现货，付款后24小时内发货", text(activity, R.id.tv_delivery_desc));

        View comment = activity.findViewById(R.id.tv_check_goodscomment);
        // Scrolls down in 50 px steps, at most 80 of them (4000 px), until Tap.isOnScreen reports
        // the comment link visible, then taps it.
        for (int i = 0; i < 80 && !Tap.isOnScreen(comment); i++) ((View) activity.findViewById(R.id.custScrollView)).scrollBy(0, 50);
        Tap.tap(comment);
        settle();
        // Tapping the comment link moves the pager to page index 2.
        assertEquals(2, activity.viewpager.getCurrentItem());
        RecyclerView comments = activity.findViewById(R.id.recyclerview);
        assertTrue(CatalogSearchTest.await(() -> comments.getAdapter().getItemCount() > 1));
        // Two comments, matching the (2) in the title, plus one more adapter item.
        assertEquals(2 + 1, comments.getAdapter().getItemCount());
    }

    /** The activity is recreated (e.g. a system setting changed): the restored pages show the product again. */
    @Test
    public void recreatedScreenShowsTheProductAgain() {
        Constants.locationBean.setProvinceId("310000");
        ActivityController<ProductDetailActivity> controller = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent().putExtra("ProductBeanId", "1001")).setup();
        settle();
        // recreate destroys the activity and builds a new one from its saved state;
        // controller.get() below returns the new instance.
        controller.recreate();
        settle();
        ProductDetailActivity activity = controller.get();
        assertTrue(CatalogSearchTest.await(() -> !text(activity, R.id.tv_shop).isEmpty()));
        assertEquals("龙华汽配城旗舰店", text(activity, R.id.tv_shop));
    }

    /** The promotion sheet given its promotions again (e.g. refreshed) shows them once, under one title. */
    @Test
    public void promotionSheetGivenItsPromotionsAgainShowsThemOnce() {
        ProductDetailBean.NewPromotionItem item = new ProductDetailBean.NewPromotionItem();
        item.setActivityName("满300减20");
        PromotionDetailView sheet = new PromotionDetailView(RuntimeEnvironment.getApplication());
        // The same list is given twice; the check below shows the second call replaces the first
        // instead of adding to it.
        sheet.setData(List.of(item));
        sheet.setData(List.of(item));
        // the title row, the divider and the list
        assertEquals(3, sheet.getChildCount());
    }

    /** The seller does not deliver into the shop's province: the page says so. */
    @Test
    public void productOutsideTheShopsSaleAreaIsToldApart() {
        // Province 440000 differs from the 310000 used by the other tests; with it, product 1002
        // takes the not-in-area path.
        ProductDetailActivity activity = open("1002", "440000");
        // the sale-area check and the delivery time are two requests
        assertTrue(CatalogSearchTest.await(() -> ShadowToast.getTextOfLatestToast() != null && !text(activity, R.id.tv_delivery_desc).isEmpty()));

        assertEquals("您不在商品销售区域", ShadowToast.getTextOfLatestToast());
        assertEquals("该地区暂不配送", text(activity, R.id.tv_delivery_desc));
    }
}
