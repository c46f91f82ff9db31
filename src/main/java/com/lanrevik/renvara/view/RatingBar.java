/*
 * Draws a horizontal row of equal-sized icons read from XML attributes and acts as a tappable
 * rating. When init is true, the constructor creates progress icons. Tapping one fills every icon
 * up to and including it, and reports the 1-based count to the listener. setProgress rebuilds the
 * row later. onMeasure sizes the layout from the icon count, bar size and padding rather than from
 * the children.
 */
package com.lanrevik.renvara.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;

public class RatingBar extends LinearLayout{
	/**
	 * normalsrc is the drawable for unfilled icons and presssrc the one for filled icons, as
	 * setPresssrc and getImageView(Context, boolean) use them.
	 */
	private Drawable normalsrc;
	private Drawable presssrc;
	private float rating;
	/**
	 * This is the icon count built at init and the filled count after setProgress(int, int).
	 */
	private int progress;
	private int barwidth;
	private int barheight;
	private int padding;
	private boolean clickable;
	private boolean init;
	Context context;

	public RatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		init(context, attrs, 0);
	}

	public RatingBar(Context context) {
		this(context, null);
	}

	public RatingBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		init(context, attrs, defStyle);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RatingBar,
				defStyle, 0);
		normalsrc = typedArray.getDrawable(R.styleable.RatingBar_normalsrc);
		presssrc = typedArray.getDrawable(R.styleable.RatingBar_presssrc);
		// When an attribute is missing, the defaults are: rating 1, five icons, 30×30 px icons, 5
		// px padding, clickable true and init true.
		rating = typedArray.getFloat(R.styleable.RatingBar_rating, 1);
		progress = typedArray.getInteger(R.styleable.RatingBar_progress, 5);
		barwidth = typedArray
				.getDimensionPixelSize(R.styleable.RatingBar_barwidth, 30);
		barheight = typedArray
				.getDimensionPixelSize(R.styleable.RatingBar_barheight, 30);
		padding = typedArray
				.getDimensionPixelSize(R.styleable.RatingBar_padding, 5);
		clickable = typedArray.getBoolean(R.styleable.RatingBar_clickable, true);
		init = typedArray.getBoolean(R.styleable.RatingBar_init, true);
		// recycle comes after every read, because a recycled TypedArray must not be read again.
		typedArray.recycle();
		
		// When init is false, no icons are created and the row stays empty until setProgress is
		// called.
		if (init) {
			for (int i = 0; i < progress; i++) {

				ImageView imageView = getImageView(context);
				imageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// When clickable is false, the tap changes nothing and fires no callback,
						// though it is still tracked.
						if (clickable) {
							// indexOfChild is 0-based. Tapping the third icon gives position 2,
							// fills icons 0 to 2 and sends 3 to the listener.
							setPresssrc(indexOfChild(v));
							if (ratingBarListener != null) {
								ratingBarListener.onRatingBar(indexOfChild(v)+1);
							}
						}
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
				this.addView(imageView);
			}
		}
	}
	/**
	 * Rebuilds the row as progress icons, each showing presssrc, using getImageView(Context).
	 */
	public void setProgress(int progress) {
		removeAllViews();
		this.progress = progress;
		for (int i = 0; i < progress; i++) {
			this.addView(getImageView(context));
		}
	}
	/**
	 * Returns without change when total is less than progress. For example, (3, 5) gives three
	 * filled icons followed by two unfilled ones.
	 */
	public void setProgress(int progress,int total) {
		if(total<progress){
			return ;
		}
		removeAllViews();
		this.progress = progress;
		for (int i = 0; i < total; i++) {
			if(i<progress){
				this.addView(getImageView(context,true));
			}else{
				this.addView(getImageView(context,false));
			}
		}
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec);
		}
		// The size is set from the icon count rather than from the children. With the defaults,
		// five icons give (30 + 2·5)·5 = 200 px wide and 30 + 2·5 = 40 px high.
		setMeasuredDimension((barwidth + 2 * padding) * getChildCount(),
				barheight + 2 * padding);
	}

	/**
	 * Every icon gets the same barwidth×barheight size and padding on all four sides, which
	 * matches the per-icon size used in onMeasure.
	 */
	private ImageView getImageView(Context context) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				barwidth, barheight);
		ImageView imageView = new ImageView(context);
		layoutParams.bottomMargin = padding;
		layoutParams.leftMargin = padding;
		layoutParams.rightMargin = padding;
		layoutParams.topMargin = padding;
		imageView.setLayoutParams(layoutParams);
		imageView.setImageDrawable(presssrc);
		return imageView;
	}
	
	/**
	 * The flag picks the drawable: presssrc when true, normalsrc when false.
	 */
	private ImageView getImageView(Context context,boolean is) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				barwidth, barheight);
		ImageView imageView = new ImageView(context);
		layoutParams.bottomMargin = padding;
		layoutParams.leftMargin = padding;
		layoutParams.rightMargin = padding;
		layoutParams.topMargin = padding;
		imageView.setLayoutParams(layoutParams);
		if(is){
			imageView.setImageDrawable(presssrc);
		}else{
			imageView.setImageDrawable(normalsrc);
		}
		return imageView;
	}

	/**
	 * 设置点击后背景
	 * 
	 * @param position
	 */
	public void setPresssrc(int position) {
		// Icons 0 to position take presssrc and the rest take normalsrc, so position -1 empties
		// every icon. The casts require every child to be an ImageView.
		for (int i = 0; i <= position; i++) {
			((ImageView)getChildAt(i)).setImageDrawable(presssrc);
		}
		for (int i = position + 1; i < getChildCount(); i++) {
			((ImageView)getChildAt(i)).setImageDrawable(normalsrc);
		}
	}
	public void setPosition(int position){
		
	}
	private RatingBarListener ratingBarListener;

	public void setRatingBarListener(RatingBarListener ratingBarListener) {
		this.ratingBarListener = ratingBarListener;
	}
	public void removeListener() {
	}
	/**
	 * onRatingBar receives the count of filled icons, from 1 up to the number of icons.
	 */
	public interface RatingBarListener {
		void onRatingBar(int rating);
	}
}
