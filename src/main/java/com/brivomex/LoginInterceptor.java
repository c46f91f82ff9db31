/*
 * Gates a route on login and location: a logged-in user with location info passes straight
 * through; otherwise login is started or a location dialog is shown.
 */
package com.brivomex;

import android.content.Context;

import com.lanrarel.interceptor.UriCallback;
import com.lanrarel.interceptor.UriInterceptor;
import com.lanrarel.router.Router;

public class LoginInterceptor implements UriInterceptor {
    @Override
    public void intercept(final Context context, final UriCallback uriCallback) {
        final IAccountService accountService = (IAccountService) Router.getInstance().getService("IAccountService");
        if (!accountService.isLogin()) {
            // The one-shot observer removes itself on either outcome and resumes the route only
            // after a successful login, without repeating the location check.
            accountService.registerObserver(new IAccountService.Observer() {
                @Override
                public void onLoginSuccess() {
                    accountService.unregisterObser(this);
                    uriCallback.onNext();
                }

                @Override
                public void onLoginCancel() {
                    accountService.unregisterObser(this);
                }
            });
            accountService.startLogin(context);
        } else {
            if (accountService.hasLocationInfo()) {
                uriCallback.onNext();
            } else {
                // The callback is never called on this path, so this navigation does not continue
                // from here.
                accountService.showChooseLocationInfoDialog(context);
            }
        }
    }
}
