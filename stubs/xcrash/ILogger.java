// Stand-in for xCrash's ILogger (the crash library's log sink), members the project calls only.
package xcrash;

public interface ILogger {

    void w(String tag, String msg, Throwable tr);

    void e(String tag, String msg, Throwable tr);
}
