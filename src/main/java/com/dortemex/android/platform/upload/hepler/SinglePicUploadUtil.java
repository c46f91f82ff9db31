/*
 * Uploads one local image for an Activity and reports the outcome through onPicUploadListener.
 * uploadPic checks connectivity, shows a loading dialog and maps the caller's uploadType to an
 * internal code. GetImageUrlNew turns that code into an UploadConfig.UploadBizType, and upload
 * hands the path to TuHuUpload.startNotRefreshToken. The upload callbacks close the dialog, then
 * pass either a JSONObject with imageUrl, path and host to onUploadCompleted or a message to
 * onUploadFailed.
 */
package com.dortemex.android.platform.upload.hepler;

import android.app.Activity;
import android.app.Dialog;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.dortemex.android.lib.util.NetworkUtil;
import com.dortemex.android.lib.util.ToastUtil;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.platform.upload.UploadConfig;
import com.dortemex.android.platform.upload.model.UploadResultResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：单一图片上传工具类
 */
public class SinglePicUploadUtil {
    /**
     * Used for the connectivity check, the toast and as the dialog's owner; its isFinishing state
     * decides whether the dialog is shown.
     */
    private Activity mActivity;
    /**
     * Built on the first showUploading call and kept for reuse by later calls on the same
     * instance; dismissUploadDialog only hides it.
     */
    private Dialog uploadIngDialog;
    private String localFilePath;
    /**
     * Must be non-null, since every success and failure path calls it without a check.
     */
    private onPicUploadListener onpicUploadListener;
    /**
     * Caller-facing code, mapped to an internal code in uploadPic before it reaches the business
     * type.
     */
    private int uploadType;

    /**
     * @param localFilePath 需要上传的本地路径
     * @param uploadType 上传图片类型
     * @param onpicUploadListener 上传结果回调
     */
    public SinglePicUploadUtil(Activity act, String localFilePath, int uploadType,
                               onPicUploadListener onpicUploadListener) {
        this.mActivity = act;
        this.localFilePath = localFilePath;
        this.uploadType = uploadType;
        this.onpicUploadListener = onpicUploadListener;
    }

    /**
     * Neither method runs when uploadPic returns early because the network is down.
     */
    public interface onPicUploadListener {
        void onUploadCompleted(JSONObject jsonObject);

        void onUploadFailed(String info);
    }

    /**
     * When offline it returns without a dialog or callback; otherwise the dialog is shown before
     * the path check, so every later failure path must dismiss it.
     */
    public void uploadPic() {
        if (!NetworkUtil.checkNet(mActivity)) {
            ToastUtil.getInstance().showCommonToast(mActivity,"您的网络已断开");
            return;
        }
        showUploading();
        // Codes 0 to 3 pass through, 4 reuses code 2 (shopfeedback), 5 becomes code 4, and any
        // other value is logged and treated as 1 (certificates); for example uploadType 5 reaches
        // GetImageUrlNew(4) and then UploadBizType.shopinfoimage.
        switch (uploadType) {
            case 0:
                GetImageUrlNew(0);
                break;
            case 1:
                GetImageUrlNew(1);
                break;
            case 2:
                GetImageUrlNew(2);
                break;
            case 3:
                GetImageUrlNew(3);
                break;
            case 4:
                GetImageUrlNew(2);
                break;
            case 5:
                GetImageUrlNew(4);
                break;
            default:
                LogUtil.e("======== uploadType 未定义 ======");
                GetImageUrlNew(1);
                break;

        }
    }

    private void GetImageUrlNew(int uploadType) {
        // With a null localFilePath no upload starts; the dialog is dismissed and onUploadFailed runs.
        if (localFilePath != null) {
            UploadConfig.UploadBizType uploadType1 = null;
            // The parameter shadows the field and holds the internal code; each code uploadPic can
            // pass (0 to 4) has a case, so the business type is set on that path.
            switch (uploadType) {
                case 0:
                    uploadType1 = UploadConfig.UploadBizType.shopimage;
                    break;
                case 1:
                    uploadType1 = UploadConfig.UploadBizType.certificates;
                    break;
                case 2:
                    uploadType1 = UploadConfig.UploadBizType.shopfeedback;
                    break;
                case 3:
                    uploadType1 = UploadConfig.UploadBizType.shoporder;
                    break;
                case 4:
                    uploadType1 = UploadConfig.UploadBizType.shopinfoimage;
                    break;
                default:
                    break;
            }
            upload(uploadType1, localFilePath);
        } else {
            dismissUploadDialog();
            onpicUploadListener.onUploadFailed("图片上传失败:本地路径为空");
        }
    }


    /**
     * Exceptions from building or showing the dialog are only printed, so a dialog problem never
     * stops the upload.
     */
    private void showUploading() {
        try {
            if (null == uploadIngDialog) {
                uploadIngDialog = new QMUITipDialog.Builder(mActivity).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                        .setTipWord("照片上传中...").create();
            }

            // Showing a dialog on a finishing Activity can throw a window error on Android, so the
            // show is skipped then.
            if (!mActivity.isFinishing()) {
                uploadIngDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissUploadDialog() {
        try {
            // The checks make repeated calls harmless, which matters because the JSONException
            // path dismisses a second time.
            if (uploadIngDialog != null && uploadIngDialog.isShowing()) {
                uploadIngDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 具体的上传操作
     *
     * @param bizType  业务类型
     * @param filePath 上传文件路径
     */
    private void upload(final UploadConfig.UploadBizType bizType, final String filePath) {
        LogUtil.i("正在上传 " + localFilePath);
        // The empty last argument selects the customDirPath overload, so the local file is kept
        // and no token refresh is requested.
        TuHuUpload.startNotRefreshToken(filePath, new TuHuUpload.TuHuUploadListener() {
            @Override
            public void Progress(long progress, long max) {
                //返回当前进度
            }

            @Override
            public void success(UploadResultResponse body) {
                dismissUploadDialog();
                JSONObject object = new JSONObject();
                try {
                    object.put("imageUrl", body.getUrl());
                    object.put("path", body.getPath());
                    object.put("host", body.getDefaultHost());
                    // If this callback throws, TuHuUpload's finish handler catches it and calls
                    // failed below, so onUploadFailed can follow onUploadCompleted.
                    onpicUploadListener.onUploadCompleted(object);
                } catch (JSONException e) {
                    LogUtil.e("上传失败 " + localFilePath + ", 失败原因" + e.getMessage());
                    dismissUploadDialog();
                    onpicUploadListener.onUploadFailed("图片上传失败:" + e.getMessage());
                }
            }

            @Override
            public void failed(String error) {
                // The error is either the library's text or an exception message, passed on with a
                // prefix.
                LogUtil.e("上传失败 " + localFilePath + ", 失败原因" + error);
                dismissUploadDialog();
                onpicUploadListener.onUploadFailed("图片上传失败:" + error);
            }


        }, UploadConfig.Type.IMG, bizType, "");
    }


}
