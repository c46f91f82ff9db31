/*
 * Wraps an inflated title bar view so a screen can work with its parts directly. The constructor
 * looks up each child view by id once and stores it in a public field. Callers then set text,
 * visibility and listeners on those fields. Finally, a TitleBarTouchListener is attached to the
 * back area, the popup button area and the tv text.
 */
package com.dortemex.mpos.charge.pos.mpos.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dortemex.mpos.R;

/**
 * 标题栏
 */

public class TitleBarViewController {

    /**
     * Holds the root view passed to the constructor; the separate field named view holds the child
     * found by R.id.view, so the two are different objects.
     */
    public View view1;
    public TextView tv_back_text;
    public ImageView back;
    public RelativeLayout ll_back;
    public TextView title;
    public ImageView popup_btn;
    public LinearLayout ll_popup_btn;
    public TextView tv;
    public TextView tv_ask;
    public TextView tv_unread_num;
    public ToggleButton tb_switch;
    public View status_bar;
    public RelativeLayout view;
    public LinearLayout ll_title;
    public ImageView iv_title;
    public TextView tv_extra_title;
    public View view_line;

    public TitleBarViewController(View view) {
        this.view1 = view;
        tv_back_text = ((TextView) view.findViewById(R.id.tv_back_text));
        back = ((ImageView) view.findViewById(R.id.back));
        ll_back = ((RelativeLayout) view.findViewById(R.id.ll_back));
        title = ((TextView) view.findViewById(R.id.title));
        popup_btn = ((ImageView) view.findViewById(R.id.popup_btn));
        ll_popup_btn = ((LinearLayout) view.findViewById(R.id.ll_popup_btn));
        tv = ((TextView) view.findViewById(R.id.tv));
        tv_ask = ((TextView) view.findViewById(R.id.tv_ask));
        tv_unread_num = ((TextView) view.findViewById(R.id.tv_unread_num));
        tb_switch = ((ToggleButton) view.findViewById(R.id.tb_switch));
        status_bar = view.findViewById(R.id.status_bar);
        // The this. prefix is required because the constructor parameter is also named view and
        // would otherwise shadow the field.
        this.view = (RelativeLayout) view.findViewById(R.id.view);
        ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
        iv_title = (ImageView) view.findViewById(R.id.iv_title);
        tv_extra_title = (TextView) view.findViewById(R.id.tv_extra_title);
        view_line = view.findViewById(R.id.view_line);

        // Must run after the lookups above, since it dereferences ll_back, ll_popup_btn and tv.
        setTouchListener();
    }

    private int num = 0;

    /**
     * 设置触摸监听
     */
    private void setTouchListener() {
        // Each of the three views gets its own listener instance rather than one shared object.
        ll_back.setOnTouchListener(new TitleBarTouchListener());
        ll_popup_btn.setOnTouchListener(new TitleBarTouchListener());
        tv.setOnTouchListener(new TitleBarTouchListener());
    }
}
