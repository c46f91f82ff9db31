/*
 * Manages the configuration and package files for hybrid web content across three sources: bundled
 * assets, the local cache and an online configuration. `init` must run first, because the load and
 * check methods use the folder factory and file checker it creates. Next come `loadAssetConfig`,
 * `loadCacheConfig` and `actCacheDataCheck`. `parseUpdateJson` then stores the online JSON, and
 * `actOnlineUpdateCheck` builds `updatingConfigList` and drives downloads through `InnerHandler`:
 * the pub package first, then every other stale package. Each finished download marks its list
 * entry. When all entries are marked, the shared `Preloader` is released and the SDK is told the
 * update is finished. `actPreloadCheck` uses the same state, mainly `mStatus`, the three
 * configurations and the preloader, to decide whether a page loads from cache, assets, an online
 * fallback URL, an on-the-spot download or a timed wait.
 */
package cn.DorteMex.ew.manage;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.DorteMex.bridge.preload.LocalWebLoader;
import cn.DorteMex.bridge.preload.PreLoadMonitor;
import cn.DorteMex.bridge.preload.Preloader;
import cn.DorteMex.bridge.preload.WebViewPlusConfigEntity;
import cn.DorteMex.bridge.preload.ew.EwConfigure;
import cn.DorteMex.bridge.preload.ew.EwFolderFactory;
import cn.DorteMex.bridge.preload.ew.EwProduct;
import cn.DorteMex.bridge.preload.ew.IFolder;
import cn.DorteMex.bridge.util.ZipUtils;
import cn.DorteMex.ew.EwConfig;
import cn.DorteMex.ew.arch.EWSDK;
import cn.DorteMex.ew.http.FileDownloadReq;
import cn.DorteMex.ew.track.Tracker;
import cn.DorteMex.ew.track.TrackerUtil;
import cn.DorteMex.ew.util.JsonUtil;
import cn.DorteMex.ew.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DataCenter implements IData {


    /**
     * These values are handler message codes, and they are also assigned straight to `mStatus`,
     * where 0 is read as asset-based and 1 as cache-based; `S_RENAME_FOLDER` is handled as a
     * no-op.
     */
    static final int S_DOWNLOAD_PUB = 0; // 下载Pub包
    static final int S_DOWNLOAD_PRODUCTS = 1;// 下载所有业务包
    static final int S_RENAME_FOLDER = 2;
    //key 与状态
    private String key;
    /**
     * Read as 0 (asset) or 1 (cache) by `getPubVersion`, `checkLeastVersion` and the status logs;
     * some methods assign it directly and so skip the `setStatus` log.
     */
    private int mStatus;

    //load
    protected EwConfigure assetConfigure;
    /**
     * `cacheConfigure` is built from the cached JSON, with version, url and minPublicVersion
     * overwritten from shared preferences; `onlineConfigure` is set during `actOnlineUpdateCheck`.
     */
    protected EwConfigure cacheConfigure;
    protected EwConfigure onlineConfigure;

    //Json
    private String assetJson;
    private String cacheJson;
    /**
     * Set by `parseUpdateJson`; `actOnlineUpdateCheck` does nothing while this is empty.
     */
    protected String onlineJson;

    //cache check
    private boolean isCacheDataValid = false;// 缓存是否有效

    //preloader
    private Preloader preloader;

    //folder
    EwFolderFactory folderFactory;

    //files check
    private HybridFileSyncChecker hybridFileSyncChecker;


    /**
     * The no-argument `Handler` constructor binds to the Looper of the constructing thread, so a
     * `DataCenter` must be created on a thread that has a Looper, and its messages run there.
     */
    InnerHandler mHandler = new InnerHandler();

    //上下文
    Context mContext = null;

    //线上配置的可更新的业务包
    private List<EwProduct> updatingConfigList;

    //下载完成的业务包表，按名称存放
    protected ConcurrentHashMap<String, EwProduct> loadingProductsMap;

    /**
     * Only stores the context, which is used for asset lookups; `init` must be called before any
     * config is loaded.
     */
    public DataCenter(Context context) {
        this.mContext = context;
    }

    public int getStatus() {
        return mStatus;
    }

    /**
     * Delegates with the fixed prefix "ew_" and the current `cacheConfigure`, whatever value the
     * `key` field holds.
     */
    public void clearCache(String key, IFolder folder) {
        ConfigSettingManager.getInstance().clearCacheConfigureAndFolder("ew_", cacheConfigure, key, folder);
    }

    public void setOnlineConfigure(EwConfigure onlineConfigure) {
        this.onlineConfigure = onlineConfigure;
    }

    /**
     * The raw JSON is kept because `actOnlineUpdateCheck` checks it for emptiness before using the
     * parsed result; `init` must have run first.
     */
    public HybridConfigure parseUpdateJson(String onlineJson) {
        this.onlineJson = onlineJson;
        return hybridFileSyncChecker.parseHybridConfigureJson(onlineJson);
    }

    public Preloader getPreloader() {
        return preloader;
    }

    public void setPreloader(Preloader preloader) {
        this.preloader = preloader;
    }

    public boolean isCacheDataValid() {
        return isCacheDataValid;
    }

    /**
     * Creates the folder factory rooted at `path` and a checker bound to `key`; every later method
     * that touches files or parses JSON relies on these two objects.
     */
    @Override
    public void init(String path, String key) {
        this.key = key;
        folderFactory = new EwFolderFactory(path);
        hybridFileSyncChecker = new HybridFileSyncChecker(folderFactory, key);
    }

    public void setStatus(int status) {
        // Direct writes to `mStatus` elsewhere in this class do not produce this log line.
        LogUtil.i("JsBridgeDebug EWSDKse" + "tStatus " + status);
        mStatus = status;
    }

    @Override
    public void loadAssetConfig() {
        // Unlike the cached JSON, the asset JSON is first normalised by
        // `EwConfigure.parseEwConfigureFormat` before it is parsed.
        assetJson = ConfigSettingManager.getInstance().getAssetConfigJson();
        String json = EwConfigure.parseEwConfigureFormat(assetJson);
        HybridConfigure configure = hybridFileSyncChecker.parseHybridConfigureJson(json);
        // Runs before the null checks, so the WebViewPlus asset config is loaded even when parsing
        // here fails.
        WebViewPlusConfigManager.getInstance().loadAssetConfig();
        // On a parse failure `assetConfigure` keeps its previous value, and later asset lookups
        // find nothing if that value is null.
        if (configure == null) {
            LogUtil.e("JsBridgeDebug actCacheDataCheck 兜底配置不能为空");
            return;
        }
        assetConfigure = configure.getEwConfigure();
        if (assetConfigure == null) {
            LogUtil.e("JsBridgeDebug actCacheDataCheck 兜底配置不能为空");
        }
    }

    @Override
    public void loadCacheConfig() {
        cacheJson = ConfigSettingManager.getInstance().getCacheConfigJson();
        // If parsing fails, `cacheConfigure` keeps its previous value, and `syncCacheVersion`
        // returns early when that value is null.
        HybridConfigure configure = hybridFileSyncChecker.parseHybridConfigureJson(cacheJson);
        if (configure != null) {
            cacheConfigure = configure.getEwConfigure();
        }
        // Must follow parsing, so that the cached packages carry the version data stored in
        // preferences and not what the JSON said.
        syncCacheVersion();
        WebViewPlusConfigManager.getInstance().loadCacheConfig();
    }

    /***
     * 同步缓存的版本号
     */
    public void syncCacheVersion() {
        // The pub package is synced first, and then each listed package; an empty or missing
        // product list skips only the second step.
        if (cacheConfigure == null) {
            return;
        }
        if (cacheConfigure.getPubProduct() != null) {
            syncProductVersion(cacheConfigure.getPubProduct());
        }
        if (cacheConfigure.getProducts() == null || cacheConfigure.getProducts().isEmpty()) {
            return;
        }
        for (EwProduct product : cacheConfigure.getProducts()) {
            syncProductVersion(product);
        }
    }

    /***
     * 用本地存储的 version、url、minPublicVersion 覆盖包信息
     */
    public void syncProductVersion(EwProduct product) {
        if (product == null) {
            return;
        }

        // All three fields are overwritten with the values stored per key and package name,
        // whatever the product held before.
        product.setVersion(EwSharePrefUtil.getString(EwSharePrefUtil.getSpKeyVersion(key,product.getName())));
        product.setUrl(EwSharePrefUtil.getString(EwSharePrefUtil.getSpKeyUrl(key,product.getName())));
        product.setMinPublicVersion(EwSharePrefUtil.getString(EwSharePrefUtil.getSpKeyMinPublicVersion(key,product.getName())));
    }


    /****
     * 缓存配置合法性检查
     *
     * @return 是否有效
     */
    @Override
    public boolean actCacheDataCheck() {

        // Every failure sets status 0, but only a failed pub check also clears the pub package's
        // cached config and folder; failed package checks leave files in place.
        if (cacheConfigure == null) {
            setStatus(0);
            return false;
        }
        if (!hybridFileSyncChecker.checkPub(cacheConfigure)) {
            setStatus(0);
            clearCache(cacheConfigure.getPubProduct().getName(),
                    folderFactory.getFolder(cacheConfigure.getPubProduct().getName()));
            return false;
        }
        if (!hybridFileSyncChecker.checkProducts(cacheConfigure)) {
            setStatus(0);
            return false;
        }
        // `isCacheDataValid` is only ever set to true, here, so once a cache check passes it stays
        // true for this instance.
        setStatus(1);
        isCacheDataValid = true;
        return true;
    }

    /**
     * 检查onlineConfigure,更新workflow的状态
     */
    @Override
    public void actOnlineUpdateCheck(HybridConfigure hybridConfigure) {
        LogUtil.d("JsBridgeDebug status 设置线上配置开始 ew status=" + (getStatus() == 1 ? "cache" : "asset"));
        LogUtil.d("JsBridgeDebug actOnlineUpdateCheck");
        // `parseUpdateJson` must have been called first; without it `onlineJson` is empty and the
        // online pass is skipped entirely.
        if (TextUtils.isEmpty(onlineJson)) {
            LogUtil.d("JsBridgeDebug json data null");
            return;
        }
        if (hybridConfigure == null) {
            LogUtil.d("JsBridgeDebug online Config null");
            return;
        }
        setOnlineConfigure(hybridConfigure.getEwConfigure());
        if (onlineConfigure == null) {
            LogUtil.d("JsBridgeDebug onlineConfig = null");
            return;
        }
        // Stale cache directories are pruned only when the online config lists packages, because
        // `actCacheDirCheck` iterates that list.
        if (onlineConfigure.getProducts() != null) {
            actCacheDirCheck();
        }
        // A new list replaces any previous one, so the completion marks from an earlier online
        // pass are discarded.
        updatingConfigList = new ArrayList<>();
        boolean shouldUpdatePub = false;
        // The pub package goes into the list first, with public priority, so the handler can
        // download it before the other packages.
        if (!hybridFileSyncChecker.checkOnlinePub(onlineConfigure.getPubProduct())) {
            LogUtil.d("JsBridgeDebug ready to loadConfig pub " + onlineConfigure.getPubProduct().getUrl());
            onlineConfigure.getPubProduct().setPriority(FileDownloadReq.PRIORITY_PUBLIC);
            updatingConfigList.add(onlineConfigure.getPubProduct());
            shouldUpdatePub = true;
        }
        if (onlineConfigure.getProducts() != null) {
            for (EwProduct onlineProduct : onlineConfigure.getProducts()) {
                if (hybridFileSyncChecker.checkOnlineProduct(onlineProduct)) {
                    continue;
                }
                LogUtil.d("JsBridgeDebug ready to loadConfig product " + onlineProduct.getUrl());
                updatingConfigList.add(onlineProduct);
            }
        }
        // 如果pub包需更新，先下载pub包，再下载业务包
        if (shouldUpdatePub) {
            mHandler.sendEmptyMessage(S_DOWNLOAD_PUB);
            TrackerUtil.TrackUpdate(getWorkFlowCategory(), onlineConfigure.getPubProduct().getVersion(), onlineConfigure.getPubProduct(), true);
            LogUtil.d("JsBridgeDebug status 线上配置检查，pub需要更新 ew status=" + (getStatus() == 1 ? "cache" : "asset"));
        } else {
            // Status is raised to cache mode here only when an earlier `actCacheDataCheck`
            // succeeded.
            if (isCacheDataValid) {
                setStatus(1);
            }
            if (updatingConfigList.size() > 0) {
                mHandler.sendEmptyMessage(S_DOWNLOAD_PRODUCTS);
            } else {
                // With nothing to download, the update is reported as finished straight away,
                // because no download callback will ever do it.
                EWSDK.getInstance().setResUpdateFinished(true);
            }
            LogUtil.d("JsBridgeDebug status 线上配置检查，pub不需要更新 ew status=" + (getStatus() == 1 ? "cache" : "asset"));
            TrackerUtil.TrackUpdate(getWorkFlowCategory(), onlineConfigure.getPubProduct().getVersion(), onlineConfigure.getPubProduct(), false);
        }
        // Waiting preload observers are released at once when nothing needs updating; the
        // preloader itself is not cleared here, unlike in `checkProductsUpdateFinished`.
        if (0 == updatingConfigList.size()) {
            if (getPreloader() != null) {
                getPreloader().preloadComplete();
            }
        }
    }

    /**
     * 遍历cache目录，如果没有在onlineConfigure 配置里面，则清除该目录下所有文件
     */
    public void actCacheDirCheck() {
        // A directory is kept only if its path is exactly `cacheRootDir` followed by an online
        // package name or the pub name; for example, with root "/c/" and package "home", "/c/home"
        // is kept and "/c/old" is deleted.
        String cacheRootDir = HybridFileLoader.getCacheRootDir();
        LogUtil.d("JsBridgeDebug 缓存根目录=" + cacheRootDir);
        for (String dir : ZipUtils.getFiles(cacheRootDir, true)) {
            LogUtil.d("JsBridgeDebug 待检查目录=" + dir);
            if (TextUtils.isEmpty(dir)) continue;
            boolean isContained = false;
            for (EwProduct product : onlineConfigure.getProducts()) {
                if (!dir.equals(cacheRootDir + product.getName())) {
                    continue;
                }
                LogUtil.d("JsBridgeDebug 是业务包目录");
                isContained = true;
                break;
            }
            if (TextUtils.equals(dir, cacheRootDir + onlineConfigure.getPubProduct().getName())) {
                LogUtil.d("JsBridgeDebug 是Pub包目录");
                isContained = true;
            }
            if (!isContained) {
                LogUtil.d("JsBridgeDebug 清理目录=" + dir);
                ZipUtils.deleteAllFiles(new File(dir));
            }
        }
    }


    /**
     * 新线上配置有更新，刷新配置
     */
    public void refreshProductConfig(String path, EwProduct onlineProduct) {
        // Preferences are updated first, then the folder's modified time is recorded and the
        // product is put in `loadingProductsMap`, and only then is it read back from the map for
        // the cache config entity.
        refreshEWProductVersion(onlineProduct);

        loadOnlineProductConfig(path, onlineProduct);

        LogUtil.i("JsBridgeDebugrefreshProductConfig OK ewProduct.getName() " + onlineProduct.getName());
        WebViewPlusConfigManager.getInstance().getCacheConfigEntity().addProduct(onlineProduct.getName(), loadingProductsMap.get(onlineProduct.getName()));
    }

    /**
     * 下载文件
     */
    @Override
    public void actDownloadUpdateFile(final EwProduct onlineProduct, final HybridFileLoadListener loadListener) {
        // The download target is the folder the factory returns for the package name, and the
        // online pub version is passed along, so `onlineConfigure` must be set.
        final IFolder folder = folderFactory.getFolder(onlineProduct.getName());
        final long start = System.currentTimeMillis();
        HybridFileLoader.loadFile(key, onlineConfigure.getPubProduct().getVersion(), folder.path(onlineProduct.getName()),
                onlineProduct, new HybridFileLoadListener() {
                    @Override
                    public void onSuccess() {
                        // The config is refreshed before the completion check, so the package's
                        // preferences and cache entry are written before the preloader can be told
                        // that loading is complete.
                        refreshProductConfig(folder.path(onlineProduct.getName()), onlineProduct);
                        checkProductsUpdateFinished(onlineProduct);
                        LogUtil.e("EWSDK " + onlineProduct.getName() + "更新包耗时" + (System.currentTimeMillis() - start));
                        Tracker.getInstance().actWorkFlowTrack("更新包", "成功", onlineProduct.getUrl(), ""
                                , System.currentTimeMillis() - start, "", ""
                                , getWorkFlowCategory(), onlineConfigure.getPubProduct().getVersion(), onlineProduct.getName() + "_" + onlineProduct.getVersion());
                        if (loadListener != null) {
                            loadListener.onSuccess();
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        // A failed download is still marked as finished, so one failure does not
                        // keep `isAllUpdate` false forever.
                        checkProductsUpdateFinished(onlineProduct);
                        Tracker.getInstance().actWorkFlowTrack("更新包", "失败", message, ""
                                , System.currentTimeMillis() - start, onlineProduct.getUrl(), ""
                                , getWorkFlowCategory() , onlineConfigure.getPubProduct().getVersion(), onlineProduct.getName() + "_" + onlineProduct.getVersion());
                        if (loadListener != null) {
                            loadListener.onFailed(message);
                        }
                    }
                });
    }

    /**
     * 更新本地配置缓存的信息
     */
    public void loadOnlineProductConfig(String path, EwProduct ewProduct) {
        // The map is created lazily because `clearLoadingProductsMap` sets it to null after each
        // complete update pass.
        if (loadingProductsMap == null) {
            loadingProductsMap = new ConcurrentHashMap<>();
        }
        refreshModifiedTime(path, ewProduct);
        loadingProductsMap.put(ewProduct.getName(), ewProduct);
    }

    /**
     * 刷新最后修改时间
     */
    public void refreshModifiedTime(String path, EwProduct product) {
        File folder = new File(path);
        // The folder's last-modified time is written both to preferences and to the product, so
        // later cache checks can compare against it.
        long lastModify = LocalWebLoader.getFolderLastModified(folder);
        refreshProductLastModifiedTime(product, lastModify);
        product.setZipLastModified(lastModify);
    }

    /**
     * 更新最后修改时间
     */
    public void refreshProductLastModifiedTime(EwProduct product, long lastModify) {
        EwSharePrefUtil.putLong(EwSharePrefUtil.getSpKeyLastModified(key,product.getName()),lastModify);
    }

    /**
     * ew 版本更新
     */
    public void refreshEWProductVersion(EwProduct product) {
        EwSharePrefUtil.refreshProductVersionUrl(product, key);
    }

    /**
     * 获取本地存储的业务包url
     */
    public String getProductCacheUrl(EwProduct product) {
        return EwSharePrefUtil.getString(EwSharePrefUtil.getSpKeyUrl(key,product.getName()));
    }

    /**
     * 检测所有包是否更新完毕
     * 更新业务包是下载完包后进行刷新配置
     */
    private void checkProductsUpdateFinished(EwProduct product) {
        // The entry is matched with `indexOf`, which uses `EwProduct` equality; if the product is
        // not in the list, nothing is marked, but the all-done check still runs.
        int index = updatingConfigList.indexOf(product);
        if (0 <= index) {
            updatingConfigList.get(index).setUpdate(true);
        }
        if (product != null) {
            // This runs from both the success and the failure callbacks, so a package named
            // "public" finishing either way moves the status to 1 (cache).
            if ("public".equals(product.getName())) {
                LogUtil.i("JsBridgeDebug EWSDK: actDownloadUpdateFile cache valid ");
                mStatus = S_DOWNLOAD_PRODUCTS;
                LogUtil.d("JsBridgeDebug status pub可用 ew status=" + (getStatus() == 1 ? "cache" : "asset"));
            }
        }
        LogUtil.i("JsBridgeDebug checkProductsUpdateFinished " + isAllUpdate());
        // When every entry is marked, the loading map is dropped, the preloader's observers are
        // notified and the preloader is discarded, and the SDK is flagged as finished.
        if (isAllUpdate()) {
            clearLoadingProductsMap();
            LogUtil.i("JsBridgeDebug EWSDK checkProductsUpdateFinished mStatus " + mStatus);
            if (null != getPreloader()) {
                getPreloader().preloadComplete();
                setPreloader(null);
                LogUtil.i("JsBridgeDebug checkProductsUpdateFinished and preloadComplete");
            }
            EWSDK.getInstance().setResUpdateFinished(true);
            LogUtil.d("JsBridgeDebug status 所有更新下载完成 ew status=" + (getStatus() == 1 ? "cache" : "asset"));
        }
    }


    /***
     * 是否更新完成
     */
    public boolean isAllUpdate() {
        // A null or empty list counts as fully updated, and null entries are ignored; for example,
        // [pub marked, A unmarked] gives false.
        if (updatingConfigList == null || updatingConfigList.size() == 0) {
            return true;
        }
        for (EwProduct product : updatingConfigList) {
            if (product != null) {
                if (!product.isUpdate()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 删除cache表
     */
    public void clearLoadingProductsMap() {
        // The map is nulled, not just emptied, so `loadOnlineProductConfig` builds a fresh one on
        // the next download.
        if (loadingProductsMap != null) {
            loadingProductsMap.clear();
            loadingProductsMap = null;
        }
    }

    /**
     * 根据名称获取包信息
     */
    private EwProduct findProductByList(String key, List<EwProduct> products) {
        // Returns the first entry whose name equals `key` exactly, skipping null entries; a null
        // list returns null.
        if (products == null) {
            return null;
        }
        for (EwProduct product : products) {
            if (product == null || !TextUtils.equals(key, product.getName())) {
                continue;
            }
            return product;
        }
        return null;
    }


    /**
     * 根据线上url获取包对象
     */
    public EwProduct getProductByOnlineUrl(String onlineUrl, Map<String, EwProduct> productMap) {
        if (TextUtils.isEmpty(onlineUrl) || productMap == null) {
            return null;
        }
        if (!TextUtils.isEmpty(onlineUrl) && onlineUrl.contains("?")) {
            String[] split = onlineUrl.split("\\?");
            if (split.length > 1) {
                onlineUrl = split[0];
            }
        }
        for (String key : productMap.keySet()) {
            EwProduct product = productMap.get(key);
            // Only packages whose `getOnline()` is 0 are considered, and they match on their H5
            // URL.
            if (product != null && product.getOnline() == 0 && TextUtils.equals(onlineUrl, product.getH5Url())) {
                return product;
            }
        }
        return null;
    }


    /****
     * 判断某个包的版本号是否不小于线上配置的版本号
     */
    public boolean checkLeastVersion(String name, EwProduct cacheProduct) {
        // False when the name or product is missing, or when the status is 0 (asset). True when
        // there is no online config or the package is absent from it. Otherwise true only when
        // `JsonUtil.compareByNum` of the cached and online versions is zero or positive.
        if (TextUtils.isEmpty(name) || cacheProduct == null) {
            return false;
        }
        if (mStatus == 0) {
            return false;
        }
        if (onlineConfigure == null) {
            return true;
        }
        EwProduct onlineProduct = findProductByList(name, onlineConfigure.getProducts());
        if (onlineProduct == null) {
            return true;
        }
        if (JsonUtil.compareByNum(cacheProduct.getVersion(), onlineProduct.getVersion()) >= 0) {
            return true;
        }
        return false;
    }


    /**
     * preload check
     */
    @Override
    public void actPreloadCheck(final String url, final PreLoadMonitor monitor, WebViewPlusConfigEntity cacheConfigEntity) {
        // The `url` argument is used as a package-name key in every lookup here: the cache map,
        // the online and asset configs, and `checkLeastVersion`.
        Map<String, EwProduct> cacheProducts = cacheConfigEntity.getConfigureMap();
        try {
            EwProduct cacheProduct = cacheProducts.get(url);
            EwProduct onlineProduct = getProductByConfigure(url, onlineConfigure);

            // When `EwConfig.online` is false, the order is: cache if its directory exists, then
            // the assets, then a wait for a new online config if the package is not configured
            // online, and otherwise an on-the-spot download.
            if (!EwConfig.online) {  //线下
                if (cacheProduct != null && isExistCache(cacheProduct.getName())) {  //存在缓存
                    LogUtil.i("JsBridgeDebug " + url + " 加载前检查成功 ");
                    monitor.onComplete("缓存", checkLeastVersion(url, cacheProduct));
                    Tracker.getInstance().actWorkFlowTrack("加载前检查", "成功", url, ""
                            , 0, "", "", getWorkFlowCategory(), getPubVersion(), cacheProduct.getName() + "_" + cacheProduct.getVersion());
                } else {   //不存在缓存

                    EwProduct assetProduct = getProductByConfigure(url, assetConfigure);
                    if (assetProduct != null && isExistAsset(assetProduct.getName())) {  //存在兜底

                        // Setting status 0 just before `checkLeastVersion` makes that call return
                        // false, so every asset fallback reports false to the monitor.
                        mStatus = S_DOWNLOAD_PUB;
                        monitor.onComplete("兜底", checkLeastVersion(url, assetProduct));
                        Tracker.getInstance().actWorkFlowTrack("加载前检查", "失败", url, "使用兜底"
                                , 0, "", "", getWorkFlowCategory(), getPubVersion(), assetProduct.getName() + "_" + assetProduct.getVersion());
                    } else if (onlineProduct == null) {   //不存在兜底，线上没有配置

                        // Hold mode: the monitor waits on the Preloader (a new one unless one is
                        // already held) until an online config pass calls preloadComplete, or until
                        // the 15 second timeout fails it.
                        if (getPreloader() == null) {
                            setPreloader(new Preloader());
                        }
                        getPreloader().addObserver(monitor);
                        // The online config request is skipped until EWSDK reports that
                        // preparation is finished.
                        if (EWSDK.getInstance().isPrepareFinished()) {
                            EWSDK.getInstance().requestOnlineConfig();
                        }
                        actTimeout(monitor);
                        Tracker.getInstance().actWorkFlowTrack("加载前检查", "失败", url, "新增业务不在配置中"
                                , 0, "", "", getWorkFlowCategory(), getPubVersion(), "");
                    } else {   //不存在兜底，现场下载

                        reUpdateFile(onlineProduct, monitor);
                        Tracker.getInstance().actWorkFlowTrack("加载前检查", "失败", url, "无兜底/现场下载"
                                , 0, "", "", getWorkFlowCategory(), getPubVersion(), onlineProduct.getName() + "_" + onlineProduct.getVersion());
                    }
                }

            } else {  //线上
                // When `EwConfig.online` is true, a cache hit still switches to the online
                // fallback URL if `loadOnlineUrl` says so; a cache miss prefers the fallback URL,
                // then the assets, then a download or a wait.
                if (cacheProduct != null && isExistCache(cacheProduct.getName())) { //存在缓存

                    if (onlineProduct != null) {//线上有配置
                        if (loadOnlineUrl(cacheProduct, onlineProduct)) { //加载线上
                            // `isNotify` is set before the switch so that a pending timeout for
                            // this monitor will not also report failure.
                            monitor.isNotify = true;
                            monitor.onLoadTypeChange(onlineProduct.getFallbackUrl());
                            Tracker.getInstance().actWorkFlowTrack("加载前检查", "成功", onlineProduct.getName(), "转线上"
                                    , 0, "", "", getWorkFlowCategory(), getPubVersion(), onlineProduct.getName() + "_" + onlineProduct.getVersion());
                        } else { //加载缓存
                            LogUtil.i("JsBridgeDebug " + url + " 加载前检查成功 ");
                            monitor.onComplete("缓存", checkLeastVersion(url, cacheProduct));
                            Tracker.getInstance().actWorkFlowTrack("加载前检查", "成功", url, ""
                                    , 0, "", "", getWorkFlowCategory(), getPubVersion(), cacheProduct.getName() + "_" + cacheProduct.getVersion());
                        }
                    } else {  //线上没有配置
                        LogUtil.i("JsBridgeDebug " + url + " 加载前检查成功 ");
                        monitor.onComplete("缓存", checkLeastVersion(url, cacheProduct));
                        Tracker.getInstance().actWorkFlowTrack("加载前检查", "成功", url, ""
                                , 0, "", "", getWorkFlowCategory(), getPubVersion(), cacheProduct.getName() + "_" + cacheProduct.getVersion());
                    }

                } else {   //不存在缓存

                    if (onlineProduct != null) { //线上有配置

                        if (!TextUtils.isEmpty(onlineProduct.getFallbackUrl())) { //加载线上

                            monitor.isNotify = true;
                            monitor.onLoadTypeChange(onlineProduct.getFallbackUrl());
                            Tracker.getInstance().actWorkFlowTrack("加载前检查", "成功", onlineProduct.getName(), "转线上"
                                    , 0, "", "", getWorkFlowCategory(), getPubVersion(), onlineProduct.getName() + "_" + onlineProduct.getVersion());
                        } else {  //加载兜底


                            EwProduct assetProduct = getProductByConfigure(url, assetConfigure);
                            if (assetProduct != null && isExistAsset(assetProduct.getName())) {  // 存在兜底

                                // As in the offline branch, status 0 here makes the following
                                // version check return false.
                                mStatus = S_DOWNLOAD_PUB;
                                monitor.onComplete("兜底", checkLeastVersion(url, assetProduct));
                                Tracker.getInstance().actWorkFlowTrack("加载前检查", "失败", url, "使用兜底"
                                        , 0, "", "", getWorkFlowCategory(), getPubVersion(), assetProduct.getName() + "_" + assetProduct.getVersion());
                            } else {       // 不存在兜底

                                reUpdateFile(onlineProduct, monitor);
                                Tracker.getInstance().actWorkFlowTrack("加载前检查", "失败", url, "无兜底/现场下载"
                                        , 0, "", "", getWorkFlowCategory(), getPubVersion(), onlineProduct.getName() + "_" + onlineProduct.getVersion());
                            }
                        }


                    } else {  //线上没有配置 兜底

                        EwProduct assetProduct = getProductByConfigure(url, assetConfigure);
                        if (assetProduct != null && isExistAsset(assetProduct.getName())) {  //存在兜底

                            mStatus = S_DOWNLOAD_PUB;
                            monitor.onComplete("兜底", checkLeastVersion(url, assetProduct));
                            Tracker.getInstance().actWorkFlowTrack("加载前检查", "失败", url, "使用兜底"
                                    , 0, "", "", getWorkFlowCategory(), getPubVersion(), assetProduct.getName() + "_" + assetProduct.getVersion());
                        } else {  //兜底没配置 ，loading模式, hold机制
                            if (getPreloader() == null) {
                                setPreloader(new Preloader());
                            }
                            getPreloader().addObserver(monitor);
                            // Same hold path as the offline case above: the monitor is answered by
                            // a later `preloadComplete` or by the timeout.
                            if (EWSDK.getInstance().isPrepareFinished()) {
                                EWSDK.getInstance().requestOnlineConfig();
                            }
                            actTimeout(monitor);
                            Tracker.getInstance().actWorkFlowTrack("加载前检查", "失败", url, "新增业务不在配置中"
                                    , 0, "", "", getWorkFlowCategory(), getPubVersion(), "");

                        }
                    }
                }
            }


        } catch (Exception e) {
            // Any exception, such as a null config map, puts the status back to 0 and completes
            // the monitor with failure.
            LogUtil.e("JsBridgeDebug EWSDK: actPreloadCheck name " + url + "  " + e.getMessage());
            mStatus = S_DOWNLOAD_PUB;
            monitor.onComplete("exception", false);
            Tracker.getInstance().actWorkFlowTrack("加载前检查", "失败", url, e.getMessage()
                    , 0, "", "", getWorkFlowCategory(), "", "");
        }
    }

    /*****
     * 是否转线上加载
     */
    private boolean loadOnlineUrl(EwProduct cacheProduct, EwProduct onlineProduct) {
        // True only if the cached package allows falling back to H5, has a version, that version
        // differs from the online one in either direction, and a fallback URL exists; for example,
        // cached "2.0" against online "2.1" with a fallback URL gives true.
        return cacheProduct.isEnableLower2H5()
                && !TextUtils.isEmpty(cacheProduct.getVersion())
                && !TextUtils.equals(cacheProduct.getVersion(), onlineProduct.getVersion())
                && !TextUtils.isEmpty(onlineProduct.getFallbackUrl());
    }


    /**
     * 检查缓存是否存在
     */
    private boolean isExistCache(String url) {
        // The argument is a package name; a cache hit needs a directory of that name directly
        // under the cache root.
        File dir = new File(HybridFileLoader.getCacheRootDir() + url);
        return dir.exists() && dir.isDirectory();
    }

    /**
     * 检测assets里面是否有
     */
    private boolean isExistAsset(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            // Looks under "www/" plus the name in the app assets; an empty listing counts as
            // absent, and an `IOException` is printed and also counts as absent.
            String[] list = mContext.getAssets().list("www/" + url);
            return list != null && list.length != 0;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean inWithoutAssetList(String url) {

        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(EwConfig.WITHOUT_ASSET_NAMES)) {
            return false;
        }

        return EwConfig.WITHOUT_ASSET_NAMES.contains(url);
    }

    private String getPubVersion() {

        // Returns "-1" unless both the cache and the asset configs are loaded; status 1 reports
        // the cached pub version, and any other status reports the asset pub version.
        if (cacheConfigure == null || assetConfigure == null) {
            return "-1";
        }

        EwProduct pubProduct = mStatus == S_DOWNLOAD_PRODUCTS ? cacheConfigure.getPubProduct() : assetConfigure.getPubProduct();
        return pubProduct.getVersion();
    }

    /**
     * The download goes through `actDownloadUpdateFile`, so it also marks the package in
     * `updatingConfigList` and may finish the whole update pass.
     */
    private void reUpdateFile(final EwProduct ewProduct, final PreLoadMonitor monitor) {
        actDownloadUpdateFile(ewProduct, new HybridFileLoadListener() {
            @Override
            public void onSuccess() {
                // A successful download switches to cache mode and completes the monitor with
                // true.
                mStatus = S_DOWNLOAD_PRODUCTS;
                monitor.isNotify = true;
                monitor.onComplete("现场下载", true);
                Tracker.getInstance().actWorkFlowTrack("加载前检查", "失败", ewProduct.getName(), "新增|重试|成功"
                        , 0, "", "", getWorkFlowCategory(), getPubVersion(), ewProduct.getName() + "_" + ewProduct.getVersion());
            }

            @Override
            public void onFailed(String message) {
                // On failure the page switches to the package's H5 URL when it has one; otherwise
                // the monitor gets the failure message.
                if (!TextUtils.isEmpty(ewProduct.getH5Url())) {
                    monitor.isNotify = true;
                    monitor.onLoadTypeChange(ewProduct.getH5Url());
                    Tracker.getInstance().actWorkFlowTrack("加载前检查", "成功", ewProduct.getName(), "转线上"
                            , 0, "", "", getWorkFlowCategory(), getPubVersion(), ewProduct.getName() + "_" + ewProduct.getVersion());
                } else {
                    monitor.isNotify = true;
                    monitor.onFailed(message);
                    Tracker.getInstance().actWorkFlowTrack("加载前检查", "失败", ewProduct.getName(), "新增|重试|失败"
                            , 0, "", "", getWorkFlowCategory(), getPubVersion(), ewProduct.getName() + "_" + ewProduct.getVersion());
                }
            }
        });
    }

    /**
     * 加载超时处理
     */
    private void actTimeout(final PreLoadMonitor monitor) {
        // The task is never cancelled; once another path has answered the monitor, the `isNotify`
        // check turns it into a no-op.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                LogUtil.i("JsBridgeDebug EWSDK actTimeout Timeout :  ");
                if (!monitor.isNotify) {
                    monitor.isNotify = true;
                    monitor.onFailed("time out");
                }
            }
        };
        // This `Handler` binds to the calling thread's Looper, and the delay is 15 * 1000 = 15000
        // ms.
        new Handler().postDelayed(task, 15 * 1000);
    }

    private EwProduct getProductByConfigure(String url, EwConfigure configure) {

        if (configure == null) {
            return null;
        }

        return findProductByList(url, configure.getProducts());

    }

    /**
     * Downloads are started from this handler on the Looper thread of the constructing
     * `DataCenter`; the download callbacks post the next step back here.
     */
    class InnerHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 下载Pub包
                case S_DOWNLOAD_PUB:
                    LogUtil.d("JsBridgeDebug start pub loadConfig");
                    LogUtil.d("JsBridgeDebug status pub开始下载 ew status=" + (getStatus() == 1 ? "cache" : "asset"));
                    // Either outcome of the pub download moves on to the package step, so a failed
                    // pub does not block the other package updates.
                    actDownloadUpdateFile(onlineConfigure.getPubProduct(), new HybridFileLoadListener() {
                        @Override
                        public void onSuccess() {
                            sendEmptyMessage(S_DOWNLOAD_PRODUCTS);
                        }

                        @Override
                        public void onFailed(String message) {
                            sendEmptyMessage(S_DOWNLOAD_PRODUCTS);
                            LogUtil.d("JsBridgeDebug pub loadConfig failed and do nothing? ");
                        }
                    });
                    break;
                // 下载所有未更新的业务包
                case S_DOWNLOAD_PRODUCTS:
                    LogUtil.d("JsBridgeDebug pub loadConfig finish and loading products ");
                    // Entries that are already marked are skipped, so the pub, which its callback
                    // has already marked, is not downloaded again.
                    if (!isAllUpdate()) {
                        LogUtil.d("JsBridgeDebug status 业务开始下载 ew status=" + (getStatus() == 1 ? "cache" : "asset"));
                        for (EwProduct product : updatingConfigList) {
                            if (product.isUpdate()) {
                                continue;
                            }
                            // 缓存图片预加载任务
                            HybridFileLoader.preloadImage(product);
                            LogUtil.d("JsBridgeDebug actDownloadFile " + product.getUrl());
                            // No listener is passed; completion is tracked only through
                            // `checkProductsUpdateFinished` inside `actDownloadUpdateFile`.
                            actDownloadUpdateFile(product, null);
                        }
                    }
                    break;
                case S_RENAME_FOLDER:
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }


    /***
     * 清除所有version 、 url 、 modifyTime
     */
    public void clearAllLocalVersion(){

        // Only the packages listed in `cacheConfigure` have their stored version, url and modified
        // time cleared, so nothing is cleared before the cache config is loaded.
        if(cacheConfigure == null){
            return;
        }
        EwSharePrefUtil.clearAllCacheVersion(cacheConfigure,key);
    }


    private String getWorkFlowCategory() {
        // Used as the tracking category: "EW" when `key` is exactly "ew_", and "RN" for any other
        // key, including null.
        return TextUtils.equals(key, "ew_") ? "EW" : "RN";
    }
}
