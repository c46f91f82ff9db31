/*
 * Wraps text given to setText in a LineHeightSpan that trims each line's font metrics toward the
 * measured glyph bounds and, when a custom line height is set, pads the line evenly up to that
 * height. Font style and line height come from attributes read at construction and in
 * setTextAppearance. Both paths end in setCustomLineHeight, which sets the text again so the span
 * is rebuilt.
 */
package com.dortemex.android.lib.uikit.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.LineHeightSpan;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.color.THUiKit;

public class THTextView extends AppCompatTextView {

    /**
     * Null until the first setCustomFontStyle call, so the first non-null style always applies.
     */
    private THFontStyle mFontStyle;
    private int mLineHeight;


    public THTextView(Context context) {
        this(context, null);
    }

    public THTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrSet) {
        THFontStyle fontStyle = THFontStyle.TYPEFACE_DEFAULT;
        int lineHeight = 0;
        if (context != null && attrSet != null) {
            TypedArray array = context.obtainStyledAttributes(attrSet, R.styleable.THTextView);
            if (array != null) {
                // getType returns null for codes outside 0 to 3, which setCustomFontStyle then
                // ignores.
                fontStyle = THFontStyle.getType(array.getInt(R.styleable.THTextView_uikitFontStyle, 0));
                // The pixel value is divided by scaledDensity, then setCustomLineHeight treats it
                // as dp: at density and scaledDensity 2, 20dp reads as 40px, is stored as 20, and
                // becomes 40px again.
                lineHeight = (int) (array.getDimension(R.styleable.THTextView_uikitLineHeight, 0) / getResources().getDisplayMetrics().scaledDensity);
                array.recycle();
            }
        }
        setIncludeFontPadding(false);
        if (fontStyle != THFontStyle.TYPEFACE_DEFAULT) {
            setCustomFontStyle(fontStyle);
        }
        setCustomLineHeight(lineHeight);
    }


    private SpannableStringBuilder getCustomText(CharSequence text, final int customLineHeight) {
        if (TextUtils.isEmpty(text)) {
            return new SpannableStringBuilder("");
        }
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        // Drops only spans declared inside THTextView, which means the anonymous span added below,
        // so repeated setText calls replace it instead of stacking it.
        for (LineHeightSpan old : spannable.getSpans(0, spannable.length(), LineHeightSpan.class)) {
            if (old.getClass().getEnclosingClass() == THTextView.class) {
                spannable.removeSpan(old);
            }
        }
        Rect bounds = new Rect();
        // Measured once at the current text size over the whole string; the span reuses these
        // bounds for every line.
        getPaint().getTextBounds(text.toString(), 0, text.length(), bounds);
        spannable.setSpan(new LineHeightSpan() {
            @Override
            public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v, Paint.FontMetricsInt fm) {
                // 这里的fm就是要设置的行首和行尾的metric,spanstartv 起始值，v结束值

                //  默认行首尾高度
                int originHeight = fm.descent - fm.ascent;

                // 期望高度，取文字大小和文字实际高度中的大值为标准
                float expectHeight = Math.max(getTextSize(), bounds.bottom - bounds.top);

                // 默认行首尾与文字实际边界的距离
                int offset = Math.abs(fm.ascent - bounds.top);
                int diff = fm.descent - bounds.bottom;
                int min = Math.min(offset, diff);


                // Shrinks both edges by gap when that fits inside the smaller padding; otherwise
                // it snaps the closer edge to the glyph bound. Example: ascent -30, descent 8,
                // text size 28 and bounds -22 to 6 give offset 8, diff 2 and gap 5; 5 is not below
                // 2 and offset exceeds diff, so descent becomes 6 and ascent -22.
                float gap = (originHeight - expectHeight) / 2;

                if (gap < min) {
                    fm.ascent = (int) (fm.ascent + gap);
                    fm.descent = (int) (fm.descent - gap);
                } else {
                    if (offset < diff) {
                        fm.ascent = bounds.top;
                        fm.descent = (int) (fm.ascent + expectHeight);
                    } else {
                        fm.descent = bounds.bottom;
                        fm.ascent = (int) (fm.descent - expectHeight);
                    }
                }
                // With customLineHeight 40, the example grows evenly from -22 to 6 into -28 to 12;
                // values not above expectHeight keep the trimmed height.
                if (customLineHeight > expectHeight) {
                    gap = (customLineHeight - expectHeight) / 2;
                    fm.ascent = (int) (fm.ascent - gap);
                    fm.descent = (int) (fm.descent + gap);
                }
            }
        }, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannable;
    }

    private void getCustomTypeface(THFontStyle fontStyle) {
        setTypeface(THUiKit.getInstance().getTypeface(fontStyle));
    }

    public void setCustomFontStyle(THFontStyle fontStyle) {
        if (fontStyle != null && mFontStyle != fontStyle) {
            mFontStyle = fontStyle;
            getCustomTypeface(fontStyle);
        }
    }

    public void setCustomLineHeight(int lineHeight) {
        // The span keeps the height it was built with, so the text is set again to rebuild it.
        mLineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, lineHeight, getResources().getDisplayMetrics());
        setText(getText());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Empty or null text becomes an empty builder with no span; any other text gets a fresh
        // span built from mLineHeight.
        super.setText(getCustomText(text, mLineHeight), type);
    }

    @Override
    public void setTextAppearance(int resId) {
        super.setTextAppearance(getContext(), resId);
        TypedArray array = getContext().obtainStyledAttributes(resId, R.styleable.THTextView);
        // Reads only the attributes the style defines; without uikitLineHeight the line height
        // resets to 0, and without uikitFontStyle setCustomFontStyle is skipped.
        int count = array.getIndexCount();
        THFontStyle fontStyle = THFontStyle.TYPEFACE_DEFAULT;
        int lineHeight = 0;
        for (int i = 0; i < count; i++) {
            int typeIndex = array.getIndex(i);
            if (typeIndex == R.styleable.THTextView_uikitFontStyle) {
                fontStyle = THFontStyle.getType(array.getInt(typeIndex, 0));
            } else if (typeIndex == R.styleable.THTextView_uikitLineHeight) {
                lineHeight = (int) (array.getDimension(typeIndex, 0) / getResources().getDisplayMetrics().scaledDensity);
            }
        }
        array.recycle();

        if (fontStyle != THFontStyle.TYPEFACE_DEFAULT) {
            setCustomFontStyle(fontStyle);
        }
        setCustomLineHeight(lineHeight);
    }
}
