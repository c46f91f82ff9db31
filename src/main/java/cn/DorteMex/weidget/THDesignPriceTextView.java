/*
 * Formats price text on every setText call. It prefixes the configured currency symbol and splits
 * the text at its first and last ASCII digit into a prefix, a numeric run and a suffix. It can
 * then rewrite the numeric run to a fixed number of decimal places and enlarges the integer part
 * with a RelativeSizeSpan. Setters that change these settings call super.setText(getText()), which
 * lands back in the overridden setText(CharSequence, BufferType), so the already formatted text
 * runs through the same steps again. Every non-empty result also carries a LineHeightSpan that
 * trims the line height toward the measured glyph bounds.
 */
package cn.DorteMex.weidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.LineHeightSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.appcompat.widget.AppCompatTextView;

import cn.DorteMex.designlibrary.R;
import cn.DorteMex.weidget.font.TypefaceFactory;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class THDesignPriceTextView extends AppCompatTextView {

    /**
     * Only the ASCII digits '0' to '9' count as digits; any other character is treated as part of
     * the prefix or suffix, or as part of the numeric run when it falls between digits.
     */
    private static final int ASCII_ZERO = 48;
    private static final int ASCII_NINE = 57;
    private String  symbol;
    private int     biggerTextSize;
    private int     decimalPointNum;
    private boolean omitEndZero;
    private boolean isSymbolBigger;

    private String showSymbol;
    private String showPrice;
    private String showUnitEnd;

    public THDesignPriceTextView(Context context) {
        this(context, null);
    }

    public THDesignPriceTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THDesignPriceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.THDesignPriceTextView);
        try {
            symbol = getSymbolByType(ta.getInt(R.styleable.THDesignPriceTextView_priceSymbolType, SymbolType.NONE));
            // The default size of 0 is never larger than the text size, so no part is enlarged
            // until a bigger size is set.
            biggerTextSize = ta.getDimensionPixelSize(R.styleable.THDesignPriceTextView_priceBiggerTextSize, 0);
            decimalPointNum = ta.getInt(R.styleable.THDesignPriceTextView_priceDecimalPointNum, 0);
            omitEndZero = ta.getBoolean(R.styleable.THDesignPriceTextView_priceOmitEndZero, true);
            isSymbolBigger = ta.getBoolean(R.styleable.THDesignPriceTextView_priceSymbolBigger, false);
        } finally {
            ta.recycle();
        }
        setTypeface(TypefaceFactory.getTypeface(context, 2));
        // The text may already have been set during super construction, while symbol and the
        // format settings were still unset, so it is run through setText again once they are read.
        setText(getText());
    }

    public void setBiggerTextSize(float sp) {
        // The sp value is converted with the current display metrics and truncated to whole
        // pixels.
        biggerTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
        super.setText(getText());
    }

    public void setBiggerTextSizePx(float px) {
        biggerTextSize = (int) px;
        super.setText(getText());
    }

    @Deprecated
    public void setText(float bigTimes, CharSequence text) {
        // Example: a 32 px text size with bigTimes 1.5 stores 48 px, and the new text is then
        // formatted with that size.
        biggerTextSize = (int) (getTextSize() * bigTimes);
        super.setText(text);
    }

    public void setDecimalFormat(int num, boolean omitEnd) {
        decimalPointNum = num;
        omitEndZero = omitEnd;
        super.setText(getText());
    }

    public void setSymbolBigger(boolean isBigger) {
        isSymbolBigger = isBigger;
        super.setText(getText());
    }

    public void setText(String text, @SymbolType int symbolType) {
        // The symbol is replaced before super.setText so that the new text is prefixed with it.
        symbol = getSymbolByType(symbolType);
        super.setText(text);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null or empty text skips formatting and the line-height span, and the stored symbol,
        // price and suffix keep their previous values.
        if (TextUtils.isEmpty(text)) {
            super.setText(text, type);
            return;
        }
        String oldText = text.toString();
        // The startsWith check keeps the symbol from being added twice when already formatted text
        // is set again, so "¥12" stays "¥12".
        if (!TextUtils.isEmpty(symbol) && !oldText.startsWith(symbol)) {
            oldText = symbol + oldText;
        }
        // startIndex is the first digit and endIndex is one past the last digit, so anything
        // between them, such as a dot, comma or space, belongs to showPrice; for "¥12.50元" they
        // are 1 and 6.
        int startIndex = -1;
        for (int i = 0; i < oldText.length(); i++) {
            char chr = oldText.charAt(i);
            if (chr >= ASCII_ZERO && chr <= ASCII_NINE) {
                startIndex = i;
                break;
            }
        }
        int endIndex = -1;
        for (int i = oldText.length() - 1; i >= 0; i--) {
            char chr = oldText.charAt(i);
            if (chr >= ASCII_ZERO && chr <= ASCII_NINE) {
                endIndex = i + 1;
                break;
            }
        }
        // With no digit at all, only the line-height span is applied, and showSymbol, showPrice
        // and showUnitEnd keep their previous values.
        if (startIndex == -1 || endIndex == -1) {
            super.setText(getCustomLineHeightText(oldText), type);
            return;
        }

        this.showSymbol = oldText.substring(0, startIndex);
        this.showPrice = oldText.substring(startIndex, endIndex);
        this.showUnitEnd = oldText.substring(endIndex);

        Log.e("THDesignPriceTextView:","showSymbol="+showSymbol+", showPrice="+showPrice+", showUnitEnd="+showUnitEnd+", textSize="+getTextSize());

        // Worked example: symbol "¥", text "12.50元", 2 places, omitting end zeros, gives "¥12.5元".
        // The span then covers "12" at [1,3). A price that does not parse, such as "1,200", is kept
        // as given.
        if (decimalPointNum > 0 && !Double.isNaN(getDoublePrice(showPrice))) {
            // The US symbols make the decimal separator '.', which the dot search below relies on.
            this.showPrice = getDecimalFormat(decimalPointNum, omitEndZero).format(getDoublePrice(showPrice));
            oldText = showSymbol + showPrice + showUnitEnd;
            // The formatted price can differ in length from the original, so endIndex is
            // recomputed from the new prefix and price.
            endIndex = (showSymbol + showPrice).length();
        }

        // The search covers the numeric run, so the enlarged span stops at its first '.' and only
        // the integer part grows.
        int dotIndex = oldText.indexOf(".", startIndex);

        if (dotIndex != -1 && dotIndex < endIndex){
            endIndex = dotIndex;
        }

        Log.e("THDesignPriceTextView:","startIndex="+startIndex+", dotIndex="+endIndex+", length="+ oldText.length());

        SpannableStringBuilder ssb = getCustomLineHeightText(oldText);
        // Example: a biggerTextSize of 48 px over a 32 px text size gives a proportion of 1.5.
        if (biggerTextSize > getTextSize()) {
            float proportion = 1.0f * biggerTextSize / getTextSize();
            int processStartIndex = startIndex;
            // showSymbol is exactly the text before startIndex, so subtracting its length moves
            // the span start to 0 and the whole prefix is enlarged along with the integer part.
            if (!TextUtils.isEmpty(showSymbol) && isSymbolBigger) {
                processStartIndex -= showSymbol.length();
                processStartIndex = processStartIndex < 0 ? 0 : processStartIndex;
            }
            ssb.setSpan(new RelativeSizeSpan(proportion), processStartIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        super.setText(ssb, type);
    }

    /**
     * The glyph bounds are measured once for the whole string with the view's paint, before any
     * RelativeSizeSpan applies, and chooseHeight then reshapes each line's font metrics from them.
     */
    private SpannableStringBuilder getCustomLineHeightText(CharSequence text) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        final Rect rect = new Rect();
        getPaint().getTextBounds(text.toString(), 0, text.length(), rect);
        ssb.setSpan(new LineHeightSpan() {
            @Override
            public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {
                // marginTop and marginBottom are the gaps between the font's ascent or descent and
                // the measured glyphs, and delta is half the height above expectedHeight. Example:
                // ascent -40, descent 10, glyph top -30, glyph bottom 2 and text size 36 give a
                // height of 50, an expected height of 36, margins of 10 and 8 and a delta of 7, so
                // ascent becomes -33 and descent becomes 3.
                int originHeight = fm.descent - fm.ascent;
                float expectedHeight = Math.max(getTextSize(), rect.bottom - rect.top);
                int marginTop = Math.abs(fm.ascent - rect.top);
                int marginBottom = fm.descent - rect.bottom;
                int margin = Math.min(marginTop, marginBottom);
                float delta = (originHeight - expectedHeight) / 2;
                if (delta < margin) {
                    fm.ascent += delta;
                    fm.descent -= delta;
                } else if (marginTop < marginBottom) {
                    fm.ascent = rect.top;
                    fm.descent = (int) (fm.ascent + expectedHeight);
                } else {
                    fm.descent = rect.bottom;
                    fm.ascent = (int) (fm.descent - expectedHeight);
                }
            }
        }, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /**
     * "0.##" turns 12.50 into "12.5" and 12.00 into "12". "##0.00" turns 12.5 into "12.50".
     * DecimalFormat rounds HALF_EVEN.
     */
    private DecimalFormat getDecimalFormat(int num, boolean omitEndZero) {
        StringBuilder builder = new StringBuilder();
        if (omitEndZero) {
            builder.append("0.");
            for (int i = 0; i < num; i++) {
                builder.append("#");
            }
        } else {
            builder.append("##0.");
            for (int i = 0; i < num; i++) {
                builder.append("0");
            }
        }
        return new DecimalFormat(builder.toString(), DecimalFormatSymbols.getInstance(Locale.US));
    }

    /**
     * Anything Double.parseDouble rejects, such as "1,200", becomes NaN.
     */
    private double getDoublePrice(String price) {
        try {
            return Double.parseDouble(price);
        } catch (Exception e) {
            return Double.NaN;
        }
    }

    /**
     * Returns 0 while showPrice is still null because no text with a digit has been set, or when
     * it does not parse, as with "1,200".
     */
    public double getPrice(){
        try {
            return Double.parseDouble(this.showPrice);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Null until text containing a digit has been set; after that, the numeric run as last shown,
     * after any reformatting.
     */
    public String getStringPrice(){
        return this.showPrice;
    }

    @IntDef({SymbolType.RMB, SymbolType.USD, SymbolType.NONE})
    public @interface SymbolType {
        int RMB = 0;
        int USD = 1;
        int NONE = 2;
    }

    /**
     * Any value other than RMB or USD, including NONE, gives an empty symbol, so nothing is
     * prefixed.
     */
    private String getSymbolByType(int type) {
        if (type == SymbolType.RMB) {
            return "¥";
        } else if (type == SymbolType.USD) {
            return "$";
        }
        return "";
    }

}
