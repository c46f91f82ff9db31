/*
 * Binds the keys of a general keyboard grid, using a separate layout for each item type. Type 0 is
 * a number key, types 1 and 2 are letter keys, type 3 is delete, type 4 is a confirm button and
 * type 5 is an empty confirm slot. convert styles each key according to its model and makes this
 * adapter the touch listener of number, letter and delete keys. onTouch then gives those keys a
 * pressed look by lowering their elevation, and reports the press state to the
 * OnCommonKeyboardTouch callback. Clicks reach the item-child click callback of the
 * BaseQuickAdapter base class through the ids registered in convert.
 */
package com.dortemex.android.lib.uikit.keyboard.adapter;

import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.button.THButton;
import com.dortemex.android.lib.uikit.color.THColor;
import com.dortemex.android.lib.uikit.keyboard.model.THKeyboardCommonModel;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;

/**
 * 封装通用键盘实现 适配器
 *
 *
 * @Class Name ：THKeyboardCommonAdapter
 */
public class THKeyboardCommonAdapter extends BaseMultiItemQuickAdapter<THKeyboardCommonModel, BaseViewHolder> implements View.OnTouchListener {

    public THKeyboardCommonAdapter() {
        // Starts with no data list; keys are supplied afterwards through the base adapter.
        super(null);

        // 0 数字, 1/2 字母, 3 删除, 4/5 确认
        addItemType(0, R.layout.uikit_tuhu_item_keyboard_common_number);
        // Types 1 and 2 share the letter layout and are bound the same way. Types 4 and 5 share
        // the confirm layout, but type 5 hides its button.
        addItemType(1, R.layout.uikit_tuhu_item_keyboard_common_letter);
        addItemType(2, R.layout.uikit_tuhu_item_keyboard_common_letter);
        addItemType(3, R.layout.uikit_tuhu_item_keyboard_common_delete);
        addItemType(4, R.layout.uikit_tuhu_item_keyboard_common_confirm);
        addItemType(5, R.layout.uikit_tuhu_item_keyboard_common_confirm);
    }

    @Override
    protected void convert(BaseViewHolder helper, THKeyboardCommonModel item) {
        // The view type comes from the model's item type, so each case reads only the view ids
        // that exist in that type's layout.
        switch (helper.getItemViewType()) {
            case 0:
                THTextView contentText = helper.getView(R.id.tv_utikcn_common_number_item);

                // An enabled key gets 3dp of elevation and gray600 text, a disabled key gets 0
                // elevation and gray100 text. The 3dp here must match the value onTouch restores
                // on release.
                contentText.setEnabled(item.isEnable());
                contentText.setElevation(item.isEnable() ? THUiKitDensityUtil.dp2px(3) : 0);
                contentText.setTextColor(item.isEnable() ? THColor.getInstance().getGray600() : THColor.getInstance().getGray100());
                contentText.setText(item.getShowText());
                // The framework calls a touch listener only for enabled views, so disabled keys
                // never get the pressed effect and stay flat.
                contentText.setOnTouchListener(this);
                break;
            case 1:
            case 2:

                THTextView letterText = helper.getView(R.id.tv_utikcl_common_letter_item);

                letterText.setEnabled(item.isEnable());
                letterText.setElevation(item.isEnable() ? THUiKitDensityUtil.dp2px(3) : 0);
                letterText.setTextColor(item.isEnable() ? THColor.getInstance().getGray600() : THColor.getInstance().getGray100());
                letterText.setText(item.getShowText());
                letterText.setOnTouchListener(this);
                break;
            case 3:
                // The delete key binds no text or enabled state; its content comes from the layout
                // alone.
                THTextView deleteText = helper.getView(R.id.tv_utikcd_common_delete_item);
                deleteText.setOnTouchListener(this);
                break;
            case 4:
                THButton confirmButton = helper.getView(R.id.btn_utikcc_common_confirm_item);
                confirmButton.setText(item.getShowText());
                // INVISIBLE rather than GONE keeps the button's space, so the grid layout does not
                // shift when the button is hidden.
                confirmButton.setVisibility(item.isVisible() ? View.VISIBLE : View.INVISIBLE);
                break;
            case 5:
                // The confirm slot is laid out but its button is hidden, so the cell stays blank.
                helper.setVisible(R.id.btn_utikcc_common_confirm_item, false);
                break;
            default:
                break;
        }

        // All four ids are registered on every bind, whatever the type, so a click on any key or
        // confirm button is reported through the base adapter's child-click callback.
        helper.addOnClickListener(R.id.btn_utikcc_common_confirm_item);
        helper.addOnClickListener(R.id.tv_utikcl_common_letter_item);
        helper.addOnClickListener(R.id.tv_utikcn_common_number_item);
        helper.addOnClickListener(R.id.tv_utikcd_common_delete_item);
    }

    /**
     * 为每个按键添加 按下样式 处理
     *
     * @param view        触摸的按键
     * @param motionEvent 触摸事件
     * @return 始终为 false
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only touches on letter, number and delete keys get the pressed effect. Other views fall
        // through and return false.
        int viewId = view.getId();

        // 内容为 字母/数字/清空删除的，设置 按下效果
        if (viewId == R.id.tv_utikcl_common_letter_item
                || viewId == R.id.tv_utikcn_common_number_item
                || viewId == R.id.tv_utikcd_common_delete_item) {

            switch (motionEvent.getAction()) {
                // 按下
                case MotionEvent.ACTION_DOWN:
                    // Dropping the elevation to 0 makes the key look pressed in. The callback then
                    // receives true.
                    view.setElevation(0);
                    if (null != mOnCommonKeyboardTouch) {
                        mOnCommonKeyboardTouch.onTouch(view, true);
                    }
                    break;
                // 抬起
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // This restores the enabled elevation used in convert(). ACTION_UP and
                    // ACTION_CANCEL raise the key and send false.
                    view.setElevation(THUiKitDensityUtil.dp2px(3));
                    if (null != mOnCommonKeyboardTouch) {
                        mOnCommonKeyboardTouch.onTouch(view, false);
                    }
                    break;
                default:
                    break;
            }
        }

        // Returning false leaves the event unconsumed, so the view's own handling still runs,
        // including the click that the child-click registration reports.
        return false;
    }

    /**
     * 封装好的 指定按钮的 触摸事件
     */
    public interface OnCommonKeyboardTouch {
        /**
         * 触摸回调
         *
         * @param button   指定的按钮
         * @param isPushed 是否按下（ACTION_DOWN状态为true，其他都为false）
         */
        void onTouch(View button, boolean isPushed);
    }

    /**
     * Null until setOnCommonKeyboardTouch is called; onTouch checks for null before each call.
     */
    private OnCommonKeyboardTouch mOnCommonKeyboardTouch;

    /**
     * 设置 指定按钮的 触摸点击事件
     *
     * @param onCommonKeyboardTouch 事件回调
     */
    public void setOnCommonKeyboardTouch(OnCommonKeyboardTouch onCommonKeyboardTouch) {
        // Replaces any earlier callback; passing null stops the touch reports.
        mOnCommonKeyboardTouch = onCommonKeyboardTouch;
    }
}
