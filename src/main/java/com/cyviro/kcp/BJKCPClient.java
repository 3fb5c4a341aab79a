/*
 * Implements the shared network client interface over KCP by delegating socket work to native
 * methods keyed by clientHandle. connect moves the state from Offline to Connecting, splits the
 * address into scheme, host and port, and resolves the host on a background task. It then calls
 * native connect and, on success, starts the send thread and reports Connected. sendMessage only
 * queues; the send thread takes each message, calls native send with the current handle and
 * retries up to the message's count before telling the listener. disconnect stops the thread,
 * reports Offline and onClose, drops the listener and releases the native client.
 */
package com.cyviro.kcp;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.baijiahulian.common.networkv2_ws.common.BJMessageBody;
import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientListener;
import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientState;
import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientType;
import com.baijiahulian.common.networkv2_ws.common.IBJNetworkClient;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * KCP network client backed by a native library. clientHandle refers to the native client made in
 * the constructor and is set to 0 by disconnect; a later connect makes a new one. Outgoing
 * messages are queued and sent from a daemon thread.
 */
public class BJKCPClient implements IBJNetworkClient {

    private String address;
    private BJNetworkClientState state = BJNetworkClientState.Offline;
    private BJNetworkClientListener listener;
    private long clientHandle;
    private String clientName;
    private SendThread sendThread;
    /**
     * Retry count used when sendMessage gets none or a negative one; it is static, so a change
     * applies to every instance.
     */
    public static int defaultRetryCount;

    static {
        // Loads the native library once for the class, before any native method below can run.
        System.loadLibrary("_kcp_client_sdk");
        defaultRetryCount = 5;
    }

    public BJKCPClient(String url) {
        this(url, null);
    }

    public BJKCPClient(String clientName, String url) {
        // The native client is created from the url right away; the constructor itself never
        // connects.
        this.clientHandle = createClient(url);
        this.clientName = clientName;
        this.sendThread = new SendThread();
    }

    @Override
    public void setClientName(String name) {
        this.clientName = name;
    }

    @Override
    public String getClientName() {
        // A null name falls back to BJKCPClient, which is then stored.
        if (clientName == null) {
            clientName = "BJKCPClient";
        }
        return clientName;
    }

    @Override
    public void setListener(BJNetworkClientListener listener) {
        this.listener = listener;
    }

    @Override
    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public BJNetworkClientState getState() {
        return state;
    }

    @Override
    public BJNetworkClientType getClientType() {
        return BJNetworkClientType.KCP;
    }

    @Override
    public List<BJMessageBody> getRequestQueue() {
        // Returns a snapshot of the messages waiting in the current send thread's queue; changing
        // the list does not touch the queue.
        return new ArrayList<>(sendThread.pendingMessages);
    }

    private void setState(BJNetworkClientState state) {
        // Repeated calls with the same state are ignored, so the listener sees each change once.
        if (this.state == state) {
            return;
        }
        this.state = state;
        if (listener != null) {
            listener.onStateChanged(this, this.state);
        }
    }

    @Override
    public void connect() {
        // Only an Offline client connects; calls while Connecting or Connected return at once.
        if (state != BJNetworkClientState.Offline) {
            return;
        }
        if (TextUtils.isEmpty(address)) {
            throw new NullPointerException("url is empty!");
        }
        setState(BJNetworkClientState.Connecting);

        // address has the form kcp://host:port
        int maohao = address.indexOf(":");
        int lastMaohao = address.lastIndexOf(":");
        if (lastMaohao < maohao + 3) {
            if (listener != null) {
                listener.onFailure(this, new IOException("url error"));
            }
            return;
        }
        String scheme = address.substring(0, maohao);
        String ip = address.substring(maohao + 3, lastMaohao);
        String port = address.substring(lastMaohao + 1);
        // The scheme match ignores case, so KCP is accepted; any other scheme ends in onFailure.
        if (scheme.equalsIgnoreCase("kcp")) {
            // Blocks this call until the lookup finishes; an unknown host yields null and is
            // reported as a url error.
            String clientIp = resolveHost(ip);
            if (TextUtils.isEmpty(clientIp) || TextUtils.isEmpty(port)) {
                if (listener != null) {
                    listener.onFailure(this, new IOException("url error"));
                }
                return;
            }
            // disconnect released the native client, so a reconnect makes a new one
            if (clientHandle == 0) {
                clientHandle = createClient(address);
            }
            // The port text goes through Integer.parseInt, so a non-numeric port throws
            // NumberFormatException from connect instead of calling onFailure.
            int errorCode = connect(clientIp, Integer.parseInt(port), clientHandle);
            if (errorCode != 0) {
                if (listener != null) {
                    listener.onFailure(this, new IOException("connect error code " + errorCode));
                }
                return;
            }

            // a thread can only be started once, so a used one is replaced by a copy
            if (sendThread.getState() != Thread.State.NEW) {
                sendThread = sendThread.copy();
            }
            sendThread.start();
            setState(BJNetworkClientState.Connected);
        } else {
            if (listener != null) {
                listener.onFailure(this, new IOException("url error"));
            }
        }
    }

    @Override
    public void disconnect() {
        if (sendThread != null) {
            // Interrupting ends the send loop; the replacement thread starts with an empty queue,
            // so messages still waiting in the old one are not sent.
            sendThread.interrupt();
            sendThread = new SendThread();
        }

        setState(BJNetworkClientState.Offline);
        if (listener != null) {
            listener.onClose(this);
        }
        // The listener is dropped after onClose, so a later connect reports nothing until
        // setListener is called again.
        listener = null;
        release(clientHandle);
        // Public wrappers called after this pass handle 0 until connect creates a new client.
        clientHandle = 0;
    }

