/*
 * Adapts the module's provideMessageGraspSY method to Dagger's Factory interface. Each get() asks
 * the callback provider for an SYCallBack, hands it to the module, and rejects a null result.
 */
package com.dortemex.mpos.pay.h5.di;

import com.dortemex.mpos.charge.correspond.MessageGrasp;
import com.dortemex.mpos.charge.correspond.SYCallBack;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class H5Module_ProvideMessageGraspSYFactory implements Factory<MessageGrasp> {
  private final H5Module module;

  /**
   * Resolved only when get() runs, so the callback's lifetime follows whatever scope its own
   * binding has.
   */
  private final Provider<SYCallBack> syCallBackProvider;

  public H5Module_ProvideMessageGraspSYFactory(H5Module module,
      Provider<SYCallBack> syCallBackProvider) {
    this.module = module;
    this.syCallBackProvider = syCallBackProvider;
  }

  @Override
  public MessageGrasp get() {
    // checkNotNull throws a NullPointerException carrying this message if the module returns null,
    // so injected MessageGrasp fields are never null.
    return Preconditions.checkNotNull(module.provideMessageGraspSY(syCallBackProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static H5Module_ProvideMessageGraspSYFactory create(H5Module module,
      Provider<SYCallBack> syCallBackProvider) {
    return new H5Module_ProvideMessageGraspSYFactory(module, syCallBackProvider);
  }

  /**
   * For callers that already hold an SYCallBack; this skips the Provider but keeps the same null
   * check.
   */
  public static MessageGrasp proxyProvideMessageGraspSY(H5Module instance,
      SYCallBack syCallBack) {
    return Preconditions.checkNotNull(instance.provideMessageGraspSY(syCallBack), "Cannot return null from a non-@Nullable @Provides method");
  }
}
