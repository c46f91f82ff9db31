// Stands in for com.landicorp.robert.comm.api.HeadsetPlugReceiver of the Landi reader library (called members only).
package com.landicorp.robert.comm.api;

import java.util.*;

public class HeadsetPlugReceiver {
}
