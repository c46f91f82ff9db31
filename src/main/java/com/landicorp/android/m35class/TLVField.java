/*
 * Holds the set of tagged fields exchanged as TLV data, one TLVDefine per tag kept in map, and
 * converts between that set and byte arrays. The constructor registers the built-in tags and then
 * any extra tags added beforehand through addExtendField, which replace built-ins with the same
 * tag. resolveData fills values from received bytes and toTLVByte serializes them again. Each
 * picks BER-TLV via TlvUtils or the local one-byte-tag layout from the static
 * CoreData.isStanderTLV flag, so both directions should run under the same setting. In the local
 * layout most entries carry a one-byte length, while the tags in sepecialTag carry a two-byte
 * big-endian length.
 */
package com.landicorp.android.m35class;

import com.landicorp.android.util.DebugHelper;
import com.landicorp.android.util.MisposUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

public class TLVField {
	public static final String TAG = "TLVField";
	public byte[] msg8583;
	/**
	 * Lookup from unsigned tag value (0 to 255) to its definition. resolveData, toTLVByte and
	 * printDebugMsg all query or walk this map, not the public fields, so HashMap order decides
	 * the order of entries in the output.
	 */
	public HashMap<Integer,TLVDefine> map;
	public TLVDefine CASHIER_ID;
	public TLVDefine OPERATOR_ID;
	public TLVDefine TRANS_TYPE;
	public TLVDefine AMOUNT;
	public TLVDefine TIPS;
	public TLVDefine TRANS_DATE;
	public TLVDefine TRANS_TIME;
	public TLVDefine REF_NO;
	public TLVDefine AUTH_NO;
	public TLVDefine INSTALLMENT_PERIODS;
	public TLVDefine RESP_CODE;
	public TLVDefine CARD1_NO;
	public TLVDefine CARD2_NO;
	public TLVDefine EXP_DATE;
	public TLVDefine VOUCHER_NO;
	public TLVDefine MERCHANT_NO;
	public TLVDefine MERCHANT_NAME;
	public TLVDefine ISS_BANK_NO;
	public TLVDefine OLD_TRANS_DATE;
	public TLVDefine ACQ_BANK_NO;
	public TLVDefine TRANS_RESULT_DESC;
	public TLVDefine TERMINAL_ID;
	public TLVDefine TRANS_NAME_CN;
	public TLVDefine CARD_ORG_CODE;
	public TLVDefine REMARK;
	public TLVDefine TRANS_MEDIA;
	public TLVDefine OPER_PASSWORD;
	public TLVDefine APDU_CMD;
	public TLVDefine BATCH_NO;
	public TLVDefine SN;
	public TLVDefine TPDU;
	public TLVDefine TRANS_PROC_CODE;
	public TLVDefine MESSAGE_TYPE;
	public TLVDefine TRANS_TYPE_CODE;
	public TLVDefine NETWORK_MANAGEMENT_CODE;
	public TLVDefine ELETRONICAMOUNT;
	public TLVDefine PHONE_NUMBER;
	public TLVDefine PHONE_NUMBER_2;
	public TLVDefine ORDERNO;
	public TLVDefine TRANS_8583_FIELDS;
	public TLVDefine PRINT_DATA;
	public TLVDefine PRINT_RESULT;
	public TLVDefine VERSION;
	public TLVDefine SETTLE_DATE;
	public TLVDefine LONGITUDE;
	public TLVDefine LATITUDE;
	public TLVDefine COORDINATE;
	public TLVDefine CUST_DEV_SN;
	public TLVDefine FULLHAREWARESN;
	public TLVDefine PRODUCTORNAME;
	public TLVDefine VENDORSCODE;
	public TLVDefine PRODUCTTYPE;
	public TLVDefine SESSIONID;
	public TLVDefine PROGRESSMSG;
	public TLVDefine SESSIONDETAIL;
	public TLVDefine APPNAME;
	public TLVDefine APP_PIN_CIPHER;
	public TLVDefine APP_PIN_ENC_RANDOM;
	public TLVDefine transWay;
	public TLVDefine fallbackFlag;
	public TLVDefine blackLenth;
	public TLVDefine printBmpData;
	public TLVDefine dumpEnergy;
	public TLVDefine ic_apdu;
	public TLVDefine ic_atr;
	public TLVDefine LANDI_USER_VER_INFO;
	public TLVDefine LANDI_CTRL_VER_INFO;
	public TLVDefine LANDI_BOOT_VER_INFO;
	public TLVDefine LANDI_HARDWARE_VER_INFO;
	public TLVDefine LANDI_CONFIG_INFO;
	public TLVDefine MKEY_FLAG;
	public TLVDefine LOCATE_INFO;
	public TLVDefine TRACK2;
	public TLVDefine TRACK3;
	public TLVDefine RFQPS_IS_NEED_SIGN;
	public TLVDefine OLD_MERCHANT_NO;
	public TLVDefine OLD_TERMINAL_ID;
	public TLVDefine OLD_REF_NO;
	public TLVDefine OLD_AUTH_NO;
	public TLVDefine OLD_BATCH_NO;
	public TLVDefine OLD_VOUCHER_NO;
	public TLVDefine IC_CARD_DATA_FILED;
	public TLVDefine SINGDATA;
	public TLVDefine SPECIALCODE;
	public TLVDefine fieldC0;
	public TLVDefine PRINTER;
	public TLVDefine FLUSHES;
	public TLVDefine SETTLE;
	public TLVDefine MASTKEY;
	public TLVDefine CENKEY;
	public TLVDefine RANDOM;
	public TLVDefine SIGNUPDATEFAILPRINT;
	public TLVDefine ASYTRANSDATA;
	public TLVDefine USERDEFINE1;
	public TLVDefine USERDEFINE2;
	public TLVDefine USERDEFINE3;
	public TLVDefine USERDEFINE4;
	public TLVDefine LONGUSERDEFINE1;
	public TLVDefine LONGUSERDEFINE2;
	
