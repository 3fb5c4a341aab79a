// Stand-in for the Landi mPOS SDK network layer (not served): events of an SSLSocketOperator.
package com.landicorp.mpos.network;

public interface ISocketOperatorListener {
    enum SocketOperatorError { CONNECTED_FIAILED, SEND_FAILED, RECEIVE_FAILED, DISCONNECTED }

    void onConnected();

    void onDataSent(byte[] sendData);

    void onDataReceived(byte[] receivedData);

    void onDisconnected();

    void onError(SocketOperatorError error);
}
