/*
 * Binds each special-parameter property to a row holding its text, a rounded icon and a selected
 * state. The selected state, read from isFlag, sets the title color and shows or hides two marker
 * views.
 */
package com.lanrevik.renvara.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiayun.livecore.R;
import com.valralio.base.commonadapter.rv.CommonAdapter;
import com.valralio.base.commonadapter.rv.base.ViewHolder;
import com.valralio.imageloader.ImageLoadManager;
import com.valralio.imageloader.ImageLoadOption;
import com.lanrevik.renvara.model.SpecialParamproperty;

import java.util.List;

public class SpecialParamAdapter extends CommonAdapter<SpecialParamproperty> {

    private Context mContext;

    public SpecialParamAdapter(Context context, int layoutId, List<SpecialParamproperty> spps) {
        super(context, layoutId, spps);
        mContext = context;
    }

    @Override
    protected void convert(ViewHolder viewHolder, SpecialParamproperty item, int position) {
        // tv_title is resolved through the imported R class. The other ids below use the app's R
        // by its full name.
        TextView tv_title = viewHolder.getView(R.id.tv_title);
        tv_title.setText(item.getValue());

        // The icon loads with rounded corners of radius 4 on all four sides and no margin.
        // moren_icon serves both while the image loads and when it fails.
        ImageLoadManager.Companion.getInstance().loadImage(mContext, new ImageLoadOption.Builder((ImageView) viewHolder.getView(com.lanrevik.renvara.R.id.icon))
                .url(item.getImageUrl())
                .placeHolder(com.lanrevik.renvara.R.drawable.moren_icon)
                .errorHolder(com.lanrevik.renvara.R.drawable.moren_icon)
                .corner(true)
                .corner_radius(4)
                .margin(0)
                .cornerType(ImageLoadOption.CornerType.ALL)
                .build());
        // Both branches set the color and both markers, so a recycled holder never keeps the last
        // item's selection.
        if (item.isFlag()) {
            tv_title.setTextColor(Color.parseColor("#FF333333"));
            viewHolder.getView(com.lanrevik.renvara.R.id.selected_table).setVisibility(View.VISIBLE);
            viewHolder.getView(com.lanrevik.renvara.R.id.selected_album).setVisibility(View.VISIBLE);
        } else {
            tv_title.setTextColor(Color.parseColor("#FF999999"));
            viewHolder.getView(com.lanrevik.renvara.R.id.selected_table).setVisibility(View.INVISIBLE);
            viewHolder.getView(com.lanrevik.renvara.R.id.selected_album).setVisibility(View.INVISIBLE);
        }

    }
}
