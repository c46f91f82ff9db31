/*
 * Shows an on-screen keyboard that writes into a bound EditText and reports each key action to an
 * OnKeyboardSelectListener. The constructor inflates the layout and wires the fixed number pad. It
 * then reads the XML attributes and applies them through the public setters, ending with
 * setKeyboardType. For the carplate, VIN and province types, updateKeyboard builds a list of key
 * models and hands it to a grid RecyclerView. Its span lookup widens some key types so every row
 * fills the grid. Presses on both pads go through operateCommonLetter, operateDelete or
 * operateConfirm, which edit mEditText at its cursor and then notify the listener.
 */
package com.dortemex.android.lib.uikit.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.color.THUiKit;
import com.dortemex.android.lib.uikit.keyboard.adapter.THKeyboardCommonAdapter;
import com.dortemex.android.lib.uikit.keyboard.adapter.THKeyboardRecommendInputAdapter;
import com.dortemex.android.lib.uikit.keyboard.model.THKeyboardCommonModel;
import com.dortemex.android.lib.uikit.keyboard.model.THKeyboardRecommendInputModel;
import com.dortemex.android.lib.uikit.keyboard.model.THKeyboardType;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.THUiKitCheckUtil;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;
import com.dortemex.android.lib.uikit.util.THUiKitShapeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keyboard view. Including custom keyboard and common keyboard,
 * add valid data cleaning, entering recommended content, custom Title content, etc
 *
 */

public class THKeyboardView extends LinearLayout implements View.OnClickListener, View.OnTouchListener {
    /**
     * getClass() is resolved at runtime, so a subclass logs under its own class name.
     */
    private final String TAG = getClass().getName();
    /**
     * These five keys go first in the carplate layout, with type 2. showKeyPop relies on there
     * being exactly five of them before the digits: it subtracts 5 from the index and treats 4 as
     * their last column.
     */
    private String[] mWords = {"港", "澳", "学", "警", "领"};
    private String[] mNumbers = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"};
    /**
     * "delete" is not typed as a character; updateKeyboard turns it into a type 3 delete item.
     * Placed after the nine keys from A to L, it makes that row ten items wide, matching the ten
     * columns of the carplate and VIN grids.
     */
    private String[] mLetters = {"Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P", "A", "S", "D", "F", "G", "H", "J", "K", "L", "delete", "Z", "X", "C", "V", "B", "N", "M"};
    private String[] mProvinces = {"京", "津", "冀", "晋", "蒙", "辽", "吉", "黑", "沪", "苏", "皖", "浙", "闽", "赣", "鲁", "豫", "鄂", "湘", "粤", "桂", "琼", "陕", "甘", "青", "宁", "新", "渝", "川", "贵", "云", "藏"};

    /**
     * Read lazily by the span lookup and by showKeyPop, so it must hold the type whose list is
     * currently shown. updateKeyboard rewrites it to KEYBOARD_NUMBER for any type that falls into
     * its default branch.
     */
    private THKeyboardType mKeyboardType;
    private THTextView tv_utlkn_keyboard_confirm;
    /**
     * Created on the first common-keyboard build and reused afterwards. Later builds only swap its
     * layout manager, listeners and data.
     */
    private THKeyboardCommonAdapter mKeyboardCommonAdapter;
    /**
     * Replaced on every key press, so at most one preview popup exists at a time.
     */
    private PopupWindow mKeySelectPopupWindow;
    //The column of common keyboard display,the value can be associated with specific logical usage
    private int mColumnCount;
    private boolean mShowTitle = true;
    /**
     * Written from the XML attribute and by setShowConfirmButton. updateKeyboard copies it into
     * each new confirm model.
     */
    private boolean mShowConfirmButton = true;
    /**
     * A null or empty value, as judged by checkNotNull, makes updateKeyboard fall back to its
     * built-in confirm label.
     */
    private String mConfirmButtonText;
    private boolean mShowEditText;
    private boolean mShowRecommendInput;
    /**
     * The target of every edit. While null, key presses only notify the listener.
     */
    private EditText mEditText;
    private OnKeyboardSelectListener mOnKeyboardSelectListener;
    private RelativeLayout rl_utlk_title_area;
    private THTextView tv_utlk_close;
    private THTextView tv_utlk_title_text;
    private LinearLayout ll_utlkn_input_area;
    private THTextView tv_utlkn_input_prefix_text;
    private THTextView tv_utlkn_input_suffix_text;
    private EditText et_utlkn_input;
    private RecyclerView rv_utlkn_recommend_input;
    private RecyclerView rv_utlk_common_list;
    private View view_utlk_layout_keyboard_number;

    public THKeyboardView(Context context) {
        this(context, null);
    }

