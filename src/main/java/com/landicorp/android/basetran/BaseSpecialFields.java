/*
 * Holds a fixed set of TLV fields with single-byte tags (record counts, search index and count,
 * transaction details, a date range and a session ID), decoding incoming TLV bytes into them and
 * encoding them back. Each TLVDefine is built with the shared map. Both resolveData and toTLVByte
 * reach the fields only through that map, keyed by tag.
 */
package com.landicorp.android.basetran;

import com.landicorp.android.m35class.BERTLV;
import com.landicorp.android.m35class.TLVDefine;
import com.landicorp.android.m35class.TLVField;
import com.landicorp.android.m35class.TlvUtils;
import com.landicorp.android.util.DebugHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class BaseSpecialFields {
	/**
	 * Tag-to-definition lookup; a tag not found here is logged and skipped while decoding.
	 */
	public HashMap<Integer, TLVDefine> map = new HashMap<Integer, TLVDefine>();

/**
* <li>联机记录数</li>
*/
public TLVDefine onlineCount = new TLVDefine("联机记录数", BaseTagDef.TAG_01, 0, map);
/**
* <li>脱机记录数</li>
*/
public TLVDefine offlineCount = new TLVDefine("脱机记录数", BaseTagDef.TAG_02, 0, map);
/**
* <li>查询的索引</li>
*/
public TLVDefine searchIndex = new TLVDefine("查询的索引", BaseTagDef.TAG_03, 0, map);
/**
* <li>查询的记录数</li>
*/
public TLVDefine searchCount = new TLVDefine("查询的记录数", BaseTagDef.TAG_04, 0, map);
/**
* <li>交易明细</li>
*/
public TLVDefine transDetail = new TLVDefine("交易明细", BaseTagDef.TAG_05, 0, map);
/**
* <li>开始日期</li>
*/
public TLVDefine begingDate = new TLVDefine("开始日期", BaseTagDef.TAG_06, 0, map);
/**
* <li>结束日期</li>
*/
public TLVDefine endDate = new TLVDefine("结束日期", BaseTagDef.TAG_07, 0, map);
/**
* <li>会话ID</li>
*/
public TLVDefine sessionId = new TLVDefine("会话ID", BaseTagDef.TAG_08, 0, map);

	/**
	 * Holds one parsed TLVField per transaction-detail element seen; resolveData appends to it and
	 * never clears it, so repeated calls accumulate entries.
	 */
	public ArrayList<TLVField> transArray = new ArrayList<TLVField>();
	
	/**
	 * 将TLV数据解析到内部
	 * @param data TLV数据
	 * @throws Exception TAG 不是单字节时
	 */
	public void resolveData(byte[] data) throws Exception {
		// Null input leaves every field unchanged.
		if(data == null) {
			return;
		}
    	ArrayList<BERTLV> arrayTLV = TlvUtils.parseArrayTLV(data);
    	for(int i=0; i<arrayTLV.size(); i++) {
    		BERTLV t = arrayTLV.get(i);
    		byte[] tagBytes = t.getTagBytes();
    		if ( tagBytes.length != 1 ) {
    			throw new Exception("TAG："+"的字节数不为1 "+tagBytes);
    		} else {
    			// Masks the signed byte, so tag byte 0xD0 gives 208 rather than -48 for the map
    			// lookup.
    			int tag = tagBytes[0] & 0xFF;
    			TLVDefine tlvDef = map.get(tag);
    			if (tlvDef != null) {
    				tlvDef.setValue(t.getValueBytes());
    			}else {
					DebugHelper.fwh("解析TLV数据,没有"+(tagBytes[0] & 0xFF )+"TAC");
				}
    				// Each transaction-detail element's value is itself parsed as nested TLV data
    				// and added to transArray.
    				if(tlvDef != null && tlvDef.tag == BaseTagDef.TAG_05){
    					TLVField transField = new TLVField();
    					transField.resolveData(tlvDef.getValue());
    					this.transArray.add(transField);
    				}
    			}
    		}
    	}
	public byte[] toTLVByte() {
		ArrayList<BERTLV> TLVS = new ArrayList<BERTLV>();

		// HashMap iteration order is unspecified, so the encoded element order need not follow the
		// order the fields are declared in.
		Set<Integer> keys = this.map.keySet();
		Iterator<Integer> iterator = keys.iterator();
		while(iterator.hasNext()){
            int key = iterator.next();
            TLVDefine tlvDef = map.get(key);
            tlvDef.addTlv(TLVS);
		}
		return TlvUtils.makeTlvHex(TLVS);
	}
}
