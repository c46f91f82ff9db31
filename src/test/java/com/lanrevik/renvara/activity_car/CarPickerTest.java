/*
 * Drives the car-choice screens against the stub server for a signed-in shop, one screen at a
 * time. A test opens a screen, taps a shown text, and takes the intent that tap started with
 * CatalogSearchTest.next, then opens that intent as the next screen. At the end it checks the
 * result intent a screen set, or the server's carHistory and carts tables. The screens share state
 * outside their intents: the ChosenCarInfo instance, the clipboard that the VIN pages read when
 * they open, Constants.locationBean and the AppStatusUtil status. The setup and teardown methods
 * save and restore that state around each test.
 */
package com.lanrevik.renvara.activity_car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_car.model.ChosenCarInfo;
import com.lanrevik.renvara.activity_search.CarTypeFindNewActivity;
import com.lanrevik.renvara.activity_search.CarTypeFindSubActivity;
import com.lanrevik.renvara.activity_search.CarTypeHistoryActivity;
import com.lanrevik.renvara.activity_search.MVPCarTypeFindNewActivity;
import com.lanrevik.renvara.activity_search.MVPSearchVINSecondActivity;
import com.lanrevik.renvara.activity_search.CarTypeMoldeActivity;
import com.lanrevik.renvara.activity_search.SearchVINSecondActivity;
import com.lanrevik.renvara.model.CarVehicle;
import com.lanrevik.renvara.model.LocationBean;
import com.lanrevik.renvara.model.MVPToH5CarInfo;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.roter_serviceimpl.RouterMapping;
import com.lanrevik.renvara.activity_search.CatalogSearchTest;
import com.lanrevik.renvara.start.StartChain;
import com.lanrevik.renvara.start.Tap;
import com.lanrevik.renvara.utils.AppStatusUtil;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;

