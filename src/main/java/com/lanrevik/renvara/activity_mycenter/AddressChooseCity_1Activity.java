/*
 * First step of an area picker, listing provinces. loadData posts level "0" and id "0" to
 * GetAreaByPUID. notifyDataChanged turns each returned area into a CityBean, sets the adapter, and
 * highlights and scrolls to the province matching an incoming CityAddressModel. Tapping a row
 * highlights it and opens AddressChooseCity_2Activity with that area's level, id and name, plus
 * the model, using request code 1. A result code of 1 from that screen makes this one also return
 * 1 and finish, which closes the whole chain.
 */
package com.lanrevik.renvara.activity_mycenter;

import android.content.Intent;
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

/**
 * 省
 */
public class AddressChooseCity_1Activity extends BaseActivity {

ListView lv;
CommunityAdapter adapter;
ArrayList<CityBean> list = new ArrayList<>();
    /**
     * -1 means no row is highlighted. It is set by a tap or by matching the incoming province
     * name.
     */
    int selectedPosition = -1;
    /**
     * Optional model from the caller, null without the "cityAddress" extra. It is passed on
     * unchanged to the next level.
     */
    CityAddressModel  cityAddressModel;

    public AddressChooseCity_1Activity() {
        activity_LayoutId = R.layout.choosecity_lay;
    }

    @Override
    protected void initView() {
        super.initView();
setTitleText("选择省份");
lv=(ListView)findViewById(R.id.lv);
lv.setDivider(null);
    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
    final int position, long id) {
        // The row is highlighted before the next screen opens, so it stays marked when the user
        // comes back.
        selectedPosition = position;
        adapter.notifyDataSetChanged();
        startActivityForResult(new Intent(AddressChooseCity_1Activity.this, AddressChooseCity_2Activity.class).putExtra("level", list.get(position).getLevel()).putExtra("id", list.get(position).getUID())
                .putExtra("cityAddress", cityAddressModel).putExtra(Constants.thProvinceName,list.get(position).getAreaName()),1);

        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
});


        if(null!=getIntent().getExtras()&&getIntent().getExtras().containsKey("cityAddress")){
            cityAddressModel = (CityAddressModel) getIntent().getSerializableExtra("cityAddress");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Passing result code 1 upward lets each level of the picker close in turn once a final
        // choice is made.
        if(requestCode ==1 && resultCode ==1 ){
            setResult(1);
            finish();
        }
    }

    @Override
    protected void loadData() {

JSONObject object = new JSONObject();
        try {
            object.put("level", "0");
            object.put("id", "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        client.postRequestJ("GetAreaByPUID", URL.HTTP_URL_GetAreaByPUID, object, getActivityKey(), true);
    }

    @Override
    public void notifyDataChanged(JSONObject response) {
    JSONObject body;
        try {
            body = new JSONObject(response.optString("body"));
    String method = response.optString("method", "");
    if ("GetAreaByPUID".equals(method)) {
        // getJSONArray throws when "data" is missing, which sends control to the catch and skips
        // list building.
        JSONArray data=body.getJSONArray("data");
       for(int i=0;i<data.length();i++){
           JSONObject json=data.optJSONObject(i);
        CityBean cityBean=new CityBean();
        cityBean.setAreaName(json.optString("name"));
        cityBean.setLevel(json.optString("level"));
        cityBean.setUID(json.optString("id"));

        // The list is not cleared here, so each response adds to the entries already held.
        list.add(cityBean);
}
        // The adapter is created and attached only when at least one area exists.
        if(list.size()>0){
    adapter=new CommunityAdapter(list);
        lv.setAdapter(adapter);

    if(null!=cityAddressModel){
    for(int i=0;i<list.size();i++){
        // The first area whose name equals the model's province name is chosen. For example, a
        // match at index 3 scrolls the list to row 3 and highlights it.
        if(list.get(i).getAreaName().equals(cityAddressModel.getProvince_name())){
            lv.setSelection(i);
            selectedPosition =i;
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
super.notifyDataChanged(response);
    }

    class CommunityAdapter extends BaseAdapter {
        ArrayList<CityBean> listsData = new ArrayList<CityBean>();
        CommunityAdapter(ArrayList<CityBean> listsData) {
            this.listsData = listsData;
            notifyDataSetChanged();
        }
        /**
         * Replaces the backing list with a new one and redraws the rows.
         */
        public void shuaxin(ArrayList<CityBean> listsData) {
            this.listsData = listsData;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return listsData.size();
        }

        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(AddressChooseCity_1Activity.this)
                        .inflate(R.layout.txt_lay, null);
                holder.textTitle = (TextView) convertView.findViewById(R.id.textTitle);
				 holder.ll_province = (LinearLayout) convertView.findViewById(R.id.ll_province);

				 convertView.setTag(holder);


            } else {

                holder = (ViewHolder) convertView.getTag();
            }

            holder.textTitle.setText(""+listsData.get(position).getAreaName());
            // The selected row gets the white color; every other row gets bg_content, which also
            // resets recycled views.
            if( selectedPosition ==position){
                holder.ll_province.setBackgroundColor(getResources().getColor(R.color.white_text_color));
            }else {
                holder.ll_province.setBackgroundColor(getResources().getColor(R.color.bg_content));
            }



            return convertView;
        }

        /**
         * Caches one row's title text and container so a recycled view can be filled directly.
         */
        public final class ViewHolder {



            public TextView textTitle;



            LinearLayout ll_province;



        }
    }


}