    public THKeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView must run first: initProperty applies the attributes through setters that skip
     * silently when their views are still null.
     */
    public THKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initProperty(context, attrs);
    }

    private void initProperty(Context context, AttributeSet attrs) {
        // A view built in code has no attrs, so setKeyboardType is never called here. Both
        // keyboard areas stay as inflated until a caller sets a type.
        if (context == null || attrs == null) {
            return;
        }
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.THKeyboardView);
        if (array == null) {
            return;
        }
        String titleText = array.getString(R.styleable.THKeyboardView_uikitKeyboardTitleText);
        String uikitKeyboardInputPrefixText = array.getString(R.styleable.THKeyboardView_uikitKeyboardInputPrefixText);
        String uikitKeyboardInputSuffixText = array.getString(R.styleable.THKeyboardView_uikitKeyboardInputSuffixText);
        mConfirmButtonText = array.getString(R.styleable.THKeyboardView_uikitKeyboardConfirmButtonText);
        mShowConfirmButton = array.getBoolean(R.styleable.THKeyboardView_uikitKeyboardShowConfirmButton, true);
        boolean uikitKeyboardShowEditText = array.getBoolean(R.styleable.THKeyboardView_uikitKeyboardShowEditText, false);
        boolean uikitKeyboardShowRecommendInput = array.getBoolean(R.styleable.THKeyboardView_uikitKeyboardShowRecommendInput, false);
        boolean uikitKeyboardShowTitle = array.getBoolean(R.styleable.THKeyboardView_uikitKeyboardShowTitle, true);
        int keyboardType = array.getInt(R.styleable.THKeyboardView_uikitKeyboardType, 0);
        THKeyboardType type = THKeyboardType.getType(keyboardType);
        // The array is recycled only after every value has been read into locals, since it must
        // not be touched after recycle().
        array.recycle();

        // setKeyboardType is applied last, so the rebuilt keyboard already sees the confirm text
        // and visibility read above.
        setTitleText(titleText);
        setInputPrefixText(uikitKeyboardInputPrefixText);
        setInputSuffixText(uikitKeyboardInputSuffixText);
        setShowEditText(uikitKeyboardShowEditText);
        setShowRecommendInput(uikitKeyboardShowRecommendInput);
        setShowTitle(uikitKeyboardShowTitle);
        setKeyboardType(type);
    }

    private void initView() {
        //Loading keyboard layout
        LayoutInflater.from(getContext()).inflate(R.layout.uikit_tuhu_layout_keyboard, this, true);

        setOrientation(VERTICAL);
        setBackground(getResources().getDrawable(R.drawable.uikit_bg_gray200_top_radius_8dp));

        tv_utlkn_keyboard_confirm = (THTextView) findViewById(R.id.tv_utlkn_keyboard_confirm);
        rl_utlk_title_area = (RelativeLayout) findViewById(R.id.rl_utlk_title_area);
        tv_utlk_close = (THTextView) findViewById(R.id.tv_utlk_close);
        tv_utlk_title_text = (THTextView) findViewById(R.id.tv_utlk_title_text);
        ll_utlkn_input_area = (LinearLayout) findViewById(R.id.ll_utlkn_input_area);
        tv_utlkn_input_prefix_text = (THTextView) findViewById(R.id.tv_utlkn_input_prefix_text);
        tv_utlkn_input_suffix_text = (THTextView) findViewById(R.id.tv_utlkn_input_suffix_text);
        et_utlkn_input = (EditText) findViewById(R.id.et_utlkn_input);
        rv_utlkn_recommend_input = (RecyclerView) findViewById(R.id.rv_utlkn_recommend_input);
        rv_utlk_common_list = (RecyclerView) findViewById(R.id.rv_utlk_common_list);
        view_utlk_layout_keyboard_number = (View) findViewById(R.id.view_utlk_layout_keyboard_number);

        // The confirm key's background is built in code from the theme gradient with a 4dp corner
        // radius, not taken from the layout.
        tv_utlkn_keyboard_confirm.setBackground(THUiKitShapeUtil.getDrawable(THUiKit.getInstance().getThemeGradient(),
                THUiKitDensityUtil.dp2px(4), 0, 0));

        // Each of the twelve number pad keys gets a click listener, which does the editing, and a
        // touch listener, which only changes elevation.
        findViewById(R.id.tv_utlkn_keyboard_1).setOnClickListener(this);
        findViewById(R.id.tv_utlkn_keyboard_2).setOnClickListener(this);
        findViewById(R.id.tv_utlkn_keyboard_3).setOnClickListener(this);
        findViewById(R.id.tv_utlkn_keyboard_4).setOnClickListener(this);
        findViewById(R.id.tv_utlkn_keyboard_5).setOnClickListener(this);
        findViewById(R.id.tv_utlkn_keyboard_6).setOnClickListener(this);
        findViewById(R.id.tv_utlkn_keyboard_7).setOnClickListener(this);
        findViewById(R.id.tv_utlkn_keyboard_8).setOnClickListener(this);
        findViewById(R.id.tv_utlkn_keyboard_9).setOnClickListener(this);
        findViewById(R.id.tv_utlkn_keyboard_0).setOnClickListener(this);
        findViewById(R.id.tv_utlkn_keyboard_delete).setOnClickListener(this);
        findViewById(R.id.tv_utlkn_keyboard_clear).setOnClickListener(this);

        findViewById(R.id.tv_utlkn_keyboard_1).setOnTouchListener(this);
        findViewById(R.id.tv_utlkn_keyboard_2).setOnTouchListener(this);
        findViewById(R.id.tv_utlkn_keyboard_3).setOnTouchListener(this);
        findViewById(R.id.tv_utlkn_keyboard_4).setOnTouchListener(this);
        findViewById(R.id.tv_utlkn_keyboard_5).setOnTouchListener(this);
        findViewById(R.id.tv_utlkn_keyboard_6).setOnTouchListener(this);
        findViewById(R.id.tv_utlkn_keyboard_7).setOnTouchListener(this);
        findViewById(R.id.tv_utlkn_keyboard_8).setOnTouchListener(this);
        findViewById(R.id.tv_utlkn_keyboard_9).setOnTouchListener(this);
        findViewById(R.id.tv_utlkn_keyboard_0).setOnTouchListener(this);
        findViewById(R.id.tv_utlkn_keyboard_delete).setOnTouchListener(this);
        findViewById(R.id.tv_utlkn_keyboard_clear).setOnTouchListener(this);

        // onClick only acts on the confirm and close ids. Clicks on the title area, title text,
        // input area, prefix, suffix and input field reach it but do nothing.
        tv_utlkn_keyboard_confirm.setOnClickListener(this);
        rl_utlk_title_area.setOnClickListener(this);
        tv_utlk_close.setOnClickListener(this);
        tv_utlk_title_text.setOnClickListener(this);
        ll_utlkn_input_area.setOnClickListener(this);
        tv_utlkn_input_prefix_text.setOnClickListener(this);
        tv_utlkn_input_suffix_text.setOnClickListener(this);
        et_utlkn_input.setOnClickListener(this);
    }

    /**
     * Set substituted recommended content and handle click events
     *
     * @param list        Recommended content data set
     * @param spanCount   The number of columns displayed per row
     * @param itemClickLs listener
     */
    private void initRecommendInput(List<THKeyboardRecommendInputModel> list, int spanCount,
                                    THKeyboardRecommendInputAdapter.OnItemClickListener itemClickLs) {
        // Both guards log and return, leaving any adapter already set on the row unchanged.
        if (rv_utlkn_recommend_input == null) {
            Log.e(TAG, "initRecommendInput: rv_utlkn_recommend_input is null!");
            return;
        }
        if (THUiKitCheckUtil.checkNull(list)) {
            Log.e(TAG, "initRecommendInput: list is null!");
            return;
        }
        THKeyboardRecommendInputAdapter adapter = new THKeyboardRecommendInputAdapter(list,
                (position, view, model) -> {
                    if (mShowRecommendInput) {
                        //Automatically replace and display the actual value when clicked
                        if (mEditText != null) {
                            mEditText.setText(model.getTrueText());
                            //Set cursor jump to the end
                            mEditText.setSelection(mEditText.getText().length());
                        }
                    }
                    if (itemClickLs != null) {
                        itemClickLs.onItemClick(position, view, model);
                    }
                });
        // A spanCount of zero or less puts every item on a single row. For example, three models
        // with spanCount 0 give a grid of three columns.
        rv_utlkn_recommend_input.setLayoutManager(new GridLayoutManager(getContext(), spanCount <= 0 ? list.size() : spanCount));
        rv_utlkn_recommend_input.setAdapter(adapter);
    }

    /**
     * Updating custom keyboards based on enable
     *
     * @param gridLayoutManager Logical layout
     * @param list              Keyboard data set
     */
    private void updateCommonKeyboard(GridLayoutManager gridLayoutManager, List<THKeyboardCommonModel> list) {
        // The layout manager is replaced on every build, since the column count and span rules
        // depend on the keyboard type.
        rv_utlk_common_list.setLayoutManager(gridLayoutManager);
        if (mKeyboardCommonAdapter == null) {
            mKeyboardCommonAdapter = new THKeyboardCommonAdapter();
            rv_utlk_common_list.setAdapter(mKeyboardCommonAdapter);
        }
        // This listener replaces any earlier one and routes by the id of the tapped child:
        // confirm, a letter or number key, or delete. Any other child id is ignored.
        mKeyboardCommonAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int i = view.getId();
                if (i == R.id.btn_utikcc_common_confirm_item) {//常用键盘确认按钮点击
                    operateConfirm(view);
                } else if (i == R.id.tv_utikcl_common_letter_item
                        || i == R.id.tv_utikcn_common_number_item) {  //常用键盘字符按键点击
                    operateCommonLetter(view);
                } else if (i == R.id.tv_utikcd_common_delete_item) {//常用键盘删除按键点击
                    operateDelete(view);
                }
            }
        });
        // A press shows a preview only for letter and number keys. Every non-down callback
        // dismisses whatever preview is showing.
        mKeyboardCommonAdapter.setOnCommonKeyboardTouch(new THKeyboardCommonAdapter.OnCommonKeyboardTouch() {
            @Override
            public void onTouch(View view, boolean isDown) {
                if (isDown) {
                    int viewId = view.getId();
                    if (view instanceof THTextView && (viewId == R.id.tv_utikcl_common_letter_item
                            || viewId == R.id.tv_utikcn_common_number_item)) {
                        showKeyPop((THTextView) view);
                    }
                } else {
                    dismissKeyPop();
                }
            }
        });
        mKeyboardCommonAdapter.setNewData(list);
    }

    /**
     * Generate key selection popup
     *
     * @param view Display on
     */
    private void showKeyPop(THTextView view) {
        // Any earlier preview is closed before a new one is created, so a fast second press never
        // leaves two popups on screen.
        if (mKeySelectPopupWindow != null) {
            if (mKeySelectPopupWindow.isShowing()) {
                mKeySelectPopupWindow.dismiss();
            }
            mKeySelectPopupWindow = null;
        }
        mKeySelectPopupWindow = new PopupWindow();
        // Style 0 turns off the window animation, so the preview appears at once.
        mKeySelectPopupWindow.setAnimationStyle(0);
        THKeyPopView keyPopView = new THKeyPopView(getContext());
        mKeySelectPopupWindow.setContentView(keyPopView);
        mKeySelectPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mKeySelectPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mKeySelectPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        int width = view.getWidth();
        String showText = String.valueOf(view.getText());
        // The key's column is derived from its position in the adapter data, not from its view, so
        // the text must match a model's show text.
        int index = findIndex(showText);
        //Real index per line
        int realIndex;
        // Worked example for the carplate grid of 10 columns: the first digit sits at index 5, and
        // (5 - 5) % 10 = 0 is the first column. "P" sits at index 24, and (24 - 5) % 10 = 9 is the
        // last column. A text that is not found gives -1, and -1 % 10 is -1 in Java, so it falls
        // through to CENTER.
        if (mKeyboardType == THKeyboardType.KEYBOARD_CARPLATE && index >= 5) {
            //The carplate keyboard needs to minus the 5 Chinese character indexes
            realIndex = (index - 5) % mColumnCount;
        } else {
            realIndex = index % mColumnCount;
        }
        int lastPositionIndex;
        //The last index
        if (mKeyboardType == THKeyboardType.KEYBOARD_CARPLATE && index < 5) {
            //Carplate keyboard Chinese character rows are 5 columns by default
            lastPositionIndex = 4;
        } else {
            lastPositionIndex = mColumnCount - 1;
        }
        // The first column gets LEFT and the last column gets RIGHT, so the preview does not hang
        // off the keyboard's edge; every other key gets CENTER. On the carplate keyboard, an index
        // among the first five keys counts column 4 as the last.
        THKeyBgView.KeyboardPopDirection popDirection = (realIndex == 0) ? THKeyBgView.KeyboardPopDirection.LEFT :
                (realIndex == lastPositionIndex ? THKeyBgView.KeyboardPopDirection.RIGHT : THKeyBgView.KeyboardPopDirection.CENTER);
        //Shift the popup left unless the key is in the first column
        int xOff = 0;
        // Every key but those in the first column shifts the popup 13dp to the left.
        if (realIndex != 0) {
            xOff = -THUiKitDensityUtil.dp2px(13);
        }
        keyPopView.changeView(width, popDirection, showText, view.getId() == R.id.tv_utikcn_common_number_item);
        // The popup is anchored below the key and then lifted 100dp so that it sits over the key.
        mKeySelectPopupWindow.showAsDropDown(view, xOff, -THUiKitDensityUtil.dp2px(100));
    }

    /**
     * close popup
     */
    private void dismissKeyPop() {
        if (mKeySelectPopupWindow != null && mKeySelectPopupWindow.isShowing()) {
            mKeySelectPopupWindow.dismiss();
        }
    }

    /**
     * Finding the subscript of a common keyboard character key
     *
     * @param showText The text of the keys
     * @return the index of the key, or -1 if not found
     */
    private int findIndex(String showText) {
        // The search is linear and returns the first match, so a duplicated show text always
        // resolves to the earliest key.
        if (mKeyboardCommonAdapter == null) {
            Log.e(TAG, "findIndex: mKeyboardCommonAdapter is null!");
        }
        List<THKeyboardCommonModel> mList = mKeyboardCommonAdapter.getData();
        if (THUiKitCheckUtil.checkNull(mList)) {
            Log.e(TAG, "findIndex: mKeyboardCommonAdapter.getData() is null!");
        }
        for (int i = 0; i < mList.size(); i++) {
            if (showText.equals(mList.get(i).getShowText())) {
                //Return to subscript
                return i;
            }
        }
        return -1;
    }

    /**
     * Operate common letters and press the insert key
     */

    private void operateCommonLetter(View view) {
        // A view that is not a THTextView is ignored entirely, and the listener is not called for
        // it.
        if (view instanceof THTextView) {
            THTextView commonItemView = (THTextView) view;
            String text = String.valueOf(commonItemView.getText());
            if (mEditText != null) {
                int index = mEditText.getSelectionStart();
                Editable editable = mEditText.getEditableText();
                //Set insert
                if (index < 0 || index >= mEditText.length()) {
                    editable.append(text);
                } else {
                    editable.insert(index, text);
                }
            }
            if (mOnKeyboardSelectListener != null) {
                mOnKeyboardSelectListener.onSelect(commonItemView, text);
            }
        }
    }

    /**
     * Operate delete key
     */
    private void operateDelete(View view) {
        // Only the selection start is used: with "ABC" and the cursor at 2, the "B" is removed,
        // giving "AC". At position 0 nothing is removed, but onDelete still fires.
        if (mEditText != null) {
            int index = mEditText.getSelectionStart();
            Editable editable = mEditText.getEditableText();
            if (index > 0) {
                editable.delete(index - 1, index);
            }
        }
        if (mOnKeyboardSelectListener != null) {
            mOnKeyboardSelectListener.onDelete(view);
        }
    }

    /**
     * Operate Confirm button
     */
    private void operateConfirm(View view) {
        // Confirm changes no text; it only forwards the press to the listener.
        if (mOnKeyboardSelectListener != null) {
            mOnKeyboardSelectListener.onConfirm(view);
        }
    }

    /**
     * Customized keyboard logic layout management
     *
     * @param model       Keyboard data set
     * @param columnCount The column of custom keyboard display,the value can be associated with specific logical usage
     * @return
     */
    private GridLayoutManager initGridLayoutManager(List<THKeyboardCommonModel> model, int columnCount) {
        // Stored for showKeyPop, which works out each key's column from this count.
        mColumnCount = columnCount;
        //Logical Arrangement
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), mColumnCount) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        // Worked example for carplate at 10 columns: the five type-2 keys take 2 spans each and
        // fill a row. The digits fill the next row, and the letters fill two more rows, with
        // delete completing the second. The last row holds seven letters plus a 3-span confirm
        // key. For VIN: seven letters, "-", and a 2-span confirm make 10. For province at 7
        // columns: 31 keys fill four rows of 7 and leave 3, which the 2-span space and 2-span
        // confirm complete.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions beyond the model list, or a list rejected by checkNotNull, get a span
                // of 1.
                if (THUiKitCheckUtil.checkNotNull(model) && position < model.size()) {
                    if (((mKeyboardType == THKeyboardType.KEYBOARD_VIN && 4 == model.get(position).getType()) ||
                            (mKeyboardType == THKeyboardType.KEYBOARD_PROVINCE &&
                                    (5 == model.get(position).getType() ||
                                            4 == model.get(position).getType())) ||
                            (mKeyboardType == THKeyboardType.KEYBOARD_CARPLATE &&
                                    2 == model.get(position).getType())
                    )) {
                        return 2;
                    } else if (mKeyboardType == THKeyboardType.KEYBOARD_CARPLATE &&
                            4 == model.get(position).getType()) {
                        //车牌键盘确认按键需要三列
                        return 3;
                    }
                }
                return 1;
            }
        });
        return gridLayoutManager;
    }

    /**
     * Set which characters are disabled
     *
     * @param list         Common keyboard data source
     * @param disableWords disabled characters
     */
    private void setDisableWords(List<THKeyboardCommonModel> list, String[] disableWords) {
        // Matching is by exact show text. A disable list rejected by checkNotNull leaves every key
        // enabled. Models are rebuilt on each update, so keys disabled by an earlier call come
        // back enabled.
        if (THUiKitCheckUtil.checkNotNull(disableWords)) {
            Set<String> disableSet = new HashSet<>(Arrays.asList(disableWords));
            for (THKeyboardCommonModel model : list) {
                if (disableSet.contains(model.getShowText())) {
                    model.setEnable(false);
                }
            }
        }
    }

    /**
     * update keyboard type
     *
     * @param disableWords
     */
    private void updateKeyboard(String[] disableWords) {
        // Each guard logs and returns before any visibility changes, leaving the previous keyboard
        // on screen.
        if (view_utlk_layout_keyboard_number == null) {
            Log.e(TAG, "setKeyboardType: view_utlk_layout_keyboard_number is null!");
            return;
        }
        if (rv_utlk_common_list == null) {
            Log.e(TAG, "updateCommonView: rv_utlkl_common_list is null!");
            return;
        }
        if (et_utlkn_input == null) {
            Log.e(TAG, "updateCommonView: et_utlkn_input is null!");
            return;
        }
        // Item types: 0 number, 1 letter, 2 word, 3 delete, 4 confirm, 5 space
        List<THKeyboardCommonModel> list = new ArrayList<>();
        // Fallback label for the confirm key when mConfirmButtonText is rejected by checkNotNull.
        String confirmText = "完成";
        switch (mKeyboardType) {
            case KEYBOARD_NUMBER:
            // Any type without its own case lands here too. The disable list is not applied to the
            // fixed number pad.
            default:
                view_utlk_layout_keyboard_number.setVisibility(View.VISIBLE);
                rv_utlk_common_list.setVisibility(View.GONE);
                if (et_utlkn_input != null) {
                    et_utlkn_input.clearFocus();
                }
                mKeyboardType = THKeyboardType.KEYBOARD_NUMBER;
                if (tv_utlkn_keyboard_confirm != null) {
                    // INVISIBLE, not GONE, keeps the hidden button's space in the layout.
                    tv_utlkn_keyboard_confirm.setVisibility(mShowConfirmButton ? VISIBLE : INVISIBLE);
                    if (THUiKitCheckUtil.checkNotNull(mConfirmButtonText)) {
                        tv_utlkn_keyboard_confirm.setText(mConfirmButtonText);
                    }
                }
                break;
            case KEYBOARD_CARPLATE:
                view_utlk_layout_keyboard_number.setVisibility(View.GONE);
                rv_utlk_common_list.setVisibility(View.VISIBLE);
                if (et_utlkn_input != null) {
                    et_utlkn_input.clearFocus();
                }
                for (String str : mWords) {
                    list.add(new THKeyboardCommonModel(str, 2));
                }
                for (String str : mNumbers) {
                    list.add(new THKeyboardCommonModel(str, 0));
                }
                for (String str : mLetters) {
                    if ("delete".equals(str)) {
                        list.add(new THKeyboardCommonModel(str, 3));
                    } else {
                        list.add(new THKeyboardCommonModel(str, 1));
                    }
                }
                // The third argument carries the current confirm visibility, which
                // setShowConfirmButton can change later.
                list.add(new THKeyboardCommonModel(THUiKitCheckUtil.checkNotNull(mConfirmButtonText) ? mConfirmButtonText : confirmText,
                        4, mShowConfirmButton));
                setDisableWords(list, disableWords);
                // The carplate list holds 5 + 10 + 27 + 1 = 43 models, laid out over 10 columns.
                updateCommonKeyboard(initGridLayoutManager(list, 10), list);
                break;
            case KEYBOARD_VIN:
                view_utlk_layout_keyboard_number.setVisibility(View.GONE);
                rv_utlk_common_list.setVisibility(View.VISIBLE);
                if (et_utlkn_input != null) {
                    et_utlkn_input.clearFocus();
                }
                for (String str : mNumbers) {
                    list.add(new THKeyboardCommonModel(str, 0));
                }
                for (String str : mLetters) {
                    if ("delete".equals(str)) {
                        list.add(new THKeyboardCommonModel(str, 3));
                    } else {
                        list.add(new THKeyboardCommonModel(str, 1));
                    }
                }
                // "-" is typed as a letter, so it inserts text like any other character key.
                list.add(new THKeyboardCommonModel("-", 1));
                list.add(new THKeyboardCommonModel(THUiKitCheckUtil.checkNotNull(mConfirmButtonText) ? mConfirmButtonText : confirmText,
                        4, mShowConfirmButton));
                setDisableWords(list, disableWords);
                updateCommonKeyboard(initGridLayoutManager(list, 10), list);
                break;
            case KEYBOARD_PROVINCE:
                view_utlk_layout_keyboard_number.setVisibility(View.GONE);
                rv_utlk_common_list.setVisibility(View.VISIBLE);
                if (et_utlkn_input != null) {
                    et_utlkn_input.clearFocus();
                }
                for (String str : mProvinces) {
                    list.add(new THKeyboardCommonModel(str, 1));
                }
                // The empty type-5 item is a 2-span filler that completes the last province row
                // before the confirm key.
                list.add(new THKeyboardCommonModel("", 5));
                list.add(new THKeyboardCommonModel(THUiKitCheckUtil.checkNotNull(mConfirmButtonText) ? mConfirmButtonText : confirmText,
                        4, mShowConfirmButton));
                setDisableWords(list, disableWords);
                // 7 columns suit the 31 province keys; the worked numbers are given with the span
                // lookup.
                updateCommonKeyboard(initGridLayoutManager(list, 7), list);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The number pad's digit keys share the common-key path, which relies on them being
        // THTextViews.
        int i = v.getId();
        if (i == R.id.tv_utlkn_keyboard_1 || i == R.id.tv_utlkn_keyboard_2 || i == R.id.tv_utlkn_keyboard_3
                || i == R.id.tv_utlkn_keyboard_4 || i == R.id.tv_utlkn_keyboard_5 || i == R.id.tv_utlkn_keyboard_6
                || i == R.id.tv_utlkn_keyboard_7 || i == R.id.tv_utlkn_keyboard_8 || i == R.id.tv_utlkn_keyboard_9
                || i == R.id.tv_utlkn_keyboard_0) {//数字按键点击
            operateCommonLetter(v);
        } else if (i == R.id.tv_utlkn_keyboard_delete) {//删除按键点击
            operateDelete(v);
        } else if (i == R.id.tv_utlkn_keyboard_clear) {//清空按键点击
            // Clearing empties the text and puts the cursor at 0. onClear is still sent when no
            // EditText is bound.
            if (mEditText != null) {
                mEditText.setText("");
                mEditText.setSelection(0);
            }
            if (mOnKeyboardSelectListener != null) {
                mOnKeyboardSelectListener.onClear(v);
            }
        } else if (i == R.id.tv_utlkn_keyboard_confirm) {//确认键点击
            operateConfirm(v);
        } else if (i == R.id.tv_utlk_close) {
            if (mOnKeyboardSelectListener != null) {
                mOnKeyboardSelectListener.onClose(v);
            }
        }
    }

    /**
     * Set button elevation with touch
     *
     * @param v
     * @param event
     * @return
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event unconsumed, so the click listener still fires.
        // Elevation drops to 0 on press and returns to 3dp on up or cancel; moves and other
        // actions are ignored.
        int i = v.getId();
        if (i == R.id.tv_utlkn_keyboard_1 || i == R.id.tv_utlkn_keyboard_2 || i == R.id.tv_utlkn_keyboard_3
                || i == R.id.tv_utlkn_keyboard_4 || i == R.id.tv_utlkn_keyboard_5 || i == R.id.tv_utlkn_keyboard_6
                || i == R.id.tv_utlkn_keyboard_7 || i == R.id.tv_utlkn_keyboard_8
                || i == R.id.tv_utlkn_keyboard_9 || i == R.id.tv_utlkn_keyboard_0
                || i == R.id.tv_utlkn_keyboard_delete || i == R.id.tv_utlkn_keyboard_clear) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setElevation(0);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.setElevation(THUiKitDensityUtil.dp2px(3));
                    break;
            }
        }
        return false;
    }

    /**
     * set Title text
     *
     * @param text
     */
    public void setTitleText(CharSequence text) {
        if (tv_utlk_title_text != null) {
            tv_utlk_title_text.setText(text);
        }
    }

    /**
     * Get title text
     *
     * @return
     */
    public CharSequence getTitleText() {
        // Returns an empty string when the view is missing, so callers never get null from this
        // getter.
        return tv_utlk_title_text != null ? tv_utlk_title_text.getText() : "";
    }

    /**
     * Set prefix text
     *
     * @param text
     */
    public void setInputPrefixText(CharSequence text) {
        if (tv_utlkn_input_prefix_text != null) {
            tv_utlkn_input_prefix_text.setText(text);
        }
    }

    /**
     * get prefix text
     *
     * @return
     */
    public CharSequence getInputPrefixText() {
        return tv_utlkn_input_prefix_text != null ? tv_utlkn_input_prefix_text.getText() : "";
    }


    /**
     * Set suffix text
     *
     * @param text
     */
    public void setInputSuffixText(CharSequence text) {
        if (tv_utlkn_input_suffix_text != null) {
            tv_utlkn_input_suffix_text.setText(text);
        }
    }

    /**
     * get suffix text
     *
     * @return
     */
    public CharSequence getInputSuffixText() {
        return tv_utlkn_input_suffix_text != null ? tv_utlkn_input_suffix_text.getText() : "";
    }

    /**
     * Is the default input box displayed
     *
     * @return
     */
    public boolean isShowEditText() {
        return mShowEditText;
    }

    /**
     * Turning this on rebinds mEditText to the built-in field and replaces any EditText set
     * through setEditText. Turning it off hides the area and clears focus, but leaves mEditText
     * bound.
     */
    public void setShowEditText(boolean showEditText) {
        mShowEditText = showEditText;
        if (ll_utlkn_input_area != null) {
            ll_utlkn_input_area.setVisibility(mShowEditText ? VISIBLE : GONE);
            if (et_utlkn_input != null) {
                if (mShowEditText) {
                    //Binding input box
                    setEditText(et_utlkn_input);
                    et_utlkn_input.requestFocus();
                } else {
                    //Clear focus of the input box
                    et_utlkn_input.clearFocus();
                }
            }
        }
    }

    /**
     * Whether to display recommended input, the location of recommended input is on the top of the keyboard
     */
    public boolean isShowRecommendInput() {
        return mShowRecommendInput;
    }

    /**
     * Set whether to display the recommended input
     *
     * @param showRecommendInput
     */
    public void setShowRecommendInput(boolean showRecommendInput) {
        // The flag is read again at click time by the recommendation handler, which only replaces
        // the text while it is true.
        mShowRecommendInput = showRecommendInput;
        if (rv_utlkn_recommend_input != null) {
            rv_utlkn_recommend_input.setVisibility(mShowRecommendInput ? VISIBLE : GONE);
        }
    }

    /**
     * Whether to display the title bar or not
     *
     * @return
     */
    public boolean isShowTitle() {
        return mShowTitle;
    }

    public void setShowTitle(boolean showTitle) {
        mShowTitle = showTitle;
        if (rl_utlk_title_area != null) {
            rl_utlk_title_area.setVisibility(mShowTitle ? VISIBLE : GONE);
            // With the title hidden, a 4dp top padding is added in its place.
            setPadding(0, mShowTitle ? 0 : THUiKitDensityUtil.dp2px(4), 0, 0);
        }
    }

    /**
     * Set Recommendation Content
     *
     * @param list Recommended data set
     */
    public void setRecommendInputList(List<THKeyboardRecommendInputModel> list) {
        // spanCount 0 puts all recommendations on one row.
        setRecommendInputList(list, 0, null);
    }

    /**
     * @param list      Recommended data set
     * @param spanCount The number of columns displayed per row
     */
    public void setRecommendInputList(List<THKeyboardRecommendInputModel> list, int spanCount) {
        setRecommendInputList(list, spanCount, null);
    }

    public void setRecommendInputList(List<THKeyboardRecommendInputModel> list, THKeyboardRecommendInputAdapter.OnItemClickListener itemClickLs) {
        setRecommendInputList(list, 0, itemClickLs);
    }

    public void setRecommendInputList(List<THKeyboardRecommendInputModel> list, int spanCount, THKeyboardRecommendInputAdapter.OnItemClickListener itemClickLs) {
        // A list rejected by checkNotNull is ignored, and the recommendations shown before stay.
        if (THUiKitCheckUtil.checkNotNull(list)) {
            initRecommendInput(list, spanCount, itemClickLs);
        }
    }

    /**
     * Get the bound input box, usually EditText
     *
     * @return
     */
    public EditText getEditText() {
        return mEditText;
    }

    /**
     * Binding input boxes, usually EditText
     *
     * @param editText
     */
    public void setEditText(EditText editText) {
        // No listeners are attached to the field: keys edit its Editable directly at its
        // selection.
        mEditText = editText;
    }

    /**
     * Set the keyboard type to display the corresponding keyboard
     *
     * @param keyboardType
     */
    public void setKeyboardType(THKeyboardType keyboardType) {
        setKeyboardType(keyboardType, null);
    }

    /**
     * Set the keyboard type to display the corresponding keyboard
     *
     * @param keyboardType
     * @param disableWords disabled characters
     */
    public void setKeyboardType(THKeyboardType keyboardType, String[] disableWords) {
        // Every call rebuilds the whole keyboard, and disableWords apply only to this build.
        mKeyboardType = keyboardType;
        updateKeyboard(disableWords);
    }

    /**
     * Setting selection monitoring
     *
     * @param listener
     */
    public void setOnKeyboardSelectListener(OnKeyboardSelectListener listener) {
        mOnKeyboardSelectListener = listener;
    }

    /**
     * Whether to display the finished button
     *
     * @return true:display, false:cannot display
     */
    public boolean isShowConfirmButton() {
        return mShowConfirmButton;
    }

    public void setShowConfirmButton(boolean showConfirmButton) {
        // On common keyboards only the first model whose list item type is 4 is changed, and the
        // grid is refreshed once. Nothing changes before a common keyboard has been built.
        mShowConfirmButton = showConfirmButton;
        if (mKeyboardType == THKeyboardType.KEYBOARD_NUMBER) {
            if (tv_utlkn_keyboard_confirm != null) {
                tv_utlkn_keyboard_confirm.setVisibility(mShowConfirmButton ? VISIBLE : INVISIBLE);
            }
        } else {
            if (mKeyboardCommonAdapter != null) {
                List<THKeyboardCommonModel> mList = mKeyboardCommonAdapter.getData();
                if (THUiKitCheckUtil.checkNull(mList)) {
                    Log.e(TAG, "findIndex: mKeyboardCommonAdapter.getData() is null!");
                }
                for (THKeyboardCommonModel model : mList) {
                    if (4 == model.getListItemType()) {
                        model.setVisible(mShowConfirmButton);
                        mKeyboardCommonAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Set the text content of the confirm button
     *
     * @param text
     */
    public void setConfirmButtonText(String text) {
        // The text is not stored in mConfirmButtonText, so the next setKeyboardType rebuild falls
        // back to the XML text or the built-in label. As with visibility, only the first type-4
        // model is changed.
        if (mKeyboardType == THKeyboardType.KEYBOARD_NUMBER) {
            if (tv_utlkn_keyboard_confirm != null) {
                tv_utlkn_keyboard_confirm.setText(text);
            }
        } else {
            if (mKeyboardCommonAdapter != null) {
                List<THKeyboardCommonModel> mList = mKeyboardCommonAdapter.getData();
                if (THUiKitCheckUtil.checkNull(mList)) {
                    Log.e(TAG, "findIndex: mKeyboardCommonAdapter.getData() is null!");
                }
                for (THKeyboardCommonModel model : mList) {
                    if (4 == model.getListItemType()) {
                        model.setShowText(text);
                        mKeyboardCommonAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Custom keyboard close button/confirm button monitoring
     */
    public interface OnKeyboardSelectListener {
        /**
         * closed
         *
         * @param view
         */
        void onClose(View view);

        /**
         * confirm button click
         *
         * @param view
         */
        void onConfirm(View view);

        /**
         * number/letter
         *
         * @param view
         * @param selectText
         */
        void onSelect(View view, String selectText);

        /**
         * Delete
         *
         * @param view
         */
        void onDelete(View view);

        /**
         * clean up
         *
         * @param view
         */
        void onClear(View view);
    }
}
