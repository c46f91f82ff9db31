/*
 * Parses a quota string of code-value pairs into the shared static quatoMap, and declares
 * ten-digit codes, one of which, TRADITION_BC, analysis always seeds with "0". analysis strips
 * spaces, splits the string into entries on "|" or "丨", and splits each entry on "_" or "＿",
 * keeping the first two parts as key and value. The map is never cleared, so pairs from earlier
 * calls stay, and later pairs overwrite equal keys.
 */
package com.norvedex.membership;

import android.util.Log;

import java.util.HashMap;

public class Quato {

	// 传统转账
	public static final String TRADITION_BC = "0000000001";
	public final static String CREDIT_CARD_PAY_BC = "0000000005";
	public final static String SUPER_TRANSFER_BC = "0000000008";
	public final static String CMB_TRANSFER_BC = "6100000009";
	public final static String RCB_TRANSFER_BC = "1500000009";
	public static final String NEIMENGTAXI_BC = "1500000012";
	public static final String COMMONORDER_BV = "0000000004";// 传统业务消费
	public static final String CARDCARDTRANSFER = "6100000008";// 卡卡转账
	public static final String HBATMTRANSFER = "6200000008";// 湖北自助取现
	public static final String TAXI_PAY_BC = "5000000012";
	public static final String TAXI_PAY_BC01 = "5000000013";
	public static final String HELPFARMERSGETCASH_BC = "0000000013";//帮农代领
	public static final String TELEPHONE_RECHARGE_BC = "0000000006";//手机充值金额
	public static final String TELEPHONE_RECHARGE_NEW_BC = "0000000011";//手机充值手机号
	public static final String HELPfARMTRAN_BC = "0000000014";//肥农贷上传
	public static final String TOBACCO_CONSUME_BC = "1300000008";//安徽烟草消费
	public static final String SCAN_CODE="5000000014";//扫码支付
	public static final String ANHUIHOSIPTAL_ORDER = "3400000011";//安徽医院消费
	public static final String XINJIANGERMU_BC="6500000011";//新疆二木
	public static final String JIANLITONG="4100000009";//建立通



	/**
	 * Static and unsynchronized, so every caller of analysis shares it; keys are codes, and values
	 * are the raw value text, or "0" when an entry has no value.
	 */
	public static HashMap<String, String> quatoMap = new HashMap<String, String>();

	private final static String TAG = "Quato";

	public static void analysis(String quato) {



		// Seeded before parsing, so TRADITION_BC maps to "0" even if parsing fails; a pair for
		// that code later in the string overwrites it.
		quatoMap.put("0000000001", "0");
		try {
			String parray[] = quato.replaceAll(" ", "").split("\\||\\丨");

			for (String parrayStr : parray) {
				String pparray[] = parrayStr.split("_|＿");
				// An entry with no separator gets "0": "6100000009" maps to "0", "0000000005_100"
				// maps to "100", and "a_b_c" keeps only "a" to "b".
				if (pparray.length < 2) {

					quatoMap.put(pparray[0], "0");
					System.out.println(pparray[0]+":0");
				} else {

					quatoMap.put(pparray[0], pparray[1]);
					System.out.println(pparray[0]+":"+pparray[1]);
				}
				
			}
		} catch (Exception e) {
			Log.e(TAG, "解析quato出错： " + e.toString());
		}

	}

}