	public TLVField() {
		// Each definition below is built with map passed in. Decimal tags 1 to 100 and hex tags
		// from 0xA0 up share one map, so a new tag must not reuse one already listed. Tags absent
		// here, such as 37, are logged and skipped when decoded.
		map = new HashMap<Integer, TLVDefine>();
		CASHIER_ID = new TLVDefine("收银机号",1,0,map);
		OPERATOR_ID = new TLVDefine("操作员号",2,0,map);
		TRANS_TYPE = new TLVDefine("交易类型",3,1,map);
		AMOUNT = new TLVDefine("交易金额",4,6,map);
		TIPS = new TLVDefine("小费金额",5,6,map);
		TRANS_DATE = new TLVDefine("交易日期",6,6,map);
		TRANS_TIME = new TLVDefine("交易时间",7,6,map);
		REF_NO = new TLVDefine("交易参考号",8,12,map);
		AUTH_NO = new TLVDefine("授权码",9,6,map);
		INSTALLMENT_PERIODS = new TLVDefine("分期付款期数",10,1,map);
		RESP_CODE = new TLVDefine("交易返回码",11,2,map);
		CARD1_NO = new TLVDefine("卡号1(交易卡)",12,0,map);
		CARD2_NO = new TLVDefine("卡号2",13,0,map);
		EXP_DATE = new TLVDefine("有效期",14,4,map);
		VOUCHER_NO = new TLVDefine("交易流水号",15,6,map);
		MERCHANT_NO = new TLVDefine("商户代码",16,0,map);
		MERCHANT_NAME = new TLVDefine("商户名称",17,0,map);
		ISS_BANK_NO = new TLVDefine("发卡行代码",18,0,map);
		OLD_TRANS_DATE = new TLVDefine("原交易日期",19,8,map);
		ACQ_BANK_NO = new TLVDefine("收单行代码",20,0,map);
		TRANS_RESULT_DESC = new TLVDefine("交易说明",21,0,map);
		TERMINAL_ID = new TLVDefine("终端号",22,0,map);
		TRANS_NAME_CN = new TLVDefine("中文交易名称",23,0,map);
		CARD_ORG_CODE = new TLVDefine("卡组织代码",24,0,map);
		REMARK = new TLVDefine("备注信息",25,0,map);
		TRANS_MEDIA = new TLVDefine("交易介质",26,1,map);
		OPER_PASSWORD = new TLVDefine("操作员密码",27,4,map);
		APDU_CMD = new TLVDefine("APDU指令",28,0,map);
		BATCH_NO = new TLVDefine("批次号",29,6,map);
		SN = new TLVDefine("硬件序列号",30,8,map);
		TPDU = new TLVDefine("TPDU",31,0,map);
		TRANS_PROC_CODE = new TLVDefine("交易处理码",32,6,map);
		MESSAGE_TYPE = new TLVDefine("消息类型",33,4,map);
		TRANS_TYPE_CODE = new TLVDefine("交易类型码",34,2,map);
		NETWORK_MANAGEMENT_CODE = new TLVDefine("网络管理码",35,3,map);
		ELETRONICAMOUNT = new TLVDefine("电子现金余额",36,3,map);

		PHONE_NUMBER = new TLVDefine("电话/手机号", 38, 0, map);
		PHONE_NUMBER_2 = new TLVDefine("电话/手机号二", 39, 0, map);
		ORDERNO = new TLVDefine("订单号", 40, 0, map);
		TRANS_8583_FIELDS = new TLVDefine("8583设置域", 51, 0, map);

		PRINT_DATA = new TLVDefine("打印数据",57,0,map);
		PRINT_RESULT = new TLVDefine("打印结果",58,1,map);
		VERSION = new TLVDefine("版本",59,0,map);
		SETTLE_DATE = new TLVDefine("清算日期",61,0,map);
		LONGITUDE = new TLVDefine("经度",62,0,map);
		LATITUDE = new TLVDefine("纬度",63,0,map);

		COORDINATE = new TLVDefine("坐标系",100,0,map);
 		CUST_DEV_SN = new TLVDefine("客户定制的设备序列号",66,0,map);
		FULLHAREWARESN = new TLVDefine("完整硬件序列号",67,0,map);
		PRODUCTORNAME = new TLVDefine("厂商名称",69,0,map);
		VENDORSCODE = new TLVDefine("厂商编码",70,0,map);
		PRODUCTTYPE = new TLVDefine("产品型号",71,0,map);
		SESSIONID = new TLVDefine("会话ID",72,0,map);
		PROGRESSMSG = new TLVDefine("过程消息",73,0,map);
		SESSIONDETAIL = new TLVDefine("交易记录明细",74,0,map);
		APPNAME = new TLVDefine("应用名称",75,0,map);
		APP_PIN_CIPHER = new TLVDefine("上位机PIN密文",76,0,map);
		APP_PIN_ENC_RANDOM = new TLVDefine("上位机PIN加密随机数",77,0,map);
		transWay = new TLVDefine("交易方式",78,0,map);
		fallbackFlag = new TLVDefine("FALL BACK标识",79,0,map);
		blackLenth = new TLVDefine("黑标长度",80,0,map);
		printBmpData = new TLVDefine("打印位图数据",81,0,map);
		dumpEnergy = new TLVDefine("电量",83,0,map);
		ic_apdu = new TLVDefine("IC卡APDU报文",84,0,map);
		ic_atr = new TLVDefine("卡片上电ATR",85,0,map);
		LANDI_USER_VER_INFO = new TLVDefine("USER层版本信息",90,0,map);
		LANDI_CTRL_VER_INFO = new TLVDefine("CTRL层版本信息",91,0,map);
		LANDI_BOOT_VER_INFO = new TLVDefine("BOOT层版本信息",92,0,map);
		LANDI_HARDWARE_VER_INFO = new TLVDefine("硬件版本号",93,0,map);
		LANDI_CONFIG_INFO = new TLVDefine("硬件配置信息",94,0,map);
		MKEY_FLAG = new TLVDefine("主密钥下装状态",95,0,map);
		LOCATE_INFO = new TLVDefine("地理位置信息",96,0,map);
		TRACK2 = new TLVDefine("二磁道数据",97,0,map);
		TRACK3 = new TLVDefine("三磁道数据",98,0,map);
		RFQPS_IS_NEED_SIGN = new TLVDefine("非接快速是否签名",99,0,map);


		OLD_MERCHANT_NO = new TLVDefine("原交易商户号", 0xA0, 15, map);
		OLD_TERMINAL_ID = new TLVDefine("原交易终端号", 0xA6, 8, map);
		OLD_REF_NO = new TLVDefine("原交易参考号",0xA8, 12, map);
		OLD_AUTH_NO = new TLVDefine("原交易授权码", 0xA9, 0, map);
		OLD_BATCH_NO = new TLVDefine("原交易批次号",0xae, 6, map);
		OLD_VOUCHER_NO = new TLVDefine("原交易流水", 0xaF, 6, map);

 		IC_CARD_DATA_FILED = new TLVDefine("IC卡数据域",0xB0,0,map);
		SINGDATA = new TLVDefine("签名数据",0xB1,0,map);
		SPECIALCODE = new TLVDefine("特征码",0xB2,0,map);
		fieldC0 = new TLVDefine("fieldC0",0xC0,0,map);

		PRINTER = new TLVDefine("打印",0xf0,1,map);
		FLUSHES = new TLVDefine("冲正标志",0xf1,1,map);
		SETTLE = new TLVDefine("结算数据",0xf2,0,map);
		MASTKEY = new TLVDefine("主密钥",0xf3,0,map);
		CENKEY = new TLVDefine("证书密码",0xf4,0,map);
		RANDOM = new TLVDefine("随机数",0xf5,16,map);
		SIGNUPDATEFAILPRINT = new TLVDefine("签名上传失败打印",0xf8,0,map);
		ASYTRANSDATA = new TLVDefine("交易同步数据",0xf9,0,map);
		USERDEFINE1 = new TLVDefine("用户自定义域1",0xfa,0,map);
		USERDEFINE2 = new TLVDefine("用户自定义域2",0xfb,0,map);
		USERDEFINE3 = new TLVDefine("用户自定义域3",0xfc,0,map);
		USERDEFINE4 = new TLVDefine("用户自定义域4",0xfd,0,map);
		LONGUSERDEFINE1 = new TLVDefine("用户自定义长域1",0xfe,0,map);
		LONGUSERDEFINE2 = new TLVDefine("用户自定义长域2",0xff,0,map);

		// extended fields replace built-in definitions with the same tag
		for (Iterator iterator = extendMap.keySet().iterator(); iterator.hasNext();) {
			TLVDefine tlvDefine =extendMap.get(iterator.next());

			// Removing first lets the extended definition take over the tag. The public field that
			// held the built-in definition still points to the old object, so decoded values for
			// that tag reach only the map entry.
			if(map.containsKey(tlvDefine.tag))
			{
				map.remove(tlvDefine.tag);
			}
			// printTag is static, so additions are logged only while building the first TLVField.
			// Later instances still apply extensions silently, including ones added after that
			// first construction.
			if(printTag)
				DebugHelper.fwh("新增"+tlvDefine.name+ "TAG："+tlvDefine.tag);
			// Builds a fresh definition from the stored name, tag and length, so each TLVField
			// gets its own object rather than the one kept in extendMap.
			new TLVDefine(tlvDefine.name,tlvDefine.tag,tlvDefine.lenth,map);
		}
		printTag=false;

	}
	private static boolean printTag=true;
	/**
	 * True for a null definition, a null value or a zero-length value, so callers can test a field
	 * before reading its bytes.
	 */
	public static boolean isEmpty(TLVDefine v)
	{
		return (v==null)||(v.getValue()==null)||(v.getValue().length<=0);
	}
	/**
	 * Never returns null. An unregistered tag gets a placeholder definition named as unknown,
	 * built with map passed in, and the tag is logged.
	 */
	public TLVDefine getTlv(int tag)
	{

		TLVDefine ret = map.get(tag);
		if (ret  == null)  {
			ret = new TLVDefine("未知TAG", tag, map);
			DebugHelper.fwh("未知TAG："+tag);
		}
		return ret;
	}
	/**
	 * Tag bytes whose length field is two bytes in the local layout. isSepcialTag compares them as
	 * unsigned values when splitting.
	 */
	static byte[] sepecialTag = {(byte)0x39,(byte)0xb1,(byte)0xb5,(byte)0xf8,(byte)0xf9,(byte)0xfe,(byte)0xff,(byte)0xC1};

