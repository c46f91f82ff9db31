// Stand-in for the xCrash fork's top-level InitParameters: the settings CrashOuter.init reads.
package xcrash;

public class InitParameters {

    String appVersion;
    String buildCode;
    ILogger logger;

    boolean javaRethrow = true;
    int javaLogCountMax = 10;
    int javaLogcatSystemLines = 50;
    int javaLogcatEventsLines = 50;
    int javaLogcatMainLines = 200;
    boolean javaDumpFds = true;
    boolean javaDumpNetworkInfo = true;
    boolean javaDumpAllThreads = true;
    int javaDumpAllThreadsCountMax = 0;
    String[] javaDumpAllThreadsWhiteList;
    ICrashCallback javaCallback;

    // Native and ANR capture need the native library, which this stand-in does not have; the
    // values are kept so the callers' settings stay visible.
    boolean nativeRethrow = true;
    int nativeLogCountMax = 10;
    String[] nativeDumpAllThreadsWhiteList;
    int nativeDumpAllThreadsCountMax;
    ICrashCallback nativeCallback;
    boolean anrRethrow = true;
    int anrLogCountMax = 10;
    ICrashCallback anrCallback;

    /**
     * Stored only: CrashOuter.init never reads the placeholder and maintain-delay settings, so no
     * placeholder files are made and no delayed log clean-up runs, unlike xCrash, where these
     * drive its FileManager.
     */
    int placeholderCountMax = 0;
    int placeholderSizeKb = 128;
    int logFileMaintainDelayMs = 5000;

    public InitParameters setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public InitParameters setBuildCode(String buildCode) {
        this.buildCode = buildCode;
        return this;
    }

    public InitParameters setLogger(ILogger logger) {
        this.logger = logger;
        return this;
    }

    public InitParameters setJavaRethrow(boolean rethrow) {
        this.javaRethrow = rethrow;
        return this;
    }

    public InitParameters setJavaLogCountMax(int countMax) {
        this.javaLogCountMax = countMax;
        return this;
    }

    public InitParameters setJavaDumpFds(boolean dumpFds) {
        this.javaDumpFds = dumpFds;
        return this;
    }

    public InitParameters setJavaDumpAllThreads(boolean dumpAllThreads) {
        this.javaDumpAllThreads = dumpAllThreads;
        return this;
    }

    public InitParameters setJavaDumpAllThreadsCountMax(int countMax) {
        this.javaDumpAllThreadsCountMax = countMax;
        return this;
    }

    public InitParameters setJavaDumpAllThreadsWhiteList(String[] whiteList) {
        this.javaDumpAllThreadsWhiteList = whiteList;
        return this;
    }

    public InitParameters setJavaCallback(ICrashCallback callback) {
        this.javaCallback = callback;
        return this;
    }

    public InitParameters setNativeRethrow(boolean rethrow) {
        this.nativeRethrow = rethrow;
        return this;
    }

    public InitParameters setNativeLogCountMax(int countMax) {
        this.nativeLogCountMax = countMax;
        return this;
    }

    public InitParameters setNativeDumpAllThreadsWhiteList(String[] whiteList) {
        this.nativeDumpAllThreadsWhiteList = whiteList;
        return this;
    }

    public InitParameters setNativeDumpAllThreadsCountMax(int countMax) {
        this.nativeDumpAllThreadsCountMax = countMax;
        return this;
    }

    public InitParameters setNativeCallback(ICrashCallback callback) {
        this.nativeCallback = callback;
        return this;
    }

    public InitParameters setAnrRethrow(boolean rethrow) {
        this.anrRethrow = rethrow;
        return this;
    }

    public InitParameters setAnrLogCountMax(int countMax) {
        this.anrLogCountMax = countMax;
        return this;
    }

    public InitParameters setAnrCallback(ICrashCallback callback) {
        this.anrCallback = callback;
        return this;
    }

    public InitParameters setPlaceholderCountMax(int countMax) {
        this.placeholderCountMax = countMax;
        return this;
    }

    public InitParameters setPlaceholderSizeKb(int sizeKb) {
        this.placeholderSizeKb = sizeKb;
        return this;
    }

    public InitParameters setLogFileMaintainDelayMs(int delayMs) {
        this.logFileMaintainDelayMs = delayMs;
        return this;
    }
}
