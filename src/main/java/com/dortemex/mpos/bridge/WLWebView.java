/*
 * Runs a two-way message bridge between native code and the page shown in this WebView. Native
 * calls go through doSend, which tags any expected answer with a generated callback id;
 * queueMessage then either holds the message in startupMessage or, once that list is null, has
 * dispatchMessage inject it as a JavaScript command. The page's side is pulled by
 * flushMessageQueue: the page's queue comes back as a return url, handlerReturnData hands it to
 * the kept callback, and each entry is routed to a waiting native callback or to a named handler.
 * responseCallbacks serves both directions, keyed by generated id or by function name.
 */
package com.dortemex.mpos.bridge;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The cashier's WebView with a JS bridge: the page calls native handlers by name (registerHandler)
 * through yy:// urls, and native code calls the page's handlers (callHandler); each side answers
 * the other's callbacks. Loading and titles are passed on to mWebViewClient and mWebChromeClient.
 */
public class WLWebView extends WebView {

    public WLWebViewClient mWebViewClient;
    public WLWebChromeClient mWebChromeClient;
    /**
     * Set when the page reports an error while loading.
     */
    public boolean loadError;
    /**
     * Set when the page did not finish loading in time.
     */
    public boolean timeout;

    /**
     * Holds one-shot callbacks, keyed by ids from doSend or by function names from loadUrl(url,
     * callback); each entry is removed after its first answer.
     */
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    private BridgeHandler defaultHandler = new DefaultHandler();
    /**
     * While non-null, outgoing messages collect here instead of being sent; once it is set to
     * null, later messages go out at once.
     */
    private List<Message> startupMessage = new ArrayList<>();
    /**
     * Incremented before use, so the first callback id uses 1.
     */
    private long uniqueId = 0;

    public WLWebView(Context context) {
        super(context);
        init();
    }

