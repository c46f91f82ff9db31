/*
 * Renders one month as a seven-column grid of day cells starting on Monday, and lets the user pick
 * either one day or a start and end day, depending on the calendar type. The shown year and month
 * live in mSelectYear and mSelectMonth. initCalendarData rebuilds every cell from them, the
 * selection fields, the optional top and bottom text maps and the disable callback, then hands the
 * list to the adapter. The title buttons move the shown month within the whole-month range held in
 * mStartRange and mEndRange, and updateTitleBtnStatus recomputes which moves are allowed after
 * each change. The date and initial-month setters validate their input, run verityTime to pull the
 * shown month and selections inside the range, then rebuild the cells and the button colors in
 * that order.
 */
package com.dortemex.android.lib.uikit.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.calendar.adapter.THCalendarAdapter;
import com.dortemex.android.lib.uikit.calendar.enumtype.THCalendarItemStatusType;
import com.dortemex.android.lib.uikit.calendar.enumtype.THCalendarType;
import com.dortemex.android.lib.uikit.calendar.model.THCalendarItemModel;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.toast.THToastUtil;
import com.dortemex.android.lib.uikit.util.THUiKitCheckUtil;
import com.dortemex.android.lib.uikit.util.THUiKitDateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class THCalendarView extends LinearLayout implements View.OnClickListener {

    private String TAG = "THCalendarView";

    /**
     * Extra text shown above each day's number, keyed by the zero-padded "yyyy-MM-dd" string that
     * initCalendarData builds. A missing or empty entry shows as blank.
     */
    private Map<String, String> mTopTextMap;
    /**
     * Same keying and blank rule as mTopTextMap, for the text below each day's number.
     */
    private Map<String, String> mBottomTextMap;

    /**
     * Scratch calendar that is moved to each shown day while cells are built. verityTime and
     * setDisableTime replace it with a fresh instance.
     */
    private Calendar mCalendar;
    /**
     * Month requested through setInitialYearAndMonth. Once it is set, verityTime prefers it over
     * the range clamp, but a selection that is kept still wins over it.
     */
    private Calendar mInitialYearMonth;

    /**
     * Limits for month navigation and for selections. Each is normalized to the first day of its
     * month at midnight, and initData defaults them to three years on either side of the current
     * month.
     */
    private Calendar mStartRange;
    private Calendar mEndRange;

    /**
     * Pattern of the strings that both setSelectedDate overloads accept.
     */
    private final String CALENDAR_TIME_FORMAT = "yyyy-MM-dd";
    /**
     * Year and 1-based month currently shown. initCalendarData and updateTitleBtnStatus read
     * these, so change them before calling either one.
     */
    private int mSelectYear;
    private int mSelectMonth;

    /**
     * Selected day in SINGLE_DAY mode. It is kept at midnight so that equals matches the cell
     * built for the same day.
     */
    private Calendar mSelectDate;
    /**
     * Period selection for TIME_PERIOD mode. A start alone means the user has tapped once, and a
     * start with an end means a finished period. The end is never set while the start is null.
     */
    private Calendar mStartSelectDate;
    private Calendar mEndSelectDate;

    private THCalendarType mCalendarType;

    /**
     * Cells for the shown month: blank padding cells for the weekdays before day 1, then one cell
     * per day. initCalendarData rebuilds this list in place.
     */
    private List<THCalendarItemModel> mList;

    private RecyclerView mRvCalendarList;
    private THCalendarAdapter mCalendarAdapter;

    private THTextView mTvDateTitle;
    private THTextView mTvYearReduce;
    private THTextView mTvYearAdd;
    private THTextView mTvMonthReduce;
    private THTextView mTvMonthAdd;

    private OnCalendarTitleBtnClickListener mOnReduceYearClickListener;
    private OnCalendarTitleBtnClickListener mOnReduceMonthClickListener;
    private OnCalendarTitleBtnClickListener mOnAddYearClickListener;
    private OnCalendarTitleBtnClickListener mOnAddMonthClickListener;

    /**
     * Whether each title button may move the shown month. updateTitleBtnStatus recomputes them and
     * onClick checks them before moving.
     */
    private boolean mReduceYearClickable;
    private boolean mReduceMonthClickable;
    private boolean mAddYearClickable;
    private boolean mAddMonthClickable;

    private OnCalendarItemClickListener mOnCalendarItemClickListener;

    /**
     * Decides for each day whether it can be chosen. With no listener set, no day is disabled.
     */
    private OnDisableTimeListener mOnDisableTimeListener;

    public THCalendarView(Context context) {
        this(context, null);
    }

    public THCalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Views must be bound before initData runs, because initData ends by building cells and
     * coloring the title buttons.
     */
    public THCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initData();
    }

    /**
     * Inflates the layout into this view, sends the four title buttons to onClick, and routes cell
     * taps to the selection logic below.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.uikit_tuhu_layout_calendar, this, true);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(getContext().getResources().getColor(R.color.white100));
        mTvYearReduce = findViewById(R.id.tv_utlc_reduce_year);
        mTvYearAdd = findViewById(R.id.tv_utlc_add_year);
        mTvMonthReduce = findViewById(R.id.tv_utlc_reduce_month);
        mTvMonthAdd = findViewById(R.id.tv_utlc_add_month);
        mTvDateTitle = findViewById(R.id.tv_utlc_date_title);
        mRvCalendarList = findViewById(R.id.rv_utlc_calendar_list);
        mTvYearReduce.setOnClickListener(this);
        mTvYearAdd.setOnClickListener(this);
        mTvMonthReduce.setOnClickListener(this);
        mTvMonthAdd.setOnClickListener(this);
        // Seven columns, one per weekday starting with Monday, to match the offset from
        // getMonthOneDayWeek. Vertical scrolling of the grid is turned off.
        mRvCalendarList.setLayoutManager(new GridLayoutManager(getContext(), 7) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mCalendarAdapter = new THCalendarAdapter();
        mRvCalendarList.setAdapter(mCalendarAdapter);
        mCalendarAdapter.setOnItemClickListener(new THCalendarAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(THCalendarAdapter adapter, View view, int position) {
                // A position outside the current list is ignored.
                if (THUiKitCheckUtil.checkNotNull(mList) && position < mList.size() && position >= 0) {
                    THCalendarItemModel menuItemModel = mList.get(position);
                    // Rebuilds the tapped day as a midnight Calendar so it compares equal to the
                    // stored selections. Model months are 1-based and Calendar months are 0-based.
                    Calendar selectDate = Calendar.getInstance();
                    selectDate.set(Calendar.YEAR, menuItemModel.getYear());
                    selectDate.set(Calendar.MONTH, menuItemModel.getMonth() - 1);
                    selectDate.set(Calendar.DATE, menuItemModel.getDay());
                    selectDate.set(Calendar.HOUR_OF_DAY, 0);
                    selectDate.set(Calendar.MINUTE, 0);
                    selectDate.set(Calendar.SECOND, 0);
                    selectDate.set(Calendar.MILLISECOND, 0);
                    switch (mCalendarType) {
                        case TIME_PERIOD:
                            // A disabled day leaves the period untouched, but the click listener
                            // below is still told about it.
                            if (isDisabled(selectDate)) {
                                break;
                            }
                            // First tap of a period: the tapped day becomes the start.
                            if (mStartSelectDate == null) {
                                mStartSelectDate = Calendar.getInstance();
                                mStartSelectDate.set(Calendar.HOUR_OF_DAY, 0);
                                mStartSelectDate.set(Calendar.MINUTE, 0);
                                mStartSelectDate.set(Calendar.SECOND, 0);
                                mStartSelectDate.set(Calendar.MILLISECOND, 0);
                                mStartSelectDate.setTime(selectDate.getTime());
                            } else {
                                // Second tap: the two days are put in order, so tapping day 5
                                // after day 10 gives start 5 and end 10.
                                if (mEndSelectDate == null) {
                                    mEndSelectDate = Calendar.getInstance();
                                    mEndSelectDate.set(Calendar.HOUR_OF_DAY, 0);
                                    mEndSelectDate.set(Calendar.MINUTE, 0);
                                    mEndSelectDate.set(Calendar.SECOND, 0);
                                    mEndSelectDate.set(Calendar.MILLISECOND, 0);
                                    if (selectDate.before(mStartSelectDate)) {
                                        mEndSelectDate.setTime(mStartSelectDate.getTime());
                                        mStartSelectDate.setTime(selectDate.getTime());
                                    } else {
                                        mEndSelectDate.setTime(selectDate.getTime());
                                    }
                                    // A period that spans a disabled day is rejected. The tapped
                                    // day becomes a new start and the user must tap an end again.
                                    if (hasDisabledTime(mStartSelectDate, mEndSelectDate)) {
                                        mStartSelectDate.setTime(selectDate.getTime());
                                        mEndSelectDate = null;
                                    }
                                } else {
                                    // A tap on a finished period starts a new one from the tapped
                                    // day.
                                    mStartSelectDate.setTime(selectDate.getTime());
                                    mEndSelectDate = null;
                                }
                            }
                            // Redraws the cells so the new start, end and in-between states show.
                            initCalendarData();
                            break;
                        // SINGLE_DAY and any other type: each tap on an enabled day replaces the
                        // single selection.
                        default:
                            if (isDisabled(selectDate)) {
                                break;
                            }
                            if (mSelectDate == null) {
                                mSelectDate = Calendar.getInstance();
                                mSelectDate.set(Calendar.HOUR_OF_DAY, 0);
                                mSelectDate.set(Calendar.MINUTE, 0);
                                mSelectDate.set(Calendar.SECOND, 0);
                                mSelectDate.set(Calendar.MILLISECOND, 0);
                            }
                            mSelectDate.setTime(selectDate.getTime());
                            initCalendarData();
                            break;
                    }
                    // Runs for every in-range tap, disabled days included. The disable flag is
                    // asked again after the selection update, and the month passed on is the
                    // model's 1-based month.
                    if (mOnCalendarItemClickListener != null) {
                        mOnCalendarItemClickListener.onCalendarItemClick(
                                position, isDisabled(selectDate),
                                menuItemModel.getYear(),
                                menuItemModel.getMonth(),
                                menuItemModel.getDay(),
                                menuItemModel.getTopText(),
                                menuItemModel.getBottomText());
                    }
                }
            }
        });
    }


    /**
     * Sets the defaults: single-day mode and the current month shown. The range runs from the
     * first of this month three years back to the first of this month three years ahead, so for
     * month M of year Y it covers month M of Y-3 through month M of Y+3.
     */
    private void initData() {
        mList = new ArrayList<>();
        mTopTextMap = new HashMap<>();
        mBottomTextMap = new HashMap<>();
        mCalendarType = THCalendarType.SINGLE_DAY;
        mCalendar = Calendar.getInstance();
        mCalendar.set(Calendar.HOUR_OF_DAY, 0);
        mCalendar.set(Calendar.MINUTE, 0);
        mCalendar.set(Calendar.SECOND, 0);
        mCalendar.set(Calendar.MILLISECOND, 0);
        mStartRange = Calendar.getInstance();
        mStartRange.set(Calendar.YEAR, mStartRange.get(Calendar.YEAR) - 3);
        mStartRange.set(Calendar.DATE, 1);
        mStartRange.set(Calendar.HOUR_OF_DAY, 0);
        mStartRange.set(Calendar.MINUTE, 0);
        mStartRange.set(Calendar.SECOND, 0);
        mStartRange.set(Calendar.MILLISECOND, 0);
        mEndRange = Calendar.getInstance();
        mEndRange.set(Calendar.YEAR, mEndRange.get(Calendar.YEAR) + 3);
        mEndRange.set(Calendar.DATE, 1);
        mEndRange.set(Calendar.HOUR_OF_DAY, 0);
        mEndRange.set(Calendar.MINUTE, 0);
        mEndRange.set(Calendar.SECOND, 0);
        mEndRange.set(Calendar.MILLISECOND, 0);
        mSelectYear = mCalendar.get(Calendar.YEAR);
        mSelectMonth = mCalendar.get(Calendar.MONTH) + 1;
        initCalendarData();
        updateTitleBtnStatus();
    }

    /**
     * 初始化数据
     */
    private void initCalendarData() {
        // Rebuilds every cell of the shown month. It fills leading blanks, then one model per day
        // with its text and status, updates the title and pushes the list to the adapter.
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.clear();
        // A non-positive year or month leaves mCalendar's previous value for that field in place.
        if (mSelectYear > 0) {
            mCalendar.set(Calendar.YEAR, mSelectYear);
        }
        if (mSelectMonth > 0) {
            mCalendar.set(Calendar.MONTH, mSelectMonth - 1);
        }
        // getMonthOneDayWeek moves mCalendar to day 1 before reading the weekday. The result is
        // also the number of blank padding cells, so a month that starts on a Wednesday gets two
        // blanks.
        int oneDayWeek = getMonthOneDayWeek(mCalendar);
        int monthMaxData = getMonthMaxData(mCalendar);
        // Runs exactly oneDayWeek times, adding one blank cell with no status each time.
        for (int i = oneDayWeek - 1; i >= 0; i--) {
            mList.add(new THCalendarItemModel(0, 0, 0, "", "", null));
        }
        for (int i = 1; i <= monthMaxData; i++) {
            mCalendar.set(Calendar.DATE, i);
            // Key for the text maps, zero-padded to "yyyy-MM-dd". Month 3 day 5 produces "-03-05"
            // after the year, so callers' map keys need the same padding.
            String date = mSelectYear
                    + "-"
                    + (mSelectMonth < 10 ? ("0" + mSelectMonth) : mSelectMonth)
                    + "-"
                    + (i < 10 ? "0" + i : i);
            String topText;
            if (THUiKitCheckUtil.checkNull(mTopTextMap) || THUiKitCheckUtil.checkNull(mTopTextMap.get(date))) {
                topText = "";
            } else {
                topText = mTopTextMap.get(date);
            }
            String bottomText;
            if (THUiKitCheckUtil.checkNull(mBottomTextMap) || THUiKitCheckUtil.checkNull(mBottomTextMap.get(date))) {
                bottomText = "";
            } else {
                bottomText = mBottomTextMap.get(date);
            }
            // A fresh midnight Calendar for each day, built the same way as the stored selections,
            // so equals matches only when year, month and day agree.
            Calendar currentCalendar = Calendar.getInstance();
            currentCalendar.set(Calendar.YEAR, mSelectYear);
            currentCalendar.set(Calendar.MONTH, mSelectMonth - 1);
            currentCalendar.set(Calendar.DATE, i);
            currentCalendar.set(Calendar.HOUR_OF_DAY, 0);
            currentCalendar.set(Calendar.MINUTE, 0);
            currentCalendar.set(Calendar.SECOND, 0);
            currentCalendar.set(Calendar.MILLISECOND, 0);
            THCalendarItemStatusType statusType;
            // Disabled wins over every selection state, so a selected day that is now disabled is
            // drawn as disabled.
            if (isDisabled(currentCalendar)) {
                statusType = THCalendarItemStatusType.ITEM_DISABLED;
            } else {
                statusType = THCalendarItemStatusType.ITEM_DEFAULT;
            }
            if (statusType != THCalendarItemStatusType.ITEM_DISABLED) {
                switch (mCalendarType) {
                    case TIME_PERIOD:
                        // Period status for each day: the start day is SELECTED_START alone,
                        // SELECTED_START_WITH_END when an end exists, or SELECTED_PERIOD_SAME_DAY
                        // when start and end are the same day. The end day is SELECTED_END, days
                        // strictly between are SELECTED_PERIOD, and all other days stay default.
                        if (mStartSelectDate != null) {
                            if (mStartSelectDate.equals(currentCalendar)) {
                                if (mEndSelectDate != null) {
                                    if (mEndSelectDate.equals(currentCalendar)) {
                                        statusType = THCalendarItemStatusType.SELECTED_PERIOD_SAME_DAY;
                                    } else {
                                        statusType = THCalendarItemStatusType.SELECTED_START_WITH_END;
                                    }
                                } else {
                                    statusType = THCalendarItemStatusType.SELECTED_START;
                                }
                            } else {
                                if (mEndSelectDate != null) {
                                    if (mEndSelectDate.equals(currentCalendar)) {
                                        statusType = THCalendarItemStatusType.SELECTED_END;
                                    } else if (mStartSelectDate.before(currentCalendar) && mEndSelectDate.after(currentCalendar)) {
                                        statusType = THCalendarItemStatusType.SELECTED_PERIOD;
                                    }
                                }
                            }
                        }
                        break;
                    default:
                        if (mSelectDate != null && mSelectDate.equals(currentCalendar)) {
                            statusType = THCalendarItemStatusType.SELECTED_SINGLE;
                        }
                        break;
                }
            }
            THCalendarItemModel model = new THCalendarItemModel(mSelectYear, mSelectMonth, i, topText, bottomText, statusType);
            mList.add(model);
        }

        // The title joins the year and month with the Chinese year and month markers, so month 3
        // is shown without padding.
        mTvDateTitle.setText(String.format("%s年%s月", mSelectYear, mSelectMonth));
        if (mCalendarAdapter != null) {
            mCalendarAdapter.setList(mList);
            mCalendarAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 获取月份第一天是星期几
     *
     * @param calendar 传入的日期
     * @return 返回星期（周一为0）
     */
    private int getMonthOneDayWeek(Calendar calendar) {
        // Side effect: moves the passed Calendar to day 1. DAY_OF_WEEK runs from Sunday=1 to
        // Saturday=7, so adding 5 and taking mod 7 maps Monday (2) to 0 and Sunday (1) to 6.
        calendar.set(Calendar.DATE, 1);
        return (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    /**
     * 获取月份数据的最大天数
     *
     * @param calendar 传入的月份
     * @return 返回最大天数
     */
    private int getMonthMaxData(Calendar calendar) {
        // Uses the actual maximum, so a leap-year February gives 29.
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private boolean isDisabled(Calendar calendar) {
        // A null day, or a missing listener, counts as enabled.
        boolean isDisable = false;
        if (calendar != null && mOnDisableTimeListener != null) {
            isDisable = mOnDisableTimeListener.onDisableTime(calendar);
        }
        return isDisable;
    }

    /**
     * Asks the disable callback about each day from the start day up to and including the end
     * day. It makes one callback per day and stops at the first disabled day. Returns
     * false if either end is null, the start is after the end, or no callback is set.
     */
    private boolean hasDisabledTime(Calendar startTime, Calendar endTime) {
        boolean hasDisabledTime = false;
        if (startTime != null && endTime != null) {
            if (!startTime.after(endTime)) {
                // Copies only the date into a new Calendar so the loop does not move the caller's
                // start. The same instance goes to the listener for each day, so a listener must
                // not keep it.
                Calendar startCalendar = Calendar.getInstance();
                startCalendar.set(Calendar.YEAR, startTime.get(Calendar.YEAR));
                startCalendar.set(Calendar.MONTH, startTime.get(Calendar.MONTH));
                startCalendar.set(Calendar.DATE, startTime.get(Calendar.DATE));
                startCalendar.set(Calendar.HOUR_OF_DAY, 0);
                startCalendar.set(Calendar.MINUTE, 0);
                startCalendar.set(Calendar.SECOND, 0);
                startCalendar.set(Calendar.MILLISECOND, 0);
                // The end day is included, so a period from day 10 to day 12 asks about days 10,
                // 11 and 12.
                while (!startCalendar.after(endTime)) {
                    if (mOnDisableTimeListener == null) {
                        break;
                    }
                    hasDisabledTime = mOnDisableTimeListener.onDisableTime(startCalendar);
                    if (hasDisabledTime) {
                        break;
                    }
                    startCalendar.add(Calendar.DATE, 1);
                }
            }
        }
        return hasDisabledTime;
    }

    /**
     * Recomputes the four move flags from the shown month and the range, then greys out the
     * blocked buttons. With a range that starts in month 6 of year S, month-back is allowed at S/7
     * but not at S/6, and year-back is blocked for every month of S.
     */
    private void updateTitleBtnStatus() {
        if (mStartRange == null) {
            mReduceYearClickable = true;
            mReduceMonthClickable = true;
        } else {
            mReduceYearClickable = mSelectYear > mStartRange.get(Calendar.YEAR);
            mReduceMonthClickable = mSelectYear > mStartRange.get(Calendar.YEAR) || (mSelectYear == mStartRange.get(Calendar.YEAR) && mSelectMonth > mStartRange.get(Calendar.MONTH) + 1);
        }
        if (mEndRange == null) {
            mAddYearClickable = true;
            mAddMonthClickable = true;
        } else {
            mAddYearClickable = mSelectYear < mEndRange.get(Calendar.YEAR);
            // Forward moves mirror this: month-forward is allowed in any year before the end year,
            // or in the end year before its end month.
            mAddMonthClickable = (mSelectYear == mEndRange.get(Calendar.YEAR) && mSelectMonth < mEndRange.get(Calendar.MONTH) + 1) || mSelectYear < mEndRange.get(Calendar.YEAR);
        }
        mTvYearReduce.setTextColor(getContext().getResources().getColor(mReduceYearClickable ? R.color.gray600 : R.color.gray300));
        mTvYearAdd.setTextColor(getContext().getResources().getColor(mAddYearClickable ? R.color.gray600 : R.color.gray300));
        mTvMonthReduce.setTextColor(getContext().getResources().getColor(mReduceMonthClickable ? R.color.gray600 : R.color.gray300));
        mTvMonthAdd.setTextColor(getContext().getResources().getColor(mAddMonthClickable ? R.color.gray600 : R.color.gray300));
    }

    /**
     * 判断已选择的时间在setCalendarRange限制的范围内
     */
    private void verityTime() {
        // Both range ends are needed. Without them nothing is clamped and selections are left as
        // they are.
        if (mStartRange == null || mEndRange == null) return;
        // Compares the first of the shown month against the range. A shown month before the start
        // snaps to the start month, and one after the end snaps to the end month.
        mCalendar = Calendar.getInstance();
        mCalendar.set(Calendar.YEAR, mSelectYear);
        mCalendar.set(Calendar.MONTH, mSelectMonth - 1);
        mCalendar.set(Calendar.DATE, 1);
        mCalendar.set(Calendar.HOUR_OF_DAY, 0);
        mCalendar.set(Calendar.MINUTE, 0);
        mCalendar.set(Calendar.SECOND, 0);
        mCalendar.set(Calendar.MILLISECOND, 0);
        if (mCalendar.before(mStartRange)) {
            mSelectYear = mStartRange.get(Calendar.YEAR);
            mSelectMonth = mStartRange.get(Calendar.MONTH) + 1;
        } else if (mCalendar.after(mEndRange)) {
            mSelectYear = mEndRange.get(Calendar.YEAR);
            mSelectMonth = mEndRange.get(Calendar.MONTH) + 1;
        }
        // The initial month, when set, overrides that clamp.
        if (mInitialYearMonth != null) {
            mSelectYear = mInitialYearMonth.get(Calendar.YEAR);
            mSelectMonth = mInitialYearMonth.get(Calendar.MONTH) + 1;
        }
        switch (mCalendarType) {
            case TIME_PERIOD:
                // A selection is kept only if it falls on or after the first day of the start
                // month and in or before the end month. Any day of the end month passes because
                // notAfterEndRangeMonth compares whole months.
                mStartSelectDate =
                        mStartSelectDate != null &&
                                (mStartSelectDate.after(mStartRange) || mStartSelectDate.equals(mStartRange)) &&
                                notAfterEndRangeMonth(mStartSelectDate) ?
                                mStartSelectDate : null;
                // The end survives only together with a surviving start, so a period never keeps
                // an end alone.
                mEndSelectDate =
                        mStartSelectDate != null &&
                                mEndSelectDate != null &&
                                (mEndSelectDate.after(mStartRange) || mEndSelectDate.equals(mStartRange)) &&
                                notAfterEndRangeMonth(mEndSelectDate) ?
                                mEndSelectDate : null;
                // A kept selection decides the shown month last, overriding both the clamp and the
                // initial month.
                if (mStartSelectDate != null) {
                    mSelectYear = mStartSelectDate.get(Calendar.YEAR);
                    mSelectMonth = mStartSelectDate.get(Calendar.MONTH) + 1;
                }
                break;
            default:
                mSelectDate =
                        mSelectDate != null &&
                                (mSelectDate.after(mStartRange) || mSelectDate.equals(mStartRange)) &&
                                notAfterEndRangeMonth(mSelectDate) ?
                                mSelectDate : null;
                if (mSelectDate != null) {
                    mSelectYear = mSelectDate.get(Calendar.YEAR);
                    mSelectMonth = mSelectDate.get(Calendar.MONTH) + 1;
                }
                break;
        }
    }

    /**
     * Compares months as year*12+month indices. December of year Y gives Y*12+11 and the following
     * January gives Y*12+12, so every day in the end month passes and the next month does not.
     */
    private boolean notAfterEndRangeMonth(Calendar calendar) {
        return calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH)
                <= mEndRange.get(Calendar.YEAR) * 12 + mEndRange.get(Calendar.MONTH);
    }

    /**
     * Handles the four title buttons. Each branch moves the shown month if its flag allows it and
     * otherwise shows a toast. It then tells that button's listener which flag it acted on and
     * recomputes the flags for the new month. Every path makes exactly one click-tracking call.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_utlc_reduce_year) {
            // A non-positive shown year gives nothing valid to move from, so the click is tracked
            // and ignored.
            if (mSelectYear <= 0) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (mReduceYearClickable) {
                // Stepping back a year into the start year, before its start month, snaps to the
                // start month. With the range starting at month 6 of year S, going back from month
                // 3 of S+1 shows month 6 of S rather than month 3.
                if (mSelectYear - 1 == mStartRange.get(Calendar.YEAR) && mSelectMonth < mStartRange.get(Calendar.MONTH) + 1) {
                    mSelectYear = mStartRange.get(Calendar.YEAR);
                    mSelectMonth = mStartRange.get(Calendar.MONTH) + 1;
                } else {
                    mSelectYear--;
                }
                initCalendarData();
            } else {
                // Toast shown when the move is blocked at the range edge.
                THToastUtil.getInstance().showTHToast(getContext(), "已经到底了");
            }
            if (mOnReduceYearClickListener != null) {
                mOnReduceYearClickListener.onBtnClick(v, mReduceYearClickable);
            }
            updateTitleBtnStatus();
        } else if (id == R.id.tv_utlc_add_year) {
            if (mSelectYear <= 0) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (mAddYearClickable) {
                // Mirror of the year-back snap: moving forward into the end year past its end
                // month shows the end month instead.
                if (mSelectYear + 1 == mEndRange.get(Calendar.YEAR) && mSelectMonth > mEndRange.get(Calendar.MONTH) + 1) {
                    mSelectYear = mEndRange.get(Calendar.YEAR);
                    mSelectMonth = mEndRange.get(Calendar.MONTH) + 1;
                } else {
                    mSelectYear++;
                }
                initCalendarData();
            } else {
                THToastUtil.getInstance().showTHToast(getContext(), "已经到底了");
            }
            if (mOnAddYearClickListener != null) {
                mOnAddYearClickListener.onBtnClick(v, mAddYearClickable);
            }
            updateTitleBtnStatus();
        } else if (id == R.id.tv_utlc_reduce_month) {
            if (mSelectYear <= 0 || mSelectMonth <= 0) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (mReduceMonthClickable) {
                // January steps back to December of the previous year.
                if (mSelectMonth == 1) {
                    mSelectYear = mSelectYear - 1;
                    mSelectMonth = 12;
                } else {
                    mSelectMonth = mSelectMonth - 1;
                }
                initCalendarData();
            } else {
                THToastUtil.getInstance().showTHToast(getContext(), "已经到底了");
            }
            if (mOnReduceMonthClickListener != null) {
                mOnReduceMonthClickListener.onBtnClick(v, mReduceMonthClickable);
            }
            updateTitleBtnStatus();
        } else if (id == R.id.tv_utlc_add_month) {
            if (mSelectYear <= 0 || mSelectMonth <= 0) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (mAddMonthClickable) {
                // December steps forward to January of the next year.
                if (mSelectMonth == 12) {
                    mSelectYear = mSelectYear + 1;
                    mSelectMonth = 1;
                } else {
                    mSelectMonth = mSelectMonth + 1;
                }
                initCalendarData();
            } else {
                THToastUtil.getInstance().showTHToast(getContext(), "已经到底了");
            }
            if (mOnAddMonthClickListener != null) {
                mOnAddMonthClickListener.onBtnClick(v, mAddMonthClickable);
            }
            updateTitleBtnStatus();
        }
        // Tracks the click on each path that did not return early, including ids not handled
        // above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 设置日历能够选择的时间范围
     *
     * @param startYearAndMonth 能够选择的最早时间 格式"yyyy-MM"
     * @param endYearAndMonth   能够选择的最晚时间 格式"yyyy-MM"
     */
    public void setCalendarRange(String startYearAndMonth, String endYearAndMonth) {
        // Rejects empty strings, a -1 parse result (which this code treats as failure) and a start
        // later than the end. In each case it logs and leaves the range unchanged.
        if (THUiKitCheckUtil.checkNull(startYearAndMonth) || THUiKitCheckUtil.checkNull(endYearAndMonth)) {
            Log.e(TAG, "setCalendarRange: startYearAndMonth or endYearAndMonth cannot be empty");
            return;
        }
        long startTime = THUiKitDateUtil.dateToStamp(startYearAndMonth, "yyyy-MM");
        long endTime = THUiKitDateUtil.dateToStamp(endYearAndMonth, "yyyy-MM");
        if (startTime == -1 || endTime == -1) {
            Log.e(TAG, "setCalendarRange: startYearAndMonth or endYearAndMonth may be wrong");
            return;
        }
        if (startTime > endTime) {
            Log.e(TAG, "setCalendarRange: The start date cannot be later than the end date");
            return;
        }
        if (mStartRange == null) {
            mStartRange = Calendar.getInstance();
        }
        // Both ends are normalized to the first day of their month at midnight, so the range
        // covers the start month through the end month, inclusive.
        mStartRange.setTimeInMillis(startTime);
        mStartRange.set(Calendar.DATE, 1);
        mStartRange.set(Calendar.HOUR_OF_DAY, 0);
        mStartRange.set(Calendar.MINUTE, 0);
        mStartRange.set(Calendar.SECOND, 0);
        mStartRange.set(Calendar.MILLISECOND, 0);

        if (mEndRange == null) {
            mEndRange = Calendar.getInstance();
        }
        mEndRange.setTimeInMillis(endTime);
        mEndRange.set(Calendar.DATE, 1);
        mEndRange.set(Calendar.HOUR_OF_DAY, 0);
        mEndRange.set(Calendar.MINUTE, 0);
        mEndRange.set(Calendar.SECOND, 0);
        mEndRange.set(Calendar.MILLISECOND, 0);
        // The flags are recomputed before verityTime may move the shown month or drop selections.
        // The cells are not rebuilt here, so a moved month shows at the next call that runs
        // initCalendarData.
        updateTitleBtnStatus();
        verityTime();
        Log.d(TAG, "setCalendarRange: mStartRange.get(Calendar.YEAR) = " + mStartRange.get(Calendar.YEAR) + ", mStartRange.get(Calendar.MONTH) + 1 = " + (mStartRange.get(Calendar.MONTH) + 1));
        Log.d(TAG, "setCalendarRange: mEndRange.get(Calendar.YEAR) = " + mEndRange.get(Calendar.YEAR) + ", mEndRange.get(Calendar.MONTH) + 1 = " + (mEndRange.get(Calendar.MONTH) + 1));
    }

    /**
     * 设置初始化状态的日历年月份
     *
     * @param year  年
     * @param month 月
     */
    public void setInitialYearAndMonth(int year, int month) {
        // Only non-positive values are rejected. The month is 1-based and is stored 0-based for
        // Calendar.
        if (year <= 0 || month <= 0) {
            Log.e(TAG, "setInitialCalendar: year or month may be wrong");
            return;
        }
        if (mInitialYearMonth == null) {
            mInitialYearMonth = Calendar.getInstance();
        }
        mInitialYearMonth.set(Calendar.YEAR, year);
        mInitialYearMonth.set(Calendar.MONTH, month - 1);

        // verityTime applies the new month, but a selection still inside the range moves the view
        // back to that selection's month.
        verityTime();
        initCalendarData();
        updateTitleBtnStatus();
    }

    /**
     * 設置默認選擇時間
     *
     * @param date 時間
     */
    public void setSelectedDate(String date) {
        // Parses with yyyy-MM-dd and treats -1 as a parse failure. The time of day is then zeroed
        // so the date matches its grid cell.
        long selectedTime = THUiKitDateUtil.dateToStamp(date, CALENDAR_TIME_FORMAT);
        if (selectedTime == -1) {
            Log.e(TAG, "setSelectedDate: date may be wrong");
            return;
        }
        if (mSelectDate == null) {
            mSelectDate = Calendar.getInstance();
        }
        mSelectDate.setTimeInMillis(selectedTime);
        mSelectDate.set(Calendar.HOUR_OF_DAY, 0);
        mSelectDate.set(Calendar.MINUTE, 0);
        mSelectDate.set(Calendar.SECOND, 0);
        mSelectDate.set(Calendar.MILLISECOND, 0);
        // A disabled date clears the single selection, and nothing is redrawn on this path.
        if (isDisabled(mSelectDate)) {
            mSelectDate = null;
            Log.d(TAG, "setSelectedDate: SINGLE_DAY, mSelectDate = " + null);
        } else {
            // verityTime may still drop the date if it lies outside the range, which is why the
            // log checks for null.
            verityTime();
            initCalendarData();
            updateTitleBtnStatus();
            if (mSelectDate != null) {
                Log.d(TAG, "setSelectedDate: SINGLE_DAY, mSelectDate = " + mSelectDate.get(Calendar.YEAR) + "-" + (mSelectDate.get(Calendar.MONTH) + 1) + "-" + mSelectDate.get(Calendar.DATE));
            }
        }
    }

    /**
     * 設置默認選擇時間
     *
     * @param startDate 開始時間
     * @param endDate   結束時間
     */
    public void setSelectedDate(String startDate, String endDate) {
        // A start equal to the end is accepted and is drawn as SELECTED_PERIOD_SAME_DAY.
        if (THUiKitCheckUtil.checkNull(startDate) || THUiKitCheckUtil.checkNull(endDate)) {
            Log.e(TAG, "setSelectedDate: startDate or endDate cannot be empty");
            return;
        }
        long startTime = THUiKitDateUtil.dateToStamp(startDate, CALENDAR_TIME_FORMAT);
        long endTime = THUiKitDateUtil.dateToStamp(endDate, CALENDAR_TIME_FORMAT);
        if (startTime == -1 || endTime == -1) {
            Log.e(TAG, "setSelectedDate: startDate or endDate may be wrong");
            return;
        }
        if (startTime > endTime) {
            Log.e(TAG, "setSelectedDate: The start date cannot be later than the end date");
            return;
        }
        if (mStartSelectDate == null) {
            mStartSelectDate = Calendar.getInstance();
        }
        mStartSelectDate.setTimeInMillis(startTime);
        mStartSelectDate.set(Calendar.HOUR_OF_DAY, 0);
        mStartSelectDate.set(Calendar.MINUTE, 0);
        mStartSelectDate.set(Calendar.SECOND, 0);
        mStartSelectDate.set(Calendar.MILLISECOND, 0);

        if (mEndSelectDate == null) {
            mEndSelectDate = Calendar.getInstance();
        }
        mEndSelectDate.setTimeInMillis(endTime);
        mEndSelectDate.set(Calendar.HOUR_OF_DAY, 0);
        mEndSelectDate.set(Calendar.MINUTE, 0);
        mEndSelectDate.set(Calendar.SECOND, 0);
        mEndSelectDate.set(Calendar.MILLISECOND, 0);
        // Any disabled day between the two dates, both ends included, drops the whole period.
        if (hasDisabledTime(mStartSelectDate, mEndSelectDate)) {
            mStartSelectDate = null;
            mEndSelectDate = null;
            Log.d(TAG, "setSelectedDate: TIME_PERIOD, mStartSelectDate = " + null + ", mEndSelectDate = " + null);
        } else {
            verityTime();
            initCalendarData();
            updateTitleBtnStatus();
            if (mStartSelectDate != null) {
                Log.d(TAG, "setSelectedDate: TIME_PERIOD, mStartSelectDate = " + mStartSelectDate.get(Calendar.YEAR) + "-" + (mStartSelectDate.get(Calendar.MONTH) + 1) + "-" + mStartSelectDate.get(Calendar.DATE));
            }
            if (mEndSelectDate != null) {
                Log.d(TAG, "setSelectedDate: TIME_PERIOD, mEndSelectDate = " + mEndSelectDate.get(Calendar.YEAR) + "-" + (mEndSelectDate.get(Calendar.MONTH) + 1) + "-" + mEndSelectDate.get(Calendar.DATE));
            }
        }
    }

    /**
     * Builds an unpadded year-month-day string, so month 3 day 5 ends in "-3-5", unlike the
     * zero-padded text map keys. Returns an empty string when nothing is selected.
     */
    public String getSelectedDate() {
        if (mSelectDate == null) {
            return "";
        } else {
            return mSelectDate.get(Calendar.YEAR) + "-" +
                    (mSelectDate.get(Calendar.MONTH) + 1) + "-" +
                    mSelectDate.get(Calendar.DATE);
        }
    }

    /**
     * Same format and empty rule as getSelectedDate, for the period start.
     */
    public String getSelectedStartDate() {
        if (mStartSelectDate == null) {
            return "";
        } else {
            return mStartSelectDate.get(Calendar.YEAR) + "-" +
                    (mStartSelectDate.get(Calendar.MONTH) + 1) + "-" +
                    mStartSelectDate.get(Calendar.DATE);
        }
    }

    /**
     * Same format and empty rule as getSelectedDate, for the period end.
     */
    public String getSelectedEndDate() {
        if (mEndSelectDate == null) {
            return "";
        } else {
            return mEndSelectDate.get(Calendar.YEAR) + "-" +
                    (mEndSelectDate.get(Calendar.MONTH) + 1) + "-" +
                    mEndSelectDate.get(Calendar.DATE);
        }
    }

    /**
     * 設置日歷類型
     *
     * @param calendarType 類型
     */
    public void setCalendarType(THCalendarType calendarType) {
        // Only stores the type, with null falling back to SINGLE_DAY. It neither redraws nor
        // converts an existing selection, and verityTime, setDisableTime and the tap handler
        // branch on it, so set it first.
        mCalendarType = calendarType == null ? THCalendarType.SINGLE_DAY : calendarType;
    }

    /**
     * 清空數據
     */
    public void clearSelectDate() {
        // Clears the selections of both modes, then redraws and recomputes the flags. The shown
        // month stays the same.
        mStartSelectDate = null;
        mEndSelectDate = null;
        mSelectDate = null;
        initCalendarData();
        updateTitleBtnStatus();
    }

    /**
     * Keeps the caller's map object itself rather than a copy, so later edits to it show at the
     * next rebuild. A map that checkNotNull rejects is replaced by a new empty one.
     */
    public void setTopText(Map<String, String> topTextMap) {
        mTopTextMap = topTextMap;
        if (!THUiKitCheckUtil.checkNotNull(mTopTextMap)) {
            mTopTextMap = new HashMap<>();
        }
        initCalendarData();
    }

    /**
     * Same rules as setTopText, for the text below each day.
     */
    public void setBottomText(Map<String, String> bottomTextMap) {
        mBottomTextMap = bottomTextMap;
        if (!THUiKitCheckUtil.checkNotNull(mBottomTextMap)) {
            mBottomTextMap = new HashMap<>();
        }
        initCalendarData();
    }

    public void setOnCalendarItemClickListener(OnCalendarItemClickListener onCalendarItemClickListener) {
        this.mOnCalendarItemClickListener = onCalendarItemClickListener;
    }

    public void setOnReduceYearClickListener(OnCalendarTitleBtnClickListener onReduceYearClickListener) {
        this.mOnReduceYearClickListener = onReduceYearClickListener;
    }

    public void setOnReduceMonthClickListener(OnCalendarTitleBtnClickListener onReduceMonthClickListener) {
        this.mOnReduceMonthClickListener = onReduceMonthClickListener;
    }

    public void setOnAddYearClickListener(OnCalendarTitleBtnClickListener onAddYearClickListener) {
        this.mOnAddYearClickListener = onAddYearClickListener;
    }

    public void setOnAddMonthClickListener(OnCalendarTitleBtnClickListener onAddMonthClickListener) {
        this.mOnAddMonthClickListener = onAddMonthClickListener;
    }

    /**
     * Stores the callback and, if it is non-null, re-checks the current selections against it. A
     * cleared selection sends the view back to the current month, clamped by verityTime. A null
     * callback only removes the rule, and the cells change at the next rebuild.
     */
    public void setDisableTime(OnDisableTimeListener onDisableTimeListener) {
        this.mOnDisableTimeListener = onDisableTimeListener;
        if (mOnDisableTimeListener != null) {
            switch (mCalendarType) {
                case TIME_PERIOD:
                    // In TIME_PERIOD mode, a period that contains any disabled day is dropped
                    // whole.
                    if (hasDisabledTime(mStartSelectDate, mEndSelectDate)) {
                        mStartSelectDate = null;
                        mEndSelectDate = null;
                        mCalendar = Calendar.getInstance();
                        mSelectYear = mCalendar.get(Calendar.YEAR);
                        mSelectMonth = mCalendar.get(Calendar.MONTH) + 1;
                        verityTime();
                        initCalendarData();
                        updateTitleBtnStatus();
                    }
                    break;
                default:
                    break;
            }
            // The single-date check runs in every mode. A null selection counts as enabled and is
            // left alone.
            if (isDisabled(mSelectDate)) {
                mSelectDate = null;
                mCalendar = Calendar.getInstance();
                mSelectYear = mCalendar.get(Calendar.YEAR);
                mSelectMonth = mCalendar.get(Calendar.MONTH) + 1;
                verityTime();
                initCalendarData();
                updateTitleBtnStatus();
            }
        }
    }

    /**
     * Receives the tapped cell's position, its 1-based month and its text. isDisable reflects the
     * disable callback for that day.
     */
    public interface OnCalendarItemClickListener {
        void onCalendarItemClick(int position, boolean isDisable, int year, int month, int day, String toptext, String bottomText);
    }

    /**
     * isClickable is the flag the move was judged by, computed before the click. The listener runs
     * after any redraw and before the flags are recomputed.
     */
    public interface OnCalendarTitleBtnClickListener {
        void onBtnClick(View v, boolean isClickable);
    }

    /**
     * Called with a midnight Calendar for one day; return true to make that day unselectable. It
     * may be called many times per rebuild and per period check.
     */
    public interface OnDisableTimeListener {
        boolean onDisableTime(Calendar currentDay);
    }

}
