/*
 * Binds one order row in a RecyclerView from the list handed to the constructor. initView looks up
 * the row's child views once, and onBindViewHolder, called per position, fills the text fields,
 * rebuilds a strip of order images and wires the action button. The list is kept by reference, so
 * it must still hold the position being bound.
 */
package com.android.tuhukefu.widget.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.DorteMex.weidget.THDesignButtonView;

import com.android.tuhukefu.bean.DynamicOrderDataRegionBean;
import com.android.tuhukefu.callback.OnItemClickListener;
import com.android.tuhukefu.utils.KeFuImageLoaderUtils;
import com.hyphenate.util.DensityUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.kefu.R;

import java.util.List;

public class KeFuOrderChooseViewHolder extends RecyclerView.ViewHolder {
    private TextView tvTitle, tvStatus, tvContent, tvContent2, tvPrice, tvCount;
    public LinearLayout llImg;
    private THDesignButtonView tvActionName;
    private RelativeLayout rlBottom;
    /**
     * Read by position in onBindViewHolder; a position past its end makes get throw
     * IndexOutOfBoundsException.
     */
    private List<DynamicOrderDataRegionBean> mDynamicOrderDataRegionBeans;

    public KeFuOrderChooseViewHolder(View itemView, List<DynamicOrderDataRegionBean> dynamicOrderDataRegionBeans) {
        super(itemView);
        this.mDynamicOrderDataRegionBeans = dynamicOrderDataRegionBeans;
        initView();
    }

    private void initView() {
        tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        tvStatus = itemView.findViewById(R.id.tv_status);
        llImg = itemView.findViewById(R.id.ll_img);
        tvContent = itemView.findViewById(R.id.tv_content);
        tvContent2 = itemView.findViewById(R.id.tv_content2);
        tvPrice = itemView.findViewById(R.id.tv_price);
        tvCount = itemView.findViewById(R.id.tv_count);
        rlBottom = itemView.findViewById(R.id.rl_bottom);
        tvActionName = itemView.findViewById(R.id.tv_action_name);
    }

    public void onBindViewHolder(final int position, final OnItemClickListener<DynamicOrderDataRegionBean> onItemClickListener) {
        final DynamicOrderDataRegionBean dataRegionBean = mDynamicOrderDataRegionBeans.get(position);
        // A null entry skips all binding, leaving the views as they were.
        if (dataRegionBean != null) {
            tvTitle.setText(dataRegionBean.getOrderIdDesc());
            tvStatus.setText(dataRegionBean.getStatus());
            tvContent.setText(dataRegionBean.getItemDesc());
            // Both text views get the same description; only which one is visible differs, and the
            // image count below decides that.
            tvContent2.setText(dataRegionBean.getItemDesc());
            tvPrice.setText(dataRegionBean.getSumPaidDesc());
            tvCount.setText(dataRegionBean.getNumDesc());

            final List<String> itemImgUrl = dataRegionBean.getItemImgUrl();
            if (itemImgUrl != null && itemImgUrl.size() > 0) {
                // Two or more images show tvContent2 and hide tvContent, while exactly one image
                // shows tvContent; for example three URLs give three thumbnails and the second
                // text view.
                if (itemImgUrl.size() > 1) {
                    tvContent.setVisibility(View.GONE);
                    tvContent2.setVisibility(View.VISIBLE);
                } else {
                    tvContent.setVisibility(View.VISIBLE);
                    tvContent2.setVisibility(View.GONE);
                }

                // Holders are reused across positions, so thumbnails left from an earlier bind are
                // cleared before this order's are added.
                llImg.removeAllViews();
                for (int i = 0; i < itemImgUrl.size(); i++) {
                    ImageView imageView = new ImageView(itemView.getContext());
                    // Each thumbnail is requested at 72 dp square, converted to pixels for the
                    // screen, and thumbnails are added in URL order.
                    KeFuImageLoaderUtils.display(imageView.getContext(), imageView, itemImgUrl.get(i), DensityUtil.dip2px(imageView.getContext(), 72), DensityUtil.dip2px(imageView.getContext(), 72));
                    llImg.addView(imageView);
                }

            } else {
                // A null or empty image list clears any old thumbnails and falls back to the first
                // text view.
                llImg.removeAllViews();
                tvContent.setVisibility(View.VISIBLE);
                tvContent2.setVisibility(View.GONE);
            }

            // The button shows only when the order carries a choose-button entry, and it is
            // labeled with that entry's display name.
            if (dataRegionBean.getChooseBtn() != null) {
                tvActionName.setVisibility(View.VISIBLE);
                tvActionName.setText(dataRegionBean.getChooseBtn().getBtnDisplayName());
            }else{
                tvActionName.setVisibility(View.GONE);
            }

            // The listener is replaced on every bind, so a click reports the order bound last; the
            // callback runs only if set, and analytics tracking runs either way.
            tvActionName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(dataRegionBean);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

    }
}
