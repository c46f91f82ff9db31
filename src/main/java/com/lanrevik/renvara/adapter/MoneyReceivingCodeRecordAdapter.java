/*
 * Fills a ListView with records of payment collection codes. refreshData copies the given list
 * into the adapter's own list and redraws. getView builds or reuses a row through the Holder
 * stored in the view's tag, styles the backgrounds only when the view is first made, and then
 * binds the record's dates, amount, status labels and code. A tap on the code view, if
 * UIUtils.isClickValid allows it, sends the record's order number to the listener set through
 * setClickDetailListener, and is tracked either way.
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

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.model.moneyreceivingcoderecord.MoneyReceivingCodeModel;
import com.lanrevik.renvara.utils.Callback;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.utils.ViewBgUtil;

import java.util.ArrayList;
import java.util.List;

public class MoneyReceivingCodeRecordAdapter extends BaseAdapter {

    private List<MoneyReceivingCodeModel> dataList;
    private Context mContext;
    Holder holder;
    private Callback<String> clickDetailListener;


    public MoneyReceivingCodeRecordAdapter(Context mContext) {
        this.mContext = mContext;

        // Starts with an empty list, so the count is 0 until refreshData runs.
        this.dataList = new ArrayList<>();
    }

    public void refreshData(List<MoneyReceivingCodeModel> dataList) {
        // The items are copied into this adapter's list, so later changes to the caller's list do
        // not affect it. A null argument makes addAll throw.
        this.dataList.clear();
        this.dataList.addAll(dataList);
        MoneyReceivingCodeRecordAdapter.this.notifyDataSetChanged();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means a new row: inflate it, look up its views once, and store the
        // Holder in the tag for reuse.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.money_receiving_code_record_item, null);
            holder.tv_create_date = (TextView) convertView.findViewById(R.id.tv_create_date);
            holder.tv_effective = (TextView) convertView.findViewById(R.id.tv_effective);
            holder.tv_total_amount = (TextView) convertView.findViewById(R.id.tv_total_amount);
            holder.tv_pay_status = (TextView) convertView.findViewById(R.id.tv_pay_status);
            holder.tv_effective_date = (TextView) convertView.findViewById(R.id.tv_effective_date);
            holder.tv_code = (TextView) convertView.findViewById(R.id.tv_code);
            holder.ll_wrap = (LinearLayout) convertView.findViewById(R.id.wrap);
            // Backgrounds are applied only here; recycled rows keep the shapes they were given
            // when first inflated.
            ViewBgUtil.setShapeBg(holder.ll_wrap, Color.parseColor("#ffffff"), (int) UIUtils.dip2px(mContext,4));
            ViewBgUtil.setShapeBg(holder.tv_code, Color.parseColor("#ffffff"), Color.parseColor("#eeeeee"), 2, (int) UIUtils.dip2px(mContext,13));


            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final MoneyReceivingCodeModel model = dataList.get(position);
        int isEffectCode = model.getIsEffectCode();
        holder.tv_create_date.setText(model.getQrCreateDate());
        // The amount is shown with a currency suffix appended.
        holder.tv_total_amount.setText(model.getTotalAmount() + "元");
        holder.tv_effective_date.setText(model.getQrEffectiveDate());
        // isEffectCode maps 0, 1 and 3 to their status labels. Any other value, such as 2, shows
        // empty text.
        holder.tv_effective.setText(isEffectCode == 0 ? "失效" : (isEffectCode == 1 ? "生效" : (isEffectCode == 3 ? "已支付" : "")));
        holder.tv_pay_status.setText(model.getAccountPayStatus());

        // The listener is set again on every bind so that it captures this row's model. A recycled
        // view would otherwise send the order number of the row it showed before.
        holder.tv_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UIUtils.isClickValid()) {
                    if (clickDetailListener != null) {
                        // The order number is the only value passed out. The listener decides what
                        // details to open.
                        clickDetailListener.callback(model.getQplOrderNo());
                    }
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return convertView;
    }

    public void setClickDetailListener(Callback<String> clickDetailListener) {
        this.clickDetailListener = clickDetailListener;
    }


    /**
     * Caches the row's views so that reused rows skip findViewById.
     */
    class Holder {
        private TextView tv_create_date;
        private TextView tv_effective;
        private TextView tv_total_amount;
        private TextView tv_pay_status;
        private TextView tv_effective_date;
        private TextView tv_code;

        private LinearLayout ll_wrap;
    }
}
