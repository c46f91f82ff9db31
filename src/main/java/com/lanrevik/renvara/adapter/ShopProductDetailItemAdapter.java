/*
 * Shows a list of products, each row with name, price, stock, sales and badge icons, and hands row
 * taps and add-to-cart taps to a ClickListener. The adapter keeps its own ArrayList, which the
 * constructor fills and shuaxin replaces, and getCount reads from it. getView reuses a cached
 * ViewHolder and sets every view on each bind. Because recycled rows still hold the last product's
 * state, each flag sets both its visible and its hidden state.
 */
package com.lanrevik.renvara.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valralio.imageloader.ImageLoadManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.model.ProductBean;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.view.IconTextView;
import com.lanrevik.renvara.view.SwipeLayout;
import com.lanrevik.renvara.widgets.ProductListWaterFloatImageView;

import java.util.ArrayList;

public class ShopProductDetailItemAdapter extends BaseAdapter {

    /**
     * Owned by the adapter. Callers' lists are copied into it and never kept.
     */
    private ArrayList<ProductBean> listData = new ArrayList<ProductBean>();
    private Context context;

    private ClickListener clickListener;

    public ShopProductDetailItemAdapter(Context context, ArrayList<ProductBean> lists,
                                        ClickListener onClickListener) {
        // Copies the elements of lists, so later changes to the caller's list don't reach the
        // adapter until shuaxin is called.
        listData.clear();
        listData.addAll(lists);
        this.context = context;
        clickListener = onClickListener;
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole content with the given list and redraws. An empty list leaves zero rows.
     */
    public void shuaxin(ArrayList<ProductBean> lists) {
        listData.clear();
        listData.addAll(lists);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listData.size();
    }


    public interface ClickListener {

        void itemClickListener(ProductBean prodcutBean);

        void addToCartListener(ProductBean prodcutBean);

    }

    /**
     * Returns the live internal list. Changes made through it show up only after the adapter is
     * notified.
     */
    public ArrayList<ProductBean> getArrayData() {
        return listData;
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // A fresh row is inflated and its views are looked up once and cached in the tag. A
        // recycled row reads them back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.shopproductdetail_item, null);
            holder.iv_pic = (ProductListWaterFloatImageView) convertView.findViewById(R.id.iv_pic);
            holder.tv_out_moment = (TextView) convertView.findViewById(R.id.tv_out_moment);
            holder.tv_MinListPrice = (TextView) convertView.findViewById(R.id.tv_MinListPrice);
            holder.tv_ProductName = (IconTextView) convertView.findViewById(R.id.tv_ProductName);

            holder.tv_addcart = (ImageView) convertView.findViewById(R.id.tv_addcart);
            holder.tv_self = (ImageView) convertView.findViewById(R.id.tv_self);
            holder.tv_auto_promotion = (ImageView) convertView.findViewById(R.id.tv_auto_promotion);
            holder.iv_express = (ImageView) convertView.findViewById(R.id.iv_express);
            holder.iv_period = (ImageView) convertView.findViewById(R.id.iv_period);
            holder.tv_auto_shipping = (ImageView) convertView.findViewById(R.id.tv_auto_shipping);

            holder.ll_swipe_content = (LinearLayout) convertView.findViewById(R.id.ll_swipe_content);
            holder.swipelayout = (SwipeLayout) convertView.findViewById(R.id.swipelayout);
            holder.tv_repertory = (TextView) convertView.findViewById(R.id.tv_repertory);
            holder.tv_ProductCount = (TextView) convertView.findViewById(R.id.tv_ProductCount);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The add-to-cart button shows only for a logged-in user whose getIsCheck is "1". With no
        // user, it is hidden.
        if (LesvinAppApplication.getUsers() != null) {
            if (LesvinAppApplication.getUsers().getIsCheck().equals("1")) {
                holder.tv_addcart.setVisibility(View.VISIBLE);
            } else {
                holder.tv_addcart.setVisibility(View.GONE);
            }
        } else {
            holder.tv_addcart.setVisibility(View.GONE);
        }

        final ProductBean productbean = listData.get(position);

        // The listener is set again on each bind so that it captures this row's productbean and
        // not a recycled row's product.
        if (clickListener != null) {
            holder.ll_swipe_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.itemClickListener(productbean);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }

        // A non-empty subtitle is added in parentheses after the name, for example "Milk(1L)".
        // Quick-arrival products also get the icon_shansong drawable, and the four branches cover
        // every mix of the two.
        String rightIconText = productbean.getConfirmedSubtitle();
        holder.tv_ProductName.setIconPadding(MassageUtils.dip2px(5));
        if (!TextUtils.isEmpty(rightIconText)) {
            if (productbean.isQuickArrival()) {
                holder.tv_ProductName.setText(listData.get(position).getProductName() + "(" + rightIconText + ")", context.getResources().getDrawable(R.drawable.icon_shansong), 34, 12);
            } else {
                holder.tv_ProductName.setText(listData.get(position).getProductName() + "(" + rightIconText + ")");
            }
        } else {
            if (productbean.isQuickArrival()) {
                holder.tv_ProductName.setText(listData.get(position).getProductName(), context.getResources().getDrawable(R.drawable.icon_shansong), 34, 12);
            } else {
                holder.tv_ProductName.setText(listData.get(position).getProductName());
            }
        }


        // Stock is capped in the label. A total of 150 shows "99+", 42 shows "42", and no
        // RegionInventory shows 0.
        if (productbean.getRegionInventory() != null) {
            int count = productbean.getRegionInventory().getAllInvnetory();
            if (count > 99) {
                holder.tv_repertory.setText("库存 99+");
            } else {
                holder.tv_repertory.setText("库存 " + count);
            }
        } else {
            holder.tv_repertory.setText("库存 0");
        }


        // Badge flags: self and group show at 1, shipping and instalment hide at 0, and express
        // shows when isNormalDelivery is true.
        if (productbean.getIsSelf() == 1) {
            holder.tv_self.setVisibility(View.VISIBLE);
        } else {
            holder.tv_self.setVisibility(View.GONE);
        }
        if (productbean.getIsGroup() == 1) {
            holder.tv_auto_promotion.setVisibility(View.VISIBLE);
        } else {
            holder.tv_auto_promotion.setVisibility(View.GONE);
        }

        if (productbean.getIsPost() == 0) {
            holder.tv_auto_shipping.setVisibility(View.GONE);
        } else {
            holder.tv_auto_shipping.setVisibility(View.VISIBLE);
        }

        if (productbean.getfenqi() == 0) {
            holder.iv_period.setVisibility(View.GONE);
        } else {
            holder.iv_period.setVisibility(View.VISIBLE);
        }

        if (productbean.isNormalDelivery()) {
            holder.iv_express.setVisibility(View.VISIBLE);
        } else {
            holder.iv_express.setVisibility(View.GONE);
        }
        // The sales volume becomes a string and is capped: 12000 turns into "9999+". If the string
        // doesn't parse as an int, the stack trace is printed and the raw string is shown.
        String salesCount = productbean.getSalesVolume() + "";

        try {
            int count = Integer.valueOf(salesCount);
            if (count > 9999) {
                salesCount = "9999+";
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        // A count of exactly "0" shows the no-sales text in place of the sold count.
        if (salesCount.equals("0")) {
            holder.tv_ProductCount.setText("暂无销量");
        } else {
            holder.tv_ProductCount.setText("已售  " + salesCount + "件");
        }

        // The members-only price marker is shown as it is at size 13. Any other value gets a "¥"
        // prefix at size 15.
        if ("会员可见".equals(productbean.getPriceFormart())) {
            holder.tv_MinListPrice.setTextSize(13);
            holder.tv_MinListPrice.setText(productbean.getPriceFormart());
        } else {
            holder.tv_MinListPrice.setTextSize(15);
            holder.tv_MinListPrice.setText("¥" + productbean.getPriceFormart());
        }
        if (null != clickListener) {
            holder.tv_addcart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.addToCartListener(productbean);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        // Only status "1" counts as in stock, which gives normal colors and the normal cart icon.
        // Any other value grays out the name and price, shows the out-of-stock marker and uses the
        // gray cart icon.
        if (productbean.getInventoryStatus().equals("1")) {
            holder.tv_out_moment.setVisibility(View.GONE);
            holder.tv_ProductName.setTextColor(context.getResources().getColor(R.color.text_content_title));
            holder.tv_MinListPrice.setTextColor(context.getResources().getColor(R.color.accent_red));
            holder.tv_addcart.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_add_to_shop));
        } else {
            holder.tv_ProductName.setTextColor(context.getResources().getColor(R.color.light_gray));
            holder.tv_MinListPrice.setTextColor(context.getResources().getColor(R.color.light_gray));
            holder.tv_out_moment.setVisibility(View.VISIBLE);
            holder.tv_addcart.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_add_to_shop_gray));

        }

        // The float overlay follows the product's show type, and the first of its images is loaded
        // into the picture's inner ImageView.
        holder.iv_pic.setFloatShow(true, listData.get(position).getShowType());
        ImageLoadManager.Companion.getInstance().loadImage(context, listData.get(position).getImages(), holder.iv_pic.getImageView());


        return convertView;
    }

    /**
     * Caches the row's views so that a recycled row skips findViewById. It is stored as the row's
     * tag.
     */
    public final class ViewHolder {
        public ProductListWaterFloatImageView iv_pic;

        public TextView tv_out_moment;
        public TextView tv_MinListPrice;
        public IconTextView tv_ProductName;

        public ImageView tv_self;
        public ImageView iv_express;
        public ImageView iv_period;
        public ImageView tv_auto_promotion;
        public ImageView tv_auto_shipping;
        public ImageView tv_addcart;
        public LinearLayout ll_swipe_content;
        public SwipeLayout swipelayout;
        public TextView tv_repertory;
        public TextView tv_goodsprice;
        public TextView tv_ProductCount;
        public TextView tv_stock_moment;

    }
}
