/*
 * Rewrites old route paths to their current targets through one lookup table filled in init.
 * forString swaps a whole path string when it is a key. forUri swaps only the Uri's path and keeps
 * its scheme, host and query. Both return the input unchanged for an unknown path, and init must
 * run first because the table starts empty.
 */
package com.dortemex.android.business.base.router;

import android.content.Context;
import android.net.Uri;
import android.util.ArrayMap;

import com.alibaba.android.arouter.facade.service.PathReplaceService;
import com.dortemex.android.lib.util.Logger;

import java.util.Map;

/**
 * @Description 实现PathReplaceService
 * 负责替换目标路由
 */
public class PathReplaceServiceImpl implements PathReplaceService {

    /**
     * Keys are exact original paths and values their replacements; matching is case-sensitive, so
     * /app/Main would not match /app/main.
     */
    private final Map<String, String> routeMap = new ArrayMap<>();

    @Override
    public String forString(String path) {
        //根据传递的path，将原来的path替换为新的path返回
        //key为原始的路由地址
        //value为需要替换成的路由地址
        Logger.e("DegradeServiceImpl","path: start "+path);
        // Only one lookup is done, so a replacement that is itself a key would not be replaced
        // again; for example /common/h5 becomes /h5/commonOrigin and stops there.
        if (this.routeMap.containsKey(path)){
            path = this.routeMap.get(path);
        }
        Logger.e("DegradeServiceImpl","path: end "+path);
        return path;
    }

    @Override
    public Uri forUri(Uri uri) {
        // 根据传递的uri，只替换uri中的path部分，保留携带的参数
        Logger.e("DegradeServiceImpl","forUri: uri"+ uri);
        String path = uri.getPath();
        if (this.routeMap.containsKey(path)){
            // For example a Uri with path /app/main and a query keeps the query but gets the path
            // /businessHomePage/main.
            uri = uri.buildUpon().path(this.routeMap.get(path)).build();
            Logger.e("DegradeServiceImpl","forUri: uri end"+ uri);
        }
        return uri;
    }

    @Override
    public void init(Context context) {
        // 原始路由地址 -> 替换后的路由地址
        routeMap.put("/welcome/WelcomingVinSearch","/selectCar/WelcomingVinSearch");
        routeMap.put("/order/checkCode","/welcome/checkCode");
        routeMap.put("/welcome/adaptionQuery","/adaption/adaptionQuery");
        routeMap.put("/welcome/appointment","/appointment/reserveMain");

        routeMap.put("/common/pay/result","/order/pay/result");

        routeMap.put("/app/vINBeginScan","/selectCar/vINBeginScan");

        routeMap.put("/receiveCheck/devliveryCheckReport","/appReceiveCheck/devliveryCheckReport");

        routeMap.put("/receiveCheck/quoteList","/quotation/quoteList");

        routeMap.put("/receiveCheck/quoteListV2","/quotation/quoteListV2");
        routeMap.put("/receiveCheck/quoteDetailV2","/quotation/quotationDetailTransit");

        routeMap.put("/common/h5","/h5/commonOrigin");

        routeMap.put("/secondcar/check","/h5/secondcarCheck");

        routeMap.put("/common/picc","/h5/picc");


        routeMap.put("/receiveCheck/onlineCheckReport","/h5/appCheckCarOnlineCheckReport");

        routeMap.put("/message/noticeDetail","/h5/NoticeDetail");

        routeMap.put("/app/my","/h5/EmployeeMy");

        routeMap.put("/shop/noticeList","/message/noticeList");
        routeMap.put("/app/main","/businessHomePage/main");
    }
}
