package com.lanrevik.renvara.activity_mycenter.orderconfirm.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_mycenter.orderconfirm.model.OrderActivityInfo;
import com.lanrevik.renvara.utils.ScreenUtil;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.utils.ViewBgUtil;

/**
 * 店铺活动提示
 */

public class ShopActivityTipDialog extends Dialog {

    //活动信息
    private OrderActivityInfo activityInfo;

    /**
     * The activity is only stored here and is read later in onCreate.
     */
    public ShopActivityTipDialog(Context context, OrderActivityInfo activityInfo) {
        super(context, R.style.dialog);
        this.activityInfo = activityInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_promotion_tip);
        setCanceledOnTouchOutside(true);

        LinearLayout wraperLayout = findViewById(R.id.ll_content_wrapper);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) wraperLayout.getLayoutParams();
        layoutParams.width = (int) (ScreenUtil.getScreenWidth(getContext()) * 0.8);
        wraperLayout.setLayoutParams(layoutParams);

        //设置背景
        ViewBgUtil.setShapeBg(wraperLayout, getContext().getResources().getColor(R.color.white), (int) UIUtils.dip2px(getContext(), 8));


        // The check below needs a non-empty gift list, because get(0) throws on an empty one. Type
        // 0 gets the gift icon, and any other type gets the discount icon.
        ImageView promotionImageView = findViewById(R.id.iv_promotion);
        //赠品
        if (activityInfo.getGiftsInfoList().get(0).getGiftType() == 0) {
            promotionImageView.setImageResource(R.drawable.icon_label_zeng_blue);
        } else {
            promotionImageView.setImageResource(R.drawable.icon_label_zhe_blue);
        }

        TextView activityTitleTextView = findViewById(R.id.tv_activity_name);
        activityTitleTextView.setText(activityInfo.getActivityName());

        //设置描述
        TextView activityDescTextView = findViewById(R.id.tv_activity_desc);
        // Empty descriptions and the literal text "null" are skipped, so the layout's own text
        // stays.
        if(!TextUtils.isEmpty(activityInfo.getDescription()) && !"null".equals(activityInfo.getDescription())) {
            activityDescTextView.setText(activityInfo.getDescription());
        }

        TextView iknowTextView = findViewById(R.id.tv_i_know);
        iknowTextView.getPaint().setFakeBoldText(true);
        iknowTextView.setOnClickListener(v->{
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }
}
