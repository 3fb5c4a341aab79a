/*
 * Base activity that carries two process-wide static values across activity recreation.
 * onSaveInstanceState writes the AipGlobalParams singleton as a Parcelable and
 * QuotaParser.quotaMap as a Serializable. onCreate puts both back when a saved state exists. The
 * "quatoMap" key must stay identical in both methods, and getHelper hands out the ORMLite helper
 * for this activity.
 */
package com.dortemex.mpos.charge.pos.mpos.setting.mpos.allinpay;

import android.os.Bundle;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.utils.OrmliteDBHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.dortemex.mpos.charge.pos.BaseActivity;

import java.util.HashMap;

public class BasePayActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState != null){
			com.norvedex.membership.QuotaParser.quotaMap = (HashMap) savedInstanceState.getSerializable("quatoMap");
			AipGlobalParams.setInstance((AipGlobalParams)savedInstanceState.getParcelable(AipGlobalParams.class.getSimpleName()));
		}
	}
	
	protected OrmliteDBHelper getHelper(){
		return OpenHelperManager.getHelper(this, OrmliteDBHelper.class);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(AipGlobalParams.class.getSimpleName(), AipGlobalParams.getInstance());
		outState.putSerializable("quatoMap", com.norvedex.membership.QuotaParser.quotaMap);
	}
	
}
