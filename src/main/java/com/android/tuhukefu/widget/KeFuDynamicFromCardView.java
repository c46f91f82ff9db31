/*
 * Dismissible card that shows a dynamic form's title, subtitle and image, and hands the form to a
 * listener when send is tapped. It starts hidden: refreshData shows it for a non-null form and
 * hides it for null. The close button hides the card without clearing the stored form, so a later
 * send or refresh still works from the stored value.
 */
package com.android.tuhukefu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.tuhukefu.bean.DynamicForm;
import com.android.tuhukefu.utils.KeFuImageLoaderUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.kefu.R;

public class KeFuDynamicFromCardView extends RelativeLayout {


    private Context mContext;

    private TextView tvTitle;
    private TextView tvSubtitle;
    private ImageView ivImg;

    /**
     * The last value passed to refreshData, possibly null. The send button hands this object to
     * the listener.
     */
    private DynamicForm mDynamicForm;

    public interface KeFuDynamicCardViewListener {
        void onSendKeFuClick(DynamicForm paramDynamicForm);
    }

    private KeFuDynamicCardViewListener mKeFuDynamicCardViewListener;

    public void setKeFuDynamicCardViewListener(KeFuDynamicCardViewListener keFuDynamicCardViewListener) {
        mKeFuDynamicCardViewListener = keFuDynamicCardViewListener;
    }

    public KeFuDynamicFromCardView(Context context) {
        super(context);
        init(context);
    }

    public KeFuDynamicFromCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public KeFuDynamicFromCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public KeFuDynamicFromCardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Inflating into this with a root makes the card's views children of this layout, and
        // rootView is this view itself.
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = layoutInflater.inflate(R.layout.kefu_widget_dynamicfrom_card, this);
        tvTitle = rootView.findViewById(R.id.tv_title);
        tvSubtitle = rootView.findViewById(R.id.tv_subtitle);
        ivImg = rootView.findViewById(R.id.iv_img);
        ImageView ivClose = rootView.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only visibility changes here; a later refreshData call with a form shows the
                // card again.
                setVisibility(GONE);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        TextView tvSend = rootView.findViewById(R.id.tv_send);
        tvSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mKeFuDynamicCardViewListener != null) {
                    mKeFuDynamicCardViewListener.onSendKeFuClick(mDynamicForm);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // The card stays hidden until refreshData receives a non-null form.
        setVisibility(GONE);
    }

    public void refreshData(DynamicForm dynamicForm) {
        mDynamicForm = dynamicForm;
        if (dynamicForm != null) {
            setVisibility(VISIBLE);
            tvTitle.setText(dynamicForm.getTitle());
            // Subtitle and image are set only when the active region exists. Without it, they keep
            // whatever an earlier form put there, while the title is always replaced.
            if (dynamicForm.getActiveRegion() != null) {
                tvSubtitle.setText(dynamicForm.getActiveRegion().getItemDesc());
                KeFuImageLoaderUtils.display(mContext, ivImg, mDynamicForm.getActiveRegion().getItemImgUrl());
            }
        } else {
            setVisibility(GONE);
        }
    }
}
