/*
 * Shows expandable groups of hot car-fit search terms, plus one special group, found by a fixed
 * name, that lists saved search history instead of a title row. Each set of chips is laid out in a
 * FlowLayout through a SingleAdapter wrapped by VGUtil. Tapping any chip opens CarPartShopActivity
 * for a result, with request code 1. An optional IHistoryListener is told when a hot term is
 * tapped (add) and when the history group is cleared (deleteAll); clearing also removes that group
 * from the shared group list. The group arrow icon is set both at bind time and when the expand
 * state changes.
 */
package com.lanrevik.renvara.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valralio.base.commonadapter.viewgroupadapter.VGUtil;
import com.valralio.base.commonadapter.viewgroupadapter.adapter.cache.ViewHolder;
import com.valralio.base.commonadapter.viewgroupadapter.adapter.single.SingleAdapter;
import com.valralio.base.commonadapter.viewgroupadapter.listener.OnItemClickListener;
import com.valralio.base.expandrecyclerview.BaseExpandableRecyclerViewAdapter;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_inquiry.CarPartShopActivity;
import com.lanrevik.renvara.model.CarFitHotModel;
import com.lanrevik.renvara.model.ChildHotModel;
import com.lanrevik.renvara.model.SearchCarFitHistoryModel;
import com.lanrevik.renvara.view.FlowLayout;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

@Deprecated
public class CarFitHotExpandAdapter extends BaseExpandableRecyclerViewAdapter<ChildHotModel, CarFitHotModel, CarFitHotExpandAdapter.GroupVH, CarFitHotExpandAdapter.ChildVH> {

    /**
     * The group list is held by reference, so when the history group's clear control removes from
     * it, the caller's list shrinks too.
     */
    private List<ChildHotModel> mList;
    private Activity activity;
    /**
     * Chip data for the history group; this adapter only reads it.
     */
    private List<SearchCarFitHistoryModel> searchCarFitHistoryModels;
    private IHistoryListener iHistoryListener;

    /**
     * Both fields are reassigned on each child bind, so they only ever refer to the most recently
     * bound child.
     */
    SingleAdapter hotChildAdapter;
    VGUtil hotChildUtil;

    public interface IHistoryListener{
        void deleteAll();
        void add(String keyword);
    }

    public CarFitHotExpandAdapter(List<ChildHotModel> itemList, Activity activity, List<SearchCarFitHistoryModel> searchCarFitHistoryModels) {
        mList = itemList;
        this.activity = activity;
        this.searchCarFitHistoryModels = searchCarFitHistoryModels;
        // Turns on the base adapter's single-expand mode.
        setSingleExpand(true);
    }

    @Override
    public int getGroupCount() {
        return mList.size();
    }

    @Override
    public ChildHotModel getGroupItem(int groupPosition) {
        return mList.get(groupPosition);
    }

