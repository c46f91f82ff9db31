/*
 * Implements Dagger's MembersInjector for H5ResponseActivity. It holds one Provider per injected
 * member, and injectMembers pulls a value from each one and places it on the activity. Eight
 * members are set as direct field writes. The web view goes through PayList_MembersInjector's
 * static helper, and the presenter goes through setPresenter. The static inject methods can also
 * set a single member on their own. Because the fields are written directly from this package, the
 * activity's target fields cannot be private.
 */
package com.dortemex.mpos.pay.h5;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortemex.mpos.bridge.WLWebView;
import com.dortemex.mpos.charge.correspond.MessageGrasp;
import com.dortemex.mpos.pay.h5.base.PayList_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class H5ResponseActivity_MembersInjector implements MembersInjector<H5ResponseActivity> {
  private final Provider<WLWebView> webViewProvider;

  /**
   * Providers of the same type are told apart only by their argument position. These are the two
   * ImageView, the two TextView and the three MessageGrasp providers. Swapping arguments at
   * construction would silently cross-wire the views or handlers.
   */
  private final Provider<ImageView> backProvider;

  private final Provider<ImageView> closeProvider;

  private final Provider<TextView> titleViewProvider;

  private final Provider<TextView> seeTheOrderDetailsProvider;

  private final Provider<FrameLayout> wvContainerProvider;

  /**
   * This tongLian provider is only one of three MessageGrasp providers. It feeds the activity's
   * TongLianMsgHandle field.
   */
  private final Provider<MessageGrasp> tongLianMsgHandleProvider;

  private final Provider<MessageGrasp> yiMsgHandleProvider;

  private final Provider<MessageGrasp> sYMsgHandleProvider;

  private final Provider<PayPresenter> presenterProvider;

  /**
   * Only stores the providers. Nothing is resolved until injectMembers runs.
   */
  public H5ResponseActivity_MembersInjector(Provider<WLWebView> webViewProvider,
      Provider<ImageView> backProvider, Provider<ImageView> closeProvider,
      Provider<TextView> titleViewProvider, Provider<TextView> seeTheOrderDetailsProvider,
      Provider<FrameLayout> wvContainerProvider,
      Provider<MessageGrasp> tongLianMsgHandleProvider,
      Provider<MessageGrasp> yiMsgHandleProvider,
      Provider<MessageGrasp> sYMsgHandleProvider, Provider<PayPresenter> presenterProvider) {
    this.webViewProvider = webViewProvider;
    this.backProvider = backProvider;
    this.closeProvider = closeProvider;
    this.titleViewProvider = titleViewProvider;
    this.seeTheOrderDetailsProvider = seeTheOrderDetailsProvider;
    this.wvContainerProvider = wvContainerProvider;
    this.tongLianMsgHandleProvider = tongLianMsgHandleProvider;
    this.yiMsgHandleProvider = yiMsgHandleProvider;
    this.sYMsgHandleProvider = sYMsgHandleProvider;
    this.presenterProvider = presenterProvider;
  }

  /**
   * Static factory with exactly the constructor's argument order. Keep the two parameter lists in
   * step when adding a member.
   */
  public static MembersInjector<H5ResponseActivity> create(Provider<WLWebView> webViewProvider,
      Provider<ImageView> backProvider, Provider<ImageView> closeProvider,
      Provider<TextView> titleViewProvider, Provider<TextView> seeTheOrderDetailsProvider,
      Provider<FrameLayout> wvContainerProvider,
      Provider<MessageGrasp> tongLianMsgHandleProvider,
      Provider<MessageGrasp> yiMsgHandleProvider,
      Provider<MessageGrasp> sYMsgHandleProvider, Provider<PayPresenter> presenterProvider) {
    return new H5ResponseActivity_MembersInjector(webViewProvider, backProvider, closeProvider,
        titleViewProvider, seeTheOrderDetailsProvider, wvContainerProvider, tongLianMsgHandleProvider, yiMsgHandleProvider, sYMsgHandleProvider, presenterProvider);
  }

  /**
   * Calls get() once per member on every injection. The web view is set first and the presenter
   * last, so setPresenter runs after all view and handler fields are in place.
   */
  @Override
  public void injectMembers(H5ResponseActivity instance) {
    // The webView member is handled by the base package's injector, not by a field write here.
    PayList_MembersInjector.injectWebView(instance, webViewProvider.get());
    injectBack(instance, backProvider.get());
    injectClose(instance, closeProvider.get());
    injectTitleView(instance, titleViewProvider.get());
    injectSeeTheOrderDetails(instance, seeTheOrderDetailsProvider.get());
    injectWvContainer(instance, wvContainerProvider.get());
    injectTongLianMsgHandle(instance, tongLianMsgHandleProvider.get());
    injectYiMsgHandle(instance, yiMsgHandleProvider.get());
    injectSYMsgHandle(instance, sYMsgHandleProvider.get());
    // The presenter is handed over through a method, not assigned to a field, so any logic in
    // setPresenter runs during injection.
    injectSetPresenter(instance, presenterProvider.get());
  }

  /**
   * Plain field assignment; a null from the provider is stored as is.
   */
  public static void injectBack(H5ResponseActivity instance, ImageView back) {
    instance.back = back;
  }

  public static void injectClose(H5ResponseActivity instance, ImageView close) {
    instance.close = close;
  }

  public static void injectTitleView(H5ResponseActivity instance, TextView titleView) {
    instance.titleView = titleView;
  }

  public static void injectSeeTheOrderDetails(H5ResponseActivity instance,
      TextView seeTheOrderDetails) {
    instance.seeTheOrderDetails = seeTheOrderDetails;
  }

  public static void injectWvContainer(H5ResponseActivity instance, FrameLayout wvContainer) {
    instance.wvContainer = wvContainer;
  }

  public static void injectTongLianMsgHandle(H5ResponseActivity instance,
      MessageGrasp TongLianMsgHandle) {
    // The parameter and field keep the capitalized name used by H5ResponseActivity.
    instance.TongLianMsgHandle = TongLianMsgHandle;
  }

  public static void injectYiMsgHandle(H5ResponseActivity instance, MessageGrasp YiMsgHandle) {
    instance.YiMsgHandle = YiMsgHandle;
  }

  public static void injectSYMsgHandle(H5ResponseActivity instance, MessageGrasp SYMsgHandle) {
    instance.SYMsgHandle = SYMsgHandle;
  }

  /**
   * Delegates to setPresenter, the only member not set by assignment here.
   */
  public static void injectSetPresenter(H5ResponseActivity instance, PayPresenter presenter) {
    instance.setPresenter(presenter);
  }
}
