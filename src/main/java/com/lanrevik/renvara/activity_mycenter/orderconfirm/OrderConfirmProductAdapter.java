/*
 * Feeds an ExpandableListView on the order confirmation screen. Each group is one
 * GroupProductRenderModel, drawn as a title row, and its children are product rows. A group holds
 * either plain products (when the common list is non-null) or activity entries. getChildType sorts
 * children into four kinds, and getChildView builds each kind from one shared layout by showing
 * and hiding its sections. refreshData replaces the whole list, and taps on a group's promotion
 * strip or on a product-set view are passed out through the two Callback fields.
 */
package com.lanrevik.renvara.activity_mycenter.orderconfirm;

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
import com.lanrevik.renvara.activity_mycenter.orderconfirm.model.OrderActivityProductInfo;
import com.lanrevik.renvara.activity_mycenter.orderconfirm.model.OrderGiftProductInfo;
import com.lanrevik.renvara.activity_mycenter.orderconfirm.model.OrderProductInfo;
import com.lanrevik.renvara.activity_mycenter.orderconfirm.model.render.GroupProductRenderModel;
import com.lanrevik.renvara.activity_mycenter.orderconfirm.view.OldPromotionListView;
import com.lanrevik.renvara.activity_mycenter.orderconfirm.view.OrderConfirmProductGroupView;
import com.lanrevik.renvara.activity_mycenter.orderconfirm.view.OrderConfirmPromotionView;
import com.lanrevik.renvara.utils.Callback;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.utils.ViewBgUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OrderConfirmProductAdapter extends BaseExpandableListAdapter {
    /**
     * refreshData clears and refills this list, so later changes to the caller's list object do
     * not change the rows. Passing null to refreshData throws from addAll after the list has
     * already been cleared.
     */
    private List<GroupProductRenderModel> dataList = new ArrayList<>();
    private final LayoutInflater inflater;
    private Context context;
    private Callback<List<OrderProductInfo>> onGroupViewClick;//点击套组视图时回调套组内的产品
    private Callback<OrderActivityProductInfo> onProductActivityClick;//点击分组标题上的活动区域时回调

    //child类型
    private final int CHILD_TYPE_GROUP = 0;//赠品套组类型
    private final int CHILD_TYPE_SINGLE = 1;//带赠品
    private final int CHILD_TYPE_MULTI = 2;//只显示优惠
    private final int CHILD_TYPE_NORMAL = 3;//普通类型

    /**
     * These hold the row bound most recently. setLabelViews writes through childHolder, so it only
     * works when called from getChildView after childHolder has been assigned for the current row.
     */
    private ChildHolder childHolder;
    private GroupHolder groupHolder;

    public OrderConfirmProductAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void refreshData(List<GroupProductRenderModel> data) {
        dataList.clear();
        dataList.addAll(data);
        notifyDataSetChanged();
    }

    public void setOnGroupViewClick(Callback<List<OrderProductInfo>> listener) {
        this.onGroupViewClick = listener;
    }

    public void setOnProductActivityClick(Callback<OrderActivityProductInfo> listener) {
        this.onProductActivityClick = listener;
    }

    @Override
    public int getGroupCount() {
        return dataList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Requires one of the two lists to be non-null. Plain groups count their common products,
        // and activity groups count their entries. So a group with one activity entry always has
        // exactly one child, while a group with three entries has three.
        GroupProductRenderModel renderModel = dataList.get(groupPosition);
        int childCount;
        if (renderModel.getCommonProductInfoList() != null) {
            System.out.println("[App Log]-------------------------------->Line52");
            childCount = renderModel.getCommonProductInfoList().size();
        }
        else
            childCount = renderModel.getActivityProductInfoList().size();
        System.out.println("[App Log]--------------------------------> groupPosition:" + groupPosition + "----childCount:" + childCount);
        return childCount;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public int getChildTypeCount() {
        // This must match the four CHILD_TYPE values 0 to 3, because the list keeps a separate
        // pool of recycled views for each type. All four types inflate the same layout.
        return 4;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled title view carries its GroupHolder in its tag, so the subview lookups run
        // only once per inflated view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.order_confirm_group_title_view, parent, false);
            groupHolder = new GroupHolder(convertView);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        View vSpace = convertView.findViewById(R.id.view_space);
        // The title gets 4dp radii in the first four slots and zeros in the last four.
        // getChildView uses the mirrored array on the last child, so the title and the last row
        // round opposite ends of the group.
        float dimen = UIUtils.dip2px(context, 4);
        float[] conner = {dimen, dimen, dimen, dimen, 0, 0, 0, 0};
        ViewBgUtil.setShapeBg(groupHolder.llGroupView, context.getResources().getColor(R.color.white), conner);

        final GroupProductRenderModel data = dataList.get(groupPosition);//group Model 包含common和activity两个对象
        // Plain groups, and activity groups whose first entry has no gifts, hide the promotion
        // strip and show the spacer. Every path sets these two views to opposite states, so a
        // recycled title never keeps a stale state.
        if (data.getCommonProductInfoList() != null) {
            groupHolder.layoutPromotion.setVisibility(View.GONE);
            vSpace.setVisibility(View.VISIBLE);
        } else {
            //此处活动产品集合必定至少一个
            List<OrderActivityProductInfo> activityProductInfoList = data.getActivityProductInfoList();
            final OrderActivityProductInfo orderActivityProductInfo = activityProductInfoList.get(0);
            if (orderActivityProductInfo.getGiftsInfoList() == null || orderActivityProductInfo.getGiftsInfoList().size() <= 0) {
                groupHolder.layoutPromotion.setVisibility(View.GONE);
                vSpace.setVisibility(View.VISIBLE);
            }else {
                groupHolder.layoutPromotion.setVisibility(View.VISIBLE);
                vSpace.setVisibility(View.GONE);
                // Only the first gift picks the icon. A list whose first gift has type 0 gets the
                // gift icon even if later gifts are discounts.
                OrderGiftProductInfo firstInfo = orderActivityProductInfo.getGiftsInfoList().get(0);
                if (firstInfo.getGiftType() == 0) {//0-赠品；其他-折扣
                    groupHolder.ivNewPromotion.setImageResource(R.drawable.icon_label_zeng_yellow);
                } else {
                    groupHolder.ivNewPromotion.setImageResource(R.drawable.icon_label_zhe_yello);
                }
                groupHolder.tvDesc.setText(orderActivityProductInfo.getActivityName());
                // A new listener is set on every bind, so a recycled title reports the entry of
                // its current group, not of the group it showed before. The analytics call runs
                // whether or not the callback fired.
                groupHolder.layoutPromotion.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onProductActivityClick != null && UIUtils.isClickValid()) {
                            onProductActivityClick.callback(orderActivityProductInfo);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }

        return convertView;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Example: a group with a common list gives NORMAL; one activity entry with 3 products
        // gives GROUP; one entry with 1 or 0 products gives SINGLE; two or more entries give
        // MULTI. The type depends only on the group, so every child of a group shares it.
        GroupProductRenderModel data = dataList.get(groupPosition);
        if (data.getCommonProductInfoList() != null) {
            return CHILD_TYPE_NORMAL;
        }
        List<OrderActivityProductInfo> activityProductInfoList = data.getActivityProductInfoList();
        if (activityProductInfoList.size() == 1) {
            if (activityProductInfoList.get(0).getActivityProductInfo().size() >= 2) {
                //多个产品套组
                return CHILD_TYPE_GROUP;
            } else {
                //单个产品带赠品
                return CHILD_TYPE_SINGLE;
            }
        } else {
            //有多个赠品套组可供选择
            return CHILD_TYPE_MULTI;
        }
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The type is computed before binding because each branch below shows and hides a
        // different set of sections on the shared layout.
        int childViewType = getChildType(groupPosition, childPosition);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.order_confirm_product_item, parent, false);
            childHolder = new ChildHolder(convertView);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }

        final GroupProductRenderModel data = dataList.get(groupPosition);//组，可能不止一个
        final List<OrderActivityProductInfo> activityProductInfoList = data.getActivityProductInfoList();
        final List<OrderProductInfo> commonProductInfoList = data.getCommonProductInfoList();
        // This is reset first because only the plain-product branch can show the list again. Every
        // other branch leaves it hidden on recycled rows.
        childHolder.oldPromotionListView.setVisibility(View.GONE);
        if (childViewType == CHILD_TYPE_GROUP) {
            childHolder.groupView.setVisibility(View.VISIBLE);
            childHolder.giftViewDivider.setVisibility(View.VISIBLE);
            childHolder.itemViewDivider.setVisibility(View.GONE);
            childHolder.llSimpleProduct.setVisibility(View.GONE);

            // A GROUP row has exactly one entry, so childPosition is 0 and childModel below is the
            // same entry as groupModel. The entry's product set goes to the group view and its
            // gifts go to the promotion view.
            final OrderActivityProductInfo groupModel = activityProductInfoList.get(0);
            childHolder.groupView.setData(groupModel.getActivityProductInfo());
            final OrderActivityProductInfo childModel = activityProductInfoList.get(childPosition);
            childHolder.promotionView.setData(childModel.getGiftsInfoList());//集合大小无论多少都是该区域
        } else if (childViewType == CHILD_TYPE_SINGLE && activityProductInfoList.get(childPosition).getActivityProductInfo().isEmpty()) {
            // A SINGLE entry with no product shows only its gifts.
            childHolder.groupView.setVisibility(View.GONE);
            childHolder.llSimpleProduct.setVisibility(View.GONE);
            childHolder.giftViewDivider.setVisibility(View.VISIBLE);
            childHolder.itemViewDivider.setVisibility(View.GONE);
            childHolder.promotionView.setData(activityProductInfoList.get(childPosition).getGiftsInfoList());
        } else if (childViewType == CHILD_TYPE_SINGLE) {
            childHolder.groupView.setVisibility(View.GONE);
            childHolder.llSimpleProduct.setVisibility(View.VISIBLE);
            childHolder.giftViewDivider.setVisibility(View.VISIBLE);
            childHolder.itemViewDivider.setVisibility(View.GONE);

            // A SINGLE group has one entry, so childPosition is 0 here. Since this branch excludes
            // an empty product list and SINGLE means fewer than two products, both get calls read
            // the first entry and its only product.
            final OrderActivityProductInfo activityProductInfo = activityProductInfoList.get(childPosition);
            OrderProductInfo groupModel = activityProductInfo.getActivityProductInfo().get(childPosition);
            childHolder.tvProductName.setText(groupModel.getProductName());
            if (!TextUtils.isEmpty(groupModel.getImages())) {
                ImageLoadManager.Companion.getInstance().loadImage(context, groupModel.getImages(), childHolder.ivImage);
            } else {
                childHolder.ivImage.setImageResource(R.drawable.moren_icon);
            }

            childHolder.tvPrice.setText(UIUtils.formatCashNumber(new BigDecimal(groupModel.getPrice())));
            childHolder.tvCount.setText("x" + groupModel.getQuantity());

            // This must run after childHolder is set for this row, because setLabelViews writes to
            // that field.
            setLabelViews(groupModel);

            childHolder.promotionView.setData(activityProductInfo.getGiftsInfoList());
            // Both states are set explicitly because the row may be recycled from one whose stock
            // was in the opposite state.
            if (groupModel.isInventoryMeet()) {
                childHolder.tvNotAvailable.setVisibility(View.GONE);
            } else {
                childHolder.tvNotAvailable.setVisibility(View.VISIBLE);
            }
        } else if (childViewType == CHILD_TYPE_MULTI) {
            childHolder.groupView.setVisibility(View.GONE);
            childHolder.llSimpleProduct.setVisibility(View.VISIBLE);
            childHolder.giftViewDivider.setVisibility(View.GONE);

            // Each MULTI row is one entry, showing only its first product with that entry's gifts
            // beneath it. Example: three entries give three rows; rows 0 and 1 show the item
            // divider and row 2 hides it.
            OrderActivityProductInfo activityProductInfo = activityProductInfoList.get(childPosition);
            OrderProductInfo itemGroupModel = activityProductInfo.getActivityProductInfo().get(0);
            childHolder.tvProductName.setText(itemGroupModel.getProductName());
            if (!TextUtils.isEmpty(itemGroupModel.getImages())) {
                ImageLoadManager.Companion.getInstance().loadImage(context, itemGroupModel.getImages(), childHolder.ivImage);
            } else {
                childHolder.ivImage.setImageResource(R.drawable.moren_icon);
            }
            childHolder.tvPrice.setText(UIUtils.formatCashNumber(new BigDecimal(itemGroupModel.getPrice())));
            childHolder.tvCount.setText("x" + itemGroupModel.getQuantity());

            setLabelViews(itemGroupModel);

            childHolder.promotionView.setData(activityProductInfo.getGiftsInfoList());
            if (childPosition == activityProductInfoList.size() - 1) {
                childHolder.itemViewDivider.setVisibility(View.GONE);
            } else {
                childHolder.itemViewDivider.setVisibility(View.VISIBLE);
            }
            if (itemGroupModel.isInventoryMeet()) {
                childHolder.tvNotAvailable.setVisibility(View.GONE);
            } else {
                childHolder.tvNotAvailable.setVisibility(View.VISIBLE);
            }
        } else {
            childHolder.groupView.setVisibility(View.GONE);
            childHolder.llSimpleProduct.setVisibility(View.VISIBLE);
            childHolder.giftViewDivider.setVisibility(View.GONE);
            childHolder.promotionView.setVisibility(View.GONE);
            // Plain rows index the common list directly by childPosition and hide the gift area.
            OrderProductInfo productInfo = commonProductInfoList.get(childPosition);
            childHolder.tvProductName.setText(productInfo.getProductName());
            if (!TextUtils.isEmpty(productInfo.getImages())) {
                ImageLoadManager.Companion.getInstance().loadImage(context, productInfo.getImages(), childHolder.ivImage);
            } else {
                childHolder.ivImage.setImageResource(R.drawable.moren_icon);
            }
            childHolder.tvPrice.setText(UIUtils.formatCashNumber(new BigDecimal(productInfo.getPrice())));
            childHolder.tvCount.setText("x" + productInfo.getQuantity());

            setLabelViews(productInfo);

            if (childPosition == commonProductInfoList.size() - 1) {
                childHolder.itemViewDivider.setVisibility(View.GONE);
            } else {
                childHolder.itemViewDivider.setVisibility(View.VISIBLE);
            }
            if (productInfo.isInventoryMeet()) {
                childHolder.tvNotAvailable.setVisibility(View.GONE);
            } else {
                childHolder.tvNotAvailable.setVisibility(View.VISIBLE);
            }
            // The product's group items, if any, go to the older promotion list. A null list and
            // an empty list both hide it.
            if (productInfo.getGroupItems() != null && productInfo.getGroupItems().size() > 0) {
                childHolder.oldPromotionListView.setVisibility(View.VISIBLE);
                childHolder.oldPromotionListView.setData(productInfo.getGroupItems());
            } else {
                childHolder.oldPromotionListView.setVisibility(View.GONE);
            }
        }

        float dimen = UIUtils.dip2px(context, 4);
        float[] conner = {0, 0, 0, 0, dimen, dimen, dimen, dimen};
        // Only the last child gets rounded bottom corners. The other children get radius 0, so a
        // group's title and rows draw as one card.
        if (isLastChild) {
            ViewBgUtil.setShapeBg(childHolder.productItemView, context.getResources().getColor(R.color.white), conner);
        } else {
            ViewBgUtil.setShapeBg(childHolder.productItemView, context.getResources().getColor(R.color.white), 0);
        }

        // This listener is bound for every row type, but groupView is visible only in GROUP rows,
        // so taps reach it only there. It always reports the products of the first entry, which in
        // a GROUP row is the group's only entry.
        childHolder.groupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //只能点击有多个产品选项的活动商品
                if (UIUtils.isClickValid()) {
                    OrderActivityProductInfo activityProductInfo = activityProductInfoList.get(0);
                    onGroupViewClick.callback(activityProductInfo.getActivityProductInfo());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable, so taps reach only the listeners set on inner views.
        return false;
    }

    //统一设置单品商品的标签
    private void setLabelViews(OrderProductInfo groupModel) {
        // The label row is shown when any one of the three conditions holds, and then each icon is
        // set on its own. Example: free shipping 1, self 0 and promotion type 6 show the row with
        // the free-shipping and promotion icons and hide the self icon. If no condition holds,
        // only the container is hidden and the icons keep their previous states.
        if (groupModel.getFreeShipping() == 1 || groupModel.getSelf() == 1 || 6 == groupModel.getPromotionType() || 5 == groupModel.getPromotionType()) {
            childHolder.llLabels.setVisibility(View.VISIBLE);
            if (groupModel.getFreeShipping() == 1) {
                childHolder.ivFreeShip.setVisibility(View.VISIBLE);
            } else {
                childHolder.ivFreeShip.setVisibility(View.GONE);
            }

            if (groupModel.getSelf() == 1) {
                childHolder.ivSelf.setVisibility(View.VISIBLE);
            } else {
                childHolder.ivSelf.setVisibility(View.GONE);
            }

            if (6 == groupModel.getPromotionType() || 5 == groupModel.getPromotionType()) {
                childHolder.ivDanPinCuXiao.setVisibility(View.VISIBLE);
            } else {
                childHolder.ivDanPinCuXiao.setVisibility(View.GONE);
            }
        } else {
            childHolder.llLabels.setVisibility(View.GONE);
        }
    }

    /**
     * Caches the title row's subviews. They are looked up once, when the row is inflated.
     */
    class GroupHolder {

        public View viewSpace;
        public LinearLayout llGroupView;
        public LinearLayout layoutPromotion;
        public ImageView ivNewPromotion;
        public TextView tvDesc;

        public GroupHolder(View itemView) {
            llGroupView = (LinearLayout) itemView.findViewById(R.id.ll_group_view);
            layoutPromotion = (LinearLayout) itemView.findViewById(R.id.layout_promotion);
            ivNewPromotion = (ImageView) itemView.findViewById(R.id.iv_new_promotion_icon);
            tvDesc = (TextView) itemView.findViewById(R.id.tv_new_promotion_desc);
            viewSpace = itemView.findViewById(R.id.view_space);

        }
    }

    /**
     * Caches every section of the product row. getChildView switches these between VISIBLE and
     * GONE to build each of the four row types from one layout.
     */
    class ChildHolder {
        public LinearLayout productItemView;
        public OrderConfirmProductGroupView groupView;
        public LinearLayout llSimpleProduct;
        public ImageView ivSelf;
        public ImageView ivImage;
        public TextView tvProductName;
        public TextView tvPrice;
        public TextView tvCount;
        public OrderConfirmPromotionView promotionView;
        public View giftViewDivider;
        public View itemViewDivider;
        public LinearLayout llLabels;
        public ImageView ivFreeShip;
        public ImageView ivDanPinCuXiao;
        public TextView tvNotAvailable;
        public OldPromotionListView oldPromotionListView;

        public ChildHolder(View itemView) {
            productItemView = (LinearLayout) itemView.findViewById(R.id.product_item_view);
            groupView = (OrderConfirmProductGroupView) itemView.findViewById(R.id.group_view);
            llSimpleProduct = (LinearLayout) itemView.findViewById(R.id.ll_simple_product);
            ivSelf = (ImageView) itemView.findViewById(R.id.iv_self);
            ivImage = (ImageView) itemView.findViewById(R.id.iv_product_img);
            tvProductName = (TextView) itemView.findViewById(R.id.tv_product_name);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
            tvCount = (TextView) itemView.findViewById(R.id.tv_count);
            promotionView = (OrderConfirmPromotionView) itemView.findViewById(R.id.promotion_view);
            giftViewDivider = itemView.findViewById(R.id.gift_view_divider);
            itemViewDivider = itemView.findViewById(R.id.item_view_divider);
            llLabels = (LinearLayout) itemView.findViewById(R.id.ll_labels);
            ivFreeShip = (ImageView) itemView.findViewById(R.id.iv_free_ship);
            ivDanPinCuXiao = (ImageView) itemView.findViewById(R.id.iv_danpincuxiao);
            tvNotAvailable = (TextView) itemView.findViewById(R.id.tv_not_available);
            oldPromotionListView = (OldPromotionListView) itemView.findViewById(R.id.old_promotion_list);
        }
    }
}
