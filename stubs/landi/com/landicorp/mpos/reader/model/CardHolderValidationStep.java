// Stands in for com.landicorp.mpos.reader.model.CardHolderValidationStep of the Landi reader library (called members only).
package com.landicorp.mpos.reader.model;

import java.util.*;

public enum CardHolderValidationStep {
    COMPLETE, VALID_CANCEL, CREDENTIAL_INVAILD;
}
