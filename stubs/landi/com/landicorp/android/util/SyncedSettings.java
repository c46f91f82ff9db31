// Stands in for com.landicorp.android.util.SyncedSettings of the Landi reader library (called members only).
package com.landicorp.android.util;

import java.util.*;

public class SyncedSettings {
}
