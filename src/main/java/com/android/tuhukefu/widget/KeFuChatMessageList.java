/*
 * Chat message list view: it inflates a layout holding a SwipeRefreshLayout and a ListView, and
 * once init(Handler) runs it attaches a KeFuMessageAdapter and forwards refresh, scroll and data
 * calls to it. Setup has two phases: the constructors only find the views, and the adapter exists
 * only after init(Handler), so the null-guarded forwarding methods do nothing before then.
 */
package com.android.tuhukefu.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.tuhukefu.adapter.KeFuMessageAdapter;
import com.android.tuhukefu.bean.KeFuMessage;
import com.android.tuhukefu.listener.KeFuMessageItemClickListener;
import com.dortemex.kefu.R;

import java.util.List;

public class KeFuChatMessageList extends RelativeLayout {

    protected static final String TAG = "EaseChatMessageList";

    protected Context context;

    protected ListView listView;
    protected KeFuMessageAdapter messageAdapter;
    protected SwipeRefreshLayout swipeRefreshLayout;


    public KeFuChatMessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public KeFuChatMessageList(Context context) {
        super(context);
        init(context);
    }

    /**
     * Both constructors run this. Inflating with this as root makes the layout's views children of
     * this RelativeLayout, so findViewById finds them right away.
     */
    private void init(Context context) {
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.kefu_chat_message_list, this);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.chat_swipe_layout);
        listView = (ListView) findViewById(R.id.list);

    }

    /**
     * Second setup phase, called once the caller has a Handler. It builds the adapter, binds it to
     * the list and scrolls to the last message.
     */
    public void init(Handler handler) {
        messageAdapter = new KeFuMessageAdapter(context , handler);
        listView.setAdapter(messageAdapter);
        refreshSelectLast();
    }

    public void refresh() {
        if (messageAdapter != null) {
            messageAdapter.refresh();
        }
    }

    /**
     * Detaching and re-attaching the same adapter makes the ListView drop its current item views
     * and rebuild them from the adapter. Before init(Handler), the list is simply left with no
     * adapter.
     */
    public void reset() {
        if (listView != null) {
            listView.setAdapter(null);
            if (messageAdapter != null) {
                listView.setAdapter(messageAdapter);
            }
        }
    }

    /**
     * refresh and select last
     */
    public void refreshSelectLast() {
        if (messageAdapter != null) {
            messageAdapter.refreshSelectLast();
        }
    }

    /**
     * refresh and seek to position
     */
    public void refreshSeekTo(int position) {
        if (messageAdapter != null) {
            messageAdapter.refreshSeekTo(position);
        }
    }

    public ListView getListView() {
        return listView;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    /**
     * Unlike the guarded methods, this method and setMessages call the adapter directly, so
     * init(Handler) must have run first.
     */
    public KeFuMessage getItem(int position) {
        return messageAdapter.getItem(position);
    }

    public void notifyDataSetChanged() {
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
    }

    public void setItemClickListener(KeFuMessageItemClickListener paramListener){
        if (messageAdapter != null){
            messageAdapter.setItemClickListener(paramListener);
        }
    }

    public void setMessages(List<KeFuMessage> messageList) {
       messageAdapter.setMessages(messageList);
    }
}
