// Stands in for com.landicorp.robert.comm.setting.AudioCommParam of the Landi reader library (called members only).
package com.landicorp.robert.comm.setting;

import java.util.*;

public class AudioCommParam {
}
