/*
 * Callback interfaces for a trade's events; the class holds no state, only nested interfaces.
 * Several come in request/completion pairs: the request method receives the completion listener,
 * which the implementer calls when the step ends. PrintRequestListener.requestPaper takes a
 * PaperPutListener. SignatureRequestListener passes a SignatureListener together with the
 * TradeInfoForSign to sign. ReceiptRequestListener passes a ReceiptListener. TradeListener bundles
 * start, progress, result and failure into one interface, while TradeStartListener,
 * TradeProgressListener and TradeFinishListener split those same events into separate listeners.
 */
package com.norvedex.trade;

import com.norvedex.core.model.TradeInfoForSign;
import com.norvedex.core.model.TradeResult;

/**
 * 交易回调接口定义
 * <p>
 * 包含交易过程中各种事件的回调接口
 */
public class TradeCallbacks {

    /**
     * 请求打印状态接口
     */
    public interface PrintRequestListener {
        /**
         * 开始打印
         */
        void requestPrint();

        /**
         * 请求放入打印纸
         */
        void requestPaper(PaperPutListener paperPutListener);
    }

    /**
     * 放入打印纸后，回调函数接口
     */
    public interface PaperPutListener {
        /**
         * 放入打印纸后
         */
        void onPutPaperComplete();
    }

    /**
     * 请求交易结果
     */
    public interface TradeFinishListener {
        /**
         * 成功
         */
        void onTradeResult(TradeResult result);

        /**
         * Failure counterpart of onTradeResult; it takes the same TradeResult type, so failure
         * details travel inside that object rather than as a separate error value.
         */
        void onTradeFailed(TradeResult result);
    }

    /**
     * 交易回调接口
     */
    public interface TradeListener {
        /**
         * 开始交易
         */
        public void onTradeStart();

        /**
         * Reports an intermediate stage as a free-text String, with the same signature as
         * TradeProgressListener.onTradeProgress.
         */
        void onTradeProgress(String progress);

        /**
         * 交易完成
         *
         * @param resp 交易结果
         */
        public void onTradeResult(TradeResult resp);

        /**
         * 交易异常
         *
         * @param errorDesc 异常信息
         */
        public void onTradeFailed(TradeResult errorDesc);

    }

    /**
     * 请求电子签名接口
     */
    public interface SignatureRequestListener {
        /**
         * 请求电子签名
         */
        void requestSignature(SignatureListener signatureListener, TradeInfoForSign tradeInfoForSign);
    }

    /**
     * 电子签名方法接口
     */
    public interface SignatureListener {
        /**
         * 获取电子签名结束
         */
        void onSignatureComplete(byte[] signature);

    }

    /**
     * 交易开始监听接口
     */
    public interface TradeStartListener {
        /**
         * 交易开始监听方法
         */
        void onTradeStart();
    }

    /**
     * 交易进度监听接口
     */
    public interface TradeProgressListener {
        /**
         * 交易进度
         */
        void onTradeProgress(String progress);
    }

    /**
     * 与服务器通讯监听接口
     */
    public interface CommunicationRequestListener {
        /**
         * 与服务器通讯
         */
        void requestCommunication();
    }

    /**
     * 请求打印小票接口
     */
    public interface ReceiptRequestListener {
        /**
         * 请求打印小票
         */
        void requestReceipt(ReceiptListener receiptListener);
    }


    /**
     * 打印小票方法接口
     */
    public interface ReceiptListener {
        /**
         * 获取打印小票结束
         */
        void onReceiptComplete(String pan);
    }

    /**
     * 关闭交易页面回调接口
     */
    public interface TradeCloseListener {
        /**
         * 关闭交易页面回调
         */
        void onCloseTradeProcessActivity(TradeResult tradeResult);
    }

    /**
     * 获取卡号回调接口
     */
    public interface PanListener {
        /**
         * 获取卡号回调方法
         */
        void onGetPan(String pan);
    }
}
