// Stands in for com.landicorp.mpos.allinpay.reader.model.MPosAIPDOLType of the Landi reader library (called members only).
package com.landicorp.mpos.allinpay.reader.model;

import java.util.*;

public enum MPosAIPDOLType {
    ONLINE_DOL, RESPONSE_DOL, CONTACTLESS_ONLINE_DOL, CONTACTLESS_RESPONSE_DOL;
}
