package com.lanrevik.renvara.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * The product page's scroll view: a NestedScrollView whose scroll position the page follows.
 */
public class CustScrollView extends NestedScrollView {

    public CustScrollView(Context context) {
        super(context);
    }

    public CustScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
