/*
 * A bottom popup that lists shop activities to pick from and takes 60% of the screen height. The
 * constructor inflates the list and wires an adapter seeded with the current choice. show anchors
 * the popup at the bottom and dims the host window to 0.6 alpha, and any dismiss restores alpha 1.
 * Picking a row reports the choice through the confirm callback, which must be set with
 * setOnConfirmListener before the first tap.
 */
package com.lanrevik.renvara.activity_mycenter.orderconfirm.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_main.MainActivity;
import com.lanrevik.renvara.activity_mycenter.orderconfirm.adapter.ShopActivityAdapter;
import com.lanrevik.renvara.activity_mycenter.orderconfirm.model.OrderActivityInfo;
import com.lanrevik.renvara.utils.Callback;
import com.lanrevik.renvara.utils.ScreenUtil;

import java.util.List;

/**
 * 展示店铺的活动
 */

public class ShopActivityPopup extends PopupWindow {
    /**
     * 所有的view
     */
    private View rootView;
    /***
     * 列表
     */
    private ListView activityListView;
    //关闭按钮
    private ImageView ivClose;
    //适配器
    private ShopActivityAdapter adapter;
    //确认的回调
    private Callback<OrderActivityInfo> confirmListener;

    /**
     * 展示
     *
     * @param context
     * @param shopActivityInfoList
     * @param selectedItem
     */
    public ShopActivityPopup(final Activity context, final List<OrderActivityInfo> shopActivityInfoList, OrderActivityInfo selectedItem) {
        rootView = LayoutInflater.from(context).inflate(R.layout.order_confirm_shop_activity_popup, null);
        activityListView = rootView.findViewById(R.id.activity_list);
        adapter = new ShopActivityAdapter(context);
        adapter.setData(shopActivityInfoList, selectedItem);
        activityListView.setAdapter(adapter);

        ivClose = rootView.findViewById(R.id.iv_close);
        //设置窗口的大小
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // A 2000px tall screen gives a 1200px popup; the cast drops any fraction.
        this.setHeight((int) (ScreenUtil.getScreenHeight(context) * 0.6d));

        this.setFocusable(true);
        this.setTouchable(true);
        // With outside touchable off, taps outside the popup do not dismiss it, which leaves the
        // close button to do that.
        this.setOutsideTouchable(false);
        // A fully transparent background drawable keeps the popup window itself see-through, so
        // only the inflated layout shows.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);

        this.setAnimationStyle(R.style.popuStyle);
        //关闭时恢复背景透明度
        setOnDismissListener(() -> {
            // Every dismiss, whether from the close button or elsewhere, runs this listener and
            // undoes the dimming applied in show.
            bgAlpha(context, 1f);
        });

        ivClose.setOnClickListener((view) -> {
            this.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        activityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A position equal to the list size is the row after the last activity, and it
                // reports null as the choice. With 3 activities, positions 0 to 2 map to list
                // items and position 3 sends null.
                OrderActivityInfo orderActivityInfo = null;
                //如果是最后的
                if (position == shopActivityInfoList.size()) {
                    confirmListener.callback(null);
                } else {
                    orderActivityInfo = shopActivityInfoList.get(position);
                    confirmListener.callback(orderActivityInfo);
                }

                // The popup stays open after a pick; only the adapter's highlight moves, and it
                // moves to null for the extra row.
                adapter.setSelectedItem(orderActivityInfo);

                SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
            }
        });

        this.setContentView(rootView);
    }

    /***
     * 展示对话框
     *
     * @param context
     */
    public void show(final Activity context) {
        showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        bgAlpha(context, 0.6f);
    }

    /**
     * 在Activity改变背景颜色
     *
     * @param bgAlpha
     */
    public void bgAlpha(Activity context, float bgAlpha) {

        Window window;
        // When the activity's parent is a MainActivity, the parent's window is dimmed instead of
        // the activity's own window.
        if (context.getParent() instanceof MainActivity) {
            window = context.getParent().getWindow();
        } else {
            window = context.getWindow();
        }

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        window.setAttributes(lp);
    }


    /**
     * 设置确认监听器
     *
     * @param confirmListener
     */
    public void setOnConfirmListener(Callback<OrderActivityInfo> confirmListener) {
        this.confirmListener = confirmListener;
    }
}
