/*
 * A titled multi-line text input that caps its length and shows a live character counter, and also
 * reports when the soft keyboard opens or closes. The constructor inflates the layout, reads XML
 * attributes and then pushes every value through the public setters, ending with updateView, which
 * lays out padding and background from the frame flag and the title's visibility. The inner
 * EditText's text and focus callbacks come to this class, which updates the counter and hint
 * before passing each event to an optional caller-supplied watcher or listener. A global layout
 * listener compares the window's visible frame with its height and notifies a keyboard listener
 * only when the open or closed state flips.
 */
package com.dortemex.android.lib.uikit.textarea;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.color.THColor;
import com.dortemex.android.lib.uikit.tag.THNewTagView;
import com.dortemex.android.lib.uikit.tag.enumtype.THTagColorType;
import com.dortemex.android.lib.uikit.tag.enumtype.THTagIconOrientationType;
import com.dortemex.android.lib.uikit.tag.enumtype.THTagType;
import com.dortemex.android.lib.uikit.textarea.enumtype.THTextAreaEditTextStyle;
import com.dortemex.android.lib.uikit.textarea.enumtype.THTextAreaTitleTextStyle;
import com.dortemex.android.lib.uikit.textarea.enumtype.THTextAreaTitleType;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;
import com.dortemex.android.lib.uikit.util.THUiKitShapeUtil;

/**
 * Acts as the TextWatcher and focus listener of its own inner EditText, so callers plug in through
 * setEditTextWatcher and setEditOnFocusChangeListener rather than registering on the EditText
 * directly.
 */
public class THTextArea extends LinearLayout implements TextWatcher, View.OnFocusChangeListener {

    /**
     * Keyboard state codes for IOnKeyboardStateChangedListener; the layout listener in this class
     * only ever sends SHOW or HIDE.
     */
    public static final byte KEYBOARD_STATE_INIT = -1;

    public static final byte KEYBOARD_STATE_HIDE = -2;

    public static final byte KEYBOARD_STATE_SHOW = -3;

    private final String TAG = this.getClass().getName();
    private final int DEFAULT_TITLE_TEXT_COLOR = THColor.getInstance().getGray700();
    private final int DEFAULT_TITLE_ICON_COLOR = THColor.getInstance().getGray700();

