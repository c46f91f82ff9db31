/*
 * Last step of the region picker: it queries the child areas of the town passed in and, once one
 * is chosen, writes it with MassageUtils.saveToSP under Constants.city_info. The province, city
 * and town ids and names carried from the earlier steps are written with it. A tapped row is
 * stored as the street. If the response has no data array or an empty one, saveAndClose stores an
 * empty street instead and never shows a list. In both cases the screen sets result code 1 and
 * finishes, which makes the earlier steps finish in turn through their onActivityResult checks.
 */
package com.lanrevik.renvara.activity_mycenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.model.CityAddressModel;
import com.lanrevik.renvara.model.CityBean;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.MassageUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressChooseCity_4Activity extends BaseActivity {

    ArrayList<CityBean> list = new ArrayList<>();
    /**
     * Index of the highlighted row; -1 highlights nothing until the saved street name matches a
     * row.
     */
    int selectedPosition=-1;
    ListView lv;
    CommunityAdapter adapter;
    /**
     * Six values carried from the earlier steps, all set in loadData; the name_ fields hold names.
     */
    String city_cityId,name_cityId,city_provinceId,name_provinceId,city_townId,name_townId;
    CityAddressModel cityAddressModel;

    public AddressChooseCity_4Activity() {
        activity_LayoutId = R.layout.choosecity_lay;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("选择城镇");
        lv= (ListView) findViewById(R.id.lv);
        lv.setDivider(null);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() { @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Eight keys are written per pick: the street id and name come from the tapped row,
            // the rest from the fields loadData filled.
            MassageUtils.saveToSP(AddressChooseCity_4Activity.this, Constants.city_info, Constants.thStreetId, list.get(i).getUID());
            MassageUtils.saveToSP(AddressChooseCity_4Activity.this, Constants.city_info, Constants.thStreetName,  list.get(i).getAreaName());
            MassageUtils.saveToSP(AddressChooseCity_4Activity.this, Constants.city_info, Constants.thProvinceId, city_provinceId);
            MassageUtils.saveToSP(AddressChooseCity_4Activity.this, Constants.city_info, Constants.thProvinceName, name_provinceId);
            MassageUtils.saveToSP(AddressChooseCity_4Activity.this, Constants.city_info, Constants.thCityId, city_cityId);
            MassageUtils.saveToSP(AddressChooseCity_4Activity.this, Constants.city_info, Constants.thCityName, name_cityId);
            MassageUtils.saveToSP(AddressChooseCity_4Activity.this, Constants.city_info, Constants.thTownId, city_townId);
            MassageUtils.saveToSP(AddressChooseCity_4Activity.this, Constants.city_info, Constants.thTownName, name_townId);
            // Result code 1 tells AddressChooseCity_3Activity to finish as well.
            setResult(1);
            finish();
            // finish() only asks for the close, so this tracking call still runs.
            SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
        }});
        // Optional; used only to preselect the saved street.
        if(getIntent().getExtras()!=null&&getIntent().getExtras().containsKey("cityAddress")){
            cityAddressModel= (CityAddressModel) getIntent().getSerializableExtra("cityAddress");
        }
    }

    @Override
    protected void loadData() {
        Bundle extras=getIntent().getExtras();
        // Without extras nothing is queried or saved, and the carried fields stay null.
        if(extras==null){
            Toast(getString(R.string.data_error));
            return;
        }
        String id=extras.getString("id");
        String level=extras.getString("level");
        // Set before the request is sent because saveAndClose, which can run straight from the
        // response, and the tap handler both read them.
        city_cityId =extras.getString(Constants.thCityId);
        name_cityId =extras.getString(Constants.thCityName);
        city_provinceId=extras.getString(Constants.thProvinceId);
        name_provinceId=extras.getString(Constants.thProvinceName);
        // The incoming id is this town's id: it is saved as the town id and also sent as the
        // parent to query.
        city_townId =id;
        name_townId =extras.getString(Constants.thTownName);
        JSONObject data=new JSONObject();
        try{
            data.put("level",level);
            data.put("id",id);
        }catch (Exception e){e.printStackTrace();}
        // notifyDataChanged handles the reply only when its method equals this name.
        client.postRequestJ("GetAreaByPUID", URL.HTTP_URL_GetAreaByPUID, data, getActivityKey(), true);
    }

    @Override
    public void notifyDataChanged(JSONObject result) {
        try {
            JSONObject body=new JSONObject(result.optString("body"));
            String method=result.optString("method","");
            if("GetAreaByPUID".equals(method)){
                // optJSONArray returns null instead of throwing, so a missing data field is
                // treated the same as an empty one.
                JSONArray array=body.optJSONArray("data");
                if(array==null||array.length()==0){
                    // The return skips super.notifyDataChanged for this case.
                    saveAndClose();
                    return;
                }
                for(int i=0;i<array.length();i++){
                    JSONObject data=array.optJSONObject(i);
                    CityBean cityBean=new CityBean();
                    cityBean.setAreaName(data.optString("name"));
                    cityBean.setLevel(data.optString("level"));
                    cityBean.setUID(data.optString("id"));
                    // Appended to list, which is not cleared first.
                    list.add(cityBean);
                }
                // Reached only with a non-empty array, so at least one row was just added.
                if(list.size()>0){
                    adapter=new CommunityAdapter(list);
                    lv.setAdapter(adapter);
                    if(cityAddressModel!=null){
                        for(int i=0;i<list.size();i++){
                            // The first row whose name equals the saved street name is scrolled to
                            // and highlighted; the loop then stops.
                            if(list.get(i).getAreaName().equals(cityAddressModel.getStreet_name())){
                                lv.setSelection(i);
                                selectedPosition=i;
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.notifyDataChanged(result);
    }

    // No street level below this town: store the selection with an empty street and close
    private void saveAndClose() {
        // Empty strings overwrite any street from an earlier pick, so an old street is not left
        // stored next to the new town.
        MassageUtils.saveToSP(AddressChooseCity_4Activity.this, Constants.city_info, Constants.thStreetId, "");
        MassageUtils.saveToSP(AddressChooseCity_4Activity.this, Constants.city_info, Constants.thStreetName, "");
        MassageUtils.saveToSP(AddressChooseCity_4Activity.this, Constants.city_info, Constants.thProvinceId, city_provinceId);
        MassageUtils.saveToSP(AddressChooseCity_4Activity.this, Constants.city_info, Constants.thProvinceName, name_provinceId);
        MassageUtils.saveToSP(AddressChooseCity_4Activity.this, Constants.city_info, Constants.thCityId, city_cityId);
        MassageUtils.saveToSP(AddressChooseCity_4Activity.this, Constants.city_info, Constants.thCityName, name_cityId);
        MassageUtils.saveToSP(AddressChooseCity_4Activity.this, Constants.city_info, Constants.thTownId, city_townId);
        MassageUtils.saveToSP(AddressChooseCity_4Activity.this, Constants.city_info, Constants.thTownName, name_townId);
        // Same result code as a tapped row, so the earlier steps close in the same way.
        setResult(1);
        finish();
    }


    /**
     * Adapter over the activity's list; a row's background depends on whether its position equals
     * selectedPosition.
     */
    class CommunityAdapter extends BaseAdapter {
        ArrayList<CityBean> listsData = new ArrayList<>();
        CommunityAdapter(ArrayList<CityBean> lists) {
            // The caller's list object is kept, not copied.
            listsData = lists;
            notifyDataSetChanged();
        }
        public void shuaxin(ArrayList<CityBean> lists) {
            listsData = lists;
            notifyDataSetChanged();
        }
        public int getCount() {
            return listsData.size();
        }
        public Object getItem(int arg0) {
            return null;
        }
        public long getItemId(int arg0) {
            return 0;
        }
        public View getView(final int arg0, View convertView, ViewGroup arg2) {
            ViewHolder holder;
            // A row is inflated only when none is recycled; a reused row brings its ViewHolder in
            // its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(AddressChooseCity_4Activity.this).inflate(R.layout.txt_lay, null);
                holder.textTitle = (TextView)convertView.findViewById(R.id.textTitle);
                holder.ll_province = (LinearLayout)convertView.findViewById(R.id.ll_province);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.textTitle.setText(""+listsData.get(arg0).getAreaName());
            // Both colors are set explicitly because a recycled row may have been highlighted
            // before.
            if (selectedPosition==arg0)
                holder.ll_province.setBackgroundColor(getResources().getColor(R.color.white_text_color));
            else
                holder.ll_province.setBackgroundColor(getResources().getColor(R.color.bg_content));
            return convertView;
        }

        public final class ViewHolder {
            public TextView textTitle;
            LinearLayout ll_province;
        }
    }
}
