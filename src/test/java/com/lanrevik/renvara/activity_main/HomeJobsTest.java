package com.lanrevik.renvara.activity_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dortemex.android.lib.track.THTrackSDK;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_setting.FreeBackActivity;
import com.lanrevik.renvara.adapter.ResourceAdapter;
import com.lanrevik.renvara.model.BaseMode;
import com.lanrevik.renvara.model.FastEntryModleJ;
import com.lanrevik.renvara.model.FastEntryModleType;
import com.lanrevik.renvara.model.Resource_Promotion;
import com.lanrevik.renvara.model.LocationBean;
import com.lanrevik.renvara.start.StartChain;
import com.lanrevik.renvara.start.Tap;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.widgets.MyViewGroup_L_N_M;
import com.lanrevik.renvara.widgets.dialog.TwoBtnDialogFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import server.Backend;
import server.StubServer;

/** Jobs of the home area: the home page, the scan result, the notification centre, the repair tools. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeJobsTest {
    static Backend backend;

    /** Signs in as the seed's shop owner on a fresh stand-in, follows the start and gives the home tab's page. */
    public static RenvaRaMainActivity signedInHome() throws Exception {
        return signedInHome(b -> { });
    }

    /** The same, the stand-in's tables given more rows first. */
    public static RenvaRaMainActivity signedInHome(java.util.function.Consumer<Backend> more) throws Exception {
        backend = StubServer.start().reset();
        more.accept(backend);
        // as a new process starts: no address chosen yet, no tap made yet
        Constants.locationBean = new LocationBean();
        ReflectionHelpers.setStaticField(UIUtils.class, "lastClickTime", 0L);
        Application app = RuntimeEnvironment.getApplication();
        StartChain.signIn(app);
        new StartChain().run(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()));
        return (RenvaRaMainActivity) StartChain.tabActivity();
    }

    /** The activity the screen asked for last, started as the app would. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("nothing started from " + from, intent != null);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity a = org.robolectric.Robolectric.buildActivity(cls, intent).setup().get();
            StartChain.settle();
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the main looper and the stand-in's replies run until the condition holds (bounded). */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            StartChain.settle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The signed-in home shows the shop's banners, grid shortcuts, unread dot, default address, the pop-up ad and the page's resource modules. */
    @Test
    public void homeShowsBannersGridUnreadAndAddress() throws Exception {
        RenvaRaMainActivity home = signedInHome();
        // a tab page: its title at the top and no 返回, which would close the tab's page inside the shell
        Tap.assertShown(home.findViewById(R.id.txt_top_title));
        assertEquals("汽配龙", ((TextView) home.findViewById(R.id.txt_top_title)).getText().toString());
        assertEquals(null, home.findViewById(R.id.linear_left));

        ViewPager banners = (ViewPager) ((ViewGroup) home.findViewById(R.id.top_banner_view)).getChildAt(0);
        assertEquals(3, banners.getAdapter().getCount());
        GridView grid = (GridView) ((ViewGroup) home.findViewById(R.id.gv_panel)).getChildAt(1);
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("维修工具", ((TextView) grid.getAdapter().getView(1, null, grid).findViewWithTag("name")).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.new_indicator).getVisibility());
        assertEquals("中山东一路1号", ((TextView) home.findViewById(R.id.tv_location)).getText().toString());
        assertEquals(View.VISIBLE, MainActivity.frame_banner.getVisibility());
        Tap.tap(MainActivity.frame_banner.findViewById(R.id.iv_exit));
        assertEquals(0, MainActivity.frame_banner.getChildCount());

        Tap.tap(home.findViewById(R.id.iv_notice));
        StartChain.settle();
        assertEquals(MessageCenterActivity.class, next(home).getClass());

        // the home page's module (page type 1): two tiles; the first opens the feedback form
        ListView page = ((PullToRefreshListView) home.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        ListAdapter modules = ((HeaderViewListAdapter) page.getAdapter()).getWrappedAdapter();
        waitFor(() -> modules.getCount() == 2);
        ViewGroup row = (ViewGroup) ((ViewGroup) shown(page, page.getHeaderViewsCount()).findViewById(R.id.linear_layout)).getChildAt(0);
        ViewGroup tiles = (ViewGroup) row.getChildAt(0);
        assertEquals(2, tiles.getChildCount());
        ReflectionHelpers.setStaticField(UIUtils.class, "lastClickTime", 0L); // the user's tap comes after the debounce
        Tap.tap(tiles.getChildAt(0));
        StartChain.settle();
        assertEquals(FreeBackActivity.class, next(home).getClass());
    }

    /** A page module that comes without tiles shows as an empty row; the page's other modules still show. */
    @Test
    public void moduleWithoutTilesLeavesTheHomeShowing() throws Exception {
        RenvaRaMainActivity home = signedInHome(b -> {
            JsonObject bare = b.table("homeResources").get(1).deepCopy();
            bare.addProperty("uid", "9103");
            bare.addProperty("resourceMarkId", "9103");
            bare.addProperty("displayOrder", 3);
            bare.add("items", new JsonArray());
            b.table("homeResources").add(2, bare);
        });
        ListView page = ((PullToRefreshListView) home.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        ListAdapter modules = ((HeaderViewListAdapter) page.getAdapter()).getWrappedAdapter();
        waitFor(() -> modules.getCount() == 3);
        assertEquals(0, ((ViewGroup) shown(page, page.getHeaderViewsCount() + 2).findViewById(R.id.linear_layout)).getChildCount());
        ViewGroup row = (ViewGroup) ((ViewGroup) shown(page, page.getHeaderViewsCount()).findViewById(R.id.linear_layout)).getChildAt(0);
        assertEquals(2, ((ViewGroup) row.getChildAt(0)).getChildCount());
    }

    /** The signed-in start measures the home's time to interactive: the page's own content covers it, and the TTI event reaches the analytics server. */
    @Test
    public void signedInStartSendsTheHomesTti() throws Exception {
        signedInHome();
        // the page's coverage is polled every 100 ms of the app's time
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            StartChain.settle();
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET, android.Manifest.permission.ACCESS_NETWORK_STATE);
        JsonObject tti = null;
        // the SDK sends from its own thread
        for (long end = System.currentTimeMillis() + 20000; tti == null && System.currentTimeMillis() < end; ) {
            THTrackSDK.getInstance().flush();
            for (JsonObject e : new java.util.ArrayList<>(backend.table("saEvents"))) {
                JsonObject p = e.getAsJsonObject("properties");
                if (e.has("event") && "performance_monitor".equals(e.get("event").getAsString()) && p != null && p.has("pageUrl") && p.has("category")
                        && "/home".equals(p.get("pageUrl").getAsString()) && "TTI采集时间".equals(p.get("category").getAsString())) {
                    tti = p;
                }
            }
            StartChain.settle();
        }
        assertNotNull("no TTI event of the home sent", tti);
        assertTrue(tti.get("duration").getAsLong() >= 0);
    }

    /** The bell opens the notices, newest first by pages of ten; a tap and "all read" mark them read; an inquiry's notice opens it. */
    @Test
    public void noticeCentrePagesAndMarksRead() throws Exception {
        RenvaRaMainActivity home = signedInHome();
        Tap.tap(home.findViewById(R.id.iv_notice));
        StartChain.settle();
        MessageCenterActivity centre = (MessageCenterActivity) next(home);
        RecyclerView list = centre.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("订单已付款", ((TextView) row(list, 0).findViewById(R.id.tv_message_title)).getText().toString());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.view_circle).getVisibility());

        // scrolled to the end, a pull up loads the older two
        list.scrollToPosition(9);
        StartChain.settle();
        View pull = centre.findViewById(R.id.refreshLayout);
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, 100, 300, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_MOVE, 100, 100, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
        waitFor(() -> list.getAdapter().getItemCount() == 12);

        list.scrollToPosition(0);
        StartChain.settle();
        Tap.tap(row(list, 0));
        waitFor(() -> row(list, 0).findViewById(R.id.view_circle).getVisibility() == View.GONE);
        assertEquals("2", backend.find("messages", "messageId", "12").get("messageStatus").getAsString());
        assertEquals("1", backend.find("messages", "messageId", "11").get("messageStatus").getAsString());

        Tap.tap(centre.findViewById(R.id.tv_right));
        waitFor(() -> "2".equals(backend.find("messages", "messageId", "11").get("messageStatus").getAsString()));
        waitFor(() -> row(list, 1).findViewById(R.id.view_circle).getVisibility() == View.GONE);

        // an inquiry's notice opens that inquiry, quoted
        Tap.tap(row(list, 1));
        waitFor(() -> shadowOf(centre).peekNextStartedActivity() != null);
        Intent inquiry = shadowOf(centre).getNextStartedActivity();
        assertEquals("e1002", inquiry.getStringExtra("InquiryUid"));
        assertEquals(1, inquiry.getIntExtra("iquiryStatus", 0));
    }

    /** A tab row that the back end sends without a content key gets no tab; the first tab starts selected and a tap on 我的 opens 我的. */
    @Test
    public void tabRowWithoutKeyLeavesTheOtherTabsInStep() throws Exception {
        signedInHome(b -> {
            JsonObject blank = b.table("navigation").get(0).deepCopy();
            blank.addProperty("contentKey", "");
            blank.addProperty("titleName", "");
            blank.addProperty("displayOrder", 0);
            blank.addProperty("updatedDate", "2026-12-01 10:00:00");
            b.table("navigation").add(blank);
        });
        ViewGroup row = ((Activity) MainActivity.tabHost.getContext()).findViewById(R.id.ll_bottom);
        assertEquals(4, row.getChildCount());
        assertEquals(0xFFE60012, ((TextView) row.getChildAt(0).findViewById(R.id.tv_over)).getCurrentTextColor());

        Activity mine = StartChain.tapTab(3);
        assertEquals("026", MainActivity.tabHost.getCurrentTabTag());
        assertEquals("MyCenterActivity", mine.getClass().getSimpleName());
        assertEquals(0xFFE60012, ((TextView) row.getChildAt(3).findViewById(R.id.tv_over)).getCurrentTextColor());
        assertEquals(0xFF666666, ((TextView) row.getChildAt(0).findViewById(R.id.tv_over)).getCurrentTextColor());
    }

    /** The list's row at a flat position as the screen shows it, scrolled to as a user does. */
    static View shown(ListView list, int position) {
        list.setSelection(position);
        StartChain.settle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static View row(RecyclerView list, int position) {
        StartChain.settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The grid's repair tools open the page's catalogues with the first one's tools; a tap shows another's. */
    @Test
    public void repairToolsListByCatalogue() throws Exception {
        RenvaRaMainActivity home = signedInHome();
        GridView grid = (GridView) ((ViewGroup) home.findViewById(R.id.gv_panel)).getChildAt(1);
        Tap.tapItem(grid, 1);
        StartChain.settle();
        MaintainDeviceActivity tools = (MaintainDeviceActivity) next(home);
        RecyclerView catalogues = tools.findViewById(R.id.list_left);
        RecyclerView products = tools.findViewById(R.id.list_right);
        waitFor(() -> catalogues.getAdapter().getItemCount() == 3 && products.getAdapter().getItemCount() == 3);
        assertEquals("元征 双柱举升机 4吨", ((TextView) row(products, 0).findViewById(R.id.tv_ProductName)).getText().toString());

        // the page ignores a tap within a second of the last one: the user's tap comes later
        ReflectionHelpers.setStaticField(UIUtils.class, "lastClickTime", 0L);
        Tap.tap(row(catalogues, 1));
        waitFor(() -> products.getAdapter().getItemCount() == 2);
        assertEquals("世达 套筒扳手 120件套", ((TextView) row(products, 0).findViewById(R.id.tv_ProductName)).getText().toString());

        // a tool's cart icon opens the add-to-cart dialog for it
        Tap.tap(row(products, 0).findViewById(R.id.iv_addToShoppingCart));
        waitFor(() -> tools.getSupportFragmentManager().findFragmentByTag("AddToShoppingCartDialog") != null);

        // 品牌: the catalogue's brands; one chosen leaves its tools
        Tap.tap(tools.getWindow().getDecorView(), tools.getString(R.string.tool_brand));
        View brands = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Tap.tap(brands, "史丹利");
        Tap.tap(brands.findViewById(R.id.btn_sure));
        waitFor(() -> products.getAdapter().getItemCount() == 1 && ((TextView) row(products, 0).findViewById(R.id.tv_ProductName)).getText().toString().startsWith("史丹利"));
    }

    /** A scanned sales card shows that shop; a code without an id shows none. */
    @Test
    public void scannedSalesCardShowsItsShop() throws Exception {
        signedInHome();
        // the scanner's result as the blank page hands it on (CaptureActivityNewTest)
        Activity card = org.robolectric.Robolectric.buildActivity(CaptureDescActivity.class,
                new Intent().putExtra("scanData", "UID:10002")).setup().get();
        waitFor(() -> card.findViewById(R.id.linear_mingpai).getVisibility() == View.VISIBLE);
        assertEquals("西郊轮胎店", ((TextView) card.findViewById(R.id.tv_ShopName)).getText().toString());
        assertEquals("13800000002", ((TextView) card.findViewById(R.id.tv_Mobile)).getText().toString());
        // following the card's user makes that shop's contact my manager
        Tap.tap(card.findViewById(R.id.btn_follow_manager));
        waitFor(() -> backend.find("shopManagers", "mobile", "13800000002") != null);
        // a shop without a company row shows its card too
        Activity plain = org.robolectric.Robolectric.buildActivity(CaptureDescActivity.class,
                new Intent().putExtra("scanData", "UID:10003")).setup().get();
        waitFor(() -> plain.findViewById(R.id.linear_mingpai).getVisibility() == View.VISIBLE);
        assertEquals("南站快修店", ((TextView) plain.findViewById(R.id.tv_ShopName)).getText().toString());

        Activity other = org.robolectric.Robolectric.buildActivity(CaptureDescActivity.class,
                new Intent().putExtra("scanData", "https://m.shop-main.example/act/coupon")).setup().get();
        assertEquals("暂无 https://m.shop-main.example/act/coupon 相关信息", ((TextView) other.findViewById(R.id.tv_code)).getText().toString());
    }

    /** The promotion strip's countdown runs while its page shows and stops once the page is gone. */
    @Test
    public void promotionCountdownStopsWithItsPage() throws Exception {
        Resource_Promotion promotion = new Resource_Promotion();
        promotion.setSecondTimeStamp(3600);
        FastEntryModleJ strip = new FastEntryModleJ();
        strip.setMOD_ETTYPE(4);
        strip.setResource_Promotion(promotion);
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        ListView list = new ListView(page.get());
        page.get().setContentView(list);
        list.setAdapter(new ResourceAdapter(page.get(), new ArrayList<BaseMode>(List.of(strip)), list, "home"));
        waitFor(() -> promotion.getSecondTimeStamp() < 3600);

        page.pause().stop().destroy();
        long left = promotion.getSecondTimeStamp();
        Thread.sleep(2500);
        StartChain.settle();
        assertEquals(left, promotion.getSecondTimeStamp());
    }

    /** A proportional tile row made from a layout file gets its tiles and lays them out by their widths. */
    @Test
    public void proportionalTileRowFromLayoutLaysOutItsTiles() {
        ArrayList<FastEntryModleType> tiles = new ArrayList<>();
        for (String width : new String[]{"250", "500"}) {
            FastEntryModleType tile = new FastEntryModleType();
            tile.setPositionWidth(width);
            tiles.add(tile);
        }
        MyViewGroup_L_N_M row = new MyViewGroup_L_N_M(Robolectric.buildActivity(Activity.class).setup().get(), null);
        row.setData(tiles, 0, 750);
        row.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 720, 200);
        assertEquals(240, row.getChildAt(1).getLeft());
        assertEquals(720, row.getChildAt(1).getRight());
    }

    /** The tile row given new tiles (a refresh) shows just those. */
    @Test
    public void proportionalTileRowGivenNewTilesShowsJustThose() {
        ArrayList<FastEntryModleType> tiles = new ArrayList<>();
        for (String width : new String[]{"250", "500"}) {
            FastEntryModleType tile = new FastEntryModleType();
            tile.setPositionWidth(width);
            tiles.add(tile);
        }
        MyViewGroup_L_N_M row = new MyViewGroup_L_N_M(Robolectric.buildActivity(Activity.class).setup().get(), null);
        row.setData(tiles, 0, 750);
        row.setData(new ArrayList<>(tiles.subList(1, 2)), 0, 750);
        row.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 720, 200);
        assertEquals(1, row.getChildCount());
        assertEquals(480, row.getChildAt(0).getRight());
    }

    /** A two-button dialog made with a confirm text shows it on its confirm button, whose listener the caller sets. */
    @Test
    public void twoButtonDialogShowsItsConfirmText() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TwoBtnDialogFragment dialog = new TwoBtnDialogFragment("提示", "确认删除该地址？", "删除");
        boolean[] confirmed = new boolean[1];
        dialog.setRightBtnClickListener(() -> confirmed[0] = true);
        dialog.show(activity.getSupportFragmentManager(), "two");
        shadowOf(Looper.getMainLooper()).idle();
        TextView confirm = dialog.getView().findViewById(R.id.tv_known);
        assertEquals("删除", confirm.getText().toString());
        Tap.tap(confirm);
        assertTrue(confirmed[0]);
    }
}
