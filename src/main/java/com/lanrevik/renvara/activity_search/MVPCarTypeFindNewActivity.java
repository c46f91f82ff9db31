/*
 * Lets the user pick a car brand from a four-column grid that mixes hot-brand tiles, letter header
 * rows and brand rows, with a letter side bar and a search box. initView builds the grid and
 * listeners, then requests hot brands. The hot-brand response chains into the full brand request,
 * and both responses append to the shown list ry_list and to its full copy ry_list_temp. Typing
 * filters brandList into ry_list, and clearing or cancelling the search restores ry_list from
 * ry_list_temp. A car result for request 3000 is both posted on EventBus and returned to the
 * caller before the screen closes.
 */
package com.lanrevik.renvara.activity_search;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.ApiUpdateSwitch;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.adapter.MVPCarTypeFindAdapter;
import com.lanrevik.renvara.autotrack.AutoTrackUtil;
import com.lanrevik.renvara.eventbus.MVPCarTypeEvent;
import com.lanrevik.renvara.model.BrandGroup;
import com.lanrevik.renvara.model.HotBrands;
import com.lanrevik.renvara.model.MVPToH5CarInfo;
import com.lanrevik.renvara.model.VehicleBrand;
import com.lanrevik.renvara.utils.LoadingDialog;
import com.lanrevik.renvara.utils.RequestParams;
import com.lanrevik.renvara.view.LetterSideView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class MVPCarTypeFindNewActivity extends BaseActivity {
    private RecyclerView ry_cartype;
    /**
     * Rows now shown, in display order: String header rows, HotBrands tiles and BrandGroup rows. A
     * search replaces its contents in place and then notifies the adapter.
     */
    private List<Object> ry_list = new ArrayList<>();
    /**
     * Full unfiltered row list, built in step with ry_list by the two responses and used to
     * restore ry_list when the search is cleared.
     */
    private List<Object> ry_list_temp = new ArrayList<>();
    /**
     * Every BrandGroup received, without header rows; searchBrand searches only this list.
     */
    private List<BrandGroup> brandList=new ArrayList<>();
    /**
     * Letters for the side bar: initView puts "#" first, and each group letter is appended the
     * first time it is met.
     */
    private ArrayList<String> letter_list=new ArrayList<>();
    private LetterSideView letterSideView;
    private MVPCarTypeFindAdapter adapter;
    private EditText et_search;
    private TextView tv_cancel;
    private ImageView iv_delete;
    private LinearLayout ll_search_container,ll_choosehot;
    /**
     * Taken from the "cartype" extra and passed to the adapter. When it equals "mvp", initView and
     * onDestroy send tracking events.
     */
    private String cartype="";

    public MVPCarTypeFindNewActivity() {
        activity_LayoutId = R.layout.activity_mvp_car_type_find_new;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("车型选择");
        // The extra is read only when the key exists, so a missing extra keeps the empty default
        // rather than null.
        if(getIntent().getExtras()!=null) {
            if(getIntent().getExtras().containsKey("cartype"))
            cartype=getIntent().getStringExtra("cartype");
        }

        ry_cartype = findViewById(R.id.ry_cartype);
        letterSideView = findViewById(R.id.letter_side_view);
        et_search=findViewById(R.id.et_search);
        tv_cancel=findViewById(com.dortemex.android.platform.dispatch.R.id.tv_cancel);
        iv_delete=findViewById(R.id.iv_delete);
        ll_search_container=findViewById(R.id.ll_search_container);
        ll_choosehot=findViewById(R.id.ll_choosehot);
        adapter = new MVPCarTypeFindAdapter(this, ry_list,cartype);
        // Four spans per row: each HotBrands tile takes one span, so four tiles share a row, while
        // header and brand rows take all four spans and sit alone.
        GridLayoutManager manager=new GridLayoutManager(this,4);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reads the live ry_list, so during a search, when only BrandGroup rows remain,
                // every row spans the full width.
                Object obj = ry_list.get(position);
                if (obj instanceof HotBrands){
                    return 1;
                } else {
                    return 4;
                }
            }
        });
        ry_cartype.setLayoutManager(manager);
        ry_cartype.setAdapter(adapter);
        letter_list.add(0,"#");
        letterSideView.setOnLetterTouchedChangeListener(new LetterSideView.OnLetterTouchedChangeListener() {
            @Override
            public void onTouchedLetterChange(String letterTouched) {
                // Letters sit in ry_list as String header rows, so indexOf finds the header for
                // the touched letter. A letter with no header row, such as "#" unless a group uses
                // it, gives -1 and nothing scrolls.
                int position=ry_list.indexOf(letterTouched);
                if (position>-1) {
                    ry_cartype.scrollToPosition(position);
                    LinearLayoutManager layoutManager = ((LinearLayoutManager) (ry_cartype.getLayoutManager()));
                    // GridLayoutManager extends LinearLayoutManager, so the cast holds. An offset
                    // of 0 puts the header at the very top instead of just bringing it on screen.
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });
        // Only hot brands are requested here. The full brand list is requested from
        // notifyDataChanged after the hot-brand answer is handled, which keeps the hot section
        // above the letter groups.
        getHotBrands();
        bindListener();
        if (("mvp").equals(cartype)) {
            AutoTrackUtil.INSTANCE.trackClick("QPL_app_car_brand_filter");
        }
    }

    /**
     * Keeps brands whose getBrand() contains strData as a case-sensitive substring. The results
     * are bare BrandGroup rows with no headers, so the side bar is hidden in both outcomes, and no
     * match leaves an empty list.
     */
    private void searchBrand(String strData) {
        List<BrandGroup> lists=new ArrayList<>();
        for (int i=0;i<brandList.size();i++){
            BrandGroup brandGroup=brandList.get(i);
            // 遍历品牌数据，看是不是包含strData
            if (brandGroup.getBrand().contains(strData)) {
                // 添加到新集合
                lists.add(brandGroup);
            }
        }
        if (lists.size()>0) {
            ry_list.clear();
            ry_list.addAll(lists);
            adapter.notifyDataSetChanged();
            letterSideView.setVisibility(View.GONE);
        }else {
            ry_list.clear();
            adapter.notifyDataSetChanged();
            letterSideView.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the tracking event sent from initView, again only when cartype is "mvp".
        if (("mvp").equals(cartype)) {
            AutoTrackUtil.INSTANCE.trackClick("QPL_app_car_brand_filter_back");
        }
    }

    private void bindListener() {
        // Returning false leaves the editor action to default handling; the search itself runs
        // from the text watcher.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                return false;
            }


        });
        et_search.addTextChangedListener(new TextWatcherEnum());
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setText("") also fires onTextChanged with empty text, which does the same
                // restore as the lines that follow.
                et_search.setText("");
                ry_list.clear();
                ry_list.addAll(ry_list_temp);
                adapter.notifyDataSetChanged();
                letterSideView.setVisibility(View.VISIBLE);
                et_search.clearFocus();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        et_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    tv_cancel.setVisibility(View.VISIBLE);
                }else {
                    tv_cancel.setVisibility(View.GONE);
                    // Losing focus, for example after clearFocus in the delete or cancel handler,
                    // hides the cancel text and closes the soft keyboard.
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_search.setText("");
                ry_list.clear();
                ry_list.addAll(ry_list_temp);
                adapter.notifyDataSetChanged();
                letterSideView.setVisibility(View.VISIBLE);
                et_search.clearFocus();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    private void getHotBrands() {
        LoadingDialog.getInstance().ShowLoading(this,contentView,false);
        // The switch chooses both transport and endpoint: a JSON body to HTTP_GetHotBrands, or
        // form params to HTTP_GetHotBrands_OLD. notifyDataChanged reads "data" or "Data" by the
        // same switch.
        if (ApiUpdateSwitch.isApiUpdated) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("top", "");
            } catch (Exception e) {

            }
            client.postRequestJ("GetHotBrands", URL.HTTP_GetHotBrands, jsonObject,getActivityKey());
        } else {
            RequestParams params = new RequestParams();
            params.put("top", "");
            client.postRequest("GetHotBrands", URL.HTTP_GetHotBrands_OLD, params,getActivityKey());
        }
    }

    private void getBrands() {
        LoadingDialog.getInstance().ShowLoading(this,contentView,false);
        RequestParams params = new RequestParams();
        // The response comes back to notifyDataChanged under the method tag "GetBrands".
        client.postRequest("GetBrands", URL.HTTP_GetVehicleBrands, params,getActivityKey());
    }

    @Override
    public void notifyDataChanged(JSONObject result) {
        super.notifyDataChanged(result);
        try {
            // "method" holds the tag given to postRequest, and that tag sends each of the two
            // responses to its branch.
            JSONObject body = new JSONObject(result.optString("body"));
            String method = result.optString("method");
            if (method.equals("GetHotBrands")) {
                List<HotBrands> list = null;
                if (ApiUpdateSwitch.isApiUpdated) {
                    list = JSON.parseArray(body.optString("data"), HotBrands.class);
                } else {
                    list = JSON.parseArray(body.optString("Data"), HotBrands.class);
                }

                // The heading string and the tiles go into both lists in the same order, so
                // ry_list_temp mirrors ry_list. An empty or missing list adds no heading.
                if (list != null && list.size() > 0) {
                    ry_list.add("热门品牌");
                    ry_list_temp.add("热门品牌");
                    ry_list.addAll(list);
                    ry_list_temp.addAll(list);
                }
                // Called whether or not any hot brands came back, so the brand list follows every
                // hot-brand response that parses.
                getBrands();

            } else if (method.equals("GetBrands")) {
                List<VehicleBrand> list = null;
                if (ApiUpdateSwitch.isApiUpdated) {
                    list = JSON.parseArray(body.optString("data"), VehicleBrand.class);
                } else {
                    list = JSON.parseArray(body.optString("Data"), VehicleBrand.class);
                }
                // 把数据按首字母拆分成组
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getBrandGroup() != null) {
                            for (int j = 0; j < list.get(i).getBrandGroup().size(); j++) {
                                BrandGroup brandGroup=list.get(i).getBrandGroup().get(j);
                                String letterNumber = brandGroup.getLetterNumber();
                                // A header row is added the first time a letter appears in
                                // ry_list. For example, groups lettered A, A, B give the rows A,
                                // brand, brand, B, brand. A letter that comes back after a
                                // different letter puts its brand under the later header.
                                if (!ry_list.contains(letterNumber)) {
                                    letter_list.add(letterNumber);
                                    ry_list.add(letterNumber);
                                    ry_list_temp.add(letterNumber);

                                }
                                ry_list.add(brandGroup);
                                ry_list_temp.add(brandGroup);
                                brandList.add(brandGroup);
                            }
                        }

                    }

                }
                // The side bar gets "#" followed by the letters in the order they were first met.
                letterSideView.setAlphabet(letter_list);
                adapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // If handling the hot-brand answer throws, the brand request is still made so the
            // letter list loads. A failure while handling GetBrands is only logged.
            if ("GetHotBrands".equals(result.optString("method"))) {
                getBrands();
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. The result for request 3000 carries the chosen car as the
        // Serializable "vehicle" extra.
        if (resultCode == -1 && requestCode == 3000) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                MVPToH5CarInfo info = (MVPToH5CarInfo) extras.getSerializable("vehicle");
                Intent intent = new Intent();
                intent.putExtra("vehicle", info);

                // The same car goes out two ways: as an EventBus event copying each field of the
                // info, and as the "vehicle" result extra. The screen then closes.
                MVPCarTypeEvent event = new MVPCarTypeEvent();
                event.setBrandName(info.getBrandName());
                event.setLogoUrl(info.getLogoUrl());
                event.setNian(info.getNian());
                event.setPaiLiang(info.getPaiLiang());
                event.setSalesName(info.getSalesName());
                event.setTid(info.getTid());
                event.setVehicleName(info.getVehicleName());
                event.setVin(info.getVin());
                event.setVehicleId(info.getVehicleId());
                EventBus.getDefault().post(event);
                setResult(-1, intent);
                finish();
            }
        }
    }

    class TextWatcherEnum implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The text is trimmed first, so whitespace-only input counts as empty. Empty input
            // restores the full list and the side bar and hides the delete icon.
            if (et_search.getText().toString().trim().length() != 0) {
                searchBrand(et_search.getText().toString().trim());
                iv_delete.setVisibility(View.VISIBLE);
            } else {
                ry_list.clear();
                ry_list.addAll(ry_list_temp);
                adapter.notifyDataSetChanged();
                letterSideView.setVisibility(View.VISIBLE);
                iv_delete.setVisibility(View.GONE);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
