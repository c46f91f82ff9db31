/*
 * Forwards the platform's usability events to `ThUsability`, passing null for the two trailing
 * arguments of each call. `trackCodeError` forwards only the exception; its description argument
 * is not passed on.
 */
package com.lanrevik.renvara.diapatchimpl;

import com.dortemex.android.lib.dt.usability.ThUsability;
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch;

public class ThUsabilityTrackServiceImpl implements ITrackUsabilityDispatch {

    public ThUsabilityTrackServiceImpl() {
    }

    @Override
    public void trackDataMissing(String paramKey, String paramDesc) {
        ThUsability.trackDataMissingEvent(paramKey, paramDesc, null, null);
    }

    @Override
    public void trackCodeError(Exception e, String paramDesc) {
        ThUsability.trackTryCatchEvent(e, null, null);
    }

    @Override
    public void trackRepeatOperation(String paramKey, String paramDesc) {
        ThUsability.trackRepeatOperationEvent(paramKey, paramDesc, null, null);
    }
}
