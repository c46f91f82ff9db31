/*
 * Renders a received chat row that shows a title and a paged list of suggested questions taken
 * from the message's robot menu info. setMessage reads that info, decides whether the refresh
 * control is shown, fills the title and builds the current page of items. A refresh click advances
 * the page counters on both the info object and the message, then rebuilds the list. The page
 * shown is computed from the message's counter, so it wraps back to the first page after the last.
 * Non-HuanXin messages also get their send status applied to the progress and status views.
 */
package com.android.tuhukefu.widget.chatrow;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.tuhukefu.bean.KeFuMessage;
import com.android.tuhukefu.bean.KeFuRobotMenuInfo;
import com.android.tuhukefu.bean.RobotMenuBean;
import com.android.tuhukefu.utils.ClickUtils;
import com.android.tuhukefu.utils.KeFuCommonUtils;
import com.android.tuhukefu.utils.KeFuMessageHelper;
import com.android.tuhukefu.utils.track.SensorUtil;
import com.hyphenate.util.DensityUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.kefu.R;

public class KeFuChatRowGuessYouIssue extends KeFuChatRow {
    /**
     * Rows per page; getTotalPage and setRobotMenuMessageLayout both read it, and being static and
     * non-final, a change affects every instance.
     */
    public static int PAGE_SIZE = 4;

    LinearLayout llList;
    View llRefresh;
    LinearLayout llRoot;

    TextView tvTitle;
    String title;
    /**
     * Only read inside setMessage, so a change after the row is set up takes effect the next time
     * onSetUpView runs.
     */
    private boolean previousItemIsGoodsCard = false;

