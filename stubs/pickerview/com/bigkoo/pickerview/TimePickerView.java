// Stands in for the Android-PickerView library's date picker (com.bigkoo.pickerview 3.x, served by no registry
// here): a dialog with the platform DatePicker, opened on the given date and bounded by the given range; "submit"
// hands the chosen date to the listener. Only the members the app calls.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final Builder builder;
    private Dialog dialog;
    private DatePicker datePicker;

    TimePickerView(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        Context context = builder.context;
        datePicker = new DatePicker(context);
        Calendar date = builder.date != null ? builder.date : Calendar.getInstance();
        datePicker.init(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH), null);
        if (builder.startDate != null) datePicker.setMinDate(builder.startDate.getTimeInMillis());
        if (builder.endDate != null) datePicker.setMaxDate(builder.endDate.getTimeInMillis());
        TextView title = new TextView(context);
        title.setText(builder.titleText);
        title.setTextColor(builder.titleColor);
        title.setTextSize(builder.titleSize);
        Button cancel = new Button(context);
        cancel.setText(builder.cancelText);
        cancel.setTextColor(builder.cancelColor);
        Button submit = new Button(context);
        submit.setText(builder.submitText);
        submit.setTextColor(builder.submitColor);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(title);
        root.addView(datePicker);
        root.addView(cancel);
        root.addView(submit);
        dialog = new Dialog(context);
        dialog.setContentView(root);
        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            Calendar picked = Calendar.getInstance();
            picked.clear();
            picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            builder.listener.onTimeSelect(picked.getTime(), v);
            dialog.dismiss();
        });
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private String cancelText = "Cancel", submitText = "OK", titleText = "";
        private int cancelColor = 0xFF000000, submitColor = 0xFF000000, titleColor = 0xFF000000, titleSize = 18;
        private Calendar date, startDate, endDate;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /**
         * The stub ignores setType and always shows only year, month and day through the platform
         * DatePicker, while Android-PickerView shows just the year-to-seconds columns that the
         * array switches on.
         */
        public Builder setType(boolean[] type) { return this; }
        /**
         * These four setters ignore their arguments in this stub, unlike Android-PickerView, which
         * applies label centring, wheel line spacing, the submit and cancel text size, and the
         * unit labels beside its wheels.
         */
        public Builder isCenterLabel(boolean centerLabel) { return this; }
        public Builder setLineSpacingMultiplier(float multiplier) { return this; }
        public Builder setSubCalSize(int size) { return this; }
        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) { return this; }
        public Builder setCancelText(String text) { cancelText = text; return this; }
        public Builder setCancelColor(int color) { cancelColor = color; return this; }
        public Builder setSubmitText(String text) { submitText = text; return this; }
        public Builder setSubmitColor(int color) { submitColor = color; return this; }
        public Builder setTitleText(String text) { titleText = text; return this; }
        public Builder setTitleColor(int color) { titleColor = color; return this; }
        public Builder setTitleSize(int size) { titleSize = size; return this; }
        public Builder setDate(Calendar date) { this.date = date; return this; }
        public Builder setRangDate(Calendar startDate, Calendar endDate) { this.startDate = startDate; this.endDate = endDate; return this; }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
