/*
 * Builds a horizontal chip in code: a text view for the part and a small close icon after it.
 * setName and setOe each rebuild the label from both fields. A click on the icon goes only to the
 * listener given to setCancelBtnOnClickListener; the chip does not remove itself.
 */
package com.lanrevik.renvara.widgets;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrevik.renvara.utils.MassageUtils;

/**
 * One part of an inquiry as a chip: its name (and OE number) with a button that removes it.
 */
public class CarComponentNameItem extends LinearLayout {
    private final TextView nameView;
    private final ImageView cancelButton;
    private String name;
    private String oe;

    public CarComponentNameItem(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = MassageUtils.dip2px(6);
        // Vertical padding is half the horizontal: 6dp at the sides, 3dp at top and bottom.
        setPadding(pad, pad / 2, pad, pad / 2);
        nameView = new TextView(context);
        nameView.setTextColor(Color.parseColor("#FF333333"));
        addView(nameView);
        cancelButton = new ImageView(context);
        cancelButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        addView(cancelButton, new LayoutParams(MassageUtils.dip2px(16), MassageUtils.dip2px(16)));
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        showText();
    }

    public String getOe() {
        return oe;
    }

    public void setOe(String oe) {
        this.oe = oe;
        showText();
    }

    private void showText() {
        // Shows the name alone when oe is null or empty; otherwise it shows the name, a space and
        // oe, such as "Pad 12345".
        nameView.setText(oe == null || oe.isEmpty() ? name : name + " " + oe);
    }

    public void setCancelBtnOnClickListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }
}
