/*
 * Reporting hooks for data-quality events: a missing field with its shop id, a caught exception
 * with a message, and a repeated operation with its parameters and class name.
 */
package com.dortemex.android.platform.dispatch.usability;

public interface ITrackUsabilityDispatch {
    /**
     * trackDataMissing
     */
    public void trackDataMissing(String fieldName,String shopId);

    /**
     * trackCodeError
     */
    public void trackCodeError(Exception e, String message);

    /**
     * trackRepeatOperation
     */
    public void trackRepeatOperation(String params ,String className);

}
