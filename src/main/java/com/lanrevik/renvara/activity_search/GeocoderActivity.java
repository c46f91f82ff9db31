/*
 * Confirms a delivery address on an AMap 2D map. On create, the "address" extra is geocoded within
 * the "city" extra, and the camera animates to the first match at zoom 15. Each time the camera
 * stops, its centre is reverse-geocoded. That fills the nearest POI title and, unless a prefilled
 * detail address is waiting, the street and number into the detail field, and a red marker is
 * redrawn at the centre. The confirm button returns the detail text and the last centre's latitude
 * and longitude with result code 1. The MapView gets every lifecycle callback forwarded to it.
 */
package com.lanrevik.renvara.activity_search;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.utils.LogUtils;
import com.lanrevik.renvara.utils.amap.AMapUtil;
import com.lanrevik.renvara.utils.amap.ToastUtil;

import org.json.JSONObject;

public class GeocoderActivity extends BaseActivity implements GeocodeSearch.OnGeocodeSearchListener, View.OnClickListener, AMap.OnCameraChangeListener {
    private MapView mapView;
    private AMap aMap;
    private Button btn_sure;
    private TextView tv_possible_address;
    private EditText et_detail_address;
    private GeocodeSearch geocoderSearch;
    private ProgressDialog progDialog = null;
    private Marker geoMarker;
    String city;
    String detailAddress;
    String address;
    String streetAddress;
    /**
     * Last camera centre; it stays null until the camera first stops, and in that case confirm
     * sends "" for both coordinates.
     */
    LatLonPoint latLonPoint = null;
    /**
     * Records the first camera centre; the original flag makes sure it is set only once.
     */
    LatLonPoint original_LatLonPoint = null;
    private MarkerOptions markerOption;
    boolean original = true;

