/*
 * Decides whether a request URL is exempt from token refresh. It is exempt when it equals the
 * current refresh URI, hits a fixed auth, login, config or log endpoint, ends in .zip, or starts
 * with any uriWhiteList prefix.
 */
package com.dortemex.android.platform.network;

import android.text.TextUtils;

import com.dortemex.android.platform.network.token.TokenManager;

import java.util.HashSet;
import java.util.Set;

public class RefreshTokenFilter {

    /**
     * Static and mutable: entries added anywhere apply to every later check.
     */
    public static Set<String> uriWhiteList = new HashSet<>();


    /**
     * 不需要刷新的接口
     *
     * @param url
     * @return
     */
    public static boolean notNeedRefreshToken(String url) {
        // A null or empty URL returns false, so it counts as needing refresh, and the token lock
        // is not touched.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Reads the refresh URI and releases the token lock at once, for every non-empty URL,
        // whether it matches or not.
        String lockTokenUri = TokenManager.getInstance().getRefreshUriWithLock();
        TokenManager.getInstance().unLockToken();
        boolean existWhite = false;
        for (String item : uriWhiteList) {
            if (!TextUtils.isEmpty(url) && url.startsWith(item)) {
                existWhite = true;
            }
        }
        // Only the query is stripped before the suffix checks, e.g. "…/login/logOut?x=1" becomes
        // "…/login/logOut" and matches.
        if (url.contains("?")) {
            url = url.split("\\?")[0];
        }
        if (url.equals(lockTokenUri)
                || url.contains("/shop-user-auth/")
                || url.endsWith("/shop-feedback/feedback/open/checkPageFeature")
                || url.endsWith("/login/userIdentityCheck")
                || url.endsWith("/shop/openapi/get-app-config")
                || url.endsWith("/login/logOut")
                || url.endsWith("/applog/add")
                || url.endsWith("/shop/openapi/get-ew-content")
                || url.endsWith(".zip")
                || existWhite) {
            return true;
        }
        return false;
    }
}
