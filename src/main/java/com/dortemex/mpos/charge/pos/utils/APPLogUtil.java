/*
 * Sends one operation-log record to the reception host's LogRecordAll endpoint as a
 * fire-and-forget POST. saveLog packs shop, employee, device and caller details into a JSON string
 * and adds it, with fixed and channel fields, to a query-parameter list. That list is then copied
 * into both the POST body and a lowercase-keyed map, which is signed into a token when
 * Constant.isLogin is set. Session values are read from Constant's static fields, so they should
 * be filled before logging.
 */
package com.dortemex.mpos.charge.pos.utils;

import android.os.Build;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class APPLogUtil {

    /**
     * The request and response fields are sent as empty strings.
     */
    public static void saveLog(String LogType, String OperationContent,
                               String TriggerPage) {
        saveLog(LogType, OperationContent, TriggerPage, "", "");
    }

    public static void saveLog(String LogType, String OperationContent,
                               String TriggerPage, String request, String response) {

        String userAgent = "Sample_Shop_Android_" + Constant.appversion + "_"
                            + android.os.Build.MODEL;
        JSONObject object;
        try {
            object = new JSONObject();
            object.put("ShopId", Constant.ShopID);
            // Example with appversion "2.0": an employee whose EmployeeInfo is "E1" gives
            // "AE1-2.0", and a shop owner gives "A-2.0". The Channel query parameter below is
            // built the same way.
            object.put("AppChannel", "A"
                            + (Constant.isEmployeeLogin ? Constant.EmployeeInfo
                            : "") + "-" + Constant.appversion);
            object.put("EquipmentType", android.os.Build.MODEL);
            object.put("Operator", Constant.isEmployeeLogin ? Constant.ShopID+"_"+Constant.EmployeeInfo : Constant.ShopID);
            object.put("LogType", LogType);
            object.put("OperationContent", OperationContent);
            object.put("TriggerPage", TriggerPage);
            object.put("request", request);
            object.put("response", response);
        } catch (JSONException e) {
            e.printStackTrace();
            // If the JSON cannot be built, the record is dropped and nothing is sent.
            return;
        }

        // requestParams is never sent; it only gathers the query parameters so they can be read
        // back below as one list.
        RequestParams requestParams = new RequestParams();
        requestParams.addHeader("user-agent", userAgent);
        requestParams.addQueryStringParameter("apiVersion", "17");
        requestParams.addQueryStringParameter("umengChannel",
                MposConfig.APP_CHANNEL);
        requestParams.addQueryStringParameter("requesttime", String.valueOf(System.currentTimeMillis()));
        requestParams.addQueryStringParameter("Channel", "A" +
                        (Constant.isEmployeeLogin ? Constant.EmployeeInfo : "")
                        + "-" + Constant.appversion);
        requestParams.addQueryStringParameter("jsondata", object.toString());
        // This read must come after the last parameter is added, because the body and the signed
        // map are built only from this list.
        List<NameValuePair> list = requestParams.getQueryStringParams();

        RequestParams bodyParams = new RequestParams();
        bodyParams.addHeader("user-agent", userAgent);
        HashMap<String, String> maps = new HashMap<String, String>();
        String URL = MposConfig.getReceptionHost() + "LogRecordAll";
        maps.put("url", URL.replace("https://", "http://"));
        if (list != null && list.size() > 0) {
            for (NameValuePair p : list) {
                if (p.getName() != null && p.getValue() != null) {
                    // Keys are lowercased only in the signed map: apiVersion becomes apiversion
                    // and Channel becomes channel, while the body keeps the original names. A pair
                    // with a null name or value is left out of both.
                    maps.put(p.getName().toLowerCase(), p.getValue());
                    bodyParams.addBodyParameter(p.getName(), p.getValue());
                }
            }
        }
        // If signing throws IOException, the record is still posted, but without a token.
        if (Constant.isLogin) {
            try {
                bodyParams.addBodyParameter("token", EncryptUtil.getSignature(maps,Constant.sign));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The POST is asynchronous on the shared log client; the caller neither waits nor gets a
        // result.
        Constant.getLogHttpUtils().send(HttpRequest.HttpMethod.POST, URL,
                bodyParams, new RequestCallBack<Object>() {

                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        // A parse error while reading the result is printed and otherwise ignored.
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                            if (jsonObject.optInt("Code") == 10000) {
                                jsonObject.optInt("Data");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    // Failures are dropped silently.
                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }

                });
    }
}
