/*
 * Measures text against the view's max line count and reports, through a callback, whether all of
 * it fits or which tail is cut off. setText(String, Callback) stores the text and the listener.
 * After that, each onMeasure lets the superclass measure, then rebuilds a StaticLayout at the
 * measured width less horizontal padding and calls onShow. It then resets the height to the summed
 * bounds of the kept lines plus vertical padding.
 */
package com.dortemex.android.lib.widget.textview;

import android.content.Context;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MaxLineTextView extends AppCompatTextView {
    String mText;

    private Callback mCallback;

    public MaxLineTextView(Context context) {
        this(context,null);
    }

    public MaxLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.textViewStyle);
    }

    public MaxLineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Super measures first so getMeasuredWidth is known for the layout below. The callback
        // fires on every measure pass once setText(String, Callback) has set text and callback;
        // until then the default measure is kept.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mText == null || mCallback == null) return;
        Layout layout = maleLayout(mText);
        int defaultLines = layout.getLineCount();
        //固定多少行
        int setLines = getMaxLines();
        if (defaultLines > setLines) {
            defaultLines = getMaxLines();
           //获取未显示的String
            int len = layout.getLineEnd(defaultLines - 1);
            if(!TextUtils.isEmpty(mText)){
                if (mText.length()> len){
                    String next = mText.substring(len);
                    mCallback.onShow(false, next);
                }else{
                    mCallback.onShow(true, "");
                }
            }else{
                mCallback.onShow(true, "");
            }

        }else{
            mCallback.onShow(true, "");
        }


        // Height is rebuilt from the kept lines only, so text beyond the max line count takes no
        // space.
        int lineH = 0;
        for (int i = 0; i < defaultLines; i++) {
            Rect rect = new Rect();
            layout.getLineBounds(i,rect);
            lineH = lineH + rect.height();
        }
        lineH = lineH+(getPaddingTop()+getPaddingBottom());
        setMeasuredDimension(getMeasuredWidth(), lineH);

    }

    public void setText(String s, Callback  callback){
        this.mText = s;
        this.mCallback = callback;
        setText(s);
    }

    /**
     * Width excludes horizontal padding so line breaks follow the text area. Spacing multiplier 1
     * and extra 0 ignore the view's own line spacing.
     */
    private Layout maleLayout(CharSequence str){
        StaticLayout layout = new StaticLayout(str, getPaint(), getMeasuredWidth()-getPaddingLeft()-getPaddingRight(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        return layout;
    }

    public interface Callback{
        /**
         *
         * @param show true show all text.false show part text.
         * @param next part text
         */
        void onShow(boolean show,String next);
    }
}
