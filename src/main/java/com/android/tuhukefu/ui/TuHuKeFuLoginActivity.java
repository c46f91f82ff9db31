/*
 * Turns the KeFuParams passed under the "params" extra into a logged-in chat session, then hands
 * over to TuHuKeFuActivity. onCreate starts a chain of asynchronous steps: fetch login info,
 * optionally fetch the agent info, log in to the chat server, and finally open the chat screen and
 * finish. All steps share one progress dialog whose message is swapped at each step. Every failure
 * path goes through showFailure, which closes the dialog, shows a toast and finishes. getResources
 * also pins the font scale to the default so system font size changes don't resize this screen.
 */
package com.android.tuhukefu.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.android.tuhukefu.KeFuClient;
import com.android.tuhukefu.KeFuManager;
import com.android.tuhukefu.TTKeFuHelper;
import com.android.tuhukefu.bean.ApiResponseBean;
import com.android.tuhukefu.bean.ErrorBean;
import com.android.tuhukefu.bean.KeFuInfo;
import com.android.tuhukefu.bean.KeFuParams;
import com.android.tuhukefu.bean.LoginInfo;
import com.android.tuhukefu.callback.KeFuIMLoginCallBack;
import com.android.tuhukefu.callback.ResultCallback;
import com.android.tuhukefu.utils.KeFuCommonUtils;
import com.android.tuhukefu.widget.keFuLifecycleProgressDialog;

/**
 * 客服登录默认Activity
 */

public class TuHuKeFuLoginActivity extends AppCompatActivity {
    private String userId;
    private String userName;
    private String phoneNo;
    private ProgressDialog progressDialog;
    private KeFuParams params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without params no step can run, so the activity closes at once; onDestroy still runs,
        // and dismissProgressDialog copes with the dialog never having been created.
        params = (KeFuParams) getIntent().getSerializableExtra("params");
        if (params == null) {
            finish();
            return;
        }

        userId = params.getUserId();
        userName = params.getUserName();
        phoneNo = params.getPhoneNo();

        createRandomAccountThenLoginChatServer();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calling getResources here lets its override reset a non-default scale before the
        // superclass handles the new configuration.
        if (newConfig.fontScale != 1) {//非默认值
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        //防止app内切换系统字体导致activity内字体尺寸跟随系统
        if (res.getConfiguration().fontScale != 1) {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults(); //设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    /**
     * First step of the chain. The dialog is shown here; later steps only change its message.
     */
    private void createRandomAccountThenLoginChatServer() {
        progressDialog = getProgressDialog();
        progressDialog.setMessage("正在获取登录信息，请稍等...");
        progressDialog.show();

        KeFuClient.getInstance().getLoginInfo(userId, userName, phoneNo, new ResultCallback<ApiResponseBean<LoginInfo>>() {
            @Override
            public void onSuccess(ApiResponseBean<LoginInfo> response) {
                // The request may answer after the user has left; acting then would toast or start
                // screens from a closing activity.
                if (isFinishing()){
                    return;
                }

                if (response == null) {
                    showFailure("服务器异常，请稍后再试");
                    return;
                }

                // A response that reports failure or has no result ends the flow; its error object
                // goes to the ErrorBean overload, which falls back to the generic message.
                if (!response.isSuccess() || response.getResult() == null) {
                    showFailure(response.getError());
                    return;
                }

                // The app key is stored before any login so the chat client uses the value the
                // server returned.
                if (!TextUtils.isEmpty(response.getResult().getAppKey())) {
                    TTKeFuHelper.getInstance().setAPP_KEY(response.getResult().getAppKey());
                }

                // Lazy mode skips the agent lookup and logs in with a null KeFuInfo, so params
                // keep their existing skills group.
                if (params.isLazyGetKeFu()) {
                    login(response.getResult().getImUsername(), response.getResult().getImPassword(), null);
                } else {
                    getKeFuInfo(response.getResult());
                }
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                showFailure("服务器异常，请稍后再试");
            }
        });
    }

    /**
     * Second step, reached only when not lazy; it receives the login info so the same IM
     * credentials can be used for login afterwards.
     */
    private void getKeFuInfo(final LoginInfo loginInfo) {
        progressDialog = getProgressDialog();
        progressDialog.setMessage("正在获取客服信息，请稍等...");
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        KeFuClient.getInstance().getKeFuInfo(params, loginInfo.getImUsername(), new ResultCallback<ApiResponseBean<KeFuInfo>>() {
            @Override
            public void onSuccess(ApiResponseBean<KeFuInfo> response) {
                if (isFinishing()){
                    return;
                }

                if (response == null) {
                    showFailure("服务器异常，请稍后再试");
                    return;
                }

                // An error message does not stop the flow: it is kept in params as the no-agent
                // hint for the chat screen, and login still runs with whatever result came back,
                // which may be null.
                if (response.getError() != null && !TextUtils.isEmpty(response.getError().getMessage())) {
                    params.setNoKeFuHint(response.getError().getMessage());
                }
                login(loginInfo.getImUsername(), loginInfo.getImPassword(), response.getResult());
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                showFailure("服务器异常，请稍后再试");
            }
        });
    }

    /**
     * Creates the single dialog on first use and returns that same one afterwards; touches outside
     * it don't close it.
     */
    private ProgressDialog getProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new keFuLifecycleProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
        }
        return progressDialog;
    }

