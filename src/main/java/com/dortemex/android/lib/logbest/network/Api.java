/*
 * Builds the log service's endpoint URLs into static fields from three inputs: an environment
 * flag, an app id and a gateway choice. The fields stay null until initApi runs, and every caller
 * shares them.
 */
package com.dortemex.android.lib.logbest.network;

public class Api {

    public static String HOST;
    /**
     * 命令接口
     */
    public static String API_LOG_COMMAND_LIST;
    /**
     * 上传日志
     */
    public static String API_LOG_UPLOAD;
    /**
     * 获取日志回捞配置
     */
    public static String API_LOG_CONFIG;


    /**
     * Remembered so that the one-argument initApi can rebuild the URLs; before any full call they
     * are false and empty.
     */
    private static boolean isWork;
    private static String appId = "";

    public static void initApi(boolean work, String Id, boolean isShopGateway) {
        isWork = work;
        appId = Id;
        // The gateway flag picks the host family, then work picks its test host over its release
        // host. The endpoint paths appended are identical in both branches.
        if (isShopGateway) {
            if (isWork) {
                HOST = "https://shop-gateway.test.example/md-md-terminal-log";//测试环境
            } else {
                HOST = "https://shop-gateway.example/md-md-terminal-log";//发布环境
            }
            API_LOG_COMMAND_LIST = HOST + "/wukong/app/user-command-list";
            API_LOG_UPLOAD = HOST + "/wukong/log.json";
            // appId is appended unchanged as a query value.
            API_LOG_CONFIG = HOST + "/wukong/app/config?appId=" + appId;
        }else {
            if (isWork) {
                HOST = "https://gateway.test.example/md-md-terminal-log";//测试环境
            } else {
                HOST = "https://gateway.example/md-md-terminal-log";//发布环境
            }
            API_LOG_COMMAND_LIST = HOST + "/wukong/app/user-command-list";
            API_LOG_UPLOAD = HOST + "/wukong/log.json";
            API_LOG_CONFIG = HOST + "/wukong/app/config?appId=" + appId;
        }


    }

    /**
     * Keeps the stored environment and app id and switches only the gateway family.
     */
    public static void initApi(boolean isShopGateway){
        initApi(isWork,appId,isShopGateway);
    }

}
