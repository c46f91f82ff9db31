/*
 * Turns one JSON request from a page into a reflective call on a registered module method and
 * returns the synchronous answer. loadModule builds a bridge whose constructor creates each
 * configured module class and indexes its annotated methods. onInitPreLoadeContext then gives
 * every module the context and web view; it must run before dispatch, which otherwise answers
 * containerDead. Both entry points go through dispatch, which parses the request, chooses the
 * method, fills its arguments by parameter type and reports failures through error. release
 * detaches all modules and makes later calls fail.
 */
package cn.DorteMex.bridge.jsbridge;

import android.content.Context;
import android.text.TextUtils;

import cn.DorteMex.bridge.JSMakeUICallback;
import cn.DorteMex.bridge.container.lifecycle.THWebview;
import cn.DorteMex.bridge.jsbridge.entity.JSApiCommonResEntity;
import cn.DorteMex.bridge.jsbridge.module.JBArray;
import cn.DorteMex.bridge.jsbridge.module.JBArrayImpl;
import cn.DorteMex.bridge.jsbridge.module.JBCallback;
import cn.DorteMex.bridge.jsbridge.module.JBMap;
import cn.DorteMex.bridge.jsbridge.module.JBMapImpl;
import cn.DorteMex.bridge.jsbridge.module.JSBridgeMethod;
import cn.DorteMex.bridge.jsbridge.module.JsModule;
import cn.DorteMex.ew.util.GsonUtil;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个 WebView 的 JS 调用分发器。
 * <p>
 * 页面的一次调用是一个 JSON 请求：
 * {@code {"method":"native.getAppData","params":{...},"callbackId":"cb_1"}}
 * （也可写成 {@code "module":"native","method":"getAppData"}），经两条通道之一送达：
 * <ul>
 * <li>prompt：{@code prompt("<protocol>:" + JSON)} → {@link #callJsPrompt}，方法的同步返回值作为 prompt 的返回；</li>
 * <li>{@code CommonJsInterface.commonJsInterfaceMethod(JSON)} → {@link #callJsInterface}。</li>
 * </ul>
 * 请求按模块名找到已注册模块（JsBridgeConfig.registerDefaultModule 的顺序，同名模块先注册的优先）中
 * 带 {@link JSBridgeMethod} 的方法，按参数类型传入：第一个 String 为 params 文本，第二个 String 为方法名，
 * JBCallback 为回调（结果经 {@code <protocol>.callback(callbackId, ...)} 回到页面），JBMap/JBArray 为解析后的 params。
 * 模块中没有的方法交给该模块名下的 {@code nativeUndefined}；都没有时回调 CallBackCode 定义的错误。
 */
public class JsBridge {

    /**
     * The method name that catches calls a module does not define; it is looked up like any other
     * annotated method name.
     */
    private static final String UNDEFINED_METHOD = "nativeUndefined";

    /**
     * Module instances in configuration order; this order decides which same-named module wins in
     * dispatch.
     */
    private final List<JsModule> modules = new ArrayList<>();
    /** 模块 → (方法名 → 方法)，按注册顺序 */
    private final Map<JsModule, Map<String, Method>> methods = new LinkedHashMap<>();
    /**
     * Typed as Object so JBUtils.callback can choose between a WebView and an IWebView at call
     * time.
     */
    private Object webView;
    private Context context;
    /**
     * Set by release and cleared by onInitPreLoadeContext, so a bridge can be bound again after
     * release.
     */
    private boolean released;

    private JsBridge(List<Class<? extends JsModule>> moduleClasses) {
        for (Class<? extends JsModule> clazz : moduleClasses) {
            try {
                // Each module class needs a public no-argument constructor; a class that fails
                // here is logged and skipped, and the other modules still load.
                JsModule module = clazz.newInstance();
                modules.add(module);
                Map<String, Method> byName = new LinkedHashMap<>();
                // getMethods includes inherited public methods, so annotated methods from a
                // module's superclass are registered too.
                for (Method method : clazz.getMethods()) {
                    JSBridgeMethod annotation = method.getAnnotation(JSBridgeMethod.class);
                    if (annotation == null) {
                        continue;
                    }
                    // An empty methodName on the annotation falls back to the Java method name.
                    String name = TextUtils.isEmpty(annotation.methodName()) ? method.getName() : annotation.methodName();
                    // When two annotated methods map to the same name, the one met later in
                    // getMethods replaces the earlier one, and getMethods gives no fixed order.
                    byName.put(name, method);
                }
                methods.put(module, byName);
            } catch (Exception e) {
                JBLog.e("JsBridge loadModule " + clazz, e);
            }
        }
    }

    /**
     * 按全局配置创建模块实例，得到一个新的分发器
     */
    public static JsBridge loadModule() {
        // Each call creates fresh module instances, so separate web views never share module
        // state.
        return new JsBridge(JsBridgeConfigImpl.getInstance().getDefaultModules());
    }

    /**
     * 绑定宿主上下文与 WebView，模块由此取得 getContext()/getWebView()
     */
    public void onInitPreLoadeContext(Context context, THWebview webView) {
        this.context = context;
        this.webView = webView;
        // Resetting released lets a bridge that was released earlier work again once it is
        // rebound.
        this.released = false;
        for (JsModule module : modules) {
            module.setContext(context);
            module.setWebView(webView);
        }
    }

    public void setUICallback(JSMakeUICallback uiCallback) {
        for (JsModule module : modules) {
            module.setUICallback(uiCallback);
        }
    }

    /**
     * After this, dispatch answers containerDead, and callbacks created earlier find a null web
     * view and reach no page.
     */
    public void release() {
        released = true;
        context = null;
        webView = null;
        for (JsModule module : modules) {
            module.setContext(null);
            module.setWebView(null);
            module.setUICallback(null);
        }
    }

    /**
     * @return 是否为本协议的调用（是则已用 result 应答）
     */
    public boolean callJsPrompt(String message, JsPromptResult result) {
        String protocol = JsBridgeConfigImpl.getInstance().getProtocol();
        // For example, with protocol "JsBridge", the message "JsBridge:{...}" matches and dispatch
        // gets the text after the 9-character prefix; an empty protocol turns this channel off.
        if (TextUtils.isEmpty(protocol) || message == null || !message.startsWith(protocol + ":")) {
            return false;
        }
        String answer = dispatch(message.substring(protocol.length() + 1));
        if (result != null) {
            // An asynchronous method returns "", so the page's prompt call gets an empty string.
            result.confirm(answer);
        }
        // Returning true tells the caller the prompt has been answered and must not be shown.
        return true;
    }

    public void callJsInterface(String request) {
        // The synchronous answer is discarded here, so this channel gets results and errors only
        // through the callback.
        dispatch(request);
    }

    /**
     * @return 同步应答文本（方法的返回值，或请求本身出错时的错误 JSON；异步方法为 ""）
     */
    String dispatch(String request) {
        JBLog.d("JsBridge call " + request);
        JSONObject json;
        String moduleName;
        String methodName;
        try {
            // A missing "method" key throws JSONException here and becomes an invalidParams
            // answer.
            json = new JSONObject(request);
            methodName = json.getString("method");
            moduleName = json.optString("module");
            // For example, "native.getAppData" gives module "native" and method "getAppData",
            // while "ping" or ".x" (a dot at index 0) go to JsModule.defaultName unchanged.
            if (TextUtils.isEmpty(moduleName)) {
                int dot = methodName.indexOf('.');
                moduleName = dot > 0 ? methodName.substring(0, dot) : JsModule.defaultName;
                methodName = dot > 0 ? methodName.substring(dot + 1) : methodName;
            }
        } catch (JSONException e) {
            // No callback exists yet at this point, so a malformed request is answered only
            // through the return value.
            return error(null, CallBackCode.invalidParams, e.getMessage());
        }
        final String callbackId = json.optString("callbackId");
        JBCallback callback = new JBCallback() {
            @Override
            public void apply(Object... params) {
                // Reads the webView field when the callback fires, not when it is created, so a
                // late callback after release goes nowhere.
                JBUtils.callback(webView, callbackId, params);
            }
        };
        // Checked after the callback is built, so the containerDead error is also offered to the
        // page's callback.
        if (released || context == null) {
            return error(callback, CallBackCode.containerDead, null);
        }
        Object rawParams = json.opt("params");
        // params is passed as text; an absent value or JSON null becomes "".
        String params = rawParams == null || rawParams == JSONObject.NULL ? "" : rawParams.toString();

        JsModule target = null;
        Method method = null;
        JsModule undefinedHandler = null;
        Method undefinedMethod = null;
        // All modules sharing the name are scanned, and the first to define the method wins, so
        // earlier-registered modules take precedence.
        for (JsModule module : modules) {
            if (!TextUtils.equals(moduleName, module.getModuleName())) {
                continue;
            }
            Map<String, Method> byName = methods.get(module);
            if (method == null && byName.containsKey(methodName)) {
                target = module;
                method = byName.get(methodName);
            }
            // The fallback handler is collected in the same pass and is used only when no module
            // under that name defines the method.
            if (undefinedMethod == null && byName.containsKey(UNDEFINED_METHOD)) {
                undefinedHandler = module;
                undefinedMethod = byName.get(UNDEFINED_METHOD);
            }
        }
        if (method == null) {
            if (undefinedMethod == null) {
                // The error detail names both parts, for example "native.getAppData".
                return error(callback, CallBackCode.methodNotFound, moduleName + "." + methodName);
            }
            target = undefinedHandler;
            method = undefinedMethod;
        }
        try {
            Object returned = method.invoke(target, arguments(method, rawParams, params, methodName, callback));
            // A null return, including from void methods, means the answer comes later through the
            // callback.
            if (returned == null) {
                return "";
            }
            // Strings pass through unchanged; any other return value is serialized to JSON with
            // GsonUtil.
            return returned instanceof String ? (String) returned : GsonUtil.GsonString(returned);
        } catch (InvocationTargetException e) {
            // Unwraps the exception thrown inside the module method, so the log and the error show
            // its real cause.
            JBLog.e("JsBridge " + methodName, e.getCause());
            return error(callback, CallBackCode.unknown, String.valueOf(e.getCause()));
        } catch (Exception e) {
            JBLog.e("JsBridge " + methodName, e);
            return error(callback, CallBackCode.unknown, e.getMessage());
        }
    }

    private static Object[] arguments(Method method, Object rawParams, String params, String methodName, JBCallback callback) {
        Class<?>[] types = method.getParameterTypes();
        Object[] args = new Object[types.length];
        // Counts String parameters, so the first one gets the params text and every later one gets
        // the method name; (String, JBCallback, String) receives params, callback and methodName.
        int strings = 0;
        for (int i = 0; i < types.length; i++) {
            Class<?> type = types[i];
            if (type == String.class) {
                args[i] = strings++ == 0 ? params : methodName;
            } else if (JBCallback.class.isAssignableFrom(type) || type.isInstance(callback)) {
                args[i] = callback;
            } else if (JBMap.class.isAssignableFrom(type)) {
                // When params is not a JSON object, the method still gets an empty map rather than
                // null.
                args[i] = rawParams instanceof JSONObject ? new JBMapImpl((JSONObject) rawParams) : new JBMapImpl();
            } else if (JBArray.class.isAssignableFrom(type)) {
                // When params is not a JSON array, the method still gets an empty array.
                args[i] = rawParams instanceof JSONArray ? new JBArrayImpl((JSONArray) rawParams) : new JBArrayImpl();
            } else if (type == boolean.class) {
                args[i] = false;
            } else if (type == long.class) {
                args[i] = 0L;
            } else if (type == double.class) {
                args[i] = 0d;
            } else if (type == float.class) {
                args[i] = 0f;
            } else if (type.isPrimitive()) {
                // Each remaining primitive type gets an Integer zero; any other reference type is
                // left null.
                args[i] = 0;
            }
        }
        return args;
    }

    private static String error(JBCallback callback, CallBackCode code, String detail) {
        JSApiCommonResEntity entity = new JSApiCommonResEntity(code);
        // The detail is appended to the code's own text, giving "<msg>: <detail>"; without a
        // detail the entity keeps its default message.
        if (!TextUtils.isEmpty(detail)) {
            entity.message = code.getMsg() + ": " + detail;
        }
        String answer = GsonUtil.GsonString(entity);
        // The error goes both to the page's callback, when there is one, and back to the caller as
        // the synchronous answer.
        if (callback != null) {
            callback.apply(answer);
        }
        return answer;
    }
}
