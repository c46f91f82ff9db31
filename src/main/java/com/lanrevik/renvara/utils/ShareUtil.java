/*
 * Shows a share sheet and sends a web-page link to a WeChat chat or to Moments, or copies it to
 * the clipboard, logging each choice as a click event. showShareDialog wires the sheet's buttons
 * to copyLink, shareToWeiXin and shareToPengyouquan, and each button closes the dialog after
 * acting. The two WeChat paths first check that the client is installed. They then build and send
 * the message on a new thread, because sendShareMsg may download the thumbnail over HTTP.
 * Thumbnails are scaled so the longer side is at most THUMB_SIZE, encoded as PNG, then re-encoded
 * as JPEG at falling quality until they fit under WEIXIN_THUMB_BYTE_MAXSIZE.
 */
package com.lanrevik.renvara.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lanrevik.renvara.R;
import com.lanrevik.renvara.SdkConstants;
import com.lanrevik.renvara.autotrack.AutoTrackUtil;
import com.lanrevik.renvara.model.ShareModel;
import com.lanrevik.renvara.widgets.ShareContentView;
import com.lanrevik.renvara.widgets.dialog.MessageDialog;
import com.lanrevik.renvara.widgets.dialog.MessageDialogViewWrapper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareUtil {

    public static final String SHARE_ENTRY_PRODUCT_DETAIL = "商品详情";
    public static final String SHARE_ENTRY_ACTIVITY = "活动页";
    /**
     * Event names passed to AutoTrackUtil; any share whose ShareModel.getFrom() is not
     * FROM_PRODUCT_DETAIL is logged under FROM_ACTIVITY.
     */
    public static final String FROM_PRODUCT_DETAIL = "QPL_product_detail_share";
    public static final String FROM_ACTIVITY = "QPL_activity_share";
    public static final String SHARE_ENTRY = "QPL_share_entry";

    /**
     * Values for the click_action property, one per share channel.
     */
    public static final String VALUE_COPY = "拷贝链接";
    public static final String VALUE_WECHAT = "微信";
    public static final String VALUE_PENGYOUQUAN = "朋友圈";



    /**
     * 显示分享窗口
     *
     * @param context
     */

    public static void showShareDialog(final Context context, final ShareModel shareModel) {
        // A missing model or an empty target URL stops here with a toast, so no dialog is shown
        // and nothing is tracked.
        if (shareModel == null || TextUtils.isEmpty(shareModel.getTargetUrl())) {
            Toast.makeText(context, "数据错误", Toast.LENGTH_SHORT).show();
            return;
        }

        final ShareContentView shareContentView = new ShareContentView(context);

        MessageDialog.Builder builder = new MessageDialog.Builder(context);
        builder.customView(shareContentView)
                .noMargin();
        final MessageDialogViewWrapper dialogViewWrapper = builder.build();
        // The dialog is shown before the listener is attached; every callback dismisses through
        // this same wrapper, so a single choice closes the sheet.
        dialogViewWrapper.show();

        shareContentView.setOnItemClicked(new ShareContentView.OnItemClickedListener() {
            @Override
            public void onCloseClicked() {
                dialogViewWrapper.getMessageBoxDialog().dismiss();
            }

            @Override
            public void onWechatClicked() {
                // Sharing starts before the dismiss; the actual send keeps running on a background
                // thread after the dialog is gone.
                ShareUtil.shareToWeiXin(context, shareModel);
                dialogViewWrapper.getMessageBoxDialog().dismiss();

            }

            @Override
            public void onPengyouquanClicked() {
                ShareUtil.shareToPengyouquan(context, shareModel);
                dialogViewWrapper.getMessageBoxDialog().dismiss();
            }

            @Override
            public void onCopyLinkClicked() {
                ShareUtil.copyLink(context, shareModel);
                dialogViewWrapper.getMessageBoxDialog().dismiss();
            }
        });

    }

    /**
     * 复制链接
     *
     * @param context
     * @param shareModel
     */

    public static void copyLink(Context context, ShareModel shareModel) {
        // An empty URL copies nothing, shows no toast and logs no event.
        if (TextUtils.isEmpty(shareModel.getTargetUrl())) {
            return;
        }
        UIUtils.copyToClipboard(context,shareModel.getTargetUrl());
        Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();

        if (FROM_PRODUCT_DETAIL.equals(shareModel.getFrom())) {
            trackEvent(FROM_PRODUCT_DETAIL, VALUE_COPY);
        } else {
            trackEvent(FROM_ACTIVITY, VALUE_COPY);
        }
    }

    /**
     * 分享到朋友微信
     *
     * @param context
     * @param shareModel
     */

    public static void shareToWeiXin(final Context context, final ShareModel shareModel) {
        // The tracking below runs right after the send thread starts, and also when the WeChat
        // check fails and only a toast is shown, so events count taps rather than completed
        // shares.
        shareToWeiXinOrPengyouQuan(context, shareModel, SendMessageToWX.Req.WXSceneSession);

        if (FROM_PRODUCT_DETAIL.equals(shareModel.getFrom())) {
            trackEvent(FROM_PRODUCT_DETAIL, VALUE_WECHAT);
        } else {
            trackEvent(FROM_ACTIVITY, VALUE_WECHAT);
        }
    }

    /**
     * Builds {"click_action": copy} and records it under the event name from; on a JSON error the
     * trace is printed and no event is sent.
     */
    public static void trackEvent(String from, String copy) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("click_action", copy);
            AutoTrackUtil.INSTANCE.track_click(from, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享至朋友圈
     *
     * @param context
     * @param shareModel
     */

    public static void shareToPengyouquan(final Context context, final ShareModel shareModel) {
        // Same flow as shareToWeiXin but for the Moments timeline, which sendShareMsg sends
        // without a description.
        shareToWeiXinOrPengyouQuan(context, shareModel, SendMessageToWX.Req.WXSceneTimeline);
        if (FROM_PRODUCT_DETAIL.equals(shareModel.getFrom())) {
            trackEvent(FROM_PRODUCT_DETAIL, VALUE_PENGYOUQUAN);
        } else {
            trackEvent(FROM_ACTIVITY, VALUE_PENGYOUQUAN);
        }
    }

    public static void shareToWeiXinOrPengyouQuan(final Context context, final ShareModel shareModel, final int scene) {
        // The install check and its toast run on the calling thread; only message building, which
        // can block on a network image fetch, moves to a new thread.
        if (!isWeiXinEnable(context)) {
            Toast.makeText(context, "对不起，您的微信版本过低或还没有安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }

        new Thread() {
            @Override
            public void run() {
                sendShareMsg(context, shareModel, scene);
            }
        }.start();
    }

    /**
     * 分享消息
     *
     * @param context
     * @param shareModel
     * @param scene
     */
    public static void sendShareMsg(final Context context, final ShareModel shareModel, int scene) {
        // Creates and registers the API on the worker thread with the app id from SdkConstants; a
        // fresh instance is made for each share.
        IWXAPI api = WXAPIFactory.createWXAPI(context, SdkConstants.WEI_APP_ID, false);
        api.registerApp(SdkConstants.WEI_APP_ID);

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareModel.getTargetUrl();

        WXMediaMessage msg = new WXMediaMessage();
        msg.title = shareModel.getTitle();
        msg.mediaObject = webpage;

        // Only chat messages carry the description; timeline posts get the title, link and
        // thumbnail.
        if (scene == SendMessageToWX.Req.WXSceneSession) {
            msg.description = shareModel.getDesc();
        }

        // A remote or local image becomes a size-checked JPEG thumbnail, and if getThumbData gives
        // up, thumbData is null. Without an image URL, the bundled placeholder drawable is sent as
        // PNG bytes with no size check.
        if(!TextUtils.isEmpty(shareModel.getImageUrl())){
            msg.thumbData = getThumbData(shareModel.getImageUrl());
        }else{
            msg.thumbData = bmpToBytes(BitmapFactory.decodeResource(context.getResources(), R.drawable.place_holder), true);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Transaction ids are "webpage" followed by the current time in milliseconds.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }


    /**
     * 微信是否可用
     *
     * @param context
     * @return
     */
    public static boolean isWeiXinEnable(Context context) {
        // True only when an API object was created and it reports the WeChat app as installed.
        IWXAPI api = WXAPIFactory.createWXAPI(context, SdkConstants.WEI_APP_ID, true);
        if (api != null && api.isWXAppInstalled()) {
            return true;
        }
        return false;
    }


    /**
     * A null type falls back to the bare millisecond count; two calls in the same millisecond with
     * the same type give the same id.
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    /**
     * 生成微信缩略图
     */
    private static byte[] getThumbData(String url){
        // Loads the image scaled to at most THUMB_SIZE per side and decodes it. It then tries JPEG
        // quality 100, 50 and 25 (integer halving) and returns the first result strictly under
        // WEIXIN_THUMB_BYTE_MAXSIZE. It returns null if all three are too big or the image could
        // not be loaded.
        Bitmap bitmap = bytesToBmp(getImageBytesByPath(url,true));
        int quality = 100;
        // needRecycle is false, so the same bitmap stays usable and is re-encoded on each pass.
        for (int i = 0; i < 3; i++) {
            byte[] bytes = bmpToByteArray(bitmap, Bitmap.CompressFormat.JPEG, quality, false);
            if (bytes != null && bytes.length < WEIXIN_THUMB_BYTE_MAXSIZE) {
                return bytes;
            } else {
                quality = quality / 2;
            }
        }
        return null;
    }

    /**
     * 微信分享图片限制在32*1024B以下
     */
    public static int WEIXIN_THUMB_BYTE_MAXSIZE = 32 * 1024;

    /**
     * Returns null for a null or recycled bitmap. If compress throws, the error is logged and
     * whatever the stream holds, possibly an empty array, is returned.
     */
    private static byte[] bmpToByteArray(final Bitmap bmp, Bitmap.CompressFormat CompressFormat, int quality, final boolean needRecycle) {
        if (bmp == null || bmp.isRecycled()) {
            return null;
        }
        byte[] output = null;
        ByteArrayOutputStream outputStream;

        outputStream = new ByteArrayOutputStream();
        try {
            bmp.compress(CompressFormat, quality, outputStream);
        } catch (Exception e) {
            Log.i("ShareUtil", "compress error");
        }
        // Recycling happens after compression, so callers must not use bmp again when they pass
        // needRecycle as true.
        if (needRecycle) {
            bmp.recycle();
        }

        output = outputStream.toByteArray();
        try {
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }


    /**
     * Null input gives null; bytes that BitmapFactory cannot decode also yield null.
     */
    public static Bitmap bytesToBmp(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }


    /**
     * Maximum side length in pixels for share thumbnails, applied by getBitmapScaleLength.
     */
    public static int THUMB_SIZE = 150;

    /**
     * 获取本地或者网络图片
     *
     * @param imgPath
     * @param isShare
     * @return
     */
    public static byte[] getImageBytesByPath(String imgPath, boolean isShare) {
        byte[] imageByteArray = null;
        if (TextUtils.isEmpty(imgPath)) {
            return imageByteArray;
        }
        if (imgPath.toLowerCase().startsWith("http")) {
            imageByteArray = getImageBytesByUrl(imgPath, isShare);
        } else {
            imageByteArray = getImageBytesByLocalFilePath(imgPath, isShare);
        }
        return imageByteArray;
    }

    /**
     * 获取本地图片，若isShare为true则将图片缩放为缩略图尺寸；无法解码的文件会被删除
     *
     * @param imgPath
     * @param isShare
     * @return
     */
    public static byte[] getImageBytesByLocalFilePath(String imgPath, boolean isShare) {
        byte[] imageByteArray = null;
        int[] newlength = new int[]{0, 0};
        if (!TextUtils.isEmpty(imgPath)) {
            Bitmap bitmap = null;
            try {
                bitmap = BitmapFactory.decodeFile(imgPath);
            } catch (Exception e) {
                Log.d("Method", e.getMessage());
            }
            if (bitmap != null) {
                Bitmap newBitmap;
                // With isShare the bitmap is scaled to thumbnail size; otherwise a full-size copy
                // is encoded. Both are PNG, and bmpToBytes recycles the new bitmap.
                if (isShare) {
                    getBitmapScaleLength(bitmap, newlength);
                    newBitmap = Bitmap.createScaledBitmap(bitmap, newlength[0], newlength[1], true);
                    imageByteArray = bmpToBytes(newBitmap, true);
                } else {
                    newBitmap = Bitmap.createBitmap(bitmap);
                    imageByteArray = bmpToBytes(newBitmap, true);
                }

                // createScaledBitmap and createBitmap may return the source itself when nothing
                // changes, and bmpToBytes has then already recycled it; this check prevents a
                // second recycle.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            } else {
                // Reached when decoding gave no bitmap, including when decodeFile threw.
                File file = new File(imgPath);
                if (file.exists()) {
                    file.delete();
                }
            }
        }

        return imageByteArray;
    }


    /**
     * 获取网络图片
     *
     * @param url
     * @param isShare 是否分享到微信好友
     * @return
     */
    public static byte[] getImageBytesByUrl(String url, boolean isShare) {
        byte[] imageByteArray = null;
        Bitmap bitmap = null;
        int[] newlength = new int[]{0, 0};
        if (!TextUtils.isEmpty(url)) {
            InputStream inStream = null;
            HttpURLConnection conn = null;
            // Any failure here (bad URL, HTTP error, I/O) is logged and leaves bitmap null, so the
            // method returns null.
            try {
                URL myurl = new URL(url);
                conn = (HttpURLConnection) myurl.openConnection();
                conn.setDoInput(true);
                conn.connect();
                inStream = conn.getInputStream();
                bitmap = BitmapFactory.decodeStream(inStream);
            } catch (Exception e) {
                Log.d("Method", e.getMessage());
            } finally {
                // The stream and connection are released whether or not the download and decode
                // succeeded.
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }

            // Same scaling, encoding and recycle guard as getImageBytesByLocalFilePath; a failed
            // download deletes nothing.
            if (bitmap != null) {
                Bitmap newBitmap;
                if (isShare) {
                    getBitmapScaleLength(bitmap, newlength);
                    newBitmap = Bitmap.createScaledBitmap(bitmap, newlength[0], newlength[1], true);
                    imageByteArray = bmpToBytes(newBitmap, true);
                } else {
                    newBitmap = Bitmap.createBitmap(bitmap);
                    imageByteArray = bmpToBytes(newBitmap, true);
                }

                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
        return imageByteArray;
    }


    /**
     * newImageSize 0 为宽 1 为高
     *
     * @param myBitmap
     * @param newImageSize
     */
    private static void getBitmapScaleLength(Bitmap myBitmap, int[] newImageSize) {
        // Caps the longer side at THUMB_SIZE and keeps the aspect ratio. A 600x400 image gives
        // 150x100, and 300x900 gives round(150*300/900)=50 by 150. A 120x80 image keeps its size.
        // A null bitmap leaves the array as given, {0,0} from both callers.
        if (myBitmap == null) {
            return;
        }
        //缩放
        if (myBitmap.getWidth() > myBitmap.getHeight()) {
            if (myBitmap.getWidth() > THUMB_SIZE) {
                newImageSize[0] = THUMB_SIZE;
                newImageSize[1] = Math.round(THUMB_SIZE * ((float) myBitmap.getHeight() / myBitmap.getWidth()));
            } else {
                newImageSize[0] = myBitmap.getWidth();
                newImageSize[1] = myBitmap.getHeight();
            }
        } else {
            // Square images take this branch, so 300x300 becomes 150x150.
            if (myBitmap.getHeight() > THUMB_SIZE) {
                newImageSize[0] = Math.round(THUMB_SIZE * ((float) (myBitmap.getWidth()) / myBitmap.getHeight()));
                newImageSize[1] = THUMB_SIZE;
            } else {
                newImageSize[0] = myBitmap.getWidth();
                newImageSize[1] = myBitmap.getHeight();
            }
        }
    }

    /**
     * Encodes as PNG, where the quality value has no effect, so output size is not bounded.
     * Returns null for a null or recycled bitmap; unlike bmpToByteArray, it does not catch
     * exceptions from compress.
     */
    public static byte[] bmpToBytes(final Bitmap bmp, final boolean needRecycle) {
        if (bmp == null || bmp.isRecycled()) {
            return null;
        }
        byte[] output = null;

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        if (needRecycle) {
            bmp.recycle();
        }

        output = outputStream.toByteArray();
        try {
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }
}
