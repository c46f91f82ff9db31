/*
 * Makes the module's provideSeeOrderDetails TextView available to Dagger. Each get() calls into
 * the module directly and fails fast on null.
 */
package com.dortemex.mpos.pay.h5.di;

import android.widget.TextView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class H5Module_ProvideSeeOrderDetailsFactory implements Factory<TextView> {
  private final H5Module module;

  public H5Module_ProvideSeeOrderDetailsFactory(H5Module module) {
    this.module = module;
  }

  @Override
  public TextView get() {
    // A null TextView from the module triggers a NullPointerException with this message, not a
    // silent null injection.
    return Preconditions.checkNotNull(module.provideSeeOrderDetails(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static H5Module_ProvideSeeOrderDetailsFactory create(H5Module module) {
    return new H5Module_ProvideSeeOrderDetailsFactory(module);
  }

  /**
   * A static equivalent of get() that takes the module as an argument; the null check is
   * unchanged.
   */
  public static TextView proxyProvideSeeOrderDetails(H5Module instance) {
    return Preconditions.checkNotNull(instance.provideSeeOrderDetails(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