    /**
     * Third step. The credentials come from the login info; keFuInfo is passed through unchanged
     * to toChatActivity.
     */
    private void login(final String userName, final String userPassword, final KeFuInfo keFuInfo) {
        progressDialog = getProgressDialog();
        progressDialog.setMessage("正在登录聊天服务器，请稍等...");
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        // Empty credentials fail here without contacting the chat server.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userPassword)) {
            showFailure("聊天服务器登录失败,请稍后再试");
            return;
        }

        KeFuManager.getInstance().login(this, userName, userPassword, new KeFuIMLoginCallBack() {
            @Override
            public void onSuccess() {
                // The session listener is registered only after a successful login, before the
                // screen switch.
                KeFuManager.getInstance().registerKeFuSessionListener();
                toChatActivity(keFuInfo);
            }

            @Override
            public void onFailure() {
                // The callback thread is not assumed, so the failure is moved onto the UI thread
                // before touching the dialog or showing a toast.
                TuHuKeFuLoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showFailure("聊天服务器登录失败,请稍后再试");
                    }
                });
            }
        });
    }

    /**
     * Runs on the UI thread and skips everything if the activity is already finishing.
     */
    private void toChatActivity(final KeFuInfo keFuInfo) {
        // 登录成功跳转界面
        TuHuKeFuLoginActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()){
                    dismissProgressDialog();
                    Intent intent = new Intent(TuHuKeFuLoginActivity.this, TuHuKeFuActivity.class);
                    intent.putExtra("keFuInfo", keFuInfo);
                    if (keFuInfo != null) {
                        // The group id is written into params before params are put in the intent,
                        // so the chat screen sees the agent's group as the skills group.
                        params.setSkillsGroupId((keFuInfo.getGroupId()));
                    }
                    intent.putExtra("params", params);
                    startActivity(intent);
                    finish();
                }

            }
        });
    }

    /**
     * Used for server-reported errors: a null error, or one with an empty message, becomes the
     * generic server-error text.
     */
    private void showFailure(ErrorBean errorBean) {
        showFailure(errorBean == null || TextUtils.isEmpty(errorBean.getMessage()) ? "服务器异常，请稍后再试" : errorBean.getMessage());
    }

    /**
     * Order matters: showShortToast skips finishing activities, so the toast must be shown before
     * finish(). An empty message finishes silently.
     */
    private void showFailure(String toastMessage) {
        dismissProgressDialog();
        if (!TextUtils.isEmpty(toastMessage)) {
            KeFuCommonUtils.showShortToast(this, toastMessage);
        }
        finish();
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Closing a dialog that is still showing keeps it from staying attached to the destroyed
        // activity.
        dismissProgressDialog();
        super.onDestroy();
    }
}
