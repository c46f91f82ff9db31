/*
 * Base gateway addresses for four server environments, each ending in a slash;
 * HostHandlerServiceImpl picks one.
 */
package com.lanrevik.renvara;

public interface HostConfig {
    /**
     * 测试环境
     */
    String TEST = "https://gateway.test.example/";
    /**
     * Ut环境
     */
    String UT = "https://gateway.ut.example/";
    /**
     *work环境
     */
    String WORK = "https://gateway.staging.example/";
    /**
     * 正式环境
     */
    String OFFICIALLY = "https://gateway.prod.example/";


}
