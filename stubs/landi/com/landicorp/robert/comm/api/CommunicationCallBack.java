// Stands in for com.landicorp.robert.comm.api.CommunicationCallBack of the Landi reader library (called members only).
package com.landicorp.robert.comm.api;

import java.util.*;

public interface CommunicationCallBack {
}
