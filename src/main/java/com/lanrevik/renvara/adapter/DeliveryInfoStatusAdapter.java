/*
 * Renders a flat list of PackageInfoForRender entries as a vertical delivery-status timeline for a
 * ListView. Entries with a non-null status tag become header rows with a title, an icon or gray
 * dot, and top and bottom dashed connectors. Entries with a null tag become package rows showing a
 * name and an "x" count, grouped under the nearest tag above them. setData supplies both the flat
 * list and statusList, the ordered status tags that decide where connectors stop. getView picks a
 * row renderer by view type, and each renderer inspects neighboring entries to choose borders,
 * spacing and dash visibility.
 */
package com.lanrevik.renvara.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.lanrevik.renvara.R;
import com.lanrevik.renvara.model.deliver.PackageInfoForRender;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.ViewBgUtil;
import com.lanrevik.renvara.widgets.VerticalDashView;

import java.util.List;

public class DeliveryInfoStatusAdapter extends BaseAdapter {

    /**
     * Flat list mixing tag entries and package entries; order matters because each package row
     * belongs to the closest tag entry before it.
     */
    private List<PackageInfoForRender> dataList;
    /**
     * Ordered status tags shown in the timeline; its size picks the connector layout for headers,
     * and its last element marks where the timeline ends.
     */
    private List<String> statusList;

    /**
     * View type codes returned by getItemViewType; BaseAdapter recycling requires them to stay
     * within 0 to getViewTypeCount() - 1.
     */
    private int TYPE_TAG = 0;
    private int TYPE_ITEM = 1;

    private Context context;

    public DeliveryInfoStatusAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores both references as given and does not call notifyDataSetChanged, so the caller must
     * refresh the list view itself.
     */
    public void setData(List<PackageInfoForRender> list, List<String> statusList) {
        this.dataList = list;
        this.statusList = statusList;
    }

    @Override
    public int getCount() {
        // A null list means no rows, so the adapter can be attached before setData is called.
        if (dataList == null) {
            return 0;
        } else {
            return dataList.size();
        }
    }

    @Override
    public PackageInfoForRender getItem(int position) {
        // Returns null until setData has supplied a list.
        if (dataList == null) {
            return null;
        }
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ListView only hands back a recycled convertView of the same view type, so each renderer
        // can cast the stored tag to its own holder class.
        if (getItemViewType(position) == TYPE_ITEM) {
            convertView = initItemView(convertView, parent, position);
        } else if (getItemViewType(position) == TYPE_TAG) {
            convertView = initTagView(convertView, parent, position);
        }
        return convertView;
    }

