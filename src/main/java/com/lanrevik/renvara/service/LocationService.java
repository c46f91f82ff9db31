/*
 * Runs as a queued background job that gets the device's city and point of interest from the AMap
 * location client and announces them with one "Address" broadcast per work item, carrying "result"
 * and "poiName". onCreate builds the client and its listener. onHandleWork resets a one-shot flag,
 * starts location and blocks for up to 5 seconds on a latch. A fix that has an area code is used
 * as it is. A fix with coordinates but no area code goes to an asynchronous reverse geocode, whose
 * callback finishes the work, and any other outcome is reported as a failure. Whichever path
 * reaches sendAddressOnce first sends the broadcast; if none does before the wait ends,
 * Constants.LocationNormal goes out with an empty POI name. Results are also written into the
 * shared Constants.locationBean and tracked as QPL_location analytics events.
 */
package com.lanrevik.renvara.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.utils.AppUtil;
import com.lanrevik.renvara.utils.Constants;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 后台定位服务
 */

public class LocationService extends JobIntentService implements GeocodeSearch.OnGeocodeSearchListener {
    /**
     * Taken once when the class loads. JobIntentService needs the same id for every enqueue of one
     * service class, and enqueueWork always passes this one.
     */
    private static int JOB_ID = JobServiceGenerateID.INSTANCE.getServiceID();
    /**
     * Text sent as the broadcast's result: the city on success, a failure label, or
     * Constants.LocationNormal as the default. It is written from the listener, from the geocode
     * callback and from onHandleWork.
     */
    private String result = Constants.LocationNormal;
    /**
     * POI name sent beside result. It keeps its last value until a new fix, the geocode callback
     * or onHandleWork overwrites or clears it.
     */
    private String poisName = "";
    /**
     * Replaced at the start of each work item and counted down once the broadcast has been sent,
     * so onHandleWork can stop waiting before its 5 second limit.
     */
    private CountDownLatch mCountDownLatch;
    /**
     * Set when a fix needs reverse geocoding, which stops the listener from broadcasting and
     * leaves that to onRegeocodeSearched. Nothing in this class sets it back to false, so later
     * fixes handled by this instance do not broadcast from the listener.
     */
    private boolean getFromLocationAsyn = false;
    /**
     * One-shot guard for the current work item's Address broadcast. onHandleWork resets it under
     * the instance lock, and the synchronized sendAddressOnce checks and sets it.
     */
    private boolean sendBroadCast=false;

    /**
     * 定位服务
     */
    private AMapLocationClient locationClient = null;

    /**
     * 定位参数
     */
    private AMapLocationClientOption locationOption = null;

    /**
     * 定位监听
     */

