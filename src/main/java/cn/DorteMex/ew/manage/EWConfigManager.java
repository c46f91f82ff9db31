/*
 * Supplies DataCenter with the ew section of each hybrid configure source: the cached and bundled
 * asset configures it already holds, and an online configure passed in. clearCache forwards to
 * ConfigSettingManager with the "ew_" prefix and the current cache configure.
 */
package cn.DorteMex.ew.manage;

import android.content.Context;

import cn.DorteMex.bridge.preload.ew.IFolder;

public class EWConfigManager extends DataCenter {

    public EWConfigManager(Context context) {
        super(context);
    }

    @Override
    public void setCacheConfig() {
        setCacheConfigure(cacheHybridConfigure.getEwConfigure());
    }

    @Override
    public void setAssetConfig() {
        setAssetConfigure(assetHybridConfigure.getEwConfigure());
    }

    @Override
    public void setOnlineConfig(HybridConfigure config) {
        setOnlineConfigure(config.getEwConfigure());
    }

    @Override
    protected void clearCache(String config, final IFolder folder) {
        ConfigSettingManager.getInstance().clearCacheConfigureAndFolder("ew_", cacheConfigure, config, folder);
    }

}
