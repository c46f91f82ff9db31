/*
 * Shows the invoice center for the current user's shop. It fetches the invoice types the shop may
 * apply for, shows up to five of them as tabs, and switches between an able-list fragment and a
 * disable-list fragment. onCreate starts the type request, and its Success callback fills the
 * static invoiceTypeModelList, reveals the tabs, adds the able fragment and selects type 0. Tab
 * clicks go through invoiceTypeSelected and changeStatus to refresh whichever fragment is active.
 * The two apply buttons flip canApply and call switchFragment, which hides one fragment and shows
 * or creates the other. A separate tip request sent from loadData comes back through
 * notifyDataChanged and controls the tip bar and its dialog.
 */
package com.lanrevik.renvara.activity_mycenter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.brivomex.UserInfos;
import com.jaeger.library.StatusBarUtil;
import com.valralio.base.network.OutUseCallback;
import com.valralio.base.network.RemoteService;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.fragment.InvoiceAbleListFragment;
import com.lanrevik.renvara.fragment.InvoiceDisableListFragment;
import com.lanrevik.renvara.model.invoice.InvoiceTipModel;
import com.lanrevik.renvara.model.invoice.InvoiceTypeModel;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.utils.ViewBgUtil;
import com.lanrevik.renvara.widgets.dialog.SimpleDialog;
import com.dortemex.android.lib.util.log.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发票中心
 *
 */
public class InvoiceCenterActivity extends BaseActivity implements View.OnClickListener {

    public static final String INVOICE_TYPE_INDEX = "invice_index";
    private LinearLayout llBack;
    private LinearLayout llTip;
    private LinearLayout llHeader;
    private LinearLayout llStoreInfo;
    private TextView tvTitle;
    private TextView tvRecords;
    private TextView tvUserName;
    private TextView tvStoreName;
    private TextView tvCanApply;
    private TextView tvCanNotApply;
    private InvoiceAbleListFragment ableListFragment;
    private InvoiceDisableListFragment disableListFragment;
    private UserInfos userInfos;
    private Space space;
    /**
     * Static, so it is shared by every instance of this screen; each successful type response
     * clears it and refills it in response order, and a tab index i refers to element i.
     */
    public static List<InvoiceTypeModel> invoiceTypeModelList = new ArrayList<>();
    /**
     * Index of the highlighted type tab, which is also an index into invoiceTypeModelList; it is
     * passed to whichever list fragment is active.
     */
    private int selecedInvoiceType = 0;
    /**
     * These three lists are parallel: initHeader fills each in the order type1 to type5, so entry
     * i of each belongs to the same tab.
     */
    private List<LinearLayout> invoiceTypeLinearLayout = new ArrayList<>();
    private List<TextView> invoiceTypeTextView = new ArrayList<>();
    private List<View> invoiceTypeView = new ArrayList<>();
    /**
     * True while the able list is the active one; it decides which fragment switchFragment shows
     * and which one changeStatus refreshes.
     */
    private boolean canApply = true;

    private String tipData;
    private final String METHOD_INVOICE_TIPS = "METHOD_INVOICE_TIPS";
    private final int TEXT_COLOR_SELECTED = Color.parseColor("#F03744");
    private final int TEXT_COLOR_NORMAL = Color.parseColor("#333333");

    private final int SECOND_TYPE_SELECTED = Color.parseColor("#FFEAEC");
    private final int SECOND_TYPE_UN_SELECTED = Color.parseColor("#FFFFFF");
    private int applyTypeRadius;

    public InvoiceCenterActivity() {
        activity_LayoutId = R.layout.activity_invoice_center;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // An 18dp corner radius in pixels, used for both apply buttons by initHeader,
        // canApplySelected and canNotApplySelected; it is assigned ahead of super.onCreate so it
        // is already set before any of those run.
        applyTypeRadius = (int) UIUtils.dip2px(this, 18);
        super.onCreate(savedInstanceState);
        cancelFullProgressView();
        StatusBarUtil.setColor(this, Color.parseColor("#f6f6f6"), 0);
        StatusBarUtil.setLightMode(this);
        initTitleData();
    }

