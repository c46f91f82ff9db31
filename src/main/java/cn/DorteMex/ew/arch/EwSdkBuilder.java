/*
 * Holds the settings the Ew code is configured with: a tracker, folder paths, shared-preference
 * cache, image loader, router, data preloader, config URL and request, gateway, JS bridge protocol
 * and module classes, user-agent text, a WebView cache limit, a finish callback and start-up
 * flags. The nested Builder gathers these values through chained setters. Its builder() method
 * creates a fresh EwSdkBuilder and copies all eighteen Builder fields into it through the outer
 * setters. No value is checked on either path, so anything left unset arrives as null, false or 0,
 * or as -1 for the WebView count. The outer fields are package-private, and only appStartupTime
 * has a getter.
 */
package cn.DorteMex.ew.arch;

import cn.DorteMex.bridge.jsbridge.module.JsModule;
import cn.DorteMex.bridge.preload.HybridDataPreLoader;
import cn.DorteMex.ew.bean.request.EwConfigRequest;
import cn.DorteMex.ew.http.EWRouter;
import cn.DorteMex.ew.http.ImageLoader;
import cn.DorteMex.ew.manage.EwSharePrefUtil;
import cn.DorteMex.ew.track.Tracker;

import java.util.List;

/**
 * A plain mutable holder with an implicit no-argument constructor. Each public setter overwrites
 * one field without checks, so values can still be changed after builder() has returned the
 * instance.
 */
public class EwSdkBuilder {
    /**
     * 打点上报
     */
    Tracker                                  tracker;
    /**
     * 路径管理器
     */
    FolderManager                            folderManager;
    /**
     * SharePre 缓存
     */
    EwSharePrefUtil.SharePreUitlImpIF        sharePreUitlImpIF;
    /**
     * 图片加载器
     */
    ImageLoader                              imageLoader;
    /**
     * 路由器
     */
    EWRouter                                 ewRouter;
    /**
     * 获取本地预制数据
     */
    HybridDataPreLoader                      hybridDataPreLoader;
    /**
     * 获取 Ew 配置接口
     */
    String                                   configUrl;
    /**
     * 获取 Ew 配置参数
     */
    EwConfigRequest                          ewConfigRequest;
    /**
     * 网关URL
     */
    String                                   configGateway;
    /**
     * JS 桥协议
     */
    String                                   jsBridgeProtocol;
    /**
     * JSModule List
     */
    List<Class<? extends JsModule>>          jsModules;
    /**
     * UA
     */
    String                                   ua;
    /**
     * UA 后缀
     */
    String                                   uaSuffix;
    /**
     * 最大 WebViewCount 缓存数量
     */
    int                                      maxWebViewCount = -1;

    /**
     * Ew 配置完成回调
     */
    OnEwConfigFinishListener onEwConfigFinishListener;
    /**
     * APP 是否版本更新
     */
    boolean                                  isAppVersionUpdate;
    /**
     * 是否需要清理缓存
     */
    boolean                                  needClearCache  = false;

    /**
     * APP 启动时间
     */
    long                                     appStartupTime;

    public void setTracker(Tracker tracker) {
        this.tracker = tracker;
    }

    public void setFolderManager(FolderManager folderManager) {
        this.folderManager = folderManager;
    }

