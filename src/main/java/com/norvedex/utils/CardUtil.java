/*
 * Supplies a fixed list of bank names, a matching list of expected arrival dates, and a watcher
 * that groups a card number in an EditText into blocks of four. getIconNames and getToAccountDate
 * return lists aligned by index, so the date at position i belongs to the bank at position i. Both
 * refill the same field list on each call, so a caller holding an earlier reference sees its
 * contents replaced. bankCardNumAddSpace is static and shares no state with the lists.
 */
package com.norvedex.utils;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CardUtil {
	/**
	 * Rebuilt by every getIconNames call; its order defines the index that toAccountDate must
	 * follow.
	 */
	private List<String> iconNames = new ArrayList<String>();// 银行列表
	private List<String> toAccountDate = new ArrayList<String>();// 预计到账时间

	public List<String> getIconNames() {
		// Clearing first keeps repeated calls from doubling the list.
		iconNames.clear();
		iconNames.add("中国银行");
		iconNames.add("农业银行");
		iconNames.add("中信银行");
		iconNames.add("兴业银行");
		iconNames.add("民生银行");
		iconNames.add("光大银行");
		iconNames.add("平安银行");
		iconNames.add("华夏银行");
		iconNames.add("浦东发展银行");
		iconNames.add("东亚银行");
		iconNames.add("哈尔滨银行");
		iconNames.add("重庆银行");
		iconNames.add("盛京银行");
		iconNames.add("广东南粤银行（原湛江商行）");
		iconNames.add("温州银行");
		iconNames.add("徽商银行");
		iconNames.add("包商银行");
		iconNames.add("台州银行");
		iconNames.add("浙江泰隆商业银行");
		iconNames.add("青岛银行");
		iconNames.add("乌鲁木齐银行");
		iconNames.add("花旗银行");
		iconNames.add("南洋商业银行（中国）");
		iconNames.add("广州银行");
		iconNames.add("江苏银行");
		iconNames.add("南京银行");
		iconNames.add("青海银行");
		iconNames.add("上海银行");
		iconNames.add("浙江稠州商业银行");
		iconNames.add("绍兴银行");
		iconNames.add("渣打银行");
		iconNames.add("宁夏银行");
		iconNames.add("大连银行");
		iconNames.add("浙江民泰商业银行");
		iconNames.add("内蒙古银行 ");
		iconNames.add("宁波银行");
		iconNames.add("广发银行");
		iconNames.add("重庆农商行");
		iconNames.add("上海农商行");
		iconNames.add("成都农商行");
		iconNames.add("福建农信社");
		iconNames.add("青海省农村信用社联合社");
		iconNames.add("鄞州农村合作银行");
		return iconNames;
	}

	public List<String> getToAccountDate() {
		toAccountDate.clear();

		// The one Date is the base for both getNextIDay calls, so the next two dates share a
		// starting moment.
		Date today = new Date();
		String todayDate = DateUtil.getToday("yyyy年MM月dd日");
		String addOneDate = DateUtil.formatDate(
				DateUtil.getNextIDay(today, 1), "yyyy年MM月dd日");
		String addTwoDate = DateUtil.formatDate(
				DateUtil.getNextIDay(today, 2), "yyyy年MM月dd日");

		Log.e("CardUtil", "today:" + todayDate);
		Log.e("CardUtil", "addOneDate:" + addOneDate);
		Log.e("CardUtil", "addTwoDate:" + addTwoDate);

		// 中国银行
		toAccountDate.add(addOneDate);
		// 农业银行
		toAccountDate.add(addOneDate);
		// 中信银行
		toAccountDate.add(todayDate);
		// 兴业银行
		toAccountDate.add(todayDate);
		// 民生银行
		toAccountDate.add(addOneDate);
		// 光大银行
		toAccountDate.add(todayDate);
		// 平安银行
		toAccountDate.add(todayDate);
		// 华夏银行
		toAccountDate.add(addOneDate);
		// 浦东发展银行
		toAccountDate.add(addOneDate);
		// 东亚银行
		toAccountDate.add(todayDate);
		// 哈尔滨银行
		toAccountDate.add(todayDate);
		// 重庆银行
		toAccountDate.add(todayDate);
		// 盛京银行
		toAccountDate.add(todayDate);
		// 广东南粤银行（原湛江商行）
		toAccountDate.add(todayDate);
		// 温州银行
		toAccountDate.add(todayDate);
		// 徽商银行
		toAccountDate.add(todayDate);
		// 包商银行
		toAccountDate.add(todayDate);
		// 台州银行
		toAccountDate.add(todayDate);
		// 浙江泰隆商业银行
		toAccountDate.add(todayDate);
		// 青岛银行
		toAccountDate.add(todayDate);
		// 乌鲁木齐银行
		toAccountDate.add(todayDate);
		// 花旗银行
		toAccountDate.add(addTwoDate);
		// 南洋商业银行（中国）
		toAccountDate.add(addOneDate);
		// 广州银行
		toAccountDate.add(todayDate);
		// 江苏银行
		toAccountDate.add(todayDate);
		// 南京银行
		toAccountDate.add(todayDate);
		// 青海银行
		toAccountDate.add(todayDate);
		// 上海银行
		toAccountDate.add(todayDate);
		// 浙江稠州商业银行
		toAccountDate.add(todayDate);
		// 绍兴银行
		toAccountDate.add(todayDate);
		// 渣打银行
		toAccountDate.add(todayDate);
		// 宁夏银行
		toAccountDate.add(todayDate);
		// 大连银行：
		toAccountDate.add(todayDate);
		// 浙江民泰商业银行
		toAccountDate.add(todayDate);
		// 内蒙古银行
		toAccountDate.add(todayDate);
		// 宁波银行
		toAccountDate.add(todayDate);
		// 广发银行
		toAccountDate.add(addOneDate);
		// 重庆农商行
		toAccountDate.add(todayDate);
		// 上海农商行
		toAccountDate.add(todayDate);
		// 成都农商行
		toAccountDate.add(todayDate);
		// 福建农信社
		toAccountDate.add(todayDate);
		// 青海省农村信用社联合社
		toAccountDate.add(todayDate);
		// 鄞州农村合作银行
		toAccountDate.add(todayDate);
		// The adds above must stay in the same order as getIconNames; adding a bank in only one
		// method shifts every later date onto the wrong bank.
		return toAccountDate;
	}

	/**
	 * 按当前日期拼接“年月日”字符串，月份为Calendar月份值加上tomonth
	 */
	public String calToAccountDate(int tomonth) {
		// Calendar.MONTH counts from 0, so a month value of 2 with tomonth 1 gives "3月"; the sum
		// is written as is, with no carry into the year.
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);// 获取年
		int month = cal.get(Calendar.MONTH) + tomonth;// 获取月
		int day = cal.get(Calendar.DATE);// 获取日
		String toAccountDate = year + "年" + month + "月" + day + "日";
		return toAccountDate;
	}

	/**
	 * Attaches a TextWatcher that, after an edit, strips all spaces, puts one after every four
	 * characters up to twenty, writes the text back and moves the cursor past the spaces it added.
	 */
	public static void bankCardNumAddSpace(final EditText mEditText) {

		mEditText.addTextChangedListener(new TextWatcher() {

			int beforeTextLength = 0;
			int onTextLength = 0;
			// Set when an edit needs regrouping; the nested pass started by setText finds it true
			// in onTextChanged, clears it and returns, so that pass's afterTextChanged does
			// nothing.
			boolean isChanged = false;

			int location = 0;// 记录光标的位置
			private char[] tempChar;
			// Receives the whole new text in onTextChanged and is emptied at the start of each
			// edit, so each pass works on one snapshot.
			private StringBuffer buffer = new StringBuffer();
			// Spaces present before the edit, compared with the count after regrouping to shift
			// the cursor.
			int konggeNumberB = 0;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				beforeTextLength = s.length();
				if (buffer.length() > 0) {
					buffer.delete(0, buffer.length());
				}
				konggeNumberB = 0;
				for (int i = 0; i < s.length(); i++) {
					if (s.charAt(i) == ' ')
						konggeNumberB++;
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				onTextLength = s.length();
				buffer.append(s.toString());
				// Edits that keep the length, leave three or fewer characters, or come from the
				// watcher's own setText skip regrouping.
				if (onTextLength == beforeTextLength || onTextLength <= 3
						|| isChanged) {
					isChanged = false;
					return;
				}
				isChanged = true;
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (isChanged) {
					location = mEditText.getSelectionEnd();
					int index = 0;
					while (index < buffer.length()) {
						if (buffer.charAt(index) == ' ') {
							buffer.deleteCharAt(index);
						} else {
							index++;
						}
					}

					index = 0;
					int konggeNumberC = 0;
					// Each insert shifts later characters, so indexes 4, 9, 14 and 19 in the
					// growing buffer fall after each group of four: "123456789" becomes "1234
					// 56789", then index 9 gives "1234 5678 9"; the loop reads the new length, so
					// no trailing space is added.
					while (index < buffer.length()) {
						if (index == 4 || index == 9 || index == 14
								|| index == 19) {
							buffer.insert(index, ' ');
							konggeNumberC++;
						}
						index++;
					}

					// Typing a fifth digit after "1234" moves the cursor from 5 to 6 because one
					// space appeared where none were before; fewer spaces leave the cursor where
					// it was.
					if (konggeNumberC > konggeNumberB) {
						location += (konggeNumberC - konggeNumberB);
					}

					tempChar = new char[buffer.length()];
					buffer.getChars(0, buffer.length(), tempChar, 0);
					String str = buffer.toString();
					// Clamping keeps setSelection inside the new text, which can be shorter than
					// the old cursor position.
					if (location > str.length()) {
						location = str.length();
					} else if (location < 0) {
						location = 0;
					}

					// setText fires this watcher again; the isChanged flag turns that pass into a
					// no-op.
					mEditText.setText(str);
					Selection.setSelection(mEditText.getText(), location);
					isChanged = false;
				}
			}
		});
	}
}
