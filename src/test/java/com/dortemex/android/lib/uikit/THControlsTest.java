/*
 * Robolectric tests that build each control of the kit inside a set-up Activity, either from an
 * AttributeSet made by attrs or in code, then check the child views, text, sizes and listener
 * calls that result. The attrs helper pairs attribute ids with the string values a layout would
 * hold. The text helper reads a TextView child by id. The tap helper sends a touch down and up and
 * then drains the main looper, so click handling posted from the up event runs before the
 * assertions. Tests that tap first attach the view with setContentView. Tests that use
 * performClick or only read children skip that step.
 */
package com.dortemex.android.lib.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dortemex.android.lib.uikit.badge.THBadgeView;
import com.dortemex.android.lib.uikit.button.THButton;
import com.dortemex.android.lib.uikit.button.THTextButton;
import com.dortemex.android.lib.uikit.choosebutton.THCheckBoxView;
import com.dortemex.android.lib.uikit.color.THUiKit;
import com.dortemex.android.lib.uikit.stepper.THStepperView;
import com.dortemex.android.lib.uikit.switchview.THSwitchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Buttons, badge, choose buttons, switch and stepper, each built from its attributes.
 */
@RunWith(RobolectricTestRunner.class)
public class THControlsTest {

    /**
     * Replaced before every test by setUp, so each control gets a created, started and resumed
     * Activity as its context.
     */
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Pairs ids[i] with values[i], so both arrays must have the same length and order; a shorter
     * values array throws ArrayIndexOutOfBoundsException. Values are raw strings, such as "1" for
     * an enum or integer attribute and "true" for a boolean, and the builder converts them by each
     * attribute's declared format.
     */
    private static AttributeSet attrs(int[] ids, String... values) {
        org.robolectric.android.AttributeSetBuilder builder = Robolectric.buildAttributeSet();
        for (int i = 0; i < ids.length; i++) {
            builder.addAttribute(ids[i], values[i]);
        }
        return builder.build();
    }

