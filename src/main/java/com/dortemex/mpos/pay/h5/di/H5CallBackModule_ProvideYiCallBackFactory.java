/*
 * Provider for YiCallBack that delegates to H5CallBackModule and refuses null results.
 */
package com.dortemex.mpos.pay.h5.di;

import com.dortemex.mpos.charge.correspond.YiCallBack;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class H5CallBackModule_ProvideYiCallBackFactory implements Factory<YiCallBack> {
  private final H5CallBackModule module;

  public H5CallBackModule_ProvideYiCallBackFactory(H5CallBackModule module) {
    this.module = module;
  }

  /**
   * Calls the module on every get, so each call yields a fresh callback; a null return throws
   * NullPointerException with the message below.
   */
  @Override
  public YiCallBack get() {
    return Preconditions.checkNotNull(
        module.provideYiCallBack(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static H5CallBackModule_ProvideYiCallBackFactory create(H5CallBackModule module) {
    return new H5CallBackModule_ProvideYiCallBackFactory(module);
  }

  /**
   * The same null-checked call on a given module, without needing a factory instance.
   */
  public static YiCallBack proxyProvideYiCallBack(H5CallBackModule instance) {
    return Preconditions.checkNotNull(
        instance.provideYiCallBack(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
