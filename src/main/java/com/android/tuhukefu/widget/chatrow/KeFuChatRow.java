/*
 * Base for every chat list row: a subclass inflates its own layout, and this class finds the
 * shared views, then fills in the timestamp, sender nickname, read state and the cai and zan bar,
 * and wires the shared clicks. The constructor runs onInflateView then onFindViewById. An adapter
 * then calls setUpView, which may rebind a recycled row to another message and position, and which
 * runs setUpBaseView, onSetUpView and setClickListener in that order. Send-status changes arrive
 * through updateView, which moves to the UI thread before calling the subclass's onViewUpdate.
 */
package com.android.tuhukefu.widget.chatrow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.tuhukefu.KeFuClient;
import com.android.tuhukefu.bean.ApiResponseBean;
import com.android.tuhukefu.bean.KeFuInfo;
import com.android.tuhukefu.bean.KeFuMessage;
import com.android.tuhukefu.bean.KeFuUserInfo;
import com.android.tuhukefu.callback.ResultCallback;
import com.android.tuhukefu.common.KeFuCache;
import com.android.tuhukefu.listener.KeFuMessageItemClickListener;
import com.android.tuhukefu.utils.DateFormatUtils;
import com.android.tuhukefu.utils.KeFuCommonUtils;
import com.android.tuhukefu.utils.KeFuMessageHelper;
import com.android.tuhukefu.utils.SafeToastInCenterUtils;
import com.hyphenate.util.DateUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.kefu.R;

import java.util.Date;

/**
 * 聊天发出消息和接收消息都继承该类
 */
public abstract class KeFuChatRow extends LinearLayout {
    protected static final String TAG = "KeFuChatRow";
    protected LayoutInflater inflater;
    protected Context context;
    /**
     * Used only to read the item at position - 1 when deciding whether this row shows its
     * timestamp.
     */
    protected BaseAdapter adapter;
    /**
     * The constructor's context cast to Activity; it posts updates to the UI thread and shows the
     * feedback toast.
     */
    protected Activity activity;

    /**
     * Replaced on every setUpView; the async nickname callback compares against it to tell whether
     * the row has since been rebound to another message.
     */
    protected KeFuMessage message;
    /**
     * Compared with 0 and used to fetch the previous adapter item for the timestamp decision.
     */
    protected int position;

    protected TextView timeStampView;
    protected TextView percentageView;
    protected View bubbleLayout;
    protected TextView usernickView;
    protected ProgressBar progressBar;
    protected ImageView statusView;
    protected TextView ackedView;
    protected TextView deliveredView;
    protected ViewGroup caiView;
    protected ViewGroup zanView;
    protected ViewGroup caiAndZanUnselectedView;
    protected ViewGroup caiAndZanSelectedView;
    protected LinearLayout caiAndZanView;

    protected KeFuMessageItemClickListener itemClickListener;
    /**
     * Set only through setUpView; bubble clicks not consumed by the item listener, resend taps and
     * window detachment are forwarded to it.
     */
    private KeFuChatRowActionCallback itemActionCallback;

    public KeFuMessageItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public KeFuChatRow(Context context, KeFuMessage message, int position, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        // The context must be an Activity, otherwise this cast throws ClassCastException.
        activity = ((Activity) context);
        inflater = LayoutInflater.from(context);
        // initView runs the abstract hooks from inside this constructor, before any subclass
        // constructor body has run. The message is assigned above, so a hook such as the commodity
        // row's onInflateView can already read its direction.
        initView();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dereferenced here, so a row must have gone through setUpView before it leaves the
        // window.
        itemActionCallback.onDetachedFromWindow();
        super.onDetachedFromWindow();
    }

