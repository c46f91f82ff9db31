/*
 * Draws the view's text itself, one character at a time with its own Paint, instead of calling
 * TextView's drawing. The constructor copies size, color, padding, line spacing, max lines and
 * ellipsize from the inflated TextView. onDraw wraps characters by measured width, breaks on
 * newlines, and stops at the max line count with an optional ellipsis. It then sets the view
 * height from the number of lines used.
 */
package com.dortemex.android.lib.widget.textview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class NsTextView extends TextView {
    private int textColor;//字体颜色
    private float textSize;//字体大小
    private String text;//显示的文字
    private Paint paint1;//画笔实例
    private float lineSpacingMultiplier;
    private float mSpacingAdd = 0.0f;
    private int mMaxLines;//最大显示的行数
    private TextUtils.TruncateAt ell;//末尾显示的文字，如省略号
    private float textShowWidth;//控件可显示的宽度
    private float paddingLeft;//左padding
    private float paddingRight;//右padding

    public NsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint1 = new Paint();
        text = getText().toString();
        textSize = getTextSize();
        textColor = getTextColors().getDefaultColor();
        paddingLeft = getPaddingLeft();
        paddingRight = getPaddingRight();
        // These four are read only above API 15; otherwise they keep their field defaults, and
        // mMaxLines 0 means no line limit below.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            lineSpacingMultiplier = getLineSpacingMultiplier();/*取得行间距增量*/
            mSpacingAdd = getLineSpacingExtra();    /*取得行间距额外增加值*/
            mMaxLines = getMaxLines();//最大显示行数
            ell = getEllipsize();

        }
        paint1.setTextSize(textSize);
        paint1.setColor(textColor);
        paint1.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Padding is the value captured at construction, so later padding changes do not move the
        // text.
        textShowWidth = getMeasuredWidth() - paddingLeft - paddingRight;//用控件的宽度减去padding得到可显示的宽度

        text = getText().toString();//获取到要显示的文字
        if (text == null) {
            return;
        }
        int line = 0;
        char[] buffer = text.toCharArray();//将要显示的文字转化为字符
        float mBufferWidth = 0f;//mBufferWidth保存当前行已显示宽度，到达最大宽度换行即清０此值
        for (int i = 0; i < buffer.length; i++) {//遍历要显示文字的每一个文字
            float codeWidth = this.paint1.measureText(buffer, i, 1);
            if (buffer[i] == '\n') {//遇到'\n'未尾显示省略号
                line++;
                if (mMaxLines != 0 && line >= mMaxLines) {
                    if (TextUtils.TruncateAt.END.equals(ell)) {
                        String etc = "\u2026";
                        // line was already incremented, so line - 1 is the last shown line,
                        // and the ellipsis goes after its last character.
                        canvas.drawText(etc, paddingLeft + mBufferWidth, lineBaseline(line - 1), paint1);
                    }
                }
                mBufferWidth = 0f;

            } else {
                // Wraps when the remaining width can't hold this character. With 100 px available,
                // 95 px used and a 10 px glyph, 5 < 10 starts a new line.
                if (textShowWidth - mBufferWidth < codeWidth) {
                    line++;
                    if (mMaxLines != 0 && line >= mMaxLines) {
                        if (TextUtils.TruncateAt.END.equals(ell)) {
                            String etc = "\u2026";
                            canvas.drawText(etc, paddingLeft + mBufferWidth, lineBaseline(line - 1), paint1);
                        }
                    }

                    mBufferWidth = 0f;
                }

                // The character that would open the line past the limit is not drawn, and the loop
                // ends.
                if (mMaxLines != 0 && line >= mMaxLines) {
                    break;
                } else {
                    if (lineSpacingMultiplier == 1.0f && mSpacingAdd != 0f && line != 0) {
                        canvas.drawText(buffer, i, 1, paddingLeft + mBufferWidth, (line + 1) * textSize + mSpacingAdd, paint1);
                    } else if (lineSpacingMultiplier == 1.0f) {
                        canvas.drawText(buffer, i, 1, paddingLeft + mBufferWidth, (line + 1) * textSize, paint1);
                    } else {
                        canvas.drawText(buffer, i, 1, paddingLeft + mBufferWidth, (line + 1) * textSize * lineSpacingMultiplier, paint1);
                    }

                }

                mBufferWidth += codeWidth;
            }
        }
        // Clamps so the height below counts at most mMaxLines lines.
        if (mMaxLines != 0 && line >= mMaxLines) {
            line = mMaxLines - 1;
        }
        if (lineSpacingMultiplier == 1.0F) {
            setHeight((int) ((line + 1.5) * (int) textSize));
        } else {
            setHeight((int) ((line + 1.5) * (int) textSize * lineSpacingMultiplier));
        }

    }

    /**
     * Same baseline rule as the drawing branches, used to place the ellipsis on a line that is
     * already finished.
     */
    private float lineBaseline(int index) {
        if (lineSpacingMultiplier == 1.0f && mSpacingAdd != 0f && index != 0) {
            return (index + 1) * textSize + mSpacingAdd;
        } else if (lineSpacingMultiplier == 1.0f) {
            return (index + 1) * textSize;
        }
        return (index + 1) * textSize * lineSpacingMultiplier;
    }

    @Override
    public void setTextColor(int color) {
        // Only the custom Paint takes the color; super is not called.
        this.textColor = color;
        paint1.setColor(color);
    }

    @Override
    public void setTextSize(int unit, float size) {
        Context c = getContext();
        Resources r;

        if (c == null) {
            r = Resources.getSystem();
        } else {
            r = c.getResources();
        }

        // Converts to pixels with the current display metrics; for example, 16 sp at a scaled
        // density of 2 gives 32 px. super is not called, so only paint1 and textSize change.
        textSize = TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
        paint1.setTextSize(textSize);
    }


}
