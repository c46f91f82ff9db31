/*
 * Draws a vertical strip of labels, A to Z plus # by default, one fixed-height slot per label, and
 * turns touches into selections. onMeasure derives the slot height from the size type (20 dp
 * large, 16 dp small) and stores it in mItemHeight. onDraw uses that height to place each label,
 * and the touch handler uses it to map a y coordinate to a slot index. A selection from touch or
 * setSelect updates mSelect, notifies the listener, shows a toast with the label and redraws the
 * chosen label white on a circle in the focus color.
 */
package com.dortemex.android.lib.uikit.indexbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.color.THUiKit;

public class THIndexBar extends View {


    private final String[] mDefaultData = new String[]{"A", "B", "C",
            "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
            "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    // 外部传进来的数据
    private String[] mData;
    private THIndexBarType mSizeType = THIndexBarType.LARGE;
    /**
     * Taken from the THUiKit singleton when the view is created; init and setFocusThemeColor may
     * replace it.
     */
    private int mFocusThemeColor = THUiKit.getInstance().mThemeColor;
    // 每个item的高度，字母范围是根据这个值来确定的
    private float mItemHeight;
    // 当前选中条目的索引
    private int mSelect = -1;
    private Context mContext;

    // 文字改变的监听器
    private OnLetterChangeListener mListener;


    public THIndexBar(Context context) {
        this(context, null);
    }

    public THIndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THIndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    /**
     * 初始化
     *
     * @param attrs
     */
    private void init(Context context, AttributeSet attrs) {

        mContext = context;
        if (context != null && attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.THIndexBar);
            int color = -1;
            if (typedArray != null) {
                mSizeType = THIndexBarType.getType(typedArray.getInt(R.styleable.THIndexBar_sizeType, 0));
                color = typedArray.getInt(R.styleable.THIndexBar_focusThemeColor, -1);
                typedArray.recycle();
            }
            // -1 marks the attribute as absent. A present value goes through
            // THIndexBarThemeType.getType, and setFocusThemeColor ignores the null returned for
            // values outside 0 to 2, so the singleton color is kept.
            if (color != -1) {
                setFocusThemeColor(THIndexBarThemeType.getType(color));
            }else {
                mFocusThemeColor = THUiKit.getInstance().mThemeColor;
            }
        }
        mData = mDefaultData;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mItemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mSizeType == THIndexBarType.LARGE ? 20 : 16, getResources().getDisplayMetrics());
        int minimumWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        // The cast binds to mItemHeight before the multiply, so the slot height is truncated
        // first: 20 dp at density 2.625 is 52.5 px, giving 52 × 27 = 1404 px for the default
        // labels.
        int minimumHeight = (int) mItemHeight * mData.length;

        int w = getMeasuredWidthAndState();
        int h = getMeasuredHeightAndState();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Only an AT_MOST spec, typically from wrap_content, is replaced by the minimum of 20 dp
        // wide and one slot per label tall. EXACTLY and UNSPECIFIED keep the size super.onMeasure
        // chose.
        setMeasuredDimension(widthMode != MeasureSpec.AT_MOST ? w : minimumWidth, heightMode != MeasureSpec.AT_MOST ? h : minimumHeight);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // 绘制字母。
        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);
        int textSize = (int) getResources().getDimension(R.dimen.uikit_th_sp_10);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float textHeight = fontMetrics.bottom - fontMetrics.top;

        // 计算X轴的刻度
        float xTick = getWidth() / 2.0F;

        for (int i = 0; i < mData.length; i++) {
            // 计算出Y轴的刻度
            float y = i * mItemHeight + (mItemHeight / 2) + (textHeight / 2) - fontMetrics.bottom;
            if (mSelect == i) {
                paint.setColor(getResources().getColor(R.color.white100));

                // 绘制背景
                Paint bgPaint = new Paint();
                bgPaint.setAntiAlias(true);
                bgPaint.setColor(mFocusThemeColor);
                // The circle has an 8 dp radius and the same center as the slot, and it is drawn
                // before the text so the white label sits on top.
                canvas.drawCircle(xTick, mSelect * mItemHeight + mItemHeight / 2,
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()), bgPaint);
            } else {
                paint.setColor(getResources().getColor(R.color.gray500));
            }
            canvas.drawText(mData[i], xTick, y, paint);
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int oldSelect = mSelect;
                // 获取当前在第几个item范围内
                int newSelect = (int) (event.getY() / mItemHeight);

                // Listener and toast fire only when the slot changes and lands on a label; moving
                // within one slot or past either end does nothing.
                if (oldSelect != newSelect) {
                    if (newSelect >= 0 && newSelect < mData.length) {
                        mSelect = newSelect;
                        if (mListener != null) {
                            mListener.onLetterChange(mData[newSelect]);
                        }
                        THIndexBarToast.showToast(mContext, mData[mSelect]);
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            default:
                // Lifting the finger leaves mSelect unchanged, so the last label stays
                // highlighted.
                break;
        }
        // Returning true for every action keeps the whole gesture delivered to this view.
        return true;
    }


    /**
     * 对外暴露文字改变的监听器
     *
     * @param listener
     */
    public void setOnLetterChangeListener(OnLetterChangeListener listener) {
        mListener = listener;
    }


    public String[] getDefaultData() {
        // Returns the default array itself, so writing into it also changes the labels drawn while
        // mData still points at it.
        return mDefaultData;
    }

    /**
     * 设置数据
     *
     * @param data
     */
    public void setData(String[] data) {
        // Height from mData.length is recomputed by the layout this asks for, and mSelect keeps
        // its old index.
        mData = data;
        requestLayout();
        invalidate();
    }


    /**
     * 设置当前选中的item
     *
     * @param select
     */
    public void setSelect(int select) {
        // Unlike touch, this notifies and shows the toast even when select equals the current
        // index.
        if (mData != null && select >= 0 && select < mData.length) {
            mSelect = select;
            if (mListener != null) {
                mListener.onLetterChange(mData[select]);
            }
            THIndexBarToast.showToast(mContext, mData[mSelect]);
            invalidate();
        }
    }


    /**
     * 字母改变的监听器
     */
    public interface OnLetterChangeListener {
        void onLetterChange(String text);
    }

    /**
     * 设置选中主题色
     * @param type
     */
    public void setFocusThemeColor(THIndexBarThemeType type) {
        if (type != null) {
            int color = 0;
            if (type == THIndexBarThemeType.LANHU) {
                color = getResources().getColor(R.color.lanhu_theme_color);
            } else if (type == THIndexBarThemeType.ZHUQUE) {
                color = getResources().getColor(R.color.zhuque_theme_color);
            } else if (type == THIndexBarThemeType.EASYGO) {
                color = getResources().getColor(R.color.easygo_theme_color);
            }
            mFocusThemeColor = color;
            invalidate();
        }
    }

    /**
     * 设置尺寸类型
     * @param type
     */
    public void setSizeType(THIndexBarType type) {
        if (type != null) {
            mSizeType = type;
            invalidate();
        }
    }
}
