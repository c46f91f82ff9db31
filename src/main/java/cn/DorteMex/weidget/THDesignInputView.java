/*
 * Builds a form input field: a LinearLayout that wraps one InputEditTextView and, in multi-line
 * mode with a limit, a character counter below it. Construction reads the XML attributes into
 * fields. It then creates and styles the edit text, and only after that applies the single-line or
 * multi-line layout, which may add the counter. A TextWatcher keeps the counter in step with the
 * text. When editing is switched off, a click listener forwards taps to an InputViewListener. The
 * mSearchEditable flag is shared by the focus setup, the click listener and enableEdit.
 */
package cn.DorteMex.weidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.TextViewCompat;

import cn.DorteMex.designlibrary.R;
import cn.DorteMex.utils.ClickUtils;
import cn.DorteMex.utils.DensityUtils;
import cn.DorteMex.view.InputEditTextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class THDesignInputView extends LinearLayout {

    /**
     * 不可输入EditText事件监听
     */
    public interface InputViewListener {
        /**
         * Called only from the edit text's click listener, and only while editing is disabled and
         * the click is not rejected by ClickUtils.isFastClick.
         */
        void onTouchEditView();
    }

    /**
     * EditText的hint文字颜色
     */
    private int mHintTextColor;
    private String mHintText;
    private Drawable mBackGroundRes;
    // true为多行输入视图，false为单行
    private boolean isMultiLine = false;

    /**
     * The two shorter constructors delegate here, so init runs once per instance, after
     * LinearLayout has been set up.
     */
    public THDesignInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public THDesignInputView(Context context) {
        this(context, null);
    }

    public THDesignInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private int mInputTextSize;
    private int mInputTextColor;
    // 是否显示字数限制
    private boolean isLimit = false;
    private InputEditTextView editText;
    // 输入限制
    private int mLimitWordNum = 0;// 限制字数
    private TextView limitTextView;

    /**
     * Defaults to true from the inputEditable attribute. It decides focus and cursor at creation,
     * and whether a click reaches mInputViewListener.
     */
    private boolean mSearchEditable;

    private InputViewListener mInputViewListener;

    public void setOnInputViewListener(
            InputViewListener inputViewListener) {
        mInputViewListener = inputViewListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Any AT_MOST width spec is replaced by an EXACTLY spec of DensityUtils.getWidth, so the
        // parent's width limit is ignored. EXACTLY and UNSPECIFIED specs pass through unchanged.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            // 如果宽度为wrap_content，那么，我们把它改为屏幕宽度
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(
                        DensityUtils.getWidth(getContext()),
                        MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray_design = context.obtainStyledAttributes(attrs, R.styleable.THDesignInputView);
        mHintTextColor = typedArray_design.getColor(R.styleable.THDesignInputView_hintTextColor, context.getResources().getColor(R.color.ued_blackblue4));
        mHintText = typedArray_design.getString(R.styleable.THDesignInputView_hintText);
        mInputTextColor = typedArray_design.getColor(R.styleable.THDesignInputView_inputTextColor, context.getResources().getColor(R.color.ued_blackblue9));
        // The fallback 14 is returned as is by getDimensionPixelSize, so it means 14 pixels rather
        // than 14dp or 14sp.
        mInputTextSize = typedArray_design.getDimensionPixelSize(R.styleable.THDesignInputView_inputTextSize, 14);
        mBackGroundRes = typedArray_design.getDrawable(R.styleable.THDesignInputView_backgroundResId);
        isMultiLine = typedArray_design.getBoolean(R.styleable.THDesignInputView_isMultiLine, false);
        isLimit = typedArray_design.getBoolean(R.styleable.THDesignInputView_isLimit, false);
        mLimitWordNum = typedArray_design.getInt(R.styleable.THDesignInputView_limitWordNum, 0);
        mSearchEditable = typedArray_design.getBoolean(R.styleable.THDesignInputView_inputEditable, true);

        // With no backgroundResId attribute, the drawable of the white colour resource is used, so
        // the view never ends up with a null background from this path.
        if(mBackGroundRes == null){
            mBackGroundRes = context.getResources().getDrawable(R.color.ued_white);
        }
        setBackground(mBackGroundRes);
        // Every attribute has already been copied into fields, so the TypedArray can be released
        // before the child views are built.
        typedArray_design.recycle();

        // The edit text must exist before handleMultiLine or handleSingleLine runs, since both
        // call methods on it.
        initEditText(context, attrs);

        if (isMultiLine) {
            handleMultiLine();
        } else {
            handleSingleLine();
        }
    }

    private void initEditText(Context context, AttributeSet attrs) {
        // The same AttributeSet is passed on, so the inner edit text also sees the XML attributes
        // given to this layout.
        editText = new InputEditTextView(context, attrs);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setBackground(null);
        editText.setFocusable(mSearchEditable);
        editText.setFocusableInTouchMode(mSearchEditable);
        editText.setCursorVisible(mSearchEditable);

        LayoutParams editTextParams;
        // Both branches use MATCH_PARENT by WRAP_CONTENT. Multi-line adds a minimum of three
        // lines, and single-line centres the field vertically.
        if (isMultiLine) {
            editText.setMinLines(3);
            editTextParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        } else {
            editTextParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            editTextParams.gravity = Gravity.CENTER_VERTICAL;
        }
        addView(editText, editTextParams);
        // This runs before handleMultiLine creates limitTextView, which is why the watcher below
        // checks it for null.
        setEditTextProperties();
    }

    private void setEditTextProperties() {
        editText.setCustomHintTextColor(mHintTextColor);
        editText.setCustomTextColor(mInputTextColor);
        editText.setCustomTextSize(mInputTextSize);
        editText.setHint(mHintText);

        // 如果设置了限制字数，限制输入长度
        if (mLimitWordNum > 0)
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mLimitWordNum)});
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // limitTextView is only created in multi-line mode, so in single-line mode with
                // isLimit set there is no counter and no toast.
                if (isLimit && mLimitWordNum > 0 && limitTextView != null) {
                    String curLength = editText.getText().length() + "";
                    String maxLength = "/" + mLimitWordNum;
                    limitTextView.setText(curLength + maxLength);
                    // The toast fires on every change that leaves the text exactly at the limit.
                    // For example, at 50/50, replacing one character shows it again.
                    if (mLimitWordNum == s.length()) {
                        Toast.makeText(getContext(), "字数超出可输入范围", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        editText.setOnClickListener(v -> {
            // When isFastClick returns true, the listener is skipped, but the click is still
            // passed to SensorsDataAutoTrackHelper.
            if (!ClickUtils.isFastClick()) {
                if (!mSearchEditable && mInputViewListener != null) {
                    mInputViewListener.onTouchEditView();
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private TextView initLimitView() {
        TextView limitView = new THDesignTextView(getContext());
        TextViewCompat.setTextAppearance(limitView , R.style.CN12_regular16);
        // TextView.setTextSize(float) uses SP units and runs after setTextAppearance, so the
        // counter is 14sp whatever size the style sets.
        limitView.setTextSize(14);
        limitView.setTextColor(getContext().getResources().getColor(R.color.ued_blackblue5));
        return limitView;
    }



    /**
     * 处理单行输入框
     */
    private void handleSingleLine() {
        editText.setSingleLine(true);
        // 设置内边距
        if (getPaddingLeft() == 0 &&
                getPaddingTop() == 0 &&
                getPaddingRight() == 0 &&
                getPaddingBottom() == 0) {
            setPadding(DensityUtils.dip2px(getContext(), 5),
                    DensityUtils.dip2px(getContext(), 5),
                    DensityUtils.dip2px(getContext(), 5),
                    DensityUtils.dip2px(getContext(), 5));
        }
    }

    /**
     * 处理多行输入框<br>
     * 1.不使用清除图标<br>
     * 2.单独显示限制字数的TextView（如果使用）
     */
    private void handleMultiLine() {
        editText.setSingleLine(false);
        // 多行状态不显示清除图标
        editText.setShowClearIcon(false);

        // Vertical orientation places the counter added by addLimitView below the edit text.
        setOrientation(VERTICAL);
        // 设置内边距
        if (getPaddingLeft() == 0 &&
                getPaddingTop() == 0 &&
                getPaddingRight() == 0 &&
                getPaddingBottom() == 0) {
            setPadding(DensityUtils.dip2px(getContext(), 12),
                    DensityUtils.dip2px(getContext(), 12),
                    DensityUtils.dip2px(getContext(), 12),
                    DensityUtils.dip2px(getContext(), 12));
        }
        if (isLimit && mLimitWordNum > 0) {
            addLimitView();
            // 设置初始字数
            String maxLength = "0/" + mLimitWordNum;
            // Shows the empty state before any input, for example "0/200" for a limit of 200. The
            // watcher rewrites it on each change.
            limitTextView.setText(maxLength);
        }
    }

    private void addLimitView() {
        limitTextView = initLimitView();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // With MATCH_PARENT width, layout gravity has no room to act, so the text's own RIGHT
        // gravity is what right-aligns the count.
        params.gravity = Gravity.RIGHT;
        limitTextView.setGravity(Gravity.RIGHT);
        params.topMargin = DensityUtils.dip2px(getContext(), 12);
        addView(limitTextView, params);
    }

    /**
     * The enabled state stays as it was; this only switches cursor, focus
     * and the flag the click listener checks.
     */
    public void enableEdit(boolean enable) {
        // Updating the flag also changes the click listener: with editing off, taps reach
        // mInputViewListener instead of being ignored.
        mSearchEditable = enable;
        editText.setCursorVisible(enable);
        editText.setFocusableInTouchMode(enable);
        editText.setFocusable(enable);
    }



}
