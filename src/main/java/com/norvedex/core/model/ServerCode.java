/*
 * Maps response-code strings to display messages, and builds a fallback message for codes not in
 * the table. The constructor fills a per-instance HashMap once and getCodeDesc only reads it, so
 * each ServerCode carries its own table, which subclasses can change through the protected field.
 * Most two-character keys map to a message that starts with the code itself, while TB, TC, TD and
 * the four-digit keys map to a message without it, so callers see both shapes.
 */
package com.norvedex.core.model;

import java.util.HashMap;

public class ServerCode {

	/**
	 * The constructor registers this as a real key, so looking it up returns UNKNOWN_CODE_DESC
	 * alone, with no code in front.
	 */
	protected final static String UNKNOWN_CODE = "未知";
	/**
	 * Appended after the code when getCodeDesc finds no entry, and also stored as the message for
	 * UNKNOWN_CODE.
	 */
	protected final static String UNKNOWN_CODE_DESC = "未知错误码";
	/**
	 * Filled only by the constructor; getCodeDesc dereferences it without a check, so it must stay
	 * non-null.
	 */
	protected HashMap<String, String> serverCodeDesc;

	/**
	 * Tests containsKey first so a miss can be told apart from a hit. For example, "00" returns
	 * its stored message, while "XY" is absent and yields "XY" followed by UNKNOWN_CODE_DESC. A
	 * null code also misses, since the constructor stores no null key, and string concatenation
	 * renders it as "null" before the description.
	 */
	public String getCodeDesc(String serverCode) {
		if (serverCodeDesc.containsKey(serverCode)) {
			return serverCodeDesc.get(serverCode);
		}

		return serverCode + UNKNOWN_CODE_DESC;
	}

