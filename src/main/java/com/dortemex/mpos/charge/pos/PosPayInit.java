/*
 * Keeps payment SDK settings in static fields behind a lazily created singleton. The Builder's
 * setters write those statics at once, and Build only returns the shared instance.
 */
package com.dortemex.mpos.charge.pos;

import android.content.Context;

public class PosPayInit {
    /**
     * Created on the first getInstance call with double-checked locking on the class.
     */
    protected static PosPayInit instance;
    public static Context context;
    public static boolean isSupportXLPos;
    public static String MerCode = "";
    public static String TermCode = "";


    public static PosPayInit getInstance() {
        if (instance == null) {
            synchronized (PosPayInit.class) {
                if (instance == null) {
                    instance = new PosPayInit();
                }
            }
        }
        return instance;
    }

    private PosPayInit() {
        super();
    }

    /**
     * Returns the context stored by Builder.setContext, or null if it was never set;
     * saveTuhuPayLog in the result activity reads it.
     */
    public Context getApplicationContext() {
        return context;
    }

    public static class Builder {
        public Builder setMerCode(String merCode) {
            MerCode = merCode;
            return this;
        }

        public Builder setTermCode(String termCode) {
            TermCode = termCode;
            return this;
        }

        public Builder setContext(Context cont) {
            context = cont;
            return this;
        }

        public Builder isSupportXLPos(boolean isSupportXLPos1) {
            isSupportXLPos = isSupportXLPos1;
            return this;
        }

        public PosPayInit Build() {
            return getInstance();
        }
    }
}