    /**
     * Casts the child with that id to TextView, so a missing id fails with a NullPointerException
     * and a child of another type with a ClassCastException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Down and up share one timestamp and the point (1,1), which lies inside any view at least 2px
     * square. View.onTouchEvent posts the click for an up event as a Runnable instead of calling
     * it inline, so the idle call is what delivers the click to the listener.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void buttonShowsTextAndLeftIconAndSwapsTheIconForTheSpinnerWhileLoading() {
        // Orientation "1" and height "32" are raw attribute values; the assertions below show this
        // combination puts the icon in the left slot and hides the right one.
        THButton button = new THButton(activity, attrs(
                new int[]{R.attr.uikitButtonText, R.attr.uikitButtonIcon, R.attr.uikitButtonOrientation, R.attr.buttonHeight},
                "Pay", "+", "1", "32"));
        assertEquals("Pay", text(button, R.id.tv_utlb_text));
        assertEquals(View.VISIBLE, button.findViewById(R.id.tv_utlb_icon_left).getVisibility());
        assertEquals(View.GONE, button.findViewById(R.id.tv_utlb_icon_right).getVisibility());
        // Height 32 takes the 14sp text.
        assertEquals(14f * activity.getResources().getDisplayMetrics().scaledDensity,
                ((TextView) button.findViewById(R.id.tv_utlb_text)).getTextSize(), 0.01f);

        // Loading hides the left icon and shows the spinner view in its place, rather than beside
        // it.
        button.setLoading(true);
        assertEquals(View.VISIBLE, button.findViewById(R.id.iv_utlb_loading).getVisibility());
        assertEquals(View.GONE, button.findViewById(R.id.tv_utlb_icon_left).getVisibility());
        // Enabling the button also ends loading, so setButtonEnable(true) alone turns isLoading
        // false and hides the spinner again.
        button.setButtonEnable(true);
        assertFalse(button.isLoading());
        assertEquals(View.GONE, button.findViewById(R.id.iv_utlb_loading).getVisibility());
    }

    @Test
    public void buttonTakesNoTapsWhileDisabledOrLoading() {
        // Built in code with no attributes and attached so that dispatched touch events reach it.
        THButton button = new THButton(activity);
        activity.setContentView(button);
        List<String> taps = new ArrayList<>();
        button.setOnClickListener(v -> taps.add("tap"));

        // Three taps in three states: disabled, enabled but loading, then enabled and idle. Only
        // one entry in the list proves that both the disabled and the loading states drop the tap
        // and only the last one reaches the listener.
        button.setButtonEnable(false);
        tap(button);
        button.setButtonEnable(true);
        button.setLoading(true);
        tap(button);
        button.setLoading(false);
        tap(button);
        assertEquals(Arrays.asList("tap"), taps);
    }

    @Test
    public void textButtonBuiltInCodeShowsTheTextSetOnIt() {
        // With no attributes the text button still has two children, and setButtonText must reach
        // the second one, index 1, read here as a TextView.
        THTextButton button = new THTextButton(activity);
        button.setButtonText("Share");
        assertEquals(2, button.getChildCount());
        assertEquals("Share", ((TextView) button.getChildAt(1)).getText().toString());
    }

    @Test
    public void numberBadgeCapsAtNinetyNineAndADotIsTenDpSquare() {
        // Type "1" is the number badge: "120" is above the cap and shows as "99+", while "7" is
        // within it and shows unchanged.
        THBadgeView number = new THBadgeView(activity, attrs(new int[]{R.attr.uikitBadgeType}, "1"));
        number.setText("120");
        assertEquals("99+", number.getText().toString());
        number.setText("7");
        assertEquals("7", number.getText().toString());

        // Type "2" is the dot badge; measuring with spec 0, which is size 0 in UNSPECIFIED mode,
        // lets it report its own size.
        THBadgeView dot = new THBadgeView(activity, attrs(new int[]{R.attr.uikitBadgeType}, "2"));
        dot.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The expected size truncates rather than rounds, e.g. 10dp at density 2.625 is 26.25,
        // giving 26, so the widget's measured size must convert the same way to match.
        int tenDp = (int) (10 * activity.getResources().getDisplayMetrics().density);
        assertEquals(tenDp, dot.getMeasuredWidth());
        assertEquals(tenDp, dot.getMeasuredHeight());
    }

    @Test
    public void checkBoxShowsItsTextAndTheGlyphOfItsState() {
        // The check box starts selected, so its icon shows the glyph from the selected string
        // resource; after deselecting, it shows the other glyph resource.
        THCheckBoxView checkBox = new THCheckBoxView(activity, attrs(
                new int[]{R.attr.uikitCheckBoxText, R.attr.uikitCheckBoxSelected}, "Invoice", "true"));
        assertEquals("Invoice", text(checkBox, R.id.tv_lutr_chooseButton_text));
        assertEquals(activity.getString(R.string.uikit_icon_mianxing_fuxuan_yixuan), text(checkBox, R.id.tv_lutr_chooseButton_icon));

        checkBox.setButtonSelected(false);
        assertEquals(activity.getString(R.string.uikit_icon_xianxing_fuxuan_weixuan), text(checkBox, R.id.tv_lutr_chooseButton_icon));
        // Disabled and unselected shows the drawable in place of the glyph.
        checkBox.setEnable(false);
        assertEquals(View.GONE, checkBox.findViewById(R.id.tv_lutr_chooseButton_icon).getVisibility());
        assertEquals(View.VISIBLE, checkBox.findViewById(R.id.iv_lutr_chooseButton_icon).getVisibility());
    }

    @Test
    public void checkBoxTakesTapsAgainOnceEnabledAfterBeingDisabled() {
        // The first tap, made while disabled, must be dropped and the second, after re-enabling,
        // recorded, so one entry proves the view accepts clicks again.
        THCheckBoxView checkBox = new THCheckBoxView(activity);
        activity.setContentView(checkBox);
        List<String> taps = new ArrayList<>();
        checkBox.setOnClickListener(v -> taps.add("tap"));

        checkBox.setEnable(false);
        tap(checkBox);
        checkBox.setEnable(true);
        tap(checkBox);
        assertEquals(Arrays.asList("tap"), taps);
    }

    @Test
    public void checkBoxBuiltInCodeShowsItsSelectedGlyphInTheThemeColour() {
        // Even when built in code without attributes, the selected glyph must take its colour from
        // the shared THUiKit instance's mThemeColor, compared as an ARGB int.
        THCheckBoxView checkBox = new THCheckBoxView(activity);
        checkBox.setButtonSelected(true);
        assertEquals(THUiKit.getInstance().mThemeColor,
                ((TextView) checkBox.findViewById(R.id.tv_lutr_chooseButton_icon)).getCurrentTextColor());
    }

    @Test
    public void switchTogglesOnClickAndTellsItsListener() {
        // Check "true" starts the switch on, and the listener is set after construction, so the
        // starting state produces no callback.
        THSwitchView switchView = new THSwitchView(activity, attrs(new int[]{R.attr.uikitSwitchCheck}, "true"));
        List<Boolean> states = new ArrayList<>();
        switchView.setOnSwitchStateChangeListener(states::add);
        assertTrue(switchView.isChecked());

        // performClick toggles the switch. One second of looper time runs any delayed work posted
        // by the click before the state and the single false callback are checked.
        switchView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(switchView.isChecked());
        assertEquals(Arrays.asList(false), states);
    }

    @Test
    public void uncheckedSwitchLaidOutAtItsOwnSizeKeepsItsKnobTwentyDpWide() {
        // Child 0 is the knob. At exactly 44x24dp and unchecked, it must be 20dp wide, rounded to
        // the nearest pixel by adding 0.5 before truncating, e.g. 20dp at density 2.625 is 52.5,
        // giving 53.
        THSwitchView switchView = new THSwitchView(activity);
        float density = activity.getResources().getDisplayMetrics().density;
        // A layout that gives the switch its own 44x24dp.
        switchView.measure(View.MeasureSpec.makeMeasureSpec((int) (44 * density + 0.5f), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec((int) (24 * density + 0.5f), View.MeasureSpec.EXACTLY));
        // Layout must follow measure, or the child's getWidth would still be 0.
        switchView.layout(0, 0, switchView.getMeasuredWidth(), switchView.getMeasuredHeight());
        assertEquals((int) (20 * density + 0.5f), switchView.getChildAt(0).getWidth());
    }

    @Test
    public void stepperCountsByItsStepWithinItsBounds() {
        // Bounds 1 to 5, step 2, start 2. Add gives 4, then 5 because 6 would pass the max. Reduce
        // gives 3, then 1, and a third reduce would go to -1, below the min, so the value stays 1.
        THStepperView stepper = new THStepperView(activity, attrs(
                new int[]{R.attr.stepperMinNum, R.attr.stepperMaxNum, R.attr.stepperStep, R.attr.stepperNumber},
                "1", "5", "2", "2"));
        List<Integer> counts = new ArrayList<>();
        // Out-of-range numbers are stored negated so they stand apart from changes in one list.
        // The expected list has no negative entry and no fifth value, so a step clamped to a bound
        // reports as a change, and the press already at the min reports nothing.
        stepper.setStepperListener(new THStepperView.StepperViewListener() {
            @Override
            public void countChangeListener(int number) {
                counts.add(number);
            }

            @Override
            public void countOutOfRangeListener(int number) {
                counts.add(-number);
            }
        });
        View add = stepper.findViewById(R.id.tv_luts_stepper_add);
        View reduce = stepper.findViewById(R.id.tv_luts_stepper_reduce);

        add.performClick();
        add.performClick();
        assertEquals(5, stepper.getNumber());
        // The number shown in the edit text must follow getNumber after a clamped step, not only
        // after a full one.
        assertEquals("5", ((EditText) stepper.findViewById(R.id.et_luts_stepper_text)).getText().toString());
        reduce.performClick();
        reduce.performClick();
        reduce.performClick();
        assertEquals(1, stepper.getNumber());
        // Order matters here: 4 and 5 from the two adds, then 3 and 1 from the first two reduces.
        assertEquals(Arrays.asList(4, 5, 3, 1), counts);
    }
}