    public void setSharePreUitlImpIF(EwSharePrefUtil.SharePreUitlImpIF sharePreUitlImpIF) {
        this.sharePreUitlImpIF = sharePreUitlImpIF;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setEwRouter(EWRouter ewRouter) {
        this.ewRouter = ewRouter;
    }

    public void setHybridDataPreLoader(HybridDataPreLoader hybridDataPreLoader) {
        this.hybridDataPreLoader = hybridDataPreLoader;
    }

    public void setConfigUrl(String configUrl) {
        this.configUrl = configUrl;
    }

    public void setConfigGateway(String configGateway) {
        this.configGateway = configGateway;
    }

    public void setJsBridgeProtocol(String jsBridgeProtocol) {
        this.jsBridgeProtocol = jsBridgeProtocol;
    }

    /**
     * Stores the caller's list reference itself, so any later change to that list is visible
     * through this field.
     */
    public void setJsModules(List<Class<? extends JsModule>> jsModules) {
        this.jsModules = jsModules;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public void setUaSuffix(String uaSuffix) {
        this.uaSuffix = uaSuffix;
    }

    /**
     * The field starts at -1. That is also what builder() passes on when the Builder's count was
     * never set. Any int is stored, with no range check.
     */
    public void setMaxWebViewCount(int maxWebViewCount) {
        this.maxWebViewCount = maxWebViewCount;
    }

    /**
     * The listener is only stored; nothing in this class calls onFinish.
     */
    public void setOnEwConfigFinishListener(OnEwConfigFinishListener onEwConfigFinishListener) {
        this.onEwConfigFinishListener = onEwConfigFinishListener;
    }

    public void setAppVersionUpdate(boolean appVersionUpdate) {
        isAppVersionUpdate = appVersionUpdate;
    }

    /**
     * This is the only accessor in the class; every other field can be reached only by direct
     * access from the same package.
     */
    public long getAppStartupTime() {
        return appStartupTime;
    }

    public void setAppStartupTime(long appStartupTime) {
        this.appStartupTime = appStartupTime;
    }

    /**
     * The field defaults to false, so cache clearing stays off unless a caller passes true here or
     * through the Builder.
     */
    public void setNeedClearCache(boolean needClearCache) {
        this.needClearCache = needClearCache;
    }

    public void setEwConfigRequest(EwConfigRequest ewConfigRequest) {
        this.ewConfigRequest = ewConfigRequest;
    }

    /**
     * Collects the same eighteen values as the outer class, starting from the same defaults. Each
     * setter returns this so calls can be chained, and nothing reaches an EwSdkBuilder until
     * builder() runs.
     */
    public static final class Builder {
        /**
         * 打点上报
         */
        Tracker                            tracker;
        /**
         * 路径管理器
         */
        FolderManager                      folderManager;
        /**
         * SharePre 缓存
         */
        EwSharePrefUtil.SharePreUitlImpIF  sharePreUitlImpIF;
        /**
         * 图片加载器
         */
        ImageLoader                        imageLoader;
        /**
         * 路由器
         */
        EWRouter                           ewRouter;
        /**
         * 获取本地预制数据
         */
        HybridDataPreLoader                hybridDataPreLoader;
        /**
         * 获取 Ew 配置接口
         */
        String                             configUrl;
        /**
         * 获取 Ew 配置上送参数
         */
        EwConfigRequest                    ewConfigRequest;
        /**
         * 网关URL
         */
        String                             configGateway;
        /**
         * JS 桥协议
         */
        String                             jsBridgeProtocol;
        /**
         * Js Module
         */
        List<Class<? extends JsModule>>    jsModules;
        /**
         * UA
         */
        String                             ua;
        /**
         * UA 后缀
         */
        String                             uaSuffix;
        /**
         * 最大 WebViewCount 缓存数量
         */
        int                                maxWebViewCount = -1;

        /**
         * Ew 配置完成回调
         */
        OnEwConfigFinishListener           onEwConfigFinishListener;

        /**
         * APP 是否版本更新
         */
        boolean                            isAppVersionUpdate;

        /**
         * 是否需要清理缓存
         */
        boolean                            needClearCache  = false;

        /**
         * APP 启动时间
         */
        long                               appStartupTime;

        public Builder setTracker(Tracker tracker) {
            this.tracker = tracker;
            return this;
        }

        public Builder setFolderManager(FolderManager folderManager) {
            this.folderManager = folderManager;
            return this;
        }

        /**
         * The parameter differs from the field only in letter case, so the unqualified name on the
         * left resolves to the field and the argument is stored.
         */
        public Builder setSharePreUitlImpIF(EwSharePrefUtil.SharePreUitlImpIF SharePreUitlImpIF) {
            sharePreUitlImpIF = SharePreUitlImpIF;
            return this;
        }

        public Builder setImageLoader(ImageLoader imageLoader) {
            this.imageLoader = imageLoader;
            return this;
        }

        public Builder setEwRouter(EWRouter ewRouter) {
            this.ewRouter = ewRouter;
            return this;
        }

        public Builder setHybridDataPreLoader(HybridDataPreLoader hybridDataPreLoader) {
            this.hybridDataPreLoader = hybridDataPreLoader;
            return this;
        }

        public Builder setConfigUrl(String configUrl) {
            this.configUrl = configUrl;
            return this;
        }

        public Builder setConfigGateway(String configGateway) {
            this.configGateway = configGateway;
            return this;
        }

        public Builder setJsBridgeProtocol(String jsBridgeProtocol) {
            this.jsBridgeProtocol = jsBridgeProtocol;
            return this;
        }

        /**
         * Keeps the caller's list reference, and builder() hands that same reference on, so the
         * built object, this Builder and the caller share one list.
         */
        public Builder setJsModules(List<Class<? extends JsModule>> jsModules) {
            this.jsModules = jsModules;
            return this;
        }

        /**
         * Spelled setUA here, but builder() copies the value through setUa on the outer class.
         */
        public Builder setUA(String UA) {
            this.ua = UA;
            return this;
        }

        public Builder setUaSuffix(String uaSuffix) {
            this.uaSuffix = uaSuffix;
            return this;
        }

        /**
         * If this is never called, -1 is passed on by builder().
         */
        public Builder setMaxWebViewCount(int maxWebViewCount) {
            this.maxWebViewCount = maxWebViewCount;
            return this;
        }

        public Builder setOnEwConfigFinishListener(
                OnEwConfigFinishListener onEwConfigFinishListener) {
            this.onEwConfigFinishListener = onEwConfigFinishListener;
            return this;
        }

        public Builder setAppVersionUpdate(boolean appVersionUpdate) {
            isAppVersionUpdate = appVersionUpdate;
            return this;
        }

        public Builder setAppStartupTime(long appStartupTime) {
            this.appStartupTime = appStartupTime;
            return this;
        }

        public Builder setNeedClearCache(boolean needClearCache) {
            this.needClearCache = needClearCache;
            return this;
        }

        public Builder setEwConfigRequest(EwConfigRequest ewConfigRequest) {
            this.ewConfigRequest = ewConfigRequest;
            return this;
        }

        /**
         * Each call creates a new EwSdkBuilder, so one Builder can produce several instances. They
         * receive equal primitive values but share every object reference held here, such as the
         * tracker, folder manager and module list. Reassigning a Builder field afterwards does not
         * change instances already built.
         */
        public EwSdkBuilder builder() {
            EwSdkBuilder ewSdkBuilder = new EwSdkBuilder();

            // Values are copied field by field through the public setters. The order has no effect
            // because no setter reads any other field.
            ewSdkBuilder.setTracker(tracker);
            ewSdkBuilder.setFolderManager(folderManager);
            ewSdkBuilder.setSharePreUitlImpIF(sharePreUitlImpIF);
            ewSdkBuilder.setImageLoader(imageLoader);
            ewSdkBuilder.setEwRouter(ewRouter);
            ewSdkBuilder.setHybridDataPreLoader(hybridDataPreLoader);
            ewSdkBuilder.setConfigUrl(configUrl);
            ewSdkBuilder.setConfigGateway(configGateway);
            ewSdkBuilder.setJsBridgeProtocol(jsBridgeProtocol);
            ewSdkBuilder.setJsModules(jsModules);
            ewSdkBuilder.setUa(ua);
            ewSdkBuilder.setUaSuffix(uaSuffix);
            ewSdkBuilder.setMaxWebViewCount(maxWebViewCount);
            ewSdkBuilder.setOnEwConfigFinishListener(onEwConfigFinishListener);
            ewSdkBuilder.setAppVersionUpdate(isAppVersionUpdate);
            ewSdkBuilder.setNeedClearCache(needClearCache);
            ewSdkBuilder.setAppStartupTime(appStartupTime);
            ewSdkBuilder.setEwConfigRequest(ewConfigRequest);
            return ewSdkBuilder;
        }
    }
}
