/*
 * Module that supplies the three payment message callbacks, each built with the activity passed to
 * the constructor.
 */
package com.dortemex.mpos.pay.h5.di;

import com.dortemex.mpos.charge.correspond.SYCallBack;
import com.dortemex.mpos.charge.correspond.TongLianCallBack;
import com.dortemex.mpos.charge.correspond.YiCallBack;
import com.dortemex.mpos.pay.h5.H5ResponseActivity;

import dagger.Module;
import dagger.Provides;

@Module
public class H5CallBackModule {
    /**
     * Shared by all three providers and set once in the constructor.
     */
    H5ResponseActivity activity;

       public H5CallBackModule(H5ResponseActivity activity) {
           this.activity = activity;
       }

       /**
        * Unscoped: every call returns a new callback bound to the same activity.
        */
       @Provides
       public SYCallBack provideSYCallBack() {
           return new SYCallBack(activity);
       }

       @Provides
       public YiCallBack provideYiCallBack() {
           return new YiCallBack(activity);
       }

       @Provides
       public TongLianCallBack provideTongLianCallBack() {
           return new TongLianCallBack(activity);
       }

}
