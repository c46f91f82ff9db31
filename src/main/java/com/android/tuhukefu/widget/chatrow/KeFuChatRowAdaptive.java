/*
 * Renders a received card from the message's adapterCard JSON: a 适配 or 不适配 label, the vehicle, a
 * product image, a name and an optional price, and passes the card's app link to the item listener
 * on tap. The base constructor inflates the layout and runs the view lookups. onSetUpView fills
 * the views from the deserialized AdapterCardBean on each bind, and onViewUpdate maps the send
 * status to the progress bar and status icon.
 */
package com.android.tuhukefu.widget.chatrow;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.tuhukefu.bean.AdapterCardBean;
import com.android.tuhukefu.bean.KeFuMessage;
import com.android.tuhukefu.utils.JsonUtils;
import com.android.tuhukefu.utils.KeFuCommonUtils;
import com.android.tuhukefu.utils.KeFuImageLoaderUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.kefu.R;

public class KeFuChatRowAdaptive extends KeFuChatRow {

    private TextView tv_adaptive_result;
    private TextView tv_car;
    private ImageView iv_goods;
    private TextView tv_goods_name;
    private TextView tv_goodsprice;
    private TextView tv_goodsprice_hint;
    private View rl_content;

    public KeFuChatRowAdaptive(Context context, KeFuMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        // Always the received layout, whatever the message direction.
        inflater.inflate(R.layout.kefu_row_received_adaptive, this);
    }

    @Override
    protected void onFindViewById() {
        tv_adaptive_result = findViewById(R.id.tv_adaptive_result);
        tv_car = findViewById(R.id.tv_car);
        iv_goods = findViewById(R.id.iv_goods);
        tv_goods_name = findViewById(R.id.tv_goods_name);
        tv_goodsprice = findViewById(R.id.tv_goodsprice);
        tv_goodsprice_hint = findViewById(R.id.tv_goodsprice_hint);
        rl_content = findViewById(R.id.rl_content);
    }

    @Override
    public void onSetUpView() {
        // Parsed afresh on every bind from the string stored under adapterCard.
        final AdapterCardBean adapterCardBean = JsonUtils.deserialize(KeFuCommonUtils.getMessageStringValue(message, "adapterCard"), AdapterCardBean.class);
        // When deserialization yields null, the views keep whatever the inflated layout or the
        // previous binding left in them.
        if (adapterCardBean == null) {
            return;
        }

        // A fitting item shows 适配 in green, otherwise 不适配 in red.
        if (adapterCardBean.isAdaptive()) {
            tv_adaptive_result.setText("适配");
            tv_adaptive_result.setTextColor(Color.parseColor("#0AC467"));
        } else {
            tv_adaptive_result.setText("不适配");
            tv_adaptive_result.setTextColor(Color.parseColor("#FF270A"));
        }

        tv_car.setText(adapterCardBean.getVehicle());

        // The image is drawn with a corner argument of 4.
        KeFuImageLoaderUtils.displayWithCorner(context, iv_goods, adapterCardBean.getImageurl(), 4);

        tv_goods_name.setText(adapterCardBean.getName());

        // The price and its hint show only when takePrice is non-empty and isShowPrice is true;
        // e.g. a takePrice of "199" renders as ¥199.
        if (TextUtils.isEmpty(adapterCardBean.getTakePrice()) || !adapterCardBean.isShowPrice()) {
            tv_goodsprice.setVisibility(View.GONE);
            tv_goodsprice_hint.setVisibility(View.GONE);
        } else {
            tv_goodsprice.setVisibility(View.VISIBLE);
            tv_goodsprice_hint.setVisibility(View.VISIBLE);
            tv_goodsprice.setText(String.format("¥%s", adapterCardBean.getTakePrice()));
        }
        // The content area gets a click handler only when an item listener exists and appUrl is
        // non-empty.
        if (rl_content != null && itemClickListener != null && !TextUtils.isEmpty(adapterCardBean.getAppUrl())) {
            rl_content.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    itemClickListener.onUrlClick(adapterCardBean.getAppUrl());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

                }
            });
        }
    }

    @Override
    protected void onViewUpdate(KeFuMessage msg) {
        // CREATE and INPROGRESS show the spinner, SUCCESS hides both indicators, and FAIL shows
        // the status icon that the base class wires to resend; other statuses change nothing.
        switch (msg.getStatus()) {
            case CREATE:
                onMessageCreate();
                break;
            case SUCCESS:
                onMessageSuccess();
                break;
            case FAIL:
                onMessageError();
                break;
            case INPROGRESS:
                onMessageInProgress();
                break;
            default:
                break;
        }

    }

    private void onMessageCreate() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (statusView != null) {
            statusView.setVisibility(View.GONE);
        }
    }

    private void onMessageSuccess() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (statusView != null) {
            statusView.setVisibility(View.GONE);
        }
    }

    private void onMessageError() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (statusView != null) {
            statusView.setVisibility(View.VISIBLE);
        }
    }

    private void onMessageInProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (statusView != null) {
            statusView.setVisibility(View.GONE);
        }
    }
}
