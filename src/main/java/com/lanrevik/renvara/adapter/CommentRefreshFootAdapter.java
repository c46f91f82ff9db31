/*
 * Binds a list of order comments into a RecyclerView and appends one extra footer row whose look
 * follows a load-more state. Comment rows read from orderComments, the caller's own list, and the
 * footer always sits at index orderComments.size(). Callers switch the footer with
 * changeMoreStatus, which stores the state and rebinds every row. Each comment row shows the text,
 * time, an own-comment marker, a rating, the trader name and a five-column image grid. Tapping an
 * image opens ImageDialogActivity with all of that comment's image URLs.
 */
package com.lanrevik.renvara.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_search.ImageDialogActivity;
import com.lanrevik.renvara.model.OrderCommentQueryModel;
import com.lanrevik.renvara.view.RatingBar;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView.Adapter实现上拉加载更多
 */
public class CommentRefreshFootAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Created once from the constructor's context and reused to inflate both row layouts.
     */
    private LayoutInflater mInflater;
    /**
     * Used both to build each row's photo grid adapter and to start ImageDialogActivity.
     */
    Context context;

    // 上拉加载更多
    public static final int PULLUP_LOAD_MORE = 0;
    // 正在加载中
    public static final int LOADING_MORE = 1;
    // 加载完成已经没有更多数据了
    public static final int LOAD_COMPLITED = 2;
    // 不显示任何信息
    public static final int NORMAL = -1;

    //只有一页数据
    public static final int ONEPAGE = 3;

    // 底部FootView状态
    private int load_more_status = NORMAL;
    /**
     * These view type values only need to differ from each other and are unrelated to the public
     * load states above.
     */
    private static final int TYPE_ITEM = 0;  //普通Item View
    private static final int TYPE_FOOTER = 1;  //底部FootView
    private List<OrderCommentQueryModel> orderComments = new ArrayList<>();

    /**
     * Keeps the caller's list itself, not a copy, so items the caller adds appear after a notify
     * or changeMoreStatus call. The list must not be null, since getItemCount calls size() on it.
     */
    public CommentRefreshFootAdapter( Context context, List<OrderCommentQueryModel> orderComments) {
        mInflater = LayoutInflater.from(context);
        this.orderComments = orderComments;
        this.context=context;
    }

    // Item数+1（末尾多出一个footView）
    @Override
    public int getItemCount() {
        // With 3 comments the count is 4: positions 0 to 2 are comments and position 3 is the
        // footer. An empty list gives a count of 1, which is the footer alone.
        return orderComments.size() + 1;
    }

    /**
     * The footer test is measured against getItemCount, so it still holds as the list grows; with
     * an empty list, position 0 gives 0 + 1 == 1 and is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        /*
         如果是最后一个Item,则作为FootView处理,返回TYPE_FOOTER
         如果是其他情况,则作为普通Item处理,返回TYPE_ITEM 
        */
        if (position + 1 == getItemCount())
            return TYPE_FOOTER;
        else
            return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView attach the row itself while still
        // applying the parent's layout params.
        if (viewType == TYPE_ITEM) {
            View view = mInflater.inflate(R.layout.item_goodscommentfragment, parent, false);
            return new ItemViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = mInflater.inflate(R.layout.item_more, parent, false);
            return new FootViewHolder(view);
        } else {
            // Not reached for the two types that getItemViewType returns.
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches by holder class; comment rows index orderComments by position, which works
        // because the footer is the only position past the list.
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).setData(position);
        } else if (holder instanceof FootViewHolder) {
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            // Both pull-up and loading show only the spinner, and completed shows only the
            // end-of-data layout. ONEPAGE removes both with GONE so the footer takes no space,
            // while NORMAL hides both but keeps their space. Any other value leaves the views as
            // the recycled holder last had them.
            switch (load_more_status) {
                case PULLUP_LOAD_MORE:
                case LOADING_MORE:
                    footViewHolder.progressBar.setVisibility(View.VISIBLE);
                    footViewHolder.ll_bottom.setVisibility(View.INVISIBLE);
                    break;
                case LOAD_COMPLITED:
                    footViewHolder.ll_bottom.setVisibility(View.VISIBLE);
                    footViewHolder.progressBar.setVisibility(View.INVISIBLE);
                    break;
                case ONEPAGE:
                    footViewHolder.progressBar.setVisibility(View.GONE);
                    footViewHolder.ll_bottom.setVisibility(View.GONE);
                    break;
                case NORMAL:
                    footViewHolder.progressBar.setVisibility(View.INVISIBLE);
                    footViewHolder.ll_bottom.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }



    /**
     * 更改底部加载状态
     */
    public void changeMoreStatus(int status) {
        // notifyDataSetChanged rebinds every row, not only the footer, so comments appended to the
        // shared list before this call are shown too.
        load_more_status = status;
        notifyDataSetChanged();
    }

    /**
     * Holds one comment row's views; setData rewrites every one of them on each bind, so nothing
     * from a recycled row's earlier comment is left over.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_comment;
        TextView tv_commenttime;
        TextView tv_my;
        RatingBar rating_order;
        TextView tv_shopname;
        GridView gridview;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_comment=itemView.findViewById(R.id.tv_comment);
            tv_commenttime=itemView.findViewById(R.id.tv_commenttime);
            tv_my=itemView.findViewById(R.id.tv_my);
            rating_order=itemView.findViewById(R.id.rating_order);
            tv_shopname=itemView.findViewById(R.id.tv_shopname);
            gridview=itemView.findViewById(R.id.gridview);
        }

        /**
         * The grid click listener below captures position, so a tap reads the comment this holder
         * was last bound to.
         */
        public void setData(final int position) {
            if(TextUtils.isEmpty(orderComments.get(position).getComment())){
                tv_comment.setText("该用户没有填写评价");
            }else {
                tv_comment.setText(orderComments.get(position).getComment());
            }

            tv_commenttime.setText(orderComments.get(position).getCreateTime());
            // INVISIBLE rather than GONE keeps the marker's space reserved in rows that are not
            // the user's own.
            if(orderComments.get(position).isOwn()){
                tv_my.setVisibility(View.VISIBLE);
            }else {
                tv_my.setVisibility(View.INVISIBLE);
            }
            // A non-empty score must be a plain integer string, or Integer.parseInt throws
            // NumberFormatException. An empty score sets the rating progress to zero.
            if(!TextUtils.isEmpty(orderComments.get(position).getScore())){
                rating_order.setProgress(Integer.parseInt(orderComments.get(position).getScore()));
            }else {
                rating_order.setProgress(0);
            }
            tv_shopname.setText(orderComments.get(position).getTraderName());
            // Copies the images array into a list; a null or empty array gives an empty grid.
            List<String> list = new ArrayList<>();
            if(orderComments.get(position).getImages()!=null&&orderComments.get(position).getImages().length>0){
                for (int imageIndex = 0; imageIndex < orderComments.get(position).getImages().length; imageIndex++) {
                    list.add(orderComments.get(position).getImages()[imageIndex]);
                }
            }
            // Each bind sets a new photo adapter and click listener, replacing the ones from the
            // comment this holder showed before.
            ProductDetailCommentPhotoAdapter adapter = new ProductDetailCommentPhotoAdapter(context, list);
            gridview.setNumColumns(5);
            gridview.setAdapter(adapter);
            // A ColorDrawable of 0 is fully transparent, so tapping a photo shows no selection
            // highlight.
            gridview.setSelector(new ColorDrawable(0));
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int gridposition, long id) {
                    Intent intent = new Intent(context, ImageDialogActivity.class);
                    ArrayList<String> urls = new ArrayList<String>();
                    // Rebuilds the URL list from the model at tap time. The full list goes under
                    // "URL" and the tapped photo's index within it goes under "position".
                    if(orderComments.get(position).getImages()!=null){
                        for (int imageIndex = 0; imageIndex < orderComments.get(position).getImages().length; imageIndex++) {
                            urls.add(orderComments.get(position).getImages()[imageIndex]);
                        }
                    }
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("URL", urls);
                    bundle.putInt("position", gridposition);
                    intent.putExtras(bundle);
                    context.startActivity(intent);

               // Reports the grid item click to the analytics SDK after the activity has been
               // started.
               SensorsDataAutoTrackHelper.trackListView(parent, view, gridposition);
                }
            });

        }

    }

    /**
     * onBindViewHolder switches the visibility of these two footer views according to
     * load_more_status.
     */
    public class FootViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;
        LinearLayout ll_bottom;

        public FootViewHolder(View itemView) {
            super(itemView);
            progressBar =  itemView.findViewById(R.id.progress_bar);
            ll_bottom = itemView.findViewById(R.id.ll_bottom);
        }
    }
}