    private void initTitleData() {
        // The body is {"channel":1,"userId":UID}; if there is no user, getUsers() is null and the
        // exception is caught, so the request is still sent without userId.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channel", 1);
            jsonObject.put("userId", LesvinAppApplication.getUsers().getUID());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The user's UID is sent as the access token, with an empty string when no user is logged
        // in.
        String accessToken = LesvinAppApplication.getUsers() == null ? "" : LesvinAppApplication.getUsers().getUID();

        RemoteService.getInstance().postJson(accessToken, Constants.MALL_Token, URL.HTTP_getShopCanApplyInvoiceType, jsonObject.toString(), new OutUseCallback() {
            @Override
            public void Success(JSONObject jsonObject, Map<String, Object> requestParam) {
                // Clears the shared list first, so a repeated response replaces the old types
                // instead of appending to them.
                if (!invoiceTypeModelList.isEmpty()) {
                    invoiceTypeModelList.clear();
                }
                try {
                    JSONArray array = jsonObject.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        InvoiceTypeModel invoiceModel = new InvoiceTypeModel();
                        invoiceModel.invoiceTypeCode = array.getJSONObject(i).getInt("invoiceTypeCode");
                        invoiceModel.invoiceTypeDesc = array.getJSONObject(i).getString("invoiceTypeDesc");
                        invoiceModel.parentType = array.getJSONObject(i).getInt("parentType");
                        invoiceModel.isPaper = array.getJSONObject(i).getInt("isPaper");
                        invoiceTypeModelList.add(invoiceModel);
                        //只有前5种类型有对应的标签
                        if (i < 5) {
                            invoiceTypeLinearLayout.get(i).setVisibility(View.VISIBLE);
                            invoiceTypeTextView.get(i).setText(invoiceModel.invoiceTypeDesc);
                        }
                    }
                    // The able fragment is created and added only here, after the types have
                    // arrived, so ableListFragment stays null until the first successful response.
                    ableListFragment = InvoiceAbleListFragment.newInstance(0);
                    FragmentTransaction addAble = getSupportFragmentManager().beginTransaction().add(R.id.fl_container, ableListFragment, "InvoiceAbleListFragment");
                    // The disable tab may already be open; the able list then stays hidden behind it.
                    if (!canApply) {
                        addAble.hide(ableListFragment);
                    }
                    addAble.commit();
                    // Highlights the first tab and pushes type 0 into the active fragment; if the
                    // data array was empty, invoiceTypeSelected returns at once.
                    invoiceTypeSelected(0);
                } catch (Exception e) {
                    // A missing key, a JSON error or a fragment transaction error ends up here and
                    // is only logged, which can leave the tabs only partly filled.
                    LogUtil.e(e.getMessage());
                }
            }

            @Override
            public void Fail(Throwable throwable, Map<String, Object> requestParam) {

            }
        }, "getShopCanApplyInvoiceType");
    }

    @Override
    protected void initView() {
        super.initView();
        setShowLoading(false);
        initTitle();
        initHeader();

    }

    @Override
    protected void loadData() {
        super.loadData();
        // The tip request is sent from here, separately from the type request started in onCreate;
        // its reply arrives in notifyDataChanged.
        GetInvoiceApplyTip();
    }

    private void initTitle() {

        llBack = findViewById(R.id.ll_back);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.getPaint().setFakeBoldText(true);
        tvRecords = findViewById(R.id.tv_records);
        llBack.setOnClickListener(this);
        tvRecords.setOnClickListener(this);
    }

    private void initHeader() {
        llTip = findViewById(R.id.ll_tip);
        llTip.setOnClickListener(this);
        space = findViewById(R.id.space);
        llHeader = findViewById(R.id.ll_header);
        llStoreInfo = findViewById(R.id.ll_store_info);
        tvStoreName = findViewById(R.id.tv_store_name);
        tvStoreName.getPaint().setFakeBoldText(true);
        tvUserName = findViewById(R.id.tv_account);
        userInfos = LesvinAppApplication.getUsers();
        llStoreInfo.setVisibility(View.VISIBLE);
        tvUserName.setText(userInfos.getUserName());
        tvStoreName.setText(userInfos.getShopName());

        invoiceTypeLinearLayout.add((LinearLayout) findViewById(R.id.linearlayout_invoice_type1));
        invoiceTypeLinearLayout.add((LinearLayout) findViewById(R.id.linearlayout_invoice_type2));
        invoiceTypeLinearLayout.add((LinearLayout) findViewById(R.id.linearlayout_invoice_type3));
        invoiceTypeLinearLayout.add((LinearLayout) findViewById(R.id.linearlayout_invoice_type4));
        invoiceTypeLinearLayout.add((LinearLayout) findViewById(R.id.linearlayout_invoice_type5));

        invoiceTypeTextView.add((TextView) findViewById(R.id.textview_invoice_type1));
        invoiceTypeTextView.add((TextView) findViewById(R.id.textview_invoice_type2));
        invoiceTypeTextView.add((TextView) findViewById(R.id.textview_invoice_type3));
        invoiceTypeTextView.add((TextView) findViewById(R.id.textview_invoice_type4));
        invoiceTypeTextView.add((TextView) findViewById(R.id.textview_invoice_type5));

        invoiceTypeView.add(findViewById(R.id.view_invoice_type1));
        invoiceTypeView.add(findViewById(R.id.view_invoice_type2));
        invoiceTypeView.add(findViewById(R.id.view_invoice_type3));
        invoiceTypeView.add(findViewById(R.id.view_invoice_type4));
        invoiceTypeView.add(findViewById(R.id.view_invoice_type5));
        // Only the text views are listeners; onClick maps each one's id back to its tab index.
        for (int i = 0; i < invoiceTypeTextView.size(); i++) {
            invoiceTypeTextView.get(i).setOnClickListener(this);
        }
        float corner = UIUtils.dip2px(this, 8);
        ViewBgUtil.setShapeBg(llHeader, getResources().getColor(R.color.white), (int) corner);
        tvCanApply = findViewById(R.id.tv_can_apply);
        // The can-apply button starts with the selected background, matching the initial canApply
        // value of true.
        ViewBgUtil.setShapeBg(tvCanApply, SECOND_TYPE_SELECTED, applyTypeRadius);
        tvCanNotApply = findViewById(R.id.tv_can_not_apply);
        ViewBgUtil.setShapeBg(tvCanNotApply, SECOND_TYPE_UN_SELECTED, applyTypeRadius);
        tvCanApply.setOnClickListener(this);
        tvCanNotApply.setOnClickListener(this);
    }

    /**
     * Applies the current canApply value: one fragment is hidden and the other is shown with the
     * current type index, or created with that index. All changes go into one transaction, and any
     * exception is printed, which leaves the fragments unchanged.
     */
    public void switchFragment() {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Picks up a disable fragment the manager already holds under this tag, so an existing
            // one is reused rather than added a second time.
            if (disableListFragment == null) {
                disableListFragment = (InvoiceDisableListFragment) getSupportFragmentManager().findFragmentByTag("InvoiceDisableListFragment");
            }
            if (canApply) {
                if (getSupportFragmentManager().findFragmentByTag("InvoiceDisableListFragment") != null) {
                    transaction.hide(disableListFragment);
                }
                // Before the type response has arrived ableListFragment is null, so switching back
                // to the able side only hides the disable list.
                if (ableListFragment != null) {
                    ableListFragment.changeStatus(selecedInvoiceType);
                    transaction.show(ableListFragment);
                }
            } else {
                if (ableListFragment != null) {
                    transaction.hide(ableListFragment);
                }
                // The disable fragment is created lazily on the first switch and built with the
                // current type index; later switches only refresh it and show it.
                if (getSupportFragmentManager().findFragmentByTag("InvoiceDisableListFragment") == null && disableListFragment == null) {
                    disableListFragment = InvoiceDisableListFragment.newInstance(selecedInvoiceType);
                    transaction.add(R.id.fl_container, disableListFragment, "InvoiceDisableListFragment");
                } else {
                    disableListFragment.changeStatus(selecedInvoiceType);
                    transaction.show(disableListFragment);
                }
            }

            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void GetInvoiceApplyTip() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("userId", LesvinAppApplication.getUsers().getUID());
            // The method name goes with the request so that notifyDataChanged can tell this reply
            // apart by its "method" field.
            client.postRequestJ(METHOD_INVOICE_TIPS, URL.HTTP_INVOICE_TIPS, obj,
                    getActivityKey(), false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void notifyDataChanged(JSONObject result) {
        super.notifyDataChanged(result);
        try {
            // The body is parsed before the method check, so a non-JSON body from any request
            // throws here and is only printed.
            JSONObject json = new JSONObject(result.optString("body"));
            if (METHOD_INVOICE_TIPS.equals(result.optString("method"))) {
                JSONArray dataArray = json.optJSONArray("data");
                if (dataArray == null) {
                    return;
                }
                List<InvoiceTipModel> datas = JSON.parseArray(
                        dataArray.toString(), InvoiceTipModel.class);
                InvoiceTipModel model = null;
                // If several items have the tipsType "invoice_tips", the last one wins.
                for (InvoiceTipModel item : datas) {
                    if ("invoice_tips".equals(item.tipsType)) {
                        model = item;
                    }
                }
                if (model != null) {
                    // An empty tip list swaps the tip bar for the spacer; if there is no matching
                    // item at all, both keep their current visibility.
                    if (model.tips == null || model.tips.size() <= 0) {
                        llTip.setVisibility(View.GONE);
                        space.setVisibility(View.VISIBLE);
                    } else {
                        llTip.setVisibility(View.VISIBLE);
                        space.setVisibility(View.GONE);
                        // Only the first tip is kept; showTipDialog displays it, and it stays null
                        // until a non-empty tip list has arrived.
                        tipData = model.tips.get(0);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen that returns 5000 as both the request and the result code makes this
        // screen pass 5000 on to its own caller and close.
        if (requestCode == 5000 && resultCode == 5000) {
            setResult(5000);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_records:
                startActivity(new Intent(this, BillZSFPRecordActivity.class));
                break;
            case R.id.tv_can_apply:
                canApplySelected();
                break;
            case R.id.tv_can_not_apply:
                canNotApplySelected();
                break;
                case R.id.ll_tip:
                showTipDialog();
                break;
            // The five tab cases are throttled by UIUtils.isClickValid; the other buttons act on
            // every click.
            case R.id.textview_invoice_type1:
                if (!UIUtils.isClickValid()) return;
                invoiceTypeSelected(0);
                break;
            case R.id.textview_invoice_type2:
                if (!UIUtils.isClickValid()) return;
                invoiceTypeSelected(1);
                break;
            case R.id.textview_invoice_type3:
                if (!UIUtils.isClickValid()) return;
                invoiceTypeSelected(2);
                break;
            case R.id.textview_invoice_type4:
                if (!UIUtils.isClickValid()) return;
                invoiceTypeSelected(3);
                break;
            case R.id.textview_invoice_type5:
                if (!UIUtils.isClickValid()) return;
                invoiceTypeSelected(4);
                break;
            default:
                break;
        }
    }

    /**
     * Ignores an index past the loaded types, for example a tap before the response arrives.
     * Otherwise it styles at most five tabs: with 7 types and index 2, tabs 0 to 4 are styled and
     * only tab 2 gets the red text and a visible indicator. The others use INVISIBLE rather than
     * GONE, so the tab layout does not shift. The index is stored before the active fragment is
     * refreshed.
     */
    public void invoiceTypeSelected(int seleceId) {
        if (seleceId >= invoiceTypeModelList.size()) {
            return;
        }
        int size = invoiceTypeModelList.size();
        if (size > 5) {
            size = 5;
        }
        for (int i = 0; i < size; i++) {
            TextView tv = invoiceTypeTextView.get(i);
            View view = invoiceTypeView.get(i);
            if (i == seleceId) {
                tv.setTextColor(TEXT_COLOR_SELECTED);
                view.setVisibility(View.VISIBLE);
            } else {
                tv.setTextColor(TEXT_COLOR_NORMAL);
                view.setVisibility(View.INVISIBLE);
            }
        }
        selecedInvoiceType = seleceId;
        changeStatus();
    }

    private void canNotApplySelected() {
        tvCanNotApply.setTextColor(TEXT_COLOR_SELECTED);
        ViewBgUtil.setShapeBg(tvCanNotApply, SECOND_TYPE_SELECTED, applyTypeRadius);
        tvCanApply.setTextColor(TEXT_COLOR_NORMAL);
        ViewBgUtil.setShapeBg(tvCanApply, SECOND_TYPE_UN_SELECTED, applyTypeRadius);
        canApply = false;
        switchFragment();
    }

    private void canApplySelected() {
        tvCanApply.setTextColor(TEXT_COLOR_SELECTED);
        ViewBgUtil.setShapeBg(tvCanApply, SECOND_TYPE_SELECTED, applyTypeRadius);
        tvCanNotApply.setTextColor(TEXT_COLOR_NORMAL);
        ViewBgUtil.setShapeBg(tvCanNotApply, SECOND_TYPE_UN_SELECTED, applyTypeRadius);
        canApply = true;
        switchFragment();
    }

    /**
     * Refreshes the able list when it is active and exists; otherwise it falls through to the
     * disable list if that has been created.
     */
    public void changeStatus() {
        if (canApply && ableListFragment != null) {
            ableListFragment.changeStatus(selecedInvoiceType);
        } else if (disableListFragment != null) {
            disableListFragment.changeStatus(selecedInvoiceType);
        }
    }

    private void showTipDialog() {
    new SimpleDialog(this, null, tipData).show();
    }
}
