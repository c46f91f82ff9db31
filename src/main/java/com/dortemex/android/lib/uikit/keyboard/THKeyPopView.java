/*
 * Builds the pop-up box for a key: an inflated layout that holds a THKeyBgView background and two
 * THTextViews, both of which carry the key's text. changeView is the public entry point. It
 * resizes the background through THKeyBgView.changeView, then restyles and repositions the text
 * through changeText. The child views are looked up once in the constructor, and each step logs an
 * error and returns early if its view is missing.
 */
package com.dortemex.android.lib.uikit.keyboard;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.textview.THFontStyle;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;

public class THKeyPopView extends ConstraintLayout {

    private String TAG = this.getClass().getName();
    private THKeyBgView kbv_utlkp_keyboard_bg;
    private THTextView tv_utlkp_top_text;
    private THTextView tv_utlkp_bottom_text;

    public THKeyPopView(@NonNull Context context) {
        this(context, null);
    }

    public THKeyPopView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THKeyPopView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        //inflate布局文件，此处传入this作为父控件，所以无需再调用addView(view)
        LayoutInflater.from(getContext()).inflate(R.layout.uikit_tuhu_layout_keyboard_pop, this, true);

        kbv_utlkp_keyboard_bg = findViewById(R.id.kbv_utlkp_keyboard_bg);
        tv_utlkp_top_text = findViewById(R.id.tv_utlkp_top_text);
        tv_utlkp_bottom_text = findViewById(R.id.tv_utlkp_bottom_text);
    }

    /**
     * Both text views get the same text. isShowDown picks medium weight with a 2dp top padding;
     * otherwise the text is bold with none. A null popDirection is taken as CENTER, as in
     * THKeyBgView.
     */
    private void changeText(THKeyBgView.KeyboardPopDirection popDirection, String text, boolean isShowDown) {

        // Both views are checked before either is touched, so a missing one leaves both texts
        // unchanged.
        if (null == tv_utlkp_top_text) {
            Log.e(TAG, "changeView: tv_utlkp_top_text is null!");

            return;
        }

        if (null == tv_utlkp_bottom_text) {
            Log.e(TAG, "changeView: tv_utlkp_bottom_text is null!");

            return;
        }

        tv_utlkp_top_text.setText(text);
        tv_utlkp_bottom_text.setText(text);

        // 根据是否需要下拉，赋值字体
        if (isShowDown) {
            // 下拉框字体字重 medium
            tv_utlkp_top_text.setCustomFontStyle(THFontStyle.TUHU_MEDIUM);
            tv_utlkp_bottom_text.setCustomFontStyle(THFontStyle.TUHU_MEDIUM);
        } else {
            // 普通按键字体字重 bold
            tv_utlkp_top_text.setTypeface(Typeface.DEFAULT_BOLD);
            tv_utlkp_bottom_text.setTypeface(Typeface.DEFAULT_BOLD);
        }

        // This is 2dp converted once to pixels and used for both views, or 0 without the
        // drop-down, so each call overwrites any earlier top padding.
        int paddingTop = THUiKitDensityUtil.dp2px(2);
        // 根据是否需要下拉，赋值字体控件padding
        tv_utlkp_top_text.setPadding(0, isShowDown ? paddingTop : 0, 0, 0);
        tv_utlkp_bottom_text.setPadding(0, isShowDown ? paddingTop : 0, 0, 0);

        // 根据不同的显示方向，赋值 Margin
        if (tv_utlkp_bottom_text.getLayoutParams() instanceof LayoutParams) {
            LayoutParams params = (LayoutParams) tv_utlkp_bottom_text.getLayoutParams();

            switch (null == popDirection ? THKeyBgView.KeyboardPopDirection.CENTER : popDirection) {
                case LEFT:
                    params.leftMargin = 0;
                    params.rightMargin = THUiKitDensityUtil.dp2px(13);
                    break;
                case RIGHT:
                    params.leftMargin = THUiKitDensityUtil.dp2px(13);
                    params.rightMargin = 0;
                    break;
                case CENTER:
                default:
                    params.leftMargin = 0;
                    params.rightMargin = 0;
                    break;
            }

        }

    }

    /**
     * 以按键宽度、弹出方向，动态更改按键弹框背景样式
     *
     * @param keyRectWidth      按键宽度
     * @param popDirection      弹出方向
     * @param keyText           需要显式的Text
     * @param isShowDown        是否显示下拉框
     */

    public void changeView(int keyRectWidth, THKeyBgView.KeyboardPopDirection popDirection, String keyText, boolean isShowDown) {
        // Without the background nothing is updated, not even the text, because this return comes
        // before changeText.
        if (null == kbv_utlkp_keyboard_bg) {
            Log.e(TAG, "changeView: kbv_utlkp_keyboard_bg is null!");

            return;
        }
        // 更改背景样式
        kbv_utlkp_keyboard_bg.changeView(keyRectWidth, popDirection);

        // popDirection arrives here unchanged from the caller. Both views take null as CENTER.
        changeText(popDirection, keyText, isShowDown);
    }

}
