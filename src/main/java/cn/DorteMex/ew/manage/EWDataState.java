/*
 * Thin wrapper that forwards each configuration step to the DataCenter given at construction:
 * loading the asset config, marking it active, checking cached data and loading the cached config.
 */
package cn.DorteMex.ew.manage;

public class EWDataState {

    final static String TAG = "JsBridgeDebug";
    /**
     * 初始状态
     */
    final static int STATE_PRE_INIT = 0;
    /**
     * 同步本地异步数据
     */
    final static int STATE_SYNC_ASSET = 0;
    /**
     * APP 内部版本更新，先校验版本号
     */
    final static int STATE_APP_UPDATE_CHECKING = 0;
    /**
     * 加载持久配置（版本JSON）
     */
    final static int STATE_LOADING_CONFIG = 3;
    /**
     * 同步线上配置信息
     */
    final static int STATE_SYN_ONLINE_CONFIG = 5;

    //正在执行的状态
    int mState = STATE_PRE_INIT;

    private DataCenter mDataCenter = null;


    public EWDataState(DataCenter dataCenter) {
        mDataCenter = dataCenter;
    }


    public void loadAssetConfig() {
        mDataCenter.loadAssetConfig();
    }

    public void assetConfigWork() {
        // Sets the status to ConfigStatus.asset (value 0), meaning the bundled configuration is in
        // use.
        mDataCenter.setStatus(ConfigStatus.asset);
    }

    public boolean checkFolder() {
        return mDataCenter.actCacheDataCheck();
    }

    public void loadCacheConfig() {
        mDataCenter.loadCacheConfig();
    }


}
