/*
 * A contract for a hybrid data source: initialise with a key and cache folder, load cache and
 * asset configuration, check the cache, compare against online configuration, download one product
 * and run preloads.
 */
package cn.DorteMex.ew.manage;

import cn.DorteMex.bridge.preload.PreLoadMonitor;
import cn.DorteMex.bridge.preload.WebViewPlusConfigEntity;
import cn.DorteMex.bridge.preload.ew.EwProduct;

/**
 * Only actCacheDataCheck returns a value, a boolean; the other methods return nothing.
 */
public interface IData {

    /**
     * 初始化参数
     */
    void init(String key, String cacheFolder);

    /**
     * 加载本地修改时间配置
     */
    void loadCacheConfig();

    /**
     * 加载assets修改时间和版本配置
     */
    void loadAssetConfig();

    /**
     * 准备缓存，下载解压
     */
    boolean actCacheDataCheck();

    /**
     * 远程版本数据对比
     */
    void actOnlineUpdateCheck(HybridConfigure hybridConfigure);

    /**
     * 下载单个更新文件
     *
     * @param ewProduct
     * @param hybridFileLoadListener
     */
    void actDownloadUpdateFile(
            EwProduct ewProduct,
            HybridFileLoadListener hybridFileLoadListener);

    //EW预取
    void actPreloadCheck(String visitUrl, PreLoadMonitor preLoadMonitor, WebViewPlusConfigEntity entity);

}
