/*
 * Builds and shows a one-button price message as soon as it is constructed, using a plain Dialog
 * that it wraps. The button calls the listener, then dismisses the dialog and clears the field.
 * The dialog cannot be shown again from this object.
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

public class ShoppingcarPriceDialog {

    Dialog dialog;
    Context context;
    public OnDialogClickListener listener;


    public ShoppingcarPriceDialog(Context context,String msg,OnDialogClickListener listener) {
        this.context = context;
        this.listener = listener;
        init(context,msg);
    }

    public void init(Context context, String msg) {
        dialog = new Dialog(context,R.style.dialog);
        dialog.setContentView(R.layout.shoppingcarprice_dialog);
        //通过Window设置控件属性
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // The width is 88% of the screen width, written into the window's attribute object.
        lp.width = (int) (MassageUtils.getSceenWidth() * 0.88);

        TextView tv_msg = dialog.findViewById(R.id.tv_msg);
        tv_msg.setText(msg);

        Button bt_submit = dialog.findViewById(R.id.btn_submit);

        //监听
        bt_submit.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
             // The listener runs before dismissal. The null check on the dialog stops a repeated
             // click from dismissing it twice.
             if(listener!=null){
              listener.onDialogSureClick();
          }
            if(dialog!=null){
                 dialog.dismiss();
            }
                 dialog = null;
                 SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
         }
        );
        dialog.show();
    }

    public interface OnDialogClickListener{
        public void onDialogSureClick();

    }

}
