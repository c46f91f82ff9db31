/*
 * Holds two process-wide boolean flags, write-file and inner-test, both false until set; this
 * class only stores them and reads neither.
 */
package com.landicorp.tms.tms_for_noack;

public final class L_Constants {
    private static boolean writeFile = false;

    public static boolean getFlagWriteFile() {
        return writeFile;
    }

    public static void setFlagWriteFile(boolean value) {
        writeFile = value;
    }

    private static boolean innerTest = false;

    public static boolean getFlagInnerTest() {
        return innerTest;
    }

    public static void setFlagInnerTest(boolean value) {
        innerTest = value;
    }

}
