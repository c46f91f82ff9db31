package com.lanrevik.renvara.utils;

/*---

This class is used for JSON processing,

it turns the literal string "null" into an empty string


 */
public class JSONSolveNULL {
	/**
	 * null stays null; only the exact text "null" becomes "".
	 */
	public static String NullToStr(String str)
	{
		if(str==null) {return null;}
		if(str.equals("null")){return "";}

		return str;
	}
}
