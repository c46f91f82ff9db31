package com.lanrevik.renvara.activity_shopping_cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_address.model.AddressInfo;
import com.lanrevik.renvara.activity_order_confirm.OrderConfirmActivity;
import com.lanrevik.renvara.activity_order_confirm.OrderConfirmFragment;
import com.lanrevik.renvara.activity_order_confirm.model.TraderParamsInfo;
import com.lanrevik.renvara.activity_shopping_cart.view.ShoppingCartCouponDialog;
import com.lanrevik.renvara.dialog.AddToShoppingCartDialog;
import com.lanrevik.renvara.dialog.ConfirmDialog;
import com.lanrevik.renvara.model.AddToShoppingCartDialogModel;
import com.lanrevik.renvara.start.StartChain;
import com.lanrevik.renvara.start.Tap;
import com.lanrevik.renvara.utils.AppStatusUtil;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.model.LocationBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** The cart lists the shop's goods by seller, prices the chosen ones, changes a quantity, claims a coupon, goes to checkout, changes a row's way and count in the add-to-cart dialog and deletes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShoppingCartTest {
    private LocationBean location;
    private int appStatus;

    @Before
    public void signIn() throws Exception {
        StubServer.start().reset();
        location = Constants.locationBean;
        appStatus = AppStatusUtil.getInstance().getAppStatus();
        StartChain.signIn(RuntimeEnvironment.getApplication());
        // as a new process starts: the home page takes the shop's default address
        Constants.locationBean = new LocationBean();
    }

    @After
    public void restore() {
        Constants.locationBean = location;
        AppStatusUtil.getInstance().setAppStatus(appStatus);
        LesvinAppApplication.setUsers(null);
    }

    /** The shop's default address (seed addresses id 1) as the home page keeps it. */
    public static AddressInfo shopAddress() {
        AddressInfo address = new AddressInfo();
        address.setUid("1");
        address.setContacts("王师傅");
        address.setPhone("13800000001");
        address.setProvinceId("310000");
        address.setCityId("310100");
        address.setTownId("310101");
        address.setProvince("上海市");
        address.setCity("上海市");
        address.setTown("黄浦区");
        address.setAddress("中山东一路1号");
        return address;
    }

    /** Runs the main looper until the condition holds (the stand-in server answers on other threads). */
    public static void until(BooleanSupplier condition) {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("waited in vain", condition.getAsBoolean());
    }

    /** A row as the list shows it: the adapter binds the position into a fresh holder. */
    public static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The row at position as the list shows it on the screen, scrolled to as a user does. */
    public static View shownRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertTrue("row " + position + " is not laid out", holder != null);
        return holder.itemView;
    }

    /** Buttons take no tap within 1 s (submit: 5 s) of the last accepted one anywhere: the user waits that long. */
    public static void waitOutTheClickGuard() throws Exception {
        Field last = UIUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    /** The dialog of that class the activity shows, once it is there. */
    public static <T extends DialogFragment> T shown(FragmentActivity activity, Class<T> type) {
        List<T> found = new ArrayList<>();
        until(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f) && f.getView() != null) found.add(type.cast(f));
            return !found.isEmpty();
        });
        return found.get(0);
    }

    /** The next activity the given one starts of that class (others it starts on the way are passed). */
    public static Intent started(Activity activity, Class<?> type) {
        Intent[] found = new Intent[1];
        until(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) found[0] = next;
            return found[0] != null;
        });
        return found[0];
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static String total(Activity activity) {
        return text(activity.getWindow().getDecorView(), R.id.tv_total_price);
    }

    @Test
    public void chosenGoodsArePricedChangedClaimedForAndCheckedOut() throws Exception {
        // from the start, signed in, to the cart tab of the main screen
        Application app = RuntimeEnvironment.getApplication();
        new StartChain().run(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()));
        FragmentActivity activity = (FragmentActivity) StartChain.tapTab(2);
        assertTrue(activity instanceof ShoppingCartActivity);
        RecyclerView list = activity.findViewById(R.id.rv_list);
        until(() -> list.getAdapter().getItemCount() == 9);
        // the header: the default address's street (none) and address
        assertEquals("中山东一路1号", text(activity.getWindow().getDecorView(), R.id.tv_address));
        // seller 20001: plain goods, then its promotion block; seller 20012; the Beijing-only seller's goods are invalid here
        assertEquals("龙华汽配城旗舰店", text(row(list, 0), R.id.tv_name));
        assertTrue(text(row(list, 1), R.id.tv_product).endsWith("曼牌机油滤清器 W811/80"));
        assertEquals("机油满500减30", text(row(list, 3), R.id.tv_name));
        assertTrue(text(row(list, 4), R.id.tv_product).endsWith("壳牌超凡喜力 5W-30 4L"));
        assertEquals("浦东电瓶专营店", text(row(list, 5), R.id.tv_name));
        assertEquals("1件失效商品", text(row(list, 7), R.id.tv_info));
        assertTrue(text(row(list, 8), R.id.tv_product).endsWith("固特异轮胎 205/55R16"));

        // the filters (4 x 35) and the oil (2 x 268): 676 less the promotion's 30
        Tap.tap(shownRow(list, 1).findViewById(R.id.cb_child));
        until(() -> total(activity).contains("140"));
        Tap.tap(shownRow(list, 4).findViewById(R.id.cb_child));
        until(() -> total(activity).contains("646"));
        assertEquals("(2)", text(activity.getWindow().getDecorView(), R.id.tv_pay_count));
        // another seller's goods can't join
        Tap.tap(shownRow(list, 6).findViewById(R.id.cb_child));
        assertEquals("只能选择一个商户下的商品", ShadowToast.getTextOfLatestToast());

        // one more filter
        Tap.tap(shownRow(list, 1).findViewById(R.id.ll_add_container));
        until(() -> total(activity).contains("681"));
        assertEquals("5", text(row(list, 1), R.id.tv_count));

        // the seller's coupons (its row's 领券): claim one
        Tap.tap(shownRow(list, 0), "领券");
        DialogFragment coupons = shown(activity, ShoppingCartCouponDialog.class);
        RecyclerView couponList = coupons.getView().findViewById(R.id.rv_list);
        until(() -> couponList.getAdapter().getItemCount() == 3);
        View coupon = shownRow(couponList, 0);
        assertEquals("龙华店满300减20", text(coupon, R.id.tv_name));
        Tap.tap(coupon.findViewById(R.id.tv_draw));
        until(() -> row(couponList, 0).findViewById(R.id.ll_received).getVisibility() == View.VISIBLE);
        coupons.dismiss();
        // reopened, the sheet offers it again: that claim fails and the sheet is left usable
        Tap.tap(shownRow(list, 0), "领券");
        DialogFragment again = shown(activity, ShoppingCartCouponDialog.class);
        RecyclerView againList = again.getView().findViewById(R.id.rv_list);
        until(() -> againList.getAdapter().getItemCount() == 3 && again.getView().findViewById(R.id.frame_respond) == null);
        waitOutTheClickGuard();
        Tap.tap(shownRow(againList, 0).findViewById(R.id.tv_draw));
        until(() -> again.getView().findViewById(R.id.frame_respond) == null);
        again.dismiss();

        waitOutTheClickGuard();
        // checkout: the address is the shop's, so the order confirmation opens with the chosen goods
        Tap.tap(activity.findViewById(R.id.ll_pay));
        Intent confirm = started(activity, OrderConfirmActivity.class);
        TraderParamsInfo trader = (TraderParamsInfo) confirm.getSerializableExtra(OrderConfirmFragment.EXT_TRADER);
        assertEquals("20001", trader.getTraderId());
        assertEquals(2, trader.getProductList().size());
        // it shows the kept address with its receiver and phone
        View page = Robolectric.buildActivity(OrderConfirmActivity.class, confirm).setup().get().getWindow().getDecorView();
        assertEquals("黄浦区中山东一路1号", text(page, R.id.tv_address));
        assertEquals("王师傅 13800000001", text(page, R.id.tv_name) + " " + text(page, R.id.tv_phone));

        // the battery's way (express) changed in the add-to-cart dialog: its seller delivers home, two of them
        waitOutTheClickGuard();
        Tap.tap(shownRow(list, 6).findViewById(R.id.ll_delivery));
        DialogFragment way = shown(activity, AddToShoppingCartDialog.class);
        View sure = way.getView().findViewById(R.id.tv_sure);
        until(sure::isEnabled);
        Tap.tap(way.getView(), "前置仓");
        Tap.tap(way.getView().findViewById(R.id.iv_plus));
        until(() -> sure.isEnabled() && text(way.getView(), R.id.tv_count).equals("2"));
        // its fee in, the product chosen again (its size chip): the count starts over at 1, and so does the stepper
        until(() -> way.getView().findViewById(R.id.frame_respond) == null);
        ReflectionHelpers.callInstanceMethod(way.getView().findViewById(R.id.layout_product_size), "changeSelectedProduct",
                ClassParameter.from(AddToShoppingCartDialogModel.ProductInfo.class, ReflectionHelpers.getField(way, "selectedProductInfo")));
        until(() -> sure.isEnabled() && text(way.getView(), R.id.tv_count).equals("1"));
        assertFalse(way.getView().findViewById(R.id.iv_minus).isEnabled());
        Tap.tap(way.getView().findViewById(R.id.iv_plus));
        until(() -> sure.isEnabled() && text(way.getView(), R.id.tv_count).equals("2"));
        waitOutTheClickGuard();
        Tap.tap(sure);
        until(() -> text(row(list, 6), R.id.tv_delivery).equals("配送到家") && text(row(list, 6), R.id.tv_count).equals("2"));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // edit mode: delete the battery
        Tap.tap(activity.findViewById(R.id.tv_change_status));
        until(() -> text(row(list, 1), R.id.tv_product).length() > 0 && text(activity.getWindow().getDecorView(), R.id.tv_del_count).equals("(0)"));
        Tap.tap(shownRow(list, 6).findViewById(R.id.cb_child));
        until(() -> text(activity.getWindow().getDecorView(), R.id.tv_del_count).equals("(1)"));
        Tap.tap(activity.findViewById(R.id.ll_del));
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment ask = shown(activity, ConfirmDialog.class);
        Tap.tap(ask.getView().findViewById(R.id.tv_right));
        until(() -> list.getAdapter().getItemCount() == 7);
    }
}
