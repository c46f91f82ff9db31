// Stand-in for xCrash's XCrash: holds the logger CrashOuter.init was given.
package xcrash;

import android.util.Log;

/**
 * Shared crash logger, defaulting to Android Log; null ignored.
 */
public class XCrash {

    private static ILogger logger = new ILogger() {
        @Override
        public void w(String tag, String msg, Throwable tr) {
            Log.w(tag, msg, tr);
        }

        @Override
        public void e(String tag, String msg, Throwable tr) {
            Log.e(tag, msg, tr);
        }
    };

    private XCrash() {
    }

    static void setLogger(ILogger l) {
        if (l != null) {
            logger = l;
        }
    }

    public static ILogger getLogger() {
        return logger;
    }
}
