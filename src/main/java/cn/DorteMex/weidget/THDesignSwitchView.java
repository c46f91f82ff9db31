/*
 * Draws a switch with three states (disabled, open and closed) and two sizes, using generated
 * shapes instead of image resources. The constructor reads size, state, dimensions and colors from
 * XML, sizes the track, and builds state-list drawables for the disabled and enabled looks. It
 * then applies the starting state through setSwitchDrawable, which setSwitchState also uses. That
 * method swaps the drawables, sets clickability and the checked flag, and installs a
 * checked-change listener. The listener updates mSwitchState, notifies the
 * THSwitchStateChangeListener and reports the click to SensorsDataAutoTrackHelper.
 */
package cn.DorteMex.weidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import cn.DorteMex.designlibrary.R;
import cn.DorteMex.utils.DensityUtils;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class THDesignSwitchView extends SwitchCompat {
    //禁用
    public static final int SWITCH_STATE_DISABLE = 0;
    //开启
    public static final int SWITCH_STATE_OPEN = 1;
    //关闭
    public static final int SWITCH_STATE_CLOSE = 2;
    //最小
    public static final int SWITCH_SIZE_SMALL = 0;
    //默认
    public static final int SWITCH_SIZE_MEDIUM = 1;
    /**
     * Optional; receives open and close calls from the checked-change listener, and a close when a
     * disabled switch is set to closed.
     */
    private THSwitchStateChangeListener stateChangeListener;
    /*当前开关状态*/
    private int mSwitchState;
    /*开关滑块半径*/
    private int mThumbRadius;
    /*开关尺寸*/
    private final int mSwitchSize;
    private Context mContext;
    /**
     * Pixel sizes; the track height also sets the thumb's diameter and the corner radius.
     */
    private int mTrackWidth, mTrackHeight, mThumbStrokeWidth;
    /*开关滑块颜色*/
    private final int thumbColor;
    /*滑块背景色*/
    private final int trackOpenColor, trackCloseColor, trackDisableColor;
    /*开关背景色*/
    private StateListDrawable mThumbDisableDrawable, mTrackDisableDrawable, mThumbEnableDrawable, mTrackEnableDrawable;
    /*开关是否在开启状态*/
    private boolean isOpen;

    public THDesignSwitchView(Context context) {
        this(context, null);
        mContext = context;
    }

    public THDesignSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    public THDesignSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        stateChangeListener = null;
        //默认宽度40dp
        int defaultTrackWidth = DensityUtils.dip2px(context, 40.0f);
        //默认高度24sp
        int defaultTrackHeight = DensityUtils.sp2px(context, 24.0f);
        //默认滑块颜色
        int defaultThumbColor = ContextCompat.getColor(context, R.color.ued_white);
        //默认滑块展开背景色
        int defaultTrackOpenColor = ContextCompat.getColor(context, R.color.ued_red5);
        //默认滑块关闭背景色
        int defaultTrackCloseColor = ContextCompat.getColor(context, R.color.ued_blackblue4);
        //默认滑块禁用背景色
        int defaultTrackDisableColor = ContextCompat.getColor(context, R.color.ued_blackblue1);
        //获取xml里参数配置
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.THDesignSwitchView);
        //取消按钮上的文字
        if (getTextOff() == null || getTextOn() == null) {
            // Text is hidden if either label is missing, so a switch with only one label shows
            // none.
            setShowText(false);
        }
        try {
            //获取开关尺寸，默认中等size
            mSwitchSize = typedArray.getInt(R.styleable.THDesignSwitchView_switchSize, SWITCH_SIZE_MEDIUM);
            //获取开关状态，默认关闭
            mSwitchState = typedArray.getInt(R.styleable.THDesignSwitchView_switchState, SWITCH_STATE_CLOSE);
            //获取开关宽度
            mTrackWidth = typedArray.getDimensionPixelSize(R.styleable.THDesignSwitchView_trackWidth, defaultTrackWidth);
            // The default height comes from sp while the default width comes from dp, so only the
            // height follows the font scale.
            mTrackHeight = typedArray.getDimensionPixelSize(R.styleable.THDesignSwitchView_trackHeight, defaultTrackHeight);
            //获取开关样式配置
            thumbColor = typedArray.getColor(R.styleable.THDesignSwitchView_thumbColor, defaultThumbColor);
            trackOpenColor = typedArray.getColor(R.styleable.THDesignSwitchView_trackOpenColor, defaultTrackOpenColor);
            trackCloseColor = typedArray.getColor(R.styleable.THDesignSwitchView_trackCloseColor, defaultTrackCloseColor);
            trackDisableColor = typedArray.getColor(R.styleable.THDesignSwitchView_trackDisableColor, defaultTrackDisableColor);
        } finally {
            typedArray.recycle();
        }
        //设置开关的尺寸
        setSwitchSize();
        //初始化开关背景图
        initDrawable();
        //根据开关状态设置需要展示的背景
        setSwitchDrawable(mSwitchState);
    }

    //根据开关尺寸获取开关宽高。
    private void setSwitchSize() {
        // The small size ignores any XML width and height and uses a fixed 24×12dp track.
        if (mSwitchSize == SWITCH_SIZE_SMALL) {
            mTrackWidth = DensityUtils.dip2px(mContext, 24.0f);
            mTrackHeight = DensityUtils.dip2px(mContext, 12.0f);
        }
        setSwitchMinWidth(mTrackWidth);
        // Example: a 12dp track gives a 6dp radius, so the track ends are fully rounded and match
        // the thumb circle.
        mThumbRadius = mTrackHeight / 2;
        mThumbStrokeWidth = DensityUtils.dip2px(mContext, 2.0f);
    }

    private void initDrawable() {
        //按钮禁用状态背景
        mThumbDisableDrawable = new StateListDrawable();
        mTrackDisableDrawable = new StateListDrawable();
        GradientDrawable thumbDrawableDisable = setThumb(thumbColor, trackDisableColor);
        GradientDrawable trackDrawableDisable = setTrack(trackDisableColor);
        // The disabled drawables only define the non-clickable state, which setSwitchDrawable
        // pairs with setClickable(false).
        mThumbDisableDrawable.addState(new int[]{-android.R.attr.clickable}, thumbDrawableDisable);
        mTrackDisableDrawable.addState(new int[]{-android.R.attr.clickable}, trackDrawableDisable);
        //按钮能点击状态背景
        mThumbEnableDrawable = new StateListDrawable();
        mTrackEnableDrawable = new StateListDrawable();
        //按钮开启状态
        GradientDrawable thumbDrawableOpen = setThumb(thumbColor, trackOpenColor);
        GradientDrawable trackDrawableOpen = setTrack(trackOpenColor);
        // Enabled drawables pick the open or closed colors from the checked state, so toggling
        // needs no drawable swap.
        mThumbEnableDrawable.addState(new int[]{android.R.attr.state_checked}, thumbDrawableOpen);
        mTrackEnableDrawable.addState(new int[]{android.R.attr.state_checked}, trackDrawableOpen);
        //按钮关闭状态
        GradientDrawable thumbDrawableClose = setThumb(thumbColor, trackCloseColor);
        GradientDrawable trackDrawableClose = setTrack(trackCloseColor);
        mThumbEnableDrawable.addState(new int[]{-android.R.attr.state_checked}, thumbDrawableClose);
        mTrackEnableDrawable.addState(new int[]{-android.R.attr.state_checked}, trackDrawableClose);
    }

    //设置开关该有的样式
    private void setSwitchDrawable(int switchState) {
        if (switchState == SWITCH_STATE_DISABLE) {
            // Clickable is cleared before unchecking, so a listener from an earlier enabled state
            // takes its non-clickable branch and fires no open or close.
            setClickable(false);
            setChecked(false);
            mSwitchState = switchState;
            setThumbDrawable(mThumbDisableDrawable);
            setTrackDrawable(mTrackDisableDrawable);
        } else {
            setClickable(true);
            setThumbDrawable(mThumbEnableDrawable);
            setTrackDrawable(mTrackEnableDrawable);
            // Leaving disabled for closed needs an explicit close(), because setChecked(false) on
            // an already unchecked switch does not fire the listener; leaving it for open reaches
            // open() through setChecked(true) below.
            if (stateChangeListener != null && mSwitchState == SWITCH_STATE_DISABLE && switchState == SWITCH_STATE_CLOSE) {
                stateChangeListener.close();
            }
            mSwitchState = switchState;
            // Replaces any earlier listener, so each call leaves exactly one handler installed.
            setOnCheckedChangeListener((buttonView, isChecked) -> {
                // Only reachable through a listener still installed from an earlier enabled state.
                if (!isClickable()) {
                    if (isChecked) {
                        // A drag can still move the thumb while disabled, so put it back.
                        setChecked(false);
                        return;
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                    return;
                }
                // The user's toggle becomes the stored state, keeping getSwitchState in step with
                // the checked flag.
                if (isChecked) {
                    mSwitchState = SWITCH_STATE_OPEN;
                } else {
                    mSwitchState = SWITCH_STATE_CLOSE;
                }
                isOpen = isChecked;
                if (stateChangeListener != null) {
                    if (isChecked) {
                        stateChangeListener.open();
                    } else {
                        stateChangeListener.close();
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            });
            boolean isOpen = mSwitchState == SWITCH_STATE_OPEN;
            this.isOpen = isOpen;
            // Fires the listener only if the checked flag actually changes, e.g. moving from
            // closed to open calls open().
            setChecked(isOpen);
        }
    }

    //设置Thumb状态样式
    private GradientDrawable setThumb(int innerCircleColor, int outSideCircleColor) {
        // A height-by-height oval whose stroke uses the track color, so the thumb's ring matches
        // the current track.
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);//设置为圆形
        circle.setColor(innerCircleColor);//设置内容颜色
        circle.setCornerRadius(mThumbRadius);//设置半径
        circle.setSize(mTrackHeight, mTrackHeight);//同mTrackHeight
        circle.setStroke(mThumbStrokeWidth, outSideCircleColor);
        return circle;
    }

    //设置轨道Track状态样式
    private GradientDrawable setTrack(int trackColor) {
        // Same height and radius as the thumb, so the thumb sits flush inside the rounded ends.
        GradientDrawable rectangle = new GradientDrawable();
        rectangle.setShape(GradientDrawable.RECTANGLE);//设置为圆角矩形
        rectangle.setSize(mTrackWidth, mTrackHeight);//设置宽高
        rectangle.setColor(trackColor);//设置颜色
        rectangle.setCornerRadius(mThumbRadius);//设置半径
        return rectangle;
    }

    /**
     * Called with open() or close() after the state changes, not before.
     */
    public interface THSwitchStateChangeListener {
        void open();

        void close();
    }

    public void setStateChangeListener(THSwitchStateChangeListener stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
    }

    //获取开关当前状态
    public int getSwitchState() {
        // Reflects the last state set or toggled: DISABLE, OPEN or CLOSE.
        return mSwitchState;
    }

    //设置开关状态
    public void setSwitchState(int switchState) {
        // Any value other than DISABLE takes the enabled path and is checked only when it equals
        // OPEN.
        setSwitchDrawable(switchState);
    }
}