    private AMapLocationListener locationListener = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // An exception from initLocation is only printed and leaves locationClient null.
        // startLocation then throws inside onHandleWork's try, and the catch path broadcasts the
        // default.
        try {
            initLocation();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 初始化定位
     */
    private void initLocation() throws Exception {
        //隐私许可
        AMapLocationClient.updatePrivacyShow(LesvinAppApplication.getApplication(),true,true);
        // Both privacy calls run before the client is constructed below. That constructor can
        // throw, which is why initLocation declares Exception.
        AMapLocationClient.updatePrivacyAgree(LesvinAppApplication.getApplication(),true);
        //初始化client
        locationClient = new AMapLocationClient(getApplicationContext());
        locationOption = getDefaultOption();
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // Runs for every fix, because the options ask for continuous updates. A null
                // location is treated as a failure: result gets the failure label, a monitor event
                // is reported, and the label is broadcast if no geocode is pending.
                if (location != null) {
                    // Collects a readable dump of the fix that is only sent as locationInfo in the
                    // analytics event below. It stays empty in the reverse-geocode branch.
                    StringBuffer sb = new StringBuffer();
                    //errInfo是错误信息，详见错误码表。
                    if (location.getErrorCode() == 0 && !TextUtils.isEmpty(location.getAdCode())) {
                        sb.append("定位成功" + "\n");
                        sb.append("定位类型: " + location.getLocationType() + "\n");
                        sb.append("经    度    : " + location.getLongitude() + "\n");
                        sb.append("纬    度    : " + location.getLatitude() + "\n");
                        sb.append("精    度    : " + location.getAccuracy() + "米" + "\n");
                        sb.append("提供者    : " + location.getProvider() + "\n");

                        sb.append("速    度    : " + location.getSpeed() + "米/秒" + "\n");
                        sb.append("角    度    : " + location.getBearing() + "\n");
                        sb.append("星    数    : " + location.getSatellites() + "\n");
                        sb.append("国    家    : " + location.getCountry() + "\n");
                        sb.append("省            : " + location.getProvince() + "\n");
                        sb.append("市            : " + location.getCity() + "\n");
                        sb.append("城市编码 : " + location.getCityCode() + "\n");
                        sb.append("区            : " + location.getDistrict() + "\n");
                        sb.append("区域 码   : " + location.getAdCode() + "\n");
                        sb.append("地    址    : " + location.getAddress() + "\n");
                        sb.append("兴趣点    : " + location.getPoiName() + "\n");
                        // result carries the city for the broadcast. The lines below copy the fix
                        // into shared static state in Constants.
                        result = location.getCity();
                        poisName = location.getPoiName();
                        Constants.locationBean.setLocationCity(result);
                        Constants.locationBean.setLocationProvince(location.getProvince());
                        Constants.locationBean.setLocationAdcode(location.getAdCode());
                        Constants.locationBean.setPoiName(poisName);
                        Constants.locationBean.setLatitude(location.getLatitude());
                        Constants.locationBean.setLongitude(location.getLongitude());
                        Constants.locationLat=location.getLatitude();
                        Constants.locationLon=location.getLongitude();
                        Log.i("location", result);
                    } else if(TextUtils.isEmpty(location.getAdCode())&&location.getLatitude()!=0&&location.getLongitude()!=0){
                        // Set before the query starts, so the check at the end of this callback
                        // does not broadcast.
                        getFromLocationAsyn = true;
                        LatLonPoint latLonPoint = new LatLonPoint(location.getLatitude(), location.getLongitude());
                        getAddress(latLonPoint);
                        Constants.locationBean.setLatitude(location.getLatitude());
                        Constants.locationBean.setLongitude(location.getLongitude());
                    }else {
                        // Every remaining case, such as a non-zero error code with an area code
                        // present or a zero coordinate, lands here. It is reported to the monitor
                        // with its error details, and the failure label becomes result.
                        sb.append("定位失败" + "\n");
                        sb.append("错误码:" + location.getErrorCode() + "\n");
                        sb.append("错误信息:" + location.getErrorInfo() + "\n");
                        sb.append("错误描述:" + location.getLocationDetail() + "\n");
                        result = "定位失败";
                        JSONObject params_obj = AppUtil.getDTCommonData();
                        try {
                            params_obj.put("ErrorCode", location.getErrorCode());
                            params_obj.put("errorInfo", location.getErrorInfo());
                            params_obj.put("errorDetail", location.getLocationDetail());
                            AppUtil.reportMonitorEvent("location", params_obj.toString());
                        } catch (Exception ex) {
                        }
                    }

                    // Tracked for every non-null fix, whichever branch ran. poiName is the field,
                    // which after a failure may still hold the POI of an earlier fix.
                    try {
                        JSONObject params = new JSONObject();
                        params.put("type", "首页定位");
                        params.put("ErrorCode", location.getErrorCode());
                        params.put("adCode", location.getAdCode());
                        params.put("province", location.getProvince());
                        params.put("city", location.getCity());
                        params.put("poiName",poisName);
                        params.put("lon", location.getLongitude());
                        params.put("lat", location.getLatitude());
                        params.put("locationInfo", sb.toString());
                        SensorsDataAPI.sharedInstance().track("QPL_location",params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    result = "定位失败";
                    try {
                        JSONObject params_obj = AppUtil.getDTCommonData();
                        params_obj.put("error", "location 为空");
                        AppUtil.reportMonitorEvent("location", params_obj.toString());
                    } catch (Exception ex) {
                    }
                }
                // Broadcasts and releases the latch only when no reverse geocode is pending and
                // this is the first send for the work item. A second fix within the same 5 seconds
                // finds sendBroadCast set, so it updates the fields and sends nothing.
                if (!getFromLocationAsyn && sendAddressOnce(result, poisName)) {
                    mCountDownLatch.countDown();
                }
            }
        };
        //设置定位监听
        locationClient.setLocationListener(locationListener);
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        // Asks for continuous high-accuracy updates every 2 seconds with address data, so the
        // listener may run several times during one work item's wait.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
        mOption.setGpsFirst(false);//可选，设置是否gps优先，只在高精度模式下有效。默认关闭
        mOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间。默认为30秒。在仅设备模式下无效
        mOption.setInterval(2000);//可选，设置定位间隔。默认为2秒
        mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息。默认是true
        mOption.setOnceLocation(false);//可选，设置是否单次定位。默认是false
        mOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新，默认为false.如果设置为true,会自动变为单次定位，持续定位时不要使用
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//可选， 设置网络请求的协议。可选HTTP或者HTTPS。默认为HTTP
        mOption.setSensorEnable(false);//可选，设置是否使用传感器。默认是false
        mOption.setWifiScan(true); //可选，设置是否开启wifi扫描。默认为true，如果设置为false会同时停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在误差
        mOption.setLocationCacheEnable(true); //可选，设置是否使用缓存定位，默认为true
        return mOption;
    }

    /**
     * Starts an asynchronous reverse geocode of the point within 200 metres, with this service as
     * the listener so the answer arrives in onRegeocodeSearched. If setting up the search throws,
     * the error is only printed and the work ends at the 5 second timeout.
     */
    public void getAddress(final LatLonPoint latLonPoint) {
        try{
            GeocodeSearch geocoderSearch = new GeocodeSearch(this);
            geocoderSearch.setOnGeocodeSearchListener(this);
            RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);//第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
            geocoderSearch.getFromLocationAsyn(query);//设置异步逆地理编码请求
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 开始定位
     */
    private void startLocation() {
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }

    /**
     * 停止定位
     */
    private void stopLocation() {
        // 停止定位
        locationClient.stopLocation();
    }

    /**
     * 销毁定位
     */
    private void destroyLocation() {
        // The null check makes a second call, or a call after initLocation failed, do nothing.
        // Location is stopped before the client is destroyed, and then all three references are
        // dropped.
        if (null != locationClient) {
            stopLocation();
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
            locationListener = null;
        }
    }


    /**
     * Queues the intent for onHandleWork, which JobIntentService runs on a background thread one
     * work item after another.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, LocationService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // The latch and the flag are set under the same lock that sendAddressOnce holds, so each
        // work item starts with a fresh one-count latch and the broadcast allowed again.
        synchronized (this) {
            mCountDownLatch = new CountDownLatch(1);
            sendBroadCast = false;
        }
        try {
            startLocation();
            // Returns at the first countDown or after 5 seconds, whichever comes first. The false
            // returned on timeout is ignored, because the finally block handles both cases.
            mCountDownLatch.await(5, TimeUnit.SECONDS);
        } catch (Exception e) {
            // Reached when startLocation or the wait throws. The default is broadcast directly and
            // the flag is set, so the finally block's sendAddressOnce then returns false.
            result = Constants.LocationNormal;
            poisName = "";
            Intent addressIntent = new Intent();
            addressIntent.setAction("Address");
            addressIntent.putExtra("result", result);
            addressIntent.putExtra("poiName", poisName);
            sendBroadcast(addressIntent);
            sendBroadCast=true;
            return;
        }finally {
            // Runs after every path. If nothing has been sent yet, for example because no fix came
            // within 5 seconds, the default and an empty POI name go out and the fields are reset
            // to match. After an earlier send this call returns false and the fields keep their
            // values.
            if (sendAddressOnce(Constants.LocationNormal, "")) {
                result = Constants.LocationNormal;
                poisName = "";
            }
        }
    }

    /**
     * Sends action "Address" with extras "result" and "poiName", the keys that receivers read,
     * unless this work has sent it already. Returns whether it was sent.
     */
    private synchronized boolean sendAddressOnce(String result, String poiName) {
        // Synchronized on the instance, so no two of the listener, the geocode callback and
        // onHandleWork can both pass this check for one work item.
        if (sendBroadCast) {
            return false;
        }
        sendBroadCast = true;
        Intent intent = new Intent();
        intent.setAction("Address");
        intent.putExtra("result", result);
        intent.putExtra("poiName", poiName);
        sendBroadcast(intent);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the continuous updates begun by startLocation and frees the client.
        destroyLocation();
    }

    /**
     * Left empty because only reverse geocoding is requested, through getAddress.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // Fills the shared bean only when the search succeeded and returned a formatted address.
        // The city becomes result, and the first POI's title, if there is one, becomes the POI
        // name.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                Constants.locationBean.setLocationCity(regeocodeResult.getRegeocodeAddress().getCity());
                Constants.locationBean.setLocationProvince(regeocodeResult.getRegeocodeAddress().getProvince());
                Constants.locationBean.setLocationAdcode(regeocodeResult.getRegeocodeAddress().getAdCode());
                if (regeocodeResult.getRegeocodeAddress().getPois() != null && regeocodeResult.getRegeocodeAddress().getPois().size() > 0) {
                    Constants.locationBean.setPoiName(regeocodeResult.getRegeocodeAddress().getPois().get(0).getTitle());
                    this.poisName = regeocodeResult.getRegeocodeAddress().getPois().get(0).getTitle();
                } else {
                    Constants.locationBean.setPoiName("");
                }
                result = regeocodeResult.getRegeocodeAddress().getCity();
            } 
        }
        // Checked against the shared bean, so even a successful search turns into the default when
        // its area code or POI is missing. For example, a result with an area code but no POIs
        // sets the bean's POI name to empty and sends Constants.LocationNormal.
        if(TextUtils.isEmpty(Constants.locationBean.getLocationAdcode())||TextUtils.isEmpty(Constants.locationBean.getPoiName())){
            result = Constants.LocationNormal;
            poisName = "";
        }
        try {
            JSONObject params = new JSONObject();
            params.put("type", "首页定位-逆地址编码");
            params.put("adCode", Constants.locationBean.getLocationAdcode());
            params.put("province", Constants.locationBean.getLocationProvince());
            params.put("city", Constants.locationBean.getLocationCity());
            params.put("poiName",poisName);
            params.put("lon", Constants.locationBean.getLongitude());
            params.put("lat", Constants.locationBean.getLatitude());
            SensorsDataAPI.sharedInstance().track("QPL_location",params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sends the result unless another path already has, then releases the waiting
        // onHandleWork. The countDown happens even when the send was skipped.
        sendAddressOnce(result, poisName);
        mCountDownLatch.countDown();
    }
}
