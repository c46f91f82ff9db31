/*
 * Checks the uikit widgets inside Robolectric activities. THDialog is tested with text and buttons
 * on a FragmentActivity and with a custom view on a plain Activity. THToast is tested in plain,
 * success-icon, notifications-off and post-init forms. THPopover is tested with text and with a
 * menu, and THTextView with theme colours. Most tests show a widget, then call idle() so
 * main-looper work such as the dialog's fragment transaction runs before views are looked up by
 * id.
 */
package com.dortemex.android.lib.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dortemex.android.lib.uikit.color.THColor;
import com.dortemex.android.lib.uikit.color.THThemeType;
import com.dortemex.android.lib.uikit.color.THUiKit;
import com.dortemex.android.lib.uikit.dialog.ITHDialog;
import com.dortemex.android.lib.uikit.dialog.THDialog;
import com.dortemex.android.lib.uikit.dialog.model.THDialogButtonModel;
import com.dortemex.android.lib.uikit.popover.THPopover;
import com.dortemex.android.lib.uikit.popover.THPopoverArrowPosition;
import com.dortemex.android.lib.uikit.popover.THPopoverListModel;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.toast.THToast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The uikit classes the app calls: dialog, toast, popover, THTextView and THColor.
 */
@RunWith(RobolectricTestRunner.class)
public class THAppWidgetsTest {

