/*
 * Dagger component that wires H5ResponseActivity from an H5Module and an H5CallBackModule. Builder
 * insists on both modules, and initialize then creates the providers without building any objects.
 * inject pulls one value from each provider and writes it into the activity's fields. Each
 * H5Module binding is wrapped in DoubleCheck, so a component hands out one instance per binding.
 * The three callback factories stay unwrapped and are read only by their matching MessageGrasp
 * providers.
 */
package com.dortemex.mpos.pay.h5.di;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortemex.mpos.bridge.WLWebView;
import com.dortemex.mpos.charge.correspond.MessageGrasp;
import com.dortemex.mpos.pay.h5.H5ResponseActivity;
import com.dortemex.mpos.pay.h5.H5ResponseActivity_MembersInjector;
import com.dortemex.mpos.pay.h5.PayPresenter;
import com.dortemex.mpos.pay.h5.base.PayList_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerH5Component implements H5Component {
  private Provider<WLWebView> provideWebViewProvider;

  private Provider<ImageView> provideBackProvider;

  private Provider<ImageView> provideCloseProvider;

  private Provider<TextView> provideTitleViewProvider;

  private Provider<TextView> provideSeeOrderDetailsProvider;

  private Provider<FrameLayout> provideWVContainerProvider;

  /**
   * Kept as concrete factories, not DoubleCheck providers, so each get builds a new callback; the
   * single instance comes from the MessageGrasp provider that consumes it.
   */
  private H5CallBackModule_ProvideTongLianCallBackFactory provideTongLianCallBackProvider;

  private Provider<MessageGrasp> provideMessageGraspTlProvider;

  private H5CallBackModule_ProvideYiCallBackFactory provideYiCallBackProvider;

  private Provider<MessageGrasp> provideMessageGraspYiProvider;

  private H5CallBackModule_ProvideSYCallBackFactory provideSYCallBackProvider;

  private Provider<MessageGrasp> provideMessageGraspSYProvider;

  private Provider<PayPresenter> providePayPresenterProvider;

  private DaggerH5Component(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // DoubleCheck caches the first value, so the WebView is created and the views are looked up at
    // the first inject, not here.
    this.provideWebViewProvider =
        DoubleCheck.provider(H5Module_ProvideWebViewFactory.create(builder.h5Module));
    this.provideBackProvider =
        DoubleCheck.provider(H5Module_ProvideBackFactory.create(builder.h5Module));
    this.provideCloseProvider =
        DoubleCheck.provider(H5Module_ProvideCloseFactory.create(builder.h5Module));
    this.provideTitleViewProvider =
        DoubleCheck.provider(H5Module_ProvideTitleViewFactory.create(builder.h5Module));
    this.provideSeeOrderDetailsProvider =
        DoubleCheck.provider(H5Module_ProvideSeeOrderDetailsFactory.create(builder.h5Module));
    this.provideWVContainerProvider =
        DoubleCheck.provider(H5Module_ProvideWVContainerFactory.create(builder.h5Module));
    this.provideTongLianCallBackProvider =
        H5CallBackModule_ProvideTongLianCallBackFactory.create(builder.h5CallBackModule);
    // The wrapping gives one MessageGrasp per component, and with it one TongLianCallBack.
    this.provideMessageGraspTlProvider =
        DoubleCheck.provider(
            H5Module_ProvideMessageGraspTlFactory.create(
                builder.h5Module, provideTongLianCallBackProvider));
    this.provideYiCallBackProvider =
        H5CallBackModule_ProvideYiCallBackFactory.create(builder.h5CallBackModule);
    this.provideMessageGraspYiProvider =
        DoubleCheck.provider(
            H5Module_ProvideMessageGraspYiFactory.create(
                builder.h5Module, provideYiCallBackProvider));
    this.provideSYCallBackProvider =
        H5CallBackModule_ProvideSYCallBackFactory.create(builder.h5CallBackModule);
    this.provideMessageGraspSYProvider =
        DoubleCheck.provider(
            H5Module_ProvideMessageGraspSYFactory.create(
                builder.h5Module, provideSYCallBackProvider));
    // On first get the presenter is created with the module's activity cast to PayContract.View.
    this.providePayPresenterProvider =
        DoubleCheck.provider(H5Module_ProvidePayPresenterFactory.create(builder.h5Module));
  }

  @Override
  public void inject(H5ResponseActivity activity) {
    injectH5ResponseActivity(activity);
  }

  /**
   * Runs at inject time, so the activity's layout must already contain every looked-up view; a
   * missing view throws NullPointerException from the factory's null check.
   */
  private H5ResponseActivity injectH5ResponseActivity(H5ResponseActivity instance) {
    // The WebView goes into the PayList base-class field through that injector's static method.
    PayList_MembersInjector.injectWebView(instance, provideWebViewProvider.get());
    H5ResponseActivity_MembersInjector.injectBack(instance, provideBackProvider.get());
    H5ResponseActivity_MembersInjector.injectClose(instance, provideCloseProvider.get());
    H5ResponseActivity_MembersInjector.injectTitleView(instance, provideTitleViewProvider.get());
    H5ResponseActivity_MembersInjector.injectSeeTheOrderDetails(
        instance, provideSeeOrderDetailsProvider.get());
    H5ResponseActivity_MembersInjector.injectWvContainer(instance, provideWVContainerProvider.get());
    H5ResponseActivity_MembersInjector.injectTongLianMsgHandle(
        instance, provideMessageGraspTlProvider.get());
    H5ResponseActivity_MembersInjector.injectYiMsgHandle(
        instance, provideMessageGraspYiProvider.get());
    H5ResponseActivity_MembersInjector.injectSYMsgHandle(
        instance, provideMessageGraspSYProvider.get());
    H5ResponseActivity_MembersInjector.injectSetPresenter(
        instance, providePayPresenterProvider.get());
    return instance;
  }

  public static final class Builder {
    private H5Module h5Module;

    private H5CallBackModule h5CallBackModule;

    private Builder() {
    }

    /**
     * Both modules are required; a missing one fails here with IllegalStateException rather than
     * later during inject.
     */
    public H5Component build() {
      if (h5Module == null) {
        throw new IllegalStateException(H5Module.class.getCanonicalName() + " must be set");
      }
      if (h5CallBackModule == null) {
        throw new IllegalStateException(
            H5CallBackModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerH5Component(this);
    }

    public Builder h5Module(H5Module h5Module) {
      // Null is rejected at once by checkNotNull, so build only has to catch modules that were
      // never set.
      this.h5Module = Preconditions.checkNotNull(h5Module);
      return this;
    }

    public Builder h5CallBackModule(H5CallBackModule h5CallBackModule) {
      this.h5CallBackModule = Preconditions.checkNotNull(h5CallBackModule);
      return this;
    }
  }
}
