/*
 * Supplies preload data to the bridge web view container in two steps. The "biz" step carries the
 * host activity's simple intent extras, which getIntentData flattens into strings. The "env" step
 * carries an empty data object. In the LanHu configuration, when NSR info is stored, getBizData
 * first injects that info into the page as window.$NSR_INFO.
 */
package com.dortemex.android.business.web.main.ew;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import cn.DorteMex.bridge.container.lifecycle.THWebview;
import cn.DorteMex.bridge.preload.PreloadDataProvider;

import com.dortemex.android.business.base.AppConfig;
import com.dortemex.android.business.web.config.BusinessConfigHolder;
import com.dortemex.android.lib.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class BizDataProvider implements PreloadDataProvider {

    @Override
    public JSONObject getBizData(Context context,String url,THWebview wv) {
        if(BusinessConfigHolder.isLanHu()&&!TextUtils.isEmpty(AppConfig.nsrInfo)){
            Logger.i("NSR","设置预加载数据");
            // The stored NSR text is inserted verbatim as the right-hand side of a script
            // assignment, so it has to be a valid script expression such as JSON object text.
            wv.loadUrl("javascript:(function(){window.$NSR_INFO="+AppConfig.nsrInfo+"})();");
        }
        JSONObject result = new JSONObject();
        try {
            JSONObject ext = new JSONObject();
            JSONObject data = new JSONObject();
            // If the context is not a FragmentActivity, the cast throws before "step" and "data"
            // are set. The exception is caught and an empty object is returned.
            FragmentActivity fragmentActivity = (FragmentActivity)context;
            Intent intent = fragmentActivity.getIntent();
            if(intent!=null&&intent.getExtras()!=null&&!intent.getExtras().isEmpty()){
                JSONObject intentData = getIntentData(intent);
                ext.put("ext",intentData);

            }
            // The resulting shape is {"step":"biz","data":{"intent":{"ext":{"id":"5"}}}}. When
            // there are no extras, "intent" is {}.
            data.put("intent",ext);
            result.put("step","biz");
            result.put("data",data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public JSONObject getEnvData(Context context, String url, THWebview wv) {
        // 预加载环境信息
        JSONObject result = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            result.put("step","env");
            result.put("data",data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Keeps only String, Integer, Float, Double, Long and Boolean extras, converted to text; for
     * example, Integer 3 becomes "3". Null values and any other types are dropped. An exception
     * stops the loop but returns the keys gathered so far.
     */
    public JSONObject getIntentData(Intent intent) {
        JSONObject intentData = new JSONObject();
        if(intent!=null){
            try {
                if(intent.getExtras()!=null&&!intent.getExtras().isEmpty()){
                    for (String key : intent.getExtras().keySet()) {
                        Object value = intent.getExtras().get(key);
                        if (value == null) {
                            continue;
                        }
                        if (value instanceof String || value instanceof Integer || value instanceof Float || value instanceof Double || value instanceof Long || value instanceof Boolean) {
                            intentData.put(key, String.valueOf(value));
                        }
                    }
                }
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }

        return intentData;
    }
}
