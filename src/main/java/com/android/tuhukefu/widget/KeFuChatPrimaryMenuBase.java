/*
 * Holds what every input bar shares. That is the listener its controls report to, the activity and
 * input-method manager used to hide the keyboard, and the abstract hooks the input menu calls
 * into. Each constructor runs init, so activity and inputManager are set before any subclass code
 * uses them.
 */
package com.android.tuhukefu.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

/**
 * The input bar's base: its listener, the keyboard, and what the input menu tells it (emoji, inserted text, the
 * extend menu closing).
 */
public abstract class KeFuChatPrimaryMenuBase extends RelativeLayout {
    /**
     * Set through setChatPrimaryMenuListener. Subclasses must check it for null before forwarding
     * a control's event.
     */
    protected KeFuChatPrimaryMenuListener listener;
    protected Activity activity;
    protected InputMethodManager inputManager;

    public KeFuChatPrimaryMenuBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public KeFuChatPrimaryMenuBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public KeFuChatPrimaryMenuBase(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Stays null when the view is built from a non-Activity context. hideKeyboard then does
        // nothing.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void setChatPrimaryMenuListener(KeFuChatPrimaryMenuListener listener) {
        this.listener = listener;
    }

    public void hideKeyboard() {
        if (activity == null || inputManager == null) {
            return;
        }
        // Compares the window's whole softInputMode value. A window with no focused view is
        // skipped, because hiding needs that view's window token.
        if (activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                && activity.getCurrentFocus() != null) {
            // HIDE_NOT_ALWAYS leaves up a keyboard that the user opened explicitly.
            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Called with emoji text to put into the input.
     */
    public abstract void onEmojiconInputEvent(CharSequence emojiContent);

    /**
     * Called to delete from the input as an emoji delete key would.
     */
    public abstract void onEmojiconDeleteEvent();

    /**
     * Called by the input menu only when its extend grid actually closes.
     */
    public abstract void onExtendMenuContainerHide();

    /**
     * Called to insert text into the input.
     */
    public abstract void onTextInsert(CharSequence text);

    /**
     * The field that the input bar's text is read from and written into.
     */
    public abstract EditText getEditText();

    /** What the input bar's controls ask for. */
    public interface KeFuChatPrimaryMenuListener {
        void onSendBtnClicked(String content);

        void onToggleVoiceBtnClicked();

        void onToggleExtendClicked();

        void onToggleEmojiconClicked();

        void onEditTextClicked();

        boolean onPressToSpeakBtnTouch(View v, MotionEvent event);
    }
}
