/*
 * Shows up to five label icons in a row, looking each label description up through
 * LabelIconMapUtil and adding an image only when a drawable is found; a null or empty list hides
 * the view.
 */
package com.lanrevik.renvara.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanrevik.renvara.utils.LabelIconMapUtil;
import com.lanrevik.renvara.utils.UIUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductLabelView extends LinearLayout {
    public ProductLabelView(Context context) {
        this(context, null);
    }

    public ProductLabelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductLabelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private Map<String, Integer> map = new HashMap<>();


    public void init(List<String> icons) {
        if (icons != null && icons.size() != 0) {
            setVisibility(View.VISIBLE);
            removeAllViews();
            setOrientation(HORIZONTAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = (int)UIUtils.dip2px(getContext(), 4);
            // The cap counts list positions, not icons shown: for seven labels where the second
            // has no icon, positions 0 to 4 are tried and four images appear.
            int max = 5;
            for (int i = 0; i < icons.size() && i < max; i++) {
                ImageView imageView = new ImageView(getContext());
                int ret = LabelIconMapUtil.getIconByDesc(icons.get(i));
                if (ret != -1) {
                    imageView.setImageResource(ret);
                    addView(imageView, params);
                }
            }
        } else {
            // Children from an earlier call are left in place on this path; they are only hidden.
            setVisibility(View.GONE);
        }
    }
}
