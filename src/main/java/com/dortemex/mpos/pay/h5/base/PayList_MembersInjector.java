/*
 * Field injector for PayList: injectMembers takes one WLWebView from the provider and writes it
 * straight into the protected webView field.
 */
package com.dortemex.mpos.pay.h5.base;

import com.dortemex.mpos.bridge.WLWebView;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PayList_MembersInjector implements MembersInjector<PayList> {
  private final Provider<WLWebView> webViewProvider;

  public PayList_MembersInjector(Provider<WLWebView> webViewProvider) {
    this.webViewProvider = webViewProvider;
  }

  public static MembersInjector<PayList> create(Provider<WLWebView> webViewProvider) {
    return new PayList_MembersInjector(webViewProvider);
  }

  @Override
  public void injectMembers(PayList instance) {
    injectWebView(instance, webViewProvider.get());
  }

  /**
   * Static so callers can set the field on subclasses; DaggerH5Component calls it for
   * H5ResponseActivity.
   */
  public static void injectWebView(PayList instance, WLWebView webView) {
    instance.webView = webView;
  }
}
