/*
 * Lists up to ten of the logged-in user's past car selections and opens a part-fit or model screen
 * for the one tapped. initView reads "cartype" before readHistory, because cartype picks the
 * historyType sent in both the read and clear requests. Server replies arrive in
 * notifyDataChanged, keyed by method tag. "ReadHistory" fills mCarHistories, and
 * "SearchNewVehicleByHistory" resolves a tapped entry that carries a VIN. mHistoryVehicleClicked
 * carries the tapped entry from the click handler to that reply.
 */
package com.lanrevik.renvara.activity_search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valralio.base.commonadapter.rv.CommonAdapter;
import com.valralio.base.commonadapter.rv.MultiItemTypeAdapter;
import com.valralio.base.commonadapter.rv.base.ViewHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_inquiry.CarPartFitActivity;
import com.lanrevik.renvara.model.CarHistory;
import com.lanrevik.renvara.model.CarPartFitConditionModel;
import com.lanrevik.renvara.model.CarVehicle;
import com.lanrevik.renvara.model.VinCarDetailType;
import com.lanrevik.renvara.model.VinCarVehicle;
import com.lanrevik.renvara.utils.GsonParseUtil;
import com.lanrevik.renvara.utils.JsonParser;
import com.lanrevik.renvara.utils.LoadingDialog;
import com.lanrevik.renvara.utils.MassageUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CarTypeHistoryActivity extends BaseActivity {

  private RecyclerView ry_cartype_history;
  private LinearLayout ll_clearHistory;
  /**
   * Backing list of the adapter; a non-empty ReadHistory reply replaces it wholesale, and the
   * clear button empties it.
   */
  private List<CarHistory> mCarHistories = new ArrayList<>();
  private CommonAdapter<CarHistory> adapter;
  private LinearLayout no_linear_lay;
  /**
   * Set just before a VIN lookup so its reply can copy the VIN and match the tid against the
   * tapped row.
   */
  private CarHistory mHistoryVehicleClicked;
  /**
   * Empty unless passed as an extra; "baoyangjian" changes click handling, and "allcar" changes
   * historyType from 3 to 4.
   */
  private String cartype = "";

  public CarTypeHistoryActivity() {
    activity_LayoutId = R.layout.cartypehistory;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    cancelFullProgressView();
  }

  @Override
  protected void initView() {
    super.initView();
    setTitleText("历史车型");
    ry_cartype_history = this.findViewById(R.id.ry_cartype_history);
    ry_cartype_history.setLayoutManager(new LinearLayoutManager(this));

    adapter = new CommonAdapter<CarHistory>(this, R.layout.item_historysearch,
        mCarHistories) {
      @Override
      protected void convert(ViewHolder holder, CarHistory carHistory, int position) {
        holder.setText(R.id.tv_historysearch, carHistory.getSalesName());
      }
    };
    ry_cartype_history.setAdapter(adapter);

    adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Only the "baoyangjian" branch uses this CarVehicle; the other branches build their own
        // request or model. VehicleId fills both vehicleId and vehicleIdTuhu.
        CarVehicle vehicle = new CarVehicle();
        vehicle.setVehicleId(mCarHistories.get(position).getVehicleId());
        vehicle.setTid(mCarHistories.get(position).getTid());
        vehicle.setVehicleIdTuhu(mCarHistories.get(position).getVehicleId());
        vehicle.setSalesName(mCarHistories.get(position).getSalesName());
        vehicle.setPaiLiang(mCarHistories.get(position).getPaiLiang());
        vehicle.setNian(mCarHistories.get(position).getNian());
        vehicle.setBrandName(mCarHistories.get(position).getVehicleBrand());
        // Three paths: "baoyangjian" opens CarTypeMoldeActivity directly; otherwise an entry with
        // a VIN is first re-resolved on the server, and one without a VIN goes straight to
        // CarPartFitActivity with channel "TUHU".
        if ("baoyangjian".equals(cartype)) {
          Intent intent = new Intent(CarTypeHistoryActivity.this, CarTypeMoldeActivity.class);
          intent.putExtra("vehicle", vehicle);
          intent.putExtra("title", mCarHistories.get(position).getSalesName());
          intent.putExtra("vin", mCarHistories.get(position).getVinCode());
          startActivity(intent);
        } else if (!TextUtils.isEmpty(mCarHistories.get(position).getVinCode())) {
          mHistoryVehicleClicked = mCarHistories.get(position);
          searchVinByHistory(mCarHistories.get(position).getVinCode());
        } else {
          CarPartFitConditionModel model = new CarPartFitConditionModel();
          model.setChannel("TUHU");
          model.setTid(mCarHistories.get(position).getTid());
          model.setSalesName(mCarHistories.get(position).getSalesName());
          model.setBrandName(mCarHistories.get(position).getVehicleBrand());
          model.setNian(mCarHistories.get(position).getNian());
          model.setPaiLiang(mCarHistories.get(position).getPaiLiang());
          model.setVehicleId(mCarHistories.get(position).getVehicleId());
          model.setVehicleIdTuhu(mCarHistories.get(position).getVehicleId());
          CarPartFitActivity.startActivity(CarTypeHistoryActivity.this, model, false);

        }
      }

      @Override
      public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
      }
    });

    ll_clearHistory = this.findViewById(R.id.ll_clearHistory);
    ll_clearHistory.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The list is cleared and the empty state shown locally, without waiting for the
        // ClearHistory reply, which notifyDataChanged does not handle.
        mCarHistories.clear();
        adapter.notifyDataSetChanged();
        clearHistory();
        no_linear_lay.setVisibility(View.VISIBLE);
        ll_clearHistory.setVisibility(View.GONE);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });

    // Looked up after the clear listener is attached; this works because the listener only reads
    // it on a later click.
    no_linear_lay = findViewById(R.id.no_linear_lay);

    // Must be read before readHistory, which uses cartype to pick historyType.
    if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("cartype")) {
      cartype = getIntent().getStringExtra("cartype");
    }

    // Guests get no history request, so the list and the empty-state view stay as the layout sets
    // them.
    if (LesvinAppApplication.getUsers() != null) {
      readHistory();
    }

  }

  private void readHistory() {
    JSONObject object = new JSONObject();
    try {
      object.put("option", "ReadHistory");
      if (LesvinAppApplication.getUsers() != null) {
        object.put("loginUserId", LesvinAppApplication.getUsers().getUID());
      }
      // Asks for at most 10 entries; enquiryType 2 is sent with both read and clear.
      object.put("top", 10);
      if ("allcar".equals(cartype)) {
        object.put("historyType", 4);
      } else {
        object.put("historyType", 3);
      }

      object.put("enquiryType", 2);
    } catch (Exception e) {
      e.printStackTrace();
    }
    client.postRequestJ("ReadHistory", URL.HTTP_URL_ReadHistoryJ, object, getActivityKey());
  }

  private void clearHistory() {
    JSONObject object = new JSONObject();
    try {
      if ("allcar".equals(cartype)) {
        object.put("historyType", 4);
      } else {
        object.put("historyType", 3);
      }
      object.put("enquiryType", 2);
    } catch (Exception e) {
      e.printStackTrace();
    }
    client.postRequestJ("ClearHistory", URL.HTTP_URL_ClearHistoryJ, object, getActivityKey());
  }

  private void searchVinByHistory(String vin) {
    LoadingDialog.getInstance().ShowLoading(this, contentView, false);
    JSONObject object = new JSONObject();
    try {
      object.put("vin", vin);
      // Logged-in users are identified by user name, guests by the device UUID from MassageUtils.
      if (LesvinAppApplication.getUsers() != null) {
        object.put("idName", LesvinAppApplication.getUsers().getUserName());
      } else {
        object.put("idName", MassageUtils.getUUID(this));
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
    client.postRequestJ("SearchNewVehicleByHistory", URL.HTTP_URL_SearchVinJ, object,
        getActivityKey());
  }

  @Override
  public void notifyDataChanged(JSONObject jsonObject) {
    super.notifyDataChanged(jsonObject);

    try {
      JSONObject body = new JSONObject(jsonObject.optString("body"));
      String name = jsonObject.optString("method");
      if ("ReadHistory".equals(name)) {
        List<CarHistory> list = GsonParseUtil.parseArray(body.optString("data"), CarHistory.class);
        // A null or empty list shows the empty-state view and hides the clear button; a non-empty
        // one does the opposite.
        if (list != null && list.size() > 0) {
          no_linear_lay.setVisibility(View.GONE);
          mCarHistories.clear();
          mCarHistories.addAll(list);
          adapter.notifyDataSetChanged();
          ll_clearHistory.setVisibility(View.VISIBLE);

        } else {
          no_linear_lay.setVisibility(View.VISIBLE);
          ll_clearHistory.setVisibility(View.GONE);
        }
      } else if ("SearchNewVehicleByHistory".equals(name)) {//历史记录vin码查询结果
        VinCarVehicle vehicleVinStatus = null;
        VinCarDetailType info = JsonParser.parseObject(body.optString("data"), VinCarDetailType.class);
        if (info != null && info.getList() != null && info.getList().size() > 0) {
          // The tapped VIN and the reply's access_time, channel, next_level and image_info are
          // copied onto each vehicle checked. The loop stops at the first vehicle whose tid equals
          // the tapped entry's, so only that one is used. Example: tapped tid A with replies B, A,
          // C picks the second.
          for (VinCarVehicle vehicle : info.getList()) {
            vehicle.setVin(mHistoryVehicleClicked.getVinCode());
            vehicle.setpAccess_time(info.getAccess_time());
            vehicle.setpChannel(info.getChannel());
            vehicle.setpNext_level(info.getNext_level());
            vehicle.setpImage_info(info.getImage_info());
            if (mHistoryVehicleClicked != null//判断tid与点击的是否相同
                && mHistoryVehicleClicked.getTid() != null
                && mHistoryVehicleClicked.getTid().equals(vehicle.getTid())) {
              vehicleVinStatus = vehicle;
              break;
            }
          }
        }

        // The matched vehicle's model year and engine description fill nian and paiLiang, and
        // vehicleId again fills both id fields. With no tid match, or an empty reply, the user is
        // told to use VIN recognition instead.
        if (vehicleVinStatus != null) {
          CarPartFitConditionModel model = new CarPartFitConditionModel();
          model.setChannel(vehicleVinStatus.getpChannel());
          model.setTid(vehicleVinStatus.getTid());
          model.setSalesName(vehicleVinStatus.getVehicleName());
          model.setVin(vehicleVinStatus.getVin());
          model.setAccess_time(vehicleVinStatus.getpAccess_time());
          model.setBrand_id(vehicleVinStatus.getBrand_id());
          model.setEpc_id(vehicleVinStatus.getEpc_id());
          model.setToken(vehicleVinStatus.getToken());
          model.setParam(vehicleVinStatus.getParam());
          model.setBrandName(vehicleVinStatus.getBrandName());
          model.setFamilyName(vehicleVinStatus.getFamilyName());
          model.setNian(vehicleVinStatus.getModelYear());
          model.setPaiLiang(vehicleVinStatus.getEngineDesc());
          model.setVehicleId(vehicleVinStatus.getVehicleId());
          model.setVehicleIdTuhu(vehicleVinStatus.getVehicleId());
          CarPartFitActivity.startActivity(this, model, false);
        } else {//未匹配到车型，提示使用VIN码识别
          Toast("当前历史有误，请使用VIN码识别");
        }
      }


    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
