/*
 * Middle step of the region picker: it lists the child areas of the area id passed in, found
 * through the same GetAreaByPUID request, and highlights the one matching the town name of an
 * optional cityAddress model. It carries the province id and name, the city name and its own
 * incoming id as the city id. A tap forwards all of these to AddressChooseCity_4Activity together
 * with the tapped row's id, level and name (as the town name). Result code 1 coming back from that
 * step makes this screen set 1 and finish, passing the completion further up.
 */
package com.lanrevik.renvara.activity_mycenter;

import android.content.Intent;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressChooseCity_3Activity extends BaseActivity {
    ArrayList<CityBean> list = new ArrayList<>();
    int selectedPosition=-1;
    ListView lv;
    CommunityAdapter adapter;
    /**
     * The name_ fields hold names, not ids; city_cityId is this screen's incoming id, sent on to
     * the next step as the city id.
     */
    String city_cityId,name_cityId,city_provinceId,name_provinceId;
    CityAddressModel cityAddressModel;

    public AddressChooseCity_3Activity() {
        activity_LayoutId = R.layout.choosecity_lay;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("选择区域");
        lv= (ListView) findViewById(R.id.lv);
        lv.setDivider(null);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() { @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The tapped row is highlighted before the next step opens, so it stays marked if the
            // user returns with Back.
            selectedPosition=i;
            adapter.notifyDataSetChanged();
            // The tapped row's id and level become the next step's query, and its name goes on as
            // the town name next to the values carried from earlier steps.
            startActivityForResult(new Intent(AddressChooseCity_3Activity.this, AddressChooseCity_4Activity.class).putExtra("level", list.get(i).getLevel()).putExtra("id", list.get(i).getUID()).putExtra(Constants.thCityId, city_cityId).putExtra(Constants.thProvinceId, city_provinceId).putExtra(Constants.thCityName, name_cityId).putExtra(Constants.thProvinceName, name_provinceId).putExtra("cityAddress",cityAddressModel).putExtra(Constants.thTownName, list.get(i).getAreaName()),1);
            SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
        }});
        // The saved address is optional; without it notifyDataChanged skips preselection.
        if(getIntent().getExtras()!=null&&getIntent().getExtras().containsKey("cityAddress")){
            cityAddressModel= (CityAddressModel) getIntent().getSerializableExtra("cityAddress");
        }
    }

    @Override
    protected void loadData() {
        Bundle extras=getIntent().getExtras();
        // Without extras there is nothing to query: the fields stay null and no request is sent.
        if(extras==null){
            Toast(getString(R.string.data_error));
            return;
        }
        String id=extras.getString("id");
        String level=extras.getString("level");
        // All four are kept in fields because the tap handler forwards them after loadData has
        // returned.
        city_cityId =id;
        city_provinceId=extras.getString(Constants.thProvinceId);
        name_cityId =extras.getString(Constants.thCityName);
        name_provinceId=extras.getString(Constants.thProvinceName);
        JSONObject data=new JSONObject();
        try{
            data.put("level",level);
            data.put("id",id);
        }catch (Exception e){e.printStackTrace();}
        // The response arrives in notifyDataChanged, which handles it only when its method equals
        // this name.
        client.postRequestJ("GetAreaByPUID", URL.HTTP_URL_GetAreaByPUID, data, getActivityKey(), true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 means the last step saved a pick, so this screen finishes with 1 and the
        // step before it does the same; Back gives 0 and leaves this screen open.
        if(requestCode==1&&resultCode==1){
            setResult(1);
            finish();
        }
    }

    @Override
    public void notifyDataChanged(JSONObject result) {
        try {
            JSONObject body=new JSONObject(result.optString("body"));
            String method=result.optString("method","");
            if("GetAreaByPUID".equals(method)){
                // getJSONArray throws if data is missing; the catch skips the list but
                // super.notifyDataChanged still runs.
                JSONArray array=body.getJSONArray("data");
                for(int i=0;i<array.length();i++){
                    JSONObject data=array.optJSONObject(i);
                    CityBean cityBean=new CityBean();
                    cityBean.setAreaName(data.optString("name"));
                    cityBean.setLevel(data.optString("level"));
                    cityBean.setUID(data.optString("id"));
                    // Appended to list, which is not cleared first.
                    list.add(cityBean);
                }
                // An empty array leaves the ListView without an adapter.
                if(list.size()>0){
                    adapter=new CommunityAdapter(list);
                    lv.setAdapter(adapter);
                    if(cityAddressModel!=null){
                        for(int i=0;i<list.size();i++){
                            // Preselects the first row whose name equals the saved town name, then
                            // stops.
                            if(list.get(i).getAreaName().equals(cityAddressModel.getTown_name())){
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


    /**
     * Adapter over the activity's list, with a row's background set by whether its position equals
     * selectedPosition.
     */
    class CommunityAdapter extends BaseAdapter {
        ArrayList<CityBean> listsData = new ArrayList<>();
        CommunityAdapter(ArrayList<CityBean> lists) {
            // The list object is kept, not copied, so it stays in step with the activity's list.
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
            // Inflates a row only when none is recycled; a reused row brings its ViewHolder in its
            // tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(AddressChooseCity_3Activity.this).inflate(R.layout.txt_lay, null);
                holder.textTitle = (TextView)convertView.findViewById(R.id.textTitle);
                holder.ll_province = (LinearLayout)convertView.findViewById(R.id.ll_province);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.textTitle.setText(""+listsData.get(arg0).getAreaName());
            // Both colors are set explicitly so a recycled row never keeps a stale highlight.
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
