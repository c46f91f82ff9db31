// Stands in for com.landicorp.android.util.BitmapUtil of the Landi reader library (called members only).
package com.landicorp.android.util;

import java.util.*;

public class BitmapUtil {
}
