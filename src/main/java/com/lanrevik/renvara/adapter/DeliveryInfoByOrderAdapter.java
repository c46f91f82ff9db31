/*
 * Lists an order's deliveries as ListView rows, one per DeliveryInfo, each showing the carrier
 * name, tracking number, a copy button and a collapsible package item view. setData must be called
 * to supply the list, and it also marks every position as expanded in hideStatusMap. getView reads
 * that map to size the package view, and the toggle button flips the entry while animating the
 * height between zero and the view's measured height. Rows reuse their views through a holder
 * stored as the view tag.
 */
package com.lanrevik.renvara.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.model.deliver.DeliveryInfo;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.utils.ViewBgUtil;
import com.lanrevik.renvara.widgets.PackageItemsView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 物流信息列表适配器
 */
public class DeliveryInfoByOrderAdapter extends BaseAdapter {

    private Context context;
    private List<DeliveryInfo> dataList;
    /**
     * Collapse state per row index, where true means the package view is collapsed to height 0.
     * Because it is keyed by position, every index from 0 to size-1 needs an entry before getView
     * runs.
     */
    private Map<Integer, Boolean> hideStatusMap;

    public DeliveryInfoByOrderAdapter(Context context) {
        this.context = context;
        hideStatusMap = new HashMap<>();
    }

    @Override
    public int getCount() {
        // Stays zero until setData runs, so getView is not called before the map has its entries.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public DeliveryInfo getItem(int position) {
        return dataList == null ? null : dataList.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row stores its holder as the tag and a recycled row gets it back, so findViewById
        // runs only once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.delivery_info_by_order_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final DeliveryInfo info = dataList.get(position);
        // A null or empty carrier name shows a placeholder.
        if (TextUtils.isEmpty(info.getDeliverCompanyName())) {
            holder.tvDeliveryCompany.setText("暂无数据");
        } else {
            holder.tvDeliveryCompany.setText(info.getDeliverCompanyName());
        }
        holder.tvDeliveryNo.setText(info.getDeliveryCode());

        // Only the first package's items are shown, and only when the package list is non-empty.
        if (info.getPackageInfoList() != null && info.getPackageInfoList().size() > 0) {
            holder.packageItemsView.setData(info.getPackageInfoList().get(0));
        }

        // The last row hides the divider and shows the space instead, so no line appears under the
        // final delivery.
        if (position != dataList.size() - 1) {
            holder.divider.setVisibility(View.VISIBLE);
            holder.space.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.GONE);
            holder.space.setVisibility(View.VISIBLE);
        }
        // Gives the copy button a light grey background with 4dp corners, converted to pixels.
        ViewBgUtil.setShapeBg(holder.tvCopy, Color.parseColor("#eeeeee"), MassageUtils.dip2px(4));
        holder.tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the tracking number captured for this bind, then confirms with a toast.
                UIUtils.copyToClipboard(context, info.getDeliveryCode());
                Toast.makeText(context, "物流单号复制成功", Toast.LENGTH_SHORT).show();
             SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Measuring with UNSPECIFIED specs gets the package view's full natural height whatever
        // its current layout params are, even 0 when collapsed. That height is the target when
        // expanding.
        final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        holder.packageItemsView.measure(widthSpec, heightSpec);
        final int height = holder.packageItemsView.getMeasuredHeight();
        // Applies the stored state at once, without animation; for example, with a measured height
        // of 300 px and an expanded row, params.height becomes 300.
        if (hideStatusMap.get(position)) {
            ViewGroup.LayoutParams params = holder.packageItemsView.getLayoutParams();
            params.height = 0;
            holder.packageItemsView.setLayoutParams(params);
            holder.ivToggle.setImageResource(R.drawable.toggle_arrow_down);
        } else {
            ViewGroup.LayoutParams params = holder.packageItemsView.getLayoutParams();
            params.height = height;
            holder.packageItemsView.setLayoutParams(params);
            holder.ivToggle.setImageResource(R.drawable.toggle_arrow_up);
        }

        holder.ivToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps take effect only when UIUtils.isClickValid(1) returns true; the analytics
                // call below runs either way.
                if(UIUtils.isClickValid(1)){
                    ValueAnimator animator;
                    // The map is updated as the animation starts, so a rebind during the animation
                    // jumps straight to the new final size.
                    if (hideStatusMap.get(position)) {
                        animator = createDropAnimator(holder.packageItemsView, 0, height);
                        holder.ivToggle.setImageResource(R.drawable.toggle_arrow_up);
                        hideStatusMap.put(position, false);
                    } else {
                        animator = createDropAnimator(holder.packageItemsView, height, 0);
                        holder.ivToggle.setImageResource(R.drawable.toggle_arrow_down);
                        hideStatusMap.put(position, true);
                    }
                    animator.start();
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        return convertView;
    }

    /**
     * 商品清单展开和收起动画
     */
    public ValueAnimator createDropAnimator(final View view, int start, int end) {
        // ofInt steps through integers from start to end, and each update writes the current value
        // as the view's layout height. For example, createDropAnimator(view, 0, 300) grows the
        // view from collapsed to 300 px; the caller must start the returned animator.
        ValueAnimator animator = ValueAnimator.ofInt(start, end);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();

                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    public void setData(List<DeliveryInfo> deliveryInfoList) {
        this.dataList = deliveryInfoList;
        // Resets every index to expanded, including indexes carried over from an earlier list;
        // deliveryInfoList must not be null.
        for (int i = 0; i < dataList.size(); i++) {
            hideStatusMap.put(i, false);
        }
        notifyDataSetChanged();
    }

    /**
     * Caches a row's views so they are looked up once per inflated row.
     */
    class ViewHolder {
        public TextView tvDeliveryCompany;
        public TextView tvDeliveryNo;
        public TextView tvCopy;
        public ImageView ivToggle;
        public PackageItemsView packageItemsView;
        public View divider;
        public Space space;

        public ViewHolder(View itemView) {
            tvDeliveryCompany = (TextView) itemView.findViewById(R.id.tv_delivery_company);
            tvDeliveryNo = (TextView) itemView.findViewById(R.id.tv_delivery_no);
            tvCopy = (TextView) itemView.findViewById(R.id.tv_copy);
            ivToggle = (ImageView) itemView.findViewById(R.id.iv_toggle);
            packageItemsView = (PackageItemsView) itemView.findViewById(R.id.items_view);
            divider = itemView.findViewById(R.id.view_bottom_divider);
            space = (Space) itemView.findViewById(R.id.space);
        }
    }
}
