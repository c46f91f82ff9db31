/*
 * Shows a countdown as an optional left label, an optional day count and hour, minute and second
 * blocks, with sizes, colors and padding taken from XML attributes or set in code. The constructor
 * reads the attributes, inflates the layout and then applies the style, so every setter can assume
 * the child views exist. startTimer drives a CountDownTimer whose ticks go through
 * showCountDownTime, which updates the views and the listener. The end time is tracked on the
 * elapsed-realtime clock, so a detach stops the timer and the next attach restarts it with the
 * time that is really left.
 */
package cn.DorteMex.weidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.IntDef;
import androidx.core.content.ContextCompat;

import cn.DorteMex.designlibrary.R;
import cn.DorteMex.utils.DensityUtils;

public class THDesignCountDownTimerView extends LinearLayout {

    private static final float DEFAULT_SMALL_PADDING = 2f;
    private static final float DEFAULT_MEDIUM_PADDING = 4f;
    private static final int DEFAULT_SMALL_TEXT_SIZE = 10;
    private static final int DEFAULT_MEDIUM_TEXT_SIZE = 12;
    @ColorRes
    private static final int DEFAULT_THEME_COLOR_RED = R.color.ued_red6;
    @ColorRes
    private static final int DEFAULT_THEME_COLOR_RED_TIME_TEXT = R.color.ued_white;
    @ColorRes
    private static final int DEFAULT_THEME_COLOR_BLACK = R.color.ued_blackblue9;
    @ColorRes
    private static final int DEFAULT_THEME_COLOR_BLACK_TIME_TEXT = R.color.ued_white;
    @ColorRes
    private static final int DEFAULT_THEME_COLOR_WHITE = R.color.ued_white;
    @ColorRes
    private static final int DEFAULT_THEME_COLOR_WHITE_TIME_TEXT = R.color.ued_blackblue8;

    /**
     * Child views bound once in initView; all setters below dereference them, so none may run
     * before inflation.
     */
    private THDesignTextView tvLeft, tvDay, tvHour, tvMin, tvSec, tvTimeSeparator1, tvTimeSeparator2;
    /**
     * 左文案颜色
     */
    private int leftTextColor;
    /**
     * 时间文字颜色
     */
    private int timeTextColor;
    /**
     * 时间背景颜色
     */
    private int timeBgColor;
    /**
     * （px）
     * 需要同时限制“左文案”，“时间文字”
     */
    private int textSizePx;
    /**
     * 时间背景padding
     */
    private int timePaddingLeft, timePaddingRight, timePaddingTop, timePaddingBottom;
    /**
     * 是否计算时间到天，有“天”则使用 0天00:00:00，无“天”使用 00:00:00
     */
    private boolean countDay;
    /**
     * 左文案
     */
    private String leftText;
    /**
     * 时间文字最小宽度，按当前字号下“00”的宽度计算
     */
    private float timeMinWidth;

    private CustomTimer timer;
    private TimerCountListener listener;
    /**
     * Absolute end on SystemClock.elapsedRealtime(), which counts through sleep and ignores
     * wall-clock changes, so the time left can be rebuilt after a detach.
     */
    private long timerEndTime;
    /**
     * Set only when a running timer is stopped by a detach; stopTimer clears it, so an explicit
     * stop is never undone by a later attach.
     */
    private boolean resumeTimerOnAttach;

    public THDesignCountDownTimerView(Context context) {
        this(context, null);
    }

