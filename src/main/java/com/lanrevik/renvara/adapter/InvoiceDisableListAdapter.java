/*
 * Lists orders that cannot be invoiced, one card per RecoedOrderInfo, showing the order number, an
 * optional order-type badge, creation time, trader name and the reason invoicing is not allowed.
 * The adapter keeps its own ArrayList, filled from the caller's list in the constructor and
 * refilled by onRefer, which then notifies the ListView. Both getters return that internal list
 * itself, so changes made through them alter the shown rows without any notification. getItem
 * always returns null and getItemId always returns 0.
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
import com.lanrevik.renvara.model.RecoedOrderInfo;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.utils.ViewBgUtil;

import java.util.ArrayList;

public class InvoiceDisableListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<RecoedOrderInfo> recoedOrderInfos;
    public InvoiceDisableListAdapter(Context context, ArrayList<RecoedOrderInfo> recoedOrderInfo) {
        this.context = context;
        // Copies the entries into a new list, so later changes to the caller's list are not seen;
        // a null argument makes addAll throw a NullPointerException.
        recoedOrderInfos = new ArrayList<>();
        recoedOrderInfos.clear();
        recoedOrderInfos.addAll(recoedOrderInfo);

    }

    /**
     * Replaces all rows with the new entries and redraws the list.
     */
    public void onRefer(ArrayList<RecoedOrderInfo> recoedOrderInfo) {
        recoedOrderInfos.clear();
        this.recoedOrderInfos.addAll(recoedOrderInfo);
        this.notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return recoedOrderInfos.size();
    }

    public ArrayList<RecoedOrderInfo> getRecoedOrderInfos() {
        return recoedOrderInfos;
    }

    public ArrayList<RecoedOrderInfo> getRecoedOrderList() {
        return recoedOrderInfos;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_order_invoice_disable, null);
            holder.llWrapper = convertView.findViewById(R.id.ll_wrapper);
            holder.tv_orderId = (TextView) convertView.findViewById(R.id.tv_orderId);
            holder.tv_xj_order = (TextView) convertView.findViewById(R.id.tv_xj_order);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_shopname = (TextView) convertView.findViewById(R.id.tv_shopname);
            holder.tv_comment = (TextView) convertView.findViewById(R.id.comment);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The rounded white card background is reapplied on every bind, to both new and reused
        // rows.
        ViewBgUtil.setShapeBg(holder.llWrapper, context.getResources().getColor(R.color.white), (int) UIUtils.dip2px(context, 8));
        final RecoedOrderInfo info = recoedOrderInfos.get(position);
        holder.tv_orderId.setText("单号："+info.getOrderNo());
        holder.tv_orderId.getPaint().setFakeBoldText(true);
        // Only orderType 1 shows the badge; the visibility is set in both branches because rows
        // are reused.
        if (info.getOrderType() != 1) {
            holder.tv_xj_order.setVisibility(View.GONE);
        } else {
            holder.tv_xj_order.setVisibility(View.VISIBLE);
            holder.tv_xj_order.setText(info.getOrderTypeName());
            ViewBgUtil.setShapeBg(holder.tv_xj_order, Color.parseColor("#FDF1F1"), (int) UIUtils.dip2px(context, 8));
        }
        // The creation time is passed through UIUtils.formatDateWithStyle1 before display.
        holder.tv_time.setText(UIUtils.formatDateWithStyle1(info.getOrderCreateTime()));
        holder.tv_shopname.setText(info.getTraderName());
        holder.tv_comment.setText(info.getNotCanApplyReasonStr());
        return convertView;
    }

    class Holder {
        private LinearLayout llWrapper;
        TextView tv_orderId;
        TextView tv_xj_order;
        TextView tv_time;
        TextView tv_shopname;
        TextView tv_comment;
    }
}
