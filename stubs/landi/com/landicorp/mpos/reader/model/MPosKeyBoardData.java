// Stands in for com.landicorp.mpos.reader.model.MPosKeyBoardData of the Landi reader library (called members only).
package com.landicorp.mpos.reader.model;

import java.util.*;

public class MPosKeyBoardData {
}