    /**
     * Last keyboard state seen by the layout listener, true meaning open; it starts false, so a
     * first layout with the keyboard already closed sends no callback.
     */
    private boolean mLastKeyboardStatus;
    private LinearLayout mLlTitleArea;
    private THTextView mTvTitleText;
    private THTextView mTvAsterisk;
    private THNewTagView mTvTitleTagLeft;
    private THTextView mTvTitleIconLeft;
    private THNewTagView mTvTitleTagRight;
    private THTextView mTvTitleIconRight;
    private FrameLayout mFlEditBody;
    private EditText mEditText;
    /**
     * Optional caller watcher; each TextWatcher callback is forwarded to it after this class has
     * done its own counter and hint work.
     */
    private TextWatcher mTextWatcher;
    private View.OnFocusChangeListener mOnFocusChangeListener;
    private THTextView mTvIndicator;
    private int mPaddingStart;
    private int mPaddingEnd;
    /**
     * Maximum length, used both for the EditText's LengthFilter and as the denominator of the
     * counter text.
     */
    private int mLimitedValue;
    private boolean mShowIndicator;
    private boolean mShowFrame;
    /**
     * Normal hint, kept so onTextChanged can put it back after emptyErrorTip has swapped in a red
     * error hint.
     */
    private String mHintText;
    private IOnKeyboardStateChangedListener mOnKeyboardStateChangedListener;
    /**
     * Held in a field so the same instance can be removed and re-added on attach and removed on
     * detach.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;

    public interface IOnKeyboardStateChangedListener {
        void onKeyboardStateChanged(int state);
    }

    public THTextArea(Context context) {
        this(context, null);
    }

    public THTextArea(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THTextArea(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView must run first: the setters called from initProperty write to the child views
        // it looks up, and each setter does nothing if its view is null.
        initView();
        initProperty(context, attrs);
    }

    /**
     * Starts from built-in defaults, overrides them from XML attributes when both context and
     * attrs are present, then applies everything through the public setters so XML and code setup
     * share one path.
     */
    private void initProperty(Context context, AttributeSet attrs) {
        THTextAreaTitleType titleType = THTextAreaTitleType.TEXT;
        String titleText = "";
        int titleTextColor = DEFAULT_TITLE_TEXT_COLOR;
        THTextAreaTitleTextStyle titleTextStyle = THTextAreaTitleTextStyle.UIKIT_CN14_medium14;
        boolean isNecessary = false;
        String iconText = "";
        int iconColor = DEFAULT_TITLE_ICON_COLOR;
        THTagType tagType = THTagType.LIGHT;
        THTagColorType tagColorType = THTagColorType.BLUE;
        String tagText = "";
        String tagIconLeft = "";
        String tagIconRight = "";
        String tagTitleText = "";
        String tagTitleIconLeft = "";
        String tagTitleIconRight = "";
        String tagContentText = "";
        int inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        // Written straight to the fields, because updateView and the counter text read them later;
        // the padding fields are not set here and stay 0 unless the attributes are read.
        mLimitedValue = 50;
        mShowIndicator = true;
        mHintText = "";
        mShowFrame = false;
        THTextAreaEditTextStyle editTextStyle = THTextAreaEditTextStyle.UIKIT_CN14_regular22;

        if (context != null && attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.THTextArea);
            if (ta != null) {
                titleType = THTextAreaTitleType.getType(ta.getInt(R.styleable.THTextArea_uikitTextAreaTitleType, 0));
                // TypedArray.getString returns null for an attribute that is absent, so the string
                // values handed to the setters below may be null as well as empty.
                titleText = ta.getString(R.styleable.THTextArea_uikitTextAreaTitleText);
                titleTextColor = ta.getColor(R.styleable.THTextArea_uikitTextAreaTitleTextColor, DEFAULT_TITLE_TEXT_COLOR);
                titleTextStyle = THTextAreaTitleTextStyle.getType(ta.getInt(R.styleable.THTextArea_uikitTextAreaTitleTextSize, 0));
                isNecessary = ta.getBoolean(R.styleable.THTextArea_uikitTextAreaIsNecessary, false);

                iconText = ta.getString(R.styleable.THTextArea_uikitTextAreaTitleIconText);
                iconColor = ta.getColor(R.styleable.THTextArea_uikitTextAreaTitleIconColor, DEFAULT_TITLE_ICON_COLOR);

                tagType = THTagType.getType(ta.getInt(R.styleable.THTextArea_uikitTextAreaTagType, 0));
                tagColorType = THTagColorType.getType(ta.getInt(R.styleable.THTextArea_uikitTextAreaTagColorType, 0));
                tagText = ta.getString(R.styleable.THTextArea_uikitTextAreaTagText);
                tagIconLeft = ta.getString(R.styleable.THTextArea_uikitTextAreaTagIconLeft);
                tagIconRight = ta.getString(R.styleable.THTextArea_uikitTextAreaTagIconRight);

                tagTitleText = ta.getString(R.styleable.THTextArea_uikitTextAreaTagTitleText);
                tagTitleIconLeft = ta.getString(R.styleable.THTextArea_uikitTextAreaTagTitleIconLeft);
                tagTitleIconRight = ta.getString(R.styleable.THTextArea_uikitTextAreaTagTitleIconRight);
                tagContentText = ta.getString(R.styleable.THTextArea_uikitTextAreaTagContentText);

                // The 16dp fallbacks apply only when attributes are read; a view built in code
                // keeps padding of 0 until setHorizontalPadding is called.
                mPaddingStart = ta.getDimensionPixelOffset(R.styleable.THTextArea_uikitTextAreaPaddingStart,
                        THUiKitDensityUtil.dp2px(16));
                mPaddingEnd = ta.getDimensionPixelOffset(R.styleable.THTextArea_uikitTextAreaPaddingEnd,
                        THUiKitDensityUtil.dp2px(16));

                mLimitedValue = ta.getInt(R.styleable.THTextArea_uikitTextAreaLimitedValue, 50);
                mShowIndicator = ta.getBoolean(R.styleable.THTextArea_uikitTextAreaShowIndicator, true);
                mHintText = ta.getString(R.styleable.THTextArea_uikitTextAreaHintText);
                mShowFrame = ta.getBoolean(R.styleable.THTextArea_uikitTextAreaShowFrame, false);
                editTextStyle = THTextAreaEditTextStyle.getType(ta.getInt(R.styleable.THTextArea_uikitTextAreaEditTextSize, 5));
                inputType = ta.getInt(R.styleable.THTextArea_uikitTextAreaEditInputType, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                ta.recycle();
            }
        }

        // setTitleType has to run before updateView, which reads the title area's visibility to
        // choose paddings and background.
        setTitleType(titleType);
        setTitleText(titleText);
        setTitleTextColor(titleTextColor);
        setTitleTextStyle(titleTextStyle);
        setIsNecessary(isNecessary);
        setIconText(iconText);
        setIconColor(iconColor);
        setTagType(tagType);
        setTagColorType(tagColorType);
        setTagText(tagText);
        setGroupTagText(tagTitleText, tagContentText);
        setTagIconLeft(tagIconLeft);
        setTagIconRight(tagIconRight);
        setGroupTagTitleIconLeft(tagTitleIconLeft);
        setGroupTagTitleIconRight(tagTitleIconRight);
        setLimitedValue(mLimitedValue);
        setShowIndicator(mShowIndicator);
        setEditTextStyle(editTextStyle);
        setHintText(mHintText);
        setEditInputType(inputType);
        // Runs once here with the final title visibility and frame flag; changing the title type
        // later does not run it again, so call setShowFrame or setHorizontalPadding afterwards to
        // refresh the layout.
        updateView();
        if (mTvIndicator != null) {
            // onTextChanged has not fired yet, so the counter is seeded by hand, for example
            // "0/50" with the default limit.
            mTvIndicator.setText("0/" + mLimitedValue);
        }
    }

