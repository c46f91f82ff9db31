/*
 * Text view that picks a typeface from a font style, simulates a weight, can strike text through
 * and can force a custom line height. The constructor reads the XML attributes and applies them in
 * a fixed order, and the setters later keep that state in the fields. When a line height or an
 * extra amount is set, each setText wraps the whole text in a LineHeightSpan that recomputes every
 * line's ascent and descent. setTextSize and setLineHeight pass the text through setText again, so
 * the span follows the current size.
 */
package cn.DorteMex.weidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.LineHeightSpan;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import cn.DorteMex.designlibrary.R;
import cn.DorteMex.utils.DensityUtils;
import cn.DorteMex.weidget.font.TypefaceFactory;

public class THDesignTextView extends AppCompatTextView {

    public static final int FONT_WEIGHT_REGULAR = 0;
    public static final int FONT_WEIGHT_MEDIUM = 1;
    public static final int FONT_WEIGHT_BOLD = 2;


    /**
     * Both start at -1, so the first call with a style or weight of 0 or more passes the equality
     * guard and applies a typeface.
     */
    private int fontStyle = -1;
    private int fontWeight = -1; //0 REGULAR | 1 MEDIUM | 2 BOLD
    private boolean strikeout;
    /**
     * In pixels, and -1 means unset. When set, it wins over customLineHeightExtra.
     */
    private int customLineHeight;//自定义字体行高
    /**
     * In pixels, and added to the text size only while customLineHeight is -1. -1 means unset.
     */
    private int customLineHeightExtra;//自定义字体行高额外部分(在文字大小基础上额外增加的部分)
    /**
     * True while the span is in use, so setLineHeightStyle knows to strip it once both values
     * return to -1.
     */
    private boolean useCustomLineHeight;


    public THDesignTextView(Context context) {
        this(context, null);
    }

