/*
 * Starts several search-area screens directly with Robolectric and checks what each lists and
 * hands back: the vehicle picker, the attribute value picker, the car type attribute picker, the
 * geocode confirm and the promotion web page with its JavaScript bridge. Each test builds its
 * activity from a hand-made Intent, lets replies settle through CatalogSearchTest's helpers and
 * reads the result code and intent from the shadow activity. signIn resets StubServer and saves
 * the app status and delivery place. restore puts these back, signs out and withdraws the map
 * privacy agreement, because all of this state is static and would outlive a test.
 */
package com.lanrevik.renvara.activity_search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.start.Tap;
import com.lanrevik.renvara.activity_main.MainActivity;
import com.lanrevik.renvara.activity_mycenter.WriteOrderNewActivity;
import com.lanrevik.renvara.model.CarDetailTypeModel;
import com.lanrevik.renvara.model.CatalogAttributes;
import com.lanrevik.renvara.model.LocationBean;
import com.lanrevik.renvara.utils.AppStatusUtil;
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

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/** The promotion page and the small pickers that nothing opens, each started directly. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CatalogPickersTest {
    /**
     * The app status found before the test, set back in restore.
     */
    private int appStatus;
    /**
     * The delivery place before the test, which signInWithAddress replaces.
     */
    private LocationBean location;

    @Before
    public void signIn() throws Exception {
        StubServer.start().reset();
        appStatus = AppStatusUtil.getInstance().getAppStatus();
        location = Constants.locationBean;
        // Signs the seed shop owner in, with the shop's address as the delivery place.
        CatalogSearchTest.signInWithAddress();
    }

    @After
    public void restore() {
        AppStatusUtil.getInstance().setAppStatus(appStatus);
        Constants.locationBean = location;
        LesvinAppApplication.setUsers(null);
        // Withdraws the map privacy agreement that the geocode test gives.
        CatalogSearchTest.agreeToMapPrivacy(false);
    }

    /**
     * Row count of a list, or 0 while it has no adapter yet.
     */
    static int shown(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** "one of my vehicles" lists the shop's vehicles from the server, filters them as typed and hands back the one tapped. */
    @Test
    public void myVehiclePickerFiltersAndHandsBackTheVehicle() {
        SearchDialogActivity picker = Robolectric.buildActivity(SearchDialogActivity.class).setup().get();
        CatalogSearchTest.settle();
        ListView list = picker.findViewById(R.id.lv_Vehicle);
        // "all cars" first, then the shop's two vehicles
        assertEquals(3, shown(list));
        EditText field = picker.findViewById(R.id.etSearch);
        // The count is checked straight after setText with no settle, so the list narrows as the
        // text changes, here to the one matching vehicle.
        field.setText("卡罗拉");
        assertEquals(1, shown(list));
        Tap.tapItem(list, 0);
        // The picker finishes with result code 2000, and the vehicle's sales name comes back in
        // SalesName.
        assertEquals(2000, shadowOf(picker).getResultCode());
        assertEquals("卡罗拉 2021款 1.2T S-CVT 先锋版", shadowOf(picker).getResultIntent().getStringExtra("SalesName"));
        assertTrue(picker.isFinishing());

        // Once signed out, the picker toasts a sign-in prompt and lists nothing, and its cancel
        // still closes it.
        LesvinAppApplication.setUsers(null);
        SearchDialogActivity signedOut = Robolectric.buildActivity(SearchDialogActivity.class).setup().get();
        CatalogSearchTest.settle();
        assertEquals("请先登陆!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, shown(signedOut.findViewById(R.id.lv_Vehicle)));
        Tap.tap(signedOut.getWindow().getDecorView(), "取消");
        assertTrue(signedOut.isFinishing());
    }

    /**
     * Builds an attribute named 粘度 whose values string is what the picker parses into rows.
     */
    static CatalogAttributes attribute(String values) {
        CatalogAttributes attributes = new CatalogAttributes();
        attributes.setAttributeName("粘度");
        attributes.setAttributeValues(values);
        return attributes;
    }

    /** The attribute value picker lists the attribute's values and hands back the one tapped; values that are no list show none. */
    @Test
    public void attributeValuePickerHandsBackTheValue() {
        ClassfyAttributeListActivity picker = Robolectric.buildActivity(ClassfyAttributeListActivity.class, new Intent()
                .putExtra("CatalogAttributes", attribute("[{\"key\":\"1\",\"value\":\"5W-30\"},{\"key\":\"2\",\"value\":\"0W-20\"}]"))).setup().get();
        ListView list = picker.findViewById(R.id.lv_attributs);
        assertEquals(2, shown(list));
        Tap.tapItem(list, 1);
        assertEquals(5100, shadowOf(picker).getResultCode());
        Intent chosen = shadowOf(picker).getResultIntent();
        assertEquals("2", chosen.getStringExtra("key"));
        assertEquals("0W-20", chosen.getStringExtra("value"));
        assertEquals("粘度", chosen.getStringExtra("id"));

        ClassfyAttributeListActivity broken = Robolectric.buildActivity(ClassfyAttributeListActivity.class, new Intent()
                .putExtra("CatalogAttributes", attribute("5W-30"))).setup().get();
        assertEquals(0, shown(broken.findViewById(R.id.lv_attributs)));
    }

    /** The all-car attribute picker shows one cell per attribute of the car type it is given, none without a car type. */
    @Test
    public void allCarAttributePickerShowsTheCarTypesAttributes() {
        CarDetailTypeModel model = new CarDetailTypeModel();
        List<CarDetailTypeModel.Attr> attrs = new ArrayList<>();
        // Two blank attributes are enough, since the picker shows one cell per entry of the list
        // passed to setDefAttr.
        attrs.add(new CarDetailTypeModel.Attr());
        attrs.add(new CarDetailTypeModel.Attr());
        model.setDefAttr(attrs);
        AllCarTypeAttributeSelectActivity picker = Robolectric.buildActivity(AllCarTypeAttributeSelectActivity.class,
                new Intent().putExtra("carDetailTypeModel", model)).setup().get();
        RecyclerView cells = picker.findViewById(R.id.recycler_attribute);
        assertEquals(2, cells.getAdapter().getItemCount());

        AllCarTypeAttributeSelectActivity none = Robolectric.buildActivity(AllCarTypeAttributeSelectActivity.class,
                new Intent().putExtra("from", "test")).setup().get();
        assertEquals(0, ((RecyclerView) none.findViewById(R.id.recycler_attribute)).getAdapter().getItemCount());
    }

    /** The map geocode confirm finds the address in its city, shows the place nearest the point and hands back the detail and the point; an unknown address finds nothing. */
    @Test
    public void geocodeConfirmHandsBackThePoint() {
        // Agrees to the map privacy terms before the geocode screen searches.
        CatalogSearchTest.agreeToMapPrivacy(true);
        GeocoderActivity confirm = Robolectric.buildActivity(GeocoderActivity.class, new Intent()
                .putExtra("city", "上海市").putExtra("address", "外滩街道").putExtra("detailAddress", "3号门")).setup().get();
        TextView possible = confirm.findViewById(R.id.tv_possible_address);
        // await idles until the possible-address line shows the nearest place or the attempts run
        // out, and the assertion fails if it never appears.
        assertTrue(CatalogSearchTest.await(() -> "外滩观景台".equals(possible.getText().toString())));
        assertEquals("3号门", ((EditText) confirm.findViewById(R.id.et_detail_address)).getText().toString());
        Tap.tap(confirm.findViewById(R.id.btn_sure));
        // The sure button hands back result code 1, with the typed detail as streetAddress and the
        // point as Latitude and Longitude strings, parsed here and compared within 1e-4.
        assertEquals(1, shadowOf(confirm).getResultCode());
        Intent chosen = shadowOf(confirm).getResultIntent();
        assertEquals("3号门", chosen.getStringExtra("streetAddress"));
        assertEquals(31.2397, Double.parseDouble(chosen.getStringExtra("Latitude")), 1e-4);
        assertEquals(121.4908, Double.parseDouble(chosen.getStringExtra("Longitude")), 1e-4);

        GeocoderActivity unknown = Robolectric.buildActivity(GeocoderActivity.class, new Intent()
                .putExtra("city", "上海市").putExtra("address", "不存在的路")).setup().get();
        // With no match, the line stays empty after settle.
        CatalogSearchTest.settle();
        assertEquals("", ((TextView) unknown.findViewById(R.id.tv_possible_address)).getText().toString());
    }

    /** The promotion page loads its address for the shop, shows the server's cart count and its settle call opens the order form. */
    @Test
    public void promotionPageShowsCartAndSettles() throws Exception {
        // Customer type and check state are set on the signed-in user, and both appear in the
        // loaded URL.
        LesvinAppApplication.getUsers().setCustomerType("1");
        LesvinAppApplication.getUsers().setIsCheck("1");
        DiscountCouponActivity page = Robolectric.buildActivity(DiscountCouponActivity.class,
                new Intent().putExtra("url", "https://m.shop-main.example/h5/juhuasuan").putExtra("uid", "p-7")).setup().get();
        CatalogSearchTest.settle();
        WebView web = page.findViewById(R.id.webView1);
        // The URL is the given one plus uid from the extra (p-7), userId 10001 from the signed-in
        // user, then customertype and ischeck from the user.
        assertEquals("https://m.shop-main.example/h5/juhuasuan?uid=p-7&userId=10001&customertype=1&ischeck=1", shadowOf(web).getLastLoadedUrl());
        TextView count = page.findViewById(R.id.tv_shoppingcar_num);
        // The expected count is the number of carts rows whose UID is 10001; requiring more than 0
        // keeps the check from passing on an empty cart.
        long inCart = StubServer.start().backend.table("carts").stream().filter(row -> "10001".equals(row.get("UID").getAsString())).count();
        assertTrue(inCart > 0);
        assertEquals(String.valueOf(inCart), count.getText().toString());
        // the cart icon opens the cart tab
        Tap.tap(page.getWindow().getDecorView(), "购物车");
        assertEquals("002", CatalogSearchTest.next(MainActivity.class).getStringExtra("contentkey"));

        // The page's JavaScript object is registered under the name android, and gosettlement is
        // reached by reflection on its runtime class.
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        Method settle = bridge.getClass().getMethod("gosettlement", String.class);
        settle.setAccessible(true);
        // CartId and CartItemId from the JSON are passed on to WriteOrderNewActivity, and an empty
        // OrderId is accepted.
        settle.invoke(bridge, "{\"OrderId\":\"\",\"CartId\":\"c-1\",\"CartItemId\":\"ci-1,ci-2\"}");
        Intent order = CatalogSearchTest.next(WriteOrderNewActivity.class);
        assertEquals("c-1", order.getStringExtra("CartId"));
        assertEquals("ci-1,ci-2", order.getStringExtra("CartItemId"));
        // a call that carries no JSON opens nothing
        settle.invoke(bridge, "c-1");
        // The previous next call already took the order form's intent off the queue, so null here
        // means the second call started nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
