/*
 * Qualifier, retained at runtime, picking one MessageGrasp-style binding among same-typed ones.
 */
package com.dortemex.mpos.pay.h5.di.qualifier;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface SYMsgGrasp {
}
