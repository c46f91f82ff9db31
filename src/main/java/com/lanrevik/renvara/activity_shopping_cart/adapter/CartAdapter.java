/*
 * Renders a shopping cart as one flat RecyclerView list that mixes model objects: merchant
 * headers, promotion rows, live cart items, a failed-items header and failed cart items.
 * getItemViewType looks at each element's runtime class, and for cart items at their fail flag, to
 * choose one of six view types. onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder casts the holder and calls its setData with the adapter position. Holders read
 * the shared list and the isEdit flag directly and pass each tap to the one OnItemClick listener
 * as a position, leaving data changes to the caller. A null or empty list shows as a single
 * placeholder row, and setEditStatus switches edit mode and rebinds everything.
 */
package com.lanrevik.renvara.activity_shopping_cart.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valralio.imageloader.ImageLoadManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_shopping_cart.model.CartInfo;
import com.lanrevik.renvara.activity_shopping_cart.model.FailProductInfo;
import com.lanrevik.renvara.activity_shopping_cart.model.MerchantInfo;
import com.lanrevik.renvara.activity_shopping_cart.model.PromotionInfo;
import com.lanrevik.renvara.autotrack.AutoTrackUtil;
import com.lanrevik.renvara.bean.TagInfo;
import com.lanrevik.renvara.hybrid.EWUtils;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.utils.ViewBgUtil;
import com.lanrevik.renvara.view.product.CashNumberTextView;
import com.lanrevik.renvara.view.product.ProductNameTextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CartAdapter extends RecyclerView.Adapter{

    /**
     * Shared by every holder. The constructor replaces this default with the caller's list by
     * reference, so changes the caller makes to that list appear once the adapter is notified.
     * Elements must be MerchantInfo, PromotionInfo, FailProductInfo or CartInfo.ItemInfo, because
     * anything else reaches the ItemInfo cast in getItemViewType.
     */
    private List<Object> list = new ArrayList<>();

    private Context mContext;

    /**
     * View type ids returned by getItemViewType and matched in both onCreateViewHolder and
     * onBindViewHolder. EMPTY_TYPE is also the final else in both methods, so any id without its
     * own branch gets the placeholder layout and holder.
     */
    private final int PRODUCT_TYPE = 1;

    private final int MERCHANT_TYPE = 2;

    private final int PROMOTION_TYPE = 3;

    private final int FAIL_TYPE = 4;

    private final int FAIL_PRODUCT_TYPE = 5;

    private final int EMPTY_TYPE = 6;

    /**
     * Read at bind time. When true, rows that would otherwise hide their checkbox keep it visible,
     * and the plus and minus containers ignore taps apart from analytics. It is changed through
     * setEditStatus, which rebinds every row.
     */
    private boolean isEdit = false;

    /**
     * Tap callbacks fired by the holders. Each method receives the adapter position captured when
     * the row was bound. The adapter itself changes no model data, so any change to selection,
     * quantity or list contents comes from the implementer updating the list and notifying the
     * adapter.
     */
    public interface OnItemClick{
        void OnParentClick(int position);
        void OnChildClick(int position);
        void OnChildNumAdd(int position);
        void OnChildNumMinus(int position);
        void OnDelFailProduct(int position);
        void OnPromotionClick(int position);
        void OnShopClick(int position);
        void OnProductClick(int position);
        void OnChangeDeliver(int position);
        void OnReceiveCoupon(int position);
        void onNumClick(int position);
        void OnNumChange(int position, int count);
    }

    /**
     * Optional. Every click handler checks it for null, so taps made before setOnItemClick only
     * reach the analytics tracker.
     */
    private OnItemClick listener;

    /**
     * Keeps the context for inflation and image loading. When the tag row of a product is tapped,
     * the context is cast to Activity, so that path needs an Activity here.
     */
    public CartAdapter(Context context, List<Object> list) {
        this.mContext = context;
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == MERCHANT_TYPE){
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_shopping_cart_merchant, parent, false);
            return new MerchantHolder(view);
        } else if(viewType == PROMOTION_TYPE){
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_shopping_cart_act, parent, false);
            return new PromotionHolder(view);
        } else if(viewType == FAIL_TYPE){
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_shopping_cart_fail_product, parent, false);
            return new FailHolder(view);
        } else if(viewType == PRODUCT_TYPE){
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_shopping_cart_product, parent, false);
            return new ProductHolder(view);
        } else if(viewType == FAIL_PRODUCT_TYPE){
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_shopping_cart_fail, parent, false);
            return new FailProductHolder(view);
        } else{
            View view = LayoutInflater.from(mContext).inflate(R.layout.head_view, parent, false);
            return new EmptyHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(getItemViewType(position) == MERCHANT_TYPE){
            ((MerchantHolder) holder).setData(position);
        } else if(getItemViewType(position) == PROMOTION_TYPE){
            ((PromotionHolder) holder).setData(position);
        } else if(getItemViewType(position) == FAIL_TYPE){
            ((FailHolder) holder).setData(position);
        } else if(getItemViewType(position) == PRODUCT_TYPE){
            ((ProductHolder) holder).setData(position);
        } else if(getItemViewType(position) == FAIL_PRODUCT_TYPE){
            ((FailProductHolder) holder).setData(position);
        } else{
            ((EmptyHolder) holder).setData(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(list != null && list.size() != 0){
            Object object = list.get(position);
            if(object instanceof FailProductInfo){
                return FAIL_TYPE;
            } else if(object instanceof MerchantInfo){
                return MERCHANT_TYPE;
            } else if(object instanceof PromotionInfo){
                return PROMOTION_TYPE;
            } else{
                if(((CartInfo.ItemInfo)object).isFail()){
                    return FAIL_PRODUCT_TYPE;
                } else{
                    return PRODUCT_TYPE;
                }
            }
        }
        return EMPTY_TYPE;
    }

    @Override
    public int getItemCount() {
        return (list != null && list.size() != 0) ? list.size() : 1;
    }

    /**
     * Replaces any earlier listener. Rows that are already bound use the new one on their next
     * tap, because their click lambdas read the field when clicked, not when bound.
     */
    public void setOnItemClick(OnItemClick listener){
        this.listener = listener;
    }

    /**
     * Header row above the failed items. It shows how many there are and a delete action that
     * reports the header's own position through OnDelFailProduct.
     */
    class FailHolder extends RecyclerView.ViewHolder{

        private TextView tv_info, tv_del;

        private LinearLayout ll_container;

        public FailHolder(@NonNull View itemView) {
            super(itemView);
            tv_info = itemView.findViewById(R.id.tv_info);
            tv_del = itemView.findViewById(R.id.tv_del);
            ll_container = itemView.findViewById(R.id.ll_container);

            // Gives this header 8 dp rounded top corners and square bottom corners, so it starts a
            // card that the failed rows beneath it continue. It is set once here because it is the
            // same for every bind.
            int radius = MassageUtils.dip2px(8);
            float lt = radius,
                    rt = radius,
                    rb = 0,
                    lb = 0;

            ViewBgUtil.setShapeBg(ll_container, Color.parseColor("#ffffff"), new float[]{lt, lt, rt, rt, rb, rb, lb, lb});
        }

        public void setData(int position){
            // The count comes from FailProductInfo.getNum() and is placed before a fixed text
            // suffix.
            FailProductInfo info = (FailProductInfo) list.get(position);
            tv_info.setText(info.getNum() + "件失效商品");
            // The lambda captures the position passed to setData, so it reports where the row was
            // last bound, not where it is at tap time.
            tv_del.setOnClickListener(v -> {
                if(listener != null){
                    listener.OnDelFailProduct(position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    /**
     * Placeholder row for a null or empty list. setData ignores the position and only forces the
     * no_linear_lay panel to be visible.
     */
    class EmptyHolder extends RecyclerView.ViewHolder{

        LinearLayout no_linear_lay;

        public EmptyHolder(@NonNull View itemView) {
            super(itemView);
            no_linear_lay = itemView.findViewById(R.id.no_linear_lay);
        }

        public void setData(int position){
            no_linear_lay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Promotion row. It shows the promotion name, and taps on the detail text are passed to
     * OnPromotionClick.
     */
    class PromotionHolder extends RecyclerView.ViewHolder{

        private TextView tv_name, tv_detail;

        private LinearLayout ll_tag_container;

        public PromotionHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            ll_tag_container = itemView.findViewById(R.id.ll_tag_container);
            tv_detail = itemView.findViewById(R.id.tv_detail);

            // The tag background is the same for every promotion, so it is set once per holder and
            // needs no reset when the holder is recycled.
            ViewBgUtil.setShapeBg(ll_tag_container, Color.parseColor("#F03744"), (int) UIUtils.dip2px(mContext, 2));
        }

        public void setData(int position){
            PromotionInfo info = (PromotionInfo) list.get(position);
            tv_name.setText(info.getName());
            tv_detail.setOnClickListener(v -> {
                if(listener != null){
                    listener.OnPromotionClick(position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    //商家信息holder
    class MerchantHolder extends RecyclerView.ViewHolder{

        /**
         * Views of a merchant header: the name, an optional freight tip row, a coupon entry, and a
         * parent checkbox whose tap target is the larger vw_checkbox_container.
         */
        private TextView tv_name, tv_fulfillment_desc, tv_fulfillment_tip;

        private LinearLayout ll_container, ll_coupon_container, ll_fulfillment_container, ll_freight_container, ll_shop_name;

        private CheckBox cb_parent;

        private View vw_checkbox_container;

        public MerchantHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            ll_container = itemView.findViewById(R.id.ll_container);
            ll_coupon_container = itemView.findViewById(R.id.ll_coupon_container);
            ll_fulfillment_container = itemView.findViewById(R.id.ll_fulfillment_container);
            tv_fulfillment_desc = itemView.findViewById(R.id.tv_fulfillment_desc);
            tv_fulfillment_tip = itemView.findViewById(R.id.tv_fulfillment_tip);
            ll_freight_container = itemView.findViewById(R.id.ll_freight_container);
            cb_parent = itemView.findViewById(R.id.cb_parent);
            vw_checkbox_container = itemView.findViewById(R.id.vw_checkbox_container);
            ll_shop_name = itemView.findViewById(R.id.ll_shop_name);

            // Same top-rounded card start as the failed header. The coupon and fulfillment
            // backgrounds are also fixed here and are not touched in setData.
            int radius = MassageUtils.dip2px(8);
            float lt = radius,
                    rt = radius,
                    rb = 0,
                    lb = 0;

            ViewBgUtil.setShapeBg(ll_container, Color.parseColor("#ffffff"), new float[]{lt, lt, rt, rt, rb, rb, lb, lb});
            ViewBgUtil.setShapeBg(ll_coupon_container, Color.parseColor("#19f03744"), (int) UIUtils.dip2px(mContext, 2));
            ViewBgUtil.setShapeBg(ll_fulfillment_container, Color.parseColor("#ffffff"), Color.parseColor("#F03744"), (int) UIUtils.dip2px(mContext, 1), (int) UIUtils.dip2px(mContext, 2));
        }

        /**
         * A recycled holder may still carry INVISIBLE from another merchant, so both checkbox
         * views are first reset to VISIBLE. Outside edit mode they are then hidden when the
         * merchant has no non-empty child cart ids, with null counted as empty. INVISIBLE keeps
         * their space, so the row's layout does not shift.
         */
        public void setData(int position){
            MerchantInfo info = (MerchantInfo) list.get(position);

            cb_parent.setVisibility(View.VISIBLE);
            vw_checkbox_container.setVisibility(View.VISIBLE);
            if(!isEdit && (info.getNoEmptyChildCartIds() == null || info.getNoEmptyChildCartIds().size() == 0)){
                cb_parent.setVisibility(View.INVISIBLE);
                vw_checkbox_container.setVisibility(View.INVISIBLE);
            }

            tv_name.setText(info.getName());

            // The freight row needs both the description and the tip. If either is null or empty,
            // the whole row is GONE, so one half is never shown alone.
            if(TextUtils.isEmpty(info.getFreeTipsTypeDesc()) || TextUtils.isEmpty(info.getTips())){
                ll_freight_container.setVisibility(View.GONE);
            } else{
                ll_freight_container.setVisibility(View.VISIBLE);
                tv_fulfillment_desc.setText(info.getFreeTipsTypeDesc());
                tv_fulfillment_tip.setText(info.getTips());
            }

            // The checked state is taken from MerchantInfo.isCheck() on every bind. The click
            // handler only reports the position, so what is displayed follows the model once the
            // row is rebound.
            cb_parent.setChecked(info.isCheck());
            vw_checkbox_container.setOnClickListener(v -> {
                if(listener != null){
                    listener.OnParentClick(position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            ll_coupon_container.setOnClickListener(v -> {
                if(listener != null){
                    listener.OnReceiveCoupon(position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            ll_shop_name.setOnClickListener(v -> {
                if(listener != null){
                    listener.OnShopClick(position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    //购物车中的商品信息holder
    class ProductHolder extends RecyclerView.ViewHolder{

        /**
         * Views of one live cart item: image, name, price, spec and fulfillment labels, stock and
         * distance tags, an activity tag, quantity controls and a selection checkbox.
         */
        ImageView iv_product, iv_add_icon, iv_sub_icon, iv_front;

        ProductNameTextView tv_product;

        CashNumberTextView tv_price;

        LinearLayout ll_container,
                ll_delivery, ll_mark_container, ll_act_container, ll_act_tag_container,
                ll_operate_wrap, ll_sub_container, ll_add_container, ll_tag_middle_container,
                ll_none_product_bg, ll_opera_container;

        TextView  tv_count, tv_delivery, tv_fulfillment_num, tv_act_type, tv_act_name, tv_tag_right, tv_tag_middle;

        View vw_bottom;

        CheckBox cb_child;

        View vw_checkbox_container;

        /**
         * The tag text, icon and tappable grid form one row that shows only the first entry of the
         * item's product icon list.
         */
        TextView textView_ylb_tag;

        ImageView imageView_ylb_tag_icon;

        RelativeLayout mycenter_ylb_tag_grid;

        public ProductHolder(@NonNull View itemView) {
            super(itemView);
            iv_product = itemView.findViewById(R.id.iv_product);
            tv_product = itemView.findViewById(R.id.tv_product);
            ll_container = itemView.findViewById(R.id.ll_container);
            tv_price = itemView.findViewById(R.id.tv_price);
            ll_delivery = itemView.findViewById(R.id.ll_delivery);
            tv_delivery = itemView.findViewById(R.id.tv_delivery);
            ll_mark_container = itemView.findViewById(R.id.ll_mark_container);
            tv_fulfillment_num = itemView.findViewById(R.id.tv_fulfillment_num);
            ll_act_container = itemView.findViewById(R.id.ll_act_container);
            ll_act_tag_container = itemView.findViewById(R.id.ll_act_tag_container);
            tv_act_type = itemView.findViewById(R.id.tv_act_type);
            tv_act_name = itemView.findViewById(R.id.tv_act_name);
            iv_front = itemView.findViewById(R.id.iv_front);
            cb_child = itemView.findViewById(R.id.cb_child);
            vw_checkbox_container = itemView.findViewById(R.id.vw_checkbox_container);
            iv_add_icon = itemView.findViewById(R.id.iv_add_icon);
            iv_sub_icon = itemView.findViewById(R.id.iv_sub_icon);
            ll_operate_wrap = itemView.findViewById(R.id.ll_operate_wrap);
            ll_sub_container = itemView.findViewById(R.id.ll_sub_container);
            ll_add_container = itemView.findViewById(R.id.ll_add_container);
            ll_tag_middle_container = itemView.findViewById(R.id.ll_tag_middle_container);
            tv_tag_middle = itemView.findViewById(R.id.tv_tag_middle);
            tv_tag_right = itemView.findViewById(R.id.tv_tag_right);
            ll_none_product_bg = itemView.findViewById(R.id.ll_none_product_bg);
            ll_opera_container = itemView.findViewById(R.id.ll_opera_container);
            tv_count = itemView.findViewById(R.id.tv_count);
            vw_bottom = itemView.findViewById(R.id.vw_bottom);

            textView_ylb_tag = itemView.findViewById(R.id.textView_ylb_tag);
            imageView_ylb_tag_icon = itemView.findViewById(R.id.imageView_ylb_tag_icon);
            mycenter_ylb_tag_grid = itemView.findViewById(R.id.mycenter_ylb_tag_grid);

            // These backgrounds are set once. The stroke set here on ll_mark_container is replaced
            // in setData according to the fulfillment type.
            ViewBgUtil.setShapeBg(ll_delivery, Color.parseColor("#EDEFF2"), (int) UIUtils.dip2px(mContext, 2));
            ViewBgUtil.setShapeBg(ll_mark_container, Color.parseColor("#FFFFFF"), Color.parseColor("#1DC274"), (int) UIUtils.dip2px(mContext, 1), (int) UIUtils.dip2px(mContext, 2));
            ViewBgUtil.setShapeBg(ll_operate_wrap, Color.parseColor("#FFFFFF"), Color.parseColor("#666666"), 1, (int) UIUtils.dip2px(mContext, 4));
        }

        /**
         * Reassigns visibility, text, colors and listeners on each bind because holders are
         * recycled. Later steps depend on values reset earlier, such as vw_bottom's color and the
         * checkbox visibility.
         */
        public void setData(int position){
            CartInfo.ItemInfo info = (CartInfo.ItemInfo) list.get(position);
            CartInfo.CartTraderInfo traderInfo = info.getCartTraderInfo();
            CartInfo.CartActivityInfo activityInfo = info.getActivityInfo();
            CartInfo.CartDeliveryAgingInfo deliveryAgingInfo = info.getCartDeliveryAgingInfo();
            CartInfo.CartStockInfo stockInfo = info.getCartStockInfo();

            // 盈利宝
            if (info.getProductIconList() == null || info.getProductIconList().isEmpty()) {
                // A null or empty icon list hides the tag row. Otherwise only the first TagInfo is
                // used, and Glide loads its icon only when the URL is non-empty.
                mycenter_ylb_tag_grid.setVisibility(View.GONE);
            } else {
                mycenter_ylb_tag_grid.setVisibility(View.VISIBLE);
                TagInfo tagInfo = info.getProductIconList().get(0);
                if (!TextUtils.isEmpty(tagInfo.getIconUrl())) {
                    Glide.with(mContext).load(tagInfo.getIconUrl()).into(imageView_ylb_tag_icon);
                }
                textView_ylb_tag.setText("盈利宝｜" + tagInfo.getDesc());
                // A tap opens an in-app web page through EWUtils. The tag's identify id is passed
                // as activityNo when it is present; otherwise a list route is opened. mContext is
                // cast to Activity here.
                mycenter_ylb_tag_grid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(tagInfo.getIdentifyId())) {
                            EWUtils.handleEW((Activity) mContext, "valralio:///enhancedWebView?url=qpl-united&ewRouter=activity-detail&ewRouterQuery={\"activityNo\":\"" + tagInfo.getIdentifyId() + "\"}");
                        } else {
                            EWUtils.handleEW((Activity) mContext, "valralio:///enhancedWebView?url=qpl-united&ewRouter=activity-list");
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
            // Resets the background to opaque white before the group-end logic at the bottom,
            // which may replace it with a rounded shape or a drawable.
            vw_bottom.setBackgroundColor(Color.parseColor("#ffffffff"));

            // Both quantity icons are reset to their enabled images, then disabled by limits.
            // Minus is disabled at a count of 1 or less, and plus at 999 or at the stock amount.
            // For example, count 5 with stock 5 disables plus only, and count 1 with stock 10
            // disables minus only. The container click handlers do not check these limits.
            iv_add_icon.setImageResource(R.drawable.icon_jia_2);
            iv_sub_icon.setImageResource(R.drawable.icon_jian_2);
            if(info.getProductCount() <= 1){
                iv_sub_icon.setImageResource(R.drawable.icon_jian_2_disable);
            }
            if((info.getProductCount() >= 999)
                    || (stockInfo != null && info.getProductCount() >= stockInfo.getInventoryAmount())){
                iv_add_icon.setImageResource(R.drawable.icon_jia_2_disable);
            }

            // The second argument is true when the trader's getIsSelf() returns 1.
            tv_product.setContent(info.getProductName(), traderInfo.getIsSelf() == 1);

            // Reset to VISIBLE, then hidden below outside edit mode when stock is missing or zero.
            // In edit mode, out-of-stock items keep a visible checkbox and can still be selected.
            cb_child.setVisibility(View.VISIBLE);
            vw_checkbox_container.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(info.getImages())){
                ImageLoadManager.Companion.getInstance().loadImage(mContext, info.getImages(), iv_product);
            }

            if(!isEdit && (stockInfo == null || stockInfo.getInventoryAmount() == 0)){
                cb_child.setVisibility(View.INVISIBLE);
                vw_checkbox_container.setVisibility(View.INVISIBLE);
            }

            tv_count.setText(info.getProductCount() + "");

            CartInfo.PriceInfo priceInfo = info.getCartProductPriceInfo();
            CartInfo.ProductSpecificationInfo specificationInfo = info.getProductSpecificationInfo();

            // The price string goes through new BigDecimal, which throws NumberFormatException on
            // non-numeric text. With no price info, the price view keeps its earlier content.
            if(priceInfo != null){
                tv_price.setData(new BigDecimal(priceInfo.getPrice()), 14, 24);
            }

            if(specificationInfo != null){
                // With specification info, the delivery line is the fulfillment description, a
                // separator, then color and size joined with no space. Without it, the line is
                // only the description.
                tv_delivery.setText(info.getFulfillmentSendTypeDesc() + "；" + specificationInfo.getProductColor() + specificationInfo.getProductSize());
            } else{
                tv_delivery.setText(info.getFulfillmentSendTypeDesc());
            }

            // Builds the stock label. Above 999 it is capped, so 1500 gives the 999+ label.
            // Missing or zero stock gives an empty string. Otherwise the amount gets the unit
            // suffix, so 12 gives 12 plus the suffix.
            String count = "";
            if(stockInfo != null && stockInfo.getInventoryAmount() > 999){
                count = "999+件";
            } else{
                count = stockInfo == null || stockInfo.getInventoryAmount() == 0 ? "" :
                        stockInfo.getInventoryAmount() + "件";
            }

            // Fulfillment type 1 gets the green-stroked mark, a fixed prefix followed by the stock
            // label, the front icon, green right-tag text and the colored count drawable. Any
            // other type gets gray styling and a fixed text without the count, and the front icon
            // is hidden.
            if(info.getFulfillmentSendType() == 1){
                ViewBgUtil.setShapeBg(ll_mark_container, Color.parseColor("#FFFFFF"), Color.parseColor("#1DC274"), 1, (int) UIUtils.dip2px(mContext, 2));

                tv_fulfillment_num.setText("前置仓" + count);
                iv_front.setVisibility(View.VISIBLE);
                tv_tag_right.setTextColor(Color.parseColor("#1DC274"));
                tv_fulfillment_num.setBackground(mContext.getResources().getDrawable(R.drawable.shopping_cart_num_bg));
            } else{
                ViewBgUtil.setShapeBg(ll_mark_container, Color.parseColor("#FFFFFF"), Color.parseColor("#999999"), 1, (int) UIUtils.dip2px(mContext, 2));
                tv_tag_right.setTextColor(Color.parseColor("#999999"));
                tv_fulfillment_num.setText("大仓有货");
                iv_front.setVisibility(View.GONE);
                tv_fulfillment_num.setBackground(mContext.getResources().getDrawable(R.drawable.shopping_cart_num_gray_bg));
            }
            // For type 1, the middle tag shows the expected arrival formatted with
            // toAgingString(..., true), and the right tag shows the riding distance. For other
            // types, the middle tag is hidden and the right tag shows the arrival formatted with
            // false. Without aging info, both tags are hidden.
            if(deliveryAgingInfo != null){
                if(info.getFulfillmentSendType() == 1){
                    ll_tag_middle_container.setVisibility(View.VISIBLE);
                    if(deliveryAgingInfo.getExpectedArrivedDate() != null){
                        tv_tag_middle.setText(UIUtils.toAgingString(deliveryAgingInfo.getExpectedArrivedDate(), true));
                    } else{
                        ll_tag_middle_container.setVisibility(View.GONE);
                    }
                    if(deliveryAgingInfo.getRidingDistance() != 0){
                        tv_tag_right.setVisibility(View.VISIBLE);
                        // Distances of 10 or more are rounded to a whole number, so 12.6 shows as
                        // 13km. Smaller non-zero distances are formatted by
                        // UIUtils.formatCashNumber before the km suffix.
                        Object distance = deliveryAgingInfo.getRidingDistance() >= 10 ? Math.round(deliveryAgingInfo.getRidingDistance()) : UIUtils.formatCashNumber(deliveryAgingInfo.getRidingDistance());
                        tv_tag_right.setText(distance + "km");
                    } else{
                        tv_tag_right.setVisibility(View.GONE);
                    }
                    // When both the arrival date and the distance are missing, the count label
                    // changes to a solid green 2 dp shape. Otherwise it keeps the green drawable
                    // background.
                    if(deliveryAgingInfo.getExpectedArrivedDate() == null && deliveryAgingInfo.getRidingDistance() == 0){
                        ViewBgUtil.setShapeBg(tv_fulfillment_num, Color.parseColor("#1DC274"), (int) UIUtils.dip2px(mContext, 2));
                    } else{
                        tv_fulfillment_num.setBackground(mContext.getResources().getDrawable(R.drawable.shopping_cart_num_bg));
                    }
                } else{
                    ll_tag_middle_container.setVisibility(View.GONE);
                    if(deliveryAgingInfo.getExpectedArrivedDate() != null){
                        tv_tag_right.setVisibility(View.VISIBLE);
                        tv_tag_right.setText(UIUtils.toAgingString(deliveryAgingInfo.getExpectedArrivedDate(), false));
                        tv_fulfillment_num.setBackground(mContext.getResources().getDrawable(R.drawable.shopping_cart_num_gray_bg));
                    } else{
                        // A non-type-1 item with no arrival date gets a solid gray shape behind
                        // the count label instead of the gray drawable, and the right tag is
                        // hidden.
                        ViewBgUtil.setShapeBg(tv_fulfillment_num, Color.parseColor("#999999"), (int) UIUtils.dip2px(mContext, 2));
                        tv_tag_right.setVisibility(View.GONE);
                    }
                }
            } else{
                ll_tag_middle_container.setVisibility(View.GONE);
                tv_tag_right.setVisibility(View.GONE);
            }

            // The activity tag shows only when the count method is 1. Activity play 0 selects one
            // single-character label, and any other value selects the other.
            if(activityInfo != null && activityInfo.getCountMethod() == 1){
                ll_act_container.setVisibility(View.VISIBLE);
                ViewBgUtil.setShapeBg(ll_act_tag_container, Color.parseColor("#19f03744"), (int) UIUtils.dip2px(mContext, 2));
                tv_act_type.setText(activityInfo.getActivityPlay() == 0 ? "赠" : "折");
                tv_act_name.setText(activityInfo.getActivityName());
            } else{
                ll_act_container.setVisibility(View.GONE);
            }

            // The checked state comes from the model on each bind. The click only reports
            // OnChildClick, so selection changes appear after the model is updated and the row is
            // rebound.
            cb_child.setChecked(info.isCheck());
            cb_child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.OnChildClick(position);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // In edit mode the plus and minus handlers still log the click for analytics, but they
            // return before calling the listener.
            ll_add_container.setOnClickListener(v -> {
                if(isEdit){
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if(listener != null){
                    listener.OnChildNumAdd(position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            ll_sub_container.setOnClickListener(v -> {
                if(isEdit){
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if(listener != null){
                    listener.OnChildNumMinus(position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            if (isEdit) {
                tv_count.setClickable(false);
            } else {
                tv_count.setClickable(true);
            }
            // Missing or zero stock shows the no-product background and hides the quantity
            // controls and the fulfillment mark. Both branches set all three views, so a recycled
            // row shows the set that matches its item.
            if(stockInfo == null || stockInfo.getInventoryAmount() == 0){
                ll_none_product_bg.setVisibility(View.VISIBLE);
                ll_opera_container.setVisibility(View.GONE);
                ll_mark_container.setVisibility(View.GONE);
            } else{
                ll_none_product_bg.setVisibility(View.GONE);
                ll_opera_container.setVisibility(View.VISIBLE);
                ll_mark_container.setVisibility(View.VISIBLE);
            }
            // A tap on the count text reports onNumClick with the bound position.
            tv_count.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onNumClick(position);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            ll_delivery.setOnClickListener(v -> {
                if(listener != null){
                    listener.OnChangeDeliver(position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            // The image and the name both lead to OnProductClick, but each logs its own track
            // event, and only when a listener is set.
            iv_product.setOnClickListener(v -> {
                if(listener != null){
                    AutoTrackUtil.INSTANCE.trackClick("QPL_MyCart_ProductImage_Click");
                    listener.OnProductClick(position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            tv_product.setOnClickListener(v -> {
                if(listener != null){
                    AutoTrackUtil.INSTANCE.trackClick("QPL_MyCart_ProductName_Click");
                    listener.OnProductClick(position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            // the last product of a group (end of list or followed by a merchant / failed section) gets rounded bottom corners
            int temp = position + 1;
            // Checking temp > size - 1 first means list.get is never called past the end. For
            // example, in [MerchantInfo, ItemInfo, ItemInfo, MerchantInfo], position 2 sees a
            // merchant next and gets 8 dp bottom corners and a 20 px bottom margin. Position 1
            // gets square corners and no margin. A PromotionInfo next does not end the group.
            if(temp > list.size() - 1 || list.get(temp) instanceof FailProductInfo || list.get(temp) instanceof MerchantInfo){
                int dp = MassageUtils.dip2px(8);
                float[] floatArr = new float[]{0, 0, 0, 0, dp, dp, dp, dp};
                ViewBgUtil.setShapeBg(ll_container, Color.parseColor("#ffffff"), floatArr);
                ViewBgUtil.setShapeBg(vw_bottom, Color.parseColor("#ffffff"), floatArr);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) ll_container.getLayoutParams();
                params.setMargins(0, 0, 0, 20);
                ll_container.setLayoutParams(params);
            } else{
                // Inside a group, the corners and margin are reset to zero because a recycled
                // holder may have been a group end. When this item has an activity and the next
                // cart item has none, vw_bottom switches from plain white to the
                // shopping_cart_product_bottom_bg drawable.
                Object tempItem = list.get(temp);
                ViewBgUtil.setShapeBg(ll_container, Color.parseColor("#ffffff"), new float[]{0, 0, 0, 0, 0, 0, 0, 0});
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) ll_container.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                ll_container.setLayoutParams(params);
                if(tempItem instanceof CartInfo.ItemInfo && !info.isNoActivity()){
                    if(((CartInfo.ItemInfo) tempItem).isNoActivity()){
                        vw_bottom.setBackground(mContext.getDrawable(R.drawable.shopping_cart_product_bottom_bg));
                    }
                }
            }
        }
    }

    //失效商品holder
    class FailProductHolder extends RecyclerView.ViewHolder{

        ImageView iv_product, iv_front;

        ProductNameTextView tv_product;

        RelativeLayout rl_container;

        LinearLayout ll_delivery;

        TextView tv_delivery, tv_name;

        /**
         * Drawn with semi-transparent white (alpha a5) and the same corners as the container, so
         * the row's content shows through a light layer.
         */
        View vw_mask;

        public FailProductHolder(@NonNull View itemView) {
            super(itemView);
            iv_product = itemView.findViewById(R.id.iv_product);
            tv_product = itemView.findViewById(R.id.tv_product);
            rl_container = itemView.findViewById(R.id.rl_container);
            ll_delivery = itemView.findViewById(R.id.ll_delivery);
            tv_delivery = itemView.findViewById(R.id.tv_delivery);
            vw_mask = itemView.findViewById(R.id.vw_mask);
            iv_front = itemView.findViewById(R.id.iv_front);
            tv_name = itemView.findViewById(R.id.tv_name);

            ViewBgUtil.setShapeBg(ll_delivery, Color.parseColor("#EDEFF2"), (int) UIUtils.dip2px(mContext, 2));
        }

        /**
         * The name is always set with the flag true, regardless of trader info. The shop name
         * falls back to an empty string, so a recycled row does not keep the previous shop's name.
         */
        public void setData(int position){
            CartInfo.ItemInfo info = (CartInfo.ItemInfo) list.get(position);
            CartInfo.CartTraderInfo traderInfo = info.getCartTraderInfo();

            tv_product.setContent(info.getProductName(), true);
            if(!TextUtils.isEmpty(traderInfo.getShopName())){
                tv_name.setText(traderInfo.getShopName());
            } else{
                tv_name.setText("");
            }
            if(!TextUtils.isEmpty(info.getImages())){
                ImageLoadManager.Companion.getInstance().loadImage(mContext, info.getImages(), iv_product);
            }
            tv_delivery.setText(info.getFulfillmentSendTypeDesc());
            // Only fulfillment type 1 shows the front icon; every other type hides it, which also
            // clears any state left from recycling.
            if(info.getFulfillmentSendType() == 1){
                iv_front.setVisibility(View.VISIBLE);
            } else{
                iv_front.setVisibility(View.GONE);
            }

            // Only the very last list element counts as the end of the failed section. It gets 8
            // dp bottom corners, a 20 px margin and a matching mask. If failed items are not at
            // the tail of the list, none of them gets the rounded end, and every other failed row
            // is reset to square corners and no margin.
            if(position == list.size() - 1){
                int radius = MassageUtils.dip2px(8);
                float lt = 0,
                        rt = 0,
                        rb = radius,
                        lb = radius;

                ViewBgUtil.setShapeBg(rl_container, Color.parseColor("#ffffff"), new float[]{lt, lt, rt, rt, rb, rb, lb, lb});
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) rl_container.getLayoutParams();
                params.setMargins(0, 0, 0, 20);
                rl_container.setLayoutParams(params);
                ViewBgUtil.setShapeBg(vw_mask, Color.parseColor("#a5ffffff"), new float[]{lt, lt, rt, rt, rb, rb, lb, lb});
            } else{
                ViewBgUtil.setShapeBg(rl_container, Color.parseColor("#ffffff"), new float[]{0, 0, 0, 0, 0, 0, 0, 0});
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) rl_container.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                rl_container.setLayoutParams(params);
                ViewBgUtil.setShapeBg(vw_mask, Color.parseColor("#a5ffffff"), new float[]{0, 0, 0, 0, 0, 0, 0, 0});
            }
        }
    }

    /**
     * Stores the flag and calls notifyDataSetChanged, so every visible row rebinds with the new
     * checkbox visibility and quantity-control behavior. There is no partial refresh.
     */
    public void setEditStatus(boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

}
