/*
 * Shows one of four checkbox icons, checked or unchecked and enabled or disabled, as the image of
 * an ImageView. No field records the status, so the current state cannot be read back from the
 * view. The XML status attribute chooses the first icon in the constructor, and setStatus replaces
 * it later.
 */
package cn.DorteMex.weidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;

import cn.DorteMex.designlibrary.R;

/**
 * Description：Bm 公共组件/设计系统/表单元素/选框
 */
public class THDesignCheckBox extends AppCompatImageView {

    /**
     * The declared order differs from the attribute values: attribute 0 is unchecked and 1 is
     * checked, while CHECK comes first here, so ordinals cannot stand in for attribute values.
     */
    public enum CheckBoxStatus {
        CHECK,
        UNCHECK,
        DISABLE_CHECK,
        DISABLE_UNCHECK
    }

    public THDesignCheckBox(Context context) {
        this(context, null);
    }

    public THDesignCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THDesignCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.CENTER_CROP);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.THDesignCheckBox);
        int status = array.getInt(R.styleable.THDesignCheckBox_status, 0);
        array.recycle();
        setStateWithTyped(status);
    }

    /**
     * Maps attribute values 0 to 3 to unchecked, checked, disabled unchecked and disabled checked;
     * any other value falls back to unchecked.
     */
    private void setStateWithTyped(int status) {
        switch (status) {
            case 1:
                setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_checkbox_default_check, null));
                break;
            case 2:
                setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_checkbox_disable_uncheck, null));
                break;
            case 3:
                setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_checkbox_disable_check, null));
                break;
            case 0:
            default:
                setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_checkbox_default_uncheck, null));
                break;
        }
    }

    /**
     * Each call loads a fresh drawable from resources. The default branch only matters if a
     * constant is added to the enum.
     */
    public void setStatus(@NonNull CheckBoxStatus status) {
        switch (status) {
            case CHECK:
                setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_checkbox_default_check, null));
                break;
            case DISABLE_UNCHECK:
                setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_checkbox_disable_uncheck, null));
                break;
            case DISABLE_CHECK:
                setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_checkbox_disable_check, null));
                break;
            case UNCHECK:
            default:
                setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_checkbox_default_uncheck, null));
                break;
        }
    }
}
