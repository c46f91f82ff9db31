/*
 * Shows a count between a minimum and a maximum, with reduce and add buttons around an editable
 * text field. Button taps move the count by the step, clamp it and notify the listener. Typing
 * updates the count as each edit lands, and losing focus pulls an out-of-range value back into
 * range and reports it. Every path ends in updateStatus, which works out whether each button is
 * active, then updateView, which colors the buttons and text from those flags. While disabled,
 * both flags stay false, because updateStatus only recomputes them when enabled.
 */
package com.dortemex.android.lib.uikit.stepper;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.textview.THTextView;

/**
 * 步进器组件
 */
public class THStepperView extends LinearLayout {

    private THTextView mTvStepperReduce;
    private THTextView mTvStepperAdd;
    private EditText mEtStepperText;

    /**
     * The current count, which the text field and listener mirror. It is 0 until the setNumber
     * call at the end of initView clamps it into range.
     */
    private int mCount;
    private int mStep = 1;
    private int mMaxNum = 999;
    private int mMinNum = 1;
    private boolean mIsDisabled = false;
    /**
     * mCanAdd and mCanReduce decide whether a button tap acts. updateStatus recomputes them, and
     * setDisabled forces both to false.
     */
    private boolean mCanAdd = true;
    private boolean mCanReduce = true;

    private StepperViewListener mStepperListener;

    public THStepperView(Context context) {
        this(context, null);
    }

