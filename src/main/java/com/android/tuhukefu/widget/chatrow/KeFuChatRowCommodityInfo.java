/*
 * Renders a product card from the message's commodityCard JSON, with image, name, optional price
 * and a tap that passes the card's app link to the item listener. The layout depends on direction:
 * received messages use the commodity card layout, sent ones the generic sent layout. This choice
 * is made inside the base constructor, where the message is already set. onViewUpdate maps the
 * send status to the progress bar and status icon.
 */
package com.android.tuhukefu.widget.chatrow;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.tuhukefu.bean.CommodityInfoBean;
import com.android.tuhukefu.bean.KeFuMessage;
import com.android.tuhukefu.utils.JsonUtils;
import com.android.tuhukefu.utils.KeFuCommonUtils;
import com.android.tuhukefu.utils.KeFuImageLoaderUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.kefu.R;

public class KeFuChatRowCommodityInfo extends KeFuChatRow {

    private RelativeLayout goodsCard;
    private ImageView imageView;
    private TextView nameView;
    private TextView priceView;
    private TextView priceHintView;

    public KeFuChatRowCommodityInfo(Context context, KeFuMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        // Reads message during construction, which works because the base constructor stores it
        // before calling this hook.
        inflater.inflate(
                message.getDirect() == KeFuMessage.Direct.RECEIVE ? R.layout.kefu_row_received_commodity_info
                        : R.layout.kefu_row_sent_message,
                this);
    }

    @Override
    protected void onFindViewById() {
        goodsCard = (RelativeLayout) findViewById(R.id.rl_goods_card);
        imageView = (ImageView) findViewById(R.id.iv_goods);
        nameView = (TextView) findViewById(R.id.tv_goodsname);
        priceView = (TextView) findViewById(R.id.tv_goodsprice);
        priceHintView = (TextView) findViewById(R.id.tv_goodsprice_hint);
    }

    @Override
    public void onSetUpView() {
        // Parsed afresh on every bind from the string stored under commodityCard.
        final CommodityInfoBean commodityInfoBean = JsonUtils.deserialize(KeFuCommonUtils.getMessageStringValue(message, "commodityCard"), CommodityInfoBean.class);
        if (commodityInfoBean != null) {
            // Pins the read label to the bottom of its parent; the cast requires that parent to be
            // a RelativeLayout.
            if (ackedView != null) {
                ((RelativeLayout.LayoutParams) ackedView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            // Both directions get the same white rounded background.
            if (message.getDirect() == KeFuMessage.Direct.RECEIVE) {
                bubbleLayout.setBackgroundResource(R.drawable.kefu_shape_white_solid_radius_8);
            } else {
                bubbleLayout.setBackgroundResource(R.drawable.kefu_shape_white_solid_radius_8);
            }

            goodsCard.setVisibility(View.VISIBLE);
            KeFuImageLoaderUtils.displayWithCorner(context, imageView, commodityInfoBean.getImageurl(), 8);
            nameView.setText(commodityInfoBean.getName());
            // The price and its hint show only when takePrice is non-empty and isShowPrice is
            // true.
            if (TextUtils.isEmpty(commodityInfoBean.getTakePrice()) || !commodityInfoBean.isShowPrice()) {
                priceView.setVisibility(View.GONE);
                priceHintView.setVisibility(View.GONE);
            } else {
                priceView.setVisibility(View.VISIBLE);
                priceHintView.setVisibility(View.VISIBLE);
            }
            // Set even when hidden; e.g. a takePrice of "88" gives ¥88, while a null takePrice
            // would format as ¥null but is hidden by the check above.
            priceView.setText(String.format("¥%s", commodityInfoBean.getTakePrice()));
            // Tapping the card passes its appUrl to the item listener, which setUpView must have
            // supplied.
            goodsCard.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    itemClickListener.onUrlClick(commodityInfoBean.getAppUrl());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            // Without card data the card is hidden, so a recycled row shows no stale product.
            goodsCard.setVisibility(View.GONE);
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
