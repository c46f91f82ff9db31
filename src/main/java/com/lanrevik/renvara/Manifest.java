/*
 * Holds the app's permission names as string constants, so code can request or check a permission
 * without retyping its text.
 */
package com.lanrevik.renvara;

public final class Manifest {
    public final static class permission {
        public static final String MIPUSH_RECEIVE = "com.lanrevik.renvara.permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG = "com.lanrevik.renvara.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER = "com.lanrevik.renvara.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER = "com.lanrevik.renvara.permission.PUSH_WRITE_PROVIDER";
        /**
         * Unlike the four names above, this one uses the com.android.permission prefix rather than
         * the app's own package.
         */
        public static final String Send_renvara = "com.android.permission.Send_renvara";
    }
}
