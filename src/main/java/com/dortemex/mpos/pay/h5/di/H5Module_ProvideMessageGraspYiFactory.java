/*
 * Supplies a MessageGrasp built by the module's provideMessageGraspYi from a YiCallBack. get()
 * fetches the callback from its provider, passes it through the module, and guards against null.
 */
package com.dortemex.mpos.pay.h5.di;

import com.dortemex.mpos.charge.correspond.MessageGrasp;
import com.dortemex.mpos.charge.correspond.YiCallBack;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class H5Module_ProvideMessageGraspYiFactory implements Factory<MessageGrasp> {
  private final H5Module module;

  /**
   * Queried on each get(); how many YiCallBack instances exist depends on that binding's scope.
   */
  private final Provider<YiCallBack> yiCallBackProvider;

  public H5Module_ProvideMessageGraspYiFactory(H5Module module,
      Provider<YiCallBack> yiCallBackProvider) {
    this.module = module;
    this.yiCallBackProvider = yiCallBackProvider;
  }

  @Override
  public MessageGrasp get() {
    // Throws a NullPointerException with the given text when provideMessageGraspYi returns null.
    return Preconditions.checkNotNull(module.provideMessageGraspYi(yiCallBackProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static H5Module_ProvideMessageGraspYiFactory create(H5Module module,
      Provider<YiCallBack> yiCallBackProvider) {
    return new H5Module_ProvideMessageGraspYiFactory(module, yiCallBackProvider);
  }

  /**
   * A static shortcut with an explicit callback, bypassing the Provider but null-checking the
   * result in the same way.
   */
  public static MessageGrasp proxyProvideMessageGraspYi(H5Module instance, YiCallBack yiCallBack) {
    return Preconditions.checkNotNull(instance.provideMessageGraspYi(yiCallBack), "Cannot return null from a non-@Nullable @Provides method");
  }
}
