/*
 * Activity-scoped component that combines H5Module and H5CallBackModule; its single entry point
 * fills an H5ResponseActivity.
 */
package com.dortemex.mpos.pay.h5.di;

import com.dortemex.mpos.pay.h5.H5ResponseActivity;
import com.dortemex.mpos.pay.h5.di.scope.PerAct;

import dagger.Component;

@PerAct
@Component(modules = {H5Module.class, H5CallBackModule.class})// modules: Component结合Module,presenter 注入P
public interface H5Component {
    void inject(H5ResponseActivity responseActivity) ;
}
