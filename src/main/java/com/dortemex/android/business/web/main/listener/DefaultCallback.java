/*
 * Single callback reporting success, a message and a fastjson result.
 */
package com.dortemex.android.business.web.main.listener;

import com.alibaba.fastjson.JSONObject;

/**
 * @Description: 统一回调函数
 */
public interface DefaultCallback {
    void defaultCallBack(boolean success,String msg, JSONObject result);
}
