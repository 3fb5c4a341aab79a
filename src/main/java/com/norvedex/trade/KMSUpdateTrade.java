/*
 * Downloads a new terminal master key from a KMS server in a fixed request chain. start connects;
 * onConnected asks the reader for terminal authentication data and sends it. The first reply is
 * passed back to the reader, which then produces key-load request data that is sent as well. The
 * second reply disconnects the socket and is handed to the reader to update the master key, ending
 * with return code "00". The process field records which request is waiting for its reply, and
 * both onDataReceived and onError use it to choose how to handle the reply and which error code to
 * report.
 */
package com.norvedex.trade;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.norvedex.core.model.TradeResult;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.network.ISocketOperatorListener;

import java.io.UnsupportedEncodingException;

public class KMSUpdateTrade extends BaseTrade
{
    protected enum RequestNetworkProcess{
        PROCESS_NONE,
        PROCESS_TERMINALAUTHENTIACATION,    //终端认证
        PROCESS_DOWNLOADMASTERKEY,          //下载主密钥
    };

    private AIPReaderInterface reader;

    /**
     * Holds null until the first reader callback sets it. A reply or error that arrives before
     * then falls into the last branches, FF00040F for replies and FF000410 for errors.
     */
    protected RequestNetworkProcess process;

    public KMSUpdateTrade(String ipAndport,int timeout,String member_no,String tradePwd,int socketTimeOut,AIPDeviceInfo mAIPDeviceInfo,Context context,Handler handler) {
        super(ipAndport,timeout, member_no,tradePwd,socketTimeOut,mAIPDeviceInfo,context,handler);
        // The reader implementation is chosen by the device name through the factory.
        reader = AIPReaderFactoryManager.getFactory(mAIPDeviceInfo.getName()).getAIPReaderInstance();
        this.logTag = "KMSUpdateTrade";
    }

    @Override
    public void start() {
        // tradeStartListener is called without a null check, unlike progressListener, so it has to
        // be set before start().
        tradeStartListener.onTradeStart();

        this.connect();
    }

    @Override
    protected void logFinishTrade() {
        Log.d(logTag, "FINISH TRADE");
    }

    protected void releaseLocation(){
        Log.d(logTag, "Acquire Terminal Authentication");
        if(progressListener != null)progressListener.onTradeProgress("获取终端认证数据");

        reader.acquireTerminalAuthenticationData(new AIPReaderListeners.AcquireTerminalAuthenDataListener() {
            @Override
            public void onError(int i, String s) {
                proError(i,s);
            }

            @Override
            public void onAcquireTerminalAuthenDataSucc(byte[] bytes) {
                // The state is set before sending, so the server's reply is routed to
                // dispatchServerAuthData.
                process = RequestNetworkProcess.PROCESS_TERMINALAUTHENTIACATION;

                try {
                    // 7字节报文头，后接终端数据
                    byte[] sendData = new byte[bytes.length+7];
                    // Seven-byte prefix: five zero bytes, then 0x30 0x30. For a 100-byte payload
                    // this buffer is 107 bytes, and sendData adds 0x00 0x6B to make 109 bytes on
                    // the wire.
                    sendData[0] = 0;
                    sendData[1] = 0;
                    sendData[2] = 0;
                    sendData[3] = 0;
                    sendData[4] = 0;
                    sendData[5] = 0x30;
                    sendData[6] = 0x30;
                    System.arraycopy(bytes,0,sendData,7,bytes.length);

                    if(progressListener!=null) progressListener.onTradeProgress("获取终端认证数据成功");
                    sendData(sendData);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();

                    // Resetting to PROCESS_NONE makes any later socket error report FF000410
                    // rather than an authentication-stage code.
                    process = RequestNetworkProcess.PROCESS_NONE;
                    finishTradeFailed(ErrorMessages.getErrorDesc("FF000404"));
                }
            }
        });
    }

    /**
     * Receives the server reply after onDataReceived has removed its first nine bytes. When the
     * reader accepts it, the chain moves straight on to the key-load request.
     */
    protected void dispatchServerAuthData(byte[] serverAuthDataWithLen){
        if(progressListener != null)progressListener.onTradeProgress("向终端发送服务器认证数据");

        reader.dispatchServerAuthenticationData(serverAuthDataWithLen, new AIPReaderListeners.DispatchServerAuthenDataListener() {
            @Override
            public void onError(int i, String s) {
                proError(i,s);
            }

            @Override
            public void onDispatchServerAuthenDataSucc() {
                if(progressListener != null)progressListener.onTradeProgress("服务器认证成功");

                acquireKeyLoadRequestData();
            }
        });
    }

    protected void acquireKeyLoadRequestData(){
        if(progressListener != null)progressListener.onTradeProgress("获取终端更新主密钥数据");

        reader.acquireKeyLoadRequestData(new AIPReaderListeners.AcquireKeyLoadRequestDataListener() {
            @Override
            public void onError(int i, String s) {
                proError(i,s);
            }

            @Override
            public void onAcquireKeyLoadRequestDataSucc(byte[] bytes) {
                // Switching the state routes the next reply to the master-key update path.
                process = RequestNetworkProcess.PROCESS_DOWNLOADMASTERKEY;

                try {
                    // 7字节报文头，后接终端数据
                    byte[] sendData = new byte[bytes.length+7];
                    sendData[0] = 0;
                    sendData[1] = 0;
                    sendData[2] = 0;
                    sendData[3] = 0;
                    sendData[4] = 0;
                    sendData[5] = 0x30;
                    sendData[6] = 0x30;
                    System.arraycopy(bytes,0,sendData,7,bytes.length);

                    if(progressListener != null) progressListener.onTradeProgress("获取主密钥下载数据成功");
                    sendData(sendData);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();

                    // Unlike the authentication path, process is left as PROCESS_DOWNLOADMASTERKEY
                    // here.
                    finishTradeFailed(ErrorMessages.getErrorDesc("FF000407"));
                }
            }
        });
    }

