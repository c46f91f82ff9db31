/*
 * Decides whether cached product folders are still usable and whether newer versions exist online.
 * Cache validity compares a last-modified time stored in shared preferences with the folder's
 * current one. Valid folders are registered with WebViewPlusConfigManager, and invalid product
 * folders are wiped along with their version record. Online checks compare the stored version
 * string with the remote one. The key passed in prefixes every preference lookup and selects the
 * EW or RN tracking label.
 */
package cn.DorteMex.ew.manage;

import android.text.TextUtils;

import cn.DorteMex.bridge.preload.LocalWebLoader;
import cn.DorteMex.bridge.preload.ew.EwConfigure;
import cn.DorteMex.bridge.preload.ew.EwFolderFactory;
import cn.DorteMex.bridge.preload.ew.EwProduct;
import cn.DorteMex.bridge.preload.ew.IFolder;
import cn.DorteMex.ew.bean.Response;
import cn.DorteMex.ew.track.TrackerUtil;
import cn.DorteMex.ew.util.JsonUtil;
import cn.DorteMex.ew.util.LogUtil;

import java.io.File;

/**
 * 检查同步状态
 */
public class HybridFileSyncChecker {

    private EwFolderFactory folderFactory;
    /**
     * The preference key prefix; the value ew_ selects EW tracking, and anything else selects RN.
     */
    private String key;

    public HybridFileSyncChecker(EwFolderFactory folderFactory, String isH) {
        this.folderFactory = folderFactory;
        this.key = isH;
    }

    /**
     * Returns null for empty JSON, or when parsing throws, in which case the error is only logged.
     */
    public HybridConfigure parseHybridConfigureJson(String json) {
        HybridConfigure hybridConfigure = null;
        if (TextUtils.isEmpty(json)) {
            return hybridConfigure;
        }
        Response response = new Response(json);
        try {
            response.prase();
            hybridConfigure = (HybridConfigure) response.getObject(new HybridConfigure());
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        return hybridConfigure;
    }

    /**
     * 对比Public文件夹
     *
     * @param ewConfigure
     * @return true 缓存目录有效，false 配置为空或缓存目录异常
     */
    public boolean checkPub(EwConfigure ewConfigure) {
        if (ewConfigure == null) {
            return false;
        }
        // getPubProduct must be non-null here; the pub version is passed as both version arguments
        // for tracking.
        EwProduct pubProduct = ewConfigure.getPubProduct();
        String pubFolderPath = folderFactory.getFolderPath(pubProduct.getName());
        if (actCheckFolder(pubProduct.getName(), pubProduct.getVersion(), pubProduct.getVersion(), pubFolderPath)) {
            WebViewPlusConfigManager.getInstance()
                    .pickProduct(pubFolderPath, pubProduct, key);
        } else {
            // public 异常
            LogUtil.i("JsBridgeDebug Public目录异常");
            return false;
        }
        return true;
    }

    /**
     * 批量对比产品文件夹
     *
     * @param ewConfigure
     * @return 配置为空时返回false，否则返回true
     */
    public boolean checkProducts(EwConfigure ewConfigure) {
        // 1本地缓存EWConfigure实体为空，

        if (ewConfigure == null) {
            return false;
        }

        /**
         * 2具体产品的对比
         */
        // 3遍历所有产品，对比缓存目录的修改时间戳
        if (ewConfigure.getProducts() != null && !ewConfigure.getProducts().isEmpty()) {
            // Each product is checked on its own, and a failed check clears only that product's
            // folder and version; the method returns true even when the list is null or empty.
            for (EwProduct product : ewConfigure.getProducts()) {
                IFolder productFolder = folderFactory.getFolder(product.getName());
                String folder = productFolder.path(product.getName());
                String productName = product.getName();

                // 4对比不通过，清除缓存目录和本地版本记录
                if (!actCheckFolder(productName, ewConfigure.getPubProduct().getVersion(), product.getVersion(), folder)) {

                    HybridFileLoader.clearCacheFolder(productName, productFolder, key);
                    EwSharePrefUtil.clearProductVersion(product, key);
                } else {
                    WebViewPlusConfigManager.getInstance()
                            .pickProduct(folder, product, key);
                }
            }
        }
        return true;
    }

    private boolean actCheckFolder(String name, String appRnVersion, String productVersion, String folderPath) {
        File folderFile = new File(folderPath);

        // The cache is valid only on an exact match, such as a stored 5000 against a current 5000;
        // any other value fails the check.
        long oldLastModified = EwSharePrefUtil.getLong(EwSharePrefUtil.getSpKeyLastModified(key,
                name));
        long newLastModified = LocalWebLoader.getFolderLastModified(folderFile);
        LogUtil.i("JsBridgeDebug:checkCache " + " newLastModified " + key + name + "   " + newLastModified);
        if (oldLastModified == newLastModified) {
            TrackerUtil.TrackCacheValid(TextUtils.equals(key, "ew_") ? "EW" : "RN", appRnVersion, productVersion,
                    name, true);
            return true;
        } else {
            TrackerUtil.TrackCacheValid(TextUtils.equals(key, "ew_") ? "EW" : "RN", appRnVersion, productVersion,
                    name, false);
            return false;
        }
    }

    /**
     * 提供在线检查Pub更新接口
     *
     * @param ewProduct
     * @return true 不需要去网络升级，false 需要升级
     */
    public boolean checkOnlinePub(EwProduct ewProduct) {
        LogUtil.d("JsBridgeDebug checkOnlinePub");
        return checkOnlineProduct(ewProduct);
    }

    /**
     * 提供在线检查更新接口
     *
     * @param ewProduct
     * @return true 不需要去网络升级，false 需要升级
     */
    public boolean checkOnlineProduct(EwProduct ewProduct) {
        // A null remote product means nothing to upgrade, so the result is true.
        if (ewProduct == null) {
            LogUtil.d("JsBridgeDebug checkOnlineProduct null");
            /**
             * 远程没有需要升级的产品
             */
            return true;
        }
        LogUtil.d("JsBridgeDebug checkOnlineProduct " + ewProduct.toString());
        return actOnlineCompare(ewProduct);
    }

    /**
     * ew 在线版本对比
     *
     * @param ewProduct
     * @return true 本地不低于线上，false 本地低于线上
     */
    private boolean actOnlineCompare(EwProduct ewProduct) {
        String productName = ewProduct.getName();
        String versionLocal = EwSharePrefUtil.getString(EwSharePrefUtil.getSpKeyVersion(key,
                productName));
        LogUtil.i("JsBridgeDebug :actOnlineCompare " + " oldversion  " + key + productName + "   " + versionLocal);
        LogUtil.i("JsBridgeDebug :actOnlineCompare " + " newversion " + key + productName + "   " + ewProduct
                .getVersion());
        // A non-negative compareByNum result for local against remote is read as local not behind,
        // so no download is needed; the local string may be empty after clearCacheFolder.
        int ret = JsonUtil.compareByNum(versionLocal, ewProduct.getVersion());
        LogUtil.i("EWSDK:actOnlineCompare ret" + ret);
        return ret >= 0;
    }

}
