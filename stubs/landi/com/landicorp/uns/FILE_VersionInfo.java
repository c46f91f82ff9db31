// Stands in for com.landicorp.uns.FILE_VersionInfo of the Landi reader library (called members only).
package com.landicorp.uns;

import java.util.*;

public class FILE_VersionInfo {
}
