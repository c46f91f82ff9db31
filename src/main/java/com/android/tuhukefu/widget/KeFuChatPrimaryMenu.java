/*
 * Primary chat input bar: it switches between a text field and a press-to-speak button, and swaps
 * the add button for a send button while text is present. Clicks, sends and voice touches go to
 * the listener inherited from KeFuChatPrimaryMenuBase. The mode field records which input is
 * shown, and setModeVoice and setModeKeyboard are the only places that change it, together with
 * the views. Emoji, text-insert and extend-menu events arrive through the base class callbacks and
 * are applied to the EditText.
 */
package com.android.tuhukefu.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.tuhukefu.common.KeFuCache;
import com.android.tuhukefu.listener.KeyBoardListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.kefu.R;

public class KeFuChatPrimaryMenu extends KeFuChatPrimaryMenuBase implements
        View.OnClickListener {

    //输入内容
    private EditText et_chat_input;

    //聊天模式
    private ImageView iv_chat_mode;
    private TextView tv_press_to_speak;

    //表情
    private ImageView iv_chat_emoji;

    //其他功能，比如图片，文件等
    private ImageView iv_chat_add;

    //发送按钮
    private TextView tv_chat_send;

    // 0 键盘 1 语音
    private int mode;

    private boolean ctrlPress = false;

    //键盘监听
    public KeyBoardListener.KeyBoardOrMenuChangeListener keyBoardOrMenuChangeListener;

    public void setKeyBoardOrMenuChangeListener(KeyBoardListener.KeyBoardOrMenuChangeListener keyBoardOrMenuChangeListener) {
        this.keyBoardOrMenuChangeListener = keyBoardOrMenuChangeListener;
    }

    public KeFuChatPrimaryMenu(Context context) {
        super(context);
        init(context, null);
    }

    public KeFuChatPrimaryMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public TextView getTv_press_to_speak() {
        return tv_press_to_speak;
    }

    /**
     * The keyboard-or-menu listener is notified first when either flag is true. When open, the add
     * icon is rotated 45 degrees, and the emoji icon shows the keyboard image only when isKeyboard
     * is also true. For example, isOpen=true and isKeyboard=false give a rotated add icon with the
     * face image, while isOpen=false resets the rotation to 0 and shows the face image.
     */
    public void setAddBtnStatus(boolean isOpen,boolean isKeyboard){
        if (isOpen || isKeyboard){
            if (keyBoardOrMenuChangeListener != null){
                keyBoardOrMenuChangeListener.onKeyBoardOrMenuChange();
            }
        }
        if (iv_chat_add != null){
            if (isOpen){
				iv_chat_add.setRotation(45);
                if (isKeyboard){
                    iv_chat_emoji.setImageResource(R.drawable.kefu_chatting_setmode_keyboard_btn_normal);

                }else{
                    iv_chat_emoji.setImageResource(R.drawable.kefu_biaoqiang_face);
                }
            }else{
				iv_chat_add.setRotation(0);
                    iv_chat_emoji.setImageResource(R.drawable.kefu_biaoqiang_face);
            }
        }
    }

    public KeFuChatPrimaryMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.kefu_widget_chat_primary_menu, this);
        iv_chat_mode = (ImageView) findViewById(R.id.iv_chat_mode);
        et_chat_input = (EditText) findViewById(R.id.et_chat_input);
        iv_chat_emoji = (ImageView) findViewById(R.id.iv_chat_emoji);
        iv_chat_add = (ImageView) findViewById(R.id.iv_chat_add);
        tv_chat_send = (TextView) findViewById(R.id.tv_chat_send);
        tv_press_to_speak = (TextView) findViewById(R.id.tv_press_to_speak);
        iv_chat_add.setOnClickListener(this);
        tv_chat_send.setOnClickListener(this);
        iv_chat_mode.setOnClickListener(this);
        // Sets the voice toggle's visibility from the cached info as soon as the views exist.
        setChatMode();
        iv_chat_emoji.setOnClickListener(this);
        et_chat_input.setOnClickListener(this);

        et_chat_input.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Re-anchors the emoji icon before whichever of send or add stays visible.
                // Non-empty text shows send and hides add; clearing the field, as sending does,
                // brings add back.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_chat_emoji.getLayoutParams();
                if (!TextUtils.isEmpty(s)) {
                    params.addRule(RelativeLayout.START_OF, tv_chat_send.getId());
                    iv_chat_add.setVisibility(View.GONE);
                    iv_chat_add.setClickable(false);
                    tv_chat_send.setVisibility(View.VISIBLE);
                    tv_chat_send.setClickable(true);
                } else {
                    params.addRule(RelativeLayout.START_OF, iv_chat_add.getId());
                    tv_chat_send.setVisibility(View.GONE);
                    tv_chat_send.setClickable(false);
                    iv_chat_add.setVisibility(View.VISIBLE);
                    iv_chat_add.setClickable(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The IME send action reads the text, clears the field and passes the text on, with no
        // emptiness check here. The send button, in contrast, is only clickable while the text is
        // non-empty.
        et_chat_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String s = et_chat_input.getText().toString();
                    et_chat_input.setText("");
                    listener.onSendBtnClicked(s);
                    return true;
                }
                return false;
            }

        });

        // The listener's return value decides whether the touch is consumed; with no listener,
        // nothing is consumed.
        tv_press_to_speak.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (listener != null) {
                    return listener.onPressToSpeakBtnTouch(v, event);
                } else {
                    return false;
                }

            }
        });
    }

    /**
     * The voice toggle is shown only when the cached info exists and supports voice. The method is
     * public, so it can run again after that info changes.
     */
    public void setChatMode() {
        iv_chat_mode
                .setVisibility(KeFuCache.getInstance().getKeFuInfo() != null && KeFuCache.getInstance().getKeFuInfo().isSupportSendVoice() ?
                        View.VISIBLE : View.GONE);
    }

    @Override
    public void onEmojiconInputEvent(CharSequence emojiContent) {
        et_chat_input.append(emojiContent);
    }

    @Override
    public void onEmojiconDeleteEvent() {
        // Dispatches a KEYCODE_DEL key-down so the EditText handles it like a backspace press.
        // Nothing is sent when the field is empty.
        if (!TextUtils.isEmpty(et_chat_input.getText())) {
            KeyEvent event = new KeyEvent(0, 0, 0,
                    KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                    KeyEvent.KEYCODE_ENDCALL);
            et_chat_input.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onClick(View v) {
        // After the branch below, every click reaches the analytics tracking call, whether or not
        // a listener is set.
        int id = v.getId();
        if (id == R.id.et_chat_input) {
            if (listener != null) {
                listener.onEditTextClicked();
            }

        } else if (id == R.id.iv_chat_add) {
            if (listener != null) {
                listener.onToggleExtendClicked();
                //点击加号时，要隐藏键盘
                hideKeyboard();
                //还原模式
                setModeKeyboard();

            }

        } else if (id == R.id.tv_chat_send) {
            if (listener != null) {
                String s = et_chat_input.getText().toString();
                // The field is cleared before the callback, so the callback still receives the
                // text while the watcher has already swapped send back to add.
                et_chat_input.setText("");
                listener.onSendBtnClicked(s);
            }

        } else if (id == R.id.iv_chat_mode) {
            // Mode 0 switches to voice and any other value switches back to keyboard. Both
            // directions report the same onToggleVoiceBtnClicked callback.
            if (mode == 0) {
                setModeVoice();
                if (listener != null) {
                    listener.onToggleVoiceBtnClicked();
                }
            } else {
                setModeKeyboard();
                if (listener != null) {
                    listener.onToggleVoiceBtnClicked();
                }
            }

        } else if (id == R.id.iv_chat_emoji) {
            // The emoji callback comes after the keyboard is hidden and text mode is restored.
            if (listener != null) {
                //点击表情时，要隐藏键盘
                hideKeyboard();
                //还原模式
                setModeKeyboard();
                listener.onToggleEmojiconClicked();
            }

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The keyboard is hidden before the EditText is hidden. The mode button then shows the
     * keyboard image, so the next click returns to text.
     */
    protected void setModeVoice() {
        mode = 1;
        hideKeyboard();
        et_chat_input.setVisibility(GONE);
        tv_press_to_speak.setVisibility(VISIBLE);
        iv_chat_mode
                .setImageResource(R.drawable.kefu_chatting_setmode_keyboard_btn_normal);
    }

    /**
     * Shows and focuses the EditText and puts the voice image on the mode button.
     */
    protected void setModeKeyboard() {
        mode = 0;
        et_chat_input.setVisibility(VISIBLE);
        tv_press_to_speak.setVisibility(GONE);
        et_chat_input.requestFocus();
        iv_chat_mode.setImageResource(R.drawable.kefu_chatting_setmode_voice_btn_normal);

    }

    @Override
    public void onTextInsert(CharSequence text) {
        // Inserts at the cursor rather than appending, then forces text mode so the inserted text
        // is visible.
        int start = et_chat_input.getSelectionStart();
        Editable editable = et_chat_input.getEditableText();
        editable.insert(start, text);
        setModeKeyboard();
    }

    @Override
    public void onExtendMenuContainerHide() {
    }

    @Override
    public EditText getEditText() {
        return et_chat_input;
    }

}
