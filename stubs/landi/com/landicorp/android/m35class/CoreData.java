// Stands in for com.landicorp.android.m35class.CoreData of the Landi MISPOS library: state shared by the MISPOS classes.
package com.landicorp.android.m35class;

import android.content.Context;

import com.landicorp.android.mispos.CallbackFun;
import com.landicorp.robert.comm.api.CommunicationManagerBase;

public class CoreData {
    public static Context appContext;
    public static String version = "1.0.0";
    public static CommunicationManagerBase.DeviceCommunicationChannel channel = CommunicationManagerBase.DeviceCommunicationChannel.BLUETOOTH;
    /** Seconds to wait for the terminal. */
    public static int waitTermTimeout = 60;
    /** TLV with multi-byte (EMV) tags instead of one-byte MISPOS tags. */
    public static boolean isStanderTLV = false;
    /** Off: a null value leaves the field as it is (initTrans hands on defaults that may be null, such as the position). */
    public static boolean checkLenth = false;
    public static boolean isTraning = false;
    public static CallbackFun.TransCallBack transCB;
    public static CallbackFun.ProcessExchangeTrans progressExchange;
    public static CallbackFun.RequestNewTrans transNew;
}