    /**
     * Runs only what is already due on the main looper. It does not move the clock; the success
     * toast test does that with idleFor.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dialogShowsTitleContentAndButtonsAndReportsTheClickedButton() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> clicked = new ArrayList<>();
        // Both buttons share one listener that records the pressed button's name and dismisses the
        // dialog. The click below therefore both adds "Delete" and closes it.
        THDialog.OnDialogButtonClickListener listener = (ITHDialog dialog, THDialogButtonModel button) -> {
            clicked.add(button.getDialogButtonName());
            dialog.dismiss();
        };
        THDialog thDialog = new THDialog().setTitleText("Delete address")
                .setContentText("The address is removed for good.")
                .setButtonList(Arrays.asList(new THDialogButtonModel("Cancel", listener), new THDialogButtonModel("Delete", listener)));
        // On a FragmentActivity the dialog is shown as a DialogFragment, which is found below as
        // the fragment manager's first fragment.
        thDialog.show(activity);
        idle();

        assertTrue(thDialog.isShowing());
        Fragment fragment = activity.getSupportFragmentManager().getFragments().get(0);
        Dialog dialog = ((DialogFragment) fragment).getDialog();
        assertEquals("Delete address", ((TextView) dialog.findViewById(R.id.tv_utld_title_text)).getText().toString());
        assertEquals("The address is removed for good.", ((TextView) dialog.findViewById(R.id.tv_utld_content)).getText().toString());
        TextView left = dialog.findViewById(R.id.btn_utld_left_btn);
        TextView right = dialog.findViewById(R.id.btn_utld_right_btn);
        assertEquals("Cancel", left.getText().toString());
        // Two buttons: the right one is in the theme colour, the third one is hidden.
        assertEquals(THUiKit.getInstance().mThemeColor, right.getCurrentTextColor());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_utld_third_btn).getVisibility());

        right.performClick();
        idle();
        assertEquals(Arrays.asList("Delete"), clicked);
        assertFalse(thDialog.isShowing());
    }

    @Test
    public void dialogOnAPlainActivityShowsACustomViewInPlaceOfTheTextAndClosesWithTheActivity() {
        // On a plain Activity there is no fragment to look up, so the views are reached through
        // the custom view's root.
        org.robolectric.android.controller.ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        TextView custom = new TextView(activity);
        custom.setText("custom");
        THDialog thDialog = new THDialog().setTitleText("hidden").setCustomView(custom);
        thDialog.show(activity);
        idle();

        assertTrue(thDialog.isShowing());
        View root = custom.getRootView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_utld_custom_area).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.ll_utld_title_area).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.ll_utld_button_area).getVisibility());

        // No dismiss is called: taking the activity down to destroyed is what must close the
        // dialog.
        controller.pause().stop().destroy();
        assertFalse(thDialog.isShowing());
    }

    @Test
    public void toastShowsTextIconAndAdditionalTextInItsLayout() {
        // Icon, extra text, long duration and bottom gravity are each read back from the latest
        // toast Robolectric recorded.
        THToast.builder(RuntimeEnvironment.getApplication(), "Saved")
                .toastIcon("*").toastAdditionalText("2 items").duration(Toast.LENGTH_LONG)
                .gravity(Gravity.BOTTOM).build().show();
        idle();

        Toast toast = ShadowToast.getLatestToast();
        assertNotNull(toast);
        assertEquals(Toast.LENGTH_LONG, toast.getDuration());
        assertEquals(Gravity.BOTTOM, toast.getGravity());
        View view = toast.getView();
        assertEquals("Saved", ((TextView) view.findViewById(android.R.id.message)).getText().toString());
        assertEquals("*", ((TextView) view.findViewById(R.id.tv_utlt_toast_icon)).getText().toString());
        assertEquals("2 items", ((TextView) view.findViewById(R.id.tv_utlt_toast_text_extend)).getText().toString());
    }

    @Test
    public void successToastCarriesTheDoneGlyphAndTellsItsDismissListenerAfterTheShortDuration() {
        List<String> dismissed = new ArrayList<>();
        com.dortemex.android.lib.uikit.toast.THToastUtil.getInstance().showSuccessIconTHToast(
                RuntimeEnvironment.getApplication(), "Paid", () -> dismissed.add("gone"));
        idle();
        View view = ShadowToast.getLatestToast().getView();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.uikit_icon_mianxing_gouxuan),
                ((TextView) view.findViewById(R.id.tv_utlt_toast_icon)).getText().toString());
        // After 1999 ms the listener has not been called, and one more millisecond calls it. The
        // success toast's dismiss therefore fires at exactly 2000 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1999));
        assertTrue(dismissed.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1));
        assertEquals(Arrays.asList("gone"), dismissed);
    }

    @Test
    public void toastWithNotificationsOffBecomesASnackbarInTheActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf((android.app.NotificationManager) activity.getSystemService(android.content.Context.NOTIFICATION_SERVICE))
                .setNotificationsEnabled(false);
        THToast.clearToast();
        THToast.builder(activity, "Offline").build().show();
        idle();

        // With notifications off, no toast is checked. The message is found inside the activity's
        // own content view instead.
        View content = activity.findViewById(android.R.id.content);
        TextView message = content.findViewById(android.R.id.message);
        assertEquals("Offline", message.getText().toString());
    }

    @Test
    public void toastStrategyAfterInitShowsOneToastAtATimeWithoutEmptyParts() {
        // After init, a second show cancels the first toast and shows a new toast object, which
        // the asserts below check.
        THToast.init(RuntimeEnvironment.getApplication());
        THToast.builder(RuntimeEnvironment.getApplication(), "first").useToastFrame(true).build().show();
        idle();
        Toast first = ShadowToast.getLatestToast();
        THToast.builder(RuntimeEnvironment.getApplication(), "second").useToastFrame(true).build().show();
        idle();

        Toast second = ShadowToast.getLatestToast();
        assertTrue(first != second);
        assertTrue(shadowOf(first).isCancelled());
        View view = second.getView();
        assertEquals("second", ((TextView) view.findViewById(android.R.id.message)).getText().toString());
        // No icon or extra text was given, so both slots are hidden rather than shown empty.
        assertEquals(View.GONE, view.findViewById(R.id.tv_utlt_toast_icon).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.tv_utlt_toast_text_extend).getVisibility());
    }

    @Test
    public void popoverShowsItsTextUnderTheAnchorAndAMenuPickDismissesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = new View(activity);
        // The anchor gets a fixed 200 by 100 layout size, so the popover has a laid-out view to
        // show against.
        activity.setContentView(anchor, new FrameLayout.LayoutParams(200, 100));
        idle();

        THPopover text = THPopover.builder(activity).popoverText("Use the points")
                .popoverArrowPosition(THPopoverArrowPosition.TOP_LEFT).build();
        // Shown at offsets 0, 0. The TOP_LEFT arrow position is why the top arrow view must be
        // visible.
        text.show(anchor, 0, 0);
        assertTrue(text.isShowing());
        TextView shown = text.getContentView().findViewById(R.id.tv_utlp_popover_text);
        assertEquals("Use the points", shown.getText().toString());
        assertEquals(View.VISIBLE, text.getContentView().findViewById(R.id.pav_utlp_arrow_top).getVisibility());
        text.dismiss();

        List<String> picked = new ArrayList<>();
        THPopover menu = THPopover.builder(activity)
                .menuList(Arrays.asList(new THPopoverListModel("a", "Copy", null), new THPopoverListModel("b", "Share", null)))
                .onPopoverMenuItemClickListener((position, code, item) -> picked.add(position + code + item.getItemName()))
                .build();
        menu.show(anchor, 0, 0);
        RecyclerView list = menu.getContentView().findViewById(R.id.rv_utlp_popover_menu);
        // The menu list is measured and laid out by hand at 600 by 600, so its rows exist as
        // children before getChildAt(1) is clicked.
        list.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 600, 600);
        list.getChildAt(1).performClick();
        // The listener joins position, code and item name. A click on the second row gives 1 + "b"
        // + "Share" = "1bShare", and the pick also closes the menu.
        assertEquals(Arrays.asList("1bShare"), picked);
        assertFalse(menu.isShowing());
    }

    @Test
    public void textViewTakesFontStyleFromItsAttributeAndColoursFollowTheTheme() {
        // With ZHUQUE, the theme colour must equal THColor's red 600.
        THUiKit.getInstance().init(RuntimeEnvironment.getApplication(), THThemeType.ZHUQUE);
        assertEquals(THColor.getInstance().getRed600(), THUiKit.getInstance().mThemeColor);

        THTextView textView = new THTextView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.uikitFontStyle, "2").build());
        textView.setText("abc");
        assertEquals("abc", textView.getText().toString());
        assertFalse(textView.getIncludeFontPadding());
        // The wrapped text carries the line-height span.
        assertEquals(1, ((android.text.Spanned) textView.getText()).getSpans(0, 3, android.text.style.LineHeightSpan.class).length);
        // Sets LANHU back, so later tests in the same sandbox see that theme's colour.
        THUiKit.getInstance().init(RuntimeEnvironment.getApplication(), THThemeType.LANHU);
    }
}
