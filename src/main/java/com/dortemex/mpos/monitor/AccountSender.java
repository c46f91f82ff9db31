/*
 * Collects cashier telemetry events in memory and uploads them in batches. Public helpers wrap
 * their arguments in a Request or Response, and the overloaded addInfoEvent/addErrorEvent turn
 * that object into a JSON string. The private variants then build an event map on an RxJava io
 * thread, starting from the common fields of WLRequestParams.initParams, and append it to the
 * shared WLRequestParams.data list. The WebView and page-load helpers build their map on the
 * calling thread instead. postAccounts detaches the whole list, sends it as one JSON array and
 * leaves a fresh list behind, so events leave the device only when it is called.
 */
package com.dortemex.mpos.monitor;

import com.dortemex.mpos.app.PayInit;
import com.dortemex.mpos.charge.pos.utils.WLDateUtil;
import com.dortemex.mpos.net.http2.HttpCallback;
import com.dortemex.mpos.net.http2.PostUtil;
import com.dortemex.mpos.utils.GsonUtils;
import com.dortemex.mpos.utils.WLDevice;
import com.dortemex.mpos.utils.WLLog;
import com.dortemex.mpos.utils.WLStrUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;

/**
 * 日志上报类
 */
public final class AccountSender {

    /**
     * Batch detached by the latest postAccounts call. The success callback clears whatever list
     * this field refers to when the response arrives, so a newer postAccounts that reassigns it
     * changes which list gets cleared.
     */
    private static List<Map<String, Object>> pointer;

    /**
     * These values are sent as event_action, and each helper below picks one. The fields are not
     * final, so reassigning one renames that action for every later event.
     */
    public static String MPOS_SWIPE_START = "cashier_pos_swipe";
    public static String MPOS_SWIPE_RESULT = "cashier_pos_swipe_result";
    public static String MPOS_SCANNER_START = "cashier_pos_scan";
    public static String MPOS_SCANNER_RESULT = "cashier_pos_scan_result";
    public static String MPOS_CONNECT_DEVICE = "cashier_pos_connect";
    public static String MPOS_SELECT_DEVICE = "cashier_pos_select_dev";
    public static String MPOS_PAY_START = "cashier_pos_pay";
    public static String MPOS_PAY_VOID = "cashier_pos_void";
    public static String MPOS_PAY_VOID_RESULT = "cashier_pos_void_result";
    public static String MPOS_PAY_SETTLE = "cashier_pos_settle";
    public static String MPOS_PAY_SETTLE_RESULT = "cashier_pos_settle_result";
    public static String MPOS_POST_RESULT = "cashier_pos_result";
    public static String MPOS_LOGIC_ERROR = "cashier_logic_error";
    public static String MPOS_YUN_PAY_ERROR = "cashier_pos_yunpay_error";
    public static String MPOS_YUN_PAY_SUCCESS = "cashier_pos_yunpay_failure";
    public static String MPOS_YUN_PAY_FAILURE = "cashier_pos_yunpay_success";
    public static String MPOS_TIMEOUT_ERROR = "cashier_pos_timeout_error";
    public static String MPOS_JS_INVOKE = "cashier_pos_js_invoke_native";
    public static String MPOS_NATIVE_INVOKE = "cashier_pos_native_invoke_js";
    public static String MPOS_TL_SIGN_NEXTBTN_CLICK = "cashier_pos_tlSign_nextbtn_click";
    public static String MPOS_TL_SIGN_CLEARBTN_CLICK = "cashier_pos_tlSign_clearbtn_click";
    public static String MPOS_SY_SIGN_NEXTBTN_CLICK = "cashier_pos_sySign_nextbtn_click";
    public static String MPOS_SY_SIGN_CLEARBTN_CLICK = "cashier_pos_sySign_clearbtn_click";
    public static String MPOS_SWPIE_BTN_CLICK = "cashier_pos_swipe_btn_click";
    public static String MPOS_NOC_BUS = "cashier_pos_inform";
    public static String MPOS_RETRY_START = "cashier_mpos_retry_start";
    public static String MPOS_RETRY_DOBIZ = "cashier_mpos_retry_doBiz";
    public static String MPOS_RETRY_AFTERDOBZ = "cashier_mpos_retry_doAfterFailBiz";
    public static String MPOS_RETURNBTN_CANEL_ORDERNO = "cashier_mpos_returnbtn_cancel_orderno";


