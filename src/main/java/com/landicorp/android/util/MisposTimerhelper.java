/*
 * One-shot timeout on the main looper. startTimeout schedules a Runnable after a given number of
 * seconds, resetTimeout restarts the same countdown while canReset is true, and endTimeout cancels
 * it. Only one Runnable is tracked, so a new start cancels the pending one first.
 */
package com.landicorp.android.util;

import android.os.Handler;
import android.os.Looper;

public class MisposTimerhelper {
    private Handler handler;
	private Runnable runnable;
    private int timeout;
    private boolean canReset;
    
    public MisposTimerhelper() {
    	this.runnable = null;
    	this.timeout = 150;
    	this.canReset = true;
        this.handler = new Handler(Looper.getMainLooper()) {

		};
    }


    public void startTimeout(Runnable runnable,int timeout) {
    	if (null != this.runnable) {
    		handler.removeCallbacks(this.runnable);
    	}
        if(runnable != null) {
	        DebugHelper.fwh("MisposTimerhelper->startTimeout");
	        this.runnable = runnable;
	        this.timeout = timeout;
	        // The timeout is in seconds and is converted to milliseconds, so 30 becomes 30000 ms.
	        this.handler.postDelayed(this.runnable, this.timeout * 1000);
        }

    }

    public void setCanReset(boolean bReset){
    	this.canReset=bReset;
    }
    
    public void resetTimeout() {
    	if (null != this.runnable && this.canReset) {
        	this.handler.removeCallbacks(this.runnable);
            this.handler.postDelayed(this.runnable,this.timeout * 1000);
    	}
    }


    public void endTimeout() {
    	if (null != this.runnable) {
	        DebugHelper.fwh("MisposTimerhelper->endTimeout");
	        this.handler.removeCallbacks(this.runnable);
	        this.runnable = null;
	    	// Restores the constructor default of 150 seconds for the next use.
	    	this.timeout = 150;
    	}
    }
}
