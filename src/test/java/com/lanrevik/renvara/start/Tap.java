package com.lanrevik.renvara.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.time.Duration;

/**
 * Taps as a finger does: only on a view that its laid-out window shows on a phone's screen (720x1280, as
 * RunApp draws it: the test laid out with {@code @Config(qualifiers = "w360dp-h640dp-xhdpi")}). A view below
 * the screen's edge, with no height, hidden or not in a window has no visible rect there, and the tap fails; so does a
 * tap on a disabled view.
 */
public final class Tap {
    private Tap() {
    }

    /** Asserts that view is shown within its laid-out window and enabled (a finger's tap does nothing to a disabled one), then clicks it. */
    public static void tap(View view) {
        assertShown(view);
        assertTrue(name(view) + " is disabled", view.isEnabled());
        view.performClick();
    }

    /** Taps the row at position (a flat position, header rows counted) that the list shows on the screen. */
    public static void tapItem(AdapterView<?> list, int position) {
        assertShown(list);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertTrue("row " + position + " of " + name(list) + " is not laid out", row != null);
        assertShown(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /**
     * Taps the text under root that the screen shows, or the nearest view around it that listens for
     * clicks, a second after the last tap (the app's tap guard), and lets the app answer.
     */
    public static void tap(View root, String text) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        TextView found = find(root, text);
        if (found == null) {
            throw new AssertionError("the screen shows no " + text);
        }
        View target = found;
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        tap(target);
        StartChain.settle();
    }

    /** Asserts that view is shown within its window, laid out at a phone's size: its visible rect there is not empty. */
    public static void assertShown(View view) {
        // the layout pass that a change asked for
        shadowOf(Looper.getMainLooper()).idle();
        DisplayMetrics screen = view.getResources().getDisplayMetrics();
        assertEquals("screen width", 720, screen.widthPixels);
        assertEquals("screen height", 1280, screen.heightPixels);
        View window = view.getRootView();
        assertTrue(name(view) + ": its window is not laid out", window.isLaidOut() && window.getWidth() > 0 && window.getHeight() > 0);
        assertTrue(name(view) + " is not on the screen", isOnScreen(view));
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && isOnScreen(view)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether the screen shows view: its visible rect in its window is not empty. */
    public static boolean isOnScreen(View view) {
        Rect rect = new Rect();
        return view.isShown() && view.getGlobalVisibleRect(rect) && !rect.isEmpty();
    }

    private static String name(View view) {
        String id = "";
        try {
            id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        } catch (android.content.res.Resources.NotFoundException e) {
            // an id the code gave (setId(index))
        }
        String text = view instanceof TextView ? " '" + ((TextView) view).getText() + "'" : "";
        return view.getClass().getSimpleName() + (id.isEmpty() ? "" : " " + id) + text;
    }
}
