/*
 * Turns a list of gifts into rows: onCreateViewHolder inflates one row layout per Holder, and
 * onBindViewHolder hands the gift at each position to Holder.setData, which fills in the image,
 * name and count.
 */
package com.lanrevik.renvara.activity_order_confirm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valralio.imageloader.ImageLoadManager;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_order_confirm.model.OrderDetailInfo;

import java.util.List;

/**
 * Binds each gift of an order (image, name, "x" and its actual number) to one row of the gift
 * list sheet. The list is kept by reference, so the caller notifies the adapter after changing it.
 */
public class OrderConfirmGiftAdapter extends RecyclerView.Adapter {
    /**
     * Null is allowed and reads as an empty list through getItemCount, so no rows are bound;
     * onBindViewHolder only runs for positions below that count.
     */
    private List<OrderDetailInfo.GiftsInfo> list;
    /**
     * Used both to inflate rows and by the image loader for each row's picture.
     */
    private Context mContext;

    public OrderConfirmGiftAdapter(Context context, List<OrderDetailInfo.GiftsInfo> data) {
        mContext = context;
        list = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the RecyclerView's layout
        // params while leaving the attaching to the RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_order_confirm_gift, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((Holder) holder).setData(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * An inner, non-static class, so setData can reach the adapter's mContext for image loading.
     */
    class Holder extends RecyclerView.ViewHolder {
        private ImageView iv_product;
        private TextView tv_product_name;
        private TextView tv_num;

        public Holder(View view) {
            super(view);
            iv_product = view.findViewById(R.id.iv_product);
            tv_product_name = view.findViewById(R.id.tv_product_name);
            tv_num = view.findViewById(R.id.tv_num);
        }

        public void setData(OrderDetailInfo.GiftsInfo gift) {
            ImageLoadManager.Companion.getInstance().loadImage(mContext, gift.getProductImage(), iv_product);
            tv_product_name.setText(gift.getGiftProductName());
            // The count is shown with a leading x, so an actual number of 2 reads "x2".
            tv_num.setText("x" + gift.getActualNumber());
        }
    }
}
