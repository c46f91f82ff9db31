/*
 * Draws a red badge in one of three looks chosen by mBadgeType: a 10dp dot with no text, a number
 * badge, and a text tag with padding and rounded corners. The number badge shows "99+" above 99
 * and turns into a circle below 10. The type comes from the uikitBadgeType attribute or from
 * setBadgeType. Either path runs updateView, which rebuilds the background and font and then sends
 * the current text back through the overridden setText so its rules apply.
 */
package com.dortemex.android.lib.uikit.badge;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.color.THColor;
import com.dortemex.android.lib.uikit.color.THUiKit;
import com.dortemex.android.lib.uikit.textview.THFontStyle;
import com.dortemex.android.lib.uikit.util.THUiKitCheckUtil;
import com.dortemex.android.lib.uikit.util.THUiKitShapeUtil;

/**
 * 包名： com.dortemex.android.lib.uikit.badge
 * <p>
 * 相关类： 气泡维控件
 * <p>
 */
public class THBadgeView extends AppCompatTextView {
    /**
     * True when the last numeric text was below 10, so updateBackgroundAndSize draws a circle
     * instead of a padded pill. Only setText sets it, and only for NUMBER badges.
     */
    private boolean isUnitsDigit = false;
    // 气泡属性
    private GradientDrawable mDrawable;
    private Context mContext;
    /**
     * Holds a THBadgeType value (0 text, 1 number, 2 dot). It starts at 0, so a view built without
     * attributes acts as TEXT but has no background until setBadgeType runs.
     */
    private int mBadgeType;

    public THBadgeView(Context context) {
        this(context, null);
    }

    public THBadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THBadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Only a view inflated with attributes reads the type (default 2, DOT), records mContext and
     * builds its background. updateTextFont needs mContext, so the number font is applied only on
     * this path.
     */
    private void init(Context context, AttributeSet attrs) {
        if (context != null && attrs != null) {
            this.mContext = context;
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.THBadgeView);
            if (typedArray != null) {
                mBadgeType = typedArray.getInt(R.styleable.THBadgeView_uikitBadgeType, 2);
                typedArray.recycle();
                updateView();
            }
        }
        setGravity(Gravity.CENTER);
        setTextColor(getResources().getColor(R.color.white100));
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.uikit_th_sp_10));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A dot ignores its text and padding: after normal measuring it is forced to a 10dp
        // square, e.g. 30px by 30px at density 3.
        if ((mBadgeType == THBadgeType.DOT.getValue())) {
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            setMeasuredDimension(size, size);
        }
    }

    public void setBadgeType(THBadgeType badgeType) {
        if (badgeType != null) {
            mBadgeType = badgeType.getValue();
            updateView();
        }
    }

    private void updateView() {
        updateBackgroundAndSize();
        updateTextFont();
        // Sends the current text back through the overridden setText so the 99+ limit, the dot's
        // empty text and the circle-or-pill choice also apply to text set before the type changed.
        setText(getText() + "");
    }

    /**
     * 更新背景及小于10时适应成圆形
     */
    private void updateBackgroundAndSize() {
        int strokeWith = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        if (mBadgeType == THBadgeType.DOT.getValue()) {
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            mDrawable = THUiKitShapeUtil.getDrawableCircle(size, THColor.getInstance().getRed500(), strokeWith, THColor.getInstance().getWhite100());
        } else if (mBadgeType == THBadgeType.NUMBER.getValue()) {
            int radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
            int paddingY = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, getResources().getDisplayMetrics());
            int paddingX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.5f, getResources().getDisplayMetrics());
            // One digit draws a circle; two digits or "99+" get a rounded shape with 3.5dp side
            // and 1.5dp top and bottom padding.
            if (isUnitsDigit) {
                // 十位以下
                mDrawable = THUiKitShapeUtil.getDrawableCircle(radius, THColor.getInstance().getRed500(), strokeWith, THColor.getInstance().getWhite100());
            } else {
                mDrawable = THUiKitShapeUtil.getDrawable(radius, THColor.getInstance().getRed500(), strokeWith, THColor.getInstance().getWhite100());
                setPadding(paddingX, paddingY, paddingX, paddingY);
            }

        } else if (mBadgeType == THBadgeType.TEXT.getValue()) {
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
            int paddingY = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, getResources().getDisplayMetrics());
            int radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
            // Eight corner radius values are passed; the last pair is zero, so one corner of the
            // text tag is left square.
            float[] topCorners = {radius, radius, radius, radius, radius, radius, 0, 0};
            mDrawable = THUiKitShapeUtil.getDrawable(topCorners, THColor.getInstance().getRed500(), strokeWith, THColor.getInstance().getWhite100());
            setPadding(padding, paddingY, padding, paddingY);
        }
        setBackgroundDrawable(mDrawable);
    }

    private void updateTextFont() {
        Typeface typeface;
        // Only NUMBER badges change typeface, and Typeface.DEFAULT is used when the kit returns no
        // TUHU_MEDIUM face.
        if ((mContext != null) && (mBadgeType == THBadgeType.NUMBER.getValue())) {
            typeface = THUiKit.getInstance().getTypeface(THFontStyle.TUHU_MEDIUM);
            if (typeface == null) {
                typeface = Typeface.DEFAULT;
            }
            setTypeface(typeface);
        }

    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Numeric handling runs only for NUMBER text made entirely of digits; text such as "new"
        // is shown as given and the background is not rebuilt.
        if ((mBadgeType == THBadgeType.NUMBER.getValue()) && (THUiKitCheckUtil.checkNotNull(text))) {
            if (text.toString().matches("\\d+")) {
                // A digit string past the int range, such as 10000000000, makes parseInt throw
                // NumberFormatException.
                int num = Integer.parseInt(text.toString());
                // Example: "150" becomes "99+" with isUnitsDigit false, so it gets a pill; "7"
                // stays "7" and gets a circle.
                if (num > 99) {
                    text = "99+";
                }

                if (num < 10) {
                    isUnitsDigit = true;
                } else {
                    isUnitsDigit = false;
                }
                // Rebuilt here because the digit count can change the shape while the type stays
                // the same.
                updateBackgroundAndSize();
            }
        } else if (mBadgeType == THBadgeType.DOT.getValue()) {
            // A dot never shows text, whatever the caller passes.
            text = "";
        }

        super.setText(text, type);
    }
}