    @Override
    public CarFitHotExpandAdapter.GroupVH onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        return new GroupVH(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_allcar_hot_group, parent, false), this);
    }

    @Override
    public CarFitHotExpandAdapter.ChildVH onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return new ChildVH(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_carfithot_child, parent, false));
    }

    @Override
    public void onBindGroupViewHolder(CarFitHotExpandAdapter.GroupVH holder, final ChildHotModel sampleGroupBean, boolean isExpanding) {
        // The history group is picked by its name alone. Its title row is hidden and replaced by
        // the footer view, which holds the history chips and the clear control.
        if (("历史").equals(sampleGroupBean.getGroupName())) {
            holder.rl_hot.setVisibility(View.GONE);
            holder.footer_hot.setVisibility(View.VISIBLE);
            // A fresh adapter and VGUtil are built on every bind, so the chips reflect the history
            // list as it is at that bind.
            SingleAdapter o = new SingleAdapter<SearchCarFitHistoryModel>(activity, searchCarFitHistoryModels, R.layout.item_commentdimension) {
                @Override
                public void onBindViewHolder(ViewGroup group, ViewHolder holder, SearchCarFitHistoryModel searchCarFitHistoryModel, int position) {
                    holder.setText(R.id.txt_category, searchCarFitHistoryModel.getSearchKeyword());
                    holder.findViewById(R.id.txt_category).setOnClickListener(v -> {
                        Intent intent = new Intent(activity, CarPartShopActivity.class);
                        // Each history chip opens the shop screen with an empty partGroupId; the
                        // tapped keyword is not passed along.
                        intent.putExtra("partGroupId", "");
                        activity.startActivityForResult(intent, 1);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
                }
            };
            // Chip taps are handled by the per-chip listener set above, so this callback does
            // nothing.
            VGUtil utilhistory = new VGUtil(holder.flow_history, o, new OnItemClickListener() {
                @Override
                public void onItemClick(ViewGroup group, View view, int position) {

                }
            });
            utilhistory.bind();

            // The listener clears stored history first. Then the group is dropped from mList and
            // the whole list is redrawn, so getGroupCount drops by one.
            holder.footer_hot.setOnClickListener(v->{
                if (iHistoryListener!=null)
                    iHistoryListener.deleteAll();
                mList.remove(sampleGroupBean);
                notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        } else {
            holder.rl_hot.setVisibility(View.VISIBLE);
            holder.footer_hot.setVisibility(View.GONE);
            holder.tv_title.setText(sampleGroupBean.getGroupName());
            // The arrow is also set here so that a recycled holder shows the state of the group it
            // now holds, not its previous one.
            if (isExpanding) {
                holder.iv_arrow.setImageResource(R.drawable.icon_up);
            } else {
                holder.iv_arrow.setImageResource(R.drawable.icon_down);
            }
        }
    }

    @Override
    public void onBindChildViewHolder(CarFitHotExpandAdapter.ChildVH holder, ChildHotModel groupBean, CarFitHotModel childBean) {
        CarFitHotModel carFitHotModel = childBean;
        // The terms array is wrapped as a fixed-size list, and each chip's position indexes back
        // into the same array when reporting the tapped term.
        hotChildAdapter = new SingleAdapter<String>(activity, Arrays.asList(carFitHotModel.getGroupItems()), R.layout.item_commentdimension) {
            @Override
            public void onBindViewHolder(ViewGroup group, ViewHolder holder, String s, int position) {
                holder.setText(R.id.txt_category, s);
                holder.findViewById(R.id.txt_category).setOnClickListener(v -> {
                    // The tapped term is reported before the activity launches; without a
                    // listener, the launch still happens.
                    if (iHistoryListener!=null)
                        iHistoryListener.add(carFitHotModel.getGroupItems()[position]);
                    Intent intent = new Intent(activity, CarPartShopActivity.class);
                    intent.putExtra("partGroupId", "");
                    activity.startActivityForResult(intent, 1);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }
        };
        hotChildUtil = new VGUtil(holder.flow_hot, hotChildAdapter, new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup group, View view, int position) {

            }
        });
        hotChildUtil.bind();
    }



    /**
     * 为Group的伸缩状态改变设置箭头图标
     */
    static class GroupVH extends BaseExpandableRecyclerViewAdapter.BaseGroupViewHolder {
        ImageView iv_arrow;
        TextView tv_title;
        View footer_hot;
        RelativeLayout rl_hot;
        FlowLayout flow_history;
        TextView tv_clear;
        /**
         * Held weakly so a holder does not keep the adapter alive; the icon update is skipped once
         * the adapter has been collected.
         */
        WeakReference<CarFitHotExpandAdapter> mAlladapter;

        GroupVH(View itemView, CarFitHotExpandAdapter alladapter) {
            super(itemView);
            iv_arrow = itemView.findViewById(R.id.iv_arrow);
            tv_title = itemView.findViewById(R.id.tv_title);
            footer_hot = itemView.findViewById(R.id.footer_hot);
            rl_hot = itemView.findViewById(R.id.rl_hot);
            flow_history = itemView.findViewById(R.id.flow_history);
            tv_clear = itemView.findViewById(R.id.tv_clear);
            mAlladapter = new WeakReference<>(alladapter);
        }

        @Override
        protected void onExpandStatusChanged(RecyclerView.Adapter relatedAdapter, boolean isExpanding) {
            if (isExpanding) {
                if (null != mAlladapter && mAlladapter.get() != null) {
                    iv_arrow.setImageResource(R.drawable.icon_up);
                }
            } else {
                if (null != mAlladapter && mAlladapter.get() != null) {
                    iv_arrow.setImageResource(R.drawable.icon_down);
                }
            }
        }
    }

    static class ChildVH extends RecyclerView.ViewHolder {
        FlowLayout flow_hot;

        ChildVH(View itemView) {
            super(itemView);
            flow_hot = itemView.findViewById(R.id.flow_hot);
        }
    }

    /**
     * Click handlers read this field at the moment of the click, so a listener set after binding
     * still receives events.
     */
    public void setHistoryListener(IHistoryListener iHistoryListener) {
        this.iHistoryListener = iHistoryListener;
    }
}
