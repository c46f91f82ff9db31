// Stand-in for the Tencent MSEPay SDK's BaseActivity2 (vendor AAR, not served): the SDK screens' base.
package com.tencent.msepay.sdk.activity;

import android.app.Activity;

public class BaseActivity2 extends Activity {
}
