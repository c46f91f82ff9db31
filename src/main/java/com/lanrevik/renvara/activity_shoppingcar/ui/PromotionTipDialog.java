/*
 * Shows one promotion's details in a dialog. onCreate inflates the layout and sizes the content
 * box to 80% of screen width on a white shaped background. It then picks a badge from the
 * promotion's play type and fills in the name and description. The dialog closes on the
 * acknowledge button or on a touch outside it.
 */
package com.lanrevik.renvara.activity_shoppingcar.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.model.shoppingcart.render.ActivityDesc;
import com.lanrevik.renvara.utils.ScreenUtil;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.utils.ViewBgUtil;

public class PromotionTipDialog extends Dialog {

    /**
     * Read only in onCreate, so it must be non-null by the time the dialog is first shown.
     */
    private ActivityDesc desc;

    public PromotionTipDialog(Context context, ActivityDesc desc) {
        super(context, R.style.dialog);
        this.desc = desc;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_promotion_tip);
        setCanceledOnTouchOutside(true);
        LinearLayout llContentWrapper = findViewById(R.id.ll_content_wrapper);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llContentWrapper.getLayoutParams();
        // The width is truncated to int, so a 1080 px wide screen gives 864 px.
        layoutParams.width = (int) (ScreenUtil.getScreenWidth(getContext()) * 0.8);
        llContentWrapper.setLayoutParams(layoutParams);
        ViewBgUtil.setShapeBg(llContentWrapper, getContext().getResources().getColor(R.color.white), (int) UIUtils.dip2px(getContext(), 8));
        ImageView ivPromotion = findViewById(R.id.iv_promotion);
        // Play type "0" selects one badge and any other value, null included, selects the other;
        // the constant-first equals avoids a null pointer.
        if ("0".equals(desc.getActivityPlay())) {
            ivPromotion.setImageResource(R.drawable.icon_label_zeng_yellow);
        } else {
            ivPromotion.setImageResource(R.drawable.icon_label_zhe_yello);
        }
        TextView tvActivityName = (TextView) findViewById(R.id.tv_activity_name);
        tvActivityName.setText(desc.getActivityName());
        TextView tvActivityDesc = (TextView) findViewById(R.id.tv_activity_desc);
        tvActivityDesc.setText(desc.getFrontDescription());
        TextView tvIknow = (TextView) findViewById(R.id.tv_iknow);
        tvIknow.getPaint().setFakeBoldText(true);
        tvIknow.setOnClickListener(v -> {
            // Dismissal comes first; the next call only reports the click to the analytics
            // auto-track hook.
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }
}
