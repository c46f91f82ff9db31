/*
 * Wraps the module's provideTitleView so Dagger can inject the returned TextView. No extra inputs
 * are needed, only the module reference.
 */
package com.dortemex.mpos.pay.h5.di;

import android.widget.TextView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class H5Module_ProvideTitleViewFactory implements Factory<TextView> {
  private final H5Module module;

  public H5Module_ProvideTitleViewFactory(H5Module module) {
    this.module = module;
  }

  @Override
  public TextView get() {
    // A null from provideTitleView throws a NullPointerException here, before any consumer
    // receives it.
    return Preconditions.checkNotNull(module.provideTitleView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static H5Module_ProvideTitleViewFactory create(H5Module module) {
    return new H5Module_ProvideTitleViewFactory(module);
  }

  /**
   * The same lookup as get(), but static, for callers passing a module instance.
   */
  public static TextView proxyProvideTitleView(H5Module instance) {
    return Preconditions.checkNotNull(instance.provideTitleView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