    /**
     * Uses the two-argument Request constructor, so the fixed label goes to desc and msg ends up
     * in lnum, not req.
     */
    public static synchronized void scanEventAccount(String msg) {
        addInfoEvent(MPOS_SCANNER_START, new Request("开始扫码", msg));
    }


    /**
     * Three-argument Request: data becomes req, the type label plus msgType becomes desc, and lnum
     * stays lnum.
     */
    public static synchronized void swipeEventAccount(String msgType, String data, String lnum) {
        addInfoEvent(MPOS_SWIPE_START, new Request(data, "mpos类型 is " + msgType, lnum));
    }

    /**
     * Response counterpart of swipeEventAccount: data goes to resp instead of req.
     */
    public static synchronized void swipeResultlEventAccount(String msgType, String data, String lnum) {
        addInfoEvent(MPOS_SWIPE_RESULT, new Response(data, "mpos类型 is " + msgType, lnum));
    }

    /**
     * Two-argument Request: msg and msgType are joined into desc, and nothing is placed in req.
     */
    public static synchronized void selectDevicesEventAccount(String msgType, String msg, String lnum) {
        addInfoEvent(MPOS_SELECT_DEVICE, new Request(msg + ",mpos类型 is " + msgType, lnum));
    }

    /**
     * The lnum argument is glued onto the front of desc and sdkType fills lnum. For example, lnum
     * "L1" and isSuccess "true" give the desc "L1connect is succcess:true".
     */
    public static synchronized void conncectPosEventAccount(String orderNum, String isSuccess, String msg, String lnum, String sdkType) {

        addInfoEvent(MPOS_CONNECT_DEVICE, new Response("orderno is:" + orderNum + "--- msg is:" + msg, lnum + "connect is succcess:" + isSuccess, sdkType));
    }

    /**
     * status is stored in the Response's lnum field.
     */
    public static synchronized void informBusAccount(String resp, String status) {
        addInfoEvent(MPOS_NOC_BUS, new Response(resp, "通知业务方最终结果", status));
    }


    /**
     * Two-argument Request: order number and msg are joined into desc, and sdkType goes to lnum.
     */
    public static synchronized void payEventAccount(String orderNum, String msg, String sdkType) {
        addInfoEvent(MPOS_PAY_START, new Request("ordernum is: " + orderNum + " mpos type is: " + msg, sdkType));
    }

    /**
     * All details are packed into desc. For example, msgType "A", orderNum "1" and msg "m" give
     * "AdoVoid action ,the orderno is:1--- msg is:m", and sdkType goes to lnum.
     */
    public static synchronized void doVoidEventAccount(String msg, String orderNum, String msgType, String sdkType) {
        addInfoEvent(MPOS_PAY_VOID, new Response(msgType + "doVoid action ,the orderno is:" + orderNum + "--- msg is:" + msg, sdkType));
    }

    /**
     * Same packing as doVoidEventAccount, with msg as the prefix and actionType and rescode
     * appended.
     */
    public static synchronized void doVoidResultEventAccount(String actionType, String orderNum, String msg, String rescode, String sdkType) {
        addInfoEvent(MPOS_PAY_VOID_RESULT, new Response(msg + "doVoid action ,the orderno is:" + orderNum + "--- ActionType is:" + actionType + "---冲正结果的rescode is:" + rescode , sdkType));
    }

    /**
     * Settlement counterpart of doVoidEventAccount, with the same desc layout.
     */
    public static synchronized void settleEventAccount(String msg, String orderNum, String msgType, String sdkType) {
        addInfoEvent(MPOS_PAY_SETTLE, new Response(msgType + "doSettle action ,the orderno is:" + orderNum + "--- msg is:" + msg ,sdkType));
    }

    /**
     * Settlement counterpart of doVoidResultEventAccount.
     */
    public static synchronized void settleEventResultAccount(String actionType, String orderNum, String msg, String rescode, String sdkType) {
        addInfoEvent(MPOS_PAY_SETTLE_RESULT, new Response(msg+ "doSettle action ,the orderno is:" + orderNum +"--- ActionType is:" + actionType + "---结算结果的rescode is:" + rescode , sdkType));
    }


    /**
     * Of the Request/Response helpers, only this one records at error level; both details are
     * packed into desc.
     */
    public static synchronized void exceptionAccount(String exceptionType, String msg, String lnum) {
        addErrorEvent(MPOS_LOGIC_ERROR, new Response("exception type is " + exceptionType + " errorMsg is " + msg, lnum));
    }

