/*
 * Lets the user pick a car by brand, or go to VIN entry or camera VIN scanning instead. When the
 * view is set up it requests hot brands, and the response handler then requests the full brand
 * list. Both responses go into one mixed list of section headers and brands, which feeds the grid
 * adapter and the letter side bar. Tapping a brand stores it in the shared ChosenCarInfo and
 * starts the next selection screen. Results from that screen or the VIN screens are passed back to
 * the caller, or, in adapt mode, opened in an enhanced web view.
 */
package com.lanrevik.renvara.activity_car;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.kernal.smartvision.ocr.CameraActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.ApiUpdateSwitch;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_car.adapter.FirstChosenCarAdapter;
import com.lanrevik.renvara.activity_car.model.CarBrandInfo;
import com.lanrevik.renvara.activity_car.model.ChosenCarInfo;
import com.lanrevik.renvara.activity_search.SearchVINSecondActivity;
import com.lanrevik.renvara.autotrack.AutoTrackUtil;
import com.lanrevik.renvara.hybrid.EWUtils;
import com.lanrevik.renvara.hybrid.vo.CarInfoVo;
import com.lanrevik.renvara.hybrid.vo.CarInfoWrapper;
import com.lanrevik.renvara.utils.LoadingDialog;
import com.lanrevik.renvara.utils.PermissionUtil;
import com.lanrevik.renvara.utils.RequestParams;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.view.LetterSideView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstChosenCarActivity extends BaseActivity {

    /**
     * Boolean extra read into isAdapt in onCreate; when true, a finished selection opens the
     * adaptive-goods web view instead of closing this screen.
     */
    public static String EXTRA_ADAPT_TYPE = "EXTRA_ADAPT_TYPE";

    private ImageView iv_back;                      //返回按钮
    private RecyclerView ry_car_brand;             //品牌列表
    /**
     * Mixed list: String entries are section headers (the hot-brand title or an initial letter)
     * and CarBrandInfo entries are brands; the adapter, the span lookup, the scroll sync and the
     * letter lookup all depend on this mix.
     */
    private List<Object> ry_list = new ArrayList<>();    //品牌列表数据
    private FirstChosenCarAdapter adapter;         //品牌列表适配器
    private LetterSideView letter_side_view;       //侧边字母导航
    /**
     * Letters for the side bar, in insertion order; "#" stands for the hot section and is never
     * itself an entry of ry_list.
     */
    private ArrayList<String> letter_list = new ArrayList<>();   //侧边字母导航数据源
    private RelativeLayout rl_scan;
    private TextView tv_write;
    private boolean isAdapt = false;

    public FirstChosenCarActivity() {
        activity_LayoutId = R.layout.activity_first_chosen_car;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 1);
        // Resets the shared selection so values from an earlier pick do not carry into this one.
        ChosenCarInfo.clear();
        isAdapt = getIntent().getBooleanExtra(EXTRA_ADAPT_TYPE, false);
    }

    @Override
    protected void initView() {
        super.initView();
        setShowLoading(false);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        ry_car_brand = (RecyclerView) findViewById(R.id.ry_car);
        letter_side_view = (LetterSideView) findViewById(R.id.letter_side_view);
        rl_scan = (RelativeLayout) findViewById(R.id.rl_scan);
        tv_write = (TextView) findViewById(R.id.tv_write);

        adapter = new FirstChosenCarAdapter(FirstChosenCarActivity.this, ry_list);
        adapter.setOnItemClickListener(position -> {
            if (!UIUtils.isClickValid()){
                return;
            }
            Object o = ry_list.get(position);
            if (o instanceof CarBrandInfo) {
                // The tapped brand is written into the shared ChosenCarInfo before the next screen
                // starts; its result returns under request code 1 to onActivityResult.
                ChosenCarInfo.getInstance().setLogoUrl(((CarBrandInfo)o).getLogoUrl());
                ChosenCarInfo.getInstance().setBrandName(((CarBrandInfo)o).getBrandName());
                ChosenCarInfo.getInstance().setBrand(((CarBrandInfo)o).getBrand());
                // 神策埋点
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("brandName", ((CarBrandInfo)o).getBrandName());
                    AutoTrackUtil.INSTANCE.track_click("QPL_CarPicker_Brand_Click",jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            adapter.notifyDataSetChanged();
            startActivityForResult(new Intent(FirstChosenCarActivity.this, SecondChosenCarActivity.class), 1);
        });
        // Five columns: hot brands take one span each, so five share a row, while headers and
        // ordinary brands take all five and fill a row alone; for example, 7 hot brands give rows
        // of 5 and 2 under their title.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object o = ry_list.get(position);
                if (o instanceof CarBrandInfo) {
                    return ((CarBrandInfo) o).isHot() ? 1 : 5;
                }
                return 5;
            }
        });
        ry_car_brand.setLayoutManager(layoutManager);
        ry_car_brand.setAdapter(adapter);
        ry_car_brand.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Keeps the side bar in step with scrolling by marking the section of the topmost
                // visible row.
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                setLetterPosition(firstVisibleItemPosition);
            }
        });

        letter_side_view.setOnLetterTouchedChangeListener(letter -> {
            // "#" is never in ry_list, so indexOf returns -1 for it and the else branch scrolls to
            // the top, where the hot-brand title sits. scrollToPositionWithOffset with offset 0
            // puts the header at the top edge instead of just bringing it into view; the cast
            // works because GridLayoutManager extends LinearLayoutManager.
            int position = ry_list.indexOf(letter);
            if (position > -1) {
                ry_car_brand.scrollToPosition(position);
                ((LinearLayoutManager) ry_car_brand.getLayoutManager()).scrollToPositionWithOffset(position, 0);
            } else {
                ry_car_brand.scrollToPosition(0);
                ((LinearLayoutManager) ry_car_brand.getLayoutManager()).scrollToPositionWithOffset(0, 0);
            }
        });
        iv_back.setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        tv_write.setOnClickListener(v -> {
            if (!UIUtils.isClickValid()){
                // A click rejected by the validity check is still reported to the click tracker
                // before returning.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            AutoTrackUtil.INSTANCE.trackClick("QPL_CarPicker_EnterVIN_Click");
            startActivityForResult(new Intent(FirstChosenCarActivity.this, SearchVINSecondActivity.class), 1);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        rl_scan.setOnClickListener(v -> {
            if (!UIUtils.isClickValid()){
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // The camera opens only after camera and storage permission are both granted; its
            // result comes back under request code 2000.
            PermissionUtil.requestCameraAndFileStoragePermission(FirstChosenCarActivity.this, () -> {
                AutoTrackUtil.INSTANCE.trackClick("QPL_CarPicker_VIN_Click");
                Intent intent = new Intent(FirstChosenCarActivity.this, CameraActivity.class);
                intent.putExtra("from_caradaptivefragment", "from_caradaptivefragment");
                startActivityForResult(intent, 2000);
            });
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        getHotBrand();
    }

    //判断指定位置处的数据是否能作为导航字母指示
    private void setLetterPosition(int position) {
        // Walks back from the given row to the nearest String header and marks that letter; a
        // position of -1 from an empty layout skips the loop entirely.
        for (int i = position; i >= 0; i--) {
            if (ry_list.get(i) instanceof String){
                letter_side_view.setPosition((String) ry_list.get(i));
                break;
            }
        }
    }

    private void getHotBrand() {
        // Starts a two-step chain: the hot-brand response, or its failure, triggers getBrands, and
        // the loading dialog shown here is closed only when the GetBrands response arrives.
        LoadingDialog.getInstance().ShowLoading(this,contentView,true);
        // The flag chooses the endpoint and request style, and notifyDataChanged reads the
        // matching key casing ("data" or "Data", "brand" or "Brand").
        if (ApiUpdateSwitch.isApiUpdated) {
            JSONObject params = new JSONObject();
            client.postRequestJ("GetHotBrands", URL.HTTP_GetHotBrands, params, getActivityKey());
        } else {
            RequestParams params = new RequestParams();
            client.postRequest("GetHotBrands", URL.HTTP_GetHotBrands_OLD, params, getActivityKey());
        }
    }

    //查询可供选择的品牌列表
    private void getBrands() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("vehicleCategoryEnum","None");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        client.postRequestJ("GetBrands", URL.QUERY_PRODUCT_LIST_CAR_BRAND, jsonObject, getActivityKey(),false);
    }


    @Override
    public void notifyDataChanged(JSONObject o) {
        super.notifyDataChanged(o);
        try {
            // Each response is a wrapper whose "method" names the request and whose "body" is a
            // string holding the JSON payload.
            JSONObject jsonObject = new JSONObject(o.optString("body"));
            String method = o.optString("method");
            if (method.equalsIgnoreCase("GetHotBrands")) {
                String hotBrand;
                if (ApiUpdateSwitch.isApiUpdated) {
                    hotBrand = jsonObject.optString("data");//(热门品牌)
                } else {
                    hotBrand = jsonObject.optString("Data");//(热门品牌)
                }
                JSONArray hotBrandArray = new JSONArray(hotBrand);
                // The hot title and "#" are added only when at least one hot brand came back; the
                // full brand request is sent either way.
                if (hotBrandArray.length() > 0) {
                    ry_list.add("热门品牌");
                    letter_list.add(0, "#");
                    for (int i = 0; i < hotBrandArray.length(); i++) {
                        JSONObject brandObject = hotBrandArray.getJSONObject(i);
                        String brand;
                        String brandName;
                        String logoUrl;
                        CarBrandInfo carBrandInfo = new CarBrandInfo();
                        if (ApiUpdateSwitch.isApiUpdated) {
                            brand = brandObject.optString("brand");
                            brandName = brandObject.optString("brandName");
                            logoUrl = brandObject.optString("logoUrl");
                        } else {
                            brand = brandObject.optString("Brand");
                            brandName = brandObject.optString("BrandName");
                            logoUrl = brandObject.optString("LogoUrl");
                        }
                        carBrandInfo.setBrand(brand);
                        carBrandInfo.setBrandName(brandName);
                        carBrandInfo.setLogoUrl(logoUrl);
                        carBrandInfo.setHot(true);
                        ry_list.add(carBrandInfo);
                    }
                }
                getBrands();
            } else if (method.equalsIgnoreCase("GetBrands")) {
                LoadingDialog.getInstance().DissLoading(this);
                String allBrand = jsonObject.optString("data");
                JSONArray array = new JSONArray(allBrand);
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject brandObject = array.getJSONObject(i);
                        String brand = brandObject.getString("brand");
                        String logoUrl = brandObject.getString("logoUrl");
                        // Each brand string is expected in the form "letter - name": "A - Foo"
                        // gives header "A" and display name "Foo", while the whole string is kept
                        // as the brand. A header is added only the first time its letter appears,
                        // so brands sit under the right header only when the response is already
                        // ordered by initial.
                        String firstLetter = brand.split(" - ")[0];
                        String brandName = brand.split(" - ")[1];
                        if (!letter_list.contains(firstLetter)) {
                            ry_list.add(firstLetter);
                            letter_list.add(firstLetter);
                        }
                        CarBrandInfo carBrandInfo = new CarBrandInfo();
                        carBrandInfo.setHot(false);
                        carBrandInfo.setBrandName(brandName);
                        carBrandInfo.setBrand(brand);
                        carBrandInfo.setLogoUrl(logoUrl);
                        ry_list.add(carBrandInfo);
                    }
                }
                // The side bar and the grid are refreshed once, after the hot and full lists are
                // both in ry_list.
                letter_side_view.setAlphabet(letter_list);
                adapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A parse failure in the hot-brand response still moves on to the full list, so the
            // page does not stay empty.
            if ("GetHotBrands".equalsIgnoreCase(o.optString("method"))) {
                getBrands();
            }
        }
    }

    @Override
    public int handleErrorMessage(Message msg) {
        // A failed hot-brand request still goes on to the full brand list.
        JSONObject body = msg.obj instanceof JSONObject ? ((JSONObject) msg.obj).optJSONObject("body") : null;
        // For a 401 the chain stops and only the base handler runs.
        if (msg.arg2 != 401 && body != null && "GetHotBrands".equalsIgnoreCase(body.optString("method"))) {
            getBrands();
        }
        return super.handleErrorMessage(msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 2000 is the camera scan: the recognised text in "recogSult" goes to the VIN search
        // screen as "text", and that screen's result comes back under code 1.
        if (requestCode == 2000) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String result = data.getStringExtra("recogSult");
                    Intent i = new Intent(this, SearchVINSecondActivity.class);
                    i.putExtra("text", result);
                    startActivityForResult(i, 1);
                }
            }
        } else {
            // Any other request code with RESULT_OK is a finished selection from the brand flow or
            // from VIN search, and it is passed unchanged to this activity's caller through
            // setResult.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
                // The shared selection is reset at this point; the adapt branch reads the car from
                // the result's "CarData" extra, not from ChosenCarInfo.
                ChosenCarInfo.clear();
                if (isAdapt) {
                    ChosenCarInfo carInfo = (ChosenCarInfo)data.getSerializableExtra("CarData");
                    CarInfoVo carInfoVo = new CarInfoVo();
                    carInfoVo.paiLiang = carInfo.getPaiLiang();
                    carInfoVo.nian = carInfo.getNian();
                    carInfoVo.tid = carInfo.getTId();
                    carInfoVo.vehicleId = carInfo.getVehicleId();
                    carInfoVo.logoUrl = carInfo.getLogoUrl();
                    carInfoVo.salesName = carInfo.getSaleName();
                    carInfoVo.vehicleName = carInfo.getCarName();
                    carInfoVo.brandName = carInfo.getBrandName();
                    carInfoVo.vin = carInfo.getVin();
                    CarInfoWrapper carInfoWrapper = new CarInfoWrapper();
                    carInfoWrapper.setCarInfo(carInfoVo);
                    // The car is wrapped, turned into JSON with Gson and URL-encoded into
                    // ewRouterQuery for the AdaptiveGoods route; unlike the other branch, this
                    // activity stays open.
                    EWUtils.handleEW(FirstChosenCarActivity.this, "valralio:///enhancedWebView?url=qpl"
                            + "&ewRouter=AdaptiveGoods" + "&ewRouterQuery=" + URLEncoder.encode(new Gson().toJson(carInfoWrapper)));
                }else {
                    finish();
                }
            }
        }
    }
}
