package cn.DorteMex.ew.manage;

/**
 * 资源加载接口
 */
public interface HybridFileLoadListener {
    /**
     * 加载成功
     */
    void onSuccess();

    /**
     * 加载失败
     */
    void onFailed(String message);
}
