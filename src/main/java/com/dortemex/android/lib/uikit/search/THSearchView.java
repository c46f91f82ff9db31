/*
 * Builds a search bar from an inflated layout: an edit field, a clear button and a cancel button.
 * It handles the field's text, focus and editor events itself and then passes each one to a
 * listener the caller sets. mRealStr keeps the full text. When the field loses focus and the text
 * is too wide, the field shows a shortened copy ending in "...", and the full text goes back into
 * the field when focus returns. The clear button is shown only while the field has focus and holds
 * text, and the cancel button only while it has focus and mCancelable is set.
 */
package com.dortemex.android.lib.uikit.search;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.THUiKitCheckUtil;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;

/**
 * 搜索框
 */
public class THSearchView extends LinearLayout implements View.OnFocusChangeListener, TextWatcher, TextView.OnEditorActionListener {

    private final String TAG = "THSearchView";
    private LinearLayout mLlSearchBody;
    private EditText mEtEditArea;
    private THTextView mTvClear;
    private THTextView mTvCancel;
    /**
     * Last state from onFocusChange; onTextChanged reads it to decide whether the clear button
     * shows.
     */
    private boolean mHasFocus;
    /**
     * Read only in onFocusChange, so a change made while the field is focused shows at the next
     * focus change.
     */
    private boolean mCancelable;
    /**
     * This holds the text last seen in onTextChanged or read on focus loss, and it is restored
     * into the field on focus gain. It stays null until one of those runs; getSearchText then
     * returns an empty string, and onEditorAction calls toString on it.
     */
    private CharSequence mRealStr;
    /**
     * The caller's watcher; each callback is forwarded after this view's own handling.
     */
    private TextWatcher mTextWatcher;
    private InputMethodManager mImm;
    private View.OnClickListener mClearClickListener;
    private View.OnClickListener mCancelClickListener;
    private View.OnFocusChangeListener mOnFocusChangeListener;
    private onSearchActionListener mOnSearchActionListener;

    public interface onSearchActionListener {
        /**
         * 搜索事件
         *
         * @param searchText 搜索内容
         */
        void onSearchAction(String searchText);
    }

    public THSearchView(Context context) {
        this(context, null);
    }

