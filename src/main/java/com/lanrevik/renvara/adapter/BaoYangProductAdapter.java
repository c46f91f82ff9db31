/*
 * Fills each BaoYangProductJ row with the name, delivery icons, list price, an optional adapter
 * parameter, a sales count, the shop name, labels and regional stock. Add-to-cart taps go to an
 * optional listener, which receives the product id, promotion id and group flag. Stock also drives
 * styling: a product with no region data, or with both total and main inventory at zero, gets grey
 * text and a half-transparent picture. Otherwise normal colours and full opacity are restored.
 * Both branches set the style because holders are recycled.
 */
package com.lanrevik.renvara.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valralio.base.commonadapter.rv.CommonAdapter;
import com.valralio.base.commonadapter.rv.base.ViewHolder;
import com.valralio.imageloader.ImageLoadManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.model.BaoYangProductJ;
import com.lanrevik.renvara.utils.AppUtil;
import com.lanrevik.renvara.view.IconTextView;
import com.lanrevik.renvara.view.ProductLabelView;
import com.lanrevik.renvara.widgets.ProductListWaterFloatImageView;

import java.util.List;

public class BaoYangProductAdapter extends CommonAdapter<BaoYangProductJ> {

    /**
     * Kept for resource colours and image loading.
     */
    private Context mContext;

    public BaoYangProductAdapter(Context context, int layoutId, List<BaoYangProductJ> datas) {
        super(context, layoutId, datas);
        this.mContext = context;
    }

    @Override
    protected void convert(ViewHolder holder, BaoYangProductJ byproduct, int position) {
        ((IconTextView) holder.getView(R.id.tv_ProductName)).setText(byproduct.getProductName());

        // Whether the quick-delivery icon shows depends on the product's business types, as judged
        // by AppUtil.
        if (AppUtil.showQuickDeliveryIcon(byproduct.getBussinessTypes())) {
            holder.getView(R.id.iv_quick_delivery).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.iv_quick_delivery).setVisibility(View.GONE);
        }

        ((TextView) holder.getView(R.id.tv_minListprice)).setText("¥" + byproduct.getListPriceStr());

