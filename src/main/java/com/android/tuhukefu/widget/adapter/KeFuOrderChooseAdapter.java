/*
 * Lists order regions and can add one footer row after the last region that shows tipsInfo. Each
 * region row is built by KeFuOrderChooseViewHolder, which gets the whole list and the item-click
 * listener. This adapter also adds click handlers on the row and on its llImg view that open the
 * region's hot URL through KeFuManager. Whether the footer exists depends only on tipsInfo being
 * non-empty, and setTipsInfo does not notify, so set it before layout or notify afterwards.
 */
package com.android.tuhukefu.widget.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.tuhukefu.KeFuManager;
import com.android.tuhukefu.bean.DynamicOrderDataRegionBean;
import com.android.tuhukefu.callback.OnItemClickListener;
import com.android.tuhukefu.widget.viewholder.KeFuOrderChooseFootViewHolder;
import com.android.tuhukefu.widget.viewholder.KeFuOrderChooseViewHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.kefu.R;

import java.util.List;

public class KeFuOrderChooseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<DynamicOrderDataRegionBean> mDynamicOrderDataRegionBeans;
    private final FragmentActivity mContext;
    private final LayoutInflater mInflater;
    private OnItemClickListener<DynamicOrderDataRegionBean> onItemClickListener;
    /**
     * View type for the footer; region rows use the default type returned by super, which is 0.
     */
    private final int FOOT_VIEW_TYPE =  1;

    /**
     * Footer text; null or empty means no footer row is counted or shown.
     */
    private String tipsInfo;
    public void setTipsInfo(String tipsInfo){
        this.tipsInfo = tipsInfo;
    }

    public KeFuOrderChooseAdapter(FragmentActivity context, List<DynamicOrderDataRegionBean> mDynamicOrderDataRegionBeans) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mDynamicOrderDataRegionBeans = mDynamicOrderDataRegionBeans;
    }
    public void setOnItemClickListener(OnItemClickListener<DynamicOrderDataRegionBean> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == FOOT_VIEW_TYPE){
            return  new KeFuOrderChooseFootViewHolder(mInflater.inflate(R.layout.kefu_view_holder_order_choose_foot_view, parent, false));
        }else {
            View inflate = mInflater.inflate(R.layout.kefu_view_holder_order_choose, parent, false);
            // The holder gets the full list and looks up its own item by the position passed on
            // bind.
            return new KeFuOrderChooseViewHolder(inflate, mDynamicOrderDataRegionBeans);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof KeFuOrderChooseViewHolder){
            KeFuOrderChooseViewHolder keFuOrderChooseViewHolder = (KeFuOrderChooseViewHolder) holder;
            keFuOrderChooseViewHolder.onBindViewHolder(position, onItemClickListener);
            // The image area and the whole row run the same handler: they fetch the bean, open its
            // hot URL if there is one, and report the click to the analytics helper on every path.
            keFuOrderChooseViewHolder.llImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time instead of using the captured one, so the
                    // bean matches where the row sits now.
                    DynamicOrderDataRegionBean clickAreaBean = mDynamicOrderDataRegionBeans.get(holder.getBindingAdapterPosition());
                    // A null entry ends the click after tracking, with no URL opened.
                    if (clickAreaBean == null){
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                    String hotUrl = clickAreaBean.getHotUrl();
                    //点击热区
                    if (!TextUtils.isEmpty(hotUrl)) {
                        KeFuManager.getInstance().urlMessageClickCallback(hotUrl, mContext);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            keFuOrderChooseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DynamicOrderDataRegionBean clickAreaBean = mDynamicOrderDataRegionBeans.get(holder.getBindingAdapterPosition());
                    if (clickAreaBean == null){
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }

                    String hotUrl = clickAreaBean.getHotUrl();
                    //点击热区
                    if (!TextUtils.isEmpty(hotUrl)) {
                        KeFuManager.getInstance().urlMessageClickCallback(hotUrl, mContext);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }else if (holder instanceof KeFuOrderChooseFootViewHolder){
            // The footer text is taken from tipsInfo at bind time.
            TextView tvTips = holder.itemView.findViewById(R.id.tv_tips);
            tvTips.setText(tipsInfo);
        }
    }

    @Override
    public int getItemCount() {
        // With 3 regions and non-empty tips the count is 4; with empty tips it is 3.
        return !TextUtils.isEmpty(tipsInfo) ? getDataListSize() + 1 : getDataListSize();
    }

    @Override
    public int getItemViewType(int position) {
        // position + 1 == size + 1 reduces to position == size, the slot just after the last
        // region; with 3 regions, position 3 is the footer.
        if (!TextUtils.isEmpty(tipsInfo) && (position + 1 == (getDataListSize() + 1))){
            return FOOT_VIEW_TYPE;
        }
        return super.getItemViewType(position);
    }

    private int getDataListSize() {
        // A null list counts as empty, so the adapter then shows at most the footer.
        return mDynamicOrderDataRegionBeans != null ? mDynamicOrderDataRegionBeans.size() : 0;
    }
}
