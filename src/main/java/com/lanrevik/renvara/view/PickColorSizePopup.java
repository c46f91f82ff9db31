/*
 * Shows a bottom popup where the user picks a color, a size and a quantity for a product, then
 * passes the chosen product and quantity to a confirm listener. setData fills the color and size
 * lists from a ColorSizeModel, preselects the product whose user product id matches the given id
 * (or the first product), and marks which sizes exist for the picked color. Taps on the color and
 * size flows update the pick positions and resolve a product through findConfirmProduct. viewBind
 * then refreshes the image, price, purchase limits, stock and confirm button for that product. The
 * quantity watcher re-checks stock on every edit, and a soft-keyboard listener pads the scroll
 * content so the quantity field stays visible.
 */
package com.lanrevik.renvara.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.valralio.base.commonadapter.viewgroupadapter.VGUtil;
import com.valralio.base.commonadapter.viewgroupadapter.adapter.cache.ViewHolder;
import com.valralio.base.commonadapter.viewgroupadapter.adapter.single.SingleAdapter;
import com.valralio.imageloader.ImageLoadManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_main.MainActivity;
import com.lanrevik.renvara.model.ColorSizeModel;
import com.lanrevik.renvara.model.ColorSizeModel.ColorSizeProduct;
import com.lanrevik.renvara.utils.HtmlStringUtil;
import com.lanrevik.renvara.utils.KeyboardUtils;
import com.lanrevik.renvara.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The popup keeps all pick state in fields. The two pick positions, mPickProduct and the valid
 * flags on the list items are read by the adapters' bind code and by the click handlers, so any
 * change to one must be followed by notifyDatasetChanged on the matching adapter.
 */
public class PickColorSizePopup extends PopupWindow {

    private Context mContext;
    private FlowLayout flow_color;
    private FlowLayout flow_size;
    private ImageView iv_goods;
    private TextView tv_price;
    private TextView tv_inventory;
    private TextView tv_buy_limit;
    private ImageView iv_cancel;
    private TextView tv_confirm;
    private ImageView iv_plus;
    private ImageView iv_minus;
    private EditText et_num;
    /**
     * Backing lists for the two adapters. They are cleared and refilled in place by setData, so
     * the adapters keep the same list instances.
     */
    private List<ProductColor> mColors = new ArrayList<>();
    private List<ProductSize> mSizes = new ArrayList<>();
    private SingleAdapter<ProductColor> mColorAdapter;
    private SingleAdapter<ProductSize> mSizeAdapter;
    /**
     * Index into mColors of the picked color, or -1 while nothing is picked. The confirm handler
     * refuses to continue while it is -1 and the model offers colors.
     */
    private int mPickColorPosition = -1;
    /**
     * Index into mSizes of the picked size, or -1 while nothing is picked. It is reset to -1
     * whenever a different color is tapped.
     */
    private int mPickSizePosition = -1;
    /**
     * The model last passed to setData with a non-null pick. findValidProductsByColor,
     * findConfirmProduct and the confirm handler all read its product list and option arrays.
     */
    private ColorSizeModel mColorSize;
    private TextView tv_size_placeholder;
    private TextView tv_color_placeholder;
    private ScrollView scrollView;
    /**
     * Empty view added to the bottom of the scroll content while the keyboard would cover the
     * quantity field, and removed when the keyboard hides.
     */
    private View mPlaceHolderView;
    /**
     * The product currently resolved from the picks. The quantity watcher checks stock against it,
     * and the confirm handler passes it to the listener.
     */
    private ColorSizeProduct mPickProduct;
    private OnConfirmListener mConfirmListener;

    public PickColorSizePopup(Activity context){
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_choose_color_size, null);
        flow_color = view.findViewById(R.id.flow_color);
        flow_size = view.findViewById(R.id.flow_size);

