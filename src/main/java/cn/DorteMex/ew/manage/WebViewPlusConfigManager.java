/*
 * Keeps two process-wide configuration entities for local web content behind a lazily created
 * singleton: one is rooted at the local directory and one at the cache directory. The load methods
 * point each entity at a "public" subfolder and its index page, and they reset its product map.
 * pickProduct adds products to the cache entity and saves each product folder's last-modified time
 * to shared preferences. The cache entity must be loaded before products are picked, and
 * pickProduct loads it on demand while the field is still null.
 */
package cn.DorteMex.ew.manage;

import cn.DorteMex.bridge.preload.LocalWebLoader;
import cn.DorteMex.bridge.preload.WebViewPlusConfigEntity;
import cn.DorteMex.bridge.preload.ew.EwProduct;
import cn.DorteMex.ew.util.LogUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * webview+ 配置 管理类
 */
public class WebViewPlusConfigManager {
    private volatile WebViewPlusConfigEntity assetConfig;
    private volatile WebViewPlusConfigEntity cacheConfig;
    private static WebViewPlusConfigManager mInstance;

    public WebViewPlusConfigEntity getAssetConfig() {
        return assetConfig;
    }

    public WebViewPlusConfigEntity getCacheConfig() {
        return cacheConfig;
    }

    /**
     * Returns the same cache entity as getCacheConfig.
     */
    public WebViewPlusConfigEntity getCacheConfigEntity() {
        return cacheConfig;
    }

    public static WebViewPlusConfigManager getInstance() {
        if (mInstance == null) {
            synchronized (WebViewPlusConfigManager.class) {
                if (mInstance == null) {
                    mInstance = new WebViewPlusConfigManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Creates empty entities only where none exist, without setting paths or a product map; a
     * later load call fills those in.
     */
    public void init(){
        if (assetConfig == null) {
            assetConfig = new WebViewPlusConfigEntity();
        }
        if (cacheConfig == null) {
            cacheConfig = new WebViewPlusConfigEntity();
        }
    }

    public void loadAssetConfig() {
        if (assetConfig == null) {
            assetConfig = new WebViewPlusConfigEntity();
        }
        String localRootDir = HybridFileLoader.getLocalRootDir();
        // The parts are joined by plain concatenation, so the root is expected to end with a
        // separator. A root of /data/app/ gives /data/app/public/ and a local page URL of
        // /data/app/public/index.html.
        String publicDir = localRootDir + "public" + File.separator;
        String localPath = String.format("%s%s", publicDir, getFileIndex());
        assetConfig.setLocalPath(publicDir);
        assetConfig.setLocalPathUrl(localPath);
        // A fresh empty map replaces any products picked earlier, so reloading clears the
        // configured set.
        Map<String, EwProduct> configureMap = new HashMap<>();
        assetConfig.setConfigureMap(configureMap);
        LogUtil.i("JsBridgeDebugloadAssetConfig   dir = " + publicDir);
    }

    public void loadCacheConfig() {
        if (cacheConfig == null) {
            cacheConfig = new WebViewPlusConfigEntity();
        }
        String localRootDir = HybridFileLoader.getCacheRootDir();
        String publicDir = localRootDir + "public" + File.separator;
        String localPath = String.format("%s%s", publicDir, getFileIndex());
        cacheConfig.setLocalPath(publicDir);
        cacheConfig.setLocalPathUrl(localPath);
        Map<String, EwProduct> configureMap = new HashMap<>();
        cacheConfig.setConfigureMap(configureMap);
        LogUtil.i("JsBridgeDebugloadCacheConfig cacheDir=" + publicDir);
    }

    /**
     * 记录产品目录的最后修改时间，并将产品放入缓存配置
     *
     * @param localPath 产品本地目录
     * @param product   产品信息
     * @param userSpace 用户空间
     */
    public void pickProduct(String localPath, EwProduct product,String userSpace) {
        if (cacheConfig == null) {
            loadCacheConfig();
        }
        Map<String, EwProduct> configureMap = cacheConfig.getConfigureMap();
        long lastModified = LocalWebLoader.getFolderLastModified(new File(localPath));
        String spKeyLastModified = EwSharePrefUtil.getSpKeyLastModified(userSpace, product.getName());
        EwSharePrefUtil.putLong(spKeyLastModified, lastModified);
        product.setZipLastModified(lastModified);
        // Products are keyed by name, so picking a product with the same name again replaces the
        // earlier entry.
        configureMap.put(product.getName(), product);
        cacheConfig.setConfigureMap(configureMap);
    }

    private String getFileIndex() {
        return "index.html";
    }

}
