/*
 * Middle step of the chain. Using the brand and vehicleId already in ChosenCarInfo, it requests
 * the displacements available for that car, each with its own list of years. Tapping a
 * displacement stores paiLiang and opens FourthChosenCarActivity with that displacement's years. A
 * RESULT_OK coming back under request code 1 is forwarded to this screen's caller, and the screen
 * closes. The scan button follows the same camera-then-VIN-search path as the neighbouring
 * screens.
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
import com.lanrevik.renvara.activity_car.adapter.CarDisplacementsAdapter;
import com.lanrevik.renvara.activity_car.model.ChosenCarInfo;
import com.lanrevik.renvara.activity_search.SearchVINSecondActivity;
import com.lanrevik.renvara.model.productlist.CarNianAndPailiang;
import com.lanrevik.renvara.utils.LoadingDialog;
import com.lanrevik.renvara.utils.PermissionUtil;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.utils.ViewBgUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdChosenCarActivity extends BaseActivity {
    private ImageView iv_brand;
    private TextView tv_brand;
    private RecyclerView rv_displacement;
    private ImageView iv_back;
    private LinearLayout ll_scan_container;

    /**
     * One entry per displacement, shared by reference with adapter and refilled in place.
     */
    private List<CarNianAndPailiang> list = new ArrayList<>();
    private CarDisplacementsAdapter adapter;

    public ThirdChosenCarActivity() {
        activity_LayoutId = R.layout.activity_third_chosen_car;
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

        iv_brand = findViewById(R.id.iv_brand);
        tv_brand = findViewById(R.id.tv_brand);
        rv_displacement = findViewById(R.id.rv_displacement);
        iv_back = findViewById(R.id.iv_back);
        ll_scan_container = findViewById(R.id.ll_scan_container);


        rv_displacement.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CarDisplacementsAdapter(this, list);
        rv_displacement.setAdapter(adapter);
        // Only paiLiang is stored in the singleton; the year list travels as an Intent extra cast
        // to Serializable. For example, a displacement with years ["2018","2019"] opens the year
        // screen with nian defaulting to "2018".
        adapter.setOnClickListener(position -> {
            if (!UIUtils.isClickValid()) return;

            CarNianAndPailiang nianAndPailiang = list.get(position);
            List<String> nians = nianAndPailiang.getNians();
            ChosenCarInfo.getInstance().setPaiLiang(nianAndPailiang.getPaiLiang());
            adapter.notifyDataSetChanged();

            Intent intent = new Intent(this, FourthChosenCarActivity.class);
            intent.putExtra(FourthChosenCarActivity.EXT_YEAR_LIST, (Serializable) nians);
            startActivityForResult(intent, 1);
        });

        // Clears paiLiang and every field the year screen sets, keeping brandType, carName and
        // vehicleId for the previous screen.
        iv_back.setOnClickListener(v -> {
            ChosenCarInfo chosenCarInfo = ChosenCarInfo.getInstance();
            chosenCarInfo.setPaiLiang(null);
            chosenCarInfo.setNian(null);
            chosenCarInfo.setSaleName(null);
            chosenCarInfo.setTId(null);

            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        //设置扫码
        ViewBgUtil.setShapeBg(ll_scan_container, Color.parseColor("#99000000"), (int) UIUtils.dip2px(this, 6));
        // Tracking runs on both the rejected and the accepted path; the camera opens only from the
        // permission callback, under request code 2000.
        ll_scan_container.setOnClickListener(v -> {
            if (!UIUtils.isClickValid()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            PermissionUtil.requestCameraAndFileStoragePermission(this, () -> {
                Intent intent = new Intent(ThirdChosenCarActivity.this, CameraActivity.class);
                intent.putExtra("from_caradaptivefragment", "from_caradaptivefragment");
                startActivityForResult(intent, 2000);
            });
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        setBrand();
        getData();
    }

    /**
     * The heading joins brand type and car name with one space; a null field prints as the text
     * null.
     */
    private void setBrand() {
        //设置品牌信息
        tv_brand.setText(ChosenCarInfo.getInstance().getBrandType() + " " + ChosenCarInfo.getInstance().getCarName());

        ImageLoadManager instance = ImageLoadManager.Companion.getInstance();
        instance.loadImage(this, ChosenCarInfo.getInstance().getLogoUrl(), iv_brand);
    }

    private void getData() {
        // Builds {"vehicleCategoryEnum":"ByCheXing","vehicleCategoryParam":{brand, vehicleId}}.
        // Year and displacement are not sent; they come back in the reply.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("vehicleCategoryEnum", "ByCheXing");
            JSONObject innerJson = new JSONObject();
            innerJson.put("brand", ChosenCarInfo.getInstance().getBrand());
            innerJson.put("vehicleId", ChosenCarInfo.getInstance().getVehicleId());

            jsonObject.put("vehicleCategoryParam", innerJson);

            client.postRequestJ("getYearAndPaiLiang", URL.QUERY_PRODUCT_LIST_CAR_BRAND, jsonObject, getActivityKey(), false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void notifyDataChanged(JSONObject jsonObject) {
        super.notifyDataChanged(jsonObject);

        try {
            JSONObject datas = new JSONObject(jsonObject.optString("body"));
            String methodName = jsonObject.optString("method");
            LoadingDialog.getInstance().DissLoading(this);

            // The "getYearAndPaiLiang" tag set in getData selects this branch; other tags do
            // nothing here beyond the dialog dismissal above.
            if ("getYearAndPaiLiang".equals(methodName)) {
                JSONArray jsonArray = datas.getJSONArray("data");

                List<CarNianAndPailiang> data = JSON.parseArray(jsonArray.toString(), CarNianAndPailiang.class);
                // An empty reply shows the no-fitment toast, and the list is still cleared below,
                // so no stale displacement stays selectable.
                if (data == null || data.size() == 0) {
                    Toast.makeText(this, "该车型暂不支持车件适配", Toast.LENGTH_LONG).show();
                }

                list.clear();
                list.addAll(data);
                adapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 2000 is the OCR camera; its "recogSult" text starts the VIN search as "text"
        // under request code 1.
        if (requestCode == 2000) {
            if (resultCode == RESULT_OK && data != null) {
                //获取识别结果
                String recogResult = data.getStringExtra("recogSult");

                Intent intent = new Intent(ThirdChosenCarActivity.this,SearchVINSecondActivity.class);
                intent.putExtra("text",recogResult);
                startActivityForResult(intent,1);
            }
        } else {
            // Request 1 returns from the year screen or the VIN search. RESULT_OK data, such as
            // the year screen's CarData, is forwarded up unchanged and this screen closes.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);

                finish();
            }
        }
    }
}
