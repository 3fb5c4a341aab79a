/*
 * Opens EwContainerActivity for a router URL: RouterUriParser splits out the query parameters, and
 * each is copied into the Intent as a String extra under its own key. The activity is started for
 * result, so the caller receives requestCode in onActivityResult.
 */
package cn.dortemex.easygo.impl;

import android.app.Activity;
import android.content.Intent;

import cn.dortemex.easygo.webbridge.EwContainerActivity;

import com.dortemex.android.business.base.router.RouterUri;
import com.dortemex.android.business.base.router.RouterUriParser;
import com.dortemex.android.business.web.service.IBusinessEwService;
import com.dortemex.android.lib.util.NullCheckUtils;

import java.util.Map;

public class IBusinessEwServiceImpl implements IBusinessEwService {


    @Override
    public void handleEWIntent(Activity activity, String url, int requestCode) {
        RouterUri parser = new RouterUriParser(url);
        Intent intent = new Intent(activity, EwContainerActivity.class);
        // Extras are copied only when NullCheckUtils.checkNotNull accepts the map; otherwise the
        // container starts with no extras.
        if (NullCheckUtils.checkNotNull(parser.getQueryParams())) {
            for (Map.Entry<String, String> entry : parser.getQueryParams().entrySet()) {
                try {
                    intent.putExtra(entry.getKey(), entry.getValue());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        activity.startActivityForResult(intent, requestCode);
    }

}
