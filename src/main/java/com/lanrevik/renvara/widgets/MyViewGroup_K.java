/*
 * Arranges three image tiles in a grid of thirds: children 0 and 1 stack as the top and bottom
 * halves of the left two columns, and child 2 fills the right column at full height. setData
 * creates one tile per model in list order, so the list index picks the cell. A click on a tile
 * calls the HomaPageK_Interface with its model and index.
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
 *   0  0  2
 *   1  1  2
 *
 */
public class MyViewGroup_K extends ViewGroup {
    private HomaPageK_Interface k_interface;
    ArrayList<String> data_list = new ArrayList<>();
    private Context context;

    public MyViewGroup_K(Context context) {
        super(context);
        this.context = context;
    }

    public MyViewGroup_K(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MyViewGroup_K(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }


    public void setHomePageK_Interface(MyViewGroup_K.HomaPageK_Interface k_interface) {
        this.k_interface = k_interface;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the measured size; at 1000 by 500, children 0 and 1 are 666 wide and 250 high, and
        // child 2 is 334 wide and 500 high.
        int width = getMeasuredWidth();
        int hight = getMeasuredHeight();
        int childCount = getChildCount();
        for (int j = 0; j < childCount; j++) {
            View childAt = getChildAt(j);
            if (j == 0) {
                childAt.layout(0, 0, width / 3 *2, hight / 2);
            }
            if (j == 1) {
                // Child 1 starts at the row split hight / 2, where child 0 ends, so the two halves
                // meet exactly; an odd height gives the lower half the extra pixel.
                childAt.layout(0, hight /2, width / 3 *2, hight);
            }
            if (j == 2) {
                childAt.layout(width / 3 *2, 0, width, hight);
            }


        }

    }

    /**
     * resinfo must be non-null; each call appends tiles, and any past index 2 get no bounds from
     * onLayout.
     */
    public void setData( final  ArrayList<FastEntryModleType> resinfo, int is_showRightAndBottom) {
        for (int j = 0; j < resinfo.size(); j++) {
            final FastEntryModleType info = resinfo.get(j);
            MyImageView myImageView = new MyImageView(context);
            myImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Tile 0 takes its own init argument set only when the flag is nonzero; otherwise each
            // tile gets four zeros.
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
            // Only a nonzero getIsShow starts a load, using the banner drawable while loading and
            // on failure.
            if (info.getIsShow() != 0) {
                ImageLoadManager imageLoadManager=ImageLoadManager.Companion.getInstance();
                imageLoadManager.loadImage(context,new ImageLoadOption.Builder(myImageView)
                        .url( info.getImgUrl())
                        .placeHolder(R.drawable.banner)
                        .errorHolder(R.drawable.banner)
                        .build());
            }
          // Captured per iteration so that each listener reports its own index.
          final  int pos =j;
            myImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (k_interface != null) {
                        k_interface.  ImageIndexClick(info,pos);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            addView(myImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        }
        // Redraws once after every tile is added.
        invalidate();
    }

    public interface HomaPageK_Interface {
        void ImageIndexClick(FastEntryModleType info ,int pos);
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
