/*
 * Maps four-digit progress tags from the terminal to descriptions for CallbackFun.onProgress. init
 * fills the table, choosing each text's language at that moment, so it must run before lookups;
 * until then every tag gets the unknown text, and a later language change shows only after init
 * runs again.
 */
package com.landicorp.android.mispos;

import java.util.HashMap;

public class ProgressTips {
	/** 等待用户确认卡号 */
	public final static String WAITTING_CARD_CONFIRM = "CE01";
	/** 等待用户确认金额 */
	public final static String WAITTING_AMOUNT_CONFIRM = "CE02";
	/** 等待金额输入 */
	public final static String WAITTING_AMOUNT_INPUT = "CE03";
	/** 等待用户出示卡 */
	public final static String WAITTING_CARD = "CEC0";
	/** 等待用户确认 */
	public final static String WAITTING_USER_CONFIRM = "CECF";
	/** 等待用户输入密码 */
	public final static String WAITTING_USER_INPUT_PASSWORD = "CEE0";
	/** 密码错误，请重新输入 */
	public final static String WAITTING_REINPUT_PASSWORD = "CEE1";
	/** 等待用户输入 */
	public final static String WAITTING_USER_INPUT = "CEE3";
	/** 展示消息等待用户确认 */
	public final static String WAITTING_SHOW_MSG = "CEE4";
	/** 等待服务器交互 */
	public final static String WAITTING_SERVICE = "CEFF";
	/** 等待终端升级 */
	public final static String WAITTING_UPDATE = "CEFE";

	private static HashMap<String, String> tipsDesc = new HashMap<String, String>();

	/**
	 * Calling again overwrites each entry, refreshing the texts in the current language.
	 */
	public static void init() {
		tipsDesc.put(WAITTING_CARD_CONFIRM, LG.get("等待用户确认卡号",
				"waiting user to ensure the card number"));
		tipsDesc.put(WAITTING_AMOUNT_CONFIRM, LG.get("等待用户确认金额",
				"waiting user to ensure the amount"));
		tipsDesc.put(WAITTING_AMOUNT_INPUT, LG.get("等待用户输入金额",
				"waiting user to input the amount"));
		tipsDesc.put(WAITTING_CARD, LG.get("等待用户出示卡片……",
				"waiting user to operation the card number"));
		tipsDesc.put(WAITTING_USER_CONFIRM, LG.get("等待用户确认……",
				"waiting user to ensure"));
		tipsDesc.put(WAITTING_USER_INPUT_PASSWORD,
				LG.get("等待用户输入密码……", "waiting user to input the password"));
		tipsDesc.put(WAITTING_REINPUT_PASSWORD,
				LG.get("密码错误，请重新输入……", "error password,please input again"));
		tipsDesc.put(WAITTING_USER_INPUT,
				LG.get("等待用户输入……", "waiting user to input"));
		tipsDesc.put(WAITTING_UPDATE, LG.get("固件升级中", "is upgrading"));
		tipsDesc.put(WAITTING_SERVICE, LG.get("与服务器交互中",
				"exchanging with service"));
	}

	public static String getTipsDesc(final String tag) {
		// Lookup is by exact, case-sensitive key; any other tag gets the unknown text in the
		// language current at call time.
		return  (tipsDesc.containsKey(tag))?tipsDesc.get(tag):LG.get("未知定义","unknow define");
	}
}
