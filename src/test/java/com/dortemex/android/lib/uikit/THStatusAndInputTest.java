/*
 * Builds each UI kit widget straight from a Robolectric AttributeSet, the way layout inflation
 * passes XML attributes, and checks the text, visibility and colours its constructor derives from
 * them. Each test then works the widget through its own view IDs (clicks, focus, typed text,
 * editor actions) and collects listener calls in plain lists to prove they ran. Tests that rely on
 * focus or layout first attach the widget to the activity from setUp with setContentView, so the
 * view sits in a window.
 */
package com.dortemex.android.lib.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dortemex.android.lib.uikit.empty.THEmptyView;
import com.dortemex.android.lib.uikit.footer.THFooterView;
import com.dortemex.android.lib.uikit.input.THSelectInput;
import com.dortemex.android.lib.uikit.input.THTextInput;
import com.dortemex.android.lib.uikit.input.enumtype.THSelectInputStatusType;
import com.dortemex.android.lib.uikit.noticebar.THNoticeBar;
import com.dortemex.android.lib.uikit.search.THSearchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Empty view, footer, notice bar, search and the inputs, each built from its attributes.
 */
@RunWith(RobolectricTestRunner.class)
public class THStatusAndInputTest {

    /**
     * A new activity is created and resumed for each test in setUp, and every widget here uses it
     * as its context.
     */
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Pairs ids[i] with values[i] by position, so both arrays need the same length: a shorter
     * values array throws ArrayIndexOutOfBoundsException, and extra values are ignored. Values are
     * given as XML strings, such as "0" for an enum or "true" for a boolean, and the builder
     * resolves them against each attribute's format.
     */
    private static AttributeSet attrs(int[] ids, String... values) {
        org.robolectric.android.AttributeSetBuilder builder = Robolectric.buildAttributeSet();
        for (int i = 0; i < ids.length; i++) {
            builder.addAttribute(ids[i], values[i]);
        }
        return builder.build();
    }

