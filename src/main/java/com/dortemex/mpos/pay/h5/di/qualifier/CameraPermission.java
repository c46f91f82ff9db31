/*
 * Runtime-retained qualifier so Dagger can tell apart bindings sharing a type.
 */
package com.dortemex.mpos.pay.h5.di.qualifier;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface CameraPermission {
}