	/**
	 * A later put with an existing key replaces the earlier message, so the last put for a code
	 * wins. The final entry makes the unknown-code key itself resolvable.
	 */
	public ServerCode() {
		serverCodeDesc = new HashMap<>();
		serverCodeDesc.put("00", "00交易成功");
		serverCodeDesc.put("01", "01交易失败, 请联系发卡行");
		serverCodeDesc.put("02", "02交易失败, 请联系发卡行");
		serverCodeDesc.put("03", "03商户未登记");
		serverCodeDesc.put("04", "04没收卡, 请联系收单行");
		serverCodeDesc.put("05", "05交易失败, 请联系发卡行");
		serverCodeDesc.put("06", "06交易失败, 请联系发卡行");
		serverCodeDesc.put("07", "07没收卡, 请联系收单行");
		serverCodeDesc.put("09", "09交易失败, 请重试");
		serverCodeDesc.put("12", "12交易失败, 请重试");
		serverCodeDesc.put("13", "13交易金额超限, 请重试");
		serverCodeDesc.put("14", "14无效卡号, 请联系发卡行");
		serverCodeDesc.put("15", "15此卡不能受理");
		serverCodeDesc.put("19", "19交易失败, 请联系发卡行");
		serverCodeDesc.put("20", "20交易失败, 请联系发卡行");
		serverCodeDesc.put("21", "21交易失败, 请联系发卡行");
		serverCodeDesc.put("22", "22操作有误, 请重试");
		serverCodeDesc.put("23", "23交易失败, 请联系发卡行");
		serverCodeDesc.put("25", "25交易失败, 请联系发卡行");
		serverCodeDesc.put("30", "30交易失败, 请重试");
		serverCodeDesc.put("31", "31此卡不能受理");
		serverCodeDesc.put("33", "33过期卡, 请联系发卡行");
		serverCodeDesc.put("34", "34没收卡, 请联系收单行");
		serverCodeDesc.put("35", "35没收卡, 请联系收单行");
		serverCodeDesc.put("36", "36此卡有误, 请换卡重试");
		serverCodeDesc.put("37", "37没收卡, 请联系收单行");
		serverCodeDesc.put("38", "38密码错误次数超限");
		serverCodeDesc.put("39", "39交易失败, 请联系发卡行");
		serverCodeDesc.put("40", "40交易失败, 请联系发卡行");
		serverCodeDesc.put("41", "41没收卡, 请联系收单行");
		serverCodeDesc.put("42", "42交易失败, 请联系发卡方");
		serverCodeDesc.put("43", "43没收卡, 请联系收单行");
		serverCodeDesc.put("44", "44交易失败, 请联系发卡行");
		serverCodeDesc.put("45", "45请使用芯片卡");
		serverCodeDesc.put("51", "51余额不足, 请查询");
		serverCodeDesc.put("52", "52交易失败, 请联系发卡行");
		serverCodeDesc.put("53", "53交易失败, 请联系发卡行");
		serverCodeDesc.put("54", "54过期卡, 请联系发卡行");
		serverCodeDesc.put("55", "55密码错, 请重试");
		serverCodeDesc.put("56", "56交易失败, 请联系发卡行");
		serverCodeDesc.put("57", "57交易失败, 请联系发卡行");
		serverCodeDesc.put("58", "58终端无效, 请联系收单行或银联");
		serverCodeDesc.put("59", "59交易失败, 请联系发卡行");
		serverCodeDesc.put("60", "60交易失败, 请联系发卡行");
		serverCodeDesc.put("61", "61金额太大");
		serverCodeDesc.put("62", "62交易失败, 请联系发卡行");
		serverCodeDesc.put("63", "63交易失败, 请联系发卡行");
		serverCodeDesc.put("64", "64交易失败, 请联系发卡行");
		serverCodeDesc.put("65", "65超出取款次数限制");
		serverCodeDesc.put("66", "66交易失败, 请联系收单行或银联");
		serverCodeDesc.put("67", "67没收卡");
		serverCodeDesc.put("68", "68交易超时, 请重试");
		serverCodeDesc.put("75", "75密码错误次数超限");
		serverCodeDesc.put("77", "77请向网络中心签到");
		serverCodeDesc.put("79", "79 POS终端重传脱机数据");
		serverCodeDesc.put("90", "90交易失败, 请稍后重试");
		serverCodeDesc.put("91", "91交易失败, 请稍后重试");
		serverCodeDesc.put("92", "92交易失败, 请稍后重试");
		serverCodeDesc.put("93", "93交易失败, 请联系发卡行");
		serverCodeDesc.put("94", "94交易失败, 请重新签到");
		serverCodeDesc.put("95", "95交易失败, 请稍后重试");
		serverCodeDesc.put("96", "96交易失败, 请稍后重试");
		serverCodeDesc.put("97", "97终端未登记, 请联系收单行或银联");
		serverCodeDesc.put("98", "98交易超时, 请重试");
		serverCodeDesc.put("99", "99校验错, 请重新签到");

		serverCodeDesc.put("A0", "A0校验错, 请重新签到");
		serverCodeDesc.put("SG", "SG用户无效,请重新登录");
		serverCodeDesc.put("ED", "ED终端重复");
		serverCodeDesc.put("TB", "单笔交易金额超限");
		serverCodeDesc.put("TC", "累计交易金额超限");
		serverCodeDesc.put("TD", "累计交易笔数超限");

		// This key is identical to its message, so a response that carries that text as its code
		// maps straight back to the same text.
		serverCodeDesc.put("卡片拒绝", "卡片拒绝");
		serverCodeDesc.put("RA", "RA非法调用");
		serverCodeDesc.put("RB", "RB商户对公账户未登记");
		serverCodeDesc.put("RD", "RD新兴话费充值失败");

		// Four-character codes share the map with two-character ones, and lookup matches the whole
		// string, so "0315" never resolves as "03".
		serverCodeDesc.put("0315", "内部网络错误");
		serverCodeDesc.put("0401", "内部数据库错误");
		serverCodeDesc.put("0801", "内部系统错误");
		serverCodeDesc.put("1010", "业务路由配置错误");
		serverCodeDesc.put("2002", "报文解析错误");
		serverCodeDesc.put("2010", "模板路由配置错误");
		serverCodeDesc.put("2022", "签名验证失败");
		serverCodeDesc.put("2023", "项目未开始");
		serverCodeDesc.put("2024", "项目已过期");
		serverCodeDesc.put("3020", "模板路由配置错误");
		serverCodeDesc.put("3021", "模板密钥配置错误");
		serverCodeDesc.put("3022", "加密失败");
		serverCodeDesc.put("3023", "商户响应超时，未收到返回信息");
		serverCodeDesc.put("3024", "商户返回报文为空");
		serverCodeDesc.put("3025", "报文解析错误");

		serverCodeDesc.put("3026", "商户查询订单详情失败");
		serverCodeDesc.put("3027", "商户返回信息不完整");
		serverCodeDesc.put("3028", "商户返回信息丢失");
		serverCodeDesc.put("3029", "签名验证失败");
		serverCodeDesc.put("3030", "模板密钥配置错误");

		serverCodeDesc.put("3032", "内部业务错误");
		serverCodeDesc.put("3033", "订单号缺失");
		serverCodeDesc.put("3034", "未找到订单信息");
		serverCodeDesc.put("3035", "订单异常");

		serverCodeDesc.put(UNKNOWN_CODE, UNKNOWN_CODE_DESC);
	}
}
