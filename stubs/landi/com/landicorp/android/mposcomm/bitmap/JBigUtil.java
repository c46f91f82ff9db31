// Stands in for com.landicorp.android.mposcomm.bitmap.JBigUtil of the Landi reader library (called members only).
package com.landicorp.android.mposcomm.bitmap;

import java.util.*;

public class JBigUtil {
}
