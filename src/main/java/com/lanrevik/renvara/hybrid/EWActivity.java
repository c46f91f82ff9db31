/*
 * Hosts an EWFragment for the page named by the "bizName" extra. onCreate asks the SDK to check or
 * preload that page; on completion it builds the fragment's arguments from a copy of the SDK
 * config plus the intent extras and attaches the fragment, and on failure it shows a toast. Most
 * public methods forward to the fragment, so they need the preload to have completed first,
 * because the fragment field is null until then. The order-merge listener is static and shared by
 * every instance; the address is checked on resume and before the add-to-cart dialog.
 */
package com.lanrevik.renvara.hybrid;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.DorteMex.bridge.preload.PreLoadMonitor;
import cn.DorteMex.bridge.preload.WebViewPlusConfigEntity;
import cn.DorteMex.bridge.preload.ew.EwProduct;
import cn.DorteMex.ew.arch.EWSDK;

import com.jaeger.library.StatusBarUtil;
import com.valralio.base.network.api.HttpHelper;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.check.AddressCheck;
import com.lanrevik.renvara.check.AddressCheckListener;
import com.lanrevik.renvara.dialog.AddToShoppingCartDialog;
import com.lanrevik.renvara.eventbus.AddressChangedEvent;
import com.lanrevik.renvara.fragment.OrderMergeListener;
import com.lanrevik.renvara.hybrid.vo.H5AddingToShoppingCartVo;
import com.lanrevik.renvara.utils.Callback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EWActivity extends BaseActivity {

    public static final String EXTRA_BIZ_NAME = "bizName";
    public static final String EXTRA_PAGE_TYPE = "pageType";
    public static final String EXTRA_PAGE_TYPE_MAIN = "main";
    public static final String EXTRA_MODULE_SAAS = "saas";
    public static final String EXTRA_DEBUG_URL = "debugUrl";

    /**
     * Static, so a listener set once is returned by every instance and outlives the activity that
     * set it.
     */
    private static OrderMergeListener mOrderMergeListener;

    /**
     * Stays null until the preload callback has run showFragment.
     */
    EWFragment fragment;

    public EWActivity() {
        // Set in the constructor so it is in place before onCreate reaches the base class.
        activity_LayoutId = R.layout.layout_ew_activity;
    }

    /**
     * Holds the bizName extra, which is also the key looked up in the SDK's configure map.
     */
    private String url;

    private String hideBack;

    private String instanceId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any arguments are built, because copyConfigDate puts instanceId into the
        // fragment bundle.
        createInstanceId();
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
        StatusBarUtil.setLightMode(this);
        cancelFullProgressView();
        url = getIntent().getStringExtra(EXTRA_BIZ_NAME);
        ewRouter = getIntent().getStringExtra("ewRouter");
        final String finalUrl = url;
        EWSDK.getInstance().preLoadCheck(finalUrl, new PreLoadMonitor() {
            @Override
            public void onLoadTypeChange(String url) {

            }

            @Override
            public void onComplete(String url, boolean isLatest) {
                // Fragment transactions and toasts are moved onto the UI thread with
                // runOnUiThread.
                EWActivity.this.runOnUiThread(() -> {
                    WebViewPlusConfigEntity configEntity = EWSDK.getInstance().getEWConfig();
                    showFragment(copyConfigDate(configEntity, finalUrl));
                });
            }

            @Override
            public void onFailed(String url) {
                EWActivity.this.runOnUiThread(() -> {
                    Toast.makeText(EWActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                });
            }
        });
    }

    public String getEWRouter() {
        return ewRouter;
    }

    /**
     * Concatenates a 14-digit local timestamp with the decimal hashCode, trimmed to its last 10
     * characters when longer; e.g. hashCode -1234567890 is 11 characters and becomes "1234567890",
     * giving a 24-character id.
     */
    private void createInstanceId() {
        instanceId = "";
        String timeStr = new SimpleDateFormat("yyyyMMddHHmmss")
                .format(new Date());
        String activityHashCode = String.valueOf(hashCode());
        if (!TextUtils.isEmpty(activityHashCode) && activityHashCode.length() > 10) {
            activityHashCode = activityHashCode.substring(activityHashCode.length() - 10, activityHashCode.length());
            instanceId += timeStr + activityHashCode;
        } else {
            instanceId += timeStr + activityHashCode;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes no listener, so nothing follows a successful check.
        AddressCheck.checkAddress(this, null);
    }


    /**
     * Builds the fragment arguments from a copy of the config; the configure map is copied into a
     * new HashMap, so changes to it do not reach the SDK's map. When the SDK status is 0 only
     * h5ResIsDefault=true is set; otherwise the bizName product's URL, timestamp and MD5 go into
     * the intent extras.
     */
    private Bundle copyConfigDate(WebViewPlusConfigEntity configEntity, String finalUrl) {
        Bundle bundle = new Bundle();

        WebViewPlusConfigEntity copy = new WebViewPlusConfigEntity();
        copy.setLocalPathUrl(configEntity.getLocalPathUrl());
        copy.setLocalPath(configEntity.getLocalPath());
        copy.setZipDownloadUrl(configEntity.getZipDownloadUrl());
        copy.setZipMd5(configEntity.getZipMd5());
        // The H5 URL comes from the "url" extra, not from the SDK config.
        copy.setH5Url(getIntent().getStringExtra("url"));
        copy.setZipLastModified(configEntity.getZipLastModified());
        copy.setZipDownloadUrl(configEntity.getZipDownloadUrl());
        Map<String, EwProduct> configureMap = new HashMap<>(configEntity.getConfigureMap());
        copy.setConfigureMap(configureMap);
        int ewCurrentStatus = EWSDK.getInstance().getEWCurrentStatus();
        if (ewCurrentStatus == 0) {
            bundle.putBoolean("h5ResIsDefault", true);
        } else {
            bundle.putBoolean("h5ResIsDefault", false);
            if (configureMap.containsKey(finalUrl)) {
                EwProduct ewProduct = configureMap.get(finalUrl);
                if (ewProduct != null) {
                    getIntent().putExtra("h5ZipRemoteUrl", ewProduct.getUrl());
                    getIntent().putExtra("h5UnzipedSize", ewProduct.getZipLastModified());
                    getIntent().putExtra("h5ZipMD5", ewProduct.getZipMd5());
                }
            }
        }
        bundle.putSerializable("WebViewPlusConfig", copy);
        bundle.putString("localUrl", copy.getLocalPathUrl());
        bundle.putString("instanceId", instanceId);
        // Runs last, so the extras written above are copied in, and any intent extra with the same
        // key replaces the value set earlier.
        bundle.putAll(getIntent().getExtras());
        return bundle;
    }


    private void showFragment(Bundle bundle) {
        // Reuses a fragment already registered under the "comment" tag before creating a new one.
        fragment = (EWFragment) getSupportFragmentManager().findFragmentByTag("comment");
        if (fragment == null) {
            fragment = new EWFragment();
        }
        fragment.setArguments(bundle);
        // commitAllowingStateLoss avoids an IllegalStateException when the preload finishes after
        // the state has been saved.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment, "comment")
                .show(fragment).commitAllowingStateLoss();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && fragment != null) {
            // The back key is offered to the fragment first; only if it returns false does the
            // default handling run.
            if (fragment.onKeyDown(event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void setCloseBtnStatus(String action) {
        fragment.setCloseBtnStatus(action);
    }


    public void setNavigationBarColor(String barColor, String tintColor, double titleAlpha) {
        // Only an exact "#ffffff" (any case) gets light status-bar icons; a colour
        // Color.parseColor rejects keeps the current bar colour but still switches to dark mode
        // and is still passed to the fragment.
        if ("#ffffff".equalsIgnoreCase(barColor)) {
            StatusBarUtil.setLightMode(this);
            StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
        } else {
            try {
                StatusBarUtil.setColor(this, Color.parseColor(barColor), 0);
            } catch (Exception e) {

            }
            StatusBarUtil.setDarkMode(this);
        }
        fragment.setNavigationBarColor(barColor, tintColor, titleAlpha);
    }

    public void hideTitle() {
        fragment.hideTitle();
    }

    public void showTitle() {
        fragment.showTitle();
    }

    public void toggleBackBtn(boolean isHide) {
        if (isHide) {
            fragment.hideBackBtn();
        } else {
            fragment.showBackBtn();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending HttpHelper requests keyed to this activity.
        HttpHelper.cancelRequest(this);
    }

    public static void setOrderMergeListener(OrderMergeListener listener) {
        mOrderMergeListener = listener;
    }

    public OrderMergeListener getOrderMergeListener() {
        return mOrderMergeListener;
    }

    public void showAddingToCartDialog(String userProductId, int action, int sendType, int count, Callback<H5AddingToShoppingCartVo> callback) {
        // The dialog is created, shown and then filled only after the address check reports
        // success.
        AddressCheck.checkAddress(EWActivity.this, new AddressCheckListener() {
            @Override
            public void onSuccess() {
                AddToShoppingCartDialog dialog = AddToShoppingCartDialog.newInstance(EWActivity.this);
                dialog.show("AddToShoppingCartDialog", getSupportFragmentManager());
                dialog.setData(userProductId, action, sendType, count, callback);
            }
        });

    }

    @Override
    public int handleErrorMessage(Message msg) {
        return super.handleErrorMessage(msg);
    }

    private String ewRouter;

    /**
     * Delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddressChanged(AddressChangedEvent event) {
        fragment.onAddressChanged(event.getAddressInfo());
    }
}
