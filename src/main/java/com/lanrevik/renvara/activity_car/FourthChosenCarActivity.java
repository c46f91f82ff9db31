/*
 * Last step of the car-picking chain. It shows the years handed in by the displacement screen and
 * selects the first one by default. It then asks for the sale names that match the brand,
 * vehicleId, nian and paiLiang held in the shared ChosenCarInfo singleton. Tapping a year stores
 * it and asks again. Tapping a sale name stores its name and tid and returns the whole
 * ChosenCarInfo as the result. A scan button leads through the camera OCR screen to a VIN search,
 * and a RESULT_OK from that search is passed straight up to the caller.
 */
package com.lanrevik.renvara.activity_car;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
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
import com.lanrevik.renvara.activity_car.adapter.CarSaleNameAdapter;
import com.lanrevik.renvara.activity_car.adapter.CarYearAdapter;
import com.lanrevik.renvara.activity_car.model.ChosenCarInfo;
import com.lanrevik.renvara.activity_search.SearchVINSecondActivity;
import com.lanrevik.renvara.model.productlist.CarName;
import com.lanrevik.renvara.utils.LoadingDialog;
import com.lanrevik.renvara.utils.PermissionUtil;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.utils.ViewBgUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FourthChosenCarActivity extends BaseActivity {
    /**
     * Intent extra key for the year list; ThirdChosenCarActivity writes it and getExtData reads it
     * as a serialized List of String.
     */
    public static String EXT_YEAR_LIST = "years";

    private ImageView iv_back;
    private ImageView iv_brand;
    private TextView tv_brand;
    private RecyclerView rv_year;
    private RecyclerView rv_sale_name;
    private LinearLayout ll_scan_container;

    private CarYearAdapter carYearAdapter;
    private CarSaleNameAdapter carSaleNameAdapter;
    /**
     * Both lists are shared by reference with their adapters, so they are cleared and refilled in
     * place rather than replaced.
     */
    private List<String> years = new ArrayList<>();
    private List<CarName> saleNames = new ArrayList<>();

    public FourthChosenCarActivity() {
        activity_LayoutId = R.layout.activity_fourth_chosen_car;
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

        iv_back = findViewById(R.id.iv_back);
        iv_brand = findViewById(R.id.iv_brand);
        tv_brand = findViewById(R.id.tv_brand);
        rv_year = findViewById(R.id.rv_year);
        rv_sale_name = findViewById(R.id.rv_sale_name);
        ll_scan_container = findViewById(R.id.ll_scan_container);

        rv_year.setLayoutManager(new LinearLayoutManager(this));
        carYearAdapter = new CarYearAdapter(this, years);
        // Picking a year overwrites nian in the singleton, redraws every row and fetches sale
        // names again. The old names stay on screen until the new response replaces them.
        carYearAdapter.setOnClickListener(position -> {
            if (!UIUtils.isClickValid()) return;

            String nian = years.get(position);
            ChosenCarInfo.getInstance().setNian(nian);

            carYearAdapter.notifyDataSetChanged();

            getSaleNameData();
        });
        rv_year.setAdapter(carYearAdapter);

        rv_sale_name.setLayoutManager(new LinearLayoutManager(this));
        carSaleNameAdapter = new CarSaleNameAdapter(this, saleNames);
        // Final pick: the tid and sale name go into the singleton, which is then put whole into
        // the result under "CarData". ThirdChosenCarActivity receives it under request code 1.
        carSaleNameAdapter.setOnClickListener(position -> {
            if (!UIUtils.isClickValid()) return;

            CarName saleName = saleNames.get(position);
            ChosenCarInfo.getInstance().setSaleName(saleName.getSalesName());
            ChosenCarInfo.getInstance().setTId(saleName.getTid());
            carSaleNameAdapter.notifyDataSetChanged();

            Intent intent = new Intent();
            intent.putExtra("CarData", ChosenCarInfo.getInstance());
            setResult(RESULT_OK, intent);
            finish();
        });

        rv_sale_name.setAdapter(carSaleNameAdapter);

        // Only the three fields this screen sets are cleared, so the displacement, vehicle and
        // brand chosen on earlier screens survive going back one step.
        iv_back.setOnClickListener(v -> {
            ChosenCarInfo chosenCarInfo = ChosenCarInfo.getInstance();
            chosenCarInfo.setNian(null);
            chosenCarInfo.setSaleName(null);
            chosenCarInfo.setTId(null);

            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        //设置扫码
        ViewBgUtil.setShapeBg(ll_scan_container, Color.parseColor("#99000000"), (int) UIUtils.dip2px(this, 6));
        ll_scan_container.setOnClickListener(v -> {
            if (!UIUtils.isClickValid()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            // The camera screen opens only from the permission callback; request code 2000 sends
            // its OCR result to the first branch of onActivityResult.
            PermissionUtil.requestCameraAndFileStoragePermission(this, () -> {
                Intent intent = new Intent(FourthChosenCarActivity.this, CameraActivity.class);
                intent.putExtra("from_caradaptivefragment", "from_caradaptivefragment");
                startActivityForResult(intent, 2000);
            });
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Order matters. getExtData needs carYearAdapter, created above, and must set the default
        // nian before getSaleNameData builds the request. For example, years ["2018","2019"] make
        // nian "2018", so the first request asks for 2018.
        setBrand();
        getExtData();
        getSaleNameData();
    }

    /**
     * The heading joins brand type, car name and displacement with single spaces; any null field
     * prints as the text null.
     */
    private void setBrand() {
        //设置品牌信息
        tv_brand.setText(ChosenCarInfo.getInstance().getBrandType() +" "+ ChosenCarInfo
                .getInstance().getCarName()+" "+ChosenCarInfo.getInstance().getPaiLiang());

        ImageLoadManager instance = ImageLoadManager.Companion.getInstance();
        instance.loadImage(this, ChosenCarInfo.getInstance().getLogoUrl(), iv_brand);
    }

    private void getExtData() {
        // A missing extra gives null, and an empty list is ignored. In both cases years stays
        // empty and nian keeps whatever value the singleton already held.
        List<String> data = (List<String>) getIntent().getSerializableExtra(EXT_YEAR_LIST);

        if ((data != null && data.size() > 0)) {
            years.clear();
            years.addAll(data);
            carYearAdapter.notifyDataSetChanged();

            //默认选中第一个
            ChosenCarInfo.getInstance().setNian(data.get(0));
        }
    }

    private void getSaleNameData() {
        // Builds {"vehicleCategoryEnum":"ByNianChan","vehicleCategoryParam":{brand, vehicleId,
        // nian, paiLiang}}. The "getSaleName" tag comes back as the response's method field and
        // selects the branch in notifyDataChanged.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("vehicleCategoryEnum", "ByNianChan");
            JSONObject innerJson = new JSONObject();
            innerJson.put("brand", ChosenCarInfo.getInstance().getBrand());
            innerJson.put("vehicleId", ChosenCarInfo.getInstance().getVehicleId());
            innerJson.put("nian", ChosenCarInfo.getInstance().getNian());
            innerJson.put("paiLiang", ChosenCarInfo.getInstance().getPaiLiang());

            jsonObject.put("vehicleCategoryParam", innerJson);

            // The dialog opened here is closed in notifyDataChanged or, on failure, in
            // handleErrorMessage.
            LoadingDialog.getInstance().ShowLoading(this, contentView, false);
            client.postRequestJ("getSaleName", URL.QUERY_PRODUCT_LIST_CAR_BRAND, jsonObject, getActivityKey(), false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void notifyDataChanged(JSONObject jsonObject) {
        super.notifyDataChanged(jsonObject);

        try {
            // The response carries the request tag in "method" and a JSON string in "body". If the
            // body fails to parse, JSONException is thrown before DissLoading runs.
            JSONObject datas = new JSONObject(jsonObject.optString("body"));
            String methodName = jsonObject.optString("method");
            LoadingDialog.getInstance().DissLoading(this);

            if ("getSaleName".equals(methodName)) {
                JSONArray jsonArray = datas.getJSONArray("data");

                List<CarName> carNames = JSON.parseArray(jsonArray.toString(), CarName.class);
                // An empty reply raises a toast saying this model has no part-fitment support. The
                // list is still cleared below, so names from an earlier year disappear.
                if (carNames == null || carNames.size() == 0) {
                    Toast.makeText(this, "该车型暂不支持车件适配", Toast.LENGTH_LONG).show();
                }

                saleNames.clear();
                saleNames.addAll(carNames);

                carSaleNameAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int handleErrorMessage(Message msg) {
        LoadingDialog.getInstance().DissLoading(this);

        return super.handleErrorMessage(msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 2000 is the camera OCR screen; its "recogSult" text goes to
        // SearchVINSecondActivity as "text" under request code 1.
        if (requestCode == 2000) {
            if (resultCode == RESULT_OK && data != null) {
                //获取识别结果
                String recogResult = data.getStringExtra("recogSult");

                Intent intent = new Intent(FourthChosenCarActivity.this,SearchVINSecondActivity.class);
                intent.putExtra("text",recogResult);
                startActivityForResult(intent,1);
            }
        } else {
            // Request 1 here is the VIN search; on RESULT_OK its Intent is forwarded unchanged to
            // whoever started this screen.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);

                finish();
            }
        }
    }
}
