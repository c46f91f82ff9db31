/*
 * Picks Chinese or English text by whether the app locale's language ends in "zh", reusing the
 * last answer, at first Chinese, when no app context exists.
 */
package com.landicorp.android.mispos;

import com.landicorp.android.m35class.CoreData;

public class LG {
	private static boolean isChinese = true;
	public static boolean isCh() {
		if (CoreData.appContext == null)
			return isChinese;
		isChinese = CoreData.appContext.getResources().getConfiguration().locale.getLanguage().endsWith("zh");

		return isChinese;
	}
	
	public static String get(String chinese,String english) {
		return isCh() ? chinese : english;
	}
}
