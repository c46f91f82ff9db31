/*
 * Arranges up to five image tiles in a two-row grid of thirds: child 0 fills the left column at
 * full height, children 1 and 2 fill the top of the middle and right columns, and 3 and 4 fill
 * their bottom halves. setData creates one tile per model in list order, so a model's list index
 * chooses its cell. Each tile's click goes to the HomePageF_Interface with that model and index.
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
 *   0  1  2
 *   0  3  4
 *
 */
public class MyViewGroup_F extends ViewGroup {

    ArrayList<String> data_list = new ArrayList<>();
    private HomePageF_Interface f_interface;
   private Context context;
    public MyViewGroup_F(Context context) {
        super(context);
        this.context =context;
    }

    public MyViewGroup_F(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MyViewGroup_F(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }


    public void setHomePageF_Interface(MyViewGroup_F.HomePageF_Interface f_interface) {
        this.f_interface = f_interface;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Cells come from the group's measured size, not from l, t, r, b; child coordinates are
        // relative to this group.
        int width = getMeasuredWidth();
        int hight = getMeasuredHeight();
        int childCount = getChildCount();
        // Children past index 4 get no layout call from this loop.
        for (int j = 0; j < childCount; j++) {
            View childAt = getChildAt(j);
            if (j == 0) {
                // Integer division rounds boundaries down: at width 1000 the columns end at 333,
                // 666 and 1000, so the right column is 334 wide. Neighbouring cells use the same
                // expression for a shared edge, so none overlap or leave a gap.
                childAt.layout(0, 0, width / 3 , hight);
            }
            if (j == 1) {
                childAt.layout(width / 3 , 0, width / 3* 2, hight / 2);
            }
            if (j == 2) {
                childAt.layout(width /3* 2, 0, width, hight / 2);
            }
            if (j == 3) {
                childAt.layout(width / 3 , hight / 2, width / 3 *2, hight /1);
            }
            if (j == 4) {
                childAt.layout(width / 3 *2, hight / 2, width , hight / 1);
            }

        }

    }

    /**
     * Appends one tile per entry, so resinfo must be non-null; existing children stay, and a
     * second call's tiles take child indices after them.
     */
    public void setData(final  ArrayList<FastEntryModleType> resinfo, int is_showRightAndBottom) {
        for (int j = 0; j < resinfo.size(); j++) {
            final FastEntryModleType resource = resinfo.get(j);
            MyImageView myImageView = new MyImageView(context);
            // A nonzero flag gives tile 0 a different init argument set from later tiles; zero
            // gives every tile all zeros.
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

           // A final copy lets the anonymous listener capture this iteration's index.
           final int pos  =j;
            // With getIsShow 0 no image is requested; otherwise the banner drawable shows while
            // loading and again if the load fails.
            if (resource.getIsShow() != 0) {
                ImageLoadManager imageLoadManager=ImageLoadManager.Companion.getInstance();
                imageLoadManager.loadImage(context,new ImageLoadOption.Builder(myImageView)
                        .placeHolder(R.drawable.banner)
                        .errorHolder(R.drawable.banner)
                        .url(resource.getImgUrl()).build());
            }
            myImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicks before an interface is set skip the callback, but the analytics call
                    // runs on every click.
                    if (f_interface != null) {
                     f_interface.ImageIndexClick(resource,pos);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            addView(myImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        invalidate();
    }


    public interface HomePageF_Interface {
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