    public THSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initProperty(context, attrs);
    }

    /**
     * Attribute values override the defaults. getString can return null, which setHintText
     * replaces with its default hint. initView must run before the setters, because each setter
     * does nothing while mEtEditArea is null.
     */
    private void initProperty(Context context, AttributeSet attrs) {
        String hintText = "";
        boolean editable = true;
        int editType = 1;
        mCancelable = true;
        if (context != null && attrs != null) {
            TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.THSearchView);
            if (t != null) {
                editType = t.getInt(R.styleable.THSearchView_uikitSearchInputType, 1);
                hintText = t.getString(R.styleable.THSearchView_uikitSearchHintText);
                editable = t.getBoolean(R.styleable.THSearchView_uikitSearchEditable, true);
                mCancelable = t.getBoolean(R.styleable.THSearchView_uikitSearchCancelable, true);
                t.recycle();
            }
        }
        initView();
        setHintText(hintText);
        setEditInputType(editType);
        setEditable(editable);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.uikit_tuhu_layout_search, this, true);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mImm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        mLlSearchBody = findViewById(R.id.ll_utls_search_body);
        mEtEditArea = findViewById(R.id.et_utls_edit_area);
        mTvClear = findViewById(R.id.tv_utls_clear);
        mTvCancel = findViewById(R.id.tv_utls_cancel);

        // Makes the keyboard's action key a search key, which onEditorAction matches.
        mEtEditArea.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mEtEditArea.addTextChangedListener(this);
        mEtEditArea.setOnFocusChangeListener(this);
        mEtEditArea.setOnEditorActionListener(this);

        // Setting empty text triggers onTextChanged, which hides the clear button and sets
        // mRealStr to "".
        mTvClear.setOnClickListener(v -> {
            if (mEtEditArea != null) {
                mEtEditArea.setText("");
            }
            if (mClearClickListener != null) {
                mClearClickListener.onClick(v);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        mTvCancel.setOnClickListener(v -> {
            if (mCancelClickListener != null) {
                mCancelClickListener.onClick(v);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

    }

    /**
     * The right padding of 8dp is dropped while the clear button is shown and restored when it is
     * gone.
     */
    private void updateViewLayoutByClearView() {
        if (mLlSearchBody != null) {
            int padding = THUiKitDensityUtil.dp2px(8);
            if (mTvClear.getVisibility() == GONE) {
                mLlSearchBody.setPadding(padding, 0, padding, 0);
            } else {
                mLlSearchBody.setPadding(padding, 0, 0, 0);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (mTextWatcher != null) {
            mTextWatcher.beforeTextChanged(s, start, count, after);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (mTvClear != null) {
            mTvClear.setVisibility(mHasFocus && s.length() > 0 ? VISIBLE : GONE);
            updateViewLayoutByClearView();
        }

        if (mTextWatcher != null) {
            mTextWatcher.onTextChanged(s, start, before, count);
        }

        if (s != null) {
            // This also runs for text set from code, such as the shortened text in onFocusChange,
            // which is why that method restores mRealStr afterwards.
            mRealStr = s.toString();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mTextWatcher != null) {
            mTextWatcher.afterTextChanged(s);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        mHasFocus = hasFocus;
        if (mTvCancel != null) {
            mTvCancel.setVisibility(mCancelable && hasFocus ? VISIBLE : GONE);
        }

        if (!hasFocus && mTvClear != null) {
            mTvClear.setVisibility(GONE);
            updateViewLayoutByClearView();
        }

        if (hasFocus) {
            // This restores the full text; the resulting onTextChanged sees mHasFocus true and
            // shows the clear button if the text is not empty.
            mEtEditArea.setText(mRealStr);
        } else {
            mRealStr = THUiKitCheckUtil.checkNotNull(mEtEditArea.getText()) ? mEtEditArea.getText().toString() : "";
            TextView mTvSearch = (TextView) findViewById(R.id.tv_utls_search_icon);

            // 计算TextView可展示的最大宽度
            int textWidth = getWidth() - (mTvSearch.getMeasuredWidth() + THUiKitDensityUtil.dp2px(4)) - getPaddingStart() - getPaddingEnd();

            if (getCharacterWidth(mRealStr, mEtEditArea.getTextSize()) > textWidth) {
                // The setText below runs onTextChanged, which overwrites mRealStr with the
                // shortened text, so the full text is saved here and put back after.
                CharSequence realStr = mRealStr;
                mEtEditArea.setText(getEllipsisStr(realStr, textWidth));
                mEtEditArea.setSelection(getEllipsisStr(realStr, textWidth).length());
                mRealStr = realStr;
            }
        }
        if (mOnFocusChangeListener != null) {
            mOnFocusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Reports mRealStr, not the field's text. Returning false lets the default editor action
        // run as well.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (mOnSearchActionListener != null) {
                mOnSearchActionListener.onSearchAction(mRealStr.toString());
            }
        }
        return false;
    }

    /**
     * 获取字符宽度
     *
     * @param str      文本
     * @param textSize 字号
     * @return 文本绘制宽度
     */
    private int getCharacterWidth(CharSequence str, float textSize) {
        // Measures with a new Paint that has only the given text size set; null or empty text
        // counts as width 0.
        if (null == str || "".equals(str)) return 0;
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        float width = paint.measureText(str, 0, str.length());
        return (int) width;
    }

    /**
     * 获取按宽度截断并以省略号结尾的文本
     *
     * @param s     原文本
     * @param width 最大宽度
     * @return 截断后的文本
     */
    private CharSequence getEllipsisStr(CharSequence s, int width) {
        CharSequence eStr = "";
        // Grows a prefix until it is wider than width. For "abcdefgh" with room for 5 characters,
        // the loop stops at "abcdef", drops 3 characters and returns "abc...". It is only called
        // when the whole text is wider than width.
        for (int i = 1; i < s.length(); i++) {
            eStr = s.subSequence(0, i);
            if (getCharacterWidth(eStr, mEtEditArea.getTextSize()) > width) {
                break;
            }
        }
        CharSequence suffix = "...";
        CharSequence newStr = eStr.subSequence(0, eStr.length() - suffix.length()) + String.valueOf(suffix);
        return newStr;
    }

    /**
     * 设置hint
     *
     * @param text hint文本，为空时使用默认文本
     */
    public void setHintText(String text) {
        if (mEtEditArea != null) {
            // Null or empty hint falls back to the default Chinese prompt.
            text = !THUiKitCheckUtil.checkNotNull(text) ? "请输入搜索内容" : text;
            mEtEditArea.setHint(text);
        }
    }

    /**
     * 是否可编辑
     *
     * @param isEnable 是否可编辑
     */
    public void setEditable(boolean isEnable) {
        if (mEtEditArea != null) {
            mEtEditArea.setEnabled(isEnable);
        }
    }

    /**
     * 设置输入类型
     *
     * @param type 输入类型
     */
    public void setEditInputType(int type) {
        if (mEtEditArea != null) {
            mEtEditArea.setInputType(type);
        }
    }

    /**
     * 设置点击 Cancel 按钮 事件
     *
     * @param listener OnClickListener
     */
    public void setCancelClickListener(View.OnClickListener listener) {
        this.mCancelClickListener = listener;
    }

    /**
     * 设置点击 Clear 按钮 事件
     *
     * @param listener OnClickListener
     */
    public void setClearClickListener(View.OnClickListener listener) {
        this.mClearClickListener = listener;
    }

    /**
     * Takes effect on the next focus change, since onFocusChange is the only place that reads it.
     */
    public void setCancelable(boolean cancelable) {
        this.mCancelable = cancelable;
    }

    /**
     * Returns the full text held in mRealStr, even while the field shows a shortened copy.
     */
    public String getSearchText() {
        return mRealStr == null ? "" : mRealStr.toString();
    }

    public void setSearchTextWatcher(TextWatcher watcher) {
        this.mTextWatcher = watcher;
    }

    public void setSearchOnFocusChangeListener(View.OnFocusChangeListener listener) {
        this.mOnFocusChangeListener = listener;
    }

    public void setOnSearchActionListener(onSearchActionListener listener) {
        this.mOnSearchActionListener = listener;
    }

    /**
     * Search 获取焦点 且 打开键盘
     */
    public void autoShowSoftInput() {
        // The field is focused first so that the keyboard opens for it.
        if (mEtEditArea != null && mImm != null) {
            mEtEditArea.requestFocus();
            mImm.showSoftInput(mEtEditArea, 0);
        }
    }

    /**
     * 隐藏软键盘
     *
     * @param activity 目标Activity
     */
    public void hideSoftInput(Activity activity) {
        // Uses the window token of the Activity's current focus; if nothing has focus, the
        // keyboard is left as it is.
        if (mImm.isActive()) {
            if (activity.getCurrentFocus() != null) {
                mImm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 2);
            }
        }
    }
}
