/*
 * Runs the customer-service chat start-up flow and routes chat operations to one of two IM
 * helpers. startChatBySdkKey configures KeFuClient, then getSDKType asks the server which channel
 * to use, racing that request against an 8-second timer that switches to a fallback request.
 * setSDKTypeResult turns the answer into a ChatType (H5, "newim" or "tigertalk") and returns it
 * through a GetChatTypeCallBack. H5 leads to a degradation URL handed to the host's
 * UrlMessageClickCallback; the other types open the chat or login activity. The public isHuanXin
 * flag, set from the chosen channel, decides whether the login, message and listener methods
 * forward to HuanXinKeFuHelper or TTKeFuHelper, while the singleton also holds the shared progress
 * dialog, the lookup flags and the host callbacks.
 */
package com.android.tuhukefu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.android.tuhukefu.bean.ApiResponseBean;
import com.android.tuhukefu.bean.KeFuInfo;
import com.android.tuhukefu.bean.KeFuMessage;
import com.android.tuhukefu.bean.KeFuParams;
import com.android.tuhukefu.bean.KeFuSDKChatType;
import com.android.tuhukefu.bean.KeFuSession;
import com.android.tuhukefu.bean.LoginInfo;
import com.android.tuhukefu.callback.CardMessageClickCallback;
import com.android.tuhukefu.callback.CmdMessageCallback;
import com.android.tuhukefu.callback.GetChatTypeCallBack;
import com.android.tuhukefu.callback.GetChatTypeCallBack.ChatType;
import com.android.tuhukefu.callback.GetServiceManCallback;
import com.android.tuhukefu.callback.IMLogOutCallBack;
import com.android.tuhukefu.callback.KeFuIMLoginCallBack;
import com.android.tuhukefu.callback.NeedTrackCallBack;
import com.android.tuhukefu.callback.RequestLocationCallback;
import com.android.tuhukefu.callback.ResultCallback;
import com.android.tuhukefu.callback.UrlMessageClickCallback;
import com.android.tuhukefu.common.KeFuCache;
import com.android.tuhukefu.common.KeFuCommodityInfoCache;
import com.android.tuhukefu.common.KeFuURLConstant;
import com.android.tuhukefu.db.KeFuSessionDao;
import com.android.tuhukefu.listener.ConnectionListener;
import com.android.tuhukefu.listener.HostSetMessageListener;
import com.android.tuhukefu.listener.KeFuMessageListener;
import com.android.tuhukefu.listener.KeFuSessionListener;
import com.android.tuhukefu.listener.RequestLocationListener;
import com.android.tuhukefu.ui.TuHuKeFuActivity;
import com.android.tuhukefu.ui.TuHuKeFuLoginActivity;
import com.android.tuhukefu.utils.JsonUtils;
import com.android.tuhukefu.utils.KeFuCommonUtils;
import com.android.tuhukefu.utils.KeFuMessageHelper;
import com.android.tuhukefu.utils.OkHttpUtils;
import com.android.tuhukefu.utils.track.SensorUtil;
import com.android.tuhukefu.widget.keFuLifecycleProgressDialog;
import com.hyphenate.util.PathUtil;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class KeFuManager {
    /**
     * Defaults to true. It is rewritten by setSDKTypeResult and statChatOrLogin, so a channel
     * change also redirects every later delegated call, including isLoginIng and getCurrentUser.
     */
    public boolean isHuanXin = true;
    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a reference to a partly built instance.
     */
    private static volatile KeFuManager instance;
    /**
     * One dialog is shared by all lookups. getSDKType replaces it, and dismissDialog and both
     * logout methods drop the reference.
     */
    private keFuLifecycleProgressDialog progressDialog;
    /**
     * Set to true once setSDKTypeResult accepts a channel, and reset by getSDKType and
     * showErrorToast. Together with isTimeOutOrError it blocks a second result from starting chat
     * again.
     */
    private boolean isSuccess;
    /**
     * Set to true when the timer fires or the primary lookup fails. getSDKTypeByCatch only applies
     * a successful fallback answer while this is still true.
     */
    private boolean isTimeOutOrError;
    private CardMessageClickCallback cardMessageClickCallback;
    private UrlMessageClickCallback urlMessageClickCallback;
    private NeedTrackCallBack needTrackCallBack;
    private CmdMessageCallback cmdMessageCallback;
    private boolean chatUIVisible;
    private KeFuSessionListener keFuSessionListener;
    /**
     * Only setKeFuParams writes this field. The same-named parameters of startChatBySdkKey and
     * getSDKType shadow it and never store into it.
     */
    private KeFuParams keFuParams;
    private HostSetMessageListener hostSetMessageListener;


    /**
     * A private constructor forces all access through getInstance.
     */
    private KeFuManager(){}

    public static KeFuManager getInstance(){
        // The first check skips locking once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (instance==null){
            synchronized (KeFuManager.class){
                if (instance==null){
                    instance = new KeFuManager();
                }
            }
        }
        return instance;
    }

    /**
     * 首先调用该方法，设置组件必要参数
     */
    public synchronized void startChatBySdkKey(final Activity context, String sdk_key, final KeFuParams keFuParams) {

        // A null params object, an empty key, a null context or a destroyed activity shows a toast
        // and returns before any client state or server call is touched.
        if (keFuParams == null||TextUtils.isEmpty(sdk_key)||context==null||(context instanceof Activity&&KeFuCommonUtils.isContextDestroyed(context))){
            KeFuCommonUtils.showShortToast(context, "参数不完整，请检查参数后再试");
            return;
        }
        // The client is initialised with the application context, not the activity, before any of
        // the values below are stored in it.
        KeFuClient.getInstance().lazyInitSDK(context.getApplication());

        // Only non-empty values overwrite the client's authorization and auth type. An empty value
        // keeps whatever an earlier call stored.
        if (!TextUtils.isEmpty(keFuParams.getAuthorization())){
            KeFuClient.getInstance().setAuthorization(keFuParams.getAuthorization());
        }

        if (!TextUtils.isEmpty(keFuParams.getAuthType())){
            KeFuClient.getInstance().setAuthType(keFuParams.getAuthType());
        }
        if (!TextUtils.equals(sdk_key,KeFuClient.getInstance().getSDK_KEY())){
            KeFuClient.getInstance().setSDK_KEY(sdk_key);
        }

        // The channel is set on every call, even when the params carry none.
        KeFuClient.getInstance().setChannel(keFuParams.getChannel());

        // 请求渠道配置
        getSDKType(context, keFuParams, new GetChatTypeCallBack() {
            @Override
            public void startChatByChatType(ChatType chatType, KeFuParams keFuParams) {
                // setSDKTypeResult sends H5 when the server marks the group as degraded. The login
                // info fetched here supplies the app key and IM username that the degradation URL
                // request needs.
                if (ChatType.H5 == chatType) {
                    // 请求登录接口
                    KeFuClient.getInstance().getLoginInfo(keFuParams.getUserId(), keFuParams.getUserName(), keFuParams.getPhoneNo(), new ResultCallback<ApiResponseBean<LoginInfo>>() {
                        @Override
                        public void onSuccess(ApiResponseBean<LoginInfo> bean) {
                            // A successful response is expected to carry a result. Its app key,
                            // when non-empty, goes to TTKeFuHelper, and its IM username is passed
                            // on to getDegradationUrl.
                            if (bean != null && bean.isSuccess()) {
                                if (!TextUtils.isEmpty(bean.getResult().getAppKey())) {
                                    TTKeFuHelper.getInstance().setAPP_KEY(bean.getResult().getAppKey());
                                }

                                getDegradationUrl(context, keFuParams, bean.getResult().getImUsername());
                            } else {
                                // The generic message is kept when the response is null or has no
                                // error object; otherwise the server's error message replaces it.
                                String errorStr = "服务器异常，请稍后再试";
                                if (bean != null&&bean.getError()!=null) {
                                    errorStr = bean.getError().getMessage();
                                }
                                showErrorToast(context,errorStr, keFuParams.isNeedFinishContext());
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            String errorStr = "服务器异常，请稍后再试";
                            showErrorToast(context,errorStr, keFuParams.isNeedFinishContext());
                        }
                    });
                } else {
                    // HUAN_XIN and IM both go to the agent lookup and launch step.
                    getKeFuInfoOrStatChatOrLogin(context, keFuParams, chatType);
                }
            }
        });
    }

    /**
     * A fresh Timer and AtomicBoolean are made for each call and captured by the closures below.
     * Whichever of the timeout, success or failure path first flips the flag gets to act, so only
     * one path proceeds per lookup.
     */
    public synchronized void getSDKType(final Activity context, final KeFuParams keFuParams, final GetChatTypeCallBack callBack){
        if (keFuParams == null||context==null||(context instanceof Activity&&KeFuCommonUtils.isContextDestroyed(context))||callBack==null){
            KeFuCommonUtils.showShortToast(context, "参数不完整，请检查参数后再试");
            return;
        }
        // Clearing the stored type makes logout skip the IM logout until setSDKTypeResult stores a
        // valid type. A degraded or failed lookup leaves it empty.
        KeFuClient.getInstance().setSDK_TYPE("");
        // addExtToMessage later reads this stored version name as the app_version attribute.
        KeFuClient.getInstance().setAppVersionName(KeFuCommonUtils.getVersionName(context));

        // A dialog still showing from an earlier lookup is closed before it is replaced, so two
        // dialogs are not left on screen.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        progressDialog = new keFuLifecycleProgressDialog(context);
        if (context instanceof FragmentActivity)
            progressDialog.setOwnerActivity((FragmentActivity) context);
        progressDialog.setCanceledOnTouchOutside(false);
        // The dialog cannot be cancelled while the channel lookup runs.
        // getKeFuInfoOrStatChatOrLogin makes it cancellable once agent info arrives.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("正在获取客服，请稍等...");
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        // Both flags are reset for each lookup so that the outcome of a previous lookup does not
        // affect this one.
        isTimeOutOrError = false;
        isSuccess = false;

        final Timer timer = new Timer();
        final AtomicBoolean handled = new AtomicBoolean(false);
        // The task runs on the Timer's own thread after 8000 ms. For example, if the response
        // arrives at 3 s, onSuccess wins the flag and cancels the timer; if nothing has arrived by
        // 8 s, this path wins instead.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Returns when a response has already been handled, so a late timer run does
                // nothing.
                if (!handled.compareAndSet(false, true))
                    return;
                isTimeOutOrError = true;
                timer.cancel();
                // The in-flight request is cancelled by its tag (server host plus path) before the
                // fallback request is sent, so its late answer cannot be delivered.
                OkHttpUtils.getInstance().cancelRequestByTag(KeFuURLConstant.SERVER_HOST + KeFuURLConstant.GET_SDK_CHAT_TYPE);
                getSDKTypeByCatch(context, keFuParams, callBack);
            }
        }, 8000);

        KeFuClient.getInstance().getSDKChatType(keFuParams.getUserId(), keFuParams.getSkillsGroupId(), new ResultCallback<ApiResponseBean<KeFuSDKChatType>>() {
            @Override
            public void onSuccess(ApiResponseBean<KeFuSDKChatType> bean) {
                if (handled.compareAndSet(false, true)) {
                    timer.cancel();
                    // The primary answer is applied directly. Keeping the flag false makes any
                    // stale fallback answer ignored.
                    isTimeOutOrError = false;
                    setSDKTypeResult(context, keFuParams, callBack, bean);

                    // Runs after setSDKTypeResult has stored the new type and updated isHuanXin,
                    // so the login check and logout apply to the channel just selected.
                    if (isLoginIng())
                        logout(context);
                }
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                // A failed primary request takes the same fallback route as a timeout. The shared
                // flag also stops the timer from running it a second time.
                if (handled.compareAndSet(false, true)) {
                    isTimeOutOrError = true;
                    timer.cancel();
                    getSDKTypeByCatch(context, keFuParams, callBack);

                    if (isLoginIng())
                        logout(context);
                }
            }
        });
    }

    /**
     * Picks the chat type from the current isHuanXin value, with no server lookup.
     */
    public void getKeFuInfoOrStatChatOrLogin(Activity activity, KeFuParams keFuParams) {
        getKeFuInfoOrStatChatOrLogin(activity,keFuParams,isHuanXin?ChatType.HUAN_XIN:ChatType.IM);
    }


    /**
     * When a user is logged in and lazy lookup is off, agent info for the current user is fetched
     * before launching. In every other case the launch happens at once with null info, which opens
     * the login screen when no one is logged in.
     */
    public void getKeFuInfoOrStatChatOrLogin(final Activity context, final KeFuParams keFuParams, final ChatType chatType) {
        if (isLoginIng()) {
            if (keFuParams.isLazyGetKeFu()){
                statChatOrLogin(context, chatType, keFuParams,null);
            }else {
                KeFuClient.getInstance().getKeFuInfo(keFuParams, getCurrentUser(), new ResultCallback<ApiResponseBean<KeFuInfo>>() {
                    @Override
                    public void onSuccess(ApiResponseBean<KeFuInfo> bean) {
                        // Once agent info arrives, the user may dismiss the dialog. The null check
                        // covers a dialog that dismissDialog has already cleared.
                        if (progressDialog != null) {
                            progressDialog.setCanceledOnTouchOutside(true);
                            progressDialog.setCancelable(true);
                        }

                        // A server error message is stored as the no-agent hint, but the chat
                        // still launches with whatever result came back, which may be null.
                        if (bean.getError() != null && !TextUtils.isEmpty(bean.getError().getMessage()))
                            keFuParams.setNoKeFuHint(bean.getError().getMessage());
                        statChatOrLogin(context, chatType, keFuParams, bean.getResult());
                    }

                    @Override
                    public void onFailure(Exception e) {
                        e.printStackTrace();
                        // On failure no activity is started. The user sees a toast, and the caller
                        // is finished when requested.
                        KeFuCommonUtils.showShortToast(context, "获取客服失败，请检查技能组配置后再试");
                        checkIsNeedFinishContext(context, keFuParams.isNeedFinishContext());
                    }
                });
            }
        } else {
            statChatOrLogin(context, chatType, keFuParams,null);
        }
    }

    // 获取SDK 类型接口
    private void getSDKTypeByCatch(final Activity context, final KeFuParams keFuParams, final GetChatTypeCallBack callBack) {
        // The fallback lookup sends only the skills group id, not the user id. Its success is
        // applied only while isTimeOutOrError holds, so if a newer getSDKType has reset the flag,
        // this stale answer is dropped. A failure always reports through the null-bean error path.
        KeFuClient.getInstance().getSDKChatTypeByCatch(keFuParams.getSkillsGroupId(), new ResultCallback<ApiResponseBean<KeFuSDKChatType>>() {
            @Override
            public void onSuccess(ApiResponseBean<KeFuSDKChatType> bean) {
                if (isTimeOutOrError) {
                    setSDKTypeResult(context, keFuParams, callBack, bean);
                }
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                setSDKTypeResult(context, keFuParams, callBack, null);
            }
        });
    }

    /**
     * synchronized, so the primary and fallback callbacks cannot apply results at the same time.
     * The dialog is dismissed first, whatever the outcome.
     */
    private synchronized void setSDKTypeResult(Activity activity, KeFuParams keFuParams, GetChatTypeCallBack back, ApiResponseBean<KeFuSDKChatType> bean) {
        dismissDialog();
        // Returns without acting when this lookup is already in timeout or error mode and has
        // accepted a channel, so chat is not started twice.
        if (isTimeOutOrError && isSuccess)
            return;
        if (bean != null && bean.isSuccess() && bean.getResult() != null) {
            KeFuSDKChatType result = bean.getResult();

            // The degradation flag is checked before the type fields, so a degraded answer starts
            // H5 even if it also names a channel, and the stored SDK type stays empty.
            if (result.isDegradation()) {
                back.startChatByChatType(ChatType.H5, keFuParams);
                return;
            }

            // An answer missing either the type or the group number is an error. Only error code
            // 10001 also deletes the stored session for the requested skills group; any other code
            // only shows the toast.
            if (TextUtils.isEmpty(result.getSdkType()) || TextUtils.isEmpty(result.getSkillGroupNo())) {
                if (bean.getError() != null && bean.getError().getCode() == 10001) {
                    KeFuSessionDao.getInstance().delete(keFuParams.getSkillsGroupId());
                }

                showErrorToast(activity,"获取IM通道失败，请检查技能组配置后再试", keFuParams.isNeedFinishContext());
                return;
            }
            String sdkType = result.getSdkType();
            // The type is stored so that logout knows which helper to log out. The skills group id
            // in the params is replaced by the server's group number, which the chat activity then
            // receives.
            KeFuClient.getInstance().setSDK_TYPE(sdkType);
            keFuParams.setSkillsGroupId(result.getSkillGroupNo());
            // For "newim", chat starts only if changeAppKey accepts the key chosen for the current
            // KeFuClient host (WORK, TEST, or any other host). isSuccess is set before the
            // callback runs.
            switch (sdkType) {
                case "newim":
                    // getInstance() returns this same singleton, so this sets the flag on the
                    // current object.
                    getInstance().isHuanXin = true;
                    if (KeFuClient.getInstance().getHost() == KeFuClient.HOST.WORK) {
                        if (HuanXinKeFuHelper.getInstance().changeAppKey("YOUR_ORG_NAME#YOUR_WORK_APP_NAME")) {
                            isSuccess = true;
                            back.startChatByChatType(ChatType.HUAN_XIN, keFuParams);
                        } else {
                            showErrorToast(activity,"切换IM配置失败，请检查技能组配置后再试", keFuParams.isNeedFinishContext());
                        }
                    } else if (KeFuClient.getInstance().getHost() == KeFuClient.HOST.TEST) {
                        if (HuanXinKeFuHelper.getInstance().changeAppKey("YOUR_ORG_NAME#YOUR_TEST_APP_NAME")) {
                            isSuccess = true;
                            back.startChatByChatType(ChatType.HUAN_XIN, keFuParams);
                        } else {
                            showErrorToast(activity,"切换IM配置失败，请检查技能组配置后再试", keFuParams.isNeedFinishContext());
                        }
                    } else {
                        if (HuanXinKeFuHelper.getInstance().changeAppKey("YOUR_ORG_NAME#YOUR_APP_NAME")) {
                            isSuccess = true;
                            back.startChatByChatType(ChatType.HUAN_XIN, keFuParams);
                        } else {
                            showErrorToast(activity,"切换IM配置失败，请检查技能组配置后再试", keFuParams.isNeedFinishContext());
                        }
                    }
                    break;

                // For "tigertalk", isSuccess is set before anything else. The directories are
                // prepared with a host-specific key, the user id and the application context
                // before IM chat starts.
                case "tigertalk":
                    getInstance().isHuanXin = false;
                    isSuccess = true;
                    if (KeFuClient.getInstance().getHost() == KeFuClient.HOST.WORK) {
                        PathUtil.getInstance().initDirs("YOUR_ORG_NAME#YOUR_WORK_APP_NAME", keFuParams.getUserId(), activity.getApplicationContext());
                    } else if (KeFuClient.getInstance().getHost() == KeFuClient.HOST.TEST) {
                        PathUtil.getInstance().initDirs("YOUR_ORG_NAME#YOUR_TEST_APP_NAME", keFuParams.getUserId(), activity.getApplicationContext());
                    } else {
                        PathUtil.getInstance().initDirs("YOUR_ORG_NAME#YOUR_APP_NAME", keFuParams.getUserId(), activity.getApplicationContext());
                    }
                    back.startChatByChatType(ChatType.IM, keFuParams);
                    break;

                // An unknown type shows the error. The unknown value stays stored as the SDK type,
                // so both logout methods take their default branch for it.
                default:
                    showErrorToast(activity,"获取IM通道失败，请检查技能组配置后再试", keFuParams.isNeedFinishContext());
                    break;
            }
        } else {
            // Reached when the bean is null, not successful, or has no result.
            showErrorToast(activity,"获取IM通道失败，请检查技能组配置后再试", keFuParams.isNeedFinishContext());
        }
    }

    /**
     * 获取降级h5url
     */
    private void getDegradationUrl(final Context context, KeFuParams keFuParams, String imUsername) {
        // The IM session is logged out and the URL handed to the host only when the URL is
        // non-empty and a UrlMessageClickCallback is registered; otherwise the URL is dropped.
        // Whether the request succeeds or fails, the caller is finished when requested.
        KeFuClient.getInstance().getDegradationUrl(keFuParams, imUsername, new ResultCallback<ApiResponseBean<String>>() {
            @Override
            public void onSuccess(ApiResponseBean<String> bean) {
                if (bean != null && bean.isSuccess() && !TextUtils.isEmpty(bean.getResult()) && urlMessageClickCallback != null) {
                    logout(context);
                    urlMessageClickCallback.onClick(bean.getResult());
                }
                checkIsNeedFinishContext(context, keFuParams.isNeedFinishContext());
            }

            @Override
            public void onFailure(Exception e) {
                checkIsNeedFinishContext(context, keFuParams.isNeedFinishContext());
            }
        });
    }

    /**
     * 取消弹窗
     */
    private void dismissDialog() {
        // The reference is nulled only when the dialog was showing. A dialog that is not showing
        // stays referenced.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 弹出错误提示 并是否需要关闭页面
     *
     * @param msg             提示内容
     * @param isNeedFinishCtx 关闭页面
     */
    private void showErrorToast(Activity activity,String msg, boolean isNeedFinishCtx) {
        // Resetting isSuccess means the guard in setSDKTypeResult does not block a later result
        // after an error.
        isSuccess = false;
        dismissDialog();
        KeFuCommonUtils.showShortToast(activity, msg);
        checkIsNeedFinishContext(activity, isNeedFinishCtx);
    }

    /**
     * 判断是否关闭当前页面
     *
     * @param context       上下文
     * @param isNeedFinishCtx 是否关闭页面
     */
    private void checkIsNeedFinishContext(Context context, boolean isNeedFinishCtx) {
        // Finishes the caller only when asked to, when it is an Activity, and when it is not
        // already destroyed.
        if (isNeedFinishCtx && context instanceof Activity && !KeFuCommonUtils.isContextDestroyed(context))
            ((Activity) context).finish();
    }

    /**
     * 判断跳转方式
     */
    private void statChatOrLogin(Context context, ChatType chatType, KeFuParams keFuParams,KeFuInfo keFuInfo) {
        // Returns silently for H5 or any type other than HUAN_XIN and IM, and for a missing or
        // destroyed context.
        if (context == null||(context instanceof Activity&&KeFuCommonUtils.isContextDestroyed(context)) || (chatType != ChatType.HUAN_XIN && chatType != ChatType.IM)) {
            return;
        }

        // isHuanXin is synced with the chat type first, so the isLoginIng check below queries the
        // matching helper.
        if (chatType == ChatType.HUAN_XIN) {
            isHuanXin = true;
        } else {
            isHuanXin = false;
        }

        Intent intent = new Intent();
        // NEW_TASK is set because the context may be any Context, not only an Activity, and
        // Android requires this flag to start an activity from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // When logged in, the chat activity gets the agent info, which may be null, and the group
        // id comes from that info when present. When not logged in, the login activity is opened
        // instead.
        if (isLoginIng()) {
            if (keFuInfo != null)
                keFuParams.setSkillsGroupId(keFuInfo.getGroupId());
            intent.putExtra("keFuInfo", keFuInfo);
            intent.setClass(context, TuHuKeFuActivity.class);
        } else {
            intent.setClass(context, TuHuKeFuLoginActivity.class);
        }
        // The params are attached after the possible group id update, so the started activity sees
        // the final group.
        intent.putExtra("params", keFuParams);
        context.startActivity(intent);
       checkIsNeedFinishContext(context, keFuParams.isNeedFinishContext());
    }

    // 根据客服信息，直接跳转到应答页面，不走聊天渠道的接口
    public void directStartChat(Context activity, KeFuParams keFuParams, KeFuInfo keFuInfo){
        // Skips the channel lookup, the login check and any isHuanXin update. Nothing happens when
        // no agent info is given.
        if(keFuInfo == null){
            return;
        }
        Intent intent = new Intent(activity, TuHuKeFuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("keFuInfo", keFuInfo);
        intent.putExtra("params", keFuParams);
        activity.startActivity(intent);
    }

    /**
     * 设置地理位置
     */
    public KeFuManager requestLocation(RequestLocationListener requestLocationListener) {
        // The host listener gets a callback that stores the location in KeFuClient whenever it is
        // called, which may happen later. The manager is returned for chaining.
        requestLocationListener.getLocation(new RequestLocationCallback() {
            @Override
            public void setLocation(String location) {
                KeFuClient.getInstance().setLocation(location);
            }
        });
        return this;
    }

    /**
     * 登录IM
     *
     * @param userId 用户id
     * @param callBack   登录回调
     */
    public void login(FragmentActivity fragmentActivity, String userId, String password, KeFuIMLoginCallBack callBack) {
        // Routes by the current isHuanXin value. The FragmentActivity is only used by the
        // TTKeFuHelper path.
        if (isHuanXin) {
            HuanXinKeFuHelper.getInstance().login(userId, password, callBack);
        } else {
            TTKeFuHelper.getInstance().login(fragmentActivity,userId, password, callBack);
        }
    }


    /**
     * This and the following delegating methods forward to the helper selected by isHuanXin at the
     * moment of the call, so they should run after the channel has been chosen.
     */
    public void createConversation(String key) {
        if (isHuanXin) {
            HuanXinKeFuHelper.getInstance().createConversation(key);
        } else {
            TTKeFuHelper.getInstance().createConversation(key);
        }
    }

    public void markAllMessagesAsRead() {
        if (isHuanXin) {
            HuanXinKeFuHelper.getInstance().markAllMessagesAsRead();
        } else {
            TTKeFuHelper.getInstance().markAllMessagesAsRead();
        }
    }

    public void markMessageAsRead(KeFuMessage keFuMessage) {
        if (isHuanXin) {
            // Each helper gets the underlying message object of its own type from the KeFuMessage.
            HuanXinKeFuHelper.getInstance().markMessageAsRead(keFuMessage.getEmMessage());
        } else {
            TTKeFuHelper.getInstance().markMessageAsRead(keFuMessage.getTtMessage());
        }
    }

    public void ackMessageRead(KeFuMessage keFuMessage) {
        if (isHuanXin) {
            HuanXinKeFuHelper.getInstance().ackMessageRead(keFuMessage.getEmMessage());
        } else {
            // The TTKeFuHelper path also needs the message sender.
            TTKeFuHelper.getInstance().ackMessageRead(keFuMessage.getFrom(),keFuMessage.getTtMessage());
        }
    }

    public void registerConnectionListener(ConnectionListener connectionListener) {
        if (isHuanXin) {
            HuanXinKeFuHelper.getInstance().registerConnectionListener(connectionListener);
        } else {
            TTKeFuHelper.getInstance().registerConnectionListener(connectionListener);
        }
    }

    public void onSessionChange(boolean isNewSession, boolean switchShunt, KeFuSession keFuSession) {
        if (isHuanXin) {
            HuanXinKeFuHelper.getInstance().onKeFuSessionChange(isNewSession, switchShunt, keFuSession);
        } else {
            TTKeFuHelper.getInstance().onKeFuSessionChange(isNewSession, switchShunt, keFuSession);
        }
    }

    public void removeConnectionListener() {
        if (isHuanXin) {
            HuanXinKeFuHelper.getInstance().removeConnectionListener();
        } else {
            TTKeFuHelper.getInstance().removeConnectionListener();
        }
    }

    /**
     * 创建图片消息
     *
     * @param to     消息接收人
     * @param filePath   图片路径
     * @param isChatTypeSingle
     * @return 图片消息实体
     */
    public KeFuMessage getImageMessage(String to, String filePath, boolean isChatTypeSingle) {
        // The helper builds its native message, and KeFuMessageHelper wraps it in a KeFuMessage.
        // isChatTypeSingle is used only by the HuanXinKeFuHelper path.
        if (isHuanXin) {
            return KeFuMessageHelper.EMMessageTransformKeFuMessage(HuanXinKeFuHelper.getInstance().getImageMessage(to, filePath, isChatTypeSingle));
        } else {
            return KeFuMessageHelper.TTMessageTransformKeFuMessage(TTKeFuHelper.getInstance().getImageMessage(to,filePath));
        }
    }

    /**
     * 创建文本消息
     *
     * @param to      消息接收人
     * @param content 消息内容
     * @return 文本消息实体
     */
    public KeFuMessage getTextMessage(String to, String content) {
        if (isHuanXin) {
            return KeFuMessageHelper.EMMessageTransformKeFuMessage(HuanXinKeFuHelper.getInstance().getTextMessage(to, content));
        } else {
            return KeFuMessageHelper.TTMessageTransformKeFuMessage(TTKeFuHelper.getInstance().getTextMessage(to, content));
        }
    }

    /**
     * 创建语音消息
     *
     * @param to             消息接收人
     * @param filePath 语音路径
     * @param length     时长
     * @return 语音消息实体
     */
    public KeFuMessage getVoiceMessage(String to, String filePath, int length) {
        if (isHuanXin) {
            return KeFuMessageHelper.EMMessageTransformKeFuMessage(HuanXinKeFuHelper.getInstance().getVoiceMessage(to, filePath, length));
        } else {
            return KeFuMessageHelper.TTMessageTransformKeFuMessage(TTKeFuHelper.getInstance().getVoiceMessage(to, filePath, length));
        }
    }

    /**
     * @param to        消息接收人
     * @param videoPath 视频路径
     * @param duration  时长
     * @return 视频消息实体
     */
    public KeFuMessage getVideoMessage(String to,String videoPath, String thumbPath, int duration) {
        if (isHuanXin) {
            // The thumbnail path is used only by the HuanXinKeFuHelper path.
            return KeFuMessageHelper.EMMessageTransformKeFuMessage(HuanXinKeFuHelper.getInstance().getVideoMessage(to, videoPath, thumbPath, duration));
        } else {
            return KeFuMessageHelper.TTMessageTransformKeFuMessage(TTKeFuHelper.getInstance().getVideoMessage(to, videoPath, duration));
        }

    }

    /**
     * 创建CMD消息
     *
     * @param to      消息接收人
     * @param ext 消息配置属性
     * @return CMD消息实体
     */
    public KeFuMessage getCmdMessage(String to, Map<String, Object> ext) {
        if (isHuanXin) {
            return KeFuMessageHelper.EMMessageTransformKeFuMessage(HuanXinKeFuHelper.getInstance().getCmdMessage(to, ext));
        } else {
            // The TTKeFuHelper path gets the ext map as a JSON string made by JsonUtils, with null
            // as the third argument.
            return KeFuMessageHelper.TTMessageTransformKeFuMessage(TTKeFuHelper.getInstance().getCmdMessage(to, JsonUtils.serialize(ext),null));
        }
    }

    /**
     * 公共扩展属性
     *
     * @param keFuMessage 消息实体
     * @return 加入扩展属性后的消息实体
     */
    public KeFuMessage addExtToMessage(KeFuMessage keFuMessage) {
        // Three attributes are always added. app_version is whatever getSDKType last stored, and
        // sdk_version is the fixed string shown.
        keFuMessage.setAttribute("platform", "Android");
        keFuMessage.setAttribute("app_version", KeFuClient.getInstance().getAppVersionName());
        keFuMessage.setAttribute("sdk_version", "4.0.3");

        // The skill group attributes are added only while KeFuCache holds agent info. Both logout
        // methods clear that cache, so messages built after a logout carry only the three base
        // attributes.
        KeFuInfo keFuInfo = KeFuCache.getInstance().getKeFuInfo();
        if (keFuInfo != null) {
            keFuMessage.setAttribute("skillGroupId", keFuInfo.getGroupId());
            keFuMessage.setAttribute("skillGroupDisplayName", keFuInfo.getSkillGroupDisplayName());
        }
        return keFuMessage;
    }

    /**
     * 发送消息
     *
     * @param keFuMessage 消息实体
     */
    public void sendMessage(KeFuMessage keFuMessage) {
        // A null message is ignored, so callers can pass a builder result straight through.
        if (keFuMessage == null) {
            return;
        }

        if (isHuanXin) {
            HuanXinKeFuHelper.getInstance().sendMessage(keFuMessage);
        } else {
            TTKeFuHelper.getInstance().sendMessage(keFuMessage);
        }
    }

    /**
     * 触发客服开始服务的 cmd指令
     *
     * @param userId 待触发用户Id
     */
    public void sendStartChatCmdMessage(String userId) {
        if (isHuanXin) {
            HuanXinKeFuHelper.getInstance().sendStartChatCmdMessage(userId);
        } else {
            TTKeFuHelper.getInstance().sendStartChatCmdMessage(userId);
        }
    }

    /**
     * getKeFuInfoOrStatChatOrLogin uses this value as the user for the agent lookup.
     */
    public String getCurrentUser() {
        if (isHuanXin) {
            return HuanXinKeFuHelper.getInstance().getCurrentUser();
        } else {
            return TTKeFuHelper.getInstance().getCurrentUser();
        }
    }

    public void sendToChangeGroupFinish(String userId, String skillsGroupId, String newSkillsGroupId) {
        if (isHuanXin) {
            HuanXinKeFuHelper.getInstance().sendToChangeGroupFinish(userId, skillsGroupId, newSkillsGroupId);
        } else {
            TTKeFuHelper.getInstance().sendToChangeGroupFinish(userId, skillsGroupId, newSkillsGroupId);
        }

    }

    /**
     * Passes the listener stored by setKeFuSessionListener, so that setter must be called first;
     * otherwise whatever is stored, possibly null, is registered.
     */
    public void registerKeFuSessionListener() {
        if (isHuanXin) {
            HuanXinKeFuHelper.getInstance().registerKeFuSessionListener(keFuSessionListener);
        } else {
            TTKeFuHelper.getInstance().registerKeFuSessionListener(keFuSessionListener);
        }
    }

    public void addMessageListener(final KeFuMessageListener keFuMessageListener) {
        if (isHuanXin) {
            HuanXinKeFuHelper.getInstance().addMessageListener(keFuMessageListener);
        } else {
            TTKeFuHelper.getInstance().addMessageListener(keFuMessageListener);
        }
    }

    /**
     * No listener is passed in; the selected helper removes its own listener.
     */
    public void removeMessageListener() {
        if (isHuanXin)
            HuanXinKeFuHelper.getInstance().removeMessageListener();
        else
            TTKeFuHelper.getInstance().removeMessageListener();
    }

    /**
     * 退出IM
     */
    public void logout(final Context context) {
        // The dialog reference is dropped without dismissing it, and the agent cache is cleared,
        // before either early return. The IM logout is chosen by the stored SDK type, not by
        // isHuanXin, while the login check uses isHuanXin.
        if (progressDialog != null) {
            progressDialog = null;
        }

        KeFuCache.getInstance().clearCache();

        if (TextUtils.isEmpty(KeFuClient.getInstance().getSDK_TYPE()))
            return;

        if (!isLoginIng()) {
            return;
        }


        switch (KeFuClient.getInstance().getSDK_TYPE()) {
            case "newim":
                HuanXinKeFuHelper.getInstance().logoutHX(new IMLogOutCallBack() {
                    @Override
                    public void onEnd() {

                    }
                });
                break;

            case "tigertalk":
                // TTKeFuHelper gets the activity only when the context is a FragmentActivity, and
                // null otherwise.
                if (context instanceof FragmentActivity){
                    TTKeFuHelper.getInstance().logoutTT((FragmentActivity)context);
                }else {
                    TTKeFuHelper.getInstance().logoutTT(null);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Also clears the commodity cache. The callback's onEnd is called on both early returns, for
     * "tigertalk" right after logoutTT returns, and for "yunxin" directly. "newim" hands the
     * callback to logoutHX, and any other stored type never calls it.
     */
    public void logout(IMLogOutCallBack callBack) {
        if (progressDialog != null) {
            progressDialog = null;
        }

        KeFuCache.getInstance().clearCache();
        KeFuCommodityInfoCache.getInstance().clearCache();

        if (TextUtils.isEmpty(KeFuClient.getInstance().getSDK_TYPE())) {
            if (callBack != null) callBack.onEnd();

            return;
        }

        if (!isLoginIng()) {
            if (callBack != null) callBack.onEnd();

            return;
        }

        switch (KeFuClient.getInstance().getSDK_TYPE()) {
            case "newim":
                HuanXinKeFuHelper.getInstance().logoutHX(callBack);
                break;

            case "tigertalk":
                TTKeFuHelper.getInstance().logoutTT(null);
                if (callBack != null) callBack.onEnd();
                break;

            case "yunxin":
                if (callBack != null) callBack.onEnd();
                break;

            default:
                break;
        }
    }

    /**
     * These setters replace any callback set before and return the manager for chaining, except
     * setKeFuSessionListener, which returns nothing.
     */
    public KeFuManager setCardMessageClickCallback(CardMessageClickCallback imCardMessageClickCallback) {
        this.cardMessageClickCallback = imCardMessageClickCallback;
        return this;
    }
    public KeFuManager setUrlMessageClickCallback(UrlMessageClickCallback imUrlMessageClickCallback) {
        this.urlMessageClickCallback = imUrlMessageClickCallback;
        return this;
    }
    public void setKeFuSessionListener(KeFuSessionListener keFuSessionListener) {
        this.keFuSessionListener = keFuSessionListener;
    }

    public KeFuManager setNeedTrackCallBack(NeedTrackCallBack needTrackCallBack) {
        this.needTrackCallBack = needTrackCallBack;
        return this;
    }

    public KeFuManager setCmdMessageCallback(CmdMessageCallback cmdMessageCallback) {
        this.cmdMessageCallback = cmdMessageCallback;
        return this;
    }

    /**
     * The answer depends on isHuanXin, so it reflects only the helper for the current channel.
     */
    public boolean isLoginIng() {
        if (isHuanXin)
            return HuanXinKeFuHelper.getInstance().isHXIsLogin();
        else
            return TTKeFuHelper.getInstance().isTTIsLogin();
    }

    /**
     * Empty URLs are ignored. With a host callback registered, a URL that starts with the
     * order-selector prefix goes to cmdMessageCallback instead of the URL callback, and either way
     * the jump is tracked. With no callback, the URL is only logged: it is neither dispatched nor
     * tracked.
     */
    public void urlMessageClickCallback(String url, FragmentActivity activity) {
        if (TextUtils.isEmpty(url)) return;
        if (urlMessageClickCallback != null){
            if (url.startsWith("tuhu:///imcmd/ordersSelector")){
                KeFuManager.getInstance().cmdMessageCallback(activity,url);
            }else {
                urlMessageClickCallback.onClick(url);
            }
            SensorUtil.getInstance().trackSkipAction(activity,url);
        }else{
            Log.e("urlMessageClickCallback", "Callback为空 要跳转的url="+url);
        }
    }

    public void cardMessageClickCallback(String url){
         if(cardMessageClickCallback != null){
            cardMessageClickCallback.onClick(url);
        }
     }
    /**
     * Tracking is forwarded only when a callback is registered, the track name is non-empty and
     * the message body is present.
     */
    public void needTrackCallBack(String trackName, JSONObject msgBody){
        if(needTrackCallBack != null&&!TextUtils.isEmpty(trackName)&&msgBody!=null&&!TextUtils.isEmpty(msgBody.toString())){
            needTrackCallBack.needTrack(trackName,msgBody);
        }
    }

    public void cmdMessageCallback(FragmentActivity activity,String cmdMessage) {
        if (cmdMessageCallback != null) {
            cmdMessageCallback.onAction(activity,cmdMessage);
        }
    }


    /**
     * A single slot: a new listener replaces the previous one.
     */
    public void addHostSetMessageListener(HostSetMessageListener listener){
        hostSetMessageListener = listener;
    }

    public void removeHostSetMessageListener(){
        if (hostSetMessageListener!= null)
            hostSetMessageListener =  null;
    }

    /**
     * Messages set by the host are dropped while no listener is registered.
     */
    public void setMessageByHost(String hostType,String message){
        if (hostSetMessageListener!=null){
            hostSetMessageListener.setMessageByHost(hostType,message);
        }
     }

     /**
      * The callback, when present, always gets a string. Empty pids, a failed request, unparsable
      * JSON or success=false all give "". For example, {"success":true,"result":"abc"} gives
      * "abc", and {"success":false} gives "".
      */
     public void getServiceManByPids(String pids,GetServiceManCallback getServiceManCallback){
        if (TextUtils.isEmpty(pids)){
            if (getServiceManCallback!=null){
                getServiceManCallback.setResult("");
            }
            return;
        }
        KeFuClient.getInstance().getServiceManByPids(pids, new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // This local isSuccess shadows the field, so parsing the response never
                    // touches the channel lookup state.
                    boolean isSuccess = object.optBoolean("success",false);
                    String result = "";
                    if (isSuccess){
                      result = object.optString("result","");
                    }
                    if (getServiceManCallback!= null){
                        getServiceManCallback.setResult(result);
                    }

                } catch (JSONException e) {
                    if (getServiceManCallback!= null){
                        getServiceManCallback.setResult("");
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (getServiceManCallback!= null){
                    getServiceManCallback.setResult("");
                }
            }
        });
     }

    /**
     * Only stored and returned here; setChatUIVisible is its only writer in this class.
     */
    public boolean isChatUIVisible() {
        return chatUIVisible;
    }

    public void setChatUIVisible(boolean chatUIVisible) {
        this.chatUIVisible = chatUIVisible;
    }

    /**
     * Returns only what setKeFuParams stored; the start-up methods never fill it.
     */
    public KeFuParams getKeFuParams() {
        return keFuParams;
    }

    public void setKeFuParams(KeFuParams keFuParams) {
        this.keFuParams = keFuParams;
    }
}
