// Stands in for com.landicorp.mpos.reader.model.DOLType of the Landi reader library (called members only).
package com.landicorp.mpos.reader.model;

import java.util.*;

public enum DOLType {
    ONLINE_DOL, RESPONSE_DOL, CONTACTLESS_ONLINE_DOL, CONTACTLESS_RESPONSE_DOL;
}
