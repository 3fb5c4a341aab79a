package com.dortemex.android.business.base.env;

/**
 * The API environments a debug build can choose.
 */
public enum ApiEnvironment {
    Environment_WORK, Environment_UT, Environment_TUHUTEST, Environment_PRODUCTION
}
