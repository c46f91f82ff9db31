/*
 * Keeps an EditText showing a two-decimal amount that shifts as digits are typed: an appended
 * digit multiplies the value by ten, and a deleted one divides it by ten. beforeTextChanged and
 * onTextChanged record the old and new text. afterTextChanged then computes the new value, writes
 * it back and moves the cursor to the end.
 */
package com.norvedex.utils;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.math.BigDecimal;

/**
 * 类功能描述：实现输入框的金额机制
 */
public class AmtEditViewListen implements TextWatcher {
	protected EditText amtEditText;
	/**
	 * Set while this watcher writes the text itself, so the nested afterTextChanged returns at
	 * once.
	 */
	boolean isChanged = false;
	String oldValue = "0.00";
	String newValue = "0.00";

	public AmtEditViewListen(EditText amtEditView) {
		this.amtEditText = amtEditView;
		setSeletion(amtEditText);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		oldValue = s.toString();
		if ("".equals(oldValue)) {
			oldValue = "0.00";
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		newValue = s.toString();
		if (newValue.length() == 1) {
			// A lone character, such as a first "7" typed into an empty field, becomes "0.007" so
			// it is handled like a digit appended to 0.00.
			newValue = "0.00" + newValue;
		}
		setSeletion(amtEditText);
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (isChanged)
			return;
		String value = "0.00";
		// More than nine characters reverts to the previous text, for example when a digit is
		// typed after "123456.78".
		if (newValue.length() > 9) {
			value = oldValue;
		} else {
			if (newValue.length() < oldValue.length()) {
				if (!oldValue.toString().equals("0.00") && newValue.length() > 0) {
					BigDecimal bigDecimal = new BigDecimal(newValue.toString());
					BigDecimal divend = new BigDecimal(10);
					// Dividing by ten truncates to two places: "12.34" with its last digit deleted
					// is "12.3", which gives 1.23. Clearing the field, or deleting from 0.00,
					// leaves "0.00".
					bigDecimal = bigDecimal.divide(divend, 2, BigDecimal.ROUND_DOWN);
					value = String.valueOf(bigDecimal);
				}
			} else {
				if (newValue.length() > oldValue.length()) {
					BigDecimal bigDecimal = new BigDecimal(newValue.toString());
					BigDecimal multiple = new BigDecimal(10);
					bigDecimal = bigDecimal.multiply(multiple);
					// "0.005" becomes 0.050, which is then formatted by
					// StringUtil.getFormatAmount.
					value = StringUtil.getFormatAmount(Double.valueOf(bigDecimal.doubleValue()));
				} else {
					// With the same length, as when a character is replaced, the text is kept as
					// typed.
					value = newValue;
				}

			}
		}
		isChanged = true;
		amtEditText.setText(value);
		isChanged = false;
	}

	private void setSeletion(EditText editText) {
		CharSequence text = editText.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
	}
}
