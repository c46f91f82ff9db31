/*
 * Routes browser-side callbacks from the page to the JS bridge and to an optional title listener.
 * JS prompt dialogs go to the JsBridge first, which may consume them. Titles are forwarded unless
 * they equal the DATA_TEXT_HTML_CONTEXT marker. Console messages are only logged, and a bundled
 * drawable stands in when no default video poster exists. The title listener is a plain field set
 * after construction, so titles received before setTitleChangesCallback are not forwarded.
 */
package cn.DorteMex.bridge.container;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.DorteMex.bridge.jsbridge.JsBridge;
import cn.DorteMex.ew.EwConfig;
import cn.DorteMex.ew.arch.EWSDK;
import cn.DorteMex.ew.util.LogUtil;
import cn.tuhu.enhancewebview.R;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * 对H5 的事件回调 处理
 */
public class CommonWebChromeClient extends WebChromeClient {

    /**
     * Given at construction and may be null, in which case every prompt falls through to the
     * default handling.
     */
    private JsBridge jsBridge;
    private OnTitleChangesCallback titleChangesCallback;

    public CommonWebChromeClient(JsBridge jsBridge) {
        this.jsBridge = jsBridge;
    }

    public OnTitleChangesCallback getTitleChangesCallback() {
        return titleChangesCallback;
    }

    public void setTitleChangesCallback(OnTitleChangesCallback titleChangesCallback) {
        this.titleChangesCallback = titleChangesCallback;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // Returning true tells the web view the prompt was handled, so no native dialog is shown;
        // when the bridge returns false, the super call applies the default prompt behaviour.
        if (jsBridge!=null){
            boolean isAction = jsBridge.callJsPrompt(message,result);
            if (isAction){
                return true;
            }
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }


    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // The marker title is skipped so a placeholder page never replaces the title the listener
        // is showing.
        if(titleChangesCallback!=null && !EwConfig.DATA_TEXT_HTML_CONTEXT.equals(title)) {
            titleChangesCallback.onTitleChange(title);
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        LogUtil.i("JsBridgeDebug: "+" onConsoleMessage："+consoleMessage.message());
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // The drawable is decoded through the SDK-wide context only when the base class has no
        // poster; nothing is cached, so each such call decodes it again.
        if (super.getDefaultVideoPoster() == null) {
            return BitmapFactory.decodeResource(EWSDK.getInstance().getContext().getResources(), R.drawable.lable_zhanwei);
        } else {
            return super.getDefaultVideoPoster();
        }
    }


}
