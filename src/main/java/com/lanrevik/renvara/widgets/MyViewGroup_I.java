/*
 * Arranges up to five image tiles in a grid of thirds: the left two columns hold a 2×2 block and
 * the right column is one full-height cell. Children 0 and 1 sit on top, 2 and 3 below, and child
 * 4 on the right. setData makes one tile per model in list order, so the list index picks the
 * cell, and each tile's click reports its model and index through the HomaPageI_Interface.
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
 *   0  1  4
 *   2  3  4
 *
 */
public class MyViewGroup_I extends ViewGroup {
    /**
     * Set via setHomaPageI_Interface; it may remain null, which onClick checks.
     */
    private HomaPageI_Interface i_interface;
    ArrayList<String> data_list = new ArrayList<>();
    private Context context;

    public MyViewGroup_I(Context context) {
        super(context);
        this.context = context;
    }

    public MyViewGroup_I(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MyViewGroup_I(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }


    public void setHomaPageI_Interface(HomaPageI_Interface i_interface) {
        this.i_interface = i_interface;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Measured width and height are split by integer division; at 1000 by 400 the columns end
        // at 333, 666 and 1000 and the rows at 200 and 400.
        int width = getMeasuredWidth();
        int hight = getMeasuredHeight();
        int childCount = getChildCount();
        for (int j = 0; j < childCount; j++) {
            View childAt = getChildAt(j);
            if (j == 0) {
                childAt.layout(0, 0, width / 3, hight/2 );
            }
            if (j == 1) {
                childAt.layout(width / 3 , 0, width /3 *2, hight / 2);
            }
            if (j == 2) {
                childAt.layout(0, hight / 2, width / 3, hight );
            }
            if (j == 3) {
                childAt.layout(width / 3, hight / 2, width / 3 * 2, hight);
            }
            if (j == 4) {
                // Child 4 starts at the same width / 3 * 2 edge that ends children 1 and 3, so the
                // right column is flush with the block.
                childAt.layout(width / 3 * 2, 0, width, hight );
            }

        }

    }

    /**
     * resourece must be non-null; tiles are appended after any existing children, and entries past
     * index 4 get no cell in onLayout.
     */
    public void setData(final ArrayList<FastEntryModleType> resourece, int is_showRightAndBottom) {
        for (int j = 0; j < resourece.size(); j++) {
            final FastEntryModleType info = resourece.get(j);
            MyImageView myImageView = new MyImageView(context);
            myImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The flag only changes init arguments; tile 0 differs from the rest only when the
            // flag is nonzero.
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

            // Skips the load for a zero getIsShow; otherwise the banner drawable covers both
            // loading and failure.
            if (info.getIsShow()!=0) {
                ImageLoadManager imageLoadManager=ImageLoadManager.Companion.getInstance();
                imageLoadManager.loadImage(context,new ImageLoadOption.Builder(myImageView)
                        .url(info.getImgUrl())
                        .placeHolder(R.drawable.banner)
                        .errorHolder(R.drawable.banner)
                        .build());
            }
            // Plain params suffice because onLayout never reads them and places each child by
            // index.
            LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            final  int pos =j;

             myImageView.setOnClickListener(new OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     if (i_interface != null) {
                         i_interface.ImageIndexClick(info, pos);
                     }
                     SensorsDataAutoTrackHelper.trackViewOnClick(view);
                 }
             });

            addView(myImageView,param);
        }
        invalidate();
    }


    public interface HomaPageI_Interface {
        void ImageIndexClick(FastEntryModleType info, int pos);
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
