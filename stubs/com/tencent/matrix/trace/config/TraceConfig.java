// Stand-in for Tencent Matrix's trace config (not served).
package com.tencent.matrix.trace.config;

import com.tencent.mrs.plugin.IDynamicConfig;

public class TraceConfig {
    public IDynamicConfig dynamicConfig;
    public boolean fps;
    public boolean evilMethod;
    public boolean anr;
    public boolean startup;
    public boolean idleHandler;
    public boolean mainThreadPriority;
    public boolean signalAnr;
    public boolean debug;
    public boolean devEnv;

    public static class Builder {
        private final TraceConfig config = new TraceConfig();

        public Builder dynamicConfig(IDynamicConfig v) { config.dynamicConfig = v; return this; }
        public Builder enableFPS(boolean v) { config.fps = v; return this; }
        public Builder enableEvilMethodTrace(boolean v) { config.evilMethod = v; return this; }
        public Builder enableAnrTrace(boolean v) { config.anr = v; return this; }
        public Builder enableStartup(boolean v) { config.startup = v; return this; }
        public Builder enableIdleHandlerTrace(boolean v) { config.idleHandler = v; return this; }
        public Builder enableMainThreadPriorityTrace(boolean v) { config.mainThreadPriority = v; return this; }
        public Builder enableSignalAnrTrace(boolean v) { config.signalAnr = v; return this; }
        public Builder isDebug(boolean v) { config.debug = v; return this; }
        public Builder isDevEnv(boolean v) { config.devEnv = v; return this; }

        public TraceConfig build() {
            return config;
        }
    }
}