    public THStepperView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes must be read before initView, because the closing setNumber and setDisabled calls
     * in initView use the parsed range, count and disabled flag.
     */
    public THStepperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initProperty(context, attrs);
        initView();
    }

    private void initProperty(Context context, AttributeSet attrs) {
        if (context != null && attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.THStepperView);
            if (typedArray != null) {
                mIsDisabled = typedArray.getBoolean(R.styleable.THStepperView_stepperDisable, false);
                mMaxNum = typedArray.getInt(R.styleable.THStepperView_stepperMaxNum, 999);
                mMinNum = typedArray.getInt(R.styleable.THStepperView_stepperMinNum, 1);
                mStep = typedArray.getInt(R.styleable.THStepperView_stepperStep, 1);
                // With no stepperNumber attribute the count starts at the minimum just read, so a
                // minimum of 3 gives a starting count of 3.
                mCount = typedArray.getInt(R.styleable.THStepperView_stepperNumber, mMinNum);

                typedArray.recycle();
            }
        }
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.uikit_tuhu_layout_stepper, this, true);
        mTvStepperReduce = (THTextView)this.findViewById(R.id.tv_luts_stepper_reduce);
        mTvStepperAdd = (THTextView)this.findViewById(R.id.tv_luts_stepper_add);
        mEtStepperText = (EditText)this.findViewById(R.id.et_luts_stepper_text);

        // Making the container focusable lets it take focus, so the text field can lose it and run
        // its focus-loss clamping.
        setGravity(Gravity.CENTER_VERTICAL);
        setFocusable(true);
        setFocusableInTouchMode(true);

        //点击事件监听
        mTvStepperAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCanAdd) {
                    // Clearing focus runs the focus-loss handler first, so a half-typed value is
                    // clamped before the step is added.
                    mEtStepperText.clearFocus();
                    closeKeyBoard(mEtStepperText);
                    // The count stops at the maximum instead of going past it. With count 998,
                    // step 5 and max 999, the result is 999.
                    if (mCount + mStep > mMaxNum) {
                        mCount = mMaxNum;
                    } else {
                        mCount = mCount + mStep;
                    }
                    // This setText fires afterTextChanged, but the parsed text there equals
                    // mCount, so the listener is notified only once, by the next lines.
                    mEtStepperText.setText("" + mCount);
                    if (mStepperListener != null) {
                        mStepperListener.countChangeListener(mCount);
                    }
                    updateStatus();
                    updateView();
                }
                // Every tap is reported here, including taps ignored because the button is
                // inactive.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mTvStepperReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCanReduce) {
                    mEtStepperText.clearFocus();
                    closeKeyBoard(mEtStepperText);
                    // The count stops at the minimum. With count 3, step 5 and min 1, the result
                    // is 1.
                    if (mCount - mStep < mMinNum) {
                        mCount = mMinNum;
                    } else {
                        mCount = mCount - mStep;
                    }
                    mEtStepperText.setText("" + mCount);
                    if (mStepperListener != null) {
                        mStepperListener.countChangeListener(mCount);
                    }
                    updateStatus();
                    updateView();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mEtStepperText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    String curNumberStr = s.toString();
                    // An empty field counts as the minimum. With min 1, clearing the text sets the
                    // count to 1 while the field stays blank.
                    curNumberStr = "".equals(curNumberStr) ? "" + mMinNum : curNumberStr;
                    int curNumber = Integer.parseInt(curNumberStr);
                    //当前输入数据和变量值一致时不处理
                    if (mCount != curNumber) {
                        // Typed values are taken as they are, without range clamping. Clamping
                        // waits until focus is lost.
                        mCount = curNumber;
                        if (mStepperListener != null) {
                            mStepperListener.countChangeListener(mCount);
                        }
                    }

                    updateStatus();
                    updateView();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mEtStepperText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == false) {
                    try {
                        String curNumberStr = mEtStepperText.getText().toString();
                        if ("".equals(curNumberStr)) {
                            curNumberStr = "" + mMinNum;
                        }

                        mCount = Integer.parseInt(curNumberStr);

                        boolean isCorrect = true;
                        // Example: with min 1 and max 999, a typed 1500 becomes 999 and is
                        // reported as out of range.
                        if (mCount < mMinNum) {
                            mCount = mMinNum;
                            isCorrect = false;
                        } else if (mCount > mMaxNum) {
                            mCount = mMaxNum;
                            isCorrect = false;
                        }

                        if (!isCorrect) {
                            // This setText re-enters afterTextChanged, which finds the text equal
                            // to mCount and sends no extra notification.
                            mEtStepperText.setText("" + mCount);
                            if (mStepperListener != null) {
                                mStepperListener.countOutOfRangeListener(mCount);
                                mStepperListener.countChangeListener(mCount);
                            }
                            updateStatus();
                            updateView();
                        }

                        // The keyboard is closed on every focus loss, whether or not the value
                        // needed clamping.
                        closeKeyBoard(mEtStepperText);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Clamps the attribute count into range and writes it to the field. setDisabled then
        // applies the enabled state and the colors.
        setNumber(mCount);
        setDisabled(mIsDisabled);
    }

    /**
     * When enabled, a count at the minimum disables reduce and a count at the maximum disables
     * add. When disabled, the flags are left untouched, so the false values set by setDisabled
     * remain.
     */
    private void updateStatus() {
        if (!mIsDisabled) {
            mCanReduce = mCount > mMinNum;
            mCanAdd = mCount < mMaxNum;
        }
    }

    private void updateView() {
        if (mTvStepperReduce != null) {
            // Active buttons are gray700 and inactive ones gray300. The text color follows the
            // disabled flag instead.
            mTvStepperReduce.setTextColor(getResources().getColor(mCanReduce ? R.color.gray700 : R.color.gray300));
        }
        if (mTvStepperAdd != null) {
            mTvStepperAdd.setTextColor(getResources().getColor(mCanAdd ? R.color.gray700 : R.color.gray300));
        }
        if (mEtStepperText != null) {
            mEtStepperText.setTextColor(getResources().getColor(mIsDisabled ? R.color.gray300 : R.color.gray700));
        }
    }

    /**
     * 隐藏软键盘
     */
    private void closeKeyBoard(EditText editText) {
        InputMethodManager inputMethodManager = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public int getNumber() {
        return this.mCount;
    }

    /**
     * Clamps the value into range and updates the field, but never notifies the listener, since
     * the setText re-entry sees an equal count. With min 1, setNumber(0) gives 1.
     */
    public THStepperView setNumber(int number) {
        if (number < mMinNum) {
            number = mMinNum;
        }
        if (number > mMaxNum) {
            number = mMaxNum;
        }
        this.mCount = number;
        if (this.mEtStepperText != null) {
            this.mEtStepperText.setText("" + this.mCount);
        }

        updateStatus();
        updateView();

        return this;
    }

    /**
     * Re-clamps the current count without notifying the listener. For example, count 10 with a new
     * max of 5 becomes 5.
     */
    public THStepperView setMaxNum(int maxNum) {
        this.mMaxNum = maxNum;
        setNumber(mCount);
        return this;
    }

    public THStepperView setMinNum(int minNum) {
        this.mMinNum = minNum;
        setNumber(mCount);
        return this;
    }

    /**
     * The new step applies on the next button tap. The current count is not re-clamped.
     */
    public THStepperView setStep(int step) {
        this.mStep = step;
        return this;
    }

    /**
     * Both flags are cleared only once the field exists, which initView ensures before its own
     * call. On re-enable, updateStatus rebuilds the flags from the count.
     */
    public THStepperView setDisabled(boolean isDisabled) {
        this.mIsDisabled = isDisabled;

        if (this.mEtStepperText != null) {
            if (isDisabled) {
                this.mEtStepperText.setEnabled(false);
                mCanAdd = false;
                mCanReduce = false;
            } else {
                this.mEtStepperText.setEnabled(true);
            }
        }

        updateStatus();
        updateView();

        return this;
    }

    /**
     * Holds a single listener. A later call replaces it, and passing null stops notifications.
     */
    public THStepperView setStepperListener(StepperViewListener stepperListener) {
        this.mStepperListener = stepperListener;
        return this;
    }

    /**
     * 步进器组件 监听接口
     */
    public interface StepperViewListener {

        /**
         * 选择数量变化监听事件
         *
         * @param number 当前数量
         */
        void countChangeListener(int number);

        /**
         * 手动输入数量时超出数量范围监听事件
         *
         * @param number 自动调整后的数量
         */
        void countOutOfRangeListener(int number);
    }
}
