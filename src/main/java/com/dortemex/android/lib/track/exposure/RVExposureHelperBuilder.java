/*
 * Concrete builder that creates an RVExposureHelper up front so the inherited setters can forward
 * to it. setRecyclerView binds the list immediately, and build returns that same instance.
 */
package com.dortemex.android.lib.track.exposure;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

public class RVExposureHelperBuilder extends ExposureHelperBuilder {
    private static final String TAG = "RVExposureHelperBuilder";

    public RVExposureHelperBuilder(Context context) {
        super(context);
        mExposureHelper = new RVExposureHelper(mContext);
    }

    @Override
    public RVExposureHelperBuilder setRecyclerView(RecyclerView recyclerView) {
        this.mExposureHelper.bindRecyclerView(recyclerView);
        return this;
    }


    @Override
    public RVExposureHelper buildRecyclerViewExposureHelper() {
        return (RVExposureHelper) this.mExposureHelper;
    }
}
