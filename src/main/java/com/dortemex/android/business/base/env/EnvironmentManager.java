/*
 * Decides which API environment the app talks to, through one lazily created shared instance.
 * Non-debug builds always get production. Debug builds map an integer stored under
 * SP_ENV_CHOOSE_TYPE to an environment. setApiEnvironment only forwards a code to the listener it
 * is given and stores nothing, so getInitApiEnvironment sees only what is already in that
 * preference.
 */
package com.dortemex.android.business.base.env;

import com.dortemex.android.business.base.AppConfig;
import com.dortemex.android.business.base.service.IBusinessBaseService;
import com.dortemex.android.lib.util.PreferenceStore;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.util.app.ContextHolder;

public class EnvironmentManager {

    private EnvironmentManager(){

    }

    /**
     * The holder class loads on the first getInstance call, so the single instance is built then,
     * under the JVM's class-initialisation lock.
     */
    private static class SingletonHolder {
        private static final EnvironmentManager INSTANCE = new EnvironmentManager();
    }

    public static EnvironmentManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setApiEnvironment(int envCode, EnvChangeListener apiEnvironmentChangeListener) {
        // A null listener makes the call do nothing.
        if (apiEnvironmentChangeListener != null) {
            apiEnvironmentChangeListener.envChange(envCode);
        }
    }

    /**
     * 返回当前应用使用的API环境，非调试包固定为生产环境
     */
    public ApiEnvironment getInitApiEnvironment() {
        if (!THServiceManager.get(IBusinessBaseService.class).getAppIsDebugBuild()) {
            return ApiEnvironment.Environment_PRODUCTION;
        }
        // A missing preference defaults to 2, which gives TUHUTEST. Codes 2 and 4 both map to
        // TUHUTEST, and any unlisted value, for example 7, falls through to the TUHUTEST return
        // below.
        int envCode = PreferenceStore.getInt(ContextHolder.getContext(), "SP_ENV_CHOOSE_TYPE", 2);
        switch (envCode) {
            case 0:
                return ApiEnvironment.Environment_WORK;
            case 1:
                return ApiEnvironment.Environment_UT;
            case 2:
                return ApiEnvironment.Environment_TUHUTEST;
            case 3:
                return ApiEnvironment.Environment_PRODUCTION;
            case 4:
                return ApiEnvironment.Environment_TUHUTEST;
        }
        return ApiEnvironment.Environment_TUHUTEST;
    }

    /**
     * True only for a debug build whose AppConfig.apiEnvCode is not 100. A release build is false
     * whatever the code is.
     */
    public boolean isDebug() {
        return THServiceManager.get(IBusinessBaseService.class).getAppIsDebugBuild() &&
               AppConfig.apiEnvCode != 100;
    }
}
