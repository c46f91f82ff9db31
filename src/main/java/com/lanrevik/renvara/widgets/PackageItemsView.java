/*
 * Lists package entries, each with a name and a count, choosing a layout by list size. A single
 * entry becomes one padded horizontal row, and the bordered background is drawn on this view
 * itself. Two entries become top and bottom rows separated by a divider. Three or more become a
 * top row, middle rows and a bottom row, each followed by a divider except the last. setData
 * removes all children first, so each call replaces what was shown. Rows are built by
 * getLineWrapper from the two TextView factories.
 */
package com.lanrevik.renvara.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrevik.renvara.R;
import com.lanrevik.renvara.model.deliver.PackageInfo;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.ViewBgUtil;

import java.util.List;

public class PackageItemsView extends LinearLayout {
    /**
     * Both constants are computed once, when the class is loaded.
     */
    private static final int COUNT_LEFT_MARGIN = MassageUtils.dip2px(31);
    private static final int DIP_8 = MassageUtils.dip2px(8);

    public PackageItemsView(Context context) {
        this(context, null);
    }

    public PackageItemsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PackageItemsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(List<PackageInfo> packageInfoList) {
        removeAllViews();
        // A null or empty list leaves the view with no children.
        if (packageInfoList == null || packageInfoList.size() == 0)
            return;
        int padding = MassageUtils.dip2px(8);
        if (packageInfoList.size() == 1) {
            setOrientation(HORIZONTAL);
            setPadding(padding, padding, padding, padding);
            TextView nameTextView = getItemContentView();

            // A width of 0 with weight 1 gives the name all the space the count does not use, so a
            // long name wraps rather than pushing the count out of view.
            LayoutParams nameLayoutParam = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
            nameLayoutParam.weight = 1;
            nameTextView.setText(packageInfoList.get(0).getName());
            addView(nameTextView, nameLayoutParam);

            TextView countTextView = getCountTextView();
            LayoutParams countLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            countLayoutParams.gravity = Gravity.BOTTOM;
            countLayoutParams.leftMargin = COUNT_LEFT_MARGIN;
            // The single-entry layout puts "x" before the count, while getLineWrapper shows the
            // bare number.
            countTextView.setText("x" + packageInfoList.get(0).getNum());
            addView(countTextView, countLayoutParams);
            //bg
            ViewBgUtil.setShapeBg(this, Color.parseColor("#f7f7f7"), Color.parseColor("#eeeeee"),
                    MassageUtils.dip2px(1), MassageUtils.dip2px(4));
        } else if (packageInfoList.size() == 2) {
            setOrientation(VERTICAL);
            LinearLayout topLineLayout = getLineWrapper(packageInfoList.get(0));
            topLineLayout.setBackgroundResource(R.drawable.delivery_bg_top_border);
            addView(topLineLayout);

            // The divider goes between the two rows, so it is added after the top row and before
            // the bottom row.
            addDividerLine();

            LinearLayout lastLineLayout = getLineWrapper(packageInfoList.get(1));
            lastLineLayout.setBackgroundResource(R.drawable.delivery_bg_bottom_border);
            addView(lastLineLayout);
        } else {
            setOrientation(VERTICAL);
            // With 4 entries, for example, the order is top row, divider, middle, divider, middle,
            // divider, bottom, which is 7 children in all.
            for (int i = 0; i < packageInfoList.size(); i++) {

                LinearLayout linearLayout = getLineWrapper(packageInfoList.get(i));
                if (i == 0) {
                    linearLayout.setBackgroundResource(R.drawable.delivery_bg_top_border);
                    addView(linearLayout);
                    addDividerLine();
                } else if (i == packageInfoList.size() - 1) {
                    linearLayout.setBackgroundResource(R.drawable.delivery_bg_bottom_border);
                    addView(linearLayout);
                } else {
                    linearLayout.setBackgroundResource(R.drawable.delivery_bg_middle_border);
                    addView(linearLayout);
                    addDividerLine();
                }
            }
        }
        invalidate();
    }

    private void addDividerLine() {
        View divider = new View(getContext());
        divider.setBackgroundColor(Color.parseColor("#eeeeee"));
        // The height is 1 raw pixel, not converted from dip. The 8dip inset on each side matches
        // the row padding.
        LayoutParams dividerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        dividerLayoutParams.leftMargin = dividerLayoutParams.rightMargin = DIP_8;
        addView(divider, dividerLayoutParams);
    }

    /**
     * An outer vertical layout with 8dip padding wraps an inner layout that keeps LinearLayout's
     * default horizontal orientation, so the name and count sit side by side.
     */
    public LinearLayout getLineWrapper(PackageInfo packageInfo) {
        LinearLayout lineLayout = new LinearLayout(getContext());
        lineLayout.setOrientation(VERTICAL);
        lineLayout.setPadding(DIP_8, DIP_8, DIP_8, DIP_8);

        LinearLayout nameAndCountLayout = new LinearLayout(getContext());
        TextView nameTextView = getItemContentView();
        nameTextView.setText(packageInfo.getName());
        LayoutParams nameLayoutParam = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        nameLayoutParam.weight = 1;
        nameAndCountLayout.addView(nameTextView, nameLayoutParam);

        TextView countTextView = getCountTextView();
        // Appending an empty string turns the number into its text form.
        countTextView.setText(packageInfo.getNum() + "");
        LayoutParams countLayoutParams
                = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        countLayoutParams.gravity = Gravity.BOTTOM;
        countLayoutParams.leftMargin = COUNT_LEFT_MARGIN;
        nameAndCountLayout.addView(countTextView, countLayoutParams);
        lineLayout.addView(nameAndCountLayout);

        return lineLayout;
    }

    public TextView getItemContentView() {
        TextView textView = new TextView(getContext());
        textView.setTextColor(Color.parseColor("#666666"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        // Names are capped at two lines, which is why the count is aligned to the bottom.
        textView.setMaxLines(2);
        return textView;
    }

    public TextView getCountTextView() {
        TextView countTextView = new TextView(getContext());
        countTextView.setTextColor(Color.parseColor("#666666"));
        countTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        // Bottom gravity inside the view, together with the bottom layout gravity, lines the count
        // up with the last line of a two-line name.
        countTextView.setGravity(Gravity.BOTTOM);
        return countTextView;
    }
}
