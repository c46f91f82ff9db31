/*
 * Carries transaction results for this extension, adding to BaseTransData three string fields read
 * from extended TLV tags 192–194. changeData converts a TLVField into this type, and unChangeData
 * hands the reverse conversion to BaseTransData. initExtendField registers tags 192–196 with
 * TLVField.
 */
package com.landicorp.android.basetran.shangying;

import com.landicorp.android.basetran.BaseTransData;
import com.landicorp.android.m35class.TLVField;

public class LandiTransData extends BaseTransData {
	private static final long serialVersionUID = 1L;

	public String isLogin;//是否签到
	public String isNeededVoid;//是否要冲正
	public String uionChannelInfo;//银联渠道信息
	/**
	 * 从TLV转换到数据
	 * 
	 * @param field TLV数据
	 */
	public static LandiTransData changeData(TLVField field) {
		LandiTransData data = new LandiTransData();
		// A null field yields an empty object; otherwise the object created above is replaced by
		// the base conversion before the three extended tags are read.
		if (field == null)
			return data;
		data = changeData(field, null);
		data.isLogin = field.getTlv(193).getStringValue();
		data.isNeededVoid = field.getTlv(194).getStringValue();
		data.uionChannelInfo = field.getTlv(192).getStringValue();
		return data;
	}

	/**
	 * 从TLV转换到数据
	 * 
	 * @param field TLV数据
	 */
	public static LandiTransData changeData(TLVField field, String param) {
		LandiTransData data = new LandiTransData();
		return (LandiTransData)changeData(data, field, param);
	}

	/**
	 * 将TransData转到TLV field
	 * 
	 * @param transData 交易数据
	 */
	public static TLVField unChangeData(LandiTransData transData)
			throws Exception {
		return BaseTransData.unChangeData(transData);
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		append(sb,"是否签到",isLogin);
		append(sb,"是否要冲正",isNeededVoid);
		append(sb,"银联渠道信息",uionChannelInfo);
		// Appends the extension fields after the text produced by the base class.
		return super.toString() + sb.toString();
	}
	
	/**
	 * Called from LandiTrans.init; tags 195 and 196 are written by setTermParaTran, while 192–194
	 * are read by changeData.
	 */
	public static void initExtendField(){
		TLVField.addExtendField("银联渠道信息", 192, 0);
		TLVField.addExtendField("是否签到", 193, 0);
		TLVField.addExtendField("是否冲正", 194, 0);
		TLVField.addExtendField("接受后台超时时间", 195, 0);
		TLVField.addExtendField("冲正次数", 196, 0);
		
	}
}
