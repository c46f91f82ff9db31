/*
 * A bottom-popup date and time picker built from five wheels (year, month, day, hour, minute); the
 * column setting hides wheels from the right. The constructor fixes a range from January 1 00:00
 * of beginYear to December 31 23:59 of endYear, fills each wheel with suffixed labels, and keeps a
 * Calendar for the current choice. Wheel callbacks arrive in onSelect, which updates that Calendar
 * and, after a year or month change, rebuilds the day list to the month's length. setSelectedTime
 * should run before the first show, because updateView places the wheels only once. getResult
 * strips each label's one-character suffix and joins the parts to match the column setting.
 */
package com.dortemex.android.lib.uikit.picker.scrollpicker;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.picker.enumtype.THScrollColType;
import com.dortemex.android.lib.uikit.picker.enumtype.THTimeFormatType;
import com.dortemex.android.lib.uikit.popup.THBottomPopup;
import com.dortemex.android.lib.uikit.util.THUiKitDateUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class THTimeScrollPicker extends THBottomPopup implements THWheelView.OnSelectListener {

    //滚轮间隔粒度，1 -> HOUR，2 –> MINUTE
    private static final int SCROLL_UNIT_HOUR = 1;
    private static final int SCROLL_UNIT_MINUTE = 1 << 1; //2


    /**
     * Both bits are set (1 + 2 = 3), so the hour and minute wheels get full ranges. Clearing a bit
     * would leave that wheel with only its begin value.
     */
    private int mScrollUnits = SCROLL_UNIT_HOUR + SCROLL_UNIT_MINUTE; //默认组合单位（"小时-1，分钟-1"）

    /**
     * Inclusive upper bounds for the month, hour and minute label lists built in initDateUnits.
     */
    private final static int MAX_MONTH_UNIT = 12;
    private final static int MAX_HOUR_UNIT = 23;
    private final static int MAX_MINUTE_UNIT = 59;

    /**
     * Pattern for the range endpoint strings the constructor builds and parses with dateToStamp.
     */
    private final static String TIME_FORMAT = "yyyy-MM-dd HH:mm";

    private String TAG = this.getClass().getName();

    private View mView;

    /**
     * Set by the first updateView, so wheel positions and the custom view are applied only once
     * per instance.
     */
    private boolean mIsSelected = false;

    private THWheelView mWvYear;
    private THWheelView mWvMonth;
    private THWheelView mWvDay;
    private THWheelView mWvHour;
    private THWheelView mWvMinute;

    /**
     * mBeginTime and mEndTime bound the range that setSelectedTime clamps into. mSelectedTime
     * starts at the current time and follows wheel choices.
     */
    private Calendar mBeginTime;
    private Calendar mEndTime;
    private Calendar mSelectedTime;

    private int mBeginYear;
    private int mBeginMonth;
    private int mBeginDay;
    private int mBeginHour;
    private int mBeginMinute;

    private int mEndYear;

    private List<String> mYearUnits = new ArrayList<>();
    private List<String> mMonthUnits = new ArrayList<>();
    private List<String> mDayUnits = new ArrayList<>();
    private List<String> mHourUnits = new ArrayList<>();
    private List<String> mMinuteUnits = new ArrayList<>();

    /**
     * Zero-pads to two digits, e.g. 5 becomes "05", for both labels and result parts.
     */
    private DecimalFormat mDecimalFormat = new DecimalFormat("00");
    private THScrollColType mShowCol;

    private String mResultYear;
    private String mResultMonth;
    private String mResultDay;
    private String mResultHour;
    private String mResultMinute;

    private ScrollPickerSelectChangeListener mListener;
    /**
     * Stays false when the constructor rejects its arguments. Every public method then returns
     * early, because the wheels and calendars were never created.
     */
    private boolean mCanPickerShow;

    public THTimeScrollPicker(Context context, int beginYear, int endYear, THScrollColType showCol) {
        // A rejected picker keeps all views and calendars null, and show does nothing.
        if (context == null || showCol == null || beginYear < 0 || beginYear > endYear) {
            mCanPickerShow = false;
            return;
        }

        // E.g. beginYear 2020 and endYear 2022 give "2020-01-01 00:00" through "2022-12-31 23:59".
        long beginMillis = THUiKitDateUtil.dateToStamp(beginYear + "-01-01 00:00", TIME_FORMAT);
        long endMillis = THUiKitDateUtil.dateToStamp(endYear + "-12-31 23:59", TIME_FORMAT);

        mBeginTime = Calendar.getInstance();
        mBeginTime.setTimeInMillis(beginMillis);

        mEndTime = Calendar.getInstance();
        mEndTime.setTimeInMillis(endMillis);

        mSelectedTime = Calendar.getInstance();
        // mShowCol must be set before initView, whose switch reads it to hide columns.
        mShowCol = showCol;

        // initView must come first: initData ends by handing the label lists to the wheels that
        // initView looks up.
        initView(context);
        initData();

        mCanPickerShow = true;

        // Runs only after mCanPickerShow is true, since setScrollLoop returns early otherwise. The
        // year wheel does not wrap; the other four do.
        setScrollLoop(false, true, true, true, true);
    }

    private void initView(Context context) {
        mView = LayoutInflater.from(context).inflate(R.layout.uikit_tuhu_layout_scroll_picker, null);
        mWvYear = mView.findViewById(R.id.wv_lytsp_wheelView_1);
        mWvYear.setOnSelectListener(this);

        mWvMonth = mView.findViewById(R.id.wv_lytsp_wheelView_2);
        mWvMonth.setOnSelectListener(this);

        mWvDay = mView.findViewById(R.id.wv_lytsp_wheelView_3);
        mWvDay.setOnSelectListener(this);

        mWvHour = mView.findViewById(R.id.wv_lytsp_wheelView_4);
        mWvHour.setOnSelectListener(this);

        mWvMinute = mView.findViewById(R.id.wv_lytsp_wheelView_5);
        mWvMinute.setOnSelectListener(this);

        // Hides trailing wheels. Any value not listed here falls to default and leaves only the
        // year wheel.
        switch (mShowCol) {
            case TWO_COL:
                mWvDay.setVisibility(View.GONE);
                mWvHour.setVisibility(View.GONE);
                mWvMinute.setVisibility(View.GONE);
                break;
            case THREE_COL:
                mWvHour.setVisibility(View.GONE);
                mWvMinute.setVisibility(View.GONE);
                break;
            case FOUR_COL:
                mWvMinute.setVisibility(View.GONE);
                break;
            case FIVE_COL:
                break;
            default:
                mWvMonth.setVisibility(View.GONE);
                mWvDay.setVisibility(View.GONE);
                mWvHour.setVisibility(View.GONE);
                mWvMinute.setVisibility(View.GONE);
                break;
        }
    }

    private void initData() {
        mBeginYear = mBeginTime.get(Calendar.YEAR);
        // Begin month, day, hour and minute come from the range start, so their lists start where
        // that start falls.
        mBeginMonth = mBeginTime.get(Calendar.MONTH) + 1; //Jan is 0
        mBeginDay = mBeginTime.get(Calendar.DAY_OF_MONTH);
        mBeginHour = mBeginTime.get(Calendar.HOUR_OF_DAY);
        mBeginMinute = mBeginTime.get(Calendar.MINUTE);

        mEndYear = mEndTime.get(Calendar.YEAR);

        // Defaults come from the current date with hour and minute "00". getSelectTime keeps them
        // when a wheel has no result, and updateView uses the hour and minute to place those
        // wheels.
        mResultYear = mSelectedTime.get(Calendar.YEAR) + "";
        mResultMonth = mDecimalFormat.format(mSelectedTime.get(Calendar.MONTH) + 1);
        mResultDay = mDecimalFormat.format(mSelectedTime.get(Calendar.DAY_OF_MONTH));
        mResultHour = "00";
        mResultMinute = "00";

        // The day count comes from the begin month, so the first day list has January's 31 entries
        // until linkageDayUnit rebuilds it.
        initDateUnits(MAX_MONTH_UNIT, mBeginTime.getActualMaximum(Calendar.DATE), MAX_HOUR_UNIT, MAX_MINUTE_UNIT);
    }


    /**
     * Each wheel label ends in one suffix character, so "2023年" becomes "2023". A null wheel
     * result keeps the earlier value. With FIVE_COL the output looks like "2023-05-07 14:30".
     */
    private String getSelectTime() {
        if (mWvYear.getResult() != null)
            mResultYear = mWvYear.getResult().substring(0, mWvYear.getResult().length() - 1);
        if (mWvMonth.getResult() != null)
            mResultMonth = mWvMonth.getResult().substring(0, mWvMonth.getResult().length() - 1);
        if (mWvDay.getResult() != null)
            mResultDay = mWvDay.getResult().substring(0, mWvDay.getResult().length() - 1);
        if (mWvHour.getResult() != null)
            mResultHour = mWvHour.getResult().substring(0, mWvHour.getResult().length() - 1);
        if (mWvMinute.getResult() != null)
            mResultMinute = mWvMinute.getResult().substring(0, mWvMinute.getResult().length() - 1);


        String dateStr;
        switch (mShowCol) {
            case TWO_COL:
                dateStr = mResultYear + "-" + mResultMonth;
                break;
            case THREE_COL:
                dateStr = mResultYear + "-" + mResultMonth + "-" + mResultDay;
                break;
            case FOUR_COL:
                dateStr = mResultYear + "-" + mResultMonth + "-" + mResultDay + " " + mResultHour;
                break;
            case FIVE_COL:
                dateStr = mResultYear + "-" + mResultMonth + "-" + mResultDay + " " + mResultHour + ":" + mResultMinute;
                break;
            default:
                dateStr = mResultYear;
                break;
        }
        return dateStr;
    }

    /**
     * Each list runs from the begin value up to the given inclusive maximum. Year runs to
     * mEndYear.
     */
    private void initDateUnits(int toMonthUnit, int toDayUnit, int toHourUnit, int toMinuteUnit) {
        for (int year = mBeginYear; year <= mEndYear; year++) {
            mYearUnits.add(year + "年");
        }

        for (int month = mBeginMonth; month <= toMonthUnit; month++) {
            mMonthUnits.add(mDecimalFormat.format(month) + "月");
        }

        for (int day = mBeginDay; day <= toDayUnit; day++) {
            mDayUnits.add(mDecimalFormat.format(day) + "日");
        }

        // Without the hour bit, the list holds only the begin hour.
        if ((mScrollUnits & SCROLL_UNIT_HOUR) != SCROLL_UNIT_HOUR) {
            mHourUnits.add(mDecimalFormat.format(mBeginHour) + "时");
        } else {
            for (int hour = mBeginHour; hour <= toHourUnit; hour++) {
                mHourUnits.add(mDecimalFormat.format(hour) + "时");
            }
        }

        if ((mScrollUnits & SCROLL_UNIT_MINUTE) != SCROLL_UNIT_MINUTE) {
            mMinuteUnits.add(mDecimalFormat.format(mBeginMinute) + "分");
        } else {
            for (int minute = mBeginMinute; minute <= toMinuteUnit; minute++) {
                mMinuteUnits.add(mDecimalFormat.format(minute) + "分");
            }
        }

        mWvYear.setDataList(mYearUnits);
        mWvMonth.setDataList(mMonthUnits);
        mWvDay.setDataList(mDayUnits);
        mWvHour.setDataList(mHourUnits);
        mWvMinute.setDataList(mMinuteUnits);
    }

    /**
     * Rebuilds the day labels 1..N for the selected month, e.g. 28 for February 2023. It then
     * clamps the stored day and selects index day - 1, because the list starts at 01.
     */
    private void linkageDayUnit() {
        Log.d(TAG, "linkageDayUnit: month = " + mSelectedTime.get(Calendar.MONTH));

        int maxDayOfMonth = mSelectedTime.getActualMaximum(Calendar.DAY_OF_MONTH);
        mDayUnits.clear();
        for (int day = 1; day <= maxDayOfMonth; day++) {
            mDayUnits.add(mDecimalFormat.format(day) + "日");
        }

        int day = getValueInRange(mSelectedTime.get(Calendar.DAY_OF_MONTH), 1, maxDayOfMonth);
        mSelectedTime.set(Calendar.DAY_OF_MONTH, day);
        mWvDay.setSelected(day - 1);
    }

    /**
     * Clamps value into [min, max]. E.g. value 31 with max 30 gives 30.
     */
    private int getValueInRange(int value, int min, int max) {
        Log.d(TAG, "getValueInRange: value = " + value);
        if (value < min) {
            return min;
        } else if (value > max) {
            return max;
        } else {
            return value;
        }
    }

    private void setScrollLoop(boolean scrollLoopYear, boolean scrollLoopMonth, boolean scrollLoopDay, boolean scrollLoopHour, boolean scrollLoopMinute) {
        if (!mCanPickerShow) {
            return;
        }
        mWvYear.setCanScrollLoop(scrollLoopYear);
        mWvMonth.setCanScrollLoop(scrollLoopMonth);
        mWvDay.setCanScrollLoop(scrollLoopDay);
        mWvHour.setCanScrollLoop(scrollLoopHour);
        mWvMinute.setCanScrollLoop(scrollLoopMinute);
    }

    @Override
    public void onSelect(View wheelView, String item) {
        if (wheelView == null || TextUtils.isEmpty(item)) { //视图为空 或者 选中项为空则返回
            return;
        }
        // Drops the label's suffix. A label that then fails to parse is ignored.
        String number = item.substring(0, item.length() - 1);

        int val;
        try {
            val = Integer.parseInt(number);
        } catch (Throwable err) {
            return;
        }

        int id = wheelView.getId();
        if (id == R.id.wv_lytsp_wheelView_1) { //年
            int year = mSelectedTime.get(Calendar.YEAR);
            // Moves by the difference instead of setting the field, e.g. from 2021 to a 2023 pick
            // adds 2. Calendar.add pins a day that no longer exists, so February 29 becomes
            // February 28.
            mSelectedTime.add(Calendar.YEAR, val - year); //设置年
            linkageDayUnit();

            if (null != mListener) {
                mListener.onSelect(item);
            }
        } else if (id == R.id.wv_lytsp_wheelView_2) { //月
            // Calendar.MONTH is 0-based, so +1 matches the 1-based labels. From January (1),
            // picking "03月" adds 2.
            int month = mSelectedTime.get(Calendar.MONTH) + 1;
            mSelectedTime.add(Calendar.MONTH, val - month); //设置月
            linkageDayUnit();

            if (null != mListener) {
                mListener.onSelect(item);
            }
        } else if (id == R.id.wv_lytsp_wheelView_3) { //日
            // Day, hour and minute are set directly. The day list was already sized to the month
            // by linkageDayUnit.
            mSelectedTime.set(Calendar.DAY_OF_MONTH, val);

            if (null != mListener) {
                mListener.onSelect(item);
            }
        } else if (id == R.id.wv_lytsp_wheelView_4) { //时
            mSelectedTime.set(Calendar.HOUR_OF_DAY, val);

            if (null != mListener) {
                mListener.onSelect(item);
            }
        } else if (id == R.id.wv_lytsp_wheelView_5) { //分
            mSelectedTime.set(Calendar.MINUTE, val);

            if (null != mListener) {
                mListener.onSelect(item);
            }
        }
    }

    private void updateView() {
        if (!mIsSelected) {
            // Year index is the offset from beginYear. The month index is Calendar's 0-based
            // MONTH, which matches a list starting at 01. Hour and minute follow the preset
            // result values, which default to 00.
            mWvYear.setSelected(mSelectedTime.get(Calendar.YEAR) - mBeginYear);
            mWvMonth.setSelected(mSelectedTime.get(Calendar.MONTH));
            mWvDay.setSelected(mSelectedTime.get(Calendar.DAY_OF_MONTH) - 1);
            mWvHour.setSelected(Integer.parseInt(mResultHour) - mBeginHour);
            mWvMinute.setSelected(Integer.parseInt(mResultMinute) - mBeginMinute);

            mIsSelected = true;
            // Runs after the positions are set. It rebuilds the days for the preset month and
            // reselects the day.
            linkageDayUnit();

            // The popup shows mView only after this handoff, which happens on the first show.
            setCustomView(mView);
        }
    }


    @Override
    public void show(Activity canOpenActivity) {
        // A null activity or a rejected picker does nothing. Otherwise updateView runs before the
        // popup is shown.
        if (null == canOpenActivity || !mCanPickerShow) {
            return;
        }
        updateView();
        super.show(canOpenActivity);
    }

    /**
     * Parses the preset with the given format, clamps it into the range, and fills all five result
     * strings. updateView later reads those strings, including hour and minute.
     */
    public void setSelectedTime(String selectedTime, THTimeFormatType timeFormatType) {
        if (!mCanPickerShow || TextUtils.isEmpty(selectedTime) || timeFormatType == null) {
            return;
        }

        long selectedTimeMillis = THUiKitDateUtil.dateToStamp(selectedTime, timeFormatType.getValue());

        //如果小于初始时间，则设为初始时间
        if (selectedTimeMillis < mBeginTime.getTimeInMillis()) {
            // A preset before the range start becomes the start, and one after the range end
            // becomes the end.
            selectedTimeMillis = mBeginTime.getTimeInMillis();
        } else {
            if (selectedTimeMillis > mEndTime.getTimeInMillis()) {
                selectedTimeMillis = mEndTime.getTimeInMillis();
            }
        }

        mSelectedTime.setTimeInMillis(selectedTimeMillis);

        mResultYear = mSelectedTime.get(Calendar.YEAR) + "";
        mResultMonth = mDecimalFormat.format(mSelectedTime.get(Calendar.MONTH) + 1);
        mResultDay = mDecimalFormat.format(mSelectedTime.get(Calendar.DAY_OF_MONTH));
        mResultHour = mDecimalFormat.format(mSelectedTime.get(Calendar.HOUR_OF_DAY));
        mResultMinute = mDecimalFormat.format(mSelectedTime.get(Calendar.MINUTE));
    }

    public String getResult() {
        return getSelectTime();
    }

    public void setItemSelectChangeListener(ScrollPickerSelectChangeListener listener) {
        mListener = listener;
    }

    /**
     * No-op for a rejected picker. Otherwise it drops the popup dialog reference and lets each
     * wheel release itself.
     */
    public void onScrollPickerDestroy() {
        if (!mCanPickerShow) {
            return;
        }

        mTHBottomPopupDialog = null;

        if (null != mWvYear) {
            mWvYear.onDestroy();
        }
        if (null != mWvMonth) {
            mWvMonth.onDestroy();
        }
        if (null != mWvDay) {
            mWvDay.onDestroy();
        }
        if (null != mWvHour) {
            mWvHour.onDestroy();
        }
        if (null != mWvMinute) {
            mWvMinute.onDestroy();
        }
    }

    /**
     * Called from onSelect with the raw wheel label, suffix included, e.g. "05月".
     */
    public interface ScrollPickerSelectChangeListener {
        void onSelect(String selectVal);
    }
}
