/*
 * Gathers every tap the message list reports into one interface, so a single implementer handles
 * bubbles, cards, menus and links.
 */
package com.android.tuhukefu.listener;

import com.android.tuhukefu.bean.CommodityInfoBean;
import com.android.tuhukefu.bean.KeFuMessage;
import com.android.tuhukefu.bean.OrderInfoBean;
import com.android.tuhukefu.bean.RobotMenuBean;
import com.android.tuhukefu.bean.SelfHelpMenuBean;

/**
 * Taps on the rows and cards of the message list.
 */
public interface KeFuMessageItemClickListener {
    /** True when the tap was handled. */
    boolean onBubbleClick(KeFuMessage message);

    void onBubbleLongClick(KeFuMessage message);

    void onCommentClick(KeFuMessage message, boolean isPraise);

    void onFromClick(String sendMsg);

    void onGoodsCardClick(CommodityInfoBean bean);

    void onOrderCardClick(OrderInfoBean orderInfoBean);

    void onRefreshGuessYouIssue();

    void onRobotMenuClick(RobotMenuBean bean);

    void onSelfHelpMenuClick(SelfHelpMenuBean bean);

    void onSwitchBtnClick(String text);

    /**
     * Both LinkMovementMethodEx (for a plain URLSpan) and URLSpanNoUnderline call this with the
     * tapped span's address, so opening a link is up to the implementer.
     */
    void onUrlClick(String url);

    void notifyMessageList();
}
