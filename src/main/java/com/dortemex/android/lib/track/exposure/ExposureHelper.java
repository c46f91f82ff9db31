/*
 * Base for list exposure helpers. It holds the data processor and the auto-collect and auto-upload
 * flags, and hooks itself into the host activity's lifecycle so subclasses receive resume and
 * pause callbacks. Subclasses supply list binding and the page-state and data-change handling. The
 * package-private constructor keeps construction inside this package, where the builders create
 * it.
 */
package com.dortemex.android.lib.track.exposure;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ExposureHelper implements IExposurePageState, IExposureDataChange, DefaultLifecycleObserver {
    private static final String TAG = "RVExposureHelper";

    // 需要上下文环境，用于添加宿主生命周期管理
    protected Context mContext;

    protected IExposureDataProcessing mExposureDataProcessing;
    protected boolean mIsOpenAutoCollecting;
    protected boolean mIsOpenAutoUpload;

    /**
     * Lifecycle registration happens only for a FragmentActivity context. With any other context
     * nothing registers the helper here, so the two auto flags matter only if the caller forwards
     * lifecycle events itself.
     */
    ExposureHelper(Context context) {
        this.mContext = context;
        // 添加宿主生命周期管理
        if (mContext instanceof FragmentActivity) {
            ((FragmentActivity) mContext).getLifecycle().addObserver(this);
        }
    }

    /**
     * 设置上报流程相关策略实现，全部上报OR只上报曝光增量 AI实现
     */
    public void setExposureDataProcessing(IExposureDataProcessing exposureDataProcessing) {
        this.mExposureDataProcessing = exposureDataProcessing;
    }

    /**
     * 生命周期-onResume 状态检测，是否需要自动采集曝光数据，默认为false
     */
    public void setIsOpenAutoCollecting(boolean isOpenAutoCollecting) {
        this.mIsOpenAutoCollecting = isOpenAutoCollecting;
    }

    /**
     * 生命周期-onPause 状态检测，是否需要自动上传曝光数据，默认为false
     */
    public void setIsOpenAutoUpload(boolean isOpenAutoUpload) {
        this.mIsOpenAutoUpload = isOpenAutoUpload;
    }


    // 以上内容作为内部工具来用

    // --------------------------------------------------- 以下内容作为对外提供的通信用

    /**
     * 绑定列表对象
     */
    public abstract void bindRecyclerView(RecyclerView recyclerView);

}
