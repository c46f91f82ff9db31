package com.lanrevik.renvara.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The location icons drawn over a map. */
@RunWith(RobolectricTestRunner.class)
public class MyIconTest {

    /** The raised icon draws the location pin with its foot at the view's centre, above the centred one. */
    @Test
    public void raisedIconDrawsThePinAboveTheCentre() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new MyIcon(activity);
        MyIcon2 icon = new MyIcon2(activity);
        icon.layout(0, 0, 200, 200);
        icon.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        assertEquals(100 - MyIcon.mBitmap.getHeight(), MyIcon2.h);
    }
}
