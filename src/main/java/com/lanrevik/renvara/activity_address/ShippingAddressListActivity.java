/*
 * Shows the user's shipping addresses and lets them add, edit, delete, set a default, or pick one
 * to return to the calling screen. Each onResume calls getData, which posts an "ADDRESS_LIST"
 * request; every response comes back through notifyDataChanged, tagged with its method name, and
 * refills addressInfoList in place. The adapter holds that same list, and its click callbacks
 * either start another request or open EditAddressActivity. Successful "ADDRESS_DEFAULT" and
 * "ADDRESS_DELETE" responses fetch the list again, so the screen always redraws from server data.
 */
package com.lanrevik.renvara.activity_address;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.android.tuhukefu.KeFuManager;
import com.android.tuhukefu.bean.KeFuParams;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_address.adapter.AddressAdapter;
import com.lanrevik.renvara.activity_address.model.AddressInfo;
import com.lanrevik.renvara.dialog.ConfirmDialog;
import com.lanrevik.renvara.eventbus.AddressChangedEvent;
import com.lanrevik.renvara.model.im.ShopInfoForIMH5;
import com.lanrevik.renvara.utils.AppUtil;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.LoadingDialog;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.utils.ViewBgUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址
 */
public class ShippingAddressListActivity extends BaseActivity {

    /**
     * Intent extra keys: EXT_ADDRESS carries the chosen AddressInfo back in the result, while
     * EXT_CHANGE and EXT_UID are inputs read by getPrevData.
     */
    public static String EXT_ADDRESS = "address";
    public static String EXT_CHANGE = "changeFlag";
    public static String EXT_UID = "uId";
    private RecyclerView rv_list;
    private TextView tv_add;
    private ImageView iv_back;
    /**
     * The adapter is given this same instance, so it must be cleared and refilled rather than
     * reassigned, or the adapter would keep showing the old list.
     */
    private List<AddressInfo> addressInfoList = new ArrayList<>();
    private AddressAdapter adapter;
    /**
     * Stays true unless the starting intent carries EXT_CHANGE; when false, onUse only returns the
     * address and skips the location reset and event post.
     */
    private boolean changeGlobalData = true;//选择地址后是否同步更新全局定位信息