    public GeocoderActivity() {
        activity_LayoutId = R.layout.geocoder_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelFullProgressView();
        mapView = (MapView) findViewById(R.id.map);
        // init() calls mapView.getMap(), so the MapView must receive onCreate before it.
        // et_detail_address is used below, so initView must already have bound it during
        // super.onCreate.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        init();
        // 当前城市
        city = getIntent().getStringExtra("city");
        // 传下来的地址
        address = getIntent().getStringExtra("address");
        // 详细地址 回填
        if (getIntent().getExtras().containsKey("detailAddress")) {
            detailAddress = getIntent().getStringExtra("detailAddress");
            et_detail_address.setText(detailAddress);
        }
        // The forward geocode is asynchronous; the answer comes back in onGeocodeSearched.
        getLatlon(address, city);

    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("确认收货地址");
        et_detail_address = (EditText) findViewById(R.id.et_detail_address);
        tv_possible_address = (TextView) findViewById(R.id.tv_possible_address);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);

    }

    /**
     * 初始化AMap对象
     */
    private void init() {
        // The null check creates the map and the azure marker only once, while GeocodeSearch and
        // the progress dialog are made again on every call.
        if (aMap == null) {
            aMap = mapView.getMap();
            geoMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
        }
        try {
            // If the GeocodeSearch constructor throws, the exception is only printed and
            // geocoderSearch keeps its previous value.
            geocoderSearch = new GeocodeSearch(this);
            geocoderSearch.setOnGeocodeSearchListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        progDialog = new ProgressDialog(this);
        // This listener drives all reverse geocoding: every camera stop triggers a lookup.
        aMap.setOnCameraChangeListener(this);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mapView.onDestroy runs after the activity's own teardown; it is the last call forwarded
        // to the map.
        mapView.onDestroy();
    }


    /**
     * 显示进度条
     */
    public void showDialog() {
        // The spinner is used only for the forward geocode in getLatlon; reverse lookups show no
        // dialog. The user can cancel it.
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(true);
        progDialog.setMessage("正在获取地址");
        progDialog.show();
    }

    /**
     * 隐藏进度条
     */
    public void dismissDialog() {
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

    /**
     * 响应地理编码
     */
    public void getLatlon(final String name, String city) {
        LogUtils.i("name=" + name + ",city=" + city);
        showDialog();
        GeocodeQuery query = new GeocodeQuery(name, city);// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
        geocoderSearch.getFromLocationNameAsyn(query);// 设置异步地理编码请求
    }

    /**
     * 地理编码查询回调
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        // The dialog is dismissed before the result code is checked, so it closes on failure as
        // well.
        dismissDialog();
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            // Only the first match is used. An empty list leaves the map where it is and shows no
            // message.
            if (result != null && result.getGeocodeAddressList() != null && result.getGeocodeAddressList().size() > 0) {
                GeocodeAddress address = result.getGeocodeAddressList().get(0);
                // Animating the camera ends in onCameraChangeFinish, which reverse-geocodes the
                // new centre.
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil.convertToLatLng(address.getLatLonPoint()), 15));
                geoMarker.setPosition(AMapUtil.convertToLatLng(address.getLatLonPoint()));
                tv_possible_address.setText(address.getFormatAddress());
            }
        } else {
            ToastUtil.showerror(this, rCode);
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            // Results without a formatted address are ignored. Otherwise the first POI title is
            // shown, or placeholder text when there are no POIs.
            if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
                if (result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getPois() != null && result.getRegeocodeAddress().getPois().size() > 0) {
                    tv_possible_address.setText(result.getRegeocodeAddress().getPois().get(0).getTitle());
                } else {
                    tv_possible_address.setText("正在获取地址");
                }
                // When no prefill is waiting, an empty street clears the field and shows a hint.
                // Otherwise street and number are joined with no separator, e.g. "X Road" and "12"
                // give "X Road12", and the cursor moves to the end.
                if (TextUtils.isEmpty(detailAddress)) {
                    if (TextUtils.isEmpty(result.getRegeocodeAddress().getStreetNumber().getStreet())) {
                        et_detail_address.setText("");
                        et_detail_address.setHint("请输入详细地址");
                    } else {
                        et_detail_address.setText(result.getRegeocodeAddress().getStreetNumber().getStreet() + result.getRegeocodeAddress().getStreetNumber().getNumber());
                        streetAddress = result.getRegeocodeAddress().getStreetNumber().getStreet() + result.getRegeocodeAddress().getStreetNumber().getNumber();
                        et_detail_address.setSelection(et_detail_address.getText().toString().length());
                    }
                }
            }
        } else {
            ToastUtil.showerror(this, rCode);
        }
        // The prefill is cleared after every reverse result, success or failure, so it only
        // survives the first lookup.
        detailAddress="";
    }


    @Override
    public void onClick(View v) {
        // The result code is 1, not RESULT_OK, and the coordinates are sent as strings.
        if (v.getId() == R.id.btn_sure) {
            Intent intent=new Intent();
            intent.putExtra("streetAddress",et_detail_address.getText().toString());
            intent.putExtra("Latitude",latLonPoint==null?"":""+latLonPoint.getLatitude());
            intent.putExtra("Longitude",latLonPoint==null?"":""+latLonPoint.getLongitude());
            setResult(1,intent);
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void getAddress(final LatLonPoint latLonPoint) {
        // The lookup searches within 200 metres of the point and uses AMap coordinates.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Placeholder text while the map is moving; onRegeocodeSearched replaces it after the
        // camera stops.
        tv_possible_address.setText("正在确认位置");

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        if (original) {
            original_LatLonPoint = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
            original = false;
        }
        latLonPoint = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
        getAddress(latLonPoint);
        addMarkersToMap(cameraPosition.target);
    }

    /**
     * 向地图添加Marker点
     */
    private void addMarkersToMap(LatLng latlng) {
        // clear() removes every marker on the map, including geoMarker, before a single draggable
        // red marker is added at the centre.
        aMap.clear();
        markerOption = new MarkerOptions()
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))
                .position(latlng)
                .draggable(true);
        int x=  aMap.getProjection().toScreenLocation(latlng).x;// 屏幕上的x ,y
        int y = aMap.getProjection().toScreenLocation(latlng).y;
        Marker m= aMap.addMarker(markerOption);
        // Placing the marker by its screen pixel position fixes it to that point on screen.
        m.setPositionByPixels(x,y);
    }

    /**
     * Strips every space and hyphen from the detail field, e.g. "A-1 2" becomes "A12". Because the
     * stripped text has none left, the afterTextChanged call caused by setText changes nothing and
     * stops there.
     */
    public class LimitedTextWatcher implements TextWatcher {
        String tmp;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            tmp = editable.toString();
            if (TextUtils.isEmpty(tmp))
                return;
            if (tmp.contains(" ") || tmp.contains("-")) {
                tmp = tmp.replaceAll(" ", "");
                tmp = tmp.replaceAll("-", "");
                et_detail_address.setText(tmp);
                et_detail_address.setSelection(tmp.length());
            }

        }
    }

    @Override
    public void notifyDataChanged(JSONObject root) {
        // Only passes the reply on to super.
        super.notifyDataChanged(root);
    }


}
