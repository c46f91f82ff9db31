/*
 * Pops up a wrap-content, focusable menu with two text options, goods and shop, whose labels can
 * be replaced through setOEText and setShopText. The constructor builds the whole view and
 * attaches click handlers that read the listener fields at click time, so listeners can be
 * registered at any point after construction. A tap on an option with a registered listener calls
 * it and then dismisses the popup, and every tap is reported to the Sensors Data auto-track
 * helper.
 */
package com.lanrevik.renvara.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;

public class ChooseHotPop extends PopupWindow {

    TextView tv_choosehot_goods;
    TextView tv_choosehot_shop;
    public ChooseHotPop(Context context) {
        //设置弹窗宽和高
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体可点击
        setFocusable(true);
        setTouchable(true);
        //设置点击弹窗外不可消失
        setOutsideTouchable(false);
        //设置弹窗的背景
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //设置弹窗布局文件
        View view = LayoutInflater.from(context).inflate(R.layout.pop_choosehot,null);
        setContentView(view);

        tv_choosehot_goods = (TextView) view.findViewById(R.id.tv_choosehot_goods);
        tv_choosehot_shop = (TextView) view.findViewById(R.id.tv_choosehot_shop);
        // The anonymous handler sees the listener field declared at the end of the class, so its
        // current value is used on each tap.
        tv_choosehot_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onGoodsClickListener != null){
                    onGoodsClickListener.onGoodsClick();
                    dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tv_choosehot_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onShopClickListener != null) {
                    onShopClickListener.onShopClick();
                    dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public interface OnGoodsClickListener {
        public void onGoodsClick();
    }
    public interface OnShopClickListener {
        public void onShopClick();
    }
    /**
     * Replaces any earlier goods listener; the next tap on the goods option uses this one.
     */
    public void setOnGoodsClickListener(OnGoodsClickListener listener) {
        onGoodsClickListener = listener;
    }
    public void setOnShopClickListener(OnShopClickListener listener) {
        onShopClickListener = listener;
    }
    /**
     * Changes only the shop option label; the popup size still follows its content because width
     * and height wrap.
     */
    public void setShopText(String text){
        tv_choosehot_shop.setText(text);
    }
    /**
     * Sets the label of the goods option.
     */
    public void setOEText(String text){
        tv_choosehot_goods.setText(text);
    }

    //声明监听对象
    private OnGoodsClickListener onGoodsClickListener;
    private OnShopClickListener onShopClickListener;
}
