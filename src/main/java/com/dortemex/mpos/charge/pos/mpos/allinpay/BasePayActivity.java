/*
 * Keeps process-wide payment state across activity recreation. onSaveInstanceState writes the
 * global AipGlobalParams instance and Quato.quatoMap into the Bundle, and onCreate puts them back
 * whenever a saved state is present. The keys used when saving must match the keys read when
 * restoring. Subclasses get an ORMLite database helper through getHelper.
 */
package com.dortemex.mpos.charge.pos.mpos.allinpay;

import android.os.Bundle;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.membership.Quato;
import com.norvedex.utils.OrmliteDBHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.dortemex.mpos.charge.pos.BaseActivity;

import java.util.HashMap;

public class BasePayActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if( null != savedInstanceState){
            Quato.quatoMap = (HashMap) savedInstanceState.getSerializable("quatoMap");
            AipGlobalParams aipGlobalParams = savedInstanceState.getParcelable("AipGlobalParams");
            AipGlobalParams.setInstance(aipGlobalParams);
        }

    }

    protected OrmliteDBHelper getHelper() {
        return OpenHelperManager.getHelper(this, OrmliteDBHelper.class);
    }


    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        AipGlobalParams aipGlobalParams = AipGlobalParams.getInstance();
        outState.putParcelable("AipGlobalParams", aipGlobalParams);

        outState.putSerializable("quatoMap",Quato.quatoMap);

    }
}