    /**
     * Finds a descendant by id and returns its text. It throws ClassCastException if that view is
     * not a TextView, and NullPointerException if root has no view with that id.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void emptyViewShowsTheTextOfItsStatusAndSwapsTheBodyForTheLoadingFrame() {
        // Status type "0" is expected to give the network-empty string, and button text is given
        // so that the button is shown.
        THEmptyView empty = new THEmptyView(activity, attrs(
                new int[]{R.attr.statusType, R.attr.emptyStateBtnText}, "0", "Retry"));
        assertEquals(activity.getString(R.string.uikit_empty_text_network), text(empty, R.id.tv_empty_text));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.btn_empty).getVisibility());
        List<String> clicks = new ArrayList<>();
        // The click is recorded into a list, so the test proves the listener ran exactly once for
        // one performClick.
        empty.setButtonListener(v -> clicks.add("retry"));
        empty.findViewById(R.id.btn_empty).performClick();
        assertEquals(Arrays.asList("retry"), clicks);

        // Turning loading on must show the loading frame and hide the body, so the two are not
        // visible together.
        empty.setShowLoading(true);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.fl_utle_empty_loading).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.ll_utle_empty_body).getVisibility());
    }

    @Test
    public void footerShowsTheTextOfItsAttribute() {
        THFooterView footer = new THFooterView(activity, attrs(new int[]{R.attr.uikitFooterText}, "That is all"));
        assertEquals("That is all", text(footer, R.id.tv_utlf_footer));
    }

    @Test
    public void closeableWarningNoticeBarShowsTheWarningGlyphAndHidesOnClose() {
        // Type "1" is the warning type. The icon is a TextView showing a glyph string from
        // resources, so comparing its text checks how the type was mapped.
        THNoticeBar bar = new THNoticeBar(activity, attrs(
                new int[]{R.attr.uikitNoticeBarType, R.attr.uikitNoticeBarText, R.attr.uikitNoticeBarCloseable},
                "1", "Stock is low", "true"));
        assertEquals("Stock is low", text(bar, R.id.tv_utlnb_text));
        assertEquals(activity.getString(R.string.uikit_icon_mianxing_jinggao), text(bar, R.id.tv_utlnb_icon));
        List<String> closed = new ArrayList<>();
        bar.setNoticeBarCloseClickListener(v -> closed.add("closed"));

        // One click on close both hides the whole bar and calls the listener.
        bar.findViewById(R.id.tv_utlnb_close).performClick();
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(Arrays.asList("closed"), closed);
    }

    @Test
    public void searchShowsClearWhileFocusedWithTextAndReportsTheSearchAction() {
        THSearchView search = new THSearchView(activity, attrs(new int[]{R.attr.uikitSearchHintText}, "Part number"));
        // The view is attached so that requestFocus can take effect and the clear button's focus
        // rule applies.
        activity.setContentView(search);
        EditText edit = search.findViewById(R.id.et_utls_edit_area);
        assertEquals("Part number", edit.getHint().toString());
        List<String> searched = new ArrayList<>();
        search.setOnSearchActionListener(searched::add);

        // The clear button is expected only while the field is focused and holds text, so focus is
        // requested before the text is set.
        edit.requestFocus();
        edit.setText("brake pad");
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_utls_clear).getVisibility());
        // Calling onEditorAction with the search action acts like pressing the keyboard's search
        // key, and the listener receives the current text.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(Arrays.asList("brake pad"), searched);

        // Clearing empties getSearchText and hides the clear button again, because the field is
        // now empty.
        search.findViewById(R.id.tv_utls_clear).performClick();
        assertEquals("", search.getSearchText());
        assertEquals(View.GONE, search.findViewById(R.id.tv_utls_clear).getVisibility());
    }

    @Test
    public void searchKeepsTheWholeTextWhenTheFieldShortensItOnFocusLoss() {
        THSearchView search = new THSearchView(activity);
        EditText other = new EditText(activity);
        // A second focusable field is placed under the search view so that focus can be moved away
        // from it.
        android.widget.LinearLayout root = new android.widget.LinearLayout(activity);
        root.setOrientation(android.widget.LinearLayout.VERTICAL);
        root.addView(search);
        root.addView(other);
        activity.setContentView(root);
        // Too narrow for the text below, so losing focus shows it shortened.
        root.measure(View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        // Measured and laid out by hand at 60 pixels wide, which gives the field a real width to
        // shorten the text against.
        root.layout(0, 0, 60, root.getMeasuredHeight());
        EditText edit = search.findViewById(R.id.et_utls_edit_area);
        String whole = "front brake pads for the 2019 estate with the sport package";

        edit.requestFocus();
        edit.setText(whole);
        // Moving focus to the other field triggers the search view's focus-loss handling, which
        // replaces the shown text with a shortened form ending in "...".
        other.requestFocus();

        // The EditText shows the shortened form, while getSearchText still returns the whole
        // string, so the search text is kept apart from what is on screen.
        assertTrue(edit.getText().toString().endsWith("..."));
        assertEquals(whole, search.getSearchText());
    }

    @Test
    public void textInputShowsItsTitleAndHintAndClearsWhatWasTyped() {
        // A show-clear value of "true" turns on the clear button, and the title and hint go to
        // separate views.
        THTextInput input = new THTextInput(activity, attrs(
                new int[]{R.attr.uikitTextInputTitleText, R.attr.uikitTextInputHintText, R.attr.uikitTextInputShowClear},
                "Phone", "11 digits", "true"));
        activity.setContentView(input);
        EditText edit = input.findViewById(R.id.et_utlit_edit);
        assertEquals("Phone", text(input, R.id.tv_utlit_title_text));
        assertEquals("11 digits", edit.getHint().toString());

        edit.requestFocus();
        // setText while focused stands for typing, and it is what makes the clear button appear.
        edit.setText("138");
        assertEquals("138", input.getInputText());
        assertEquals(View.VISIBLE, input.findViewById(R.id.tv_utlit_clear).getVisibility());
        // The error tip is set after the text, so the next text change can be shown to hide it.
        input.setTextInputErrorTip("Too short");
        assertEquals(View.VISIBLE, input.findViewById(R.id.tv_utlit_error_tip).getVisibility());

        input.findViewById(R.id.tv_utlit_clear).performClick();
        assertEquals("", input.getInputText());
        // Typing (here: clearing) drops the error tip.
        assertEquals(View.GONE, input.findViewById(R.id.tv_utlit_error_tip).getVisibility());
    }

    @Test
    public void selectInputShowsThePlaceholderInTheColourOfItsStatus() {
        // Only a title is given, so the select text holds the default placeholder.
        THSelectInput input = new THSelectInput(activity, attrs(new int[]{R.attr.uikitSelectInputTitleText}, "Region"));
        assertEquals("Region", text(input, R.id.tv_utlislt_title_text));
        TextView select = input.findViewById(R.id.tv_utlislt_select_text);
        assertEquals("请选择", select.getText().toString());

        // A null text keeps the placeholder, and only the colour follows the status: ERROR gives
        // red500.
        input.setSelectText(null, THSelectInputStatusType.ERROR);
        assertEquals(activity.getColor(R.color.red500), select.getCurrentTextColor());
        // FINISH with a text replaces the placeholder and uses gray700, so each call sets the
        // colour from the status passed in.
        input.setSelectText("Shanghai", THSelectInputStatusType.FINISH);
        assertEquals("Shanghai", select.getText().toString());
        assertEquals(activity.getColor(R.color.gray700), select.getCurrentTextColor());
    }
}
