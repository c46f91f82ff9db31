/*
 * Sends the user to toEwSaas instead of continuing the route: logged-in users go at once, and
 * others are sent to login with a one-shot observer that jumps on success. The callback is never
 * called in either branch.
 */
package com.brivomex;

import android.app.Activity;
import android.content.Context;

import com.lanrarel.interceptor.UriCallback;
import com.lanrarel.interceptor.UriInterceptor;
import com.lanrarel.router.Router;

public class RouteToSaasInterceptor implements UriInterceptor {
    @Override
    public void intercept(final Context context, final UriCallback callback) {
        final IAccountService accountService = (IAccountService) Router.getInstance().getService("IAccountService");
        if (!accountService.isLogin()) {
            accountService.registerObserver(new IAccountService.Observer() {
                @Override
                public void onLoginSuccess() {
                    accountService.unregisterObser(this);
                    // toEwSaas needs an Activity, so a non-Activity context ends the flow with no
                    // jump.
                    if (context instanceof Activity) {
                        accountService.toEwSaas((Activity) context);
                    }
                }

                @Override
                public void onLoginCancel() {
                    // Cancelling login only drops the observer, so the user goes nowhere.
                    accountService.unregisterObser(this);
                }
            });
            accountService.startLogin(context);
        } else {
            if (context instanceof Activity) {
                accountService.toEwSaas((Activity) context);
            }
        }
    }
}
