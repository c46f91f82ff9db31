/*
 * Print line that prints a signature image the device has already cached on one of its pages, 0 to
 * 4. The page check runs before any field is assigned, so a bad page throws
 * IllegalArgumentException and no half-built line is returned.
 */
package com.landicorp.mpos.allinpay.reader.model;

public class MPosAIPPrintElecSignCache extends MPosAIPPrintLine {
	
	private static final long serialVersionUID = 1L;
	/**
	 * 打印设备已缓存的电子签名图片
	 * 
	 * @param page
	 *            目前设备本地缓存最多支持5页（第0页至第4页），如果传入的值小于0或大于4则抛出参数异常
	 */
	public MPosAIPPrintElecSignCache(byte page){
		super();
		
		if (page < 0||page>4) {
			throw new IllegalArgumentException("Wrong Page, Page Scope : 0 ~ 4");
		}

		
		this.type = DataType.ELEC_SIGN_CACHE;
		this.alignPos = AlignPosition.LEFT;
		this.font = Font.NORMAL;
		this.page = page;
		// An empty content array refers to the cached image by page alone, without sending image
		// bytes.
		this.content = new byte[0];
	}
	/**
	 * 
	 * @param alignPos
	 *            对齐方式
	 * @param page
	 *            目前设备本地缓存最多支持5页（第0页至第4页），如果传入的值小于0或大于4则抛出参数异常
	 * @param content
	 *            图片数据
	 */
	public MPosAIPPrintElecSignCache(AlignPosition alignPos, byte page, byte[] content) {
		super();
		
		if (page < 0||page>4) {
			throw new IllegalArgumentException("Wrong Page, Page Scope : 0 ~ 4");
		}

		
		this.type = DataType.ELEC_SIGN_CACHE;
		this.alignPos = alignPos;
		this.font = Font.NORMAL;
		this.page = page;
		// Content is stored as given, with no null or size check, unlike the QR code and text
		// lines.
		this.content = content;
	}

}
