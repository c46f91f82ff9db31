/*
 * Gives Dagger the FrameLayout that the module's provideWVContainer returns. get() delegates
 * straight to the module and refuses a null result.
 */
package com.dortemex.mpos.pay.h5.di;

import android.widget.FrameLayout;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class H5Module_ProvideWVContainerFactory implements Factory<FrameLayout> {
  private final H5Module module;

  public H5Module_ProvideWVContainerFactory(H5Module module) {
    this.module = module;
  }

  @Override
  public FrameLayout get() {
    // A null FrameLayout throws a NullPointerException with this message rather than reaching an
    // injection target.
    return Preconditions.checkNotNull(module.provideWVContainer(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static H5Module_ProvideWVContainerFactory create(H5Module module) {
    return new H5Module_ProvideWVContainerFactory(module);
  }

  /**
   * A static form of get() that takes the module explicitly and keeps the null check.
   */
  public static FrameLayout proxyProvideWVContainer(H5Module instance) {
    return Preconditions.checkNotNull(instance.provideWVContainer(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
