/*
 * Signs in with an extra navigation row whose content key is "037" and opens that tab, which the
 * test expects at index 4 as a ModuleActivity. The placeholder tile must toast. The cargo tile
 * shows the chosen-car area, and choosing by VIN hides it again and starts the VIN page for a
 * result. The VIN page is built on its own from that intent with an unknown VIN on the clipboard,
 * to check the message it shows. A found car is then handed back as the module's result, which
 * must open FastEntryActivity with the speed-order URL and the IS_MVP flag set.
 */
package com.lanrevik.renvara.activity_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_main.HomeJobsTest;
import com.lanrevik.renvara.activity_search.CatalogSearchTest;
import com.lanrevik.renvara.activity_search.FastEntryActivity;
import com.lanrevik.renvara.activity_search.MVPSearchVINSecondActivity;
import com.lanrevik.renvara.model.MVPToH5CarInfo;
import com.lanrevik.renvara.start.StartChain;
import com.lanrevik.renvara.start.Tap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The module tab (a server tab): pick a car by VIN (an unknown one is told), then the speed-order page opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ModuleJobsTest {

    @Test
    public void carChosenByVinOpensSpeedOrderPage() throws Exception {
        HomeJobsTest.signedInHome(b -> {
            // A deep copy of an existing row keeps its other fields, so only the key, title and
            // order differ from a real tab row.
            JsonObject tab = b.table("navigation").get(0).deepCopy();
            tab.addProperty("contentKey", "037");
            tab.addProperty("titleName", "极速订货");
            tab.addProperty("displayOrder", 5);
            b.table("navigation").add(tab);
        });
        Activity module = StartChain.tapTab(4);
        assertEquals(ModuleActivity.class, module.getClass());

        Tap.tap(module.findViewById(R.id.ll_prepare));
        assertEquals("功能开发中 敬请期待", ShadowToast.getTextOfLatestToast());

        Tap.tap(module.findViewById(R.id.ll_cargo));
        assertEquals(View.VISIBLE, module.findViewById(R.id.ll_chosen_car).getVisibility());
        Tap.tap(module.findViewById(R.id.ll_select_car_by_enter_vin));
        assertEquals(View.GONE, module.findViewById(R.id.ll_chosen_car).getVisibility());
        // Taken as a for-result start, so receiveResult below can answer this very request.
        Intent vinPage = shadowOf(module).getNextStartedActivityForResult().intent;
        assertEquals(MVPSearchVINSecondActivity.class.getName(), vinPage.getComponent().getClassName());

        // an unknown VIN: the page tells the service's answer
        ((ClipboardManager) module.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("vin", "LSVXX0000000000XX"));
        Activity unknown = Robolectric.buildActivity(MVPSearchVINSecondActivity.class, vinPage).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the page reads the clipboard a second after it shows
        // The answer comes after a lookup, so the message is polled for rather than checked once.
        assertTrue(CatalogSearchTest.await(() -> CatalogSearchTest.shows(unknown.getWindow().getDecorView(), "未查询到该VIN码对应的车型")));

        // the VIN page answers with the car found
        MVPToH5CarInfo car = new MVPToH5CarInfo();
        car.setVin("LSVAU2180N2183294");
        // Delivers RESULT_OK with the vehicle extra to the module, whose handling of it starts the
        // page checked below.
        shadowOf(module).receiveResult(vinPage, Activity.RESULT_OK, new Intent().putExtra("vehicle", car));
        Intent page = shadowOf(module).getNextStartedActivity();
        assertEquals(FastEntryActivity.class.getName(), page.getComponent().getClassName());
        // Compared with whatever URL.getSpeedDatingMVPUrl returns, so the test does not hard-code
        // the address.
        assertEquals(URL.getSpeedDatingMVPUrl(), page.getStringExtra("url"));
        assertTrue(page.getBooleanExtra("IS_MVP", false));
    }
}