    @Override
    public void sendMessage(String body) {
        sendMessage(body, defaultRetryCount);
    }

    @Override
    public void sendMessage(String body, int retryCount) {
        if (retryCount < 0) {
            retryCount = defaultRetryCount;
        }
        // Null or empty bodies are dropped without any callback.
        if (!TextUtils.isEmpty(body)) {
            sendThread.add(body, retryCount);
        }
    }

    private native long createClient(String url);

    private native int connect(String address, int port, long client);

    private native int send(String body, long client);

    private native void release(long client);

    private static native void setKCPLogPath(String path);

    public static native void releaseKCPLogPath();

    // resolves the host name to an IP address on a background task and waits for the result
    private static String resolveHost(String host) {
        String address = null;
        HostResolveTask resolveTask = new HostResolveTask();
        AsyncTask<String, Integer, String> asyncTask = resolveTask.execute(host);
        // get blocks the calling thread until doInBackground returns; an interruption or an
        // exception in the task leaves address null.
        try {
            address = asyncTask.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        asyncTask.cancel(true);
        resolveTask.cancel(true);
        return address;
    }

    /**
     * resultAddress is set on the main thread after execution, but resolveHost reads the result
     * from get instead.
     */
    private static class HostResolveTask extends AsyncTask<String, Integer, String> {
        public String resultAddress;

        @Override
        protected String doInBackground(String... params) {
            return resolveHostAddress(params);
        }

        @Override
        protected void onPostExecute(String address) {
            applyResult(address);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String resolveHostAddress(String... params) {
            String address = null;
            try {
                // A numeric address comes back unchanged; a host name is looked up and the first
                // address found is used.
                address = InetAddress.getByName(params[0]).getHostAddress();
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
            return address;
        }

        protected void applyResult(String address) {
            super.onPostExecute(address);
            resultAddress = address;
        }
    }

    private class SendThread extends Thread implements Cloneable {
        /**
         * Each thread owns its queue: copy carries waiting messages into a new thread, while
         * disconnect replaces the thread without them.
         */
        private LinkedBlockingQueue<BJMessageBody> pendingMessages = new LinkedBlockingQueue<>();

        @Override
        protected Object clone() throws CloneNotSupportedException {
            // Cloning yields a new, unstarted thread with a copy of the queue rather than a
            // field-by-field copy.
            return copy();
        }

        private SendThread() {
            super("SendMessageThread");
            setDaemon(true);
        }

        public void add(String content, int count) {
            BJMessageBody messageBody = new BJMessageBody(content, count);
            messageBody.retryCount = count;
            pendingMessages.add(messageBody);
        }

        @Override
        public void run() {
            BJMessageBody messageBody = null;
            // interrupted() clears the flag as it checks it; an interrupt during take is caught
            // below and also ends the loop.
            while (!interrupted()) {
                // Null on the first pass, so the loop goes straight to take and blocks until a
                // message is queued.
                if (messageBody != null) {
                    int result = send(messageBody.getContent(), clientHandle);
                    while (result != 0) {
                        // The count is checked before it is decremented, so a count of 5 gives the
                        // first send plus six retries (5 down to -1) before onSentMessageFailure,
                        // and a count of 0 still gives one retry.
                        if (messageBody.retryCount >= 0) {
                            messageBody.retryCount--;
                            result = send(messageBody.getContent(), clientHandle);
                        } else {
                            // Reads the listener once into a local, since disconnect may set the
                            // field to null from another thread.
                            BJNetworkClientListener currentListener = listener;
                            if (currentListener != null) {
                                currentListener.onSentMessageFailure(BJKCPClient.this, messageBody);
                            }
                            break;
                        }
                    }
                }
                try {
                    messageBody = pendingMessages.take();
                } catch (InterruptedException e) {
                    break;
                }
            }
        }

        protected SendThread copy() {
            SendThread copy = new SendThread();
            // The new queue starts with the messages still pending here, so a reconnect keeps
            // unsent messages.
            copy.pendingMessages = new LinkedBlockingQueue<>(pendingMessages);
            return copy;
        }
    }

    public void setConnectionTimeout(int timeout) {
        // Applies to the native client that clientHandle names at call time.
        setConnectionTimeout(timeout, clientHandle);
    }

    private native void setConnectionTimeout(int timeout, long clientHandle);

    public static void setLogPath(Context context) {
        // Logs go to a kcpLog folder under the app's external files directory, created if absent;
        // the method is static, so the path is set for the native library rather than per client.
        File kcpLogFile = new File(context.getExternalFilesDir(""), "kcpLog");
        if (!kcpLogFile.exists()) {
            kcpLogFile.mkdirs();
        }
        setKCPLogPath(kcpLogFile.getAbsolutePath());
    }

    /**
     * Tells the native client that the network has switched.
     *
     * @param type network type passed to the native client
     */
    public void notifyNetworkSwitch(int type) {
        // Forwarded with the handle current at call time.
        notifyNetworkSwitch(type, clientHandle);
    }

    private native void notifyNetworkSwitch(int type, long clientHandle);

    /**
     * Passes client information as key/value pairs to the native client.
     *
     * @param clientInfo client information
     */
    public void setClientInfo(Map<String, String> clientInfo) {
        // The map goes to native code unchanged, with the handle current at call time.
        setClientInfo(clientInfo, clientHandle);
    }

    private native void setClientInfo(Map<String, String> clientInfo, long clientHandle);
}