        // An empty or null adapter parameter hides its line; otherwise the line is shown with that
        // text.
        if (TextUtils.isEmpty(byproduct.getAdapterParameter())) {
            holder.getView(R.id.tv_molde_year).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.tv_molde_year).setVisibility(View.VISIBLE);
            ((TextView) holder.getView(R.id.tv_molde_year)).setText(byproduct.getAdapterParameter());
        }
        ((TextView)holder.getView(R.id.tv_stock_moment)).setVisibility(View.VISIBLE);
        // Sales text works like this: 12345 shows 已售9999+件, 37 shows 已售37件, and 0 or less shows
        // 暂无销量.
        if(byproduct.getSalesVolume()>0){
            if(byproduct.getSalesVolume()>9999){
                ((TextView)holder.getView(R.id.tv_stock_moment)).setText("已售9999+件");
            }else {
                ((TextView)holder.getView(R.id.tv_stock_moment)).setText("已售"+byproduct.getSalesVolume()+"件");
            }
        }else {
            ((TextView)holder.getView(R.id.tv_stock_moment)).setText("暂无销量");
        }

        ((TextView) holder.getView(R.id.tv_shopname)).setText(byproduct.getShopName());
        ((ProductListWaterFloatImageView) holder.getView(R.id.iv_pic)).setFloatShow(true, byproduct.getShowType());

        ((ProductLabelView) holder.getView(R.id.productLabelView)).init(byproduct.getIconList());

        if (byproduct.isNormalDelivery()) {
            holder.getView(R.id.iv_normal_delivery).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.iv_normal_delivery).setVisibility(View.GONE);
        }

        //加入购物车点击事件
        holder.getView(R.id.iv_addToShoppingCart).setOnClickListener(view -> {
            // Taps with no listener set are only reported to the analytics hook.
            if (mOnAddCartClickListener != null) {
                // Prefers getuID and falls back to getUid when the first is null or empty.
                String productId = byproduct.getuID();
                if (TextUtils.isEmpty(productId)) {
                    productId = byproduct.getUid();
                }
                // The group flag is sent as text, so an isGroup of 1 becomes "1".
                mOnAddCartClickListener.onClick(productId, byproduct.getPromotionId(), byproduct.getIsGroup() + "");
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        // Without region inventory, the row shows stock 0 and is greyed out in the outer else
        // branch below.
        if (null != byproduct.getRegionInventory()) {
            if (byproduct.getRegionInventory().getAllInvnetory() > 0) {
                // Stock above 99 is capped: 150 shows 库存 99+, 42 shows 库存 42, and zero or less
                // shows 库存 0.
                if (byproduct.getRegionInventory().getAllInvnetory() > 99) {
                    ((TextView) holder.getView(R.id.tv_area_inventory)).setText("库存 99+");
                } else {
                    ((TextView) holder.getView(R.id.tv_area_inventory)).setText("库存 " + byproduct.getRegionInventory().getAllInvnetory() + "");
                }
                ((TextView) holder.getView(R.id.tv_area_inventory)).setTextColor(mContext.getResources().getColor(R.color.gray_vin));
            } else {
                ((TextView) holder.getView(R.id.tv_area_inventory)).setText("库存 " + 0 + "");
            }

            // Greying needs both counts at zero, so a total of 0 with main stock 5 shows 库存 0 but
            // keeps normal colours.
            if (byproduct.getRegionInventory().getAllInvnetory() == 0 && byproduct.getRegionInventory().getMainInvnetory() == 0) {
                ((IconTextView) holder.getView(R.id.tv_ProductName)).setTextColor(mContext.getResources().getColor(R.color.gray_vin));
                ((TextView) holder.getView(R.id.tv_minListprice)).setTextColor(mContext.getResources().getColor(R.color.gray_vin));
                ((TextView) holder.getView(R.id.tv_shopname)).setTextColor(mContext.getResources().getColor(R.color.gray_vin));
                // Half alpha on the picture marks the unavailable row, together with the grey
                // text.
                holder.getView(R.id.iv_pic).setAlpha(0.5f);
            } else {
                ((IconTextView) holder.getView(R.id.tv_ProductName)).setTextColor(mContext.getResources().getColor(R.color.text_normal_color));
                ((TextView) holder.getView(R.id.tv_minListprice)).setTextColor(mContext.getResources().getColor(R.color.price_carpart));
                ((TextView) holder.getView(R.id.tv_shopname)).setTextColor(mContext.getResources().getColor(R.color.text_normal_color));
                // Full opacity is restored because a recycled holder may carry the greyed state of
                // an earlier product.
                holder.getView(R.id.iv_pic).setAlpha(1f);
            }
        } else {
            ((TextView) holder.getView(R.id.tv_area_inventory)).setText("库存 " + 0 + "");
            ((IconTextView) holder.getView(R.id.tv_ProductName)).setTextColor(mContext.getResources().getColor(R.color.gray_vin));
            ((TextView) holder.getView(R.id.tv_minListprice)).setTextColor(mContext.getResources().getColor(R.color.gray_vin));
            ((TextView) holder.getView(R.id.tv_shopname)).setTextColor(mContext.getResources().getColor(R.color.gray_vin));
            holder.getView(R.id.iv_pic).setAlpha(0.5f);
        }

        // The image is loaded into the inner ImageView of the floating-label widget, not into the
        // widget itself.
        ImageLoadManager.Companion.getInstance().loadImage(mContext, byproduct.getImages(), ((ProductListWaterFloatImageView) holder.getView(R.id.iv_pic)).getImageView());
    }

    /**
     * Optional; it is set through setOnAddCartCLickListener and read on every tap, so it can be
     * changed after binding.
     */
    private OnAddCartClickListener mOnAddCartClickListener;

    public void setOnAddCartCLickListener(OnAddCartClickListener lickListener) {
        this.mOnAddCartClickListener = lickListener;
    }

    /**
     * Receives the chosen product id, promotion id and group flag as strings.
     */
    public interface OnAddCartClickListener {
        void onClick(String uid, String promotionId, String isGroup);
    }
}
