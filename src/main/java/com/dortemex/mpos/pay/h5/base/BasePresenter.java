/*
 * Empty marker interface for presenters; it declares no methods.
 */
package com.dortemex.mpos.pay.h5.base;

public interface BasePresenter {
}
