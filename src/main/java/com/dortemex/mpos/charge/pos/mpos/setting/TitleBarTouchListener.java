/*
 * Gives a touched view a translucent tint while pressed and clears it on release or cancel.
 */
package com.dortemex.mpos.charge.pos.mpos.setting;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

public class TitleBarTouchListener implements View.OnTouchListener
{
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        if(event.getAction() == MotionEvent.ACTION_DOWN)
            v.setBackgroundColor(Color.parseColor("#30171a25"));
        else if(event.getAction() == MotionEvent.ACTION_UP)
            v.setBackgroundColor(Color.parseColor("#00000000"));
        else if(event.getAction() == MotionEvent.ACTION_CANCEL)
            v.setBackgroundColor(Color.parseColor("#00000000"));
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        return false;
    }
}
