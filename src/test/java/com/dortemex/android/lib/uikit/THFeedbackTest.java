/*
 * Robolectric tests for the feedback components, hosted in an AppCompatActivity. Each test builds
 * one component and shows it, lets the main looper run the work it posted, then finds views by id
 * in the dialog, the activity's content frame or the popup's content view. The snackbar test
 * checks that a button click reaches the caller's listener, and the popup test checks that
 * clicking its mask closes it.
 */
package com.dortemex.android.lib.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dortemex.android.lib.uikit.loading.THLoadingDialog;
import com.dortemex.android.lib.uikit.loading.THLoadingPullView;
import com.dortemex.android.lib.uikit.popup.THTopPopup;
import com.dortemex.android.lib.uikit.snackbar.THSnackBarView;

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
 * Loading dialog and pull view, snackbar and top popup.
 */
@RunWith(RobolectricTestRunner.class)
public class THFeedbackTest {

    /**
     * An AppCompatActivity rather than a plain Activity, replaced before every test.
     */
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void loadingDialogShowsTheLoadingViewAndPullViewTakesItsTextFromAttributes() {
        // While shown, the dialog must contain the view lv_al_loading, and that view must itself
        // hold the loading image, so both nested lookups return a view.
        THLoadingDialog dialog = new THLoadingDialog(activity);
        dialog.show();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.lv_al_loading).findViewById(R.id.imv_lutlv_loading));

        // The pull view takes its text from the attribute and shows the icon glyph string
        // resource. Turning the text off must set that view to GONE.
        THLoadingPullView pull = new THLoadingPullView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.uikitLoadingPullText, "Refreshing").build());
        assertEquals("Refreshing", ((TextView) pull.findViewById(R.id.tv_lutlpv_loading_text)).getText().toString());
        assertEquals(activity.getString(R.string.uikit_icon_huzi), ((TextView) pull.findViewById(R.id.tv_lutlpv_loading_icon)).getText().toString());
        pull.setShowText(false);
        assertEquals(View.GONE, pull.findViewById(R.id.tv_lutlpv_loading_text).getVisibility());
    }

    @Test
    public void snackBarShowsItsContentAndButtonAndReportsTheButtonClick() {
        List<String> events = new ArrayList<>();
        // setSnackBarCanDismiss(true) must make the close view visible, and the listener records
        // each callback in order.
        THSnackBarView snackBar = THSnackBarView.builder(activity, "Added to cart")
                .setSnackBarBtnText("View").setSnackBarCanDismiss(true)
                .setThSnackBarClickListener(new THSnackBarView.THSnackBarClickListener() {
                    @Override
                    public void closeSnackBar() {
                        events.add("close");
                    }

                    @Override
                    public void buttonClick() {
                        events.add("button");
                    }
                }).build();
        // After showing and idling, the snackbar must be found in the activity's content frame,
        // which is where the test looks for it.
        snackBar.show();
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup content = activity.findViewById(android.R.id.content);
        View shown = content.findViewById(R.id.llSnackBar);
        assertNotNull(shown);
        assertEquals("Added to cart", ((TextView) shown.findViewById(R.id.tv_snack_bar_content)).getText().toString());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.tv_snack_bar_close).getVisibility());
        // The button click must call buttonClick only, with no close callback.
        shown.findViewById(R.id.btn_snack_bar_check).performClick();
        assertEquals(Arrays.asList("button"), events);
    }

    @Test
    public void topPopupShowsTheContentUnderTheAnchorAndTheMaskClosesIt() {
        // The anchor is attached and laid out before the popup opens, so it has a size and
        // position to place the content under.
        FrameLayout root = new FrameLayout(activity);
        View anchor = new View(activity);
        root.addView(anchor, new FrameLayout.LayoutParams(100, 50));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        TextView content = new TextView(activity);
        content.setText("filters");

        // Full width and wrapped height for the popup window.
        THTopPopup popup = new THTopPopup(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.show(anchor, content);
        // One second of looper time lets delayed work from show finish before isShowing is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(popup.isShowing());
        // The caller's content view must become a child of the popup's container view.
        assertEquals(popup.getContentView().findViewById(R.id.ll_popup_top_context_view), content.getParent());

        // Clicking the mask must close the popup once its delayed work has run.
        popup.getContentView().findViewById(R.id.fl_popup_top_mask).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(popup.isShowing());
    }
}
