// Stand-in for the Tencent MSEPay SDK's MSEPayNavigationBar (vendor AAR, not served): the pay page's bar colour and back icon.
package com.tencent.msepay.sdk.openapi;

import android.graphics.Bitmap;

public class MSEPayNavigationBar {
    public final String color;
    public final Bitmap icon;

    public MSEPayNavigationBar(String color, Bitmap icon) {
        this.color = color;
        this.icon = icon;
    }
}