    public THDesignCountDownTimerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THDesignCountDownTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only XML attributes are read here; defStyleAttr goes to the superclass but is not used
        // to resolve these values.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.THDesignCountDownTimerView);
        int defaultSizePx = DensityUtils.dip2px(context, DEFAULT_MEDIUM_TEXT_SIZE);
        int defaultTextColor = ContextCompat.getColor(context, DEFAULT_THEME_COLOR_BLACK);
        try {
            textSizePx = ta.getDimensionPixelSize(R.styleable.THDesignCountDownTimerView_cdtTextSize, defaultSizePx);
            leftTextColor = ta.getColor(R.styleable.THDesignCountDownTimerView_cdtLeftTextColor, defaultTextColor);
            timeTextColor = ta.getColor(R.styleable.THDesignCountDownTimerView_cdtTimeTextColor, defaultTextColor);
            timeBgColor = ta.getColor(R.styleable.THDesignCountDownTimerView_cdtTimeBgColor, Color.TRANSPARENT);
            timePaddingLeft = ta.getDimensionPixelSize(R.styleable.THDesignCountDownTimerView_cdtTimePaddingLeft, 0);
            timePaddingRight = ta.getDimensionPixelSize(R.styleable.THDesignCountDownTimerView_cdtTimePaddingRight, 0);
            timePaddingTop = ta.getDimensionPixelSize(R.styleable.THDesignCountDownTimerView_cdtTimePaddingTop, 0);
            timePaddingBottom = ta.getDimensionPixelSize(R.styleable.THDesignCountDownTimerView_cdtTimePaddingBottom, 0);
            countDay = ta.getBoolean(R.styleable.THDesignCountDownTimerView_cdtCountDay, false);
            leftText = ta.getString(R.styleable.THDesignCountDownTimerView_cdtLeftText);

            // cdtTimePadding is used only when all four side paddings are 0, so any single side
            // given in XML overrides the shorthand for all sides.
            if (timePaddingLeft == 0 && timePaddingRight == 0 && timePaddingTop == 0 && timePaddingBottom == 0) {
                int timePadding = ta.getDimensionPixelSize(R.styleable.THDesignCountDownTimerView_cdtTimePadding, 0);
               if (timePadding != 0) {
                   timePaddingLeft = timePaddingRight = timePaddingTop = timePaddingBottom = timePadding;
               }
            }
        } finally {
            ta.recycle();
        }

        // Inflation must come before setViewStyle and setLeftText, because both write to the child
        // views.
        initView(context);

