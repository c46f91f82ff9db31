/*
 * Robolectric tests for the segment view, tab bar, select bar, tag bar and the two tag views, each
 * built in a fresh plain Activity. Widgets are made from code or from attribute sets built in the
 * test. Each is laid out 1080 px wide, then clicked through its child views. Clicks are checked
 * through the listener calls they cause and through changes to the models the test still holds.
 * Several tests look up child views again after a click instead of reusing the earlier reference.
 */
package com.dortemex.android.lib.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortemex.android.lib.uikit.segment.THSegmentView;
import com.dortemex.android.lib.uikit.tabselect.THSelectBar;
import com.dortemex.android.lib.uikit.tabselect.THTabBar;
import com.dortemex.android.lib.uikit.tabselect.THTagBar;
import com.dortemex.android.lib.uikit.tabselect.enumtype.THSelectIconType;
import com.dortemex.android.lib.uikit.tabselect.model.THSelectBarModel;
import com.dortemex.android.lib.uikit.tag.THNewTagView;
import com.dortemex.android.lib.uikit.tag.THTagView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Segment, tab bar, select bar, tag bar and the tag views.
 */
@RunWith(RobolectricTestRunner.class)
public class THSelectionWidgetsTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * A fixed width of 1080 px with a free height, so list-backed widgets create their rows.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    @Test
    public void segmentShowsItsButtonsFromAttributesAndMovesTheSelection() {
        // The three button labels come only from the attribute set.
        THSegmentView segment = new THSegmentView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.uikitSegmentFirstButton, "Day")
                .addAttribute(R.attr.uikitSegmentSecondButton, "Week")
                .addAttribute(R.attr.uikitSegmentThirdButton, "Month").build());
        List<String> moves = new ArrayList<>();
        segment.setOnSelectListener((oldPosition, newPosition) -> moves.add(oldPosition + ">" + newPosition));
        // Layout makes the segment's RecyclerView bind one row per button.
        layOut(segment);

        RecyclerView buttons = segment.findViewById(R.id.rv_utls_button_list);
        assertEquals(3, buttons.getChildCount());
        TextView week = buttons.getChildAt(1).findViewById(R.id.tv_utlsi_segment_text);
        assertEquals("Week", week.getText().toString());
        buttons.getChildAt(2).findViewById(R.id.cv_utlsi_segment_item).performClick();
        // Laid out again after the click so the rows rebind before their text colour is read.
        layOut(segment);
        // The selection starts at 0, so the single move is reported as "0>2".
        assertEquals(Arrays.asList("0>2"), moves);
        TextView month = buttons.getChildAt(2).findViewById(R.id.tv_utlsi_segment_text);
        // The selected button's text takes the theme colour from the THUiKit singleton.
        assertEquals(com.dortemex.android.lib.uikit.color.THUiKit.getInstance().mThemeColor, month.getCurrentTextColor());
    }

    @Test
    public void tabBarSelectsTheClickedTab() {
        THTabBar tabBar = new THTabBar(activity, null);
        tabBar.setList(Arrays.asList("All", "Unpaid", "Shipped"));
        List<Integer> selected = new ArrayList<>();
        tabBar.setOnSelectTabListener(selected::add);
        layOut(tabBar);

        // The tabs are the children of the bar's first child, one per list entry.
        ViewGroup tabs = (ViewGroup) tabBar.getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        tabs.getChildAt(2).performClick();
        assertEquals(Arrays.asList(2), selected);
        // The click both notifies the listener with 2 and moves the bar's selected position.
        assertEquals(2, tabBar.getSelectedPosition());
    }

    @Test
    public void selectBarCyclesTheSortOrderOfATwoArrowItemAndChoosesOnlyOne() {
        // Price has two arrows and cycles its sort order; Brand has a single arrow.
        List<THSelectBarModel> items = Arrays.asList(
                new THSelectBarModel("Price", THSelectIconType.TWO_ARROW),
                new THSelectBarModel("Brand", THSelectIconType.ARROW));
        THSelectBar bar = new THSelectBar(activity, null);
        bar.setList(items);
        List<String> picked = new ArrayList<>();
        bar.setOnSelectTabListener((position, view, model) -> picked.add(position + ":" + model.getSortStatus()));
        layOut(bar);

        ViewGroup row = (ViewGroup) bar.getChildAt(0);
        row.getChildAt(0).performClick();
        ((ViewGroup) bar.getChildAt(0)).getChildAt(0).performClick();
        ((ViewGroup) bar.getChildAt(0)).getChildAt(1).performClick();
        // Price clicked twice goes from positive to reverse order. Brand clicked once starts at
        // positive.
        assertEquals(Arrays.asList("0:POSITIVE_ORDER", "0:REVERSE_ORDER", "1:POSITIVE_ORDER"), picked);
        // Choosing Brand clears Price, so only one item is chosen at a time.
        assertFalse(items.get(0).isChosen());
        assertTrue(items.get(1).isChosen());
        // The chosen single-arrow item shows this icon string.
        assertEquals(activity.getString(R.string.uikit_icon_mianxing_shouqi),
                ((TextView) ((ViewGroup) bar.getChildAt(0)).getChildAt(1).findViewById(R.id.tv_luttsi_select_icon)).getText().toString());
    }

    @Test
    public void tagBarChoosesOneTagAtATimeInSingleSelect() {
        THTagBar tagBar = new THTagBar(activity, null);
        tagBar.setList(Arrays.asList("OEM", "Brand", "Used"));
        List<String> clicks = new ArrayList<>();
        tagBar.setOnTagItemClickListener((position, view, model) -> clicks.add(model.getItemName() + model.isChosen()));
        layOut(tagBar);

        // The tags are children of the first child inside the horizontal scroll view.
        ViewGroup strip = (ViewGroup) ((ViewGroup) tagBar.findViewById(R.id.thsv_luttb_horizontal_list)).getChildAt(0);
        assertEquals(3, strip.getChildCount());
        strip.getChildAt(1).performClick();
        // The strip is looked up again before the second click.
        strip = (ViewGroup) ((ViewGroup) tagBar.findViewById(R.id.thsv_luttb_horizontal_list)).getChildAt(0);
        strip.getChildAt(2).performClick();
        // In single select each clicked tag reports itself as chosen. The listener fires once per
        // click.
        assertEquals(Arrays.asList("Brandtrue", "Usedtrue"), clicks);
    }

    @Test
    public void tagBarReportsNoStaleSelectionAfterAShorterList() {
        THTagBar tagBar = new THTagBar(activity, null);
        tagBar.setList(Arrays.asList("OEM", "Brand", "Used", "Refurbished"));
        // Selects index 3, which the two-item list below no longer has.
        tagBar.setSelect(3);

        List<com.dortemex.android.lib.uikit.tabselect.model.THTagBarModel> shorter = new ArrayList<>();
        shorter.add(new com.dortemex.android.lib.uikit.tabselect.model.THTagBarModel("Front"));
        shorter.add(new com.dortemex.android.lib.uikit.tabselect.model.THTagBarModel("Rear"));
        tagBar.setTagBarList(shorter);

        // After the replacement no selection is reported, not even a stale index 3.
        assertEquals(0, tagBar.getSelectedData().length);
    }

    @Test
    public void collapsableTagBarOpensAFlowOfAllTagsAndKeepsTheChosenOnesOnConfirm() {
        // Collapsable plus multiple select: the drop-down button opens a popup listing every tag.
        THTagBar tagBar = new THTagBar(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.uikitTagItemCollapsable, "true")
                .addAttribute(R.attr.uikitTagItemMultipleSelect, "true").build());
        // Attaching the bar to a window gives the popup something to show against.
        activity.setContentView(tagBar);
        List<com.dortemex.android.lib.uikit.tabselect.model.THTagBarModel> tags = new ArrayList<>();
        for (String name : Arrays.asList("Front brake pads", "Rear brake pads", "Discs", "Sensors", "Fluid", "Hoses")) {
            tags.add(new com.dortemex.android.lib.uikit.tabselect.model.THTagBarModel(name));
        }
        tagBar.setTagBarList(tags);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        tagBar.findViewById(R.id.tv_luttb_btn_drop_down).performClick();
        // The main looper clock is moved forward 500 ms so delayed work from the click runs.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The popup's button row is visible.
        assertEquals(View.VISIBLE, popup.getContentView().findViewById(R.id.ll_luttb_btn).getVisibility());
        RecyclerView flow = popup.getContentView().findViewById(R.id.rv_luttb_extend_list);
        layOut(flow);
        // One flow child per tag, six in all.
        assertEquals(6, flow.getChildCount());
        // Narrowed to the padding plus the first three tags, the fourth tag starts a second row.
        int width = flow.getPaddingLeft() + flow.getPaddingRight()
                + flow.getChildAt(0).getWidth() + flow.getChildAt(1).getWidth() + flow.getChildAt(2).getWidth();
        flow.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        flow.layout(0, 0, width, flow.getMeasuredHeight());
        // Tags 0 and 1 touch with no gap, and tag 2 shares row one. Tag 3 starts at the left
        // padding, directly below row one.
        assertEquals(flow.getChildAt(0).getRight(), flow.getChildAt(1).getLeft());
        assertEquals(flow.getChildAt(0).getTop(), flow.getChildAt(2).getTop());
        assertEquals(flow.getPaddingLeft(), flow.getChildAt(3).getLeft());
        assertEquals(flow.getChildAt(0).getBottom(), flow.getChildAt(3).getTop());

        // Tags 2 and 4 are picked in the popup by clicking their text views.
        flow.getChildAt(2).findViewById(R.id.tv_iuttb_tag_bar_item).performClick();
        flow.getChildAt(4).findViewById(R.id.tv_iuttb_tag_bar_item).performClick();
        // true confirms the popup's picks, so they are written to the models before it closes.
        tagBar.dismissDropDownPopup(true);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertFalse(popup.isShowing());
        List<Integer> chosen = new ArrayList<>();
        for (int i = 0; i < tags.size(); i++) {
            if (tags.get(i).isChosen()) {
                chosen.add(i);
            }
        }
        // Only the two picked models end up chosen.
        assertEquals(Arrays.asList(2, 4), chosen);
    }

    @Test
    public void tagViewsShowTheirTextAndIconFromAttributes() {
        THNewTagView newTag = new THNewTagView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.uikitTagText, "New")
                .addAttribute(R.attr.uikitTagIconLeft, "*").build());
        assertEquals("New", ((TextView) newTag.findViewById(R.id.tv_utltv_tag_text)).getText().toString());
        // A left icon was given but no right one, so only the left icon is visible.
        assertEquals(View.VISIBLE, newTag.findViewById(R.id.tv_utltv_tag_icon_left).getVisibility());
        assertEquals(View.GONE, newTag.findViewById(R.id.tv_utltv_tag_icon_right).getVisibility());

        THTagView tag = new THTagView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tagText, "Hot").build());
        assertEquals("Hot", ((TextView) tag.findViewById(R.id.tv_utltv_tag_text)).getText().toString());
        List<String> clicks = new ArrayList<>();
        // setRightIcon returns the tag, so the listener is chained on. Clicking the icon calls
        // that listener.
        tag.setRightIcon("x").setRightIconListener(v -> clicks.add("remove"));
        tag.findViewById(R.id.tv_utltv_tag_icon_right).performClick();
        assertEquals(Arrays.asList("remove"), clicks);
    }
}
