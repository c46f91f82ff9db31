/*
 * Highlights any view while it is touched by setting its background color on touch down and
 * resetting it on up or cancel, without consuming the event.
 */
package com.dortemex.mpos.charge.pos.listener;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

/**
 * 按钮(任意view)点击的TouchListener，点击的时候背景变色，放开或移开的时候背景消失
 */
public class ButtonSelectorTouchListener implements View.OnTouchListener {

	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Other actions such as ACTION_MOVE leave the color unchanged, so the highlight lasts
		// until the gesture ends.
		if (event.getAction() == MotionEvent.ACTION_DOWN) { 
			// touch down code
			v.setBackgroundColor(Color.parseColor("#DFDFDF"));
			
		} else if (event.getAction() == MotionEvent.ACTION_UP) { 
			// touch up code
			v.setBackgroundColor(Color.parseColor("#00000000"));
			
		}else if(event.getAction() == MotionEvent.ACTION_CANCEL){
			// touch cancel code
			v.setBackgroundColor(Color.parseColor("#00000000"));
		}
		// Returning false passes every event on to the view; if the view does not consume
		// ACTION_DOWN, the later UP or CANCEL never arrives and the highlight stays.
		return false;
	}
}
