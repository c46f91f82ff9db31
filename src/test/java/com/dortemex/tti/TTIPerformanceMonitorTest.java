/*
 * Checks the time-to-interactive reports of TTIPerformanceMonitor. analyse puts a view tree into a
 * fresh activity, registers the monitor with a time one second back, and triggers analysis for
 * "/home" with a page start 200 ms back. It then runs the main looper for one second of looper
 * time and returns every report delivered. A screen covered by one coloured view must give one
 * valid report; one about 90% covered must too, under a German locale; and an empty layout must
 * give one invalid report with duration -1.
 */
package com.dortemex.tti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TTIPerformanceMonitorTest {

    private List<TTIReportBean> analyse(View content) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Idling once lets the content be laid out before the analysis begins.
        shadowOf(Looper.getMainLooper()).idle();
        long now = System.currentTimeMillis();
        TTIPerformanceMonitor.getInstance().register(RuntimeEnvironment.getApplication(), now - 1000);
        List<TTIReportBean> reports = new ArrayList<>();
        TTIPerformanceMonitor.getInstance().triggerTTiAnalysis(activity, new TTIBean("/home", now - 200), null, reports::add);
        // Moves the looper clock forward one second, so analysis work posted with delays runs
        // within this call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return reports;
    }

    @Test
    public void coveredScreenReportsItsTti() {
        View banner = new View(RuntimeEnvironment.getApplication());
        banner.setBackgroundColor(Color.RED);
        List<TTIReportBean> reports = analyse(banner);
        assertEquals(1, reports.size());
        TTIReportBean report = reports.get(0);
        assertTrue(report.isValid());
        assertEquals("/home", report.getPageUrl());
        // The duration must cover at least the 200 ms between the page start and the trigger.
        assertTrue(report.getDuration() >= 200);
        // The ratio is kept as a string in the extra JSON; a full-screen view must reach at least
        // 80.
        assertTrue(Double.parseDouble(report.getExtra().optString("ratio")) >= 80);
    }

    @Test
    public void coveredScreenReportsItsRatioOnACommaLocale() {
        Locale locale = Locale.getDefault();
        // The German locale formats decimals with a comma. The previous locale is restored in
        // finally so later tests are unaffected.
        Locale.setDefault(Locale.GERMANY);
        try {
            // a banner over nine tenths of the page, a blank strip below it
            LinearLayout page = new LinearLayout(RuntimeEnvironment.getApplication());
            page.setOrientation(LinearLayout.VERTICAL);
            View banner = new View(RuntimeEnvironment.getApplication());
            banner.setBackgroundColor(Color.RED);
            // Both children have height 0 with weights 9 and 1, so they split the page height 9 to
            // 1, for example 900 and 100 px of a 1000 px page.
            page.addView(banner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 9));
            View strip = new View(RuntimeEnvironment.getApplication());
            // An INVISIBLE view keeps its space but draws nothing, so the bottom tenth stays
            // blank.
            strip.setVisibility(View.INVISIBLE);
            page.addView(strip, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            List<TTIReportBean> reports = analyse(page);
            assertEquals(1, reports.size());
            assertTrue(reports.get(0).isValid());
            // The comma is swapped for a point so Double.parseDouble accepts a German-formatted
            // ratio such as "90,0".
            double ratio = Double.parseDouble(reports.get(0).getExtra().optString("ratio").replace(',', '.'));
            // A ratio under 100 shows the blank strip was counted, while the banner still reaches
            // 80.
            assertTrue("ratio " + ratio, ratio >= 80 && ratio < 100);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void emptyScreenFailsAfterLastPoll() {
        List<TTIReportBean> reports = analyse(new FrameLayout(RuntimeEnvironment.getApplication()));
        assertEquals(1, reports.size());
        assertFalse(reports.get(0).isValid());
        // With nothing drawn the report is invalid, and its duration is -1 instead of a time.
        assertEquals(-1L, reports.get(0).getDuration());
    }
}
