package com.lanrevik.renvara.activity_inquiry;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.brivomex.UserInfos;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.start.StartChain;
import com.lanrevik.renvara.start.Tap;
import com.lanrevik.renvara.utils.AppStatusUtil;
import com.lanrevik.renvara.utils.AppUtil;
import com.lanrevik.renvara.utils.SingleOnClickListener;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import server.Backend;
import server.StubServer;

/** The inquiry tests' shared steps: the seed's shop owner signed in on a fresh stand-in server, waiting for replies, a list row as shown. */
final class InquiryTesting {
    private InquiryTesting() {
    }

    private static int appStatus;

    /** Also marks the app as started (StartMainActivity's status), or each screen would restart the app. */
    static Backend signIn() throws Exception {
        Backend backend = StubServer.start().reset();
        appStatus = AppStatusUtil.getInstance().getAppStatus();
        AppStatusUtil.getInstance().setAppStatus(2);
        UserInfos user = new UserInfos();
        user.setUID("10001");
        user.setUserName("wangshifu");
        user.setShopName("东城汽修店");
        user.setMobile("13800000001");
        LesvinAppApplication.setUsers(user);
        AppUtil.saveToken(RuntimeEnvironment.getApplication(), "token-501", "token-501");
        // the app's double-tap guard starts as a fresh process's, not at another test's last tap
        ReflectionHelpers.setStaticField(SingleOnClickListener.class, "lastClickTime", 0L);
        return backend;
    }

    static void signOut() {
        LesvinAppApplication.setUsers(null);
    }

    static void restore() {
        // the layouts still on their way run now, not in the next test's start, before its app is up (a screen's
        // global layout listener asks the app for the display)
        for (int i = 0; i < 5; i++) StartChain.settle();
        signOut();
        AppStatusUtil.getInstance().setAppStatus(appStatus);
    }

    /** Lets the main looper and the server's replies run until the condition holds (at most about ten seconds). */
    static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) StartChain.settle();
        assertTrue("waited for " + what, condition.getAsBoolean());
    }

    /** A row as the list shows it: the adapter binds the position into a fresh holder. */
    static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The row that the list shows on the screen, scrolled to as a user scrolls. */
    static View shown(RecyclerView list, int position) {
        list.scrollToPosition(position);
        Tap.assertShown(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertTrue("row " + position + " is not laid out", holder != null);
        return holder.itemView;
    }

    /** The view of that id in the row, the row scrolled to and then the list swiped on until the screen shows the view. */
    static View shown(RecyclerView list, int position, int id) {
        View view = shown(list, position).findViewById(id);
        for (int i = 0; i < 40 && !Tap.isOnScreen(view); i++) {
            list.scrollBy(0, 50);
            Tap.assertShown(list);
        }
        return view;
    }

    static View shown(ListView list, int position) {
        list.setSelection(position);
        Tap.assertShown(list);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertTrue("row " + position + " is not laid out", row != null);
        return row;
    }

    /** The view of a scrolling page, the page swiped on until the screen shows it. */
    static View shown(NestedScrollView page, View view) {
        for (int i = 0; i < 80 && !Tap.isOnScreen(view) && page.canScrollVertically(1); i++) {
            page.scrollBy(0, 50);
            Tap.assertShown(page);
        }
        for (int i = 0; i < 80 && !Tap.isOnScreen(view) && page.canScrollVertically(-1); i++) {
            page.scrollBy(0, -50);
            Tap.assertShown(page);
        }
        return view;
    }

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }
}
