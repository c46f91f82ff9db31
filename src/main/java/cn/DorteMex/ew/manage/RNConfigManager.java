/*
 * Supplies DataCenter with the ew section nested inside the rn section of each hybrid configure
 * source: the cached and asset configures it holds and an online one passed in. When a source has
 * no rn section, its setter is skipped and nothing is set from it. clearCache forwards to
 * ConfigSettingManager with the "rn_" prefix.
 */
package cn.DorteMex.ew.manage;

import android.content.Context;

import cn.DorteMex.bridge.preload.ew.IFolder;

public class RNConfigManager extends DataCenter {

    public RNConfigManager(Context context) {
        super(context);
    }

    @Override
    public void setCacheConfig() {
        if (cacheHybridConfigure.getRnConfigure() != null) {
            setCacheConfigure(cacheHybridConfigure.getRnConfigure().getEwConfigure());
        }
    }

    @Override
    public void setAssetConfig() {
        if (assetHybridConfigure.getRnConfigure() != null) {
            setAssetConfigure(assetHybridConfigure.getRnConfigure().getEwConfigure());
        }
    }

    @Override
    public void setOnlineConfig(HybridConfigure config) {
        if (config.getRnConfigure() != null) {
            setOnlineConfigure(config.getRnConfigure().getEwConfigure());
        }
    }

    @Override
    protected void clearCache(String config, IFolder folder) {
        ConfigSettingManager.getInstance().clearCacheConfigureAndFolder("rn_", cacheConfigure, config, folder);
    }
}
