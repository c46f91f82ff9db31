/*
 * Shows groups of popular car-part keywords and the user's recent search history, and opens the
 * part-shop search when a keyword is tapped. onViewCreated loads the popular groups once per view,
 * and onResume reloads up to five history entries on every resume. Both responses arrive in
 * onSuccess, which branches on the response's "method" field, compared with the names this
 * fragment passes to request. Tapping a keyword reads the fit condition and enquiry from the
 * hosting CarPartFitActivity, so the fragment only works inside that activity. The clear action
 * sends a delete request and empties the history view at once, without waiting for the reply.
 */
package com.lanrevik.renvara.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valralio.base.commonadapter.rv.CommonAdapter;
import com.valralio.base.commonadapter.rv.base.ViewHolder;
import com.valralio.base.commonadapter.viewgroupadapter.VGUtil;
import com.valralio.base.commonadapter.viewgroupadapter.adapter.single.SingleAdapter;
import com.valralio.base.commonadapter.viewgroupadapter.listener.OnItemClickListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseFragment;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_inquiry.CarPartFitActivity;
import com.lanrevik.renvara.activity_inquiry.CarPartShopActivity;
import com.lanrevik.renvara.autotrack.AutoTrackProperty;
import com.lanrevik.renvara.autotrack.AutoTrackUtil;
import com.lanrevik.renvara.model.CarFitHotModel;
import com.lanrevik.renvara.model.SearchCarFitHistoryModel;
import com.lanrevik.renvara.utils.GsonParseUtil;
import com.lanrevik.renvara.utils.RequestParams;
import com.lanrevik.renvara.view.FlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class CarPartFitHotFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private CommonAdapter<CarFitHotModel> fitHotAdapter;
    /**
     * Backing list shared by fitHotAdapter and onSuccess; it is refilled in place, so the adapter
     * keeps pointing at the same list object.
     */
    private List<CarFitHotModel> fitHots=new ArrayList<>();
    /**
     * Stubs for the empty-state layouts; onSuccess and the clear action only toggle their
     * visibility.
     */
    private ViewStub viewstub_no_hot;
    private ViewStub viewstub_no_history;
    private TextView tv_clear;
    private FlowLayout flow_history;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(R.layout.fragment_carpartfithot, null);
        initView(contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Popular groups load once per created view, while history reloads in onResume so that
        // keywords recorded while the shop screen was open appear on return.
        GetHotEpcCatalogs();

    }

    @Override
    public void onResume() {
        super.onResume();
        SearchCarKeyForApp();
    }



    private void initView(View contentview){
        recyclerView = (RecyclerView) contentview.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Each row shows one group: its name followed by ": ", and its items as tappable tags in
        // fl_hot.
        recyclerView.setAdapter(fitHotAdapter=new CommonAdapter<CarFitHotModel>(getContext(),R.layout.item_carpartfit_hot,fitHots) {
            @Override
            protected void convert(ViewHolder holder, CarFitHotModel carFitHotModel, int position) {
                TextView tv_hotName = holder.getView(R.id.tv_hotName);
                tv_hotName.setText(carFitHotModel.getGroupName()+": ");
                // Arrays.asList wraps the group's String[] items as a fixed-size list;
                // fitHots.get(position) is the same object as carFitHotModel.
                SingleAdapter singleAdapter=new SingleAdapter<String>(getContext(), Arrays.asList(fitHots.get(position).getGroupItems()), R.layout.item_carpartfit_hot_content) {
                    @Override
                    public void onBindViewHolder(ViewGroup parent, com.valralio.base.commonadapter.viewgroupadapter.adapter.cache.ViewHolder hotHolder, String data, int pos) {
                        hotHolder.setText(R.id.tv_hot_content,data);
                    }
                };
                // A new VGUtil and a new tag adapter are built every time a row is bound, so
                // recycled rows are refilled from the current group.
                new VGUtil((ViewGroup) holder.getView(R.id.fl_hot), singleAdapter, new com.valralio.base.commonadapter.viewgroupadapter.listener.OnItemClickListener() {
                    @Override
                    public void onItemClick(ViewGroup parent, View view, int tagPosition) {
                        // The keyword comes from the row position captured at bind time plus the
                        // tapped tag index. For example, a tap on tag 2 in row 0 reads
                        // fitHots[0].getGroupItems()[2].
                        String keyword = fitHots.get(position).getGroupItems()[tagPosition];
                        // This cast throws if the hosting activity is not CarPartFitActivity; 1 is
                        // the request code for the result.
                        CarPartShopActivity.startActivityForResultFromKeyWord(getActivity(),keyword,((CarPartFitActivity)getActivity()).mCarPartFitCondition,((CarPartFitActivity)getActivity()).enquiry,1);
                        // Records the tapped keyword as history on the server. onSuccess has no
                        // branch for "AddCarKeyForApp", so its reply is not used here.
                        AddCarKeyForApp(keyword);
                        // The analytics event is sent after navigation has started, and any JSON
                        // or tracking exception is only printed.
                        try {
                            JSONObject param =new JSONObject();
                            param.put("entrance_name",AutoTrackProperty.carFitEntranceNameMap.get("hot"));
                            AutoTrackUtil.INSTANCE.track_click("QPL_carFitEntrance",param);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                }).bind();
            }
        });

        viewstub_no_hot = (ViewStub)contentview.findViewById(R.id.viewstub_no_hot);
        viewstub_no_history = (ViewStub) contentview.findViewById(R.id.viewstub_no_history);
        flow_history = contentview.findViewById(R.id.flow_history);
        tv_clear = contentview.findViewById(R.id.tv_clear);

        // The local view is cleared immediately, whatever the outcome of the delete request, and
        // the no-history stub is shown in its place.
        tv_clear.setOnClickListener(v -> {
            DeleteCarKeyForApp();
            flow_history.removeAllViews();
            viewstub_no_history.setVisibility(View.VISIBLE);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

    }

    /**
     * Sends no parameters; the reply is handled in the "GetHotEpcCatalogs" branch of onSuccess.
     */
    private void GetHotEpcCatalogs(){
        RequestParams requestParams = new RequestParams();
        request(requestParams,"GetHotEpcCatalogs", URL.HTTP_GetHotEpcCatalogs,true);
    }

    /**
     * "top" = "5" limits history to five entries. When no user is logged in, loginUserId is sent
     * as an empty string.
     */
    private void SearchCarKeyForApp(){
        RequestParams requestParams = new RequestParams();
        requestParams.put("top","5");
        if(LesvinAppApplication.getUsers()!=null) {
            requestParams.put("loginUserId", LesvinAppApplication.getUsers().getUID());
        }
        else{
            requestParams.put("loginUserId","");
        }
        request(requestParams,"SearchCarKeyForApp", URL.SearchCarKeyForApp,true);
    }

    /**
     * Uses the same loginUserId rule as SearchCarKeyForApp: the current user's UID, or an empty
     * string when nobody is logged in.
     */
    public void AddCarKeyForApp(String searchKeyword){
        RequestParams requestParams = new RequestParams();
        requestParams.put("searchKeyword",searchKeyword);
        if(LesvinAppApplication.getUsers()!=null) {
            requestParams.put("loginUserId", LesvinAppApplication.getUsers().getUID());
        }
        else{
            requestParams.put("loginUserId","");
        }
        request(requestParams,"AddCarKeyForApp", URL.AddCarKeyForApp,false);
    }

    /**
     * Deletes the history for the same loginUserId; the caller clears the view itself.
     */
    public void DeleteCarKeyForApp(){
        RequestParams requestParams = new RequestParams();
        if(LesvinAppApplication.getUsers()!=null) {
            requestParams.put("loginUserId", LesvinAppApplication.getUsers().getUID());
        }
        else{
            requestParams.put("loginUserId","");
        }
        request(requestParams,"DeleteCarKeyForApp", URL.DeleteCarKeyForApp,false);
    }

    /**
     * The outer JSON holds "method" plus a "body" string that is parsed again as JSON, and both
     * branches read its "Data" array. A missing body or Data throws, and the exception is caught
     * and printed, so the views stay as they were.
     */
    @Override
    protected void onSuccess(String result) {
        super.onSuccess(result);
        JSONObject jsonResult;
        try {
            jsonResult = new JSONObject(result);
            JSONObject jsonObject = new JSONObject(jsonResult.optString("body"));
            String method = jsonResult.optString("method").toString();
            //热门搜索
            if ("GetHotEpcCatalogs".equals(method)) {
                // When the parsed list is non-empty, the shared list's contents are replaced and
                // the adapter is notified. When it is null or empty, only the no-popular stub is
                // shown.
                List<CarFitHotModel> carFitHotModels = GsonParseUtil.parseArray(jsonObject.optJSONArray("Data").toString(), CarFitHotModel.class);
                if (carFitHotModels != null && carFitHotModels.size() > 0) {
                    fitHots.clear();
                    fitHots.addAll(carFitHotModels);
                    fitHotAdapter.notifyDataSetChanged();
                    viewstub_no_hot.setVisibility(View.GONE);
                }else {
                    viewstub_no_hot.setVisibility(View.VISIBLE);
                }
            }
            //历史搜索
            if ("SearchCarKeyForApp".equals(method)) {
                // Every history reply builds a new adapter and binds it to flow_history. The click
                // listener captures this reply's list and indexes it by tag position.
                List<SearchCarFitHistoryModel> searchCarFitHistoryModels = GsonParseUtil.parseArray(jsonObject.optJSONArray("Data").toString(), SearchCarFitHistoryModel.class);
                if (searchCarFitHistoryModels != null && searchCarFitHistoryModels.size() > 0) {
                    viewstub_no_history.setVisibility(View.GONE);
                    SingleAdapter singleAdapter=new SingleAdapter<SearchCarFitHistoryModel>(getContext(), searchCarFitHistoryModels, R.layout.item_carpartfit_hot_content) {
                        @Override
                        public void onBindViewHolder(ViewGroup parent, com.valralio.base.commonadapter.viewgroupadapter.adapter.cache.ViewHolder holder, SearchCarFitHistoryModel data, int pos) {
                            holder.setText(R.id.tv_hot_content,data.getSearchKeyword());
                        }
                    };
                    VGUtil vgUtil = new VGUtil(flow_history, singleAdapter, new OnItemClickListener() {
                        @Override
                        public void onItemClick(ViewGroup parent, View view, int position) {
                            CarPartShopActivity.startActivityForResultFromKeyWord(getActivity(),searchCarFitHistoryModels.get(position).getSearchKeyword(),((CarPartFitActivity)getActivity()).mCarPartFitCondition,((CarPartFitActivity)getActivity()).enquiry,1);
                            try {
                                JSONObject param =new JSONObject();
                                param.put("entrance_name",AutoTrackProperty.carFitEntranceNameMap.get("history"));
                                AutoTrackUtil.INSTANCE.track_click("QPL_carFitEntrance",param);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                    // Binds the adapter to flow_history, then notifies and refreshes so that the
                    // layout draws the new keywords.
                    vgUtil.bind();
                    singleAdapter.notifyDatasetChanged();
                    vgUtil.refreshUI();
                }else {
                    // Empty history shows the stub, but any tags already in flow_history are not
                    // removed by this branch.
                    viewstub_no_history.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
