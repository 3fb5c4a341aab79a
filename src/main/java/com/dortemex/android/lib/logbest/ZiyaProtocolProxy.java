/*
 * Singleton wrapper that creates a CZiyaProtocol delegate at init if that class reports itself
 * available. It forwards later open, write, flush and debug calls to the delegate; with no
 * delegate, those calls do nothing.
 */
package com.dortemex.android.lib.logbest;

class ZiyaProtocolProxy implements ZiyaProtocol {

    private boolean initialized;
    private static ZiyaProtocolProxy instance;
    private ZiyaProtocol delegate;
    private ProtocolStatusListener protocolListener;

    private ZiyaProtocolProxy() {
    }

    static ZiyaProtocolProxy getInstance() {
        if (instance == null) {
            synchronized (ZiyaProtocolProxy.class) {
                if (instance == null) {
                    instance = new ZiyaProtocolProxy();
                }
            }
        }
        return instance;
    }

    @Override
    public void logan_flush() {
        if (delegate != null) {
            delegate.logan_flush();
        }
    }

    @Override
    public void logan_write(int priority, int handleId, String tag, long time,
                            String msg, long threadId, boolean isMain) {
        if (delegate != null) {

            delegate.logan_write(priority, handleId, tag, time,
                    msg, threadId, isMain);
        }
    }

    @Override
    public void logan_open(String fileName) {
        if (delegate != null) {
            delegate.logan_open(fileName);
        }
    }

    @Override
    public void logan_init(String path, String namePrefix, int maxFile, String key16, String iv16) {
        // Only a successful init sets the flag, so if CZiyaProtocol was unavailable, a later call
        // tries again.
        if (initialized) {
            return;
        }
        if (CZiyaProtocol.isAvailable()) {
            delegate = CZiyaProtocol.newInstance();
            // The listener is passed on only here, so setOnLoganProtocolStatus must be called
            // before logan_init for the delegate to receive it.
            delegate.setOnLoganProtocolStatus(protocolListener);
            delegate.logan_init(path, namePrefix, maxFile, key16, iv16);
            initialized = true;
        } else {
            delegate = null;
        }
    }

    @Override
    public void logan_debug(boolean isDebug) {
        if (delegate != null) {
            delegate.logan_debug(isDebug);
        }
    }

    @Override
    public void setOnLoganProtocolStatus(ProtocolStatusListener listener) {
        // Only stored; a delegate created earlier keeps the listener it was given at init.
        protocolListener = listener;
    }
}
