// Stands in for com.landicorp.robert.comm.api.CommunicationManagerBase of the Landi reader library (called members only).
package com.landicorp.robert.comm.api;

import java.util.*;

public class CommunicationManagerBase {
}
