/*
 * Shows a bottom-sheet dialog with two actions: one closes it, the other saves a bundled image to
 * a folder on the device and adds it to the album. The view is inflated in onCreateView, wired in
 * onActivityCreated once rootView exists, and expanded in onStart once its sheet container exists.
 * A caller-supplied dismiss listener is told when the sheet closes. The remaining overrides report
 * fragment visibility and lifecycle changes to the analytics helper.
 */
package com.lanrevik.renvara.activity_address.view;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.utils.PermissionUtil;
import com.dortemex.android.lib.util.FileUtils;
import com.dortemex.android.lib.util.android.ContextHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CustomerDescDialog extends BottomSheetDialogFragment {

    private LinearLayout rootView;

    private BottomSheetBehavior behavior;
    private OnClickListener listener;

    /**
     * Optional; onDismiss calls it after the fragment's own dismissal handling, so callers learn
     * when the sheet closes, whatever closed it.
     */
    private DialogInterface.OnDismissListener onDismissListener;

    public void setOnItemClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the custom bottom-sheet theme; setStyle has to run in onCreate, before the
        // dialog is built, for the style to take effect.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout root must be a LinearLayout, because it is cast here and kept for initView
        // and onStart.
        rootView = (LinearLayout) inflater.inflate(R.layout.dialog_customer_desc, container);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Wiring happens here rather than in onCreate because it needs rootView, which
        // onCreateView has assigned by this point.
        initView();
    }

    private void initView() {
        rootView.findViewById(R.id.tv_iknow).setOnClickListener(view -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        rootView.findViewById(R.id.tv_download).setOnClickListener(view -> {
            // The save runs only inside onGrant, so nothing is written when storage permission is
            // refused; the context is cast to BaseActivity, so the dialog must be hosted by one.
            PermissionUtil.requestFileStoragePermission(((BaseActivity) getContext()), new PermissionUtil.PermissionGrantListener() {
                @Override
                public void onGrant() {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.customer_desc);
                    String picPath = FileUtils.getFolderBaseUrl(ContextHolder.getContext()) + "qpl";
                    File downloadDirectory = new File(picPath);
                    if (!downloadDirectory.exists()) {
                        // mkdir creates only the last directory level, so the base folder returned
                        // by FileUtils has to exist already.
                        downloadDirectory.mkdir();
                    }
                    // The name is the current millisecond count, so repeated downloads get
                    // separate files unless two fall in the same millisecond.
                    String s = System.currentTimeMillis() + ".jpg";
                    File picFile = new File(downloadDirectory, s);
                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(picFile);
                        // Quality is 60 out of 100. compress reports failure by returning false
                        // rather than throwing, so a false result skips the success toast, but the
                        // file is still closed and passed to the album insert.
                        boolean compress = bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
                        out.flush();
                        out.close();
                        FileUtils.insertIntoAlbum(getContext(), picFile.getAbsolutePath());
                        if (compress) {
                            Toast.makeText(getContext(), "下载成功", Toast.LENGTH_LONG).show();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // This branch is reached only by an IOException from opening, writing or
                        // closing the stream.
                        Toast.makeText(getContext(), "下载失败", Toast.LENGTH_LONG).show();
                    }
                }
            });
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The sheet container is the parent of rootView and exists only once the dialog is shown,
        // which is why this runs in onStart; forcing STATE_EXPANDED shows the whole layout at once
        // rather than the peek height.
        behavior = BottomSheetBehavior.from((View) rootView.getParent());
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    public static CustomerDescDialog newInstance() {
        return new CustomerDescDialog();
    }

    public void show(FragmentManager manager, String tag) {
        try {
            // Removing this fragment first lets the same instance be shown again after an earlier
            // show; any exception from the transaction or from show is printed and swallowed, so
            // the sheet simply does not appear.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnClickListener {
        void onClick(int position);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The lifecycle overrides from here on call super first and then report hidden state,
        // pause, resume, view creation and visibility hints to the autotrack helper.
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
