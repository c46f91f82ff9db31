/*
 * Robolectric tests for the library's wheel, scroll and time pickers, its check-box picker and its
 * calendar, each run in a fresh FragmentActivity. Pickers opened with show(activity) become the
 * activity's first fragment. Each test idles the main looper before looking that fragment's view
 * up, so the view exists by then. The helpers measure a view at an exact width and let it choose
 * its own height, draw it onto a throwaway bitmap and send it single touch events. The tests draw
 * each wheel before reading getResult, and most results are checked as strings built from several
 * columns.
 */
package com.dortemex.android.lib.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dortemex.android.lib.uikit.calendar.THCalendarView;
import com.dortemex.android.lib.uikit.calendar.enumtype.THCalendarType;
import com.dortemex.android.lib.uikit.choosebutton.THCheckBoxView;
import com.dortemex.android.lib.uikit.model.THChooseListModel;
import com.dortemex.android.lib.uikit.picker.checkboxpicker.THCheckBoxPicker;
import com.dortemex.android.lib.uikit.picker.enumtype.THScrollColType;
import com.dortemex.android.lib.uikit.picker.enumtype.THTimeFormatType;
import com.dortemex.android.lib.uikit.picker.scrollpicker.THScrollPickerLinkListModel;
import com.dortemex.android.lib.uikit.picker.scrollpicker.THScrollPicker;
import com.dortemex.android.lib.uikit.picker.scrollpicker.THTimeScrollPicker;
import com.dortemex.android.lib.uikit.picker.scrollpicker.THWheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Wheel, scroll and time pickers, the check-box picker and the calendar.
 */
@RunWith(RobolectricTestRunner.class)
public class THPickersTest {

