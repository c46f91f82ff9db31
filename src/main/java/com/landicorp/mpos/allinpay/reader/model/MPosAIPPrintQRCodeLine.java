/*
 * Print line for one QR code on page 0 to 4. A null content becomes an empty array, and content
 * over 1000 bytes is rejected.
 */
package com.landicorp.mpos.allinpay.reader.model;

public class MPosAIPPrintQRCodeLine extends MPosAIPPrintLine {

	private static final long serialVersionUID = 1L;

	/**
	 * 每次打印单个QRCode图片
	 * 
	 */
	public MPosAIPPrintQRCodeLine(AlignPosition alignPos, byte page, byte[] content) {
		super();
		
		if (page < 0||page>4) {
			throw new IllegalArgumentException("Wrong Page, Page Scope : 0 ~ 4");
		}
		
		if (content == null) {
			content = new byte[0];
		}
		
		// The limit is on the byte length of the content: 1000 passes and 1001 throws.
		if (content.length > 1000) {
			throw new IllegalArgumentException("qRCode too long! Supports up to 1000 characters");
		}
		
		this.type = DataType.QRCODE;
		this.alignPos = alignPos;
		this.font = Font.NORMAL;
		this.page = page;
		this.content = content;
	}

}
