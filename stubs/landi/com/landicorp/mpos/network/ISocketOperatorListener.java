// Stands in for com.landicorp.mpos.network.ISocketOperatorListener of the Landi reader library (called members only).
package com.landicorp.mpos.network;

import java.util.*;

public interface ISocketOperatorListener {
}
