// Stands in for com.landicorp.mpos.reader.BasicPacker of the Landi reader library (called members only).
package com.landicorp.mpos.reader;

import java.util.*;

public class BasicPacker {
}
