/*
 * Shows a bottom-anchored popup listing products in a vertical RecyclerView, dimming the host
 * window while it is open. The constructor inflates the layout, sizes the window, wires the close
 * icon and sets a dismiss listener that undoes the dimming. show() places the popup, dims the
 * background and hands the list to the nested adapter. The adapter binds each row's image, name,
 * price and count.
 */
package com.lanrevik.renvara.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valralio.imageloader.ImageLoadManager;
import com.valralio.imageloader.ImageLoadOption;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_main.MainActivity;
import com.lanrevik.renvara.model.paymentafterarrival.ProductItem;
import com.lanrevik.renvara.utils.ScreenUtil;
import com.lanrevik.renvara.utils.UIUtils;

import java.util.List;

/**
 * Description : 商品列表
 */
public class ProductListPopup extends PopupWindow {

    private RecyclerView rv;
    private ProductListAdapter adapter;
    private Activity context;
    private ImageView ivClose;

    public ProductListPopup(Activity context) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.product_pop_list_view, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Height is 80% of the screen height, truncated to an int: for a 2000 px screen the popup
        // is 1600 px tall.
        int screenHeight = ScreenUtil.getScreenHeight(context);
        setHeight((int) (screenHeight * 0.8));
        setFocusable(true);
        setTouchable(true);
        // Focusable so the popup takes input, but taps outside it do not dismiss it; the close
        // icon below calls dismiss().
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(R.style.popuStyle);
        rv = view.findViewById(R.id.rv_product);
        ivClose = view.findViewById(R.id.iv_close);
        rv.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ProductListAdapter();
        rv.setAdapter(adapter);
        ivClose.setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Pairs with the 0.6 alpha set in show(): restoring 1 here means the host window regains
        // full opacity whichever way the popup closes.
        setOnDismissListener(() -> bgAlpha(context, 1f));

    }

    /**
     * The popup is placed over the activity's decor view, so the activity's window must already be
     * attached; a null list is treated by the adapter as zero rows.
     */
    public void show(List<ProductItem> list) {
        showAtLocation(context.getWindow().getDecorView(),
                Gravity.BOTTOM, 0, 0);
        bgAlpha(context, 0.6f);
        // Data is set after the popup is shown, and the adapter's notify call refreshes the rows,
        // so calling show() again with a new list replaces the old rows.
        adapter.setData(list);
    }


    /**
     * Dims or restores the screen by setting the window-level alpha, which fades the whole window
     * including its content.
     */
    public void bgAlpha(Activity context, float bgAlpha) {
        Window window = null;
        // When this activity is hosted inside a MainActivity parent, the parent's window is the
        // one on screen, so that window is dimmed instead of the child's.
        if (context.getParent() instanceof MainActivity) {
            window = context.getParent().getWindow();
        } else {
            window = context.getWindow();
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.alpha = bgAlpha;
        window.setAttributes(layoutParams);
    }


    /**
     * Holds the list it is given by reference; changes to that list show only after setData() or
     * another notify call.
     */
    public static class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ViewHolder> {
        private List<ProductItem> list;

        class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView ivProduct;
            private TextView tvName;
            private TextView tvPrice;
            private TextView tvCount;

            public ViewHolder(View itemView) {
                super(itemView);
                ivProduct = itemView.findViewById(R.id.iv_product_img);
                tvName = itemView.findViewById(R.id.tv_product_name);
                tvPrice = itemView.findViewById(R.id.tv_price);
                tvCount = itemView.findViewById(R.id.tv_count);
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_pop_list_item_view, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int i) {
            // list is non-null here because getItemCount() returns 0 until setData() supplies a
            // list, so no row is bound before then.
            ProductItem productItem = list.get(i);
            ImageLoadOption.Builder builder = new ImageLoadOption.Builder(holder.ivProduct);
            // The same placeholder image is shown while loading and when loading fails.
            builder.placeHolder(R.drawable.image_place_holder_2).errorHolder(R.drawable.image_place_holder_2).url(productItem.getProductUrl());
            ImageLoadManager.Companion.getInstance().loadImage(holder.ivProduct.getContext(), builder.build());
            holder.tvName.setText(productItem.getProductName());
            holder.tvPrice.setText("¥" + UIUtils.formatCashNumber(productItem.getPrice()));
            holder.tvCount.setText(productItem.getProductNum());
        }

        @Override
        public int getItemCount() {
            if (list == null) {
                return 0;
            }
            return list.size();
        }

        public void setData(List<ProductItem> productList) {
            this.list = productList;
            notifyDataSetChanged();
        }
    }
}
