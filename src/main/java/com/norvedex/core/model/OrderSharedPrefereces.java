/*
 * Keeps five strings (customer name, hospital name, sample codes, invoice number and salesperson
 * name) in one private preferences file, each under a fixed key. Every setter writes through one
 * shared Editor and commits at once. Every getter returns an empty string when its key was never
 * set or has been cleared.
 */
package com.norvedex.core.model;

import android.content.Context;
import android.content.SharedPreferences;

public class OrderSharedPrefereces {
	private static final String ALLINPAY = "ALLINPAY_ORDER";
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	public OrderSharedPrefereces(Context context) {
		sp = context.getSharedPreferences(ALLINPAY, Context.MODE_PRIVATE);
		// One editor is made for each instance and reused by all setters and clearData. Each
		// commit writes synchronously.
		editor = sp.edit();

	}

	/**
	 * 客户名称
	 * 
	 * @param custom_name
	 */
	public void setCustom_name(String custom_name) {
		editor.putString("custom_name", custom_name);
		editor.commit();
	}

	public String getCustom_name() {
		return sp.getString("custom_name", "");
	}
	/**
	 * 医院名称
	 */
	public void setHospital_name(String hospital_name) {
		editor.putString("hospital_name", hospital_name);
		editor.commit();
	}

	public String getHospital_name() {
		return sp.getString("hospital_name", "");
	}
	
	/**
	 * 样本编号
	 * @param sample_codes
	 */
	public void setSample_codes(String sample_codes) {
		editor.putString("sample_codes", sample_codes);
		editor.commit();
	}
	
	
	public String getSample_codes() {
		return sp.getString("sample_codes", "");
	}
	
	/**
	 * 发票id
	 * @param invoiceNum
	 */
	public void setInvoiceNum(String invoiceNum) {
		editor.putString("invoiceNum", invoiceNum);
		editor.commit();
	}

	public String getinvoiceNum  () {
		return sp.getString("invoiceNum", "");
	}
	
	/**
	 * 业务员名称
	 * @param sales_man_name
	 */
	public void setSales_man_name(String sales_man_name) {
		editor.putString("sales_man_name", sales_man_name);
		editor.commit();
	}
	
	
	public String getSales_man_name() {
		return sp.getString("sales_man_name", "");
	}

	public void clearData() {
		// Removes all five keys and any other key in the same file, so later getters return empty
		// strings.
		editor.clear().commit();

	}

}
