/*
 * Feeds a list view of chat messages by turning each KeFuMessage into a row built by a presenter
 * object. getItemViewType and createChatRowPresenter both sort a message by its type and then by
 * attributes checked in a fixed order. The type code decides which recycled row a position may
 * get, and the presenter builds a row when none can be reused. getView creates or reuses a row,
 * keeps the presenter in the row's tag, adjusts two cases that depend on the previous message,
 * then binds the message. Refresh requests are not applied here; they are posted as codes to a
 * Handler supplied by the owner.
 */
package com.android.tuhukefu.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.tuhukefu.bean.KeFuMessage;
import com.android.tuhukefu.listener.KeFuMessageItemClickListener;
import com.android.tuhukefu.utils.KeFuCommonUtils;
import com.android.tuhukefu.utils.KeFuMessageHelper;
import com.android.tuhukefu.widget.presenter.KeFuChatAdaptivePresenter;
import com.android.tuhukefu.widget.presenter.KeFuChatChangeGroupHintPresenter;
import com.android.tuhukefu.widget.presenter.KeFuChatConsultCommodityInfoPresenter;
import com.android.tuhukefu.widget.presenter.KeFuChatConsultOrderInfoPresenter;
import com.android.tuhukefu.widget.presenter.KeFuChatDynamicFormPresenter;
import com.android.tuhukefu.widget.presenter.KeFuChatGoodsCardPresenter;
import com.android.tuhukefu.widget.presenter.KeFuChatGuessYouIssuePresenter;
import com.android.tuhukefu.widget.presenter.KeFuChatHelpPresenter;
import com.android.tuhukefu.widget.presenter.KeFuChatHistoryTipPresenter;
import com.android.tuhukefu.widget.presenter.KeFuChatImagePresenter;
import com.android.tuhukefu.widget.presenter.KeFuChatRecallPresenter;
import com.android.tuhukefu.widget.presenter.KeFuChatRowPresenter;
import com.android.tuhukefu.widget.presenter.KeFuChatSwitchPresenter;
import com.android.tuhukefu.widget.presenter.KeFuChatTextPresenter;
import com.android.tuhukefu.widget.presenter.KeFuChatVideoPresenter;
import com.android.tuhukefu.widget.presenter.KeFuChatVoicePresenter;
import com.android.tuhukefu.widget.presenter.KeFuChatWelcomePresenter;
import com.android.tuhukefu.widget.presenter.NoKeFuPresenter;

import java.util.ArrayList;
import java.util.List;

public class KeFuMessageAdapter extends BaseAdapter {

    private static final String TAG = "KeFuMessageAdapter";

    //发送文本
    private static final int MESSAGE_TYPE_SENT_TXT = 1;
    //发送图片
    private static final int MESSAGE_TYPE_SENT_IMAGE = 2;
    //发送语音
    private static final int MESSAGE_TYPE_SENT_VOICE = 6;
    //机器人回复
    private static final int MESSAGE_TYPE_SENT_ROBOT = 4;
    //接收文本
    private static final int MESSAGE_TYPE_RECV_TXT = 0;
    //接收图片
    private static final int MESSAGE_TYPE_RECV_IMAGE = 3;
    //接收语音
    private static final int MESSAGE_TYPE_RECV_VOICE = 7;
    //机器人问题列表
    private static final int MESSAGE_TYPE_RECV_ROBOT = 5;
    //发送动态表单
    private static final int MESSAGE_TYPE_SENT_DYNAMIC_FORM = 8;
    //接收动态表单
    private static final int MESSAGE_TYPE_RECV_DYNAMIC_FORM = 9;
    //消息撤回
    private static final int MESSAGE_TYPE_RECALL = 10;
    //商品卡片
    @Deprecated
    private static final int MESSAGE_TYPE_GOODS_CARD = 11;
    //发送关联商品
    private static final int MESSAGE_TYPE_SENT_COMMODITY = 12;
    //接收关联商品
    private static final int MESSAGE_TYPE_RECV_COMMODITY = 13;
    //欢迎语
    private static final int MESSAGE_TYPE_WELCOME = 14;

