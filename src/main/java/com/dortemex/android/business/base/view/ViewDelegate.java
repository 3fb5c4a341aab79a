package com.dortemex.android.business.base.view;

import android.content.Context;
import android.view.View;

/**
 * View接口方法定义
 *  1、layoutId抽象方法
 *  2、bindListener，绑定事件
 *  3、initData，初始化数据
 *  4、initViews，初始化视图
 */
public interface ViewDelegate {

    /**
     *  指定视图的布局
     * @return 布局Id
     */
    int getLayoutId();

    /**
     * 绑定点击事件
     */
    void bindListener();

    /**
     * 请求数据
     */
    void initData();

    /**
     * 初始化视图
     */
    void initViews(Context context, View view);

}
