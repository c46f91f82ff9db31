/*
 * Qualifier annotation with runtime retention; distinguishes same-typed bindings for Dagger
 * injection.
 */
package com.dortemex.mpos.pay.h5.di.qualifier;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface BlueToothPermission {
}