    public KeFuChatRowGuessYouIssue(Context context, KeFuMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.kefu_row_received_guess_you_issue, this);
    }

    @Override
    protected void onFindViewById() {
        llRoot = findViewById(R.id.ll_root);
        tvTitle = findViewById(R.id.tvTitle);
        llList = findViewById(R.id.ll_layout);
        llRefresh = findViewById(R.id.ll_refresh);
    }

    @Override
    protected void onSetUpView() {
        // Content is filled first; status visuals are applied only when the message is not a
        // HuanXin one.
        setMessage(message);
        if (!message.isHuanXin()) {
            onViewUpdate(message);
        }
    }

    private void setMessage(final KeFuMessage message) {
        // With no menu info the message content becomes the title and the list is hidden.
        final KeFuRobotMenuInfo info = KeFuMessageHelper.getRobotMenu(message);
        if (info != null) {
            title = info.getTitle();
            // More than four entries means more than one page: the refresh control appears and the
            // title is held to one line; otherwise the title may wrap to 100 lines.
            if (info.getContentList() != null && info.getContentList().size() > 4) {
                llRefresh.setVisibility(VISIBLE);
                tvTitle.setMaxLines(1);
            } else {
                tvTitle.setMaxLines(100);
                llRefresh.setVisibility(GONE);
            }
            setRobotMenuMessageLayout(llList,info);
        } else {
            title = message.getContent();
            llList.setVisibility(LinearLayout.GONE);
        }
        // The listener captures the info read above, so each setup rebinds it to the current
        // message's data.
        if (llRefresh != null)
            llRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A second click within 300 ms is still reported to the click tracker but does
                    // not change the page.
                    if (ClickUtils.isFastClick(300)) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    refreshList(info);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        // A rich-text value containing a markdown link replaces the plain title with clickable
        // spans; an empty span result falls back to the title.
        String richText = KeFuCommonUtils.getMessageStringValue(this.message, "richText");
        if (!TextUtils.isEmpty(richText) && (KeFuCommonUtils.checkContainsMakeDownLink(richText))) {
            SpannableStringBuilder sequence = KeFuCommonUtils.getSpannableByRichText(richText, itemClickListener);
            if (!TextUtils.isEmpty(sequence.toString())) {
                tvTitle.setText(sequence);
                tvTitle.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                tvTitle.setText(title);
            }
        } else {
            tvTitle.setText(title);
        }
        // Padding is only ever added here, never cleared when the flag is false.
        if (llRoot != null && previousItemIsGoodsCard) {
            llRoot.setPadding(0, DensityUtil.dip2px(context, 8), 0, 0);
        }
    }

    /**
     * Pages advance only when there is more than one page and a click listener is attached; the
     * listener is told before the counters move.
     */
    private void refreshList(KeFuRobotMenuInfo info) {
        if (getTotalPage(info) <= 1) {
            //只有一页数据
            return;
        }
        if (itemClickListener != null) {
            itemClickListener.onRefreshGuessYouIssue();
            info.setCurIndex(info.getCurIndex() + 1);
            // setRobotMenuMessageLayout pages by the message's counter, so this increment is what
            // changes the items shown.
            message.setCurGuessYouIssuePageIndex(message.getCurGuessYouIssuePageIndex() + 1);
            setRobotMenuMessageLayout(llList, info);
        }
    }

    @Override
    protected void onViewUpdate(KeFuMessage msg) {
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
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
        if (statusView != null)
            statusView.setVisibility(View.GONE);
    }

    private void onMessageSuccess() {
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        if (statusView != null)
            statusView.setVisibility(View.GONE);
    }

    private void onMessageError() {
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        if (statusView != null)
            statusView.setVisibility(View.VISIBLE);
    }

    private void onMessageInProgress() {
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
        if (statusView != null)
            statusView.setVisibility(View.GONE);
    }

    /**
     * Ceiling division: 9 items gives 9 % 4 = 1, so 9 / 4 + 1 = 3 pages; 8 items gives exactly 2;
     * an empty list gives 0.
     */
    private int getTotalPage(KeFuRobotMenuInfo info) {
        return info.getContentList().size() % PAGE_SIZE == 0 ? info.getContentList().size() / PAGE_SIZE : info.getContentList().size() / PAGE_SIZE + 1;
    }

    /**
     * 设置问答对
     *
     * @param llRobotMenu
     */
    private void setRobotMenuMessageLayout(LinearLayout llRobotMenu, final KeFuRobotMenuInfo info) {
        // Old items are cleared first so repeated calls do not stack pages.
        llRobotMenu.removeAllViews();
        // The early return keeps getTotalPage from yielding 0, which would make the modulo below
        // divide by zero.
        if (info.getContentList() == null || info.getContentList().isEmpty()){
            return;
        }

        int page = getTotalPage(info);
        // The counter wraps by the page count: with 9 items (3 pages) and counter 4, 4 % 3 = 1, so
        // start is 4 and items 4 to 7 show.
        int start = (message.getCurGuessYouIssuePageIndex() % page) * PAGE_SIZE;
        // Exactly PAGE_SIZE rows are always added; with 9 items on the last page, item 8 is
        // followed by three blank rows, keeping the block's height constant.
        for (int i = start; i < start + PAGE_SIZE; i++) {
            View root = LayoutInflater.from(context).inflate(R.layout.item_guess_you_issue, null);
            TextView tvContent = root.findViewById(R.id.tv_content);
            View ivDetail = root.findViewById(R.id.iv_detail);
            if (i < info.getContentList().size()) {
                final RobotMenuBean robotMenuBean = info.getContentList().get(i);
                tvContent.setText(robotMenuBean.getOperationContent());
                ivDetail.setVisibility(View.VISIBLE);
                tvContent.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null)
                            itemClickListener.onRobotMenuClick(robotMenuBean);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                // An exposure event is sent for each visible item on every render, including after
                // each refresh.
                SensorUtil.getInstance().trackMenuShowElement(context, SensorUtil.MENU_TYPE_GUESS, message.getMsgId(), robotMenuBean.getOperationContent());
            } else {
                // Blank rows keep their icon space as INVISIBLE rather than GONE, so row heights
                // stay aligned.
                ivDetail.setVisibility(View.INVISIBLE);
                tvContent.setText("");
            }
            llRobotMenu.addView(root);
        }
    }

    public void setPreviousItemIsGoodsCard(boolean previousItemIsGoodsCard) {
        this.previousItemIsGoodsCard = previousItemIsGoodsCard;
    }
}
