/*
 * Runs one screen of a manual car picker at one of two levels, chosen by the TYPE extra: a series
 * list for a brand, or a list of displacement and year rows for one series. loadData posts a
 * request, and notifyDataChanged turns the reply into TypeItem rows that the adapter shows.
 * Tapping a series row starts this activity again at the version level for a result. Tapping a
 * version row fetches sale models into a bottom popup. Choosing a model posts a sticky
 * CarTypeEvent, returns it as JSON and finishes, and each series screen passes that result back
 * up.
 */
package com.lanrevik.renvara.activity_inquiry;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.adapter.ManualStepTypeAdapter;
import com.lanrevik.renvara.model.BrandTypeJ;
import com.lanrevik.renvara.model.CarDetailType;
import com.lanrevik.renvara.model.CarDetailTypeJ;
import com.lanrevik.renvara.model.CarVehicle;
import com.lanrevik.renvara.model.NianJ;
import com.lanrevik.renvara.model.TypeItem;
import com.lanrevik.renvara.model.VehicleJ;
import com.lanrevik.renvara.model.VehicleSeriesJ;
import com.lanrevik.renvara.model.eventbus.CarTypeEvent;
import com.lanrevik.renvara.utils.ClickRuleUtil;
import com.lanrevik.renvara.utils.JsonParser;
import com.lanrevik.renvara.utils.MassageUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * <pre>
 *     desc   : 手动输入-品牌-系列-排量
 * </pre>
 */
public class ManualStepTypeActivity extends BaseActivity {
    /**
     * Intent extra keys. A series screen fills them for the version screen it starts, and initData
     * reads them back.
     */
    public static String TYPE = "type";// 品牌、系列、版本类型
    public static String TYPE_NAME = "type_name";
    public static String TYPE_ID = "type_id";
    public static String TYPE_BRAND_NAME = "type_brand_name";
    public static String TYPE_BRAND = "type_brand";
    public static String TYPE_VEHICLES = "type_vehicles";
    public static String TYPE_CATALOG = "type_catalog";
    public static String TYPE_PAILIANG = "type_pai";
    public static String TYPE_NIAN = "type_nian";

    /**
     * The two levels this activity can show. TYPE_SERIES is also the default when the TYPE extra
     * is absent.
     */
    public static final short TYPE_SERIES = 0;// 系列
    public static final short TYPE_VERSION = 1;// 版本

    /**
     * Result extra key. Its value is the Gson JSON of the chosen CarTypeEvent.
     */
    public static final String EXTRA_CAR_INFO = "CarInfo";
    public short type = TYPE_SERIES;
    private String name;
    private String id;
    private String brand;
    private String brandName;
    private String paiLiang;
    private String nian;
    /**
     * Title of the tapped series row. At the version level it becomes the third part of the popup
     * title and the event's vehicles value.
     */
    private String vehicles;
    private String catalog;
    /**
     * Set from tVehicleId only once a GetCarTids reply arrives.
     */
    private String vehicleId;
    private RecyclerView dataListView;
    private ManualStepTypeAdapter manualStepTypeAdapter;
    private ManualStepTypeAdapter.MyItemClickListener myItemClickListener;
    /**
     * Rows behind the current adapter. Click listeners read it by adapter position, so it must be
     * replaced whenever a new adapter is built from it.
     */
    List<TypeItem> data = new ArrayList<>();

