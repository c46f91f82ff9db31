/*
 * Drives the address form's region picker through its chained levels under Robolectric and checks
 * the text the form shows and the ids saved in the city_info preferences. StubServer is reset and
 * the user signed in before each test. choose() taps the form's region field, builds each level
 * from the intent that started() returns for its class, waits for the named row and taps it. It
 * then hands the results back from the last level up to the form, since the test delivers every
 * activity result itself.
 */
package com.lanrevik.renvara.activity_mycenter;

import static com.lanrevik.renvara.activity_address.ShippingAddressTest.await;
import static com.lanrevik.renvara.activity_address.ShippingAddressTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_address.EditAddressActivity;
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

import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/** The region picker from the address form: province, city, district and street, each level asked of the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AddressChooseCityTest {
    @Before
    public void setUp() throws Exception {
        StubServer.start().reset();
        StartChain.signIn(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        LesvinAppApplication.setUsers(null);
        // The backend's unknown list must print as [] after every test, so any entry recorded
        // there fails the test that made it.
        assertEquals("[]", StubServer.start().backend.unknown.toString());
    }

    @Test
    public void fourLevelsOrThreeWhereNoStreetsFollow() {
        EditAddressActivity edit = Robolectric.buildActivity(EditAddressActivity.class, new Intent()).setup().get();
        TextView region = edit.findViewById(R.id.et_province);

        // Four names walk all four levels: the field text is the four names joined by single
        // spaces, and the street's id is saved under thStreetId.
        assertEquals("上海市 上海市 黄浦区 外滩街道", choose(edit, "上海市", "上海市", "黄浦区", "外滩街道"));
        assertEquals("310101013", MassageUtils.getFromSP(edit, Constants.city_info, Constants.thStreetId));
        assertEquals("上海市 上海市 黄浦区 外滩街道", region.getText().toString());

        // 虎丘区 has no streets: the last level stores the district with an empty street and closes by itself
        assertEquals("江苏省 苏州市 虎丘区", choose(edit, "江苏省", "苏州市", "虎丘区", null));
        // With null as the fourth name, choose() waits for the fourth level to finish without a
        // tap, so only three names reach the field.
        assertEquals("320505", MassageUtils.getFromSP(edit, Constants.city_info, Constants.thTownId));
        assertEquals("", MassageUtils.getFromSP(edit, Constants.city_info, Constants.thStreetId));
    }

    /** Taps the region field, then the named row at each level; each closing level hands its result up. Gives the field's text. */
    private static String choose(EditAddressActivity edit, String... names) {
        tap(edit.findViewById(R.id.et_province));
        List<Activity> chain = new ArrayList<>();
        List<Intent> intents = new ArrayList<>();
        // The array order is the order the screens open, and names[level] is read for each level,
        // so names needs four entries, or a null at the level expected to close by itself.
        Class<?>[] levels = {AddressChooseCity_1Activity.class, AddressChooseCity_2Activity.class, AddressChooseCity_3Activity.class, AddressChooseCity_4Activity.class};
        for (int level = 0; level < 4; level++) {
            @SuppressWarnings("unchecked")
            Intent intent = started((Class<? extends Activity>) levels[level]);
            Activity screen = Robolectric.buildActivity(levels[level].asSubclass(Activity.class), intent).setup().get();
            chain.add(screen);
            intents.add(intent);
            // A null name ends the loop at this level, so chain and intents hold only the levels
            // that opened.
            if (names[level] == null) {
                await(screen::isFinishing);
                break;
            }
            ListView list = screen.findViewById(R.id.lv);
            String name = names[level];
            // The rows come from the server, so the wait lasts until an adapter is set and one of
            // its rows carries the name.
            await(() -> list.getAdapter() != null && row(list.getAdapter(), name) >= 0);
            int row = row(list.getAdapter(), name);
            // setSelection scrolls the row into the shown part of the list before Tap.tapItem taps
            // it.
            list.setSelection(row);
            Tap.tapItem(list, row);
        }
        assertTrue(chain.get(chain.size() - 1).isFinishing());
        // Results go back from the deepest level up, each parent getting its child's intent with
        // code 1 and then having to be finishing. With four levels, level 4's result goes to 3,
        // then 3 to 2, then 2 to 1, and the loop stops at i = 1.
        for (int i = chain.size() - 1; i > 0; i--) {
            shadowOf(chain.get(i - 1)).receiveResult(intents.get(i), 1, null);
            assertTrue(chain.get(i - 1).isFinishing());
        }
        // The first level's intent is replayed on the form last; only then does et_province show
        // the chosen names.
        shadowOf(edit).receiveResult(intents.get(0), 1, null);
        return ((TextView) edit.findViewById(R.id.et_province)).getText().toString();
    }

    /** Taps as the user does: a second after the last tap (the app's tap guard), on the view the screen shows. */
    static void tap(View view) {
        // The static field is set by reflection under the name lastClickTime, so renaming it in
        // UIUtils breaks this helper only at run time.
        ReflectionHelpers.setStaticField(UIUtils.class, "lastClickTime", 0L);
        Tap.tap(view);
    }

    /**
     * Gives the first position whose textTitle text equals name, or -1 when none does. getView
     * with no parent builds a fresh row, so rows off the screen are found too.
     */
    private static int row(ListAdapter adapter, String name) {
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView title = adapter.getView(i, null, null).findViewById(R.id.textTitle);
            if (name.equals(title.getText().toString())) return i;
        }
        return -1;
    }
}