    /**
     * Inflates or reuses a header row, sets its title, then sets icon, dot and connectors from
     * statusList size and position; for example, with three statuses the header at position 0
     * shows only its bottom dash, the header whose tag is last in statusList shows only its top
     * dash, and any other header shows both.
     */
    private View initTagView(View convertView, ViewGroup parent, int position) {
        TagViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.delivery_info_status_list_item_tag, null);
            viewHolder = new TagViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TagViewHolder) convertView.getTag();
        }
        PackageInfoForRender item = getItem(position);
        // getStatusText maps known status codes to display labels; unknown codes are shown
        // unchanged.
        viewHolder.tvTitle.setText(getStatusText(item.getStatusTag()));
        viewHolder.tvTitle.getPaint().setFakeBoldText(true);
        // The gray dot is drawn as a shape background colored #BFBFBF with an 8dp size argument,
        // reapplied on every bind.
        ViewBgUtil.setShapeBg(viewHolder.dotView, Color.parseColor("#BFBFBF"),
                MassageUtils.dip2px(8));
        // With a single status there is nothing to connect, so both dashes are GONE; only an
        // "UnLoaded" header swaps the dot for the icon, and this check is case-sensitive, unlike
        // getStatusText.
        if (statusList.size() == 1) {
            if ("UnLoaded".equals(item.getStatusTag())) {
                viewHolder.ivIcon.setVisibility(View.VISIBLE);
                viewHolder.dotView.setVisibility(View.GONE);
            } else {
                viewHolder.ivIcon.setVisibility(View.GONE);
                viewHolder.dotView.setVisibility(View.VISIBLE);
            }

            viewHolder.topDashView.setVisibility(View.GONE);
            viewHolder.bottomDashView.setVisibility(View.GONE);
        } else if (statusList.size() == 2) {
            if (position == 0) {
                if ("UnLoaded".equals(item.getStatusTag())) {
                    viewHolder.ivIcon.setVisibility(View.VISIBLE);
                    viewHolder.dotView.setVisibility(View.GONE);
                } else {
                    viewHolder.ivIcon.setVisibility(View.GONE);
                    viewHolder.dotView.setVisibility(View.VISIBLE);
                }
                viewHolder.topDashView.setVisibility(View.INVISIBLE);
                viewHolder.bottomDashView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivIcon.setVisibility(View.GONE);
                viewHolder.dotView.setVisibility(View.VISIBLE);
                viewHolder.topDashView.setVisibility(View.VISIBLE);
                viewHolder.bottomDashView.setVisibility(View.INVISIBLE);
            }

        } else {
            if (position == 0) {
                if ("UnLoaded".equals(item.getStatusTag())) {
                    viewHolder.ivIcon.setVisibility(View.VISIBLE);
                    viewHolder.dotView.setVisibility(View.GONE);
                } else {
                    viewHolder.ivIcon.setVisibility(View.GONE);
                    viewHolder.dotView.setVisibility(View.VISIBLE);
                }
                viewHolder.topDashView.setVisibility(View.INVISIBLE);
                viewHolder.bottomDashView.setVisibility(View.VISIBLE);
            } else {
                // indexOf returns the first matching index, so a tag is treated as last only when
                // its first occurrence is the final element of statusList.
                if (statusList.indexOf(item.getStatusTag()) == statusList.size() - 1) {
                    viewHolder.ivIcon.setVisibility(View.GONE);
                    viewHolder.dotView.setVisibility(View.VISIBLE);
                    viewHolder.topDashView.setVisibility(View.VISIBLE);
                    viewHolder.bottomDashView.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.ivIcon.setVisibility(View.GONE);
                    viewHolder.dotView.setVisibility(View.VISIBLE);
                    viewHolder.topDashView.setVisibility(View.VISIBLE);
                    viewHolder.bottomDashView.setVisibility(View.VISIBLE);
                }
            }
        }
        return convertView;
    }

    /**
     * Compares case-insensitively against five status codes and returns their labels; any other
     * value, including null, is returned unchanged.
     */
    public String getStatusText(String status) {

        if ("UnLoaded".equalsIgnoreCase(status)) {
            return "已送达";
        } else if ("Loaded".equalsIgnoreCase(status)) {
            return "已装车";
        } else if ("New".equalsIgnoreCase(status)) {
            return "待打包";
        } else if ("Canceled".equalsIgnoreCase(status)) {
            return "已取消";
        } else if ("Canceling".equalsIgnoreCase(status)) {
            return "取消中";
        } else {
            return status;
        }
    }

    /**
     * Inflates or reuses a package row, fills name and count, then reads the previous and next
     * entries to set the trailing spacer, the border shape and the dash.
     */
    private View initItemView(View convertView, ViewGroup parent, int position) {
        ItemViewHolder viewHolder;
        if (convertView == null) {
            convertView =
                    LayoutInflater.from(context).inflate(R.layout.delivery_info_status_list_item,
                            null);
            viewHolder = new ItemViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder) convertView.getTag();
        }

        PackageInfoForRender item = getItem(position);
        viewHolder.tvContent.setText(item.getPackageInfo().getName());
        viewHolder.tvCount.setText("x" + item.getPackageInfo().getNum());

        // Example with [tagA, item1, item2, tagB, item3]: item2 is followed by a tag and item3 is
        // last, so both show the spacer; item1 is followed by another item and hides it.
        int nextIndex = position + 1;
        // 如果position是最后一个item 需要显示一个占位
        if (nextIndex == dataList.size()) {
            viewHolder.space.setVisibility(View.VISIBLE);
        } else if (getItem(nextIndex).getStatusTag() != null) {
            // 如果nextItem为tag view 需要显示 占位
            viewHolder.space.setVisibility(View.VISIBLE);
        } else {
            // 其他情况不需要显示占位
            viewHolder.space.setVisibility(View.GONE);
        }

        // The border is picked from the neighbors: a tag before and a tag or the end after gives a
        // full border, a tag only before gives a top border, an item after gives a middle border,
        // and otherwise a bottom border. With [tagA, item1, item2, tagB, item3] that yields top,
        // bottom and full; only the first two shapes add an 8dp top margin to separate the group
        // from its header.
        int previousIndex = position - 1;
        // 首项
        if (getItem(previousIndex).getStatusTag() != null && (nextIndex == dataList.size()
                || getItem(nextIndex).getStatusTag() != null)) {
            ((LinearLayout.LayoutParams) viewHolder.llItemWrapper.getLayoutParams()).topMargin =
                    MassageUtils.dip2px(8);
            viewHolder.llItemWrapper.setBackgroundResource(R.drawable.delivery_bg_whole_border);
        } else if (getItem(previousIndex).getStatusTag() != null) {
            ((LinearLayout.LayoutParams) viewHolder.llItemWrapper.getLayoutParams()).topMargin =
                    MassageUtils.dip2px(8);
            viewHolder.llItemWrapper.setBackgroundResource(R.drawable.delivery_bg_top_border);
        } else if (nextIndex != dataList.size() && getItem(nextIndex).getStatusTag() == null) {
            ((LinearLayout.LayoutParams) viewHolder.llItemWrapper.getLayoutParams()).topMargin =
                    MassageUtils.dip2px(0);
            viewHolder.llItemWrapper.setBackgroundResource(R.drawable.delivery_bg_middle_border);
        } else {
            ((LinearLayout.LayoutParams) viewHolder.llItemWrapper.getLayoutParams()).topMargin =
                    MassageUtils.dip2px(0);
            viewHolder.llItemWrapper.setBackgroundResource(R.drawable.delivery_bg_bottom_border);
        }

        // 寻找前置的tag
        String tag = findTag(position);
        // 如果是最后一个tag
        if (statusList.indexOf(tag) == statusList.size() - 1) {
            // Package rows under the final status hide the dash so the timeline ends there;
            // INVISIBLE keeps the column width so the text stays aligned with other groups.
            viewHolder.dashView.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.dashView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Walks backward from position - 1 until it finds an entry with a non-null tag and returns
     * that tag; for example, position 4 in [tagA, item, tagB, item, item] returns tagB from index
     * 2.
     */
    public String findTag(int position) {
        while (true) {
            --position;
            PackageInfoForRender item = getItem(position);
            if (item.getStatusTag() != null) {
                return getItem(position).getStatusTag();
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts, header and package row, matching TYPE_TAG and TYPE_ITEM.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the same rule as the renderers: a null status tag means a package row, and a
        // non-null tag means a header.
        if (dataList.get(position).getStatusTag() == null) {
            return TYPE_ITEM;
        } else {
            return TYPE_TAG;
        }
    }

    /**
     * Caches the header row's child views once at inflation so rebinds avoid repeated findViewById
     * calls.
     */
    class TagViewHolder {
        public ImageView ivIcon;
        public View dotView;
        public TextView tvTitle;

        public VerticalDashView topDashView;
        public VerticalDashView bottomDashView;

        public TagViewHolder(View root) {
            ivIcon = root.findViewById(R.id.iv_icon);
            dotView = root.findViewById(R.id.gray_dot_icon);
            tvTitle = root.findViewById(R.id.tv_status_title);

            topDashView = root.findViewById(R.id.top_dash_view);
            bottomDashView = root.findViewById(R.id.bottom_dash_view);
        }
    }

    /**
     * Caches the package row's child views once at inflation so rebinds avoid repeated
     * findViewById calls.
     */
    class ItemViewHolder {
        public LinearLayout llItemWrapper;
        public LinearLayout llItem;
        public VerticalDashView dashView;

        public TextView tvContent;
        public TextView tvCount;

        public View bottomDivider;
        public Space space;

        public ItemViewHolder(View root) {
            llItemWrapper = root.findViewById(R.id.ll_item_wrapper);
            llItem = root.findViewById(R.id.ll_item);
            dashView = root.findViewById(R.id.dash_view);

            tvContent = root.findViewById(R.id.tv_content);
            tvCount = root.findViewById(R.id.tv_count);

            bottomDivider = root.findViewById(R.id.view_bottom_divider);
            space = root.findViewById(R.id.view_space);
        }
    }
}
