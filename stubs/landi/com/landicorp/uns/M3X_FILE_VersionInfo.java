// Stands in for com.landicorp.uns.M3X_FILE_VersionInfo of the Landi reader library (called members only).
package com.landicorp.uns;

import java.util.*;

public class M3X_FILE_VersionInfo {
}
