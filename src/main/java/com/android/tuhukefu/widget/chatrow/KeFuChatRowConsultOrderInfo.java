/*
 * Renders a chat message that carries an order card, parsed from the JSON in the message's
 * "orderInfo" attribute. The layout is chosen by direction in onInflateView, and its views are
 * cached by onFindViewById. onSetUpView fills the goods part (image, commodity name, amount paid,
 * status text) and the order section (order number and a formatted order time). A tap on the card
 * opens the order's url, and the consult button hands the order to the item click listener and
 * hides the bubble. onViewUpdate switches the progress bar and status view by send status, in the
 * same way as the commodity card row.
 */
package com.android.tuhukefu.widget.chatrow;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.tuhukefu.bean.KeFuMessage;
import com.android.tuhukefu.bean.OrderInfoBean;
import com.android.tuhukefu.utils.DateFormatUtils;
import com.android.tuhukefu.utils.JsonUtils;
import com.android.tuhukefu.utils.KeFuCommonUtils;
import com.android.tuhukefu.utils.KeFuImageLoaderUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.kefu.R;

import java.util.Date;

/**
 * 客服聊天消息 订单咨询
 */

public class KeFuChatRowConsultOrderInfo extends KeFuChatRow {

    /**
     * Order number and time views belong to the order section; they are null-checked, so a layout
     * may omit them. tvInstallStatus, the image, name and price views are used without checks.
     */
    private TextView tvOrderTimeHint;
    private TextView tvOrderTime;
    private TextView tvOrderNumberHint;
    private TextView tvOrderNumber;
    private ImageView imageView;
    private TextView nameView;
    private TextView priceView;
    private TextView priceHintView;
    private TextView tvInstallStatus;
    private View btnConsult;
    private TextView tvConsultTitle;
    private View viewTitleLine;
    private View rootOrderCard;
    private RelativeLayout goodsCard;
    private RelativeLayout rlOrderExtInfo;


    public KeFuChatRowConsultOrderInfo(Context context, KeFuMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        // Incoming messages use the received order layout; all others use the sent one.
        inflater.inflate(message.getDirect() == KeFuMessage.Direct.RECEIVE ?
                R.layout.kefu_row_received_consult_order_info : R.layout.kefu_row_send_consult_order_info, this);
    }

    @Override
    protected void onFindViewById() {
        tvOrderTimeHint = (TextView) findViewById(R.id.tv_order_time_hint);
        tvOrderTime = (TextView) findViewById(R.id.tv_order_time);
        tvOrderNumberHint = (TextView) findViewById(R.id.tv_order_number_hint);
        tvOrderNumber = (TextView) findViewById(R.id.tv_order_number);

        btnConsult = findViewById(R.id.btn_consult);
        tvConsultTitle = findViewById(R.id.tv_consult_title);
        viewTitleLine = findViewById(R.id.view_title_line);

        rootOrderCard = findViewById(R.id.root_order_card);
        goodsCard = (RelativeLayout) findViewById(R.id.rl_goods_card);
        rlOrderExtInfo = (RelativeLayout) findViewById(R.id.rl_order_ext_info);
        imageView = (ImageView) findViewById(R.id.iv_goods);
        nameView = (TextView) findViewById(R.id.tv_goodsname);
        priceView = (TextView) findViewById(R.id.tv_goodsprice);
        priceHintView = (TextView) findViewById(R.id.tv_goodsprice_hint);
        tvInstallStatus = (TextView) findViewById(R.id.tv_install_status);
    }