        iv_goods = view.findViewById(R.id.iv_goods);
        tv_price = view.findViewById(R.id.tv_price);
        tv_inventory = view.findViewById(R.id.tv_inventory);
        tv_buy_limit  = view.findViewById(R.id.tv_buy_limit);
        iv_cancel = view.findViewById(R.id.iv_cancel);
        iv_cancel.setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        tv_confirm = view.findViewById(R.id.tv_confirm);
        iv_plus = view.findViewById(R.id.iv_plus);
        // Parses the current text, adds one and writes it back. setText fires the watcher below,
        // which re-checks stock. Non-numeric text is caught and leaves the field unchanged. There
        // is no upper bound here, so going past stock is handled only by the watcher and the
        // confirm checks.
        iv_plus.setOnClickListener(v -> {
            try {
                int num = Integer.parseInt(et_num.getText().toString());
                num++;
                et_num.setText(num+"");
            }catch (Exception e){
                e.printStackTrace();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        iv_minus = view.findViewById(R.id.iv_minus);
        iv_minus.setOnClickListener(v -> {
            try {
                int num = Integer.parseInt(et_num.getText().toString());
                // The button never takes the quantity below 1. For example, 2 becomes 1, and a
                // further tap on 1 does nothing.
                if (num > 1){
                    num--;
                    et_num.setText(num+"");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        et_num = view.findViewById(R.id.et_num);
        et_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // Nothing is checked until a product has been resolved. This is why setData
                    // assigns mPickProduct before it writes the initial quantity.
                    if (mPickProduct == null){
                        return;
                    }
                    // Empty or non-numeric text throws here and is caught below. In that case the
                    // button state and cursor are left as they were.
                    int num = Integer.parseInt(editable.toString());
                    // Zero or missing stock disables the button with the out-of-stock label
                    // whatever the quantity. Otherwise a quantity above stock disables it with the
                    // insufficient-stock label, for example 6 against stock 5. Any other quantity
                    // re-enables it.
                    if (mPickProduct.getAvailableInventory() == null || mPickProduct.getAvailableInventory() == 0){
                        tv_confirm.setText("暂时缺货");
                        tv_confirm.setEnabled(false);
                        tv_confirm.setBackgroundResource(R.drawable.bg_order_disable_btn);
                    }else {
                        if (num > mPickProduct.getAvailableInventory()){
                            tv_confirm.setText("库存不足");
                            tv_confirm.setEnabled(false);
                            tv_confirm.setBackgroundResource(R.drawable.bg_order_disable_btn);
                        }else {
                            tv_confirm.setText("确认");
                            tv_confirm.setEnabled(true);
                            tv_confirm.setBackgroundResource(R.drawable.bg_order_enable_btn);
                        }
                    }

                    // Moves the cursor to the end so that text set by the plus and minus buttons
                    // leaves it after the last digit.
                    et_num.setSelection(editable.toString().length());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        tv_size_placeholder = view.findViewById(R.id.tv_size_placeholder);
        tv_color_placeholder = view.findViewById(R.id.tv_color_placeholder);
        scrollView = view.findViewById(R.id.scrollView);
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup takes 80% of the screen height. On a 2000 px screen that is 1600 px.
        this.setHeight((int) (ScreenUtil.getScreenHeight(context)*0.8));
        // Focusable lets the quantity EditText receive the keyboard. Outside touches do not
        // dismiss the popup, so it closes only through the cancel button, the confirm path or
        // dismiss.
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(false);
        // A transparent background drawable is set so the content layout's own background shows.
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setAnimationStyle(R.style.popuStyle);
        //设置监听器,设置背景从0.0-1.0
        this.setOnDismissListener(() -> bgAlpha(context, 1f));
        // Color chips highlight only the picked position. The valid flag on ProductColor is not
        // read here, so every color stays tappable.
        mColorAdapter = new SingleAdapter<ProductColor>(context, mColors, R.layout.item_hotsearch) {
            @Override
            public void onBindViewHolder(ViewGroup viewGroup, ViewHolder holder, ProductColor data, int position) {
                ((TextView)holder.findViewById(R.id.txt_category)).setText(data.color);
                if (position == mPickColorPosition){
                    holder.findViewById(R.id.txt_category).setBackgroundResource(R.drawable.bg_address_default);
                    ((TextView)holder.findViewById(R.id.txt_category)).setTextColor(context.getResources().getColor(R.color.price_carpart));
                }else {
                    holder.findViewById(R.id.txt_category).setBackgroundResource(R.drawable.drawable_carpartfit_search);
                    ((TextView)holder.findViewById(R.id.txt_category)).setTextColor(context.getResources().getColor(R.color.text_normal_color));
                }
            }
        };
        // Tapping the already picked color does nothing. Otherwise, with no sizes the color alone
        // resolves a product. With sizes, the sizes are re-marked valid only for existing products
        // of that color. If no product of that color exists, the previous valid flags are kept.
        // mSizeAdapter is read when the callback runs, not when it is created, so it is assigned
        // by the time a tap arrives after construction.
        new VGUtil(flow_color, mColorAdapter, (viewGroup, view1, position) -> {
            if (position == mPickColorPosition){
                return;
            }
            mPickColorPosition = position;
            if (mSizes == null || mSizes.size() == 0){
                ColorSizeProduct product = findConfirmProduct(mColors.get(mPickColorPosition).color, null);
                if (product != null){
                    mPickProduct = product;
                    viewBind(product);
                }
            } else {
                List<ColorSizeProduct> validProduct = findValidProductsByColor(mColors.get(mPickColorPosition).color);
                if (validProduct != null && validProduct.size() > 0){
                    setValidProductSize(validProduct);
                }
            }

            // Clearing the size pick makes the user choose a size again for the new color. Both
            // adapters are then refreshed to redraw the highlight.
            mPickSizePosition = -1;
            mColorAdapter.notifyDatasetChanged();
            mSizeAdapter.notifyDatasetChanged();
        }).bind();
        mSizeAdapter = new SingleAdapter<ProductSize>(context, mSizes, R.layout.item_hotsearch) {
            @Override
            public void onBindViewHolder(ViewGroup viewGroup, ViewHolder holder, ProductSize data, int position) {
                ((TextView)holder.findViewById(R.id.txt_category)).setText(data.size);
                ((TextView)holder.findViewById(R.id.txt_category)).getPaint().setAntiAlias(true);//抗锯齿
                // Valid sizes are enabled and highlighted when picked. Invalid sizes are gray,
                // struck through and disabled. The strike-through flag stays on the reused
                // TextView's paint, so it has to be cleared explicitly when a size becomes valid
                // again.
                if (data.valid){
                    if (mPickSizePosition == position){
                        holder.findViewById(R.id.txt_category).setBackgroundResource(R.drawable.bg_address_default);
                        ((TextView)holder.findViewById(R.id.txt_category)).setTextColor(context.getResources().getColor(R.color.price_carpart));
                    }else {
                        holder.findViewById(R.id.txt_category).setBackgroundResource(R.drawable.drawable_carpartfit_search);
                        ((TextView)holder.findViewById(R.id.txt_category)).setTextColor(context.getResources().getColor(R.color.text_normal_color));
                    }
                    holder.findViewById(R.id.txt_category).setEnabled(true);
                    ((TextView)holder.findViewById(R.id.txt_category)).getPaint().setFlags(((TextView)holder.findViewById(R.id.txt_category)).getPaintFlags() & ~ Paint.STRIKE_THRU_TEXT_FLAG);
                }else {
                    ((TextView)holder.findViewById(R.id.txt_category)).setTextColor(context.getResources().getColor(R.color.light_gray));
                    holder.findViewById(R.id.txt_category).setBackgroundResource(R.drawable.drawable_carpartfit_search);
                    ((TextView)holder.findViewById(R.id.txt_category)).getPaint().setFlags(((TextView)holder.findViewById(R.id.txt_category)).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.findViewById(R.id.txt_category).setEnabled(false);
                }
            }
        };
        // A size tap resolves a product by size alone when there are no colors, or by the picked
        // color and size. mPickProduct and the view change only when a match is found, so a
        // combination with no existing product keeps showing the previous product.
        new VGUtil(flow_size, mSizeAdapter, (viewGroup, view1, position) -> {
            mPickSizePosition = position;
            mSizeAdapter.notifyDatasetChanged();
            ColorSizeProduct product;
            if (mColors == null || mColors.size() == 0){
                product = findConfirmProduct(null, mSizes.get(mPickSizePosition).size);
            }else {
                product = findConfirmProduct(mColors.get(mPickColorPosition).color, mSizes.get(mPickSizePosition).size);
            }

            if (product != null){
                mPickProduct = product;
                viewBind(product);
            }
        }).bind();

        mPlaceHolderView = new View(mContext);
        // When the keyboard opens, y is the quantity field's top in the window. If y plus the
        // keyboard height runs past the screen height minus the status bar, a placeholder y −
        // height tall is appended and the view scrolls to the bottom. Example: screen 2000, status
        // bar 50, y 1500, keyboard 800. Since 2300 > 1950, a 700 px placeholder is added.
        KeyboardUtils.registerSoftInputChangedListener((Activity) mContext, height -> {
            LinearLayout scroll_layout = (LinearLayout) scrollView.getChildAt(0);
            int[] edit_location = new int[2];
            et_num.getLocationInWindow(edit_location);
            int y = edit_location[1];
            if (height > 0 && y + height > (ScreenUtil.getScreenHeight(mContext) - ScreenUtil.getStatusBarHeight(mContext))){
                // This check stops a second placeholder from being added when the listener fires
                // again while the keyboard is still open.
                if (scroll_layout.getChildAt(scroll_layout.getChildCount() - 1) == mPlaceHolderView){
                    return;
                }
                LinearLayout.LayoutParams layoutParamsPlaceHolder = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, y - height);
                mPlaceHolderView.setLayoutParams(layoutParamsPlaceHolder);
                scroll_layout.addView(mPlaceHolderView);
                scrollView.post(() -> scrollView.fullScroll(ScrollView.FOCUS_DOWN));
            }else {
                // The placeholder is removed only if it is still the last child, so other children
                // of the scroll layout are never removed here.
                if (mPlaceHolderView != null){
                    if (scroll_layout.getChildAt(scroll_layout.getChildCount() - 1) == mPlaceHolderView){
                        scroll_layout.removeView(mPlaceHolderView);
                    }
                }
            }
        });

    }

    /**
     * data and pick must both be non-null, or the confirm button is disabled and nothing else
     * changes. pick is matched against each product's user product id. selectNum becomes the
     * initial quantity and defaults to "1" when empty.
     */
    public void setData(ColorSizeModel data, String pick, String selectNum){
        if (data == null){
            tv_confirm.setEnabled(false);
            return;
        }
        if (pick == null){
            tv_confirm.setEnabled(false);
            return;
        }
        tv_confirm.setEnabled(true);
        mColorSize = data;
        // Empty color names are skipped, so positions in mColors can differ from indexes in the
        // model's array. Picks are always stored as positions in mColors.
        if (data.getProductColors() != null && data.getProductColors().length > 0){
            mColors.clear();
            for (int i = 0; i < data.getProductColors().length; i++){
                if (!TextUtils.isEmpty(data.getProductColors()[i])){
                    ProductColor color = new ProductColor();
                    color.color = data.getProductColors()[i];
                    mColors.add(color);
                }
            }
            mColorAdapter.notifyDatasetChanged();
            tv_color_placeholder.setVisibility(View.VISIBLE);
        }else {
            tv_color_placeholder.setVisibility(View.GONE);
        }

        if (data.getProductSizes() != null && data.getProductSizes().length > 0){
            mSizes.clear();
            for (int i = 0; i < data.getProductSizes().length; i++){
                if (!TextUtils.isEmpty(data.getProductSizes()[i])){
                    ProductSize size = new ProductSize();
                    size.size = data.getProductSizes()[i];
                    mSizes.add(size);
                }
            }
            mSizeAdapter.notifyDatasetChanged();
            tv_size_placeholder.setVisibility(View.VISIBLE);
        }else {
            tv_size_placeholder.setVisibility(View.GONE);
        }

        // Without products the lists stay filled, but no product is resolved and no pick is made.
        List<ColorSizeProduct> products = data.getProducts();
        ColorSizeProduct pickProduct = null;
        if (products == null || products.size() <= 0){
            return;
        }
        for (int i = 0; i < products.size(); i++){
            if (pick.equals(products.get(i).getUserProductId())){
                pickProduct = products.get(i);
                break;
            }
        }
        // If no product matches pick, the first product is shown instead.
        if (pickProduct == null){
            pickProduct = products.get(0);
        }
        final ColorSizeProduct product = pickProduct;
        // mPickProduct must be set before the quantity text below. Setting that text fires the
        // watcher, which returns early while mPickProduct is null.
        mPickProduct = pickProduct;
        viewBind(pickProduct);

        if (!TextUtils.isEmpty(selectNum)){
            et_num.setText(selectNum);
        }else {
            et_num.setText("1");
        }

        // Both picks are found by equal name against the chosen product, so a product whose color
        // or size is not in the lists leaves that position at -1.
        if (data.getProductColors() != null && data.getProductColors().length > 0){
            for (int i = 0; i < mColors.size(); i++){
                if (mColors.get(i).color.equals(product.getProductColor())){
                    mPickColorPosition = i;
                    mColorAdapter.notifyDatasetChanged();
                    break;
                }
            }
        }
        if (data.getProductSizes() != null && data.getProductSizes().length > 0){
            for (int i = 0; i < mSizes.size(); i++){
                if (mSizes.get(i).size.equals(product.getProductSize())){
                    mPickSizePosition = i;
                    mSizeAdapter.notifyDatasetChanged();
                    break;
                }
            }
        }
        if (mColors.size() > 0){
            setValidProductColor(data.getProducts());
        }

        // With no colors, every existing product decides which sizes are valid. With colors, only
        // products of the picked color count, and this is skipped when no color is picked or there
        // are no sizes.
        if (mColors.size() == 0){
            setValidProductSize(data.getProducts());
        } else{
            if (mPickColorPosition == -1){
                return;
            }
            if (mSizes.size() == 0){
                return;
            }
            setValidProductSize(findValidProductsByColor(mColors.get(mPickColorPosition).color));
            mSizeAdapter.notifyDatasetChanged();
        }

    }

    /**
     * Refreshes the header and confirm button for one product. Each call replaces the confirm
     * click handler with one that captures this product, so the checks always use the latest
     * binding.
     */
    private void viewBind(ColorSizeProduct product){
        // Only the first image is shown. With no images, the previous image stays in place.
        if (product.getImages() != null && product.getImages().length > 0){
            ImageLoadManager.Companion.getInstance().loadImage(mContext, product.getImages()[0], iv_goods);
        }
        // On API 24 and above the flag-taking fromHtml is used. Older releases only have the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tv_price.setText(Html.fromHtml(HtmlStringUtil.getFormatPrice(product.getListPrice()), Html.FROM_HTML_MODE_LEGACY));
        } else {
            tv_price.setText(Html.fromHtml(HtmlStringUtil.getFormatPrice(product.getListPrice())));
        }

        // The limit line is hidden only when both limits are null. Example: min 2, max 10 gives
        // "2件起购,10件限购". A null min with max 5 gives "5件限购". Min 0 with max 0 leaves the line
        // visible but empty.
        if (product.getLimitMin() == null && product.getLimitMax() == null){
            tv_buy_limit.setVisibility(View.GONE);
        } else {
            tv_buy_limit.setVisibility(View.VISIBLE);
            StringBuilder builder = new StringBuilder();
            if (product.getLimitMin()!=null&&product.getLimitMin()>0){
                builder.append(product.getLimitMin()+"件起购");
            }
            if (product.getLimitMax()!=null && product.getLimitMax()>0){
                if (product.getLimitMin()!=null&&product.getLimitMin()>0){
                    builder.append(",");
                }
                builder.append(product.getLimitMax()+"件限购");
            }
            tv_buy_limit.setText(builder.toString());
        }
        // Out of stock, the button is disabled and no click handler is set in this call.
        if (product.getAvailableInventory() == null || product.getAvailableInventory() == 0){
            tv_confirm.setBackgroundResource(R.drawable.bg_order_disable_btn);
            tv_confirm.setText("暂时缺货");
            tv_confirm.setEnabled(false);
            tv_inventory.setText("库存 0");
        } else{
            tv_confirm.setBackgroundResource(R.drawable.bg_order_enable_btn);
            tv_confirm.setText("确认");
            tv_confirm.setEnabled(true);
            // Checks run in this order: empty quantity, quantity of at least 1, stock, minimum, maximum,
            // then color and size picked when the model offers them. The popup is dismissed before
            // the listener is called.
            tv_confirm.setOnClickListener(view -> {
                if (TextUtils.isEmpty(et_num.getText().toString())){
                    Toast.makeText(mContext, "请选择数量", Toast.LENGTH_SHORT).show();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                try {
                    int num = Integer.parseInt(et_num.getText().toString());
                    if (num <= 0){
                        Toast.makeText(mContext, "请选择大于等于1的数量", Toast.LENGTH_SHORT).show();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                    if (num > product.getAvailableInventory()){
                        Toast.makeText(mContext, "库存不足", Toast.LENGTH_SHORT).show();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                    if (product.getLimitMin()!=null && product.getLimitMin()>0){
                        if (product.getLimitMin() > num){
                            Toast.makeText(mContext, product.getLimitMin()+"件起购", Toast.LENGTH_SHORT).show();
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            return;
                        }
                    }
                    if (product.getLimitMax() != null && product.getLimitMax() > 0){
                        if (product.getLimitMax() < num){
                            Toast.makeText(mContext, product.getLimitMax()+"件限购", Toast.LENGTH_SHORT).show();
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            return;
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                if (mColorSize.getProductColors() != null && mColorSize.getProductColors().length > 0){
                    if (mPickColorPosition == -1){
                        Toast.makeText(mContext, "请选择颜色", Toast.LENGTH_SHORT).show();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                }
                if (mColorSize.getProductSizes() != null && mColorSize.getProductSizes().length > 0){
                    if (mPickSizePosition == -1){
                        Toast.makeText(mContext, "请选择尺寸", Toast.LENGTH_SHORT).show();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                }

                if (mPickProduct != null && mConfirmListener != null){
                    dismiss();
                    mConfirmListener.confirm(mPickProduct, et_num.getText().toString());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
            // Stock above 99 is shown as "99+". For example, 150 shows "库存 99+" and 42 shows "库存
            // 42".
            if (product.getAvailableInventory() > 99){
                tv_inventory.setText("库存 "+"99+");
            } else{
                tv_inventory.setText("库存 "+product.getAvailableInventory());
            }
        }
    }

    /**
     * 根据颜色查询有效尺寸
     */
    private List<ColorSizeProduct> findValidProductsByColor(String color){
        // Returns null for an empty color or when the model has no products. Otherwise it returns
        // a possibly empty list of the products with that color whose isExist is 1.
        if (TextUtils.isEmpty(color)){
            return null;
        }
        List<ColorSizeProduct> list = null;
        if (mColorSize.getProducts() == null || mColorSize.getProducts().size() == 0){
            return null;
        }else {
            list = new ArrayList<>();
        }
        for (int i = 0; i < mColorSize.getProducts().size(); i++){
            ColorSizeProduct product = mColorSize.getProducts().get(i);
            if (color.equals(product.getProductColor()) && product.getIsExist() == 1){
                list.add(product);
            }
        }
        return list;
    }

    /**
     * First clears every size's valid flag, then sets it for each size named by a non-null product
     * in the list whose isExist is 1. Example: sizes S, M and L, with products red/S (exists) and
     * red/L (isExist 0). Only S becomes valid. products must not be null.
     */
    private void setValidProductSize(List<ColorSizeProduct> products){
        for (int i = 0; i < mSizes.size(); i++){
            mSizes.get(i).valid = false;
        }
        for (int i = 0; i < products.size(); i ++){
            for (int j = 0; j < mSizes.size(); j ++){
                ColorSizeProduct product = products.get(i);
                if (product == null){
                    continue;
                }
                if (product.getIsExist() != 1){
                    continue;
                }
                if (mSizes.get(j).size.equals(product.getProductSize())){
                    mSizes.get(j).valid = true;
                    break;
                }
            }
        }
        mSizeAdapter.notifyDatasetChanged();
    }

    /**
     * Uses the same marking as setValidProductSize, but for colors. The color adapter's bind code
     * does not read these flags.
     */
    private void setValidProductColor(List<ColorSizeProduct> products){
        for (int i = 0; i < mColors.size(); i++){
            mColors.get(i).valid = false;
        }

        for (int i = 0; i < products.size(); i ++){
            for (int j = 0; j < mColors.size(); j ++){
                ColorSizeProduct product = products.get(i);
                if (product == null){
                    continue;
                }
                if (product.getIsExist() != 1){
                    continue;
                }
                if (mColors.get(j).color.equals(product.getProductColor())){
                    mColors.get(j).valid = true;
                    break;
                }
            }
        }
        mColorAdapter.notifyDatasetChanged();
    }

    /**
     * 找到商品最终确认
     */
    private ColorSizeProduct findConfirmProduct(String color, String size){
        // Returns null when both are empty. Products that are null or have isExist 0 are skipped.
        // With both color and size it returns the first exact match. With only one of them it
        // keeps looping, so the last product with that color or size wins.
        if (TextUtils.isEmpty(color) && TextUtils.isEmpty(size)){
            return null;
        }
        ColorSizeProduct content = null;
        for (int i = 0; i < mColorSize.getProducts().size(); i++){
            ColorSizeProduct product = mColorSize.getProducts().get(i);
            if (product == null){
                continue;
            }
            if (product.getIsExist() == 0){
                continue;
            }
            if (!TextUtils.isEmpty(color) && !TextUtils.isEmpty(size)){
                if (color.equals(product.getProductColor()) && size.equals(product.getProductSize())){
                    content = product;
                    break;
                }
            }else if (!TextUtils.isEmpty(color) && TextUtils.isEmpty(size)){
                if (color.equals(product.getProductColor())){
                    content = product;
                }
            }else if (TextUtils.isEmpty(color) && !TextUtils.isEmpty(size)){
                if (size.equals(product.getProductSize())){
                    content = product;
                }
            }
        }

        return content;
    }

    /**
     * Shows the popup at the bottom of the activity's decor view and dims the window to 0.6. The
     * dismiss listener set in the constructor restores it to 1.
     */
    public void show(Activity parent){
        this.showAtLocation(parent.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        bgAlpha(parent, 0.6f);
    }

    /**
     * When the activity is embedded in a MainActivity parent, the parent's window is dimmed,
     * because that is the window on screen.
     */
    public void bgAlpha(Activity context, float bgAlpha) {
        Window window;
        if (context.getParent() instanceof MainActivity){
            window = context.getParent().getWindow();
        } else{
            window = context.getWindow();
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        window.setAttributes(lp);
    }

    /**
     * The listener is called only from the confirm click path, after all checks pass and the popup
     * is dismissed. Without a listener the confirm tap does nothing past the checks.
     */
    public void setOnConfirmListener(OnConfirmListener confirmListener){
        this.mConfirmListener = confirmListener;
    }



    /**
     * One color chip. The name comes from the model's color array and is compared by equality with
     * each product's color.
     */
    class ProductColor{
        String color;
        boolean valid;
    }

    /**
     * One size chip. valid is true when an existing product with this size fits the current color
     * pick, and it decides whether the chip is enabled.
     */
    class ProductSize{
        String size;
        boolean valid;
    }

    /**
     * Receives the resolved product and the raw quantity text exactly as it was in the field.
     */
    public interface OnConfirmListener{
        void confirm(ColorSizeProduct pick, String selectNum);
    }
}
