package com.dortemex.android.platform.network.token;

/**
 * TokenInterceptor passes NATIVE_EXPIRED for a locally expired token and NATIVE_UNAUTHORIZED after
 * a 401.
 */
public enum TokenCallerType {
    TOKEN_CALLER_NATIVE_EXPIRED,   //over expired access token key
    TOKEN_CALLER_NATIVE_UNAUTHORIZED, //over unauthoirized access token key
    TOKEN_CALLER_H5,   //H5 native bridge access token key
    TOKEN_CALLER_H5_FORCE,   //H5 native bridge access token key
    TOKEN_CALLER_RN, //RN native bridge access token key
    TOKEN_CALLER_Flutter //Flutter native bridge access token key
}
