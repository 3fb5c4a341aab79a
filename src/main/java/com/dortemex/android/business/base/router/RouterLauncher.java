/*
 * Static helpers that turn route strings, Uris and H5 addresses into ARouter navigations. The
 * string entry goActivityByRouter dispatches in order: a Flutter page when the business service
 * claims the route, then a RouterNavigation for a bare slash path. After that it branches on the
 * JSON in the query's params value (H5 page types, car info) and otherwise navigates the Uri as it
 * is. Every navigation goes through buildArouter, which returns null for a path failing
 * isValidPath, and navigateArouter, which ignores null, so an invalid route is dropped with only a
 * log line.
 */
package com.dortemex.android.business.base.router;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dortemex.android.business.base.AppConfig;
import com.dortemex.android.business.base.model.H5Config;
import com.dortemex.android.business.base.router.params.H5Params;
import com.dortemex.android.business.base.router.params.RouterParams;
import com.dortemex.android.business.base.service.IBusinessBaseService;
import com.dortemex.android.lib.util.NullCheckUtils;
import com.dortemex.android.lib.util.Logger;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.dialog.DialogHelper;

import java.io.Serializable;

@Deprecated
public class RouterLauncher {

    /**
     * 根据路由路径和H5项目地址,直接打开项目对应页面
     *
     * @param mContext   载体Context
     * @param routerUrl  路由路径
     */
    public static void goActivityByRouterAndH5Url(Activity mContext, String routerUrl) {
        if (NullCheckUtils.checkNull(routerUrl)) {
            Logger.e("routerUrl 为null,请查看业务线问题");
        } else {
            // Any address containing http anywhere, https included, opens in the /h5/commonOrigin
            // container with the same address as release, work and ut url. Everything else is
            // routed as a Uri.
            if (routerUrl.contains("http")) {
                //打开H5页面
                H5Config h5Config = new H5Config();
                h5Config.setNeedBar(true);
                h5Config.setReleaseUrl(routerUrl);
                h5Config.setWorkUrl(routerUrl);
                h5Config.setUtUrl(routerUrl);
                // The Activity is passed on, so a route with no match shows the upgrade dialog.
                goActivityByRouterWithH5Config(mContext, Uri.parse("/h5/commonOrigin"), h5Config);
            } else {
                goActivityByRouter(Uri.parse(routerUrl));
            }
        }
    }

    /**
     * 根据路由路径和H5项目地址,直接打开项目对应页面
     *
     * @param mContext   载体Context
     * @param routerUrl  路由路径
     * @param isShowTitle  是否显示自定义标题
     */
    public static void goActivityByRouterAndH5Url(Activity mContext, String routerUrl, boolean isShowTitle) {
        if (NullCheckUtils.checkNull(routerUrl)) {
            Logger.e("routerUrl 为null,请查看业务线问题");
        } else {
            // Same split as the two-argument overload; only the title bar visibility comes from
            // isShowTitle instead of being fixed to true.
            if (routerUrl.contains("http")) {
                //打开H5页面
                H5Config h5Config = new H5Config();
                h5Config.setNeedBar(isShowTitle);
                h5Config.setReleaseUrl(routerUrl);
                h5Config.setWorkUrl(routerUrl);
                h5Config.setUtUrl(routerUrl);
                goActivityByRouterWithH5Config(mContext, Uri.parse("/h5/commonOrigin"), h5Config);
            } else {
                goActivityByRouter(Uri.parse(routerUrl));
            }
        }
    }

    /**
     * 根据路由路径和参数,直接打开项目对应页面
     *
     * @param navigation RouterNavigation
     */
    public static void goActivityByRouterNavigation(RouterNavigation navigation) {
        if (navigation != null) {
            navigation.openRouter();
        }
    }

