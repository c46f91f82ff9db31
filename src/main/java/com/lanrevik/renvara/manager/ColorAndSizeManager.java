/*
 * Shows a shared colour-and-size picker for a product. request posts the product id, city and
 * optional warehouse to the size endpoint while a loading dialog is shown; handleResult then
 * parses the reply and fills the popup with its first entry. One singleton holds the loading
 * dialog and the popups, each keyed by a weak reference to its activity. Entries for finished or
 * collected activities are pruned as it goes. Failures are shown as a toast taken from the
 * response body.
 */
package com.lanrevik.renvara.manager;

import android.text.TextUtils;
import android.widget.Toast;

import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.dialog.LoadingDialogKt;
import com.lanrevik.renvara.model.ColorSizeModel;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.GsonParseUtil;
import com.lanrevik.renvara.utils.RequestResultCallBack;
import com.lanrevik.renvara.utils.RequestUtil;
import com.lanrevik.renvara.view.PickColorSizePopup;
import com.lanrevik.renvara.view.PickColorSizePopup.OnConfirmListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 颜色 尺码 弹窗管理 页面共用
 */
public class ColorAndSizeManager {
    private static ColorAndSizeManager mColorAndSizeManager;
    /**
     * WeakReference keys compare by identity, so lookups iterate and compare get() results instead
     * of calling map.get.
     */
    private Map<WeakReference<BaseActivity>, PickColorSizePopup> popupWindowMap;
    /**
     * One dialog is shared across all requests and activities, and its settings are configured
     * once in the constructor.
     */
    private LoadingDialogKt loadingDialog;

    private ColorAndSizeManager() {
        popupWindowMap = new HashMap<>();
        loadingDialog = LoadingDialogKt.newInstance();
        loadingDialog.setD_FgTag("loading")
                .setD_DimAmount(0F)
                .setD_OutCancel(true);
    }

    public static ColorAndSizeManager getInstance() {
        if (mColorAndSizeManager == null) {
            synchronized (ColorAndSizeManager.class) {
                if (mColorAndSizeManager == null) {
                    mColorAndSizeManager = new ColorAndSizeManager();
                }
            }
        }
        return mColorAndSizeManager;
    }

    /**
     * 请求尺码颜色数据
     *
     * @param activity             activity
     * @param method               请求方式
     * @param userProductId        userProductId
     * @param warehouseId hubId
     * @param listener             确认监听器
     */
    public void request(final BaseActivity activity, String method, final String userProductId, final String selectedNum, String warehouseId, final OnConfirmListener listener) {
        try {
            loadingDialog.show(activity.getSupportFragmentManager());
            JSONObject jsonObject = new JSONObject();
            // The id is sent as a one-element array, so "123" becomes ["123"]; a null id leaves
            // the key out.
            if (userProductId != null) {
                JSONArray array = new JSONArray();
                array.put(userProductId);
                jsonObject.put("userProductIds", array);
            }
            jsonObject.put("cityId", Constants.locationBean.getCityId());
            // An empty or null warehouseId is omitted, and the five-argument overload relies on
            // this.
            if (!TextUtils.isEmpty(warehouseId)) {
                jsonObject.put("warehouseId", warehouseId);
            }
            RequestUtil.getInstance().requestJ(method, jsonObject, "", URL.HTTP_getSizeByUserProductIdBatch, new RequestResultCallBack() {
                @Override
                public void Success(String resultMsg) {
                    loadingDialog.dismiss();
                    // An empty reply only closes the dialog; otherwise body.data is passed on as a
                    // string.
                    if (!TextUtils.isEmpty(resultMsg)) {
                        try {
                            JSONObject obj = new JSONObject(resultMsg);
                            JSONObject body = obj.optJSONObject("body");
                            String data = body.optString("data");
                            handleResult(activity, data, userProductId, selectedNum, listener);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void Fail(String e) {
                    loadingDialog.dismiss();
                    if (!TextUtils.isEmpty(e)) {
                        try {
                            JSONObject obj = new JSONObject(e);
                            // getString throws when errorMsg is absent, so the message fallback
                            // below is reached only when errorMsg is present but empty.
                            String errorMsg = obj.optJSONObject("body").getString("errorMsg");
                            if (TextUtils.isEmpty(errorMsg)) {
                                errorMsg = obj.optJSONObject("body").getString("message");
                            }
                            if (!TextUtils.isEmpty(errorMsg)) {
                                Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException g) {
                            g.printStackTrace();
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void request(final BaseActivity activity, String method, final String userProductId, final String selectedNum, final OnConfirmListener listener) {
       // Passes a null warehouseId, so the request body carries no warehouseId key.
       request(activity,method,userProductId,selectedNum,null,listener);
    }

    public void handleResult(BaseActivity context, String result, String userProductId, String selectedNum, OnConfirmListener listener) {
        List<ColorSizeModel> data = null;
        try {
            // If parsing fails, data stays null, and the popup is still shown but with no data and
            // no confirm listener.
            data = GsonParseUtil.parseArray(result, ColorSizeModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        WeakReference<BaseActivity> reference = new WeakReference<>(context);
        PickColorSizePopup pop = null;
        // A single pass both prunes and finds. It removes entries whose activity is gone or
        // finishing, and it also removes this activity's entry when its popup is hidden, so a
        // hidden popup is replaced instead of reused.
        Iterator<Map.Entry<WeakReference<BaseActivity>, PickColorSizePopup>> it = popupWindowMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<WeakReference<BaseActivity>, PickColorSizePopup> entry = it.next();
            BaseActivity owner = entry.getKey().get();
            if (owner == null || owner.isFinishing() || (owner == context && !entry.getValue().isShowing())) {
                it.remove();
            } else if (owner == context) {
                pop = entry.getValue();
            }
        }
        if (pop == null) {
            pop = new PickColorSizePopup(context);
            popupWindowMap.put(reference, pop);
        }
        // A popup that is already showing is left as it is, so a second reply while it is open
        // changes neither its data nor its listener.
        if (!pop.isShowing()) {
            pop.show(context);
            if (data != null && data.size() > 0) {
                // Only the first model is used; a reply of three models shows the first and
                // ignores the other two.
                ColorSizeModel model = data.get(0);
                pop.setData(model, userProductId, selectedNum);
                pop.setOnConfirmListener((color, size) -> listener.confirm(color, size));
            }
        }
    }

}