        setViewStyle();
        setLeftText(leftText);
    }

    private void initView(Context context) {
        View view = inflate(context, R.layout.layout_count_down_timer, THDesignCountDownTimerView.this);
        tvLeft = view.findViewById(R.id.tv_left_desc);
        tvDay = view.findViewById(R.id.tv_day);
        tvHour = view.findViewById(R.id.tv_hour);
        tvMin = view.findViewById(R.id.tv_min);
        tvSec = view.findViewById(R.id.tv_sec);
        tvTimeSeparator1 = view.findViewById(R.id.tv_time_separator_1);
        tvTimeSeparator2 = view.findViewById(R.id.tv_time_separator_2);
    }

    private void setViewStyle() {
        // Size comes first so that timeMinWidth is measured before setTimeBgColor lays out padding
        // and minimum widths again.
        setTextSizePx(textSizePx);
        setTextColor(leftTextColor, timeTextColor);
        setTimeBgColor(timeBgColor);

        tvDay.setVisibility(countDay ? VISIBLE : GONE);
    }

    /**
     * 限制“左文案”，“时间文字”大小
     *
     * @param sizePx 文字大小，单位px
     */
    private void setTextSizePx(int sizePx) {
        textSizePx = sizePx;
        // Explicit pixel units, so the value from getDimensionPixelSize or from the sp conversion
        // is not scaled a second time.
        tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
        tvDay.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
        tvHour.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
        tvMin.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
        tvSec.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
        tvTimeSeparator1.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
        tvTimeSeparator2.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);

        // Measured on the day view's paint, which has just been given the same size as the hour,
        // minute and second views.
        timeMinWidth = tvDay.getPaint().measureText("00");
        setTimePadding();
    }

    /**
     * （sp）
     * 限制“左文案”，“时间文字”大小
     *
     * @param sizeSp 文字大小，单位sp
     */
    public void setTextSizeSp(int sizeSp) {
        // Converts and truncates to int; at a scaled density of 2.0, 12 sp becomes 24 px.
        int sizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeSp, getResources().getDisplayMetrics());
        setTextSizePx(sizePx);
    }

    /**
     * 设置颜色
     *
     * @param leftTextColor 左文案颜色
     * @param timeTextColor 时间文字颜色
     */
    public void setTextColor(int leftTextColor, int timeTextColor) {
        this.leftTextColor = leftTextColor;
        this.timeTextColor = timeTextColor;

        tvLeft.setTextColor(leftTextColor);
        // The day text and both separators use the left text color, not the time color, so they
        // read as part of the label and not of the blocks.
        tvDay.setTextColor(leftTextColor);
        tvHour.setTextColor(timeTextColor);
        tvMin.setTextColor(timeTextColor);
        tvSec.setTextColor(timeTextColor);
        tvTimeSeparator1.setTextColor(leftTextColor);
        tvTimeSeparator2.setTextColor(leftTextColor);
    }

    /**
     * 设置时间背景颜色
     *
     * @param timeBgColor 时间背景颜色
     */
    public void setTimeBgColor(int timeBgColor) {
        this.timeBgColor = timeBgColor;
        if (timeBgColor != Color.TRANSPARENT) {
            // A new drawable is built for each block, so the three views never share one drawable
            // instance.
            tvHour.setBackgroundDrawable(createBgDrawable(timeBgColor));
            tvMin.setBackgroundDrawable(createBgDrawable(timeBgColor));
            tvSec.setBackgroundDrawable(createBgDrawable(timeBgColor));
        } else {
            tvHour.setBackgroundDrawable(null);
            tvMin.setBackgroundDrawable(null);
            tvSec.setBackgroundDrawable(null);
        }

        // Padding depends on whether a background exists, so it is reapplied after every color
        // change.
        setTimePadding();
    }

    /**
     * 设置文字背景padding，如果无背景颜色，则不设置padding
     */
    private void setTimePadding() {
        int timePaddingLeft = this.timePaddingLeft;
        int timePaddingRight = this.timePaddingRight;
        int timePaddingTop = this.timePaddingTop;
        int timePaddingBottom = this.timePaddingBottom;
        // Works on local copies, so the stored padding survives while the background is
        // transparent.
        if (timeBgColor == Color.TRANSPARENT) {
            timePaddingLeft = timePaddingRight = timePaddingTop = timePaddingBottom = 0;
        }

        tvHour.setPadding(timePaddingLeft, timePaddingTop, timePaddingRight, timePaddingBottom);
        tvMin.setPadding(timePaddingLeft, timePaddingTop, timePaddingRight, timePaddingBottom);
        tvSec.setPadding(timePaddingLeft, timePaddingTop, timePaddingRight, timePaddingBottom);

        // Keeps a single-digit-wide value from shrinking the block: if "00" measures 14 px with 4
        // px padding on each side, each block is at least 22 px wide.
        tvHour.setMinWidth((int) (timeMinWidth + timePaddingLeft + timePaddingRight));
        tvMin.setMinWidth((int) (timeMinWidth + timePaddingLeft + timePaddingRight));
        tvSec.setMinWidth((int) (timeMinWidth + timePaddingLeft + timePaddingRight));
    }

    private GradientDrawable createBgDrawable(int bgColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(bgColor);
        // The corner radius reuses the 4 dp medium padding constant.
        drawable.setCornerRadius(DensityUtils.dip2px(getContext(), DEFAULT_MEDIUM_PADDING));

        return drawable;
    }

    /**
     * 设置颜色类型
     *
     * @param leftTextColor 左文案颜色
     * @param timeTextColor 时间文字颜色
     * @param timeBgColor   时间背景颜色
     */
    public void setColors(int leftTextColor, int timeTextColor, int timeBgColor) {
        // Text colors come first; setTimeBgColor then reapplies padding, and it needs the new
        // background color to do so.
        setTextColor(leftTextColor, timeTextColor);
        setTimeBgColor(timeBgColor);
    }

    /**
     * 设置文字背景padding
     *
     * @param dp 四边统一的距离，单位dp
     */
    public void setTimePadding(float dp) {
        int padding = DensityUtils.dip2px(getContext(), dp);
        timePaddingLeft = timePaddingRight = timePaddingTop = timePaddingBottom = padding;

        // Padding is stored in every case but only shows while the background is not transparent.
        setTimePadding();
    }

    /**
     * 设置文字背景padding
     *
     * @param leftDp   文字背景左边距离，单位dp
     * @param topDp    文字背景顶边距离，单位dp
     * @param rightDp  文字背景右边距离，单位dp
     * @param bottomDp 文字背景底边距离，单位dp
     */
    public void setTimePadding(float leftDp, float topDp, float rightDp, float bottomDp) {
        timePaddingLeft = DensityUtils.dip2px(getContext(), leftDp);
        timePaddingRight = DensityUtils.dip2px(getContext(), rightDp);
        timePaddingTop = DensityUtils.dip2px(getContext(), topDp);
        timePaddingBottom = DensityUtils.dip2px(getContext(), bottomDp);

        setTimePadding();
    }

    /**
     * 设置是否计算时间到天，有“天”则使用 0天00:00:00，无“天”使用 00:00:00
     */
    public void setCountDay(boolean countDay) {
        // Returns early when nothing changes; showCountDownTime still decides on each tick whether
        // the day view is shown.
        if (this.countDay == countDay) {
            return;
        }
        this.countDay = countDay;
        tvDay.setVisibility(countDay ? VISIBLE : GONE);
    }

    /**
     * 设置左文案
     *
     * @param text 左文案；为空时不显示左文案
     */
    public void setLeftText(String text) {
        leftText = text;
        // Both null and empty text hide the label view.
        if (!TextUtils.isEmpty(leftText)) {
            tvLeft.setVisibility(VISIBLE);
            tvLeft.setText(leftText);
        } else {
            tvLeft.setVisibility(GONE);
        }
    }

    /**
     * 设置默认颜色
     *
     * @param theme 见 {@link TimerTheme}
     */
    public void setTimerTheme(int theme) {
        // Each theme sets size, then padding, then colors, and the last step applies padding with
        // all new values in place; a value outside the six constants changes nothing.
        switch (theme) {
            case TimerTheme.SMALL_RED:
                setTextSizeSp(DEFAULT_SMALL_TEXT_SIZE);
                setTimePadding(DEFAULT_SMALL_PADDING);
                // The theme color is passed as both the label color and the block background, so
                // the label matches the blocks.
                setColors(ContextCompat.getColor(getContext(), DEFAULT_THEME_COLOR_RED),
                        ContextCompat.getColor(getContext(), DEFAULT_THEME_COLOR_RED_TIME_TEXT),
                        ContextCompat.getColor(getContext(), DEFAULT_THEME_COLOR_RED));
                break;
            case TimerTheme.SMALL_BLACK:
                setTextSizeSp(DEFAULT_SMALL_TEXT_SIZE);
                setTimePadding(DEFAULT_SMALL_PADDING);
                setColors(ContextCompat.getColor(getContext(), DEFAULT_THEME_COLOR_BLACK),
                        ContextCompat.getColor(getContext(), DEFAULT_THEME_COLOR_BLACK_TIME_TEXT),
                        ContextCompat.getColor(getContext(), DEFAULT_THEME_COLOR_BLACK));
                break;
            case TimerTheme.SMALL_WHITE:
                setTextSizeSp(DEFAULT_SMALL_TEXT_SIZE);
                setTimePadding(DEFAULT_SMALL_PADDING);
                setColors(ContextCompat.getColor(getContext(), DEFAULT_THEME_COLOR_WHITE),
                        ContextCompat.getColor(getContext(), DEFAULT_THEME_COLOR_WHITE_TIME_TEXT),
                        ContextCompat.getColor(getContext(), DEFAULT_THEME_COLOR_WHITE));
                break;
            case TimerTheme.MEDIUM_RED:
                setTextSizeSp(DEFAULT_MEDIUM_TEXT_SIZE);
                setTimePadding(DEFAULT_MEDIUM_PADDING);
                setColors(ContextCompat.getColor(getContext(), DEFAULT_THEME_COLOR_RED),
                        ContextCompat.getColor(getContext(), DEFAULT_THEME_COLOR_RED_TIME_TEXT),
                        ContextCompat.getColor(getContext(), DEFAULT_THEME_COLOR_RED));
                break;
            case TimerTheme.MEDIUM_BLACK:
                setTextSizeSp(DEFAULT_MEDIUM_TEXT_SIZE);
                setTimePadding(DEFAULT_MEDIUM_PADDING);
                setColors(ContextCompat.getColor(getContext(), DEFAULT_THEME_COLOR_BLACK),
                        ContextCompat.getColor(getContext(), DEFAULT_THEME_COLOR_BLACK_TIME_TEXT),
                        ContextCompat.getColor(getContext(), DEFAULT_THEME_COLOR_BLACK));
                break;
            case TimerTheme.MEDIUM_WHITE:
                setTextSizeSp(DEFAULT_MEDIUM_TEXT_SIZE);
                setTimePadding(DEFAULT_MEDIUM_PADDING);
                setColors(ContextCompat.getColor(getContext(), DEFAULT_THEME_COLOR_WHITE),
                        ContextCompat.getColor(getContext(), DEFAULT_THEME_COLOR_WHITE_TIME_TEXT),
                        ContextCompat.getColor(getContext(), DEFAULT_THEME_COLOR_WHITE));
                break;
        }
    }

    /**
     * Splits milliseconds into fields: 93,784,000 ms is 93,784 s, which gives second 4, minute 3
     * and hour 26; with countDay this becomes day 1, hour 2, and without it the hour stays 26.
     */
    private void showCountDownTime(long millisInFuture) {
        long second = millisInFuture / 1000 % 60;
        long minute = millisInFuture / 1000 / 60 % 60;
        long hour = millisInFuture / 1000 / 3600;
        int day = 0;
        if (countDay) {
            day = (int) (hour / 24);
            hour = hour % 24;
        }

        // The day view is shown only when at least one whole day is left, and this runs on every
        // tick, whatever setCountDay last set.
        if (day > 0) {
            tvDay.setText(day + "天");
            tvDay.setVisibility(VISIBLE);
        } else {
            tvDay.setVisibility(GONE);
        }

        // Hours are not capped, so without day counting they can run past two digits (for example
        // "26").
        tvHour.setText(timeStrFormat(hour + ""));
        tvMin.setText(timeStrFormat(minute + ""));
        tvSec.setText(timeStrFormat(second + ""));
        if (listener != null) {
            // day is always 0 when countDay is false; hour is cast to int after the split.
            listener.onTick(day, (int) hour, (int) minute, (int) second);
        }
    }

    /**
     * 时间数格式化
     */
    private String timeStrFormat(String timeStr) {
        // Pads only one-character values ("7" becomes "07"); longer strings come back unchanged.
        if (timeStr.length() == 1) {
            timeStr = "0" + timeStr;
        }
        return timeStr;
    }

    public void setListener(TimerCountListener listener) {
        this.listener = listener;
    }

    public void startTimer(long millisInFuture) {
        // Cancels any running timer first, so two timers never update the same views.
        stopTimer();
        // Draws the starting value at once, without waiting for the timer's first tick.
        showCountDownTime(millisInFuture);
        timerEndTime = SystemClock.elapsedRealtime() + millisInFuture;
        // Ticks every 1000 ms; each tick passes the milliseconds left to showCountDownTime.
        timer = new CustomTimer(millisInFuture, 1000);
        timer.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeTimerOnAttach) {
            // Clamped at 0, so a countdown that expired while detached restarts with no time left;
            // startTimer also clears the resume flag.
            startTimer(Math.max(0, timerEndTime - SystemClock.elapsedRealtime()));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A finished timer has already nulled this field in onFinish, so only a countdown still
        // running is resumed later.
        if (timer != null) {
            stopTimer();
            // Set after stopTimer, because stopTimer resets this flag to false.
            resumeTimerOnAttach = true;
        }
    }

    public void stopTimer() {
        resumeTimerOnAttach = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Inner class, so its callbacks write straight to the view's timer and listener fields.
     */
    class CustomTimer extends CountDownTimer {

        public CustomTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Clears the reference so that a later detach does not schedule a resume.
            timer = null;
            if (listener != null) {
                listener.onFinish();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            showCountDownTime(millisUntilFinished);
        }
    }

    public interface TimerCountListener {

        /**
         * Gets the same split values that were just shown on screen.
         */
        void onTick(int day, int hour, int minute, int second);

        void onFinish();

    }

    /**
     * Limits setTimerTheme arguments to the six constants 0 to 5: three small styles (10 sp text,
     * 2 dp padding) and three medium styles (12 sp text, 4 dp padding).
     */
    @IntDef({TimerTheme.SMALL_RED, TimerTheme.SMALL_BLACK, TimerTheme.SMALL_WHITE, TimerTheme.MEDIUM_RED, TimerTheme.MEDIUM_BLACK, TimerTheme.MEDIUM_WHITE})
    public @interface TimerTheme {

        /**
         * 小红色
         */
        int SMALL_RED = 0;

        /**
         * 小黑色
         */
        int SMALL_BLACK = 1;

        /**
         * 小白色
         */
        int SMALL_WHITE = 2;

        /**
         * 中红色
         */
        int MEDIUM_RED = 3;

        /**
         * 中黑色
         */
        int MEDIUM_BLACK = 4;

        /**
         * 中白色
         */
        int MEDIUM_WHITE = 5;

    }

}
