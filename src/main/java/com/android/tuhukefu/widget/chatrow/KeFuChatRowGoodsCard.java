/*
 * Shows the deprecated card for a goods message. The card parses a goods id and aid from the
 * message's "goods_card" JSON and then loads full commodity info. The info comes from
 * KeFuCommodityInfoCache, keyed by message content, or, on a cache miss, from KeFuClient's
 * asynchronous request, whose success also fills the cache. setCommodityInfo then shows the
 * floating card with image, name and optional price. A tap on the card opens the app url, and the
 * send button passes the commodity to the item click listener. Status updates are ignored.
 */
package com.android.tuhukefu.widget.chatrow;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.tuhukefu.KeFuClient;
import com.android.tuhukefu.bean.ApiResponseBean2;
import com.android.tuhukefu.bean.CommodityInfoBean;
import com.android.tuhukefu.bean.GoodsBean;
import com.android.tuhukefu.bean.KeFuMessage;
import com.android.tuhukefu.callback.ResultCallback;
import com.android.tuhukefu.common.KeFuCommodityInfoCache;
import com.android.tuhukefu.utils.JsonUtils;
import com.android.tuhukefu.utils.KeFuCommonUtils;
import com.android.tuhukefu.utils.KeFuImageLoaderUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.kefu.R;

/**
 * 发送商品Message展示的卡片
 */
@Deprecated
public class KeFuChatRowGoodsCard extends KeFuChatRow {

    private RelativeLayout rlGoodsFloating;
    private TextView tvName;
    private TextView tvTuHuPrice;
    private TextView tvPrice;
    private ImageView ivImg;
    private TextView tvSend;

    public KeFuChatRowGoodsCard(Context context, KeFuMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.kefu_row_goods_card, this);
    }

    @Override
    protected void onFindViewById() {
        rlGoodsFloating = findViewById(R.id.rl_goods_floating);
        tvName = (TextView) findViewById(R.id.tv_goodsname);
        tvTuHuPrice = (TextView) findViewById(R.id.tv_tuhuprice);
        tvPrice = (TextView) findViewById(R.id.tv_goodsprice);
        ivImg = (ImageView) findViewById(R.id.iv_goods);
        tvSend = (TextView) findViewById(R.id.tv_sendgoods);
    }

    @Override
    protected void onSetUpView() {
        GoodsBean bean = JsonUtils.deserialize(KeFuCommonUtils.getMessageStringValue(message, "goods_card"), GoodsBean.class);
        // Without a parsed bean or a non-empty id nothing is fetched, and the floating card is
        // hidden.
        if (bean != null && !TextUtils.isEmpty(bean.getId())) {
            getCommodityInfo(bean.getId(), bean.getAid());
        } else {
            rlGoodsFloating.setVisibility(View.GONE);
        }

    }

    private void getCommodityInfo(String commodityId, String appKey) {
        // The cache is looked up by the message's current content. On a network success the
        // content is replaced by the commodity url before storing, so a later bind of the same
        // message finds the stored info under that url.
        final CommodityInfoBean commodityInfo = KeFuCommodityInfoCache.getInstance().get(message.getContent());
        if (commodityInfo != null) {
            setCommodityInfo(commodityInfo);
        } else {
            KeFuClient.getInstance().getCommodityInfo(commodityId, appKey, new ResultCallback<ApiResponseBean2<CommodityInfoBean>>() {

                @Override
                public void onSuccess(ApiResponseBean2<CommodityInfoBean> responseBean) {
                    // Only a response with non-null data updates the message, the view and the
                    // cache; failures are ignored, so the card keeps whatever visibility it had.
                    if (responseBean != null && responseBean.getData() != null) {
                        message.setContent(responseBean.getData().getUrl());
                        setCommodityInfo(responseBean.getData());
                        KeFuCommodityInfoCache.getInstance().put(message.getContent(), responseBean.getData());
                    }
                }

                @Override
                public void onFailure(Exception e) {
                }
            });
        }
    }

    private void setCommodityInfo(final CommodityInfoBean commodityInfoBean) {
        // Shown only once commodity info is available, from the cache or from the network
        // callback.
        rlGoodsFloating.setVisibility(View.VISIBLE);
        rlGoodsFloating.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onUrlClick(commodityInfoBean.getAppUrl());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        KeFuImageLoaderUtils.display(context, ivImg, commodityInfoBean.getImageurl());
        tvName.setText(commodityInfoBean.getName());
        // The price and its label are hidden when takePrice is empty or isShowPrice is false. The
        // text is still set, so "59" displays as "¥59" when visible.
        if (TextUtils.isEmpty(commodityInfoBean.getTakePrice()) || !commodityInfoBean.isShowPrice()) {
            tvTuHuPrice.setVisibility(View.GONE);
            tvPrice.setVisibility(View.GONE);
        } else {
            tvTuHuPrice.setVisibility(View.VISIBLE);
            tvPrice.setVisibility(View.VISIBLE);
        }
        tvPrice.setText(String.format("¥%s", commodityInfoBean.getTakePrice()));
        // The send button passes the whole commodity to onGoodsCardClick, separately from the card
        // tap, which opens the app url.
        tvSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onGoodsCardClick(commodityInfoBean);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void onViewUpdate(KeFuMessage msg) {

    }
}
