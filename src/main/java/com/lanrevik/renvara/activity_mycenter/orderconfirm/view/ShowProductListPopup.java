/*
 * Shows a list of order products in a bottom sheet that fills the screen width and 60% of its
 * height, and dims the host window while it is open. The constructor inflates the layout, binds
 * the given products to a ListView through a ProductListAdapter and wires the close icon. show()
 * places the popup at the bottom and lowers the window alpha. The dismiss listener sets the alpha
 * back to 1 however the popup closes.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_main.MainActivity;
import com.lanrevik.renvara.activity_mycenter.orderconfirm.adapter.ProductListAdapter;
import com.lanrevik.renvara.activity_mycenter.orderconfirm.model.OrderProductInfo;
import com.lanrevik.renvara.utils.ScreenUtil;

import java.util.List;

public class ShowProductListPopup extends PopupWindow {

    private ListView productListView;
    private ProductListAdapter adapter;
    private View rootView;
    private ImageView ivClose;
    public ShowProductListPopup(Activity context,List<OrderProductInfo> orderProductInfoList){

        rootView = LayoutInflater.from(context).inflate(R.layout.order_confirm_group_product_list_popup, null);
        productListView = (ListView) rootView.findViewById(R.id.product_list_view);
        adapter = new ProductListAdapter(context);
        adapter.setData(orderProductInfoList);
        productListView.setAdapter(adapter);
        ivClose = rootView.findViewById(R.id.iv_close);
        //设置弹出窗口的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Height is 60% of the screen height, truncated to an int; a 2000 px tall screen gives
        // 1200 px.
        this.setHeight((int) (ScreenUtil.getScreenHeight(context) * 0.6)); //窗口高度
        this.setFocusable(true); //获取焦点
        this.setTouchable(true); //设置PopupWindow可触摸
        this.setOutsideTouchable(false); //设置非PopupWindow区域不可触摸
        //设置弹出窗口的背景
        this.setBackgroundDrawable(new ColorDrawable(0));
        this.setAnimationStyle(R.style.popuStyle);//设置弹窗弹入弹出动画
        // Restoring the alpha here, not in the close handler, also covers dismissals by the back
        // key or by code.
        this.setOnDismissListener(() -> bgAlpha(context,1f));//设置背景透明度

        ivClose.setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        this.setContentView(rootView);
    }
    //显示弹窗
    public void show(Activity context) {
        // Anchored to the decor view with BOTTOM gravity and no offset, so the popup sits flush
        // with the bottom edge.
        showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        bgAlpha(context,0.6f);//设置背景透明度
    }

    /**
     * 设置背景透明度
     *
     * @param bgAlpha 透明度
     */
    public void bgAlpha(Activity context,float bgAlpha) {
        Window window;
        // When this activity runs inside a MainActivity parent, the parent owns the visible
        // window, so that window is the one dimmed or restored.
        if (context.getParent() instanceof MainActivity) {
            window = context.getParent().getWindow();
        } else {
            window = context.getWindow();
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        window.setAttributes(lp);

    }
}
