/*
 * Lists a shop's promotion activities plus one trailing row for choosing none, marking the current
 * choice with a check image. setData supplies the activities and the selected one, and
 * setSelectedItem changes the choice and refreshes the list. For each position, getView decides
 * whether to draw an activity or the trailing row. A null selectedItem means the trailing row is
 * the chosen one.
 */
package com.lanrevik.renvara.activity_mycenter.orderconfirm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_mycenter.orderconfirm.model.OrderActivityInfo;
import com.lanrevik.renvara.activity_mycenter.orderconfirm.model.OrderGiftProductInfo;

import java.util.List;

public class ShopActivityAdapter extends BaseAdapter {

    private List<OrderActivityInfo> dataList;
    private Context context;

    /**
     * Matched to rows by activityNo, not by reference; null selects the trailing row.
     */
    private OrderActivityInfo selectedItem;

    public ShopActivityAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Adds one row after the activities. With 2 activities the count is 3: positions 0 and 1
        // are activities and position 2 is the trailing row. setData must have run first.
        return dataList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.order_confirm_shop_activity_item, parent, false);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Reset first, since a recycled row may have been hidden for an activity without gifts.
        convertView.setVisibility(View.VISIBLE);
        // Any position below dataList.size() is an activity; the position equal to the size is the
        // trailing row.
        if (position != dataList.size()) {
            OrderActivityInfo item = dataList.get(position);
            vh.llActivity.setVisibility(View.VISIBLE);
            vh.tvNoChoose.setVisibility(View.GONE);

            List<OrderGiftProductInfo> giftsInfoList = item.getGiftsInfoList();
            // An activity with no gifts hides the whole row, but its selection state below is
            // still set.
            if (giftsInfoList == null || giftsInfoList.size() == 0) {
                convertView.setVisibility(View.GONE);
            } else {
                // Only the first gift's type picks the icon: 0 gives icon_label_zeng_blue, and any
                // other value gives icon_label_zhe_blue.
                if (giftsInfoList.get(0).getGiftType() == 0) {
                    vh.ivIcon.setImageResource(R.drawable.icon_label_zeng_blue);
                } else {
                    vh.ivIcon.setImageResource(R.drawable.icon_label_zhe_blue);
                }
                vh.activityName.setText(item.getActivityName());
            }


            if (selectedItem != null) {
                // Calls equals on the selected item's activityNo, so that value must be non-null
                // whenever selectedItem is set.
                if (selectedItem.getActivityNo().equals(item.getActivityNo())) {
                    vh.ivSelected.setVisibility(View.VISIBLE);
                } else {
                    vh.ivSelected.setVisibility(View.INVISIBLE);
                }
            } else {
                vh.ivSelected.setVisibility(View.INVISIBLE);
            }
        } else {
            vh.llActivity.setVisibility(View.GONE);
            vh.tvNoChoose.setVisibility(View.VISIBLE);
            // The trailing row is checked exactly when no activity is selected.
            if (selectedItem == null) {
                vh.ivSelected.setVisibility(View.VISIBLE);
            } else {
                vh.ivSelected.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    /**
     * Stores both values without refreshing; call it before attaching the adapter or follow it
     * with notifyDataSetChanged.
     */
    public void setData(List<OrderActivityInfo> dataList, OrderActivityInfo selectedItem) {
        this.dataList = dataList;
        this.selectedItem = selectedItem;
    }

    /**
     * Unlike setData, this refreshes the list so the check image moves at once.
     */
    public void setSelectedItem(OrderActivityInfo selectedItem) {
        this.selectedItem = selectedItem;
        this.notifyDataSetChanged();
    }

    class ViewHolder {
        public ImageView ivSelected;
        public ImageView ivIcon;
        public TextView activityName;
        public LinearLayout llActivity;
        public TextView tvNoChoose;

        public ViewHolder(View itemView) {
            ivSelected = (ImageView) itemView.findViewById(R.id.iv_selected);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_new_promotion_icon);
            activityName = (TextView) itemView.findViewById(R.id.tv_new_promotion_desc);
            llActivity = (LinearLayout) itemView.findViewById(R.id.ll_item);
            tvNoChoose = (TextView) itemView.findViewById(R.id.tv_no_choose);
        }
    }

}
