/*
 * Exposes the module's providePayPresenter as a Dagger Factory. It needs no other dependencies, so
 * get() only calls the module and null-checks the result.
 */
package com.dortemex.mpos.pay.h5.di;

import com.dortemex.mpos.pay.h5.PayPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class H5Module_ProvidePayPresenterFactory implements Factory<PayPresenter> {
  private final H5Module module;

  public H5Module_ProvidePayPresenterFactory(H5Module module) {
    this.module = module;
  }

  @Override
  public PayPresenter get() {
    // Returns whatever the module hands back on each call. Reuse of a single PayPresenter depends
    // only on the module method.
    return Preconditions.checkNotNull(module.providePayPresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static H5Module_ProvidePayPresenterFactory create(H5Module module) {
    return new H5Module_ProvidePayPresenterFactory(module);
  }

  /**
   * The same call and null check as get(), for code that holds the module but no factory.
   */
  public static PayPresenter proxyProvidePayPresenter(H5Module instance) {
    return Preconditions.checkNotNull(instance.providePayPresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
