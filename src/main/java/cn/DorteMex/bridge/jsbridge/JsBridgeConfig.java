package cn.DorteMex.bridge.jsbridge;

import cn.DorteMex.bridge.jsbridge.handler.BaseModule;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide bridge settings: the protocol name pages use (window.&lt;protocol&gt; on the page,
 * "&lt;protocol&gt;:" before a prompt message), the module classes every new bridge loads, and debug
 * logging.
 */
public class JsBridgeConfig {
    private static final JsBridgeConfig INSTANCE = new JsBridgeConfig();

    private String protocol = "JsBridge";
    private final List<Class<? extends BaseModule>> defaultModules = new ArrayList<>();
    private boolean debug;

    public static JsBridgeConfig getInstance() {
        return INSTANCE;
    }

    public JsBridgeConfig setProtocol(String protocol) {
        if (protocol != null && !protocol.isEmpty()) {
            this.protocol = protocol;
        }
        return this;
    }

    public String getProtocol() {
        return protocol;
    }

    /**
     * Replaces the module list; a later module with the same name as an earlier one wins.
     */
    public synchronized JsBridgeConfig registerDefaultModule(List<Class<? extends BaseModule>> modules) {
        defaultModules.clear();
        if (modules != null) {
            defaultModules.addAll(modules);
        }
        return this;
    }

    public synchronized List<Class<? extends BaseModule>> getDefaultModules() {
        return new ArrayList<>(defaultModules);
    }

    public JsBridgeConfig debugMode(boolean debug) {
        this.debug = debug;
        return this;
    }

    public boolean isDebug() {
        return debug;
    }
}
