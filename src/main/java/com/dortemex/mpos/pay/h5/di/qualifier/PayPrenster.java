/*
 * Runtime-retained Dagger qualifier; the name stays as written wherever the binding is requested.
 */
package com.dortemex.mpos.pay.h5.di.qualifier;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface PayPrenster {
}
