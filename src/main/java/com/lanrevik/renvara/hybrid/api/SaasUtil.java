/*
 * Builds SaaS store API URLs from a prefix chosen by Constants.environment.
 */
package com.lanrevik.renvara.hybrid.api;

import com.lanrevik.renvara.utils.Constants;

import java.net.URLEncoder;

/**
 * saas工具类
 */
public class SaasUtil {

    private static String getUrlPrefix() {
        // Any environment not matched here yields an empty prefix, which leaves only the relative
        // path.
        if (Constants.environment == Constants.Environment.OFFICIALLY) {
            return "https://store.saas.example/api/";
        } else if (Constants.environment == Constants.Environment.WORK) {
            return "http://store-dev.saas.example/api/";
        } else if (Constants.environment == Constants.Environment.UT) {
            return "https://store-uat.saas.example/api/";
        } else if (Constants.environment == Constants.Environment.TUHUTEST) {
            return "http://store-test.saas.example/api/";
        }
        return "";
    }

    public static String getLoginStoreUrl() {
        return getUrlPrefix() + "saas-base-user/login/loginByRequestId";
    }

    public static String getScanPlateNumUrl(String imageUrl) {
        // The single-argument URLEncoder.encode uses the platform default charset to escape the
        // image URL as a query value.
        return getUrlPrefix() + "store-saas-crm/crm/mini/scan/plate?plateImgUrl=" + URLEncoder.encode(imageUrl);
    }

    public static String getRegPlateNumUrl() {
        String regPlateNumUrl = getUrlPrefix() + "store-saas-crm/crm/mini/scan/ocrPlate";
        return regPlateNumUrl;
    }

}