    private void initView() {
        // Inflates with this view as parent and attaches the layout to it, so the findViewById
        // calls below search this view's own children.
        LayoutInflater.from(getContext()).inflate(R.layout.uikit_tuhu_layout_text_area, this, true);

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

        mLlTitleArea = findViewById(R.id.ll_utlta_text_area_title);
        mTvTitleText = findViewById(R.id.tv_utlta_title_text);
        mTvAsterisk = findViewById(R.id.tv_utlta_asterisk);
        mTvTitleTagLeft = findViewById(R.id.tv_utlta_tag_left);
        mTvTitleIconLeft = findViewById(R.id.tv_utlta_icon_left);
        mTvTitleTagRight = findViewById(R.id.tv_utlta_tag_right);
        mTvTitleIconRight = findViewById(R.id.tv_utlta_icon_right);
        mFlEditBody = findViewById(R.id.fl_utlta_text_area_body);
        mEditText = findViewById(R.id.et_utlta_text_area);
        mTvIndicator = findViewById(R.id.tv_utlta_indicator);

        // Routing the callbacks through this class keeps the counter current whatever watcher a
        // caller installs.
        mEditText.addTextChangedListener(this);
        mEditText.setOnFocusChangeListener(this);
        // ScrollingMovementMethod lets the text scroll inside the box once it holds more lines
        // than fit.
        mEditText.setMovementMethod(new ScrollingMovementMethod());
        // On touch the ancestors are told not to intercept, so a scrolling parent does not take
        // the gesture from the text box; the hold is released on ACTION_UP. Returning false still
        // lets the EditText handle the touch for cursor placement and scrolling.
        mEditText.setOnTouchListener((v, event) -> {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            int action = event.getAction();
            if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
            return false;
        });

        try {
            mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect r = new Rect();
                    // The decor view is only reachable through an Activity; with any other
                    // context, such as a wrapped one, the check only logs and no keyboard state is
                    // ever reported.
                    if (getContext() instanceof Activity) {
                        View contentView = ((Activity) getContext()).getWindow().getDecorView();
                        contentView.getWindowVisibleDisplayFrame(r);
                        int screenHeight = contentView.getHeight();
                        // The keyboard counts as open when the visible frame is under 80% of the window height
                        boolean isOpen = (double) (r.bottom - r.top) / screenHeight < 0.8;
                        // Only a change of state is reported, so the many layout passes that
                        // happen while typing do not resend the same state.
                        if (mLastKeyboardStatus != isOpen) {
                            mLastKeyboardStatus = isOpen;
                            Log.d("Keyboard", "Keyboard " + (isOpen ? "opened" : "closed"));
                            if (mOnKeyboardStateChangedListener != null) {
                                mOnKeyboardStateChangedListener.onKeyboardStateChanged(isOpen ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE);
                            }
                        }
                    } else {
                        Log.e(TAG, "onGlobalLayout: getContext() is not Activity");
                    }
                }
            };
            // Registered at construction so state changes are seen from the first layout on;
            // onAttachedToWindow registers it again on the observer the view has once attached.
            getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until all four views were found. The frame flag picks one of two layouts, and
     * in frame mode the outer background and padding are only set when the title is visible.
     */
    private void updateView() {
        if (mFlEditBody != null && mEditText != null && mTvIndicator != null && mLlTitleArea != null) {
            if (mShowFrame) {
                mTvIndicator.setPadding(
                        THUiKitDensityUtil.dp2px(16),
                        THUiKitDensityUtil.dp2px(12),
                        THUiKitDensityUtil.dp2px(16),
                        THUiKitDensityUtil.dp2px(8)
                );
                // In frame mode the edit body gets a gray rounded background with a 4dp corner
                // radius taken from resources.
                mFlEditBody.setBackground(
                        THUiKitShapeUtil.getDrawable(getResources().getDimensionPixelOffset(R.dimen.uikit_th_corner_dp_4),
                                getResources().getColor(R.color.gray50),
                                0,
                                0)
                );
                // The 46dp bottom padding here and in the other branch keeps the last line of text
                // clear of the counter, which sits in the same FrameLayout body.
                mEditText.setPadding(
                        THUiKitDensityUtil.dp2px(12),
                        THUiKitDensityUtil.dp2px(12),
                        THUiKitDensityUtil.dp2px(12),
                        THUiKitDensityUtil.dp2px(46)
                );
                // With the title hidden, frame mode leaves the outer background and padding as
                // they were, so the gray box is not inset by the horizontal padding.
                if (mLlTitleArea.getVisibility() == View.VISIBLE) {
                    setBackgroundColor(getResources().getColor(R.color.white100));
                    setPadding(mPaddingStart, 0, mPaddingEnd, THUiKitDensityUtil.dp2px(12));
                }
            } else {
                mTvIndicator.setPadding(
                        0,
                        THUiKitDensityUtil.dp2px(8),
                        0,
                        THUiKitDensityUtil.dp2px(12)
                );
                setBackgroundColor(getResources().getColor(R.color.white100));
                setPadding(mPaddingStart, 0, mPaddingEnd, 0);
                // Without a frame the text has no side padding, because the outer padding already
                // insets it; 12dp of top padding is added only when there is no title above it.
                mEditText.setPadding(
                        0,
                        mLlTitleArea.getVisibility() == VISIBLE ? 0 : THUiKitDensityUtil.dp2px(12),
                        0,
                        THUiKitDensityUtil.dp2px(46)
                );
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
        // Putting back the normal hint and gray color on every change undoes emptyErrorTip, so the
        // red error hint lasts only until the text changes.
        if (mEditText != null) {
            mEditText.setHint(mHintText);
            mEditText.setHintTextColor(getResources().getColor(R.color.gray300));
        }

        if (mTvIndicator != null) {
            // With a limit of 50, 12 characters show "12/50" in gray, and 50 characters show
            // "50/50" in red, because the color changes at length >= limit.
            mTvIndicator.setText(s.length() + "/" + mLimitedValue);
            mTvIndicator.setTextColor(getResources().getColor(s.length() >= mLimitedValue ? R.color.red500 : R.color.gray500));
        }

        if (mTextWatcher != null) {
            mTextWatcher.onTextChanged(s, start, before, count);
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
        if (mOnFocusChangeListener != null) {
            mOnFocusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    /**
     * Shows the title row and at most one of the four title decorations; for NONE the whole row is
     * hidden, and any other value, such as TEXT, shows only the title text. Since updateView reads
     * this visibility, call it before updateView.
     */
    public void setTitleType(THTextAreaTitleType type) {
        if (mLlTitleArea != null &&
                mTvTitleIconLeft != null &&
                mTvTitleTagLeft != null &&
                mTvTitleIconRight != null &&
                mTvTitleTagRight != null) {
            switch (type) {
                case NONE:
                    mLlTitleArea.setVisibility(GONE);
                    mTvTitleIconLeft.setVisibility(GONE);
                    mTvTitleTagLeft.setVisibility(GONE);
                    mTvTitleIconRight.setVisibility(GONE);
                    mTvTitleTagRight.setVisibility(GONE);
                    break;
                case TEXT_WITH_RIGHT_ICON:
                    mLlTitleArea.setVisibility(VISIBLE);
                    mTvTitleIconLeft.setVisibility(GONE);
                    mTvTitleTagLeft.setVisibility(GONE);
                    mTvTitleIconRight.setVisibility(VISIBLE);
                    mTvTitleTagRight.setVisibility(GONE);
                    break;
                case TEXT_WITH_LEFT_ICON:
                    mLlTitleArea.setVisibility(VISIBLE);
                    mTvTitleIconLeft.setVisibility(VISIBLE);
                    mTvTitleTagLeft.setVisibility(GONE);
                    mTvTitleIconRight.setVisibility(GONE);
                    mTvTitleTagRight.setVisibility(GONE);
                    break;
                case TEXT_WITH_RIGHT_TAG:
                    mLlTitleArea.setVisibility(VISIBLE);
                    mTvTitleIconLeft.setVisibility(GONE);
                    mTvTitleTagLeft.setVisibility(GONE);
                    mTvTitleIconRight.setVisibility(GONE);
                    mTvTitleTagRight.setVisibility(VISIBLE);
                    break;
                case TEXT_WITH_LEFT_TAG:
                    mLlTitleArea.setVisibility(VISIBLE);
                    mTvTitleIconLeft.setVisibility(GONE);
                    mTvTitleTagLeft.setVisibility(VISIBLE);
                    mTvTitleIconRight.setVisibility(GONE);
                    mTvTitleTagRight.setVisibility(GONE);
                    break;
                default:
                    mLlTitleArea.setVisibility(VISIBLE);
                    mTvTitleIconLeft.setVisibility(GONE);
                    mTvTitleTagLeft.setVisibility(GONE);
                    mTvTitleIconRight.setVisibility(GONE);
                    mTvTitleTagRight.setVisibility(GONE);
                    break;
            }
        }
    }

    public void setTitleText(String titleText) {
        if (mTvTitleText != null) {
            mTvTitleText.setText(titleText);
        }
    }

    public void setTitleTextColor(int titleTextColor) {
        if (mTvTitleText != null) {
            mTvTitleText.setTextColor(titleTextColor);
        }
    }

    /**
     * Besides applying the text appearance, sizes the two title icons to match the title font: 18
     * for the CN18 styles, 16 for the CN16 styles and 14 otherwise. TextView.setTextSize takes
     * this value in sp.
     */
    public void setTitleTextStyle(THTextAreaTitleTextStyle type) {
        if (mTvTitleText != null) {
            mTvTitleText.setTextAppearance(THTextAreaTitleTextStyle.getTextInputTextStyle(type));
        }

        int fontSize;
        switch (type) {
            case UIKIT_CN18_medium18:
            case UIKIT_CN18_regular18:
            case UIKIT_CN18_medium26:
            case UIKIT_CN18_regular26:
                fontSize = 18;
                break;
            case UIKIT_CN16_medium16:
            case UIKIT_CN16_regular16:
            case UIKIT_CN16_medium24:
            case UIKIT_CN16_regular24:
                fontSize = 16;
                break;
            default:
                fontSize = 14;
                break;
        }

        if (mTvTitleIconLeft != null) {
            mTvTitleIconLeft.setTextSize(fontSize);
        }

        if (mTvTitleIconRight != null) {
            mTvTitleIconRight.setTextSize(fontSize);
        }
    }

    public void setIsNecessary(boolean isNecessary) {
        if (mTvAsterisk != null) {
            mTvAsterisk.setVisibility(isNecessary ? VISIBLE : GONE);
        }
    }

    /**
     * The same icon text goes to both the left and right icon views; setTitleType decides which
     * one, if either, is visible.
     */
    public void setIconText(String iconText) {
        if (mTvTitleIconLeft != null) {
            mTvTitleIconLeft.setText(iconText);
        }

        if (mTvTitleIconRight != null) {
            mTvTitleIconRight.setText(iconText);
        }
    }

    public void setIconColor(int color) {
        if (mTvTitleIconLeft != null) {
            mTvTitleIconLeft.setTextColor(color);
        }

        if (mTvTitleIconRight != null) {
            mTvTitleIconRight.setTextColor(color);
        }
    }

    /**
     * Like the other tag setters below, this writes the same value to both tag views, so the tag
     * keeps its look when setTitleType moves it between sides.
     */
    public void setTagType(THTagType type) {
        if (mTvTitleTagLeft != null) {
            mTvTitleTagLeft.setTagType(type);
        }

        if (mTvTitleTagRight != null) {
            mTvTitleTagRight.setTagType(type);
        }
    }

    public void setTagColorType(THTagColorType tagColor) {
        if (mTvTitleTagLeft != null) {
            mTvTitleTagLeft.setTagColorType(tagColor);
        }

        if (mTvTitleTagRight != null) {
            mTvTitleTagRight.setTagColorType(tagColor);
        }
    }

    public void setTagText(String tag) {
        if (mTvTitleTagLeft != null) {
            mTvTitleTagLeft.setTagText(tag);
        }

        if (mTvTitleTagRight != null) {
            mTvTitleTagRight.setTagText(tag);
        }
    }

    public void setTagIconLeft(String iconLeft) {
        if (mTvTitleTagLeft != null) {
            mTvTitleTagLeft.setTagIcon(iconLeft, THTagIconOrientationType.LEFT);
        }

        if (mTvTitleTagRight != null) {
            mTvTitleTagRight.setTagIcon(iconLeft, THTagIconOrientationType.LEFT);
        }
    }

    public void setTagIconRight(String iconRight) {
        if (mTvTitleTagLeft != null) {
            mTvTitleTagLeft.setTagIcon(iconRight, THTagIconOrientationType.RIGHT);
        }

        if (mTvTitleTagRight != null) {
            mTvTitleTagRight.setTagIcon(iconRight, THTagIconOrientationType.RIGHT);
        }
    }

    public void setGroupTagText(String titleText, String contentText) {
        if (mTvTitleTagLeft != null) {
            mTvTitleTagLeft.setTagGroupText(titleText, contentText);
        }

        if (mTvTitleTagRight != null) {
            mTvTitleTagRight.setTagGroupText(titleText, contentText);
        }
    }

    public void setGroupTagTitleIconLeft(String iconLeft) {
        if (mTvTitleTagLeft != null) {
            mTvTitleTagLeft.setTagGroupTitleIcon(iconLeft, THTagIconOrientationType.LEFT);
        }

        if (mTvTitleTagRight != null) {
            mTvTitleTagRight.setTagGroupTitleIcon(iconLeft, THTagIconOrientationType.LEFT);
        }
    }

    public void setGroupTagTitleIconRight(String iconRight) {
        if (mTvTitleTagLeft != null) {
            mTvTitleTagLeft.setTagGroupTitleIcon(iconRight, THTagIconOrientationType.RIGHT);
        }

        if (mTvTitleTagRight != null) {
            mTvTitleTagRight.setTagGroupTitleIcon(iconRight, THTagIconOrientationType.RIGHT);
        }
    }

    /**
     * Stores the outer horizontal padding and re-runs updateView, which uses it in every layout
     * except frame mode with the title hidden.
     */
    public void setHorizontalPadding(int paddingLeft, int paddingRight) {
        mPaddingStart = paddingLeft;
        mPaddingEnd = paddingRight;
        updateView();
    }

    /**
     * setFilters replaces the EditText's whole filter array with this single LengthFilter. The
     * counter does not change until the next text change, so after a new limit it still shows the
     * old denominator.
     */
    public void setLimitedValue(int limitedValue) {
        mLimitedValue = limitedValue;
        if (mEditText != null) {
            mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mLimitedValue)});
        }
    }

    public void setShowIndicator(boolean showIndicator) {
        if (mTvIndicator != null) {
            mTvIndicator.setVisibility(showIndicator ? VISIBLE : GONE);
        }
    }

    /**
     * Re-runs updateView, which also picks up any title visibility changed since the last layout
     * pass.
     */
    public void setShowFrame(boolean showFrame) {
        mShowFrame = showFrame;
        updateView();
    }

    /**
     * Takes raw InputType flags; the constructor default is multi-line text.
     */
    public void setEditInputType(int editInputType) {
        if (mEditText != null) {
            mEditText.setInputType(editInputType);
        }
    }

    /**
     * Also stored in mHintText, so this hint is the one put back whenever the text changes.
     */
    public void setHintText(String hintText) {
        mHintText = hintText;
        if (mEditText != null) {
            mEditText.setHint(hintText);
            mEditText.setHintTextColor(getResources().getColor(R.color.gray300));
        }
    }

    /**
     * Returns the current text as a String; null only when the EditText was not found in the
     * layout.
     */
    public String getEditText() {
        if (mEditText != null) {
            return mEditText.getText().toString();
        }
        return null;
    }

    public void setEditText(CharSequence charSequence) {
        if (mEditText != null) {
            mEditText.setText(charSequence);
        }
    }

    /**
     * Shows an error as a red hint, which is visible only while the field is empty; the next text
     * change brings back the normal hint and its gray color.
     */
    public void emptyErrorTip(String errorTip) {
        if (mEditText != null) {
            mEditText.setHint(errorTip);
            mEditText.setHintTextColor(getResources().getColor(R.color.red500));
        }
    }

    /**
     * Only one caller listener is kept, and a later call replaces it; it receives the EditText as
     * the view argument.
     */
    public void setEditOnFocusChangeListener(View.OnFocusChangeListener listener) {
        mOnFocusChangeListener = listener;
    }

    public void setEditTextWatcher(TextWatcher watcher) {
        mTextWatcher = watcher;
    }

    /**
     * Applies the style's text appearance and, on API 28 and later, a fixed line height in dp that
     * matches the style's name: 18, 22, 16 or 24, with 14 for any other style. Before API 28 the
     * line height comes from the text appearance alone.
     */
    public void setEditTextStyle(THTextAreaEditTextStyle type) {
        if (mEditText != null) {
            int style = THTextAreaEditTextStyle.getTextInputTextStyle(type);
            // Uses the setTextAppearance overload that takes a Context, which is also available
            // below API 23.
            mEditText.setTextAppearance(getContext(), style);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                int lineHeight;
                switch (type) {
                    default:
                        lineHeight = THUiKitDensityUtil.dp2px(14);
                        break;
                    case UIKIT_CN14_medium18:
                    case UIKIT_CN14_regular18:
                        lineHeight = THUiKitDensityUtil.dp2px(18);
                        break;
                    case UIKIT_CN14_medium22:
                    case UIKIT_CN14_regular22:
                        lineHeight = THUiKitDensityUtil.dp2px(22);
                        break;
                    case UIKIT_CN16_medium16:
                    case UIKIT_CN16_regular16:
                        lineHeight = THUiKitDensityUtil.dp2px(16);
                        break;
                    case UIKIT_CN16_medium24:
                    case UIKIT_CN16_regular24:
                        lineHeight = THUiKitDensityUtil.dp2px(24);
                        break;
                }
                mEditText.setLineHeight(lineHeight);
            }
            // The hint color is set again after the text appearance, which can bring in its own
            // hint color.
            mEditText.setHintTextColor(getResources().getColor(R.color.gray300));
        }
    }

    public void editTextRequestFocus() {
        if (mEditText != null) {
            mEditText.requestFocus();
        }
    }

    public void editTextClearFocus() {
        if (mEditText != null) {
            mEditText.clearFocus();
        }
    }

    /**
     * Passed straight to EditText.setSelection, so the position must fall within the current text
     * length.
     */
    public void setEditTextSelection(int selection) {
        if (mEditText != null) {
            mEditText.setSelection(selection);
        }
    }

    /**
     * Gives direct access to the inner EditText; a TextWatcher or focus listener set on it here
     * would replace this class's own focus listener and run alongside its counter updates.
     */
    public EditText getEditTextView() {
        return mEditText;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before adding keeps one registration of the listener, whether or not the
        // observer obtained during construction has been carried over to the attached one.
        if (mGlobalLayoutListener != null) {
            getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
            getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the listener on detach stops layout callbacks to a view that is no longer
        // shown; onAttachedToWindow adds it back if the view is attached again.
        if (mGlobalLayoutListener != null) {
            getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Only one listener is kept; it receives KEYBOARD_STATE_SHOW or KEYBOARD_STATE_HIDE each time
     * the detected state changes.
     */
    public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener listener) {
        this.mOnKeyboardStateChangedListener = listener;
    }
}
