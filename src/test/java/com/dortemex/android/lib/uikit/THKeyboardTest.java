/*
 * Robolectric tests for the keyboard widgets: the number pad, the licence-plate key list, the key
 * pop-up and its background shape. Keys are pressed with performClick on views found by id. The
 * recorder turns each listener callback into a string in one list, so a test can check both the
 * input text and the order of events. The background tests either subclass Canvas to record the
 * bounds of drawn paths, or attach the view and idle the looper so a new key width goes through
 * layout.
 */
package com.dortemex.android.lib.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortemex.android.lib.uikit.keyboard.THKeyBgView;
import com.dortemex.android.lib.uikit.keyboard.THKeyPopView;
import com.dortemex.android.lib.uikit.keyboard.THKeyboardView;
import com.dortemex.android.lib.uikit.keyboard.model.THKeyboardType;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The number pad and the licence-plate keyboard type into the bound input box.
 */
@RunWith(RobolectricTestRunner.class)
public class THKeyboardTest {

    /**
     * Appends "close", "confirm", "delete", "clear" or the selected key's text to events in call
     * order, so one list records every kind of callback.
     */
    private static THKeyboardView.OnKeyboardSelectListener recorder(List<String> events) {
        return new THKeyboardView.OnKeyboardSelectListener() {
            @Override
            public void onClose(View view) {
                events.add("close");
            }

            @Override
            public void onConfirm(View view) {
                events.add("confirm");
            }

            @Override
            public void onSelect(View view, String selectText) {
                events.add(selectText);
            }

            @Override
            public void onDelete(View view) {
                events.add("delete");
            }

            @Override
            public void onClear(View view) {
                events.add("clear");
            }
        };
    }

    @Test
    public void numberPadTypesDeletesAndClearsItsOwnInputBox() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With the show-edit-text attribute set to true, typing goes to the keyboard's own box,
        // et_utlkn_input, rather than to an outside EditText.
        THKeyboardView keyboard = new THKeyboardView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.uikitKeyboardShowEditText, "true")
                .addAttribute(R.attr.uikitKeyboardTitleText, "Mileage").build());
        List<String> events = new ArrayList<>();
        keyboard.setOnKeyboardSelectListener(recorder(events));
        EditText input = keyboard.findViewById(R.id.et_utlkn_input);
        assertEquals("Mileage", ((TextView) keyboard.findViewById(R.id.tv_utlk_title_text)).getText().toString());

        // Each digit key appends its digit and reports it through onSelect. Delete drops the last
        // character, clear empties the box, and confirm reports without changing the text.
        keyboard.findViewById(R.id.tv_utlkn_keyboard_4).performClick();
        keyboard.findViewById(R.id.tv_utlkn_keyboard_2).performClick();
        keyboard.findViewById(R.id.tv_utlkn_keyboard_0).performClick();
        assertEquals("420", input.getText().toString());
        keyboard.findViewById(R.id.tv_utlkn_keyboard_delete).performClick();
        assertEquals("42", input.getText().toString());
        keyboard.findViewById(R.id.tv_utlkn_keyboard_clear).performClick();
        assertEquals("", input.getText().toString());
        keyboard.findViewById(R.id.tv_utlkn_keyboard_confirm).performClick();
        assertEquals(List.of("4", "2", "0", "delete", "clear", "confirm"), events);
    }

    @Test
    public void carPlateKeyboardListsItsKeysAndDisabledKeysTypeNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // No attributes here, so typing goes to the outside target set with setEditText.
        THKeyboardView keyboard = new THKeyboardView(activity, Robolectric.buildAttributeSet().build());
        EditText target = new EditText(activity);
        keyboard.setEditText(target);
        // Switches to the plate key set and passes "I" as a key to disable. The number-pad layout
        // must then be GONE.
        keyboard.setKeyboardType(THKeyboardType.KEYBOARD_CARPLATE, new String[]{"I"});
        assertEquals(View.GONE, keyboard.findViewById(R.id.view_utlk_layout_keyboard_number).getVisibility());

        RecyclerView list = keyboard.findViewById(R.id.rv_utlk_common_list);
        // With unspecified height the RecyclerView lays out every item, so its child indexes match
        // adapter positions for the lookups below.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        // 5 words, 10 numbers, 26 letters with delete, confirm.
        assertEquals(43, list.getAdapter().getItemCount());
        // Position 25 holds A, and pressing it types A into the target.
        TextView letterA = list.getChildAt(25).findViewById(R.id.tv_utikcl_common_letter_item);
        assertEquals("A", letterA.getText().toString());
        letterA.performClick();
        // Position 22 holds I, the key passed in as disabled, so its view must report not enabled.
        TextView letterI = list.getChildAt(22).findViewById(R.id.tv_utikcl_common_letter_item);
        assertEquals("I", letterI.getText().toString());
        assertFalse(letterI.isEnabled());
        // Delete at position 34 removes the A, then the number key at position 6 types 2, leaving
        // "2".
        list.getChildAt(34).findViewById(R.id.tv_utikcd_common_delete_item).performClick();
        list.getChildAt(6).findViewById(R.id.tv_utikcn_common_number_item).performClick();
        assertEquals("2", target.getText().toString());
    }

    @Test
    public void keyPopupTakesANullDirectionAsCentred() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A null direction must not throw, and the key text must still reach the bottom text view.
        THKeyPopView pop = new THKeyPopView(activity);
        pop.changeView(60, null, "A", false);
        assertEquals("A", ((TextView) pop.findViewById(R.id.tv_utlkp_bottom_text)).getText().toString());
    }

    @Test
    public void keyPopupBackgroundRedrawsOnlyItsCurrentShape() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        THKeyBgView background = new THKeyBgView(activity);
        List<RectF> paths = new ArrayList<>();
        // Records each path's bounds in place of drawing it.
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawPath(Path path, Paint paint) {
                RectF bounds = new RectF();
                path.computeBounds(bounds, true);
                paths.add(bounds);
            }
        };
        // Key width 60 with the centred shape, measured with zero specs before drawing.
        background.changeView(60, THKeyBgView.KeyboardPopDirection.CENTER);
        background.measure(0, 0);
        // Drawing twice checks that a redraw does not add to the stored paths: the count must be
        // two per draw, four in all.
        background.draw(canvas);
        background.draw(canvas);

        // Each draw fills the shape, then strokes only the copy inset by the border.
        assertEquals(4, paths.size());
        assertTrue(paths.get(3).left > 0);
    }

    @Test
    public void keyPopupBackgroundTakesANewKeyWidthAfterItWasLaidOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        THKeyBgView background = new THKeyBgView(activity);
        // Attached and laid out first, so changeView acts on a view that already has a size.
        activity.setContentView(background);
        shadowOf(Looper.getMainLooper()).idle();
        background.changeView(100, THKeyBgView.KeyboardPopDirection.CENTER);
        shadowOf(Looper.getMainLooper()).idle();
        // After the next layout the width must be the key width plus 13dp on each side, converted
        // with the kit's own dp2px.
        assertEquals(100 + 2 * THUiKitDensityUtil.dp2px(13), background.getWidth());
    }
}
