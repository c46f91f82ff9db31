/*
 * Chooses one of three row views for a text message by reading its payload, and sends a read
 * receipt when an incoming, unacked message is handled. The rows are tried in a fixed order: robot
 * menu first, then commodity card, then plain text.
 */
package com.android.tuhukefu.widget.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.android.tuhukefu.KeFuManager;
import com.android.tuhukefu.bean.KeFuMessage;
import com.android.tuhukefu.utils.KeFuCommonUtils;
import com.android.tuhukefu.utils.KeFuMessageHelper;
import com.android.tuhukefu.widget.chatrow.KeFuChatRow;
import com.android.tuhukefu.widget.chatrow.KeFuChatRowCommodityInfo;
import com.android.tuhukefu.widget.chatrow.KeFuChatRowRobotMenu;
import com.android.tuhukefu.widget.chatrow.KeFuChatRowText;

/**
 * 文字聊天的presenter
 */
public class KeFuChatTextPresenter extends KeFuChatRowPresenter {
    @Override
    protected KeFuChatRow onCreateChatRow(Context cxt, KeFuMessage KeFuMessage, int position, BaseAdapter adapter) {
        // 判断消息是否为机器人菜单消息
        if (KeFuMessageHelper.getRobotMenu(KeFuMessage) != null) {
            return new KeFuChatRowRobotMenu(cxt, KeFuMessage, position, adapter);
        } else if (!TextUtils.isEmpty(KeFuCommonUtils.getMessageStringValue(KeFuMessage, "commodityCard"))) {
            return new KeFuChatRowCommodityInfo(cxt, KeFuMessage, position, adapter);
        } else {
            // This is the fallback for any message that has neither a robot menu nor a non-empty
            // commodityCard string.
            return new KeFuChatRowText(cxt, KeFuMessage, position, adapter);
        }
    }

    @Override
    protected void handleReceiveMessage(KeFuMessage message) {
        if (message.getDirect() == KeFuMessage.Direct.RECEIVE && !message.isAcked()) {
            KeFuManager.getInstance().ackMessageRead(message);
        }
    }
}
