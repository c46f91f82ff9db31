package com.lanrevik.renvara.activity_mycenter;

import static com.lanrevik.renvara.activity_address.ShippingAddressTest.await;
import static com.lanrevik.renvara.activity_address.ShippingAddressTest.row;
import static com.lanrevik.renvara.activity_address.ShippingAddressTest.started;
import static com.lanrevik.renvara.activity_address.ShippingAddressTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.google.gson.JsonObject;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_address.EditAddressActivity;
import com.lanrevik.renvara.activity_address.ShippingAddressListActivity;
import com.lanrevik.renvara.activity_shopping_cart.ShoppingCartTest;
import com.lanrevik.renvara.start.StartChain;
import com.lanrevik.renvara.start.Tap;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.UIUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;

/** The map picker the address form opens once a region is chosen: the POIs around the region, the keyword search, the chosen POI back in the form; a full address's district. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AddressSearchMapTest {
    @Before
    public void setUp() throws Exception {
        StubServer.start().reset();
        StartChain.signIn(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        LesvinAppApplication.setUsers(null);
        assertEquals("[]", StubServer.start().backend.unknown.toString());
    }

    @Test
    public void pickAPoiOnTheMapOrBySearch() {
        ShippingAddressListActivity list = Robolectric.buildActivity(ShippingAddressListActivity.class, new Intent()).setup().get();
        tap(list.findViewById(R.id.tv_add));
        EditAddressActivity edit = Robolectric.buildActivity(EditAddressActivity.class, started(EditAddressActivity.class)).setup().get();
        tap(edit.findViewById(R.id.et_province));
        Intent region = started(AddressChooseCity_1Activity.class);
        String[][] picked = {{Constants.thProvinceId, "310000"}, {Constants.thProvinceName, "上海市"}, {Constants.thCityId, "310100"},
                {Constants.thCityName, "上海市"}, {Constants.thTownId, "310101"}, {Constants.thTownName, "黄浦区"}};
        for (String[] kv : picked) MassageUtils.saveToSP(edit, Constants.city_info, kv[0], kv[1]);
        shadowOf(edit).receiveResult(region, 1, null);

        // the map goes to the district and lists the POIs around it, nearest first, the first one checked
        Intent mapIntent = started(AddressSearchMapActivity.class);
        AddressSearchMapActivity map = Robolectric.buildActivity(AddressSearchMapActivity.class, mapIntent).setup().get();
        RecyclerView pois = map.findViewById(R.id.recyclerview);
        await(() -> pois.getAdapter().getItemCount() == 4);
        assertEquals("外滩观景台", text(row(pois, 0), R.id.tv_poi));
        assertEquals("上海市上海市黄浦区中山东一路", text(row(pois, 0), R.id.tv_address));

        // the keyword search lists the city's POIs holding it; an unknown word lists none
        tap(map.findViewById(R.id.ll_search));
        Intent searchIntent = started(AddressSearchActivity.class);
        AddressSearchActivity search = Robolectric.buildActivity(AddressSearchActivity.class, searchIntent).setup().get();
        RecyclerView found = search.findViewById(R.id.recyclerview);
        EditText keyword = search.findViewById(R.id.et_search);
        for (String word : new String[]{"汽修", "加油站", "汽修"}) {
            keyword.setText(word);
            keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            await(() -> found.getAdapter().getItemCount() == (word.equals("汽修") ? 2 : 0));
        }
        assertEquals("东城汽修中山东路店", text(ShoppingCartTest.shownRow(found, 0), R.id.tv_poi));
        Tap.tap(ShoppingCartTest.shownRow(found, 0));
        shadowOf(map).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());

        // back on the map the searched POI comes first and checked; confirming hands it to the form
        await(() -> pois.getAdapter().getItemCount() == 5 && "东城汽修中山东路店".equals(text(row(pois, 0), R.id.tv_poi)));
        tap(map.findViewById(R.id.tv_right));
        shadowOf(edit).receiveResult(mapIntent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals("中山东二路88号", ((EditText) edit.findViewById(R.id.et_address)).getText().toString());

        // a shop's full address in another district: the map goes to the district it names and lists the POIs there
        AddressSearchMapActivity pudong = Robolectric.buildActivity(AddressSearchMapActivity.class,
                new Intent().putExtra("city", "上海市").putExtra("address", "上海市浦东新区世纪大道100号")).setup().get();
        RecyclerView near = pudong.findViewById(R.id.recyclerview);
        await(() -> near.getAdapter().getItemCount() == 1);
        assertEquals("陆家嘴汽修", text(row(near, 0), R.id.tv_poi));
    }

    /** From the main page's 门店定位信息不全 prompt: the POI checked on the map (the nearest) becomes the shop's place, and the map closes. */
    @Test
    @SuppressWarnings("unchecked")
    public void theShopIsPlacedOnTheChosenPoi() {
        JsonObject shop = StubServer.start().backend.find("shops", "UID", "10001");
        shop.addProperty("lat", 0);
        shop.addProperty("lon", 0);
        AddressSearchMapActivity map = Robolectric.buildActivity(AddressSearchMapActivity.class, new Intent().putExtra("city", "上海市")
                .putExtra("address", "上海市黄浦区中山东一路1号").putExtra("extra_from_main_page", true)).setup().get();
        RecyclerView pois = map.findViewById(R.id.recyclerview);
        await(() -> pois.getAdapter().getItemCount() > 0);
        tap(map.findViewById(R.id.tv_right));
        await(map::isFinishing);
        LatLonPoint chosen = ((java.util.List<PoiItem>) ReflectionHelpers.getField(map, "mPois")).get(0).getLatLonPoint();
        assertEquals(chosen.getLatitude(), shop.get("lat").getAsDouble(), 1e-9);
        assertEquals(chosen.getLongitude(), shop.get("lon").getAsDouble(), 1e-9);
    }

    /** Taps as the user does: a second after the last tap (the app's tap guard), on the view the screen shows. */
    static void tap(View view) {
        ReflectionHelpers.setStaticField(UIUtils.class, "lastClickTime", 0L);
        Tap.tap(view);
    }
}
