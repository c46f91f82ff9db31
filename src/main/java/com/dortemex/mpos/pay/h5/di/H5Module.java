/*
 * Module that supplies the per-activity objects of the H5 payment screen: the WebView, views
 * looked up in the activity layout, the presenter and three MessageGrasp handlers. Every binding
 * carries the PerAct scope. The view providers call findViewById, so the component must inject
 * only after the layout is set. Qualifier annotations tell apart bindings that share a type, such
 * as the two ImageViews and the three MessageGrasps.
 */
package com.dortemex.mpos.pay.h5.di;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortemex.mpos.R;
import com.dortemex.mpos.bridge.WLWebView;
import com.dortemex.mpos.charge.correspond.MessageGrasp;
import com.dortemex.mpos.charge.correspond.SYCallBack;
import com.dortemex.mpos.charge.correspond.TongLianCallBack;
import com.dortemex.mpos.charge.correspond.YiCallBack;
import com.dortemex.mpos.pay.h5.PayContract;
import com.dortemex.mpos.pay.h5.PayPresenter;
import com.dortemex.mpos.pay.h5.di.qualifier.BackImageView;
import com.dortemex.mpos.pay.h5.di.qualifier.CloseImageView;
import com.dortemex.mpos.pay.h5.di.qualifier.OrderTv;
import com.dortemex.mpos.pay.h5.di.qualifier.PayPrenster;
import com.dortemex.mpos.pay.h5.di.qualifier.SYMsgGrasp;
import com.dortemex.mpos.pay.h5.di.qualifier.TLMsgGrasp;
import com.dortemex.mpos.pay.h5.di.qualifier.TitleTv;
import com.dortemex.mpos.pay.h5.di.qualifier.YIMsgGrasp;
import com.dortemex.mpos.pay.h5.di.scope.PerAct;

import dagger.Module;
import dagger.Provides;

@Module
public class H5Module {
    /**
     * Used by every provider; it must be the activity whose layout holds the ids below.
     */
    Activity activity;
    public H5Module(Activity activity) {
        this.activity = activity;
    }

    @PerAct
    @Provides
    public WLWebView provideWebView(){
        // Built on the application context rather than on the activity.
        return new WLWebView(activity.getApplicationContext());
    }

    @PerAct
    @Provides
    public FrameLayout provideWVContainer(){
        // Returns null when the id is absent; the factory then throws, which fails the inject.
        return activity.findViewById(R.id.wvContainer);
    }

    @BackImageView
    @PerAct
    @Provides
    public ImageView provideBack(){
        return activity.findViewById(R.id.btn_back);
    }

    @CloseImageView
    @PerAct
    @Provides
    public ImageView provideClose(){
        return activity.findViewById(R.id.btn_close_browser);
    }

    @TitleTv
    @PerAct
    @Provides
    public TextView provideTitleView(){
        return activity.findViewById(R.id.top_center_textpay);
    }

    @OrderTv
    @PerAct
    @Provides
    public TextView provideSeeOrderDetails(){
        return activity.findViewById(R.id.seeTheOrderDetails);
    }

    @PayPrenster
    @PerAct
    @Provides
    public PayPresenter providePayPresenter(){
        // Throws ClassCastException unless the activity implements PayContract.View.
        return  new PayPresenter((PayContract.View) activity);
    }

    @SYMsgGrasp
    @PerAct
    @Provides
    public MessageGrasp provideMessageGraspSY(SYCallBack callBack){
        // Each of the three handlers wraps a different callback; the qualifier decides which one a
        // field receives.
        return  new MessageGrasp(callBack);
    }

    @TLMsgGrasp
    @PerAct
    @Provides
    public MessageGrasp provideMessageGraspTl(TongLianCallBack callBack){
        return  new MessageGrasp(callBack);
    }

    @YIMsgGrasp
    @PerAct
    @Provides
    public MessageGrasp provideMessageGraspYi(YiCallBack callBack){
        return  new MessageGrasp(callBack);
    }





}
