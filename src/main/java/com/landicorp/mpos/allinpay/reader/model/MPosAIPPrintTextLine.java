/*
 * Print line for one line of text on page 0 to 4. A null text becomes an empty string, and the
 * text is encoded as GBK before the 1000-byte limit is checked.
 */
package com.landicorp.mpos.allinpay.reader.model;

import java.io.UnsupportedEncodingException;

public class MPosAIPPrintTextLine extends MPosAIPPrintLine {

	private static final long serialVersionUID = 1L;

	/**
	 * 每次打印单行文本数据
	 * 
	 */
	public MPosAIPPrintTextLine(AlignPosition alignPos, Font font, byte page, String text) {
		super();

		
		if (page < 0 || page > 4) {
			throw new IllegalArgumentException("Wrong Page, Page Scope : 0 ~ 4");
		}

		if (text == null) {
			text = "";
		}

		this.type = DataType.TEXT;
		this.alignPos = alignPos;
		this.font = font;
		this.page = page;

		try {
			this.content = text.getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// The limit applies to GBK bytes, not characters. In GBK each Chinese character takes 2
		// bytes, so 500 Chinese characters give exactly 1000 bytes and pass.
		if (this.content.length > 1000) {
			throw new IllegalArgumentException("Content too long! Length Scope: 0 ~ 1000");
		}

	}

}
