/*
 * Fills a ListView with the order lines under one payment code. refreshData replaces the adapter's
 * own list with a copy of the given items and redraws. getView inflates a row only when there is
 * no view to reuse. At that point it looks up the views into a Holder kept in the view's tag and
 * rounds the card background. On every call it then writes the order number, pay status, date, the
 * three amounts, the type and the status text.
 */
package com.lanrevik.renvara.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrevik.renvara.R;
import com.lanrevik.renvara.model.PayCodeDetail;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.utils.ViewBgUtil;

import java.util.ArrayList;
import java.util.List;

public class MoneyRecevingCodeDetailAdapter extends BaseAdapter {

    private List<PayCodeDetail.OrderDetail> dataList;
    private Context mContext;
    private Holder holder;

    public MoneyRecevingCodeDetailAdapter(Context context) {
        this.mContext = context;
        // The list is owned by the adapter and starts empty.
        this.dataList = new ArrayList<>();
    }

    public void refreshData(List<PayCodeDetail.OrderDetail> dataList) {
        // Clearing and then adding copies the items, so the caller's list can change later without
        // affecting the rows. A null argument throws in addAll.
        this.dataList.clear();
        this.dataList.addAll(dataList);
        MoneyRecevingCodeDetailAdapter.this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        // View recycling: inflating and looking up views happens only for new rows, and reused
        // rows get their Holder back from the tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_money_receiving_code_detail, null);
            holder.ll_item_wrap = (LinearLayout) convertView.findViewById(R.id.ll_item_wrap);
            holder.tv_order_no = (TextView) convertView.findViewById(R.id.tv_order_no);
            holder.tv_pay_status = (TextView) convertView.findViewById(R.id.tv_pay_status);
            holder.tv_order_date = (TextView) convertView.findViewById(R.id.tv_order_date);
            holder.tv_order_amount = (TextView) convertView.findViewById(R.id.tv_order_amount);
            holder.tv_after_amount = (TextView) convertView.findViewById(R.id.tv_after_amount);
            holder.tv_total_amount = (TextView) convertView.findViewById(R.id.tv_total_amount);
            holder.tv_order_type = (TextView) convertView.findViewById(R.id.tv_order_type);
            holder.tv_order_status = (TextView) convertView.findViewById(R.id.tv_order_status);
            // The rounded white background is applied once, at inflation, and stays on the view
            // through reuse.
            ViewBgUtil.setShapeBg(holder.ll_item_wrap, Color.parseColor("#ffffff"), (int) UIUtils.dip2px(mContext,4));
            convertView.setTag(holder);

        } else {
            holder = (Holder) convertView.getTag();
        }
        PayCodeDetail.OrderDetail orderDetail = dataList.get(i);
        holder.tv_order_no.setText(orderDetail.getQplOrderNo());
        // A pay status of 0 or 1 picks its label. Any other value, for example 2, leaves the text
        // empty.
        holder.tv_pay_status.setText(orderDetail.getPayStatus() == 0 ? "未支付" : (orderDetail.getPayStatus() == 1 ? "已支付" : ""));
        holder.tv_order_date.setText(orderDetail.getOrderDateStr());
        // Each amount is shown with a currency suffix. An amount of 12.5 shows as "12.5" followed
        // by the suffix.
        holder.tv_order_amount.setText(orderDetail.getOrderAmount() + "元");
        holder.tv_after_amount.setText(orderDetail.getAfterAmount() + "元");
        holder.tv_total_amount.setText(orderDetail.getTotalAmount() + "元");
        holder.tv_order_type.setText(orderDetail.getTotalAmount() + "元");
        holder.tv_order_type.setText(orderDetail.getTypeStr());
        holder.tv_order_status.setText(orderDetail.getOrderStatusStr());
        return convertView;
    }

    /**
     * Holds the row's views so that binding a reused row skips the lookups.
     */
    class Holder {
        private TextView tv_order_no;
        private TextView tv_pay_status;
        private TextView tv_order_date;
        private TextView tv_order_amount;
        private TextView tv_after_amount;
        private TextView tv_total_amount;
        private TextView tv_order_type;
        private TextView tv_order_status;

        private LinearLayout ll_item_wrap;



    }
}
