/*
 * Tests the list screens' load states and the action sheet, driving each through Robolectric on a
 * real activity. For a load state, the view handed to register ends up inside a wrapper view group
 * that takes its place in the page. Showing a state adds one cover view over the target, and
 * hiding it takes the cover away again. For the sheet, the test clicks an option's text and
 * expects the option callback first, then the dismiss callback, with the fragment removed.
 */
package com.evlatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evlatro.actionsheet.ActionSheet;
import com.evlatro.loadstate.LoadState;
import com.evlatro.loadstate.NoDataLoadState;
import com.evlatro.loadstate.NoNetWorkLoadViewState;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The list screens' load states (over the content, retry on touch) and the action sheet (option index, dismiss). */
@RunWith(RobolectricTestRunner.class)
public class ListStatesTest {

    @Test
    public void aLoadStateCoversTheContentAndRetriesOnTouch() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        View list = new View(activity);
        page.addView(list);
        activity.setContentView(page);
        int[] reloads = {0};
        // The counter is a one-element array so the lambda can change it; a plain local int would
        // have to be effectively final.
        LoadState state = LoadState.newInstance().register(list, () -> reloads[0]++);

        // Registering wraps the list: its parent is now a wrapper, and the wrapper sits in the
        // page where the list was.
        ViewGroup wrapper = (ViewGroup) list.getParent();
        assertSame(page, wrapper.getParent());
        // Showing a state adds its cover as the wrapper's second child, above the list at index 0.
        state.showLoadViewState(NoDataLoadState.class);
        assertEquals(2, wrapper.getChildCount());
        View cover = wrapper.getChildAt(1);
        long now = SystemClock.uptimeMillis();
        // A down and an up on the cover make a click, and that click is what runs the reload
        // callback once, so reloads goes from 0 to 1.
        cover.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        cover.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(1, reloads[0]);

        // Showing a second state while one is shown still leaves two children, so the new cover
        // replaces the old one rather than stacking on it.
        state.showLoadViewState(NoNetWorkLoadViewState.class);
        assertEquals(2, wrapper.getChildCount());
        // Hiding the shown state removes its cover and leaves only the list, back at index 0.
        state.hideLoadViewState(NoNetWorkLoadViewState.class);
        assertEquals(1, wrapper.getChildCount());
        assertSame(list, wrapper.getChildAt(0));
    }

    @Test
    public void aLoadStateRegisteredAgainShowsTheBuiltInStatesOverTheNewTarget() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        View first = new View(activity);
        View second = new View(activity);
        page.addView(first);
        page.addView(second);
        activity.setContentView(page);
        LoadState state = LoadState.newInstance().register(first, () -> { });

        // Registering the same instance again with a new target makes later states cover that
        // target; its wrapper gets the second child.
        state.register(second, () -> { }).showLoadViewState(NoDataLoadState.class);
        assertEquals(2, ((ViewGroup) second.getParent()).getChildCount());
    }

    @Test
    public void theActionSheetReportsTheChosenOptionAndCloses() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> events = new ArrayList<>();
        ActionSheet sheet = ActionSheet.createBuilder(activity, activity.getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("打开相册", "拍照")
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                        events.add("dismiss " + isCancel);
                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        events.add("option " + index);
                    }
                })
                .show();
        // The sheet is a fragment, so its views exist only once the main looper has run the
        // pending transaction.
        shadowOf(Looper.getMainLooper()).idle();
        TextView camera = findText((ViewGroup) activity.getWindow().getDecorView(), "拍照");
        camera.performClick();
        // The click's dismissal is posted too, so the looper is idled again before the callbacks
        // and fragment list are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Index 1 is the second of the other button titles, and isCancel is false because an
        // option, not the cancel button, closed the sheet.
        assertEquals(List.of("option 1", "dismiss false"), events);
        assertTrue(sheet.isDismissed());
        assertFalse(activity.getSupportFragmentManager().getFragments().contains(sheet));
        assertEquals(null, findText((ViewGroup) activity.getWindow().getDecorView(), "拍照"));
    }

    /**
     * Depth-first search of the view tree: returns the first TextView whose text equals the given
     * string, or null if none matches; contentEquals compares any CharSequence, styled text
     * included.
     */
    private static TextView findText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return (TextView) child;
            }
            if (child instanceof ViewGroup) {
                TextView found = findText((ViewGroup) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