/** The car picker walks the stand-in server's cars from brand to sale name. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CarPickerTest {
    /**
     * Holds the app status from before the test, because signIn overwrites it with 2; restore puts
     * this value back.
     */
    private int appStatus;
    /**
     * Constants.locationBean is a static that outlives the test, so it is kept here and put back
     * in restore.
     */
    private LocationBean location;

    @Before
    public void signIn() throws Exception {
        // Each test starts from the server's seeded data, so asserts that read get(0) of
        // carHistory or carts only see rows this test wrote.
        StubServer.start().reset();
        // The status is read before setAppStatus(2) below; reading it afterwards would save 2 and
        // restore would not put back the real value.
        appStatus = AppStatusUtil.getInstance().getAppStatus();
        location = Constants.locationBean;
        StartChain.signIn(RuntimeEnvironment.getApplication());
        AppStatusUtil.getInstance().setAppStatus(2);
    }

    @After
    public void restore() {
        AppStatusUtil.getInstance().setAppStatus(appStatus);
        // ChosenCarInfo is one shared instance (getInstance) that the screens fill in. Clearing it
        // keeps a brand chosen in one test from reaching the next test's SecondChosenCarActivity.
        ChosenCarInfo.clear();
        Constants.locationBean = location;
        com.lanrevik.renvara.LesvinAppApplication.setUsers(null);
    }

    /**
     * Builds the activity through setup and runs CatalogSearchTest.settle before returning it.
     * Every screen in these tests is opened through this one step.
     */
    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        CatalogSearchTest.settle();
        return activity;
    }

    @Test
    public void brandSeriesDisplacementYearGiveTheSaleName() {
        // Brand, series, displacement and year each come from tapping a text on one screen. That
        // tap starts the next screen, whose intent next() takes and open() builds.
        FirstChosenCarActivity first = open(FirstChosenCarActivity.class, new Intent());
        CatalogSearchTest.tap(first.getWindow().getDecorView(), "大众");
        SecondChosenCarActivity second = open(SecondChosenCarActivity.class, CatalogSearchTest.next(SecondChosenCarActivity.class));
        // The brand is kept as "initial - name", so tapping 大众 stores "D - 大众".
        assertEquals("D - 大众", ChosenCarInfo.getInstance().getBrand());
        CatalogSearchTest.tap(second.getWindow().getDecorView(), "帕萨特");
        ThirdChosenCarActivity third = open(ThirdChosenCarActivity.class, CatalogSearchTest.next(ThirdChosenCarActivity.class));
        CatalogSearchTest.tap(third.getWindow().getDecorView(), "2.0T");
        FourthChosenCarActivity fourth = open(FourthChosenCarActivity.class, CatalogSearchTest.next(FourthChosenCarActivity.class));
        CatalogSearchTest.tap(fourth.getWindow().getDecorView(), "帕萨特 2019款 330TSI 精英版");

        // The last screen finishes with RESULT_OK. The chosen car travels back as the Serializable
        // "CarData" extra, carrying tid 2 and the year and displacement tapped on the way.
        assertEquals(Activity.RESULT_OK, shadowOf(fourth).getResultCode());
        ChosenCarInfo car = (ChosenCarInfo) shadowOf(fourth).getResultIntent().getSerializableExtra("CarData");
        assertEquals("2", car.getTId());
        assertEquals("2019", car.getNian());
        assertEquals("2.0T", car.getPaiLiang());
        assertEquals("帕萨特", car.getCarName());

        // a brand the server has no cars of
        ChosenCarInfo.getInstance().setBrand("Z - 无此品牌");
        // Opened with an empty intent, this screen works from the brand in ChosenCarInfo. A brand
        // with no cars on the server gives the toast instead of a series list.
        open(SecondChosenCarActivity.class, new Intent());
        assertEquals("该车型暂不支持车件适配", ShadowToast.getTextOfLatestToast());
    }

    /** A VIN copied before the VIN page opens is looked up; tapping its vehicle returns it and keeps it in the history; an unknown VIN shows the server's message. */
    @Test
    public void copiedVinFindsTheVehicle() {
        FirstChosenCarActivity first = open(FirstChosenCarActivity.class, new Intent());
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard is set before tv_write is tapped, so the VIN page already holds the code
        // when it opens and searches.
        clipboard.setPrimaryClip(ClipData.newPlainText("vin", "LSVCH6A40KN000002"));
        first.findViewById(R.id.tv_write).performClick();
        SearchVINSecondActivity vin = open(SearchVINSecondActivity.class, CatalogSearchTest.next(SearchVINSecondActivity.class));
        CatalogSearchTest.tap(vin.findViewById(R.id.ll_vin_result), "帕萨特 2019款 330TSI 精英版");

        ChosenCarInfo car = (ChosenCarInfo) shadowOf(vin).getResultIntent().getSerializableExtra("CarData");
        assertEquals("2", car.getTId());
        assertEquals("LSVCH6A40KN000002", car.getVin());
        // The history row is read only after settle, so the request that follows the tap has been
        // answered before carHistory is checked.
        CatalogSearchTest.settle();
        assertEquals("2", StubServer.start().backend.table("carHistory").get(0).get("tid").getAsString());

        clipboard.setPrimaryClip(ClipData.newPlainText("vin", "LSVXX0000000000XX"));
        // This screen is opened directly with an empty intent and again reads the VIN from the
        // clipboard, now a code the server does not know.
        SearchVINSecondActivity unknown = open(SearchVINSecondActivity.class, new Intent());
        assertTrue(CatalogSearchTest.await(() -> CatalogSearchTest.shows(unknown.getWindow().getDecorView(), "未查询到该VIN码对应的车型")));
        // On a failed lookup the message is shown and the result block ll_result stays GONE.
        assertEquals(View.GONE, unknown.findViewById(R.id.ll_result).getVisibility());
        // the maintenance search (the mall's form post) tells it too
        SearchVINSecondActivity maintenance = open(SearchVINSecondActivity.class, new Intent().putExtra("cartype", "baoyangjian"));
        assertTrue(CatalogSearchTest.await(() -> CatalogSearchTest.shows(maintenance.getWindow().getDecorView(), "未查询到该VIN码对应的车型")));
    }

    /** The VIN route (/vehicleSearch) leads to the maintenance parts that fit the chosen car, by catalogue tab; a car without a type id shows the notice. */
    @Test
    public void vinRouteShowsMaintenancePartsThatFit() {
        CatalogSearchTest.signInWithAddress();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("vin", "LSVNV2182L2000001"));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain Activity serves as the host that RouterMapping starts the /vehicleSearch route
        // from.
        RouterMapping.start(home, "valralio://www.valralio.cn/vehicleSearch");
        SearchVINSecondActivity vin = open(SearchVINSecondActivity.class, CatalogSearchTest.next(SearchVINSecondActivity.class));
        Tap.tap(vin.findViewById(R.id.ll_vin_result), "大众 朗逸 2020款 1.5L 自动舒适版");
        // Choosing the vehicle here opens CarTypeMoldeActivity rather than returning a result, as
        // the previous test's VIN page did.
        CarTypeMoldeActivity parts = open(CarTypeMoldeActivity.class, CatalogSearchTest.next(CarTypeMoldeActivity.class));

        // tabs: the top categories with parts for car 1; the first tab's first sub-category is listed
        assertTrue(CatalogSearchTest.shows(parts.findViewById(R.id.tab_layout), "制动系统"));
        ExpandableListView list = parts.findViewById(R.id.expandable_list_view);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(1, adapter.getGroupCount());
        assertEquals("机油", ((TextView) adapter.getGroupView(0, true, null, list).findViewById(R.id.group_title)).getText().toString());
        assertEquals(1, adapter.getChildrenCount(0));
        assertEquals("壳牌超凡喜力 5W-30 4L", ((TextView) adapter.getChildView(0, 0, true, null, list).findViewById(R.id.tv_ProductName)).getText().toString());
        // the list shows the part on the screen, above the sort row
        Tap.assertShown(CatalogSearchTest.texts(list).stream().filter(t -> "壳牌超凡喜力 5W-30 4L".contentEquals(t.getText())).findFirst().get());
        // the part's cart icon adds one to the shop's cart
        View icon = null;
        // Walks the list's attached rows and stops at the first one that has the cart icon. If no
        // row has it, icon stays null and the tap below fails.
        for (int i = 0; i < list.getChildCount() && icon == null; i++) icon = list.getChildAt(i).findViewById(R.id.iv_addToShoppingCart);
        // Counts the product before the tap, so the check asks for exactly one more and ignores
        // whatever the seed data already holds.
        long before = inCart("1001");
        Tap.tap(icon);
        assertTrue(CatalogSearchTest.await(() -> inCart("1001") == before + 1));
        // 筛选 lists those parts' brands; one chosen marks the filter
        Tap.tap(parts.getWindow().getDecorView(), "筛选");
        // The brand filter is the latest popup window the application has seen, the one 筛选 just
        // opened.
        View brands = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Tap.tap(brands, "壳牌");
        Tap.tap(brands.findViewById(R.id.btn_sure));
        // Once a brand is confirmed, the 筛选 label takes the price_carpart colour; that colour is
        // the only sign of the filter checked here.
        assertEquals(parts.getColor(R.color.price_carpart), ((TextView) parts.findViewById(R.id.tv_screen)).getCurrentTextColor());

        // This vehicle has a vehicle id but no tid, which is enough for the screen to show the
        // incomplete-car notice.
        CarVehicle noType = new CarVehicle();
        noType.setVehicleId("V1");
        CarTypeMoldeActivity incomplete = open(CarTypeMoldeActivity.class, new Intent().putExtra("vehicle", noType));
        assertTrue(CatalogSearchTest.shows(incomplete.getWindow().getDecorView(), "很抱歉，该车型信息不完整，暂时无法适配"));
    }

    /** How many of the product the signed-in shop's cart holds on the server. */
    static long inCart(String productId) {
        // Adds productCount over every cart row of UID 10001 for that product, so two rows of 2
        // and 1 give 3. With no rows it gives 0.
        return StubServer.start().backend.table("carts").stream()
                .filter(row -> "10001".equals(row.get("UID").getAsString()) && productId.equals(row.get("userProductId").getAsString()))
                .mapToLong(row -> row.get("productCount").getAsLong()).sum();
    }

    /** The recent vehicles (kept when a VIN's vehicle was chosen) open that car's maintenance parts; clearing empties them on the server too. */
    @Test
    public void recentVehiclesOpenPartsAndClear() {
        // Seeds one history row (historyType 3, tid 3) for the signed-in shop, as if a VIN's
        // vehicle had been chosen earlier. insert is given "id" as the key field.
        JsonObject kept = new JsonObject();
        kept.addProperty("UID", "10001");
        kept.addProperty("historyType", "3");
        kept.addProperty("tid", "3");
        kept.addProperty("vehicleId", "V3");
        kept.addProperty("salesName", "卡罗拉 2021款 1.2T S-CVT 先锋版");
        kept.addProperty("vinCode", "LFMA2E2C0M0000003");
        StubServer.start().backend.insert("carHistory", "id", kept);

        CarTypeHistoryActivity history = open(CarTypeHistoryActivity.class, new Intent().putExtra("cartype", "baoyangjian"));
        CatalogSearchTest.tap(history.findViewById(R.id.ry_cartype_history), "卡罗拉 2021款 1.2T S-CVT 先锋版");
        // Tapping the kept vehicle starts the parts screen with a CarVehicle "vehicle" extra whose
        // tid is the row's tid, 3.
        Intent parts = CatalogSearchTest.next(CarTypeMoldeActivity.class);
        assertEquals("3", ((CarVehicle) parts.getSerializableExtra("vehicle")).getTid());

        CatalogSearchTest.tap(history.getWindow().getDecorView(), "清空历史");
        // Clearing shows the empty view and also deletes the shop's rows on the server.
        assertEquals(View.VISIBLE, history.findViewById(R.id.no_linear_lay).getVisibility());
        assertTrue(StubServer.start().backend.table("carHistory").isEmpty());
    }

    /** The quick-order car choice finds the one car of a copied VIN and hands it back; by brand it lists the brands by initial. */
    @Test
    public void quickOrderCarByVinOrBrand() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("vin", "LHGCV1650N8000004"));
        MVPSearchVINSecondActivity vin = open(MVPSearchVINSecondActivity.class, new Intent().putExtra("MVP", true).putExtra("cartype", "mvp"));
        // With MVP set and a VIN that matches one car, the screen sets its result without a tap,
        // so the test waits for the result intent instead of tapping.
        assertTrue(CatalogSearchTest.await(() -> shadowOf(vin).getResultIntent() != null));
        MVPToH5CarInfo car = (MVPToH5CarInfo) shadowOf(vin).getResultIntent().getSerializableExtra("vehicle");
        assertEquals("4", car.getTid());
        // The sales name handed back starts with the year, "2022 ", ahead of the server's sale
        // name.
        assertEquals("2022 雅阁 2022款 260TURBO 精英版", car.getSalesName());

        MVPSearchVINSecondActivity byBrand = open(MVPSearchVINSecondActivity.class, new Intent().putExtra("MVP", true).putExtra("cartype", "mvp"));
        CatalogSearchTest.tap(byBrand.getWindow().getDecorView(), "按品牌选车");
        MVPCarTypeFindNewActivity brands = open(MVPCarTypeFindNewActivity.class, CatalogSearchTest.next(MVPCarTypeFindNewActivity.class));
        assertTrue(CatalogSearchTest.shows(brands.getWindow().getDecorView(), "本田"));
        CatalogSearchTest.tap(brands.getWindow().getDecorView(), "本田");
        Intent sub = CatalogSearchTest.next(CarTypeFindSubActivity.class);
        // The brand reaches the series screen as "initial - name", here "B - 本田".
        assertEquals("B - 本田", sub.getStringExtra("brandname"));
    }

    /** Taps the child (group, child) of an expandable list, its group opened first. */
    static void tapChild(ExpandableListView list, int group, int child) {
        // The group is expanded first because a child only has a flat list position while its
        // group is open. getFlatListPosition turns the packed (group, child) position into that
        // index.
        list.expandGroup(group);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        // The clicked view is a freshly made child view, not one the list has attached, and the id
        // passed is 0.
        list.performItemClick(list.getExpandableListAdapter().getChildView(group, child, false, null, list), flat, 0);
        CatalogSearchTest.settle();
    }

    /** The legacy car finder (nothing opens it) goes from a brand of the grid to its series, displacement and year, and the sale name tapped opens its maintenance parts; a brand without cars lists no series. */
    @Test
    public void legacyFinderBrandSeriesYearOpenParts() {
        CarTypeFindNewActivity brands = open(CarTypeFindNewActivity.class, new Intent().putExtra("cartype", "baoyangjian"));
        assertTrue(CatalogSearchTest.shows(brands.getWindow().getDecorView(), "热门品牌"));
        // the brand groups by initial follow the hot brands
        androidx.recyclerview.widget.RecyclerView grid = brands.findViewById(R.id.ry_cartype);
        // Scrolls one position further per round until 本田 shows. The loop is capped at the grid's
        // item count, so a missing brand ends it and the assert below fails.
        for (int i = 0; i < grid.getAdapter().getItemCount() && !CatalogSearchTest.shows(grid, "本田"); i++) {
            grid.scrollToPosition(i);
            CatalogSearchTest.settle();
        }
        assertTrue(CatalogSearchTest.shows(grid, "本田"));
        CatalogSearchTest.tap(grid, "本田");
        Intent open = CatalogSearchTest.next(CarTypeFindSubActivity.class);
        assertEquals("B - 本田", open.getStringExtra("brandname"));

        CarTypeFindSubActivity sub = open(CarTypeFindSubActivity.class, open);
        ExpandableListView series = sub.findViewById(R.id.expand_listview);
        assertEquals(1, series.getExpandableListAdapter().getChildrenCount(0));
        tapChild(series, 0, 0);
        // the years list the screen fills (the window finds another view of that id first)
        ExpandableListView years = ReflectionHelpers.getField(sub, "expand_listview_child");
        assertTrue(CatalogSearchTest.await(() -> years.getExpandableListAdapter() != null));
        assertEquals(1, years.getExpandableListAdapter().getGroupCount());
        tapChild(years, 0, 0);
        // Tapping a year puts the sale names in a popup, not in a new screen, so the latest popup
        // window is read.
        PopupWindow sales = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView names = sales.getContentView().findViewById(R.id.listview);
        assertEquals(1, names.getAdapter().getCount());
        names.performItemClick(names.getAdapter().getView(0, null, names), 0, 0);
        CatalogSearchTest.settle();
        CarVehicle car = (CarVehicle) CatalogSearchTest.next(CarTypeMoldeActivity.class).getSerializableExtra("vehicle");
        assertEquals("4", car.getTid());
        assertEquals("1.5T", car.getPaiLiang());
        // Choosing a sale name here also writes a history row with that car's tid, 4.
        assertEquals("4", StubServer.start().backend.table("carHistory").get(0).get("tid").getAsString());

        CarTypeFindSubActivity none = open(CarTypeFindSubActivity.class, new Intent().putExtra("brandname", "Z - 无此品牌").putExtra("cartype", "baoyangjian"));
        // A brand without cars still gives the series list an adapter, but with no groups.
        assertEquals(0, ((ExpandableListView) none.findViewById(R.id.expand_listview)).getExpandableListAdapter().getGroupCount());
    }
}
