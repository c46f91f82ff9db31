/*
 * Lists bills, grouped by trader, in a list view and reports user actions through four callbacks
 * that the owner sets before any rows are bound. refreshData replaces the adapter's own list, and
 * getView binds each bill: a select checkbox for unpaid bills with a positive total, product
 * previews, an HTML summary of amounts, the pay date, the QR code text and the seller name.
 * Selection state is kept in each BillItemModel. A tap is rejected when the tapped bill and the
 * first already selected bill belong to different non-zero sellers.
 */
package com.lanrevik.renvara.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valralio.imageloader.ImageLoadManager;
import com.valralio.imageloader.ImageLoadOption;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.model.paymentafterarrival.BillItemModel;
import com.lanrevik.renvara.model.paymentafterarrival.ProductItem;
import com.lanrevik.renvara.utils.Callback;
import com.lanrevik.renvara.utils.Callback2;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.view.OrderListProductsView;
import com.dortemex.android.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class PaymentAfterArrivalAdapter extends BaseAdapter {
    private Context context;
    /**
     * Owned by the adapter: refreshData copies items into this list instead of keeping the
     * caller's list.
     */
    private List<BillItemModel> dataList;

    /**
     * Called with the position and the new checked state after a selection change is accepted. It
     * is invoked without a null check, so it must be set before any tap.
     */
    private Callback2<Integer, Boolean> selectStatusListener;
    private Callback<Integer> clickShowMoreListener;
    private Callback<Integer> clickShowQrCodeListener;
    private Callback<Integer> showOrderDetailListener;

    public void setSelectStatusListener(Callback2<Integer, Boolean> listener) {
        this.selectStatusListener = listener;
    }

    public void setClickShowMoreListener(Callback<Integer> clickShowMoreListener) {
        this.clickShowMoreListener = clickShowMoreListener;
    }

    public void setClickShowQrCodeListener(Callback<Integer> clickShowQrCodeListener) {
        this.clickShowQrCodeListener = clickShowQrCodeListener;
    }

    public void setShowOrderDetailListener(Callback<Integer> showOrderDetailListener) {
        this.showOrderDetailListener = showOrderDetailListener;
    }

    public PaymentAfterArrivalAdapter(Context context) {
        this.context = context;
        dataList = new ArrayList<>();
    }

    /**
     * Clears the list before adding, so this replaces the contents rather than appending, and then
     * redraws the list.
     */
    public void refreshData(List<BillItemModel> data) {
        dataList.clear();
        dataList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is kept in a field and reassigned on every call, so it is only valid for the
        // row currently being bound.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.payment_after_arrival_order_item, null);
            holder.viewPlaceHolder = convertView.findViewById(R.id.view_placeholder);
            holder.cbSelect = convertView.findViewById(R.id.cb_select);
            holder.tvTraderName = convertView.findViewById(R.id.tv_trader_name);
            holder.tvStatus = convertView.findViewById(R.id.tv_status);
            holder.productsView = convertView.findViewById(R.id.product_list_view);
            holder.rvSingleProduct = convertView.findViewById(R.id.rv_single_product);
            holder.ivSingleProduct = convertView.findViewById(R.id.iv_single_product);
            holder.tvSingleProductName = convertView.findViewById(R.id.tv_product_name);
            holder.tvSingleProductPrice = convertView.findViewById(R.id.tv_price);
            holder.tvSingleProductCount = convertView.findViewById(R.id.tv_count);
            holder.tvDesc = convertView.findViewById(R.id.tv_desc);
            holder.tvPayDate = convertView.findViewById(R.id.tv_pay_date);
            holder.tvQrCode = convertView.findViewById(R.id.tv_qr_code);
            holder.tvSaleMain = convertView.findViewById(R.id.tv_sale_main);
            holder.llQrWrapper = convertView.findViewById(R.id.ll_qr_wrapper);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        BillItemModel billItemModel = dataList.get(position);
        // Selection is offered only when the pay status is 0 and the total parses to more than
        // zero. Otherwise the placeholder view takes the checkbox's slot.
        if (billItemModel.getPayStatus() == 0 && Float.parseFloat(billItemModel.getTotalAmount()) > 0) {
            holder.cbSelect.setVisibility(View.VISIBLE);
            holder.viewPlaceHolder.setVisibility(View.GONE);
            // The position is stored as the checkbox tag and read back at tap time, so the
            // listener works on the row the view is currently showing.
            holder.cbSelect.setTag(position);
            holder.cbSelect.setChecked(billItemModel.isSelected());
            holder.cbSelect.setOnClickListener(v -> {
                CheckBox cb = (CheckBox) v;
                BillItemModel choosedItemModel = null;
                // Finds the first bill already marked selected. When the tapped bill itself is
                // that selected one, the seller ids match and the check below lets the uncheck go
                // through.
                for (int i = 0; i < dataList.size(); i++) {
                    if (dataList.get(i).isSelected()) {
                        choosedItemModel = dataList.get(i);
                        break;
                    }
                }
                int pos = (int) v.getTag();
                // A seller id of 0 on either side skips the check. For example, if seller 7 is
                // already selected and a seller 9 bill is tapped, a toast is shown, the box is
                // unchecked, and neither the model nor the listener is changed.
                if (dataList.get(pos).getQplSellerId() != 0
                        && choosedItemModel != null
                        && choosedItemModel.getQplSellerId() != 0
                        && choosedItemModel.getQplSellerId() != dataList.get(pos).getQplSellerId()
                ) {
                    ToastUtil.getInstance().showCenterToast(context, "必须选择同一个销售主体生成收款码，请重试");
                    cb.setChecked(false);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The model is updated before the callback, so the listener sees the new state
                // when it reads dataList.
                if (cb.isChecked()) {
                    dataList.get(pos).setSelected(true);
                    selectStatusListener.callback(pos,true);
                } else {
                    dataList.get(pos).setSelected(false);
                    selectStatusListener.callback(pos,false);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        } else {
            holder.cbSelect.setVisibility(View.GONE);
            holder.viewPlaceHolder.setVisibility(View.VISIBLE);
        }
        holder.tvTraderName.setText(billItemModel.getTraderName());
        holder.tvStatus.setText(getTextByBillStatus(billItemModel.getBillStatus()) + "");
        holder.tvStatus.setTextColor(context.getResources().getColor(R.color.accent_red));
        // With no products both preview areas are hidden, with one product the single-product row
        // is shown, and with more than one the list view is shown along with a "more" callback.
        if (billItemModel.getProductItemList() == null || billItemModel.getProductItemList().size() == 0) {
            holder.productsView.setVisibility(View.GONE);
            holder.rvSingleProduct.setVisibility(View.GONE);
        } else if (billItemModel.getProductItemList().size() == 1) {
            holder.productsView.setVisibility(View.GONE);
            holder.rvSingleProduct.setVisibility(View.VISIBLE);
            ProductItem productItem = billItemModel.getProductItemList().get(0);
            ImageLoadOption.Builder ibuilder = new ImageLoadOption.Builder(holder.ivSingleProduct);
            ibuilder.placeHolder(R.drawable.image_place_holder_2).errorHolder(R.drawable.image_place_holder_2).url(productItem.getProductUrl());
            ImageLoadManager.Companion.getInstance().loadImage(context, ibuilder.build());
            holder.tvSingleProductName.setText(productItem.getProductName());
            holder.tvSingleProductPrice.setText("¥" + UIUtils.formatCashNumber(productItem.getPrice()));
            holder.tvSingleProductCount.setText("x" + productItem.getProductNum());
        } else {
            holder.productsView.setVisibility(View.VISIBLE);
            holder.productsView.setData(billItemModel.getProductItemList());
            holder.productsView.setOnClickMoreListener(v -> clickShowMoreListener.callback(position));
            holder.rvSingleProduct.setVisibility(View.GONE);
        }
        // These click listeners are set on every bind, even when the view is hidden. Each lambda
        // captures this bind's position, so rebinding replaces stale ones.
        holder.productsView.setOnClickListener(v -> {
            showOrderDetailListener.callback(position);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        holder.rvSingleProduct.setOnClickListener(v -> {
            showOrderDetailListener.callback(position);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Builds HTML so the three amounts appear in red. Each amount string is parsed and shown
        // with two decimals, so "12.5" appears as 12.50.
        StringBuffer descBuffer = new StringBuffer();
        descBuffer.append("共");
        descBuffer.append(billItemModel.getProductNum() + "件商品，订单金额: ");
        descBuffer.append("<font color='#f03744'>");
        descBuffer.append(String.format("%.2f", (Double.parseDouble(billItemModel.getOrderAmount()))));
        descBuffer.append("</font>, 退货金额: ");
        descBuffer.append("<font color='#f03744'>");
        descBuffer.append(String.format("%.2f", (Double.parseDouble(billItemModel.getAfterAmount()))));
        descBuffer.append("</font>, 总金额: ");
        descBuffer.append("<font color='#f03744'>");
        descBuffer.append(String.format("%.2f", Double.parseDouble(billItemModel.getTotalAmount())));
        descBuffer.append("</font>");
        // The delivery fee is appended in brackets only when it is above zero. A zero fee adds
        // nothing.
        if (Double.parseDouble(billItemModel.getDeliveryTotalPrice()) > 0) {
            descBuffer.append("(含运费¥" + String.format("%.2f", Double.parseDouble(billItemModel.getDeliveryTotalPrice())) + ")");
        }
        holder.tvDesc.setText(Html.fromHtml(descBuffer.toString()));
        holder.tvPayDate.setText(billItemModel.getPayEndDate());
        // An empty or null QR code or seller name shows the same fallback text instead of a blank
        // field.
        if (TextUtils.isEmpty(billItemModel.getQrCode())) {
            holder.tvQrCode.setText("暂无");
        } else {
            holder.tvQrCode.setText(billItemModel.getQrCode());
        }
        if (TextUtils.isEmpty(billItemModel.getQplSellerName())) {
            holder.tvSaleMain.setText("暂无");
        } else {
            holder.tvSaleMain.setText(billItemModel.getQplSellerName());
        }
        holder.llQrWrapper.setOnClickListener(v -> {
            clickShowQrCodeListener.callback(position);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        return convertView;
    }

    /**
     * Maps a bill status code to a label: 0 and 1 each have their own text, and any other code,
     * negative ones included, falls to the third label.
     */
    public static String getTextByBillStatus(int code) {
        String billStatus = "";
        if (code == 0) {
            billStatus = "待入帐";
        } else if (code == 1) {
            billStatus = "待付款";
        } else {
            billStatus = "已完结";
        }
        return billStatus;
    }

    Holder holder;

    class Holder {
        private View viewPlaceHolder;
        private CheckBox cbSelect;
        private TextView tvTraderName;
        private TextView tvStatus;
        private TextView tvDesc;
        private TextView tvPayDate;
        private TextView tvQrCode;
        private TextView tvSaleMain;
        private ImageView ivSingleProduct;
        private TextView tvSingleProductName;
        private TextView tvSingleProductPrice;
        private TextView tvSingleProductCount;
        private OrderListProductsView productsView;
        private RelativeLayout rvSingleProduct;
        private LinearLayout llQrWrapper;
    }
}
