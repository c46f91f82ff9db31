package cn.DorteMex.ew.manage;

/**
 * Configure 数据的状态
 * 0- 默认配置
 * 1- 缓存的配置
 */

public class ConfigStatus {


    /**
     * 配置json文件 使用本地配置
     */
    public static final int asset = 0;

    /**
     * 配置json文件 使用缓存配置
     */
    public static final int cache = 1;

}