    //发送订单列表
    private static final int MESSAGE_TYPE_SENT_ORDER_INFO = 15;
    //接收订单列表
    private static final int MESSAGE_TYPE_RECV_ORDER_INFO = 16;
    //接收订单快捷菜单
    private static final int MESSAGE_TYPE_RECV_HELP_MENU = 17;
    // 客服记录消息
    private static final int MESSAGE_TYPE_HISTORY_TIP = 18;
    //组切换提示
    private static final int MESSAGE_TYPE_CHANGE_GROUP_HINT = 19;
    //自适应卡片
    private static final int MESSAGE_TYPE_RECV_ADAPTIVE = 20;
    //切换
    private static final int MESSAGE_TYPE_RECV_SWITCH = 21;
    //无客服提示
    private static final int MESSAGE_TYPE_NO_KEFU_TIP = 22;

    /**
     * Must be larger than every type code getItemViewType returns, the largest being 22, so codes
     * 23 to 29 stay unused. The -1 code is not counted, since -1 is the framework's ignore value
     * and rows with it are never recycled.
     */
    private static final int MESSAGE_TYPE_COUNT = 30;

    //刷新列表
    public static final int HANDLER_MESSAGE_REFRESH_LIST = 0;
    //刷新列表并选中最后一项
    public static final int HANDLER_MESSAGE_SELECT_LAST = HANDLER_MESSAGE_REFRESH_LIST + 1;
    //刷新列表并设置位置
    public static final int HANDLER_MESSAGE_SEEK_TO = HANDLER_MESSAGE_SELECT_LAST + 1;

    private final Context context;
    /**
     * The adapter's own copy of the shown messages. setMessages refills it rather than keeping the
     * caller's list, so later changes to that list do not show until setMessages is called again.
     */
    private List<KeFuMessage> messages;
    private KeFuMessageItemClickListener itemClickListener;
    /**
     * Receives the refresh codes below; its owner must handle codes 0, 1 and 2, with arg1 carrying
     * the target position for code 2.
     */
    private Handler handler;

    /**
     * The list starts empty, so getCount is 0 until setMessages is called.
     */
    public KeFuMessageAdapter(Context ctx, Handler handler) {
        this.context = ctx;
        messages = new ArrayList<>();
        this.handler = handler;
    }

    /**
     * Replaces the contents in place, and a null argument fails in addAll. Nothing is redrawn
     * here, so a refresh call is needed afterwards.
     */
    public void setMessages(List<KeFuMessage> messages) {
        if (this.messages == null) {
            this.messages = new ArrayList<>();
        } else {
            this.messages.clear();
        }
        this.messages.addAll(messages);
    }

