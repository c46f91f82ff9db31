/*
 * Lets the user pick a car in three steps and then hands the choice on according to the "cartype"
 * extra. First, a GetVehicles request fills a docking expandable list of car families grouped by
 * brand type. Tapping a family slides a second panel in from the right and requests
 * GetVehicleDisplacements, which lists displacements with their years. Tapping a year requests
 * GetSaleInfos and shows the sale versions in a bottom popup. Every response comes back through
 * notifyDataChanged, which dispatches on the "method" string. The selection strings car_pinpai,
 * car_BrandType, car_style and car_attribute, together with carVehicle, hold the shared state:
 * each step resets the later ones through clear(), and both adapters compare against these strings
 * to highlight the selected row.
 */
package com.lanrevik.renvara.activity_search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.ApiUpdateSwitch;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_inquiry.CarPartFitActivity;
import com.lanrevik.renvara.autotrack.AutoTrackUtil;
import com.lanrevik.renvara.model.BrandGroup;
import com.lanrevik.renvara.model.CarDetailTypeModel;
import com.lanrevik.renvara.model.CarPartFitConditionModel;
import com.lanrevik.renvara.model.CarVehicle;
import com.lanrevik.renvara.model.CarVehicleHistoryModel;
import com.lanrevik.renvara.model.MVPToH5CarInfo;
import com.lanrevik.renvara.model.Nian;
import com.lanrevik.renvara.model.Vehicle;
import com.lanrevik.renvara.model.VehicleListModel;
import com.lanrevik.renvara.utils.AppUtil;
import com.lanrevik.renvara.utils.LoadingDialog;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.RequestParams;
import com.lanrevik.renvara.view.expandable.DockingExpandableListView;
import com.lanrevik.renvara.view.expandable.controller.IDockingController;
import com.lanrevik.renvara.view.expandable.controller.IDockingHeaderUpdateListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the "brandname" and "cartype" extras once in onCreate. cartype must be "baoyangjian",
 * "mvp" or "allcar"; it picks every endpoint and the final destination, and with any other value
 * no request is sent.
 */
public class CarTypeFindSubActivity extends BaseActivity {

  /**
   * Family list whose groups are brand types (VehicleListModel) and whose children are families
   * (BrandGroup); it pins a header for the current group.
   */
  DockingExpandableListView expand_listview;
  RelativeLayout frame;
  /**
   * Container of the displacement and year panel; its translationX is animated between the full
   * screen width (hidden) and half of it (shown).
   */
  RelativeLayout child_frame;
  ExpandableListView expand_listview_child;
  /**
   * year_child_open becomes true when the open animation ends and false when the close animation
   * ends; a family click checks it to decide whether to animate first or request directly. When
   * year_operation is true, openYearChildMenu returns at once.
   */
  private boolean year_operation, year_open, year_child_open;
  /**
   * Rebuilt on every GetVehicles response through initDataMenu.
   */
  ExampleAdapter eampleAdapter;
  /**
   * Null until the first non-empty displacement response; after that, each such response replaces
   * it.
   */
  VehicleIdExampleAdapter vehicleAdapter;
  /**
   * Created on the first popup and reused afterwards; each showing replaces its content view and
   * dismiss listener.
   */
  PopupWindow rolepopupWindow;
  /**
   * For "mvp" it carries the brand name and logo URL from the intent, then receives the chosen
   * sale version and goes back as the activity result.
   */
  private MVPToH5CarInfo h5CarInfo = new MVPToH5CarInfo();

  // 车品牌，车型，排量年款，属性对应的值
  String car_pinpai = "";
  /**
   * Brand type and car name joined by one space, e.g. "X" and "Y" give "X Y";
   * ExampleAdapter.getChildView builds the same string to find the highlighted family.
   */
  String car_BrandType = "";
  /**
   * Displacement, space, year, "年" and a trailing space, e.g. "1.6L", "2015" give "1.6L 2015年 ";
   * VehicleIdExampleAdapter.getChildView must build exactly this to highlight the year.
   */
  String car_style = "";
  /**
   * Sales name of the version chosen in the popup.
   */
  String car_attribute = "";

  /**
   * Empty unless the intent supplies it; compared against "baoyangjian", "mvp" and "allcar"
   * throughout.
   */
  String cartype = "";
  /**
   * Collects the current selection (vehicle id, year, displacement) and is what Jump receives when
   * a later step returns nothing.
   */
  CarVehicle carVehicle = new CarVehicle();
  /**
   * Displacement groups from the latest GetVehicleDisplacements response; the year click indexes
   * into it by group and child position.
   */
  ArrayList<Vehicle> vehicles = new ArrayList<Vehicle>();

  /**
   * Groups from the latest GetVehicles response. The docking header, the family click and
   * initDataVehicle all index into it, so it must stay in the same order as the adapter's copy.
   */
  List<VehicleListModel> brandsandvehicles = new ArrayList<VehicleListModel>();
  private View my_view;
  String mBrandname = "";
  /**
   * Set only by an "allcar" GetSaleInfos response; its items are then turned into popup entries.
   */
  CarDetailTypeModel carDetailTypeModel = null;

