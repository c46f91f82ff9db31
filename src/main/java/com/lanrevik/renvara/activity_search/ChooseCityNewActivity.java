/*
 * Lets the user pick a delivery location and returns it to the caller through setResult(1, intent)
 * before finishing. The device position comes from ChooseLocationService by a "ChooseCity"
 * broadcast, which then starts an AMap reverse geocode to fill the nearby-place list. The user's
 * saved addresses come from a GetUserAddress request. Picking the current location first converts
 * its adCode on the server (TurnAdcode). Either kind of pick is then sent to CheckShowUserAddress,
 * and only a true flag returns a result, with clickType choosing which result is built. Back
 * navigation restores a cached location or fetches a server default when nothing is chosen.
 */
package com.lanrevik.renvara.activity_search;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.valralio.base.commonadapter.rv.CommonAdapter;
import com.valralio.base.commonadapter.rv.MultiItemTypeAdapter;
import com.valralio.base.commonadapter.rv.base.ViewHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.lanrevik.renvara.ApiUpdateSwitch;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_mycenter.AddressNewActivity;
import com.lanrevik.renvara.model.AddressBean;
import com.lanrevik.renvara.model.LocationBean;
import com.lanrevik.renvara.recyclerview.DividerDecorationVertical;
import com.lanrevik.renvara.service.ChooseLocationService;
import com.lanrevik.renvara.utils.AppUtil;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.LoadingDialog;
import com.lanrevik.renvara.utils.LogUtils;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.PermissionUtil;
import com.lanrevik.renvara.utils.RequestParams;
import com.lanrevik.renvara.utils.SingleOnClickListener;
import com.lanrevik.renvara.utils.StringUtil;
import com.lanrevik.renvara.utils.amap.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Server replies arrive in notifyDataChanged and handleErrorMessage, keyed by the method name
 * passed to client.postRequestJ. Geocode replies arrive in the two OnGeocodeSearchListener
 * callbacks.
 */
public class ChooseCityNewActivity extends BaseActivity implements GeocodeSearch.OnGeocodeSearchListener {

    /**
     * These values go into the "type" extra of the result intent. LOCATION and USER also select,
     * through clickType, which result builder runs after the server check.
     */
    public static final int ADDRESS_TYPE_LOCATION = 0 ;  //  定位地址
    public static final int ADDRESS_TYPE_USER = 1 ;  //  用户地址
    public static final int ADDRESS_TYPE_DEFAULT = 2 ;  //  默认地址
    TextView tv_location,tv_relocation;
    View iv_back;
    RecyclerView rv_nearbyaddress,rv_takeaddress;
    LinearLayout ll_addAddress;

    /**
     * Holds at most five POI titles from the latest reverse geocode. It backs poisAdapter, so it
     * is cleared and refilled in place and then followed by notifyDataSetChanged.
     */
    List<String> pois=new ArrayList<>();
    /**
     * Backs takegoosaddressAdapter the same way. It is refilled on each GetUserAddress reply and
     * reordered by sortAddressesList.
     */
    List<AddressBean> listAddress=new ArrayList<>();

    LocationBroadCastReceiver locationBroadcastReceiver;
    CommonAdapter<String> poisAdapter;
    CommonAdapter<AddressBean> takegoosaddressAdapter;
    /**
     * These fields are copied from the location broadcast. poisName is also replaced by a tapped
     * nearby title, and the TurnAdcode handler and onNearAddressItemClick both read it.
     */
    String cityName,poisName,provinceName,provinceId,cityId,adCode,townName,townId;
    private GeocodeSearch geocoderSearch;
    private ProgressDialog progDialog = null;
    /**
     * Becomes true only after a broadcast with a non-empty city and adcode, and nothing here
     * resets it. Both location-row click paths need it before they call trunAdCode, because adCode
     * is unset until then.
     */
    boolean located = false;
    double latitude,longitude;
    /**
     * Set before the server check starts, so the asynchronous CheckShowUserAddress reply knows
     * whether to finish as a location pick or a saved-address pick.
     */
    int clickType = ADDRESS_TYPE_LOCATION;
    /**
     * The address being checked. For saved rows it is the list entry itself. For the current
     * location it is the bean built from the TurnAdcode reply.
     */
    AddressBean curCilckItem;

    /**
     * Only assigns the inherited layout id. Views are bound later, in initView.
     */
    public ChooseCityNewActivity() {
        activity_LayoutId = R.layout.chooseaddress_new;
    }

    /**
     * Registered in initView for the "ChooseCity" action and unregistered in onDestroy.
     */
    public class LocationBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            try {
                String city = intent.getStringExtra("city");
                String poi=intent.getStringExtra("poiname");
                String province = intent.getStringExtra("province");
                String adcode = intent.getStringExtra("adcode");

