/*
 * RecyclerView adapter with expandable groups, built over car parts catalogs. Each group row shows
 * a catalog name and an arrow, and each child row shows a child catalog name. The constructor
 * turns on the base adapter's single-expand setting. Group arrows are set in two places: on bind,
 * from the group's items and expand state, and in the holder's expand callback, which swaps
 * between up and down while the adapter is still reachable.
 */
package com.lanrevik.renvara.adapter;

import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valralio.base.expandrecyclerview.BaseExpandableRecyclerViewAdapter;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.model.CarPartsCatalog;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 废弃
 * 展开分组
 */
@Deprecated
public class AllCarExpandAdapter extends BaseExpandableRecyclerViewAdapter<CarPartsCatalog, CarPartsCatalog, AllCarExpandAdapter.GroupVH, AllCarExpandAdapter.ChildVH> {

    /**
     * Held by reference, not copied; the group count and group items read it directly, so changes
     * to the caller's list are seen on the next refresh.
     */
    private List<CarPartsCatalog> mList;
    ObjectAnimator mExpandanim  = null;
    ObjectAnimator mShrinkanim  = null;
    public AllCarExpandAdapter(List<CarPartsCatalog> data) {
        mList = data;
        setSingleExpand(true);
    }

    @Override
    public int getGroupCount() {
        return mList.size();
    }

    @Override
    public CarPartsCatalog getGroupItem(int groupIndex) {
        return mList.get(groupIndex);
    }

    @Override
    public GroupVH onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        // The adapter is passed in so that the group holder can keep a weak reference to it.
        return new GroupVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_allcar_group, parent, false),this);
    }

    @Override
    public AllCarExpandAdapter.ChildVH onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return new AllCarExpandAdapter.ChildVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_allcar_child, parent, false));
    }

    @Override
    public void onBindGroupViewHolder(AllCarExpandAdapter.GroupVH holder, CarPartsCatalog carPartsCatalog, boolean expand) {

        holder.tv_title.setText(carPartsCatalog.getCatalogName());
        // Groups with at least one item show up when expanded and down when collapsed; a null or
        // empty item list shows a right arrow instead.
        if(carPartsCatalog.getItems()!=null&&carPartsCatalog.getItems().size()>0){
           if(expand){
               holder.iv_arrow.setImageResource(R.drawable.icon_up);
           }else {
               holder.iv_arrow.setImageResource(R.drawable.icon_down);
           }
        }else {
            holder.iv_arrow.setImageResource(R.drawable.icon_right_);
        }

    }

    @Override
    public void onBindChildViewHolder(AllCarExpandAdapter.ChildVH holder, CarPartsCatalog group, CarPartsCatalog carPartsCatalog) {
        holder.tv_title.setText(carPartsCatalog.getCatalogName());
    }

    private void expandAnimation(ImageView imageview) {
        mExpandanim = ObjectAnimator.ofFloat(imageview, "rotation",0,-180);
        mExpandanim.setDuration(200);
        mExpandanim.start();
    }

    private void shrinkAnimation(ImageView imageview) {
        mShrinkanim = ObjectAnimator.ofFloat(imageview, "rotation",-180,0);
        mShrinkanim.setDuration(200);
        mShrinkanim.start();
    }


    static class GroupVH extends BaseGroupViewHolder {

        TextView tv_title;
        ImageView iv_arrow;
        /**
         * Weak, so a holder does not keep the adapter reachable on its own.
         */
        WeakReference<AllCarExpandAdapter> mAlladapter = null;
        GroupVH(View itemView,AllCarExpandAdapter adapter) {
            super(itemView);
            iv_arrow = (ImageView) itemView.findViewById(R.id.iv_arrow);
            // The title id comes from a library's resource class, not the app's own R.
            tv_title = (TextView) itemView.findViewById(com.baijiayun.livecore.R.id.tv_title);
            mAlladapter = new WeakReference<>(adapter);
        }

        @Override
        protected void onExpandStatusChanged(RecyclerView.Adapter relatedAdapter, boolean expanding) {
            // Swaps only between the up and down icons, and only while the weak reference still
            // yields the adapter.
            if (expanding) {
                if(mAlladapter!=null&&mAlladapter.get()!=null){
                    iv_arrow.setImageResource(R.drawable.icon_up);
                }

            } else {
                if(mAlladapter!=null&&mAlladapter.get()!=null){
                    iv_arrow.setImageResource(R.drawable.icon_down);
                }

            }

        }
    }

    static class ChildVH extends RecyclerView.ViewHolder {

        TextView tv_title;

        ChildVH(View itemView) {
            super(itemView);
            // Uses the same library resource id as the group title.
            tv_title = (TextView) itemView.findViewById(com.baijiayun.livecore.R.id.tv_title);
        }
    }
}
