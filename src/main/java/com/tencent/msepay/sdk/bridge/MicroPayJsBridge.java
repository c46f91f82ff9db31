/*
 * Script interface for WebViewActivity that turns JSON messages from the page into native actions.
 * postMessage parses {method, params, callback} and dispatches on the method name. The handlers
 * launch a WeChat mini program, share a web page to a WeChat chat, open a URL in another app,
 * report payment completion, list supported methods, return device info, close the window or open
 * a LiteWebViewActivity. All handlers except closeWindow, openWebview and onPayComplete reply
 * through callback(). Code 0 means success and 1 means an exception was caught.
 */
package com.tencent.msepay.sdk.bridge;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.webkit.JavascriptInterface;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.msepay.sdk.activity.LiteWebViewActivity;
import com.tencent.msepay.sdk.activity.WebViewActivity;
import com.tencent.msepay.sdk.util.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

public class MicroPayJsBridge {
    private static final String tag = "a";

    private final WebViewActivity webViewActivity;
    /**
     * Shared by openMiniProgram and shareToWechat for every outgoing WeChat request.
     */
    private final IWXAPI wxApi;

    public MicroPayJsBridge(WebViewActivity webViewActivity, IWXAPI wxApi) {
        this.webViewActivity = webViewActivity;
        this.wxApi = wxApi;
    }

    /**
     * Builds a transaction id by appending the current epoch milliseconds. For example, prefix
     * "webpage" at time 123 ms gives "webpage123", and a null prefix yields only the digits.
     */
    private String appendTimestamp(String prefix) {
        if (prefix == null) {
            return String.valueOf(System.currentTimeMillis());
        }
        return prefix + System.currentTimeMillis();
    }

    /**
     * "develop" maps to the test type and "trial" to the preview type. Anything else, including
     * "release", another value or null, stays 0.
     */
    private int miniProgramType(String v) {
        int miniProgramType = 0;
        if ("develop".equals(v)) {
            miniProgramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST;
        }
        if ("trial".equals(v)) {
            miniProgramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW;
        }
        return miniProgramType;
    }

