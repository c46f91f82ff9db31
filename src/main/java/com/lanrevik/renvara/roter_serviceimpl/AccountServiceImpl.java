/*
 * Implements IAccountService on top of the app's own state. The login and address checks delegate
 * to LesvinAppApplication and AppUtil, startLogin opens LoginActivity, and an observer list is
 * told when a login succeeds or is cancelled. notifyLoginSuccess and notifyLoginCancel reach every
 * registered observer, and an observer stays registered until unregisterObser removes it. Adding,
 * removing and copying the list are all synchronized on this instance.
 */
package com.lanrevik.renvara.roter_serviceimpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brivomex.IAccountService;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.activity_mycenter.LoginActivity;
import com.lanrevik.renvara.utils.AppUtil;
import com.lanrevik.renvara.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The login state for routes that need a signed-in user (LoginInterceptor): it opens the login
 * screen and tells the waiting routes when the login succeeded or was given up.
 */
public class AccountServiceImpl implements IAccountService {
    private final List<Observer> observers = new ArrayList<>();

    @Override
    public boolean isLogin() {
        return LesvinAppApplication.isLogin();
    }

    @Override
    public boolean hasLocationInfo() {
        return AppUtil.hasAddress();
    }

    @Override
    public void startLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // Starting an activity from a context that is not an Activity, such as the application,
        // needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void showChooseLocationInfoDialog(Context context) {
        // A context that is not an Activity has no window to host the dialog, so nothing is shown.
        if (context instanceof Activity) {
            AppUtil.showNoAddressDialog((Activity) context);
        }
    }

    @Override
    public void toEwSaas(Activity activity) {
        UserInfoUtils.routeToSaas(activity);
    }

    @Override
    public synchronized void registerObserver(Observer observer) {
        // Registering the same observer twice keeps one entry, so it is called once per event.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    @Override
    public synchronized void unregisterObser(Observer observer) {
        observers.remove(observer);
    }

    @Override
    public void notifyLoginSuccess() {
        // Iterates over a copy taken under the lock. An observer can therefore unregister itself
        // inside its callback without a ConcurrentModificationException, and the callbacks run
        // without holding the lock.
        for (Observer observer : snapshot()) {
            observer.onLoginSuccess();
        }
    }

    @Override
    public void notifyLoginCancel() {
        for (Observer observer : snapshot()) {
            observer.onLoginCancel();
        }
    }

    private synchronized List<Observer> snapshot() {
        return new ArrayList<>(observers);
    }
}
