/*
 * Base screen for the app's activities: it tints the status bar on create, builds either a custom
 * title row (initTitle) or a Toolbar (showTitleBar), and routes clicks to overridable hooks. Views
 * registered through setOnClickListener get throttled click streams that one shared Click forwards
 * to both treatClickEvent overloads, while list taps go through one ListClick to treatItemClick.
 * Those subscriptions collect in compositeDisposable, which onDestroy clears. The layout must
 * already be set before the title methods run, since they look up views by id.
 */
package com.dortemex.mpos.charge.pos;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jakewharton.rxbinding2.view.RxView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.mpos.R;
import com.dortemex.mpos.charge.pos.utils.CustomUtils;
import com.dortemex.mpos.charge.pos.utils.ScreenUtils;
import com.dortemex.android.lib.util.android.titlebar.SystemBarTintManager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class BaseActivity extends AppCompatActivity {
    /**
     * Collects every throttled click subscription made by setOnClickListener so that onDestroy can
     * dispose them together.
     */
    protected final CompositeDisposable compositeDisposable = new CompositeDisposable();
    public Toolbar toolbar;
    public LinearLayout ll_title_left;
    public View status_bar;
    public TextView tv_page_title;
    public LinearLayout ll_title_right;
    /**
     * Created on the first setOnItemClick call and then shared by every list registered later.
     */
    protected ListClick listClick;
    /**
     * Created on the first setOnClickListener call and then shared by every throttled view.
     */
    protected Click click;

    /**
     * Finds the four title-row views, sets the text, then styles the status bar and wires the back
     * action; tv_page_title and ll_title_left must exist in the layout, or the calls on them
     * throw.
     */
    public void initTitle(String title, View.OnClickListener clickListener) {
        status_bar = findViewById(R.id.status_bar);
        ll_title_left = (LinearLayout) findViewById(R.id.ll_title_left);
        tv_page_title = (TextView) findViewById(R.id.tv_page_title);
        ll_title_right = (LinearLayout) findViewById(R.id.ll_title_right);
        tv_page_title.setText(title);
        setTitleBarColor(status_bar, R.color.head_colors);
        setBackClickListener(clickListener);
    }


    public void setBackClickListener(View.OnClickListener clickListener) {
        // Repeats the status bar sizing from initTitle, so calling this method alone still applies
        // it; ll_title_left must already have been found by initTitle.
        setTitleBarColor(status_bar, R.color.head_colors);
        if (clickListener != null) {
            ll_title_left.setOnClickListener(clickListener);
        } else {
            // A null listener selects the default action: close this activity, then record the
            // click for tracking.
            ll_title_left.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });
        }
    }

    /**
     * 设置状态栏颜色
     */
    public void setStatusBar() {
        // Android 4.4及以上版本支持此类操作
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // Runs from onCreate, so the header colour is applied before any title row is built.
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.head_colors);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clear disposes every click subscription, so no throttled handler fires on a destroyed
        // activity.
        if(compositeDisposable.size() > 0){
            compositeDisposable.clear();
        }
    }

    /**
     * Installs R.id.toolbar as the action bar and blanks the default title, so only the
     * toolbar_title text is shown.
     */
    public void showTitleBar(String title, View.OnClickListener clickListener) {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (toolbar != null) {
            toolbar.setFitsSystemWindows(true);
        }
        setTitle("");
        TextView textView = findViewById(R.id.toolbar_title);
        textView.setText(title);

        // The default navigation closes the activity only when canFinish returns true, but it
        // tracks the click either way.
        if (clickListener == null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (canFinish()) {
                        finish();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        } else {
            toolbar.setNavigationOnClickListener(clickListener);
        }


    }


    /**
     * Hook read by the default toolbar navigation; a subclass that returns false keeps the
     * activity open.
     */
    protected boolean canFinish() {
        return true;
    }

    /**
     * 设置标题栏
     */
    public void setTitleBarColor(View view, int colors) {
        // Any failure in this block, including a null view, is printed and swallowed, so title
        // setup goes on.
        try {

            int statusHeight = ScreenUtils.getStatusHeight(this);//获取状态栏高度
            // Gives the placeholder view full width and the status bar's height.
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusHeight));
            // Only on KitKat itself is the window made translucent and the placeholder shown to
            // fill the space under the status bar; on every other version the placeholder is
            // hidden.
            if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.KITKAT) {
                setTranslucentStatus(true); //沉浸状态栏
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }

            SystemBarTintManager manager = new SystemBarTintManager(this);
            manager.setStatusBarTintEnabled(true);
            manager.setStatusBarTintResource(colors);//通知栏所需颜色

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setTranslucentStatus(boolean on) { //透明状态栏
        try {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            // With bit b, turning it on ORs b in and turning it off ANDs with ~b, so the other
            // window flags stay untouched.
            if (on) {
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
            }
            win.setAttributes(winParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showToast(String text) {
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }


    /**
     * Looks up the id in the activity's layout. throttleFirst passes a click and then drops the
     * rest for two seconds: taps at 0s, 1s, 1.9s and 2.1s fire at 0s and 2.1s only.
     */
    public void setOnClickListener(final int id) {
        if (this.click == null) {
            this.click = new Click();
        }

        compositeDisposable.add(
                RxView.clicks(findViewById(id))
                        .throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The view is looked up again by id on each click and passed to the shared
                        // Click.
                        click.onClick(findViewById(id));
                    }
                }));
    }


    /**
     * Same throttling, but the id is resolved inside the given view, for views outside the
     * activity's own content.
     */
    public void setOnClickListener(final int id, final View view) {
        if (this.click == null) {
            this.click = new Click();
        }

        compositeDisposable.add(RxView.clicks(view.findViewById(id))
                .throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        click.onClick(view.findViewById(id));
                    }
                }));
    }

    public void setOnItemClick(ListView listView) {
        if (this.listClick == null) {
            listClick = new ListClick();
        }

        // Every list passed here shares the one ListClick, which forwards to treatItemClick.
        listView.setOnItemClickListener(listClick);
    }


    protected void initView() {

    }


    public void finishWithAlphaTransparent() {
        // Closes the activity, then lets CustomUtils apply its alpha transition for the exit.
        finish();
        CustomUtils.alphaFinishTransparent(BaseActivity.this);
    }

    /**
     * 需要重写-获取事件id
     */
    public void treatClickEvent(int id) {

    }

    /**
     * 需要重写-获取事件
     */
    public void treatClickEvent(View view) {

    }

    /**
     * Override to handle list taps; the arguments come unchanged from the ListView callback.
     */
    public void treatItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Calls both treatClickEvent overloads on each click, the id version first, so a subclass may
     * override either one; tracking is recorded after both.
     */
    private class Click implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            treatClickEvent(id);
            treatClickEvent(view);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    /**
     * Returns true in this base class; a subclass can override it.
     */
    public boolean checkLogin() {
        return true;
    }


    class ListClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Calls the subclass hook before recording the tap for list tracking.
            treatItemClick(parent, view, position, id);
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        }
    }
}
