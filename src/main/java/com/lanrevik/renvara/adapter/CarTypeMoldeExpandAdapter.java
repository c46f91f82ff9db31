/*
 * Backs an ExpandableListView of maintenance-part products grouped by category. groupData holds
 * one BaoYangProductGroup per header, and childData holds that group's products at the same index.
 * A group shows getMinNum children while collapsed and getMaxNum while its expand flag is set. The
 * last visible child carries a show-more/collapse bar that reports the group index to
 * OnLoadMoreListener. The adapter never changes the flag itself, so the visible count changes only
 * when other code updates the group and refreshes the list. Child rows show price, sales,
 * inventory and delivery icons, and the cart icon passes the product's ids to
 * OnAddCartClickListener.
 */
package com.lanrevik.renvara.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valralio.imageloader.ImageLoadManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.model.BaoYangProductGroup;
import com.lanrevik.renvara.model.BaoYangProductJ;
import com.lanrevik.renvara.utils.AppUtil;
import com.lanrevik.renvara.view.IconTextView;
import com.lanrevik.renvara.view.ProductLabelView;
import com.lanrevik.renvara.widgets.ProductListWaterFloatImageView;

import java.util.ArrayList;

/**
 * 车型-----》保养件
 */
public class CarTypeMoldeExpandAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private ArrayList<BaoYangProductGroup> groupData;
    /**
     * childData.get(i) must hold at least as many products as getChildrenCount(i) returns, because
     * getChildView indexes straight into it.
     */
    private ArrayList<ArrayList<BaoYangProductJ>> childData;
    /**
     * Both listeners stay null until their setters run, and the click handlers check for null
     * before calling them.
     */
    private CarTypeMoldeExpandAdapter.OnAddCartClickListener mOnAddCartClickListener;
    private OnLoadMoreListener mOnLoadMoreListener;

    public CarTypeMoldeExpandAdapter(ArrayList<BaoYangProductGroup> data1, ArrayList<ArrayList<BaoYangProductJ>> data2, Context mContext) {
        this.groupData = data1;
        this.childData = data2;
        this.mContext = mContext;
    }

    @Override
    public int getGroupCount() {
        return groupData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Example: with minNum 3 and maxNum 8, the group lists 3 products collapsed and 8 once
        // getExpand() is true.
        BaoYangProductGroup baoYangProductGroup = groupData.get(groupPosition);
        if(baoYangProductGroup.getExpand()){
            return baoYangProductGroup.getMaxNum();
        }else {
            return baoYangProductGroup.getMinNum();
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return childData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childData.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * 子项是否可选中，如果需要设置子项的点击事件，需要返回true
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        // The fresh holder is used only on first inflation; recycled views replace it with the
        // holder stored in their tag.
        GroupViewHolder holder = new GroupViewHolder();
        // findViewById runs only when a view is first inflated, and the holder is cached in the
        // view's tag for later binds.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.car_modle_product_expand_group, parent, false);
            holder.group_wrap = (LinearLayout) convertView.findViewById(R.id.group_wrap);
            holder.group_title = (TextView) convertView.findViewById(R.id.group_title);
            holder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.group_title.setText(groupData.get(groupPosition).getCategoryName());
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final BaoYangProductJ product = childData.get(groupPosition).get(childPosition);
        ChildViewHolder holder = new ChildViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bao_list_product_item, parent, false);
            holder.tv_ProductName = (IconTextView) convertView.findViewById(R.id.tv_ProductName);
            holder.iv_quick_delivery = (ImageView) convertView.findViewById(R.id.iv_quick_delivery);

            holder.tv_min_list_price = (TextView) convertView.findViewById(R.id.tv_minListprice);
            holder.tv_molde_year = (TextView) convertView.findViewById(R.id.tv_molde_year);
            holder.tv_stock_moment = (TextView) convertView.findViewById(R.id.tv_stock_moment);
            holder.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shopname);
            holder.iv_pic = (ProductListWaterFloatImageView) convertView.findViewById(R.id.iv_pic);
            holder.labelView = (ProductLabelView) convertView.findViewById(R.id.productLabelView);
            holder.iv_normal_delivery = (ImageView) convertView.findViewById(R.id.iv_normal_delivery);
            holder.shop_cart = (ImageView) convertView.findViewById(R.id.iv_addToShoppingCart);
            holder.tv_area_inventory=(TextView) convertView.findViewById(R.id.tv_area_inventory);
            holder.divider = convertView.findViewById(R.id.child_divider);
            holder.child_load_more = (LinearLayout) convertView.findViewById(R.id.child_load_more);
            holder.child_load_more_txt = (TextView) convertView.findViewById(R.id.child_load_more_txt);
            holder.expand_child_arrow = (ImageView) convertView.findViewById(R.id.expand_child_arrow);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        holder.tv_ProductName.setText(product.getProductName());
        if (AppUtil.showQuickDeliveryIcon(product.getBussinessTypes())) {
            holder.iv_quick_delivery.setVisibility(View.VISIBLE);
        } else {
            holder.iv_quick_delivery.setVisibility(View.GONE);
        }

        // The price string is shown after a yuan sign.
        holder.tv_min_list_price.setText("¥" + product.getListPriceStr());
        if (TextUtils.isEmpty(product.getAdapterParameter())) {
            holder.tv_molde_year.setVisibility(View.GONE);
        } else {
            holder.tv_molde_year.setVisibility(View.VISIBLE);
            holder.tv_molde_year.setText(product.getAdapterParameter());
        }
        // Example: 12000 sold shows "已售9999+件" (sold 9999+), 37 shows "已售37件", and 0 or less shows
        // "暂无销量" (no sales yet).
        if (product.getSalesVolume() > 0) {
            holder.tv_stock_moment.setVisibility(View.VISIBLE);
            if (product.getSalesVolume()>9999){
                holder.tv_stock_moment.setText("已售9999+件");
            }else {
                holder.tv_stock_moment.setText("已售" + product.getSalesVolume() + "件");
            }
        } else {
            holder.tv_stock_moment.setVisibility(View.VISIBLE);
            holder.tv_stock_moment.setText("暂无销量");
        }
        holder.tv_shop_name.setText(product.getShopName());
        holder.iv_pic.setFloatShow(true, product.getShowType());
        holder.labelView.init(product.getIconList());
        if (product.isNormalDelivery()) {
            holder.iv_normal_delivery.setVisibility(View.VISIBLE);
        } else {
            holder.iv_normal_delivery.setVisibility(View.GONE);
        }
        // When getuID() is non-empty it is sent as the product id; otherwise getUid() is used.
        // getIsGroup() is passed on as a string.
        holder.shop_cart.setOnClickListener(v -> {
            if (mOnAddCartClickListener != null) {
                String muid = product.getuID();
                String productUid = TextUtils.isEmpty(muid)?product.getUid():muid;
                mOnAddCartClickListener.onClick(productUid, product.getPromotionId(),product.getIsGroup()+"");
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Only the group index is reported; the listener owner decides whether to expand, collapse
        // or fetch more.
        holder.child_load_more.setOnClickListener(v -> {
            if (mOnLoadMoreListener != null) {
                mOnLoadMoreListener.onClick(groupPosition);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Count shown: above 99 is "库存 99+", 1 to 99 shows the number, and otherwise "库存 0". The
        // gray_vin text colour is set only for a positive count.
        if(product.getRegionInventory()!=null){
            if(product.getRegionInventory().getAllInvnetory()>0) {
                if (product.getRegionInventory().getAllInvnetory() > 99) {
                    holder.tv_area_inventory.setText("库存 99+");
                } else
                    holder.tv_area_inventory.setText("库存 " + product.getRegionInventory().getAllInvnetory());
                holder.tv_area_inventory.setTextColor(mContext.getResources().getColor(R.color.gray_vin));
            }
            else {
                holder.tv_area_inventory.setText("库存 0");
            }
            // A count of exactly 0 greys the name, price and shop name and halves the image alpha.
            // The else branch restores normal colours and full alpha, which a recycled row needs
            // after showing an out-of-stock product.
            if (product.getRegionInventory().getAllInvnetory()==0) {
                holder.tv_ProductName.setTextColor(mContext.getResources().getColor(R.color.gray_vin));
                holder.tv_min_list_price.setTextColor(mContext.getResources().getColor(R.color.gray_vin));
                holder.tv_shop_name.setTextColor(mContext.getResources().getColor(R.color.gray_vin));
                holder.iv_pic.setAlpha(0.5f);
            } else {
                holder.tv_ProductName.setTextColor(mContext.getResources().getColor(R.color.text_normal_color));
                holder.tv_min_list_price.setTextColor(mContext.getResources().getColor(R.color.price_carpart));
                holder.tv_shop_name.setTextColor(mContext.getResources().getColor(R.color.text_normal_color));
                holder.iv_pic.setAlpha(1f);
            }
        }else {
            holder.tv_area_inventory.setText("库存 0");
            holder.tv_ProductName.setTextColor(mContext.getResources().getColor(R.color.gray_vin));
            holder.tv_min_list_price.setTextColor(mContext.getResources().getColor(R.color.gray_vin));
            holder.tv_shop_name.setTextColor(mContext.getResources().getColor(R.color.gray_vin));
            holder.iv_pic.setAlpha(0.5f);
        }
        // The image goes into the inner ImageView of the custom picture widget, whose float badge
        // was set from getShowType() above.
        ImageLoadManager.Companion.getInstance().loadImage(mContext, product.getImages(), holder.iv_pic.getImageView());

        // Only the last visible child shows the divider and, when the group reports more products,
        // the toggle bar. Expanded shows "收起" (collapse) with the arrow at 180°, and collapsed
        // shows "展开更多" (show more) at 0°. Other rows hide both so recycled views don't keep them.
        if (isLastChild) {
            holder.divider.setVisibility(View.VISIBLE);
            if(groupData.get(groupPosition).getHasMoreProducts()){
                holder.child_load_more.setVisibility(View.VISIBLE);
                if(groupData.get(groupPosition).getExpand()){
                    holder.child_load_more_txt.setText("收起");
                    holder.expand_child_arrow.setRotation(180);
                }else {
                    holder.child_load_more_txt.setText("展开更多");
                    holder.expand_child_arrow.setRotation(0);
                }
            }else {
                holder.child_load_more.setVisibility(View.GONE);
            }
        } else {
            holder.divider.setVisibility(View.GONE);
            holder.child_load_more.setVisibility(View.GONE);
        }


        return convertView;
    }

    public void setOnAddCartClickListener(OnAddCartClickListener addCartClickListener) {
        this.mOnAddCartClickListener = addCartClickListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener addListener) {
        this.mOnLoadMoreListener = addListener;
    }

    /**
     * Cached view references for a group header, kept in the header view's tag.
     */
    private static class GroupViewHolder {
        LinearLayout group_wrap;
        TextView group_title;
        View divider;

    }

    /**
     * Cached view references for a product row, kept in the row view's tag so rebinding skips
     * findViewById.
     */
    private static class ChildViewHolder {
        IconTextView tv_ProductName;
        TextView tv_min_list_price;
        TextView tv_molde_year;
        TextView tv_stock_moment;
        TextView tv_shop_name;
        ProductListWaterFloatImageView iv_pic;
        ImageView shop_cart;
        ProductLabelView labelView;
        ImageView iv_normal_delivery;

        TextView tv_area_inventory;
        ImageView iv_quick_delivery;
        View divider;

        LinearLayout child_load_more;
        TextView child_load_more_txt;
        ImageView expand_child_arrow;
    }

    /**
     * uid is getuID() when non-empty, otherwise getUid(). isGroup is the string form of
     * getIsGroup().
     */
    public interface OnAddCartClickListener {
        void onClick(String uid, String promotionId,String isGroup);
    }

    /**
     * Receives the index of the group whose show-more/collapse bar was tapped.
     */
    public interface OnLoadMoreListener {
        void onClick(int groupPosition);
    }
}
