/*
 * Draws its text one character at a time, wrapping to a new line at each newline character and
 * wherever the next character would not fit in the view's width minus the left and right padding
 * fields. The constructor reads the size and padding settings from the attribute set and the
 * colour from the styleable array into one Paint. onDraw then places every character itself and
 * resizes the view's height to fit the lines it drew.
 */
package com.lanrevik.renvara.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lanrevik.renvara.R;
import com.lanrevik.renvara.utils.MassageUtils;

/** 自动换行TextView */
public class AutoWarpTextView extends TextView {

  private final String namespace = "";
  private float textSize;// 字体大小
  private int color;// 字体颜色
  private float paddingLeft; // 左边留白
  private float paddingRight; // 右边留白
  private float marginLeft; // 左边空白
  private float marginRight; // 右边空白
  private String text;
  private float textShowWidth;
  private Paint paint1 = new Paint();
  private int textColor;

  public AutoWarpTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // The wrap width starts as the screen width; onDraw replaces it with this view's width minus
    // the padding fields. The margin fields are ignored.
    textShowWidth = MassageUtils.getSceenWidth(); // 默认为屏幕的宽度
    text = attrs.getAttributeValue(namespace, "text");
    // Attribute values are read as integers, and textSize is treated as dp: dip2px converts it
    // both for the paint size and for the line height used in onDraw.
    textSize = attrs.getAttributeIntValue(namespace, "textSize", 14); // 默认大小为14sp
    paddingLeft = attrs.getAttributeIntValue(namespace, "paddingLeft", 0);
    paddingRight = attrs.getAttributeIntValue(namespace, "paddingRight", 0);
    marginLeft = attrs.getAttributeIntValue(namespace, "marginLeft", 0);
    marginRight = attrs.getAttributeIntValue(namespace, "marginRight", 0);
    paint1.setTextSize(MassageUtils.dip2px(textSize));
    paint1.setAntiAlias(true);

    TypedArray typedArray =
        context.obtainStyledAttributes(
            attrs, R.styleable.AutoWarpTextView);
    color = typedArray.getColor(0, Color.WHITE);// 字体颜色
    typedArray.recycle();
    paint1.setColor(color);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    text = getText().toString();
    if (text == null) {
      return;
    }
    // Example: a width of 300 with both paddings at 0 and every character 20 wide fits 15
    // characters on a line; the 16th sees 300 - 300 = 0 < 20 and starts the next line.
    textShowWidth = getWidth() - paddingLeft - paddingRight;
    char[] chars = text.toCharArray();// 获得char数组
    float nowFontLength = 0; // 字体长度累计
    int lineNumbers = 0; // 总共多少行
    for (int i = 0; i < chars.length; i++) { // 遍历每一个字
      float temp = paint1.measureText(chars, i, 1); // 计算绘制当前字体长度
      if (chars[i] == '\n') { // 如果是回车
        lineNumbers++;
        nowFontLength = 0;
      } else {
        if ((textShowWidth - nowFontLength < temp)) { // 如果超出长度
          lineNumbers++;
          nowFontLength = 0;
        }
        // Each line is one converted text size tall, so line n (counting from 0) has its baseline
        // at (n + 1) times that height, shifted right by paddingLeft.
        canvas.drawText(
            chars, i, 1, nowFontLength + paddingLeft, (lineNumbers + 1) * MassageUtils
            .dip2px(textSize), paint1); // 绘制第i个字
        nowFontLength += temp;
      }
    }
    // The height is one line height per line plus 5 pixels, so even empty text gets room for one
    // line.
    setHeight((lineNumbers + 1) * MassageUtils.dip2px(textSize) + 5); // 根据行数设置自身的高度
  }
}
