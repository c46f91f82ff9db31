/*
 * Contract for a view that receives a presenter of type T and binds its widgets from a root View.
 */
package com.dortemex.mpos.pay.h5.base;

import android.view.View;

public interface BaseView<T> {

    void setPresenter(T presenter);

    void initViews(View root_view);
}