    protected void updateMasterKey(byte[] responseData){
        if(progressListener != null) progressListener.onTradeProgress("更新主密钥");
        reader.updateMasterKey(responseData, new AIPReaderListeners.UpdateMasterKeyListener() {
            @Override
            public void onError(int i, String s) {
                proError(i,s);
            }

            @Override
            public void onUpdateMasterKeySucc() {
                // A successful key write is reported through the normal completion path with
                // return code "00".
                getReservedField("00");
            }
        });
    }

    @Override
    protected void getReservedField(String returnCode){
        // A fresh TradeResult is built on each completion before the base class handles it.
        tradeResult = new TradeResult();
        tradeResult.setServerReturnCode(returnCode);

        super.getReservedField(returnCode);
    }

    @Override
    protected void finishTradeFailed(String failedDescription){
        // Every failure carries the same result description and a null server code; only
        // failedDescription differs between the error paths.
        tradeResult = new TradeResult();
        tradeResult.setServerReturnCode(null);
        tradeResult.setResultDescription("主密钥下载失败");
        tradeResult.setFailedDescription(failedDescription);

        super.finishTradeFailed(failedDescription);
    }


    @Override
    protected void connect() {
        if(progressListener != null)progressListener.onTradeProgress("连接KMS服务器");

        socketOperator.connect();
    }

    protected void sendData(byte[] plainData) throws UnsupportedEncodingException {
        if(progressListener != null)progressListener.onTradeProgress("发送数据");

        // The big-endian 16-bit length keeps only the low 16 bits. For example, 300 bytes gives
        // 0x01 0x2C, while 65536 bytes would give 0x00 0x00.
        byte[] packLen = new byte[2];
        packLen[0] = (byte) ((plainData.length >> 8) & 0xff);
        packLen[1] = (byte) (plainData.length & 0xff);

        byte[] sendData = new byte[plainData.length+2];
        System.arraycopy(packLen,0,sendData,0,packLen.length);
        System.arraycopy(plainData,0,sendData,2,plainData.length);

        socketOperator.send(sendData);
    }

    @Override
    public void onConnected() {
        if(progressListener != null)progressListener.onTradeProgress("连接KMS服务器成功");
        releaseLocation();
    }

    @Override
    public void onDataReceived(byte[] plainTextWithLen) {
        Log.d(logTag, "接收数据成功");

        // The nine bytes removed match the two-byte length plus seven-byte prefix this class puts
        // on outgoing frames. A reply shorter than nine bytes makes the array size negative and
        // throws.
        if(process == RequestNetworkProcess.PROCESS_TERMINALAUTHENTIACATION){
            if(progressListener != null)progressListener.onTradeProgress("接收服务器认证数据成功");

            // 去掉前9字节
            byte[] serverAuthData = new byte[plainTextWithLen.length-9];
            System.arraycopy(plainTextWithLen,9,serverAuthData,0,serverAuthData.length);
            dispatchServerAuthData(serverAuthData);
        }else if(process == RequestNetworkProcess.PROCESS_DOWNLOADMASTERKEY){
            if(progressListener != null)progressListener.onTradeProgress("接收主密钥下载数据成功");

            // The socket is closed before the key is written, since this flow has no further
            // server exchange.
            disconnect();
            // 去掉前9字节
            byte[] responseData = new byte[plainTextWithLen.length-9];
            System.arraycopy(plainTextWithLen,9,responseData,0,responseData.length);
            updateMasterKey(responseData);
        }else{  // 未知状态

            finishTradeFailed(ErrorMessages.getErrorDesc("FF00040F"));
        }
    }

    @Override
    public void onError(ISocketOperatorListener.SocketOperatorError errorCode) {
        // A connect failure maps to FF000400 in any state. A send failure maps to FF000401,
        // FF000405 or FF000410 by state, and any other error maps to FF000403, FF000407 or
        // FF000410.
        if(errorCode == ISocketOperatorListener.SocketOperatorError.CONNECTED_FIAILED){
            finishTradeFailed(ErrorMessages.getErrorDesc("FF000400"));
        }else if(errorCode == ISocketOperatorListener.SocketOperatorError.SEND_FAILED){
            if(process == RequestNetworkProcess.PROCESS_TERMINALAUTHENTIACATION){
                finishTradeFailed(ErrorMessages.getErrorDesc("FF000401"));
            }else if(process == RequestNetworkProcess.PROCESS_DOWNLOADMASTERKEY){
                finishTradeFailed(ErrorMessages.getErrorDesc("FF000405"));
            }else{
                finishTradeFailed(ErrorMessages.getErrorDesc("FF000410"));
            }
        }else{
            if(process == RequestNetworkProcess.PROCESS_TERMINALAUTHENTIACATION){
                finishTradeFailed(ErrorMessages.getErrorDesc("FF000403"));
            }else if(process == RequestNetworkProcess.PROCESS_DOWNLOADMASTERKEY){
                finishTradeFailed(ErrorMessages.getErrorDesc("FF000407"));
            }else{
                finishTradeFailed(ErrorMessages.getErrorDesc("FF000410"));
            }
        }
    }

    @Override
    protected boolean needMac(){
        return true;
    }
}
