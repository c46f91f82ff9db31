/*
 * Lets the user drill through a vehicle's part groups one level at a time and opens the shop page
 * for a leaf group. The search condition arrives as the serializable carPartFitCondition argument,
 * and GetGroup loads the top level. Tapping a group that has children sends GetSubGroup, built
 * from that group's param, token and partId plus the current level's access time, channel and
 * level. onSuccess replaces mGroups in place and updates mCurrentGroup, while mFirstGroup and
 * mFirstGroups keep the top level so the back label can restore it without a request. A loading
 * view is shown before each request and hidden in onSuccess and onFail, and the list slides in
 * from the right on descent and out to the right on return.
 */
package com.lanrevik.renvara.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valralio.base.commonadapter.rv.CommonAdapter;
import com.valralio.base.commonadapter.rv.MultiItemTypeAdapter;
import com.valralio.base.commonadapter.rv.base.ViewHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseFragment;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_inquiry.CarPartFitActivity;
import com.lanrevik.renvara.activity_inquiry.CarPartShopActivity;
import com.lanrevik.renvara.autotrack.AutoTrackProperty;
import com.lanrevik.renvara.autotrack.AutoTrackUtil;
import com.lanrevik.renvara.model.CarPartFitConditionModel;
import com.lanrevik.renvara.model.CarPartFitGroupModel;
import com.lanrevik.renvara.utils.GsonParseUtil;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 快速 总组
 */

public class CarPartFitGroupFragment extends BaseFragment {

    /**
     * Backing list of the adapter for the level on screen; it is always cleared and refilled,
     * never reassigned.
     */
    private List<CarPartFitGroupModel.GroupList> mGroups = new ArrayList<>();

    /**
     * Top-level groups kept from the GetGroup reply so the back label can restore them without a
     * request.
     */
    private List<CarPartFitGroupModel.GroupList> mFirstGroups = new ArrayList<>();

    private CommonAdapter<CarPartFitGroupModel.GroupList> adapter;

    /**
     * Request condition taken from the arguments; it is replaced by an empty model when that
     * argument is missing, but stays null when the fragment has no arguments at all.
     */
    private CarPartFitConditionModel mCarPartFitCondition;

