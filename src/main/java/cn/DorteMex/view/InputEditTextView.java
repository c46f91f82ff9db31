package cn.DorteMex.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 输入框：有内容且获得焦点时在右侧显示清除图标，点击清空
 */
public class InputEditTextView extends AppCompatEditText {

    private boolean showClearIcon = true;
    private Drawable clearDrawable;

    public InputEditTextView(Context context) {
        this(context, null);
    }

    public InputEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        setOnFocusChangeListener((v, hasFocus) -> updateClearIcon());
    }

    public void setShowClearIcon(boolean showClearIcon) {
        this.showClearIcon = showClearIcon;
        updateClearIcon();
    }

    public void setCustomHintTextColor(int color) {
        setHintTextColor(color);
    }

    public void setCustomTextColor(int color) {
        setTextColor(color);
    }

    public void setCustomTextSize(int px) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    private void updateClearIcon() {
        boolean visible = showClearIcon && hasFocus() && getText() != null && getText().length() > 0;
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable right = getCompoundDrawables()[2];
        if (right != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() > getWidth() - getTotalPaddingRight()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
