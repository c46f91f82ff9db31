/*
 * Stacks the input bar above a hidden extend grid and connects them. init installs a listener on
 * the input bar that forwards sends and press-to-speak touches to this view's listener. The same
 * listener closes the grid whenever voice, emoji or the text field is used. The "+" control
 * toggles the grid, and the back key closes it before anything else.
 */
package com.android.tuhukefu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.android.tuhukefu.bean.EmojiconBean;
import com.android.tuhukefu.bean.EmojiconGroupBean;
import com.android.tuhukefu.listener.KeyBoardListener;

import java.util.List;

/**
 * The chat's input area: the input bar on top and, under it, the extend menu that its "+" opens and closes.
 * What the user sends goes to the {@link ChatInputMenuListener}.
 */
public class KeFuChatInputMenu extends LinearLayout {
    /** The input area's results. */
    public interface ChatInputMenuListener {
        void onSendMessage(String content);

        boolean onPressToSpeakBtnTouch(View v, MotionEvent event);

        void onBigExpressionClicked(EmojiconBean emojicon);
    }

    private KeFuChatPrimaryMenu primaryMenu;
    private KeFuChatExtendMenu extendMenu;
    private ChatInputMenuListener listener;
    /**
     * Guards init so the input bar's listener is installed only once.
     */
    private boolean inited;

    public KeFuChatInputMenu(Context context) {
        this(context, null);
    }

    public KeFuChatInputMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        primaryMenu = new KeFuChatPrimaryMenu(context);
        extendMenu = new KeFuChatExtendMenu(context);
        // The grid starts closed, and only the "+" toggle opens it.
        extendMenu.setVisibility(GONE);
        addView(primaryMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(extendMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Wires the input bar; the emoji groups are not shown (null is allowed). */
    public void init(List<EmojiconGroupBean> emojiconGroupList) {
        // A second call does nothing, including with a different emoji list.
        if (inited) {
            return;
        }
        inited = true;
        // The forwarding code reads the field listener when each event fires. Because of that,
        // setChatInputMenuListener may be called before or after init.
        primaryMenu.setChatPrimaryMenuListener(new KeFuChatPrimaryMenuBase.KeFuChatPrimaryMenuListener() {
            @Override
            public void onSendBtnClicked(String content) {
                if (listener != null) {
                    listener.onSendMessage(content);
                }
            }

            @Override
            public void onToggleVoiceBtnClicked() {
                hideExtendMenuContainer();
            }

            @Override
            public void onToggleExtendClicked() {
                toggleMore();
            }

            @Override
            public void onToggleEmojiconClicked() {
                hideExtendMenuContainer();
            }

            @Override
            public void onEditTextClicked() {
                hideExtendMenuContainer();
            }

            @Override
            public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
                // Reports the touch as not handled when no listener is set.
                return listener != null && listener.onPressToSpeakBtnTouch(v, event);
            }
        });
    }

    public KeFuChatPrimaryMenu getPrimaryMenu() {
        return primaryMenu;
    }

    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        this.listener = listener;
    }

    public void setKeyBoardOrMenuChangeListener(KeyBoardListener.KeyBoardOrMenuChangeListener changeListener) {
        primaryMenu.setKeyBoardOrMenuChangeListener(changeListener);
    }

    public void registerExtendMenuItem(int nameRes, int drawableRes, int itemId,
                                       KeFuChatExtendMenu.KeFuChatExtendMenuItemClickListener listener) {
        extendMenu.registerMenuItem(nameRes, drawableRes, itemId, listener);
    }

    /**
     * Opens the grid when it is closed and closes it otherwise. The input bar is told the new
     * state each time.
     */
    private void toggleMore() {
        boolean open = extendMenu.getVisibility() != VISIBLE;
        extendMenu.setVisibility(open ? VISIBLE : GONE);
        // Unlike hideExtendMenuContainer, closing here does not call onExtendMenuContainerHide.
        primaryMenu.setAddBtnStatus(open, false);
    }

    public void hideExtendMenuContainer() {
        // Acts only when the grid is open, so the input bar hears onExtendMenuContainerHide only
        // on a real close.
        if (extendMenu.getVisibility() == VISIBLE) {
            extendMenu.setVisibility(GONE);
            primaryMenu.setAddBtnStatus(false, false);
            primaryMenu.onExtendMenuContainerHide();
        }
    }

    /** Back closes an open extend menu first: false then (the back press was used), else true. */
    public boolean onBackPressed() {
        if (extendMenu.getVisibility() == VISIBLE) {
            hideExtendMenuContainer();
            return false;
        }
        return true;
    }
}
