/*
 * Static helpers that format dates, times, amounts and card numbers as display or fixed-width
 * strings, check number and phone input, and query network state. Only formatYear uses the two
 * shared SimpleDateFormat fields; every other method works from its arguments alone.
 */
package com.norvedex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 常用方法
 */
public class CommUtil {

	/**
	 * For two-digit years SimpleDateFormat picks the century that puts the year within 80 years
	 * before and 20 after the formatter's creation.
	 */
	private static SimpleDateFormat simpleFormatYY = new SimpleDateFormat("yyMMdd");
	private static SimpleDateFormat simpleFormatYYYY = new SimpleDateFormat("yyyyMMdd");

	/**
	 * 格式化日期
	 * 
	 * @param date
	 * @return
	 */
	public static String formatDate(String date) {
		if (date == null) {
			return "";
		}
		// Longer strings get 年 after four characters, 月 after the next two and 日 at the end; five
		// characters make substring(4, 6) throw.
		if (date.length() > 4) {
			date = date.substring(0, 4) + "年" + date.substring(4, 6) + "月"
					+ date.substring(6) + "日";
		}
		return date;
	}
	

	/**
	 * 格式化时间
	 * 
	 * @param time
	 * @return
	 */
	public static String formatTime(String time) {
		if (time == null) {
			return "";
		}
		if (time.length() > 4) {
			// "123456" becomes "12:34:56"; four characters or fewer come back unchanged.
			time = time.substring(0, 2) + ":" + time.substring(2, 4) + ":"
					+ time.substring(4);
		}
		return time;
	}
	
	/**
	 * 有效期 for a slip: "2512" becomes "25/12"; a missing value or one shorter than four
	 * characters gives "".
	 */
	public static String formatExpireDate(String date) {
		if (date == null || date.length() < 4) {
			return "";
		}
		return date.substring(0, 2) + "/" + date.substring(2, 4);
	}

	/**
	 * 转换日期yyMMdd为yyyyMMdd
	 * @param data 
	 * @return
	 */
	public static String formatYear(String data){
		try {
			Date date = simpleFormatYY.parse(data);
			return simpleFormatYYYY.format(date);
		} catch (ParseException e) {
			// An unparsable string is printed and gives "".
			e.printStackTrace();
		}
		return "";
	}
	

	/**
	 * 交易金额转为12位
	 * 
	 * @param data 金额
	 * @return 单位为分12个位字符串
	 */
	public static String formatAmount(String data) {
		String rs = data;
		String var = new String("000000000000");

		// Cents come from padding the decimals to two and dropping the point: in "12.5" the point
		// is at 2 of length 4, so p2 is 2, giving "12.50" then "1250".
		int p1 = data.indexOf(".");
		int p2 = data.length() - p1;
		if (data.indexOf(".") != -1) {
			if (p2 == 1) {
				rs = data + "00";
				rs = rs.replace(".", "");
			} else if (p2 == 2) {
				rs = data + "0";
				rs = rs.replace(".", "");
			} else if (p2 == 3) {
				rs = data;
				rs = rs.replace(".", "");
			}
		}

		// Left-pads with zeros to twelve, so "1250" becomes "000000001250"; more than twelve
		// characters makes substring throw.
		rs = var.substring(0, 12 - rs.length()) + rs;
		return rs;
	}

	/**
	 * 判断用户输入是否为数字
	 * 
	 * @param var
	 * @return
	 */
	public static boolean isNumber(String var) {
		// Accepts 0 or a number without a leading zero, optionally with a point and up to two
		// digits: "12.3" and "7." pass, "012" and "1.234" fail.
		Pattern p = Pattern
				.compile("^(([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){0,2})?$"); // 判断小数点后2位的数字的正则表达式
		Matcher matcher = p.matcher(var);

		if (!matcher.matches()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 0 补位 通常用6位补零 5 转为000005
	 * 
	 * @param data
	 * @return
	 */
	public static String formatSixData(String data) {

		String rs = null;
		String var = new String("000000");

		// "5" becomes "000005"; more than six characters makes substring throw.
		rs = var.substring(0, 6 - data.length()) + data;
		return rs;
	}

	/**
	 * 将以分为单位的金额字符串转为元，保留两位小数
	 */

	public static String recoverAmount(String amt) {
		double tmp = 0;
		String resultAmount = "0.00";
		try {
			// "000150" becomes "150", then 1.5, shown as "1.50"; all-zero or null input throws
			// inside the try and leaves "0.00".
			String digits = amt.replaceFirst("^0*", "");

			tmp = Double.valueOf(digits);
			tmp = tmp / 100;

			DecimalFormat df = new DecimalFormat("0.00");
			resultAmount = df.format(tmp);
		} catch (Exception e) {
			Log.e("CommUtil.recoverAmount", e.getMessage() + ".金额参数不合法："
					+ amt);
		}
		return resultAmount;
	}

	/**
	 * 判断用户输入是否为手机号码
	 */
	public static boolean isPhoneNumber(String mobiles) {

		if(mobiles==null){
			return false;
		}
		Pattern p = Pattern.compile("^(1)\\d{10}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
	
	/**
	 * 去掉空格后保留银行账号前6位和后4位，中间用*隐藏；
	 * 长度不超过10位时原样返回
	 * @param account
	 * @return
	 */
	public static String formatCard(String account){
		if(account==null){
			return "";
		}
		account=account.replace(" ", "");
		String rs="";
		int length = account.length();
		if(length<=10){
			return account;
		}
		String fstr=account.substring(0,6);
		String lstr=account.substring(length-4);
		String mstr=getRepeatString("*",length-10);
		rs=fstr+mstr+lstr;
		return rs;
	}
	
	/**
	 * 
	 * 处理double保留小数
	 * @param amt 如果为空 则返回null
	 * @param length 保留小数位
	 * @return
	 */
	public static String formatDouble(Double amt,int length){
		String rs=null;
		if(amt==null){
			return null;
		}
		
		// A length of 2 builds the pattern "0.00"; DecimalFormat rounds half-even, and a
		// formatting failure leaves rs null.
		StringBuilder tmp=new StringBuilder();
		tmp.append("0.");
		while(length>0){
			tmp.append("0");
			length--;
		}
		
		try {
			DecimalFormat df = new DecimalFormat(tmp.toString());
			rs = df.format(amt);
		} catch (Exception e) {
		}
		
		
		
		return rs;
	}
	
	private static String getRepeatString(String perStr,int length){
		String mstr="";
		for(int i=0;i<length;i++){
			mstr+=perStr;
		}
		return mstr;
	}
	
	public static boolean isConnectionState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context 
		.getSystemService(Context.CONNECTIVITY_SERVICE);
		cm.getActiveNetworkInfo();
		// Only an active network that reports itself available counts as connected.
		if (cm.getActiveNetworkInfo() != null) {
			return cm.getActiveNetworkInfo().isAvailable();
		}
		
		return false;
	}
	
	// 判断WiFi是否已连接
	public static boolean isWIFIConnectionState(Context context) {
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if(connectivityManager!=null){
			// 获取网络连接管理的对象
			NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
			if(networkInfos!=null){
				// True on the first connected Wi-Fi entry; no manager, no entries or no connected
				// Wi-Fi give false.
				for (int i = 0; i < networkInfos.length; i++) {
					// 判断当前网络是否已经连接
					if (networkInfos[i].getType() == ConnectivityManager.TYPE_WIFI
							&& networkInfos[i].isConnected()) {
						return true;
					}
				}
				return false;
			}
				
		}

		return false;

		}
}
