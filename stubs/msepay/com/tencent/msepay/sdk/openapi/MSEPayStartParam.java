// Stand-in for the Tencent MSEPay SDK's MSEPayStartParam (vendor AAR, not served): the order's pay url and the bar.
package com.tencent.msepay.sdk.openapi;

public class MSEPayStartParam {
    public final String url;
    public final MSEPayNavigationBar navigationBar;

    public MSEPayStartParam(String url, MSEPayNavigationBar navigationBar) {
        this.url = url;
        this.navigationBar = navigationBar;
    }
}
