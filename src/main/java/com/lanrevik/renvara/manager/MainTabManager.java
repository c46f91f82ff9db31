/*
 * Main tab identifiers, one three-digit string per tab.
 */
package com.lanrevik.renvara.manager;

/**
 * @Description tab常量管理
 */
public interface MainTabManager {
    String HOME = "000";
    String SHOPPINGCAR = "002";
    String SEARCH = "005";
    String INQUERY = "027";
    String MYCENTER = "026";
    String MVP_HOME = "037";
}
