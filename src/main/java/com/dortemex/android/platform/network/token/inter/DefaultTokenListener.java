/*
 * Abstract ITokenListener whose onFailure does nothing, leaving subclasses only onSuccess.
 */
package com.dortemex.android.platform.network.token.inter;

/**
 * 默认空实现onFailure
 */
public abstract class DefaultTokenListener implements ITokenListener {
    @Override
    public void onFailure(int errCode, String msg) {
    }
}
