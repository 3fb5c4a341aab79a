/*
 * Builds the address of a knowledge-base H5 page and opens it through the router. Document ids,
 * product ids and vehicle data go in as a JSON "params" value, followed by a source label and an
 * optional button type. The H5 path depends on the active business configuration. goJsFunc only
 * forwards to SecondCheckWebActivity.
 */
package com.dortemex.android.business.web.diapatchimpl;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.dortemex.android.business.base.AppConfig;
import com.dortemex.android.business.base.router.RouterLauncher;
import com.dortemex.android.business.web.config.BusinessConfigHolder;
import com.dortemex.android.business.web.main.h5.SecondCheckWebActivity;
import com.dortemex.android.lib.util.Logger;
import com.dortemex.android.platform.dispatch.web.IWebDispatch;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 跳转到知识库
 */

public class WebDispatchImpl implements IWebDispatch {

    @Override
    public void goJsFunc() {
        // Static call with no instance state, so any WebDispatchImpl instance behaves the same.
        SecondCheckWebActivity.goJsFunc();
    }

    @Override
    public void goToH5KnowledgeDocPage(Activity activity, JSONObject postMsgParams, List<String> docs, List<String> pids, String source, String btnType) {
        String baseUrl;
        com.alibaba.fastjson.JSONObject params = new com.alibaba.fastjson.JSONObject();
        // A null or empty list leaves its key out of params rather than writing an empty array.
        if (docs != null && docs.size() > 0) {
            params.put("docs", docs);
        }
        if (pids != null && pids.size() > 0) {
            params.put("pids", pids);
        }
        if (postMsgParams != null) {
            com.alibaba.fastjson.JSONObject carInfoObj = new com.alibaba.fastjson.JSONObject();
            // Copies each key of the org.json object into a fastjson object so that carInfo nests
            // inside the fastjson params. A key whose get throws is logged and skipped, and the
            // others are still copied.
            Iterator<String> keys = postMsgParams.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    carInfoObj.put(key, postMsgParams.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            com.alibaba.fastjson.JSONObject.parseObject(postMsgParams.toString());
            params.put("carInfo", carInfoObj);
        }

        String lanhuBaseUrl = AppConfig.getH5Host() + "/lanhuBase/knowledge-base/#/knowledgeDetail?isEntrance=true";

        // The ZhuQueYUN configuration uses the mfeBase path; every other configuration uses the
        // lanhuBase path held in lanhuBaseUrl.
        if (BusinessConfigHolder.isZhuQueYUN()) {//zhuque
            baseUrl = AppConfig.getH5Host() + "/mfeBase/knowledge-base/#/knowledgeDetail?isEntrance=true";
        } else {
            baseUrl = lanhuBaseUrl;
        }

        // For example: host +
        // "/lanhuBase/knowledge-base/#/knowledgeDetail?isEntrance=true&params={"docs":["a"]}&source=s",
        // with the params and source values URL-encoded.
        // A null source appears as the text "null".
        String workUrl = baseUrl + "&params=" + Uri.encode(params.toJSONString()) + "&source=" + Uri.encode(source);
        // btnType is added without URL encoding, and only when it is non-empty.
        if (!TextUtils.isEmpty(btnType)) {
            workUrl += "&btnType=" + btnType;
        }

        Logger.e("knowledgeUrl  = " + workUrl);
        RouterLauncher.goActivityByRouterAndH5Url(activity, workUrl);
    }

}
