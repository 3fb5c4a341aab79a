package org.jaltavia.webrtc.sdk;

import android.content.Context;

import com.baijiayun.NativeLibrary;

/**
 * Channels come from create and are torn down with destroy. Both are static synchronized on this
 * class, so they never run at the same time.
 */
public abstract class VloudDataChannel {

    public static interface DataChannelObserver {
        /**
         * 连接成功
         */
        public void onConnectCompleted();

        /**
         * 连接发生错误
         *
         * @param err_code    错误码
         * @param description 错误描述
         */
        public void onError(int err_code, String description);

        /**
         * 连接断开
         */
        public void onDisconnect();

        /**
         * 收到data channel消息
         *
         * @param message 消息内容
         */
        public void onMessageReserved(String message);
    }

    /**
     * 创建DataChannel对象
     *
     * @param uri            服务地址
     * @param extra_routine  额外的routine参数
     * @param context        上下文信息
     * @return 原生库未加载时返回 null
     */
    public static synchronized VloudDataChannel create(String uri, String extra_routine, Context context) {
        // Callers must handle null, which is returned whenever the native library is not loaded;
        // no native call is made then.
        if (!NativeLibrary.isLoaded()) {
            return null;
        }

        // This value becomes the native handle of the returned VloudDataChannelImp.
        long nativeChannel = nativeCreate(uri, extra_routine);

        return new VloudDataChannelImp(nativeChannel);
    }

    /**
     * 销毁DataChannel对象
     */
    public static synchronized void destroy(VloudDataChannel client) {
        // Does nothing if the native library is not loaded.
        if (!NativeLibrary.isLoaded()) {
            return;
        }

        // Passes the Java object itself, not its handle.
        nativeDestroy(client);
    }


    /**
     * 设置 observer
     *
     * @param ob DataChannelObserver
     */
    public abstract void setObserver(DataChannelObserver ob);

    /**
     * 连接service
     */
    public abstract void connect();

    /**
     * 发送消息
     */
    public abstract void send(String message);

    /**
     * 断开连接
     */
    public abstract void close();


    private static native long nativeCreate(String uri, String extra_routine);

    private static native void nativeDestroy(VloudDataChannel client);
}
