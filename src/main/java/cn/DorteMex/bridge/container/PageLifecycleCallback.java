package cn.DorteMex.bridge.container;

/**
 * 页面生命周期监听
 */
public interface PageLifecycleCallback {
    /**
     * 创建时的回调
     */
    void pageCreated(long startTime);

    /**
     * 完成时的回调
     * @param loadTime 页面加载完成时刻
     */
    void pageLoadCompleted(long loadTime);

    /**
     * 取消时的回调
     */
    void pageLoadCanceled(long canceledTime);
}
