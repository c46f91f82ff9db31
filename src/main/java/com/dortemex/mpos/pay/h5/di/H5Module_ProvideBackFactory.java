/*
 * Provider for the back-button ImageView; it delegates to H5Module.provideBack and rejects null.
 */
package com.dortemex.mpos.pay.h5.di;

import android.widget.ImageView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class H5Module_ProvideBackFactory implements Factory<ImageView> {
  private final H5Module module;

  public H5Module_ProvideBackFactory(H5Module module) {
    this.module = module;
  }

  /**
   * A null lookup, such as from a layout without btn_back, throws NullPointerException with the
   * message below.
   */
  @Override
  public ImageView get() {
    return Preconditions.checkNotNull(
        module.provideBack(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static H5Module_ProvideBackFactory create(H5Module module) {
    return new H5Module_ProvideBackFactory(module);
  }

  /**
   * The same null-checked lookup on a given module instance.
   */
  public static ImageView proxyProvideBack(H5Module instance) {
    return Preconditions.checkNotNull(
        instance.provideBack(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
