/*
 * Renders a received help row in one of two forms. When the message carries a non-empty
 * robotMenuList JSON array, the text bubble is hidden and the entries appear in a horizontal
 * RecyclerView. Otherwise the message text is shown, with markdown links from a richText value,
 * HTML, or plain text with smileys and detected web links. For non-HuanXin messages the send
 * status then drives the progress and status views.
 */
package com.android.tuhukefu.widget.chatrow;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.tuhukefu.bean.KeFuMessage;
import com.android.tuhukefu.bean.SelfHelpMenuBean;
import com.android.tuhukefu.utils.JsonUtils;
import com.android.tuhukefu.utils.KeFuCommonUtils;
import com.android.tuhukefu.utils.KeFuSmileUtils;
import com.android.tuhukefu.utils.LinkMovementMethodEx;
import com.android.tuhukefu.widget.adapter.SelfHelpMenuAdapter;
import com.google.gson.reflect.TypeToken;
import com.dortemex.kefu.R;

import java.lang.reflect.Type;
import java.util.List;

public class KeFuChatRowHelp extends KeFuChatRow {
    private TextView contentView;
    private String content;
    private RecyclerView rvHelpMenu;
    /**
     * Re-read from the message on each onSetUpView call.
     */
    private List<SelfHelpMenuBean> list;

    public KeFuChatRowHelp(Context context, KeFuMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.kefu_row_received_help_menu, this);
    }

    @Override
    protected void onFindViewById() {
        contentView = (TextView) findViewById(R.id.tv_chatcontent);
        rvHelpMenu = findViewById(R.id.rv_help_menu);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public void onSetUpView() {
        // The menu path leaves contentView untouched; only the text path fills it.
        list = getMenuList();
        if (list != null && list.size() > 0) {
            setMenuView();
        } else {
            // Stored in the field because setContentView reads content rather than taking it as a
            // parameter.
            content = message.getContent();
            String richText = KeFuCommonUtils.getMessageStringValue(this.message, "richText");
            if (!TextUtils.isEmpty(richText) && (KeFuCommonUtils.checkContainsMakeDownLink(richText))) {
                SpannableStringBuilder sequence = KeFuCommonUtils.getSpannableByRichText(richText, itemClickListener);
                if (!TextUtils.isEmpty(sequence.toString())) {
                    setStyle(sequence.toString());
                    // Auto-link detection is turned off so it does not override the click spans
                    // built from the rich text.
                    contentView.setAutoLinkMask(0);
                    contentView.setText(sequence);
                    // Link taps go through LinkMovementMethodEx with the row's click listener.
                    contentView.setMovementMethod(new LinkMovementMethodEx(itemClickListener));
                    if (bubbleLayout != null) {
                        contentView.setVisibility(View.VISIBLE);
                    }
                    contentView.setVisibility(View.VISIBLE);
                } else {
                    setContentView();
                }
            } else {
                setContentView();
            }
        }
        if (!message.isHuanXin()) {
            onViewUpdate(message);
        }
    }

    /**
     * Does nothing when the layout lacks the RecyclerView; otherwise it hides the bubble and
     * attaches a fresh adapter each time it runs.
     */
    private void setMenuView() {
        if (rvHelpMenu == null) {
            return;
        }
        if (bubbleLayout != null) {
            bubbleLayout.setVisibility(View.GONE);
        }
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvHelpMenu.setLayoutManager(manager);
        SelfHelpMenuAdapter adapter = new SelfHelpMenuAdapter(message, itemClickListener, context);
        adapter.setMenuList(list);
        rvHelpMenu.setAdapter(adapter);
    }

    private void trackShow() {
    }

    private void trackClick() {
    }

    /**
     * Returns null when there is no message or no robotMenuList value; otherwise whatever
     * JsonUtils yields for the JSON, cast unchecked to the list type.
     */
    private List<SelfHelpMenuBean> getMenuList() {
        if (message == null) {
            return null;
        }
        if (TextUtils.isEmpty(KeFuCommonUtils.getMessageStringValue(message, "robotMenuList"))) {
            return null;
        }
        // The anonymous TypeToken subclass keeps the generic element type so the list is built of
        // SelfHelpMenuBean items.
        Type type = new TypeToken<List<SelfHelpMenuBean>>() {
        }.getType();
        return (List<SelfHelpMenuBean>) JsonUtils.deserialize(KeFuCommonUtils.getMessageStringValue(message, "robotMenuList"), type);
    }

    /**
     * Adds a CENTER_VERTICAL rule to the acked view's RelativeLayout params; the string argument
     * is not read.
     */
    public void setStyle(String content) {
        if (ackedView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ackedView.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_VERTICAL);
        }
    }

    /**
     * HTML content is parsed into spans with auto-linking off; other text gets smiley images and
     * Linkify web-URL detection.
     */
    public void setContentView() {
        Spanned sp;
        if (KeFuCommonUtils.checkContainsRichText(content)) {
            sp = Html.fromHtml(content);
            setStyle(sp.toString());
            contentView.setAutoLinkMask(0);
        } else {
            sp = KeFuSmileUtils.getSmiledText(context, content);
            setStyle(sp.toString());
            contentView.setAutoLinkMask(Linkify.WEB_URLS);
        }
        contentView.setText(sp);
        contentView.setMovementMethod(new LinkMovementMethodEx(itemClickListener));
        if (bubbleLayout != null) {
            contentView.setVisibility(View.VISIBLE);
        }
        contentView.setVisibility(View.VISIBLE);
    }

    /**
     * CREATE and INPROGRESS show the spinner, SUCCESS hides both views, FAIL shows only the status
     * view; other states change nothing.
     */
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
}
