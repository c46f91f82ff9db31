/*
 * Modal update-notice dialog showing a version label, a title and release notes, with an update
 * button and a close icon. The constructor inflates and binds the views, turns off back-key and
 * outside-touch cancel, and sizes the root container from the screen width. Callers fill it with
 * setUpdateInfo, attach one shared listener, then call showUpdateDialog; show and dismiss are both
 * skipped while the owning Activity is finishing. With cancel off, the listener is the only way
 * out.
 */
package com.lanrevik.renvara.app_update_new.ui;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.lanrevik.renvara.R;
import com.dortemex.android.lib.util.DensityUtils;
import com.dortemex.android.lib.widget.textview.ButtonBgUi;

/**
 * Description:
 * 升级信息
 */
public class AppUpdateInfoDialog extends Dialog {
    /**
     * Kept for the isFinishing checks in showUpdateDialog and dismissUpdateDialog;
     * getWindowManager in the constructor also needs an Activity rather than a plain Context.
     */
    private Activity mActivity;

    //版本号
    private TextView tvVersion;
    //更新标题
    private TextView tvUpdateTitle;
    //更新通告
    private TextView tvUpdateInfo;
    //更新按钮
    private ButtonBgUi btUpdate;
    //关闭
    private ImageView ivClose;

    public AppUpdateInfoDialog(Activity context) {
        super(context, R.style.dialog_update_AlertDialogStyle);
        mActivity = context;


        setContentView(R.layout.bg_fasthu_dialog_update_info);
        ConstraintLayout cl = findViewById(R.id.cl);
        tvVersion = findViewById(R.id.tvVersion);
        tvUpdateTitle = findViewById(R.id.tvUpdateTitle);
        tvUpdateInfo = findViewById(R.id.tvUpdateInfo);
        btUpdate = findViewById(R.id.btUpdate);
        ivClose = findViewById(R.id.ivClose);
        NestedScrollView scrollView = findViewById(R.id.svInfo);

        setCancelable(false);
        setCanceledOnTouchOutside(false);


        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Container width is the display width minus dip2px(60): if that call returns 180 on a
        // 1080-pixel display, the container is 900 pixels wide, and its height wraps its content.
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(dm.widthPixels - DensityUtils.dip2px(60), ConstraintLayout.LayoutParams.WRAP_CONTENT);
        cl.setLayoutParams(new FrameLayout.LayoutParams(params.width, params.height));
    }


    public void setClickListener(View.OnClickListener listener) {
        // A null listener is ignored, so it cannot clear handlers set earlier; the one listener
        // receives taps from both views and must tell them apart by the clicked View.
        if (listener != null) {
            ivClose.setOnClickListener(listener);
            btUpdate.setOnClickListener(listener);
        }
    }


    public void dismissUpdateDialog() {
        if (!mActivity.isFinishing() && isShowing()) {
            this.dismiss();
        }
    }

    public void setUpdateInfo(String versionNo, String updateTitle, String updateInfo, boolean forceUpdate) {
        /// 版本信息
        tvVersion.setText("版本" + versionNo);
        /// 表题信息
        tvUpdateTitle.setText(updateTitle);
        /// 更新内容
        tvUpdateInfo.setText(updateInfo);
        /// 是否显示关闭按钮
        if (forceUpdate) {
            // With forceUpdate the close icon is gone and cancel is already off, so the update
            // button is the only control left.
            ivClose.setVisibility(View.GONE);
        } else {
            ivClose.setVisibility(View.VISIBLE);
        }
    }


    public void showUpdateDialog() {
        if (!mActivity.isFinishing()) {
            this.show();
        }
    }

}
