/*
 * Converts between Date, Calendar, millisecond values and date strings in fixed patterns such as
 * yyyy-MM-dd and yyyyMMddHHmmss. It also computes month, quarter and year bounds, day spans,
 * weekdays and ages. The class holds no fields, and each call builds its own formatter or
 * Calendar, so calls share no state. Many inputs arrive wrapped as /Date(millis)/. Those methods
 * strip the wrapper and read the rest with Long.parseLong, letting a NumberFormatException reach
 * the caller. Other parse failures mostly end in a fallback such as null, 0, -1 or an empty
 * string.
 */
package com.dortemex.android.lib.util;

import android.text.TextUtils;

import com.dortemex.android.lib.util.log.LogUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

	/**
	 * 时间格式工具
	 * 
	 * @param time
	 *            秒为单位
	 * 
	 * @return 分秒
	 * 
	 * */
	public static String secToTime(int time) {
		// Zero and negative second counts both collapse to "0秒" before any division.
		if (time <= 0) {
			return "0秒";
		} else {
			int minute = time / 60;
			int second;
			// Below one hour only minutes and seconds are shown, e.g. 125 gives minute 2, second
			// 5, "02分:05秒".
			if (minute < 60) {
				second = time % 60;
				return unitFormat(minute) + "分:" + unitFormat(second) + "秒";
			} else {
				int hour = minute / 60;
				if (hour < 24) {
					minute = minute % 60;
					// Seconds are what remains after taking out whole hours and minutes, e.g. 3725
					// gives hour 1, minute 62 % 60 = 2, second 3725 - 3600 - 120 = 5,
					// "01时:02分:05秒".
					second = time - hour * 3600 - minute * 60;
					return unitFormat(hour) + "时:" + unitFormat(minute) + "分:"
							+ unitFormat(second) + "秒";
				} else {
					// From one day up, each unit is taken from the total separately, e.g. 90061
					// gives minute 1501, hour 25, day 1, hour 1, minute 1, second 1,
					// "01天:01时:01分:01秒".
					int day = hour / 24;
					hour = hour % 24;
					minute = time / 60 % 60;
					second = time % 60;
					return unitFormat(day) + "天:" + unitFormat(hour) + "时:"
							+ unitFormat(minute) + "分:" + unitFormat(second)
							+ "秒";
				}
			}
		}
	}

	/**
	 * Pads 0 through 9 to two digits; negatives and values of 10 or more come back unchanged.
	 */
	private static String unitFormat(int i) {
		String retStr = null;
		if (i >= 0 && i < 10)
			retStr = "0" + Integer.toString(i);
		else
			retStr = "" + i;
		return retStr;
	}

	/**
	 * 返回当前系统时间,样例: 2011-12-02 18:39:07
	 * 
	 * */
	public static String getNowSystemTime() {
		// Each call builds a fresh SimpleDateFormat, as the other methods do, so no instance of
		// this non-thread-safe class is shared between threads.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date());
	}

	/**
	 * 返回当前系统时间,样例: 20120510163523
	 * 
	 * */
	public static String getTimeStamp() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		return sdf.format(new Date());
	}

	/**
	 * 返回当前系统时间,样例: 201205
	 * 
	 * */
	public static String getTimeStampofYearAndMonth() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
		return sdf.format(new Date());
	}

	/**
	 * 返回当前系统时间,样例: 130925163822
	 * 
	 * */
	public static String getCurrentNowTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
		return sdf.format(new Date()) + "";
	}

	/**
	 * 返回当前系统时间,样例: 15:31
	 * 
	 * */
	public static String getNowTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		return sdf.format(new Date());
	}

	/**
	 * 日期转换成String，样例: 20120918172750
	 * 
	 * @param date
	 *            日期
	 * 
	 * @return String
	 * */
	public static String DateToStr(Date date) {
		// Same 14-digit pattern as getTimeStamp but for a given date; formatDate(String) and
		// formatSYPayDate read this pattern back.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		return format.format(date);
	}

	/**
	 * 
	 * 取当前日期
	 * 
	 * @return String 日期
	 * 
	 * */
	public static String getToadayDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		return sdf.format(new Date());
	}

	/**
	 * 
	 * 取当前日期
	 * 
	 * @return String 日期
	 * 
	 * */
	public static String getTodayDateFormat() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(new Date());
	}

	/**
	 * 
	 * 取本月
	 * 
	 * @return String 月份
	 * 
	 * */
	public static String getTodayDateFormatWithoutDay() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
		return sdf.format(new Date());
	}

	/**
	 * 
	 * 取当前年份
	 * 
	 * @return String 年份
	 * 
	 * */
	public static String getCurrentYear() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
		return sdf.format(new Date());
	}

	public static String getYearMonth(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
		return sdf.format(date);
	}

	/****************************************************************
	 * 
	 * @discription 传入月份获得该月第一天日期
	 * @param year
	 * @param month
	 *            月份从1开始
	 * @return
	 ***************************************************************/
	public static String getFirstDayOfMonth(int year, int month) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		// Calendar months are zero-based, so the 1-based month is shifted down by one.
		cal.set(Calendar.MONTH, month - 1);
		cal.set(Calendar.DAY_OF_MONTH,
				cal.getActualMinimum(Calendar.DAY_OF_MONTH));
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(cal.getTime());
	}

	/****************************************************************
	 * 
	 * @discription 传入月份获得该月最后一天日期
	 * @param year
	 * @param month
	 * @return
	 ***************************************************************/
	public static String getLastDayOfMonth(int year, int month) {
		Calendar cal = Calendar.getInstance();
		// Day 1 is set before the month so the pending fields never name a day the target month
		// lacks; otherwise, on the 31st, asking for February would normalise into March and return
		// March's last day.
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month - 1);
		// getActualMaximum reads the length of the month just set, e.g. 2012 and 2 give 29 and so
		// "2012-02-29".
		cal.set(Calendar.DAY_OF_MONTH,
				cal.getActualMaximum(Calendar.DAY_OF_MONTH));
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(cal.getTime());
	}

	/****************************************************************
	 * 
	 * @discription 获得某年的第一天
	 * @param year
	 * @return
	 ***************************************************************/
	public static String getFirstDayOfYear(int year) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, Calendar.JANUARY);
		cal.set(Calendar.DAY_OF_MONTH,
				cal.getActualMinimum(Calendar.DAY_OF_MONTH));
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(cal.getTime());
	}

	/****************************************************************
	 * 
	 * @discription 获得某年的最后一天
	 * @param year
	 * @return
	 ***************************************************************/
	public static String getLastDayOfYear(int year) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		// December has 31 days, so no current day of month can overflow it and no reset to day 1
		// is needed here.
		cal.set(Calendar.MONTH, Calendar.DECEMBER);
		cal.set(Calendar.DAY_OF_MONTH,
				cal.getActualMaximum(Calendar.DAY_OF_MONTH));
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(cal.getTime());
	}

	/**
	 * 日期转换成String，样例: 2012-09-18 17:27:50
	 * 
	 * @param date
	 *            日期
	 * 
	 * @return String
	 * */
	public static String DateToString(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(date);
	}

	/**
	 * 毫秒转换成String，样例: 09/18
	 * 
	 * @param time
	 *            毫秒
	 * 
	 * @return String
	 * */
	public static String getMonthDate(long time) {
		// Zero and negative millisecond values give an empty string instead of a date at or before
		// the epoch.
		if (time > 0) {
			Date date = new Date(time);
			SimpleDateFormat format = new SimpleDateFormat("MM/dd");
			return format.format(date);
		}

		return "";
	}

	/**
	 * 日期转换成String，样例: 2012.09.18
	 * 
	 * @param date
	 *            日期
	 * 
	 * @return String
	 * */
	public static String DateToStringYMD(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
		return format.format(date);
	}

	/**
	 * 日期转换成String，样例: 2012-09-18
	 * 
	 * @param date
	 *            日期
	 * 
	 * @return String
	 * */
	public static String DateToShortStr(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);
	}

	/**
	 * 优化比较时间
	 * 
	 * @param datetime1
	 *            日期
	 * @param datetime2
	 *            日期
	 * 
	 * @return int
	 * */
	public static int compareDate(String datetime1, String datetime2) {
		int flag = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The result is the sign from Calendar.compareTo: negative when datetime1 is earlier, 0
		// when equal, positive when later; text not matching yyyy-MM-dd HH:mm:ss also yields 0,
		// the same as equal times.
		Calendar c1 = Calendar.getInstance(), c2 = Calendar.getInstance();
		try {
			c1.setTime(sdf.parse(datetime1));
			c2.setTime(sdf.parse(datetime2));
			flag = c1.compareTo(c2);
		} catch (ParseException e) {
			flag = 0;
			System.err.println("格式不正确");
		}
		return flag;
	}

	/**
	 * 优化比较时间
	 * 
	 * @param datetime1
	 *            日期
	 * @param datetime2
	 *            日期
	 * 
	 * @return int
	 * */
	public static int compareShortDate(String datetime1, String datetime2) {
		try {
			// Only dates are compared, each parsed to midnight, e.g. "2012-09-18" against
			// "2012-09-19" gives a negative result.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Calendar c1 = Calendar.getInstance(), c2 = Calendar.getInstance();
			try {
				c1.setTime(sdf.parse(datetime1));
				c2.setTime(sdf.parse(datetime2));
			} catch (ParseException e) {
				System.err.println("格式不正确");
				return 0;
			}
			return c1.compareTo(c2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 优化比较时间
	 * 
	 * @param datetime1
	 *            日期
	 * @param datetime2
	 *            日期
	 * 
	 * @return int
	 * */
	public static int compareDateTime(String datetime1, String datetime2) {
		// Gives the same results as compareDate, returning 0 early on a parse failure instead of
		// through the flag.
		int flag = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar c1 = Calendar.getInstance(), c2 = Calendar.getInstance();
		try {
			c1.setTime(sdf.parse(datetime1));
			c2.setTime(sdf.parse(datetime2));
		} catch (ParseException e) {
			System.err.println("格式不正确");
			return 0;
		}
		flag = c1.compareTo(c2);
		return flag;
	}

	/**
	 * STR转时间
	 * 
	 * @param strDate
	 *            日期
	 * 
	 * @return Date
	 * */
	public static Date StringToDate(String strDate) {
		// Returns null when strDate does not match yyyy-MM-dd HH:mm:ss; getMonthString and
		// getDateString check for that.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date datetime = null;
		try {
			datetime = formatter.parse(strDate);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return datetime;
	}

	public static Date parseDate(String strDate, String format) {
		Date datetime = null;
		try {
			// Every exception is caught, so an invalid pattern as well as unparseable text yields
			// null.
			datetime = new SimpleDateFormat(format).parse(strDate);
			return datetime;
		} catch (Exception e) {
			e.printStackTrace();
			return datetime;
		}
	}

	/****************************************************************
	 * 
	 * @see parseDate
	 * 
	 * @discription 格式化时间日期 "yyyy-MM-dd"
	 * @param strDate
	 * @return
	 ***************************************************************/
	public static Date parseDate(String strDate) {
		return parseDate(strDate, "yyyy-MM-dd");
	}

	/****************************************************************
	 * @see parseDate
	 * @discription 生成时间
	 * @param year
	 * @param month
	 * @param day
	 * @return
	 ***************************************************************/
	public static Date parseDate(int year, int month, int day) {
		try {
			// Hour, minute, second and millisecond keep the current time's values, since only the
			// date fields are set.
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, month - 1);
			// Calendar is lenient by default, so out-of-range days roll over, e.g. year 2012,
			// month 3, day 0 gives 2012-02-29.
			calendar.set(Calendar.DAY_OF_MONTH, day);
			return calendar.getTime();
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		return null;
	}

	/**
	 * 取出时间信息
	 * 
	 * @param dateTime
	 *            日期
	 * 
	 * @return String
	 * */
	public static String getMonthString(String dateTime) {
		Date date = null;
		// Null or empty input skips parsing; unparseable input also ends as a null date via
		// StringToDate, and both give "".
		if (dateTime != null && dateTime.length() > 0) {
			date = StringToDate(dateTime);
		}
		if (date != null) {
			// Date.getMonth is zero-based; the +1 is evaluated before string concatenation, so
			// September gives 8 + 1 and then "9".
			return date.getMonth() + 1 + "";
		} else {
			return "";
		}
	}

	/**
	 * 取出时间信息
	 * 
	 * @param dateTime
	 *            日期
	 * 
	 * @return String
	 * */
	public static String getDateString(String dateTime) {
		Date date = null;
		if (dateTime != null && dateTime.length() > 0) {
			date = StringToDate(dateTime);
		}
		if (date != null) {
			// Date.getDate is the day of month without zero padding, e.g. "5" rather than "05".
			return date.getDate() + "";
		} else {
			return "";
		}
	}

	public static String format(Date date, String format) {
		String strDate = "";
		try {
			// A null date or an invalid pattern both leave "" as the result.
			if (date != null) {
				strDate = new SimpleDateFormat(format).format(date);
			}
		} catch (Exception e) {

		}
		return strDate;
	}

	public static String formatDate(Date date) {
		return format(date, "yyyy-MM-dd");
	}

	public static int getYear(String strDate) {
		Calendar calendar = Calendar.getInstance();
		// Expects yyyy-MM-dd text, as read by parseDate(String).
		calendar.setTime(parseDate(strDate));
		return calendar.get(Calendar.YEAR);
	}

	public static int getMonth(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar months are zero-based, so 1 is added to give 1 through 12.
		return calendar.get(Calendar.MONTH) + 1;
	}

	public static int getDay(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	public static int getHour(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.HOUR_OF_DAY);
	}

	public static int getMinute(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.MINUTE);
	}

	public static int getSecond(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.SECOND);
	}

	public static long getMillis(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Gives the same instant in milliseconds as the Date itself, routed through a Calendar.
		return calendar.getTimeInMillis();
	}

	public static String getTime(Date date) {
		return format(date, "HH:mm:ss");
	}

	public static String getDateTime(Date date) {
		return format(date, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 日期时间格式化(yyyy.MM.dd HH:mm:ss)<br/>
	 * */
	public static String getDateTimeNew(Date date) {
		return format(date, "yyyy.MM.dd HH:mm:ss");
	}

	public static Date addDate(Date date, int day) {
		Calendar c = Calendar.getInstance();
		// day is widened to long before multiplying so large offsets cannot overflow int, e.g. 30
		// days is 2,592,000,000 ms, above Integer.MAX_VALUE; adding fixed 24-hour blocks means the
		// local time of day shifts across a daylight-saving change.
		long millis = getMillis(date) + (long) day * 24 * 3600 * 1000;
		c.setTimeInMillis(millis);
		return c.getTime();
	}

	public static int diffDate(Date dateLarge, Date dateLess) {
		// 24 * 3600 * 1000 is 86,400,000 and fits in int; integer division truncates toward zero,
		// so 47 hours apart gives 1 and a reversed pair gives a negative count.
		return (int) ((getMillis(dateLarge) - getMillis(dateLess)) / (24 * 3600 * 1000));
	}

	public static String JoinXYHDays(String date2, String date1) {
		String days = "";
		try {
			Date date_1 = parseDate(date2, "yyyy-MM-dd");
			Date date_2 = parseDate(date1, "yyyy-MM-dd");

			// 开始日期
			long xyhdatestart = getMillis(date_1);
			long fromdatestart = getMillis(date_2);

			// The count is the first argument's date minus the second's, in whole days.
			int dayCount = (int) ((xyhdatestart - fromdatestart) / (24 * 3600 * 1000));
			// Spans above 31 days become whole 30-day months, e.g. 45 days gives "1个月" while 31
			// gives "31"; negative spans stay plain numbers.
			if (dayCount > 31) {
				days = dayCount / 30 + "个月";
			} else {
				days = dayCount + "";
			}

		} catch (Exception e) {
			// Any exception while parsing or subtracting, such as from an unparseable date, ends
			// in "0".
			e.printStackTrace();
			days = "0";
		}

		return days;
	}

	public static String getMonthBegin(String strdate) {
		// Keeps the year and month of the parsed date and appends day 01, e.g. "2012-09-18" gives
		// "2012-09-01".
		return format(parseDate(strdate), "yyyy-MM") + "-01";
	}

	public static String getMonthEnd(String strdate) {
		Date date = parseDate(getMonthBegin(strdate));
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// From the first of the month, one month forward and one day back lands on the last day,
		// e.g. 2012-02-01 to 2012-03-01 to 2012-02-29.
		calendar.add(Calendar.MONTH, 1);
		calendar.add(Calendar.DAY_OF_YEAR, -1);
		return formatDate(calendar.getTime());
	}

	/**
	 * 获取东八区的时间
	 * */
	public static Date getGMT8Time() {
		// 获取东八区时间
		Date nowTime = null;
		try {
			Calendar tinaCal = Calendar.getInstance(
					TimeZone.getTimeZone("GMT+8"), Locale.CHINESE);// 拿到东八区的时间
			Calendar curCal = Calendar.getInstance();// 拿到本地时区的时间
			// Copies the GMT+8 wall-clock fields into a calendar in the default zone, so the
			// returned Date, read in local time, shows GMT+8 time; its instant is off from now by
			// the zone difference, and milliseconds keep the local value. Null is returned if
			// anything throws.
			curCal.set(curCal.YEAR, tinaCal.get(tinaCal.YEAR));
			curCal.set(curCal.MONTH, tinaCal.get(tinaCal.MONTH));
			curCal.set(curCal.DATE, tinaCal.get(tinaCal.DATE));
			curCal.set(curCal.HOUR_OF_DAY, tinaCal.get(tinaCal.HOUR_OF_DAY));
			curCal.set(curCal.MINUTE, tinaCal.get(tinaCal.MINUTE));
			curCal.set(curCal.SECOND, tinaCal.get(tinaCal.SECOND));
			nowTime = curCal.getTime();// 得到本地表示的东八区当前时间
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nowTime;
	}

	public static String getMillisToStringTime(String strDate) {
		if (strDate != null && strDate.length() > 0) {
			// Expects text shaped like /Date(millis)/; after stripping the wrapper any leftover
			// text, such as a zone suffix, makes Long.parseLong throw an uncaught
			// NumberFormatException.
			if (strDate.contains("/Date(")) {
				Long millis = Long.parseLong(strDate.replace("/Date(", "")
						.replace(")/", ""));
				// Zero or negative millis show "--"; text without the wrapper is returned as it
				// is.
				if (millis > 0) {
					Date date = new Date(millis);
					return DateToString(date);
				} else {
					return "--";
				}

			} else {
				return strDate;
			}
		}
		return "--";
	}

	public static String getMillisToStringDate(String strDate) {
		if (strDate != null && strDate.length() > 0) {
			// Unlike getMillisToStringTime there is no positive check, so "/Date(0)/" formats the
			// epoch date in the local zone.
			if (strDate.contains("/Date(")) {
				long millis = Long.parseLong(strDate.replace("/Date(", "")
						.replace(")/", ""));
				Date date = new Date(millis);
				return DateToShortStr(date);
			} else {
				return strDate;
			}
		}
		return "";
	}

	public static String getMillisToShortYearDate(String strDate) {
		if (strDate != null && strDate.length() > 0) {
			if (strDate.contains("/Date(")) {
				long millis = Long.parseLong(strDate.replace("/Date(", "")
						.replace(")/", ""));
				Date date = new Date(millis);
				// Two-digit year with dots, e.g. millis for 2012-09-18 give "12.09.18".
				SimpleDateFormat format = new SimpleDateFormat("yy.MM.dd");
				return format.format(date);
			} else {
				return strDate;
			}
		}
		return "";
	}

	public static String getMillisToStringTime(long millis) {
		// Non-positive values give "" rather than the "--" of the String overload.
		if (millis > 0) {
			Date date = new Date(millis);
			return DateToString(date);
		}
		return "";
	}

	public static int getDateDiff(String endTime, String startTime)
			throws Exception {
		if (startTime != null && startTime.length() > 0) {
			// startTime arrives as /Date(millis)/ while endTime must already be yyyy-MM-dd text; a
			// bad startTime throws from Long.parseLong to the caller.
			startTime = startTime.replace("/Date(", "").replace(")/", "");
			long stime = Long.parseLong(startTime);
			Date date = new Date(stime);
			DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// Formatting and reparsing the start drops its time of day, so both ends sit at
			// midnight before subtracting.
			startTime = sdf.format(date);
			try {
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(sdf.parse(startTime));
				long time1 = calendar.getTimeInMillis();
				calendar.setTime(sdf.parse(endTime));
				long time2 = calendar.getTimeInMillis();
				// Days are end minus start, truncated; an unparseable endTime is caught and gives
				// 0.
				int between_days = Integer.parseInt(String
						.valueOf((time2 - time1) / (1000 * 3600 * 24)));
				return between_days;
			} catch (Exception e) {
				e.printStackTrace();
				return 0;
			}

		} else {
			return 0;
		}
	}

	public static String formatDateWithChinese(String strDate) {
		String destDate = "";
		if (strDate != null && strDate.length() > 0) {
			// Removes an optional /Date(...)/ wrapper; bare millisecond text passes through
			// replace unchanged.
			strDate = strDate.replace("/Date(", "").replace(")/", "");
			long millis = Long.parseLong(strDate);
			Date date = new Date(millis);
			// Month and day are not zero padded, e.g. "2012年9月8日".
			SimpleDateFormat format = new SimpleDateFormat("yyyy年M月d日");
			destDate = format.format(date);
		}
		return destDate;
	}

	public static String formatDateChineseWithinute(String strDate) {
		String destDate = "";
		if (strDate != null && strDate.length() > 0) {
			strDate = strDate.replace("/Date(", "").replace(")/", "");
			long millis = Long.parseLong(strDate);
			Date date = new Date(millis);
			SimpleDateFormat format = new SimpleDateFormat("yyyy年M月d日 HH:mm");
			destDate = format.format(date);
		}
		return destDate;
	}

	public static String formatReserveTime(String strDate) {
		String destDate = "";
		if (strDate != null && strDate.length() > 0) {
			strDate = strDate.replace("/Date(", "").replace(")/", "");
			long millis = Long.parseLong(strDate);
			Date date = new Date(millis);
			Date todaydate = new Date();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String todaydatestr = format.format(todaydate);
			destDate = format.format(date);
			// The first ten characters are the yyyy-MM-dd part; when they match today, only
			// characters 11 to 16, the HH:mm part, follow "今天 ".
			if (todaydatestr.substring(0, 10).equals(
					destDate.substring(0, 10))) {
				destDate = "今天 " + destDate.substring(11, 16);
			}
		}
		return destDate;
	}

	public static String formatTimeWithoutSecond(String millisStr) {
		String destDate = "";
		if (!TextUtils.isEmpty(millisStr)) {
			// Takes bare millisecond text only; a /Date(...)/ wrapper is not stripped and would
			// fail Long.parseLong.
			long millis = Long.parseLong(millisStr);
			Date date = new Date(millis);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			destDate = format.format(date);
		}
		return destDate;
	}

	public static String formatReserveTimeWithoutYear(String strDate) {
		String destDate = "";
		if (strDate != null && strDate.length() > 0) {
			strDate = strDate.replace("/Date(", "").replace(")/", "");
			long millis = Long.parseLong(strDate);
			Date date = new Date(millis);
			// Shows only HH:mm, with no date.
			SimpleDateFormat format = new SimpleDateFormat("HH:mm");
			destDate = format.format(date);
		}
		return destDate;
	}

	public static String formatStationReserveTime(String strDate) {
		String destDate = "";
		if (strDate != null && strDate.length() > 0) {
			strDate = strDate.replace("/Date(", "").replace(")/", "");
			long millis = Long.parseLong(strDate);
			Date date = new Date(millis);
			// Same output as formatReserveTimeWithoutYear.
			SimpleDateFormat format = new SimpleDateFormat("HH:mm");
			destDate = format.format(date);
		}
		return destDate;
	}

	public static String getTimes(String strDate) {
		String destDate = "";
		if (strDate != null && strDate.length() > 0) {
			strDate = strDate.replace("/Date(", "").replace(")/", "");
			long millis = Long.parseLong(strDate);
			Date date = new Date(millis);
			destDate = DateUtil.DateToShortStr(date);
		}
		return destDate;
	}

	public static String getTimesWithOutDate(String strDate) {
		String destDate = "";
		if (strDate != null && strDate.length() > 0) {
			strDate = strDate.replace("/Date(", "").replace(")/", "");
			long millis = Long.parseLong(strDate);
			Date date = new Date(millis);
			// Time of day as HH:mm:ss through getTime(Date).
			destDate = getTime(date);
		}
		return destDate;
	}

	public static String formatDate(String sourceDate) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		try {
			// Input must be the 14-digit yyyyMMddHHmmss form, e.g. "20120918172750" gives
			// "2012-09-18 17:27:50"; a parse failure prints the trace and returns "".
			Date date = sdf.parse(sourceDate);
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			return sdf1.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String formatSYPayDate(String sourceDate) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		try {
			Date date = sdf.parse(sourceDate);
			// E.g. "20120918172750" gives "2012_0918_172750".
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy_MMdd_HHmmss");
			return sdf1.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static boolean isSameDay(String sourceDate) {
		boolean flag = false;
		try {
			String currentDate = new SimpleDateFormat("yyyy-MM-dd")
					.format(new Date());
			if (sourceDate != null && sourceDate.length() != 0) {
				// Only the first ten characters are compared with today's yyyy-MM-dd; input
				// shorter than ten throws inside the try and yields false.
				sourceDate = sourceDate.substring(0, 10);
				flag = currentDate.equals(sourceDate);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 通过年月取出月份天数
	 * */
	public static int getDaysByYearMonth(int year, int month) {
		Calendar a = Calendar.getInstance();
		a.set(Calendar.YEAR, year);
		a.set(Calendar.MONTH, month - 1);
		// With day 1 set, rolling DATE back by one wraps within the same month to its last day
		// without changing the month, e.g. 2012 and 2 give 29.
		a.set(Calendar.DATE, 1);
		a.roll(Calendar.DATE, -1);
		int maxDate = a.get(Calendar.DATE);
		return maxDate;
	}

	public static String getWeek(String sdate) {
		// 再转换为时间
		Calendar c = Calendar.getInstance();
		SimpleDateFormat spd = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// On a parse failure the calendar keeps the current time, so today's weekday is
			// returned.
			c.setTime(spd.parse(sdate));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// 星期几的范围 1~7
		// 1=星期日 7=星期六，其他类推
		String week = "星期";
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and the switch covers all seven.
		switch (c.get(c.DAY_OF_WEEK)) {
		case 1:
			week += "日";
			break;
		case 2:
			week += "一";
			break;
		case 3:
			week += "二";
			break;
		case 4:
			week += "三";
			break;
		case 5:
			week += "四";
			break;
		case 6:
			week += "五";
			break;
		case 7:
			week += "六";
			break;
		}
		return week;
	}

	/**
	 * 时间转换为星期
	 * */
	public static int convertWeek(String sdate) {
		try {
			Calendar c = Calendar.getInstance();
			SimpleDateFormat spd = new SimpleDateFormat("yyyy-MM-dd");
			c.setTime(spd.parse(sdate));
			// 1 means Sunday and 7 Saturday; 0 comes back only when parsing fails.
			int hour = c.get(Calendar.DAY_OF_WEEK);
			return hour;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 计算两个时间相差了多少天
	 * */
	public static long getDateSpace(String fdate, String ldate) {
		long days = 0;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		try {
			Date start = formatter.parse(fdate);
			Date end = formatter.parse(ldate);
			// Math.abs makes argument order irrelevant and the division truncates, e.g. "20120101"
			// and "20120301" give 60; parse failures leave 0.
			days = (Math.abs(end.getTime() - start.getTime()) / (24 * 60 * 60 * 1000));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return days;
	}

	/**
	 * 1，需求描述：比较两个日期的大小（其中参数为日期类型的字符串格式为‘YYYY-MM-DD’） 2，如果前者小于后者返回true；否则返回false
	 * 3，如果日期参数为null（空），抛出空指针NullPointerException异常。
	 */
	public static boolean compareSmallDate(String smallDate, String bigDate)
			throws NullPointerException {
		// Unparseable text also gives null from parseDate and so throws the same
		// NullPointerException; equal dates return false.
		Date small = parseDate(smallDate);
		Date big = parseDate(bigDate);
		if (null == small || null == big) {
			throw new NullPointerException("方法输入日期参数不能空!");
		}
		return small.getTime() < big.getTime();
	}

	/**
	 * 1，需求描述：根据生日日期求取年龄（其中参数为日期类型的字符串格式为‘YYYY-MM-DD’） 2，如果生日日期大于当期日期，返回0 3，如果日期参数为null
	 * （空），抛出运行时RuntimeException异常。
	 */
	
	public static int getAge(String birthDate) {
		Date birth = parseDate(birthDate);
		if (null == birth) {
			throw new RuntimeException("出生日期不能为null");
		}
		int age = 0;
		Date now = new Date();

		SimpleDateFormat format_y = new SimpleDateFormat("yyyy");
		SimpleDateFormat format_M = new SimpleDateFormat("MM");

		String birth_year = format_y.format(birth);
		String now_year = format_y.format(now);

		String birth_month = format_M.format(birth);
		String now_month = format_M.format(now);

		// 初步，估算
		age = Integer.parseInt(now_year) - Integer.parseInt(birth_year);

		// 如果未到出生月份，则age - 1
		if (now_month.compareTo(birth_month) < 0) {
			age -= 1;
		}
		// A birth date in the future gives a negative difference, clamped to 0.
		if (age < 0) {
			age = 0;
		}
		return age;
	}

	// 输出从今天起7天的日期
	public static List<String> get7date() {
		List<String> datelist = new ArrayList<String>();
		Calendar calendar = Calendar.getInstance();
		// The calendar steps days in GMT+8, while the formatter prints in the default zone.
		calendar.setTimeZone(java.util.TimeZone.getTimeZone("GMT+8:00"));
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String datetimee = formatter.format(calendar.getTime());
		String datetime = "";
		// The first entry matches getTodayDateFormat unless the date changes between the two
		// reads, and is then labelled today with its weekday; later entries are bare yyyy-MM-dd
		// dates.
		if (datetimee.equals(getTodayDateFormat())) {
			datetime = "今天（" + getWeek(getTodayDateFormat()) + "）";
		} else {
			datetime = datetimee;
		}
		datelist.add(datetime);
		// Six more days after today give seven entries in all.
		for (int i = 0; i < 6; i++) {
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			String caldate = formatter.format(calendar.getTime());
			datelist.add(caldate);
		}
		return datelist;
	}

	public static String getStartTime(int year, int quarter) {
		String startTime = "";
		// Quarters 1 to 4 start in months 1, 4, 7 and 10, e.g. 2012 and 3 give "2012-07-01"; any
		// other quarter returns "".
		switch (quarter) {
		case 1:
			startTime = getFirstDayOfMonth(year, 1);
			break;
		case 2:
			startTime = getFirstDayOfMonth(year, 4);
			break;
		case 3:
			startTime = getFirstDayOfMonth(year, 7);
			break;
		case 4:
			startTime = getFirstDayOfMonth(year, 10);
			break;
		default:
			break;
		}
		return startTime;
	}

	public static String getEndTime(int year, int quarter) {
		String endTime = "";
		// Quarters end in months 3, 6, 9 and 12, e.g. 2012 and 1 give "2012-03-31"; other values
		// give "".
		switch (quarter) {
		case 1:
			endTime = getLastDayOfMonth(year, 3);
			break;
		case 2:
			endTime = getLastDayOfMonth(year, 6);
			break;
		case 3:
			endTime = getLastDayOfMonth(year, 9);
			break;
		case 4:
			endTime = getLastDayOfMonth(year, 12);
			break;
		default:
			break;
		}
		return endTime;
	}

	public static String formatMsecToDateTimes(long msec) {
		String retStr = "";
		// No positive check here, so a negative msec formats a time before the epoch.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date(msec);
		try {
			retStr = sdf.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retStr;
	}

	/**
	 * 判断给定时间是不是今天，比较的是年月日
	 * 
	 * @param dateStr
	 *            yyyy-MM-dd 格式的时间
	 * */
	public static boolean isToday(String dateStr) {
		boolean result = false;
		try {
			// Exact text match with today's yyyy-MM-dd, so "2012-9-18" never matches; null yields
			// false.
			result = TextUtils.equals(dateStr, getTodayDateFormat());
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		return result;
	}

	/**
	 * 判断给定时间是不是周末，比较的是年月日
	 * 
	 * @param dateStr
	 *            yyyy-MM-dd 格式的时间
	 * */
	public static boolean isWeedend(String dateStr) {
		boolean result = false;
		try {
			Calendar calendar = Calendar.getInstance();
			// Unparseable text gives a null Date, setTime then throws, and the exception is logged
			// with false returned.
			calendar.setTime(parseDate(dateStr, "yyyy-MM-dd"));
			int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
			result = weekDay == Calendar.SUNDAY
					|| weekDay == Calendar.SATURDAY;
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		return result;
	}

	/**
	 * 取某天日期的day数
	 * 
	 * @param dateStr
	 *            yyyy-MM-dd 格式的时间
	 * */
	public static String dayOfMonth(String dateStr) {
		String result = "";
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(parseDate(dateStr, "yyyy-MM-dd"));
			// Day number without padding, e.g. "8"; any failure leaves "".
			result = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		return result;
	}

	/**
	 * 将时间转化为时间戳，解析失败返回-1
	 * 
	 * @param s
	 *            时间字符串
	 * @param format
	 *            时间格式
	 */
	public static long dateToStamp(String s, String format) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
		Date date = null;
		try {
			// Only ParseException maps to -1; an invalid pattern already throws
			// IllegalArgumentException from the constructor above.
			date = simpleDateFormat.parse(s);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (date == null)
			return -1L;
		return date.getTime();
	}

	/**
	 * 获取当前时间所属的季度
	 * 
	 * @param year
	 *            当前要获取的时间年份
	 * @param month
	 *            月份
	 * */
	public static int getCurrentQuarter(int year, int month) {
		int quarter = 1;
		// E.g. month 8 gives quarter 3; months outside 1 to 12 fall back to quarter 1.
		if (1 <= month && month <= 3) {
			quarter = 1;
		} else if (4 <= month && month <= 6) {
			quarter = 2;
		} else if (7 <= month && month <= 9) {
			quarter = 3;
		} else if (10 <= month && month <= 12) {
			quarter = 4;
		} else {
			quarter = 1; // default is 1
		}
		return quarter;
	}
}
