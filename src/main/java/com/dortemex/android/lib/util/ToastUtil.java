/*
 * A single shared instance forwards each toast request to THToastUtil's own singleton and picks
 * the overload by duration, gravity or success icon. Only the two show overloads skip empty text
 * before forwarding. clearToast clears NotifyMsgHelper's toast as well as THToastUtil's.
 */
package com.dortemex.android.lib.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.dortemex.android.lib.toast.NotifyMsgHelper;
import com.dortemex.android.lib.uikit.toast.THToastUtil;

/**
 * 单例的Toast
 *
 */
public class ToastUtil {

    /**
     * The holder class is initialised on the first getInstance call, and that creates the one
     * instance without explicit locking.
     */
    private static class Singleton{
        private static final ToastUtil toastUtil = new ToastUtil();
    }

    public static ToastUtil getInstance(){
        return Singleton.toastUtil;
    }

    private ToastUtil(){}

    public void showShort(Context context, CharSequence text){
    	THToastUtil.getInstance().showTHToast(context, text);
    }
    
    public void showLong(Context context, CharSequence text){
    	THToastUtil.getInstance().showTHToast(context, text,Toast.LENGTH_LONG);
    }
    
    public void showCommonToast(Context context, String text ){
    	THToastUtil.getInstance().showTHToast(context,text);
    }
    
    /**
     * Goes through showCommonToast, so it makes the same call as showShort, with no gravity
     * argument.
     */
    public void showCenterToast(Context context, String text ){
    	showCommonToast(context,text);
    }
    
    public void showShort(Context context, CharSequence text,int time){
    	THToastUtil.getInstance().showTHToast(context, text,time);
    }
    public void showGravityToast(Context context, CharSequence text,int offset,int gravity) {
        THToastUtil.getInstance().showTHToast(context, text,offset,gravity);
    }

    /**
     * Picks the success-icon or the failure-icon toast from isSuccess.
     */
    public void showTradeResultToast(Context context, String text, boolean isSuccess) {
        if(isSuccess){
            THToastUtil.getInstance().showSuccessIconTHToast(context, text);
        }else{
            THToastUtil.getInstance().showFailIconTHToast(context, text);
        }
    }
    /**
     * Null or empty text returns without showing anything.
     */
    public void show(Context context, String text, int durationType,int gravity) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        THToastUtil.getInstance().showTHToast(context, text,durationType,gravity);

    }
    public void show(Context context, String text, int durationType) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        THToastUtil.getInstance().showTHToast(context, text,durationType);

    }
    /**
     * Clears both toast sources, THToastUtil's and NotifyMsgHelper's.
     */
    public void clearToast(){
        THToastUtil.getInstance().clearToast();
        NotifyMsgHelper.clearToast();
    }

    /**
     * 显示扫码成功弹窗
     * @param context
     */
    public void showScanSuccessToast(Context context){
        // Shows the fixed text "操作成功" with the success icon.
        THToastUtil.getInstance().showSuccessIconTHToast(context,"操作成功");
    }
}
