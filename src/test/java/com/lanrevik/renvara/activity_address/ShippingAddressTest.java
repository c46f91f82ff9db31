package com.lanrevik.renvara.activity_address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_mycenter.AddressChooseCity_1Activity;
import com.lanrevik.renvara.activity_mycenter.AddressSearchMapActivity;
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
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** The shop's shipping addresses from the mine tab's address entry (route /myAddress): list, default, delete, the add form and its door photo. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShippingAddressTest {
    private Application app;

    /** The phone's shared storage, at a device's place: the address form uploads only files under it. */
    private Path storage;

    @Before
    public void setUp() throws Exception {
        storage = StartChain.deviceStorage();
        StubServer.start().reset();
        app = RuntimeEnvironment.getApplication();
        StartChain.signIn(app);
    }

    @After
    public void tearDown() throws Exception {
        StartChain.dropStorage(storage);
        ShadowEnvironment.reset();
        LesvinAppApplication.setUsers(null);
        assertEquals("[]", StubServer.start().backend.unknown.toString());
    }

    @Test
    public void listSetDefaultAndAdd() {
        ActivityController<ShippingAddressListActivity> screen = Robolectric.buildActivity(ShippingAddressListActivity.class, new Intent()).setup();
        ShippingAddressListActivity list = screen.get();
        RecyclerView rows = list.findViewById(R.id.rv_list);
        await(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals("王师傅", text(row(rows, 0), R.id.tv_name));
        assertEquals("已设为默认地址", text(row(rows, 0), R.id.tv_default));
        assertEquals("浦东新区世纪大道100号", text(row(rows, 1), R.id.tv_address));

        tapShown(shown(rows, 1, R.id.tv_default));
        await(() -> "小张".equals(text(row(rows, 0), R.id.tv_name)));
        assertEquals("已设为默认地址", text(row(rows, 0), R.id.tv_default));

        // delete 王师傅 after the confirm; the last valid address is refused
        tapShown(shown(rows, 1, R.id.tv_del));
        confirm(list);
        awaitToast("删除地址成功");
        await(() -> rows.getAdapter().getItemCount() == 1);
        tapShown(shown(rows, 0, R.id.tv_del));
        confirm(list);
        assertEquals("当前收货地址为唯一有效收货地址，暂不支持删除", ShadowToast.getTextOfLatestToast());

        // add: the form checks its fields, the region comes from the picker and the street from the map's POI
        tapShown(list.findViewById(R.id.tv_add));
        Intent add = started(EditAddressActivity.class);
        assertTrue(add.getBooleanExtra(EditAddressActivity.EXT_VALID, false));
        EditAddressActivity edit = Robolectric.buildActivity(EditAddressActivity.class, add).setup().get();
        tapShown(edit.findViewById(R.id.ll_submit));
        assertEquals("请填写收货人姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.et_name)).setText("老周");
        ((EditText) edit.findViewById(R.id.et_phone)).setText("13900000009");
        tapShown(edit.findViewById(R.id.et_province));
        Intent region = started(AddressChooseCity_1Activity.class);
        String[][] picked = {{Constants.thProvinceId, "310000"}, {Constants.thProvinceName, "上海市"}, {Constants.thCityId, "310100"},
                {Constants.thCityName, "上海市"}, {Constants.thTownId, "310101"}, {Constants.thTownName, "黄浦区"},
                {Constants.thStreetId, "310101013"}, {Constants.thStreetName, "外滩街道"}};
        for (String[] kv : picked) MassageUtils.saveToSP(edit, Constants.city_info, kv[0], kv[1]);
        shadowOf(edit).receiveResult(region, 1, null);
        assertEquals("上海市 上海市 黄浦区 外滩街道", text(edit.getWindow().getDecorView(), R.id.et_province));
        Intent map = started(AddressSearchMapActivity.class);
        PoiItem poi = new PoiItem("B001", new LatLonPoint(31.2397, 121.4908), "3号门", "中山东二路88号");
        shadowOf(edit).receiveResult(map, 1, new Intent().putExtra("poi", poi));
        // a shop that has a valid address adds one only with a photo of its door
        tapShown(edit.findViewById(R.id.ll_submit));
        assertEquals("请上传收货地址说明函", ShadowToast.getTextOfLatestToast());

        // the door photo from the camera goes to the object storage; the address then waits for review
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tapShown(edit.findViewById(R.id.iv_upload));
        Tap.tapItem(ShadowAlertDialog.getLatestAlertDialog().getListView(), 0);
        Intent camera = null;
        for (Intent next; camera == null && (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(next.getAction())) camera = next;
        }
        takePhoto(edit);
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(((android.widget.ImageView) edit.findViewById(R.id.source_iv)).getDrawable() != null);
        // the upload takes the storage token, puts the photo into the object storage, and the address keeps its URL
        tapShown(edit.findViewById(R.id.ll_submit));
        awaitToast("新增地址成功");
        assertEquals("10001", StubServer.start().backend.table("uploadTokens").get(0).get("UID").getAsString());
        com.google.gson.JsonObject upload = StubServer.start().backend.table("uploads").get(0);
        assertTrue(upload.get("key").getAsString().startsWith("storeauth/"));
        com.google.gson.JsonObject saved = StubServer.start().backend.find("addresses", "contact", "老周");
        assertEquals("https://images.shop-cdn.example/" + upload.get("key").getAsString(), saved.get("fileAddress").getAsString());
        assertEquals(2, saved.get("addressStatus").getAsInt());
    }

    /** The camera: writes a picture to the file the screen asked it for. */
    static void takePhoto(EditAddressActivity edit) {
        try {
            java.lang.reflect.Field path = EditAddressActivity.class.getDeclaredField("path");
            path.setAccessible(true);
            java.io.File file = new java.io.File((String) path.get(edit));
            file.getParentFile().mkdirs();
            android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
            picture.eraseColor(android.graphics.Color.GRAY);
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
                picture.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the right (confirm) button of the confirm dialog the screen shows. */
    static void confirm(ShippingAddressListActivity list) {
        await(() -> list.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment) list.getSupportFragmentManager().findFragmentByTag("dialog");
        await(() -> dialog.getView() != null);
        Tap.tap(dialog.getView().findViewById(R.id.tv_right));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A user's tap: the app ignores taps within a second of the last one, which a test's taps would be. */
    public static void tap(View view) {
        try {
            java.lang.reflect.Field last = UIUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        view.performClick();
    }

    /** A user's tap on a view that the screen shows. */
    static void tapShown(View view) {
        Tap.assertShown(view);
        tap(view);
    }

    /** The view of that id in the row, the row scrolled to and then the list swiped on until the screen shows the view. */
    static View shown(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        Tap.assertShown(list);
        View view = list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
        for (int i = 0; i < 40 && !Tap.isOnScreen(view); i++) {
            list.scrollBy(0, 50);
            Tap.assertShown(list);
        }
        return view;
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** A row as the list shows it: the adapter binds that position into a fresh holder. */
    public static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The next activity started (skipping others), as its intent. */
    public static Intent started(Class<? extends Activity> activity) {
        Intent[] found = new Intent[1];
        await(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (next != null && !activity.getName().equals(next.getComponent().getClassName())) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            return (found[0] = next) != null;
        });
        return found[0];
    }

    public static void awaitToast(String text) {
        try {
            await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            throw new AssertionError("toast: " + ShadowToast.getTextOfLatestToast(), e);
        }
    }

    public static void await(BooleanSupplier condition) {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 200 && !met; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            met = condition.getAsBoolean();
        }
        assertTrue("timed out", met);
    }
}
