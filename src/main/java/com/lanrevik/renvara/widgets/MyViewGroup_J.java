/*
 * Arranges up to four image tiles in a grid of thirds: child 0 spans the top of the left two
 * columns, children 1 and 2 split the bottom of them, and child 3 fills the right column at full
 * height. setData creates a tile per model in list order, so list position picks the cell. It
 * gives each tile a background resource and reports clicks, with the model and index, to the
 * HomaPageJ_Interface.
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
 *  布局结构（数字为子view下标，每列宽为总宽的1/3）
 *
 *   0  0  3
 *   1  2  3
 *
 */
public class MyViewGroup_J extends ViewGroup {
    private HomaPageJ_Interface j_interface;
    ArrayList<String> data_list = new ArrayList<>();
    private Context context;

    public MyViewGroup_J(Context context) {
        super(context);
        this.context = context;
    }

    public MyViewGroup_J(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MyViewGroup_J(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }


    public void setHomaPageJ_Interface(HomaPageJ_Interface f_interface) {
        this.j_interface = f_interface;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Bounds come from the measured size; at width 600, child 0 spans 0 to 400, and children 1
        // and 2 split that as 0 to 200 and 200 to 400.
        int width = getMeasuredWidth();
        int hight = getMeasuredHeight();
        int childCount = getChildCount();
        for (int j = 0; j < childCount; j++) {
            View childAt = getChildAt(j);
            if (j == 0) {
                childAt.layout(0, 0, width / 3 *2, hight / 2);
            }
            if (j == 1) {
                childAt.layout(0, hight /2, width / 3, hight);
            }
            if (j == 2) {
                childAt.layout(width / 3, hight /2, width / 3 *2, hight);
            }
            if (j == 3) {
                // The right column starts at the same width / 3 * 2 edge that ends children 0 and
                // 2, so at width 601 it spans 400 to 601.
                childAt.layout(width / 3 *2, 0, width, hight);
            }


        }

    }

    /**
     * resinfo must be non-null; tiles are appended after existing children, and those past index 3
     * receive no cell.
     */
    public void setData( final   ArrayList<FastEntryModleType>  resinfo,int is_showRightAndBottom) {
        for (int j = 0; j < resinfo.size(); j++) {
            final FastEntryModleType info = resinfo.get(j);
            MyImageView myImageView = new MyImageView(context);
            myImageView.setScaleType(ImageView.ScaleType.FIT_XY);

            // With a nonzero flag, the first tile alone takes the other init argument set.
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

            // No load is started when getIsShow is 0, so no image request is made for that tile.
            if ( info.getIsShow()!=0) {
                ImageLoadManager imageLoadManager=ImageLoadManager.Companion.getInstance();
                imageLoadManager.loadImage(context,new ImageLoadOption.Builder(myImageView)
                        .url( info.getImgUrl())
                        .placeHolder(R.drawable.banner)
                        .errorHolder(R.drawable.banner)
                        .build());
            }
            // Set on every tile, whether or not an image is loaded.
            myImageView.setBackgroundResource(R.color.txt_white);
            final int pos = j ;
            myImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Null until setHomaPageJ_Interface is called; clicks before that still reach
                    // the analytics call.
                    if (j_interface!=null) {
                        j_interface.ImageIndexClick(info,pos);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            addView(myImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        }
        invalidate();
    }


    public interface HomaPageJ_Interface {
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
