/*
 * Shows a full-screen list of the signed-in user's vehicles from the server, filters it as the
 * user types, and hands the tapped vehicle back to the caller. loadData posts a
 * GetUserVehicleByUserId request. notifyDataChanged caches the reply body for 600 seconds and
 * passes it to GetUserVehicleByUserId, which fills list, puts an "all models" entry first, and
 * attaches the text watcher and adapter. On error code 402, handleErrorMessage replays the cached
 * body through the same method. A tap saves the vehicle's name and PKID to shared preferences and
 * finishes with result code 2000.
 */
package com.lanrevik.renvara.activity_search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.model.UserVehicle;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchDialogActivity extends BaseActivity {
    MyBaseAdater myBaseAdater;
    InputMethodManager imm;
    EditText ed_search;
    Button btnSearch;
    ImageView ivDeleteText;
    ListView lv_Vehicle;
    /**
     * list holds every parsed vehicle plus the entry at index 0. newlist holds the current filter
     * result and is emptied when the field is cleared. The item click uses newlist being non-empty
     * as the sign that the adapter is showing filtered rows.
     */
    List<UserVehicle> list = new ArrayList<UserVehicle>();
    List<UserVehicle> newlist = new ArrayList<UserVehicle>();
    Animation shake;

    public SearchDialogActivity() {
        activity_LayoutId = R.layout.seachdialog;
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Without a signed-in user no request is sent. The progress view is dismissed and a toast
        // asks the user to log in, so the list stays empty.
        if (LesvinAppApplication.getUsers() != null) {
            RequestParams params = new RequestParams();
            params.put("option", "GetUserVehicleByUserId");
            params.put("userId", LesvinAppApplication.getUsers().getUID());
            client.postRequest("GetUserVehicleByUserId", URL.HTTP_URL_GetUserVehicleByUserId, params, getActivityKey());
        } else {
            cancelFullProgressView();
            Toast.makeText(this, "请先登陆!", Toast.LENGTH_LONG).show();
        }
    }

    public void cancleClick(View v) {
        finish();
    }

    @Override
    protected void initView() {
        super.initView();
        lv_Vehicle = (ListView) findViewById(R.id.lv_Vehicle);
        lv_Vehicle.setDivider(null);
        ed_search = (EditText) findViewById(R.id.etSearch);
        ed_search.setFocusable(true);
        ed_search.setFocusableInTouchMode(true);
        ed_search.requestFocus();

        shake = AnimationUtils.loadAnimation(this, R.anim.shake);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ivDeleteText = (ImageView) findViewById(R.id.ivDeleteText);
        ivDeleteText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ed_search.setText("");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btnSearch = (Button) findViewById(R.id.btnSearch);
        // The button is hidden, and its handler only shakes an empty field. Filtering is driven
        // entirely by the text watcher.
        btnSearch.setVisibility(View.GONE);
        btnSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (ed_search.getText().toString().length() == 0) {
                    ed_search.startAnimation(shake);
                    SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
                    return;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
            }
        });
        lv_Vehicle.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The tapped position must index whichever list the adapter is showing. For
                // example, with list [all, A, B] and a filter matching only B, position 0 maps to
                // newlist's B, not to the "all" entry.
                if (newlist != null && newlist.size() > 0) {
                    MassageUtils.saveToSP(SearchDialogActivity.this, Constants.chooseInfo, Constants.choose_vehicleName, newlist.get(arg2).getVehicleName());
                    MassageUtils.saveToSP(SearchDialogActivity.this, Constants.chooseInfo, Constants.choose_vehicleId, newlist.get(arg2).getPKID());
                    bundle.putString("SalesName", newlist.get(arg2).getVehicleName());
                } else {
                    MassageUtils.saveToSP(SearchDialogActivity.this, Constants.chooseInfo, Constants.choose_vehicleName, list.get(arg2).getVehicleName());
                    MassageUtils.saveToSP(SearchDialogActivity.this, Constants.chooseInfo, Constants.choose_vehicleId, list.get(arg2).getPKID());
                    bundle.putString("SalesName", list.get(arg2).getVehicleName());
                }
                intent.putExtras(bundle);
                // The caller receives 2000 with the vehicle name under "SalesName". Name and PKID
                // are also stored in the chooseInfo preferences.
                setResult(2000, intent);

                finish();

                SensorsDataAutoTrackHelper.trackListView(arg0,arg1,arg2);
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    /**
     * Refills the shared newlist instance by case-insensitive substring match over list and
     * returns that same object. For example, "ab" matches "ABC" but not "XYZ". Null entries are
     * skipped.
     */
    private List<UserVehicle> getNewData(String code) {
        newlist.clear();
        for (int i = 0; i < list.size(); i++) {
            UserVehicle car = list.get(i);
            if (car != null && car.getVehicleName().toLowerCase().contains(code.toLowerCase())) {
                newlist.add(car);
            }
        }

        return newlist;
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    /**
     * Turns each element of the "Data" array into a UserVehicle with PKID and VehicleName,
     * defaulting missing fields to empty strings via optString. It is reached both from a live
     * reply and from the cached copy on error 402. The text watcher is attached only here, so
     * typing before data arrives does not filter.
     */
    public void GetUserVehicleByUserId(JSONObject body) {
        try {

            JSONArray jsonArray = body.getJSONArray("Data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                UserVehicle vehicle = new UserVehicle();
                vehicle.setPKID(jsonObject.optString("PKID"));
                vehicle.setVehicleName(jsonObject.optString("VehicleName"));
                list.add(vehicle);
            }
            // Inserted after parsing so it sits at position 0. Its PKID is empty, so choosing it
            // stores an empty id.
            UserVehicle u = new UserVehicle();
            u.setPKID("");
            u.setVehicleName("全部车型");
            list.add(0, u);

            ed_search.addTextChangedListener(new TextWatcher_Enum());

            myBaseAdater = new MyBaseAdater(this, list);
            lv_Vehicle.setAdapter(myBaseAdater);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int handleErrorMessage(Message msg) {

        // Only error code 402 on a GetUserVehicleByUserId call with a signed-in user triggers a
        // rebuild. It uses the body cached by notifyDataChanged and does nothing if the cache
        // holds none. The base handler runs in every case.
        if (msg.obj != null) {
            JSONObject js = (JSONObject) msg.obj;
            JSONObject body = js.optJSONObject("body");
            String method = body.optString("method");
            int e = body.optInt("ErrorCode");

            if (e == 402) {
                body.optString("ErrorMsg");
                JSONObject jo;
                if ("GetUserVehicleByUserId".equals(method)) {
                    if (LesvinAppApplication.getUsers() != null) {
                        jo = mCache.getAsJSONObject("GetUserVehicleByUserId");
                        if (jo != null) GetUserVehicleByUserId(jo);
                    }
                }
            }
        }
        return super.handleErrorMessage(msg);
    }

    @Override
    public void notifyDataChanged(JSONObject js) {
        try {
            // The body arrives as a JSON string under "body" and is parsed here, while the method
            // name is read from the outer object. A parse failure skips the caching and rebuild
            // but still reaches the base call.
            JSONObject body = new JSONObject(js.optString("body"));
            String method = js.optString("method");
            if ("GetUserVehicleByUserId".equals(method)) {
                // cache for 10 minutes
                mCache.put("GetUserVehicleByUserId", body, 600);
                GetUserVehicleByUserId(body);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        super.notifyDataChanged(js);
    }

    private class ChildHolder {
        TextView itemTv;
    }

    class TextWatcher_Enum implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Non-empty text shows the delete icon and swaps the filtered newlist into the
            // adapter. Empty text clears newlist and restores the full list, which also makes the
            // item click index list again.
            if (ed_search.getText().toString().length() != 0) {
                ivDeleteText.setVisibility(View.VISIBLE);
                String str = ed_search.getText().toString();
                newlist = getNewData(str);
                if (myBaseAdater != null) {
                    myBaseAdater.shuaxin(newlist);
                }
            } else {
                ivDeleteText.setVisibility(View.GONE);
                newlist.clear();
                myBaseAdater.shuaxin(list);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

    class MyBaseAdater extends BaseAdapter {

        List<UserVehicle> list;
        Context context;
        ChildHolder holder;

        MyBaseAdater(Context context, List<UserVehicle> list) {
            this.list = list;
            this.context = context;
        }

        /**
         * Swaps the adapter's list reference for the one given and redraws. getCount and getView
         * read from whichever list was passed last.
         */
        public void shuaxin(List<UserVehicle> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int arg0) {

            return null;
        }

        @Override
        public long getItemId(int arg0) {

            return 0;
        }

        @Override
        public View getView(int pisition, View convertView, ViewGroup parent) {
            // Reuses a recycled row's ChildHolder from its tag, so findViewById runs only when a
            // row is first inflated.
            if (convertView == null) {
                holder = new ChildHolder();
                convertView = LayoutInflater.from(SearchDialogActivity.this).inflate(R.layout.brand_item, null);
                holder.itemTv = (TextView) convertView.findViewById(R.id.itemTv);
                convertView.setTag(holder);
            } else {
                holder = (ChildHolder) convertView.getTag();
            }
            // Names get a trailing space appended. An empty name shows a blank row rather than
            // keeping text from a recycled view.
            if (!TextUtils.isEmpty(list.get(pisition).getVehicleName())) {
                holder.itemTv.setText(list.get(pisition).getVehicleName() + " ");
            } else {
                holder.itemTv.setText("");
            }


            return convertView;
        }

    }
}
