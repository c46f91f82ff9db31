/*
 * Holds one static string that MyRecogService passes to Recognize.
 */
package com.kernal.smartvision.ocr;

public class Devcode {

	// 识别SDK的绑定码
	public static String devcode = "YOUR_DEVCODE";
}
