/*
 * A RecyclerView adapter for a star-shop card strip. The card, the shop header and all text sizes
 * are scaled from the screen width, so the layout keeps its proportions on any display. The whole
 * sizing happens once per holder in the ViewHolder constructor. Binding sets no content, and the
 * item count is a fixed seven.
 */
package com.lanrevik.renvara.adapter;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrevik.renvara.R;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.widgets.PercentLinearLayout;
import com.lanrevik.renvara.widgets.PercentRelativeLayout;

public class StarShopAdapter extends RecyclerView.Adapter<StarShopAdapter.ViewHolder> {
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;

        private TextView left_tv_product_name;
        private TextView left_tv_price;
        private TextView left_tv_type;

        private TextView center_tv_product_name;
        private TextView center_tv_price;
        private TextView center_tv_type;

        private TextView right_tv_product_name;
        private TextView right_tv_price;
        private TextView right_tv_type;

        private ImageView left_iv_product_image;
        private TextView tv_shop_name;
        private TextView tv_shop_discount;
        private TextView tv_into_shopName;
        public View View;
        PercentLinearLayout pricent_linearlayout;
        PercentRelativeLayout percentLinearLayout;
        ImageView iv_shop_image;
        LinearLayout layout;

        /**
         * The card's width is 0.8986667 times the screen width, and its height is 139/375 times
         * the screen width. On a 1080-wide screen that gives 970 by 400, and on a 375-wide screen
         * 337 by 139.
         */
        public ViewHolder(View v) {
            super(v);
            this.View = v;
            pricent_linearlayout = (PercentLinearLayout) v.findViewById(R.id.pricent_linearlayout);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pricent_linearlayout.getLayoutParams();
            params.width = (int) (MassageUtils.getSceenWidth() * 0.8986667f);
            params.height = (int) (MassageUtils.getSceenWidth() * 139f / 375f);
            pricent_linearlayout.setLayoutParams(params);

            left_iv_product_image = (ImageView) v.findViewById(R.id.left_iv_product_image);
            RelativeLayout.LayoutParams left_image_params = (RelativeLayout.LayoutParams) left_iv_product_image.getLayoutParams();
            // The left product image takes its height from its width and so stays square. The
            // params are changed in place and not set again.
            left_image_params.height = left_image_params.width;

            left_tv_product_name = (TextView) v.findViewById(R.id.left_tv_product_name);
            // Text sizes are in pixels as fractions of the card height: names 0.1, prices 0.12,
            // types 0.11. A 400-high card gives 40, 48 and 44 px.
            left_tv_product_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.height * 0.1f);
            left_tv_price = (TextView) v.findViewById(R.id.left_tv_price);
            left_tv_price.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.height * 0.12f);
            left_tv_type = (TextView) v.findViewById(R.id.left_tv_type);
            left_tv_type.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.height * 0.11f);

            center_tv_price = (TextView) v.findViewById(R.id.center_tv_price);
            center_tv_type = (TextView) v.findViewById(R.id.center_tv_type);
            center_tv_product_name = (TextView) v.findViewById(R.id.center_tv_product_name);

            center_tv_product_name = (TextView) v.findViewById(R.id.center_tv_product_name);
            center_tv_product_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.height * 0.1f);
            center_tv_price = (TextView) v.findViewById(R.id.center_tv_price);
            center_tv_price.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.height * 0.12f);
            center_tv_type = (TextView) v.findViewById(R.id.center_tv_type);
            center_tv_type.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.height * 0.11f);

            right_tv_product_name = (TextView) v.findViewById(R.id.right_tv_product_name);
            right_tv_product_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.height * 0.1f);
            right_tv_price = (TextView) v.findViewById(R.id.right_tv_price);
            right_tv_price.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.height * 0.12f);
            right_tv_type = (TextView) v.findViewById(R.id.right_tv_type);
            right_tv_type.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.height * 0.11f);

            percentLinearLayout = (PercentRelativeLayout) v.findViewById(R.id.relative_shop);
            LinearLayout.LayoutParams shopLayoutParams = (LinearLayout.LayoutParams) percentLinearLayout.getLayoutParams();
            // The shop header row is 48/375 of the screen width tall, which is 138 px on a
            // 1080-wide screen.
            shopLayoutParams.height = (int) (MassageUtils.getSceenWidth() * 48f / 375f);


            iv_shop_image = (ImageView) v.findViewById(R.id.iv_shop_image);
            tv_shop_name = (TextView) v.findViewById(R.id.tv_shop_name);
            // The shop name and the shop-entry label use 0.12 of the card height, and the discount
            // uses 0.1.
            tv_shop_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.height * 0.12f);
            tv_shop_discount = (TextView) v.findViewById(R.id.tv_shop_discount);
            tv_shop_discount.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.height * 0.1f);

            tv_into_shopName = (TextView) v.findViewById(R.id.tv_into_shopName);
            tv_into_shopName.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.height * 0.12f);
        }
    }


    /**
     * Stored by the constructor. Nothing here reads it for binding or counting.
     */
    private String[] mDataset;

    public StarShopAdapter(String[] myDataset) {
        mDataset = myDataset;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = View.inflate(parent.getContext(), R.layout.recycle_item2, null);
        // Every holder is created the same way, whatever the viewType, because all items share
        // recycle_item2.
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // The count is fixed at seven, whatever the length of mDataset.
        return 7;
    }
}
