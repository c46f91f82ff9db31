/*
 * Renders a chat message that carries a commodity card, parsed from the JSON in the message's
 * "commodityCard" attribute. onInflateView picks a received or sent layout by message direction,
 * and onFindViewById caches that layout's child views in fields, so it must run after inflation.
 * onSetUpView then binds the parsed card: image, name, an optional estimated price, a tap on the
 * card that opens its app url, and a consult button that reports the card to the item click
 * listener. onViewUpdate maps the message's send status onto the inherited progress bar and status
 * views.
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

/**
 * 客服聊天消息 商品咨询
 */

public class KeFuChatRowConsultCommodityInfo extends KeFuChatRow {

    /**
     * Filled by onFindViewById. The consult button, its title and title line, the card root and
     * the order section are null-checked before use, so a layout may leave them out; the image,
     * name, price and goods card views are used directly and must exist.
     */
    private ImageView imageView;
    private TextView nameView;
    private TextView priceView;
    private TextView priceHintView;
    private View btnConsult;
    private TextView tvConsultTitle;
    private View viewTitleLine;
    private View rootGoodsCard;
    private RelativeLayout goodsCard;
    private RelativeLayout rlOrderExtInfo;

    public KeFuChatRowConsultCommodityInfo(Context context, KeFuMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        // Only incoming messages get the received layout; every other direction falls back to the
        // sent layout.
        inflater.inflate(message.getDirect() == KeFuMessage.Direct.RECEIVE ?
                R.layout.kefu_row_received_consult_commodity_info : R.layout.kefu_row_send_consult_commodity_info, this);
    }

    @Override
    protected void onFindViewById() {
        btnConsult = findViewById(R.id.btn_consult);
        tvConsultTitle = findViewById(R.id.tv_consult_title);
        viewTitleLine = findViewById(R.id.view_title_line);

        rootGoodsCard = findViewById(R.id.root_goods_card);
        goodsCard = (RelativeLayout) findViewById(R.id.rl_goods_card);
        rlOrderExtInfo = (RelativeLayout) findViewById(R.id.rl_order_ext_info);
        imageView = (ImageView) findViewById(R.id.iv_goods);
        nameView = (TextView) findViewById(R.id.tv_goodsname);
        priceView = (TextView) findViewById(R.id.tv_goodsprice);
        priceHintView = (TextView) findViewById(R.id.tv_goodsprice_hint);
    }

    @Override
    public void onSetUpView() {
        final CommodityInfoBean commodityInfoBean = JsonUtils.deserialize(
                KeFuCommonUtils.getMessageStringValue(message, "commodityCard"), CommodityInfoBean.class);
        if (commodityInfoBean != null) {
            if (ackedView != null) {
                // Pins the acknowledgement view to the bottom edge of its parent; the cast assumes
                // that view sits inside a RelativeLayout.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ackedView.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            // The consult controls show only when the message is not from a robot and isShowBtn is
            // true. For example, isRobot false with isShowBtn true shows all three, while isRobot
            // true hides them whatever isShowBtn holds. Both branches set visibility explicitly,
            // so a state from an earlier bind does not carry over.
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

            // A commodity card has no order number or time, so the order section is hidden while
            // the goods part is shown.
            goodsCard.setVisibility(View.VISIBLE);
            if (rlOrderExtInfo != null) {
                rlOrderExtInfo.setVisibility(View.GONE);
            }
            KeFuImageLoaderUtils.displayWithCorner(context, imageView, commodityInfoBean.getImageurl(), 8);
            // Labels the price as an estimate. The price view and this label are always shown or
            // hidden together.
            priceHintView.setText("预估价");
            nameView.setText(commodityInfoBean.getName());
            // The price appears only when takePrice is non-empty and isShowPrice is true. The text
            // is still set below in either case, so a takePrice of "199" reads "¥199" whenever the
            // view is visible.
            if (TextUtils.isEmpty(commodityInfoBean.getTakePrice()) || !commodityInfoBean.isShowPrice()) {
                priceView.setVisibility(View.GONE);
                priceHintView.setVisibility(View.GONE);
            } else {
                priceView.setVisibility(View.VISIBLE);
                priceHintView.setVisibility(View.VISIBLE);
            }
            priceView.setText(String.format("¥%s", commodityInfoBean.getTakePrice()));

            // The card tap is wired only when an app url exists; with an empty url no listener is
            // set here.
            if (rootGoodsCard != null && !TextUtils.isEmpty(commodityInfoBean.getAppUrl())) {
                rootGoodsCard.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onUrlClick(commodityInfoBean.getAppUrl());
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
            if (btnConsult != null) {
                btnConsult.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The card is reported through onGoodsCardClick first, and then the whole
                        // bubble is hidden, so the card leaves the row once it has been consulted.
                        onConsultBtnClick(commodityInfoBean);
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
     * Does nothing when there is no listener or no card.
     */
    private void onConsultBtnClick(CommodityInfoBean commodityInfoBean) {
        if (itemClickListener != null && commodityInfoBean != null) {
            itemClickListener.onGoodsCardClick(commodityInfoBean);
        }
    }

    @Override
    protected void onViewUpdate(KeFuMessage msg) {
        // CREATE and INPROGRESS show the spinner, SUCCESS hides everything, and FAIL shows only
        // the status view; any other status leaves the views as they are.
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
