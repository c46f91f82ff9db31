/*
 * Binds order items to list rows, with one layout for plain products (promotion type 0) and
 * another for promoted ones (any other type). getView picks the type through getItemViewType,
 * inflates a row or reuses one whose holder sits in the view tag, then fills prices, counts,
 * delivery icons and stock state. Promoted rows also get gift or bundle sub-rows built into three
 * LinearLayout containers. The product id list given to the constructor drives stock state on both
 * paths: a matching id grays the price and shows the 库存不足 label, through a direct contains check
 * or through inventoryIsNull. Row background and bottom padding depend on the row's position in
 * the whole list.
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
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.model.ItemModel_2;
import com.lanrevik.renvara.model.TempOrderItems;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.view.IconTextView;

import java.util.List;

/**
 *  下单适配器
 */

public class WriteOrderNewAdapter extends BaseAdapter {
    /**
     * Holder of the plain row being bound; reassigned on every getView call, so it only refers to
     * the most recently inflated or reused plain row.
     */
    ViewChildHolder childholder;
    ViewGroupHolder groupholder;
    /**
     * Held by reference, not copied; getCount and every position lookup read this list directly.
     */
    List<TempOrderItems> B_tempOrderItems;
    Context mContext;
    LayoutInflater inflater;
    /**
     * Ids checked for stock; when null, every check in this class treats items as available.
     */
    List<String> mProductIds;
    public WriteOrderNewAdapter(Context context, List<TempOrderItems> tempOrderitem, List<String> productIds) {
        super();
        B_tempOrderItems = tempOrderitem;
        mContext = context;
        mProductIds = productIds;
        // Built once from the context and reused for every row and every gift or bundle sub-row.
        inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return B_tempOrderItems.size();

    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Only promotion type 0 maps to 0; every other value maps to 1, including values the switch in
     * getView does not list.
     */
    @Override
    public int getItemViewType(int position) {
        int nType;
            if(B_tempOrderItems.get(position).getPromotionType()==0){
                    nType =0;
            }else{
                    nType =1;
            }
        return  nType;
    }
    @Override
    public int getViewTypeCount() {
        // Matches the two values getItemViewType returns, so the list only hands back a recycled
        // view of the same type, which keeps the holder casts on reuse valid.
        return 2;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        View view = convertView;
        // A null convertView means there is no recycled row, so the layout for this type is
        // inflated and its child views are cached once in a holder stored as the tag.
        if (view == null) {
            if (type == 0) {
                childholder = new ViewChildHolder();
                // Inflating with a null parent ignores the root's layout_* attributes, since no
                // parent supplies layout params.
                view = inflater.inflate(R.layout.order_list_item_product2, null);
                childholder.iv_pic = view.findViewById(R.id.iv_pic);
                childholder.tv_ProductName = view.findViewById(R.id.tv_ProductName);
                childholder.tv_ListPrice = (TextView) view.findViewById(R.id.tv_ListPrice);
                childholder.tv_count = (TextView) view.findViewById(R.id.tv_count);
                childholder.tv_available = (TextView) view.findViewById(R.id.tv_available);
                childholder.iv_express = view.findViewById(R.id.iv_express);
                childholder.iv_period = view.findViewById(R.id.iv_period);
                childholder.line = view.findViewById(R.id.line);
                childholder.iv_self = view.findViewById(R.id.iv_self);
                childholder.iv_post = view.findViewById(R.id.iv_post);
                view.setTag(childholder);//此行代码表示convertView和这个普通item布局绑定起来了
            } else if (type == 1) {
                groupholder = new ViewGroupHolder();
                view = inflater.inflate(R.layout.writeorder_item_zuhe_item2, null);
                groupholder.childText = view.findViewById(R.id.childText);
                groupholder.iv_child_pic = view.findViewById(R.id.iv_child_pic);
                groupholder.tv_promotionType = (TextView) view.findViewById(R.id.tv_promotionType);
                groupholder.tv_FinalPrice = (TextView) view.findViewById(R.id.tv_FinalPrice);
                groupholder.tv_zp_count = (TextView) view.findViewById(R.id.tv_zp_count);
                groupholder.linear_gift = (LinearLayout) view.findViewById(R.id.linear_gift);
                groupholder.linear_group = (LinearLayout) view.findViewById(R.id.linear_group);
                groupholder.linear_price = (LinearLayout) view.findViewById(R.id.linear_price);
                groupholder.tv_available = (TextView) view.findViewById(R.id.tv_available);
                groupholder.iv_express = view.findViewById(R.id.iv_express);
                groupholder.iv_period = (ImageView) view.findViewById(R.id.iv_period);
                groupholder.ll_root = (LinearLayout) view.findViewById(R.id.ll_root);
                groupholder.line = (View) view.findViewById(R.id.line);
                groupholder.iv_post = view.findViewById(R.id.iv_post);
                groupholder.iv_self = view.findViewById(R.id.iv_self);
                view.setTag(groupholder);//此行代码表示convertView和组Item布局绑定起来了
            }
        } else {
            // A reused view comes from the same type bucket, so its tag is a holder of the
            // matching class.
            if (type == 0) {
                childholder = (ViewChildHolder) view.getTag();//重用时取出
            } else if (type == 1) {
                groupholder = (ViewGroupHolder) view.getTag();//重用时取出
            }
        }
            if(type == 0){
                TempOrderItems tempOrderItem = B_tempOrderItems.get(position);
                // Values are concatenated as they are, e.g. a final price of 12.5 and a count of 2
                // show "¥12.5" and "x2".
                childholder.tv_ListPrice.setText("¥" + tempOrderItem.getFinalPrice());
                childholder.tv_count.setText("x" + tempOrderItem.getProductCount());
                ImageLoadManager.Companion.getInstance().loadImage(mContext, tempOrderItem.getImages(), childholder.iv_pic);
                // A listed user product id grays the price and shows the out-of-stock label; both
                // branches set color and visibility because a recycled row keeps what the previous
                // item set.
                if (mProductIds != null && mProductIds.contains(tempOrderItem.getUserProductId())) {
                    childholder.tv_ListPrice.setTextColor(mContext.getResources().getColor(R.color.gray_vin));
                    childholder.tv_available.setVisibility(View.VISIBLE);
                }else{
                    childholder.tv_ListPrice.setTextColor(mContext.getResources().getColor(R.color.price_carpart));
                    childholder.tv_available.setVisibility(View.GONE);
                }
                // With the quick-arrive flag at 1 the icon drawable is passed with the name; any
                // other value sets the name alone.
                if(tempOrderItem.getIsQuickArrive()==1){
                    childholder.tv_ProductName.setText(tempOrderItem.getProductName(),mContext.getResources().getDrawable(R.drawable.icon_shansong));
                }else{
                    childholder.tv_ProductName.setText(tempOrderItem.getProductName());
                }
                // Each delivery flag shows its icon only when exactly 1; both branches are needed
                // because recycled rows keep their old visibility.
                if(tempOrderItem.getNormalDelivery()==1){
                    childholder.iv_express.setVisibility(View.VISIBLE);
                }else{
                    childholder.iv_express.setVisibility(View.GONE);
                }
                if(tempOrderItem.getIsPost()==1){
                    childholder.iv_post.setVisibility(View.VISIBLE);
                }else{
                    childholder.iv_post.setVisibility(View.GONE);
                }
                if(tempOrderItem.getIsSelf()==1){
                    childholder.iv_self.setVisibility(View.VISIBLE);
                }else{
                    childholder.iv_self.setVisibility(View.GONE);
                }
                if (tempOrderItem.getFenqi() == 1) {
                    childholder.iv_period.setVisibility(View.VISIBLE);
                }else{
                    childholder.iv_period.setVisibility(View.GONE);
                }
                // The last row hides its divider and gets 30dp bottom padding; other rows reset
                // the padding to 0, so a recycled former last row loses the extra space.
                if(position==getCount()-1){
                    childholder.line.setVisibility( View.GONE);
                    view.setPadding(0,0,0, MassageUtils.dip2px(30));
                }else{
                    childholder.line.setVisibility( View.VISIBLE);
                    view.setPadding(0,0,0, MassageUtils.dip2px(0));
                }
            }else if(type == 1){
                TempOrderItems tempOrderItem = B_tempOrderItems.get(position);
                int promotionType = tempOrderItem.getPromotionType();
                groupholder.tv_promotionType.setText(tempOrderItem.getPromotionTypeDesc());
                groupholder.tv_promotionType.setVisibility(View.VISIBLE);
                // Display mode 3 builds bundle sub-rows, 2 builds gift sub-rows, and 1 builds
                // neither; types outside 1 to 6 leave it at 0, which also builds no sub-rows.
                int displayMode=0;
                switch (promotionType){
                    case 1:
                        displayMode=3; //  优惠套装
                        break;
                    case 2:
                    case 3:
                        displayMode = 2;// 赠品
                        break;
                    case 4:
                        displayMode = 1;
                        break;
                    case 5:
                        displayMode = 2;  //  按赠品处理
                        break;
                    case 6:
                        displayMode = 1;
                        break;
                }
                // The first item model is the main product. Bundles show its group amount and
                // market price; other modes show the order count and list price, e.g. a bundle
                // whose first model has group amount 3 shows "3件/套".
                if (tempOrderItem.getItemModel() != null && tempOrderItem.getItemModel().size() > 0) {
                    if (displayMode == 3) {
                        groupholder.tv_zp_count.setText(tempOrderItem.getItemModel().get(0).getGroupAmount() + "件/套");
                    } else {
                        groupholder.tv_zp_count.setText("x" + tempOrderItem.getProductCount());
                    }
                    if (displayMode != 3) {
                        groupholder.tv_FinalPrice.setText("¥" + tempOrderItem.getItemModel().get(0).getListPrice());
                    } else {
                        groupholder.tv_FinalPrice.setText("¥" + tempOrderItem.getItemModel().get(0).getMarketPrice());
                    }
                    // Loading is skipped for an empty image path.
                    if (!TextUtils.isEmpty(tempOrderItem.getItemModel().get(0).getImages())) {
                        ImageLoadManager.Companion.getInstance().loadImage(mContext, tempOrderItem.getItemModel().get(0).getImages(), groupholder.iv_child_pic);
                    }
                }
                    // Clears sub-rows added when this recycled view showed an earlier item;
                    // without this, the sub-rows would pile up on each rebind.
                    groupholder.linear_gift.removeAllViews();
                    groupholder.linear_group.removeAllViews();
                    groupholder.linear_price.removeAllViews();
                    if (displayMode == 2) {  //  显示赠品
                        groupholder.linear_gift.removeAllViews();
                        List<ItemModel_2> giftModule = tempOrderItem.getItemModel();
                        // 第一个为主商品 不循环 从第二个开始为赠品
                        for (int i = 1; i < giftModule.size(); i++) {
                            View giftView = inflater.inflate(R.layout.wirte_order_gift_item, null);
                            TextView tv_count = giftView.findViewById(R.id.tv_count);
                            TextView tv_gift_name = giftView.findViewById(R.id.tv_gift_name);
                            // The group amount is parsed as an int, so a non-numeric value throws
                            // NumberFormatException.
                            tv_count.setText(Integer.parseInt(giftModule.get(i).getGroupAmount()) + "件/套");
                            tv_gift_name.setText(giftModule.get(i).getProductName());
                            groupholder.linear_gift.addView(giftView);
                        }
                    }

                    if (displayMode == 3) {  //  显示套装商品
                        List<ItemModel_2> diffModule = tempOrderItem.getItemModel();
                        // 第一个为主商品 不循环 从第二个开始为套装商品
                        for (int i = 1; i < diffModule.size(); i++) {
                            View bundleItemView = inflater.inflate(R.layout.wirte_order_cart_group_item2, null);
                            IconTextView tv_ProductName = bundleItemView.findViewById(R.id.childText);
                            ImageView iv_child_pic = bundleItemView.findViewById(R.id.iv_child_pic);
                            TextView tv_FinalPrice = bundleItemView.findViewById(R.id.tv_FinalPrice);
                            TextView tv_invalid_productCount = bundleItemView.findViewById(R.id.tv_invalid_productCount);
                            TextView tv_available = bundleItemView.findViewById(R.id.tv_available);
                            ImageView iv_express = bundleItemView.findViewById(R.id.iv_express);
                            ImageView iv_self = bundleItemView.findViewById(R.id.iv_self);
                            ImageView iv_post = bundleItemView.findViewById(R.id.iv_post);
                            ImageView iv_period = bundleItemView.findViewById(R.id.iv_period);
                            TextView tv_promotionType = bundleItemView.findViewById(R.id.tv_promotionType);
                            tv_promotionType.setText(tempOrderItem.getPromotionTypeDesc());
                            tv_promotionType.setVisibility(View.VISIBLE);
                            if (diffModule != null && diffModule.size() > 0) {
                                // Price, image and count are filled only for parts whose gift flag
                                // is 0; other parts keep the values from their layout.
                                if(diffModule.get(i).getIsGift()==0){
                                    tv_FinalPrice.setText("¥" + diffModule.get(i).getMarketPrice());
                                    if (!TextUtils.isEmpty(diffModule.get(i).getImages())) {
                                        ImageLoadManager.Companion.getInstance().loadImage(mContext, diffModule.get(i).getImages(), iv_child_pic);
                                    }
                                    tv_invalid_productCount.setText(diffModule.get(i).getGroupAmount() + "件/套");
                                }
                                // The icons on each part follow the parent order item's flags, not
                                // the part's own.
                                if(tempOrderItem.getIsQuickArrive()==1){
                                    tv_ProductName.setText(diffModule.get(i).getProductName(),mContext.getResources().getDrawable(R.drawable.icon_shansong));
                                }else{
                                    tv_ProductName.setText(diffModule.get(i).getProductName());
                                }
                                if(tempOrderItem.getNormalDelivery()==1){
                                    iv_express.setVisibility(View.VISIBLE);
                                }else{
                                    iv_express.setVisibility(View.GONE);
                                }
                                if(tempOrderItem.getIsPost()==1){
                                    iv_post.setVisibility(View.VISIBLE);
                                }else{
                                    iv_post.setVisibility(View.GONE);
                                }
                                if(tempOrderItem.getIsSelf()==1){
                                    iv_self.setVisibility(View.VISIBLE);
                                }else{
                                    iv_self.setVisibility(View.GONE);
                                }
                                if (tempOrderItem.getFenqi() == 1) {
                                    iv_period.setVisibility(View.VISIBLE);
                                }else{
                                    iv_period.setVisibility(View.GONE);
                                }
                            }
                            // The check covers the whole model list, main product included, so one
                            // matching id replaces every part's price with 库存不足 and grays it.
                            boolean inventoryIsNull = inventoryIsNull(tempOrderItem.getItemModel(), mProductIds);
                            if(inventoryIsNull){
                                tv_FinalPrice.setText("库存不足");
                                tv_FinalPrice.setTextColor(mContext.getResources().getColor(R.color.gray_vin));
                                tv_available.setVisibility(View.VISIBLE);
                            } else {
                                tv_available.setVisibility(View.GONE);
                                tv_FinalPrice.setTextColor(mContext.getResources().getColor(R.color.price_carpart));
                            }
                            groupholder.linear_group.addView(bundleItemView);}

                        // After the parts, one summary row shows the bundle price and set count,
                        // e.g. a final price of 99 and a count of 2 give "套装价¥99" and "x2套",
                        // grayed under the same whole-bundle check.
                        View priceView = inflater.inflate(R.layout.write_group_price, null);
                        TextView tv_all_price = priceView.findViewById(R.id.tv_all_price);
                        TextView tv_invalid_productCount= priceView.findViewById(R.id.tv_invalid_productCount);
                        TextView tv_group_price = priceView.findViewById(R.id.tv_group_price);
                        tv_group_price.setText("");
                        tv_all_price.setText("套装价¥" + tempOrderItem.getFinalPrice());
                        tv_invalid_productCount.setText("x"+tempOrderItem.getProductCount()+"套");
                        boolean inventoryIsNull = inventoryIsNull(tempOrderItem.getItemModel(), mProductIds);
                        if (inventoryIsNull) {
                            tv_all_price.setTextColor(mContext.getResources().getColor(R.color.gray_vin));
                        } else {
                            tv_all_price.setTextColor(mContext.getResources().getColor(R.color.price_carpart));
                        }
                        groupholder.linear_price.addView(priceView);
                    }

                boolean inventoryIsNull = (mProductIds != null && mProductIds.contains(tempOrderItem.getUserProductId()));
                if (inventoryIsNull) {
                    groupholder.tv_FinalPrice.setTextColor(mContext.getResources().getColor(R.color.gray_vin));
                }else{
                    groupholder.tv_FinalPrice.setTextColor(mContext.getResources().getColor(R.color.price_carpart));
                }
                // Any model of this item matching a listed id grays the price and shows the label;
                // otherwise the normal price color is set and the label is hidden.
                if(inventoryIsNull(tempOrderItem.getItemModel(),mProductIds)){
                    groupholder.tv_FinalPrice.setTextColor(mContext.getResources().getColor(R.color.gray_vin));
                    groupholder.tv_available.setVisibility(View.VISIBLE);
                } else {
                    groupholder.tv_available.setVisibility(View.GONE);
                    groupholder.tv_FinalPrice.setTextColor(mContext.getResources().getColor(R.color.price_carpart));
                }
                // The name comes from the first model, the main product, with the quick-arrive
                // icon passed along when the flag is 1.
                if(tempOrderItem.getIsQuickArrive()==1){
                    groupholder.childText.setText(tempOrderItem.getItemModel().get(0).getProductName(),mContext.getResources().getDrawable(R.drawable.icon_shansong));
                }else{
                    groupholder.childText.setText(tempOrderItem.getItemModel().get(0).getProductName());
                }
                if(tempOrderItem.getNormalDelivery()==1){
                    groupholder.iv_express.setVisibility(View.VISIBLE);
                }else{
                    groupholder.iv_express.setVisibility(View.GONE);
                }
                if(tempOrderItem.getIsPost()==1){
                    groupholder.iv_post.setVisibility(View.VISIBLE);
                }else{
                    groupholder.iv_post.setVisibility(View.GONE);
                }
                if(tempOrderItem.getIsSelf()==1){
                    groupholder.iv_self.setVisibility(View.VISIBLE);
                }else{
                    groupholder.iv_self.setVisibility(View.GONE);
                }
                if (tempOrderItem.getFenqi() == 1) {
                    groupholder.iv_period.setVisibility(View.VISIBLE);
                }else{
                    groupholder.iv_period.setVisibility(View.GONE);
                }
                // Same last-row rule as plain rows, but with 50dp of bottom padding.
                if(position==getCount()-1){
                    groupholder.line.setVisibility(View.GONE);
                    view.setPadding(0,0,0,MassageUtils.dip2px(50));
                }else{
                    groupholder.line.setVisibility( View.VISIBLE);
                    view.setPadding(0,0,0, MassageUtils.dip2px(0));
                }
            }

        // A single row gets the full shadow; otherwise the first row gets the top, the last the
        // bottom and the rest the middle, e.g. three rows get top, middle and bottom.
        if (B_tempOrderItems.size() == 1) {
            view.setBackgroundResource(R.drawable.shadow_hole2);
        } else if (position == 0) {
            view.setBackgroundResource(R.drawable.shadow_top);
        } else if (position == B_tempOrderItems.size() - 1) {
            view.setBackgroundResource(R.drawable.shadow_bottom);
        } else {
            view.setBackgroundResource(R.drawable.shadow_middle);
        }
        return view;
    }
    /**
     * Returns true as soon as any non-empty id equals the user product id of any non-null model,
     * e.g. ids ["A"] against models "B" and "A" give true; either list being null gives false.
     */
    public boolean inventoryIsNull(List<ItemModel_2> itemModel_2s,List<String > productIds){
        if (itemModel_2s==null||productIds==null){
            return false;
        }
        for (int i = 0; i < productIds.size(); i++) {
            for (int j = 0; j < itemModel_2s.size(); j++) {
                // Empty ids and null models are skipped, so neither can produce a match.
                if(TextUtils.isEmpty(productIds.get(i)) ||
                        itemModel_2s.get(j)==null   ){
                    continue;
                }
                if(itemModel_2s.get(j).getUserProductId().equals(productIds.get(i))){
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Child views of the plain product layout, looked up once at inflation.
     */
    static class ViewChildHolder {
        ImageView iv_pic;
        IconTextView tv_ProductName;
        TextView tv_ListPrice;
        TextView tv_count;
        TextView tv_available; // 库存不足
        ImageView iv_express;
        ImageView iv_period;
        View line;
        ImageView iv_self,iv_post;
    }
    /**
     * Child views of the promotion layout; the three LinearLayouts are the containers that getView
     * clears and refills with gift, bundle and summary sub-rows.
     */
    static class ViewGroupHolder {
        IconTextView childText;				// 商品名称
        ImageView 	 iv_child_pic;				// 商品图片
        TextView     tv_promotionType;          //商品 套装或赠品
        TextView     tv_FinalPrice;             // 商品价格
        TextView     tv_zp_count;               // 套装数量 或 赠品价格
        LinearLayout linear_gift;
        LinearLayout linear_group;
        LinearLayout linear_price;
        TextView     tv_available ;  // 库存不足
        ImageView iv_express;
        ImageView iv_period;
        LinearLayout ll_root;
        View line;
        ImageView iv_self,iv_post;
    }
}
