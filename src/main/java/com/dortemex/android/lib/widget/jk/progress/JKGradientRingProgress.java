/*
 * Draws a circular progress ring: a full background circle, then a gradient-colored arc whose
 * length is progress over max, and optionally a label with the integer percentage above it. All
 * appearance values come from XML attributes read once in the three-argument constructor, which
 * the other two constructors delegate to. setProgress clamps and stores the value and requests a
 * redraw, and onDraw reads progress, max and the stored colors each time it runs. The ring's
 * centre and radius are derived from the view's width alone.
 */
package com.dortemex.android.lib.widget.jk.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.dortemex.android.lib.widget.R;

/**仿tb的环形进度条控件 - 自带渐变色
 *
 */
public class JKGradientRingProgress extends View
{
	
	/**画笔对象*/
	private Paint paint = new Paint();
	/**圆环的颜色*/
	private int roundColor;
	/**圆环进度的颜色*/
	private int progressColor;
	/**中间文字的颜色*/
	private int textColor;
	/**中间文字的字体大小*/
	private float textSize;
	/**中间进度百分比数字的字体大小*/
	private float numSize;
	/**圆环的宽度*/
	private float roundWidth;
	/**圆环进度的宽度*/
	private float progressWidth;
	/**最大进度*/
	private int max;
	/**当前进度*/
	private int progress;
	/**是否显示中间的进度*/
	private boolean textShow;
	/**是否使用自定义字体*/
	private boolean useCustomFont;
	/**渐变色的开始点*/
	private int startColor;
	/**
	 * Gradient stops between startColor and endColor, spread evenly around the ring because no
	 * positions are passed.
	 */
	private int midColor;
	private int midColor2;
	private int endColor;
	/**开始角度*/
	private int startAngle;

	/**
	 * Label drawn under the percentage; when it is null or empty, neither the label nor the
	 * percentage is drawn.
	 */
	private String text;

	
	public JKGradientRingProgress(Context context)
	{
		this(context, null);
	}
	
	public JKGradientRingProgress(Context context, AttributeSet attrs)
	{
		this(context, attrs,0);
	}
	
	public JKGradientRingProgress(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		// 获取自定义属性和默认值
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.JKGradientRingProgress);
		roundColor = mTypedArray.getColor(R.styleable.JKGradientRingProgress_ring_color, Color.RED);
		// Dimension defaults here are raw pixels, not dp: an 8 px ring, 11 px text and 14 px
		// percentage.
		roundWidth = mTypedArray.getDimension(R.styleable.JKGradientRingProgress_ring_width, 8);
		progressColor = mTypedArray.getColor(R.styleable.JKGradientRingProgress_ring_progress_color, Color.GREEN);
		// The progress arc width falls back to the ring width when the attribute is not set.
		progressWidth = mTypedArray.getDimension(R.styleable.JKGradientRingProgress_ring_progress_width, roundWidth);
		text = mTypedArray.getString(R.styleable.JKGradientRingProgress_ring_text);
		textColor = mTypedArray.getColor(R.styleable.JKGradientRingProgress_ring_text_color, Color.GREEN);
		textSize = mTypedArray.getDimension(R.styleable.JKGradientRingProgress_ring_text_size, 11);
		numSize = mTypedArray.getDimension(R.styleable.JKGradientRingProgress_ring_num_size, 14);
		max = mTypedArray.getInteger(R.styleable.JKGradientRingProgress_ring_max_progress, 100);
		// Degrees the canvas is rotated clockwise before the arc is drawn; with the default 90 the
		// arc starts at the bottom, since angle 0 points to the right.
		startAngle = mTypedArray.getInt(R.styleable.JKGradientRingProgress_ring_start_angle, 90);
		textShow = mTypedArray.getBoolean(R.styleable.JKGradientRingProgress_ring_text_indicator_show, true);
		useCustomFont = mTypedArray.getBoolean(R.styleable.JKGradientRingProgress_ring_use_custom_font, false);
		startColor = mTypedArray.getColor(R.styleable.JKGradientRingProgress_ring_gradient_start_color, Color.GREEN);
		midColor = mTypedArray.getColor(R.styleable.JKGradientRingProgress_ring_gradient_middle_color, Color.GREEN);
		midColor2 = mTypedArray.getColor(R.styleable.JKGradientRingProgress_ring_gradient_second_middle_color, Color.GREEN);
		endColor = mTypedArray.getColor(R.styleable.JKGradientRingProgress_ring_gradient_end_color, Color.GREEN);
		
