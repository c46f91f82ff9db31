/*
 * Lets the user pick an address on a map, either to return it to the caller or to save it as the
 * shop's location. onCreate geocodes the passed address within the passed city and moves the
 * camera there. Each time the camera stops, onCameraChangeFinish reverse-geocodes the map centre
 * and redraws a marker, and onRegeocodeSearched refills mPois with nearby POIs and resets
 * mClickPosition to 0. A POI picked on AddressSearchActivity is held in mLastPagePoi and inserted
 * first by the next refill. The confirm button returns the selected POI with result code 1, or,
 * when opened from the main page, posts its coordinates to the server and finishes once
 * notifyDataChanged reports success.
 */
package com.lanrevik.renvara.activity_mycenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.valralio.base.commonadapter.rv.CommonAdapter;
import com.valralio.base.commonadapter.rv.MultiItemTypeAdapter;
import com.valralio.base.commonadapter.rv.base.ViewHolder;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.manager.StatusBarManagerKt;
import com.lanrevik.renvara.manager.StatusStrategry;
import com.lanrevik.renvara.model.eventbus.UpdateLocationSuccessEvent;
import com.lanrevik.renvara.recyclerview.LeftMarginItemDecoration;
import com.lanrevik.renvara.utils.LoadingDialog;
import com.lanrevik.renvara.utils.amap.AMapUtil;
import com.lanrevik.renvara.utils.amap.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressSearchMapActivity extends BaseActivity implements AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener{


    /**
     * Request code for AddressSearchActivity; onActivityResult handles only this code.
     */
    private static final int REQUEST_CODE_SEARCH = 2;

    /**
     * Boolean extra; when true, confirming saves the chosen point as the shop location instead of
     * returning a result.
     */
    public static final String EXTRA_FROM_MAIN_PAGE = "extra_from_main_page";
    /**
     * 修改门店经纬度
     */
    public static final String METHOD_UPDATE_SHOP_LAT_LON = "METHOD_UPDATE_SHOP_LAT_LON";

    public AddressSearchMapActivity() {
        activity_LayoutId = R.layout.activity_address_search_map;
    }
    /**
     * All values travel as string extras. Remark, lon and lat identify a previously saved POI that
     * onRegeocodeSearched moves to the top when it reappears.
     */
    public static void startActivityForResult(Activity context, String city, String address, String remark, String preLon, String preLat, int requestCode) {
        Intent intent = new Intent(context, AddressSearchMapActivity.class);
        intent.putExtra("city", city);
        intent.putExtra("address", address);
        intent.putExtra("remark", remark);
        intent.putExtra("lon", preLon);
        intent.putExtra("lat", preLat);
        context.startActivityForResult(intent, requestCode);
    }
    private MapView mMapView;
    private LinearLayout mLLSearch;
    private TextView mTvRight;
    private RecyclerView mRecyclerView;

    private CommonAdapter<PoiItem> mAdapter;
    private List<PoiItem> mPois = new ArrayList<>();
    private String mCity;
    /**
     * 前一页存在的门店地址信息
     */
    private String mPreRemark, mPreLon, mPreLat;
    private boolean isFromMainPage;
    private String mAddress;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelFullProgressView();
        StatusBarManagerKt.SetStatusStrategry(StatusStrategry.WHITE, this);
        isFromMainPage = getIntent().getBooleanExtra(EXTRA_FROM_MAIN_PAGE, false);

        mMapView = (MapView) findViewById(R.id.mapview);
        // The map view's onCreate runs before init, because init reads the map from it.
        mMapView.onCreate(savedInstanceState);// 必须要写
        // init must run before getLatlon, since it creates the geocoderSearch that getLatlon uses.
        init();

        mCity = getIntent().getStringExtra("city");
        mAddress = getIntent().getStringExtra("address");
        mPreRemark = getIntent().getStringExtra("remark");
        mPreLon = getIntent().getStringExtra("lon");
        mPreLat = getIntent().getStringExtra("lat");
        getLatlon(mAddress, mCity);
    }

    @Override
    protected void initView() {
        super.initView();

        setTitleText("选择收货地址");
        mTvRight = findViewById(R.id.tv_right);
        mTvRight.setText("确定");
        mTvRight.setTextColor(getResources().getColor(R.color.price_carpart));
        // With no POIs the button just closes without a result; otherwise it acts on the row at
        // mClickPosition, which defaults to the first row.
        mTvRight.setOnClickListener(v -> {
            if (mPois.size() == 0) {
                finish();
                return;
            }
            PoiItem poiItem = mPois.get(mClickPosition);
            LatLonPoint latlng = poiItem.getLatLonPoint();
            // From the main page the point is sent to the server, and the screen stays open until
            // the response arrives.
            if (isFromMainPage) {
                showLoading();
                updateStoreLocation(latlng);
                return;
            }
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelable("poi", poiItem);
            intent.putExtras(bundle);
            // Besides the parcelable POI, the coordinates and snippet are sent as plain extras for
            // callers that read them directly.
            intent.putExtra("Latitude", latlng.getLatitude());
            intent.putExtra("Longitude", latlng.getLongitude());
            intent.putExtra("streetAddress", poiItem.getSnippet());
            setResult(1, intent);
            finish();
        });
        mLLSearch = findViewById(R.id.ll_search);
        // Opens the keyword search for the same city; its pick comes back in onActivityResult.
        mLLSearch.setOnClickListener(v -> {
            AddressSearchActivity.startActivityForResult(mCity, this, REQUEST_CODE_SEARCH);
        });
        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter = new CommonAdapter<PoiItem>(this, R.layout.adapter_address_search_map, mPois) {
            @Override
            protected void convert(ViewHolder holder, PoiItem poiItem, int position) {
                ((TextView) holder.getView(R.id.tv_poi)).setText(poiItem.getTitle());
                ((TextView) holder.getView(R.id.tv_address)).setText(poiItem.getProvinceName() +poiItem.getCityName() + poiItem.getAdName() + poiItem.getSnippet());
                // Only the row at mClickPosition shows the check mark; INVISIBLE keeps the layout
                // of unchecked rows the same.
                if (mClickPosition == position) {
                    holder.getView(R.id.iv_check).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.iv_check).setVisibility(View.INVISIBLE);
                }
            }
        });
        mRecyclerView.addItemDecoration(new LeftMarginItemDecoration(this));
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Selecting a row only moves the check mark; nothing is returned until the confirm
                // button is pressed.
                mClickPosition = position;
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    public void showLoading() {
        LoadingDialog.getInstance().ShowLoading(this, contentView, true);
    }

    public void hideLoading() {
        LoadingDialog.getInstance().DissLoading(this);
    }

    private void updateStoreLocation(LatLonPoint latlng) {
        JSONObject jsonObject = new JSONObject();
        // Without user info nothing is sent, and the loading dialog opened by the confirm button
        // is closed.
        if (getApplicationUserInfo() == null) {
            Toast("用户信息为空，请重新登录");
            hideLoading();
            return;
        }
        try {
            jsonObject.put("qplShopId", getApplicationUserInfo().getUID());
            jsonObject.put("lat", latlng.getLatitude());
            jsonObject.put("lon", latlng.getLongitude());
            // The request is tagged with METHOD_UPDATE_SHOP_LAT_LON so notifyDataChanged can route
            // the response.
            client.postRequestJ(METHOD_UPDATE_SHOP_LAT_LON, URL.HTTP_UPDATE_SHOP_LAT_LON, jsonObject, getActivityKey(), false);

        } catch (JSONException e) {
            e.printStackTrace();
            hideLoading();
        }
    }

    @Override
    public void notifyDataChanged(JSONObject json) {
        super.notifyDataChanged(json);
        try {
            // The body field holds JSON as a string and is parsed again; the response is
            // dispatched on the method tag set when the request was sent.
            JSONObject nInfo = new JSONObject(json.optString("body"));
            String methodinfo = json.optString("method");
            switch (methodinfo) {
                case METHOD_UPDATE_SHOP_LAT_LON:
                    // Only a true data flag posts UpdateLocationSuccessEvent and closes the
                    // screen; any other reply leaves it open.
                    if (nInfo.optBoolean("data")) {
                        updateLocationSuccess();
                        finish();
                    }
                    break;
                default:
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void updateLocationSuccess() {
        EventBus.getDefault().post(new UpdateLocationSuccessEvent());
    }

    private AMap aMap;
    private Marker geoMarker;
    private void init() {
        // The null check creates the map handle and the blue geocode marker only once.
        if (aMap == null) {
            aMap = mMapView.getMap();
            geoMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)));
        }
        try {
            // The privacy flags for the location and search libraries are set before GeocodeSearch
            // is constructed; any exception here is only printed.
            AMapLocationClient.updatePrivacyShow(LesvinAppApplication.getApplication(),
                    true,
                    true);

            AMapLocationClient.updatePrivacyAgree(LesvinAppApplication.getApplication(),
                    true);
            ServiceSettings.updatePrivacyShow(LesvinAppApplication.getApplication(), true, true);
            ServiceSettings.updatePrivacyAgree(LesvinAppApplication.getApplication(), true);
            geocoderSearch = new GeocodeSearch(this);
            geocoderSearch.setOnGeocodeSearchListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Zooms to level 17 and registers this activity, so every finished camera move triggers a
        // reverse geocode.
        aMap.animateCamera(CameraUpdateFactory.zoomTo(17));

        aMap.setOnCameraChangeListener(this);// 对amap添加移动地图事件监听器
    }
    private GeocodeSearch geocoderSearch;
    /**
     * Forward geocoding of name within city; the answer comes back in onGeocodeSearched.
     */
    public void getLatlon(final String name, String city){
        GeocodeQuery query = new GeocodeQuery(name, city);
        geocoderSearch.getFromLocationNameAsyn(query);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Each camera stop, including moves started by code, reverse-geocodes the centre and
        // redraws the red marker there.
        getAddress(new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude));
        addMarkersToMap(cameraPosition.target);// 往地图上添加marker
    }

    /**
     * 响应逆地理编码
     */
    public void getAddress(final LatLonPoint latLonPoint) {
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 1000f,
                GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        // The "all" extension asks for surrounding POIs as well, which onRegeocodeSearched needs
        // to build the list.
        query.setExtensions("all");
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

    private MarkerOptions markerOption;
    private void addMarkersToMap(LatLng tLatng) {
        // Clearing first removes earlier markers, so only one red marker marks the current centre.
        aMap.clear();
        markerOption = new MarkerOptions().icon(BitmapDescriptorFactory
                .defaultMarker(BitmapDescriptorFactory.HUE_RED))
                .position(tLatng).draggable(true);
        // The marker is pinned at the screen pixel of the target, computed from the map
        // projection.
        int x = aMap.getProjection().toScreenLocation(tLatng).x;
        int y = aMap.getProjection().toScreenLocation(tLatng).y;
        aMap.addMarker(markerOption).setPositionByPixels(x, y);
    }


    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle callback is forwarded to mMapView after the base class handles it.
        mMapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }
    /**
     * POI picked on the search screen; the next successful reverse geocode inserts it at index 0
     * and clears it.
     */
    private PoiItem mLastPagePoi;

    /**
     * Index of the selected row in mPois; reset to 0 on each refill and when a search pick
     * arrives.
     */
    private int mClickPosition = 0;

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // The list and selection are reset before the code check. A failed or POI-less answer
        // therefore leaves an empty list, and the confirm button just closes.
        mPois.clear();
        mClickPosition = 0;
        // Only rCode 1000 is treated as success; any other value is passed to ToastUtil.showerror.
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null
                    && (result.getRegeocodeAddress().getPois() != null && result.getRegeocodeAddress().getPois().size() > 0)) {

                // Each POI gets the answer's province, city and district, since the list row
                // concatenates these names in front of the snippet.
                for (int i = 0; i < result.getRegeocodeAddress().getPois().size(); i++) {
                    result.getRegeocodeAddress().getPois().get(i).setProvinceName(result.getRegeocodeAddress().getProvince());
                    result.getRegeocodeAddress().getPois().get(i).setCityName(result.getRegeocodeAddress().getCity());
                    result.getRegeocodeAddress().getPois().get(i).setAdName(result.getRegeocodeAddress().getDistrict());
                }
                mPois.addAll(result.getRegeocodeAddress().getPois());
                // Only when remark, lat and lon were all passed, the first POI whose title equals
                // the remark and whose coordinates equal the passed strings is moved to the front.
                if (!TextUtils.isEmpty(mPreRemark) && !TextUtils.isEmpty(mPreLat) && !TextUtils.isEmpty(mPreLon)) {
                    PoiItem item = null;
                    for (int i = 0; i < mPois.size(); i++) {
                        // Coordinates are compared as text from String.valueOf(double), so "116.4"
                        // matches a longitude of exactly 116.4 but the string "116.40" never
                        // matches.
                        if (mPreRemark.equals(mPois.get(i).getTitle())
                                && mPreLon.equals(String.valueOf(mPois.get(i).getLatLonPoint().getLongitude()))
                                && mPreLat.equals(String.valueOf(mPois.get(i).getLatLonPoint().getLatitude()))
                        ) {
                            item = mPois.get(i);
                            break;
                        }
                    }
                    if (item != null) {
                        mPois.remove(item);
                        mPois.add(0, item);
                    }
                }
                if (mLastPagePoi != null) {
                    // Inserted after the previous-shop move, so the order becomes search pick,
                    // previous shop, then the rest; mClickPosition 0 then selects the search pick.
                    mPois.add(0, mLastPagePoi);
                    mLastPagePoi = null;
                }
            }
        } else {
            ToastUtil.showerror(this, rCode);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        if (rCode == 1000) {
            if (result != null && result.getGeocodeAddressList() != null
                    && result.getGeocodeAddressList().size() > 0) {
                // Only the first match is used; moving the camera there triggers
                // onCameraChangeFinish, which fills the list.
                GeocodeAddress address = result.getGeocodeAddressList().get(0);
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil.convertToLatLng(address.getLatLonPoint()), 17));
                geoMarker.setPosition(AMapUtil.convertToLatLng(address.getLatLonPoint()));
            }
        } else {
            ToastUtil.showerror(this, rCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is used whenever data carries a "poi" parcelable, whatever resultCode holds.
        switch (requestCode) {
            case REQUEST_CODE_SEARCH: {
                if (data == null) {
                    return;
                }
                Bundle extras = data.getExtras();
                if (extras == null) {
                    return;
                }
                PoiItem result = extras.getParcelable("poi");
                // 选取搜索地址的点
                if (result != null) {
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil.convertToLatLng(result.getLatLonPoint()), 17));
                    geoMarker.setPosition(AMapUtil.convertToLatLng(result.getLatLonPoint()));
                    // Stored for the reverse geocode that the camera move triggers, so the picked
                    // POI appears first and selected.
                    mLastPagePoi = result;
                    mClickPosition = 0;
                }
                break;
            }
        }
    }


}
