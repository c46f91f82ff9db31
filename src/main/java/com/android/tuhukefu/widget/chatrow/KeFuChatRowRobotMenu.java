/*
 * Shows a robot menu message as its title in the standard chat bubble. A vertical list of tappable
 * entries is added after the bubble. The menu is parsed from the message on every setup. The list
 * is cleared first, so rebinding a row never duplicates entries. Each tap hands the entry's bean
 * to the inherited item click listener.
 */
package com.android.tuhukefu.widget.chatrow;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.tuhukefu.bean.KeFuMessage;
import com.android.tuhukefu.bean.KeFuRobotMenuInfo;
import com.android.tuhukefu.bean.RobotMenuBean;
import com.android.tuhukefu.utils.KeFuMessageHelper;
import com.dortemex.kefu.R;
import com.hyphenate.util.DensityUtil;

/**
 * The robot's menu: its title, then one line per entry; a tap on an entry goes to the list's listener.
 */
public class KeFuChatRowRobotMenu extends KeFuChatRow {
    private TextView contentView;
    private LinearLayout menuLayout;

    public KeFuChatRowRobotMenu(Context context, KeFuMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        // The bubble's side follows the message direction.
        inflater.inflate(message.getDirect() == KeFuMessage.Direct.RECEIVE
                ? R.layout.kefu_row_received_message : R.layout.kefu_row_sent_message, this);
    }

    @Override
    protected void onFindViewById() {
        contentView = (TextView) findViewById(R.id.tv_chatcontent);
        // Built in code and appended as the row's last child, after the inflated layout.
        menuLayout = new LinearLayout(context);
        menuLayout.setOrientation(LinearLayout.VERTICAL);
        addView(menuLayout);
    }

    @Override
    protected void onViewUpdate(KeFuMessage msg) {
    }

    @Override
    protected void onSetUpView() {
        KeFuRobotMenuInfo menu = KeFuMessageHelper.getRobotMenu(message);
        // Cleared before the null checks, so a message without a menu leaves no entries from
        // earlier data.
        menuLayout.removeAllViews();
        if (menu == null) {
            return;
        }
        if (contentView != null) {
            // contentView may be absent from the inflated layout, and then the title is skipped.
            contentView.setText(menu.getTitle());
        }
        // A menu with a title but no entries shows the title only.
        if (menu.getContentList() == null) {
            return;
        }
        // 6 dp above and below each entry, converted to pixels.
        int padding = DensityUtil.dip2px(context, 6);
        for (final RobotMenuBean bean : menu.getContentList()) {
            TextView item = new TextView(context);
            item.setText(bean.getMenuName());
            item.setTextColor(Color.parseColor("#397BEC"));
            item.setPadding(0, padding, 0, padding);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read when the tap happens, so a listener set after setup is still used.
                    if (itemClickListener != null) {
                        itemClickListener.onRobotMenuClick(bean);
                    }
                }
            });
            menuLayout.addView(item);
        }
    }
}