		mTypedArray.recycle();
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		/**
		 * 画最外层的大圆环
		 */
		int centre = getWidth()/2;
		// Example: width 200 and ring width 8 give centre 100 and radius 96, so the stroke's outer
		// edge touches the view edge.
		int radius = (int) (centre - roundWidth/2); //获取圆环的半径
		paint.setStrokeWidth(roundWidth); //设置圆环的宽度
		paint.setColor(roundColor);  //设置圆环的颜色
		paint.setAntiAlias(true);  //消除锯齿
		paint.setStyle(Paint.Style.STROKE); //设置空心
		canvas.drawCircle(centre, centre, radius, paint); //画出圆环
		
		/**
		 * 画进度百分比
		 */
		canvas.save();
		// Rotating the canvas rather than changing the arc's start angle also turns the
		// SweepGradient, so the gradient begins where the arc begins.
		canvas.rotate(startAngle, centre, centre);
		paint.setStrokeWidth(progressWidth); //设置圆环的宽度
		paint.setColor(progressColor);  //设置进度的颜色
		paint.setStrokeCap(Paint.Cap.ROUND);
		RectF oval = new RectF(centre - radius, centre - radius, centre
				+ radius, centre + radius); 
		if(max != 0){
			// Example: progress 25 of max 100 gives 0.25 * 360 = 90 degrees; the max != 0 guard
			// avoids dividing by zero.
			float sweepAngle = progress * 1.0f / max * 360;
			//使用渐变色
			paint.setShader(new SweepGradient(centre, centre, new int[]{startColor, midColor, midColor2, endColor}, null));
			canvas.drawArc(oval, 0, sweepAngle, false, paint); //根据进度画圆弧
		}
		// Clears the shader so the text drawn afterwards uses the plain text color instead of the
		// gradient.
		paint.setShader(null);
		
		// 恢复画布角度
		canvas.rotate(-startAngle, centre, centre);
		canvas.restore();

		// 中间文字
		paint.setStrokeWidth(0);
		paint.setColor(textColor);
		paint.setTextSize(textSize);

		// 百分比进度
		int percent = (int) (((float) progress / (float) max) * 100);
		// The percent is truncated, so 2 of 3 gives 66. Its baseline sits on the centre line, the
		// label is drawn textSize + 5 px below it, and both are centred horizontally by their
		// measured width.
		if (textShow && percent >= 0 && text != null && text.length() > 0) {
			if(useCustomFont){
				// 加tb自定义字体
				paint.setTypeface(Typeface.DEFAULT);
				float textWidth = paint.measureText(text);
				canvas.drawText(text, centre - textWidth / 2,
						centre + textSize + 5, paint);
				// 百分比
				paint.setTextSize(numSize);
				// createFromAsset throws if this font file is missing from the app's assets.
				paint.setTypeface(Typeface.createFromAsset(getContext()
						.getAssets(), "fonts/gradient_progress_tf.otf"));
				float textWidth2 = paint.measureText(percent + "%");
				canvas.drawText(percent + "%", centre - textWidth2 / 2, centre, paint);
			}else{
				paint.setTypeface(Typeface.DEFAULT);
				float textWidth = paint.measureText(text);
				canvas.drawText(text, centre - textWidth / 2,
						centre + textSize + 5, paint);
				paint.setTextSize(numSize);
				paint.setTypeface(Typeface.DEFAULT_BOLD);
				float textWidth2 = paint.measureText(percent + "%");
				canvas.drawText(percent + "%", centre - textWidth2 / 2, centre, paint);
			}
		}
	}
	
	/**
	 * Stores the new maximum without redrawing or re-clamping the current progress; the change
	 * appears on the next draw.
	 */
	public synchronized void setMax(int max)
	{
		this.max = max;
	}
	
	public synchronized int getMax()
	{
		// A negative maximum is reported as 0.
		return max > 0 ? max : 0;
	}

	public synchronized int getProgress()
	{
		return progress;
	}
	
	public synchronized void setProgress(int progress)
	{
		// Negative values are ignored entirely, and values above max are clamped: 150 with max 100
		// stores 100.
		if(progress < 0){
			return;
		}
		if (progress > max) 
		{
			progress = max;
		}
		this.progress = progress;
		// postInvalidate queues a redraw and may be called from any thread.
		postInvalidate();
	}

}
