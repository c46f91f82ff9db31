/*
 * Places up to three image tiles: child 0 is a full-height left column, and children 1 and 2 split
 * the remaining width into a top and a bottom half. The left column's width is the total width
 * divided by the child count, so it changes as tiles are added. setData builds the tiles from
 * models in list order and sends each tile's click, with its model and index, to the
 * HomePageH_Interface.
 */
package com.lanrevik.renvara.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valralio.imageloader.ImageLoadManager;
import com.valralio.imageloader.ImageLoadOption;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.model.FastEntryModleType;

import java.util.ArrayList;

/**
 *  布局结构（数字为子view下标，左列宽为总宽除以子view个数）
 *
 *   0  1
 *   0  2
 *
 */
public class MyViewGroup_H extends ViewGroup {
    private HomePageH_Interface h_interface;
    ArrayList<String> data_list = new ArrayList<>();
    private Context context;

    public MyViewGroup_H(Context context) {
        super(context);
        this.context=context;
    }

    public MyViewGroup_H(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MyViewGroup_H(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }


    public void setHomePageF_Interface(HomePageH_Interface f_interface) {
        this.h_interface = f_interface;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        int hight = getMeasuredHeight();
        // childCount also sets the left column width below; with zero children the loop does not
        // run, so the division is never reached.
        int childCount = getChildCount();
        for (int j = 0; j < childCount; j++) {
            View childAt = getChildAt(j);
            if (j == 0) {
                // At width 900, three children give a 300-wide left column and two give 450, with
                // child 1 filling only the top half on the right; one child takes the full width.
                childAt.layout(0, 0, width / childCount, hight);
            }
            if (j == 1) {
                // Starts at the same x where child 0 ends, so the columns meet without a gap.
                childAt.layout(width / childCount, 0, width, hight /2);
            }
            if (j == 2) {
                childAt.layout(width / childCount, hight / 2, width, hight );
            }

        }

    }

    /**
     * resinfoList must be non-null; each call appends, so a longer child list narrows the left
     * column at the next layout.
     */
    public void setData(final  ArrayList<FastEntryModleType> resinfoList, int is_showRightAndBottom) {
        for (int j = 0; j < resinfoList.size(); j++) {
            MyImageView myImageView = new MyImageView(context);
            myImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            final   FastEntryModleType resourceinfo = resinfoList.get(j);
            final  int pos =j;
            // When the flag is nonzero, index 0 gets one init argument set and every later tile
            // gets another; a zero flag passes four zeros.
            if (is_showRightAndBottom!=0) {
                //需要画右边线和下边线
                if (j !=0) {
                    myImageView.init(1, 0, 1, 0);
                } else {
                    myImageView.init(1, 0, 0, 0);
                }
            } else {
                //不需要右边线和下边线
                myImageView.init(0, 0, 0, 0);
            }

            myImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Only a nonzero getIsShow starts a load, with the banner drawable as placeholder and
            // error image.
            if (resourceinfo.getIsShow()!=0) {
                ImageLoadManager imageLoadManager=ImageLoadManager.Companion.getInstance();
                imageLoadManager.loadImage(context,new ImageLoadOption.Builder(myImageView)
                        .url(resourceinfo.getImgUrl())
                        .placeHolder(R.drawable.banner)
                        .errorHolder(R.drawable.banner)
                        .build());
            }
            myImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A null interface skips only the callback; analytics tracking still runs.
                    if (h_interface != null) {
                        h_interface.ImageIndexClick(resourceinfo,pos);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            addView(myImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        invalidate();
    }


    public interface HomePageH_Interface {
        void ImageIndexClick(FastEntryModleType info,int pos);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }
}
