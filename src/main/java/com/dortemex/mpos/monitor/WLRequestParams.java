package com.dortemex.mpos.monitor;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The monitoring events waiting to be uploaded. */
public class WLRequestParams {
    public static final List<JSONObject> data = new ArrayList<>();
}
