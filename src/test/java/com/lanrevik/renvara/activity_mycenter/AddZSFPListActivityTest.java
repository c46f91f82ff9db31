/*
 * Exercises the invoice-title list screen, built directly with the user signed in, against the
 * reset stub back end. The add and edit screens it starts are built by hand from the started
 * intents, and their results are fed back with code 100 so the list reloads. tearDown also checks
 * that the back end met no unknown request during the test.
 */
package com.lanrevik.renvara.activity_mycenter;

import static com.lanrevik.renvara.activity_address.ShippingAddressTest.await;
import static com.lanrevik.renvara.activity_address.ShippingAddressTest.awaitToast;
import static com.lanrevik.renvara.activity_address.ShippingAddressTest.started;
import static com.lanrevik.renvara.activity_address.ShippingAddressTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.start.StartChain;
import com.lanrevik.renvara.start.Tap;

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

/** The legacy invoice titles (nothing opens the list, so it starts directly): list, add a common title, delete one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AddZSFPListActivityTest {
    @Before
    public void setUp() throws Exception {
        StubServer.start().reset();
        // Signing in before each test gives the screens the account whose two invoice titles are
        // seeded.
        StartChain.signIn(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        LesvinAppApplication.setUsers(null);
        // The test fails if the back end's unknown collection holds anything after the run,
        // meaning a screen called an endpoint it did not handle.
        assertEquals("[]", StubServer.start().backend.unknown.toString());
    }

    @Test
    public void listAddAndDeleteTitles() {
        // An empty zsfpBean_uid extra opens the list for the signed-in user; two titles load
        // asynchronously.
        AddZSFPListActivity list = Robolectric.buildActivity(AddZSFPListActivity.class, new Intent().putExtra("zsfpBean_uid", "")).setup().get();
        ListView rows = list.findViewById(R.id.lv_address);
        await(() -> rows.getAdapter().getCount() == 2);
        assertEquals("公司名称 : 东城汽修（上海）有限公司", text(rows.getAdapter().getView(0, null, rows), R.id.tv_title));

        // add a common title from the popup; its form checks the name and tax number
        Tap.tap(list.getWindow().getDecorView(), list.getString(R.string.address_add_invoice));
        // The add button opens a popup; its common-title button starts the add screen.
        Tap.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_changyong));
        Intent addIntent = started(AddZSFPActivity.class);
        AddZSFPActivity add = Robolectric.buildActivity(AddZSFPActivity.class, addIntent).setup().get();
        Tap.tap(add.getWindow().getDecorView(), add.getString(R.string.address_save));
        // Saving an empty form is refused with a toast and nothing is added.
        assertEquals("请完善发票信息", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.ed_CompanyName)).setText("东城汽修二店");
        ((EditText) add.findViewById(R.id.ed_Code)).setText("92310101MA1FP0003Z");
        Tap.tap(add.getWindow().getDecorView(), add.getString(R.string.address_save));
        awaitToast("发票添加成功");
        // Result code 100 brings the list back to the reload that shows the third title.
        shadowOf(list).receiveResult(addIntent, 100, null);
        await(() -> rows.getAdapter().getCount() == 3);

        // delete the VAT title from its editor (the list ignores a tap within half a second of the last one)
        try {
            java.lang.reflect.Field last = AddZSFPListActivity.class.getDeclaredField("click_endTime");
            last.setAccessible(true);
            // Zero as the last tap time makes the gap to the current time larger than half a
            // second, so the next tap is not ignored.
            last.setLong(list, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Row 0's edit area opens the editor for the VAT title.
        Tap.tap(rows.getChildAt(0).findViewById(R.id.ll_update));
        Intent editIntent = started(AddZSFPActivity.class);
        AddZSFPActivity edit = Robolectric.buildActivity(AddZSFPActivity.class, editIntent).setup().get();
        Tap.tap(edit.findViewById(R.id.btn_top_right));
        // Delete asks for confirmation; submit sends it, and the editor finishes after the success
        // toast.
        Tap.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit));
        awaitToast("删除成功");
        assertTrue(edit.isFinishing());
        shadowOf(list).receiveResult(editIntent, 100, null);
        await(() -> rows.getAdapter().getCount() == 2);
        // With the VAT title gone, the new common title sits at index 1 of the two remaining rows.
        assertEquals("发票抬头: 东城汽修二店", text(rows.getAdapter().getView(1, null, rows), R.id.tv_title));
    }
}