	/**
	 * Static, so tags added through addExtendField apply to every TLVField constructed afterwards
	 * but not to existing instances.
	 */
	private static HashMap<Integer,TLVDefine> extendMap=new HashMap<Integer,TLVDefine>();
	/**
	 * Must be called before creating the TLVField instances that should carry the tag; len becomes
	 * the lenth copied in the constructor.
	 */
	public static void addExtendField(String name,int tag,int len)
	{
		new TLVDefine(name,tag,len,extendMap);
	}

	/**
	 * 解析tlv数据
	 * @param data tlv 数据
	 * @throws Exception
	 */
	public void resolveData(byte[] data) throws Exception {
		// A null input leaves all values unchanged.
		if(data == null)
			return;
		if (CoreData.isStanderTLV){
			Hashtable<String, BERTLV> hashtable = TlvUtils.parseTLV(data);
			TLVDefine tlvDefine;
			for (Iterator iterator = hashtable.keySet().iterator(); iterator.hasNext();) {
				BERTLV tabvalue =hashtable.get(iterator.next());
				// Only one-byte tags fit the map key. A longer tag throws, and entries handled
				// earlier in this loop keep the values already set.
				if(tabvalue.getTagBytes().length==1){
					// Masking with 0xff turns a tag byte such as 0xA0 into 160 rather than -96,
					// matching the keys in map.
					tlvDefine = map.get(tabvalue.getTagBytes()[0]&0xff);
					if(tlvDefine != null){
						tlvDefine.setValue(tabvalue.getValueBytes());
					}else{
						DebugHelper.fwh("解析TLV数据,没有"+(tabvalue.getTagBytes()[0]&0xff)+"TAC");
					}

				}else{
					throw new Exception("TAG："+"的字节数不为1 "+tabvalue.getTagBytes());
				}
			}
		}else {
			// Each chunk starts with its tag byte and is passed whole, tag and length included, to
			// setTLV.
			ArrayList<byte[]> datas = splitData(data);
			for (int i = 0; i < datas.size(); i++) {
				if (datas.get(i) != null) {
					TLVDefine ret = map.get(datas.get(i)[0] & 0xff);
					if (ret == null) {
						DebugHelper.fwh("不存在此TAG：" + (datas.get(i)[0] & 0xff));
						continue;
					}
					ret.setTLV(datas.get(i));
				}
			}
		}
	}