    /**
     * 根据路由URL String跳转页面
     *
     * @param url
     */
    public static void goActivityByRouter(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // This postcard is used only for its group and path in the Flutter check; an invalid path
        // gives null and skips the check.
        Postcard postcard = buildArouter(Uri.parse(url));

        // When the business service says this group and url belong to Flutter, the native route is
        // not opened at all. ARouter takes the group from the first path segment, e.g. login for
        // /login/login.
        if(postcard != null && THServiceManager.get(IBusinessBaseService.class).isThFlutterRouter(postcard.getGroup(), url)){
            //打开flutter页面
            THServiceManager.get(IBusinessBaseService.class).startFlutterPage(postcard.getGroup(), postcard.getPath());
            return;
        }
        //先处理基本路由
        if (url.startsWith("/") && !url.contains("?")) {
            goActivityByRouterNavigation(new RouterNavigation(url));
            return;
        }
        //到这步处理带链接的路由
        RouterUri routerUri = new RouterUriParser(url);
        String params = routerUri.getParam("params");
        String path = routerUri.getPath();

        RouterParams routerParams = parseParams(params);
        // The H5 branch wins over the car-info branch when the JSON carries both.
        if (routerParams != null && routerParams.getH5Config() != null) {
            String type = routerParams.getH5Config().getPageType();

            // Both spray cases open the same page and differ only in H5_FLAG: 1 for the shop, 2
            // for taking photos. The title is encoded into the query.
            switch (type) {
                case "sprayWorkShop":
                    goActivityByRouter(Uri.parse("/app/sprayWorkShop?title=" + Uri.encode(routerParams.getH5Config().getTitle()) + "&H5_FLAG=1"));
                    break;
                case "sprayWorkTakePhoto":
                    goActivityByRouter(Uri.parse("/app/sprayWorkShop?title=" + Uri.encode(routerParams.getH5Config().getTitle()) + "&H5_FLAG=2"));
                    break;
                case "tuhuInsurance":
                    H5Config config = new H5Config();
                    config.setNeedBar(routerParams.getH5Config().isNeedBar());
                    config.setReleaseUrl(routerParams.getH5Config().getUrl());
                    config.setUtUrl(routerParams.getH5Config().getUtUrl());
                    config.setWorkUrl(routerParams.getH5Config().getUrl());
                    config.setTitle(routerParams.getH5Config().getTitle());
                    // This case copies the fields into a fresh H5Config, using url as both release
                    // and work address and utUrl for ut, and opens /h5/picc with no Activity.
                    Postcard piccPostcard = buildArouter("/h5/picc");
                    if (piccPostcard != null) {
                        piccPostcard.withSerializable("H5Config", config);
                        navigateArouter(piccPostcard);
                    }
                    break;
                case "qplMall":
                    goActivityByRouter("/qpl/mall");
                    break;
                case "technicalSupport":
                    goActivityByRouter("/h5/technicalSupport");
                    break;
                // Unknown page types open the route's own path with the H5 url, title and needBar
                // as extras.
                default:
                    openH5Page(routerParams.getH5Config(), path);
                    break;
            }
        } else if (routerParams != null && routerParams.getCarInfo() != null) {
            // The car's plate is copied into carNumber before the car object goes into the bundle;
            // the other values go in under fixed keys.
            Bundle bundle = new Bundle();
            routerParams.getCarInfo().setCarNumber(routerParams.getCarInfo().getCarPlate());
            bundle.putSerializable("car", routerParams.getCarInfo());
            bundle.putString("chosenType", routerParams.getChoosedType());
            bundle.putString("customerUserID", routerParams.getUserId());
            bundle.putString("recId", routerParams.getRecId());
            bundle.putString("userName", routerParams.getUserName());
            bundle.putString("userTel", routerParams.getUserTel());
            bundle.putString("mileage", routerParams.getCarInfo().getDistance());
            goActivityByRouterWithBundle(path, bundle);
        } else {
            // With no usable JSON the original url is navigated as a Uri, keeping its query.
            String temp = routerUri.getPath();
            //重定向H5链接到新的H5链接
            if (TextUtils.equals(temp, "/common/H5Route")) {
                // Only the first occurrence is replaced, e.g. /common/H5Route?id=1 becomes
                // /h5/common?id=1.
                url = url.replaceFirst("/common/H5Route", "/h5/common");
            }

            Postcard tempPostCard = buildArouter(Uri.parse(url));
            navigateArouter(tempPostCard);
        }
    }

    /**
     * 根据路由URL String跳转页面，并添加flags
     *
     * @param url
     */
    public static void goActivityByRouterWithFlag(String url, int flag) {
        // An invalid url yields a null postcard, and nothing happens.
        navigateArouter(buildArouter(url, flag));
    }

    /**
     * 根据路由URL Uri跳转页面
     *
     * @param uri
     */
    public static void goActivityByRouter(Uri uri) {
        navigateArouter(buildArouter(uri));
    }

    /**
     * 跳转到目标页面，并设置bundle
     *
     * @param url
     * @param bundle
     */
    public static void goActivityByRouterWithBundle(String url, Bundle bundle) {
        Postcard postcard = buildArouter(url);
        if (postcard != null) {
            // The bundle becomes the postcard's extras; a null postcard from an invalid path skips
            // navigation.
            navigateArouter(postcard.with(bundle));
        }
    }

    /**
     * 跳转到目标页面，并设置bundle
     *
     * @param uri
     * @param bundle
     */
    public static void goActivityByRouterUriWithBundle(Uri uri, Bundle bundle) {
        Postcard postcard = buildArouter(uri);
        if (postcard != null) {
            navigateArouter(postcard.with(bundle));
        }
    }

    /**
     * 跳转到目标页面，并设置bundle和requestCode
     *
     * @param activity
     * @param path
     * @param bundle
     * @param requestCode
     */
    public static void goActivityByRouterWithBundle(Activity activity, String path, Bundle bundle, int requestCode) {
        Postcard postcard = buildArouter(path);
        if (postcard != null) {
            // With an Activity and requestCode the target's result returns to that Activity, and
            // the callback shows the upgrade dialog when the route is missing.
            navigateArouter(postcard.with(bundle), activity, requestCode);
        }
    }

