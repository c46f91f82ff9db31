// Stand-in for the Valbedor mobile-payment SDK's Utils, called members only.
package com.valbedor.mobilepayment.utils;

public class Utils {
    private static String packageName;

    public static void setPackageName(String name) {
        packageName = name;
    }

    public static String getPackageName() {
        return packageName;
    }
}
