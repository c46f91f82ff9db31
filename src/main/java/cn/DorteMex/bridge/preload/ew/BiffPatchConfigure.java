/*
 * Serializable holder for one entry's path, expected md5 and patch and deleted flags. The class
 * has getters but no setters, so its fields are filled by reflection, as Gson does, or else stay
 * null and false.
 */
package cn.DorteMex.bridge.preload.ew;

import java.io.Serializable;

/**
 * patch.json 中的一项：对包内一个文件做增量合成（patch）或删除（deleted），合成后按 md5 校验
 */
public class BiffPatchConfigure implements Serializable {

    private String path;
    private String md5;
    private boolean patch;
    private boolean deleted;

    public String getPath() {
        return path;
    }

    public String getMd5() {
        return md5;
    }

    public boolean isPatch() {
        return patch;
    }

    public boolean isDeleted() {
        return deleted;
    }
}
