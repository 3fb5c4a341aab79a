// Stand-in for KOOM's common config (not served): the application, debug switch and version name for the monitors.
package com.kwai.koom.base;

import android.app.Application;

import kotlin.jvm.functions.Function0;

/**
 * Only the application, debug switch and version-name supplier are kept here, while KOOM's builder
 * takes more settings than these three.
 */
public class CommonConfig {
    final Application application;
    final boolean debugMode;
    final Function0<String> versionNameInvoker;

    private CommonConfig(Builder b) {
        application = b.application;
        debugMode = b.debugMode;
        versionNameInvoker = b.versionNameInvoker;
    }

    public static class Builder {
        private Application application;
        private boolean debugMode;
        private Function0<String> versionNameInvoker = () -> "";

        public Builder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public Builder setApplication(Application application) {
            this.application = application;
            return this;
        }

        public Builder setVersionNameInvoker(Function0<String> invoker) {
            this.versionNameInvoker = invoker;
            return this;
        }

        public CommonConfig build() {
            return new CommonConfig(this);
        }
    }
}
