/*
 * Service contract that receives integer environment codes and adds a void action method and a
 * method returning a build-time string.
 */
package com.dortemex.android.business.base.debug.service;

import com.dortemex.android.business.base.env.EnvChangeListener;
import com.dortemex.android.lib.util.service.THServiceInterfaceDeclare;

@THServiceInterfaceDeclare
public interface IDebugToolService extends EnvChangeListener {

    public void openEwTestActivity();

    public String getBuildTime();
}