    /**
     * Downloads the image on the calling thread and re-encodes it as PNG. It returns an empty
     * array when the data does not decode to a bitmap or when any I/O error occurs, including a
     * malformed URL, so callers check the length rather than null.
     */
    private byte[] imageUrlToBytes(String imageUrl) {
        byte[] thumbData = new byte[]{};
        try {
            URL url = new URL(imageUrl);
            try (InputStream in = url.openStream()) {
                Bitmap bmp = BitmapFactory.decodeStream(in);
                if (bmp != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    thumbData = baos.toByteArray();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            Logger2.logError(tag, "imageUrlToBytes: " + e.getMessage());
        }
        return thumbData;
    }

    // 关闭当前 webview
    public void closeWindow() {
        webViewActivity.finish();
    }

    /**
     * Serializes {code, message, data} and passes it, with the JavaScript function name, to
     * WebViewActivity.callJSMethod. A null message or data leaves its key out, because
     * JSONObject.put removes a key given a null value. JSON errors are logged and no reply is
     * sent.
     */
    public void callback(String callback, Number code, String message, JSONObject data) {
        try {
            JSONObject json = new JSONObject();
            json.put("code", code);
            json.put("message", message);
            json.put("data", data);
            String resp = json.toString();
            webViewActivity.callJSMethod(callback, resp);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.logError(tag, "callback: " + e.getMessage());
        }
    }

    public void openWebview(JSONObject params) {
        try {
            // A null params or a missing url throws here and is only logged; the page gets no
            // reply.
            String url = params.getString("url");
            // 以新的 LiteWebViewActivity 打开 webview
            Intent intent = new Intent(webViewActivity, LiteWebViewActivity.class);
            intent.putExtra("url", url);
            webViewActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.logError(tag, "openWebview: " + e.getMessage());
        }
    }

    /**
     * Replies with data {result: true} only when params.method exactly matches one of the names
     * below. These are the same eight names that postMessage dispatches.
     */
    public void canIUse(JSONObject params, String callback) {
        Logger2.logInfo(tag, "canIUse: " + params);
        try {
            String method = params.getString("method");
            String[] methods = new String[]{
                    "MicroPay.openWechatMiniProgram",
                    "MicroPay.shareToWechat",
                    "MicroPay.openURL",
                    "MicroPay.onPayComplete",
                    "MicroPay.canIUse",
                    "MicroPay.getSystemInfo",
                    "MicroPay.closeWindow",
                    "MicroPay.openWebview"
            };
            boolean result = false;
            for (String m : methods) {
                if (m.equals(method)) {
                    result = true;
                    break;
                }
            }
            callback(callback, 0, "success", (new JSONObject()).put("result", result));
        } catch (Exception e) {
            e.printStackTrace();
            // Null params or a missing method key ends here, with code 1 and the exception text as
            // the message.
            callback(callback, 1, e.getMessage(), new JSONObject());
            Logger2.logError(tag, "canIUse: " + e.getMessage());
        }
    }

    // 向 JS 端返回一些 Android 端的系统参数
    public void getSystemInfo(JSONObject params, String callback) {
        Logger2.logInfo(tag, "getSystemInfo: " + params);
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            // Width and height come from the default display and are given in pixels.
            webViewActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            JSONObject info = new JSONObject();
            // 设备型号
            info.put("model", Build.MODEL);
            // 屏幕宽度
            info.put("screenWidth", metrics.widthPixels);
            // 屏幕高度
            info.put("screenHeight", metrics.heightPixels);
            // 操作系统名和版本
            info.put("system", "Android " + Build.VERSION.RELEASE);
            // 移动端平台名称
            info.put("platform", "android");
            // 当前 SDK 版本
            info.put("SDKVersion", "0.0.4");
            callback(callback, (Number) 0, "success", info);
        } catch (Exception e) {
            e.printStackTrace();
            callback(callback, 1, e.getMessage(), new JSONObject());
            Logger2.logError(tag, "getSystemInfo: " + e.getMessage());
        }
    }

    public void onPayComplete(JSONObject params, String callback) {
        Logger2.logInfo(tag, "onPayComplete: " + params);
        // params goes straight to the activity, and the callback name is unused, so this bridge
        // sends the page no reply.
        webViewActivity.onPayComplete(params);
    }

    // 返回 js function name
    public String openMiniProgram(JSONObject params, String callback) {
        Logger2.logInfo(tag, "openMiniProgram: " + params);
        try {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = params.getString("mp_username");
            req.path = params.optString("mp_path", "");
            String mp_version = params.optString("mp_version", "release");
            req.miniprogramType = miniProgramType(mp_version);
            wxApi.sendReq(req);
            callback(callback, (Number) 0, "success", new JSONObject());
        } catch (Exception e) {
            e.printStackTrace();
            callback(callback, 1, e.getMessage(), new JSONObject());
            Logger2.logError(tag, "openMiniProgram: " + e.getMessage());
        }
        return "openMiniProgram";
    }

    // 返回吊起第三方应用的 js function name
    public String openUrl(JSONObject params, String callback) {
        Logger2.logInfo(tag, "openUrl: " + params);
        try {
            // Opened with ACTION_VIEW. If no installed app handles the URI, startActivity throws
            // and the page receives code 1.
            Uri uri = Uri.parse(params.getString("url"));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            webViewActivity.startActivity(intent);
            callback(callback, (Number) 0, "success", new JSONObject());
        } catch (Exception e) {
            e.printStackTrace();
            callback(callback, 1, e.getMessage(), new JSONObject());
            Logger2.logError(tag, "openUrl: " + e.getMessage());
        }
        return "openUrl";
    }

    // 返回微信分享的 js function name
    public String shareToWechat(JSONObject params, String callback) {
        Logger2.logInfo(tag, "shareToWechat" + params);
        try {
            WXWebpageObject webpage = new WXWebpageObject();
            // shareUrl is required. Title defaults to the sample-payment text and description to
            // empty.
            String shareUrl = params.getString("shareUrl");
            webpage.webpageUrl = shareUrl;

            WXMediaMessage msg = new WXMediaMessage(webpage);
            String title = params.optString("title", "示例支付");
            msg.title = title;
            String description = params.optString("description", "");
            msg.description = description;
            String imageUrl = params.optString("imageUrl", "");
            if (!imageUrl.isEmpty()) {
                byte[] thumbData = imageUrlToBytes(imageUrl);
                // A thumbnail over 32768 bytes is logged and left off, and a failed download gives
                // length 0 and is also left off. In both cases the share still goes ahead without
                // an image.
                if (thumbData.length > 32 * 1024) {
                    String errMsg = "缩略图大小不能超过32KB";
                    Logger2.logError(tag, "shareToWechat", errMsg);
                } else if (thumbData.length > 0) {
                    msg.thumbData = thumbData;
                }
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = appendTimestamp("webpage");
            req.message = msg;
            // 分享到会话列表
            req.scene = SendMessageToWX.Req.WXSceneSession;
            wxApi.sendReq(req);
            // 此时只表示拉起微信
            callback(callback, (Number) 0, "success", new JSONObject());
        } catch (Exception e) {
            e.printStackTrace();
            callback(callback, 1, e.getMessage(), new JSONObject());
            Logger2.logError(tag, "shareToWechat: " + e.getMessage());
        }
        return "shareToWechat";
    }

    @JavascriptInterface
    public void postMessage(String m) {
        Logger2.logInfo(tag, "postMessage: " + m);
        try {
            JSONObject message = new JSONObject(m);
            String method = message.getString("method");
            // params is null when the key is absent. Handlers that read a field from it then throw
            // inside their own try and reply with code 1, except openWebview, which only logs.
            JSONObject params = message.has("params") ? message.getJSONObject("params") : null;
            // callback is required even for closeWindow and openWebview, which never reply.
            // Without it the whole message is dropped here and logged.
            String callback = message.getString("callback");
            // Names are matched exactly. An unrecognized method does nothing and gets no reply.
            if (method.equals("MicroPay.openWechatMiniProgram")) {
                openMiniProgram(params, callback);
            } else if (method.equals("MicroPay.shareToWechat")) {
                shareToWechat(params, callback);
            } else if (method.equals("MicroPay.openURL")) {
                openUrl(params, callback);
            } else if (method.equals("MicroPay.onPayComplete")) {
                onPayComplete(params, callback);
            } else if (method.equals("MicroPay.canIUse")) {
                canIUse(params, callback);
            } else if (method.equals("MicroPay.getSystemInfo")) {
                getSystemInfo(params, callback);
            } else if (method.equals("MicroPay.closeWindow")) {
                closeWindow();
            } else if (method.equals("MicroPay.openWebview")) {
                openWebview(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.logError(tag, "postMessage: " + e.getMessage());
        }
    }
}
