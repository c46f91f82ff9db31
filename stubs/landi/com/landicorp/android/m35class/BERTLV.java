// Stands in for com.landicorp.android.m35class.BERTLV of the Landi reader library (called members only).
package com.landicorp.android.m35class;

import java.util.*;

public class BERTLV {
}
