/*
 * Shows a horizontal strip of promotion items with a live countdown header inside a ListView row,
 * and routes taps on an item, the header link or the footer to the owning ResourceAdapter's
 * message listener. bindDatas copies the remaining seconds into the time field and hands the items
 * to MyAdapter. A daemon Timer ticks once a second and posts runnable to the main thread, which
 * decrements time, redraws the header and writes the value back into the row's model. The row's
 * attach and detach callbacks start and stop that Timer, so ticks only run while the row is on
 * screen.
 */
package com.lanrevik.renvara.typeRender;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valralio.imageloader.ImageLoadManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.adapter.ResourceAdapter;
import com.lanrevik.renvara.autotrack.AutoTrackProperty;
import com.lanrevik.renvara.autotrack.AutoTrackUtil;
import com.lanrevik.renvara.base.typeRender.BaseTypeAdapter;
import com.lanrevik.renvara.base.typeRender.BaseTypeRender;
import com.lanrevik.renvara.model.BaseMode;
import com.lanrevik.renvara.model.FastEntry;
import com.lanrevik.renvara.model.FastEntryModleJ;
import com.lanrevik.renvara.model.Resource_Promotion_item;
import com.lanrevik.renvara.model.Statistic;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.widgets.OnRcvScrollListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Renders a horizontal promotion strip with a countdown header; the countdown is driven by a
 * per-instance Timer that runs while the row is attached to a window, and the list always ends
 * with a "see all" footer cell.
 */
public class RecyclerRender extends BaseTypeRender<BaseMode> {
    Context context;

