/*
 * Lets the user choose the address an invoice is sent to and hands the choice back to the caller
 * as an AddressBean under result code 1002. Each onResume posts a GetUserZSFPAddress request.
 * notifyDataChanged then splits the reply: the entry whose UID equals receipt_addressId fills the
 * top card, and every other entry goes into beans, which MyAdapter copies for the list. Two tabs
 * switch between that card (status "1") and the list (status "2"), and the visibility rules in
 * notifyDataChanged, onClick and click_ze_invoice all read status, bean and beans. Editing a row
 * or adding an address opens AddressNewActivity with request code 100, and the next onResume
 * reloads the list.
 */
package com.lanrevik.renvara.activity_mycenter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.model.AddressBean;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectFapiaoAddressActivity extends BaseActivity implements View.OnClickListener {


    private LinearLayout no_linear_lay;
    private TextView ze_invoice;
    private TextView tv_common_invoice;

    MyAdapter adapter;
    /**
     * Holds the loaded addresses other than the top-card one; the adapter keeps its own copy, so
     * changes here reach the screen only through ShuaXin.
     */
    ArrayList<AddressBean> beans = new ArrayList<>();
    private ListView list_view;
    RelativeLayout linear_address;
    private TextView tv_noaddress;
    private LinearLayout linear_confirm;
    //默认要选中的地址
    private String receipt_addressId = "0";
    /**
     * Id of the address picked earlier for the invoice, "-1" until the intent supplies one; it is
     * compared with receipt_addressId to pick the starting tab, and with each list row's UID to
     * mark that row.
     */
    private String select_zsfp_id="-1";
    private TextView tv_addressNmae;
    private TextView tv_tel;
    private TextView tv_address;
    private TextView tv_default;
    ImageView image_top;
    ImageView image_Bottom;
    RelativeLayout relativie;
    /**
     * The address whose UID matches receipt_addressId, shown in the top card and returned by
     * receipt_address; it stays null while no loaded entry matches.
     */
    private AddressBean bean;
    /**
     * Becomes true when a load finds the address matching receipt_addressId, and then decides
     * whether the top card is filled in.
     */
    private boolean WhetherSelectAddress;
    private String RECEVING_ADDRESS = "1";
    private String OTHER_ADDRESS = "2";
    /**
     * Current tab, RECEVING_ADDRESS for the top card or OTHER_ADDRESS for the list;
     * notifyDataChanged reads it to choose which empty-state view to show.
     */
    private String status = "1";
    /**
     * True when the incoming ids point at different addresses, which makes initView open the list
     * tab instead of the top card.
     */
    private boolean select_status;

    public SelectFapiaoAddressActivity() {
        // activity_LayoutId is set at construction, before any lifecycle callback of the activity
        // runs.
        activity_LayoutId = R.layout.select_invoice_address_lay;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("选择发票地址");
        if (getIntent().getExtras() != null) {
            // Bundle.getString returns null for an absent key, so extras without these keys leave
            // both ids null rather than at their defaults.
            receipt_addressId = getIntent().getExtras().getString(Constants.REVICE_ADDRESS);
            select_zsfp_id = getIntent().getExtras().getString(Constants.Address.ZSFP_ADDRESS_ID);
        }
        tv_noaddress = (TextView) findViewById(R.id.tv_noaddress);

        list_view = (ListView) findViewById(R.id.list_view);
        linear_address = (RelativeLayout) findViewById(R.id.linear_address);
        tv_common_invoice = (TextView) findViewById(R.id.tv_common_invoice);
        tv_common_invoice.setOnClickListener(this);
        linear_confirm = (LinearLayout) findViewById(R.id.linear_confirm);
        ze_invoice = (TextView) findViewById(R.id.ze_invoice);
        image_top = (ImageView) findViewById(R.id.image_top);
        image_Bottom = (ImageView) findViewById(R.id.image_bottom);
        relativie = (RelativeLayout) findViewById(R.id.bg_relativie);
        no_linear_lay = (LinearLayout) findViewById(R.id.no_linear_lay);
        // Must run after image_top, image_Bottom and relativie are looked up, since it changes
        // their visibility and background.
        isShowSelectStatus();
        //地址信息
        tv_addressNmae = (TextView) findViewById(R.id.tv_addressNmae);
        tv_tel = (TextView) findViewById(R.id.tv_tel);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_default = (TextView) findViewById(R.id.tv_default);

        ze_invoice.setOnClickListener(this);
        adapter = new MyAdapter(beans);
        list_view.setAdapter(adapter);

        //点击直接返回所选地址
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Reads from the adapter's own list rather than beans, because the adapter's copy
                // is what the on-screen positions index.
                intent.putExtra(Constants.ZSFP_SELECT_ADDRESS, adapter.getData().get(position));
                // 1002 is the result code the caller receives for every address chosen here,
                // whether it comes from the list or from the top card.
                setResult(1002, intent);
                finish();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        // When the ids differ, the screen starts on the list tab; click_ze_invoice sizes its empty
        // view and add row from beans as they stand at this point.
        if (select_status){
            click_ze_invoice();
        }
    }

    /**
     * 判断是否地址是选中状态
     */
    private void isShowSelectStatus() {
        // TextUtils.equals treats two nulls as equal, where String.equals would throw on a null
        // receiver. Example: receipt "12" and picked "12" highlight the top card and keep
        // select_status false; receipt "12" and picked "7" clear the highlight and set it true.
        if (!TextUtils.equals(select_zsfp_id, receipt_addressId)) {
            image_top.setVisibility(View.GONE);
            image_Bottom.setVisibility(View.GONE);
            relativie.setBackgroundColor(getResources().getColor(R.color.txt_white));
            select_status = true;
        } else {
            image_top.setVisibility(View.VISIBLE);
            image_Bottom.setVisibility(View.VISIBLE);
            relativie.setBackgroundColor(getResources().getColor(R.color.select_address_color));
            select_status = false;
        }

        //首次进来，传入一个为空，一个不为空
        if (TextUtils.isEmpty(select_zsfp_id) && !TextUtils.isEmpty(receipt_addressId)) {
            image_top.setVisibility(View.VISIBLE);
            image_Bottom.setVisibility(View.VISIBLE);
            relativie.setBackgroundColor(getResources().getColor(R.color.select_address_color));
            select_status = false;
        }
    }

    public void receipt_address(View view) {
        // With no matched address, the activity finishes without setting a result, so the caller
        // gets no AddressBean.
        if (bean != null) {
            Intent intent = new Intent();
            intent.putExtra(Constants.ZSFP_SELECT_ADDRESS, bean);
            setResult(1002, intent);
        }
        finish();
    }


    @Override
    protected void loadData() {
        super.loadData();
        RequestParams params = new RequestParams();
        // The method name sent here comes back in the response's "method" field, which
        // notifyDataChanged checks before parsing.
        params.put("option", "GetUserZSFPAddress");
        client.postRequest("GetUserZSFPAddress", URL.HTTP_URL_GetUserAddress,
                params, getActivityKey());
    }

    @Override
    public void notifyDataChanged(JSONObject jsonObject) {
        super.notifyDataChanged(jsonObject);
        try {
            // The reply body arrives as a JSON string and is parsed again; any parse error, or any
            // missing field that throws, is caught below and only printed.
            JSONObject Jobject = new JSONObject(jsonObject.optString("body"));
            if (jsonObject.optString("method").equals("GetUserZSFPAddress")) {
                // Cleared first so that a reload after onResume replaces the previous list rather
                // than appending to it.
                beans.clear();
                JSONArray jArray = Jobject.optJSONArray("Data");
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jObject = jArray.getJSONObject(i);
                    AddressBean bean = new AddressBean();
                    bean.setIsDefault(jObject.optString("IsDefault"));
                    bean.setUID(jObject.optString("UID"));
                    bean.setConsignee(jObject.optString("Consignee"));
                    bean.setContacts(jObject.optString("Contacts"));
                    bean.setPhoneNum(jObject.optString("PhoneNum"));

                    // Each region model is optional; when one is absent, its name and id are
                    // simply not set on the bean.
                    JSONObject obj = jObject.optJSONObject("CityModel");
                    if (obj != null) {
                        bean.setCityAreaName(obj.optString("AreaName"));
                        bean.setCityId(obj.optString("UID"));
                    }
                    JSONObject stree = jObject.optJSONObject("StreetModel");
                    if (stree != null) {
                        bean.setStreetAreaName(stree.optString("AreaName"));
                        bean.setStreetId(stree.optString("UID"));
                    }
                    JSONObject province = jObject.optJSONObject("ProvinceModel");
                    if (province != null) {
                        bean.setProvinceAreaName(province.optString("AreaName"));
                        bean.setProvinceId(province.optString("UID"));
                    }
                    JSONObject town = jObject.optJSONObject("TownModel");
                    if (town != null) {
                        bean.setTownAreaName(town.optString("AreaName"));
                        bean.setTownId(town.optString("UID"));
                    }
                    // The local bean shadows the field, hence this.bean. The matching entry is
                    // kept out of the list, and if two entries share that UID, the later one wins.
                    if (bean.getUID().equals(receipt_addressId)) {
                        WhetherSelectAddress = true;
                        this.bean = bean;
                    } else {
                        beans.add(bean);
                    }
                }
                //直接跳转到下个页面不为空，则显示地址
                if (WhetherSelectAddress) {
                    no_linear_lay.setVisibility(View.GONE);
                    linear_address.setVisibility(View.VISIBLE);
                    if (bean.getIsDefault().equals("1")) {
                        tv_default.setVisibility(View.VISIBLE);
                    } else {
                        tv_default.setVisibility(View.GONE);
                    }
                    tv_addressNmae.setText(bean.getConsignee());
                    tv_tel.setText(bean.getPhoneNum());
                    tv_address.setText(bean.getProvinceAreaName()
                            + bean.getCityAreaName() + bean.getTownAreaName() + bean.getStreetAreaName() + bean.getContacts());
                } else {
                    linear_address.setVisibility(View.GONE);
                    no_linear_lay.setVisibility(View.GONE);
                    tv_noaddress.setVisibility(View.VISIBLE);
                }

                //其他地址选中
                if (status.equals(OTHER_ADDRESS)) {
                    if (beans.size() <= 0) {
                        no_linear_lay.setVisibility(View.VISIBLE);
                    } else {
                        no_linear_lay.setVisibility(View.GONE);
                    }
                } else {
                    if (bean == null) {
                        tv_noaddress.setVisibility(View.VISIBLE);
                    } else {
                        tv_noaddress.setVisibility(View.GONE);
                    }
                }
                // relativie is visible only on the top-card tab, so the add row appears only on
                // the list tab. Example: 28 other addresses on the list tab show it, and 29 hide
                // it.
                if (beans.size() < 29 && relativie.getVisibility() != View.VISIBLE) {//小于 29 个就要显示新增的地址
                    linear_confirm.setVisibility(View.VISIBLE);
                } else {
                    linear_confirm.setVisibility(View.GONE);
                }
                if (beans != null && beans.size() > 0) {
                    // ShuaXin copies beans into the adapter's list and redraws the rows.
                    adapter.ShuaXin(beans);
                } else {
                    adapter.ShuaXin(beans);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list after AddressNewActivity returns from an
        // edit or an add.
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ze_invoice://其他地址
                click_ze_invoice();
                break;
            case R.id.tv_common_invoice://默认或者之前选中的
                //初始状态
                status = RECEVING_ADDRESS;

                // Reapplies the highlight rule and also recomputes select_status.
                isShowSelectStatus();
                tv_common_invoice.setBackgroundDrawable(getResources().getDrawable(R.drawable.invoice_select));
                tv_common_invoice.setTextColor(getResources().getColorStateList(R.color.txt_red2));
                ze_invoice.setTextColor(getResources().getColorStateList(R.color.txt_black));
                ze_invoice.setBackgroundDrawable(getResources().getDrawable(R.drawable.invoice_onselect));
                relativie.setVisibility(View.VISIBLE);
                list_view.setVisibility(View.GONE);
                linear_confirm.setVisibility(View.GONE);
                // This tests whether the load found a matching address for the top card.
                if (bean == null) {//判断收件人ID是否为空
                    tv_noaddress.setVisibility(View.VISIBLE);
                    linear_address.setVisibility(View.GONE);
                } else {//直接跳转到下个页面不为空，则显示地址
                    tv_noaddress.setVisibility(View.GONE);
                    linear_address.setVisibility(View.VISIBLE);
                }
                no_linear_lay.setVisibility(View.GONE);
                break;
        }
        // Reports every click to the analytics helper, whichever view was tapped.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 其他地址
     */
    private void click_ze_invoice() {
        // Same 29-entry cap as in notifyDataChanged, but without the relativie check, because this
        // method hides relativie itself.
        if (beans.size() < 29) {
            linear_confirm.setVisibility(View.VISIBLE);
        } else {
            linear_confirm.setVisibility(View.GONE);
        }
        // Shows the empty-list view when there are no other addresses, for example when the only
        // loaded address is the top-card one.
        if (beans.size() <= 0) {
            no_linear_lay.setVisibility(View.VISIBLE);
        } else {
            no_linear_lay.setVisibility(View.GONE);
        }

        status = OTHER_ADDRESS;
        list_view.setVisibility(View.VISIBLE);
        ze_invoice.setTextColor(getResources().getColorStateList(R.color.txt_red2));
        tv_common_invoice.setBackgroundDrawable(getResources().getDrawable(R.drawable.invoice_onselect));
        ze_invoice.setBackgroundDrawable(getResources().getDrawable(R.drawable.invoice_select));
        tv_common_invoice.setTextColor(getResources().getColorStateList(R.color.txt_black));
        image_Bottom.setVisibility(View.GONE);
        image_top.setVisibility(View.GONE);
        relativie.setVisibility(View.GONE);
    }

    /**
     * List adapter over its own copy of the addresses; rows are indexed by position into that
     * copy, which only ShuaXin replaces after construction.
     */
    class MyAdapter extends BaseAdapter {
        ArrayList<AddressBean> adderssbeans;

        public MyAdapter(ArrayList<AddressBean> adderssbean) {
            // A fresh list is filled here so that clearing beans in notifyDataChanged does not
            // empty the rows before ShuaXin runs.
            adderssbeans = new ArrayList<AddressBean>();
            adderssbeans.clear();
            adderssbeans.addAll(adderssbean);
        }

        public ArrayList<AddressBean> getData() {
            return adderssbeans;
        }

        public void ShuaXin(ArrayList<AddressBean> adderssbean) {
            adderssbeans.clear();
            adderssbeans.addAll(adderssbean);
            notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            return adderssbeans.size();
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
                // A new row is inflated only when no recycled view is passed in; the Holder tag
                // saves repeating the findViewById lookups on reuse.
                convertView = LayoutInflater.from(SelectFapiaoAddressActivity.this).inflate(R.layout.addresslist_item_old, null);
                convertView.setBackgroundColor(getResources().getColor(R.color.txt_white));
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
            // The listener is set on every bind, not only on inflation, because a recycled row
            // must edit the address at its new position.
            holder.iv_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "form" "1" with the row's bean opens the editor on an existing address;
                    // request code 100 matches the add path.
                    startActivityForResult(new Intent(SelectFapiaoAddressActivity.this,
                            AddressNewActivity.class).putExtra("AddressBean", adderssbeans.get(position)).
                    putExtra(Constants.from_type,"invoice_address").putExtra("form", "1"), 100);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Only the exact string "1" counts as default, as it does for the top card.
            if (adderssbeans.get(position).getIsDefault().equals("1")) {
                holder.tv_IsDefault.setVisibility(View.VISIBLE);
            } else {
                holder.tv_IsDefault.setVisibility(View.GONE);
            }

            // Marks the row whose UID equals the id of the earlier pick; no row is marked when
            // that id matches no UID in the list.
            if (adderssbeans.get(position).getUID().equals(select_zsfp_id)) {
                holder.iv_line_on.setVisibility(View.VISIBLE);
            } else {
                holder.iv_line_on.setVisibility(View.GONE);
            }
            holder.tv_name.setText(adderssbeans.get(position).getConsignee());
            holder.tv_num.setText(adderssbeans.get(position).getPhoneNum());
            // The parts are joined with no separator, in the order province, city, town, street,
            // contacts, as in the top card.
            holder.tv_address.setText(adderssbeans.get(position).getProvinceAreaName()
                    + adderssbeans.get(position).getCityAreaName() + adderssbeans.get(position).getTownAreaName() +
                    adderssbeans.get(position).getStreetAreaName() + adderssbeans.get(position).getContacts());
            return convertView;
        }

        class Holder {
            public TextView tv_IsDefault;
            public TextView tv_name;
            public TextView tv_num;
            public TextView tv_address;
            public LinearLayout item_view;
            public ImageView iv_line_on;
            public ImageView iv_update;
        }
    }

    public void add(View v) {
        // An empty AddressBean with "form" "0" opens the editor for a new address; the list picks
        // it up through the reload in onResume.
        startActivityForResult(new Intent(this, AddressNewActivity.class)
                .putExtra("AddressBean", new AddressBean()).putExtra("form", "0").
               putExtra(Constants.from_type,"invoice_address"), 100);
    }


}
