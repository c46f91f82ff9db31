/*
 * Draws a vertical index of strings, default "#" then A–Z, in equal-height rows, and colours the
 * chosen row differently. Touches are mapped from y position to an index; each change of index
 * notifies the listener and redraws. setChooseText selects a row by string match, and setAbcStr
 * replaces the whole index.
 */
package cn.DorteMex.weidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import cn.DorteMex.utils.DensityUtils;

public class THDesignIndexBarView extends AppCompatTextView {
    private String[] abcStr = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    /**
     * Index of the highlighted entry; -1 means none.
     */
    private int choose = -1;//选中
    private Paint paint = new Paint();
    private int mTextColor = Color.parseColor("#475467");
    private int mSelectedTextColor = Color.parseColor("#FF270A");
    private Context context;

    //触摸事件
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

    public THDesignIndexBarView(Context context) {
        super(context);
        this.context = context;
    }

    public THDesignIndexBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public THDesignIndexBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Guards the division by the entry count below.
        if (abcStr.length == 0) {
            return;
        }

        int height = getHeight();
        int width = getWidth();
        // Integer division, e.g. a height of 540 with 27 entries gives 20px rows, and entry i is
        // centred at 20*i + 10 plus a 4sp baseline shift.
        int singleHeight = height / abcStr.length;
        float xPos = width / 2.0f;
        for (int i = 0; i < abcStr.length; i++) {
            paint.setColor(mTextColor);
            paint.setAntiAlias(true);
            paint.setTextSize(DensityUtils.sp2px(context, 10));
            if (i == choose) {
                paint.setColor(mSelectedTextColor);
            }
            float xPosition = xPos - paint.measureText(abcStr[i]) / 2;
            float yPosition = singleHeight * i + singleHeight / 2;
            yPosition = yPosition + DensityUtils.sp2px(context, 4);

            canvas.drawText(abcStr[i], xPosition, yPosition, paint);

            // The paint is reset after each entry, so colour, anti-aliasing and size are set again
            // at the top of every iteration.
            paint.reset();
        }
    }

    public void setTextColor(int normalTextColor, int textColor) {
        mTextColor = normalTextColor;
        mSelectedTextColor = textColor;
        invalidate();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();// 点击y坐标
        final int oldChoose = choose;
        final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
        // For example, y = 100 on a 540px view with 27 entries gives 100/540*27 = 5, which is "E"
        // in the default index.
        final int c = (int) (y / getHeight() * abcStr.length);// 点击y坐标占总高度的比例乘以字母数，即点中的字母下标
        switch (action) {
            // Lifting the finger only redraws; the chosen entry stays highlighted.
            case MotionEvent.ACTION_UP:
                invalidate();
                break;
            default:
                // The listener fires only when the index changes and lies inside the array, so
                // moving within one row or above or below the view does nothing.
                if (oldChoose != c) {
                    if (c >= 0 && c < abcStr.length) {
                        if (listener != null) {
                            listener.onTouchingLetterChanged(abcStr[c]);
                        }
                        choose = c;
                        invalidate();
                    }
                }
                break;
        }
        // Every touch event is consumed, so parent views and the text view's own touch handling
        // never receive it.
        return true;
    }

    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public String[] getAbcStr() {
        return abcStr;
    }

    /**
     * Replaces the index without resetting choose, so an old choice may point to a different entry
     * or past the new end.
     */
    public void setAbcStr(String[] abcstr) {
        abcStr = abcstr;
        invalidate();
    }

    public void setChooseText(String text) {
        // If no entry matches, choose keeps its previous value.
        for (int i = 0; i < abcStr.length; i++) {
            if (abcStr[i].equals(text)) {
                choose = i;
                break;
            }
        }
        invalidate();
    }
}