    /**
     * Level now shown; its access time, channel and level feed the next sub-group request and the
     * shop page.
     */
    private CarPartFitGroupModel mCurrentGroup;
    /**
     * Snapshot of the top level taken on GetGroup and cloned again on each return, so
     * mCurrentGroup never aliases it.
     */
    private CarPartFitGroupModel mFirstGroup;
    /**
     * Group tapped last; its param, token, partId and name build the GetSubGroup request and the
     * heading.
     */
    private CarPartFitGroupModel.GroupList mSubGroupItem;
    private TextView tv_groupname;
    private TextView tv_backgroup;
    private RecyclerView recyclerview;
    private View loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(R.layout.fragment_carpartfitgroup, null);
        initView(contentView);
        return contentView;
    }

    private void initView(View contentView) {

        Bundle arguments = getArguments();
        if (arguments != null) {
            mCarPartFitCondition = (CarPartFitConditionModel) arguments.getSerializable("carPartFitCondition");
            if (mCarPartFitCondition == null){
                mCarPartFitCondition = new CarPartFitConditionModel();
            }
        }

        loading = contentView.findViewById(R.id.loading);

        tv_groupname = contentView.findViewById(R.id.tv_groupname);

        //返回总组
        tv_backgroup = contentView.findViewById(R.id.tv_backgroup);
        tv_backgroup.setOnClickListener(view -> {

            // Returns straight to the top level from the saved copies, whatever the current depth;
            // there is no single-step back.
            mGroups.clear();
            mGroups.addAll(mFirstGroups);
            try {
                // A fresh clone each time, so later sub-group replies that replace mCurrentGroup
                // leave mFirstGroup untouched; if cloning throws, an empty model takes its place.
                mCurrentGroup = (CarPartFitGroupModel)mFirstGroup.clone();
            } catch (Exception e) {
                e.printStackTrace();
                mCurrentGroup = new CarPartFitGroupModel();
            }
            adapter.notifyDataSetChanged();

            tv_backgroup.setVisibility(View.GONE);
            tv_groupname.setText("总组");

            translationToRight();

            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        recyclerview = contentView.findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new CommonAdapter<CarPartFitGroupModel.GroupList>(getContext(), R.layout.item_carpartgroup, mGroups) {
            @Override
            protected void convert(ViewHolder holder, CarPartFitGroupModel.GroupList subGroupModel, int position) {
                String groupName = subGroupModel.getName();
                if (groupName != null){
                    // Names may carry <br/> markers, which are removed for the list row; the
                    // heading set on descent still uses the raw name.
                    groupName = groupName.replace("<br/>","");
                }
                holder.<TextView>getView(R.id.tv_groupname).setText(groupName);
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

                //有下一层
                if (mGroups.get(position).isHasChildren()) {
                    mSubGroupItem = mGroups.get(position);
                    GetSubGroup();
                }
                //没有下一层
                else {
                    // Cloned so the leaf's param, token and access time do not overwrite the base
                    // condition that later GetGroup and GetSubGroup requests read.
                    CarPartFitConditionModel carPartFitCondition = (CarPartFitConditionModel) mCarPartFitCondition.clone();

                    carPartFitCondition.setParam(mGroups.get(position).getParam());
                    carPartFitCondition.setToken(mGroups.get(position).getToken());
                    // The access time comes from the level on screen, not from the original
                    // condition.
                    carPartFitCondition.setAccess_time(mCurrentGroup.getAccess_time());

                    //进入商品页
                    CarPartShopActivity.startActivityForResultFromGroup(
                            getActivity(),
                            mGroups.get(position).getPartId(),
                            mCurrentGroup.getLevel(),

                            carPartFitCondition,
                            ((CarPartFitActivity)getActivity()).enquiry,
                            1);
                    //埋点
                    try {
                        JSONObject params = new JSONObject();
                        // Tracking errors are caught separately, so a failure here never blocks
                        // the navigation that has already started.
                        params.put("entrance_name", AutoTrackProperty.carFitEntranceNameMap.get("select"));
                        AutoTrackUtil.INSTANCE.track_click("QPL_carFitEntrance",params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        recyclerview.setAdapter(adapter);
    }

    /**
     * 从右侧平移进来
     */
    private void translationToleft() {
        // Starts the list one screen width to the right and slides it into place over 200 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                ScreenUtil.getScreenWidth(getContext()), 0,
                0, 0);
        translateAnimation.setDuration(200);
        recyclerview.startAnimation(translateAnimation);
    }

    /**
     * 向右侧平移出去
     */
    private void translationToRight() {
        // Slides the list one screen width to the right over 200 ms; without fillAfter, the view
        // returns to its place when the animation ends, already showing the restored top level.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                0, ScreenUtil.getScreenWidth(getContext()),
                0, 0);
        translateAnimation.setDuration(200);
        recyclerview.startAnimation(translateAnimation);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the top level is fetched here; deeper levels load when a group is tapped.
        GetGroup();
    }

    private void GetGroup() {
        loading.setVisibility(View.VISIBLE);
        JSONObject params = new JSONObject();
        try {
            if (LesvinAppApplication.getUsers() != null) {
                // Signed-in users are identified by user name, and everyone else by a device UUID
                // from MassageUtils.
                params.put("idName", LesvinAppApplication.getUsers().getUserName());
            } else {
                params.put("idName", MassageUtils.getUUID(getContext()));
            }
            // Condition fields are sent as they are; org.json's put drops a key whose value is
            // null.
            if (mCarPartFitCondition != null){
                params.put("brand_id", mCarPartFitCondition.getBrand_id());
                params.put("epc_id", mCarPartFitCondition.getEpc_id());
                params.put("access_time", mCarPartFitCondition.getAccess_time());
                params.put("param", mCarPartFitCondition.getParam());
                params.put("token", mCarPartFitCondition.getToken());
                params.put("channel", mCarPartFitCondition.getChannel());

                params.put("vin", mCarPartFitCondition.getVin());
                params.put("jyId", mCarPartFitCondition.getTid());

            }
            params.put("appName", "Android");
            params.put("appVersion", LesvinAppApplication.getApplication().getVersionName());

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The name passed here is the string onSuccess matches against the reply's method field.
        requestJ(params, "GetGroup", URL.GetGroup, false);
    }


    private void GetSubGroup() {
        loading.setVisibility(View.VISIBLE);
        JSONObject params = new JSONObject();
        try {
            if (LesvinAppApplication.getUsers() != null) {
                params.put("idName", LesvinAppApplication.getUsers().getUserName());
            } else {
                params.put("idName", MassageUtils.getUUID(getContext()));
            }
            if (mCarPartFitCondition != null){
                params.put("brand_id", mCarPartFitCondition.getBrand_id());
                params.put("epc_id", mCarPartFitCondition.getEpc_id());
                // The tapped group's own param and token replace those of the base condition.
                params.put("param", mSubGroupItem.getParam());
                params.put("token", mSubGroupItem.getToken());
                if (mCurrentGroup != null) {
                    params.put("access_time", mCurrentGroup.getAccess_time());
                    params.put("channel", mCurrentGroup.getChannel());
                }

                params.put("vin", mCarPartFitCondition.getVin());
                params.put("jyId", mCarPartFitCondition.getTid());
            }
            if (mCurrentGroup != null){
                // level is the level currently on screen, not the tapped group's, while partId
                // identifies the tapped group.
                params.put("level", mCurrentGroup.getLevel());
            }
            params.put("partId", mSubGroupItem.getPartId());
            params.put("appName", "Android");
            params.put("appVersion", LesvinAppApplication.getApplication().getVersionName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestJ(params, "GetSubGroup", URL.GetSubGroup, false);
    }

    @Override
    protected void onSuccess(String response) {
        super.onSuccess(response);
        try {
            // The spinner is hidden before parsing, so it clears even when parsing throws.
            loading.setVisibility(View.GONE);
            JSONObject jsonObject = new JSONObject(response);
            JSONObject body = new JSONObject(jsonObject.optString("body"));
            String method = jsonObject.optString("method");
            if ("GetGroup".equals(method)) {
                mCurrentGroup = GsonParseUtil.parseObject(body.optString("data"), CarPartFitGroupModel.class);
                //记录初始
                mFirstGroup = (CarPartFitGroupModel)mCurrentGroup.clone();
                if (mCurrentGroup == null) return;
                // An empty top-level list leaves mGroups and mFirstGroups as they were.
                if (mCurrentGroup.getList() != null && mCurrentGroup.getList().size() > 0) {
                    mGroups.clear();
                    mFirstGroups.clear();
                    mGroups.addAll(mCurrentGroup.getList());
                    mFirstGroups.addAll(mCurrentGroup.getList());
                    adapter.notifyDataSetChanged();
                }
            } else if("GetSubGroup".equals(method)) {
                CarPartFitGroupModel subGroup = GsonParseUtil.parseObject(body.optString("data"), CarPartFitGroupModel.class);
                if (subGroup == null) return;
                // An empty sub-level is ignored: the list, heading and back label stay as they
                // were, so the tap has no visible effect.
                if (subGroup.getList() != null && subGroup.getList().size() > 0) {
                    mCurrentGroup = subGroup;
                    mGroups.clear();
                    mGroups.addAll(mCurrentGroup.getList());
                    adapter.notifyDataSetChanged();
                    if (mSubGroupItem != null) {
                        tv_groupname.setText(mSubGroupItem.getName());
                    }
                    // The back label appears only after a successful descent, and the return
                    // handler hides it again.
                    tv_backgroup.setVisibility(View.VISIBLE);
                    translationToleft();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onFail(String response) {
        super.onFail(response);
        // Only hides the spinner; the list and mCurrentGroup stay unchanged, so the same tap can
        // be retried.
        loading.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        
    }
}
