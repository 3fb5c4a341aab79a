/*
 * Splits a route address into scheme, host, path, raw query and a decoded key-value map, all
 * computed once in the constructor. The query is everything after the first question mark. A
 * params value holding JSON is cut out whole before the rest is split on ampersands. Parse errors
 * are printed and leave fields null, which the getters turn into empty strings or an empty map.
 */
package com.dortemex.android.business.base.router;

import android.net.Uri;
import android.text.TextUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @Description Uri解析类
 */
public class RouterUriParser implements RouterUri {

    private String url; //含参数的全链接
    private String scheme;
    private String host;
    private String uriPath; //不含参数的链接
    private String paramsStr; // url中参数部分的字符串
    private Map<String, String> queryParams; // K-v形式的参数列表

    public RouterUriParser(String url) {
        this.url = url;
        parseUri();// 分开scheme、host、path，并解析参数
    }

    /**
     * 解析Uri,  分割Scheme、Host 、path、params
     */
    private void parseUri() {
        try {
            Uri uri = Uri.parse(url);
            scheme = uri.getScheme();
            host = uri.getHost();
            uriPath = uri.getPath();
            paramsStr = extractQueryString();
            queryParams = parseQueryParams();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String extractQueryString() {
        /***
         * 截取url中第一个?之后的参数部分
         */
        if (!TextUtils.isEmpty(url)) {
            if (!url.contains("?")) {
                return "";
            }
            String[] splitUrls = url.split("\\?");
            // With more than one question mark the text after the first is kept whole, e.g.
            // /a?x=1?y=2 gives x=1?y=2, which parseQueryParams then stores under otherParams.
            if (splitUrls.length > 2) {
                String realUrl = url.substring(splitUrls[0].length() + 1);
                return realUrl;
            } else {
                return splitUrls[1];
            }
        } else {
            return "";
        }
    }


    /**
     * 解析URL后的参数，params参数单独处理，其余参数按&拆分后URLDecoder decode
     */
    private Map<String, String> parseQueryParams() {
        Map<String, String> result = new LinkedHashMap<>();
        String localParamsStr = paramsStr;
        try {
            if (TextUtils.isEmpty(localParamsStr)) {
                return result;
            }
            if (localParamsStr.contains("params=")) {
                // The params JSON runs from "params=" to the last "}" in the query, so an "&"
                // inside the JSON does not split it; a URL-encoded one (no "}") runs to the next "&".
                int startIndex = localParamsStr.indexOf("params=");;
                int endIndex = localParamsStr.lastIndexOf("}");
                // Example: a=1&params=%7B%22k%22%3A1%7D&b=2 has no closing brace, so endIndex
                // becomes the position just before the ampersand preceding b, and the value
                // decodes to {"k":1}.
                if (endIndex < startIndex) {
                    int next = localParamsStr.indexOf("&", startIndex);
                    endIndex = (next == -1 ? localParamsStr.length() : next) - 1;
                }
                if (startIndex != -1 && endIndex != -1) {
                    // 提取params=之后到最后一个}的子串
                    String substring = localParamsStr.substring(startIndex + 7, endIndex + 1);
                    result.put("params", URLDecoder.decode(substring, "UTF-8"));
                }else{
                    /***
                     * params参数值如果为空认为已处理
                     */
                    result.put("params", "");
                }
                //去除已处理的params参数值
                localParamsStr = localParamsStr.substring(0, startIndex) + localParamsStr.substring(endIndex + 1);
            }
            if (localParamsStr.length() > 0) {
                // A question mark left in the rest means it is not split and is stored whole under
                // otherParams.
                if (!localParamsStr.contains("?")) {
                    String pairs[] = localParamsStr.split("&");
                    for (String pair : pairs) {
                        int firstIndex = pair.indexOf("=");
                        // Pairs need a non-empty name and value, so =1 and a= are dropped. A later
                        // duplicate name overwrites the earlier one, and decoding turns + into a
                        // space.
                        if (firstIndex > 0 && firstIndex < pair.length() - 1) {
                            String name = URLDecoder.decode(pair.substring(0, firstIndex), "UTF-8");
                            String value = URLDecoder.decode(pair.substring(firstIndex + 1), "UTF-8");
                            result.put(name, value);
                        }
                    }
                } else {
                    //不做拼接符拆分
                    result.put("otherParams", localParamsStr);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public String getScheme() {
        return scheme == null ? "" : scheme;
    }

    @Override
    public String getHost() {
        return host == null ? "" : host;
    }

    @Override
    public String getPath() {
        return uriPath == null ? "" : uriPath;
    }

    @Override
    public String getParamsStr() {
        return paramsStr == null ? "" : paramsStr;
    }

    @Override
    public Map<String, String> getQueryParams() {
        // After a failed parse each call returns a new empty map, so writes to it are lost.
        return queryParams == null ? new HashMap<String, String>() : queryParams;
    }

    @Override
    public String getParam(String key) {
        if (queryParams != null && queryParams.containsKey(key)) {
            return queryParams.get(key);
        }
        // Missing keys give an empty string, not null.
        return "";
    }
}