    public THDesignTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THDesignTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.THDesignTextView);
        try {
            // Style goes first because setFontWeight derives its typeface from the one
            // setFontStyle installs.
            setFontStyle(typedArray.getInt(R.styleable.THDesignTextView_customFontStyle, 0));
            this.strikeout = typedArray.getBoolean(R.styleable.THDesignTextView_customStrikeout, false);
            setStrikeout(strikeout);
            setFontWeight(typedArray.getInt(R.styleable.THDesignTextView_customFontWeight, 0));

            //行高
            customLineHeight = typedArray.getDimensionPixelSize(R.styleable.THDesignTextView_customLineHeight, -1);

            customLineHeightExtra = typedArray.getDimensionPixelSize(R.styleable.THDesignTextView_customLineHeightExtra, -1);

            // Passes the current text through setText again so it receives the span when either
            // attribute is present.
            setLineHeightStyle();
        } finally {
            typedArray.recycle();
        }

    }

    /**
     * Turning it on also adds anti-aliasing. Turning it off clears only the strike-through bit and
     * keeps the other paint flags.
     */
    public void setStrikeout(boolean strikeout) {
        this.strikeout = strikeout;
        if (strikeout) {// 设置中划线并加清晰
            this.getPaint().setFlags(this.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        } else {
            this.setPaintFlags(this.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    private void setLineHeightStyle() {
        // -1 is the unset marker for both values, so a pixel value of 0 still counts as set.
        boolean existAdjust = customLineHeight != -1 || customLineHeightExtra != -1;
        if (existAdjust) {
            useCustomLineHeight = true;
            // Font padding would add to the heights the span computes.
            setIncludeFontPadding(false);
            // The overridden setText attaches the span.
            setText(getText());
        } else if (useCustomLineHeight) {
            useCustomLineHeight = false;
            SpannableStringBuilder current = new SpannableStringBuilder(getText());
            removeOwnLineHeightSpans(current);
            setText(current);
        }
    }

    private static void removeOwnLineHeightSpans(Spannable spannable) {
        for (LineHeightSpan span : spannable.getSpans(0, spannable.length(), LineHeightSpan.class)) {
            // Only the anonymous span built in getCustomText has this class as its enclosing
            // class. Spans supplied by callers are kept, and repeated setText calls never stack
            // this class's spans.
            if (span.getClass().getEnclosingClass() == THDesignTextView.class) {
                spannable.removeSpan(span);
            }
        }
    }


    public void setFontStyle(int fontStyle) {
        if (this.fontStyle == fontStyle) {
            return;
        }
        this.fontStyle = fontStyle;
        setTypeface(TypefaceFactory.getTypeface(getContext(), fontStyle));
        // setFontWeight returns early on an unchanged value, so the weight is cleared and
        // re-applied to rebuild it on the new typeface. A weight still at -1 stays -1 and nothing
        // is applied.
        int weight = fontWeight;
        this.fontWeight = -1;
        setFontWeight(weight);

    }

    public void setFontWeight(int fontWeight) {
        if (this.fontWeight == fontWeight)
            return;
        this.fontWeight = fontWeight;
        //字体样式为1或2时，强制使用regular常规
        int trueFontWeight = fontStyle == 2 || fontStyle == 1 ? 0 : fontWeight;
        // Medium uses a normal typeface plus fake bold on the paint, and bold uses the bold
        // typeface style. Any other value, -1 included, ends as regular with fake bold off.
        if (trueFontWeight == THDesignTextView.FONT_WEIGHT_MEDIUM) {
            setTypeface(Typeface.create(getTypeface(), Typeface.NORMAL));
            this.getPaint().setFakeBoldText(true);
        } else if (trueFontWeight == THDesignTextView.FONT_WEIGHT_BOLD) {
            this.getPaint().setFakeBoldText(false);
            setTypeface(Typeface.create(getTypeface(), Typeface.BOLD));
        } else {
            this.getPaint().setFakeBoldText(false);
            setTypeface(Typeface.create(getTypeface(), Typeface.NORMAL));
        }
    }

    @SuppressWarnings("unused")
    public void setLineHeightDp(int lineHeightDp) {
        setLineHeight(DensityUtils.dip2px(getContext(), lineHeightDp));
    }


    @Override
    @SuppressWarnings("unused")
    public void setLineHeight(int lineHeight) {
        // super is not called, so the value only feeds the span. Passing -1 while
        // customLineHeightExtra is also -1 turns the span off and strips it.
        this.customLineHeight = lineHeight;
        setLineHeightStyle();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // The span's glyph bounds and an extra-based height both depend on the text size.
        setLineHeightStyle();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (useCustomLineHeight) {
            // For example, a text size of 40 px with customLineHeight -1 and extra 12 gives 52 px.
            int lineHeight = customLineHeight == -1 && customLineHeightExtra != -1 ?
                    (int) (getTextSize() + customLineHeightExtra) : customLineHeight;
            super.setText(getCustomText(text, lineHeight), type);
        } else {
            super.setText(text, type);
        }
    }

    @NonNull
    private SpannableStringBuilder getCustomText(CharSequence text, final int lineHeight) {
        // Null or empty text gets no span.
        if (TextUtils.isEmpty(text)) {
            return new SpannableStringBuilder("");
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        removeOwnLineHeightSpans(spannableStringBuilder);
        final Rect rect = new Rect();
        // The bounds of the whole string are measured once, with the paint as it is now, and
        // shared by every line the span covers.
        getPaint().getTextBounds(text.toString(), 0, text.length(), rect);
        spannableStringBuilder.setSpan(new LineHeightSpan() {
            @Override
            public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v, Paint.FontMetricsInt fm) {
                // Trims the font's ascent and descent toward the glyph bounds while keeping at
                // least neededHeight, then pads both sides evenly up to lineHeight.
                int originHeight = fm.descent - fm.ascent; // 系统默认行高
                float neededHeight = Math.max(getTextSize(), rect.bottom - rect.top); //实际需要的行高
                int ascentOffset = Math.abs(fm.ascent - rect.top);      // 实际到顶部的距离
                int descentOffset = fm.descent - rect.bottom;
                int minOffset = Math.min(ascentOffset, descentOffset);

                // Example: ascent -40, descent 10, bounds top -30 and bottom 5, text size 32 give
                // needed 35 and offsets 10 and 5. plus is 7.5, which is not below 5, and the top
                // gap is larger, so descent becomes 5 and ascent -30.
                float plus = (originHeight - neededHeight) / 2;
                if (plus < minOffset) { //对称缩小边距
                    fm.ascent += plus;
                    fm.descent -= plus;
                } else if (ascentOffset < descentOffset) { //不足，上端顶进上边距
                    fm.ascent = rect.top;
                    fm.descent = (int) (fm.ascent + neededHeight);
                } else { // 下端顶进下边距
                    fm.descent = rect.bottom;
                    fm.ascent = (int) (fm.descent - neededHeight);
                }

                // Continuing with lineHeight 55, addSize 10 gives ascent -40 and descent 15. The
                // compound assignments truncate halves, so lineHeight 54 ends at 53. When
                // lineHeight is not above neededHeight, no padding is added.
                if (lineHeight > neededHeight) {
                    float addSize = (lineHeight - neededHeight) / 2;
                    fm.ascent -= addSize;
                    fm.descent += addSize;
                }
            }
        }, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }
}
