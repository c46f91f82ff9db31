/*
 * Binds a list of OrderProductInfo items to rows inflated from order_confirm_group_product_item.
 * The caller hands the list over with setData, and getCount and getView then read it on each
 * layout pass. getView reuses recycled rows through a ViewHolder stored as the view tag. It fills
 * in the image, name, formatted price, stock notice and quantity, then passes the tag icons to
 * setLabelViews.
 */
package com.lanrevik.renvara.activity_mycenter.orderconfirm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valralio.imageloader.ImageLoadManager;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_mycenter.orderconfirm.model.OrderProductInfo;
import com.lanrevik.renvara.utils.UIUtils;

import java.math.BigDecimal;
import java.util.List;

public class ProductListAdapter extends BaseAdapter {

    /**
     * Set only by setData and kept as the caller's list itself. getCount dereferences it, so
     * setData must run before the adapter is attached to a list.
     */
    private List<OrderProductInfo> dataList;
    /**
     * Used to inflate rows and passed to the image loader.
     */
    private Context context;

    public ProductListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return dataList.size();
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
        // A null convertView means no recycled row is available, so one is inflated and its child
        // lookups are cached in a ViewHolder on the tag. Otherwise the holder already attached to
        // the recycled row is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.order_confirm_group_product_item, parent, false);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        OrderProductInfo item = dataList.get(position);

        // Rows without an image string get the moren_icon drawable. Setting it here also replaces
        // any picture a recycled row still showed.
        if (!TextUtils.isEmpty(item.getImages())) {
            ImageLoadManager.Companion.getInstance().loadImage(context, item.getImages(), vh.ivImage);
        } else {
            vh.ivImage.setImageResource(R.drawable.moren_icon);
        }

        vh.tvProductName.setText(item.getProductName());

        // 金钱格式化
        String price = item.getPrice();
        // The price arrives as text. A parsable value such as "12.5" is formatted through
        // UIUtils.formatCashNumber. With null or non-numeric text the BigDecimal constructor
        // throws, and the raw string is shown instead.
        try {
            BigDecimal decimal = new BigDecimal(price);
            vh.tvPrice.setText(UIUtils.formatCashNumber(decimal));
        } catch (Exception e) {
            vh.tvPrice.setText(price);
        }

        // Both branches set visibility because a recycled row may still carry the state of a
        // previous item.
        if (item.isInventoryMeet()) {
            vh.tvNotAvailable.setVisibility(View.GONE);
        } else {
            vh.tvNotAvailable.setVisibility(View.VISIBLE);
        }

        // A quantity of 3 is shown as "x3".
        vh.tvCount.setText("x" + item.getQuantity());

        setLabelViews(vh, item);

        return convertView;
    }

    /**
     * Replaces the backing list without calling notifyDataSetChanged, so an attached list only
     * redraws when the caller refreshes it.
     */
    public void setData(List<OrderProductInfo> dataList) {
        this.dataList = dataList;
    }

    /**
     * Shows the label strip when at least one tag applies, then turns each icon on or off on its
     * own; when none applies the strip is hidden. Example: self 1, freeShipping 0, promotionType 5
     * shows the strip with ivSelf and ivDanPinCuXiao visible and ivFreeShip gone. Only the exact
     * value 1 counts for self and freeShipping.
     */
    private void setLabelViews(ViewHolder vh, OrderProductInfo item) {
        if (item.getSelf() == 1 || item.getFreeShipping() == 1 || item.getPromotionType() == 6 || item.getPromotionType() == 5) {
            vh.llLabels.setVisibility(View.VISIBLE);
            if (item.getSelf() == 1) {
                vh.ivSelf.setVisibility(View.VISIBLE);
            } else {
                vh.ivSelf.setVisibility(View.GONE);
            }
            if (item.getFreeShipping() == 1) {
                vh.ivFreeShip.setVisibility(View.VISIBLE);
            } else {
                vh.ivFreeShip.setVisibility(View.GONE);
            }
            if (item.getPromotionType() == 6 || item.getPromotionType() == 5) {
                vh.ivDanPinCuXiao.setVisibility(View.VISIBLE);
            } else {
                vh.ivDanPinCuXiao.setVisibility(View.GONE);
            }
        } else {
            vh.llLabels.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the child views found once per inflated row, so rebinding a recycled row skips
     * repeated findViewById calls.
     */
    class ViewHolder {
        public LinearLayout llSimpleProduct;
        public ImageView ivSelf;
        public ImageView ivImage;
        public TextView tvProductName;
        public TextView tvPrice;
        public TextView tvCount;
        public LinearLayout llLabels;
        public ImageView ivFreeShip;
        public ImageView ivDanPinCuXiao;
        public TextView tvNotAvailable;

        public TextView textView_ylb_tag;
        public ImageView imageView_ylb_tag_icon;
        public RelativeLayout mycenter_ylb_tag_grid;

        public ViewHolder(View itemView) {
            llSimpleProduct = (LinearLayout) itemView.findViewById(R.id.ll_simple_product);
            ivSelf = (ImageView) itemView.findViewById(R.id.iv_self);
            ivImage = (ImageView) itemView.findViewById(R.id.iv_product_img);
            tvProductName = (TextView) itemView.findViewById(R.id.tv_product_name);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
            tvCount = (TextView) itemView.findViewById(R.id.tv_count);
            llLabels = (LinearLayout) itemView.findViewById(R.id.ll_labels);
            ivFreeShip = (ImageView) itemView.findViewById(R.id.iv_free_ship);
            ivDanPinCuXiao = (ImageView) itemView.findViewById(R.id.iv_danpincuxiao);
            tvNotAvailable = (TextView) itemView.findViewById(R.id.tv_not_available);

            textView_ylb_tag = (TextView) itemView.findViewById(R.id.textView_ylb_tag);
            imageView_ylb_tag_icon = (ImageView) itemView.findViewById(R.id.imageView_ylb_tag_icon);

            mycenter_ylb_tag_grid = (RelativeLayout) itemView.findViewById(R.id.mycenter_ylb_tag_grid);
        }
    }

}
