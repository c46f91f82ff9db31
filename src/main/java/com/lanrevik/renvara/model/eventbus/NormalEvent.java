/*
 * Base event type carrying a text message and an int code; the nested What class holds the code
 * constants, one of which is the invoice-application-success code.
 */
package com.lanrevik.renvara.model.eventbus;

public class NormalEvent{
	

	public static final class What {
		/**用户发票申请成功*/
		public static final int APPLY_INVOICE_SUCCESS = 10001;
		

	}
	
	
	/**
	 * Leaves what at its default of 0, which matches no constant in What.
	 */
	public NormalEvent(String msg) {
		super();
		this.msg = msg;
	}
	
	
	public NormalEvent(String msg, int what) {
		super();
		this.msg = msg;
		this.what = what;
	}
	
	public NormalEvent() {
		super();
	}



	private String msg;
	
	private int what;

	public String getMsg() {
		return msg;
	}

	public int getWhat() {
		return what;
	}


	public void setMsg(String msg) {
		this.msg = msg;
	}


	public void setWhat(int what) {
		this.what = what;
	}
	
	
	
}
