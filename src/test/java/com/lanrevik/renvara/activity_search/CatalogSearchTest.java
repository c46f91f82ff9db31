package com.lanrevik.renvara.activity_search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.ServiceSettings;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_main.MainActivity;
import com.lanrevik.renvara.activity_inquiry.CarPartShopActivity;
import com.lanrevik.renvara.activity_mycenter.SearchShopListActivity;
import com.lanrevik.renvara.activity_mycenter.ShopProductdetailListActivity;
import com.lanrevik.renvara.activity_mycenter.Stores_CertificationActivity;
import com.lanrevik.renvara.db.SearchOEGoodsDBUtils;
import com.lanrevik.renvara.hybrid.EWActivity;
import com.lanrevik.renvara.model.Brand;
import com.lanrevik.renvara.model.LocationBean;
import com.lanrevik.renvara.roter_serviceimpl.BlankActivity;
import com.lanrevik.renvara.roter_serviceimpl.RouterMapping;
import com.lanrevik.renvara.service.ChooseLocationService;
import com.lanrevik.renvara.start.StartChain;
import com.lanrevik.renvara.start.Tap;
import com.lanrevik.renvara.utils.AppStatusUtil;
import com.lanrevik.renvara.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** The category tab, the keyword search screen and the shop search results, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CatalogSearchTest {
    private int appStatus;
    private LocationBean location;

    @Before
    public void signIn() throws Exception {
        StubServer.start().reset();
        appStatus = AppStatusUtil.getInstance().getAppStatus();
        location = Constants.locationBean;
        signInWithAddress();
    }

    /** The seed's shop owner, signed in, with the default address of the shop (address 1) as the delivery place. */
    public static void signInWithAddress() {
        StartChain.signIn(RuntimeEnvironment.getApplication());
        AppStatusUtil.getInstance().setAppStatus(2);
        LocationBean bean = new LocationBean();
        bean.setUID("1");
        bean.setProvinceId("310000");
        bean.setCityId("310100");
        bean.setTownId("310101");
        bean.setLocationProvince("上海市");
        bean.setLocationCity("上海市");
        bean.setLocationTown("黄浦区");
        Constants.locationBean = bean;
    }

    @After
    public void restore() {
        AppStatusUtil.getInstance().setAppStatus(appStatus);
        Constants.locationBean = location;
        LesvinAppApplication.setUsers(null);
        agreeToMapPrivacy(false);
    }

    /** Lets replies arrive and runs what the screens post for later (a list filled after a delay, a tap guard's second). */
    public static void settle() {
        ProductDetailActivityTest.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        ProductDetailActivityTest.settle();
    }

    /** Idles the main looper until the condition holds, for at most about ten seconds. */
    public static boolean await(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) ProductDetailActivityTest.settle();
        return condition.getAsBoolean();
    }

    /** Whether a shown TextView under root holds text. */
    public static boolean shows(View root, String text) {
        return texts(root).stream().anyMatch(t -> t.getText().toString().contains(text));
    }

    /** The texts of the TextViews under root, depth first. */
    public static List<TextView> texts(View root) {
        List<TextView> found = new ArrayList<>();
        if (root instanceof TextView) found.add((TextView) root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(texts(((ViewGroup) root).getChildAt(i)));
        }
        return found;
    }

    /** Taps the shown view whose text is text, or the nearest clickable view holding it. */
    public static void tap(View root, String text) {
        for (TextView view : texts(root)) {
            if (!text.contentEquals(view.getText())) continue;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            View target = view;
            while (!target.hasOnClickListeners() && target.getParent() instanceof View) target = (View) target.getParent();
            target.performClick();
            settle();
            return;
        }
        throw new AssertionError("no view shows " + text);
    }

    public static Intent next(Class<? extends Activity> expected) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The signed-in start's category tab lists the server's categories, a cell opens its goods, a first-level category on the left is selected by a tap, its search bar opens the keyword search (whose cancel leaves). */
    @Test
    public void categoryTabOpensGoodsAndKeywordSearch() {
        Application app = RuntimeEnvironment.getApplication();
        new StartChain().run(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()));
        Activity shown = StartChain.tapTab(1);
        assertTrue(String.valueOf(shown), shown instanceof SearchActivity2);
        SearchActivity2 tab = (SearchActivity2) shown;
        settle();

        RecyclerView left = tab.findViewById(R.id.rv_sort);
        assertEquals(3, left.getAdapter().getItemCount());
        tap(tab.getWindow().getDecorView(), "机油滤清器");
        Intent goods = next(EWActivity.class);
        assertEquals("SearchGoods", goods.getStringExtra("ewRouter"));
        assertTrue(goods.getStringExtra("ewRouterQuery"), goods.getStringExtra("ewRouterQuery").contains("\"searchWord\":\"机油滤清器\""));
        // the left column beside the cells: a tap selects its category
        tap(left, "轮胎");
        assertTrue(await(() -> texts(left).stream().anyMatch(t -> "轮胎".contentEquals(t.getText()) && ((View) t.getParent()).findViewById(R.id.left__view).getVisibility() == View.VISIBLE)));

        tap(tab.getWindow().getDecorView(), tab.getString(R.string.catalog_search_goods));
        SearchKeywordDialogActivity search = Robolectric.buildActivity(SearchKeywordDialogActivity.class, next(SearchKeywordDialogActivity.class)).setup().get();
        settle();
        // the server's hot words for goods
        tap(search.findViewById(R.id.flow_hot), "刹车片");
        assertTrue(next(EWActivity.class).getStringExtra("ewRouterQuery").contains("刹车片"));
        assertEquals("刹车片", ((TextView) ((ViewGroup) search.findViewById(R.id.flow_history)).getChildAt(0).findViewById(R.id.txt_category)).getText().toString());

        // typing asks for suggestions: the products whose name holds the text
        EditText field = search.findViewById(R.id.et_search);
        field.setText("滤清器");
        settle();
        RecyclerView suggest = search.findViewById(R.id.recycle_view_suggest);
        assertEquals(2, suggest.getAdapter().getItemCount());
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertTrue(next(EWActivity.class).getStringExtra("ewRouterQuery").contains("滤清器"));
        tap(search.getWindow().getDecorView(), "取消");
        assertTrue(search.isFinishing());
    }

    /** A shop search lists the sellers whose name holds the word with their scores (none for a seller without); an unknown word shows the empty view. */
    @Test
    public void shopSearchListsMatchingSellersWithScores() {
        SearchKeywordDialogActivity search = Robolectric.buildActivity(SearchKeywordDialogActivity.class,
                new Intent().putExtra("productlist", "1")).setup().get();
        settle();
        tap(search.getWindow().getDecorView(), "店铺");
        EditText field = search.findViewById(R.id.et_search);
        field.setText("龙华");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent open = next(SearchShopListActivity.class);

        SearchShopListActivity shops = Robolectric.buildActivity(SearchShopListActivity.class, open).setup().get();
        settle();
        ListView list = shops.xpulltotefreshlistView.getRefreshableView();
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("龙华汽配城旗舰店", ((TextView) first.findViewById(R.id.tv_shopname)).getText().toString());
        assertEquals("4.9", ((TextView) first.findViewById(R.id.tv_goodsgrade)).getText().toString());
        assertEquals(View.GONE, shops.findViewById(R.id.no_linear_lay).getVisibility());

        SearchShopListActivity mixed = Robolectric.buildActivity(SearchShopListActivity.class,
                new Intent().putExtra("tread_word", "专营店")).setup().get();
        settle();
        ListView rows = mixed.xpulltotefreshlistView.getRefreshableView();
        View unscored = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        assertEquals("浦东电瓶专营店", ((TextView) unscored.findViewById(R.id.tv_shopname)).getText().toString());
        assertEquals(View.INVISIBLE, unscored.findViewById(R.id.tv_goodsgrade).getVisibility());

        SearchShopListActivity none = Robolectric.buildActivity(SearchShopListActivity.class,
                new Intent().putExtra("tread_word", "不存在的店")).setup().get();
        settle();
        assertEquals(View.VISIBLE, none.findViewById(R.id.no_linear_lay).getVisibility());
        tap(none.getWindow().getDecorView(), "取消");
        assertTrue(none.isFinishing());
    }

    /** The brand directory shows the featured brands by category (a tap opens its goods) and finds brands by name. */
    @Test
    public void brandDirectoryOpensFeaturedBrandAndFindsBrandsByName() {
        BrandListActivityV2 brands = Robolectric.buildActivity(BrandListActivityV2.class).setup().get();
        settle();
        View featured = brands.fragmentsList.get(0).getView();
        assertTrue(texts(featured).stream().anyMatch(t -> "保养件".contentEquals(t.getText())));
        tap(featured, "美孚");
        assertTrue(next(EWActivity.class).getStringExtra("ewRouterQuery").contains("\"brandId\":\"2\""));

        EditText name = brands.findViewById(R.id.search_content_et);
        name.setText("博");
        name.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        settle();
        ListView all = brands.fragmentsList.get(1).getView().findViewById(R.id.country_lvcountry);
        assertEquals(1, all.getAdapter().getCount());
        assertEquals("博世", ((Brand) all.getAdapter().getItem(0)).getBrandName());
    }

    /** The OE entry (route /userVehicle) keeps what is searched, hands it to the OE parts search, and keeps no empty entry. */
    @Test
    public void oeEntryKeepsHistoryAndOpensPartsSearch() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        RouterMapping.start(home, "valralio://www.valralio.cn/userVehicle?formType=1");
        BlankActivity blank = Robolectric.buildActivity(BlankActivity.class, next(BlankActivity.class)).setup().get();
        Intent open = shadowOf(blank).getNextStartedActivityForResult().intent;
        SearchOEGoodsActivity oe = Robolectric.buildActivity(SearchOEGoodsActivity.class, open).setup().get();
        settle();
        EditText field = oe.findViewById(R.id.et_search);
        field.setText("03C115561H");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(100, shadowOf(oe).getResultCode());
        shadowOf(blank).receiveResult(open, 100, shadowOf(oe).getResultIntent());
        assertEquals("03C115561H", next(CarPartShopActivity.class).getStringExtra("keyword"));

        SearchOEGoodsActivity again = Robolectric.buildActivity(SearchOEGoodsActivity.class).setup().get();
        settle();
        EditText empty = again.findViewById(R.id.et_search);
        empty.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView history = again.findViewById(R.id.recyclerView);
        assertEquals(1, history.getAdapter().getItemCount());
        assertEquals(1, SearchOEGoodsDBUtils.getInstance().findAll().size());
    }

    static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** A seller's storefront lists its goods, finds them by keyword, drops and keeps the shop as a favourite, sorts and filters by its sort row and brand row, and is left by its cancel. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void storefrontFindsGoodsAndTogglesFavourite() {
        ShopProductdetailListActivity shop = Robolectric.buildActivity(ShopProductdetailListActivity.class,
                new Intent().putExtra("treadID", "20001")).setup().get();
        settle();
        assertTrue(shows(shop.getWindow().getDecorView(), "龙华汽配城旗舰店"));
        ListView goods = shop.xpulltotefreshlistView.getRefreshableView();
        assertEquals(6, rows(goods));

        // the shop's header scrolls with its goods: swipes bring its 收藏 up
        TextView favourite = shop.findViewById(R.id.iv_favorite_tv);
        for (int i = 0; i < 20 && !Tap.isOnScreen(favourite); i++) goods.scrollListBy(100);
        assertEquals("已收藏", favourite.getText().toString());
        Tap.tap(favourite);
        settle();
        assertEquals("+  收藏", favourite.getText().toString());
        assertFalse(StubServer.start().backend.find("productTraders", "UID", "20001").getAsJsonArray("favoredBy").toString().contains("10001"));
        for (int i = 0; i < 20 && !Tap.isOnScreen(favourite); i++) goods.scrollListBy(100);
        Tap.tap(favourite);
        settle();
        assertEquals("已收藏", favourite.getText().toString());

        EditText field = shop.findViewById(R.id.et_Search);
        field.requestFocus();
        // the typing field has the focus (Robolectric's activity keeps its own current focus)
        shadowOf(shop).setCurrentFocus(field);
        field.setText("滤清器");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals(2, rows(goods));
        field.setText("不存在的商品");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals(0, rows(goods));
        assertEquals(View.VISIBLE, shop.findViewById(R.id.no_linear_lay).getVisibility());

        // the sort row: free shipping and quick delivery turn red when on, 综合 opens the sort choices
        Tap.tap(shop.getWindow().getDecorView(), "包邮");
        assertEquals(shop.getResources().getColor(R.color.accent_red), ((TextView) shop.findViewById(R.id.tv_price)).getCurrentTextColor());
        Tap.tap(shop.getWindow().getDecorView(), "闪送");
        assertEquals(shop.getResources().getColor(R.color.accent_red), ((TextView) shop.findViewById(R.id.tv_jiaji)).getCurrentTextColor());
        Tap.tap(shop.getWindow().getDecorView(), "综合");
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // the brand row's expand shows all brands; the search bar's cancel leaves
        View allBrands = shop.findViewById(R.id.flowlayout2);
        int folded = allBrands.getVisibility();
        Tap.tap(shop.getWindow().getDecorView(), "全部品牌");
        assertEquals(folded == View.GONE ? View.VISIBLE : View.GONE, allBrands.getVisibility());
        Tap.tap(shop.getWindow().getDecorView(), "取消");
        assertTrue(shop.isFinishing());
    }

    /** A volume key pressed on a seller's storefront leaves it open. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void storefrontStaysOpenOnAVolumeKey() {
        ShopProductdetailListActivity shop = Robolectric.buildActivity(ShopProductdetailListActivity.class,
                new Intent().putExtra("treadID", "20001")).setup().get();
        settle();
        assertTrue(shows(shop.getWindow().getDecorView(), "龙华汽配城旗舰店"));
        shop.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        shop.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(shop.isFinishing());
    }

    /** The delivery place chooser lists the shop's addresses and hands back the one tapped when sellers serve its province. */
    @Test
    public void deliveryPlaceChooserHandsBackServedAddress() {
        ChooseCityNewActivity choose = Robolectric.buildActivity(ChooseCityNewActivity.class).setup().get();
        settle();
        tap(choose.findViewById(R.id.rv_takeaddress), "王师傅");
        settle();
        assertEquals(1, shadowOf(choose).getResultCode());
        Intent place = shadowOf(choose).getResultIntent();
        assertEquals("1", place.getStringExtra("UID"));
        assertEquals("310000", place.getStringExtra("provinceId"));
        assertTrue(choose.isFinishing());
    }

    /** The chooser's GPS path lists the places around the fix and hands back the one tapped with its region; a fix with no place says the location failed. */
    @Test
    @Config(shadows = ShadowCityLocationClient.class, qualifiers = "w360dp-h640dp-xhdpi")
    public void deliveryPlaceChooserHandsBackLocatedPlace() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        agreeToMapPrivacy(true);
        ChooseCityNewActivity choose = Robolectric.buildActivity(ChooseCityNewActivity.class).setup().get();
        locate();
        TextView located = choose.findViewById(R.id.tv_location);
        assertEquals("外滩观景台", located.getText().toString());
        RecyclerView nearby = choose.findViewById(R.id.rv_nearbyaddress);
        assertTrue(await(() -> nearby.getAdapter().getItemCount() == 4));
        tap(nearby, "和平饭店");
        assertEquals(1, shadowOf(choose).getResultCode());
        Intent place = shadowOf(choose).getResultIntent();
        assertEquals(ChooseCityNewActivity.ADDRESS_TYPE_LOCATION, place.getIntExtra("type", -1));
        assertEquals("和平饭店", place.getStringExtra("poiName"));
        assertEquals("310100", place.getStringExtra("cityId"));
        assertEquals("310101", place.getStringExtra("townId"));
        assertEquals("31.2397", place.getStringExtra("Latitude"));

        ChooseCityNewActivity far = Robolectric.buildActivity(ChooseCityNewActivity.class).setup().get();
        ShadowCityLocationClient.latitude = 39.9042;
        ShadowCityLocationClient.longitude = 116.4074;
        try {
            locate();
        } finally {
            ShadowCityLocationClient.latitude = 31.2397;
            ShadowCityLocationClient.longitude = 121.4908;
        }
        assertEquals("定位失败", ((TextView) far.findViewById(R.id.tv_location)).getText().toString());
    }

    /** After the chooser refuses a saved address that no seller serves, tapping the located place hands that place back as a located one. */
    @Test
    @Config(shadows = ShadowCityLocationClient.class, qualifiers = "w360dp-h640dp-xhdpi")
    public void locatedPlaceTappedAfterARefusedAddressIsHandedBackAsLocated() throws Exception {
        com.google.gson.JsonObject guangzhou = StubServer.start().backend.table("addresses").get(0).deepCopy();
        guangzhou.addProperty("id", 99);
        guangzhou.addProperty("contact", "李师傅");
        guangzhou.addProperty("isDefault", false);
        guangzhou.addProperty("provinceId", "440000");
        guangzhou.addProperty("province", "广东省");
        guangzhou.addProperty("cityId", "440100");
        guangzhou.addProperty("city", "广州市");
        StubServer.start().backend.table("addresses").add(guangzhou);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        agreeToMapPrivacy(true);
        ChooseCityNewActivity choose = Robolectric.buildActivity(ChooseCityNewActivity.class).setup().get();
        locate();
        settle();
        tap(choose.findViewById(R.id.rv_takeaddress), "李师傅");
        settle();
        assertFalse(choose.isFinishing());

        Tap.tap(choose.findViewById(R.id.tv_location));
        settle();
        assertEquals(1, shadowOf(choose).getResultCode());
        Intent place = shadowOf(choose).getResultIntent();
        assertEquals(ChooseCityNewActivity.ADDRESS_TYPE_LOCATION, place.getIntExtra("type", -1));
        assertEquals("310101", place.getStringExtra("townId"));
    }

    /** The map search services' privacy terms, agreed to as the address map has the user do (or withdrawn after a test). */
    static void agreeToMapPrivacy(boolean agreed) {
        ServiceSettings.updatePrivacyShow(RuntimeEnvironment.getApplication(), agreed, agreed);
        ServiceSettings.updatePrivacyAgree(RuntimeEnvironment.getApplication(), agreed);
    }

    /** The job scheduler's part: runs the location job the chooser enqueued off the main thread, as JobIntentService does, until its fix is broadcast. */
    static void locate() throws Exception {
        JobScheduler jobs = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertTrue(jobs.getAllPendingJobs().stream().anyMatch(job -> ChooseLocationService.class.getName().equals(job.getService().getClassName())));
        jobs.cancelAll();
        ChooseLocationService service = Robolectric.buildService(ChooseLocationService.class).create().get();
        Method work = ChooseLocationService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        Thread worker = new Thread(() -> {
            try {
                work.invoke(service, new Intent());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        worker.start();
        assertTrue(await(() -> !worker.isAlive()));
        settle();
    }

    /** A promotion page loads its address with the shop's identity and its page's "verify user" call opens the shop certification. */
    @Test
    public void promotionPageLoadsForShopAndVerifiesUser() throws Exception {
        LesvinAppApplication.getUsers().setCustomerType("1");
        LesvinAppApplication.getUsers().setIsCheck("1");
        BannerDiscountCouponActivity page = Robolectric.buildActivity(BannerDiscountCouponActivity.class,
                new Intent().putExtra("url", "https://m.shop-main.example/h5/promo").putExtra("title", "年末特惠")).setup().get();
        settle();
        WebView web = page.findViewById(R.id.webView1);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("https://m.shop-main.example/h5/promo?uid=null&userId=10001&customertype=1&ischeck=1"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.relative_shoppingcar).getVisibility());
        tap(page.getWindow().getDecorView(), "购物车");
        assertEquals("002", next(MainActivity.class).getStringExtra("contentkey"));

        Object bridge = shadowOf(web).getJavascriptInterface("android");
        Method verify = bridge.getClass().getMethod("verifyuser");
        verify.setAccessible(true);
        verify.invoke(bridge);
        next(Stores_CertificationActivity.class);
        assertTrue(page.isFinishing());
    }
}
