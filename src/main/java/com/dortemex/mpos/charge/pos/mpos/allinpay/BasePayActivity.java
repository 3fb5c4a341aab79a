/*
 * Keeps two pieces of process-wide static state alive when a payment screen is destroyed and
 * rebuilt by the system: the quota map held on QuotaParser and the AipGlobalParams singleton.
 * onSaveInstanceState writes both into the bundle, and onCreate puts them back only when a saved
 * bundle is present.
 */
package com.dortemex.mpos.charge.pos.mpos.allinpay;

import android.os.Bundle;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.membership.QuotaParser;
import com.norvedex.utils.OrmliteDBHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.dortemex.mpos.charge.pos.BaseActivity;

import java.util.HashMap;

public class BasePayActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The key must match the one written in onSaveInstanceState, spelled exactly the same
            // way.
            QuotaParser.quotaMap = (HashMap) savedInstanceState.getSerializable("quatoMap");
            AipGlobalParams.setInstance((AipGlobalParams) savedInstanceState.getParcelable("AipGlobalParams"));
        }
    }

    protected OrmliteDBHelper getHelper() {
        return OpenHelperManager.getHelper(this, OrmliteDBHelper.class);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 数据保护
        outState.putParcelable("AipGlobalParams", AipGlobalParams.getInstance());
        outState.putSerializable("quatoMap", QuotaParser.quotaMap);
    }

}