    /**
     * Three-argument Response: data goes to resp, and sdkType goes to lnum.
     */
    public static synchronized void postResult(String data, String msgType, String status, String sdkType) {
        addInfoEvent(MPOS_POST_RESULT, new Response(data, "mpos type is:" + msgType + " pos上报状态：" + status, sdkType));
    }

    /**
     * data goes to req, and the payment way and function name go to desc.
     */
    public static synchronized void postJsInvokeNative(String data, String msg, String msgType, String sdkType) {
        addInfoEvent(MPOS_JS_INVOKE, new Request(data, "payway:" + msgType + " func:" + msg, sdkType));
    }

    /**
     * Same layout as postJsInvokeNative, without the payment way.
     */
    public static synchronized void postNativeInvokeJs(String data, String msg, String sdkType) {
        addInfoEvent(MPOS_NATIVE_INVOKE, new Request(data, " func:" + msg, sdkType));
    }

    /**
     * Builds and queues the map directly on the calling thread, unlike the Rx-based helpers. Its
     * metadata has no sdkVersion or posType, and sdkType is stored as status.
     */
    public static synchronized void postHttpErrorForWebView(String data, String msg, String sdkType) {
        Map<String, Object> map = WLRequestParams.initParams(PayInit.getContext());
        map.put("event_action", "cashier_webview_error");
        map.put("event_type", "cashier_error");
        Map<String, String> map1 = new HashMap<>();
        map1.put("msg", msg);
        map1.put("req", data);
        map1.put("status", sdkType);
        map1.put("sourcePlatform", "cashier");
        map1.put("trackId", PayInit.getTrackId() == null ? "" : PayInit.getTrackId());
        map.put("metadata", map1);
        map.put("level", "error");
        WLRequestParams.data.add(map);
    }

    /**
     * Produces the same map as postHttpErrorForWebView, key for key, so once queued the two cannot
     * be told apart.
     */
    public static synchronized void postErrorForWebView(String data, String msg, String sdkType) {
        Map<String, Object> map = WLRequestParams.initParams(PayInit.getContext());
        map.put("event_action", "cashier_webview_error");
        map.put("event_type", "cashier_error");
        Map<String, String> map1 = new HashMap<>();
        map1.put("msg", msg);
        map1.put("req", data);
        map1.put("status", sdkType);
        map1.put("sourcePlatform", "cashier");
        map1.put("trackId", PayInit.getTrackId() == null ? "" : PayInit.getTrackId());
        map.put("metadata", map1);
        map.put("level", "error");
        WLRequestParams.data.add(map);
    }

    /**
     * Queued synchronously with only msg, sourcePlatform and trackId in its metadata; a null
     * trackId becomes an empty string.
     */
    public static synchronized void postLoadStart() {
        Map<String, Object> map = WLRequestParams.initParams(PayInit.getContext());
        map.put("event_action", "cashier_get_info");
        map.put("event_type", "cashier_event");
        Map<String, String> map1 = new HashMap<>();
        map1.put("msg", "页面开始加载onPageStart");
        map1.put("sourcePlatform", "cashier");
        map1.put("trackId", PayInit.getTrackId() == null ? "" : PayInit.getTrackId());
        map.put("metadata", map1);
        map.put("level", "info");
        WLRequestParams.data.add(map);
    }

    /**
     * Same action and keys as postLoadStart; only the msg text differs.
     */
    public static synchronized void postLoadOver() {
        Map<String, Object> map = WLRequestParams.initParams(PayInit.getContext());
        map.put("event_action", "cashier_get_info");
        map.put("event_type", "cashier_event");
        Map<String, String> map1 = new HashMap<>();
        map1.put("sourcePlatform", "cashier");
        map1.put("trackId", PayInit.getTrackId() == null ? "" : PayInit.getTrackId());
        map1.put("msg", "页面开始加载onPageFinish");
        map.put("metadata", map1);
        map.put("level", "info");
        WLRequestParams.data.add(map);
    }

    /**
     * The loaded url is stored as req.
     */
    public static synchronized void postLoadResource(String url) {
        Map<String, Object> map = WLRequestParams.initParams(PayInit.getContext());
        map.put("event_action", "cashier_resource_load");
        map.put("event_type", "cashier_event");
        Map<String, String> map1 = new HashMap<>();
        map1.put("sourcePlatform", "cashier");
        map1.put("trackId", PayInit.getTrackId() == null ? "" : PayInit.getTrackId());
        map1.put("req", url);
        map.put("metadata", map1);
        map.put("level", "info");
        WLRequestParams.data.add(map);
    }