    /**
     * Requires the base constructor to have set mConvertView, because intiview and the attach
     * listener both use it right after super returns. startTime runs here as well as on attach,
     * and its null check on mTimer keeps the two calls from creating a second Timer.
     */
    public RecyclerRender(int pPosition, Context pContext, BaseTypeAdapter<BaseMode> mBaseTypeAdapter, ListView mListView, int pResId, String falg_page) {
        super(pContext, pPosition, mBaseTypeAdapter, mListView, pResId, falg_page);
        this.context = pContext;
        startTime();
        intiview();
        mConvertView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                startTime();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // stopTimer also nulls mTimer, so the next attach builds a fresh Timer. A
                // cancelled java.util.Timer cannot take new tasks.
                stopTimer();
            }
        });
    }

    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    LinearLayout linear_check_all;
    TextView tv_hour, tv_minute, tv_second, txt_1, txt_2, txt_3, txt_text1;
    @Override
    public void initView() {

    }
    MyAdapter myAdapter;
    /**
     * Builds the views from the constructor. The adapter starts with no items, so the strip shows
     * only the footer cell until bindDatas supplies data.
     */
    private void intiview() {
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView = (RecyclerView) obtainView(mConvertView, R.id.recyclerview_horizontal2);
        recyclerView.setLayoutManager(layoutManager);
        linear_check_all = (LinearLayout) obtainView(mConvertView, R.id.linear_check_all);
        tv_hour = (TextView) obtainView(mConvertView, R.id.tv_hour);
        txt_text1 = (TextView) obtainView(mConvertView, R.id.txt_text1);
        txt_1 = (TextView) obtainView(mConvertView, R.id.txt_1);
        txt_2 = (TextView) obtainView(mConvertView, R.id.txt_2);
        txt_3 = (TextView) obtainView(mConvertView, R.id.txt_3);
        tv_minute = (TextView) obtainView(mConvertView, R.id.tv_minute);
        tv_second = (TextView) obtainView(mConvertView, R.id.txt_second);

        myAdapter = new MyAdapter(null);
        recyclerView.setAdapter(myAdapter);
    }

    @Override
    public void bindEvents() {
        linear_check_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check_all(null);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // When the scroll helper reports that the strip has reached its end, scrolling opens the
        // full promotion list, the same as tapping the header link.
        recyclerView.setOnScrollListener(new OnRcvScrollListener(new OnRcvScrollListener.OnBottomListener() {
            @Override
            public void onBottom() {
                check_all(null);
            }
        }));

    }

    @Override
    public void bindDatas(BaseMode object) {

        if (object instanceof FastEntryModleJ){
            FastEntryModleJ listBean=(FastEntryModleJ)object;
            if (listBean.getResource_Promotion()!=null){
                time=listBean.getResource_Promotion().getSecondTimeStamp();

                if (myAdapter!=null&&listBean.getResource_Promotion().getItems()!=null&&listBean.getResource_Promotion().getItems().size()>0){
                    myAdapter.shuaxinData(listBean.getResource_Promotion().getItems());
                }
            }
        }
    }

    /**
     * Holds one content cell per promotion item plus a trailing footer. For example, 3 items give
     * getItemCount 4: positions 0 to 2 are content and position 3 is the footer. An empty list
     * shows only the footer.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        public static final int ITEM_TYPE_FOOT = 0;
        public static final int ITEM_TYPE_CONTENT = 1;

        private ArrayList<Resource_Promotion_item> mDataset = new ArrayList<>();

        /**
         * Copies the given items into mDataset, so later changes to the caller's list do not reach
         * the adapter. A null argument leaves the list empty.
         */
        public MyAdapter(ArrayList<Resource_Promotion_item> myDataset) {
            if (myDataset == null) {
                return;
            }
            mDataset.clear();
            mDataset.addAll(myDataset);
        }

        /**
         * Replaces the contents rather than appending, then redraws every cell. A null argument is
         * ignored and the old items stay.
         */
        public void shuaxinData(List<Resource_Promotion_item> myDataset) {

            if (myDataset == null) {
                return;
            }
            mDataset.clear();
            mDataset.addAll(myDataset);
            notifyDataSetChanged();
        }

        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The footer cell is clickable as a whole and opens the same full list as check_all.
            if (viewType == 0) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.showbuying_footview, parent, false);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        check_all(null);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);

                    }
                });
                return new MyAdapter.ViewHolder(view, viewType);
            } else if (viewType == 1) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.recycle_item, parent, false);
                return new MyAdapter.ViewHolder(view, viewType);
            }
            return null;
        }

        @Override
        public void onBindViewHolder(MyAdapter.ViewHolder holder, final int position) {
            // The footer position has no data to bind, so only positions below mDataset.size()
            // read an item.
            if (position != mDataset.size()) {
                if (holder.type == ITEM_TYPE_CONTENT) {
                    final Resource_Promotion_item item = mDataset.get(position);
                    // The struck-through market price is hidden when the group price text contains
                    // that marker, which leaves only the group price visible.
                    if (!item.getGroupPrice().trim().contains("会员可见")) {
                        holder.tv_price_overdue.setVisibility(View.VISIBLE);
                    } else {
                        holder.tv_price_overdue.setVisibility(View.GONE);
                    }
                    holder.tv_price.setText("¥" + item.getGroupPrice());
                    holder.tv_price_overdue.setText("¥" + item.getMarketPrice());
                    holder.tv_product_name.setText(item.getGroupName());

                    holder.tv_product_num.setText("仅剩"+item.getCurrentAmount()+"件");
                    FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) holder.layout.getLayoutParams();
                    // Only the last content cell gets a 10dp right margin, which separates it from
                    // the footer. The else branch resets the margin because recycled views keep
                    // whatever margin they were last given.
                    if (position == mDataset.size() - 1) {
                        linearParams.rightMargin = MassageUtils.dip2px(10);
                    } else {
                        linearParams.rightMargin = 0;
                    }

                    holder.layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // A tracking failure is caught and printed, so the navigation steps
                            // below still run.
                            try {
                                JSONObject properties = new JSONObject();
                                properties.put("entrance_name", AutoTrackProperty.mainEntranceNameMap.get("promotion"));
                                // position is captured when the cell is bound, so the tracked
                                // index is the cell's index at bind time.
                                properties.put("entrance_position", position);
                                properties.put("entrance_content_title", item.getGroupName());
                                properties.put("entrance_content_id", item.getUID());

                                if (Constants.environment  == Constants.Environment.OFFICIALLY){
                                    properties.put("entrance_link_url", URL.HTTP_SHOW_BUY_URL);
                                }else {
                                    properties.put("entrance_link_url",URL.HTTP_SHOW_BUY_URL_TEST);
                                }
                                AutoTrackUtil.INSTANCE.track_click("QPL_entranceMain",properties);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            FastEntry fastEntry = new FastEntry();
                            fastEntry.setContentType("7");
                            fastEntry.setPositionMackTitle("限时抢购");
                            if (Constants.environment  == Constants.Environment.OFFICIALLY) {
                                fastEntry.setUrl(URL.HTTP_SHOW_BUY_URL);
                            }else {
                                fastEntry.setUrl(URL.HTTP_SHOW_BUY_URL_TEST);
                            }

                            Statistic item_statistic = new Statistic();
                            item_statistic.setModelType("XianShiQiangGou");
                            // The statistic position is one-based, so the item at index 0 is
                            // reported as "XianShi_1".
                            item_statistic.setPosition("XianShi_" +
                                    (position + 1));

                            item_statistic.setUID(item.getUID());
                            item_statistic.setTitle(item.getGroupName());

                            fastEntry.setPostion(item_statistic.getPosition());
                            ResourceAdapter.OnMessageItemListener listener =
                                    ((ResourceAdapter) mBaseTypeAdapter).getOnMessageItemListener();
                            if (listener != null) {
                                listener.ONResourceXSQGClicked(fastEntry, item_statistic);
                            }

                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });

                    ImageLoadManager.Companion.getInstance().loadImage(context,
                            item.getImgUrl(), holder.iv_imageview);
                }
            }
            if (position == mDataset.size()) {
                if (holder.type == ITEM_TYPE_FOOT) {
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (isPositionFoot(position)) {
                return ITEM_TYPE_FOOT;
            }
            return ITEM_TYPE_CONTENT;
        }

        public boolean isPositionFoot(int position) {
            return mDataset.size() == position;
        }

        @Override
        public int getItemCount() {
            return mDataset.size() + 1;
        }

        /**
         * The footer holder leaves every view field null. Only holders with type ITEM_TYPE_CONTENT
         * may be bound with item data.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView iv_imageview;
            TextView tv_product_name;
            TextView tv_product_num;
            TextView tv_price;
            TextView tv_price_overdue;
            LinearLayout layout;
            public int type;

            public ViewHolder(View view, int type) {
                super(view);
                this.type = type;
                if (this.type == ITEM_TYPE_FOOT) {
                } else if (type == ITEM_TYPE_CONTENT) {
                    layout = (LinearLayout) view.findViewById(R.id.linear_layout);
                    iv_imageview = (ImageView) view.findViewById(R.id.iv_imageview);
                    tv_product_name = (TextView) view.findViewById(R.id.tv_product_name);
                    tv_price = (TextView) view.findViewById(R.id.tv_price);
                    tv_price_overdue = (TextView) view.findViewById(R.id.tv_price_overdue);
                    tv_product_num = (TextView) view.findViewById(R.id.tv_product_num);
                    // setFlags replaces all paint flags, so anti-aliasing is switched back on
                    // after the strike-through flag is set.
                    tv_price_overdue.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    tv_price_overdue.getPaint().setAntiAlias(true);
                }
            }
        }
    }

    /**
     * Remaining seconds of the promotion. It starts at -1, so if no data is ever bound, the first
     * tick takes it to -2 and the header shows the ended state.
     */
    private long time = -1;

    /**
     * Touches views, so it must run on the main thread, which the Timer task arranges by posting
     * it through a Handler. Each run subtracts one second; for example, 3600 becomes 3599 and the
     * three fields are filled from that value.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                time = time - 1;
                if (time <= 0) {
                    txt_text1.setText("活动已结束");
                    txt_1.setVisibility(View.GONE);
                    txt_2.setVisibility(View.GONE);
                    txt_3.setVisibility(View.GONE);
                    tv_hour.setVisibility(View.GONE);
                    tv_minute.setVisibility(View.GONE);
                    tv_second.setVisibility(View.GONE);
                } else {
                    // Writes the decremented value back into the row's model. If the row is
                    // recycled and bound again, bindDatas then resumes from the current count
                    // instead of the original one.
                    if (mBaseTypeAdapter.getItem(position) instanceof FastEntryModleJ) {
                        FastEntryModleJ datas = (FastEntryModleJ) mBaseTypeAdapter.getItem(position);
                        if (datas.getResource_Promotion() != null) {
                            datas.getResource_Promotion().setSecondTimeStamp(time);
                        }
                    }
                    txt_text1.setText("还剩");
                    tv_hour.setVisibility(View.VISIBLE);
                    tv_minute.setVisibility(View.VISIBLE);
                    tv_second.setVisibility(View.VISIBLE);
                    txt_1.setVisibility(View.VISIBLE);
                    txt_2.setVisibility(View.VISIBLE);
                    txt_3.setVisibility(View.VISIBLE);
                    tv_hour.setText(MassageUtils.getHour(time));
                    tv_second.setText(MassageUtils.getSencond(time));
                    tv_minute.setText(MassageUtils.getMin(time));
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    };

    Timer mTimer;
    TimerTask mTimerTask;

    public synchronized void startTime() {
        if (mTimer == null) {
            // The Timer thread is a daemon, so it does not keep the process alive. The first tick
            // comes after one second and later ticks follow every second.
            mTimer = new Timer(true);
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // When the list is not idle the tick posts nothing, so time is not decremented
                    // and the countdown pauses while scrolling.
                    if (Constants.RenvaRaScrollStatus==Constants.RenvaRaNoScroll){// 列表空闲时才刷新倒计时
                        Handler mainHandler = new Handler(mContext.getMainLooper());
                        mainHandler.post(runnable);
                    }
                }
            };
            mTimer.schedule(mTimerTask, 1000, 1000);
        }
    }

    /**
     * Synchronized together with startTime, so a start and a stop that race cannot leave a running
     * Timer behind that mTimer no longer references.
     */
    public synchronized void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Opens the full promotion list rather than a single item, so it reports "XianShi_All" as its
     * position. The view argument is not read, which is why callers pass null.
     */
    public void check_all(View view){
        Statistic item_statistic = new Statistic();
        item_statistic.setModelType("XianShiQiangGou");
        item_statistic.setPosition("XianShi_All");

        FastEntry fastEntry = new FastEntry();
        fastEntry.setContentType("7");
        fastEntry.setPositionMackTitle("限时抢购");
        if (Constants.environment  ==Constants.Environment.OFFICIALLY) {
            fastEntry.setUrl(URL.HTTP_SHOW_BUY_URL);
        } else {
            fastEntry.setUrl(URL.HTTP_SHOW_BUY_URL_TEST);
        }
        fastEntry.setPostion(item_statistic.getPosition());

        ResourceAdapter.OnMessageItemListener listener = ((ResourceAdapter) mBaseTypeAdapter).getOnMessageItemListener();
        if (listener != null) {
            listener.ONResourceXSQGClicked(fastEntry, item_statistic);
        }
    }
}
