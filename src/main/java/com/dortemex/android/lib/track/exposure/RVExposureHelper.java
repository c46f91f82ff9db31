/*
 * Connects one scroll collector to the data processor. Page-visible, data-change and resume
 * signals start a collection on the bound list, and each finished batch goes into the processor's
 * buffer. Page-invisible and pause trigger an upload. bindRecyclerView must run before any
 * collecting signal, because those signals call the collector directly. Page-invisible uploads
 * whenever a processor is set, while resume and pause act only when their auto flags are on.
 */
package com.dortemex.android.lib.track.exposure;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * -- 若 item is not {@link IExposureItem}，则不会进行采集
 */
public class RVExposureHelper extends ExposureHelper implements ExposureCollectCallback {
    private static final String TAG = "RVExposureHelper";

    private RVExposureCollect mRVExposureCollect;
    private RecyclerView mBoundRecyclerView;

    RVExposureHelper(Context context) {
        super(context);
    }

    @Override
    public void bindRecyclerView(RecyclerView recyclerView) {
        // Each call swaps in a new collector. Scene triggers go only to the most recently bound
        // list. Binding the list that is already bound keeps the current collector.
        if (mRVExposureCollect != null && mBoundRecyclerView == recyclerView) {
            return;
        }
        // The earlier collector's scroll listener stays on its list, so idle scrolls there still
        // report batches into this helper.
        mRVExposureCollect = new RVExposureScrollCollect();
        mRVExposureCollect.bindRecyclerView(recyclerView, this);
        mBoundRecyclerView = recyclerView;
    }

    /**
     * 某个采集动作采集结束后，将采集到的数据递交给AI处理
     */
    @Override
    public void onExposureCollectEnd(List<ExposureItemEntity> list) {
        Log.d(TAG, "onExposureCollectEnd :" + list.size());
        // Without a processor, each batch is dropped.
        if (mExposureDataProcessing != null) {
            mExposureDataProcessing.putExposureItemEntityList(list);
        }
    }

    /**
     * 页面展示,如多tab下对应到各个tab-fragment的 onHiddenChanged
     */
    @Override
    public void onPageVisible() {
        Log.d(TAG, " onPageVisible ");
        // The collection runs later, posted to the list, so its batch reaches onExposureCollectEnd
        // after this method returns.
        mRVExposureCollect.startCollecting(RVExposureScrollCollect.COLLECTING_SCENE_4);
    }

    /**
     * 页面隐藏,如多tab下对应到各个tab-fragment的 onHiddenChanged
     */
    @Override
    public void onPageInvisible() {
        Log.d(TAG, " onPageInvisible ");

        if (mExposureDataProcessing != null) {
            mExposureDataProcessing.upload();
        }
    }

    /**
     * 数据发生变化
     */
    @Override
    public void onDataChange() {
        Log.d(TAG, " onDataChange ");
        mRVExposureCollect.startCollecting(RVExposureScrollCollect.COLLECTING_SCENE_2);
    }

    /**
     * 由 {@link ExposureHelper} 匹配:当前页面生命周期管理
     */
    @Override
    public void onResume(LifecycleOwner owner) {
        // 页面还原初始状态，相当于重新进入当前页面
        Log.d(TAG, " onResume ");
        if (mIsOpenAutoCollecting) {
            mRVExposureCollect.startCollecting(RVExposureScrollCollect.COLLECTING_SCENE_3);
        }
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        // 页面退到后台，相当于离开
        Log.d(TAG, " onPause ");
        if (mIsOpenAutoUpload) {
            if (mExposureDataProcessing != null) {
                mExposureDataProcessing.upload();
            }
        }
    }
}
