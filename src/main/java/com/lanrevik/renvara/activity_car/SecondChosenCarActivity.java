/*
 * First screen of the chain after a brand is picked. It requests all vehicle types and cars for
 * the brand stored in ChosenCarInfo, listing the types on one side and the chosen type's cars on
 * the other. The first type is preselected when data arrives. Tapping a type stores its brandType
 * and swaps the car list; tapping a car stores its carName and vehicleId and opens
 * ThirdChosenCarActivity. A RESULT_OK under any request code other than 2000 is forwarded to this
 * screen's caller, and that is how the final screen's CarData travels back up.
 */
package com.lanrevik.renvara.activity_car;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.jaeger.library.StatusBarUtil;
import com.kernal.smartvision.ocr.CameraActivity;
import com.valralio.imageloader.ImageLoadManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_car.adapter.CarVehicleAdapter;
import com.lanrevik.renvara.activity_car.adapter.CarVehicleTypeAdapter;
import com.lanrevik.renvara.activity_car.model.ChosenCarInfo;
import com.lanrevik.renvara.activity_search.SearchVINSecondActivity;
import com.lanrevik.renvara.model.productlist.CarVehicle;
import com.lanrevik.renvara.utils.LoadingDialog;
import com.lanrevik.renvara.utils.PermissionUtil;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.utils.ViewBgUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecondChosenCarActivity extends BaseActivity {

    private RecyclerView rv_vehicle;
    private TextView tv_brand;
    private ImageView iv_brand;
    private RecyclerView rv_vehicle_type;
    private ImageView iv_back;
    private LinearLayout ll_scan_container;

    /**
     * vehicleList holds every type returned, while carNameList holds only the cars of the selected
     * type; each is shared by reference with its adapter.
     */
    private List<CarVehicle> vehicleList = new ArrayList<>();
    private List<CarVehicle.Vehicle> carNameList = new ArrayList<>();
    private CarVehicleTypeAdapter typeAdapter;
    private CarVehicleAdapter vehicleAdapter;

    public SecondChosenCarActivity() {
        activity_LayoutId = R.layout.activity_second_chosen_car;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 1);
    }

    @Override
    protected void initView() {
        super.initView();
        setShowLoading(false);

        rv_vehicle = findViewById(R.id.rv_vehicle);
        tv_brand = findViewById(R.id.tv_brand);
        iv_brand = findViewById(R.id.iv_brand);
        rv_vehicle_type = findViewById(R.id.rv_vehicle_type);
        iv_back = findViewById(R.id.iv_back);
        ll_scan_container = findViewById(R.id.ll_scan_container);

        rv_vehicle_type.setLayoutManager(new LinearLayoutManager(this));
        typeAdapter = new CarVehicleTypeAdapter(this, vehicleList);
        rv_vehicle_type.setAdapter(typeAdapter);

        rv_vehicle.setLayoutManager(new LinearLayoutManager(this));
        vehicleAdapter = new CarVehicleAdapter(this, carNameList);
        rv_vehicle.setAdapter(vehicleAdapter);

        // Selecting a type replaces the car list in place. carName and vehicleId in the singleton
        // keep their old values until a car is tapped.
        typeAdapter.setOnClickListener(position -> {
            if (!UIUtils.isClickValid()) return;

            CarVehicle vehicle = vehicleList.get(position);
            ChosenCarInfo.getInstance().setBrandType(vehicle.getBrandType());

            List<CarVehicle.Vehicle> vehicles = vehicle.getCars();

            carNameList.clear();
            carNameList.addAll(vehicles);

            typeAdapter.notifyDataSetChanged();
            vehicleAdapter.notifyDataSetChanged();
        });

        // Request code 1 means the reply from ThirdChosenCarActivity lands in the else branch of
        // onActivityResult.
        vehicleAdapter.setOnClickListener(position -> {
            if (!UIUtils.isClickValid()) return;

            CarVehicle.Vehicle vehicle = carNameList.get(position);
            ChosenCarInfo.getInstance().setCarName(vehicle.getCarName());
            ChosenCarInfo.getInstance().setVehicleId(vehicle.getVehicleId());
            vehicleAdapter.notifyDataSetChanged();

            //进入第三个页面
            Intent intent = new Intent(SecondChosenCarActivity.this, ThirdChosenCarActivity.class);
            startActivityForResult(intent, 1);
        });

        // Clears all seven fields set here and on later screens. The brand, brand name and logo
        // read by setBrand are set before this screen and are kept.
        iv_back.setOnClickListener(v -> {
            ChosenCarInfo chosenCarInfo = ChosenCarInfo.getInstance();
            chosenCarInfo.setBrandType(null);
            chosenCarInfo.setCarName(null);
            chosenCarInfo.setVehicleId(null);
            chosenCarInfo.setPaiLiang(null);
            chosenCarInfo.setNian(null);
            chosenCarInfo.setSaleName(null);
            chosenCarInfo.setTId(null);

            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        //设置扫码
        ViewBgUtil.setShapeBg(ll_scan_container, Color.parseColor("#99000000"), (int) UIUtils.dip2px(this, 6));
        // Same scan path as the later screens: permission first, then CameraActivity under request
        // code 2000.
        ll_scan_container.setOnClickListener(v -> {
            if (!UIUtils.isClickValid()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            PermissionUtil.requestCameraAndFileStoragePermission(this, () -> {
                Intent intent = new Intent(SecondChosenCarActivity.this, CameraActivity.class);
                intent.putExtra("from_caradaptivefragment", "from_caradaptivefragment");
                startActivityForResult(intent, 2000);
            });
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        setBrand();
        getData();
    }

    /**
     * Only reads the singleton; the heading shows the brand name and logo chosen before this
     * screen opened.
     */
    private void setBrand() {
        //设置品牌信息
        tv_brand.setText(ChosenCarInfo.getInstance().getBrandName());

        ImageLoadManager instance = ImageLoadManager.Companion.getInstance();
        instance.loadImage(this, ChosenCarInfo.getInstance().getLogoUrl(), iv_brand);
    }

    private void getData() {
        // Builds {"vehicleCategoryEnum":"ByBrand","vehicleCategoryParam":{"brand":...}}. No
        // loading dialog is opened here, though notifyDataChanged dismisses one.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("vehicleCategoryEnum", "ByBrand");
            JSONObject innerJson = new JSONObject();
            innerJson.put("brand", ChosenCarInfo.getInstance().getBrand());

            jsonObject.put("vehicleCategoryParam", innerJson);

            client.postRequestJ("GetVehicles", URL.QUERY_PRODUCT_LIST_CAR_BRAND, jsonObject, getActivityKey(), false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void notifyDataChanged(JSONObject jsonObject) {
        try {
            JSONObject datas = new JSONObject(jsonObject.optString("body"));
            String methodName = jsonObject.optString("method");
            LoadingDialog.getInstance().DissLoading(this);

            // Matches the "GetVehicles" tag ignoring case. The type list is cleared before
            // parsing, so an empty or null reply leaves it empty.
            if ("GetVehicles".equalsIgnoreCase(methodName)) {
                JSONArray jsonArray = datas.getJSONArray("data");

                vehicleList.clear();
                List<CarVehicle> vehicles = JSON.parseArray(jsonArray.toString(), CarVehicle.class);
                if (vehicles != null) {
                    vehicleList.addAll(vehicles);
                }

                //处理默认车型
                if (vehicles == null || vehicles.size() == 0) {
                    Toast.makeText(this, "该车型暂不支持车件适配", Toast.LENGTH_LONG).show();
                } else {
                    CarVehicle vehicle = vehicles.get(0);
                    ChosenCarInfo.getInstance().setBrandType(vehicle.getBrandType());

                    List<CarVehicle.Vehicle> vehicles1 = vehicle.getCars();

                    carNameList.clear();
                    carNameList.addAll(vehicles1);
                }

                typeAdapter.notifyDataSetChanged();
                vehicleAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 2000 returns OCR text as "recogSult", which is passed to the VIN search as
        // "text" under request code 1.
        if (requestCode == 2000) {
            if (resultCode == RESULT_OK && data != null) {
                //获取识别结果
                String recogResult = data.getStringExtra("recogSult");

                Intent intent = new Intent(SecondChosenCarActivity.this,SearchVINSecondActivity.class);
                intent.putExtra("text",recogResult);
                startActivityForResult(intent,1);
            }
        } else {
            // Request 1 comes from ThirdChosenCarActivity or from the VIN search. On RESULT_OK the
            // Intent is forwarded, carrying CarData if it came through the chain, and this screen
            // closes; a cancelled result keeps the screen open.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);

                finish();
            }
        }
    }
}
