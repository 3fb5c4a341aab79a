/*
 * Builds one ARouter navigation from a url plus optional extras, flags, request code and context,
 * then runs it with openRouter. The constructor parses the url at once: a slash path is used as
 * given. A scheme address must match an accepted scheme and the accepted host, and otherwise
 * leaves the path null, so openRouter only logs and returns null. The add methods share one Bundle
 * created on demand, and the setters return this so calls can be chained before openRouter.
 */
package com.dortemex.android.business.base.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dortemex.android.lib.util.NullCheckUtils;
import com.dortemex.android.lib.util.Logger;
import com.dortemex.android.platform.dialog.DialogHelper;

import java.io.Serializable;

/**
 * 原生路由跳转基类，带scheme的地址需符合scheme和host规范才会解析
 */
public class RouterNavigation {
    /**
     * activity is set alongside context only for an Activity, and it decides which navigation
     * overload navigate uses.
     */
    private Context context;
    private String path;
    private Bundle params;
    private int flags;
    private Activity activity;
    /**
     * -1 and 0 mean no result; only a positive value starts the page for a result.
     */
    private int requestCode = -1;

    public RouterNavigation(Context context, String url) {
        this.context = context;
        // An application context stays only in context and is used without a request code.
        if (this.context != null && (context instanceof Activity)) {
            activity = (Activity) this.context;
        }
        parseUrl(url);
    }

    public RouterNavigation(String url) {
        this(null, url);
    }

    /**
     * 解析路由地址和参数，添加路由规范校验
     */
    private void parseUrl(String url) {
        try {
            // A leading slash means a route path; the whole string, query included, becomes the
            // path and no params are added.
            if (url.startsWith("/")) {
                this.path = url;
                return;
            }
            RouterUri uri = new RouterUriParser(url);
            // Failing either check returns with path still null; e.g. an https address fails the
            // scheme check and opens nothing.
            if (!RouterScheme.isFollowingSchemeRules(uri.getScheme())) {
                return;
            }
            if (!RouterHost.isFollowingHostRules(uri.getHost())) {
                return;
            }
            path = normalizePath(uri.getPath());
            // The raw query goes in under allParams, then each decoded query value as a string
            // under its own key, params included when present.
            addStringParams("allParams", uri.getParamsStr());
            for (String key : uri.getQueryParams().keySet()) {
                addStringParams(key, uri.getParam(key));
            }
        } catch (Exception e) {
            // A null url throws here, is printed, and leaves path null.
            e.printStackTrace();
        }
    }

    /**
     * 规范化路径处理
     */
    private String normalizePath(String originalPath) {
        if (TextUtils.equals(originalPath, "/common/H5Route")) {
            return "/web/common";
        }
        return originalPath;
    }

    public RouterNavigation setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public RouterNavigation addStringParams(String key, String value) {
        initParams();
        params.putString(key, value);
        return this;
    }

    public RouterNavigation addBooleanParam(String key, boolean value) {
        initParams();
        params.putBoolean(key, value);
        return this;
    }

    public RouterNavigation addIntParam(String key, int value) {
        initParams();
        params.putInt(key, value);
        return this;
    }

    public RouterNavigation addSerializableParam(String key, Serializable value) {
        initParams();
        params.putSerializable(key, value);
        return this;
    }
    /**
     * Replaces the whole extras bundle and drops values added before; later add calls write into
     * this bundle.
     */
    public RouterNavigation setBundle(Bundle bundle) {
        this.params = bundle;
        return this;
    }

    public RouterNavigation setFlag(Context context, int flags) {
        if (context != null && (context instanceof Activity)) {
            this.context = context;
            activity = (Activity) this.context;
        } else {
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, so
            // it is added; the stored context is not changed in that case.
            flags = flags | Intent.FLAG_ACTIVITY_NEW_TASK;
        }
        this.flags = flags;
        return this;
    }

