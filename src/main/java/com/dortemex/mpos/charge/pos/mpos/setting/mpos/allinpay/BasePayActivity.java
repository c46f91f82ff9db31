/*
 * Base for the card-payment screens that keeps process-wide trade state across activity
 * recreation. onSaveInstanceState writes the static Quato.quatoMap and the AipGlobalParams
 * singleton into the bundle, and onCreate puts them back when a saved bundle is present.
 */
package com.dortemex.mpos.charge.pos.mpos.setting.mpos.allinpay;

import android.os.Bundle;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.membership.Quato;
import com.norvedex.utils.OrmliteDBHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.dortemex.mpos.charge.pos.BaseActivity;

import java.util.HashMap;

/**
 * 所有刷卡交易的基础Activity
 */

public class BasePayActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on recreation; a fresh start leaves both statics as they are.
        if (savedInstanceState != null) {
            Quato.quatoMap = (HashMap) savedInstanceState
                    .getSerializable("quatoMap");
            AipGlobalParams
                    .setInstance((AipGlobalParams) savedInstanceState
                            .getParcelable("AipGlobalParams"));
        }
    }

    /**
     * Returns the OrmliteDBHelper obtained from ORMLite's OpenHelperManager for this activity.
     */
    protected OrmliteDBHelper getHelper() {
        return OpenHelperManager.getHelper(this, OrmliteDBHelper.class);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("AipGlobalParams", AipGlobalParams.getInstance());
        outState.putSerializable("quatoMap", Quato.quatoMap);
    }
}
