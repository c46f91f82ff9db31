/*
 * Backs a list of add-on products in which each row shows the name, price, image and four flag
 * badges. A tap on a row's cart button is handed, with the row position and product, to an
 * optional ClickInterface. Rows are recycled through a ViewHolder stored in the view's tag, so
 * every bind resets each badge's visibility and rebinds the button listener. setProducts swaps the
 * list and refreshes it; a null list shows no rows.
 */
package com.lanrevik.renvara.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valralio.imageloader.ImageLoadManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.model.AddOnProductBeanJ;
import com.lanrevik.renvara.view.IconTextView;

import java.util.List;

/**
 * 凑单商品列表适配器
 */
public class AddOnProductsAdapter extends BaseAdapter {
    /**
     * May be null; getCount then reports zero, so the list requests no rows.
     */
    private List<AddOnProductBeanJ> products;
    private Context context;
    /**
     * Optional; when it is unset, cart-button taps are only tracked, not forwarded.
     */
    private ClickInterface clickInterface;

    public AddOnProductsAdapter(Context context, List<AddOnProductBeanJ
            > products) {
        this.context = context;
        this.products = products;
    }

    /**
     * Replaces the list by reference and redraws the visible rows through notifyDataSetChanged.
     */
    public void setProducts(List<AddOnProductBeanJ> products) {
        this.products = products;
        this.notifyDataSetChanged();
    }

    public void setClickInterface(ClickInterface clickInterface) {
        this.clickInterface = clickInterface;
    }

    @Override
    public int getCount() {
        int size = 0;
        if (products != null) size = products.size();
        return size;
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids do not stay stable across list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        final AddOnProductBeanJ
                product = products.get(position);
        // A fresh row inflates the layout and caches its child views in a holder set as the tag; a
        // recycled row just reads that holder back.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_add_on_products_list, null);
            viewHolder.productSalesName = (IconTextView) convertView.findViewById(R.id.product_sales_name);
            viewHolder.productIcon = (ImageView) convertView.findViewById(R.id.product_icon);
            viewHolder.productPrice = (TextView) convertView.findViewById(R.id.product_price);
            viewHolder.addToShoppingCar = (ImageView) convertView.findViewById(R.id.add_to_shopping_car_btn);
            viewHolder.iv_self = (ImageView) convertView.findViewById(R.id.iv_self);
            viewHolder.tv_auto_promotion = (ImageView) convertView.findViewById(R.id.tv_auto_promotion);
            viewHolder.tv_auto_shipping = (ImageView) convertView.findViewById(R.id.tv_auto_shipping);
            viewHolder.iv_express = (ImageView) convertView.findViewById(R.id.iv_express);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Quick-arrival products get the icon drawn together with the name by IconTextView; all
        // other products get plain text.
        if(product.isQuickArrival()){
            viewHolder.productSalesName.setText(product.getProductName(),context.getResources().getDrawable(R.drawable.icon_shansong),34,12);
        }else {
            viewHolder.productSalesName.setText(""+product.getProductName());
        }
        // The price is prefixed with the yuan sign, so a sales price of 12.5 shows "¥12.5".
        viewHolder.productPrice.setText("¥"+product.getSalesPrice());

        // Each flag equal to 1 shows its badge and any other value hides it. Both branches are
        // needed because a recycled row keeps the previous row's visibility.
        if (product.getIsSelf() == 1) {
            viewHolder.iv_self.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_self.setVisibility(View.GONE);
        }
        if (product.getIsGroup() == 1) {
            viewHolder.tv_auto_promotion.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_auto_promotion.setVisibility(View.GONE);
        }
        if (product.getNormalDelivery() == 1) {
            viewHolder.iv_express.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_express.setVisibility(View.GONE);
        }
        if (product.getIsPost() == 1) {
            viewHolder.tv_auto_shipping.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_auto_shipping.setVisibility(View.GONE);
        }
        // The listener is set on every bind, so a recycled button reports this row's position and
        // product rather than an earlier row's.
        viewHolder.addToShoppingCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickInterface != null) {
                    clickInterface.addToShoppingCar(v, position, product);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ImageLoadManager.Companion.getInstance().loadImage(context, product.getImages(), viewHolder.productIcon);
        return convertView;
    }

    /**
     * Holds the child views that are looked up once per inflated row.
     */
    public final class ViewHolder {
        private IconTextView
                productSalesName;
        public ImageView productIcon;
        public TextView
                productPrice;
        private ImageView
                addToShoppingCar, iv_self, tv_auto_promotion, iv_express, tv_auto_shipping;

        public View viewLine;
    }

    /**
     * Receives the tapped view, its row position and the bound product.
     */
    public interface ClickInterface {
        void addToShoppingCar(View v, int position, AddOnProductBeanJ
                product);
    }
}