  public CarTypeFindSubActivity() {
    super();
    // Assigns the layout before any lifecycle method runs.
    this.activity_LayoutId = R.layout.cartypefindsub;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    cancelFullProgressView();
    // Each extra overwrites its field only when its key is present, so missing keys leave the
    // empty defaults.
    if (getIntent().getExtras().containsKey("brandname")) {
      mBrandname = getIntent().getStringExtra("brandname");
    }
    if (getIntent().getExtras().containsKey("cartype")) {
      cartype = getIntent().getStringExtra("cartype");
    }
    // The brand name and logo are stored only for "mvp", the one mode that returns h5CarInfo.
    if ("mvp".equals(cartype)) {
      if (getIntent().getExtras().containsKey("mvpBrandName")) {
        h5CarInfo.setBrandName(getIntent().getStringExtra("mvpBrandName"));
      }
      if (getIntent().getExtras().containsKey("logoUrl")) {
        h5CarInfo.setLogoUrl(getIntent().getStringExtra("logoUrl"));
      }
    }
    // Runs last because the request it sends depends on mBrandname and cartype.
    initMenuData();
  }

  @Override
  protected void initView() {
    super.initView();
    setTitleText("车型查找");
    frame = findViewById(R.id.frame);
    child_frame = findViewById(R.id.chidl_frame);
    expand_listview = findViewById(R.id.expand_listview);

    // The header uses the same layout as an arrowed group row, so the pinned header looks like the
    // group it stands for.
    View header =
        getLayoutInflater().inflate(R.layout.car_sub_text, expand_listview, false);
    // Fills the pinned header from brandsandvehicles at the current group and flips the arrow to
    // match whether that group is expanded.
    expand_listview.setDockingHeader(header, new IDockingHeaderUpdateListener() {
      @Override
      public void onUpdate(View header, int groupPosition, boolean isExpanded) {
        String name = brandsandvehicles.get(groupPosition).getBrandType();
        ((TextView) header.findViewById(R.id.catalog)).setText(name);
        ((ImageView) header.findViewById(R.id.arrow))
            .setImageResource(isExpanded ? R.drawable.deliver_arrow_up : R.drawable.deliver_arrow_down);// 改变箭头方向
      }
    });

    // Expands or collapses the group itself and returns true so the list does not toggle it a
    // second time.
    expand_listview.setOnGroupClickListener(new OnGroupClickListener() {
      @Override
      public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        if (parent.isGroupExpanded(groupPosition)) {
          // 伸缩二级列表
          parent.collapseGroup(groupPosition);
        } else {
          parent.expandGroup(groupPosition);
        }
        SensorsDataAutoTrackHelper.trackExpandableListViewOnGroupClick(parent, v, groupPosition);
        return true;
      }
    });
    expand_listview_child = findViewById(R.id.expand_listview_child);
    my_view = findViewById(R.id.my_view);
    // Indicators are removed because the group rows draw their own arrow.
    expand_listview.setGroupIndicator(null);
    expand_listview.setDivider(null);
    expand_listview_child.setGroupIndicator(null);
    expand_listview_child.setDivider(null);
    expand_listview.setOnChildClickListener(new OnChildClickListener() {
      @Override
      public boolean onChildClick(ExpandableListView parent, View view, int groupPosition,
                                  int childPosition, long id) {
        // clear(2) falls through to reset car_BrandType, car_style and car_attribute; car_pinpai
        // is reassigned a few lines below.
        clear(2);
        // Empties the old year list at once so stale years are not shown while the new request
        // runs.
        if (vehicleAdapter != null) {
          vehicleAdapter.getData().clear();
          vehicleAdapter.notifyDataSetChanged();
        }

        BrandGroup model =
            brandsandvehicles.get(groupPosition).getVehicleList().get(childPosition);
        // Both strings are set before notifyDataSetChanged so that the redraw highlights the
        // tapped family.
        car_BrandType = model.getBrandType() + " " + model.getCarName();
        car_pinpai = model.getBrandType();
        eampleAdapter.notifyDataSetChanged();
        carVehicle.setVehicleId(model.getVehicleId());
        // Year and displacement are blanked so carVehicle holds only the family until a year is
        // picked.
        carVehicle.setNian("");
        carVehicle.setPaiLiang("");
        // When the panel is closed, it slides in first and the request starts when the animation
        // ends; when it is already open, the request starts at once.
        if (!year_child_open) {
          openYearChildMenu(groupPosition, childPosition);
        } else {
          initDataVehicle(groupPosition, childPosition);
        }

        SensorsDataAutoTrackHelper.trackExpandableListViewOnChildClick(parent, view, groupPosition, childPosition);
        return false;
      }
    });