    @Override
    public void onSetUpView() {
        final OrderInfoBean orderInfo = JsonUtils.deserialize(
                KeFuCommonUtils.getMessageStringValue(message, "orderInfo"), OrderInfoBean.class);
        // A missing or unparsable order sends control to the else branch at the end, which hides
        // only the goods card.
        if (orderInfo != null) {
            if (ackedView != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ackedView.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            if (message.getDirect() == KeFuMessage.Direct.RECEIVE) {
                // Both directions set the same white rounded drawable. bubbleLayout is used here
                // without a null check, unlike in the consult click handler.
                bubbleLayout.setBackgroundResource(R.drawable.kefu_shape_white_solid_radius_8);
            } else {
                bubbleLayout.setBackgroundResource(R.drawable.kefu_shape_white_solid_radius_8);
            }
            // Consult controls need a non-robot message with isShowBtn true. A robot message, or a
            // missing or false isShowBtn, hides the button, its title and the divider line.
            if (KeFuCommonUtils.getMessageBooleanValue(message, "isRobot")
                    || !KeFuCommonUtils.getMessageBooleanValue(message, "isShowBtn")) {
                if (btnConsult != null) {
                    btnConsult.setVisibility(View.GONE);
                }
                if (tvConsultTitle != null) {
                    tvConsultTitle.setVisibility(View.GONE);
                }
                if (viewTitleLine != null) {
                    viewTitleLine.setVisibility(View.GONE);
                }
            } else {
                if (btnConsult != null) {
                    btnConsult.setVisibility(View.VISIBLE);
                }
                if (tvConsultTitle != null) {
                    tvConsultTitle.setVisibility(View.VISIBLE);
                }
                if (viewTitleLine != null) {
                    viewTitleLine.setVisibility(View.VISIBLE);
                }
            }

            goodsCard.setVisibility(View.VISIBLE);
            // Unlike the commodity card, the order section is shown and filled whenever its
            // container exists in the layout.
            if (rlOrderExtInfo != null) {
                rlOrderExtInfo.setVisibility(View.VISIBLE);
                if (tvOrderNumber != null) {
                    tvOrderNumber.setText(orderInfo.getOrderNo());
                }
                if (tvOrderTime != null) {
                    try {
                        // The order time string is read as milliseconds since the epoch and
                        // printed as "yyyy-MM-dd HH:mm". A null or non-numeric string makes
                        // Long.parseLong throw NumberFormatException, which leaves the time blank
                        // instead of failing the bind.
                        tvOrderTime.setText(DateFormatUtils.getFormatDateString(new Date(Long.parseLong(orderInfo.getOrderDatetime())), "yyyy-MM-dd HH:mm"));
                    } catch (NumberFormatException e) {
                        tvOrderTime.setText("");
                        e.printStackTrace();
                    }
                }
            }
            KeFuImageLoaderUtils.displayWithCorner(context, imageView, orderInfo.getItemImgUrl(), 8);
            nameView.setText(orderInfo.getCommodityName());
            // Labels the price as the amount actually paid.
            priceHintView.setText("实付款");
            // The price and its label are hidden when sumMoney is empty. The text is set either
            // way, so "88.5" becomes "¥88.5".
            if (TextUtils.isEmpty(orderInfo.getSumMoney())) {
                priceView.setVisibility(View.GONE);
                priceHintView.setVisibility(View.GONE);
            } else {
                priceView.setVisibility(View.VISIBLE);
                priceHintView.setVisibility(View.VISIBLE);
            }
            priceView.setText(String.format("¥%s", orderInfo.getSumMoney()));
            // The status text is cleared when empty, so text from an earlier bind cannot linger.
            if (!TextUtils.isEmpty(orderInfo.getStatus())) {
                tvInstallStatus.setText(orderInfo.getStatus());
            } else {
                tvInstallStatus.setText("");
            }

            // Tapping the card opens the order url only when one is present; with an empty url no
            // listener is attached here.
            if (rootOrderCard != null && !TextUtils.isEmpty(orderInfo.getOrderInfoUrl())) {
                rootOrderCard.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onUrlClick(orderInfo.getOrderInfoUrl());
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
            if (btnConsult != null) {
                btnConsult.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Hands the order to onOrderCardClick and then hides the bubble, removing
                        // the card from view after a consult.
                        onConsultBtnClick(orderInfo);
                        if (bubbleLayout != null) {
                            bubbleLayout.setVisibility(View.GONE);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        } else {
            goodsCard.setVisibility(View.GONE);
        }
    }

    /**
     * Skipped when the listener or the order is null.
     */
    private void onConsultBtnClick(OrderInfoBean orderInfo) {
        if (itemClickListener != null && orderInfo != null) {
            itemClickListener.onOrderCardClick(orderInfo);
        }
    }

    @Override
    protected void onViewUpdate(KeFuMessage msg) {
        // CREATE and INPROGRESS show the spinner and hide the status view, SUCCESS hides both,
        // FAIL shows only the status view, and other statuses change nothing.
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