    public ManualStepTypeActivity() {
        // Layout id that BaseActivity inflates for this screen.
        activity_LayoutId = R.layout.activity_manual_step_type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so name, type and the other fields are
        // already set if the base setup calls initView or loadData.
        initData();
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white_text_color), 0);
        StatusBarUtil.setLightMode(this);
    }

    private void initData() {
        Intent intent = getIntent();
        name = intent.getStringExtra(TYPE_NAME);
        id = intent.getStringExtra(TYPE_ID);
        type = intent.getShortExtra(TYPE, TYPE_SERIES);
        brand = intent.getStringExtra(TYPE_BRAND);
        vehicles = intent.getStringExtra(TYPE_VEHICLES);
        catalog = intent.getStringExtra(TYPE_CATALOG);
        paiLiang = intent.getStringExtra(TYPE_PAILIANG);
        nian = intent.getStringExtra(TYPE_NIAN);
        // At the series level the screen title is the brand's name, so it is kept as brandName and
        // forwarded to the version screen. Deeper levels take it from TYPE_BRAND_NAME instead.
        if (type == TYPE_SERIES) {
            brandName = name;
        } else {
            brandName = intent.getStringExtra(TYPE_BRAND_NAME);
        }
    }

    @Override
    protected void loadData() {
        JSONObject jsonObject = new JSONObject();
        showFullProgressView();
        // Each request is tagged with its option name. notifyDataChanged uses that tag to tell
        // which reply it is handling.
        switch (type) {
            case TYPE_SERIES:
                // With no name the method returns without sending anything.
                if (TextUtils.isEmpty(name)) {
                    return;
                }
                try {
                    jsonObject.put("option", "GetCarPartsVehicles");
                    // The brand extra is sent as brandName, not the displayed name.
                    jsonObject.put("brandName", brand);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                client.postRequestJ("GetCarPartsVehicles", URL.HTTP_GetVehiclesForCarPARJ, jsonObject, getActivityKey());
                break;
            case TYPE_VERSION:
                if (TextUtils.isEmpty(name)) {
                    return;
                }
                try {
                    jsonObject.put("option", "GetCarDisplacements");
                    jsonObject.put("brandName", brand);
                    // The series' vehicle id from the tapped row narrows the displacement query to
                    // that series.
                    jsonObject.put("vehicleId", id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                client.postRequestJ("GetCarDisplacements", URL.HTTP_GetVehicleDisplacementsForCarPARJ, jsonObject, getActivityKey());
        }
    }

    @Override
    public void notifyDataChanged(JSONObject result) {
        super.notifyDataChanged(result);
        cancelDialog();
        try {
            // The reply holds the server JSON as a string under body, and the request tag under
            // method.
            JSONObject responseJson = new JSONObject(result.optString("body"));
            String method = result.optString("method");
            if ("GetCarPartsVehicles".equals(method)) {
                List<BrandTypeJ> brandTypeJS = JsonParser.parseArray(responseJson.optString("data"), BrandTypeJ.class);

                // The old list is cleared before data points at the new one, so the previous
                // adapter is left with no rows.
                data.clear();
                data = getData(brandTypeJS);
                // When manualStepTypeAdapter is null, a fresh adapter and listener are bound over
                // the new list.
                if (manualStepTypeAdapter == null) {
                    initAdapter();
                } else {
                    manualStepTypeAdapter.setData(data);
                }
            } else if ("GetCarDisplacements".equals(method)) {
                List<VehicleJ> itemBeans = JsonParser.parseArray(responseJson.optString("data"), VehicleJ.class);
                data.clear();
                data = getData(itemBeans);
                if (manualStepTypeAdapter == null) {
                    initAdapter();
                } else {
                    manualStepTypeAdapter.setData(data);
                }
            } else if ("GetCarTids".equals(method)) {
                List<CarDetailTypeJ> carDetailTypes = JsonParser.parseArray(responseJson.optString("data"), CarDetailTypeJ.class);
                // The values stored by getCarTids are copied into the screen state only now, so
                // the popup title and event use the row whose models were actually returned.
                vehicleId = tVehicleId;
                paiLiang = tPaiLiang;
                nian = tNian;
                showCouponsPopupWindow(paiLiang,carDetailTypes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flattens the grouped reply into one row per leaf entry. It returns an empty list for null or
     * empty input, or for a type other than the two levels.
     */
    private List<TypeItem> getData(List<? extends Object> values) {
        List<TypeItem> tags = new ArrayList<>();
        switch (type) {
            case TYPE_SERIES:
                if (values != null && values.size() > 0) {
                    // The unchecked cast relies on type matching the reply: BrandTypeJ for series
                    // and VehicleJ for version.
                    List<BrandTypeJ> brandTypeJS = (List<BrandTypeJ>) values;
                    for (BrandTypeJ brandTypeJ : brandTypeJS) {
                        List<VehicleSeriesJ> vehicleJS = brandTypeJ.getVehicleList();
                        for (int i = 0; i < vehicleJS.size(); i++) {
                            TypeItem typeItem = new TypeItem(brandTypeJ.getBrandType(), vehicleJS.get(i).getCarName());
                            typeItem.setBrand(brand);
                            typeItem.setVehicleId(vehicleJS.get(i).getVehicleId());
                            // Only the first row of each group shows the group header, and the
                            // last row hides its divider. For example, groups of 3 and 1 vehicles
                            // give 4 rows: rows 0 and 3 show headers, and rows 2 and 3 have no
                            // bottom line.
                            if (i == 0) {
                                typeItem.setShowCatalog(true);
                            }
                            if (i == vehicleJS.size() - 1) {
                                typeItem.setShowBottomLine(false);
                            }
                            tags.add(typeItem);
                        }
                    }
                }
                break;
            case TYPE_VERSION:
                if (values != null && values.size() > 0) {
                    List<VehicleJ> paiLiangItemBeans = (List<VehicleJ>) values;
                    for (VehicleJ paiLiangItemBean : paiLiangItemBeans) {
                        List<NianJ> nians = paiLiangItemBean.getNian();
                        // One row per year under each displacement. The row's own vehicle id,
                        // displacement and year are what getCarTids later sends.
                        for (int j = 0; j < nians.size(); j++) {
                            TypeItem typeItem = new TypeItem(paiLiangItemBean.getPaiLiang(), nians.get(j).getNian());
                            typeItem.setBrand(brand);
                            typeItem.setVehicleId(nians.get(j).getVehicleId());
                            typeItem.setPaiLiang(nians.get(j).getPaiLiang());
                            typeItem.setNian(nians.get(j).getNian());
                            if (j == 0) {
                                typeItem.setShowCatalog(true);
                            }
                            tags.add(typeItem);
                        }
                    }
                }
                break;
        }
        return tags;
    }

    @Override
    protected void initView() {
        super.initView();
        setShowLoading(false);
        // A null or empty name gives an empty title rather than the text "null".
        setTitleText(TextUtils.isEmpty(name) ? "" : name);
        dataListView = (RecyclerView) findViewById(R.id.data_list_view);
        dataListView.setItemAnimator(new DefaultItemAnimator());
        dataListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // This binds an adapter over the still-empty list so the list exists before the first
        // reply.
        initAdapter();
        // popupView is made visible while the model popup is open and hidden again by its dismiss
        // listener.
        popupView = findViewById(R.id.my_view);
    }

    /**
     * The listener follows the level: series rows open the next level, and version rows load sale
     * models.
     */
    private void initAdapter() {
        if (type == TYPE_SERIES) {
            myItemClickListener = new SeriesItemClickListener();
        } else {
            myItemClickListener = new VersionItemClickListener();
        }
        ManualStepTypeAdapter adapter = new ManualStepTypeAdapter(this, data, myItemClickListener);
        dataListView.setAdapter(adapter);
    }

    class VersionItemClickListener implements ManualStepTypeAdapter.MyItemClickListener {
        @Override
        public void onItemClick(View view, int pos) {
            // All four request values come from the tapped row, not from the screen's own fields.
            getCarTids(data.get(pos).getBrand(), data.get(pos).getVehicleId(), data.get(pos).getPaiLiang(), data.get(pos).getNian());
        }
    }

    class SeriesItemClickListener implements ManualStepTypeAdapter.MyItemClickListener {
        @Override
        public void onItemClick(View view, int pos) {
            Intent intent = new Intent(ManualStepTypeActivity.this, ManualStepTypeActivity.class);
            // The next screen gets TYPE_VERSION. The row title is both its screen name and its
            // vehicles value, and the row's vehicle id becomes TYPE_ID for the displacement query.
            intent.putExtra(TYPE, TYPE_VERSION);
            intent.putExtra(TYPE_BRAND_NAME, brandName);
            intent.putExtra(TYPE_NAME, data.get(pos).getTitle());
            intent.putExtra(TYPE_BRAND, data.get(pos).getBrand());
            intent.putExtra(TYPE_VEHICLES, data.get(pos).getTitle());
            intent.putExtra(TYPE_ID, data.get(pos).getVehicleId());
            intent.putExtra(TYPE_CATALOG, data.get(pos).getCatalog());
            // The request code is 0. onActivityResult ignores the code and forwards any RESULT_OK.
            startActivityForResult(intent, 0);
        }
    }

    /**
     * These hold the tapped version row's values while its GetCarTids request is in flight. A
     * second tap before the reply overwrites them.
     */
    private String tBrandName;
    private String tVehicleId;
    private String tPaiLiang;
    private String tNian;

    /**
     * 获取车型
     *
     * @param brand
     * @param id
     * @param paiLiang
     * @param nian
     */
    private void getCarTids(String brand, String id, String paiLiang, String nian) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("option", "GetCarTids");
            jsonObject.put("brandName", brand);
            jsonObject.put("vehicleId", id);
            jsonObject.put("paiLiang", paiLiang);
            jsonObject.put("nian", nian);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The values are stored before posting, because the reply handler reads them rather than
        // parameters.
        tBrandName = brand;
        tVehicleId = id;
        tPaiLiang = paiLiang;
        tNian = nian;
        showFullProgressView();
        client.postRequestJ("GetCarTids", URL.HTTP_GetSaleInfosForCarPARJ, jsonObject, getActivityKey());
    }

    private void optionData(CarDetailType carDetailType) {
        List<CarVehicle> carVehicleList = new ArrayList<>();
        if (carDetailType != null && carDetailType.getItems() != null && carDetailType.getItems().size() > 0) {
            for (int i = 0; i < carDetailType.getItems().size(); i++) {
                CarVehicle carVehicle = new CarVehicle();
                carVehicle.setSalesName(carDetailType.getItems().get(i).getSalesName());
                carVehicle.setVehicleId(carDetailType.getItems().get(i).getVehicleId());
                carVehicle.setTid(carDetailType.getItems().get(i).getVehicleId());
                carVehicle.setBrandName(carDetailType.getItems().get(i).getBrandName());
                carVehicleList.add(carVehicle);
            }
        }

    }


    private PopupWindow rolepopupWindow;
    private View popupView;

    /**
     * 车型列表弹出框
     *
     * @param paiLiang
     * @param items
     */


    public void showCouponsPopupWindow(final String paiLiang, final List<CarDetailTypeJ> items) {
        popupView.setVisibility(View.VISIBLE);
        View layoutView = LayoutInflater.from(ManualStepTypeActivity.this).inflate(R.layout.popup_car_modle, null);
        TextView tvTitle = (TextView) layoutView.findViewById(com.baijiayun.livecore.R.id.tv_title);
        // The title joins five fields with dashes, for example "BrandN-Cat-Series-1.6L-2018". A
        // field that was never set appears as "null".
        String title = brandName + "-" + catalog + "-" + vehicles + "-" + paiLiang + "-" + nian;
        tvTitle.setText(title);
        String s = tvTitle.getText().toString();
        ListView listView1 = (ListView) layoutView.findViewById(R.id.listview);
        listView1.setDivider(null);
        listView1.setAdapter(new BaseAdapter() {

            @Override
            public int getCount() {
                return items.size();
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
            public View getView(int position, View convertView, ViewGroup parent) {
                Holder holder;
                if (convertView == null) {
                    holder = new Holder();
                    // The view-holder pattern inflates each row once and caches its TextView in
                    // the tag, so recycled rows only get new text.
                    convertView = inflater.inflate(R.layout.item_car_popup, null);
                    holder.text = (TextView) convertView.findViewById(R.id.textTitle);
                    convertView.setTag(holder);
                } else {
                    holder = (Holder) convertView.getTag();
                }
                holder.text.setText(items.get(position).getSalesName());
                return convertView;
            }

            class Holder {
                TextView text;
            }
        });
        listView1.setOnItemClickListener((parent, view, position, id) -> {
            // A fast repeat tap is only tracked and otherwise ignored, so one pick cannot post the
            // event or finish twice.
            if (ClickRuleUtil.isFastClick()) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                return;
            }
            rolepopupWindow.dismiss();
            CarDetailTypeJ item = items.get(position);
            CarTypeEvent carTypeEvent = new CarTypeEvent();
            carTypeEvent.setMsg("get_car_success");
            // The event mixes screen state (brand, catalog, vehicles, paiLiang, nian) with the
            // chosen model. The series-level id is tVehicleId, and the model's own vehicle id
            // becomes tid.
            carTypeEvent.setBrand(brand);
            carTypeEvent.setBrandName(item.getBrandName());
            carTypeEvent.setCatalog(catalog);
            carTypeEvent.setPaiLiang(paiLiang);
            carTypeEvent.setNian(nian);
            carTypeEvent.setVehicles(vehicles);
            carTypeEvent.setVehicleId(tVehicleId);
            carTypeEvent.setTid(item.getVehicleId());
            carTypeEvent.setSalesName(item.getSalesName());
            carTypeEvent.setVehicleBrand(item.getBrandName());
            carTypeEvent.setVehicleName(item.getFamilyName());
            //选择具体的车型后，发送EventBus事件
            EventBus.getDefault().postSticky(carTypeEvent);
            Intent intent = new Intent();
            // The same selection is also returned as JSON for callers that use the activity result
            // instead of the bus.
            intent.putExtra(EXTRA_CAR_INFO, new Gson().toJson(carTypeEvent));
            setResult(RESULT_OK, intent);
            finish();
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        });

        // The popup is built once and reused. Each call replaces its content, dismiss listener and
        // size.
        if (rolepopupWindow == null) {
            rolepopupWindow = new PopupWindow(this);
            ColorDrawable cd = new ColorDrawable(0x00000000);
            rolepopupWindow.setBackgroundDrawable(cd);
        }
        rolepopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupView.setVisibility(View.GONE);
            }
        });
        rolepopupWindow.setTouchable(true);
        rolepopupWindow.setContentView(layoutView);
        rolepopupWindow.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        // The height is half the screen height minus MassageUtils.dip2px(45). For example, a
        // 2000-px screen where dip2px(45) gives 135 yields 1000 − 135 = 865 px.
        rolepopupWindow.setHeight(MassageUtils.getSceenHeight() / 2 - MassageUtils.dip2px(45));
        rolepopupWindow.setAnimationStyle(R.style.popuStyle);
        rolepopupWindow.setFocusable(true);//让PopupWindow具有交互的能力
        rolepopupWindow.update();
        // The popup is anchored to the bottom of the base class's contentView, with no offset.
        rolepopupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A chosen model returned from the version screen is passed up unchanged, and this screen
        // closes too, so the whole picker closes together. A cancelled child leaves this screen
        // open.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

}
