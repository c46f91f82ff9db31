/*
 * Tests the router with a component router built the way generated ones are. It maps two paths
 * under one scheme, with the login interceptor on one path and an int-typed count parameter. The
 * test swaps in a stub account service and registers the router above normal priority. It then
 * opens URIs and checks which activity starts and with what extras. The router is a process-wide
 * singleton, so the finally block undoes the registration and restores the app's account service.
 */
package com.lanrarel.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.annotation.enums.Type;
import com.brivomex.IAccountService;
import com.brivomex.LoginInterceptor;
import com.lanrarel.interceptor.UriInterceptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

/** The router opens a registered path's screen with its typed extras, behind the login interceptor where one is set. */
@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    /** A component router as the generated ones are: paths, interceptors and parameter types. */
    static class ShopRouter extends BaseCompRouter {
        @Override
        protected String getSchema() {
            return "valralio";
        }

        @Override
        protected void initMap() {
            super.initMap();
            // Maps the path to the activity class started for it, and the interceptor list and
            // parameter types are keyed by that same path and class.
            routerMapper.put("/shopCartVc", ListActivity.class);
            List<UriInterceptor> login = new ArrayList<>();
            login.add(new LoginInterceptor());
            routerInterceptors.put("/shopCartVc", login);
            Map<String, Integer> params = new HashMap<>();
            // Types are stored as Type ordinals; only parameters listed here go into the intent,
            // converted to that type.
            params.put("count", Type.INT.ordinal());
            paramsMapper.put(ListActivity.class, params);
            // This path has no interceptor entry, so opening it starts the activity at once.
            routerMapper.put("/BlankActivity", Activity.class);
        }
    }

    /**
     * Stub account: logged out until notifyLoginSuccess, counting startLogin calls and notifying
     * registered observers.
     */
    static class Account implements IAccountService {
        boolean login;
        int startLogin;
        final List<Observer> observers = new ArrayList<>();

        @Override public boolean isLogin() { return login; }
        @Override public boolean hasLocationInfo() { return true; }
        @Override public void startLogin(Context context) { startLogin++; }
        @Override public void showChooseLocationInfoDialog(Context context) { }
        @Override public void toEwSaas(Activity activity) { }
        @Override public void registerObserver(Observer observer) { observers.add(observer); }
        @Override public void unregisterObser(Observer observer) { observers.remove(observer); }
        @Override public void notifyLoginSuccess() {
            login = true;
            // Observers are iterated over a copy, so one that unregisters itself while being
            // notified does not break the loop.
            for (Observer o : new ArrayList<>(observers)) o.onLoginSuccess();
        }
        @Override public void notifyLoginCancel() {
            for (Observer o : new ArrayList<>(observers)) o.onLoginCancel();
        }
    }

    @Test
    public void aPathOpensItsScreenWithItsExtrasAfterLogin() {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        Account account = new Account();
        // The app's own account service is kept so the finally block can put it back.
        Object appAccount = Router.getInstance().getService("IAccountService");
        Router.getInstance().addService("IAccountService", account);
        // Above any router of the same scheme that the app may have registered.
        ShopRouter shop = new ShopRouter();
        // Registering above normal priority lets this router take the scheme ahead of an app
        // router of the same scheme.
        Router.getInstance().register(shop, IRouter.PRIORITY_NORMAL + 100);
        try {
            opensItsScreenAfterLogin(app, account);
        } finally {
            // the router is process-wide: later tests get the app's routes and account back
            Router.getInstance().unregister(shop);
            Router.getInstance().removeService("IAccountService");
            // Restores the saved service under the same key; appAccount is whatever getService
            // returned before the test.
            Router.getInstance().addService("IAccountService", appAccount);
        }
    }

    private static void opensItsScreenAfterLogin(Activity app, Account account) {

        // Logged out: the login screen is asked for and nothing opens until the login succeeds.
        Router.getInstance().openUri(app, "valralio://www.valralio.cn/shopCartVc?count=3&from=push", null);
        // Logged out, so the login interceptor calls startLogin once and holds the navigation.
        assertEquals(1, account.startLogin);
        assertNull(shadowOf(app).getNextStartedActivity());
        // Logging in notifies the interceptor's observer, which resumes the held navigation and
        // starts the cart screen.
        account.notifyLoginSuccess();
        Intent cart = shadowOf(app).getNextStartedActivity();
        assertEquals(ListActivity.class.getName(), cart.getComponent().getClassName());
        assertEquals(3, cart.getIntExtra("count", 0));
        // count=3 is converted to an int because it is declared, while from has no declared type
        // and is dropped.
        assertFalse(cart.hasExtra("from"));

        // No interceptor: opens at once with the caller's bundle.
        Bundle bundle = new Bundle();
        bundle.putString("routeUrl", "x");
        // With no interceptor, the activity starts at once and carries the caller's bundle.
        Router.getInstance().openUri(app, "valralio://www.valralio.cn/BlankActivity", bundle);
        Intent blank = shadowOf(app).getNextStartedActivity();
        assertEquals(Activity.class.getName(), blank.getComponent().getClassName());
        assertEquals("x", blank.getStringExtra("routeUrl"));

        // Another scheme or an unknown path opens nothing.
        assertFalse(Router.getInstance().openUri(app, "partsapp://www.valralio.cn/BlankActivity", null));
        // verifyUri checks the path as well as the scheme, so an unmapped path fails.
        assertFalse(Router.getInstance().verifyUri(android.net.Uri.parse("valralio://www.valralio.cn/none")));
        assertTrue(Router.getInstance().verifyUri(android.net.Uri.parse("valralio://www.valralio.cn/shopCartVc")));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
