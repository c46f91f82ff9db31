/*
 * Lists the parcels of one order. loadData posts a GetDictionaryInfoByOrder request with the
 * intent's "uid" extra as the order number, notifyDataChanged parses the returned "data" array
 * with fastjson, and initdata binds the first record's package list to a ListView. Each row shows
 * the carrier and tracking code; tapping a row opens DeliverListInfo with that package's tracking
 * routes under the "delivers" extra. When there is no record, no package, or an error reply for
 * that request, the tv_logistics view is made visible instead of the list.
 */
package com.lanrevik.renvara.activity_mycenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.model.DeliveryInfoBean;
import com.lanrevik.renvara.model.DeliveryInfoBeanJ;
import com.lanrevik.renvara.model.DeliveryPackageJ;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryInfoListActivity extends BaseActivity {


    ListView lv_delivery;
    /**
     * Replaced wholesale on each reply; deliveryPackageList then points into its first element and
     * is what the adapter and click listener read.
     */
    ArrayList<DeliveryInfoBeanJ> deliveryInfoBeans = new ArrayList<>();
    List<DeliveryPackageJ> deliveryPackageList = new ArrayList<>();
    ArrayList<DeliveryInfoBean> Listdeliverys = new ArrayList<>();

    public DeliveryInfoListActivity() {

        activity_LayoutId = R.layout.delivery_lay;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelFullProgressView();
    }

    @Override
    protected void loadData() {
        super.loadData();
        Intent intent = getIntent();
        // The "uid" extra is sent as the orderNo field of the request.
        String uid = intent.getStringExtra("uid");
        JSONObject js_data = new JSONObject();
        try {
            js_data.put("option", "GetDictionaryInfoByOrder");
            js_data.put("orderNo", uid);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The tag "GetDictionaryInfoByOrder" is what notifyDataChanged and handleErrorMessage
        // match on.
        client.postRequestJ("GetDictionaryInfoByOrder",
                URL.HTTP_URL_GetDictionaryInfoByOrderJ,
                js_data, getActivityKey());
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("物流信息");
        tv_logistics = findViewById(R.id.tv_logistics);
    }

    /**
     * Found in initView and later made visible by initdata and handleErrorMessage; it is never
     * hidden again here.
     */
    TextView tv_logistics;

    @Override
    public void notifyDataChanged(JSONObject jo) {
        // The base handling runs first, then this screen's parsing.
        super.notifyDataChanged(jo);
        try {
            // A body that is not valid JSON throws here, is logged, and skips initdata, so neither
            // the list nor tv_logistics changes.
            JSONObject jo_b = new JSONObject(jo.optString("body"));
            String method = jo.optString("method");
            if ("QueryExpress".equals(method)) {

            } else if ("GetDictionaryInfoByOrder".equals(method)) {
                JSONArray jsonArray = jo_b.optJSONArray("data");
                // With no "data" array the previous list is kept and initdata still runs; on a
                // first reply that list is empty, so tv_logistics is shown.
                if (jsonArray != null) {
                    deliveryInfoBeans = (ArrayList<DeliveryInfoBeanJ>) com.alibaba.fastjson.JSONArray.parseArray(
                            jsonArray.toString(), DeliveryInfoBeanJ.class);
                }

                initdata();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initdata() {
        // A null or empty result shows tv_logistics and leaves the list unbound.
        if (deliveryInfoBeans == null || deliveryInfoBeans.size() <= 0) {
            tv_logistics.setVisibility(View.VISIBLE);
            return;
        }
        // Only the first record's packages are used. Example: a reply with two records binds just
        // the packages of record 0.
        deliveryPackageList = deliveryInfoBeans.get(0).getPackageList();
        if (deliveryPackageList == null || deliveryPackageList.size() <= 0) {
            tv_logistics.setVisibility(View.VISIBLE);
            return;
        }


        // The ListView is looked up only once there is at least one package to show.
        lv_delivery = (ListView) findViewById(R.id.lv_delivery);
        if (deliveryPackageList != null && deliveryPackageList.size() > 0) {

            if (deliveryPackageList != null && deliveryPackageList.size() > 0) {
                lv_delivery
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,
                                                    int position, long id) {

                                // position indexes deliveryPackageList directly because the
                                // adapter below serves that same list in the same order.
                                Intent intent = new Intent(DeliveryInfoListActivity.this,
                                        DeliverListInfo.class);
                                Bundle bundle = new Bundle();
                                // The route list is cast to Serializable, so at runtime it must be
                                // a serializable List implementation or the cast throws.
                                bundle.putSerializable("delivers",
                                        (Serializable) deliveryPackageList.get(position).getDeliveryTrackingRoutes());
                                intent.putExtras(bundle);
                                startActivity(intent);
                                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                            }
                        });
                lv_delivery.setAdapter(new BaseAdapter() {
                    @Override
                    public int getCount() {
                        return deliveryPackageList.size();
                    }

                    @Override
                    public Object getItem(int position) {
                        return deliveryPackageList.get(position);
                    }

                    @Override
                    public long getItemId(int position) {
                        // Every item reports id 0; the click listener relies on position instead.
                        return 0;
                    }

                    @Override
                    public View getView(int position, View view,
                                        ViewGroup parent) {
                        // A fresh Holder is built on each call but replaced by the tagged one when
                        // a recycled row is passed in.
                        Holder holder = new Holder();
                        if (view == null) {
                            view = inflater.inflate(R.layout.delivery_item,
                                    null);
                            holder.tv_DeliveryComp = (TextView) view
                                    .findViewById(R.id.tv_DeliveryComp);
                            holder.tv_DeliveryCode = (TextView) view
                                    .findViewById(R.id.tv_DeliveryCode);
                            holder.tv_DeliveryTime = (TextView) view
                                    .findViewById(R.id.tv_DeliveryTime);
                            view.setTag(holder);
                        } else {
                            holder = (Holder) view.getTag();
                        }
                        // The time field is hidden on every bind, so recycled rows never show it.
                        holder.tv_DeliveryTime.setVisibility(View.GONE);
                        holder.tv_DeliveryComp.setText("物流公司:"
                                + deliveryPackageList.get(position).getDeliveryCompany());
                        holder.tv_DeliveryCode.setText("物流编号:"
                                + deliveryPackageList.get(position).getDeliveryCode());
                        return view;
                    }

                    class Holder {
                        public TextView tv_DeliveryComp, tv_DeliveryCode, tv_DeliveryTime;


                    }
                });
            }
        }
    }

    @Override
    public int handleErrorMessage(Message msg) {
        try {
            JSONObject jo = (JSONObject) msg.obj;
            // The method tag is taken from the parsed body first, then from the top level; any
            // exception, such as a non-JSON body, is logged and the base handler still runs.
            JSONObject jo_b = new JSONObject(jo.optString("body"));
            String method = jo_b.optString("method");
            if (TextUtils.isEmpty(method)) {
                method = jo.optString("method");
            }
            if ("GetDictionaryInfoByOrder".equals(method)) {
                // A failed request shows the same empty-state view as an empty result.
                tv_logistics.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.handleErrorMessage(msg);
    }
}
