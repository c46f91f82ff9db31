/*
 * A stateless singleton: the private constructor and nested holder give one instance, created when
 * getINSTANCE first runs.
 */
package com.dortemex.android.lib.util;

public class UtilsInit {

    private UtilsInit() {
    }

    static class Singleton {
        public static final UtilsInit INSTANCE = new UtilsInit();
    }

    public static UtilsInit getINSTANCE (){
        return Singleton.INSTANCE;
    }



}
