/*
 * Lets Dagger build the MessageGrasp that the module makes from a TongLianCallBack. The factory
 * holds the module and a callback provider. On each get() it resolves the callback, calls
 * provideMessageGraspTl, and checks that the result is not null.
 */
package com.dortemex.mpos.pay.h5.di;

import com.dortemex.mpos.charge.correspond.MessageGrasp;
import com.dortemex.mpos.charge.correspond.TongLianCallBack;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class H5Module_ProvideMessageGraspTlFactory implements Factory<MessageGrasp> {
  private final H5Module module;

  /**
   * Not read at construction. Dagger queries it on every get(), so scoping depends on this
   * provider's binding.
   */
  private final Provider<TongLianCallBack> tongLianCallBackProvider;

  public H5Module_ProvideMessageGraspTlFactory(H5Module module,
      Provider<TongLianCallBack> tongLianCallBackProvider) {
    this.module = module;
    this.tongLianCallBackProvider = tongLianCallBackProvider;
  }

  @Override
  public MessageGrasp get() {
    // A null return from the module fails here with a NullPointerException, not later at the
    // injection site.
    return Preconditions.checkNotNull(module.provideMessageGraspTl(tongLianCallBackProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static H5Module_ProvideMessageGraspTlFactory create(H5Module module,
      Provider<TongLianCallBack> tongLianCallBackProvider) {
    return new H5Module_ProvideMessageGraspTlFactory(module, tongLianCallBackProvider);
  }

  /**
   * Takes the callback directly instead of through a Provider, and applies the same null check as
   * get().
   */
  public static MessageGrasp proxyProvideMessageGraspTl(H5Module instance,
      TongLianCallBack tongLianCallBack) {
    return Preconditions.checkNotNull(instance.provideMessageGraspTl(tongLianCallBack), "Cannot return null from a non-@Nullable @Provides method");
  }
}
