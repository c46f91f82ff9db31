/*
 * Exercises AddressListActivity, opened with receive_address "2" and an addressUid, and the
 * AddressNewActivity form it opens, against StubServer's seed data. The test sets a default
 * address and deletes a row through the confirm dialog. It then adds an address by filling the
 * form, writing a region straight into the city_info preferences and handing in the region and map
 * results. Finally it chooses the new row, which returns an AddressBean with result code 1002. The
 * helpers read rows either freshly built from the adapter (row, text) or as currently shown
 * (shown), and find dialog buttons by their text.
 */
package com.lanrevik.renvara.activity_mycenter;

import static com.lanrevik.renvara.activity_address.ShippingAddressTest.await;
import static com.lanrevik.renvara.activity_address.ShippingAddressTest.awaitToast;
import static com.lanrevik.renvara.activity_address.ShippingAddressTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.model.AddressBean;
import com.lanrevik.renvara.start.StartChain;
import com.lanrevik.renvara.start.Tap;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.MassageUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** The legacy delivery addresses as the inquiry form opens them to choose one: default, delete, add, choose. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AddressListActivityTest {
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
    public void defaultDeleteAddAndChoose() {
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class,
                new Intent().putExtra("receive_address", "2").putExtra("addressUid", "1")).setup().get();
        ListView rows = list.findViewById(R.id.lv_address);
        // The rows arrive from the server, so every count check waits; the seed gives two
        // addresses.
        await(() -> rows.getAdapter().getCount() == 2);
        assertEquals("王师傅", text(rows, 0, R.id.tv_name));
        // A visible tv_IsDefault on row 0 marks the seed's default address.
        assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.tv_IsDefault).getVisibility());
        assertEquals("上海市上海市浦东新区世纪大道100号", text(rows, 1, R.id.tv_address));
        // the seed's addresses have no location: they cannot be chosen
        Tap.tapItem(rows, 0);
        assertEquals("以下地址定位信息不完善，请点击编辑完善", ShadowToast.getTextOfLatestToast());

        // 设为默认 is tapped on the second row as shown; after the reload 小张 is at position 0, so the
        // new default moves to the top.
        Tap.tap(shown(rows, 1), "设为默认");
        await(() -> "小张".equals(text(rows, 0, R.id.tv_name)));
        // Deleting asks first: the latest dialog's 删除 button confirms, and the list reloads with
        // one row.
        Tap.tap(shown(rows, 1).findViewById(R.id.tv_delete));
        Tap.tap(button(ShadowDialog.getLatestDialog(), "删除"));
        await(() -> rows.getAdapter().getCount() == 1);

        Tap.tap(list.findViewById(R.id.confirm_btn));
        Intent add = started(AddressNewActivity.class);
        AddressNewActivity form = Robolectric.buildActivity(AddressNewActivity.class, add).setup().get();
        Tap.tap(form.findViewById(R.id.confirm_btn));
        // Confirming the empty form stops at this toast.
        assertEquals("请完善地址信息!", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.ed_name)).setText("老周");
        ((EditText) form.findViewById(R.id.ed_phone)).setText("13900000009");
        ((EditText) form.findViewById(R.id.et_address_mark)).setText("2号楼");
        Tap.tap(form.findViewById(R.id.ed_city));
        Intent region = started(AddressChooseCity_1Activity.class);
        // The region picker is skipped: eight id/name pairs are written under the Constants keys
        // and the region result is handed in with code 1. The form reads them back and shows the
        // four names joined by spaces.
        String[][] picked = {{Constants.thProvinceId, "320000"}, {Constants.thProvinceName, "江苏省"}, {Constants.thCityId, "320100"},
                {Constants.thCityName, "南京市"}, {Constants.thTownId, "320106"}, {Constants.thTownName, "鼓楼区"},
                {Constants.thStreetId, "320106001"}, {Constants.thStreetName, "华侨路街道"}};
        for (String[] kv : picked) MassageUtils.saveToSP(form, Constants.city_info, kv[0], kv[1]);
        shadowOf(form).receiveResult(region, 1, null);
        assertEquals("江苏省 南京市 鼓楼区 华侨路街道", ((TextView) form.findViewById(R.id.ed_city)).getText().toString());
        Intent map = started(AddressSearchMapActivity.class);
        PoiItem poi = new PoiItem("B002", new LatLonPoint(32.0603, 118.7969), "中央商场", "中山路79号");
        poi.setAdName("鼓楼区");
        // The PoiItem goes back under the "poi" extra of the map's result; its district comes from
        // setAdName and its street text from the snippet.
        shadowOf(form).receiveResult(map, 1, new Intent().putExtra("poi", poi));
        Tap.tap(form.findViewById(R.id.confirm_btn));
        awaitToast("地址添加成功");
        assertTrue(form.isFinishing());

        // The list gets the form's result with code 100 and reloads. The new row's address runs
        // the region names together, then the POI's district and snippet, then a space and the
        // mark: 江苏省南京市鼓楼区华侨路街道 + 鼓楼区 + 中山路79号 + " 2号楼".
        shadowOf(list).receiveResult(add, 100, null);
        await(() -> rows.getAdapter().getCount() == 2);
        assertEquals("江苏省南京市鼓楼区华侨路街道鼓楼区中山路79号 2号楼", text(rows, 1, R.id.tv_address));
        // Unlike the seed rows, this address has a location, so tapping it closes the list with
        // the chosen AddressBean.
        Tap.tapItem(rows, 1);
        assertTrue(list.isFinishing());
        AddressBean chosen = (AddressBean) shadowOf(list).getResultIntent().getSerializableExtra("AddressBean");
        assertEquals(1002, shadowOf(list).getResultCode());
        assertEquals("老周", chosen.getConsignee());
        assertEquals("13900000009", chosen.getPhoneNum());
    }

    /**
     * Builds a new view for the position from the adapter, not the one on screen. It suits reading
     * text; taps go through shown().
     */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The row as the list shows it on the screen. */
    static View shown(ListView list, int position) {
        Tap.assertShown(list);
        // getChildAt counts from the first visible row, so the position is shifted by it. For
        // example, position 1 with row 0 first visible is child 1.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static String text(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** The dialog's button that reads the given word. */
    static Button button(Dialog dialog, String word) {
        // A breadth-first walk from the dialog window's decor view returns the first Button whose
        // text equals word, and throws AssertionError when none does.
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>();
        views.add(dialog.getWindow().getDecorView());
        while (!views.isEmpty()) {
            View v = views.poll();
            if (v instanceof Button && word.contentEquals(((Button) v).getText())) return (Button) v;
            if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views.add(((ViewGroup) v).getChildAt(i));
        }
        throw new AssertionError("no button " + word);
    }
}
