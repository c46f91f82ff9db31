package cn.DorteMex.ew.manage;

import android.text.TextUtils;

import cn.DorteMex.bridge.preload.WebViewPlusConfigEntity;
import cn.DorteMex.ew.arch.EWSDK;
import cn.DorteMex.ew.util.LogUtil;

import java.io.File;

/**
 * 业务包工具类
 * 
 * 主要用于：
 * 1. 判断业务包index.html是否在缓存中存在或assets内部存在
 * 2. 处理业务包URL路径转化
 */
public class BusinessPackageHelper {
    
    /**
     * 从配置中获取业务包名
     * 
     * @param config Web预加载配置实体
     * @return 业务包名，如果配置为空或无效则返回null
     */
    public static String getBusinessNameFromConfig(WebViewPlusConfigEntity config) {
        if (config == null || TextUtils.isEmpty(config.getH5Url())) {
            return null;
        }
        String h5Url = config.getH5Url();
        // 处理 ./业务包名/ 格式
        if (h5Url.startsWith("./") && h5Url.endsWith("/")) {
            return h5Url.substring(2, h5Url.length() - 1);
        }
        return h5Url;
    }
    
    /**
     * 检查业务包的index.html是否存在于缓存中
     * 
     * @param businessName 业务包名
     * @return 如果业务包的index.html存在于缓存中返回true，否则返回false
     */
    public static boolean hasBusinessIndexHtmlInCache(String businessName) {
        if (TextUtils.isEmpty(businessName)) {
            return false;
        }
        
        try {
            // 构建缓存中业务包index.html的完整路径
            String cacheRootDir = HybridFileLoader.getCacheRootDir();

            // 构建完整路径
            String indexHtmlPath = cacheRootDir + businessName + File.separator + "index.html";
            File indexFile = new File(indexHtmlPath);

            // 检查文件是否存在
            boolean exists = indexFile.exists() && indexFile.isFile();

            return exists;
        } catch (Exception e) {
            LogUtil.e("JsBridgeDebug 检查缓存目录业务包index.html失败: " + e.getMessage());
            return false;
        }
    }

    /**
     * 检查业务包的index.html是否存在于Assets中
     *
     * @param businessName 业务包名
     * @return 如果业务包的index.html存在于Assets中返回true，否则返回false
     */
    public static boolean hasBusinessIndexHtmlInAssets(String businessName) {
        if (TextUtils.isEmpty(businessName)) {
            return false;
        }

        try {
            // Only the direct children of www/<businessName> are listed, so an index.html in a
            // deeper folder is not found.
            String assetsWwwRoot = "www/";

            // 列出Assets目录内容
            String[] businessPackages = EWSDK.getInstance()
                                            .getContext()
                                            .getAssets()
                                            .list(assetsWwwRoot + businessName);

            // 检查是否存在index.html
            boolean exists = false;
            // The match is exact and case-sensitive. An absent folder lists nothing and so gives
            // false.
            if (businessPackages != null) {
                for (String file : businessPackages) {
                    if ("index.html".equals(file)) {
                        exists = true;
                        break;
                    }
                }
            }

            return exists;
        } catch (Exception e) {
            LogUtil.e("JsBridgeDebug 检查Assets目录业务包index.html失败: " + e.getMessage());
            return false;
        }
    }

    /**
     * 构建业务包index.html的缓存URL
     * 
     * @param businessName 业务包名
     * @return 业务包index.html的缓存URL地址
     */
    public static String buildCacheBusinessIndexUrl(String businessName) {
        String cacheRootDir = HybridFileLoader.getCacheRootDir();
        return String.format("%s%s%s%s%s",
            "file://",
            cacheRootDir,
            businessName,
            File.separator,
            "index.html");
    }
    
    /**
     * 构建业务包index.html的Assets URL
     * 
     * @param businessName 业务包名
     * @return 业务包index.html的Assets URL地址
     */
    public static String buildAssetsBusinessIndexUrl(String businessName) {
        return String.format("%s%s%s%s%s",
            "file://",
            "/android_asset/www/",
            businessName,
            File.separator,
            "index.html");
    }
}
