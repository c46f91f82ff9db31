/*
 * Names the three crash kinds by the lowercase strings that ExceptionCallbackImp compares with the
 * parsed "Crash type" field.
 */
package com.dortemex.android.lib.dt.crash;

public enum CrashTypeEnum {

    JAVA("java"),
    NATIVE("native"),
    FLUTTER("flutter");

    private String value;

    CrashTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Exact, case-sensitive match against the three values, so null or "Java" gives false.
     */
    public static boolean isIncluded(String value) {
        boolean flag = false;
        for (CrashTypeEnum crashTypeEnum : CrashTypeEnum.values()) {
            if (crashTypeEnum.getValue().equals(value)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

}
