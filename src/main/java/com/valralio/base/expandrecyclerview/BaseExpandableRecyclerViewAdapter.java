/*
 * Flattens groups and their children into RecyclerView rows. Each group takes one row, followed by
 * its children only while it is expandable and in mExpandGroupSet. getItemCount and locate both
 * walk the groups in order to map positions, so getGroupCount and getGroupItem must give the same
 * answers between calls. A click on an expandable group changes the set, tells that group's holder
 * and redraws every row with notifyDataSetChanged; other group clicks, long clicks and child
 * clicks go to the listener.
 */
package com.valralio.base.expandrecyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

/**
 * RecyclerView adapter over groups that open to show their children. A click on an expandable
 * group opens or closes it (unless the listener intercepts it); a click on any other group or on a
 * child goes to the listener.
 */
public abstract class BaseExpandableRecyclerViewAdapter<GroupBean extends BaseExpandableRecyclerViewAdapter.BaseGroupBean<ChildBean>,
        ChildBean,
        GroupVH extends BaseExpandableRecyclerViewAdapter.BaseGroupViewHolder,
        ChildVH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row types that onCreateViewHolder passes on unchanged to the subclass's create methods.
     */
    private static final int TYPE_GROUP = 1;
    private static final int TYPE_CHILD = 2;

    /**
     * Open groups, matched by the beans' equals and hashCode: two equal beans open and close
     * together, and a bean whose hash changes while in the set is no longer found.
     */
    private final Set<GroupBean> mExpandGroupSet = new HashSet<>();
    private ExpandableRecyclerViewOnClickListener<GroupBean, ChildBean> mListener;
    /**
     * When true, onGroupClick empties the set before adding the group being opened.
     */
    private boolean mSingleExpand;

    public abstract int getGroupCount();

    public abstract GroupBean getGroupItem(int groupIndex);

    public abstract GroupVH onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract ChildVH onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindGroupViewHolder(GroupVH holder, GroupBean groupBean, boolean isExpand);

    public abstract void onBindChildViewHolder(ChildVH holder, GroupBean groupBean, ChildBean childBean);

    public void setListener(ExpandableRecyclerViewOnClickListener<GroupBean, ChildBean> listener) {
        mListener = listener;
    }

    /**
     * When true, opening a group closes the others.
     */
    public void setSingleExpand(boolean singleExpand) {
        mSingleExpand = singleExpand;
    }

    private boolean isGroupExpanding(GroupBean groupBean) {
        return mExpandGroupSet.contains(groupBean);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // Each group adds its own row plus its visible children. Example: groups with 3 and 2
        // children, only the first open, give 1+3 + 1+0 = 5 rows. The cost grows with the group
        // count on every call.
        for (int i = 0; i < getGroupCount(); i++) {
            count += 1 + visibleChildCount(getGroupItem(i));
        }
        return count;
    }

    private int visibleChildCount(GroupBean groupBean) {
        // A group that is in the set but not expandable still shows no children.
        return groupBean.isExpandable() && mExpandGroupSet.contains(groupBean) ? groupBean.getChildCount() : 0;
    }

    /**
     * {group index, child index or -1 for the group row} of an adapter position.
     */
    private int[] locate(int position) {
        // With the example above, position 2 is group 0 at pos 2, decremented to 1, and 1 < 3
        // gives {0, 1}. Position 4 becomes 3 after group 0's row, 3 is not below 3, so 3 children
        // are subtracted to give 0, and group 1 then returns {1, -1}.
        int pos = position;
        for (int i = 0; i < getGroupCount(); i++) {
            if (pos == 0) {
                return new int[]{i, -1};
            }
            pos--;
            int children = visibleChildCount(getGroupItem(i));
            if (pos < children) {
                return new int[]{i, pos};
            }
            pos -= children;
        }
        // Reached only for a position at or beyond getItemCount.
        throw new IndexOutOfBoundsException("position " + position);
    }

    @Override
    public int getItemViewType(int position) {
        // Calls locate again, so every call walks the groups from the start.
        return locate(position)[1] < 0 ? TYPE_GROUP : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Subclasses receive TYPE_GROUP or TYPE_CHILD as viewType.
        return viewType == TYPE_GROUP ? onCreateGroupViewHolder(parent, viewType) : onCreateChildViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        final GroupBean groupBean = getGroupItem(at[0]);
        if (at[1] < 0) {
            // Unchecked cast: the subclass's group create method must return a GroupVH and the
            // child one a ChildVH, or binding throws ClassCastException.
            final GroupVH groupVH = (GroupVH) holder;
            onBindGroupViewHolder(groupVH, groupBean, isGroupExpanding(groupBean));
            // Listeners are set on every bind so that they capture the bean and holder of the
            // current position after a holder is recycled.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onGroupClick(groupVH, groupBean);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // With no listener this returns false, so the long click is reported as not
                    // handled.
                    return mListener != null && mListener.onGroupLongClicked(groupBean);
                }
            });
        } else {
            // at[1] is always below getChildCount, because locate counts only the visible children
            // of an expandable, open group.
            final ChildBean childBean = groupBean.getChildAt(at[1]);
            onBindChildViewHolder((ChildVH) holder, groupBean, childBean);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onChildClicked(groupBean, childBean);
                    }
                }
            });
        }
    }

    private void onGroupClick(GroupVH holder, GroupBean groupBean) {
        // A group that is not expandable never opens; its click goes to onGroupClicked only.
        if (!groupBean.isExpandable()) {
            if (mListener != null) {
                mListener.onGroupClicked(groupBean);
            }
            return;
        }
        boolean isExpand = isGroupExpanding(groupBean);
        // The listener sees the state before the click; returning true leaves the set, the holder
        // and the rows unchanged.
        if (mListener != null && mListener.onInterceptGroupExpandEvent(groupBean, isExpand)) {
            return;
        }
        if (isExpand) {
            mExpandGroupSet.remove(groupBean);
        } else {
            if (mSingleExpand) {
                // Clearing first keeps at most one group open; a group closed this way gets no
                // onExpandStatusChanged call, only the redraw.
                mExpandGroupSet.clear();
            }
            mExpandGroupSet.add(groupBean);
        }
        // Passes the new state, true for opening, before the redraw.
        holder.onExpandStatusChanged(this, !isExpand);
        // A full refresh, because opening or closing inserts or removes as many rows as the group
        // has children and shifts every later position.
        notifyDataSetChanged();
    }

    /**
     * getChildAt is only asked for indexes below getChildCount, and only for expandable groups.
     */
    public interface BaseGroupBean<ChildBean> {
        int getChildCount();

        ChildBean getChildAt(int childIndex);

        boolean isExpandable();
    }

    public static abstract class BaseGroupViewHolder extends RecyclerView.ViewHolder {
        public BaseGroupViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Called when a click opens (true) or closes (false) this holder's group.
         */
        protected abstract void onExpandStatusChanged(RecyclerView.Adapter relatedAdapter, boolean isExpanding);
    }

    /**
     * onGroupLongClicked's result becomes the long-click result, true from
     * onInterceptGroupExpandEvent cancels the open or close, and onGroupClicked is only called for
     * groups that are not expandable.
     */
    public interface ExpandableRecyclerViewOnClickListener<GroupBean extends BaseGroupBean, ChildBean> {
        boolean onGroupLongClicked(GroupBean groupItem);

        boolean onInterceptGroupExpandEvent(GroupBean groupItem, boolean isExpand);

        void onGroupClicked(GroupBean groupItem);

        void onChildClicked(GroupBean groupItem, ChildBean childItem);
    }
}
