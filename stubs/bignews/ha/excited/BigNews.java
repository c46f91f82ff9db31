// Stands in for the BigNews bsdiff/bspatch native library (ha.excited.BigNews): the patch step in Java through jbsdiff.
package ha.excited;

import io.sigpipe.jbsdiff.Patch;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class BigNews {
    private BigNews() {
    }

    /** Writes newPath from oldPath and the bsdiff patch at patchPath; false when any step fails. */
    public static boolean make(String oldPath, String newPath, String patchPath) {
        try {
            byte[] old = Files.readAllBytes(Paths.get(oldPath));
            byte[] patch = Files.readAllBytes(Paths.get(patchPath));
            try (OutputStream out = new FileOutputStream(newPath)) {
                Patch.patch(old, patch, out);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
