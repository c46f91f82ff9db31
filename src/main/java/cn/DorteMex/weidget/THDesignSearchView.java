/*
 * A search bar that inflates its input field, delete button and right-side controls into this
 * FrameLayout and forwards user actions to a single OnEditEventListener. In editable mode a
 * TextWatcher mirrors the text into editText, shows the delete button only for non-empty text and
 * reports each change with a flag that separates programmatic sets from typing. In read-only mode
 * touches are swallowed and reported as onTouchEditView instead. The submit button and the
 * keyboard search action both call submit, and the cancel button calls cancel. The constructor
 * must read isEditable before inflateView and initEditEvent, which branch on it, and must inflate
 * before setEditHint and setEditText, which use the field.
 */
package cn.DorteMex.weidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.DorteMex.designlibrary.R;
import cn.DorteMex.utils.ClickUtils;
import cn.DorteMex.utils.DensityUtils;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class THDesignSearchView extends FrameLayout {

    private final static int DEFAULT_PADDING_TOP   = 6;
    private final static int DEFAULT_PADDING_BOTTOM   = 6;
    private EditText                 searchEt;
    private TextView                 searchDelete;
    private THDesignButtonView       searchSubmit;
    private THDesignTextView         searchCancel;
    private FrameLayout              searchRightCustom;
    private String                   editText;
    private String                   editHint;
    private boolean                  isEditable;
    private boolean                  isSetEditText;
    private OnEditEventListener      searchEditListener;
    private boolean                  restoreEditFocusable;

    public THDesignSearchView(@NonNull Context context) {
        this(context, null);
    }

    public THDesignSearchView(@NonNull Context context,
                              @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THDesignSearchView(@NonNull Context context,
                              @Nullable AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta         = context.obtainStyledAttributes(attrs, R.styleable.THDesignSearchView);
        int        buttonType = 0;
        int defaultPaddingTop = DensityUtils.dip2px(context,DEFAULT_PADDING_TOP);
        int defaultPaddingBottom = DensityUtils.dip2px(context,DEFAULT_PADDING_BOTTOM);
        int paddingTop =defaultPaddingTop;
        int paddingBottom =defaultPaddingBottom;
        try {
            buttonType = ta.getInt(R.styleable.THDesignSearchView_searchButtonRight, 0);
            paddingTop = ta.getDimensionPixelSize(R.styleable.THDesignSearchView_searchPaddingTop, defaultPaddingTop);
            paddingBottom =ta.getDimensionPixelSize(R.styleable.THDesignSearchView_searchPaddingBottom, defaultPaddingBottom);
            editHint = ta.getString(R.styleable.THDesignSearchView_searchEditHint);
            editText = ta.getString(R.styleable.THDesignSearchView_searchEditText);
            isEditable = ta.getBoolean(R.styleable.THDesignSearchView_searchEditable, true);
        } finally {
            ta.recycle();
        }
        // Only the vertical padding is configurable; any horizontal padding is reset to 0.
        setPadding(0,paddingTop,0,paddingBottom);
        inflateView(context);
        initEditEvent();
        setEditHint(editHint);
        setEditText(editText);
        // 右侧按钮：0 无，1 确定，2 取消，3 自定义布局
        switch (buttonType) {
            case 0:
                searchSubmit.setVisibility(GONE);
                searchCancel.setVisibility(GONE);
                searchRightCustom.setVisibility(GONE);
                break;
            case 1:
                searchSubmit.setVisibility(VISIBLE);
                searchCancel.setVisibility(GONE);
                searchRightCustom.setVisibility(GONE);
                break;
            case 2:
                searchSubmit.setVisibility(GONE);
                searchCancel.setVisibility(VISIBLE);
                searchRightCustom.setVisibility(GONE);
                break;
            case 3:
                searchSubmit.setVisibility(GONE);
                searchCancel.setVisibility(GONE);
                searchRightCustom.setVisibility(VISIBLE);
                break;
        }
    }

    private void inflateView(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.layout_search, this);
        searchEt = root.findViewById(R.id.search_et);
        // Read-only mode hides the cursor, matching the touch listener that keeps the field from
        // taking input.
        searchEt.setCursorVisible(isEditable);
        searchDelete = root.findViewById(R.id.search_delete);
        searchSubmit = root.findViewById(R.id.search_ensure);
        searchCancel = root.findViewById(R.id.search_cancel);
        searchRightCustom = root.findViewById(R.id.search_custom);
    }

    private void initEditEvent() {
        if (isEditable) {
            searchEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // editText is refreshed from the field on each change, so it follows typing as
                    // well as setEditText.
                    editText = searchEt.getText().toString();
                    if (!TextUtils.isEmpty(editText)) {
                        searchDelete.setVisibility(VISIBLE);
                    } else {
                        searchDelete.setVisibility(GONE);
                    }
                    if (searchEditListener != null) {
                        // isSetEditText is true only for the first change after setEditText and is
                        // cleared after every notification, so typed changes report false.
                        searchEditListener.onTextChanged(editText, isSetEditText);
                    }
                    isSetEditText = false;
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            // Clearing the text goes through the watcher above, which hides the delete button and
            // notifies the listener.
            searchDelete.setOnClickListener(v -> {
                searchEt.setText("");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            // Focus drives the keyboard: gaining focus shows it and losing focus hides it.
            searchEt.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    showKeyboard();
                } else {
                    hideKeyboard();
                }
            });
        } else {
            // Read-only mode: every touch event is consumed, so the field never takes focus or
            // opens the keyboard. Each event of a gesture reaches here, and only the up event,
            // when not rejected by ClickUtils.isFastClick(), notifies the listener.
            searchEt.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP && !ClickUtils.isFastClick()) {
                    if (searchEditListener != null) {
                        searchEditListener.onTouchEditView();
                    }
                }
                return true;
            });
        }
        // Only the search action is handled. The listener's result decides whether that action is
        // consumed; without a listener it is not, and any other action falls through to default
        // handling.
        searchEt.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                return searchEditListener != null
                        && searchEditListener.submit(searchEt.getText().toString(), editHint);
            }
            return false;
        });
        // Unlike the keyboard search action, the button ignores submit's return value.
        searchSubmit.setOnClickListener(v -> {
            if (searchEditListener != null) {
                searchEditListener.submit(searchEt.getText().toString(), editHint);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        searchCancel.setOnClickListener(v -> {
            if (searchEditListener != null) {
                searchEditListener.cancel(searchEt.getText().toString());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void showKeyboard() {
        //显示键盘
        InputMethodManager imm =
                (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // No keyboard request is made unless the no-argument isActive() check reports an active
        // input method.
        if (imm.isActive()) {
            if (searchEt != null) {
                imm.showSoftInput(searchEt, 2); // 显示输入法
                imm.toggleSoftInput(2, InputMethodManager.HIDE_IMPLICIT_ONLY); // 切换输入法
            }
        }
    }

    public void hideKeyboard() {
        //隐藏键盘
        InputMethodManager imm =
                (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            // The window token is null while the field is detached, and hiding needs a token, so
            // the call is skipped then.
            if (searchEt != null && searchEt.getWindowToken() != null) {
                imm.hideSoftInputFromWindow(searchEt.getWindowToken(), 0);
            }
        }
    }

    public void setEditText(String editText) {
        this.editText = editText;
        // The flag is set before setText so that the watcher's resulting callback reports this as
        // a programmatic set; null or empty text clears the field.
        isSetEditText = true;
        searchEt.setText(TextUtils.isEmpty(editText) ? "" : editText);
        if (isEditable) {
            // The cursor is moved to the end only in editable mode, where it is visible.
            searchEt.setSelection(searchEt.getText().toString().length());
        }
    }

    public void setEditHint(String editHint) {
        this.editHint = editHint;
        searchEt.setHint(TextUtils.isEmpty(editHint) ? "" : editHint);
    }

    public void requestEditFocus() {
        // Focusability is restored first because lostEditFocus and onDetachedFromWindow can clear
        // it; in editable mode, gaining focus also shows the keyboard through the focus listener.
        searchEt.setFocusable(true);
        searchEt.setFocusableInTouchMode(true);
        searchEt.requestFocus();
        searchEt.findFocus();
    }

    public void lostEditFocus() {
        // View.setFocusable(false) also clears focusable-in-touch-mode, so requestEditFocus must
        // turn both back on.
        searchEt.setFocusable(false);
    }

    public void addCustomView(View view) {
        // Calls are ignored while the custom container is GONE, which the constructor sets for
        // button types 0, 1 and 2; otherwise the new view replaces any previous one.
        if (searchRightCustom.getVisibility() == GONE) return;
        searchRightCustom.removeAllViews();
        searchRightCustom.addView(view);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The touch-mode flag is read before lostEditFocus because setFocusable(false) clears it,
        // and the flag is needed to restore focusability on the next attach.
        restoreEditFocusable = searchEt.isFocusableInTouchMode();
        lostEditFocus();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Focusability is restored only if it was on at detach, and the flag is reset so the
        // restore happens once per detach.
        if (restoreEditFocusable) {
            searchEt.setFocusable(true);
            searchEt.setFocusableInTouchMode(true);
            restoreEditFocusable = false;
        }
    }

    public void setSearchEditListener(OnEditEventListener listener) {
        // Only one listener is kept; a new call replaces the previous one, and null turns off all
        // callbacks.
        this.searchEditListener = listener;
    }

    /**
     * 编辑框操作事件监听
     */
    public interface OnEditEventListener {
        void onTextChanged(String text, boolean isSetEditText);

        /**
         * The return value is what the keyboard search action returns, so true consumes that
         * action.
         */
        boolean submit(String text, String editHint);

        void cancel(String text);

        /**
         * Only read-only mode calls this.
         */
        void onTouchEditView();

    }

    /**
     * An adapter with empty defaults, so callers override only the callbacks they need.
     */
    public static abstract class CustomEditEventListener implements OnEditEventListener {

        /**
         * 编辑框文本改变
         *
         * @param text           编辑框文本
         * @param isSetEditValue 是否为单纯为文本框设置文本值 false：表示为用户手动输入文本
         */
        @Override
        public void onTextChanged(String text, boolean isSetEditValue) {
        }

        @Override
        public boolean submit(String text, String editHint) {
            // Returning false leaves the keyboard search action unconsumed when submit is not
            // overridden.
            return false;
        }

        /**
         * 搜索框右侧 取消 点击回调事件
         */
        public void cancel(String text) {

        }

        @Override
        public void onTouchEditView() {
        }
    }
}
