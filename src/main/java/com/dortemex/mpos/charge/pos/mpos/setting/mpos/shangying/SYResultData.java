/*
 * Serializable holder of two strings and a LandiTransData object.
 */
package com.dortemex.mpos.charge.pos.mpos.setting.mpos.shangying;

import com.landicorp.android.basetran.shangying.LandiTransData;

import java.io.Serializable;

public class SYResultData implements Serializable{

	/**
	 * 交易结果封装类
	 */
	private static final long serialVersionUID = 1L;
	
	String arg0;
	
	String arg1;
	
	LandiTransData data;
	
	public String getArg0() {
		return arg0;
	}

	public String getArg1() {
		return arg1;
	}
	
	/**
	 * Lazily creates an empty LandiTransData on first call, so this never returns null, even after
	 * setData(null).
	 */
	public LandiTransData getData() {
		if(data==null)
			data=new LandiTransData();
		return data;
	}


	public void setArg0(String arg0) {
		this.arg0 = arg0;
	}

	public void setArg1(String arg1) {
		this.arg1 = arg1;
	}

	public void setData(LandiTransData data) {
		this.data = data;
	}

}
