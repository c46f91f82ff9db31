/*
 * Collects exposure entries from the rows currently on screen in a RecyclerView. Both the scroll
 * listener and explicit scene calls go through startCollecting, which posts the work to the list's
 * message queue. collecting then walks the visible position range and keeps IExposureItem holders
 * that pass an edge-visibility check and ask to be collected, then hands the batch to the
 * callback. bindRecyclerView must run first, since startCollecting uses the list directly.
 */
package com.dortemex.android.lib.track.exposure;

import android.graphics.Rect;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 曝光采集-场景触发点采集
 */
public class RVExposureScrollCollect extends RVExposureCollect {
    private static final String TAG = "RVExposureScrollCollect";

    /**
     * COLLECTING_SCENE
     */
    public static final String COLLECTING_SCENE_1 = "onScrollStateChanged";
    public static final String COLLECTING_SCENE_2 = "onDataChange";
    public static final String COLLECTING_SCENE_3 = "onResume";
    public static final String COLLECTING_SCENE_4 = "onPageVisible";

    @Override
    public void bindRecyclerView(RecyclerView recyclerView, ExposureCollectCallback exposureCollectCallback) {
        Log.d(TAG, "bindRecyclerView");
        this.mRecyclerView = recyclerView;
        this.mExposureCollectCallback = exposureCollectCallback;
        // Every bind call adds another listener, and each listener starts its own collection
        // whenever scrolling settles to idle.
        this.mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // 处于静止状态
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    startCollecting(COLLECTING_SCENE_1);
                }
            }
        });

    }

    @Override
    public synchronized void startCollecting(String scene) {
        // Posting defers the scan to the main thread's queue until after the caller returns.
        // synchronized guards only the posting, not the scan itself.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                collecting(scene);
            }
        });
    }

    private void collecting(String scene) {
        Log.d(TAG, "startCollecting scene：" + scene);
        if (mRecyclerView == null || mRecyclerView.getLayoutManager() == null) {
            Log.e(TAG, "startCollecting recyclerView can't be null");
            return;
        }

        int firstVisibleItemPosition = -1;
        int lastVisibleItemPosition = -1;
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        // GridLayoutManager 继承自 LinearLayoutManager
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
        }

        // A list with no laid-out children reports -1 and ends here without calling the callback.
        if (firstVisibleItemPosition == -1 || lastVisibleItemPosition == -1) {
            Log.e(TAG, "startCollecting no visible item");
            return;
        }

        Log.d(TAG, "startCollecting exposureItemCollect firstVisibleItemPosition：" + firstVisibleItemPosition + " lastVisibleItemPosition：" + lastVisibleItemPosition);
        List<ExposureItemEntity> exposureItemList = new ArrayList<>();
        for (int newPosition = firstVisibleItemPosition; newPosition <= lastVisibleItemPosition; newPosition++) {
            // Returns null for a position with no attached holder, and null fails the instanceof
            // check below, so the position is skipped.
            RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForLayoutPosition(newPosition);
            // 相当于 判断业务类型
            if (viewHolder instanceof IExposureItem) {
                boolean isVisible = true;

                // 首尾条目可见高度不超过一半且不超过 100 时视为不可见
                if (newPosition == firstVisibleItemPosition || newPosition == lastVisibleItemPosition) {
                    Rect rect = new Rect();
                    viewHolder.itemView.getLocalVisibleRect(rect);
                    // Both limits must hold to hide a row. A 300 px row showing 120 px counts
                    // because 120 > 100, but showing 80 px it is hidden. A 150 px row showing 80
                    // px counts because 80 > 75.
                    if (rect.height() <=  (viewHolder.itemView.getHeight() / 2 ) && rect.height() <= 100) {
                        isVisible = false;
                    }
                }

                Log.d(TAG, "startCollecting i：" + newPosition + " isVisible： " + isVisible);
                if (isVisible) {
                    IExposureItem exposureItem = ((IExposureItem) viewHolder);
                    if (exposureItem.isNeedExposureCollect()) {
                        String itemId = exposureItem.getExposureItemId();
                        String itemIndex = exposureItem.getExposureItemRealIndex();
                        Map<String, Object> ext = exposureItem.getExposureItemExts();
                        exposureItemList.add(new ExposureItemEntity(itemId, itemIndex, ext));
                    }
                }
            }
        }

        // 将保存数据回调给上层，继续进行数据加工或其他必要处理
        if (mExposureCollectCallback != null) {
            // The callback fires even when the range held no collectable rows, and then receives
            // an empty list.
            mExposureCollectCallback.onExposureCollectEnd(exposureItemList);
        }
    }
}