    /**
     * 跳转到H5页面
     *
     * @param uri
     * @param h5Config
     */
    public static void goActivityByRouterWithH5Config(Activity activity, Uri uri, Object h5Config) {
        // -1 requests no result.
        goActivityByRouterWithH5Config(activity, uri, h5Config, -1);
    }

    /**
     * 跳转到H5页面
     *
     * @param uri
     * @param h5Config
     */
    public static void goActivityByRouterWithH5Config(Activity activity, Uri uri, Object h5Config, int requestCode) {
        Postcard postcard = buildArouter(uri);
        if (postcard != null) {
            // h5Config must implement Serializable; any other object makes this cast throw
            // ClassCastException.
            navigateArouter(postcard.withSerializable("H5Config", (Serializable) h5Config), activity, requestCode);
        }
    }

    /**
     * Debug builds with apiEnvCode 50 or more (ut) prefer the ut address and fall back to url when it
     * is missing. All other builds use url.
     */
    private static void openH5Page(H5Params h5Config, String path) {
        String url;
        if (AppConfig.debug && AppConfig.apiEnvCode >= 50) {
            url = h5Config.getUtUrl();
            if (NullCheckUtils.checkNull(url)) {
                url = h5Config.getUrl();
            }
        } else {
            url = h5Config.getUrl();
        }

        // path comes from the original url, so the page opens in whichever container that route
        // names, with url, title and needBar as extras.
        Postcard postcard = buildArouter(path);
        if (postcard != null) {
            navigateArouter(postcard.withString("url", url)
                    .withString("title", h5Config.getTitle())
                    .withBoolean("needBar", h5Config.isNeedBar()));
        }
    }

    public static void inject(Object activity) {
        // Fills the activity's ARouter-injected fields from its extras, so call it before reading
        // those fields.
        ARouter.getInstance().inject(activity);
    }

    public static RouterParams parseParams(String params) {
        RouterParams result = null;
        try {
            // A null or empty string makes fastjson return null, and bad JSON throws and is
            // printed, so in both cases callers get null and must check for it.
            result = JSON.parseObject(params, RouterParams.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static Postcard buildArouter(String url, int flag) {
        if (!isValidPath(url)) {
            return null;
        }
        // flag becomes the intent flags ARouter uses, e.g. Intent.FLAG_ACTIVITY_CLEAR_TOP.
        return ARouter.getInstance().build(url).withFlags(flag);
    }

    private static Postcard buildArouter(String url) {
        if (!isValidPath(url)) {
            return null;
        }
        return ARouter.getInstance().build(url);
    }

    private static Postcard buildArouter(Uri uri) {
        if (uri != null && isValidPath(uri.getPath())) {
            return ARouter.getInstance().build(uri);
        } else {
            return null;
        }
    }

    /**
     * 路由地址需以/开头，且第一级分组不能为空
     */
    private static boolean isValidPath(String url) {
        boolean isValidPath = false;
        // The first segment must be non-empty and followed by another slash. /login/login gives
        // head login and passes, and //x gives an empty head and fails. /login has no second
        // slash, so indexOf returns -1, substring throws, the catch swallows it and the result
        // stays false.
        if (TextUtils.isEmpty(url) || !url.startsWith("/")) {
            Log.i("arouter", "url不合法");
        } else {
            try {
                int i = url.indexOf("/", 1);
                String headString = url.substring(1, i);
                if (TextUtils.isEmpty(headString)) {
                    Log.i("arouter", "url不合法");
                } else {
                    isValidPath = true;
                }
            } catch (Exception e) {
            }
        }
        return isValidPath;
    }

    private static void navigateArouter(Postcard postcard) {
        navigateArouter(postcard, null, -1);
    }

    private static void navigateArouter(Postcard postcard, final Activity activity, int requestCode) {
        if (postcard == null) {
            return;
        }
        if (activity == null) {
            // Without an Activity ARouter starts the page itself and no callback runs.
            postcard.navigation();
        } else {
            postcard.navigation(activity, requestCode, new NavigationCallback() {
                @Override
                public void onFound(Postcard postcard) {
                    Logger.v("路由:" + postcard.getPath() + "成功找到");
                }

                @Override
                public void onLost(Postcard postcard) {
                    // Shown when no route matches the path; the single button only dismisses the
                    // dialog.
                    DialogHelper.showOneButtonDialog(activity, "提示", "请升级到最新版本", "我知道了", false, dialog -> dialog.dismiss());
                }

                @Override
                public void onArrival(Postcard postcard) {
                    Logger.v("路由:" + postcard.getPath() + "跳转成功");
                }

                @Override
                public void onInterrupt(Postcard postcard) {
                    Logger.v("路由:" + postcard.getPath() + "拦截成功");
                    String path = postcard.getPath();
                    postcard.getExtras();
                    TextUtils.equals(path, "/h5/commonOrigin");
                }
            });

        }
    }

}
