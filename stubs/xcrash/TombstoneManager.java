// Stand-in for the xCrash fork's TombstoneManager: lists and deletes the tombstone files.
package xcrash;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TombstoneManager {

    private TombstoneManager() {
    }

    /**
     * Every tombstone (name ending ".xcrash") in the log directory, oldest first; empty before
     * CrashOuter.init.
     */
    public static List<File> getAllTombstones() {
        List<File> list = new ArrayList<>();
        String logDir = FileManager.getInstance().getLogDir();
        if (logDir == null) {
            return list;
        }
        File[] files = new File(logDir).listFiles((dir, name) -> name.startsWith("tombstone_") && name.endsWith(".xcrash"));
        if (files != null) {
            Arrays.sort(files);
            list.addAll(Arrays.asList(files));
        }
        return list;
    }

    public static boolean deleteTombstone(String path) {
        return path != null && deleteTombstone(new File(path));
    }

    public static boolean deleteTombstone(File file) {
        return file != null && file.exists() && file.delete();
    }
}
