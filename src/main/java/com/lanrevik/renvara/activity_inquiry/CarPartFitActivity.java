/*
 * Shows a car-part fitting screen for one vehicle condition. The launcher passes a
 * CarPartFitConditionModel, and sometimes a CarVehicle, through the Intent; getIntentExtra fills
 * the header and prepares the condition, and two pager pages are built, the second receiving the
 * condition as arguments. Touching the search box opens CarPartShopActivity for a result, and a
 * result code of 1 from it is passed back to this screen's caller. The switch-vehicle button
 * either jumps straight to CarTypeMoldeActivity or first resolves the VIN through a
 * SearchNewVehicle request. The response, handled in notifyDataChanged, either opens the single
 * match or lets the user pick from SelectCarDialog.
 */
package com.lanrevik.renvara.activity_inquiry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.jaeger.library.StatusBarUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_search.CarTypeMoldeActivity;
import com.lanrevik.renvara.adapter.TableViewPagerAdapter;
import com.lanrevik.renvara.autotrack.AutoTrackProperty;
import com.lanrevik.renvara.autotrack.AutoTrackUtil;
import com.lanrevik.renvara.dialog.SelectCarDialog;
import com.lanrevik.renvara.fragment.CarPartFitGroupFragment;
import com.lanrevik.renvara.fragment.CarPartFitHotFragment;
import com.lanrevik.renvara.manager.CarPartProductManager;
import com.lanrevik.renvara.model.CarPartFitConditionModel;
import com.lanrevik.renvara.model.CarVehicle;
import com.lanrevik.renvara.model.Search_Velich;
import com.lanrevik.renvara.model.VinCarVehicle;
import com.lanrevik.renvara.utils.LoadingDialog;
import com.lanrevik.renvara.utils.RequestParams;
import com.lanrevik.renvara.utils.ScreenUtil;
import com.lanrevik.renvara.view.NoScrollViewPager;
import com.lanrevik.renvara.view.SwitchTabView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarPartFitActivity extends BaseActivity {

    public static final int CARPARTFITACTIVITY_REQUEST_CODE = 1;

    /**
     * Set in getIntentExtra and never left null there, because a missing extra gets a fresh model;
     * the pages, the search launch and the vehicle switch all read it.
     */
    public CarPartFitConditionModel mCarPartFitCondition;
    /**
     * Read from the "enquiry" extra only when a condition was passed, and
     * startActivityFromMaintance sends no such extra, so that path leaves it false. True hides the
     * vehicle-switch button, and the value is forwarded to the search screen.
     */
    public boolean enquiry;
    private TextView tv_selectedName;
    private TextView tv_vin_value;
    private ImageView cancel_btn;
    private EditText search_content_et;
    private ImageView iv_switch_adapter;

    //顶部切换
    private SwitchTabView switchTab;
    private NoScrollViewPager mViewPager;
    //碎片
    private List<Fragment> mFragments;
    private SelectCarDialog mSelectCarDialog;

    public CarPartFitActivity() {
        activity_LayoutId = R.layout.activity_carpartfit;
    }

    /**
     * Delegates with request code -1; Android treats a negative request code like a plain start,
     * so no result comes back to the caller.
     */
    public static void startActivity(Activity activity, CarPartFitConditionModel carPartFitCondition, boolean enquiry) {
        startActivityForResult(activity, carPartFitCondition, enquiry, -1);
    }

    /**
     * Vehicle passed by startActivityFromMaintance; when it is set and the condition has a VIN,
     * the switch button reuses it instead of querying the VIN.
     */
    private CarVehicle mMaintanceVehicle;

    /**
     * Plain start with no result and no enquiry flag; the extra keys must match the ones read in
     * getIntentExtra.
     */
    public static void startActivityFromMaintance(Activity activity, CarPartFitConditionModel carPartFitCondition, CarVehicle carVehicle) {
        Intent intent = new Intent(activity, CarPartFitActivity.class);
        intent.putExtra("carPartFitCondition", carPartFitCondition);
        intent.putExtra("carvehicle", carVehicle);
        activity.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity, CarPartFitConditionModel carPartFitCondition,
                                              boolean enquiry, int requestCode) {
        Intent intent = new Intent(activity, CarPartFitActivity.class);
        intent.putExtra("carPartFitCondition", carPartFitCondition);
        intent.putExtra("enquiry", enquiry);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView.setBackgroundColor(getResources().getColor(R.color.white_text_color));
        StatusBarUtil.setColor(this, getResources().getColor(R.color.txt_white), 0);
        StatusBarUtil.setLightMode(this);
        cancelFullProgressView();
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("车件适配");

        tv_vin_value = (TextView) findViewById(R.id.tv_vin_value);
        tv_selectedName = (TextView) findViewById(R.id.tv_selectedName);
        search_content_et = (EditText) findViewById(R.id.search_content_et);
        cancel_btn = (ImageView) findViewById(R.id.cancel_btn);
        search_content_et.setHint("请输入配件名称或OE号");
        // Turns the box into a launcher: returning true consumes every touch, so the field itself
        // never gets focus or the keyboard. A press opens CarPartShopActivity with an empty
        // keyword and request code 1.
        search_content_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Zero equals MotionEvent.ACTION_DOWN, so only the initial press launches and
                // tracks, while move and up events are swallowed.
                final int Down = 0;
                switch (event.getAction()) {
                    case Down:
                        CarPartShopActivity.startActivityForResultFromKeyWord(CarPartFitActivity.this, "", mCarPartFitCondition, enquiry, 1);

                }

                // Analytics for the same press; a failure here is only logged and does not stop
                // the launch above.
                if (event.getAction() == Down) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("entrance_name", AutoTrackProperty.carFitEntranceNameMap.get("search"));
                        AutoTrackUtil.INSTANCE.track_click("QPL_carFitEntrance", jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });

        cancel_btn.setOnClickListener(v -> {
            search_content_et.setText("");

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        switchTab = (SwitchTabView) contentView.findViewById(R.id.switchTab);
        mViewPager = (NoScrollViewPager) contentView.findViewById(R.id.viewpager);
        // Must run after the header TextViews are found, since it writes into them, and before
        // getCarFitGroupFragment, which serializes mCarPartFitCondition into the fragment
        // arguments.
        getIntentExtra();
        mFragments = new ArrayList<Fragment>();
        mFragments.add(new CarPartFitHotFragment());
        mFragments.add(getCarFitGroupFragment());
        // Page order matches the switch tab positions: position 0 is the hot page and position 1
        // is the group page.
        mViewPager.setAdapter(new TableViewPagerAdapter(getSupportFragmentManager(), mFragments, new ArrayList<>()));
        switchTab.setOnSwitchListener((position) -> {
            mViewPager.setCurrentItem(position);
        });

        iv_switch_adapter = (ImageView) findViewById(R.id.iv_switch_adapter);
        iv_switch_adapter.setOnClickListener(v -> {

            // Three cases. A VIN plus a maintenance vehicle opens the model screen directly. A VIN
            // alone calls SearchVin and waits for notifyDataChanged. No VIN rebuilds a CarVehicle
            // from the condition's own fields and opens the model screen. Both direct cases finish
            // this screen.
            if (!TextUtils.isEmpty(mCarPartFitCondition.getVin())) {
                if (mMaintanceVehicle != null) {
                    CarTypeMoldeActivity.startActivityFromCarPartFit(CarPartFitActivity.this, mMaintanceVehicle.getSalesName(), mCarPartFitCondition.getVin(), mMaintanceVehicle, mCarPartFitCondition);
                    finish();
                } else
                    SearchVin(mCarPartFitCondition.getVin());
            } else {
                CarVehicle vehicle = new CarVehicle();
                vehicle.setSalesName(mCarPartFitCondition.getSalesName());
                vehicle.setPaiLiang(mCarPartFitCondition.getPaiLiang());
                vehicle.setNian(mCarPartFitCondition.getNian());
                vehicle.setFamilyName(mCarPartFitCondition.getFamilyName());
                vehicle.setBrandName(mCarPartFitCondition.getBrandName());
                vehicle.setVehicleIdTuhu(mCarPartFitCondition.getVehicleIdTuhu());
                vehicle.setTid(mCarPartFitCondition.getTid());
                vehicle.setVehicleId(mCarPartFitCondition.getVehicleId());
                CarTypeMoldeActivity.startActivity(this, mCarPartFitCondition.getSalesName(), mCarPartFitCondition.getVin(), vehicle);
                finish();
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        if (enquiry) {
            iv_switch_adapter.setVisibility(View.GONE);
        }

    }


    /**
     * Shows a loading overlay and posts the VIN; the reply arrives asynchronously in
     * notifyDataChanged under the method name "SearchNewVehicle".
     */
    private void SearchVin(String vin) {
        LoadingDialog.getInstance().ShowLoading(this, contentView, false);
        RequestParams requestParams = new RequestParams();
        requestParams.put("Vin", vin);
        client.postRequest("SearchNewVehicle", URL.HTTP_URL_SearchNewVehicle, requestParams, this.getActivityKey());

    }

    private CarPartFitGroupFragment getCarFitGroupFragment() {
        CarPartFitGroupFragment fragment = new CarPartFitGroupFragment();
        Bundle args = new Bundle();
        args.putSerializable("carPartFitCondition", mCarPartFitCondition);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads both Serializable extras and shows the placeholder text for a missing or empty sales
     * name or VIN. The enquiry flag is read only inside the non-null branch, where bundle is known
     * to be non-null. Without a condition, a blank model is created so later code never sees null.
     */
    private void getIntentExtra() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mCarPartFitCondition = (CarPartFitConditionModel) bundle.getSerializable("carPartFitCondition");
            mMaintanceVehicle = (CarVehicle) bundle.getSerializable("carvehicle");
        }
        if (mCarPartFitCondition != null) {
            if (TextUtils.isEmpty(mCarPartFitCondition.getSalesName()))
                tv_selectedName.setText("暂无");
            else
                tv_selectedName.setText(mCarPartFitCondition.getSalesName());

            if (TextUtils.isEmpty(mCarPartFitCondition.getVin()))
                tv_vin_value.setText("暂无");
            else
                tv_vin_value.setText(mCarPartFitCondition.getVin());

            enquiry = bundle.getBoolean("enquiry");
        } else {
            mCarPartFitCondition = new CarPartFitConditionModel();
        }
        // Copies access time, token and param into their group counterparts on every path,
        // including the blank model, so the group page receives the condition with these already
        // set.
        mCarPartFitCondition.setGroup_accesstime(mCarPartFitCondition.getAccess_time());
        mCarPartFitCondition.setGroup_token(mCarPartFitCondition.getToken());
        mCarPartFitCondition.setGroup_param(mCarPartFitCondition.getParam());
    }

    @Override
    public void notifyDataChanged(JSONObject jsonObject) {
        super.notifyDataChanged(jsonObject);
        try {
            JSONObject contentJson = new JSONObject(jsonObject.optString("body"));
            String method = jsonObject.optString("method");
            if (method.equals("SearchNewVehicle")) {

                JSONArray jsonArray = null;
                // A missing or empty Data array ends handling here, so no dialog or navigation
                // happens.
                if ((jsonArray = contentJson.optJSONArray("Data")) != null) {
                    if (jsonArray != null && jsonArray.length() > 0) {
                        List<Search_Velich> search_Velich_List = JSON.parseArray(jsonArray.toString(), Search_Velich.class);

                        List<VinCarVehicle> vinCarVehicleList_Result = new ArrayList<>();
                        if (search_Velich_List != null && search_Velich_List.size() > 0) {
                            // Maps each search result to a VinCarVehicle. Family name and vehicle
                            // brand both take the result's brand type, and the brand and catalogue
                            // ids are left blank.
                            for (int i = 0; i < search_Velich_List.size(); i++) {

                                Search_Velich v = search_Velich_List.get(i);
                                VinCarVehicle v1 = new VinCarVehicle();
                                v1.setVin(mCarPartFitCondition.getVin());
                                v1.setpChannel("TUHU");
                                v1.setBrand_id("");
                                v1.setBrandName(v.getBrandName());
                                v1.setEngineDesc(v.getPaiLiang());
                                v1.setEpc_id("");
                                v1.setFamilyName(v.getBrandType());
                                v1.setTid(v.getTid());
                                v1.setVehicleBrand(v.getBrandType());
                                v1.setVehicleId(v.getVehicleId());
                                v1.setVehicleName(v.getSalesName());
                                v1.setModelYear(v.getNian());

                                vinCarVehicleList_Result.add(v1);
                            }
                            // A single match goes straight on, with its name replaced by the
                            // condition's sales name; two or more matches (for example three) open
                            // the picker dialog instead.
                            if (vinCarVehicleList_Result.size() == 1) {
                                vinCarVehicleList_Result.get(0).setVehicleName(mCarPartFitCondition.getSalesName());
                                vinToMaintance(vinCarVehicleList_Result.get(0));
                            } else {
                                showDetailDialog(vinCarVehicleList_Result);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 with data, as sent back from the search screen opened above, is forwarded
        // unchanged to this screen's caller; other codes or null data keep this screen open.
        if (resultCode == 1) {
            if (data != null) {
                setResult(1, data);
                finish();

            }
        }
    }


    /**
     * The dialog is built once and reused, and only its arguments (the candidate list and the VIN)
     * are replaced before each show. Its height is 60% of the screen, so a 1920 px screen gives
     * 1152 px. A picked item goes through vinToMaintance, the same as a single match.
     */
    private void showDetailDialog(List<VinCarVehicle> carVehicles) {
        if (mSelectCarDialog == null) {
            mSelectCarDialog = new SelectCarDialog();
            mSelectCarDialog.setD_FgTag("SelectCar")
                    .setD_Gravity(Gravity.BOTTOM)
                    .setD_AnimStyle(R.style.popuStyle)
                    .setD_Width(ScreenUtil.getScreenWidth(this))
                    .setD_Height((int) (ScreenUtil.getScreenHeight(this) * 0.6));
        }
        Bundle args = new Bundle();
        args.putSerializable("carvehicles", (Serializable) carVehicles);
        args.putString("vin", mCarPartFitCondition.getVin());
        mSelectCarDialog.setArguments(args);
        mSelectCarDialog.show(getSupportFragmentManager());
        mSelectCarDialog.setOnItemClickListener((item) -> {
            vinToMaintance(item);
        });
    }

    /**
     * 将vin车型转换为车型并跳转到车型页面
     */
    private void vinToMaintance(VinCarVehicle item) {
        // Both vehicle id fields get the same id from the VIN result. The condition is passed
        // along so the model screen keeps the original query context, and then this screen
        // finishes.
        CarVehicle vehicle = new CarVehicle();
        vehicle.setSalesName(item.getVehicleName());
        vehicle.setPaiLiang(item.getEngineDesc());
        vehicle.setNian(item.getModelYear());
        vehicle.setFamilyName(item.getFamilyName());
        vehicle.setBrandName(item.getBrandName());

        vehicle.setVehicleIdTuhu(item.getVehicleId());
        vehicle.setTid(item.getTid());
        vehicle.setVehicleId(item.getVehicleId());
        CarTypeMoldeActivity.startActivityFromCarPartFit(CarPartFitActivity.this, vehicle.getSalesName(), mCarPartFitCondition.getVin(), vehicle, mCarPartFitCondition);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static batch pick list in CarPartProductManager is kept only when the condition came
        // from enquiry; every other exit empties it.
        if (!"enquiry".equals(mCarPartFitCondition.getFrom())) {
            CarPartProductManager.mBatchPickParts.clear();
        }
    }
}
