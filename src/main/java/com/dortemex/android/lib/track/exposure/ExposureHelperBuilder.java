/*
 * Abstract builder whose setters record each option and also push it straight to the helper a
 * subclass creates, so options take effect as they are set rather than at build time. A subclass
 * constructor must assign mExposureHelper before any setter runs, because the setters use it
 * directly.
 */
package com.dortemex.android.lib.track.exposure;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 埋点行为，由三大步骤组成：
 * 1、ExposureHelperBuilder 列表类型对应的埋点辅助类的Builder，主要对 重要属性进行不同程度的定制；
 *
 * 2、 ExposureHelper 接收并处理列表类型对应的页面状态、数据变更、触发数据采集信号、产出有效的埋点数据；
 *      并以接口形式提供内部数据处理能力的定制；
 *
 * 3、 RVExposureCollect 针对不同列表类型，更细粒度的进行定制；
 *
 * ExposureHelper 的生命周期管理依赖 {@link ExposureHelper} 中的  ->  mContext
 *
 * Builder模式
 */
public abstract class ExposureHelperBuilder {
    protected Context mContext;

    // 此处用户无需注意，创建时自动创建 {RVExposureHelper()}
    protected ExposureHelper mExposureHelper;

    protected IExposureDataProcessing mExposureDataProcessing;
    protected boolean mIsOpenAutoCollecting;
    protected boolean mIsOpenAutoUpload;


    public ExposureHelperBuilder(Context context) {
        this.mContext = context;
    }

    public ExposureHelperBuilder setOpenAutoCollecting(boolean isOpenAutoCollecting) {
        this.mIsOpenAutoCollecting = isOpenAutoCollecting;
        this.mExposureHelper.setIsOpenAutoCollecting(isOpenAutoCollecting);
        return this;
    }

    public ExposureHelperBuilder setOpenAutoUpload(boolean isOpenAutoUpload) {
        this.mIsOpenAutoUpload = isOpenAutoUpload;
        this.mExposureHelper.setIsOpenAutoUpload(isOpenAutoUpload);
        return this;
    }

    public ExposureHelperBuilder setExposureDataProcessing(IExposureDataProcessing exposureDataProcessing) {
        this.mExposureDataProcessing = exposureDataProcessing;
        this.mExposureHelper.setExposureDataProcessing(exposureDataProcessing);
        return this;
    }


    /**
     * Declared on the base type so a chain started with the base setters can still reach it. The
     * shown implementation binds the list at once instead of waiting for build.
     */
    public abstract RVExposureHelperBuilder setRecyclerView(RecyclerView recyclerView);


    public abstract RVExposureHelper buildRecyclerViewExposureHelper();


}
