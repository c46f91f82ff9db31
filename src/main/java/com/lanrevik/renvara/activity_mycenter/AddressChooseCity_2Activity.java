/*
 * One step of a region picker: it sends the parent area id and level from the launching intent as
 * a GetAreaByPUID request, lists the child areas that come back, and highlights the one matching
 * the city name of an optional cityAddress model. Tapping a row highlights it and opens
 * AddressChooseCity_3Activity for a result. It passes on the row's level and id, the row name as
 * the city name, and the province id and name. When that child finishes with result code 1, this
 * screen also sets 1 and finishes, so a completed pick unwinds through here.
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

public class AddressChooseCity_2Activity extends BaseActivity {
    /**
     * Child areas parsed from the response; the adapter holds this same list object, so the rows
     * shown are exactly its contents.
     */
    ArrayList<CityBean> list = new ArrayList<>();
    /**
     * Index of the highlighted row, read by getView; -1 matches no row, so nothing is highlighted
     * until a tap or a name match sets it.
     */
    int selectedPosition=-1;
    ListView lv;
    CommunityAdapter adapter;
    Intent intent;
    CityAddressModel cityAddressModel;
    /**
     * Forwarded to the next step; loadData fills the id from the incoming "id" extra, not from a
     * province-id extra.
     */
    private String city_provinceId,city_provinceName;

    public AddressChooseCity_2Activity() {
        activity_LayoutId = R.layout.choosecity_lay;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("选择城市");
        lv= (ListView) findViewById(R.id.lv);
        lv.setDivider(null);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() { @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The tapped row is highlighted before leaving, so it is still marked if the user
            // comes back with Back.
            selectedPosition=i;
            adapter.notifyDataSetChanged();
            // Request code 1 pairs with the check in onActivityResult.
            startActivityForResult(new Intent(AddressChooseCity_2Activity.this, AddressChooseCity_3Activity.class).putExtra("level", list.get(i).getLevel()).putExtra("id", list.get(i).getUID()).putExtra(Constants.thCityName, list.get(i).getAreaName()).putExtra(Constants.thProvinceId, city_provinceId).putExtra(Constants.thProvinceName, city_provinceName).putExtra("cityAddress",cityAddressModel),1);
            SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
        }});
        // The saved address is optional; without it notifyDataChanged skips preselection.
        if(getIntent().getExtras()!=null&&getIntent().getExtras().containsKey("cityAddress")){
            cityAddressModel= (CityAddressModel) getIntent().getSerializableExtra("cityAddress");
        }
    }

    @Override
    protected void loadData() {
        // With no extras there is no parent id to query, so no request is sent and the list stays
        // empty.
        if(getIntent().getExtras()==null){
            Toast(getString(R.string.data_error));
            return;
        }
        String id=getIntent().getExtras().getString("id");
        String level=getIntent().getExtras().getString("level");
        // Kept in fields because the tap handler reads them after this method has returned.
        city_provinceId=id;
        city_provinceName=getIntent().getExtras().getString(Constants.thProvinceName);
        JSONObject data=new JSONObject();
        try{
            data.put("level",level);
            data.put("id",id);
        }catch (Exception e){e.printStackTrace();}
        // The response arrives in notifyDataChanged, which only handles results whose method
        // equals this same name.
        client.postRequestJ("GetAreaByPUID", URL.HTTP_URL_GetAreaByPUID, data, getActivityKey(), true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 from request 1 counts as a finished pick; Back from the child gives
        // RESULT_CANCELED (0), which leaves this screen open for another choice.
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
                // getJSONArray throws when data is missing or not an array; the catch then skips
                // the list, but super.notifyDataChanged still runs.
                JSONArray array=body.getJSONArray("data");
                for(int i=0;i<array.length();i++){
                    JSONObject data=array.optJSONObject(i);
                    CityBean cityBean=new CityBean();
                    cityBean.setAreaName(data.optString("name"));
                    cityBean.setLevel(data.optString("level"));
                    cityBean.setUID(data.optString("id"));
                    // Rows are appended to whatever list already holds; it is not cleared here.
                    list.add(cityBean);
                }
                // An empty result leaves the ListView without an adapter.
                if(list.size()>0){
                    adapter=new CommunityAdapter(list);
                    lv.setAdapter(adapter);
                    if(cityAddressModel!=null){
                        for(int i=0;i<list.size();i++){
                            // The first row whose name equals the saved city name is scrolled to
                            // and highlighted, e.g. a match at row 4 sets selectedPosition to 4
                            // and the loop stops.
                            if(list.get(i).getAreaName().equals(cityAddressModel.getCity_name())){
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
     * Adapter over the activity's list; each row shows an area name and is colored by comparing
     * its position with selectedPosition.
     */
    class CommunityAdapter extends BaseAdapter {
        ArrayList<CityBean> listsData = new ArrayList<>();
        CommunityAdapter(ArrayList<CityBean> lists) {
            // Keeps the caller's list itself, so later changes to it show after
            // notifyDataSetChanged.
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
            // A recycled row already carries its ViewHolder in the tag, so the findViewById
            // lookups run once per inflated view.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(AddressChooseCity_2Activity.this).inflate(R.layout.txt_lay, null);
                holder.textTitle = (TextView)convertView.findViewById(R.id.textTitle);
                holder.ll_province = (LinearLayout)convertView.findViewById(R.id.ll_province);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.textTitle.setText(""+listsData.get(arg0).getAreaName());
            // Both branches set a color because views are recycled: a reused row that was
            // highlighted would otherwise keep the white background.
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
