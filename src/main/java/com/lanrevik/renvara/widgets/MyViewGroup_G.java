/*
 * Lays out up to four image tiles in a two-row grid of thirds: child 0 fills the left column at
 * full height, child 1 spans the top of the right two columns, and children 2 and 3 share the
 * bottom of them. setData turns each model into a tile in list order, so list position picks the
 * cell. Clicks go to the HomePageG_Interface, set through setHomePageF_Interface, with the model
 * and its index.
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
 *   0  1  1
 *   0  2  3
 *
 */
public class MyViewGroup_G extends ViewGroup {
    private HomePageG_Interface g_interface;
    ArrayList<String> data_list = new ArrayList<>();
    /**
     * Stored by every constructor and used in setData to build tiles and to call the image loader.
     */
    private Context context;

    public MyViewGroup_G(Context context) {
        super(context);
        this.context =context;
    }

    public MyViewGroup_G(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MyViewGroup_G(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }


    public void setHomePageF_Interface(HomePageG_Interface f_interface) {
        this.g_interface = f_interface;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the measured size rather than the l, t, r, b arguments; for example, 900 by 301
        // gives column edges at 300 and 600 and a row split at 150, so the bottom row is 151 high.
        int width = getMeasuredWidth();
        int hight = getMeasuredHeight();
        int childCount = getChildCount();
        for (int j = 0; j < childCount; j++) {
            View childAt = getChildAt(j);
            if (j == 0) {
                childAt.layout(0, 0, width / 3 , hight);
            }
            if (j == 1) {
                // Child 1's right edge is the full width, so it covers both cells that 2 and 3
                // split below it.
                childAt.layout(width / 3 , 0, width , hight /2);
            }
            if (j == 2) {
                childAt.layout(width / 3, hight / 2, width /3*2, hight);
            }
            if (j == 3) {
                childAt.layout(width / 3 * 2, hight / 2, width , hight );
            }

        }

    }

    /**
     * resinfo must be non-null; tiles are appended to any children already present, and entries
     * past index 3 are added but never positioned by onLayout.
     */
    public void setData(final ArrayList<FastEntryModleType> resinfo, int is_showRightAndBottom) {
        for (int j = 0; j < resinfo.size(); j++) {
            MyImageView myImageView = new MyImageView(context);
            myImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            final int pos = j;
            // Only index 0 gets the second init argument set, and only when the flag is nonzero.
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

            final  FastEntryModleType resour = resinfo.get(j);
            // A zero getIsShow skips the load entirely, so no image is requested for that tile.
            if (resour.getIsShow()!=0) {
                ImageLoadManager imageLoadManager=ImageLoadManager.Companion.getInstance();
                imageLoadManager.loadImage(context,new ImageLoadOption.Builder(myImageView)
                        .url(resour.getImgUrl())
                        .placeHolder(R.drawable.banner)
                        .errorHolder(R.drawable.banner)
                        .build());
            }
            myImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The interface is read when the click happens, so it can be set after
                    // setData.
                    if (g_interface!=null) {
                        g_interface.ImageIndexClick(resour,pos);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            addView(myImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        }
        invalidate();
    }



    public interface HomePageG_Interface {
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
