/*
 * Lazily created singleton that reads either the bundled ew.json config from assets or the cached
 * config string from preferences. It also deletes downloaded package folders together with their
 * stored version keys.
 */
package cn.DorteMex.ew.manage;

import android.text.TextUtils;

import cn.DorteMex.bridge.preload.LocalWebLoader;
import cn.DorteMex.bridge.preload.ew.EwConfigure;
import cn.DorteMex.bridge.preload.ew.IFolder;
import cn.DorteMex.ew.arch.EWSDK;
import cn.DorteMex.ew.util.AssetsUtil;
import cn.DorteMex.ew.util.LogUtil;

/**
 * 版本控制器
 */
public class ConfigSettingManager {
    private static ConfigSettingManager mInstance;

    private ConfigSettingManager() {

    }

    /**
     * 获取配置管理器
     *
     * @return 管理器
     */
    public static ConfigSettingManager getInstance() {
        // The fast path skips locking once the instance exists. The second null check inside the
        // lock stops two threads from each creating one.
        if (mInstance != null) {
            return mInstance;
        }
        synchronized (ConfigSettingManager.class) {
            if (mInstance == null) {
                mInstance = new ConfigSettingManager();
            }
        }
        return mInstance;
    }

    public String getAssetConfigJson() {
        return AssetsUtil.getFromAssets("ew.json",
            EWSDK.getInstance().getContext().getAssets());
    }

    public String getCacheConfigJson() {
        // This is the same "ewcash" key that EwSharePrefUtil.clearLocalConfig blanks. With no
        // preference backend set, it returns an empty string.
        return EwSharePrefUtil.getString("ewcash");
    }

    /**
     * 清除线上业务包版本号  业务包 （包括RN、EW）
     *
     * @param configure EW和RN业务包加起来的配置
     */
    public void clearCacheConfigureAndFolder(String businessType, EwConfigure configure, String name, IFolder folder) {
        // The files are deleted first, then the version keys that describe them are blanked.
        clearCacheFolder(name, folder, businessType);
        clearCacheConfigure(configure, businessType);
    }

    public void clearCacheConfigure(EwConfigure configure,String type) {
        EwSharePrefUtil.clearAllCacheVersion(configure,type);
    }

    public boolean clearCacheFolder(String name, IFolder folder, String type) {
        LogUtil.i("EWSDK  clearCacheFolder " + name);
        // The public package owns the whole root, so removing it clears every package folder and
        // returns true. Any other name clears only its own folder and version key, and returns
        // false.
        if (TextUtils.equals(name, "public")) {
            LocalWebLoader.clearFiles(folder.root());
            return true;
        } else {
            LocalWebLoader.clearFiles(folder.path(name));
            EwSharePrefUtil.putString(EwSharePrefUtil.getSpKeyVersion(type,name), "");
            return false;
        }
    }
}
