// Stand-in for the xCrash fork's FileManager: creates, empties and appends to tombstone files and
// keeps at most the configured number of Java crash logs.
package xcrash;

import java.io.File;
import java.io.FileWriter;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * Unlike xCrash, which can reuse its pre-made placeholder files, this stub always makes each log
 * as a new file and trims only Java logs.
 */
public class FileManager {

    static final String JAVA_LOG_SUFFIX = ".java.xcrash";

    private static final FileManager instance = new FileManager();

    private String logDir;
    private int javaLogCountMax = 10;

    private FileManager() {
    }

    public static FileManager getInstance() {
        return instance;
    }

    void initialize(String logDir, int javaLogCountMax) {
        this.logDir = logDir;
        this.javaLogCountMax = javaLogCountMax;
    }

    String getLogDir() {
        return logDir;
    }

    public File createLogFile(String filePath) {
        File file = new File(filePath);
        if (!Util.checkAndCreateDir(file.getParent())) {
            return null;
        }
        try {
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
        } catch (Exception e) {
            XCrash.getLogger().e("xcrash", "FileManager createLogFile failed", e);
            return null;
        }
        if (filePath.endsWith(JAVA_LOG_SUFFIX)) {
            trimJavaLogs();
        }
        return file;
    }

    public boolean cleanFile(String filePath) {
        try (RandomAccessFile raf = new RandomAccessFile(filePath, "rws")) {
            raf.setLength(0);
            return true;
        } catch (Exception e) {
            XCrash.getLogger().w("xcrash", "FileManager cleanFile failed", e);
            return false;
        }
    }

    public void appendTextByFw(String filePath, String text) throws Exception {
        try (FileWriter writer = new FileWriter(filePath, true)) {
            writer.write(text);
            writer.flush();
        }
    }

    /**
     * Tombstone names start with the crash time, so name order is time order: the oldest go first.
     */
    private void trimJavaLogs() {
        if (logDir == null || javaLogCountMax <= 0) {
            return;
        }
        File[] logs = new File(logDir).listFiles((dir, name) -> name.endsWith(JAVA_LOG_SUFFIX));
        if (logs == null || logs.length <= javaLogCountMax) {
            return;
        }
        Arrays.sort(logs);
        for (int i = 0; i < logs.length - javaLogCountMax; i++) {
            logs[i].delete();
        }
    }
}
