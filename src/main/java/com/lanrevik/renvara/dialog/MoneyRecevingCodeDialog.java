/*
 * Shows a payment-receiving QR image in a dialog. onCreate reads the image URL and an "effective"
 * code from the arguments. initView sizes the image to the screen width, loads it, and, for codes
 * 0 and 3, covers it with a dark mask. A long press opens MoneyRecevingSavePhotoDialog at the
 * bottom of the screen. Its save callback takes the bitmap now shown in the ImageView, writes it
 * to a file, adds it to the album and closes that dialog.
 */
package com.lanrevik.renvara.dialog;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.valralio.imageloader.ImageLoadManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.utils.ScreenUtil;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.utils.ViewBgUtil;
import com.dortemex.android.lib.util.FileUtils;

/**
 * 收款二维码弹框dialog
 **/
public class MoneyRecevingCodeDialog extends BaseDialog {

    private LinearLayout ll_wrap;
    private ImageView iv_close;

    private ImageView iv_info;
    /**
     * Defaults to 0, which both shows the mask and disables long-press saving.
     */
    private int effective = 0;
    private String imageUrl;
    private View vw_mask;

    @Override
    public void initView(View view) {
        super.initView(view);
        // Image width is the screen width minus 100dp. For example, on a 1080px screen at density
        // 3, 1080 - 300 = 780px.
        int info_width = (int) (ScreenUtil.getScreenWidth(getContext()) - UIUtils.dip2px(getContext(), 100));

        // Dialog width is the screen width minus 32dp, for example 1080 - 96 = 984px.
        float d_width = ScreenUtil.getScreenWidth(getContext()) - UIUtils.dip2px(getContext(), 32);
        // 设置圆角半径
        int radius = (int) UIUtils.dip2px(getContext(),4);
        ll_wrap = view.findViewById(R.id.ll_wrap);
        iv_close = view.findViewById(R.id.iv_close);
        iv_info = view.findViewById(R.id.iv_info);
        vw_mask = view.findViewById(R.id.vw_mask);

        setD_Width((int) d_width);

        // 仅下方两个角为圆角
        float[] radius_top = {0, 0, 0, 0, radius, radius, radius, radius};
        // Keeps a 353:550 width-to-height ratio with integer division. For example, 780 * 550 /
        // 353 = 429000 / 353, which truncates to 1215px.
        int info_height = info_width * 550 / 353;
        iv_info.getLayoutParams().height = info_height;
        ViewBgUtil.setShapeBg(ll_wrap, Color.parseColor("#ffffff"), radius);
        ImageLoadManager.Companion.getInstance().loadImage(getContext(), imageUrl, iv_info);
        iv_close.setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // The mask is 30dp taller than the image, so it also covers the area just below it.
        if (effective == 0 || effective == 3) {
            vw_mask.getLayoutParams().height = info_height + (int) UIUtils.dip2px(getContext(), 30);
            ViewBgUtil.setShapeBg(vw_mask, Color.parseColor("#aa000000"), radius_top);
            vw_mask.setVisibility(View.VISIBLE);
        } else {
            vw_mask.setVisibility(View.GONE);
        }

        iv_info.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Code 0 blocks saving, while code 3 allows it even though the mask is drawn.
                if (effective == 0){
                    return false;
                }
                MoneyRecevingSavePhotoDialog dialog = new MoneyRecevingSavePhotoDialog();
                dialog.setViewClickListener(new MoneyRecevingSavePhotoDialog.ViewClickListener() {
                    @Override
                    public void onSavePhoto() {
                        // A drawable that is missing or not a BitmapDrawable leaves bmp and path
                        // null, which leads to the failure toast.
                        BitmapDrawable bmpDraw = iv_info.getDrawable() instanceof BitmapDrawable ? (BitmapDrawable) iv_info.getDrawable() : null;
                        Bitmap bmp = bmpDraw != null ? bmpDraw.getBitmap() : null;
                        String path = bmp != null ? UIUtils.saveBitmap2File(bmp) : null;
                        if (path != null) {
                            Toast.makeText(getContext(),"保存成功",Toast.LENGTH_LONG).show();
                            FileUtils.insertIntoAlbum(getContext(),path);
                        } else {
                            Toast.makeText(getContext(),"保存失败",Toast.LENGTH_LONG).show();
                        }
                        // The save dialog is closed on both success and failure.
                        dialog.dismiss();
                    }
                });
                dialog.setD_FgTag("SavePhoto")
                        .setD_Gravity(Gravity.BOTTOM)
                        .setD_Width(ScreenUtil.getScreenWidth(getContext()));
                dialog.show(getFragmentManager());

                // Both branches return false, so the long click is reported as not consumed.
                return false;
            }
        });

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            imageUrl = bundle.getString("imageUrl");
            // getInt returns 0 when the key is absent, so a missing code behaves like code 0.
            effective = bundle.getInt("effective");
        }
    }

    @Override
    protected int layoutRes() {
        return R.layout.dialog_money_receiving_record;
    }

}
