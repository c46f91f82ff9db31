/*
 * Shows the user's saved addresses so one can be picked as the mailing address for an invoice
 * passed in as a ZSFPBean extra. loadData posts GetUserAddress, and notifyDataChanged rebuilds
 * listAddress from the reply before calling adapter.notifyDataSetChanged, which copies listAddress
 * into AddressAdapter's own list. Tapping a row stores that address in the bean and returns it
 * with result code 1000. The top-right button and each row's edit icon open AddressNewActivity
 * with request code 100, and a result code of 100 from it triggers a fresh load.
 */
package com.lanrevik.renvara.activity_mycenter;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.model.AddressBean;
import com.lanrevik.renvara.model.Freight;
import com.lanrevik.renvara.model.ZSFPBean;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewZSFPAddress extends BaseActivity {
    ListView lv_address;
    LinearLayout tv_no_address;
    List<AddressBean> listAddress = new ArrayList<AddressBean>();
    AddressBean userAddress = null;
    /**
     * A row whose UID equals this value shows the iv_line_on mark; the value is also passed to the
     * editor as "addressUid".
     */
    String order_address_uid = "";

    List<Freight> freights = new ArrayList<Freight>();
    /**
     * Gives the base activity the layout to inflate.
     */
    public NewZSFPAddress() {
        activity_LayoutId = R.layout.select_zsfp_address_lay;
    }

    @Override
    protected void rightButton(View v) {
        startActivityForResult(new Intent(this, AddressNewActivity.class).putExtra("AddressBean", new AddressBean()).putExtra("form", "0").putExtra(Constants.from_type, "invoice_address"), 100);
    }

    ZSFPBean zsfPBean;

    @Override
    protected void initView() {
        super.initView();
        setTitleText("选择发票寄送地址");
        // Null when the caller sent no ZSFPBean extra, in which case tapping a row only shows a
        // toast asking to pick the invoice again.
        zsfPBean = (ZSFPBean) getIntent().getSerializableExtra("ZSFPBean");
        Button btn_top_right = (Button) findViewById(R.id.btn_top_right);
        btn_top_right.setText("新增");


        lv_address = (ListView) findViewById(R.id.lv_address);
        lv_address.setDivider(null);
        tv_no_address = (LinearLayout) findViewById(R.id.no_linear_lay);
        lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (zsfPBean != null) {
                    // listAddress is indexed by the tapped position; this matches the adapter's
                    // rows because the adapter re-copies listAddress on every
                    // notifyDataSetChanged.
                    zsfPBean.setAddress(listAddress.get(position));
                    Intent intent = new Intent();
                    intent.putExtra("ZSFPBean", zsfPBean);
                    // The caller receives the updated bean under "ZSFPBean" with result code 1000,
                    // and this screen closes.
                    setResult(1000, intent);
                    finish();
                } else {
                    Toast.makeText(NewZSFPAddress.this, "请重新选择发票", Toast.LENGTH_SHORT).show();
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        adapter = new AddressAdapter(listAddress);
        lv_address.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("option", "GetUserAddress");
        client.postRequest("GetUserAddress", URL.HTTP_URL_GetUserAddress, requestParams, getActivityKey());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 100, so the list reloads only when the address editor reports with
        // that result code.
        if (requestCode == 100 && resultCode==100) {
            loadData();
        }
    }

    @Override
    public int handleErrorMessage(Message message) {
        return super.handleErrorMessage(message);
    }

    @Override
    public void notifyDataChanged(JSONObject jobj) {
        try {
            JSONObject body = new JSONObject(jobj.optString("body"));
            // Only GetUserAddress replies are parsed; others go straight to the base handler
            // below.
            if ("GetUserAddress".equals(jobj.optString("method", ""))) {
                // The list is rebuilt from scratch, so the reply replaces all earlier rows rather
                // than adding to them.
                listAddress.clear();
                AddressBean userAddress = null;
                JSONArray data = body.optJSONArray("Data");
                for (int i = 0; i < data.length(); i++) {
                    // A non-object entry throws JSONException here, which jumps to the catch and
                    // skips the adapter refresh, leaving the adapter's older copy on screen.
                    JSONObject obj = data.getJSONObject(i);
                    userAddress = new AddressBean();
                    userAddress.setIsDefault(obj.optString("IsDefault"));
                    userAddress.setUID(obj.optString("UID"));
                    userAddress.setConsignee(obj.optString("Consignee"));
                    userAddress.setContacts(obj.optString("Contacts"));
                    userAddress.setPhoneNum(obj.optString("PhoneNum"));
                    // Each area level (city, street, province, town) is optional; a missing object
                    // leaves that level's name and ID unset on the bean.
                    JSONObject optCityId = obj.optJSONObject("CityId");
                    if (optCityId != null) {
                        userAddress.setCityAreaName(optCityId.optString("AreaName"));
                        userAddress.setCityId(optCityId.optString("UID"));
                    }
                    JSONObject optStreetId = obj.optJSONObject("StreetId");
                    if (optStreetId != null) {
                        userAddress.setStreetAreaName(optStreetId.optString("AreaName"));
                        userAddress.setStreetId(optStreetId.optString("UID"));
                    }
                    JSONObject optProvinceId = obj.optJSONObject("ProvinceId");
                    if (optProvinceId != null) {
                        userAddress.setProvinceAreaName(optProvinceId.optString("AreaName"));
                        userAddress.setProvinceId(optProvinceId.optString("UID"));
                    }
                    JSONObject optTownId = obj.optJSONObject("TownId");
                    if (optTownId != null) {
                        userAddress.setTownAreaName(optTownId.optString("AreaName"));
                        userAddress.setTownId(optTownId.optString("UID"));
                    }
                    listAddress.add(userAddress);
                }
                // At 30 or more saved addresses the add button is hidden, so no new address can be
                // started from this screen.
                if (listAddress.size() >= 30) {
                    findViewById(R.id.btn_top_right).setVisibility(View.INVISIBLE);
                } else {
                    findViewById(R.id.btn_top_right).setVisibility(View.VISIBLE);
                }

                // Both branches must notify, because the adapter shows its own copy, which is
                // refreshed only through this call.
                if (listAddress != null && listAddress.size() > 0) {
                    tv_no_address.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                } else {
                    tv_no_address.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The base handler runs even after a JSONException.
        super.notifyDataChanged(jobj);
    }

    AddressAdapter adapter;

    /**
     * Keeps its own copy of the addresses instead of sharing listAddress, so changes to
     * listAddress appear only after notifyDataSetChanged.
     */
    class AddressAdapter extends BaseAdapter {
        List<AddressBean> list;

        public AddressAdapter(List<AddressBean> arrayList) {
            list = new ArrayList<AddressBean>();
            list.addAll(arrayList);
        }

        @Override
        public void notifyDataSetChanged() {
            list.clear();
            list.addAll(listAddress);
            super.notifyDataSetChanged();
        }

        public List<AddressBean> getData() {
            return list;
        }

        @Override
        public int getCount() {
            return list.size();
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
            Holder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(NewZSFPAddress.this).inflate(R.layout.addresslist_item2, null);
                holder = new Holder();
                holder.tv_IsDefault = (TextView) convertView.findViewById(R.id.tv_IsDefault);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
                holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
                holder.iv_line_on = (ImageView) convertView.findViewById(R.id.iv_line_on);
                holder.iv_update = (ImageView) convertView.findViewById(R.id.iv_update);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // The listener is set again on every bind so a recycled row opens the editor for its
            // current position, not the one it was first made for.
            holder.iv_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends the tapped address with form "1" and request code 100, so returning
                    // with result code 100 reloads the list.
                    startActivityForResult(new Intent(NewZSFPAddress.this, AddressNewActivity.class)
                            .putExtra(Constants.from_type, "invoice_address")
                            .putExtra("AddressBean", list.get(position))
                            .putExtra("addressUid", order_address_uid)
                            .putExtra("form", "1"), 100);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            // getUID comes from optString, so a missing UID is an empty string and matches only
            // when order_address_uid is also empty.
            if (list.get(position).getUID().equals(order_address_uid)) {
                holder.iv_line_on.setVisibility(View.VISIBLE);
            } else {
                holder.iv_line_on.setVisibility(View.GONE);
            }
            // Shows the default badge only when IsDefault is exactly "1".
            if (list.get(position).getIsDefault().equals("1")) {
                holder.tv_IsDefault.setVisibility(View.VISIBLE);
            } else {
                holder.tv_IsDefault.setVisibility(View.GONE);
            }

            holder.tv_name.setText(list.get(position).getConsignee());
            holder.tv_num.setText(list.get(position).getPhoneNum());
            // The displayed address joins province, city, town and street names and then the
            // Contacts text, with no separators.
            holder.tv_address.setText(list.get(position).getProvinceAreaName() + list.get(position).getCityAreaName()
                    + list.get(position).getTownAreaName() + list.get(position).getStreetAreaName() + list.get(position).getContacts());
            return convertView;
        }

        class Holder {
            public TextView tv_IsDefault, tv_name, tv_num, tv_address;
            public ImageView iv_line_on, iv_update;
        }
    }
}
