/*
 * Shows a money amount as a yuan sign followed by the number that UIUtils.formatCashNumber
 * returns, sized with three absolute-size spans. The sign, and the minus when present, plus the
 * part from the decimal point onward take firstFontSize. The integer digits take secondFontSize.
 * Both sizes are given in dp and converted to pixels. The two overloads build the same layout and
 * differ only in the optional leading minus.
 */
package com.lanrevik.renvara.view.product;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.lanrevik.renvara.utils.UIUtils;

import java.math.BigDecimal;

/**
 * 金额文本控件，带¥符号的
 */

public class CashNumberTextView extends AppCompatTextView {

    public CashNumberTextView(Context context) {
        super(context);
    }

    public CashNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CashNumberTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The spans assume the formatted text contains '.', because indexOf bounds both the integer
     * span and the fraction span. For "¥12.50" the spans cover [0,1) "¥", [1,3) "12" and [3,6)
     * ".50".
     */
    public void setData(BigDecimal data, int firstFontSize, int secondFontSize) {
        String text = "¥"+UIUtils.formatCashNumber(data);
        SpannableString spannableString = new SpannableString(text);
        AbsoluteSizeSpan absoluteSizeSpan1 = new AbsoluteSizeSpan((int) UIUtils.dip2px(getContext(), firstFontSize));
        AbsoluteSizeSpan absoluteSizeSpan2 = new AbsoluteSizeSpan((int) UIUtils.dip2px(getContext(), secondFontSize));
        // 同一个span只能覆盖一段区间，小数部分另建一个
        AbsoluteSizeSpan absoluteSizeSpan3 = new AbsoluteSizeSpan((int) UIUtils.dip2px(getContext(), firstFontSize));
        spannableString.setSpan(absoluteSizeSpan1, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(absoluteSizeSpan2, 1, text.indexOf("."), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(absoluteSizeSpan3, text.indexOf("."), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(spannableString);
    }

    public void setData(BigDecimal data, int firstFontSize, int secondFontSize, boolean hasMinus) {
        String text;
        if (hasMinus) {
            text = "-¥" + UIUtils.formatCashNumber(data);
        } else {
            text = "¥" + UIUtils.formatCashNumber(data);
        }
        SpannableString spannableString = new SpannableString(text);
        AbsoluteSizeSpan absoluteSizeSpan1 = new AbsoluteSizeSpan((int) UIUtils.dip2px(getContext(), firstFontSize));
        AbsoluteSizeSpan absoluteSizeSpan2 = new AbsoluteSizeSpan((int) UIUtils.dip2px(getContext(), secondFontSize));
        // 同一个span只能覆盖一段区间，小数部分另建一个
        AbsoluteSizeSpan absoluteSizeSpan3 = new AbsoluteSizeSpan((int) UIUtils.dip2px(getContext(), firstFontSize));
        if (hasMinus) {
            // The two-character prefix "-¥" takes the first size, so the integer span starts at 2:
            // "-¥3.00" splits into [0,2), [2,3) and [3,6).
            spannableString.setSpan(absoluteSizeSpan1, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(absoluteSizeSpan2, 2, text.indexOf("."), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableString.setSpan(absoluteSizeSpan1, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(absoluteSizeSpan2, 1, text.indexOf("."), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        spannableString.setSpan(absoluteSizeSpan3, text.indexOf("."), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(spannableString);
    }
}