    public WLWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        // JavaScript must be on for the injected bridge commands to run at all.
        WebSettings settings = getSettings();
        if (settings != null) {
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
        }
        // The bridge's own clients are installed here; host listeners are set through
        // setmWebViewClient and setmWebChromeClient, which leave these in place.
        setWebViewClient(new BridgeWebViewClient());
        setWebChromeClient(new BridgeWebChromeClient());
    }

    public void setmWebViewClient(WLWebViewClient client) {
        this.mWebViewClient = client;
    }

    public void setmWebChromeClient(WLWebChromeClient client) {
        this.mWebChromeClient = client;
    }

    public List<Message> getStartupMessage() {
        return startupMessage;
    }

    public void setStartupMessage(List<Message> startupMessage) {
        this.startupMessage = startupMessage;
    }

    public void setDefaultHandler(BridgeHandler handler) {
        this.defaultHandler = handler;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            // A null handler is ignored; a second handler under the same name replaces the first.
            messageHandlers.put(handlerName, handler);
        }
    }

    public void unregisterHandler(String handlerName) {
        if (handlerName != null) {
            messageHandlers.remove(handlerName);
        }
    }

    /**
     * Calls the page's handler; its answer comes back to responseCallback.
     */
    public void callHandler(String handlerName, String data, CallBackFunction responseCallback) {
        doSend(handlerName, data, responseCallback);
    }

    /**
     * Loads a url and keeps callBack for the answer of the function it names.
     */
    public void loadUrl(String jsUrl, CallBackFunction callBack) {
        loadUrl(jsUrl);
        // Keyed by the function name parsed from the url, so a second load naming the same
        // function before the first answer replaces the earlier callback.
        responseCallbacks.put(BridgeUtil.parseFunctionName(jsUrl), callBack);
    }

    /**
     * "yy://return/{function}/{data}": hands data to the callback kept for that function.
     */
    void handlerReturnData(String url) {
        String functionName = BridgeUtil.getFunctionFromReturnUrl(url);
        CallBackFunction f = responseCallbacks.get(functionName);
        String data = BridgeUtil.getDataFromReturnUrl(url);
        if (f != null) {
            f.onCallBack(data);
            // Removed after one answer, so a repeated return for the same function finds nothing
            // and is dropped.
            responseCallbacks.remove(functionName);
        }
    }

    private void doSend(String handlerName, String data, CallBackFunction responseCallback) {
        Message m = new Message();
        if (data != null) {
            m.setData(data);
        }
        if (responseCallback != null) {
            // The counter and the thread's CPU time in ms are joined by "_", e.g. counter 3 and
            // 1520 give "3_1520", which is then filled into CALLBACK_ID_FORMAT.
            String callbackStr = String.format(BridgeUtil.CALLBACK_ID_FORMAT, ++uniqueId + ("_" + SystemClock.currentThreadTimeMillis()));
            responseCallbacks.put(callbackStr, responseCallback);
            m.setCallbackId(callbackStr);
        }
        if (handlerName != null) {
            m.setHandlerName(handlerName);
        }
        queueMessage(m);
    }

    private void queueMessage(Message m) {
        if (startupMessage != null) {
            startupMessage.add(m);
        } else {
            dispatchMessage(m);
        }
    }

    void dispatchMessage(Message m) {
        String messageJson = m.toJson();
        // escape for the single-quoted js string
        messageJson = messageJson.replaceAll("(\\\\)([^utrn])", "\\\\\\\\$1$2");
        // This line and the next put a backslash before each quote not already preceded by one,
        // e.g. {"a":"x'y"} becomes {\"a\":\"x\'y\"}; the lookbehind needs a character before, so a
        // quote at index 0 is left alone.
        messageJson = messageJson.replaceAll("(?<=[^\\\\])(\")", "\\\\\"");
        messageJson = messageJson.replaceAll("(?<=[^\\\\])(')", "\\\\'");
        String javascriptCommand = String.format(BridgeUtil.JS_HANDLE_MESSAGE_FROM_JAVA, messageJson);
        // The command is loaded only on the main thread; from any other thread the message is not
        // sent.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            loadUrl(javascriptCommand);
        }
    }

    /**
     * Asks the page for its queued messages; they come back as "yy://return/_fetchQueue/[...]".
     * Answers go to the kept callbacks, calls to the registered handlers (or the default one).
     */
    void flushMessageQueue() {
        // Off the main thread the call returns at once and nothing is fetched.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            return;
        }
        loadUrl(BridgeUtil.JS_FETCH_QUEUE_FROM_JAVA, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                // Each entry is either an answer to one of our calls (it has a responseId) or a
                // call from the page.
                List<Message> list = Message.toArrayList(data);
                for (Message m : list) {
                    String responseId = m.getResponseId();
                    if (responseId != null && responseId.length() > 0) {
                        CallBackFunction function = responseCallbacks.get(responseId);
                        // An answer with an unknown or already used id is ignored.
                        if (function != null) {
                            function.onCallBack(m.getResponseData());
                            responseCallbacks.remove(responseId);
                        }
                    } else {
                        CallBackFunction responseFunction;
                        final String callbackId = m.getCallbackId();
                        if (callbackId != null && callbackId.length() > 0) {
                            // The page wants an answer: whatever the handler passes here goes back
                            // as a message whose responseId is the page's callbackId, through the
                            // same queue-or-dispatch path.
                            responseFunction = new CallBackFunction() {
                                @Override
                                public void onCallBack(String data) {
                                    Message responseMsg = new Message();
                                    responseMsg.setResponseId(callbackId);
                                    responseMsg.setResponseData(data);
                                    queueMessage(responseMsg);
                                }
                            };
                        } else {
                            // Without a callbackId the handler may still call back, but the data
                            // is discarded.
                            responseFunction = new CallBackFunction() {
                                @Override
                                public void onCallBack(String data) {
                                }
                            };
                        }
                        // A missing or unknown handler name falls back to defaultHandler; if that
                        // has been set to null, the message is dropped.
                        BridgeHandler handler = m.getHandlerName() != null ? messageHandlers.get(m.getHandlerName()) : null;
                        if (handler == null) {
                            handler = defaultHandler;
                        }
                        if (handler != null) {
                            handler.handler(m.getData(), responseFunction);
                        }
                    }
                }
            }
        });
    }
}
