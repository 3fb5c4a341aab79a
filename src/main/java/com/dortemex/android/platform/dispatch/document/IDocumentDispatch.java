package com.dortemex.android.platform.dispatch.document;

import android.app.Activity;

import com.dortemex.android.platform.dispatch.listener.IDispatchNotResultCallback;
import com.dortemex.android.platform.dispatch.listener.IDispatchOneResultCallback;

import java.util.List;

/**
 * Knowledge-document lookups. Most methods hand their result back as a String through the
 * one-result callback rather than returning it, so callers must handle the answer inside the
 * callback. getOrderDetailDocFrameInfo takes no callback and gives nothing back.
 * getOrderProductDocList delivers a list of strings. getSaveBehavior's callback carries no value
 * and only signals completion.
 */
public interface IDocumentDispatch {


    /**
     * 获取常见故障
     * @param act
     * @param keyWord
     * @param callback
     */
    void getCommonFault(Activity act, String keyWord, IDispatchOneResultCallback<String> callback);

    /**
     * 获取强制阅读信息
     * @param act
     * @param pids
     * @param keyWord
     * @param callback
     */
    void getForceReadInfo(Activity act, List<String> pids, String keyWord, IDispatchOneResultCallback<String> callback);

    /**
     * 知识库知识文档
     * @param act
     * @param pids
     * @param keyWord
     * @param callback
     */
    void getKnowledgeDoc(Activity act, List<String> pids, String typeArray, String keyWord, IDispatchOneResultCallback<String> callback);

    /**
     * 根据pid获取知识文档
     * @param act
     * @param pids
     * @param keyWord
     * @param callback
     */
    void getQueryKnowledgeDocByPids(Activity act, List<String> pids, String ids, String keyWord, IDispatchOneResultCallback<String> callback);

    /**
     * 获取标签知识文档
     * @param act
     * @param type
     * @param pids
     * @param callback
     */
    void getTagKnowledgeDocs(Activity act, String type, List<String> pids, IDispatchOneResultCallback<String > callback);

    /**
     * 获取雨刮知识文档
     * @param act
     * @param pids
     * @param keyWord
     * @param callback
     */
    void getWiperKnowledgeDocs(Activity act, List<String> pids,String categoryIdString,String keyWord, IDispatchOneResultCallback<String > callback);

    /**
     * 获取订单详情知识库框架数据
     * @param act
     * @param pids
     * @param orderId
     */
    void getOrderDetailDocFrameInfo(Activity act, List<String> pids, String orderId);

    /**
     * 获取商品知识库文档 ID
     * @param act
     * @param pids
     */
    void getOrderProductDocList(Activity act, List<String> pids, IDispatchOneResultCallback<List<String>> callback);

    /**
     * 获取是否弹出规则变更提醒
     * @param act
     * @param callback
     */
    void getRuleRevise(Activity act, IDispatchOneResultCallback<Boolean> callback);

    /**
     * 保存行为记录
     * @param act
     * @param acitionName
     */
    void getSaveBehavior(Activity act, String acitionName, String title, IDispatchNotResultCallback callback);

}
