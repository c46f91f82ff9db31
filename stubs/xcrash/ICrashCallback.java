// Stand-in for xCrash's ICrashCallback: told the tombstone path (or the emergency text) of each crash.
package xcrash;

public interface ICrashCallback {

    void onCrash(String logPath, String emergency) throws Exception;
}
