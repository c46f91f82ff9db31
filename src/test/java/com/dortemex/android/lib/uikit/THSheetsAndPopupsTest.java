/*
 * Robolectric tests for the bottom popup and for the action and share sheets, using a
 * FragmentActivity rebuilt for each test. One test uses a plain Activity instead. Each test shows
 * a widget and idles the main looper so the show completes. It then reads text and list rows from
 * the shown view tree, clicks buttons and checks which listener calls and fragment changes follow.
 * Lists are laid out by hand so their rows exist before they are read.
 */
package com.dortemex.android.lib.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dortemex.android.lib.uikit.actionSheet.THActionSheet;
import com.dortemex.android.lib.uikit.actionSheet.THActionSheetModel;
import com.dortemex.android.lib.uikit.popup.THBottomPopup;
import com.dortemex.android.lib.uikit.popup.enumtype.THBottomPopupLeftBtnType;
import com.dortemex.android.lib.uikit.popup.enumtype.THBottomPopupRightBtnType;
import com.dortemex.android.lib.uikit.sharesheet.THShareSheet;
import com.dortemex.android.lib.uikit.sharesheet.THShareSheetType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Bottom popup and the action and share sheets shown in it.
 */
@RunWith(RobolectricTestRunner.class)
public class THSheetsAndPopupsTest {

    private FragmentActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * Runs everything queued on the main looper, such as fragment commits from show or dismiss.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays a list out so that its rows exist. */
    private static RecyclerView laidOut(View root, int id) {
        RecyclerView list = root.findViewById(id);
        // 1080 px wide with a free height, so every row of these short lists is bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    @Test
    public void bottomPopupShowsTitleAndTextButtonsAroundTheCustomView() {
        THBottomPopup popup = new THBottomPopup();
        TextView content = new TextView(activity);
        content.setText("content");
        List<String> clicks = new ArrayList<>();
        popup.setTitleText("Choose a car");
        // Both end buttons are in TEXT mode. Only the right one gets a listener.
        popup.setLeftBtnType(THBottomPopupLeftBtnType.TEXT);
        popup.setRightBtnType(THBottomPopupRightBtnType.TEXT);
        popup.setRightBtnClick(v -> clicks.add("ok"));
        popup.setCustomView(content);
        popup.show(activity);
        idle();

        assertTrue(popup.isShowing());
        // The custom view's root view is the popup's window root, so the popup's own title and
        // buttons can be found from it.
        View root = content.getRootView();
        assertEquals("Choose a car", ((TextView) root.findViewById(R.id.tv_popup_bottom_title_text)).getText().toString());
        // The test sets no left text, so the button shows this fixed default label.
        assertEquals("取消", ((TextView) root.findViewById(R.id.tv_popup_bottom_btn_left)).getText().toString());
        // The custom view is placed inside the popup's context container.
        assertEquals(root.findViewById(R.id.ll_popup_bottom_context_view), content.getParent());
        root.findViewById(R.id.tv_popup_bottom_btn_right).performClick();
        assertEquals(Arrays.asList("ok"), clicks);
        popup.dismiss();
        idle();
        assertFalse(popup.isShowing());
    }

    @Test
    public void bottomPopupOnAPlainActivityIsADialogThatClosesWithTheActivity() {
        // A plain Activity, not a FragmentActivity, yet show still opens the popup.
        org.robolectric.android.controller.ActivityController<android.app.Activity> controller =
                Robolectric.buildActivity(android.app.Activity.class).setup();
        THBottomPopup popup = new THBottomPopup();
        TextView content = new TextView(controller.get());
        popup.setTitleText("Filter");
        popup.setCustomView(content);
        popup.show(controller.get());
        idle();
        assertTrue(popup.isShowing());
        assertEquals("Filter", ((TextView) content.getRootView().findViewById(R.id.tv_popup_bottom_title_text)).getText().toString());

        // Destroying the activity closes the popup without an explicit dismiss.
        controller.pause().stop().destroy();
        assertFalse(popup.isShowing());
    }

    @Test
    public void actionSheetListsItsButtonsAndReportsOnlyEnabledOnes() {
        List<String> picked = new ArrayList<>();
        THActionSheet sheet = new THActionSheet(activity)
                .setButtonList(Arrays.asList(new THActionSheetModel("Camera"), new THActionSheetModel("Album", false)))
                .setButtonClickListener((view, position, model) -> picked.add(position + model.getButtonText()));
        sheet.show();
        idle();

        // The sheet is the activity's first fragment.
        View root = activity.getSupportFragmentManager().getFragments().get(0).getView();
        RecyclerView list = laidOut(root, R.id.rv_utlas_list);
        assertEquals(2, list.getChildCount());
        assertEquals("Album", ((TextView) list.getChildAt(1).findViewById(R.id.tv_iutas_item_text)).getText().toString());
        // Album is clicked first but reports nothing. Only the enabled Camera at position 0
        // reaches the listener.
        list.getChildAt(1).findViewById(R.id.ll_iutas_action_sheet_item).performClick();
        list.getChildAt(0).findViewById(R.id.ll_iutas_action_sheet_item).performClick();
        assertEquals(Arrays.asList("0Camera"), picked);
        // The cancel button is shown.
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_utlas_btn_cancel).getVisibility());
    }

    @Test
    public void shareSheetShowsOneCellPerChannelAndReportsThePickedOne() {
        List<THShareSheetType> picked = new ArrayList<>();
        THShareSheet sheet = new THShareSheet(activity);
        sheet.setShareList(Arrays.asList(THShareSheetType.WECHAT_SESSION, THShareSheetType.COPY_LINK));
        // The listener receives the share type of the clicked cell.
        sheet.setButtonClickListener(picked::add);
        sheet.show();
        idle();

        View root = activity.getSupportFragmentManager().getFragments().get(0).getView();
        RecyclerView list = laidOut(root, R.id.rv_lutss_list);
        assertEquals(2, list.getChildCount());
        // The copy-link cell shows the library's copy-link string.
        assertEquals(activity.getString(R.string.uikit_share_sheet_text_copy_link),
                ((TextView) list.getChildAt(1).findViewById(R.id.tv_iutss_share_sheet_text)).getText().toString());
        list.getChildAt(1).findViewById(R.id.ll_iutss_share_sheet_item).performClick();
        assertEquals(Arrays.asList(THShareSheetType.COPY_LINK), picked);

        // Cancel removes the sheet's fragment once the looper runs.
        root.findViewById(R.id.btn_lutss_cancel).performClick();
        idle();
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void shareSheetWithNoChannelsStillOpens() {
        THShareSheet sheet = new THShareSheet(activity);
        // An empty channel list still adds exactly one fragment.
        sheet.setShareList(new ArrayList<>());
        sheet.show();
        idle();

        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }
}
