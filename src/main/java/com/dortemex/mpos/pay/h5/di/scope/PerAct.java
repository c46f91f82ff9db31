/*
 * Custom Dagger scope: scoped bindings are cached once per component carrying it.
 */
package com.dortemex.mpos.pay.h5.di.scope;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface PerAct {
}