	/**
	 * 转化成tlv byte数据
	 */
	public byte[] toTLVByte()
	{
		byte[] ret = null;
		// Uses the same flag as resolveData, so the output layout matches the input layout chosen
		// there.
		if (CoreData.isStanderTLV){
			ArrayList<BERTLV> list = new ArrayList<BERTLV>();
			for (Iterator iterator = map.keySet().iterator(); iterator.hasNext();) {
				// Each definition decides for itself whether it appends a BERTLV entry to the
				// list.
				map.get(iterator.next()).addTlv(list);
			}
			return TlvUtils.makeTlvHex(list);

		}else {
			// ret starts as null, so with an empty map the result is null. Entries follow HashMap
			// iteration order, not the order of the definitions in the constructor.
			for (Iterator iterator = map.keySet().iterator(); iterator.hasNext(); ) {
				byte[] tlv = map.get(iterator.next()).toTLVbyte();
				ret = MisposUtils.mergeByte(ret, tlv);
			}
			return ret;
		}
	}

	/**
	 * 打印tlv包数据
	 */
	public String printDebugMsg()
	{
		StringBuffer sb = new StringBuffer();
		int n=0;
		for (Iterator iterator = map.keySet().iterator(); iterator.hasNext();) {
			TLVDefine temp = map.get(iterator.next());

			// Only fields holding a value are printed and counted.
			if(temp.getValue()!=null&&temp.getValue().length>0)
			{
				// Tag 3 is the transaction type. Its hex string is turned into a readable name
				// through TransType instead of decoding the bytes as text.
				if(temp.tag==3){
					sb.append(temp.name+"  "+MisposUtils.bytes2HexString(temp.value)+"    中文:"+TransType.getTransTypeName(temp.getHexString())+"\n");
					DebugHelper.d(TAG,temp.name+"   "+MisposUtils.bytes2HexString(temp.value)+"    中文:"+TransType.getTransTypeName(temp.getHexString()));
				}else {
					// Other values are shown both as hex and as GB2312 text, with the tag in
					// hexadecimal; tag 0xA0 prints as a0.
					sb.append(temp.name + "("+Integer.toHexString(temp.tag)+")"  + "  " + MisposUtils.bytes2HexString(temp.value) + "    中文:" + new String(temp.value, Charset.forName("GB2312")) + "\n");
					DebugHelper.d(TAG, temp.name + "("+Integer.toHexString(temp.tag)+")" + "   " + MisposUtils.bytes2HexString(temp.value) + "    中文:" + new String(temp.value, Charset.forName("GB2312")));
				}
				n++;
			}
		}
		if(n>0){
			DebugHelper.d(TAG,"TLV count = "+n);
		}
		return sb.toString();
	}

