/*
 * Checks BiffUtils.mergeBiff on a hand-built incremental package. The old package is written under
 * cache/biff/order, and patchDir builds a temporary folder with a bsdiff patch of index.html made
 * by jbsdiff and a patch.json that lists it with an md5 and marks js/old.js deleted. After the
 * merge the temporary folder must hold the new index.html and the unchanged app.js, but not
 * old.js, the patch or the manifest. With an md5 in patch.json that does not match the patched
 * file, the merge returns false.
 */
package cn.DorteMex.bridge.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.DorteMex.EwTestApp;
import cn.DorteMex.ew.util.FileUtil;

import io.sigpipe.jbsdiff.Diff;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/** An incremental package: the old package copied, patch.json applied (bsdiff patches, deletions), each result md5-checked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BiffUtilsTest {

    /**
     * Creates parent folders and overwrites any earlier file, so reruns in the same cache folder
     * work.
     */
    private static File write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static File patchDir(File root, String name, String oldHtml, String newHtml, String md5) throws Exception {
        File temp = new File(root, name);
        ByteArrayOutputStream diff = new ByteArrayOutputStream();
        // Patch from the old bytes to the new ones, which mergeBiff applies to the copy of the old
        // index.html.
        Diff.diff(oldHtml.getBytes(StandardCharsets.UTF_8), newHtml.getBytes(StandardCharsets.UTF_8), diff);
        temp.mkdirs();
        Files.write(new File(temp, "index.html.diff").toPath(), diff.toByteArray());
        // patch true marks index.html to be rebuilt from index.html.diff and checked against md5;
        // deleted true removes js/old.js from the copy.
        write(new File(temp, "patch.json"), "[{\"path\":\"index.html\",\"md5\":\"" + md5 + "\",\"patch\":true},"
                + "{\"path\":\"js/old.js\",\"deleted\":true}]");
        return temp;
    }

    @Test
    public void patchIsMergedOntoTheOldPackageAndChecked() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        EwTestApp.init(app, null);
        File root = new File(app.getCacheDir(), "biff");
        String oldHtml = "<html><body>订单 v1 列表</body></html>";
        String newHtml = "<html><body>订单 v2 列表与筛选</body></html>";
        write(new File(root, "order/index.html"), oldHtml);
        write(new File(root, "order/js/app.js"), "app();");
        write(new File(root, "order/js/old.js"), "old();");
        // Written only so that the real md5 of the new content can be computed for the manifest.
        File newFile = write(new File(app.getCacheDir(), "expected.html"), newHtml);

        File temp = patchDir(root, "order_tmp", oldHtml, newHtml, FileUtil.getFileMD5(newFile));
        assertTrue(BiffUtils.mergeBiff("order", temp.getPath()));
        // The merged result lands in the temporary folder, not in the old package's folder.
        assertEquals(newHtml, read(new File(temp, "index.html")));
        assertEquals("app();", read(new File(temp, "js/app.js")));
        assertFalse(new File(temp, "js/old.js").exists());
        assertFalse(new File(temp, "patch.json").exists());
        assertFalse(new File(temp, "index.html.diff").exists());

        // The same patch, but patch.json states this md5 instead of the new file's, so mergeBiff
        // must report failure.
        File wrongMd5 = patchDir(root, "order_tmp2", oldHtml, newHtml, "00000000000000000000000000000000");
        assertFalse(BiffUtils.mergeBiff("order", wrongMd5.getPath()));
    }
}