    {
        // An instance initializer runs before any constructor body, so the layout id is set before
        // the base class needs it.
        activity_LayoutId = R.layout.activity_shipping_address_list;
    }
    /**
     * Stays empty unless EXT_UID was passed in; it is only handed to the adapter.
     */
    private String prevUId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so changeGlobalData and prevUId are set before initView
        // builds the adapter from them.
        getPrevData();
        super.onCreate(savedInstanceState);
        //设置状态栏颜色
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 1);
        // Uses iv_back and adapter, which are assigned in initView, so it must come after they are
        // created.
        bindEvent();
    }

    @Override
    public void smsMessage(View view) {
        // The chat info id is the token object turned into JSON by Gson and then URL-encoded;
        // afterwards the unread-message marker is reset.
        runOnUiThread(() -> {
            KeFuParams commonKeFuParams = AppUtil.getCommonKeFuParams(ShippingAddressListActivity.this);
            commonKeFuParams.setSourceText("咨询");

            ShopInfoForIMH5 shopInfoForIMH5 = new ShopInfoForIMH5();
            shopInfoForIMH5.setToken(Constants.TOKEN_V2);
            commonKeFuParams.setChatinfoId(URLEncoder.encode(new Gson().toJson(shopInfoForIMH5)));

            KeFuManager.getInstance().startChatBySdkKey(ShippingAddressListActivity.this, "YOUR_KEFU_SDK_KEY", commonKeFuParams);
            Constants.UNREAD_MESSAGE = Constants.UNREAD_MASSAGE_UNEXIST;
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume means addresses added or edited in EditAddressActivity show up
        // when the user comes back.
        getData();
    }

    private void getPrevData() {
        Intent intent = getIntent();
        // If the extra is missing, the default of true is kept.
        if (intent != null && intent.hasExtra(EXT_CHANGE))
            changeGlobalData = intent.getBooleanExtra(EXT_CHANGE, false);

        if (intent != null && intent.hasExtra(EXT_UID)) {
            prevUId = intent.getStringExtra(EXT_UID);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setShowLoading(false);
        rv_list = findViewById(R.id.rv_list);
        tv_add = findViewById(R.id.tv_add);
        iv_back = findViewById(R.id.iv_back);

        ViewBgUtil.setShapeBg(tv_add, Color.parseColor("#F03744"), (int) UIUtils.dip2px(this, 21));
        rv_list.setLayoutManager(new LinearLayoutManager(this));
        // Built only once, so calling initView again reuses the adapter bound to the shared list.
        if (adapter == null)
            adapter = new AddressAdapter(this, addressInfoList, changeGlobalData, prevUId);
        rv_list.setAdapter(adapter);
    }

    private void getData() {
        LoadingDialog.getInstance().ShowLoading(this, contentView, false);
        JSONObject jsonObject = new JSONObject();
        // The request body is empty; the reply comes back to notifyDataChanged tagged
        // "ADDRESS_LIST".
        client.postRequestJ("ADDRESS_LIST", URL.HTTP_URL_GET_ADDRESS_LIST, jsonObject, getActivityKey(), false);
    }

    @Override
    public void notifyDataChanged(JSONObject result) {
        super.notifyDataChanged(result);
        LoadingDialog.getInstance().DissLoading(this);
        try {
            // The body is a JSON string nested in the result; if it is malformed, the
            // JSONException below leaves the list unchanged.
            JSONObject object = new JSONObject(result.optString("body"));
            String method = result.optString("method");
            LoadingDialog.getInstance().DissLoading(this);

            if ("ADDRESS_LIST".equals(method)) {
                JSONArray dataJsonArray = object.optJSONArray("data");
                if (null != dataJsonArray) {
                    // 解析data数组
                    List<AddressInfo> addressInfoList = JSON.parseArray(dataJsonArray.toString(), AddressInfo.class);
                    if (null != addressInfoList) {
                        this.addressInfoList.clear();
                        this.addressInfoList.addAll(addressInfoList);
                        adapter.setIsNeedExpand(getIsNeedExpand());
                        // Limit of 30: with 30 addresses the add button is disabled and grey,
                        // while with 29 it stays enabled.
                        setAddStatus(this.addressInfoList.size() >= 30 ? false : true);
                    } else {
                        this.addressInfoList.clear();
                        adapter.setIsNeedExpand(getIsNeedExpand());
                        setAddStatus(true);
                    }
                } else {
                    // A reply without a "data" array is treated as an empty list, and adding stays
                    // allowed.
                    this.addressInfoList.clear();
                    adapter.setIsNeedExpand(getIsNeedExpand());
                    setAddStatus(true);
                }
            } else if ("ADDRESS_DEFAULT".equals(method)) {
                //设置默认地址
                Toast.makeText(this, "设置默认地址成功", Toast.LENGTH_LONG).show();
                // The list is fetched again so the new default is shown from server data.
                getData();
            } else if ("ADDRESS_DELETE".equals(method)) {
                Toast.makeText(this, "删除地址成功", Toast.LENGTH_LONG).show();
                getData();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 规则返回的数据中判断 当该地址状态为2已失效或3已限制时才需要显示查看失效地址
     *
     * @return 存在失效地址且并非全部失效时返回true
     */
    private boolean getIsNeedExpand() {
        // Counts entries with status 2 or 3. Example: three addresses, one of them status 2, gives
        // total 1, which differs from size 3, so the result is true.
        boolean flag = false;
        int total = 0;
        for (AddressInfo addressInfo : addressInfoList) {
            if (addressInfo.getAddressStatus() == 2 || addressInfo.getAddressStatus() == 3) {
                total++;
                flag = true;
            }
        }
        // If every address is status 2 or 3, or the list is empty (0 == 0), no expand option is
        // shown.
        if (total == addressInfoList.size()) return false;
        return flag;
    }

    /**
     * 事件绑定
     */
    private void bindEvent() {

        iv_back.setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        adapter.setOnAddressClickListener(new AddressAdapter.OnAddressClickListener() {
            @Override
            public void onDelete(int position) {
                // The AddressInfo is captured now, so the uid sent on confirm is the one the user
                // tapped even if the list refreshes in between.
                AddressInfo addressInfo = addressInfoList.get(position);
                ConfirmDialog confirmDialog = new ConfirmDialog("提示", "确定删除改收货地址吗?", "取消", "确定");
                confirmDialog.setLeftBtnClickListener(() -> confirmDialog.dismiss());
                confirmDialog.setRightBtnClickListener(() -> {
                    deleteAddress(addressInfo.getUid());
                    confirmDialog.dismiss();
                });
                // The dialog is the screen width minus 105dp wide, and tapping outside it does not
                // close it.
                confirmDialog.setD_Width(MassageUtils.getSceenWidth() - MassageUtils.dip2px(105))
                        .setOutCancel(false);
                confirmDialog.show(getSupportFragmentManager(), "dialog");
            }

            @Override
            public void onSetDefault(int position) {
                AddressInfo addressInfo = addressInfoList.get(position);
                // Tapping an address that is already the default only redraws the list and sends
                // no request.
                if (addressInfo.getIsDefault() == 1) {
                    adapter.notifyDataSetChanged();
                } else {
                    setDefaultAddress(addressInfo.getUid());
                }
            }

            @Override
            public void onUpdate(int position) {
                AddressInfo addressInfo = addressInfoList.get(position);
                Intent intent = new Intent(ShippingAddressListActivity.this, EditAddressActivity.class);
                intent.putExtra(EditAddressActivity.EXT_ADDRESS_ID, addressInfo.getUid());
                startActivity(intent);
            }

            @Override
            public void onUse(int position) {
                AddressInfo addressInfo = addressInfoList.get(position);
                Intent intent = new Intent();
                intent.putExtra(EXT_ADDRESS, addressInfo);
                setResult(Activity.RESULT_OK, intent);
                // Global location and subscribers are updated only when the caller did not turn
                // this off.
                if (changeGlobalData) {
                    AppUtil.resetLocationBeanByUserAddress(ShippingAddressListActivity.this, addressInfo);
                    //通知收货地址已变更
                    EventBus.getDefault().post(new AddressChangedEvent(addressInfo));
                }
                finish();
            }

            @Override
            public void onExpandChange(boolean isExpand) {
                // When the list collapses, it scrolls to the last item.
                if (!isExpand) {
                    rv_list.scrollToPosition(adapter.getItemCount() - 1);
                }
            }
        });

        tv_add.setOnClickListener(v -> {

            // A click that UIUtils.isClickValid(1000) rejects is still tracked but opens nothing.
            if (!UIUtils.isClickValid(1000)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            Intent intent = new Intent(ShippingAddressListActivity.this, EditAddressActivity.class);
            boolean hasValid = false;
            // The editor is told whether at least one address has status 1; the loop stops at the
            // first such address.
            for (AddressInfo addressInfo : addressInfoList) {
                if (addressInfo.getAddressStatus() == 1) {
                    hasValid = true;
                    break;
                }
            }
            intent.putExtra(EditAddressActivity.EXT_VALID, hasValid);
            startActivity(intent);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * 设置地址为默认收货地址
     */
    private void setDefaultAddress(String uId) {
        // The loading dialog is closed in notifyDataChanged when the "ADDRESS_DEFAULT" reply
        // arrives.
        LoadingDialog.getInstance().ShowLoading(this, contentView, false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("addressUid", uId);
            client.postRequestJ("ADDRESS_DEFAULT", URL.HTTP_URL_ADDRESS_DEFAULT, jsonObject, getActivityKey(), false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setAddStatus(boolean status) {
        // When status is false, the add button is disabled and turned grey; otherwise it is
        // enabled with the red background.
        tv_add.setEnabled(status);
        if (status) {
            ViewBgUtil.setShapeBg(tv_add, Color.parseColor("#F03744"), (int) UIUtils.dip2px(this, 21));
        } else {
            ViewBgUtil.setShapeBg(tv_add, Color.parseColor("#999999"), (int) UIUtils.dip2px(this, 21));
        }
    }

    @Override
    public int handleErrorMessage(Message msg) {
        JSONObject object = (JSONObject) msg.obj;
        try {
            JSONObject body = new JSONObject(object.optString("body"));
            // The method name is looked up inside the body first and then at the top level; either
            // way, super handles the message afterwards.
            String method = body.optString("method");
            if (TextUtils.isEmpty(method)) {
                method = object.optString("method");
            }

            // Only a failed list query is reported as a monitor event.
            if ("ADDRESS_LIST".equalsIgnoreCase(method))
                AppUtil.reportMonitorEvent("get_delivery_address_list");//收货地址列表查询异常

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.handleErrorMessage(msg);
    }

    /**
     * Before sending anything, the delete is checked against the list held locally.
     */
    private void deleteAddress(String uId) {
        JSONObject jsonObject = new JSONObject();
        AddressInfo curAddr = null;
        int activeCount = 0;
        // One pass counts status-1 addresses and finds the target by a case-insensitive uid match.
        for (AddressInfo addressInfo : addressInfoList) {
            if (addressInfo.getAddressStatus() == 1) activeCount++;
            if (uId.equalsIgnoreCase(addressInfo.getUid())) {
                curAddr = addressInfo;
            }
        }

        // If the uid is no longer in the list, the local data is stale, so it is refreshed and the
        // delete is abandoned.
        if (curAddr == null) {
            Toast.makeText(this, "地址信息已变更，请刷新后重试", Toast.LENGTH_LONG).show();
            getData();
            return;
        }

        // Example: with statuses [1, 2], deleting the status-1 address gives activeCount 1 and is
        // refused, while deleting the status-2 one goes ahead.
        if (activeCount == 1 && curAddr.getAddressStatus() == 1) {
            Toast.makeText(this, "当前收货地址为唯一有效收货地址，暂不支持删除", Toast.LENGTH_LONG).show();
            return;
        }

        // Loading is shown only after the checks pass; notifyDataChanged closes it when the
        // "ADDRESS_DELETE" reply arrives.
        LoadingDialog.getInstance().ShowLoading(this, contentView, false);
        try {
            jsonObject.put("addressUid", uId);
            client.postRequestJ("ADDRESS_DELETE", URL.HTTP_URL_DEL_ADDRESS, jsonObject, getActivityKey(), false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
