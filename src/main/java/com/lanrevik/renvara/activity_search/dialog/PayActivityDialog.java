/*
 * Builds and shows a payment prompt as soon as it is constructed, with a message, a title, a
 * confirm button and an optional cancel button. The class wraps a plain Dialog and is not one
 * itself. The constructor stores the listener and showBtn before calling init, because init and
 * the click handlers read them. Each button calls its listener method and then dismisses the
 * dialog and clears the field, so a repeated click finds null and returns early.
 */
package com.lanrevik.renvara.activity_search.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.utils.MassageUtils;

public class PayActivityDialog {

    Dialog dialog;
    Context context;
    public OnDialogClickListener listener;
    boolean showBtn;

    /**
     * Both the cancel label and the showBtn flag control the cancel button: the label sets its
     * text and the flag decides whether it shows at all.
     */
    public PayActivityDialog(Context context,String msg,String title,String calcle,String confirm,OnDialogClickListener listener,boolean showBtn) {
        this.context = context;
        this.listener = listener;
        this.showBtn = showBtn;
        init(context,msg,title,calcle,confirm);
    }

    public void init(Context context, String msg,String title,String cancle,String confirm) {
        dialog = new Dialog(context,R.style.dialog);
        dialog.setContentView(R.layout.dialog_pay_lay);
        TextView tv_msg = dialog.findViewById(R.id.tv_msg);
        tv_msg.setText(msg);
        TextView tv_cou = dialog.findViewById(R.id.tv_coupons);
        tv_cou.setText(title);

        //通过Window设置控件属性
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // The width is 88% of the screen width, so 1080 px gives 950 px. It is written into the
        // window's attribute object.
        lp.width = (int) (MassageUtils.getSceenWidth() * 0.88);

        Button bt_submit = dialog.findViewById(R.id.btn_submit);
        // A null label keeps the text from the layout, and the same holds for the cancel label
        // below.
        if(confirm!=null){
            bt_submit.setText(confirm);
        }
        //cancle
        Button bt_cancle = dialog.findViewById(R.id.btn_cancle);
        if(cancle!=null){
            bt_cancle.setText(cancle);
        }
        if(showBtn){
            bt_cancle.setVisibility(View.VISIBLE);
        }else{
            bt_cancle.setVisibility(View.GONE);
        }

        bt_submit.setOnClickListener(new View.OnClickListener() {
                                                       @Override
                                                       public void onClick(View v) {
                                                           // After the first click dismisses the dialog and
                                                           // clears the field, later clicks return here without
                                                           // calling the listener again.
                                                           if (dialog == null) return;
                                                           if(listener!=null){
                                                               // The listener runs before dismissal, so it sees the
                                                               // dialog still showing.
                                                               listener.onDialogSureClick();
                                                           }
                                                           dialog.dismiss();
                                                           dialog = null;
                                                           SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                          }
                                                   }
        );
        bt_cancle.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {
                                               if (dialog == null) return;
                                               if(listener!=null){
                                                listener.onDialogCancleClick();
                                             }
                                             dialog.dismiss();
                                             dialog = null;
                                             SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                       }
        }
        );
        // The dialog shows as soon as it is constructed, so callers do not call show themselves.
        dialog.show();
    }

    public interface OnDialogClickListener{
        public void onDialogSureClick();
        public void onDialogCancleClick();
    }

}
