/*
 * Shows car brands in a four-column grid and forwards recognised text to SearchVINSecondActivity.
 * initView reads the optional "cartype" extra and picks the load path. For "allcar" it requests
 * vehicle brands from the CarPAR URL at once. Otherwise it requests hot brands first, and
 * notifyDataChanged chains the vehicle-brand request after that reply. Both replies append to the
 * shared ry_list, which the adapter and the span lookup both read.
 */
package com.lanrevik.renvara.activity_search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.lanrevik.renvara.ApiUpdateSwitch;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.adapter.CarTypeFindAdapter;
import com.lanrevik.renvara.model.BrandGroup;
import com.lanrevik.renvara.model.HotBrands;
import com.lanrevik.renvara.model.VehicleBrand;
import com.lanrevik.renvara.utils.LoadingDialog;
import com.lanrevik.renvara.utils.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CarTypeFindNewActivity extends BaseActivity {


    RecyclerView ry_cartype;
    CarTypeFindAdapter adapter;
    /**
     * Mixed list of String headers plus HotBrands and BrandGroup items; it is only appended to
     * here, never cleared.
     */
    List<Object> ry_list = new ArrayList<>();
    /**
     * Empty unless the caller passes a "cartype" extra; "allcar" switches the request URL and the
     * response key for vehicle brands, and the value is also forwarded to SearchVINSecondActivity.
     */
    String cartype = "";

    public CarTypeFindNewActivity(){
        activity_LayoutId = R.layout.cartype_find_new;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("车型选择");
        ry_cartype = findViewById(R.id.ry_cartype);
        if(getIntent().getExtras()!= null && getIntent().getExtras().containsKey("cartype")){
            cartype = getIntent().getStringExtra("cartype");
        }
        adapter = new CarTypeFindAdapter(this,ry_list,cartype);
        // Declared final so the span lookup below can read its span count of 4.
        final GridLayoutManager layoutManager = new GridLayoutManager(this,4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Adapter position p maps to ry_list index p-1. Positions 0 and 1 take the full
                // row. From position 2 on, a HotBrands or BrandGroup item takes one of four
                // columns, and anything else, such as a header string, takes the whole row.
                // Example: position 3 reads ry_list[2], and a BrandGroup there gets span 1.
                if((position-1) > 0 ){
                    Object object = ry_list.get(position-1);
                    if(object instanceof HotBrands || object instanceof BrandGroup){
                        return 1;
                    }

                    return 4;
                } else {
                    return layoutManager.getSpanCount();
                }

            }
        });

        ry_cartype.setLayoutManager(layoutManager);

        ry_cartype.setAdapter(adapter);


        if("allcar".equals(cartype)){
            GetVehicleBrands(URL.HTTP_GetVehicleBrandsForCarPAR);
        } else {
            GetHotBrands();
        }


    }

    @Override
    protected void rightButton(View btn) {
        super.rightButton(btn);

    }

    /**
     * 获取热门品牌
     */
    private void GetHotBrands() {
        LoadingDialog.getInstance().ShowLoading(this,contentView,false);
        // The switch selects both the request format and the endpoint: a JSON body to the current
        // URL or form params to the old one; notifyDataChanged reads "data" or "Data" to match.
        if (ApiUpdateSwitch.isApiUpdated) {
            JSONObject object = new JSONObject();
            try {
                object.put("top", "");
            } catch (Exception e) {

            }
            client.postRequestJ("GetHotBrands", URL.HTTP_GetHotBrands, object, getActivityKey());
        } else {
            RequestParams params = new RequestParams();
            params.put("top", "");
            client.postRequest("GetHotBrands", URL.HTTP_GetHotBrands_OLD, params, getActivityKey());
        }
    }

    /**
     * 获取车辆品牌
     */
    private void GetVehicleBrands(String url) {
        LoadingDialog.getInstance().ShowLoading(this,contentView,false);
        RequestParams params = new RequestParams();
        // notifyDataChanged matches on the tag "GetVehicleBrands", which is shared by both URLs.
        client.postRequest("GetVehicleBrands", url, params, getActivityKey());
    }


    @Override
    public void notifyDataChanged(JSONObject jsonObject) {
        super.notifyDataChanged(jsonObject);
        try {
            JSONObject results = new JSONObject(jsonObject.optString("body"));
            String name = jsonObject.optString("method");
            if (name.equals("GetHotBrands")) {
                List<HotBrands> brandsList;
                if (ApiUpdateSwitch.isApiUpdated) {
                    brandsList = JSON.parseArray(results.optString("data"), HotBrands.class);
                } else {
                    brandsList = JSON.parseArray(results.optString("Data"), HotBrands.class);
                }
                // The "热门品牌" header is added only when at least one hot brand came back, so an
                // empty reply adds no header.
                if (brandsList != null && brandsList.size() > 0) {
                    ry_list.add("热门品牌");
                    for(int i=0;i<brandsList.size();i++){
                        ry_list.add(brandsList.get(i));
                    }
                }

                // Requested only after the hot brands are appended, so they sit above the grouped
                // brand list.
                GetVehicleBrands(URL.HTTP_GetVehicleBrands);
            } else if (name.equals("GetVehicleBrands")) {
                // The CarPAR URL ("allcar") answers under "Data", the gateway URL under "data".
                List<VehicleBrand> vehicleBrandList = JSON.parseArray(results.optString("allcar".equals(cartype) ? "Data" : "data"), VehicleBrand.class);
                if (vehicleBrandList != null && vehicleBrandList.size() > 0) {
                    for (int i = 0; i < vehicleBrandList.size(); i++) {

                        // Each brand adds its group name as a full-width header string, then its
                        // BrandGroup items as single cells; a null group list adds just the
                        // header.
                        ry_list.add(vehicleBrandList.get(i).getBrandGroupName());
                        if(vehicleBrandList.get(i).getBrandGroup()!=null){
                            for(int j=0;j<vehicleBrandList.get(i).getBrandGroup().size();j++){
                                ry_list.add(vehicleBrandList.get(i).getBrandGroup().get(j));
                            }
                        }

                    }
                }
            }

            adapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Requests 1000 and 2000 both forward text to SearchVINSecondActivity with the current
        // cartype. They differ in the extra read ("text" vs "recogSult"), and 2000 also needs
        // RESULT_OK. Request 666 closes this screen on RESULT_OK.
        if (requestCode == 1000) {
            if (data == null) {
                return;
            } else {
                String result = data.getStringExtra("text");
                Intent intent = new Intent(this, SearchVINSecondActivity.class);
                intent.putExtra("text", result);
                intent.putExtra("cartype", cartype);
                startActivity(intent);
            }
        }else if (requestCode == 666) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        } else if (requestCode == 2000 && resultCode == RESULT_OK && data != null) {
            String result = data.getStringExtra("recogSult");
            Intent intent = new Intent(this, SearchVINSecondActivity.class);
            intent.putExtra("text", result);
            intent.putExtra("cartype", cartype);
            startActivity(intent);
        }
    }


}
