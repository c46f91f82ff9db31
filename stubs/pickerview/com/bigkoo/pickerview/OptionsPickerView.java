// Stands in for the Android-PickerView library's option picker (com.bigkoo.pickerview 3.x, served by no registry
// here): a dialog with one wheel (platform NumberPicker) per level; the second level shows the items that belong to
// the first level's current item. returnData hands the current positions to the listener. The caller's custom
// layout, if any, is inflated above the wheels and given to its CustomListener when the picker is built. Only the
// members the app calls.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final Builder builder;
    private final Dialog dialog;
    private final LinearLayout root;
    private final NumberPicker wheel1;
    private final NumberPicker wheel2;
    private List<T> options1Items;
    private List<List<T>> options2Items;

    OptionsPickerView(Builder builder) {
        this.builder = builder;
        Context context = builder.context;
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(builder.titleBgColor);
        if (builder.layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(builder.layoutRes, root, false);
            root.addView(custom);
            if (builder.customListener != null) builder.customListener.customLayout(custom);
        } else {
            TextView title = new TextView(context);
            title.setText(builder.titleText);
            title.setTextColor(builder.titleColor);
            root.addView(title);
            Button cancel = new Button(context);
            cancel.setText(builder.cancelText);
            cancel.setOnClickListener(v -> dismiss());
            root.addView(cancel);
            Button submit = new Button(context);
            submit.setText(builder.submitText);
            submit.setOnClickListener(v -> {
                returnData();
                dismiss();
            });
            root.addView(submit);
        }
        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheel1 = new NumberPicker(context);
        wheel2 = new NumberPicker(context);
        wheels.addView(wheel1, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(wheel2, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(wheels);
        wheel1.setOnValueChangedListener((picker, oldVal, newVal) -> fillWheel2(newVal, 0));
        dialog = new Dialog(context);
        dialog.setContentView(root);
        if (dialog.getWindow() != null) dialog.getWindow().setBackgroundDrawable(new ColorDrawable(builder.backgroundId));
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        fillWheel(wheel1, options1Items, builder.option1);
        fillWheel2(wheel1.getValue(), builder.option2);
    }

    private void fillWheel2(int option1, int selected) {
        List<T> items = options2Items != null && option1 < options2Items.size() ? options2Items.get(option1) : null;
        fillWheel(wheel2, items, selected);
    }

    private void fillWheel(NumberPicker wheel, List<T> items, int selected) {
        int count = items == null ? 0 : items.size();
        String[] texts = new String[Math.max(count, 1)];
        texts[0] = "";
        for (int i = 0; i < count; i++) {
            T item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setValue(selected < texts.length ? selected : 0);
    }

    /** Hands the wheels' current positions to the listener. */
    public void returnData() {
        builder.listener.onOptionsSelect(wheel1.getValue(), wheel2.getValue(), 0, root);
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String titleText = "", submitText = "OK", cancelText = "Cancel";
        private int titleColor = 0xFF000000, titleBgColor = 0xFFFFFFFF, backgroundId = 0;
        private int option1, option2;
        private int layoutRes;
        private CustomListener customListener;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String text) { titleText = text; return this; }
        public Builder setTitleColor(int color) { titleColor = color; return this; }
        public Builder setTitleBgColor(int color) { titleBgColor = color; return this; }
        public Builder setSubmitText(String text) { submitText = text; return this; }
        public Builder setCancelText(String text) { cancelText = text; return this; }
        /**
         * These four setters ignore their arguments in this stub, unlike Android-PickerView, which
         * applies them to its wheels as content text size, divider colour, centre text colour and
         * label centring.
         */
        public Builder setContentTextSize(int size) { return this; }
        public Builder setDividerColor(int color) { return this; }
        public Builder setTextColorCenter(int color) { return this; }
        public Builder isCenterLabel(boolean centerLabel) { return this; }
        public Builder setBackgroundId(int color) { backgroundId = color; return this; }
        public Builder setSelectOptions(int option1, int option2) { this.option1 = option1; this.option2 = option2; return this; }
        public Builder setLayoutRes(int layoutRes, CustomListener listener) { this.layoutRes = layoutRes; this.customListener = listener; return this; }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<T>(this);
        }
    }
}
