package com.lanrevik.renvara.view;

import android.content.Context;
import android.util.AttributeSet;

import com.lanrevik.renvara.widgets.CenterFlowLayout;

/**
 * Tags (search history, hot words, comment labels) in rows that wrap.
 */
public class FlowLayout extends CenterFlowLayout {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