    public void updateView(final KeFuMessage msg) {
        // Posting through the Activity lets status changes from any thread touch views; the
        // Runnable passes the given msg, not the bound message field.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                onViewUpdate(msg);
            }
        });
    }

    /**
     * 初始化item视图
     */
    private void initView() {
        // The subclass layout must be inflated into this row first, or every lookup below finds
        // nothing; views a given layout lacks stay null, which is why later code null-checks them.
        onInflateView();
        timeStampView = (TextView) findViewById(R.id.timestamp);
        bubbleLayout = findViewById(R.id.bubble);
        usernickView = (TextView) findViewById(R.id.tv_userid);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        statusView = (ImageView) findViewById(R.id.msg_status);
        ackedView = (TextView) findViewById(R.id.tv_ack);
        deliveredView = (TextView) findViewById(R.id.tv_delivered);
        caiAndZanView = (LinearLayout) findViewById(R.id.ll_cai_and_zan);
        caiAndZanSelectedView = findViewById(R.id.ll_selected);
        caiAndZanUnselectedView = findViewById(R.id.ll_unselected);
        caiView = findViewById(R.id.ll_cai);
        zanView = findViewById(R.id.ll_zan);

        // Runs after the shared lookups, so subclasses can also rely on the base fields.
        onFindViewById();
    }

    public void setUpView(
            KeFuMessage message,
            int position,
            KeFuMessageItemClickListener itemClickListener,
            KeFuChatRowActionCallback itemActionCallback) {
        this.message = message;
        this.position = position;
        this.itemClickListener = itemClickListener;
        this.itemActionCallback = itemActionCallback;

        // Base fields are filled before the subclass binds its content, and click listeners are
        // attached last, after the new listener and callback have been stored.
        setUpBaseView();
        onSetUpView();
        setClickListener();
    }

    /**
     * 设置基本的item显示属性，包括时间、日期、名称、头像等
     */
    private void setUpBaseView() {
        // 设置时间
        TextView timestamp = (TextView) findViewById(R.id.timestamp);
        if (timestamp != null) {
            // The first row always shows its time. Later rows hide it only when a previous item
            // exists and DateUtils.isCloseEnough reports the two message times as close.
            if (position == 0) {
                timestamp.setText(DateFormatUtils.getFormatDateString(new Date(message.getMsgTime())));
                timestamp.setVisibility(View.VISIBLE);
            } else {
                // 两条消息时间离得如果稍长，显示时间
                KeFuMessage prevMessage = (KeFuMessage) adapter.getItem(position - 1);
                if (prevMessage != null && DateUtils.isCloseEnough(message.getMsgTime(), prevMessage.getMsgTime())) {
                    timestamp.setVisibility(View.GONE);
                } else {
                    timestamp.setText(DateFormatUtils.getFormatDateString(new Date(message.getMsgTime())));
                    timestamp.setVisibility(View.VISIBLE);
                }
            }
        }

        // When no agent info is cached, every received sender goes through the user cache, and the
        // read state block below is skipped.
        KeFuInfo keFuInfo = KeFuCache.getInstance().getKeFuInfo();
        if (usernickView != null) {
            // Sent messages never show a nickname.
            if (message.getDirect() == KeFuMessage.Direct.SEND) {
                usernickView.setVisibility(View.GONE);
            } else {
                usernickView.setVisibility(View.VISIBLE);
                // A sender matching the agent's IM username, compared ignoring case, uses the
                // agent info; anyone else is looked up in the user cache and fetched from the
                // server on a miss.
                final String from = message.getFrom();
                // 设置昵称和头像
                if (keFuInfo != null && !TextUtils.isEmpty(from) && from.equalsIgnoreCase(keFuInfo.getImUsername())) {
                    loadAvatar(from, keFuInfo.getAvatarUrl());
                    // 仅昵称
                    usernickView.setText(keFuInfo.getImNickname());
                } else {
                    KeFuUserInfo userInfo = KeFuCache.getInstance().getUserInfoByKeFuName(message.getFrom());
                    if (userInfo == null) {
                        // 如果用户信息为空，则请求用户信息
                        final KeFuMessage requestMessage = message;
                        KeFuClient.getInstance().getImUserInfo(from, new ResultCallback<ApiResponseBean<KeFuUserInfo>>() {
                            @Override
                            public void onSuccess(ApiResponseBean<KeFuUserInfo> result) {
                                if (usernickView == null) {
                                    return;
                                }
                                // A failed or empty response hides the nickname, but only if the
                                // row still shows the message that made the request.
                                if (result == null || !result.isSuccess() || result.getResult() == null) {
                                    if (message == requestMessage) {
                                        usernickView.setVisibility(GONE);
                                    }
                                    return;
                                }
                                // Cached before the rebind check, so later rows from this sender
                                // hit the cache even if this row has moved on.
                                KeFuCache.getInstance().putUserInfo(from, result.getResult());
                                if (message != requestMessage) {
                                    return;
                                }
                                loadAvatar(from, result.getResult().getImUserAvatarUrl());
                                // 仅仅更新昵称
                                usernickView.setText(result.getResult().getDisplayName());
                            }

                            @Override
                            public void onFailure(Exception exception) {
                                // A network failure likewise hides the nickname only while the
                                // requesting message is still bound.
                                if (usernickView == null || message != requestMessage) {
                                    return;
                                }
                                usernickView.setVisibility(GONE);
                            }
                        });
                    } else {
                        loadAvatar(from, userInfo.getImUserAvatarUrl());
                        // 仅仅更新昵称
                        usernickView.setText(userInfo.getDisplayName());
                    }
                }
            }
        }

        // Shown only when the agent info enables read state. Acked shows 已读 and makes the
        // delivered view invisible, keeping its space; unacked shows 未读 and leaves the delivered
        // view as it was.
        if (keFuInfo != null && keFuInfo.isShowReadMsg() && ackedView != null) {
            if (message.isAcked()) {
                if (deliveredView != null) {
                    deliveredView.setVisibility(View.INVISIBLE);
                }
                ackedView.setText("已读");
                ackedView.setTextColor(Color.parseColor("#999999"));
                ackedView.setVisibility(View.VISIBLE);
            } else {
                ackedView.setText("未读");
                ackedView.setTextColor(Color.parseColor("#DF3348"));
                ackedView.setVisibility(View.VISIBLE);
            }
        }

        // 接收的文字消息才显示踩赞视图
        if (caiAndZanView != null) {
            // The bar needs a received text message and the helper's per-message flag; any other
            // row hides it.
            if (message.getDirect() == KeFuMessage.Direct.RECEIVE
                    && message.getType() == KeFuMessage.Type.TXT
                    && KeFuMessageHelper.getIsShowCaiAndZan(message)) {
                // Resets the bar to the message's stored status without a toast, so a recycled row
                // does not keep the previous message's selection.
                showCaiAndZanSelectedView(false);
                caiAndZanView.setVisibility(View.VISIBLE);
                if (caiAndZanView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    // Without a dynamicForm value the bar is stretched to the bubble's maximum
                    // width; only RelativeLayout parameters are adjusted, and a row with a form
                    // keeps its width.
                    if (TextUtils.isEmpty(KeFuCommonUtils.getMessageStringValue(message, "dynamicForm"))) {
                        ((RelativeLayout.LayoutParams) caiAndZanView.getLayoutParams()).width = KeFuCommonUtils.getBubbleMaxWidth(context);
                    }
                }
            } else {
                caiAndZanView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Status 0 shows the unselected group, 1 the cai icon in blue and 2 the zan icon in red; any
     * other value leaves both groups as they were. The toast is shown only for a fresh click, not
     * on rebind.
     */
    protected void showCaiAndZanSelectedView(boolean showToast) {
        ImageView iconView = findViewById(R.id.iv_selected);
        TextView textView = findViewById(R.id.tv_selected);

        int status = message.getCaiAndZanStatus();
        switch (status) {
            case 0:
                caiAndZanSelectedView.setVisibility(View.GONE);
                caiAndZanUnselectedView.setVisibility(View.VISIBLE);
                break;
            case 1:
                caiAndZanSelectedView.setVisibility(View.VISIBLE);
                caiAndZanUnselectedView.setVisibility(View.GONE);
                textView.setTextColor(Color.parseColor("#73B9FF"));
                iconView.setImageResource(R.drawable.kefu_bottom_cai_selected);
                break;
            case 2:
                caiAndZanSelectedView.setVisibility(View.VISIBLE);
                caiAndZanUnselectedView.setVisibility(View.GONE);
                textView.setTextColor(Color.parseColor("#FF8170"));
                iconView.setImageResource(R.drawable.kefu_bottom_zan_selected);
                break;
        }
        if (showToast){
            SafeToastInCenterUtils.show(activity, context.getResources().getString(R.string.tip_msg_feedback), Toast.LENGTH_LONG);
        }
    }

    /**
     * 头像地址为空时直接返回
     */
    private synchronized void loadAvatar(String imUsername, String imAvatarUrl) {
        if (TextUtils.isEmpty(imAvatarUrl)) {
            return;
        }
    }

    /**
     * 设置消息信息
     *
     */
    protected abstract void onViewUpdate(KeFuMessage msg);

    /**
     * 设置基本的点击事件
     */
    private void setClickListener() {
        // 气泡点击
        if (bubbleLayout != null) {
            bubbleLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    // A listener returning true consumes the click and the action callback is
                    // skipped; the click is tracked on both paths.
                    if (itemClickListener != null && itemClickListener.onBubbleClick(message)) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                    if (itemActionCallback != null) {
                        itemActionCallback.onBubbleClick(message);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        // 发送状态图标点击
        if (statusView != null) {
            statusView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (itemActionCallback != null) {
                        // The status icon is made visible for failed sends, so tapping it asks the
                        // callback to resend.
                        itemActionCallback.onResendClick(message);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        if (caiView != null) {
            caiView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Without an item listener the click changes nothing. Otherwise the status
                    // becomes 1 before the listener is told with false, and the selected view is
                    // redrawn with a toast.
                    if (itemClickListener != null) {
                        message.setCaiAndZanStatus(1);
                        itemClickListener.onCommentClick(message, false);
                        showCaiAndZanSelectedView(true);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        if (zanView != null) {
            zanView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Mirrors the cai click: the status becomes 2 and the listener is told with
                    // true.
                    if (itemClickListener != null) {
                        message.setCaiAndZanStatus(2);
                        itemClickListener.onCommentClick(message, true);
                        showCaiAndZanSelectedView(true);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * 填充视图
     */
    protected abstract void onInflateView();

    /**
     * 根据item类型获取控件
     */
    protected abstract void onFindViewById();

    /**
     * set view
     */
    protected abstract void onSetUpView();

    /**
     * Row-level actions the owning adapter supplies through setUpView, alongside the item click
     * listener.
     */
    public interface KeFuChatRowActionCallback {
        void onBubbleClick(KeFuMessage message);

        void onResendClick(KeFuMessage message);

        void onDetachedFromWindow();
    }
}