    // Returns true for every group click so the displacement groups, which initDatachildVehicle
    // expands, cannot be collapsed.
    expand_listview_child.setOnGroupClickListener(new OnGroupClickListener() {
      @Override
      public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        SensorsDataAutoTrackHelper.trackExpandableListViewOnGroupClick(parent, v, groupPosition);
        return true;
      }
    });

    expand_listview_child.setOnChildClickListener(new OnChildClickListener() {
      @Override
      public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                  int childPosition, long id) {
        // The loading dialog appears before the request is built; with an unrecognised cartype no
        // request follows it.
        LoadingDialog.getInstance().ShowLoading(CarTypeFindSubActivity.this, contentView, false);
        Nian nian = vehicles.get(groupPosition).getNians().get(childPosition);
        // clear(1) resets only car_style and car_attribute and keeps the chosen family.
        clear(1);
        carVehicle.setVehicleId(nian.getVehicleId());
        carVehicle.setNian(nian.getNian());
        carVehicle.setPaiLiang(nian.getPaiLiang());
        // For displacement "2.0T" and year "2018" this gives "2.0T 2018年 ", which redraws the year
        // row as selected.
        car_style = nian.getPaiLiang() + " " + nian.getNian() + "年 ";
        vehicleAdapter.notifyDataSetChanged();
        RequestParams params = new RequestParams();
        params.put("option", "GetSaleInfos");
        params.put("vehicleId", vehicles.get(groupPosition).getNians().get(childPosition).getVehicleId());
        params.put("paiLiang", vehicles.get(groupPosition).getNians().get(childPosition).getPaiLiang());
        params.put("nian", vehicles.get(groupPosition).getNians().get(childPosition).getNian());
        params.put("brandName", mBrandname);
        // Both "baoyangjian" and "mvp" use the same sale-info URL; "allcar" uses its own.
        if ("baoyangjian".equals(cartype) || "mvp".equals(cartype)) {
          client.postRequest("GetSaleInfos", URL.HTTP_GetSaleInfos, params, getActivityKey());
        } else if ("allcar".equals(cartype)) {
          client.postRequest("GetSaleInfos", URL.HTTP_GetSaleInfosForCarPAR, params, getActivityKey());
        }
        SensorsDataAutoTrackHelper.trackExpandableListViewOnChildClick(parent, v, groupPosition, childPosition);
        return false;
      }
    });

    // Sends an analytics event when the screen opens in "mvp" mode.
    if ("mvp".equals(cartype)) {
      AutoTrackUtil.INSTANCE.trackClick("QPL_app_car_type_filter");
    }
  }

  /**
   * Reports a monitor event when a GetSaleInfos request fails, then always hands the message to
   * the base class. Any exception while reading msg.obj or parsing it is swallowed so that base
   * handling still runs.
   */
  @Override
  public int handleErrorMessage(Message msg) {
    try {
      JSONObject json = (JSONObject) msg.obj;
      String bodyText = json.optString("body");
      // The method name is read from the nested body JSON first; when the body or its "method" is
      // empty, the top-level "method" is used.
      String method = TextUtils.isEmpty(bodyText) ? "" : (new JSONObject(bodyText)).optString("method");
      method = TextUtils.isEmpty(method) ? json.optString("method") : method;
      if ("GetSaleInfos".equals(method)) {
        AppUtil.reportMonitorEvent("select_car");
      }
    } catch (Exception e) {
    }
    return super.handleErrorMessage(msg);
  }

  /**
   * Turns a displacement list into the year panel. An empty list closes the panel if it is open
   * and jumps onward with only the family; otherwise a new adapter is set and all groups are
   * expanded. For "allcar", an empty list never gets here, because notifyDataChanged stops first.
   */
  private void initDatachildVehicle(ArrayList<Vehicle> vehicles) {
    if (vehicles.size() <= 0) {
      if (year_child_open) {
        closeYearChildMenu();
      }
      carVehicle.setFamilyName(car_BrandType);
      carVehicle.setBrandName(car_pinpai);
      Jump(carVehicle, car_BrandType);
    } else {
      vehicleAdapter = new VehicleIdExampleAdapter(vehicles);
      expand_listview_child.setAdapter(vehicleAdapter);
      for (int i = 0; i < vehicleAdapter.getGroupCount(); i++) {
        expand_listview_child.expandGroup(i);
      }

    }


  }

  /**
   * Routes a selection to its destination by cartype. "baoyangjian" passes the vehicle itself,
   * "allcar" passes a CarPartFitConditionModel built from it, and "mvp" only shows a long toast
   * and stays on this screen.
   */
  public void Jump(CarVehicle carVehicle_info, String title_molder) {

    CarPartFitConditionModel carPartFitConditionModel = new CarPartFitConditionModel();
    carPartFitConditionModel.setChannel("TUHU");
    // Both tid and vehicleId take carVehicle_info.getVehicleId().
    carPartFitConditionModel.setTid(carVehicle_info.getVehicleId());
    carPartFitConditionModel.setSalesName(title_molder);
    carPartFitConditionModel.setVehicleIdTuhu(carVehicle_info.getVehicleIdTuhu());
    carPartFitConditionModel.setVehicleId(carVehicle_info.getVehicleId());
    carPartFitConditionModel.setPaiLiang(carVehicle_info.getPaiLiang());
    carPartFitConditionModel.setNian(carVehicle_info.getNian());
    carPartFitConditionModel.setFamilyName(carVehicle_info.getFamilyName());
    carPartFitConditionModel.setBrandName(carVehicle_info.getBrandName());
    if ("baoyangjian".equals(cartype)) {

      CarTypeMoldeActivity.startActivity(this, title_molder, "", carVehicle_info);
    } else if ("allcar".equals(cartype)) {

      CarPartFitActivity.startActivity(this, carPartFitConditionModel, false);
    } else if ("mvp".equals(cartype)) {
      Intent mIntent = new Intent();

      Toast.makeText(this, "暂不支持该车型", Toast.LENGTH_LONG).show();
    }
  }

  /**
   * init expandlistview data
   */
  private void initDataMenu(List<VehicleListModel> childMenuItems) {
    // needArrow is true, so group rows use the car_sub_text layout with an arrow.
    eampleAdapter = new ExampleAdapter(childMenuItems, true);
    expand_listview.setAdapter(eampleAdapter);
  }

  /**
   * Requests the family list for mBrandname. For "baoyangjian" and "mvp",
   * ApiUpdateSwitch.isApiUpdated picks between the JSON body and the old form endpoint; "allcar"
   * always posts form params. The request name "GetVehicles" is what notifyDataChanged later
   * matches on.
   */
  private void initMenuData() {
    LoadingDialog.getInstance().ShowLoading(this, contentView, false);
    RequestParams params = new RequestParams();
    JSONObject json = new JSONObject();
    // JSONObject.put declares JSONException, so the whole request sits in the try block; a failure
    // sends nothing.
    try {
      json.put("option", "GetVehicles");
      json.put("brandName", mBrandname);
      params.put("option", "GetVehicles");
      params.put("brandName", mBrandname);
      if ("baoyangjian".equals(cartype) || "mvp".equals(cartype)) {
        if (!ApiUpdateSwitch.isApiUpdated) {
          client.postRequest("GetVehicles", URL.HTTP_GetVehicles_OLD, params, getActivityKey());
        } else {
          client.postRequestJ("GetVehicles", URL.HTTP_GetVehicles, json, getActivityKey());
        }
      } else if ("allcar".equals(cartype)) {
        client.postRequest("GetVehicles", URL.HTTP_GetVehiclesForCarPAR, params, getActivityKey());
      }

    } catch (Exception e) {

    }
  }

  /**
   * 保存历史记录数据
   *
   * @param carVehicle
   */
  private void saveCarHistory(CarVehicle carVehicle) {
    JSONObject json = new JSONObject();

    try {
      if (LesvinAppApplication.getUsers() != null) {
        json.put("idName", LesvinAppApplication.getUsers().getUserName());
      } else {
        json.put("idName", MassageUtils.getUUID(this));
      }

      json.put("enquiryType", 2);
      if ("baoyangjian".equals(cartype) || "mvp".equals(cartype)) {
        json.put("historyType", 3);
      } else {
        json.put("historyType", 4);
      }
      json.put("vehicleDataSource", 1);
      json.put("vinCode", "");
      json.put("nian", carVehicle.getNian());
      json.put("paiLiang", carVehicle.getPaiLiang());
      json.put("tid", carVehicle.getTid());
      json.put("vehicleId", carVehicle.getVehicleId());
      json.put("vehicleName", carVehicle.getSalesName());
      json.put("vehicleBrand", carVehicle.getBrandName());
      json.put("salesName", carVehicle.getSalesName());
    } catch (Exception e) {
      // A failed put is only logged, and the request is still sent with the keys added so far.
      e.printStackTrace();
    }

    client.postRequestJ("SaveHistory", URL.HTTP_URL_SaveHistoryJ, json, getActivityKey());
  }

  /**
   * 年份二级列表展开
   */
  @SuppressLint("NewApi")
  private void openYearChildMenu(final int groupPosition, final int childPosition) {
    if (year_operation) {
      return;
    }
    ObjectAnimator openYearChildMenu =
        ObjectAnimator.ofFloat(child_frame, "translationX",
            MassageUtils.getSceenWidth(), MassageUtils.getSceenWidth() / 2);
    AnimatorSet as = new AnimatorSet();
    as.play(openYearChildMenu);
    as.setDuration(150);
    as.addListener(new AnimatorListener() {

      @Override
      public void onAnimationStart(Animator animation) {

      }

      @Override
      public void onAnimationRepeat(Animator animation) {

      }

      @Override
      public void onAnimationEnd(Animator animation) {
        // The flag is set before loading so the next family click takes the direct path.
        year_child_open = true;
        initDataVehicle(groupPosition, childPosition);
      }

      @Override
      public void onAnimationCancel(Animator animation) {

      }
    });
    as.start();
    child_frame.setVisibility(View.VISIBLE);
  }

  /**
   * 获取年款和排量
   */
  private void initDataVehicle(int first, int sec) {
    LoadingDialog.getInstance().ShowLoading(this, contentView, false);
    RequestParams params = new RequestParams();
    params.put("option", "GetVehicleDisplacements");
    params.put("vehicleId", brandsandvehicles.get(first).getVehicleList().get(sec).getVehicleId());

    params.put("brandName", mBrandname);
    if ("baoyangjian".equals(cartype) || "mvp".equals(cartype)) {
      client.postRequest("GetVehicleDisplacements", URL.HTTP_GetVehicleDisplacements, params, getActivityKey());
    } else if ("allcar".equals(cartype)) {
      client.postRequest("GetVehicleDisplacements", URL.HTTP_GetVehicleDisplacementsForCarPAR, params, getActivityKey());
    }
  }

  /**
   * 关闭二级列表
   */
  @SuppressLint("NewApi")
  private void closeYearChildMenu() {
    ObjectAnimator closeYearChildMenu =
        ObjectAnimator.ofFloat(child_frame, "translationX",
            MassageUtils.getSceenWidth() / 2, MassageUtils.getSceenWidth());
    AnimatorSet as = new AnimatorSet();
    as.play(closeYearChildMenu);
    as.setDuration(150);
    as.addListener(new AnimatorListener() {

      @Override
      public void onAnimationStart(Animator animation) {

      }

      @Override
      public void onAnimationRepeat(Animator animation) {

      }

      @Override
      public void onAnimationEnd(Animator animation) {
        year_child_open = false;
      }

      @Override
      public void onAnimationCancel(Animator animation) {

      }
    });
    as.start();
  }

  /**
   * 清除车型选择
   */
  private void clear(int type) {
    switch (type) {
      case 3:
        car_pinpai = "";
      case 2:
        car_BrandType = "";
      case 1:
        car_style = "";
      case 0:
        car_attribute = "";
    }
  }

  @Override
  public void notifyDataChanged(JSONObject json) {
    try {
      JSONObject body = new JSONObject(
          json.optString("body"));
      String method = json.optString("method");
      if ("GetVehicles".equals(method)) {
        // The updated API answers with "data" and the old one and the CarPAR URL ("allcar") with
        // "Data". This must follow the same choice that initMenuData used to pick the endpoint.
        JSONArray brandDataList = ApiUpdateSwitch.isApiUpdated && !"allcar".equals(cartype) ? body.getJSONArray("data")
            : body.getJSONArray("Data");

        // Clearing and refilling keeps the same list instance that the docking header and click
        // handlers read.
        brandsandvehicles.clear();

        // fastjson parseArray can return null, which is why the addAll below is guarded.
        List<VehicleListModel> vehicleListModelList = JSON
            .parseArray(brandDataList.toString(), VehicleListModel.class);
        if (vehicleListModelList != null) {
          brandsandvehicles.addAll(vehicleListModelList);
        }

        initDataMenu(brandsandvehicles);
      } else if ("GetVehicleDisplacements".equals(method)) {
        // 从json中获取排量和年款的Data
        JSONArray brandDataList = body.optJSONArray("Data");
        vehicles.clear();
        // 整合数据
        if (brandDataList != null) {
          // Each entry becomes a Vehicle (id and displacement) with its own list of Nian entries,
          // one per year in the nested "Nian" array.
          for (int i = 0; i < brandDataList.length(); i++) {
            Vehicle vehicle = new Vehicle();
            JSONObject jsonObject = brandDataList.optJSONObject(i);
            vehicle.setVehicleId(jsonObject.optString("VehicleId"));
            vehicle.setPaiLiang(jsonObject.optString("PaiLiang"));
            JSONArray nians = jsonObject.optJSONArray("Nian");
            ArrayList<Nian> list = new ArrayList<Nian>();
            for (int j = 0; j < nians.length(); j++) {
              Nian nian = new Nian();
              JSONObject nianObject = nians.optJSONObject(j);
              nian.setVehicleId(nianObject.optString("VehicleId"));
              nian.setPaiLiang(nianObject.optString("PaiLiang"));
              nian.setNian(nianObject.optString("Nian"));
              list.add(nian);
            }
            vehicle.setNians(list);
            vehicles.add(vehicle);
          }
        }
        // For "allcar", an empty result only shows a short toast; the panel and selection stay as
        // they are.
        if (vehicles.size() == 0 && "allcar".equals(cartype)) {
          Toast.makeText(this, "该车型暂不支持全车件适配", Toast.LENGTH_SHORT).show();
          return;
        }
        initDatachildVehicle(vehicles);
      } else if ("GetSaleInfos".equals(method)) {
        List<CarVehicle> saleinfos = new ArrayList<CarVehicle>();
        if ("baoyangjian".equals(cartype) || "mvp".equals(cartype)) {
          saleinfos = JSON.parseArray(body.optString("Data"), CarVehicle.class);
          if (saleinfos == null) {
            saleinfos = new ArrayList<CarVehicle>();
          }
          // For "baoyangjian", only the first version's sales name gets the family prefix, e.g.
          // family "X Y" and sales name "Z" give "X Y Z".
          if ("baoyangjian".equals(cartype) && saleinfos != null && saleinfos.size() > 0) {
            CarVehicle carVehicle = saleinfos.get(0);
            carVehicle.setSalesName(car_BrandType + " " + carVehicle.getSalesName());
          }
        } else if ("allcar".equals(cartype)) {
          carDetailTypeModel = JSON.parseObject(body.optString("Data"), CarDetailTypeModel.class);
        }
        // Each item becomes a CarVehicle. The vehicle id and VehicleIdTuhu both take the item's
        // getVehicleIdTuhu(), while tid takes the item's getVehicleId().
        if (carDetailTypeModel != null) {
          if (carDetailTypeModel.getItems() != null && carDetailTypeModel.getItems().size() > 0) {
            for (int i = 0; i < carDetailTypeModel.getItems().size(); i++) {
              CarVehicle carVehicle = new CarVehicle();
              carVehicle.setSalesName(carDetailTypeModel.getItems().get(i).getSalesName());
              carVehicle.setVehicleId(carDetailTypeModel.getItems().get(i).getVehicleIdTuhu());
              carVehicle.setTid(carDetailTypeModel.getItems().get(i).getVehicleId());
              carVehicle.setVehicleIdTuhu(carDetailTypeModel.getItems().get(i).getVehicleIdTuhu());
              carVehicle.setBrandName(carDetailTypeModel.getItems().get(i).getBrandName());
              carVehicle.setFamilyName(carDetailTypeModel.getItems().get(i).getFamilyName());
              carVehicle.setNian(carDetailTypeModel.getItems().get(i).getNian());
              carVehicle.setPaiLiang(carDetailTypeModel.getItems().get(i).getPaiLiang());
              saleinfos.add(carVehicle);
            }
          }
        }
        // With no versions, Jump runs with family plus style as its title; otherwise every entry
        // is stamped with the selected brand and family before the popup opens.
        if (saleinfos.size() <= 0) {
          carVehicle.setBrandName(car_pinpai);
          carVehicle.setFamilyName(car_BrandType);
          Jump(carVehicle, car_BrandType + " " + car_style);
        } else {
          for (int i = 0; i < saleinfos.size(); i++) {
            saleinfos.get(i).setBrandName(car_pinpai);
            saleinfos.get(i).setFamilyName(car_BrandType);
          }
          showCouponsPopupWindow(saleinfos);
        }

      }

    } catch (JSONException e) {
      e.printStackTrace();
    }
    super.notifyDataChanged(json);
  }

  /**
   * 车型选择弹窗
   *
   * @param saleinfos
   */
  public void showCouponsPopupWindow(final List<CarVehicle> saleinfos) {
    my_view.setVisibility(View.VISIBLE);

    View selectorView = LayoutInflater.from(this).inflate(
        R.layout.car_modle, null);
    TextView tv_title = selectorView
        .findViewById(R.id.tv_title);
    ImageView iv_cancel = selectorView.findViewById(R.id.iv_cancel);
    iv_cancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (rolepopupWindow != null && rolepopupWindow.isShowing()) {
          rolepopupWindow.dismiss();
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });
    tv_title.setText(MassageUtils.ToSBC(car_BrandType + "-" + car_style));
    final String title = tv_title.getText().toString();
    ListView listView = selectorView
        .findViewById(R.id.listview);
    listView.setDivider(null);

    // Plain row adapter that reuses rows through a tag holder; getItem and getItemId return
    // placeholders because only the position is used.
    BaseAdapter adapter = new BaseAdapter() {

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
        Holder _Holder = null;
        View _View = null;
        if (convertView == null) {
          _Holder = new Holder();
          _View = inflater.inflate(
              R.layout.txt_cra_coupons_lay3, null);
          _Holder.text = _View.findViewById(R.id.textTitle);
          _View.setTag(_Holder);
        } else {
          _View = convertView;
          _Holder = (Holder) convertView.getTag();
        }
        _Holder.text
            .setText(saleinfos.get(position).getSalesName());
        return _View;
      }

      @Override
      public long getItemId(int position) {
        return 0;
      }

      @Override
      public Object getItem(int position) {
        return null;
      }

      @Override
      public int getCount() {
        return saleinfos.size();
      }

      class Holder {
        TextView text;
      }
    };

    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position,
                              long id) {
        // The popup is dismissed first, so its dismiss listener hides my_view before navigation.
        rolepopupWindow.dismiss();
        clear(0);
        car_attribute = saleinfos.get(position)
            .getSalesName();

        CarVehicleHistoryModel carVehicleHistoryModel = new CarVehicleHistoryModel();

        CarPartFitConditionModel carPartFitConditionModel = new CarPartFitConditionModel();
        carPartFitConditionModel.setChannel("TUHU");
        carPartFitConditionModel
            .setTid(saleinfos.get(position).getTid());
        carPartFitConditionModel
            .setSalesName(saleinfos.get(position)
                .getSalesName());
        carPartFitConditionModel
            .setVehicleIdTuhu(saleinfos.get(position)
                .getVehicleIdTuhu());
        carPartFitConditionModel
            .setVehicleId(saleinfos.get(position).getVehicleId());
        carPartFitConditionModel
            .setPaiLiang(saleinfos.get(position).getPaiLiang());
        carPartFitConditionModel.setNian(saleinfos.get(position)
            .getNian());
        carPartFitConditionModel.setFamilyName(saleinfos.get(position)
            .getFamilyName());
        carPartFitConditionModel.setBrandName(saleinfos.get(position)
            .getBrandName());

        // Same routing as Jump, except that "mvp" puts the chosen version into h5CarInfo, returns
        // it with RESULT_OK and finishes.
        if ("baoyangjian".equals(cartype)) {
          CarTypeMoldeActivity.startActivity(CarTypeFindSubActivity.this,
              saleinfos.get(position).getBrandName() + " " + saleinfos.get(position)
                  .getSalesName(), "", saleinfos.get(position));
        } else if ("allcar".equals(cartype)) {
          CarPartFitActivity
              .startActivity(CarTypeFindSubActivity.this,
                  carPartFitConditionModel, false);
        } else if ("mvp".equals(cartype)) {
          CarVehicle carVehicle = saleinfos.get(position);
          Intent intent = new Intent();
          h5CarInfo.setNian(carVehicle.getNian());
          h5CarInfo.setSalesName(carVehicle.getSalesName());
          h5CarInfo.setPaiLiang(carVehicle.getPaiLiang());
          h5CarInfo.setTid(carVehicle.getTid());
          h5CarInfo.setVehicleId(carVehicle.getVehicleId());
          h5CarInfo.setVehicleName(carVehicle.getFamilyName());
          intent.putExtra("vehicle", h5CarInfo);
          setResult(Activity.RESULT_OK, intent);
          finish();
        }
        carVehicleHistoryModel.setCartype(cartype);
        carVehicleHistoryModel
            .setNian(saleinfos.get(position).getNian());
        carVehicleHistoryModel.setPaiLiang(saleinfos.get(position)
            .getPaiLiang());
        carVehicleHistoryModel
            .setSalesName(saleinfos.get(position)
                .getSalesName());
        carVehicleHistoryModel
            .setTid(saleinfos.get(position).getTid());
        carVehicleHistoryModel.setVehicleId(saleinfos.get(position)
            .getVehicleId());
        carVehicleHistoryModel
            .setVehicleIdTuhu(saleinfos.get(position)
                .getVehicleIdTuhu());
        carVehicleHistoryModel.setTitle(title);
        carVehicleHistoryModel.setBrandName(saleinfos.get(position)
            .getBrandName());
        carVehicleHistoryModel.setFamilyName(saleinfos.get(position)
            .getFamilyName());

        // History is saved only when a user is logged in.
        if (LesvinAppApplication.getUsers() != null) {
          saveCarHistory(saleinfos.get(position));
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
      }
    });
    // Created only once; later calls reuse the same window.
    if (rolepopupWindow == null) {
      rolepopupWindow = new PopupWindow(this);
      // A fully transparent background.
      ColorDrawable dw = new ColorDrawable(0x00);
      rolepopupWindow.setBackgroundDrawable(dw);
    }
    rolepopupWindow.setOnDismissListener(new OnDismissListener() {

      @Override
      public void onDismiss() {
        my_view.setVisibility(View.GONE);
      }
    });

    // 设置弹窗的View
    rolepopupWindow.setTouchable(true);
    rolepopupWindow.setContentView(selectorView);
    // 设置弹窗的宽
    rolepopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    // 设置弹窗的高
    rolepopupWindow
        .setHeight(MassageUtils.getSceenHeight() / 2 - MassageUtils.dip2px(45));
    // 设置弹窗动画效果
    rolepopupWindow.setAnimationStyle(R.style.popuStyle);
    // Focusable, so the popup takes key input such as back while it is showing.
    rolepopupWindow.setFocusable(true);
    // 刷新状态
    rolepopupWindow.update();

    // Anchored to the bottom of contentView with no offset.
    rolepopupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
  }

  /**
   * Family adapter. The constructors copy the given list into their own ArrayList, so a changed
   * brandsandvehicles needs a new adapter, which initDataMenu provides.
   */
  private class ExampleAdapter extends BaseExpandableListAdapter implements
      IDockingController {

    private ArrayList<VehicleListModel> childMenuItems = new ArrayList<VehicleListModel>();
    private boolean needArrow = false;

    public ExampleAdapter(List<VehicleListModel> childMenuItems) {
      super();

      this.childMenuItems.clear();
      this.childMenuItems.addAll(childMenuItems);
    }

    public ExampleAdapter(List<VehicleListModel> childMenuItems, boolean needArrow) {
      super();

      this.childMenuItems.clear();
      this.childMenuItems.addAll(childMenuItems);
      this.needArrow = needArrow;
    }

    @Override
    public int getGroupCount() {
      return childMenuItems.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
      // A group whose vehicle list is null counts as having no children.
      return childMenuItems.get(groupPosition).getVehicleList() == null ? 0
          : childMenuItems.get(groupPosition).getVehicleList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
      return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
      return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
      return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
      return 0;
    }

    @Override
    public boolean hasStableIds() {
      return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
      GroupViewHolder holder = null;
      View view = null;
      if (convertView == null) {
        holder = new GroupViewHolder();
        // The row layout is chosen only when convertView is null, so a recycled row keeps the
        // layout its holder was built with.
        view = inflater.inflate(needArrow ? R.layout.car_sub_text : R.layout.text, null);
        holder.textYear = view.findViewById(R.id.catalog);
        if (needArrow) {
          holder.arrow = view
              .findViewById(R.id.arrow);
        }
        view.setTag(holder);
      } else {
        holder = (GroupViewHolder) convertView.getTag();
        view = convertView;
      }
      holder.textYear.setText(childMenuItems
          .get(groupPosition).getBrandType());
      if (needArrow) {
        holder.arrow.setImageResource(isExpanded ? R.drawable.deliver_arrow_up
            : R.drawable.deliver_arrow_down);
      }
      return view;
    }

    @SuppressLint({"NewApi", "ResourceAsColor"})
    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
      ChildViewHolder holder = null;
      if (convertView == null) {
        holder = new ChildViewHolder();
        convertView =
            inflater
                .inflate(R.layout.cat_molde_child, null);
        holder.txt_name = convertView
            .findViewById(R.id.textTitle);
        holder.linear = convertView.findViewById(R.id.linear);
        convertView.setTag(holder);
      } else {
        holder = (ChildViewHolder) convertView.getTag();
      }

      holder.txt_name.setText(childMenuItems.get(groupPosition)
          .getVehicleList().get(childPosition).getCarName());

      // Builds brand type, space and car name in the same way as the family click, so only the
      // selected family gets the highlight colour.
      if (car_BrandType.equals(childMenuItems.get(groupPosition)
          .getVehicleList().get(childPosition).getBrandType()
          + " "
          + childMenuItems.get(groupPosition)
          .getVehicleList().get(childPosition).getCarName())) {

        holder.linear
            .setBackgroundColor(getResources().getColor(R.color.baoyang_high_bright));
      } else {
        holder.linear.setBackgroundColor(getResources().getColor(
            R.color.txt_white));
      }

      return convertView;
    }

    class ChildViewHolder {
      TextView txt_name;
      LinearLayout linear;
    }

    class GroupViewHolder {
      TextView textYear;
      ImageView arrow;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
      return true;
    }

    /**
     * Returns 1 when no child is visible at the top and the first visible group is collapsed, 2
     * when the top child is the last one of its group (e.g. child 3 in a group of 4), and 3 in
     * every other case.
     */
    @Override
    public int getDockingState(int firstVisibleGroup, int firstVisibleChild) {

      if (firstVisibleChild == AdapterView.INVALID_POSITION
          && !expand_listview.isGroupExpanded(firstVisibleGroup)) {
        return 1;
      } else if (firstVisibleChild == getChildrenCount(firstVisibleGroup) - 1) {
        return 2;

      } else {
        return 3;
      }
    }

  }

  /**
   * Year panel adapter: groups are displacements and children are years. It holds its own copy of
   * the list, and getData exposes that copy, which the family click clears.
   */
  private class VehicleIdExampleAdapter extends BaseExpandableListAdapter {

    private ArrayList<Vehicle> vehicles = new ArrayList<Vehicle>();

    public VehicleIdExampleAdapter(ArrayList<Vehicle> childMenuItems) {
      super();

      vehicles.clear();
      vehicles.addAll(childMenuItems);
    }

    public ArrayList<Vehicle> getData() {
      return vehicles;
    }

    @Override
    public int getGroupCount() {
      return vehicles.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
      // notifyDataChanged always sets a Nian list on each Vehicle, even an empty one.
      return vehicles.get(groupPosition).getNians().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
      return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
      return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
      return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
      return 0;
    }

    @Override
    public boolean hasStableIds() {
      return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
      GroupViewHolder holder = null;
      if (convertView == null) {
        holder = new GroupViewHolder();
        convertView = inflater.inflate(R.layout.text, null);
        holder.textYear = convertView.findViewById(R.id.catalog);
        convertView.setTag(holder);
      } else {
        holder = (GroupViewHolder) convertView.getTag();
      }
      // Group rows show the displacement, and child rows show the year.
      holder.textYear.setText(vehicles.get(groupPosition).getPaiLiang());

      return convertView;
    }

    @SuppressLint("NewApi")
    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
      ChildViewHolder holder = null;
      if (convertView == null) {
        holder = new ChildViewHolder();
        convertView =
            inflater
                .inflate(R.layout.cat_molde_child, null);
        holder.txt_name = convertView
            .findViewById(R.id.textTitle);
        holder.linear = convertView.findViewById(R.id.linear);
        convertView.setTag(holder);
      } else {
        holder = (ChildViewHolder) convertView.getTag();
      }
      // Rebuilds the car_style format (displacement, space, year, "年", space) to find the selected
      // year row.
      if (car_style.equals(vehicles.get(groupPosition).getNians()
          .get(childPosition).getPaiLiang()
          + " "
          + vehicles.get(groupPosition).getNians().get(childPosition).getNian()
          + "年 ")) {

        holder.linear.setBackgroundDrawable(getResources().getDrawable(
            R.drawable.flowlayout_select));
      } else {
        holder.linear.setBackgroundColor(getResources().getColor(
            R.color.txt_white));
      }

      holder.txt_name.setText(vehicles.get(groupPosition).getNians()
          .get(childPosition).getNian());
      return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
      return true;
    }

    class ChildViewHolder {
      TextView txt_name;
      LinearLayout linear;
    }

    class GroupViewHolder {
      TextView textYear;
    }

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Sends the matching back-navigation analytics event for "mvp" mode.
    if ("mvp".equals(cartype)) {
      AutoTrackUtil.INSTANCE.trackClick("QPL_app_car_type_filter_back");
    }
  }
}
