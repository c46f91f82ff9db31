// Stands in for com.landicorp.liu.comm.api.BluetoothManager of the Landi reader library (called members only).
package com.landicorp.liu.comm.api;

import java.util.*;

public class BluetoothManager {
}