    /**
     * Rebuilt before every test. It is a FragmentActivity because show(activity) adds the picker
     * as a fragment of its fragment manager.
     */
    private FragmentActivity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so fragment transactions
        // committed later can attach their views.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private static void layOut(View view, int width) {
        // The width is exact but the height is UNSPECIFIED, so the view picks its own height. For
        // example, width 1080 gives bounds (0, 0, 1080, measured height).
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, width, view.getMeasuredHeight());
    }

    private static void draw(View view) {
        // Math.max(..., 1) keeps Bitmap.createBitmap from getting a zero size, which it rejects,
        // when a view has not been laid out.
        view.draw(new Canvas(Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888)));
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // The event has the same down and event time, x fixed at 10 and no meta state, so only the
        // action and y vary between calls.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
    }

    @Test
    public void wheelDraggedUpSettlesOnTheNextItemAndReportsIt() throws InterruptedException {
        THWheelView wheel = new THWheelView(activity);
        wheel.setDataList(new ArrayList<>(Arrays.asList("2023", "2024", "2025")));
        List<String> selected = new ArrayList<>();
        wheel.setOnSelectListener((view, text) -> selected.add(text));
        // The wheel gets an exact 300 by 600 box rather than layOut, so its rows have a known
        // height to scroll through.
        wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        wheel.layout(0, 0, 300, 600);
        draw(wheel);
        assertEquals("2023", wheel.getResult());

        // A press at y 300, ten moves of 10 px up to y 200, then a release: a 100 px upward drag.
        touch(wheel, MotionEvent.ACTION_DOWN, 300);
        for (int y = 290; y >= 200; y -= 10) {
            touch(wheel, MotionEvent.ACTION_MOVE, y);
        }
        touch(wheel, MotionEvent.ACTION_UP, 200);
        // The settle runs on a timer that posts to the main thread.
        for (int i = 0; i < 200 && selected.isEmpty(); i++) {
            // The sleep gives the timer thread time to run, and idle then runs what it posted. The
            // loop stops once the listener fires, or after 200 rounds of about 10 ms.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        draw(wheel);
        // The listener fires exactly once, with the same text the wheel then returns.
        assertEquals(Arrays.asList(wheel.getResult()), selected);
        // The test only requires that the wheel left the first year, not which year it stopped on.
        assertFalse("2023".equals(wheel.getResult()));
    }

    @Test
    public void scrollPickerShowsOneWheelPerColumnAndJoinsTheirResults() {
        THScrollPicker picker = new THScrollPicker(activity);
        // Two unlinked columns of two items each. Each column is shown in its own wheel.
        picker.setNotLinkData(Arrays.asList(Arrays.asList("Audi", "BMW"), Arrays.asList("A4", "A6")));
        picker.show(activity);
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getSupportFragmentManager().getFragments().get(0).getView();
        // With two columns, the third wheel is hidden.
        assertEquals(View.GONE, root.findViewById(R.id.wv_lytsp_wheelView_3).getVisibility());
        layOut(root, 1080);
        draw(root.findViewById(R.id.wv_lytsp_wheelView_1));
        draw(root.findViewById(R.id.wv_lytsp_wheelView_2));
        // Both wheels are drawn before the result is read. The result is each column's first item,
        // joined by a space.
        assertEquals("Audi A4", picker.getResult());
    }

    @Test
    public void timePickerClampsTheSelectedTimeToItsYears() {
        // Years 2020 to 2022 in three columns: year, month and day.
        THTimeScrollPicker picker = new THTimeScrollPicker(activity, 2020, 2022, THScrollColType.THREE_COL);
        // 2019 is before the range, so the result falls back to the first day of 2020. The
        // in-range date below is kept unchanged.
        picker.setSelectedTime("2019-05-06", THTimeFormatType.YEAR_MONTH_DAY);
        assertEquals("2020-01-01", picker.getResult());
        picker.setSelectedTime("2021-05-06", THTimeFormatType.YEAR_MONTH_DAY);
        assertEquals("2021-05-06", picker.getResult());
    }

    @Test
    public void scrollPickerShowsOnlyTheNewLinkDataWhenSetAgain() {
        THScrollPicker picker = new THScrollPicker(activity);
        picker.setLinkData(Arrays.asList(new THScrollPickerLinkListModel("Audi", Arrays.asList(new THScrollPickerLinkListModel("A4")))));
        // The second call replaces the first data set, so only BMW and its X5 child appear.
        picker.setLinkData(Arrays.asList(new THScrollPickerLinkListModel("BMW", Arrays.asList(new THScrollPickerLinkListModel("X5")))));
        picker.show(activity);
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getSupportFragmentManager().getFragments().get(0).getView();
        layOut(root, 1080);
        draw(root.findViewById(R.id.wv_lytsp_wheelView_1));
        draw(root.findViewById(R.id.wv_lytsp_wheelView_2));
        assertEquals("BMW X5", picker.getResult());
    }

    @Test
    public void timePickerOpensOnThePresetHourAndMinute() {
        THTimeScrollPicker picker = new THTimeScrollPicker(activity, 2020, 2022, THScrollColType.FIVE_COL);
        // Five columns. The hour and minute sit in wheels 4 and 5, which are drawn before the full
        // date-time is read back.
        picker.setSelectedTime("2021-05-06 08:30", THTimeFormatType.YEAR_MONTH_DAY_HOUR_MINUTE);
        picker.show(activity);
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getSupportFragmentManager().getFragments().get(0).getView();
        layOut(root, 1080);
        draw(root.findViewById(R.id.wv_lytsp_wheelView_4));
        draw(root.findViewById(R.id.wv_lytsp_wheelView_5));
        assertEquals("2021-05-06 08:30", picker.getResult());
    }

    @Test
    public void checkBoxPickerTogglesTheModelOfTheClickedRow() {
        // Arrays.asList keeps these model objects, so the picker's toggles are visible in list
        // afterwards.
        List<THChooseListModel> list = Arrays.asList(new THChooseListModel("Brakes", false), new THChooseListModel("Tyres", true));
        THCheckBoxPicker picker = new THCheckBoxPicker(activity);
        picker.setList(list);
        List<String> clicks = new ArrayList<>();
        picker.setOnItemClickListener(v -> clicks.add("click"));
        picker.show(activity);
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView rows = activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv_iutcbp_check_box_picker_list);
        // Laying out the RecyclerView creates its row views, so getChildAt(0) returns the first
        // row.
        layOut(rows, 1080);
        THCheckBoxView first = rows.getChildAt(0).findViewById(R.id.cbv_iutcbp_check_box_picker_item);
        assertFalse(first.isButtonSelected());
        // Clicking the first row's box selects its model. The second model stays selected, and the
        // listener fires once.
        first.performClick();
        assertTrue(list.get(0).isSelected());
        assertTrue(list.get(1).isSelected());
        assertEquals(Arrays.asList("click"), clicks);
    }

    @Test
    public void calendarPicksAPeriodFromTwoDaysInEitherOrder() {
        THCalendarView calendar = new THCalendarView(activity);
        // The range covers all of 2024. In TIME_PERIOD mode two clicks make a period, and the view
        // opens on March.
        calendar.setCalendarRange("2024-01", "2024-12");
        calendar.setCalendarType(THCalendarType.TIME_PERIOD);
        calendar.setInitialYearAndMonth(2024, 3);
        List<String> clicked = new ArrayList<>();
        calendar.setOnCalendarItemClickListener((position, disabled, year, month, day, top, bottom) -> clicked.add(year + "-" + month + "-" + day));
        // Layout binds the title and the day grid. The title's text includes the year.
        layOut(calendar, 1120);
        assertTrue(((TextView) calendar.findViewById(R.id.tv_utlc_date_title)).getText().toString().contains("2024"));

        RecyclerView grid = calendar.findViewById(R.id.rv_utlc_calendar_list);
        // The later day is clicked first. The calendar is laid out again before the second cell is
        // searched for.
        dayCell(grid, "20").performClick();
        layOut(calendar, 1120);
        dayCell(grid, "12").performClick();
        // The listener reports days in click order with unpadded numbers, but the period is stored
        // earliest first: start 12, end 20.
        assertEquals(Arrays.asList("2024-3-20", "2024-3-12"), clicked);
        assertEquals("2024-3-12", calendar.getSelectedStartDate());
        assertEquals("2024-3-20", calendar.getSelectedEndDate());
    }

    @Test
    public void calendarKeepsALaterDayInTheLastMonthOfItsRange() {
        THCalendarView calendar = new THCalendarView(activity);
        // The range ends in March 2024, and a date in that last month is still accepted.
        calendar.setCalendarRange("2024-01", "2024-03");
        calendar.setSelectedDate("2024-03-15");
        // The date comes back without zero padding: "2024-03-15" becomes "2024-3-15".
        assertEquals("2024-3-15", calendar.getSelectedDate());
    }

    private static View dayCell(RecyclerView grid, String day) {
        // Only attached cells are searched. The first cell whose date text matches is returned,
        // otherwise the AssertionError fails the test.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (day.equals(((TextView) cell.findViewById(R.id.tv_utlci_date)).getText().toString())) {
                return cell;
            }
        }
        throw new AssertionError("no cell for day " + day);
    }
}