    // 校验 host 跳转规范地址
    private enum RouterHost {
        ShopAndroid {
            @Override
            public String routerHost() {
                return "cn.dortemex.shop";
            }
        };
        public abstract String routerHost();

        public static boolean isFollowingHostRules(String host) {
            RouterHost[] routerHosts = RouterHost.values();
            for (RouterHost routerHost : routerHosts) {
                // Exact, case-sensitive match against the single accepted host; an empty host
                // fails.
                if (TextUtils.equals(routerHost.routerHost(), host)) {
                    return true;
                }
            }
            return false;
        }
    }

    // 取 scheme 中的类型
    private enum RouterScheme {
        ShopAndroid {
            @Override
            public String routerScheme() {
                return "tuhushop";
            }
        }, UserAndroid {
            @Override
            public String routerScheme() {
                return "tuhu";
            }
        };
        public abstract String routerScheme();

        public static boolean isFollowingSchemeRules(String scheme) {
            RouterScheme[] routerSchemes = RouterScheme.values();
            for (RouterScheme routerScheme : routerSchemes) {
                // getScheme gives an empty string for a schemeless address, which matches neither
                // scheme.
                if (TextUtils.equals(scheme, routerScheme.routerScheme())) {
                    return true;
                }
            }
            return false;
        }
    }
    /**
     * 打开路由解析后的地址
     * 路由地址为空时不跳转，否则按Activity或Context支持的方式跳转
     */
    public Object openRouter() {
        if (TextUtils.isEmpty(path)) {
            Logger.e("路由地址不能为空");
            return null;
        } else {
            return navigate(path, context, requestCode, params, flags);
        }
    }

    /**
     * 路由跳转，支持返回需要的页面对象
     *
     * @param path        路由地址
     * @param context     跳转需要的上下文
     * @param requestCode 跳转的标识码
     * @param bundle      跳转需要的Bundle
     * @param flags       跳转需要的flags
     * @return 跳转的结果，带requestCode跳转时为null
     */
    private Object navigate(final String path, final Context context, final int requestCode, final Bundle bundle, int flags) {
        Postcard postcard = ARouter.getInstance().build(path);
        if (bundle != null) {
            postcard.with(bundle);
        }
        // Flags of 0 are skipped, leaving ARouter's defaults; the NEW_TASK bit from setFlag is
        // positive, so it passes.
        if (flags > 0) {
            postcard.withFlags(flags);
        }

        NavigationCallback callback = new NavigationCallback() {
            @Override
            public void onFound(Postcard postcard) {
                Logger.v("路由:" + postcard.getPath() + "成功找到");
            }

            @Override
            public void onLost(Postcard postcard) {
                // Without an Activity there is nowhere to show the upgrade dialog, so a lost route
                // stays silent.
                if (activity != null) {
                    DialogHelper.showOneButtonDialog(activity, "提示", "请升级到最新版本", "我知道了", false, dialog -> dialog.dismiss());
                }
            }

            @Override
            public void onArrival(Postcard postcard) {
                Logger.v("路由:" + postcard.getPath() + "跳转成功");
            }

            @Override
            public void onInterrupt(Postcard postcard) {
                Logger.v("路由:" + postcard.getPath() + "拦截成功");
            }
        };
        Object object = null;
        if (activity != null) {
            // A positive requestCode starts the page for a result and returns null. Otherwise
            // navigation returns ARouter's result, such as a fragment or provider instance for
            // routes that are not activities.
            if (requestCode > 0) {
                postcard.navigation(activity, requestCode, callback);
            } else {
                object = postcard.navigation(activity, callback);
            }
        } else {
            // Without an Activity the stored context starts the page, or ARouter's own when none
            // is stored.
            if (context != null) {
                object = postcard.navigation(context, callback);
            } else {
                object = postcard.navigation();
            }
        }
        return object;
    }

    /**
     * 初始化Bundle
     */
    private void initParams() {
        // Creating the Bundle on first use lets the add methods be called in any order.
        if (NullCheckUtils.checkNull(params)) {
            params = new Bundle();
        }
    }
}