    /**
     * Sends every queued event in one request. Nothing happens while the queue is empty, so
     * calling this often costs nothing.
     */
    public static synchronized void postAccounts() {
        try {
            if (WLRequestParams.data != null && WLRequestParams.data.size() > 0) {
                // The list is detached and replaced before posting, so events added during the
                // upload go to the new list and not into the batch being sent. Synchronized
                // helpers cannot run in between, but async adders read the field whenever their
                // action runs.
                pointer = WLRequestParams.data;
                WLRequestParams.data = new CopyOnWriteArrayList<>();

                WLLog.e("mpos","埋点数据 ："+pointer);
                // The body is a JSON array holding one object per queued map.
                PostUtil.getInstance().post("https://events.example/collect/event", WLRequestParams.build(pointer),new HttpCallback() {
                    @Override
                    public void onSuccess(Call call, okhttp3.Response response) {
                        // On success the sent batch is emptied.
                        if (pointer != null && pointer.size() > 0) {
                            pointer.clear();
                        }
                    }

                    @Override
                    public void onFailure(Call call) {
                        // On failure only a call that is neither executed nor canceled gets
                        // canceled. The batch is not added back to WLRequestParams.data, so later
                        // calls do not resend these events.
                        if (!call.isExecuted() && !call.isCanceled()) {
                            call.cancel();
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Logs a file name and line number taken from a fixed stack-trace depth. The exception
            // itself is neither logged nor rethrown.
            WLLog.e("mpos", "日志上报出现异常" + Thread.currentThread().getStackTrace()[2].getFileName() + ":" + Thread.currentThread().getStackTrace()[2].getLineNumber());
        }
    }

    /**
     * Each public overload serializes its argument with GsonUtils: a Request always fills req, and
     * a Response always fills resp.
     */
    public static synchronized void addInfoEvent(String event_action, Response response) {
        addInfoEvent(event_action, null, GsonUtils.toJson(response));
    }

    public static synchronized void addInfoEvent(String event_action, Request request) {
        addInfoEvent(event_action, GsonUtils.toJson(request), null);
    }

    public static synchronized void addInfoEvent(String event_action, Request request, Response response) {
        addInfoEvent(event_action, GsonUtils.toJson(request), GsonUtils.toJson(response));
    }

    /**
     * Error-level counterparts of the addInfoEvent overloads, with the same req/resp mapping.
     */
    public static synchronized void addErrorEvent(String event_action, Request request) {
        addErrorEvent(event_action, GsonUtils.toJson(request), null);
    }

    public static synchronized void addErrorEvent(String event_action, Response response) {
        addErrorEvent(event_action, null, GsonUtils.toJson(response));
    }

    public static synchronized void addErrorEvent(String event_action, Request request, Response response) {
        addErrorEvent(event_action, GsonUtils.toJson(request), GsonUtils.toJson(response));
    }

    /**
     * The synchronized lock covers only scheduling. The map is built later on an io thread,
     * outside the lock, so the caller returns before the event is queued, and a postAccounts right
     * after may not include it.
     */
    private static synchronized void addInfoEvent(final String event_action, final String req, final String resp) {
        // An empty Observable emits no items and just completes, so the doOnComplete action runs
        // exactly once, on an io thread.
        Observable.empty()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnComplete(new Action() {
                    @Override
                    public void run() {
                        Map<String, Object> map = WLRequestParams.initParams(PayInit.getContext());
                        map.put("event_action", event_action);
                        map.put("event_type", "cashier_event");
                        map.put("level", "info");
                        Map<String, String> map1 = new HashMap<>();
                        map1.put("sourcePlatform", "cashier");
                        map1.put("trackId", PayInit.getTrackId() == null ? "" : PayInit.getTrackId());
                        // A blank req or resp is left out, so events built from only a Request
                        // carry no resp key and the reverse.
                        if (WLStrUtil.isNotBlank(req)) {
                            map1.put("req", req);
                        }
                        if (WLStrUtil.isNotBlank(resp)) {
                            map1.put("resp", resp);
                        }
                        // The sdkVersion string is fixed here and again in addErrorEvent, so
                        // change both together.
                        map1.put("sdkVersion", "2.9.9");

                        // Joins a fixed mpos prefix with the device serial number.
                        map1.put("posType", "mpos | " + WLDevice.getSerialNumber());
                        map.put("metadata", map1);
                        // Reads WLRequestParams.data when the action runs, so the event goes into
                        // whichever list is current then.
                        WLRequestParams.data.add(map);
                    }
                })
                .subscribe(new Observer<Object>() {
                    // Kept so onComplete can dispose the subscription it received.
                    Disposable d;

                    @Override
                    public void onSubscribe(Disposable d) {
                        this.d = d;
                    }

                    @Override
                    public void onNext(Object o) {

                    }

                    // Anything thrown while building the map, for example by initParams, arrives
                    // here and is dropped, so that event is lost silently.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        d.dispose();
                    }
                });

    }

    /**
     * Same pipeline as the info variant, with event_type cashier_error and level error; key
     * insertion order does not matter in a HashMap.
     */
    private static synchronized void addErrorEvent(final String event_action, final String req, final String resp) {
        Observable.empty()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnComplete(new Action() {
                    @Override
                    public void run() {
                        Map<String, Object> map = WLRequestParams.initParams(PayInit.getContext());
                        map.put("event_action", event_action);
                        map.put("event_type", "cashier_error");
                        map.put("level", "error");
                        Map<String, String> map1 = new HashMap<>();
                        map1.put("sourcePlatform", "cashier");
                        map1.put("trackId", PayInit.getTrackId() == null ? "" : PayInit.getTrackId());
                        if (WLStrUtil.isNotBlank(req)) {
                            map1.put("req", req);
                        }
                        if (WLStrUtil.isNotBlank(resp)) {
                            map1.put("resp", resp);
                        }
                        map1.put("posType", "mpos | " + WLDevice.getSerialNumber());
                        map1.put("sdkVersion", "2.9.9");
                        map.put("metadata", map1);
                        WLRequestParams.data.add(map);
                    }
                })
                .subscribe(new Observer<Object>() {
                    Disposable d;

                    @Override
                    public void onSubscribe(Disposable d) {
                        this.d = d;
                    }

                    @Override
                    public void onNext(Object o) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        d.dispose();
                    }
                });
    }

    /**
     * Gson-serialized request detail. Every constructor stamps addtime via WLDateUtil, and the
     * default desc survives only the no-argument constructor unless setDesc is called.
     */
    public final static class Request {
        String addtime;
        String req;
        String desc = "this is request data";
        String lnum;
        String orderNo;

        public Request() {
            addtime = WLDateUtil.getDateTime(new Date());
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public Request(String req, String desc, String lnum) {
            this.req = req;
            this.desc = desc;
            this.lnum = lnum;
            addtime = WLDateUtil.getDateTime(new Date());
        }

        public Request(String req, String desc, String lnum, String orderNo) {
            this.req = req;
            this.desc = desc;
            this.lnum = lnum;
            this.orderNo = orderNo;
            addtime = WLDateUtil.getDateTime(new Date());

        }
        /**
         * Despite the parameter name, the second argument is stored in lnum. Callers pass sdkType,
         * lnum or a message here.
         */
        public Request(String desc, String sdkVersion) {
            this.desc = desc;
            this.lnum = sdkVersion;
            addtime = WLDateUtil.getDateTime(new Date());
        }

        public void setReq(String req) {
            this.req = req;
        }

        public String getReq() {
            return req;
        }

        public void setLnum(String lnum) {
            this.lnum = lnum;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }

    /**
     * Mirror of Request, with resp in place of req.
     */
    public final static class Response {
        String addtime;
        String resp;
        String desc = "this is respose data";
        String lnum;
        String orderNo;

        public Response() {
            addtime = WLDateUtil.getDateTime(new Date());
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        /**
         * As with Request, the second argument is stored in lnum.
         */
        public Response(String desc, String sdkVersion) {
            this.desc = desc;
            this.lnum = sdkVersion;
            addtime = WLDateUtil.getDateTime(new Date());
        }

        public Response(String resp, String desc, String lnum) {
            this.resp = resp;
            this.desc = desc;
            this.lnum = lnum;
            addtime = WLDateUtil.getDateTime(new Date());
        }

        public Response(String resp, String desc, String lnum, String orderNo) {
            this.resp = resp;
            this.desc = desc;
            this.lnum = lnum;
            this.orderNo = orderNo;
            addtime = WLDateUtil.getDateTime(new Date());
        }

        public void setResp(String resp) {
            this.resp = resp;
        }

        public String getResp() {
            return resp;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setLnum(String lnum) {
            this.lnum = lnum;
        }
    }

}
