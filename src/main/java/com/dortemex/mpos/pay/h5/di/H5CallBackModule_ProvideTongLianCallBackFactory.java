/*
 * Provider for TongLianCallBack that delegates to H5CallBackModule and refuses null results.
 */
package com.dortemex.mpos.pay.h5.di;

import com.dortemex.mpos.charge.correspond.TongLianCallBack;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class H5CallBackModule_ProvideTongLianCallBackFactory
    implements Factory<TongLianCallBack> {
  private final H5CallBackModule module;

  public H5CallBackModule_ProvideTongLianCallBackFactory(H5CallBackModule module) {
    this.module = module;
  }

  /**
   * Calls the module on every get, so each call yields a fresh callback; a null return throws
   * NullPointerException with the message below.
   */
  @Override
  public TongLianCallBack get() {
    return Preconditions.checkNotNull(
        module.provideTongLianCallBack(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static H5CallBackModule_ProvideTongLianCallBackFactory create(H5CallBackModule module) {
    return new H5CallBackModule_ProvideTongLianCallBackFactory(module);
  }

  /**
   * The same null-checked call on a given module, without needing a factory instance.
   */
  public static TongLianCallBack proxyProvideTongLianCallBack(H5CallBackModule instance) {
    return Preconditions.checkNotNull(
        instance.provideTongLianCallBack(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
