package com.dortemex.android.business.web.service;

import android.app.Activity;

import com.dortemex.android.lib.util.service.THServiceInterfaceDeclare;

/**
 * The host app's way to open an EW link (YiXing flavour).
 */
@THServiceInterfaceDeclare
public interface IBusinessEwService {

    void handleEWIntent(Activity activity, String url, int requestCode);
}
