/*
 * Declares account operations: login and location checks, starting login, a location dialog, the
 * toEwSaas jump, and registering observers for login success or cancel.
 */
package com.brivomex;

import android.app.Activity;
import android.content.Context;

public interface IAccountService {
    boolean isLogin();

    boolean hasLocationInfo();

    void startLogin(Context context);

    void showChooseLocationInfoDialog(Context context);

    void toEwSaas(Activity activity);

    void registerObserver(Observer observer);

    void unregisterObser(Observer observer);

    void notifyLoginSuccess();

    void notifyLoginCancel();

    interface Observer {
        void onLoginSuccess();
        void onLoginCancel();
    }
}
