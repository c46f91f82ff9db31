package cn.DorteMex.ew.cache;

import java.util.List;

/**
 * <p>
 * 包含app级别的数据持久化
 */

public interface AppLocalStorage {

    /**
     * 存储对应的Key和data
     */
    void setAppData(String key, String data);

    /**
     * 根据key取出对应的data
     */
    String getAppData(String key);

    /**
     * 删除对应的key的data
     */
    void removeAppData(String key);

    /**
     * 获取存储的数据条数
     */
    int getDataCount();


    /**
     * 删除所有存储的数据
     */
    void removeAllData();

    /**
     * 获取所有存储的keys
     */
    List<String> getDataKeys();

}
