/*
 * Puts the LanHu refresh header and footer into a SmartRefreshLayout around a full-size content
 * frame in a plain Activity. The test then checks the header's height and drags the layout down
 * far enough to refresh. The drag helper sends a press, ten evenly spaced moves and a release, so
 * the layout sees one continuous pull.
 */
package com.dortemex.android.lib.uikit;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.dortemex.android.lib.uikit.smartrefresh.view.LanHuRefreshFooter;
import com.dortemex.android.lib.uikit.smartrefresh.view.LanHuRefreshHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The LanHu refresh header and footer inside a pull-to-refresh layout.
 */
@RunWith(RobolectricTestRunner.class)
public class THRefreshHeaderTest {

    private static void drag(View view, float fromY, float toY) {
        long now = SystemClock.uptimeMillis();
        // Each move adds a tenth of the distance and 10 ms. The release comes at 120 ms, on toY.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    @Test
    public void headerIsFiftySixDpAndFillsItselfWithThePullViewWhenPulledToRefresh() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SmartRefreshLayout layout = new SmartRefreshLayout(activity);
        LanHuRefreshHeader header = new LanHuRefreshHeader(activity);
        LanHuRefreshFooter footer = new LanHuRefreshFooter(activity);
        layout.addView(header);
        layout.addView(new FrameLayout(activity), new FrameLayout.LayoutParams(-1, -1));
        layout.addView(footer);
        // The layout is attached at 1080 by 1600 and also measured and laid out by hand, so sizes
        // are known before any pull.
        activity.setContentView(layout, new FrameLayout.LayoutParams(1080, 1600));
        layout.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 1080, 1600);
        List<String> events = new ArrayList<>();
        layout.setOnRefreshListener(refreshLayout -> events.add("refresh"));

        // 56 dp in pixels, rounded by adding 0.5: at density 2.0, 112 + 0.5 truncates to 112.
        int fiftySixDp = (int) (56 * activity.getResources().getDisplayMetrics().density + 0.5f);
        assertEquals(fiftySixDp, header.getMeasuredHeight());
        View pullRow = header.getChildAt(0);
        // Before any pull, the header's first child has no width yet.
        assertEquals(0, pullRow.getWidth());

        // A drag of four header heights, enough that the listener records one refresh.
        drag(layout, 100, 100 + 4 * fiftySixDp);
        // onPullingDown gave the row the header's bounds.
        assertEquals(header.getWidth(), pullRow.getWidth());
        assertEquals(header.getHeight(), pullRow.getHeight());
        assertEquals(Arrays.asList("refresh"), events);
        // Ends the refresh the drag started.
        layout.finishRefresh();
    }
}
