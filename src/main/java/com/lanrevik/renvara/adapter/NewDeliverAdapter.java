/*
 * Shows one card per shipment in a ListView. Each card has the tracking code, a copy button, a
 * track button, the shipped products, and a collapsible progress view for the shipment. getView
 * reuses rows through a Holder in the view tag. On every bind it resets margins, listeners and
 * child views, because a recycled card can carry any earlier row's state. The expanded state is
 * read from each DeliveryInfo's isExpend flag. The adapter never changes that flag itself; an
 * arrow tap only reports the row position to arrowClickListener. setData does not redraw, so the
 * caller has to call notifyDataSetChanged after it.
 */
package com.lanrevik.renvara.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_search.FastEntryActivity;
import com.lanrevik.renvara.model.logistics.DeliveryInfo;
import com.lanrevik.renvara.utils.Callback;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.utils.ViewBgUtil;
import com.lanrevik.renvara.widgets.DeliveryProgressView;

import java.util.List;

public class NewDeliverAdapter extends BaseAdapter {

    /**
     * Null until setData is called. getCount and getItem treat null as an empty list.
     */
    private List<DeliveryInfo> dataList;
    private Holder holder;
    private Context context;
    private Callback<Integer> arrowClickListener;

    public NewDeliverAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<DeliveryInfo> info) {
        // Only stores the reference. Nothing redraws until notifyDataSetChanged is called.
        this.dataList = info;
    }


    @Override
    public int getCount() {
        if (dataList == null) {
            return 0;
        } else {
            return dataList.size();
        }

    }

    @Override
    public DeliveryInfo getItem(int i) {
        // Returns null only when no data was ever set. With data set, an index outside the list
        // throws.
        if (dataList == null) {
            return null;
        } else {
            return dataList.get(i);
        }

    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row inflates the card and caches its views. A reused row takes its Holder from the
        // tag.
        if (convertView == null) {
            holder = new Holder();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_delivery_info, null);
            holder.ll_wrap = (LinearLayout) convertView.findViewById(R.id.ll_wrap);
            holder.ll_product = (LinearLayout) convertView.findViewById(R.id.ll_product);
            holder.ll_arrow_container = (LinearLayout) convertView.findViewById(R.id.ll_arrow_container);
            holder.tv_track_num = (TextView) convertView.findViewById(R.id.tv_track_num);
            holder.tv_copy = (TextView) convertView.findViewById(R.id.tv_copy);
            holder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
            holder.ll_detail = (LinearLayout) convertView.findViewById(R.id.ll_detail);
            holder.ll_container = (LinearLayout) convertView.findViewById(R.id.ll_container);
            holder.tv_track = (TextView) convertView.findViewById(R.id.tv_track);

            // The rounded backgrounds are set only at inflation and survive reuse.
            ViewBgUtil.setShapeBg(holder.tv_copy, context.getResources().getColor(R.color.activity_graybg), MassageUtils.dip2px(8));
            ViewBgUtil.setShapeBg(holder.tv_track, context.getResources().getColor(R.color.activity_graybg), MassageUtils.dip2px(8));
            ViewBgUtil.setShapeBg(holder.ll_product, context.getResources().getColor(R.color.activity_graybg), MassageUtils.dip2px(8));
            ViewBgUtil.setShapeBg(holder.ll_wrap, context.getResources().getColor(R.color.white), MassageUtils.dip2px(8));
            LinearLayout.LayoutParams wrapParams = (LinearLayout.LayoutParams) holder.ll_wrap.getLayoutParams();
            // Records the margins from the inflated layout before any setMargins call. A reused
            // view that was once the last row can then get its original margins back; otherwise it
            // would keep the last-row margins.
            holder.defaultMargins = new int[]{wrapParams.leftMargin, wrapParams.topMargin, wrapParams.rightMargin, wrapParams.bottomMargin};
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final DeliveryInfo info = dataList.get(position);
        holder.tv_track_num.setText(info.getDeliveryCode());
        // The arrow points up when the shipment is expanded and down when it is collapsed.
        holder.iv_arrow.setImageResource(info.isExpend() ? R.drawable.deliver_arrow_up : R.drawable.deliver_arrow_down);
        // The last row gets a 10dp bottom margin; other rows get the inflated margins back.
        if (position == dataList.size() - 1) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.ll_wrap.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, (int) UIUtils.dip2px(context, 10));
            holder.ll_wrap.setLayoutParams(layoutParams);
        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.ll_wrap.getLayoutParams();
            layoutParams.setMargins(holder.defaultMargins[0], holder.defaultMargins[1], holder.defaultMargins[2], holder.defaultMargins[3]);
            holder.ll_wrap.setLayoutParams(layoutParams);
        }
        // Listeners are reassigned on every bind so that they capture this row's position and
        // info, not those of the row the view showed before.
        holder.ll_arrow_container.setOnClickListener(v -> {
            if (arrowClickListener != null) {
                // Only the position is reported. The receiver has to flip the row's expanded flag
                // and refresh the list for the detail to show or hide.
                arrowClickListener.callback(position);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        holder.tv_track.setOnClickListener(v -> {
            Intent intent = new Intent(context, FastEntryActivity.class);

            // The map page URL gets the shipment's order number added as the tuhuOrderNo query
            // parameter.
            intent.putExtra("url", URL.getTMSMapUrl() + "?tuhuOrderNo=" + info.getThOrderNo());
            intent.putExtra("title", "物流轨迹");
            intent.putExtra(Constants.Action_Cart, "0");
            context.startActivity(intent);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        List<DeliveryInfo.ProductInfoList> productInfoList = info.getProductInfoList();
        // Clears the product rows left by a previous bind; otherwise a recycled card would add the
        // new products after the old ones.
        holder.ll_product.removeAllViews();
        holder.tv_copy.setOnClickListener(v -> {
            // The copy goes ahead only if UIUtils.isClickValid allows this click. The click is
            // tracked in both cases.
            if (UIUtils.isClickValid()) {
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(info.getDeliveryCode()); //将内容放入粘贴管理器,在别的地方长按选择"粘贴"即可
                Toast.makeText(context, "物流单号复制成功", Toast.LENGTH_LONG).show();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // getProductInfoList must not be null here, because a for-each loop over null throws.
        for (DeliveryInfo.ProductInfoList productInfo : productInfoList) {
            View productView = LayoutInflater.from(context).inflate(R.layout.item_delivery_product_info, null);
            TextView tv_product_name = productView.findViewById(R.id.tv_product_name);
            TextView tv_product_num = productView.findViewById(R.id.tv_product_num);
            tv_product_name.setText(productInfo.getName());
            // The quantity is shown with an "x" prefix: 3 shows as "x3".
            tv_product_num.setText("x" + productInfo.getNum());
            holder.ll_product.addView(productView);
        }
        // The detail is built only for an expanded shipment that has at least one progress entry.
        // Otherwise it is hidden, which also hides detail left on a recycled card. getDetailList
        // must not be null.
        if (info.isExpend() && info.getDetailList().size() > 0) {
            DeliveryProgressView progressView = new DeliveryProgressView(context);
            // Removes the progress view from an earlier bind before adding the fresh one, so that
            // only one is ever shown.
            holder.ll_detail.removeAllViews();
            progressView.setData(info.getDetailList());
            holder.ll_detail.addView(progressView);
            holder.ll_detail.setVisibility(View.VISIBLE);
        } else {
            holder.ll_detail.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void setArrowClickListener(Callback<Integer> callback) {
        this.arrowClickListener = callback;
    }

    /**
     * defaultMargins holds the left, top, right and bottom margins read at inflation, in that
     * order.
     */
    class Holder {
        private ImageView iv_arrow;
        private TextView tv_track_num;     //物流跟踪单号
        private TextView tv_copy;              //复制
        private LinearLayout ll_detail;            //物流状态
        private LinearLayout ll_product;
        private LinearLayout ll_arrow_container;
        private LinearLayout ll_wrap;
        private TextView tv_track;
        private TextView tv_company;
        private LinearLayout ll_container;
        private int[] defaultMargins;
    }
}