                // Returning before any field is assigned keeps the values from an earlier
                // successful fix, including located, when a fix fails.
                if (TextUtils.isEmpty(adcode)) {
                    tv_location.setText("定位失败");
                    return;
                }

                // These fields are overwritten even when city turns out empty below. In that case
                // located keeps its previous value while the names change.
                cityName = city;
                poisName = poi;
                provinceName = province;
                adCode = adcode;
                // A missing coordinate extra reads as 0.
                latitude = intent.getDoubleExtra("latitude", 0);//纬度
                longitude = intent.getDoubleExtra("longitude", 0);//经度
                // adcode is known to be non-empty here, so only city decides between success and
                // failure.
                if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(adcode)) {
                    located = true;
                    tv_location.setText(poi);
                    //逆地理编码获取附近地点
                    LatLonPoint latLonPoint =  new LatLonPoint(latitude, longitude);
                    // The lookup is asynchronous. The nearby list is filled later, in
                    // onRegeocodeSearched.
                    getAddress(latLonPoint);
                } else {
                    tv_location.setText("定位失败");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen drops its full-screen progress view at once and sets a white status bar with
        // dark icons.
        cancelFullProgressView();
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white_text_color),0);
        StatusBarUtil.setLightMode(this);
    }
    @Override
    protected void initView() {
        super.initView();
        View view = findViewById(R.id.linear_right);
        view.setVisibility(View.GONE);
        iv_back=findViewById(R.id.iv_back);
        // The toolbar arrow uses the same backPressed path as the system back key, so it gets the
        // same location fallback rules.
        iv_back.setOnClickListener(v -> {
            backPressed();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        tv_location=findViewById(R.id.tv_location);
        tv_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the current-location text does nothing until a fix has arrived. It keeps
                // the poisName taken from the broadcast.
                if(located){
                    clickType = ADDRESS_TYPE_LOCATION;
                    trunAdCode();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        tv_relocation=findViewById(R.id.tv_relocation);
        // Requests location again. tv_location shows the initial text until the next broadcast or
        // a permission denial.
        tv_relocation.setOnClickListener(new SingleOnClickListener() {
            @Override
            public void onSingleClick(View v) {
                location();
            }
        });

        ll_addAddress=findViewById(R.id.ll_addAddress);
        // The add-address row appears only when a user object exists.
        if (LesvinAppApplication.getUsers()!=null) {
            ll_addAddress.setVisibility(View.VISIBLE);
        }else {
            ll_addAddress.setVisibility(View.GONE);
        }

        rv_nearbyaddress=findViewById(R.id.rv_nearbyaddress);

        // One divider instance, inset 15dp from the left, decorates both lists.
        DividerDecorationVertical divider = new DividerDecorationVertical(this);
        divider.setLeft(MassageUtils.dip2px(15));
        rv_nearbyaddress.addItemDecoration(divider);

        rv_nearbyaddress.setLayoutManager(new LinearLayoutManager(this));
        poisAdapter = new CommonAdapter<String>(this, R.layout.item_pois,pois) {
            @Override
            protected void convert(ViewHolder holder, String item, int position) {
                holder.setText(R.id.tv_pois,item);
            }
        };
        rv_nearbyaddress.setAdapter(poisAdapter);

        poisAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Only the display name changes on a nearby tap. adCode, latitude and longitude
                // stay those of the device fix, so the result pairs the tapped title with the
                // fixed position's region.
                clickType = ADDRESS_TYPE_LOCATION;
                poisName=pois.get(position);
                if (located) trunAdCode();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        //收货地址
        rv_takeaddress=findViewById(R.id.rv_takeaddress);
        rv_takeaddress.addItemDecoration(divider);
        rv_takeaddress.setLayoutManager(new LinearLayoutManager(this));
        takegoosaddressAdapter = new CommonAdapter<AddressBean>(this, R.layout.item_takegoods_address_new,listAddress) {
            @Override
            protected void convert(ViewHolder holder, AddressBean item, int position) {
                // A row is shown checked and bold when its UID equals the UID of the global
                // Constants.locationBean, which is the address currently in use.
                if (Constants.locationBean != null && !TextUtils.isEmpty(Constants.locationBean.getUID()) && Constants.locationBean.getUID().equals(item.getUID())) {
                    holder.getView(R.id.icon_checked).setVisibility(View.VISIBLE);
                    ((TextView) holder.getView(R.id.tv_address)).getPaint().setFakeBoldText(true);

                }else {
                    holder.getView(R.id.icon_checked).setVisibility(View.GONE);
                    ((TextView) holder.getView(R.id.tv_address)).getPaint().setFakeBoldText(false);

                }
                // Joins province, city, town, street and contacts with no separator. Parts that
                // are null or the literal text "null" are skipped. Values parsed with optString
                // can hold "null". For example, "P", "C", "null", "S", "X" gives "PCSX".
                StringBuilder address = new StringBuilder(item.getProvinceAreaName());
                if (item.getCityAreaName()!=null&&!item.getCityAreaName().equalsIgnoreCase("null"))
                    address.append(item.getCityAreaName());
                if (item.getTownAreaName()!=null&&!item.getTownAreaName().equalsIgnoreCase("null"))
                    address.append(item.getTownAreaName());
                if (item.getStreetAreaName()!=null&&!item.getStreetAreaName().equalsIgnoreCase("null"))
                    address.append(item.getStreetAreaName());
                if (item.getContacts()!=null&&!item.getContacts().equalsIgnoreCase("null"))
                    address.append(item.getContacts());
                holder.setText(R.id.tv_address,address.toString());
                holder.setText(R.id.tv_name,item.getConsignee());
                holder.setText(R.id.tv_num,item.getPhoneNum());
                // The server marks the default address with "1". getIsDefault is dereferenced
                // here, so the value must not be null.
                if(item.getIsDefault().equals("1")){
                    holder.getView(R.id.tv_IsDefault).setVisibility(View.VISIBLE);
                }else {
                    holder.getView(R.id.tv_IsDefault).setVisibility(View.GONE);
                }
            }
        };
        rv_takeaddress.setAdapter(takegoosaddressAdapter);
        takegoosaddressAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // A saved address goes straight to the server range check. No adcode conversion is
                // needed because the bean already carries region ids.
                curCilckItem = listAddress.get(position);
                clickType = ADDRESS_TYPE_USER;
                checkShowUserAddress();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        // This dialog is shown only while a reverse geocode is pending.
        progDialog = new ProgressDialog(this);
        try {
            // If construction throws, the exception is printed and geocoderSearch stays null.
            geocoderSearch = new GeocodeSearch(this);
            //设置逆地理编码回调
            geocoderSearch.setOnGeocodeSearchListener(this);
        }catch (Exception e){
            e.printStackTrace();
        }

        locationBroadcastReceiver = new LocationBroadCastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ChooseCity");

        // The receiver is not exported, so it only sees broadcasts from this app.
        ContextCompat.registerReceiver(this, locationBroadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // A location request runs on every open. Saved addresses are fetched only for a user with
        // a non-empty UID.
        location();
        if (LesvinAppApplication.getUsers()!=null&&!TextUtils.isEmpty(LesvinAppApplication.getUsers().getUID()))
        takegoodsAddress();
    }

    /**
     * Sends every field of curCilckItem to CheckShowUserAddress. The reply is handled in
     * notifyDataChanged under that method name. Fields prefixed with "" become the text "null"
     * when the getter returns null. Does nothing if no item is set.
     */
    private void checkShowUserAddress() {
        if(curCilckItem ==null){
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", curCilckItem.getUID());
            jsonObject.put("consignee", "" + curCilckItem.getConsignee());
            jsonObject.put("contacts", "" + curCilckItem.getContacts());
            jsonObject.put("isDefault", curCilckItem.getIsDefault());
            jsonObject.put("phoneNum", "" + curCilckItem.getPhoneNum());
            jsonObject.put("latitude", "" + curCilckItem.getLatitude());
            jsonObject.put("longitude", "" + curCilckItem.getLongitude());

            jsonObject.put("province", curCilckItem.getProvinceAreaName());
            jsonObject.put("provinceId", curCilckItem.getProvinceId());

            jsonObject.put("city", curCilckItem.getCityAreaName());
            jsonObject.put("cityId", curCilckItem.getCityId());
            jsonObject.put("town", "" + curCilckItem.getTownAreaName());
            jsonObject.put("townId", "" + curCilckItem.getTownId());
            jsonObject.put("street", "" + curCilckItem.getStreetAreaName());
            jsonObject.put("streetId", "" + curCilckItem.getStreetId());
            // addressRemark is sent only when it is not strictly empty. Otherwise the key is left
            // out.
            if(!StringUtil.isEmptyStrict(curCilckItem.getAddressRemark())){
                jsonObject.put("addressRemark", "" + curCilckItem.getAddressRemark());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        client.postRequestJ("CheckShowUserAddress", URL.HTTP_URL_CheckShowUserAddressJ, jsonObject, getActivityKey());

    }

    /**
     * Resets the label, then asks for both location permissions. On grant, ChooseLocationService
     * is enqueued with an empty intent and its result comes back as the "ChooseCity" broadcast. On
     * denial, the label shows LocationNormal and no request is made.
     */
    private void location() {
        tv_location.setText(Constants.LocationInit);
        PermissionUtil.requestPermission(this,
                new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                },
                new PermissionUtil.PermissionListener() {
                    @Override
                    public void onGrant() {
                        //启动定位服务
                        ChooseLocationService.enqueueWork(ChooseCityNewActivity.this, new Intent());
                    }

                    @Override
                    public void onDenied() {
                        tv_location.setText(Constants.LocationNormal);
                    }
                });
    }

    //获取收货地址
    private void takegoodsAddress(){
        // The reply is parsed under "GetUserAddress" in notifyDataChanged. This also runs again
        // after a new address is saved, through onActivityResult.
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("option","GetUserAddress");
        }catch (Exception e){
        }
        client.postRequestJ("GetUserAddress", URL.HTTP_URL_GetUserAddressJ,  jsonObject, getActivityKey());
    }

    @Override
    public void notifyDataChanged(JSONObject jsonObject) {
        // The "body" field is itself a JSON string and is parsed a second time. Any exception in a
        // branch is printed and leaves the screen as it was, so a malformed reply neither finishes
        // the activity nor shows a message.
        super.notifyDataChanged(jsonObject);
        try {
            JSONObject body=new JSONObject(jsonObject.optString("body"));
            switch (jsonObject.optString("method","")){
                case "GetUserAddress":
                    // Clearing first lets a repeated fetch replace the list instead of appending
                    // to it.
                    listAddress.clear();
                    JSONArray jsonArray=body.optJSONArray("data");
                    // A missing or null "data" array leaves the list empty, but it is still sorted
                    // and redrawn.
                    for (int i = 0; jsonArray!=null&&i <jsonArray.length() ; i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        AddressBean bean = new AddressBean();
                        bean.setIsDefault(object.optString("isDefault"));
                        bean.setUID(object.optString("uid"));
                        bean.setConsignee(object.optString("consignee"));
                        bean.setContacts(object.optString("contacts"));
                        bean.setPhoneNum(object.optString("phoneNum"));
                        //区域的id
                        //市
                        bean.setCityId(object.optString("cityId"));
                        //城市
                        bean.setCityAreaName(object.optString("city"));
                        //省
                        bean.setProvinceId(object.optString("provinceId"));
                        //省份
                        bean.setProvinceAreaName(object.optString("province"));
                        //街道
                        bean.setStreetAreaName(object.optString("street"));
                        //街道Id
                        bean.setStreetId(object.optString("streetId"));
                        //乡镇
                        bean.setTownAreaName(object.optString("town"));
                        //乡镇Id
                        bean.setTownId(object.optString("townId"));

                        bean.setLatitude(object.optString("latitude"));
                        bean.setLongitude(object.optString("longitude"));

                        if(!StringUtil.isEmptyStrict(object.optString("addressRemark"))){
                            bean.setAddressRemark(object.optString("addressRemark"));
                        }
                        listAddress.add(bean);
                    }
                    // Sorting runs before the redraw so the in-use and default addresses appear on
                    // top in the first frame.
                    sortAddressesList();
                    takegoosaddressAdapter.notifyDataSetChanged();

                    break;
                // The server turns adCode into region ids. The bean mixes those ids with names and
                // coordinates from the last broadcast, then goes through the same range check as a
                // saved address.
                case "TurnAdcode":
                    String desc = body.optString("data");
                    if(desc != null) {
                        JSONObject adCodeObject = new JSONObject(desc);
                        AddressBean bean = new AddressBean();
                        // isNull maps JSON null to "" here. Plain optString would give the text
                        // "null".
                        bean.setProvinceId( adCodeObject.isNull("provinceId") ? "" : adCodeObject.optString("provinceId"));
                        bean.setCityId(adCodeObject.isNull("cityId") ? "" : adCodeObject.optString("cityId"));
                        bean.setTownAreaName(adCodeObject.isNull("townName") ? "" : adCodeObject.optString("townName"));
                        bean.setTownId(adCodeObject.isNull("townId") ? "" : adCodeObject.optString("townId"));
                        bean.setStreetAreaName(adCodeObject.isNull("streetName") ? "" : adCodeObject.optString("streetName"));
                        bean.setStreetId(adCodeObject.isNull("streetId") ? "" : adCodeObject.optString("streetId"));
                        bean.setIsDefault(adCodeObject.isNull("isDefault") ? "" : adCodeObject.optString("isDefault"));
                        bean.setUID(adCodeObject.isNull("uid") ? "" : adCodeObject.optString("uid"));
                        bean.setConsignee(adCodeObject.isNull("consignee") ? "" : adCodeObject.optString("consignee"));
                        bean.setPhoneNum(adCodeObject.isNull("phoneNum") ? "" : adCodeObject.optString("phoneNum"));

                        //省份
                        bean.setProvinceAreaName(provinceName);
                        //城市
                        bean.setCityAreaName(cityName);
                        //小区名字
                        bean.setContacts(poisName);
                        bean.setLatitude(latitude + "");
                        bean.setLongitude(longitude + "");
                        // Replaces any earlier selection. clickType is still LOCATION, so a
                        // passing check ends in onNearAddressItemClick.
                        curCilckItem = bean;
                        checkShowUserAddress();
                    }
                    break;
                case "CheckShowUserAddress":
                    // A missing "data" object counts as a failed check and shows the out-of-range
                    // toast.
                    boolean checkResult = false;
                    if(body.optJSONObject("data") != null) {
                        checkResult = body.optJSONObject("data").optBoolean("flag");
                    }
                    if(checkResult) {
                        // Any other clickType value, such as DEFAULT, passes the check without any
                        // action.
                        if(clickType == ADDRESS_TYPE_LOCATION) {    //  附近地址
                            onNearAddressItemClick();
                        }else if(clickType == ADDRESS_TYPE_USER) {  //  用户地址
                            onUserAddressItemClick();
                        }
                    }else {
                        Toast.makeText(ChooseCityNewActivity.this, "该地址不在绑定商户的销售范围，如需帮助请联系示例平台客服"+ Constants.CUSTOMER_PHONE,
                                Toast.LENGTH_LONG).show();
                    }
                    break;
                // The keys are capitalised here, unlike the other replies. getString throws when a
                // key is missing, the outer catch absorbs it, and the activity then stays open.
                case "GetDefaultLocation":
                    JSONObject datas=body.optJSONObject("Data");
                    String city=datas.getString("City");
                    String Latitude=datas.getString("Latitude");
                    String cityId=datas.getString("CityId");
                    String Longitude=datas.getString("Longitude");
                    String provId=datas.getString("ProvinceId");
                    String prov=datas.getString("Province");

                    Intent intent = new Intent();
                    intent.putExtra("poiName", city);
                    intent.putExtra("city", city);
                    intent.putExtra("cityId", cityId);
                    intent.putExtra("provinceId", provId);
                    intent.putExtra("province", prov);
                    intent.putExtra("Latitude", Latitude+"");
                    intent.putExtra("Longitude", Longitude+"");
                    intent.putExtra("type", ADDRESS_TYPE_DEFAULT);
                    // Result code 1 is used for every outcome that returns a location, and only
                    // the "type" extra tells the outcomes apart.
                    ChooseCityNewActivity.this.setResult(1, intent);
                    ChooseCityNewActivity.this.finish();
                    break;
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 点击获取当前位置的处理
     */
    private void onNearAddressItemClick() {
        // Builds the result from the TurnAdcode bean, but poiName and the coordinates come from
        // the activity fields. It records "true" under changeaddress/Ischangeaddress before
        // finishing.
        Intent intent = new Intent();
        intent.putExtra("UID",curCilckItem.getUID());
        intent.putExtra("poiName", poisName);
        intent.putExtra("city", curCilckItem.getCityAreaName());//城市
        intent.putExtra("cityId", curCilckItem.getCityId());//城市ID
        intent.putExtra("provinceId", curCilckItem.getProvinceId());//省份ID
        intent.putExtra("province", curCilckItem.getProvinceAreaName());//省份名字
        intent.putExtra("townId", curCilckItem.getTownId());//区ID
        intent.putExtra("townName", curCilckItem.getTownAreaName());
        intent.putExtra("town", curCilckItem.getTownAreaName());
        intent.putExtra("street", curCilckItem.getStreetAreaName()); //街道名字
        intent.putExtra("streetId", curCilckItem.getStreetId()); //街道id
        intent.putExtra("isDefault", curCilckItem.getIsDefault()); //是否 默认地址
        intent.putExtra("Latitude", latitude+"");
        intent.putExtra("Longitude", longitude+"");

        // The TurnAdcode bean never sets a remark, so this extra is the text "null" unless the
        // getter returns something else.
        intent.putExtra("addressRemark", curCilckItem.getAddressRemark() + "");

        intent.putExtra("type", ADDRESS_TYPE_LOCATION);
        ChooseCityNewActivity.this.setResult(1, intent);
        MassageUtils.saveToSP(this, "changeaddress", "Ischangeaddress", "true");
        ChooseCityNewActivity.this.finish();
    }

    /**
     * Returns a saved address. Contacts serves as poiName, the stored coordinate strings are
     * passed as they are, and changeaddress/Ischangeaddress is set to "false" to mark that the
     * location was not changed to a device fix.
     */
    private void onUserAddressItemClick() {
        Intent intent = new Intent();
        intent.putExtra("UID", curCilckItem.getUID());
        intent.putExtra("poiName", curCilckItem.getContacts());
        intent.putExtra("city", curCilckItem.getCityAreaName());
        intent.putExtra("cityId", curCilckItem.getCityId());
        intent.putExtra("provinceId", curCilckItem.getProvinceId());
        intent.putExtra("province", curCilckItem.getProvinceAreaName());

        //设置经纬度
        intent.putExtra("Latitude", curCilckItem.getLatitude() + "");
        intent.putExtra("Longitude", curCilckItem.getLongitude() + "");

        intent.putExtra("phone", curCilckItem.getPhoneNum()+"");
        intent.putExtra("town", curCilckItem.getTownAreaName()+"");

        intent.putExtra("townName", curCilckItem.getTownAreaName()+"");
        //区ID
        intent.putExtra("townId", curCilckItem.getTownId()+"");

        intent.putExtra("street", curCilckItem.getStreetAreaName()+""); //街道名字
        intent.putExtra("streetId", curCilckItem.getStreetId()+""); //街道id

        //小区名字
        intent.putExtra("contacts", curCilckItem.getContacts()+"");
        intent.putExtra("consignee", curCilckItem.getConsignee()+"");

        intent.putExtra("addressRemark", curCilckItem.getAddressRemark() + "");

        intent.putExtra("type", ADDRESS_TYPE_USER);
        ChooseCityNewActivity.this.setResult(1, intent);
        MassageUtils.saveToSP(this, "changeaddress", "Ischangeaddress", "false");
        ChooseCityNewActivity.this.finish();
    }

    /**
     * 把当前使用的地址和默认地址排在最前边
     */
    private void sortAddressesList(){
        // Puts the in-use address first, then the default, then the rest in server order. For
        // example, [A(default), B, C(in use)] becomes [C, A, B]. An empty list returns without
        // consulting checkAndUpdateAddress.
        if(listAddress == null || listAddress.size() == 0){
            return;
        }

        List<AddressBean> tempAddressesList = new ArrayList<>();
        AddressBean curLocationAddress = null;
        AddressBean defaultAddress = null;
        for ( AddressBean address : listAddress ){
            // Matching the in-use UID takes priority, so an address that is both in use and
            // default is placed as the in-use one.
            if(Constants.locationBean != null && !TextUtils.isEmpty(Constants.locationBean.getUID()) && Constants.locationBean.getUID().equals(address.getUID())){
                curLocationAddress = address;
            }else if(address.getIsDefault().equals("1")){
                defaultAddress = address;
            }else{
                tempAddressesList.add(address);
            }
        }

        if(defaultAddress != null){
            tempAddressesList.add(0, defaultAddress);
        }

        if(curLocationAddress != null){
            tempAddressesList.add(0, curLocationAddress);
        }

        // This runs with the default found, or null, before listAddress is replaced. It may
        // rewrite Constants.locationBean, which the row binding later compares UIDs against.
        checkAndUpdateAddress(defaultAddress);

        listAddress.clear();
        listAddress.addAll(tempAddressesList);
    }

    /**
     * 判断是否允许使用当前默认地址
     *
     * @param defaultAddress 用户默认的地址
     */
    public void checkAndUpdateAddress(AddressBean defaultAddress) {
        //有地址并且当前使用上海默认
        if (AppUtil.hasAddress() && isShangHaiDefaultLocation(Constants.locationBean)) {
            // The first case applies when the user has an address and the current global location
            // equals the Shanghai fallback coordinates. The fallback is then replaced by the
            // default address, which does nothing when that address is null.
            updateAddress(defaultAddress);
            return;
        }
        //从缓存中获取上次使用过的定位
        LocationBean cachedAddress = AppUtil.getCachedAddress(this);

        //如果上次定位就是上海定位则使用用户默认地址
        if (isShangHaiDefaultLocation(cachedAddress)) {
            // The second case applies when the cached location from the last session is the
            // Shanghai fallback. It is replaced the same way.
            updateAddress(defaultAddress);
            return;
        }

        //没有地址，并且上次没有定位过
        if (!AppUtil.hasAddress() && cachedAddress == null) {
            // The third case applies when there is no address and no cache. The default address is
            // used when present. Otherwise the global bean is set to the Shanghai fallback and
            // saved. If none of the cases match, nothing changes.
            if (defaultAddress != null) {
                updateAddress(defaultAddress);
            } else {
                Constants.setToDefaultShangHaiLocation(Constants.locationBean);
                // Saved under the same key that updateAddress writes and backPressed reads.
                MassageUtils.saveToSP(this, "LocationTitle", "LocationValue", new Gson().toJson(Constants.locationBean));
            }

        }

    }

    /**
     * 判断当前定位是否上海默认的定位
     * @param locationBean 要判断的定位
     * @return 是否上海默认定位
     */
    public boolean isShangHaiDefaultLocation(LocationBean locationBean) {
        // Compares the decimal text of the doubles, so only exact values count. A bean whose
        // coordinates differ in the last digit does not match, and a null bean gives false.
        return locationBean != null
                && String.valueOf(Constants.DEFAULT_LOCATION_SHANGHAI_LONGITUDE).equals(String.valueOf(locationBean.getLongitude()))
                && String.valueOf(Constants.DEFAULT_LOCATION_SHANGHAI_LATITUDE).equals(String.valueOf(locationBean.getLatitude()));
    }

    /**
     * 用用户地址更新当前定位
     *
     * @param defaultAddress 用户的默认地址
     */
    public void updateAddress(AddressBean defaultAddress) {
        // Copies the address into the existing global Constants.locationBean and saves it as JSON
        // under LocationTitle/LocationValue. Double.parseDouble throws on empty or "null"
        // coordinates, and the exception reaches the caller before anything is saved. A null
        // address is ignored.
        if(defaultAddress == null) return;

        //使用用户默认的地址
        Constants.locationBean.setProvinceId(defaultAddress.getProvinceId());
        Constants.locationBean.setLocationProvince(defaultAddress.getProvince());
        Constants.locationBean.setCityId(defaultAddress.getCityId());
        Constants.locationBean.setLocationCity(defaultAddress.getCity());
        Constants.locationBean.setTownId(defaultAddress.getTownId());
        Constants.locationBean.setLocationTown(defaultAddress.getTown());
        Constants.locationBean.setStreetId(defaultAddress.getStreetId());
        Constants.locationBean.setLocationStreet(defaultAddress.getStreet());
        Constants.locationBean.setThCityId(defaultAddress.getThCityId());
        Constants.locationBean.setThProvinceId(defaultAddress.getThProvinceId());
        Constants.locationBean.setThStreetId(defaultAddress.getThStreetId());
        Constants.locationBean.setThTownId(defaultAddress.getThTownId());


        // The address's contacts line becomes the location's POI name, matching how
        // onUserAddressItemClick fills poiName.
        Constants.locationBean.setPoiName(defaultAddress.getContacts());
        Constants.locationBean.setLatitude(Double.parseDouble(defaultAddress.getLatitude()));
        Constants.locationBean.setLongitude(Double.parseDouble(defaultAddress.getLongitude()));
        Constants.locationBean.setUID(defaultAddress.getUID());
        //保存当前定位
        MassageUtils.saveToSP(this, "LocationTitle", "LocationValue", new Gson().toJson(Constants.locationBean));

    }

    /**
     * Opens the address editor with an empty bean under request code 100. The list reloads only
     * when the editor also answers with result code 100.
     */
    public void addAddress(View view) {
        AddressBean addressBean = new AddressBean();
        Intent intent = new Intent(this, AddressNewActivity.class).putExtra("AddressBean",addressBean);
        intent.putExtra("form", "0");
        intent.putExtra(Constants.from_type,"address");
        startActivityForResult(intent,100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 100 && resultCode == 100){
            // The reload repeats the same logged-in check that initView uses.
            if (LesvinAppApplication.getUsers()!=null&&!TextUtils.isEmpty(LesvinAppApplication.getUsers().getUID())){
                takegoodsAddress();
            }
        }
    }

    /**
     * Sends {"postData":{"id":adCode,"level":0}} and leaves the loading overlay up until the
     * reply. The reply is handled as "TurnAdcode".
     */
    public void trunAdCode() {
        LoadingDialog.getInstance().ShowLoading(this, contentView, false);
        JSONObject jsonObject=new JSONObject();
        try {
            JSONObject postJson = new JSONObject();
            postJson.put("id", adCode);
            postJson.put("level", 0);
            jsonObject.put("postData",postJson);
        }catch (Exception e){
            e.printStackTrace();
        }
        client.postRequestJ("TurnAdcode", URL.HTTP_URL_TurnAdcodeJ, jsonObject, getActivityKey());
    }
    /**
     * The loading overlay is shown in every case, but the request is sent only while
     * ApiUpdateSwitch.isApiUpdated is false. Success finishes in notifyDataChanged, and failure
     * falls back to Shanghai in handleErrorMessage.
     */
    public void GetDefaultLocation() {
        LoadingDialog.getInstance().ShowLoading(this, contentView, false);
        RequestParams params = new RequestParams();
        if (!ApiUpdateSwitch.isApiUpdated)
            client.postRequest("GetDefaultLocation", URL.HTTP_GetDefaultLocation, params, getActivityKey());
    }

    public void showDialog() {
        // The dialog is cancelable, so the user can dismiss it before the geocode answers. The
        // list still fills if a reply arrives later.
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(true);
        progDialog.setMessage("正在获取地址");
        progDialog.show();
    }

    public void dismissDialog() {
        if (progDialog != null)
            progDialog.dismiss();
    }
    /**
     * 响应逆地理编码
     */
    public void getAddress(final LatLonPoint latLonPoint) {
        // Searches within 1000 metres using AMap coordinates. The reply comes to
        // onRegeocodeSearched, which also closes the dialog.
        showDialog();
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 1000, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }
    /**
     * Left empty because only reverse lookups are issued here.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
    }
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        LogUtils.i("result=" + result);
        dismissDialog();
        // 1000 is the success code of the AMap search SDK. Other codes go to ToastUtil.showerror.
        if (rCode == 1000) {
            try {
                if (result != null && result.getRegeocodeAddress() != null
                        && result.getRegeocodeAddress().getFormatAddress() != null) {
                    LogUtils.i("poiname=" + result.getRegeocodeAddress().getPois().toString());
                    pois.clear();
                    // Keeps at most the first five POIs. Eight results give five titles, and three
                    // give three.
                    int num = 5;
                    if (result.getRegeocodeAddress().getPois().size()<5){
                        num = result.getRegeocodeAddress().getPois().size();
                    }
                    for (int i = 0; i < num; i++) {
                        pois.add(result.getRegeocodeAddress().getPois().get(i).getTitle());
                    }
                    poisAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                ToastUtil.showerror(this, rCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The method name is read from the top level, or from the body when missing there. A failed
     * GetDefaultLocation returns a hard-coded Shanghai result and finishes, and returns 1. Every
     * other error, or any exception while reading the message, goes to the base class.
     */
    @Override
    public int handleErrorMessage(Message msg) {
        try {
            JSONObject sourceObject = (JSONObject) msg.obj;
            JSONObject bodyObject = sourceObject.optJSONObject("body");
            String method = sourceObject.optString("method");
            if (TextUtils.isEmpty(method)) {
                method = bodyObject.optString("method");
            }
            switch (method){
                case "GetDefaultLocation":
                    //拿默认区域失败直接拿上海市
                    Intent intent = new Intent();
                    intent.putExtra("poiName", "上海市");
                    intent.putExtra("city", "上海市");
                    intent.putExtra("cityId", "3101");
                    intent.putExtra("provinceId", "31");
                    intent.putExtra("province", "上海市");
                    intent.putExtra("Latitude", "31.228833"+"");
                    intent.putExtra("Longitude", "121.47519"+"");
                    intent.putExtra("type", ADDRESS_TYPE_DEFAULT);
                    ChooseCityNewActivity.this.setResult(1, intent);
                    ChooseCityNewActivity.this.finish();
                    return 1;
            }

        }catch (Exception e){}
        return super.handleErrorMessage(msg);
    }

    @Override
    protected void onDestroy() {
        // Matches the registration made in initView.
        super.onDestroy();
        if (locationBroadcastReceiver != null) {
            ChooseCityNewActivity.this.unregisterReceiver(locationBroadcastReceiver);
        }
    }

    @Override
    public void onBackPressed() {
      // Leaving is routed through backPressed, so the system back key does not always close the
      // screen.
      backPressed();
    }

    private void backPressed() {
        //Constants.locationBean没有城市但是有上次的定位时，
        //直接还原上次的定位
        String fromSP = MassageUtils.getFromSP(this, "LocationTitle", "LocationValue");
        // A global bean with no usable city counts as missing. strIsNull treats "null" text as
        // empty.
        boolean isNull = Constants.locationBean == null || strIsNull(Constants.locationBean.getLocationCity());
        if (isNull && !strIsNull(fromSP)) {
            try {
                LocationBean temp = new Gson().fromJson(fromSP, LocationBean.class);
                // The cache is restored only when both coordinates are positive. A cache with
                // latitude 0 falls through to the checks below without being restored.
                if (temp != null && temp.getLongitude() > 0 && temp.getLatitude() > 0) {
                    Constants.locationBean = new Gson().fromJson(fromSP, LocationBean.class);
                    super.onBackPressed();
                    return;
                }
            } catch (Exception e) {
            }
        }

        // Leaves when the global bean has a city, or when any non-empty cache exists. The latter
        // includes a cache rejected by the coordinate check above.
        if ((Constants.locationBean != null && !strIsNull(Constants.locationBean.getLocationCity())) || !strIsNull(fromSP)) {
            super.onBackPressed();
        } else if (listAddress.size() == 0) {
            //没有定位也没有收货地址时，获取默认地址后返回
            if(MassageUtils.isNetworkConnected(this)){
                Toast.makeText(this, "正在帮你获取默认地址", Toast.LENGTH_SHORT).show();
            }
            // No location, no cache and no saved addresses leads to fetching a server default. Its
            // success and failure handlers both finish the activity.
            GetDefaultLocation();
        } else {
            // The user has saved addresses but no usable location, so they must pick one before
            // leaving.
            Toast.makeText(this, "请选择收货地址", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Treats empty text, whitespace only and a case-insensitive "null" as absent. Both "  " and
     * "NULL" return true.
     */
    public static boolean strIsNull(String s) {
        return TextUtils.isEmpty(s) || s.trim().equals("") || "null".equalsIgnoreCase(s) ;
    }
}
