/*
 * Declares web hooks: a no-argument JS trigger, and opening a knowledge document H5 page built
 * from a JSON item, id lists, an action name and a title.
 */
package com.dortemex.android.platform.dispatch.web;

import android.app.Activity;

import java.util.List;

import org.json.JSONObject;

public interface IWebDispatch {

    void goJsFunc();


    /**
     * 跳转知识文档H5页面
     * @param act
     * @param item
     */
    void goToH5KnowledgeDocPage (Activity act, JSONObject item, List<String> pids, List<String> categoryId, String acitionName, String title);
}
