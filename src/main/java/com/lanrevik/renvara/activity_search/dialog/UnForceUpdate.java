/*
 * Shows a non-cancellable "new version found" dialog as soon as the object is built, with the
 * release notes, the version and an optional cancel button. Pressing the confirm button swaps the
 * button row for a progress row and notifies the listener; the dialog stays open. The caller then
 * pushes progress through setProgress. The caller may call setContinueUpdate to bring the buttons
 * back with new labels, or call dismiss to close it. Cancel notifies the listener, closes the
 * dialog and clears its reference.
 */
package com.lanrevik.renvara.activity_search.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.utils.MassageUtils;

/**
 * @name 非强制更新
 */

public class UnForceUpdate {
    Context context;
    Dialog dialog;
    boolean showBtn;
    int status=-1;
    /**
     * Two alternating rows: the confirm click hides linear_btn and shows linear_progress, and
     * setContinueUpdate does the reverse.
     */
    private LinearLayout linear_progress,linear_btn;
    Button btn_submit, btn_cancle;
    public OnUnForceDialogClickListener listener;
    private ProgressBar progressbar;
    private TextView tv_progress;

    /**
     * The fields are assigned before init runs because init reads showBtn, and the click handlers
     * read listener from the field.
     */
    public UnForceUpdate(Context context, String msg, String updateversion, OnUnForceDialogClickListener listener, boolean showBtn, int status) {
        super();
        this.context = context;
        this.listener = listener;
        this.showBtn =showBtn;
        this.status = status;
        init(context,msg,updateversion);
    }
    public void init(final Context context, String msg, String updateversion){
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog_un_update_lay);
        progressbar = (ProgressBar)dialog.findViewById(R.id.progressBar1);
        tv_progress = (TextView)dialog.findViewById(R.id.tv_progress);
        // Back key and outside taps are ignored, so only the buttons or dismiss() close this
        // dialog.
        dialog.setCancelable(false);
        Window dialogWindow=dialog.getWindow();
        WindowManager.LayoutParams lp= dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // The dialog takes 88% of the screen width, cast down: a 1080 px screen gives (int)950.4 =
        // 950.
        lp.width=(int)(MassageUtils.getSceenWidth()*0.88);
        /***
         msg:升级内容
         versionname:版本号
         ***/
        TextView tvMsg = (TextView) dialog.findViewById(R.id.tv_msg);
        TextView tv_version = (TextView)dialog.findViewById(R.id.tv_version);
        linear_btn = (LinearLayout) dialog.findViewById(R.id.linear_btn);
        linear_progress = (LinearLayout) dialog.findViewById(R.id.linear_progress);
        // Lets long release notes scroll inside the text view instead of stretching the dialog.
        tvMsg.setMovementMethod(ScrollingMovementMethod.getInstance()) ;
        tvMsg.setText(msg);
        tv_version.setText("发现新版本v"+updateversion);
        btn_submit = (Button) dialog.findViewById(R.id.btn_sure);
        btn_cancle = (Button) dialog.findViewById(R.id.btn_cancle);
        if (showBtn) {
            btn_cancle.setVisibility(View.VISIBLE);
        } else {
            btn_cancle.setVisibility(View.GONE);
        }
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // There is no dismiss here, so the same dialog can show download progress
                    // after the listener starts the update.
                    linear_btn.setVisibility(View.GONE);
                    linear_progress.setVisibility(View.VISIBLE);
                    if (listener != null) {
                        listener.onDialogSureClick();
                    }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDialogCancleClick();
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The reference is cleared after closing; a later dismiss() call dereferences this
                // field.
                dialog = null;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    public void dismiss() {
            dialog.dismiss();
            dialog = null;
    }
    /**
     * Writes the number with a percent sign and moves the bar, for example 42 gives "42%".
     */
    public void setProgress(int progress) {
        tv_progress.setText(progress+"%");
        progressbar.setProgress(progress);//设置进度
    }
    /**
     * Restores the button row and hides the progress row, relabelling both buttons for a retry or
     * continue choice.
     */
    public void setContinueUpdate(String txt_cancel, String txt_commit) {
        btn_cancle.setText(txt_cancel);
        btn_submit.setText(txt_commit);
        linear_btn.setVisibility(View.VISIBLE);
        linear_progress.setVisibility(View.GONE);
    }
    public interface OnUnForceDialogClickListener {
        void onDialogSureClick();
        void onDialogCancleClick();
    }

}
