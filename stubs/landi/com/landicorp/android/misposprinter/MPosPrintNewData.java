// Stands in for com.landicorp.android.misposprinter.MPosPrintNewData of the Landi reader library (called members only).
package com.landicorp.android.misposprinter;

import java.util.*;

public class MPosPrintNewData {
}
