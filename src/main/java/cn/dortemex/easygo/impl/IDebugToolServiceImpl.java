package cn.dortemex.easygo.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.dortemex.easygo.basicinfo.AppConfig;
import cn.dortemex.easygo.basicinfo.RunType;
import cn.dortemex.easygo.platform.tools.ContextHolder;
import cn.dortemex.easygo.platform.user.UserManager;

import com.dortemex.android.business.base.BaseApplication;
import com.dortemex.android.business.base.debug.service.IDebugToolService;
import com.dortemex.android.business.web.main.ew.test.EWTestActivity;
import com.dortemex.android.lib.util.PreferenceStore;

import java.util.Locale;

/**
 * The debug screen's host side: its server choice is the app's (as the launch screen sets it, in the app's
 * Preference file), and its EW test page opens over the top screen. The app carries no build time.
 */
public class IDebugToolServiceImpl implements IDebugToolService {

    /**
     * Codes of the debug screen's list: 0 WORK, 1 UT, 2 TEST, 3 RELEASE, 4 TEST with automatic sign-in (any
     * other: TEST, as EnvironmentManager reads them back). A token of the server left behind is dropped.
     */
    @Override
    public void envChange(int envCode) {
        PreferenceStore.setInt(ContextHolder.getContext(), "SP_ENV_CHOOSE_TYPE", envCode);
        RunType type;
        switch (envCode) {
            case 0:
                type = RunType.WORK;
                break;
            case 1:
                type = RunType.UT;
                break;
            case 3:
                type = RunType.RELEASE;
                break;
            default:
                type = RunType.TEST;
                break;
        }
        AppConfig.Companion.setDebugType(type);
        String name = type.name().toLowerCase(Locale.ROOT);
        SharedPreferences prefs = ContextHolder.getContext().getSharedPreferences("easygo_preference", Context.MODE_PRIVATE);
        if (!name.equals(prefs.getString("environment", ""))) {
            UserManager.getInstance().clearUserToken();
            prefs.edit().putString("environment", name).apply();
        }
    }

    @Override
    public void openEwTestActivity() {
        Activity top = BaseApplication.getInstance().getTopActivity();
        if (top == null) {
            return;
        }
        top.startActivity(new Intent(top, EWTestActivity.class));
    }

    @Override
    public String getBuildTime() {
        return "";
    }
}