	/**
	 * A numbered field and its raw bytes, the input to getField8583sTobyte.
	 */
	public static class Field8583{
		public int  fieldNum;
		public byte[] fieldValue;
		public Field8583(int fieldNum,byte[] fieldValue){
			this.fieldNum=fieldNum;
			this.fieldValue=fieldValue;
		}
	}
	/**
	 * Produces one count byte followed by BER-TLV entries, each tagged with its field number as
	 * one byte. Both the count and the number are cast to byte, so values above 255 wrap. For two
	 * fields numbered 2 and 4, the output starts with 0x02, then the entry tagged 0x02, then the
	 * one tagged 0x04.
	 */
	public static byte[] getField8583sTobyte(ArrayList<Field8583>fields){
		// A null list gives null instead of an empty array.
		if(fields==null){
			return null;
		}
		ArrayList<BERTLV> list=new ArrayList<BERTLV>();
		for (int i = 0; i < fields.size(); i++) {
			list.add(new BERTLV (new byte[]{(byte)fields.get(i).fieldNum},fields.get(i).fieldValue));
		}
		ByteArrayOutputStream os=new ByteArrayOutputStream();
		try{
			os.write(new byte[]{(byte)fields.size()});
			os.write(TlvUtils.makeTlvHex(list));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return os.toByteArray();
	}
	/**
	 * Cuts local-layout data into whole entries, using specialTag for each end offset. Example: 01
	 * 02 AA BB 03 01 CC (7 bytes, neither tag special) gives end 0+2+2=4, then 4+1+2=7, producing
	 * chunks [0,4) and [4,7).
	 */
	ArrayList<byte[]> splitData(byte[] tlv)
	{
		ArrayList<byte[]> list = new ArrayList<byte[]>();
		// Input of two bytes or fewer gives an empty list.
		if (tlv == null||tlv.length<=2)
			return list;
		int startIndex = 0;
		int endIndex = specialTag(0, tlv);
		while (endIndex < tlv.length) {
			list.add(Arrays.copyOfRange(tlv, startIndex, endIndex));
			startIndex = endIndex;
			endIndex = specialTag(endIndex, tlv);
		}
		// Only an exact fit keeps the last chunk. A declared length running past the array, or the
		// length+1 marker from specialTag, drops it.
		if (endIndex == tlv.length) {
			list.add(Arrays.copyOfRange(tlv, startIndex, endIndex));
		}
		return list;
	}

	/**
	 * Linear scan over sepecialTag, comparing unsigned values.
	 */
	static boolean isSepcialTag(byte tag)
	{
		for (int i = 0; i < sepecialTag.length; i++) {
			if ((tag & 0xff) == (sepecialTag[i] & 0xff)){
				return true;
			}
		}
		return false;
	}
	// returns the end index of the TLV starting at Index; special tags carry a two-byte length
	int specialTag(int Index,byte[] data)
	{
		// Two-byte length, high byte first. A special tag at 0 with length bytes 01 02 ends at 0 +
		// 258 + 3 = 261.
		if (isSepcialTag(data[Index]))
		{
			// When a length byte is missing, length+1 is returned so splitData stops without
			// adding a chunk.
			if (Index + 2 >= data.length) {
				return data.length + 1;
			}
			return Index + (data[Index + 1] & 0xff) * 0x100 + (data[Index + 2] & 0xff) + 3;
		}else {
			if (Index + 1 >= data.length) {
				return data.length + 1;
			}
			// One length byte; the +2 covers tag and length, so each step moves forward at least
			// two bytes even for an empty value.
			return Index + (data[Index + 1] & 0xff) + 2;
		}
	}
}