    /**
     * Merges repeated requests: if a plain refresh is already queued, another one is dropped. Ten
     * calls made before the handler runs therefore produce one refresh.
     */
    public void refresh() {
        if (handler.hasMessages(HANDLER_MESSAGE_REFRESH_LIST)) {
            return;
        }
        Message msg = handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST);
        handler.sendMessage(msg);
    }

    /**
     * Clears any pending plain or select-last request, then posts both after 100 ms. Both share
     * the same delay and are queued in this order, so the list is refreshed before it moves to the
     * last row.
     */
    public void refreshSelectLast() {
        handler.removeMessages(HANDLER_MESSAGE_REFRESH_LIST);
        handler.removeMessages(HANDLER_MESSAGE_SELECT_LAST);
        handler.sendEmptyMessageDelayed(HANDLER_MESSAGE_REFRESH_LIST, 100);
        handler.sendEmptyMessageDelayed(HANDLER_MESSAGE_SELECT_LAST, 100);
    }

    /**
     * Not merged with earlier requests: each call queues its own request, with the position in
     * arg1.
     */
    public void refreshSeekTo(int position) {
        Message msg = handler.obtainMessage();
        msg.what = HANDLER_MESSAGE_SEEK_TO;
        msg.arg1 = position;
        handler.sendMessage(msg);
    }

    /**
     * Returns null for a position at or past the end; getItemViewType then returns -1 and getView
     * a blank View.
     */
    @Override
    public KeFuMessage getItem(int position) {
        if (messages != null &&
                position < messages.size()) {
            return messages.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        if (messages == null) {
            return 0;
        }
        return messages.size();
    }

    /**
     * Returns -1, the framework's ignore value, for a missing item and for any type other than
     * TIP, NOKEFU, TXT, IMAGE or VOICE, VIDEO included, so those rows are never recycled.
     */
    @Override
    public int getItemViewType(int position) {
        KeFuMessage message = getItem(position);
        if (message == null) {
            return -1;
        }

        if (message.getType() == KeFuMessage.Type.TIP) {
            return MESSAGE_TYPE_HISTORY_TIP;
        }

        if (message.getType() == KeFuMessage.Type.NOKEFU) {
            return MESSAGE_TYPE_NO_KEFU_TIP;
        }

        // For text, attribute checks run in order and the first match wins, so a message that is
        // both recalled and carries a dynamicForm counts as a recall. Only text with none of these
        // attributes reaches the plain direction check at the end.
        if (message.getType() == KeFuMessage.Type.TXT) {
            if (KeFuCommonUtils.getMessageBooleanValue(message, "message_recall")) {
                return MESSAGE_TYPE_RECALL;
            } else if (KeFuCommonUtils.getMessageBooleanValue(message, "showAvatarUrl")) {
                return MESSAGE_TYPE_WELCOME;
            } else if (!TextUtils.isEmpty(KeFuCommonUtils.getMessageStringValue(message, "robotMenuList"))) {
                return MESSAGE_TYPE_RECV_HELP_MENU;
            } else if (KeFuMessageHelper.getRobotMenu(message) != null) {
                // Direction picks between two codes: RECEIVE gives 5 and any other direction gives
                // 4.
                return message.getDirect() == KeFuMessage.Direct.RECEIVE ?
                        MESSAGE_TYPE_RECV_ROBOT : MESSAGE_TYPE_SENT_ROBOT;
            } else if (KeFuCommonUtils.getMessageBooleanValue(message, "change_group_hint")) {
                return MESSAGE_TYPE_CHANGE_GROUP_HINT;
            } else if (!TextUtils.isEmpty(KeFuCommonUtils.getMessageStringValue(message, "goods_card"))) {
                return MESSAGE_TYPE_GOODS_CARD;
            } else if (!TextUtils.isEmpty(KeFuCommonUtils.getMessageStringValue(message, "dynamicForm"))) {
                return message.getDirect() == KeFuMessage.Direct.RECEIVE ?
                        MESSAGE_TYPE_RECV_DYNAMIC_FORM : MESSAGE_TYPE_SENT_DYNAMIC_FORM;
            } else if (!TextUtils.isEmpty(KeFuCommonUtils.getMessageStringValue(message, "commodityCard"))) {
                return message.getDirect() == KeFuMessage.Direct.RECEIVE ?
                        MESSAGE_TYPE_RECV_COMMODITY : MESSAGE_TYPE_SENT_COMMODITY;
            } else if (!TextUtils.isEmpty(KeFuCommonUtils.getMessageStringValue(message, "orderInfo"))) {
                return message.getDirect() == KeFuMessage.Direct.RECEIVE ?
                        MESSAGE_TYPE_RECV_ORDER_INFO : MESSAGE_TYPE_SENT_ORDER_INFO;
            } else if (!TextUtils.isEmpty(KeFuCommonUtils.getMessageStringValue(message, "adapterCard"))) {
                return MESSAGE_TYPE_RECV_ADAPTIVE;
            } else if (!TextUtils.isEmpty(KeFuCommonUtils.getMessageStringValue(message, "queueCard"))) {
                return MESSAGE_TYPE_RECV_SWITCH;
            }

            return message.getDirect() == KeFuMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_TXT : MESSAGE_TYPE_SENT_TXT;
        }

        if (message.getType() == KeFuMessage.Type.IMAGE) {
            if (KeFuCommonUtils.getMessageBooleanValue(message, "message_recall")) {
                return MESSAGE_TYPE_RECALL;
            }
            return message.getDirect() == KeFuMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_IMAGE : MESSAGE_TYPE_SENT_IMAGE;
        }

        if (message.getType() == KeFuMessage.Type.VOICE) {
            if (KeFuCommonUtils.getMessageBooleanValue(message, "message_recall")) {
                return MESSAGE_TYPE_RECALL;
            }
            return message.getDirect() == KeFuMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VOICE : MESSAGE_TYPE_SENT_VOICE;
        }

        return -1;// invalid
    }

    /**
     * Picks the presenter class by reading the same attribute keys as getItemViewType, top to
     * bottom, and the first hit wins. Unlike getItemViewType it also handles VIDEO. For any other
     * type it falls back to a text presenter and overwrites the message content with a
     * not-supported notice, which changes the message object itself.
     */
    protected KeFuChatRowPresenter createChatRowPresenter(KeFuMessage item, int position) {
        KeFuChatRowPresenter row = null;
        switch (item.getType()) {
            case TIP:
                row = new KeFuChatHistoryTipPresenter();
                break;
            case NOKEFU:
                row = new NoKeFuPresenter();
                break;
            case TXT:
                if (KeFuCommonUtils.getMessageBooleanValue(item, "message_recall")) {
                    row = new KeFuChatRecallPresenter();
                } else if (KeFuCommonUtils.getMessageBooleanValue(item, "showAvatarUrl")) {
                    row = new KeFuChatWelcomePresenter();
                } else if (!TextUtils.isEmpty(KeFuCommonUtils.getMessageStringValue(item, "robotMenuList"))) {
                    row = new KeFuChatHelpPresenter();
                } else if (KeFuMessageHelper.getRobotMenu(item) != null) {
                    row = new KeFuChatGuessYouIssuePresenter();
                } else if (!TextUtils.isEmpty(KeFuCommonUtils.getMessageStringValue(item, "goods_card"))) {
                    row = new KeFuChatGoodsCardPresenter();
                } else if (!TextUtils.isEmpty(KeFuCommonUtils.getMessageStringValue(item, "dynamicForm"))) {
                    row = new KeFuChatDynamicFormPresenter();
                } else if (!TextUtils.isEmpty(KeFuCommonUtils.getMessageStringValue(item, "commodityCard"))) {
                    row = new KeFuChatConsultCommodityInfoPresenter();
                } else if (!TextUtils.isEmpty(KeFuCommonUtils.getMessageStringValue(item, "orderInfo"))) {
                    row = new KeFuChatConsultOrderInfoPresenter();
                } else if (KeFuCommonUtils.getMessageBooleanValue(item, "change_group_hint")) {
                    row = new KeFuChatChangeGroupHintPresenter();
                } else if (!TextUtils.isEmpty(KeFuCommonUtils.getMessageStringValue(item, "adapterCard"))) {
                    row = new KeFuChatAdaptivePresenter();
                } else if (!TextUtils.isEmpty(KeFuCommonUtils.getMessageStringValue(item, "queueCard"))) {
                    row = new KeFuChatSwitchPresenter();
                } else {
                    row = new KeFuChatTextPresenter();
                }
                break;
            case IMAGE:
                if (KeFuCommonUtils.getMessageBooleanValue(item, "message_recall")) {
                    row = new KeFuChatRecallPresenter();
                } else {
                    row = new KeFuChatImagePresenter();
                }
                break;
            case VOICE:
                if (KeFuCommonUtils.getMessageBooleanValue(item, "message_recall")) {
                    row = new KeFuChatRecallPresenter();
                } else {
                    row = new KeFuChatVoicePresenter();
                }
                break;
            case VIDEO:
                if (KeFuCommonUtils.getMessageBooleanValue(item, "message_recall")) {
                    row = new KeFuChatRecallPresenter();
                } else {
                    row = item.getDirect() == KeFuMessage.Direct.RECEIVE ?
                            new KeFuChatVideoPresenter() : new KeFuChatVideoPresenter();
                }
                break;
            default:
                row = new KeFuChatTextPresenter();
                item.setContent("暂不支持此消息类型");
        }
        return row;
    }

    /**
     * Builds a new row when there is nothing to recycle or the recycled view carries no presenter
     * tag. Otherwise it reuses the view and its presenter as they are, relying on getItemViewType
     * to have matched the view to this message's kind.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        KeFuMessage message = getItem(position);
        if (message == null) {
            return new View(context);
        }
        View messageView;
        KeFuChatRowPresenter chatRowPresenter;
        if (convertView == null) {
            chatRowPresenter = createChatRowPresenter(message, position);
            messageView = chatRowPresenter.createChatRow(context, message, position, this);
            // Image rows never get a tag, so a recycled image view reaches the null-tag branch
            // below and is rebuilt rather than reused.
            if (message.getType() != KeFuMessage.Type.IMAGE) {
                messageView.setTag(chatRowPresenter);
            }
        } else {
            chatRowPresenter = (KeFuChatRowPresenter) convertView.getTag();
            if (chatRowPresenter == null) {
                chatRowPresenter = createChatRowPresenter(message, position);
                messageView = chatRowPresenter.createChatRow(context, message, position, this);
                if (message.getType() != KeFuMessage.Type.IMAGE) {
                    messageView.setTag(chatRowPresenter);
                }
            } else {
                messageView = convertView;
            }
        }

        // 前一条是商品或订单卡片时通知猜你想问
        if (chatRowPresenter instanceof KeFuChatGuessYouIssuePresenter) {
            ((KeFuChatGuessYouIssuePresenter) chatRowPresenter).setPreviousItemIsGoodsCard(false);
        }
        // The flag is reset first because a reused presenter keeps the value from its earlier
        // position. It is then set when the previous message has a commodityCard or an orderInfo
        // attribute. Example: at position 4, if message 3 has orderInfo, the flag ends up true; at
        // position 0 it stays false.
        if (position != 0 && chatRowPresenter instanceof KeFuChatGuessYouIssuePresenter) {
            KeFuMessage preMessage = getItem(position - 1);
            if (preMessage != null
                    && !TextUtils.isEmpty(KeFuCommonUtils.getMessageStringValue(preMessage, "commodityCard"))) {
                ((KeFuChatGuessYouIssuePresenter) chatRowPresenter).setPreviousItemIsGoodsCard(true);
            }
            if (preMessage != null
                    && !TextUtils.isEmpty(KeFuCommonUtils.getMessageStringValue(preMessage, "orderInfo"))) {
                ((KeFuChatGuessYouIssuePresenter) chatRowPresenter).setPreviousItemIsGoodsCard(true);
            }
        }
        // 紧跟组切换提示的欢迎语不显示附加文本
        if (KeFuCommonUtils.getMessageBooleanValue(message, "showAvatarUrl")
                && !TextUtils.isEmpty(KeFuCommonUtils.getMessageStringValue(message, "extMessageText"))
                && position > 0
                && KeFuCommonUtils.getMessageBooleanValue(getItem(position - 1), "change_group_hint")) {
            // This clears the attribute on the stored message, not only on the row, so the extra
            // text stays empty on later redraws. Position > 0 is tested before the previous item
            // is read, so index -1 is never requested.
            message.setAttribute("extMessageText", "");
        }


        // Binding runs on every call, for reused and new rows alike, so the row always shows this
        // position's message. The listener may be null until setItemClickListener is called.
        chatRowPresenter.setup(message, position, itemClickListener);
        return messageView;
    }

    public void setItemClickListener(KeFuMessageItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getViewTypeCount() {
        return MESSAGE_TYPE_COUNT;
    }

}
